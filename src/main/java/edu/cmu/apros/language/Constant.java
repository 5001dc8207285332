package edu.cmu.apros.language;

import java.util.ArrayList;
import java.util.List;

/**
 * A constant.  A ground atomic formula is a formula formed from concatenating a sequence of constants with a predicate symbol.
 */
public class Constant extends ComplexTerm {
  /**
   * Constructs a constant with the given symbol.
   *
   * @param theSymbol The symbol of the constant.
   *
   * @pre theSymbol != null
   */
  public Constant(String theSymbol) {
    super(theSymbol);
  }

  public TermType getType() {
    return TermType.CONSTANT;
  }

  /**
   * Returns the symbol of this constant.
   */
  public String getSymbol() {
    return super.getSymbol();
  }

  /**
   * A null or non-constant term gives false; otherwise only the symbols are compared.
   */
  public boolean skeletallyEquals(Term theTerm) {
    if (!(theTerm instanceof Constant)) {
      return false;
    }

    return getSymbol().equals(theTerm.getSymbol());
  }

  /**
   * A constant's only constant is itself. A fresh mutable list is returned on each call.
   */
  public List getConstants() {
    List result = new ArrayList();
    result.add(this);
    return result;
  }

  public String toString() {
    return getSymbol();
  }
}

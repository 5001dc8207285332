/*
 * Represents a binary or-formula with its disjuncts at positions 0 and 1 of the array given to
 * AbstractFormula. Every method works on both disjuncts in that order and combines what they
 * return: substitution builds a fresh Disjunction, each equality test needs both positions to
 * agree under that same test, and term queries append the second list to the first.
 */
package edu.cmu.apros.language;

import java.util.LinkedList;
import java.util.List;

/**
 * The disjunction of two formulas, denoted (&phi; v. &psi;).
 */
public class Disjunction extends AbstractFormula {
  /**
   * Constructs a disjunction with the two specified subformulas.  The order of the provided formulas is inconsequential.
   *
   * @param theSubformula1 The first subformula of the disjunction.
   * @param theSubformula2 The second subformula of the disjunction.
   *
   * @pre theSubformula1 != null
   * @pre theSubformula2 != null
   */
  public Disjunction(Formula theSubformula1, Formula theSubformula2) {
    // Position is kept: equals compares disjunct 0 with disjunct 0 and 1 with 1, so (A v. B) does
    // not equal (B v. A).
    super(new Formula[] {theSubformula1, theSubformula2});
  }

  public FormulaType getType() {
    return FormulaType.DISJUNCTION;
  }

  public Formula substitute(Term replacing, Term replaced) {
    Formula newDisjunct1 = getSubformula(0).substitute(replacing, replaced);
    Formula newDisjunct2 = getSubformula(1).substitute(replacing, replaced);
    return new Disjunction(newDisjunct1, newDisjunct2);
  }

  public boolean equals(Object theObject) {
    if (theObject == this) {
      return true;
    }

    if (!(theObject instanceof Disjunction)) {
      return false;
    }

    Disjunction aDisjunction = (Disjunction) theObject;

    return (aDisjunction.getSubformula(0).equals(getSubformula(0))) && (aDisjunction.getSubformula(1).equals(getSubformula(1)));
  }

  public int hashCode() {
    int tmpHash = 23;
    // Example: disjunct hashes 1 and 2 give 23*37+1 = 852, then 852*37+2 = 31526, wrapping on
    // overflow. Seed 23 keeps this apart from a Conjunction (19) or Implication (29) over the same
    // two subformulas.
    tmpHash = (tmpHash * 37) + getSubformula(0).hashCode();
    tmpHash = (tmpHash * 37) + getSubformula(1).hashCode();
    return tmpHash;
  }

  public boolean skeletallyEquals(Object theObject) {
    if (theObject == this) {
      return true;
    }

    if (!(theObject instanceof Disjunction)) {
      return false;
    }

    Disjunction aDisjunction = (Disjunction) theObject;

    return (aDisjunction.getSubformula(0).skeletallyEquals(getSubformula(0))) && (aDisjunction.getSubformula(1).skeletallyEquals(getSubformula(1)));
  }

  public boolean equalsUpToBoundVars(Object theObject) {
    if (theObject == this) {
      return true;
    }

    if (!(theObject instanceof Disjunction)) {
      return false;
    }

    Disjunction aDisjunction = (Disjunction) theObject;

    return (aDisjunction.getSubformula(0).equalsUpToBoundVars(getSubformula(0))) && (aDisjunction.getSubformula(1).equalsUpToBoundVars(getSubformula(1)));
  }

  public List getTerms() {
    List result = new LinkedList();
    result.addAll(getSubformula(0).getTerms());
    result.addAll(getSubformula(1).getTerms());
    return result;
  }

  public List getTermsDeepTraversal() {
    List result = new LinkedList();
    // Each call builds a new list, and a term found in both disjuncts appears twice.
    result.addAll(getSubformula(0).getTermsDeepTraversal());
    result.addAll(getSubformula(1).getTermsDeepTraversal());
    return result;
  }

  public List getFreeTerms() {
    List result = new LinkedList();
    result.addAll(getSubformula(0).getFreeTerms());
    result.addAll(getSubformula(1).getFreeTerms());
    return result;
  }

  public String toString() {
    StringBuffer aBuffer = new StringBuffer();
    aBuffer.append('(');
    aBuffer.append(getSubformula(0));
    // The period is part of the symbol, so the spaced separator matches the OR pattern of
    // FirstOrderLanguageSpec.
    aBuffer.append(" v. ");
    aBuffer.append(getSubformula(1));
    aBuffer.append(')');
    return aBuffer.toString();
  }
}

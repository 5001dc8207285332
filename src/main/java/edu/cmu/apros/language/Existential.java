package edu.cmu.apros.language;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * An existential formula, denoted (E.x) &phi;.
 */
public class Existential extends AbstractFormula implements QuantifiedFormula {
  /**
   * Constructs an existential formula with the specified variable and formula.
   *
   * @param theVariable The variable.
   * @param theSubformula The subformula.
   *
   * @pre theVariable != null
   * @pre theSubformula != null
   */
  public Existential(Variable theVariable, Formula theSubformula) {
    // Java requires super to run first, so a null variable is reported only after the superclass
    // has taken the subformula.
    super(new Formula[] {theSubformula});

    if (theVariable == null) {
      throw new NullPointerException("Variable must not be null.");
    }

    variable = theVariable;
  }

  /**
   * Returns the variable.
   */
  public Variable getVariable() {
    return variable;
  }

  public FormulaType getType() {
    return FormulaType.EXISTENTIAL;
  }

  public Formula substitute(Term replacing, Term replaced) {
    // Replacing a term by itself changes nothing, so this instance is returned.
    if (replacing.equals(replaced)) {
      return this;
    }

    // If the replaced term contains the bound variable, its occurrences in the body are bound, so
    // the formula is returned unchanged.
    if (replaced.contains(getVariable())) {
      return this;
    }
    if (getSubformula(0).getTermsDeepTraversal().contains(replaced)) {
      // The replacing term mentions the bound variable, so the bound variable is first renamed to
      // a fresh one and the substitution runs on the renamed copy.
      if (replacing.contains(getVariable())) {
        Existential aNewFormula = renameVariable(this, replacing);
        Formula tmpNewSubformula = aNewFormula.getSubformula(0).substitute(replacing, replaced);
        return new Existential(aNewFormula.getVariable(), tmpNewSubformula);
      } else {
        Formula newSubformula = getSubformula(0).substitute(replacing, replaced);
        return new Existential(getVariable(), newSubformula);
      }
    }
    return this;
  }

  private Existential renameVariable(Existential theFormula, Term avoid) {
    List terms = theFormula.getTerms();
    Variable newVariable = new Variable("z");
    // Candidates are z, z1, z2, ... until one occurs neither among the formula's terms nor in avoid.
    for (int i = 1; terms.contains(newVariable) || avoid.contains(newVariable); newVariable = new Variable("z" + i++));
    Formula newSubformula = theFormula.getSubformula(0).substitute(newVariable, theFormula.getVariable());
    return new Existential(newVariable, newSubformula);
  }

  public Formula instantiate(Term theTerm) {
    // Instantiation drops the quantifier. The result is the subformula with the bound variable
    // replaced by theTerm.
    return getSubformula(0).substitute(theTerm, getVariable());
  }

  public List getTerms() {
    return getSubformula(0).getTerms();
  }

  public List getTermsDeepTraversal() {
    return getSubformula(0).getTermsDeepTraversal();
  }

  public List getFreeTerms() {
    List result = new LinkedList();
    result.addAll(getSubformula(0).getFreeTerms());
    Term binder = getVariable();
    // Every occurrence of the bound variable is removed, duplicates included. Removing through the
    // iterator avoids a ConcurrentModificationException.
    for (Iterator iter = result.iterator(); iter.hasNext();) {
      Term term = (Term) iter.next();
      if (binder.equals(term)) {
        iter.remove();
      }
    }
    return result;
  }

  public boolean equals(Object theObject) {
    if (theObject == this) {
      return true;
    }

    if (!(theObject instanceof Existential)) {
      return false;
    }

    Existential anExistential = (Existential) theObject;

    // The bound variable is part of equality, so (E.x)P(x) and (E.y)P(y) are not equal;
    // equalsUpToBoundVars is the comparison that ignores the name.
    return (anExistential.getVariable().equals(getVariable())) && (anExistential.getSubformula(0).equals(getSubformula(0)));
  }

  public int hashCode() {
    int tmpHash = 41;
    tmpHash = (tmpHash * 37) + getVariable().hashCode();
    tmpHash = (tmpHash * 37) + getSubformula(0).hashCode();
    return tmpHash;
  }

  public boolean skeletallyEquals(Object theObject) {
    if (theObject == this) {
      return true;
    }

    if (!(theObject instanceof Existential)) {
      return false;
    }

    Existential anExistential = (Existential) theObject;

    // The bound variable is ignored, and only the subformulas are compared.
    return (anExistential.getSubformula(0).skeletallyEquals(getSubformula(0)));
  }

  public boolean equalsUpToBoundVars(Object theObject) {
    if (theObject == this) {
      return true;
    }

    if (!(theObject instanceof Existential)) {
      return false;
    }

    Existential anExistential = (Existential) theObject;

    // To make the comparison fairly quick for the common case, we first just
    // see if the bound variables are the same, and then compare the subformulas.
    // But if they're not the same, then the calculation is more complex and we
    // substitute a new variable, one which does not occur in the other subformula,
    // for both bound variables, and then compare.

    if (anExistential.getVariable().equals(getVariable())) {
      return getSubformula(0).equalsUpToBoundVars(anExistential.getSubformula(0));
    } else {
      int i = 0;
      Variable newVariable = null;
      List combinedTerms = new ArrayList();
      combinedTerms.addAll(anExistential.getTerms());
      combinedTerms.addAll(getTerms());
      // Pre-increment makes the first candidate w1, then w2, and so on. Terms of both formulas are
      // excluded, so the chosen variable clashes with neither.
      do {
        newVariable = new Variable("w" + ++i);
      } while (combinedTerms.contains(newVariable));

      Formula newSubformula = getSubformula(0).substitute(newVariable, getVariable());
      Formula otherNewSubformula = anExistential.getSubformula(0).substitute(newVariable, anExistential.getVariable());

      return newSubformula.equalsUpToBoundVars(otherNewSubformula);
    }
  }


  public String toString() {
    StringBuffer aBuffer = new StringBuffer();
    aBuffer.append("(E.");
    aBuffer.append(getVariable());
    aBuffer.append(')');
    aBuffer.append('(');
    aBuffer.append(getSubformula(0));
    aBuffer.append(')');
    return aBuffer.toString();
  }

  /**
   * The variable.
   */
  private Variable variable;
}

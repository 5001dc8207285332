package edu.cmu.apros.language;

/**
 * An equation between two terms.  An equation is a special kind of atomic formula whose relation symbol is "=".
 */
public class Equation extends AtomicFormula {
  /**
   * Constructs the equation between the terms <code>theTerms[0]</code> and <code>theTerms[1]</code> in the FIRST_ORDER
   * language.
   *
   * @param theTerms The terms for the equation.
   *
   * @pre theTerms != null
   * @pre theTerms.length == 2
   * @pre for i = 0 to theTerms.length - 1, theTerms[i] != null
   */
  public Equation(Term[] theTerms) {
    this(theTerms, Language.FIRST_ORDER);
  }

  /**
   * Constructs the equation between the terms <code>theTerms[0]</code> and <code>theTerms[1]</code>.
   *
   * @param theTerms The terms for the equation.
   * @param theLanguage The language of the expression.
   *
   * @pre theTerms != null
   * @pre theTerms.length == 2
   * @pre for i = 0 to theTerms.length - 1, theTerms[i] != null
   */
  public Equation(Term[] theTerms, Language theLanguage) {
    // Java requires super to run first, so the superclass sees the array before the length check.
    // The check then rejects any array that does not hold exactly two terms.
    super("=", theTerms, theLanguage);

    if (theTerms.length != 2) {
      throw new IllegalArgumentException("Term array must be of length 2.");
    }
  }

  public Formula substitute(Term replacing, Term replaced) {
    // This is always 2 given the constructor check. The equation's language is carried over to the
    // result.
    Term[] newTerms = new Term[getNumTerms()];

    for (int i = 0; i < newTerms.length; i++) {
      newTerms[i] = getTerm(i).substitute(replacing, replaced);
    }

    return new Equation(newTerms, getLanguage());
  }
}

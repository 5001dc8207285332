/*
 * Represents a binary and-formula whose two subformulas sit at positions 0 and 1 of the array
 * handed to the AbstractFormula constructor. Every operation recurses into both subformulas in
 * that order and combines the results: substitution builds a new Conjunction, each equality test
 * needs both positions to match under that same test, and the term queries join the two lists.
 */
package edu.cmu.apros.language;

import java.util.LinkedList;
import java.util.List;

/**
 * Represents the conjunction of two formulas, denoted (&phi; &amp; &psi;).
 */
public class Conjunction extends AbstractFormula {
  /**
   * Constructs a conjunction with the given subformulas. The order of the subformulas is inconsequential.
   *
   * @param theSubformula1 The first subformula of the conjunction.
   * @param theSubformula2 The second subformula of the conjunction
   *
   * @pre theSubformula1 != null
   * @pre theSubformula2 != null
   */
  public Conjunction(Formula theSubformula1, Formula theSubformula2) {
    // Position matters for everything below: equals, hashCode and the term lists all read
    // subformula 0 before subformula 1, so (A & B) and (B & A) are not equal.
    super(new Formula[] {theSubformula1, theSubformula2});
  }

  public FormulaType getType() {
    return FormulaType.CONJUNCTION;
  }

  public Formula substitute(Term replacing, Term replaced) {
    Formula newConjunct1 = getSubformula(0).substitute(replacing, replaced);
    Formula newConjunct2 = getSubformula(1).substitute(replacing, replaced);
    return new Conjunction(newConjunct1, newConjunct2);
  }

  public boolean equals(Object theObject) {
    if (theObject == this) {
      return true;
    }

    if (!(theObject instanceof Conjunction)) {
      return false;
    }

    Conjunction aConjunction = (Conjunction) theObject;

    return (aConjunction.getSubformula(0).equals(getSubformula(0))) && (aConjunction.getSubformula(1).equals(getSubformula(1)));
  }

  public int hashCode() {
    int tmpHash = 19;
    // Example: subformula hashes 1 and 2 give 19*37+1 = 704, then 704*37+2 = 26050, with overflow
    // wrapping silently. The seed 19 differs from Disjunction's 23 and Implication's 29, so the
    // same two subformulas hash differently under each connective.
    tmpHash = (tmpHash * 37) + getSubformula(0).hashCode();
    tmpHash = (tmpHash * 37) + getSubformula(1).hashCode();
    return tmpHash;
  }

  public boolean skeletallyEquals(Object theObject) {
    if (theObject == this) {
      return true;
    }

    if (!(theObject instanceof Conjunction)) {
      return false;
    }

    Conjunction aConjunction = (Conjunction) theObject;

    return (aConjunction.getSubformula(0).skeletallyEquals(getSubformula(0))) && (aConjunction.getSubformula(1).skeletallyEquals(getSubformula(1)));
  }

  public boolean equalsUpToBoundVars(Object theObject) {
    if (theObject == this) {
      return true;
    }

    if (!(theObject instanceof Conjunction)) {
      return false;
    }

    Conjunction aConjunction = (Conjunction) theObject;

    return (aConjunction.getSubformula(0).equalsUpToBoundVars(getSubformula(0))) && (aConjunction.getSubformula(1).equalsUpToBoundVars(getSubformula(1)));
  }

  public List getTerms() {
    // Duplicates are kept: a term in both conjuncts appears twice, with the first conjunct's terms
    // first.
    List result = new LinkedList();
    result.addAll(getSubformula(0).getTerms());
    result.addAll(getSubformula(1).getTerms());
    return result;
  }

  public List getTermsDeepTraversal() {
    List result = new LinkedList();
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
    // Full parenthesizing keeps nesting unambiguous, and the spaced ampersand matches the AND
    // pattern in FirstOrderLanguageSpec.
    aBuffer.append('(');
    aBuffer.append(getSubformula(0));
    aBuffer.append(" & ");
    aBuffer.append(getSubformula(1));
    aBuffer.append(')');
    return aBuffer.toString();
  }
}

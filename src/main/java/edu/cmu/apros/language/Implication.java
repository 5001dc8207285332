/*
 * Represents a two-part implication whose antecedent is subformula 0 and whose consequent is
 * subformula 1. Each method handles both parts in that order: substitution builds a new
 * Implication, the three equality tests need each position to match under the same test, and the
 * term queries put the antecedent's list before the consequent's.
 */
package edu.cmu.apros.language;

import java.util.LinkedList;
import java.util.List;

/**
 * The clause (&phi; -&gt; &psi;).
 */
public class Implication extends AbstractFormula {
  /**
   * Constructs an implication with the specified antecedent (theSubformula1) and consequent (theSubformula2).
   *
   * @param theSubformula1 The antecedent.
   * @param theSubformula2 The consequent.
   *
   * @pre theSubformula1 != null
   * @pre theSubformula2 != null
   */
  public Implication(Formula theSubformula1, Formula theSubformula2) {
    // The order of the arguments is significant: swapping them gives a formula that equals does
    // not treat as the same.
    super(new Formula[] {theSubformula1, theSubformula2});
  }

  public FormulaType getType() {
    return FormulaType.IMPLICATION;
  }

  public Formula substitute(Term replacing, Term replaced) {
    Formula newSub1 = getSubformula(0).substitute(replacing, replaced);
    Formula newSub2 = getSubformula(1).substitute(replacing, replaced);
    return new Implication(newSub1, newSub2);
  }

  public List getTerms() {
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

  /**
   * Bound variables are filtered out by quantifier nodes further down; here the two lists are only
   * joined, duplicates included.
   */
  public List getFreeTerms() {
    List result = new LinkedList();
    result.addAll(getSubformula(0).getFreeTerms());
    result.addAll(getSubformula(1).getFreeTerms());
    return result;
  }

  public boolean equals(Object theObject) {
    if (theObject == this) {
      return true;
    }

    if (!(theObject instanceof Implication)) {
      return false;
    }

    Implication tmpImp = (Implication) theObject;

    return (tmpImp.getSubformula(0).equals(getSubformula(0))) && (tmpImp.getSubformula(1).equals(getSubformula(1)));
  }

  public int hashCode() {
    int tmpHash = 29;
    // Example: subformula hashes 1 and 2 give 29*37+1 = 1074, then 1074*37+2 = 39740, and larger
    // values wrap in int arithmetic. Because the two positions get different multipliers, swapping
    // antecedent and consequent generally changes the hash.
    tmpHash = (tmpHash * 37) + getSubformula(0).hashCode();
    tmpHash = (tmpHash * 37) + getSubformula(1).hashCode();
    return tmpHash;
  }

  public boolean skeletallyEquals(Object theObject) {
    if (theObject == this) {
      return true;
    }

    if (!(theObject instanceof Implication)) {
      return false;
    }

    Implication tmpImp = (Implication) theObject;

    return (tmpImp.getSubformula(0).skeletallyEquals(getSubformula(0))) && (tmpImp.getSubformula(1).skeletallyEquals(getSubformula(1)));
  }

  public boolean equalsUpToBoundVars(Object theObject) {
    if (theObject == this) {
      return true;
    }

    if (!(theObject instanceof Implication)) {
      return false;
    }

    Implication tmpImp = (Implication) theObject;

    return (tmpImp.getSubformula(0).equalsUpToBoundVars(getSubformula(0))) && (tmpImp.getSubformula(1).equalsUpToBoundVars(getSubformula(1)));
  }

  public String toString() {
    StringBuffer aBuffer = new StringBuffer();
    aBuffer.append('(');
    aBuffer.append(getSubformula(0));
    // The spaced arrow matches the IMPL pattern in FirstOrderLanguageSpec, and the outer
    // parentheses keep nested implications unambiguous.
    aBuffer.append(" -> ");
    aBuffer.append(getSubformula(1));
    aBuffer.append(')');
    return aBuffer.toString();
  }
}

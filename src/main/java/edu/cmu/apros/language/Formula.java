package edu.cmu.apros.language;

import java.io.Serializable;
import java.util.List;

/**
 * A formula in a logical language.
 */
public interface Formula extends Serializable {
  /**
   Returns this formula's type.
   */
  public FormulaType getType();

  /**
   * Returns the language of this formula.
   */
  public Language getLanguage();

  /**
   * Returns the number of subformulas of this formula.
   */
  public int getNumSubformulas();

  /**
   * Returns the subformula at the specified index.
   */
  public Formula getSubformula(int theIndex);

   /**
    * Returns the terms appearing in this formula, presented as a list.
    */
   public List getTerms();

   /**
   * Returns the free terms appearing in this formula, presented as a list.
   */
  public List getFreeTerms();

  /**
   * Returns the terms appearing in this formula, using a deep traversal.  The terms are returned as a list.
   */
   public List getTermsDeepTraversal();

   /**
    * Returns a new formula in which every free occurrence of replaced in this formula is replaced
    * with replacing.
    *
    * @pre replacing != null
    * @pre replaced != null
    */
   public Formula substitute(Term replacing, Term replaced);

   /**
   * Returns true if the two formulas differ only in terms, that is, if the two formulas can be made identical by substituting
   * different terms in place of one another.
   */
  public boolean skeletallyEquals(Object theObject);

  /**
   * Returns true if the given formulas are equal up to the naming of variables under quantifiers.
   */
  public boolean equalsUpToBoundVars(Object theObject);

  /**
   * Two formulas are equal if they are identical formulas.
   */
  public boolean equals(Object theObject);

  /**
   * Returns a string representation of this formula.
   */
  public String toString();

  /**
   * Returns the constants appearing in this formula, presented as a list.
   */
  public List getConstants();

}

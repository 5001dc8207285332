package edu.cmu.apros.language;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The "false" formula in propositional logic.
 */
public class Falsum extends AbstractFormula {

  /** Internal container which stores a single instance of Falsum for each type of Language */
  private static Map ourInstances = new HashMap();

  /** Returns the single instance of this class for the given language */
  public static synchronized Falsum getInstance(Language theLang) {
    // The method is synchronized so two threads cannot both miss and create different instances
    // for one language.
    if (!ourInstances.containsKey(theLang)) {
      ourInstances.put(theLang, new Falsum(theLang));
    }
    return (Falsum) ourInstances.get(theLang);
  }

  /** Private constructor. */
  private Falsum(Language theLang) {
    // There are no subformulas. The language is the one requested in getInstance.
    super(new Formula[] {}, theLang);
  }

  public FormulaType getType() {
    return FormulaType.FALSUM;
  }

  public List getTerms() {
    return new LinkedList();
  }

  public List getTermsDeepTraversal() {
    return new LinkedList();
  }

  public List getFreeTerms() {
    return new LinkedList();
  }

  /**
   * There are no terms, so substitution cannot change anything.
   */
  public Formula substitute(Term replacing, Term replaced) {
    return this;
  }

  public boolean skeletallyEquals(Object theObject) {
    // Any Falsum matches, whatever its language; null and other formulas give false.
    if (theObject instanceof Falsum) {
      return true;
    }

    return false;
  }

  public boolean equalsUpToBoundVars(Object theObject) {
    if (theObject instanceof Falsum) {
      return true;
    }

    return false;
  }

  public String toString() {
    return "_|_";
  }
}

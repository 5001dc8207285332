/*
 * Builds backward rule applications for Gödel-style goals in the meta language. The public entry
 * point checks for an atomic goal with relation symbol "ZF*|-" and returns at most one PROVI step.
 * That step replaces the goal with the formula held in its first term, in the same scope. The
 * private helpers build REP and DER1 steps by unpacking FormulaConstant terms, and classify the
 * relation symbols "der" and "th". The class keeps no state, so calls need no particular order.
 */
package edu.cmu.apros.generator.tieralgorithm.strategyguide;

import edu.cmu.apros.language.AtomicFormula;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.FormulaType;
import edu.cmu.apros.language.Language;
import edu.cmu.apros.language.Negation;
import edu.cmu.apros.language.Term;
import edu.cmu.apros.language.goedel.FormulaConstant;
import edu.cmu.apros.proof.RuleApp;
import edu.cmu.apros.proof.rule.GoedelRule;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.proof.util.Scope;

import java.util.ArrayList;
import java.util.List;

public class GoedelStrategy {

  public GoedelStrategy ( ) {
  }

  /**
   * Returns an empty list unless all three checks hold. The type check comes first, so the &&
   * short-circuit keeps a non-atomic formula from reaching the AtomicFormula cast.
   */
  public List getRuleApps(Occurrence goal) {
    Formula formula = goal.getFormula();
    List ruleApps = new ArrayList();
    // T. 3A: Suppose the goal occurrence is an atomic formula with relation symbol ZF Prov:
    if ((formula.getType() == FormulaType.ATOMIC) &&
        ((AtomicFormula)formula).getRelationSymbol().equals("ZF*|-") &&
        (goal.getFormula().getLanguage() == Language.META_LANGUAGE)) {
      ruleApps.add(applyProviBackwards(goal));
    }

    return ruleApps;
  }
 
  /**
   * Example: a goal ZF*|- ⌜A⌝ yields one premise A in the goal's own scope. The first term must be
   * a FormulaConstant, or the cast throws ClassCastException.
   */
  private RuleApp applyProviBackwards(Occurrence goal) {
    if (goal == null)
      throw new NullPointerException("Goal must not be null.");
    if (!(goal.getFormula() instanceof AtomicFormula))
      throw new IllegalArgumentException("Must supply an atomic formula to apply ProvI rule:" + goal.getFormula());
   // Rejects an empty term list before get(0) is reached.
   if (goal.getFormula().getTerms().size()<=0)
      throw new IllegalArgumentException("Formula must have at least one term to apply ProvI rule:" + goal.getFormula());
    // just strip off the ZF Proof, i.e. ZF*|-t gets changed to just t
      Formula premiseFormula = ((FormulaConstant)goal.getFormula().getTerms().get(0)).getFormula();
      Occurrence premise = new Occurrence(premiseFormula, goal.getScope());
      Occurrence[] premises = {premise};
      return new RuleApp(premises, goal, GoedelRule.PROVI);
  }
  
  /**
   * The first term of the goal must wrap an atomic formula. Its relation symbol is mapped: "th"
   * becomes "ZF*|-", "der" becomes "DER", and any other symbol becomes the empty string. The terms
   * are copied, and each FormulaConstant is rebuilt around the same formula with a false flag.
   */
  private RuleApp applyRepresentBackwards(Occurrence goal) {
    if (goal == null)
      throw new NullPointerException("Goal must not be null.");
    if (!(goal.getFormula() instanceof AtomicFormula))
      throw new IllegalArgumentException("Must supply an atomic formula to apply TEM Rep rule:" + goal.getFormula());
    Formula oldFormula = ((FormulaConstant)((AtomicFormula)goal.getFormula()).getTerm(0)).getFormula();
    AtomicFormula oldAtomic = (AtomicFormula)oldFormula;
    String relSymbol = oldAtomic.getRelationSymbol();
    String newRelSymbol = "";
     if (relSymbol.equals("th"))
       newRelSymbol = "ZF*|-";
     else if (relSymbol.equals("der"))
       newRelSymbol = "DER";
     else newRelSymbol = "";

    Term[] terms = new Term[oldAtomic.getNumTerms()];
    for (int i= 0; i < oldAtomic.getNumTerms();i++)
     if (oldAtomic.getTerm(i) instanceof FormulaConstant) {
       Formula f = ((FormulaConstant)oldAtomic.getTerm(i)).getFormula();
       Term t = new  FormulaConstant(false,f);
       terms[i] = t;
     }
     else
       terms[i] = oldAtomic.getTerm(i);

      Language l = Language.META_LANGUAGE;
      Formula premiseFormula = new AtomicFormula(newRelSymbol,terms,l);
      // leave all scopes whose introduced assumption is in the object language
      Scope s = goal.getScope();
      // Climbs out of scopes until it reaches the top level or a scope whose assumption is not in
      // the object language. Example: a goal two object-language scopes below a meta scope gets
      // its premise placed in that meta scope.
      while (!s.isTopLevel() && (s.getIntroducedAssumption().getLanguage() == Language.OBJECT_LANGUAGE))
        s = s.getParent();
      Occurrence premise = new Occurrence(premiseFormula, s);
      Occurrence[] premises = {premise};
      return new RuleApp(premises, goal, GoedelRule.REP);
  }


  /**
   * Like applyRepresentBackwards, but the first term wraps a formula whose subformula 0 must be
   * atomic. The rebuilt atom is wrapped in a Negation, and the rule recorded is still REP.
   */
  private RuleApp applyNegRepresentBackwards(Occurrence goal) {
      if (goal == null)
        throw new NullPointerException("Goal must not be null.");
      if (!(goal.getFormula() instanceof AtomicFormula))
        throw new IllegalArgumentException("Must supply an atomic formula to apply TEM Rep rule:" + goal.getFormula());
      Term oldTerm = ((AtomicFormula)goal.getFormula()).getTerm(0);
      AtomicFormula oldAtomic = (AtomicFormula)((FormulaConstant)oldTerm).getFormula().getSubformula(0);

      String relSymbol = oldAtomic.getRelationSymbol();
      String newRelSymbol = "";
      if (relSymbol.equals("th"))
       newRelSymbol = "ZF*|-";
      else if (relSymbol.equals("der"))
       newRelSymbol = "DER";
      else newRelSymbol = "";
      Term[] terms = new Term[oldAtomic.getNumTerms()];
        for (int i= 0; i < oldAtomic.getNumTerms();i++)
         if (oldAtomic.getTerm(i) instanceof FormulaConstant) {
           Formula f = ((FormulaConstant)oldAtomic.getTerm(i)).getFormula();
           Term t = new  FormulaConstant(false,f);
           terms[i] = t;
         }
         else
           terms[i] = oldAtomic.getTerm(i);

      Language l = Language.META_LANGUAGE;
      AtomicFormula f1 = new AtomicFormula(newRelSymbol,terms,l);
      Negation nf = new Negation (f1);
      // leave all scopes whose introduced assumption is in the object language
      Scope s = goal.getScope();
      while (!s.isTopLevel() && (s.getIntroducedAssumption().getLanguage() == Language.OBJECT_LANGUAGE))
        s = s.getParent();
      Occurrence premise = new Occurrence(nf, s);
      Occurrence[] premises = {premise};
      return new RuleApp(premises, goal, GoedelRule.REP);
}


  /**
   * Does no null or type checks. The goal's first term must be a FormulaConstant, or the cast
   * throws.
   */
  private RuleApp applyDer1Backwards(Occurrence goal) {
    // just strip off the outer relation and keep the formula of its first term
      Formula premiseFormula = ((FormulaConstant)goal.getFormula().getTerms().get(0)).getFormula();
      Occurrence premise = new Occurrence(premiseFormula, goal.getScope());
      Occurrence[] premises = {premise};
      return new RuleApp(premises, goal, GoedelRule.DER1);
  }

  /**
   * True for exactly "der" and "th".
   */
  private boolean isRepresentable(String relSymbol) {
    if ((relSymbol.equals("der")))
      return true;
    else if (relSymbol.equals("th"))
      return true;
    else
      return false;
  }

  /**
   * True only for "der", so every symbol accepted here is also accepted by isRepresentable.
   */
  private boolean isFullyRepresentable(String relSymbol) {
    if (relSymbol.equals("der"))
      return true;
    else
      return false;
  }

}

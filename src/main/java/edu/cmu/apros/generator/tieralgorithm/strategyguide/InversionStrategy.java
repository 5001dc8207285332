/*
 * Turns a goal into backward introduction steps chosen by its main connective. Conjunction,
 * implication, biconditional, existential and universal goals each give one step. A disjunction
 * gives two, ordered by chooseOrder, and any other formula type gives an empty list. The
 * existential step puts a new ShVariable in place of the bound variable. The universal step uses
 * an ShComplexTerm built from the sh variables of the universal. The class holds no state.
 */
package edu.cmu.apros.generator.tieralgorithm.strategyguide;

import edu.cmu.apros.generator.language.ShComplexTerm;
import edu.cmu.apros.generator.language.ShVariable;
import edu.cmu.apros.generator.tools.ExtractionSpec;
import edu.cmu.apros.generator.tools.Formulas;
import edu.cmu.apros.language.Biconditional;
import edu.cmu.apros.language.Conjunction;
import edu.cmu.apros.language.Disjunction;
import edu.cmu.apros.language.Existential;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.FormulaType;
import edu.cmu.apros.language.Implication;
import edu.cmu.apros.language.Term;
import edu.cmu.apros.language.Universal;
import edu.cmu.apros.language.Variable;
import edu.cmu.apros.proof.RuleApp;
import edu.cmu.apros.proof.rule.AlliRule;
import edu.cmu.apros.proof.rule.AndiRule;
import edu.cmu.apros.proof.rule.ExiRule;
import edu.cmu.apros.proof.rule.IffiRule;
import edu.cmu.apros.proof.rule.ImpiRule;
import edu.cmu.apros.proof.rule.OrilRule;
import edu.cmu.apros.proof.rule.OrirRule;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.proof.util.Scope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InversionStrategy {
 
  public InversionStrategy () {
    super();
  }

  /**
   * The list is mutable and ordered, and its order decides which alternative is tried first.
   */
  public List getRuleApps(Occurrence goal) {
    Formula formula = goal.getFormula();
    List ruleApps = new ArrayList();
    FormulaType type = formula.getType();
    if (type == FormulaType.CONJUNCTION) {
      ruleApps.add(applyAndiBackwards(goal));
    } else if (type == FormulaType.DISJUNCTION) {
      ruleApps.add(applyOrilBackwards(goal));
      ruleApps.add(applyOrirBackwards(goal));
      ruleApps = chooseOrder(ruleApps);
    } else if (type == FormulaType.IMPLICATION) {
      ruleApps.add(applyImpIBackwards(goal));
    } else if (type == FormulaType.BICONDITIONAL) {
      ruleApps.add(applyIffIBackwards(goal));
    } else if (type == FormulaType.EXISTENTIAL) {
      ruleApps.add(applyExiBackwards(goal));
    } else if (type == FormulaType.UNIVERSAL) {
      ruleApps.add(applyAlliBackwards(goal));
    }

    return ruleApps;
  }
  
 /**
  * Expects exactly two steps: index 0 is oril, with the left disjunct, and index 1 is orir, with
  * the right. order1 puts orir first. Example: for a goal A∨B where B is assumed but A is not,
  * order1 is returned.
  */
 private List chooseOrder(List ruleApps) {
  // just reverse them to try ori first:
  List order1 = new ArrayList();
  order1.add(ruleApps.get(1));
  order1.add(ruleApps.get(0));
  // see if one of the premises terms is occurring in the assumption list already:
  Occurrence p1 = ((RuleApp) ruleApps.get(0)).getPremise(0);
  Occurrence p2 = ((RuleApp) ruleApps.get(1)).getPremise(0);
  if (p1.getScope().containsAssumption(p1.getFormula())) {
    // prefer to choose a member of the assumption set first:
    return ruleApps;
  } else
  if (p2.getScope().containsAssumption(p2.getFormula())) {
    // prefer to choose a member of the assumption set first:
    return order1;
  }
  // else, look for the most plausible choice first:
  List specs = Formulas.calcExtractionSpecList( p1.getFormula(), p1.getScope().getAssumptions(), new ArrayList(), false);
  specs.addAll(Formulas.calcExtractionSpecList( p2.getFormula(), p2.getScope().getAssumptions(), new ArrayList(), false  ));
  Collections.sort(specs);
  // The else belongs to the inner if. An empty spec list falls through to the original order, left
  // disjunct first. Otherwise the best-ranked spec decides: if it extracts the left disjunct, oril
  // goes first, and for anything else orir goes first.
  if (!specs.isEmpty())
    if (((ExtractionSpec)specs.get(0)).getExtractedFormula().equals(p1.getFormula())) {
      return ruleApps;
    } else
     return order1;
   return ruleApps;
 }


  /**
   * Both conjuncts become premises in the goal's scope, left then right.
   */
  private RuleApp applyAndiBackwards(Occurrence goal) {
    if (goal == null)
      throw new NullPointerException("Goal must not be null.");
    if (!(goal.getFormula() instanceof Conjunction))
      throw new IllegalArgumentException("Must supply a conjunction to apply andi rule:" + goal.getFormula());
      Occurrence leftPremise = new Occurrence(goal.getFormula().getSubformula(0), goal.getScope());
      Occurrence rightPremise = new Occurrence(goal.getFormula().getSubformula(1), goal.getScope());
      Occurrence[] premises = {leftPremise, rightPremise};
      return new RuleApp(premises, goal, AndiRule.getInstance());
  }

  /**
   * The single premise is the left disjunct, subformula 0.
   */
  private RuleApp applyOrilBackwards(Occurrence goal) {
    if (goal == null)
      throw new NullPointerException("Goal must not be null.");
    if (!(goal.getFormula() instanceof Disjunction))
      throw new IllegalArgumentException("Must supply a disjunction to apply oril rule:" + goal.getFormula());
      Occurrence premise = new Occurrence(goal.getFormula().getSubformula(0), goal.getScope());
      Occurrence[] premises = {premise};
      return new RuleApp(premises, goal, OrilRule.getInstance());
  }

  /**
   * The single premise is the right disjunct, subformula 1.
   */
  private RuleApp applyOrirBackwards(Occurrence goal) {
    if (goal == null)
      throw new NullPointerException("Goal must not be null.");
    if (!(goal.getFormula() instanceof Disjunction))
      throw new IllegalArgumentException("Must supply a conjunction to apply ori rule:" + goal.getFormula());
      Occurrence premise = new Occurrence(goal.getFormula().getSubformula(1), goal.getScope());
      Occurrence[] premises = {premise};
      return new RuleApp(premises, goal, OrirRule.getInstance());
  }

  /**
   * Opens a scope assuming the antecedent, and asks for the consequent inside it.
   */
  private RuleApp applyImpIBackwards(Occurrence goal) {
    if (goal == null)
      throw new NullPointerException("Goal must not be null.");
    if (!(goal.getFormula() instanceof Implication))
      throw new IllegalArgumentException("Must supply an implication to apply impi rule:" + goal.getFormula());
    Scope subScope = goal.getScope().derivedScope(goal.getFormula().getSubformula(0));
          Occurrence premise = new Occurrence(goal.getFormula().getSubformula(1), subScope);
          Occurrence[] premises = {premise};
          return new RuleApp(premises, goal, ImpiRule.getInstance());
    }

  /**
   * Splits A↔B into the premises A→B and B→A, both in the current scope. No scope is opened here,
   * so each implication needs its own ImpI step later.
   */
  private RuleApp applyIffIBackwards(Occurrence goal) {
    if (goal == null)
      throw new NullPointerException("Goal must not be null.");
    if (!(goal.getFormula() instanceof Biconditional))
      throw new IllegalArgumentException("Must supply a biconditional to apply iffi rule:" + goal.getFormula());
     Scope currentScope = goal.getScope();
     Formula goalSF0 = goal.getFormula().getSubformula(0);
     Formula goalSF1 = goal.getFormula().getSubformula(1);
     Formula SF0SF1 = new Implication(goalSF0,goalSF1);
     Formula SF1SF0 = new Implication(goalSF1,goalSF0);
     Occurrence premise1 = new Occurrence(SF0SF1, currentScope);
     Occurrence premise2 = new Occurrence(SF1SF0, currentScope);
     Occurrence[] premises = {premise1, premise2};
     return new RuleApp(premises, goal, IffiRule.getInstance());
  }

  /**
   * A new ShVariable from ShVariable.newInstance() is substituted for the bound variable. The
   * premise stays in the goal's scope.
   */
  private RuleApp applyExiBackwards(Occurrence goal) {
    if (goal == null)
      throw new NullPointerException("Goal must not be null.");
    if (!(goal.getFormula() instanceof Existential))
      throw new IllegalArgumentException("Must supply an existential to apply exi rule:" + goal.getFormula());
   ShVariable newVar = ShVariable.newInstance();
    Existential existential = (Existential) goal.getFormula();
   Formula basicFormula = existential.getSubformula(0);
    Variable oldVar = existential.getVariable();
    Formula newFormula = basicFormula.substitute(newVar, oldVar);
    Occurrence premise = new Occurrence(newFormula, goal.getScope());
    Occurrence[] premises = { premise };
    return new RuleApp(premises, goal, ExiRule.getInstance());
  }

  private RuleApp applyAlliBackwards(Occurrence goal) {
    if (goal == null)
      throw new NullPointerException("Goal must not be null.");
    if (!(goal.getFormula() instanceof Universal))
      throw new IllegalArgumentException("Must supply a univeral to apply alli rule:" + goal.getFormula());
    Universal univ = (Universal) goal.getFormula();
    Formula basicFormula = univ.getSubformula(0);
    Variable oldVar = univ.getVariable();
    // Collects the sh variables of the whole universal. If there are none, the ShComplexTerm is
    // built from an empty array.
    Term x[] = (Term[]) Formulas.getShVariables(univ).toArray(new Term[0]);
    Term ComplexShVar = new ShComplexTerm(x);
    Formula newFormula = basicFormula.substitute(ComplexShVar, oldVar);
    Occurrence premise = new Occurrence(newFormula, goal.getScope());
    Occurrence[] premises = { premise };
    return new RuleApp(premises, goal, AlliRule.getInstance());
  }

}

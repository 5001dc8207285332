/*
 * Proposes backward indirect-proof steps for a goal. The assumptions of the goal's scope, plus any
 * extra ones, are first trimmed to the goal's language. For an object-language goal, the formulas
 * under "ZF*|-" assumptions are added to this list before the trimming. A falsum goal gets one
 * FalsumI step per candidate negation, found through the proof tree and database. A negated goal
 * gets NotI, and any other goal gets Notq or NotE depending on the intuitionistic flag.
 * computeNegations reads proofTree and database, so falsum goals need the three-argument
 * constructor.
 */
package edu.cmu.apros.generator.tieralgorithm.strategyguide;

import edu.cmu.apros.generator.tools.DataBase;
import edu.cmu.apros.generator.tools.ExtractionSpec;
import edu.cmu.apros.generator.tools.FormulaComparator;
import edu.cmu.apros.generator.tools.Formulas;
import edu.cmu.apros.generator.tools.Occurrences;
import edu.cmu.apros.language.AtomicFormula;
import edu.cmu.apros.language.Falsum;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Language;
import edu.cmu.apros.language.Negation;
import edu.cmu.apros.language.goedel.FormulaConstant;
import edu.cmu.apros.proof.PartialProofTree;
import edu.cmu.apros.proof.RuleApp;
import edu.cmu.apros.proof.rule.FalsumIRule;
import edu.cmu.apros.proof.rule.NoteRule;
import edu.cmu.apros.proof.rule.NotiRule;
import edu.cmu.apros.proof.rule.NotqRule;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.proof.util.Scope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class IndirectStrategy {

  private boolean intuitionistic = false;
  private PartialProofTree proofTree;
  private DataBase database;

  /**
   * Selects whether non-negated goals get the Notq step or the classical NotE step.
   */
  public void setIntuitionistic(boolean intuitionistic) {
    this.intuitionistic = intuitionistic;
  }
 
  public IndirectStrategy() {  
  }

  public IndirectStrategy(
    PartialProofTree proofTree, 
    DataBase database,
    boolean intuitionistic) {
    super();
    this.intuitionistic = intuitionistic;
    this.proofTree = proofTree;
    this.database = database;
  }
 
  /**
   * additionalAssumptions may be null. The assumptions list is grown and pruned in place below.
   */
  public List getRuleApps(Occurrence goal, List additionalAssumptions) {
    Formula formula = goal.getFormula();
    Scope scope = goal.getScope();
    List assumptions = goal.getScope().getAssumptions();
    if (additionalAssumptions != null)
      assumptions.addAll(additionalAssumptions);
    List ruleApps = new ArrayList();
    if (goal.getFormula().getLanguage() == 
          Language.OBJECT_LANGUAGE) {
      // Explode prov's in assumption list
      for (int i = 0; i < assumptions.size(); i++) {
        Formula currentFormula = (Formula) assumptions.get(i);
        if ((currentFormula instanceof AtomicFormula) &&
            ((AtomicFormula)currentFormula).
              getRelationSymbol().equals("ZF*|-")) {
          assumptions.add(
            ((FormulaConstant)currentFormula.getTerms().get(0)).getFormula());
        }
      }
    }
    // Filter assumptions so that only the ones in the goal's language are kept
         if (goal.getFormula().getLanguage() == 
                  Language.OBJECT_LANGUAGE) {
                  // throw out all of the assumptions in META layer, i.e. Prov's
                  Iterator iter = assumptions.iterator();
                  while (iter.hasNext()) {
                          if (((Formula)iter.next()).getLanguage() ==
                              Language.META_LANGUAGE) {
                                   iter.remove();
                          }
                  }
         }
         else if (goal.getFormula().getLanguage() == 
                       Language.META_LANGUAGE) {
                  // throw out all assumptions in the object layer
                  Iterator iter = assumptions.iterator();
                  while (iter.hasNext()) {
                          if (((Formula)iter.next()).getLanguage() ==
                                  Language.OBJECT_LANGUAGE) {
                                   iter.remove();
                          }
                  }
         }
         


    // candidates arrive in computeNegations order, and that order becomes the order of the
    // returned steps.
    if (formula instanceof Falsum) {
      List negations = computeNegations(goal,assumptions);
      Iterator iter = negations.iterator();
      while (iter.hasNext()) { 
        Formula negation = (Negation) iter.next();
        Formula subFormula = negation.getSubformula(0);
        Occurrence premise1 = new Occurrence(negation, goal.getScope());
        Occurrence premise2 = new Occurrence(subFormula, goal.getScope());
        // The positive formula comes first and its negation second.
        Occurrence[] premises = {premise2, premise1};
        ruleApps.add(new RuleApp(premises, goal, FalsumIRule.getInstance()));
      }
    } else if (formula instanceof Negation) {
      // For a goal ¬A, this opens a scope assuming A and asks for falsum in the goal's language.
      Scope subScope = scope.derivedScope(formula.getSubformula(0));
      Occurrence premise = new Occurrence(Falsum.getInstance(formula.getLanguage()), subScope);
      Occurrence[] premises = { premise };
      ruleApps.add(new RuleApp(premises, goal, NotiRule.getInstance()));
    } else {
      if (intuitionistic) {
        // The premise stays in the goal's scope with no new assumption.
        Occurrence premise = new Occurrence(Falsum.getInstance(formula.getLanguage()), goal.getScope());
        Occurrence[] premises = { premise };
        ruleApps.add(new RuleApp(premises, goal, NotqRule.getInstance()));
      } else {
        // Opens a scope assuming the negated goal, with falsum as the premise.
        Scope subScope = scope.derivedScope(new Negation(formula));
        Occurrence premise = new Occurrence(Falsum.getInstance(formula.getLanguage()), subScope);
        Occurrence[] premises = {premise };
        ruleApps.add(new RuleApp(premises, goal, NoteRule.getInstance()));    
      }
    }
    return ruleApps;
  }
  
  /**
   * Returns the extracted negations in ranked order. First come those whose positive subformula is
   * already an assumption, then the rest, each group sorted by ExtractionSpec's natural order.
   */
  private List computeNegations(Occurrence goal, List assumptions) {
     
     Formula goalFormula = goal.getFormula();

     /* is the goal directly above a negation introduction or elimination? */
     RuleApp ruleAppBelow = proofTree.getRuleAppBelow(goal);
     // If the step below the goal concludes a formula shape-equal to the goal, and the step above
     // that conclusion is NotI or NotE, no negations are offered. The database is also told not to
     // record this goal as a failure.
     if (ruleAppBelow != null) {
       Occurrence occurrenceBelow = ruleAppBelow.getConclusion();
       if (FormulaComparator.formulaShEqual(
                   occurrenceBelow.getFormula(), goalFormula)) {
         RuleApp ruleAppAboveChild = proofTree.getRuleAppAbove(occurrenceBelow);
         if (ruleAppAboveChild.getRule().equals(NotiRule.getInstance()) ||
             ruleAppAboveChild.getRule().equals(NoteRule.getInstance()) ) {
                  database.doNotRecordFalier(goal);
                  // The empty list has no negations:
                  return new LinkedList();
         }
           
       }     
     }
     /* Else compute negations: */
     List negations = new LinkedList();
     List potentialNegations = new LinkedList();
     List negationsInAssumptions = new LinkedList();
     // Every positively occurring negation in every assumption is considered, taking into account
     // the goal's additional sh variables.
     for (int i = 0; i < assumptions.size(); i++) {
      Formula assumptionOccurringFormula = (Formula) assumptions.get(i);
      Set setOfPositiveNegations =
           Formulas.getPositivelyOccuringNegations ( assumptionOccurringFormula, Occurrences.additionalShVars(goal) );                          
      Iterator iter = setOfPositiveNegations.iterator();
      while (iter.hasNext()) {
        Formula negation = (Formula) iter.next();
        // contains compares against the whole assumption list. Example: with ¬B and B both
        // assumed, ¬B goes into the first group.
        if (assumptions.contains(negation.getSubformula(0))) {
          negationsInAssumptions.addAll(
            Formulas.calcExtractionSpecList(
              negation,
              assumptionOccurringFormula,
              Occurrences.additionalShVars(goal),
              false  ));
        } else {
          potentialNegations.addAll(
            Formulas.calcExtractionSpecList(
              negation,
              assumptionOccurringFormula,
              Occurrences.additionalShVars(goal),
              false
            ));                    
        }
      }
    }
    // Each group is sorted on its own, so no entry of the second group can rank above one of the
    // first.
    Collections.sort(negationsInAssumptions);
    Collections.sort(potentialNegations);
    Iterator iter = negationsInAssumptions.iterator();
    while (iter.hasNext()) {
      Formula negationInAssumption = 
        ((ExtractionSpec)iter.next()).getExtractedFormula();
      negations.add(negationInAssumption);
    }
    iter = potentialNegations.iterator();
    while (iter.hasNext()) {
      Formula potentialNegation = 
        ((ExtractionSpec)iter.next()).getExtractedFormula();
      negations.add(potentialNegation);
    }
    return negations;

  }

}

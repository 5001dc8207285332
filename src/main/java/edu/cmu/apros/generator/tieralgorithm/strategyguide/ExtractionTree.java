package edu.cmu.apros.generator.tieralgorithm.strategyguide;

import edu.cmu.apros.generator.tools.DataBase;
import edu.cmu.apros.generator.tools.ExtractionSpec;
import edu.cmu.apros.generator.tools.GlobalAprosData;
import edu.cmu.apros.language.AtomicFormula;
import edu.cmu.apros.language.Biconditional;
import edu.cmu.apros.language.Conjunction;
import edu.cmu.apros.language.Disjunction;
import edu.cmu.apros.language.Existential;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.FormulaType;
import edu.cmu.apros.language.Implication;
import edu.cmu.apros.language.Language;
import edu.cmu.apros.language.Square;
import edu.cmu.apros.language.Universal;
import edu.cmu.apros.proof.RuleApp;
import edu.cmu.apros.proof.rule.AlleRule;
import edu.cmu.apros.proof.rule.AndelRule;
import edu.cmu.apros.proof.rule.AnderRule;
import edu.cmu.apros.proof.rule.AssumRule;
import edu.cmu.apros.proof.rule.BoxERule;
import edu.cmu.apros.proof.rule.ExeRule;
import edu.cmu.apros.proof.rule.GoedelRule;
import edu.cmu.apros.proof.rule.IffelRule;
import edu.cmu.apros.proof.rule.IfferRule;
import edu.cmu.apros.proof.rule.ImpeRule;
import edu.cmu.apros.proof.rule.OreRule;
import edu.cmu.apros.proof.rule.PremRule;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.proof.util.Scope;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Represents the proof tree built up from an embedding (extraction spec).
 */

public final class ExtractionTree {

  private Occurrence goal;
  private ExtractionSpec extractionSpec;
  /**
   * Holds the rules in proof order. Prem and assum leaves come first, then the extraction chain,
   * then the exe applications, innermost first.
   */
  private LinkedList ruleApps;
  private List openQuestions;
  private Map prohibitedDisjunctions = new HashMap();
  private GlobalAprosData globalAprosData;


  /**
   * Builds the AproS tree for the goal from the embedding of the supplied
   * extraction specification.
   */
  public ExtractionTree(Occurrence goal, ExtractionSpec extractionSpec,
                        GlobalAprosData globalAprosData) {
    // The tree is grown eagerly in the constructor. globalAprosData is not checked, but growTree
    // uses it only once a non-leaf rule application exists.
    if (goal == null) {
      throw new NullPointerException("The goal must not be null.");
    }
    if (extractionSpec == null) {
      throw new NullPointerException("The ExtractionSpec must not be null.");
    }

    this.goal = goal;
    this.extractionSpec = extractionSpec;
    this.globalAprosData = globalAprosData;
    growTree();
  }


  /**
   * Returns the initial goal from which the proof tree grew.
   */
  public Occurrence getGoal() {
    return goal;
  }


  /**
   * Returns the extraction specification used to grow this tree.
   */
  public ExtractionSpec getExtractionSpec() {
    return extractionSpec;
  }


  /**
   * Returns the sequential list of rule applications that were built up from
   * the input major premises.
   *
   * Returns ruleApps.
   */
  public LinkedList getRuleApps() {
    // Returns the live list, not a copy.
    return ruleApps;
  }


  /**
   * Returns the sub-goals that remain in order to complete a partial proof
   * for the initial goal of the ExtractionSpec.
   *
   * Returns openQuestions.
   */
  public List getOpenQuestions() {
    return openQuestions;
  }


  /**
   * Returns the disjunctions used as major premise of an or-elimination,
   * keyed by the scopes derived for their disjuncts.
   */
  public Map getProhibitedDisjunctions() {
    return prohibitedDisjunctions;
  }


  /**
   * Grows the proof tree in accordance with the embedding.
   */
  private void growTree() {
    // Create instance variables used in growing the tree.
    ruleApps = new LinkedList();
    openQuestions = new LinkedList();

    // Exe rule applications; they are placed after all other rule
    // applications, the innermost one first.
    LinkedList outerRuleApps = new LinkedList();

    // The first goal is just the original goal.
    Occurrence goal = getGoal();

    // The local assumption introduced by the last exe rule, if any.
    Occurrence minorPremise = null;

    List embedding = getExtractionSpec().getEmbedding();

    // Store the state of scopes.
    Scope objectScope = getGoal().getScope();
    Scope wantScope = getGoal().getScope();

    // For an object language goal, climb up past all scopes that introduce
    // object language assumptions.
    if (getGoal().getFormula().getLanguage() == Language.OBJECT_LANGUAGE) {
      // Climb while the assumption introduced by each enclosing scope is object language. Stop at
      // the top level or at the first meta language assumption, so meta language major premises
      // sit outside every object language assumption of the goal.
      while (true) {
        if (wantScope.isTopLevel()) break;
        Formula assump = wantScope.getIntroducedAssumption();
        if (assump.getLanguage() != Language.OBJECT_LANGUAGE) break;

        wantScope = wantScope.getParent();
      }
    }
    Scope metaScope = wantScope;

    // Each pass extracts embedding element i + 1 from element i, so an embedding of n formulas
    // gives at most n - 1 rule applications. An embedding with one formula builds no chain.
    for (int i = 0; i < embedding.size() - 1; i++) {

      // Check to ensure that the conclusion is an immediate subformula of the
      // major premise:

      FormulaType ft = ((Formula)embedding.get(i)).getType();

      // Find the i + 1 subscript:

      Formula masterFormula = (Formula)embedding.get(i);
      // j ends as the index of the first subformula that skeletally equals the next embedding
      // formula, or as n when none matches.
      int n = masterFormula.getNumSubformulas();
      int j = 0;
      while (j < n) {
        Formula subformula = masterFormula.getSubformula(j);
        if (((Formula)embedding.get(i + 1)).skeletallyEquals(subformula)) {
          break;
        }
        j++;
      }

      // Only the types listed here may lack a matching subformula. Their rules either conclude an
      // instance or a formula that is not a direct part of the premise, or ignore j. Every other
      // type, such as a conjunction, must match, or extraction stops here.
      if (j >= n && ft != FormulaType.EXISTENTIAL &&
          ft != FormulaType.UNIVERSAL && ft != FormulaType.DISJUNCTION &&
          ft != FormulaType.ATOMIC && ft != FormulaType.IMPLICATION &&
          ft != FormulaType.BICONDITIONAL && ft != FormulaType.SQUARE) {
        throw new IllegalStateException("Conclusion is not a subformula of the " +
                                        "major premise: \n\t\t" +
                                        embedding.get(i + 1) +
                                        " not a subformula of " +
                                        masterFormula);
      }

      if (ft == FormulaType.EXISTENTIAL) {

        // The exe rule introduces the instance as an assumption in a
        // derived scope, in which the goal is then proved.
        Formula f = (Formula)embedding.get(i);
        Occurrence majorPremise;
        Scope derivedScope;
        if (f.getLanguage() == Language.META_LANGUAGE) {
          // Exe applications go to outerRuleApps, not ruleApps. So a run of existentials at the
          // start of the embedding gives each one a fresh occurrence in the scope derived so far.
          if (ruleApps.isEmpty()) {
            majorPremise = new Occurrence(f, metaScope);
          } else {
            majorPremise = ((RuleApp)ruleApps.getLast()).getConclusion();
          }
          // Meta and object scopes advance separately. Each existential deepens only the scope of
          // its own language, so later premises of that language land inside the new assumption.
          derivedScope = metaScope.derivedScope((Formula)embedding.get(i + 1));
          metaScope = derivedScope;
        } else {
          if (ruleApps.isEmpty()) {
            majorPremise = new Occurrence(f, objectScope);
          } else {
            majorPremise = ((RuleApp)ruleApps.getLast()).getConclusion();
          }
          derivedScope = objectScope.derivedScope((Formula)embedding.get(i + 1));
          objectScope = derivedScope;
        }

        // The instance becomes the assumption of the derived scope. The next non-existential step
        // takes it as its major premise.
        minorPremise = new Occurrence((Formula)embedding.get(i + 1),
                                      derivedScope);
        // The exe rule proves the old goal from a copy of that goal in the derived scope. That
        // copy is the goal for every later step.
        Occurrence derivedGoal = new Occurrence(goal.getFormula(),
                                                derivedScope);
        // addFirst keeps the innermost exe first. After the loop the list goes after all other
        // rule applications.
        outerRuleApps.addFirst(
          applyExeForwards(majorPremise, derivedGoal, goal));
        goal = derivedGoal;

      } else {

        // Pick the major premise: the assumption of the last exe rule, the
        // first formula of the embedding, or the last rule's conclusion.
        Occurrence majorPremise;
        // An instance introduced by the exe just before takes precedence over the last rule's
        // conclusion.
        if (minorPremise == null) {
          if (ruleApps.isEmpty()) {
            Formula f = (Formula)embedding.get(i);
            if (f.getLanguage() == Language.META_LANGUAGE) {
              majorPremise = new Occurrence(f, metaScope);
            } else {
              majorPremise = new Occurrence(f, objectScope);
            }
          } else {
            majorPremise = ((RuleApp)ruleApps.getLast()).getConclusion();
          }
        } else {
          majorPremise = minorPremise;
        }
        Formula newGoalFormula = (Formula)embedding.get(i + 1);
        Occurrence conclusion;
        // When the next formula is the goal itself, the goal occurrence is reused, which ties the
        // end of the chain to the goal. Otherwise a new occurrence is made.
        if (!newGoalFormula.skeletallyEquals(goal.getFormula())) {

          // A meta language premise that yields an object language formula places its conclusion
          // in the object scope, not in the premise's meta scope.
          if (majorPremise.getFormula().getLanguage() == Language.META_LANGUAGE &&
              newGoalFormula.getLanguage() == Language.OBJECT_LANGUAGE) {
            conclusion = new Occurrence(newGoalFormula, objectScope);
          } else {
            conclusion = new Occurrence(newGoalFormula,
                                        majorPremise.getScope());
          }
        } else {
          conclusion = goal;
        }

        // Apply the rule:

        if (ft == FormulaType.CONJUNCTION && j == 0) {
          applyAndelForwards(majorPremise, conclusion);
        } else if (ft == FormulaType.CONJUNCTION && j == 1) {
          applyAnderForwards(majorPremise, conclusion);
        } else if (ft == FormulaType.DISJUNCTION) {
          applyOreForwards(majorPremise, conclusion);
        } else if ((ft == FormulaType.IMPLICATION ||
                    ft == FormulaType.BICONDITIONAL) && j > 1) {
          applyDer2Forwards(majorPremise, conclusion);
        } else if (ft == FormulaType.IMPLICATION) {
          applyImpeForwards(majorPremise, conclusion);
        } else if (ft == FormulaType.BICONDITIONAL && j == 0) {
          applyIffelForwards(majorPremise, conclusion);
        } else if (ft == FormulaType.BICONDITIONAL && j == 1) {
          applyIfferForwards(majorPremise, conclusion);
        } else if (ft == FormulaType.UNIVERSAL) {
          applyAlleForwards(majorPremise, conclusion);
        } else if (ft == FormulaType.SQUARE) {
          applyBoxeForwards(majorPremise, conclusion);
        } else if (ft == FormulaType.ATOMIC &&
                   conclusion.getFormula().getLanguage() ==
                   Language.OBJECT_LANGUAGE &&
                   majorPremise.getFormula().getLanguage() ==
                   Language.META_LANGUAGE) {
          applyProvEForwards(majorPremise, conclusion);
        } else {
          throw new IllegalArgumentException("Cannot extract that type of " +
                                             "formula: " + majorPremise +
                                             "\n\t\t(minor premise = " +
                                             conclusion);
        }

        // The exe instance is used by exactly one following step. After that the chain continues
        // from the last conclusion.
        minorPremise = null;
      }

    }

    // Place the outer rules on the end of the linked list:

    getRuleApps().addAll(outerRuleApps);

    // Place an assume or prem rule at the beginning of the rule chain, if
    // allowed.

    Formula f = (Formula)embedding.get(0);

    // The prem and assum applications that the helpers insert with addFirst sit at the front. Skip
    // them to reach the first inferential rule. topRuleApp stays null if the list is empty or
    // holds only those.
    RuleApp topRuleApp = null;

    // Find a rule app at the top that is not a prem or assum:

    for (int i = 0; i < ruleApps.size(); i++) {
      topRuleApp = (RuleApp)ruleApps.get(i);
      if (!(topRuleApp.getRule() instanceof AssumRule) &&
          !(topRuleApp.getRule() instanceof PremRule)) {
        break;
      }
      topRuleApp = null;
    }

    // Get the major premise of the first real rule applied:

    if (topRuleApp != null) {
      // Premise 0 is always the major premise in the arrays built below.
      Occurrence topMajorPremise = topRuleApp.getPremise(0);

      // Find the rule app below this in the AproS tree:

      RuleApp topMajorPremiseRuleApp =  globalAprosData.getPartialProofTree().getRuleAppBelow(topMajorPremise);

      Occurrence newScope;

      // A null scope reaches addAssumptionAllowed when the partial proof tree has no rule
      // application below this premise.
      if (topMajorPremiseRuleApp == null) {
        newScope = null;
      } else {
        newScope = topMajorPremiseRuleApp.getConclusion();
        System.out.println(topMajorPremiseRuleApp);
      }

      // Check to see if an assume rule would be allowed:

      DataBase db = globalAprosData.getDataBase();

      // A Square premise is always given a leaf rule, without asking the database.
      if ((topMajorPremise.getFormula() instanceof Square) ||
          db.addAssumptionAllowed(topMajorPremise, newScope)) {

        // If so, then add an assume or prem rule to the tree:

        if (getGoal().getScope().getTopLevelScope().getAssumptions().
            contains(f)) {
          // The choice between prem and assum tests the first embedding formula against the
          // top-level assumptions, not the premise formula.
          Occurrence[] premises = new Occurrence[0];
          RuleApp ra = new RuleApp(premises, topMajorPremise, PremRule.
                                   getInstance());
          getRuleApps().addFirst(ra);
        } else {
          Occurrence[] premises = new Occurrence[0];
          RuleApp ra = new RuleApp(premises, topMajorPremise, AssumRule.
                                   getInstance());
          getRuleApps().addFirst(ra);
        }

      }

    }

  }


  /**
   * Builds up the AproS tree, applying an <code>andel</code> rule with the
   * supplied parameters as the majorPremise and conclusion.
   * @param majorPremise The major premise of the rule application.
   * @param conclusion The conclusion of the rule application.
   */
  private void applyAndelForwards(Occurrence majorPremise, Occurrence conclusion) {
    if (!(majorPremise.getFormula() instanceof Conjunction)) {
      throw new IllegalArgumentException("Must supply a conjunction to apply andel " +
                                         "rule: " + majorPremise);
    }
    Occurrence[] premises = { majorPremise };
    RuleApp ruleApp = new RuleApp(premises, conclusion, AndelRule.getInstance());
    getRuleApps().add(ruleApp);
  }



  /**
   * Builds up the AproS tree, applying an <code>ander</code> rule with the
   * supplied parameters as the majorPremise and conclusion.
   * @param majorPremise The major premise of the rule application.
   * @param conclusion The conclusion of the rule application.
   */
  private void applyAnderForwards(Occurrence majorPremise, Occurrence conclusion) {
    if (!(majorPremise.getFormula() instanceof Conjunction)) {
      throw new IllegalArgumentException("Must supply a conjunction to apply ander " +
                                         "rule: " + majorPremise);
    }
    Occurrence[] premises = { majorPremise };
    RuleApp ruleApp = new RuleApp(premises, conclusion, AnderRule.getInstance());
    getRuleApps().add(ruleApp);
  }


  /**
   * Builds up the AproS tree, applying an <code>ore</code> rule with the
   * supplied parameters as the major premise and conclusion.
   * @param majorPremise The major premise (the disjunction).
   * @param conclusion The conclusion (the goal).
   */
  private void applyOreForwards(Occurrence majorPremise, Occurrence conclusion) {
    if (!(majorPremise.getFormula() instanceof Disjunction)) {
      throw new IllegalArgumentException("Must supply a disjunction to apply ore " +
                                         "rule: " + majorPremise);
    }
    if (conclusion == null) {
      throw new NullPointerException("The goal MUST be supplied for the Or " +
                                     "Elimination rule.");
    }

    // Both disjuncts are read by index, so the disjunction is taken to have at least two
    // subformulas.
    Formula f1 = majorPremise.getFormula().getSubformula(0);
    Formula f2 = majorPremise.getFormula().getSubformula(1);

    // Each disjunct opens its own derived scope, in which the same goal must be proved again.
    Scope s1 = majorPremise.getScope().derivedScope(f1);
    Scope s2 = majorPremise.getScope().derivedScope(f2);

    // Record the disjunction for both derived scopes:

    prohibitedDisjunctions.put(s1, majorPremise.getFormula());
    prohibitedDisjunctions.put(s2, majorPremise.getFormula());

    Occurrence goal1 = new Occurrence(conclusion.getFormula(), s1);
    Occurrence goal2 = new Occurrence(conclusion.getFormula(), s2);

    Occurrence[] premises = { majorPremise, goal1, goal2 };
    RuleApp ruleApp = new RuleApp(premises, conclusion, OreRule.getInstance());
    getRuleApps().add(ruleApp);

    // A case goal is left open unless its scope already assumes the goal formula. In that case it
    // is closed at once with a prem or assum leaf placed at the front of the list.
    if (goal1.getScope().containsAssumption(goal1.getFormula()) == false) {
      openQuestions.add(goal1);
    } else {
      // For both cases, the prem test is on the goal formula.
      if (getGoal().getScope().getTopLevelScope().getAssumptions().
          contains(goal1.getFormula())) {
        Occurrence[] premises2 = new Occurrence[0];
        RuleApp ra = new RuleApp(premises2, goal1, PremRule.
                                 getInstance());
        getRuleApps().addFirst(ra);
      } else {
        Occurrence[] premises2 = new Occurrence[0];
        RuleApp ra = new RuleApp(premises2, goal1, AssumRule.
                                 getInstance());
        getRuleApps().addFirst(ra);
      }
    }


    if (goal2.getScope().containsAssumption(goal2.getFormula()) == false) {
      openQuestions.add(goal2);
    } else {
      if (getGoal().getScope().getTopLevelScope().getAssumptions().
          contains(goal2.getFormula())) {
        Occurrence[] premises2 = new Occurrence[0];
        RuleApp ra = new RuleApp(premises2, goal2, PremRule.
                                 getInstance());
        getRuleApps().addFirst(ra);
      } else {
        Occurrence[] premises2 = new Occurrence[0];
        RuleApp ra = new RuleApp(premises2, goal2, AssumRule.
                                 getInstance());
        getRuleApps().addFirst(ra);
      }
    }


  }


  /**
   * Builds up the AproS tree, applying an <code>impe</code> rule with the
   * supplied parameters as the major premise and conclusion.
   * @param majorPremise The major premise (the implication).
   * @param conclusion The conclusion (the goal).
   */
  private void applyImpeForwards(Occurrence majorPremise, Occurrence conclusion) {

    if (!(majorPremise.getFormula() instanceof Implication)) {
      throw new IllegalArgumentException("Must supply an implication to apply impe " +
                                         "rule: " + majorPremise);
    }

    // The minor premise is the antecedent, in the major premise's scope. Whether it is open is
    // decided by the conclusion's scope.
    Formula f2 = majorPremise.getFormula().getSubformula(0);
    Occurrence minorPremise = new Occurrence(f2, majorPremise.getScope());
    Occurrence[] premises = { majorPremise, minorPremise };
    RuleApp ruleApp = new RuleApp(premises, conclusion, ImpeRule.getInstance());
    getRuleApps().add(ruleApp);
    if (conclusion.getScope().containsAssumption(f2) == false) {
      openQuestions.add(minorPremise);
    } else {
      if (getGoal().getScope().getTopLevelScope().getAssumptions().
          contains(f2)) {
        Occurrence[] premises2 = new Occurrence[0];
        RuleApp ra = new RuleApp(premises2, minorPremise, PremRule.
                                 getInstance());
        getRuleApps().addFirst(ra);
      } else {
        Occurrence[] premises2 = new Occurrence[0];
        RuleApp ra = new RuleApp(premises2, minorPremise, AssumRule.
                                 getInstance());
        getRuleApps().addFirst(ra);
      }
    }

  }


  /**
   * Builds up the AproS tree, applying an <code>iffel</code> rule with the
   * supplied parameters as the major premise and conclusion.
   * @param majorPremise The major premise (the biconditional).
   * @param conclusion The conclusion (the goal).
   */
  private void applyIffelForwards(Occurrence majorPremise, Occurrence conclusion) {
    if (!(majorPremise.getFormula() instanceof Biconditional)) {
      throw new IllegalArgumentException("Must supply an biconditional to apply iffel " +
                                         "rule: " + majorPremise);
    }

    // iffel needs the right side, subformula 1, as its minor premise.
    Formula f2 = majorPremise.getFormula().getSubformula(1);
    Occurrence minorPremise = new Occurrence(f2, majorPremise.getScope());
    Occurrence[] premises = { majorPremise, minorPremise };
    RuleApp ruleApp = new RuleApp(premises, conclusion, IffelRule.getInstance());
    getRuleApps().add(ruleApp);

    if (conclusion.getScope().containsAssumption(f2) == false) {
      openQuestions.add(minorPremise);
    } else {
      if (getGoal().getScope().getTopLevelScope().getAssumptions().
          contains(f2)) {
        Occurrence[] premises2 = new Occurrence[0];
        RuleApp ra = new RuleApp(premises2, minorPremise, PremRule.
                                 getInstance());
        getRuleApps().addFirst(ra);
      } else {
        Occurrence[] premises2 = new Occurrence[0];
        RuleApp ra = new RuleApp(premises2, minorPremise, AssumRule.
                                 getInstance());
        getRuleApps().addFirst(ra);
      }
    }

  }



  /**
   * Builds up the AproS tree, applying an <code>iffer</code> rule with the
   * supplied parameters as the major premise and conclusion.
   * @param majorPremise The major premise (the biconditional).
   * @param conclusion The conclusion (the goal).
   */
  private void applyIfferForwards(Occurrence majorPremise, Occurrence conclusion) {
    if (!(majorPremise.getFormula() instanceof Biconditional)) {
      throw new IllegalArgumentException("Must supply an biconditional to apply iffer " +
                                         "rule: " + majorPremise);
    }

    // iffer needs the left side, subformula 0, as its minor premise.
    Formula f2 = majorPremise.getFormula().getSubformula(0);
    Occurrence minorPremise = new Occurrence(f2, majorPremise.getScope());
    Occurrence[] premises = { majorPremise, minorPremise };
    RuleApp ruleApp = new RuleApp(premises, conclusion, IfferRule.getInstance());
    getRuleApps().add(ruleApp);

    if (conclusion.getScope().containsAssumption(f2) == false) {
      openQuestions.add(minorPremise);
    } else {
      if (getGoal().getScope().getTopLevelScope().getAssumptions().
          contains(f2)) {
        Occurrence[] premises2 = new Occurrence[0];
        RuleApp ra = new RuleApp(premises2, minorPremise, PremRule.
                                 getInstance());
        getRuleApps().addFirst(ra);
      } else {
        Occurrence[] premises2 = new Occurrence[0];
        RuleApp ra = new RuleApp(premises2, minorPremise, AssumRule.
                                 getInstance());
        getRuleApps().addFirst(ra);
      }
    }

  }


  /**
   * Creates an <code>exe</code> rule application with the supplied
   * parameters as the major and minor premises and conclusion.
   * @param majorPremise The major premise (the existential).
   * @param minorPremise The minor premise.
   * @param conclusion The conclusion (the goal).
   */
  private RuleApp applyExeForwards(Occurrence majorPremise,
                             Occurrence minorPremise, Occurrence conclusion) {

    if (!(majorPremise.getFormula() instanceof Existential)) {
      throw new IllegalArgumentException("Must supply an existential to apply the " +
                                         "exe rule: " + majorPremise);
    }

    // Unlike the other helpers, this one only builds the application. The caller decides where it
    // goes in the list.
    Occurrence[] premises = { majorPremise, minorPremise };
    RuleApp r = new RuleApp(premises, conclusion, ExeRule.getInstance());

    return r;
  }


  /**
   * Builds up the AproS tree, applying an <code>alle</code> rule with the
   * supplied parameters as the major premise and conclusion.
   * @param majorPremise The major premise.
   * @param conclusion The conclusion.
   */
  private void applyAlleForwards(Occurrence majorPremise, Occurrence conclusion) {
    if (!(majorPremise.getFormula() instanceof Universal)) {
      throw new IllegalArgumentException("Must supply a universal to apply alle " +
                                         "rule: " + majorPremise);
    }
    Occurrence[] premises = { majorPremise };
    RuleApp ruleApp = new RuleApp(premises, conclusion, AlleRule.getInstance());
    getRuleApps().add(ruleApp);
  }


  /**
   * Builds up the AproS tree, applying an <code>Boxe</code> rule with the
   * supplied parameters as the major premise and conclusion.
   * @param majorPremise The major premise.
   * @param conclusion The conclusion.
   */
  private void applyBoxeForwards(Occurrence majorPremise, Occurrence conclusion) {
    if (!(majorPremise.getFormula() instanceof Square)) {
      throw new IllegalArgumentException("Must supply a Square to apply Boxe " +
                                         "rule: " + majorPremise);
    }
    Occurrence[] premises = { majorPremise };
    RuleApp ruleApp = new RuleApp(premises, conclusion, BoxERule.getInstance());
    getRuleApps().add(ruleApp);
  }


  /**
   * Applies the prove rule, taking an atomic meta language premise to the object language
   * conclusion. This is the only rule here that changes language.
   */
  private void applyProvEForwards(Occurrence majorPremise,
                                Occurrence conclusion) {
    if (!(majorPremise.getFormula() instanceof AtomicFormula)) {
      throw new IllegalArgumentException("Must supply an atomic formula to apply " +
                                         "prove rule: " + majorPremise);
    }
    Occurrence[] premises = { majorPremise };

    RuleApp ruleApp = new RuleApp(premises, conclusion, GoedelRule.PROVE);

    getRuleApps().add(ruleApp);

  }


  /**
   * Builds up the AproS tree, applying a <code>der2</code> rule with the
   * supplied parameters as the major premise and conclusion.
   */
  private void applyDer2Forwards(Occurrence majorPremise,
				      Occurrence conclusion) {
    // Unlike the other helpers, this one checks no formula type. The caller only reaches it for an
    // implication or biconditional.
    Occurrence[] premises = { majorPremise };

    RuleApp ruleApp = new RuleApp(premises, conclusion, GoedelRule.DER2);

    getRuleApps().add(ruleApp);

  }


  /**
   * Returns a string representation of this object.
   */
  public final String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("\nExtraction Tree:");
    sb.append("\n\tEmbedding:");
    List embedding = extractionSpec.getEmbedding();
    for (int i = 0; i < embedding.size(); i++) {
      sb.append("\n\t" + i + ". ");
      sb.append(embedding.get(i));
    }
    sb.append("\n\n\tRule Apps:");
    List ruleApps = getRuleApps();
    if (ruleApps.size() == 0) {
      sb.append("\n\t--none--");
    }
    for (int i = 0; i < ruleApps.size(); i++) {
      RuleApp ra = (RuleApp)ruleApps.get(i);
      sb.append("\n\t");
      sb.append(i);
      sb.append(". ");
      sb.append(ra);
    }

    sb.append("\n\n\tProhibited Disjunctions:");
    Set s = prohibitedDisjunctions.keySet();
    if (prohibitedDisjunctions.keySet().size() == 0) {
      sb.append("\n\t--none--");
    }
    for (Iterator i = s.iterator(); i.hasNext(); ) {
      Scope sc = (Scope)i.next();
      // The cast holds because applyOreForwards stores only formulas that passed its Disjunction
      // check.
      Disjunction p = (Disjunction)prohibitedDisjunctions.get(sc);
      sb.append("\n\t" + sc + "==>" + p);
    }

    sb.append("\n");
    return sb.toString();
  }


}

/*
 * Decomposes a list of root occurrences into a forest of goals inside the partial proof tree held
 * by GlobalAprosData, then completes that forest with an extraction combination from a
 * StrategyGuide. updateBase drains the currentLeaves worklist by asking the guide for a Strategy
 * per leaf: decomposing rules add premises back to the worklist, closing rules remove the leaf,
 * and non-simple extractions are parked on the extractionBoundary. findNextForest then asks the
 * guide for a combination over that boundary, reopening a suggested occurrence and decomposing
 * again whenever none is offered. Failures run through backtrack, which unwinds the proof tree and
 * makes the guide forget strategies on the affected paths. The substitution and open-question
 * getters reflect the last successful findNextForest call.
 */
package edu.cmu.apros.generator.tieralgorithm;

import edu.cmu.apros.generator.GeneratorForwardingListener;
import edu.cmu.apros.generator.GeneratorSupport;
import edu.cmu.apros.generator.language.Substitution;
import edu.cmu.apros.generator.tieralgorithm.strategyguide.ExtractionTree;
import edu.cmu.apros.generator.tieralgorithm.strategyguide.StrategyGuide;
import edu.cmu.apros.generator.tieralgorithm.util.ExtractionBoundary;
import edu.cmu.apros.generator.tieralgorithm.util.FailureReason;
import edu.cmu.apros.generator.tieralgorithm.util.Strategy;
import edu.cmu.apros.generator.tools.Combination;
import edu.cmu.apros.generator.tools.ExtractionSpec;
import edu.cmu.apros.generator.tools.GlobalAprosData;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.proof.ProofSegment;
import edu.cmu.apros.proof.RuleApp;
import edu.cmu.apros.proof.rule.OreRule;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.proof.util.Scope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles a user's request to find the next set of open questions.
 * ---Only decomposes goals until it reaches its extraction boundary.
 * ---Then it requests an extraction combination from the strategy guide.
 *
 *  It contains logic to decompose a set of Occurrences
 */

public class Tier {

  private GlobalAprosData globalAprosData;
  /**
   * Last combination issued by findNextForest; it is reset to null at each loop pass, and while it
   * is null both substitution getters return null.
   */
  private Combination combination;
  /**
   * Maps an occurrence to the ExtractionTree grown above it, filled by addExtractionSpec and
   * replaced wholesale by addCombinationToProof.
   */
  private Map extractionTrees;
  private List roots;
  private Substitution sub;

  /**
   * Worklist for updateBase, which always takes index 0 next; in depth-first mode new occurrences
   * are inserted at the front.
   */
  private List currentLeaves = null;  // List of occurrences currently being worked on
  private int currentLeafIndex = -1;

  private ExtractionBoundary extractionBoundary; // the Occurrences that must not be decomposed.
  private StrategyGuide stratGuide;

  private FailureReason reason;
  private List openQuestions;
  /**
   * Filled by addExtractionSpec with conclusions of inner rule apps of a simple extraction tree;
   * backtrack keeps unwinding through these instead of stopping there.
   */
  private Set backtrackSet; // Set of conclusions of extractionTree nodes that
  // signifiy the point to move to the next graph

  private boolean skipAskingForCombination = false;

  /**
   * Chooses front insertion (depth-first) or back insertion into currentLeaves at every place
   * leaves are added.
   */
  private boolean depthFirst = true;

  private GeneratorSupport generatorSupport;

  /**
   * This method should not be called directly by the person using the tier objects
   * @param roots the roots of this tier
   * @param sub
   */
  private Tier(List roots, Substitution sub, GlobalAprosData globalAprosData) {

    generatorSupport = new GeneratorSupport(this);

    if(roots == null) {
      throw new NullPointerException("Roots must not be null.");
    }
    this.roots = roots;
    this.sub = sub;
    this.globalAprosData = globalAprosData;
    extractionBoundary = ExtractionBoundary.createExtractionBoundary();

    currentLeaves = new LinkedList();
    stratGuide = new StrategyGuide(this.sub, roots, globalAprosData);

    extractionTrees = new HashMap();
    // Events raised by the strategy guide are re-sent to this tier's own listeners.
    stratGuide.getGeneratorSupport().addGeneratorListener(new GeneratorForwardingListener(getGeneratorSupport()));

    backtrackSet = new HashSet();
  }

  /**
   * Creates a tier for the given roots; a null substitution is replaced by an empty one.
   */
  public static Tier getInstance(List list, Substitution sub, GlobalAprosData globalAprosData) {
    if(globalAprosData.getPartialProofTree() == null) {
      throw new IllegalArgumentException("The proof graph cannot be null!!!");
    }
    if(list == null || list.isEmpty()) {
      throw new IllegalArgumentException("There must be atleast one root");
    }
    Tier tier;
    if(sub == null) {
      tier = new Tier(list, new Substitution(), globalAprosData);
    }
    else {
      tier = new Tier(list, sub, globalAprosData);
    }
    return tier;
  }

  /**
   * An empty reason means a first call, which first decomposes the roots; a non-empty reason
   * reuses the existing boundary and passes the reason to the guide so it can offer another
   * combination. Returns false on a stop request or when decomposition fails, in which case the
   * reason field holds the failure.
   */
  public boolean findNextForest(FailureReason reason) {

    boolean success=true;

    if(reason.isEmpty()) {
      success = builtFirstForest();
    }

    if(success == false) return false;
    boolean restartHasOccurred = false;

    while(true) {

      if (globalAprosData.isStopRequested()) {
        return false;
      }
      restartHasOccurred = false;
      combination = null;

      if(!skipAskingForCombination)
      {
        combination = stratGuide.getExtracionCombination(extractionBoundary,reason);
      }

      skipAskingForCombination = false;

      // No combination, either refused by the guide or skipped after a boundary update: reopen the
      // guide's suggested occurrence, decompose again and retry with an empty reason.
      if(combination == null)
      {
        if(globalAprosData.isStopRequested()) {
          return false;
        }
        Occurrence occurrence = stratGuide.suggestOccToUpdate(extractionBoundary);
        if(!updateBase(occurrence)) return false;
        reason = FailureReason.getEmptyReason();
        restartHasOccurred = true;
      }

      if (!restartHasOccurred) break;
    }

    // Reached only with a combination from the guide, whose extraction trees are now added to the
    // proof tree.
    openQuestions = addCombinationToProof(combination);
    return true;
  }

  public List getCurrentLeaves() {
    return currentLeaves;
  }

  public List getRoots() {
    return roots;
  }

  /**
   * The flag is inverted: passing true clears the guide's skip flag, turning boundary reasoning
   * on.
   */
  public void setExtractionBoundaryReasoning(boolean bool) {
    stratGuide.setSkipExtBoundReasoning(!bool);
  }

  /**
   * Returns the uniform substitution for the last issued Combination.
   *
   * @return Returns null if no Combination has been issued.
   */
  public Substitution getUniformSubstitution()
  {
    if(combination == null) return null;

    // Joining into a fresh Substitution merges the tier's base substitution with the
    // combination's; a null result from join is treated as an inconsistency.
    Substitution repUniform = new Substitution().join(sub);

    repUniform.toString();

    if(repUniform == null) {
        throw new NullPointerException("Should not be inconsistent");
    }

    repUniform = repUniform.join(combination.getSub());

    if(repUniform == null) {
        throw new NullPointerException("Should not be inconsistent");
    }

    return repUniform;
  }

  public Substitution getNewSubstitution() {
    if(combination == null) return null;
    // Only the combination's own bindings, without the tier's base substitution.
    Substitution newSub = new Substitution().join(combination.getSub());
    if(newSub == null) {
        throw new NullPointerException("Should not be inconsistent");
    }
    return newSub;

  }

  public List getOpenQuestions() {
    return openQuestions;
  }

  public String toStringFull() {

    StringBuffer sb = new StringBuffer();
    Occurrence occ = null;
    sb.append("***************BEGIN TIER****************\n");

    sb.append("\nRoots:");
    for(int i = 0;i < roots.size(); i++) {
      sb.append("\n\t");
      sb.append(i);
      sb.append(". ");
      sb.append((Occurrence)roots.get(i));
    }

    sb.append("\n\nOpen questions:");
    List OQs = getOpenQuestions();
    if(OQs == null) OQs = new ArrayList();
    if(OQs.size() == 0) {
      sb.append("\n\t--none--");
    }
    for(int i = 0; i < OQs.size(); i++) {
      sb.append("\n\t");
      sb.append(i);
      sb.append(". ");
      sb.append((Occurrence)OQs.get(i));
    }

    sb.append("\n\nCurrent leaves:");
    if(currentLeaves.size() == 0) {
      sb.append("\n\t--none--");
    }
    for(int i = 0; i < currentLeaves.size(); i++) {
      sb.append("\n\t");
      sb.append(i);
      sb.append(". ");
      sb.append((Occurrence)currentLeaves.get(i));
    }


    if(combination == null) {
      sb.append("\n\nExtraction Trees:");
      sb.append("\n\t--No combination was set for these leaves.--");
    }
    else {

      // get the leaves of the combination
      List comboLeaves = new ArrayList(combination.keySet());
      for(int i = 0; i < comboLeaves.size(); i++) {

        occ = (Occurrence)comboLeaves.get(i);
        sb.append("\n\nExtraction rule apps above leaf ");
        sb.append(i);
        sb.append(":");

        ExtractionTree et = (ExtractionTree)extractionTrees.get(occ);

        if(et != null) {
          List rApps = et.getRuleApps();
          if(rApps.size() == 0) {
            sb.append("\n\t--none--");
          }
          for(int j = 0; j < rApps.size(); j++) {
            sb.append("\n\t");
            sb.append(j);
            sb.append(". ");
            sb.append((RuleApp)rApps.get(j));
          }
        }
      }
    }

    // Rule apps directly above each root; they are marked with a star in the per-root listing
    // below.
    Set currentSubRuleApps = getRuleAppsFor();

    for(int i = 0; i < roots.size(); i++) {
      occ = (Occurrence)roots.get(i);
      sb.append("\n\nInversion/indirect rule apps above root ");
      sb.append(i);
      sb.append(" (*=current subforest):");

      List rApps = getDepthFirstRuleAppsAbove(occ);
      if(rApps.size() == 0) {
        sb.append("\n\t--none--");
      }

      // Printed in reverse depth-first order, each line keeping its index in that order.
      for(int j = (rApps.size() - 1); j >= 0; j--) {
        RuleApp ra = (RuleApp)rApps.get(j);
        sb.append("\n\t");
        sb.append(j);
        sb.append(".");
        if(currentSubRuleApps.contains(ra)) {
          sb.append("*");
        }
        sb.append(" ");
        sb.append(ra);
      }
    }
    sb.append("\n\n***************END TIER*******************");
    return sb.toString();
  }

  public ProofSegment saveProofSegment() {
    // Records the part of the proof tree between the roots and the current open questions.
    return new ProofSegment(globalAprosData.getPartialProofTree(),roots,getOpenQuestions());
  }

  public void updateProofGraph(ProofSegment ps) {
    globalAprosData.getPartialProofTree().updateUsingProofSegment(ps);
  }

  public FailureReason getReason() {
    return reason;
  }

  public int infoSize() {
    return stratGuide.infoSize();
  }

///////////////////// privates

  private Set getRuleAppsFor() {
    Set rulesApps = new HashSet();

    // add the rule on top of each root to the list
    for(Occurrence occ : (List<Occurrence>)roots) {

      RuleApp ra = globalAprosData.getPartialProofTree().getRuleAppAbove(occ);
      if(ra != null) {
        rulesApps.add(ra);
      }

    }
    return rulesApps;
  }

  /**
   * Starts from the roots and decomposes them into the first forest.
   */
  private boolean builtFirstForest() {
    // build the current leaves
    currentLeaves.addAll(roots);

    return updateBase();
  }

  /**
   * Loops until the worklist is empty, removing the front leaf according to its Strategy. Returns
   * false on a stop request, or when a failure backtracks to a root and the guide has no
   * unexplored strategy left; that second case also sets reason.
   */
  private boolean updateBase() {

    while (currentLeaves.isEmpty() == false) {

      if (globalAprosData.isStopRequested()) {
        return false;
      }

      Occurrence occ = (Occurrence)currentLeaves.get(0);

      Strategy strat = stratGuide.getStrategy(occ);
      if(strat == null) {
        System.out.println("occ with empty strategy = " + occ);
      }

      // If its a failure, then backtrack
      if(strat.isFailure()) {
        currentLeaves.remove(occ);
        Occurrence failureOcc = backtrack(occ);

        if(failureOcc != null) {
          // May return null, if unexploredStrategy at particular place in the proof tree does not exist
          // meaning that we have exhausted that part of the proof tree.
          Strategy newStrategy = stratGuide.unexploredStrategy();
          if(newStrategy == null) {
            reason = new FailureReason(failureOcc);
            reason.addJustificatedRoots(justifiedRoot());
            return false;
          }
          strat = newStrategy;
        }
      }

      // Decomposing rules: the leaf is replaced by its premises. With depthFirst, premises [p0,
      // p1] are inserted at the front in turn, giving [p1, p0, ...], so the last premise is
      // handled first.
      if(     (strat.isInversion())
          ||  (strat.isIndirect())
          ||  (strat.isExitElim())
          ||  (strat.isOrElim())
          ||  (strat.isGoedel())
          ||  (strat.isDefinition())
        ) {

        RuleApp ra = strat.getRuleApp();
        currentLeaves.remove(occ);

        Occurrence[] premises = ra.getPremises();

        for(int i = 0; i < premises.length; i++) {
          if (depthFirst) {
            currentLeaves.add(0,premises[i]);
          }
          else {
            currentLeaves.add(premises[i]);
          }
        }
        globalAprosData.getPartialProofTree().addRuleApp(ra);

      } else if(strat.isExtraction() && strat.isSimple()) {

        ExtractionSpec es = strat.getExtractionSpec();

        List newQuestions = addExtractionSpec(occ,es);

        currentLeaves.remove(occ);
        if (depthFirst) {
          currentLeaves.addAll(0,newQuestions);
        }
        else {
          currentLeaves.addAll(newQuestions);
        }
      } else if(strat.isExtraction()) {
        currentLeaves.remove(occ);
        extractionBoundary.add(occ);
      } else if(strat.jusificationExist()) {
        currentLeaves.remove(occ);
        globalAprosData.getPartialProofTree().addRuleApp(strat.getRuleApp());
      } else if(strat.isAssumption()) {
        currentLeaves.remove(occ);
        globalAprosData.getPartialProofTree().addRuleApp(strat.getRuleApp());
      } else if(strat.isExtractionBoundayUpdate()) {

        extractionBoundary = ExtractionBoundary.getCopy(strat.getExtractionBoundary());
        currentLeaves.clear();
        skipAskingForCombination = true;
        globalAprosData.getPartialProofTree().updateUsingProofSegment(strat.getProofSegment());
      }
    }
    return true;
  }

  /**
   * Builds the extraction tree for parent and returns its open questions. Rule apps are added from
   * the end of the list, and every app except the last-listed one has its conclusion recorded in
   * backtrackSet. An app rejected by addRuleApp is reported and skipped, so the rest are still
   * added.
   */
  private List addExtractionSpec(Occurrence parent, ExtractionSpec es) {

    ExtractionTree et = new ExtractionTree(parent, es, globalAprosData);
    List retVal = et.getOpenQuestions();

    extractionTrees.put(parent, et);

    List ruleApps = et.getRuleApps();
    RuleApp ruleApp = null;

    for(int i = (ruleApps.size() - 1); i >= 0; i--) {
      ruleApp = (RuleApp)ruleApps.get(i);

      if(i != (ruleApps.size() - 1)) {
        backtrackSet.add(ruleApp.getConclusion());
      }

      // For a disjunction-elimination app, premise 0 carries the disjunction and premises 1 and 2
      // the branches; the disjunction is recorded as forbidden in both branch scopes.
      if(ruleApp.getRule() instanceof OreRule) {
        Formula orForm = ruleApp.getPremise(0).getFormula();
        Scope branch1 = ruleApp.getPremise(1).getScope();
        Scope branch2 = ruleApp.getPremise(2).getScope();
        globalAprosData.getDataBase().addForbiddenDisjunctions(branch1, orForm);
        globalAprosData.getDataBase().addForbiddenDisjunctions(branch2, orForm);
      }

      try {
        globalAprosData.getPartialProofTree().addRuleApp(ruleApp);
      } catch(IllegalArgumentException e) {
        System.out.println("Adding a rule app whose conclusion is not in the goal tree.");
        e.printStackTrace();
      }
    }
    return retVal;
  }

  /**
   * Puts the supplied Occurrence back among the current leaves and
   * continues decomposing from there.
   * @param occurrence
   */
  private boolean updateBase(Occurrence occurrence) {
    if(depthFirst) {
      currentLeaves.add(0,occurrence);
    }
    else {
      currentLeaves.add(occurrence);
    }

    // current leaves are no longer part of the extraction boundary
    for(Occurrence leaf:(List<Occurrence>)currentLeaves) {
      if(extractionBoundary.contains(leaf)) {
        extractionBoundary.remove(leaf);
      }
    }

    return updateBase();
  }

  private List justifiedRoot() {
    return null;
  }

  /**
   * Returns occ itself when it is a root, signalling that the failure reached the top. Otherwise
   * it takes the conclusion C of the rule app below occ, discards every boundary occurrence and
   * current leaf whose path to the goal passes through C, and makes the guide forget them. For
   * example, a boundary entry B with path [B, X, C, ...] is removed, with B and X forgotten and C
   * kept.
   */
  private Occurrence backtrack(Occurrence occ) {

    if(roots.contains(occ)) {
      return occ;
    }
    RuleApp ra1 = globalAprosData.getPartialProofTree().getRuleAppBelow(occ);
    Occurrence occConc = ra1.getConclusion();

    // Iterates over copies because entries are removed from the boundary and the worklist inside
    // the loops.
    List listExt = new LinkedList(extractionBoundary.getExtractionBoundaryList());
    for(Occurrence moo:(List<Occurrence>)listExt) {

      List occsEB = globalAprosData.getPartialProofTree().getPathToGoal(moo);

      if(occsEB.contains(occConc)) {

        extractionBoundary.remove(moo);
        stratGuide.forget(moo);

        int i = 0;
        // Walks from the discarded occurrence down to C, forgetting each node below C and clearing
        // it from backtrackSet.
        while(occsEB.get(i) != occConc) {
          stratGuide.forget((Occurrence)occsEB.get(i));

          if(backtrackSet.contains(occsEB.get(i))) {
            backtrackSet.remove(occsEB.get(i));
          }
          i++;
        }
      }
    }

    List listCL = new LinkedList(currentLeaves);
    for(Occurrence moo:(List<Occurrence>)listCL) {
      List occsCL = globalAprosData.getPartialProofTree().getPathToGoal(moo);
      if(occsCL.contains(occConc)) {
        currentLeaves.remove(moo);
        stratGuide.forget(moo);
        int i = 0;
        while(occsCL.get(i) != occConc) {
          stratGuide.forget((Occurrence)occsCL.get(i));

          if(backtrackSet.contains(occsCL.get(i))) {
            backtrackSet.remove(occsCL.get(i));
          }

          i++;
        }
      }
    }

    // inside an extraction tree the backtracking continues further down
    if(backtrackSet.contains(occConc)) {

      backtrackSet.remove(occConc);
      occ = backtrack(occConc);
      return occ;
    }

    // C is requeued so updateBase revisits it, and null reports that no root was reached.
    if(depthFirst) {
      currentLeaves.add(0,occConc);
    }
    else {
      currentLeaves.add(occConc);
    }

    return null;
  }

  /**
   * Advances currentLeafIndex and returns the leaf there, or null once the index passes the end;
   * it throws if the worklist is empty.
   */
  private Occurrence nextCurrentLeaf() {

    if(currentLeaves.size() == 0) {
      throw new IllegalArgumentException("Current leaves must have at least one occurrence in it.");
    }

    currentLeafIndex++;

    Occurrence retVal = null;

    boolean isExist = (currentLeafIndex < currentLeaves.size());

    if(isExist) {
      retVal = (Occurrence)currentLeaves.get(currentLeafIndex);
    }

    return retVal;
  }

  private void resetCurrentLeaf() {

    currentLeaves.clear();
    for (int i = 0; i < roots.size(); i++) {
    }
  }

  /**
   * Collects the rule apps above occ in pre-order: each app comes before the apps above its
   * premises.
   */
  private List getDepthFirstRuleAppsAbove(Occurrence occ) {
    ArrayList rApps = new ArrayList();
    compileRuleAppsDepthFirst(occ, rApps);
    return rApps;
  }

  /**
   * Replaces the extraction trees with one tree per occurrence in the combination and adds their
   * rule apps as addExtractionSpec does, but without touching backtrackSet. Open questions are
   * concatenated in the combination's key-set iteration order.
   */
  private List addCombinationToProof( Combination combination)
  {
    List openQuestions = new LinkedList();

    extractionTrees.clear();
    for(Occurrence occ : (Set<Occurrence>)combination.keySet()) {

      ExtractionTree et = null;
      et = new ExtractionTree(occ, combination.get(occ), globalAprosData);
      openQuestions.addAll(et.getOpenQuestions());

      extractionTrees.put(occ, et);

      List rApps = et.getRuleApps();

      for(int i = rApps.size()-1; i >= 0; i--) {
        RuleApp ruleApp = (RuleApp)rApps.get(i);

        if(ruleApp.getRule() instanceof OreRule) {
          Formula orForm = ruleApp.getPremise(0).getFormula();
          Scope branch1 = ruleApp.getPremise(1).getScope();
          Scope branch2 = ruleApp.getPremise(2).getScope();
          globalAprosData.getDataBase().addForbiddenDisjunctions(branch1, orForm);
          globalAprosData.getDataBase().addForbiddenDisjunctions(branch2, orForm);
        }

        try {
          globalAprosData.getPartialProofTree().addRuleApp(ruleApp);
        } catch(IllegalArgumentException e) {
          System.out.println("Adding a rule app whose conclusion is not in the goal tree.");
          e.printStackTrace();
        }
      }
    }
    return openQuestions;
  }

  /**
   * Recursion stops at any occurrence with no rule app above it, so leaves and open goals add
   * nothing.
   */
  private void compileRuleAppsDepthFirst(Occurrence occ, List rApps) {

    RuleApp rApp = globalAprosData.getPartialProofTree().getRuleAppAbove(occ);

    if(rApp == null) {
      return;
    }
    rApps.add(rApp);

    for(int i = 0; i < rApp.getNumPremises(); i++) {
      compileRuleAppsDepthFirst(rApp.getPremise(i), rApps);
    }
  }

  public GeneratorSupport getGeneratorSupport()
  {
      return generatorSupport;
  }


}

/*
 * Collects, for an open goal occurrence, the rule applications and extraction specs that the
 * strategy objects produce, and files them in the occurrence table held by StrategyGuideState,
 * filed by strategy type. The constructor builds each strategy from the guide state and the global
 * data. computeStrategies fills an occurrence's row only if it is not already in the table, then
 * drops the columns the caller did not ask to keep. recomputeExtractionSpecs later refreshes just
 * the two extraction columns for a set of occurrences. Extraction specs are split by whether they
 * carry a substitution, and existential elimination applications by how the goal sits in their
 * first premise.
 */
package edu.cmu.apros.generator.tieralgorithm.strategyguide;

import edu.cmu.apros.generator.tieralgorithm.util.StrategyTypes;
import edu.cmu.apros.generator.tools.ExtractionSpec;
import edu.cmu.apros.generator.tools.Formulas;
import edu.cmu.apros.generator.tools.GlobalAprosData;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.proof.RuleApp;
import edu.cmu.apros.proof.util.Occurrence;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class StrategyGenerator {
    private StrategyGuideState sGState;
    private InversionStrategy inversionStrategy;
    private IndirectStrategy indirectStrategy;
    private ExistentialElimStrategy existElimStrategy;
    private ExtractionStrategy extractionStrategy;
    private OrElimStrategy orElimStrategy;
    private GoedelStrategy goedelStrategy;
    private RepresentStrategy representStrategy;
    private ModalStrategy modalStrategy;
    private DefinitionStrategy definitionStrategy;
    private GlobalAprosData globalAprosData;
    

    /**
     * sGState.getProofTree() and getDataBase() delegate to the same global data, so the indirect
     * strategy reads the same proof tree and database as the others. The definition strategy takes
     * its definitions from the theory of the proof tree's assertion.
     */
    public StrategyGenerator(StrategyGuideState sGState, GlobalAprosData globalAprosData) {
	this.sGState = sGState;
	indirectStrategy = new IndirectStrategy(
		sGState.getProofTree(), sGState.getDataBase(), 
		globalAprosData.isIntuitionistic());
	inversionStrategy = new InversionStrategy();
	existElimStrategy = new ExistentialElimStrategy(
		globalAprosData.getPartialProofTree());
	extractionStrategy = new ExtractionStrategy(
		globalAprosData.getDataBase());
	orElimStrategy = new OrElimStrategy();
	goedelStrategy = new GoedelStrategy();
	representStrategy = new RepresentStrategy();
	modalStrategy = new ModalStrategy(globalAprosData.getDataBase());
	definitionStrategy = new DefinitionStrategy(sGState.getProofTree().getAssertion().getTheory().getDefinitions());
	this.globalAprosData = globalAprosData;
    }
    
    /**
     * If the strategy record exists, does nothing. Otherwise, computes the
     * applicable strategies and add the results into the record. After the
     * computation, keeps the strategies specified by the second argument and
     * deletes the rest.
     * 
     * @param occ the occurrence of the open goal
     * @param keptStrategyTypes the strategy types to keep
     */
    public void computeStrategies(Occurrence occ, 
	    Object[] keptStrategyTypes) {
	
	// Once an occurrence has a row, later calls return here, so their keptStrategyTypes are
	// ignored and nothing is recomputed. Use recomputeExtractionSpecs to refresh extraction specs,
	// or StrategyGuide.forget to allow a full recompute.
	if (sGState.getOccTable().contains(occ)) {
	    return;
	}
	
	List<ExtractionSpec> extractionSpecs = 
	    extractionStrategy.getExtractionSpecs(occ);
	List<RuleApp> inversionRuleApps = 
	    inversionStrategy.getRuleApps(occ);
	// Modal rule applications are appended to the inversion list, so they are stored, and later
	// kept or removed, under INVERSION_STRAT.
	inversionRuleApps.addAll(modalStrategy.getRuleApps(occ));
	List<RuleApp> indirectRuleApps = 
	    indirectStrategy.getRuleApps(occ, null);
	List<RuleApp> existElimRuleApps = 
	    existElimStrategy.getRuleApps(occ);
	List<RuleApp> orElimRuleApps = 
	    orElimStrategy.getRuleApps(occ, globalAprosData.getDataBase());
	List<RuleApp> goedelRuleApps = 
	    goedelStrategy.getRuleApps(occ);
	List<RuleApp> representRuleApps = 
	    representStrategy.getRuleApps(occ);
	List<RuleApp> definitionRuleApps = 
	    definitionStrategy.getRuleApps(occ);
	
	// Every strategy is queried before anything is written, so the table only changes after all
	// lists exist.
	addExtarctionStratsToTable(occ, extractionSpecs);
	addExeStratsToTable(occ, existElimRuleApps);
	for (RuleApp ruleApp : indirectRuleApps) {
	    sGState.getOccTable().add(occ, ruleApp, 
		    StrategyTypes.INDIRECT_STRAT);
	}
	for (RuleApp ruleApp : inversionRuleApps) {
	    sGState.getOccTable().add(occ, ruleApp, 
		    StrategyTypes.INVERSION_STRAT);
	}
	for (RuleApp ruleApp : orElimRuleApps) {
	    sGState.getOccTable().add(occ, ruleApp, 
		    StrategyTypes.OR_STRAT);
	}
	for (RuleApp ruleApp : goedelRuleApps) {
	    sGState.getOccTable().add(occ, ruleApp, 
		    StrategyTypes.GOEDEL_STRAT);
	}
	for (RuleApp ruleApp : representRuleApps) {
	    sGState.getOccTable().add(occ, ruleApp, 
		    StrategyTypes.REPRESENT_STRAT);
	}
	for (RuleApp ruleApp : definitionRuleApps) {
	    sGState.getOccTable().add(occ, ruleApp, 
		    StrategyTypes.DEFINITION_STRAT);
	}
	
	
	// Only the seven types tested below can be removed. SIMPLE_EXT_STRAT, SUB_EXT_STRAT and
	// FAST_EXE_STRAT always survive. For example, passing only INVERSION_STRAT keeps inversion
	// (with modal) apps, both extraction columns and any fast existential apps, and removes the
	// other five columns. contains uses equals on the passed objects.
	List keptStrategies = Arrays.asList(keptStrategyTypes);
	if (!keptStrategies.contains(StrategyTypes.EXE_STRAT)) {
	    sGState.getOccTable().removeField(occ, 
		    StrategyTypes.EXE_STRAT);
	}
	if (!keptStrategies.contains(StrategyTypes.INDIRECT_STRAT)) {
	    sGState.getOccTable().removeField(occ, 
		    StrategyTypes.INDIRECT_STRAT);
	}
	if (!keptStrategies.contains(StrategyTypes.INVERSION_STRAT)) {
	    sGState.getOccTable().removeField(occ, 
		    StrategyTypes.INVERSION_STRAT);
	}
	if (!keptStrategies.contains(StrategyTypes.OR_STRAT)) {
	    sGState.getOccTable().removeField(occ, 
		    StrategyTypes.OR_STRAT);
	}
	if (!keptStrategies.contains(StrategyTypes.GOEDEL_STRAT)) {
	    sGState.getOccTable().removeField(occ, 
		    StrategyTypes.GOEDEL_STRAT);
	}
	if (!keptStrategies.contains(StrategyTypes.REPRESENT_STRAT)) {
	    sGState.getOccTable().removeField(occ, 
		    StrategyTypes.REPRESENT_STRAT);
	}
	if (!keptStrategies.contains(StrategyTypes.DEFINITION_STRAT)) {
	    sGState.getOccTable().removeField(occ, 
		    StrategyTypes.DEFINITION_STRAT);
	}
    }

    /**
     * Adds the given existential elimination rule applications to the 
     * strategy table, in the fast column when the goal formula is a strict 
     * positive subformula of the first premise, otherwise in the normal one.
     */
    protected void addExeStratsToTable(Occurrence occ, List ruleApps) {
	Iterator it = ruleApps.iterator();
	while (it.hasNext()) {
	    RuleApp ruleApp = (RuleApp) it.next();
	    Formula antecedent = ruleApp.getPremise(0).getFormula();
	    if (Formulas.isStrictPosSubformulaOf(occ.getFormula(), antecedent, false)) {
		sGState.getOccTable().add(occ, ruleApp, 
			StrategyTypes.FAST_EXE_STRAT);
	    } else {
		sGState.getOccTable().add(occ, ruleApp, 
			StrategyTypes.EXE_STRAT);
	    }
	}
    }
    
    /**
     * Scans the EXE_STRAT column for the first application whose first premise strictly positively
     * contains the goal formula. It moves that application to the front of the list the table
     * returned and reports true. It returns false for a missing or empty column or when no
     * application matches. The cast requires the column to be a LinkedList.
     */
    private boolean containsFastExE(Occurrence occ) {
	LinkedList<RuleApp> ruleApps = 
	    (LinkedList)sGState.getOccTable().get(occ, StrategyTypes.EXE_STRAT);
	if (ruleApps != null && !ruleApps.isEmpty()) {
	    Iterator it = ruleApps.iterator();
	    while (it.hasNext()) {
		RuleApp ruleApp = (RuleApp) it.next();
		Formula antecedent = ruleApp.getPremise(0).getFormula();
		if (Formulas.isStrictPosSubformulaOf(occ.getFormula(), antecedent, false)) {
		    // The method returns right after changing the list, so the iterator is never advanced
		    // after the modification and no ConcurrentModificationException can arise.
		    ruleApps.remove(ruleApp);
		    ruleApps.addFirst(ruleApp);
		    return true;
		} 
	    }
	} 
	return false;
    }
    
    /**
     * A spec with a null or empty substitution goes to SIMPLE_EXT_STRAT, any other spec to
     * SUB_EXT_STRAT. recomputeExtractionSpecs repeats this rule, so the two must be changed
     * together.
     */
    protected void addExtarctionStratsToTable(Occurrence occ, List extractionSpecs) {
	Iterator it = extractionSpecs.iterator();
	while (it.hasNext()) {
	    ExtractionSpec spec = (ExtractionSpec) it.next();
	    if (spec.getSubstitution() == null || spec.getSubstitution().isEmpty()) {
		sGState.getOccTable().add(occ, spec, 
			StrategyTypes.SIMPLE_EXT_STRAT);
	    } else {
		sGState.getOccTable().add(occ, spec, 
			StrategyTypes.SUB_EXT_STRAT);
	    }
	}
    }
    
    /**
     * Asks the extraction strategy afresh and neither reads nor writes the occurrence table, so
     * the answer can differ from the stored columns.
     */
    public boolean hasExtractionSpecs(Occurrence occ) {
	List specs = extractionStrategy.getExtractionSpecs(occ);
	return !specs.isEmpty();
    }
    
    /**
     * Partially updates the strategies for extraction.
     *
     */
    public void recomputeExtractionSpecs(Set occurrenceSet) {
	Iterator it = occurrenceSet.iterator();
        while (it.hasNext()) {
            Occurrence occurrence = (Occurrence) it.next();
	    // Unlike computeStrategies, this runs even for occurrences that already have a row and
	    // touches no column but the two extraction ones. The specs are computed before the old
	    // columns are reset to null. Without that reset, add would append the new specs after the
	    // stale ones.
	    List extractionSpecs = 
		extractionStrategy.getExtractionSpecs(occurrence);
	    // remove existing specs
	    sGState.getOccTable().put(
		    occurrence, null, StrategyTypes.SIMPLE_EXT_STRAT);
	    sGState.getOccTable().put(
		    occurrence, null, StrategyTypes.SUB_EXT_STRAT);
	    // put computed specs in the specification table
	    Iterator it1 = extractionSpecs.iterator();
	    while (it1.hasNext()) {
		ExtractionSpec spec = (ExtractionSpec) it1.next();
		// The same substitution test as addExtarctionStratsToTable decides the column.
		if (spec.getSubstitution() == null || spec.getSubstitution().isEmpty()) {
		    sGState.getOccTable().add(occurrence, spec, 
			    StrategyTypes.SIMPLE_EXT_STRAT);
		} else {
		    sGState.getOccTable().add(occurrence, spec, 
			    StrategyTypes.SUB_EXT_STRAT);
		}
	    }
	}
    }
}

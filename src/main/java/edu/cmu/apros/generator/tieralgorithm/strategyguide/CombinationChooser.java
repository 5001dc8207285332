package edu.cmu.apros.generator.tieralgorithm.strategyguide;

import edu.cmu.apros.generator.language.Substitution;
import edu.cmu.apros.generator.tieralgorithm.util.ExtractionBoundary;
import edu.cmu.apros.generator.tieralgorithm.util.FailureReason;
import edu.cmu.apros.generator.tieralgorithm.util.StrategyTypes;
import edu.cmu.apros.generator.tools.Combination;
import edu.cmu.apros.proof.util.Occurrence;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Chooses the extraction combination for a tier's extraction boundary and registers the boundary
 * in the extraction boundary tree, where the modification chooser looks it up.
 */
public class CombinationChooser {

	private StrategyGuideState sGState;

	public CombinationChooser(StrategyGuideState sGState) {
		this.sGState = sGState;
	}

	/**
	 * An empty boundary gets an empty combination. Otherwise a new consistency search starts unless
	 * the reason reports a failure of the last combination of the same boundary; then the running
	 * search moves past it and past every combination that keeps the specs deciding the failed
	 * open question (see ConsistencySearch#skipPast). Returns
	 * null when the search has no combination left.
	 * 
	 * @see StrategyGuide#getExtracionCombination(ExtractionBoundary, FailureReason)
	 */
	public Combination getExtracionCombination(ExtractionBoundary extractionBoundary,
			FailureReason reason) {
		if (extractionBoundary.isEmpty()) {
			sGState.setLastCombination(new Combination(new LinkedHashMap(), new Substitution()));
			return sGState.getLastCombination();
		}
		// The tree keeps a copy of the boundary together with a copy of this table.
		extractionBoundary.setOccTable(sGState.getOccTable());
		ExtractionBoundaryTree extBoundTree = sGState.getExtBoundTree();
		if (extBoundTree.findLocalVesrion(extractionBoundary) == null) {
			extBoundTree.addAfter(extractionBoundary, extBoundTree.getBottom());
		}

		ConsistencySearch search = sGState.getConsistencySearch();
		if (reason == null || reason.isEmpty() || search == null
				|| !search.isFor(extractionBoundary)) {
			search = new ConsistencySearch(sGState, extractionBoundary);
			sGState.setConsistencySearch(search);
			sGState.setOccsWithSubsOnly(findOccsWithSubsOnly(extractionBoundary));
		} else if (reason.getFailedOpenQuestion() != null) {
			// Only combinations that change a spec deciding the failed open question are tried.
			Occurrence failed = reason.getFailedOpenQuestion();
			List path = sGState.getProofTree().getPathToGoal(failed);
			if (path != null)
				search.skipPast(path, failed.getFormula());
		}
		sGState.setLastCombination(search.next());
		return sGState.getLastCombination();
	}

	/**
	 * The boundary occurrences whose extractions all need a substitution.
	 */
	private Set findOccsWithSubsOnly(ExtractionBoundary extractionBoundary) {
		Set result = new HashSet();
		for (Iterator it = extractionBoundary.iterator(); it.hasNext();) {
			Occurrence occ = (Occurrence) it.next();
			List simple = (List) sGState.getOccTable().get(occ, StrategyTypes.SIMPLE_EXT_STRAT);
			if (simple == null || simple.isEmpty())
				result.add(occ);
		}
		return result;
	}
}

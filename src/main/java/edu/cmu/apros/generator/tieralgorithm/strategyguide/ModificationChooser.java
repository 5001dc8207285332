package edu.cmu.apros.generator.tieralgorithm.strategyguide;

import edu.cmu.apros.generator.tieralgorithm.util.ExtractionBoundary;
import edu.cmu.apros.proof.util.Occurrence;

import java.util.Iterator;
import java.util.Set;

/**chooses the occurrence to modify from an extraction boundary
 *  
 *
 */

public class ModificationChooser {

	private StrategyGuideState sGState;
	
	public ModificationChooser(StrategyGuideState sGState){
		this.sGState = sGState;
		
	}
	
	
	
	
	/**
	 * may need to update sGState depending on the chosen modification:
	 * 1) use a saved lastFailedExtraction, 2) try to extend the extraction
	 * boundary, 3) otherwise pick an occ from the backtracking set, or mark
	 * the boundary as not backtrackable if that set is empty.
	 * 
	 * 
	 * @returns occToModify(one occ in boundary) and set occTable in sGState
	 * @throws IllegalStateException
	 *             if the boundary is empty
	 */
	public Occurrence suggestOccToUpdate(ExtractionBoundary boundary) {
		Occurrence occToModify = null;

		ExtractionBoundary localBoundary = sGState.getExtBoundTree()
				.findLocalVesrion(boundary);
		// The occTable is set from the local version before any branch, so every return path,
		// including the early ones, leaves sGState on this boundary's table.
		sGState.setOccTable(localBoundary.getOccTable());

		// This flag is set at the empty-backtracking-set step below, so the call after a boundary
		// is marked not backtrackable just takes any occurrence of it.
		if (sGState.updateExtBoundary()) {
			// currentExtension failed
			occToModify = localBoundary.getOne();
		} else if (sGState.getLastFailedExtraction() != null) {
			// A saved failed extraction is used once and cleared, so the next call falls through
			// to the boundary reasoning.
			occToModify = sGState.getLastFailedExtraction();
			sGState.setLastFailedExtraction(null);
		} else {
			// find OccToModify
			if (localBoundary.isEmpty())
				throw new IllegalStateException("Boundary shoud not be empty");
			else if (sGState.isSkipExtBoundReasoning()) {
				occToModify =localBoundary.getOne();
				return occToModify;
			}
			else {
				if (sGState.getExtBoundTree().expandExtBoundary(localBoundary)) {
					Occurrence occ = sGState.getExtBoundTree().findOccToExtendExtBound(localBoundary);
					if (occ != null) {	
						// This is the only path that records an extension update, and it returns
						// before the backtracking set is consulted.
						sGState.setUpdateUsingExtBoundTable(occ);
						return occ;
					} else {
						// prevents it from expandBoundary. (mark then)				
						sGState.getExtBoundTree().setNotExpendable(localBoundary);
						sGState.getExtBoundTree().setBottomToPrevious(localBoundary);
					}
				}
				
				Set backtrackingSet = sGState.getExtBoundTree()
						.getBacktrackingSet(localBoundary);

				if (backtrackingSet.isEmpty()) {
					sGState.setUpdateExtBoundary(true);
					sGState.getExtBoundTree().setPreviousFailed(null);
					// to prevents it from backtrackingSearch
					sGState.getExtBoundTree().setNotBacktrackable(
							localBoundary);
					// The boundary was checked non-empty above, so index 0 exists.
					occToModify = (Occurrence) localBoundary
							.getExtractionBoundaryList().get(0);
				} else {
					// This takes the first boundary occurrence in the set, in the boundary's own
					// order, so the choice does not depend on hash order, and removes it so it is
					// not offered again for this boundary.
					for (Iterator it = localBoundary.iterator(); occToModify == null;) {
						Occurrence occ = (Occurrence) it.next();
						if (backtrackingSet.contains(occ))
							occToModify = occ;
					}
					sGState.getExtBoundTree().removeFromBacktrackingSet(
							occToModify, localBoundary);
					// need to differentiate failedExtrationSignal and the one
					// from the logicalBactracking,
					// In order to keep update prevFailedBoundary.
					sGState.getExtBoundTree()
							.setPreviousFailed(localBoundary);
					// need to make sure it doesn't get stuck by reselecting it
					// as occToModify
					sGState.setFailTemporary(occToModify);
				}
			}
		}
		return occToModify;
	}

	

}

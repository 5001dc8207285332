/*
 * Checks how ExtractionBoundaryTree chooses the next boundary when one of two queued boundaries is
 * too large. A one-occurrence boundary and a six-occurrence boundary are each built from their own
 * copy of one table and added in that order, and getNext must return the small one.
 */
package edu.cmu.apros.generator.tieralgorithm.strategyguide;

import static org.junit.Assert.assertEquals;

import edu.cmu.apros.generator.tieralgorithm.util.ExtractionBoundary;
import edu.cmu.apros.generator.tieralgorithm.util.StrategyTypes;
import edu.cmu.apros.generator.tools.Table;
import edu.cmu.apros.language.AtomicFormula;
import edu.cmu.apros.language.Term;
import edu.cmu.apros.proof.PartialProofTree;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.translation.firstorder.FirstOrderParser;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;

public class ExtractionBoundaryTreeTest {

	/**
	 * A boundary over the size limit must not be handed out again while another boundary awaits
	 * backtracking, or the search hands it out forever.
	 */
	@Test
	public void tooLargeBoundaryWaitsWhileAnotherAwaitsBacktracking() throws Exception {
		PartialProofTree tree = new PartialProofTree(
				new FirstOrderParser().parseAssertion("{} |= R"));
		// Six zero-argument atoms R0 to R5 in the top-level scope serve as the tree's roots and,
		// all together, as the contents of the large boundary.
		List roots = new LinkedList();
		for (int i = 0; i < 6; i++)
			roots.add(occurrence(tree, "R" + i));
		ExtractionBoundaryTree boundaries = ExtractionBoundaryTree.getNew(tree, roots);
		Occurrence other = occurrence(tree, "S");
		Table table = Table.createTable();
		// The table records a rule app for S under the inversion strategy; each boundary is
		// created from a separate getCopy() of it.
		table.add(other, "rule app", StrategyTypes.INVERSION_STRAT);
		ExtractionBoundary backtrackable = ExtractionBoundary.createExtractionBoundary(
				new LinkedList(Collections.singletonList(other)), table.getCopy());
		ExtractionBoundary large = ExtractionBoundary.createExtractionBoundary(
				new LinkedList(roots), table.getCopy());
		// Both boundaries are added with null as the second argument, the backtrackable one first,
		// so the large one comes last in the queue.
		boundaries.addAfter(backtrackable, null);
		boundaries.addAfter(large, null);
		assertEquals(backtrackable, boundaries.getNext());
	}

	/**
	 * Builds a zero-argument atomic formula with the given relation name, placed in the tree's
	 * top-level scope.
	 */
	private Occurrence occurrence(PartialProofTree tree, String relation) {
		return new Occurrence(new AtomicFormula(relation, new Term[0]), tree.getTopLevelScope());
	}
}

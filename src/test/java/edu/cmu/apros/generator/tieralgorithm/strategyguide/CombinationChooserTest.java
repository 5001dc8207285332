/*
 * Builds a tree whose goal R rests on the assumptions P(a), P(b), Q(a) and Q(b). It then gives the
 * occurrences P(s) and Q(s) two extraction specs each, one binding s to a and one to b, in the
 * state's occurrence table. Each test asks the chooser for combinations over a two-occurrence
 * boundary, first with the empty failure reason and then with failures, and checks which specs
 * stay and which change. setUp runs before every test, so each test gets a fresh database, tree,
 * state and chooser.
 */
package edu.cmu.apros.generator.tieralgorithm.strategyguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import edu.cmu.apros.generator.language.ShVariable;
import edu.cmu.apros.generator.language.Substitution;
import edu.cmu.apros.generator.tieralgorithm.util.ExtractionBoundary;
import edu.cmu.apros.generator.tieralgorithm.util.FailureReason;
import edu.cmu.apros.generator.tieralgorithm.util.StrategyTypes;
import edu.cmu.apros.generator.tools.Combination;
import edu.cmu.apros.generator.tools.DataBase;
import edu.cmu.apros.generator.tools.ExtractionSpec;
import edu.cmu.apros.generator.tools.GlobalAprosData;
import edu.cmu.apros.language.AtomicFormula;
import edu.cmu.apros.language.Constant;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Term;
import edu.cmu.apros.proof.PartialProofTree;
import edu.cmu.apros.proof.RuleApp;
import edu.cmu.apros.proof.rule.AndiRule;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.translation.firstorder.FirstOrderParser;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

/**
 * The combination chooser and its consistency search: one substituted spec per boundary
 * occurrence, only joinable substitutions, a new combination after each failure.
 */
public class CombinationChooserTest {

	private GlobalAprosData data;
	private StrategyGuideState state;
	private CombinationChooser chooser;
	/**
	 * p and q both use s, so a joinable combination must give s one constant for both of them.
	 */
	private ShVariable s = ShVariable.newInstance();
	private Occurrence p;
	private Occurrence q;

	@Before
	public void setUp() throws Exception {
		data = new GlobalAprosData(false);
		data.setDataBase(new DataBase());
		data.setPartialProofTree(new PartialProofTree(
				new FirstOrderParser().parseAssertion("{P(a), P(b), Q(a), Q(b)} |= R")));
		data.setExtractionBoundaryReasoning(true);
		// The state starts with an empty tier substitution and the goal as its only occurrence;
		// addSpec fills this state's occurrence table with the specs the tests expect in
		// combinations.
		state = new StrategyGuideState(new Substitution(),
				Collections.singletonList(data.getPartialProofTree().getGoal()), data);
		chooser = new CombinationChooser(state);
		p = occurrence("P", s);
		q = occurrence("Q", s);
	}

	/** An occurrence of rel(v) with the substituted extractions rel(a) and rel(b). */
	private Occurrence occurrence(String rel, ShVariable v) {
		Occurrence occ = new Occurrence(new AtomicFormula(rel, new Term[] {v}),
				data.getPartialProofTree().getTopLevelScope());
		// Two specs per occurrence give four pairs for a boundary of two occurrences; for p and q
		// only (a, a) and (b, b) are joinable.
		addSpec(occ, rel, v, "a");
		addSpec(occ, rel, v, "b");
		return occ;
	}

	private void addSpec(Occurrence occ, String rel, ShVariable v, String constant) {
		Constant c = new Constant(constant);
		Formula premise = new AtomicFormula(rel, new Term[] {c});
		// Each spec has the single premise rel(c) and the substitution v:=c, filed under the
		// substitution-extraction strategy type.
		state.getOccTable().add(occ, new ExtractionSpec(Collections.singletonList(premise),
				new Substitution(v, c)), StrategyTypes.SUB_EXT_STRAT);
	}

	private ExtractionBoundary boundary(Occurrence occ1, Occurrence occ2) {
		ExtractionBoundary boundary = ExtractionBoundary.createExtractionBoundary();
		boundary.add(occ1);
		boundary.add(occ2);
		return boundary;
	}

	@Test
	public void emptyBoundaryGetsEmptyCombination() {
		Combination combination = chooser.getExtracionCombination(
				ExtractionBoundary.createExtractionBoundary(), FailureReason.getEmptyReason());
		assertNotNull(combination);
		assertTrue(combination.keySet().isEmpty());
		assertTrue(combination.getSub().isEmpty());
	}

	@Test
	public void onlyJoinableCombinationsEachOnceThenNull() {
		ExtractionBoundary boundary = boundary(p, q);
		// Blaming p after each combination moves the chooser on, so the loop should meet a and b
		// once each and then get null.
		FailureReason failure = new FailureReason(p);
		Set seen = new HashSet();
		Combination combination = chooser.getExtracionCombination(boundary,
				FailureReason.getEmptyReason());
		while (combination != null) {
			assertEquals(2, combination.keySet().size());
			Term pTerm = combination.get(p).getSubstitution().get(s);
			assertEquals(pTerm, combination.get(q).getSubstitution().get(s));
			assertEquals(pTerm, combination.getSub().get(s));
			assertTrue("repeated " + pTerm, seen.add(pTerm));
			combination = chooser.getExtracionCombination(boundary, failure);
		}
		assertEquals(2, seen.size());
	}

	/**
	 * Boundary [p, r] with an open question of the given formula above p: the first combination
	 * and the one given after that question failed.
	 */
	private Combination[] firstAndAfterFailure(Occurrence r, Formula question) {
		PartialProofTree tree = data.getPartialProofTree();
		// R now comes from p and r by and-introduction, and p from openQuestion, so the question
		// sits above p and not above r; no rule is added above openQuestion.
		tree.addRuleApp(new RuleApp(new Occurrence[] {p, r}, tree.getGoal(), AndiRule.getInstance()));
		Occurrence openQuestion = new Occurrence(question, p.getScope());
		tree.addRuleApp(new RuleApp(new Occurrence[] {openQuestion}, p, AndiRule.getInstance()));
		ExtractionBoundary boundary = boundary(p, r);
		return new Combination[] {
				chooser.getExtracionCombination(boundary, FailureReason.getEmptyReason()),
				chooser.getExtracionCombination(boundary, new FailureReason(openQuestion))};
	}

	@Test
	public void failureChangesTheSpecThatLeftTheFailedOpenQuestion() {
		// r has its own fresh variable, so every pairing of a spec of p with a spec of r is
		// joinable.
		Occurrence r = occurrence("R", ShVariable.newInstance());
		// The question R holds no variable any spec binds, so only p's spec, the one below the
		// failed question, is expected to change.
		Combination[] combinations = firstAndAfterFailure(r,
				data.getPartialProofTree().getGoal().getFormula());
		// Identity is compared because the two specs of an occurrence are distinct objects.
		assertTrue(combinations[0].get(p) != combinations[1].get(p));
		assertSame(combinations[0].get(r), combinations[1].get(r));
	}

	@Test
	public void failureDoesNotSkipTheSpecsThatBindTheFailedOpenQuestion() {
		// r's specs bind t, so the failed S(t) may hold with another spec of r and the same of p.
		ShVariable t = ShVariable.newInstance();
		Occurrence r = occurrence("R", t);
		Combination[] combinations = firstAndAfterFailure(r, new AtomicFormula("S", new Term[] {t}));
		assertSame(combinations[0].get(p), combinations[1].get(p));
		assertTrue(combinations[0].get(r) != combinations[1].get(r));
	}

	@Test
	public void boundaryIsRegisteredWithItsTable() {
		ExtractionBoundary boundary = boundary(p, q);
		chooser.getExtracionCombination(boundary, FailureReason.getEmptyReason());
		// The copy of the boundary registered in the state's boundary tree must carry p's specs
		// and, after this single call, be the tree's bottom.
		ExtractionBoundary local = state.getExtBoundTree().findLocalVesrion(boundary);
		assertNotNull(local);
		assertNotNull(local.getOccTable().get(p, StrategyTypes.SUB_EXT_STRAT));
		assertEquals(local, state.getExtBoundTree().getBottom());
	}

	@Test
	public void tierSubstitutionPrunesAndEmptyReasonRestarts() {
		// With s:=b fixed in the tier substitution, only the b specs of p and q are joinable, so
		// exactly one combination exists.
		state.setSub(new Substitution(s, new Constant("b")));
		ExtractionBoundary boundary = boundary(p, q);
		Combination combination = chooser.getExtracionCombination(boundary,
				FailureReason.getEmptyReason());
		assertEquals(new Constant("b"), combination.getSub().get(s));
		// After that one combination fails none is left, so null; an empty reason then starts the
		// search again.
		assertNull(chooser.getExtracionCombination(boundary, new FailureReason(q)));
		assertNotNull(chooser.getExtracionCombination(boundary, FailureReason.getEmptyReason()));
	}

	@Test
	public void stopRequestEndsTheSearch() {
		// The stop is requested before the call, and the result is null although joinable
		// combinations exist.
		data.setStopRequested(true);
		assertNull(chooser.getExtracionCombination(boundary(p, q), FailureReason.getEmptyReason()));
	}
}

/*
 * Tests PartialProofList on a two-premise conjunction: one AndI step from both premises reaches
 * the goal, check then marks the proof finished, and a further step is refused. A second test
 * serializes an Occurrence in a derived scope and reads it back with its formula and introduced
 * assumption intact.
 */
package edu.cmu.apros.proof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.cmu.apros.language.Formula;
import edu.cmu.apros.proof.rule.AndiRule;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.proof.util.Scope;
import edu.cmu.apros.theory.Assertion;
import edu.cmu.apros.theory.AssertionType;
import edu.cmu.apros.translation.firstorder.FirstOrderTranslator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class PartialProofListTest {

	@Test
	public void reachingTheGoalFinishesTheProof() throws Exception {
		FirstOrderTranslator translator = new FirstOrderTranslator();
		Formula[] premises = {translator.parseFormula("P"), translator.parseFormula("Q")};
		Assertion assertion = new Assertion("and", premises, translator.parseFormula("(P & Q)"),
			AssertionType.CONJECTURE);
		PartialProofList list = new PartialProofList(assertion);
		assertFalse(list.isProofFinished());

		// Occurrences 0 and 1 are the premises P and Q in list order, and AndI from them concludes
		// P & Q in the top-level scope.
		Occurrence[] apps = {list.getOccurrence(0), list.getOccurrence(1)};
		Occurrence goal = new Occurrence(translator.parseFormula("(P & Q)"), list.getTopLevelScope());
		assertTrue(list.addRuleApp(new RuleApp(apps, goal, AndiRule.getInstance())));
		// isProofFinished is asserted true only after check() has run.
		list.check();
		assertTrue(list.isProofFinished());

		try {
			// A second AndI to Q & P, from the same premises swapped, must throw
			// IllegalArgumentException because the goal is already reached.
			Occurrence again = new Occurrence(translator.parseFormula("(Q & P)"), list.getTopLevelScope());
			list.addRuleApp(new RuleApp(new Occurrence[] {apps[1], apps[0]}, again, AndiRule.getInstance()));
			fail("step added after the goal");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void occurrenceWritesToAnObjectStreamAndReadsBack() throws Exception {
		FirstOrderTranslator translator = new FirstOrderTranslator();
		// The scope is a derived one: a top-level scope with one universal premise, then a child
		// assuming ~R, so the round trip covers a nested scope and not only a top-level one.
		Scope scope = Scope.newTopLevelScope(Arrays.asList(translator.parseFormula("(A.x)(P(x) -> Q(f(x)))")))
			.derivedScope(translator.parseFormula("~R"));
		Occurrence occurrence = new Occurrence(translator.parseFormula("(P(a,b) v. ~Q(c))"), scope);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Java object streams need every reachable object to be serializable. The checks below
		// compare the formula and the introduced assumption ~R by equality, not by identity.
		new ObjectOutputStream(bytes).writeObject(occurrence);
		Occurrence back = (Occurrence) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(occurrence.getFormula(), back.getFormula());
		assertEquals(scope.getIntroducedAssumption(), back.getScope().getIntroducedAssumption());
	}
}

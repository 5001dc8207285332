/*
 * Checks that an assertion rendered by an ASCII or a Unicode translator parses back with the same
 * premises and goal, and that an unbalanced assertion raises ParseException.
 */
package edu.cmu.apros.translation.firstorder;

import static org.junit.Assert.assertEquals;

import edu.cmu.apros.theory.Assertion;

import java.text.ParseException;

import org.junit.Test;

public class FirstOrderTranslatorTest {

	@Test
	public void assertionRoundTripsThroughAsciiAndUnicode() throws ParseException {
		FirstOrderTranslator ascii = new FirstOrderTranslator();
		Assertion assertion = ascii.parseAssertion("{P, (P -> Q)} |= Q");
		FirstOrderTranslator[] translators = { ascii, new FirstOrderTranslator(true) };
		for (int i = 0; i < translators.length; i++) {
			// Each translator parses its own rendering of the ASCII-parsed original. Premises are
			// compared one by one in order, then the goal.
			Assertion back = translators[i].parseAssertion(translators[i].renderAssertion(assertion));
			assertEquals(assertion.getNumPremises(), back.getNumPremises());
			for (int p = 0; p < assertion.getNumPremises(); p++) {
				assertEquals(assertion.getPremise(p), back.getPremise(p));
			}
			assertEquals(assertion.getGoal(), back.getGoal());
		}
	}

	@Test(expected = ParseException.class)
	public void malformedAssertionIsRefused() throws ParseException {
		new FirstOrderTranslator().parseAssertion("{P, (P -> } |= Q");
	}
}

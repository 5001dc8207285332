/*
 * Runs ShParser and ShDefParser with pushdown on over the same four formulas and compares their
 * printed output. A universal moved into an antecedent becomes existential and an existential
 * becomes universal, a quantifier moved into a conjunct keeps its kind, and a biconditional keeps
 * the quantifier outside.
 */
package edu.cmu.apros.generator.translation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShParserTest {

	@Test
	public void pushdownFlipsAQuantifierMovedIntoAnAntecedentAndKeepsABiconditional() throws Exception {
		ShParser parser = new ShParser();
		ShDefParser defParser = new ShDefParser();
		parser.setPushdown(true);
		defParser.setPushdown(true);
		String[][] cases = {
			{"(A.x)(P(x) -> Q)", "((E.x)(P(x)) -> Q)"},
			{"(E.x)(P(x) -> Q)", "((A.x)(P(x)) -> Q)"},
			{"(A.x)(P(x) & Q)", "((A.x)(P(x)) & Q)"},
			{"(A.x)(P(x) <-> Q)", "(A.x)((P(x) <-> Q))"}};
		for (int i = 0; i < cases.length; i++) {
			assertEquals(cases[i][1], parser.parseFormula(cases[i][0]).toString());
			assertEquals(cases[i][1], defParser.parseFormula(cases[i][0]).toString());
		}
	}
}

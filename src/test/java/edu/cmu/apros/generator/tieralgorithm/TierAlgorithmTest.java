package edu.cmu.apros.generator.tieralgorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.cmu.apros.proof.Proof;
import edu.cmu.apros.theory.Assertion;
import edu.cmu.apros.translation.firstorder.FirstOrderParser;

import org.junit.Test;

/**
 * The whole proof search, run as the window runs it: initialize, run, getProof.
 */
public class TierAlgorithmTest {

	private FirstOrderParser parser = new FirstOrderParser();

	private TierAlgorithm run(Assertion assertion, boolean intuitionistic) {
		TierAlgorithm algorithm = new TierAlgorithm(intuitionistic);
		algorithm.initialize(assertion);
		algorithm.run();
		return algorithm;
	}

	@Test
	public void provesAnAssertionWithAProofThatChecks() throws Exception {
		Assertion assertion = parser.parseAssertion(
				"{(A.x)(P(x) -> Q(x)), (E.x)P(x)} |= (E.x)Q(x)");
		TierAlgorithm algorithm = run(assertion, false);
		assertTrue(algorithm.isProofFound());
		Proof proof = algorithm.getProof();
		proof.check();
		assertEquals(assertion.getGoal(), proof.getGoal().getFormula());
	}

	@Test
	public void standardizesImplicationIntroductionsThatDoNotUseTheirAssumption() throws Exception {
		// The search proves ((P6 -> P1) -> P2) without using (P6 -> P1), from a P1 derived in an
		// enclosing scope; standardizing must leave that outer derivation in place.
		TierAlgorithm algorithm = run(parser.parseAssertion("{(((P7 -> P1) -> P10) -> (P4 -> P5)), "
				+ "(((P8 -> P2) -> P9) -> (P3 -> P10)), (P1 -> P8), P6, P7, (((P3 -> P2) -> P9) -> P4), "
				+ "(P1 -> P3), (((P6 -> P1) -> P2) -> P9)} |= P5"), false);
		assertTrue(algorithm.isProofFound());
		algorithm.getProof().check();
	}

	@Test
	public void excludedMiddleAndDoubleNegationNeedClassicalLogic() throws Exception {
		String[] assertions = {"{} |= (P v. ~P)", "{} |= (~~P -> P)"};
		for (int i = 0; i < assertions.length; i++) {
			TierAlgorithm classical = run(parser.parseAssertion(assertions[i]), false);
			assertTrue(assertions[i], classical.isProofFound());
			classical.getProof().check();
			assertFalse(assertions[i], run(parser.parseAssertion(assertions[i]), true).isProofFound());
		}
	}

	@Test(timeout = 30000)
	public void requestStopEndsARunningSearch() throws Exception {
		TierAlgorithm algorithm = new TierAlgorithm(false);
		// Andrews' challenge (Pelletier 34) keeps the search busy far longer than the wait below.
		algorithm.initialize(parser.parseAssertion("{} |= (((E.x)(A.y)(P(x) <-> P(y)) <-> ((E.x)Q(x) <-> (A.y)P(y))) "
				+ "<-> ((E.x)(A.y)(Q(x) <-> Q(y)) <-> ((E.x)P(x) <-> (A.y)P(y))))"));
		Thread thread = new Thread(algorithm);
		thread.start();
		Thread.sleep(500);
		algorithm.requestStop();
		thread.join(10000);
		assertFalse(thread.isAlive());
	}
}

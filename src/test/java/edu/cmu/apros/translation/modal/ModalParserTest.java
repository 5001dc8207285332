/*
 * Tests the modal translator and parser. A formula with box, quantifiers and falsum renders back
 * to the same text, and the shared first-order proof extended with BoxI and BoxE steps parses and
 * renders stably. The tier search proves Q from []P and []P -> Q with a proof that checks.
 */
package edu.cmu.apros.translation.modal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import edu.cmu.apros.generator.tieralgorithm.TierAlgorithm;
import edu.cmu.apros.proof.Proof;
import edu.cmu.apros.proof.rule.BoxERule;
import edu.cmu.apros.proof.rule.BoxIRule;
import edu.cmu.apros.translation.firstorder.FirstOrderProofParserTest;

import org.junit.Test;

public class ModalParserTest {

	private final ModalTranslator translator = new ModalTranslator();

	@Test
	public void renderedFormulaParsesBack() throws Exception {
		String text = "((A.x)(R(x) & []~S(x)) <-> ((E.y)P(y,f(a)) -> (Q v. _|_)))";
		assertEquals(text, translator.renderFormula(translator.parseFormula(text)));
	}

	@Test
	public void renderedProofParsesBack() throws Exception {
		ModalParser parser = new ModalParser();
		// Three steps follow the shared proof's 38, so zero-based indices 38 and 40 name the BoxI
		// and BoxE steps.
		Proof proof = parser.parseProof(FirstOrderProofParserTest.PROOF + "\n"
			+ "39. [](P & Q)  BoxI 1\n"
			+ "40. | [](P & Q)  Assum\n"
			+ "41. | P & Q  BoxE 40");
		assertSame(BoxIRule.getInstance(), proof.getRuleAppAbove(38).getRule());
		assertSame(BoxERule.getInstance(), proof.getRuleAppAbove(40).getRule());
		String rendered = translator.renderProof(proof);
		// Stability is checked on text: rendering, parsing and rendering again must give the same
		// string.
		assertEquals(rendered, translator.renderProof(parser.parseProof(rendered)));
	}

	@Test
	public void searchProvesFromABoxedAntecedentWithAProofThatChecks() throws Exception {
		// The search is initialized with the parsed assertion, run, tested for success, and its
		// proof is checked.
		TierAlgorithm algorithm = new TierAlgorithm(false);
		algorithm.initialize(translator.parseAssertion("{[]P, ([]P -> Q)} |= Q"));
		algorithm.run();
		assertTrue(algorithm.isProofFound());
		algorithm.getProof().check();
	}
}

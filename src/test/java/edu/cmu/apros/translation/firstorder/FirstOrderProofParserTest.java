/*
 * Holds a shared first-order proof text that the modal and OMDoc tests also use. Checks that
 * rendering and reparsing it in ASCII and in Unicode gives a lexically equal proof, and that rule
 * names carrying a comma and a side letter, such as "&E, l", map to the left or right rule
 * variant.
 */
package edu.cmu.apros.translation.firstorder;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import edu.cmu.apros.proof.Proof;
import edu.cmu.apros.proof.rule.AndelRule;
import edu.cmu.apros.proof.rule.AnderRule;
import edu.cmu.apros.proof.rule.IffelRule;
import edu.cmu.apros.proof.rule.IfferRule;
import edu.cmu.apros.proof.rule.OrilRule;
import edu.cmu.apros.proof.rule.OrirRule;

import org.junit.Test;

public class FirstOrderProofParserTest {

	/** A checked proof that uses every first-order rule. */
	public static final String PROOF = String.join("\n",
		"Proof:",
		"1. P & Q  Prem",
		"2. Q v. Q  Prem",
		"3. (A.x)R(x)  Prem",
		"4. (E.x)S(x)  Prem",
		"5. P  &E, l 1",
		"6. Q  &E, r 1",
		"7. P v. P  \u2228I, l 5",
		"8. (P v. P) v. (P v. P)  \u2228I, r 7",
		"9. R(f(a))  \u2200E 3",
		"10. (E.y)R(y)  \u2203I 9",
		"11. R(u)  \u2200E 3",
		"12. (A.z)R(z)  \u2200I 11",
		"13. | S(w)  Assum",
		"14. | (E.x)S(x)  \u2203I 13",
		"15. (E.x)S(x)  \u2203E 4, 14",
		"16. | P  Assum",
		"17. | Q & P  &I 6, 16",
		"18. P -> (Q & P)  \u2192I 17",
		"19. Q & P  \u2192E 18, 5",
		"20. | Q & P  Assum",
		"21. | P  &E, r 20",
		"22. (Q & P) -> P  \u2192I 21",
		"23. P <-> (Q & P)  \u2194I 18, 22",
		"24. | ~P  Assum",
		"25. | P  \u2194E, l 23, 19",
		"26. | Q & P  \u2194E, r 23, 5",
		"27. | _|_  \u22a5I 25, 24",
		"28. ~~P  ~I 27",
		"29. | ~R(b)  Assum",
		"30. | R(b)  \u2200E 3",
		"31. | _|_  \u22a5I 30, 29",
		"32. R(b)  ~E 31",
		"33. | ~P  Assum",
		"34. | T  NotQ 5, 33",
		"35. ~P -> T  \u2192I 34",
		"36. | Q  Assum",
		"37. | Q & Q  &I 36, 36",
		"38. Q & Q  \u2228E 2, 37, 37");

	@Test
	public void renderedProofParsesBackInBothNotations() {
		// Both an ASCII and a Unicode translator read the same mixed-notation text; each then
		// renders in its own notation and parses that back.
		for (boolean unicode : new boolean[] { false, true }) {
			FirstOrderTranslator translator = new FirstOrderTranslator(unicode);
			Proof proof = translator.parseProof(PROOF);
			Proof back = translator.parseProof(translator.renderProof(proof));
			assertTrue(proof.lexicallyEquals(back));
		}
	}

	@Test
	public void ruleNamesWithCommaAreRead() {
		Proof proof = FirstOrderProofParser.parseProof(PROOF);
		// getRuleAppAbove takes a zero-based occurrence index, so index 4 is the proof's step 5, P
		// by "&E, l" from step 1, and index 24 is step 25, by the left biconditional elimination.
		assertSame(AndelRule.getInstance(), proof.getRuleAppAbove(4).getRule());
		assertSame(AnderRule.getInstance(), proof.getRuleAppAbove(5).getRule());
		assertSame(OrilRule.getInstance(), proof.getRuleAppAbove(6).getRule());
		assertSame(OrirRule.getInstance(), proof.getRuleAppAbove(7).getRule());
		assertSame(IffelRule.getInstance(), proof.getRuleAppAbove(24).getRule());
		assertSame(IfferRule.getInstance(), proof.getRuleAppAbove(25).getRule());
	}
}

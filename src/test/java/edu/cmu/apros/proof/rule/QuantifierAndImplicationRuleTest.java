/*
 * Checks RuleApp.check for the quantifier, implication, disjunction-introduction and NotQ rules,
 * each with apps that must be accepted and apps that must be rejected. RuleTestUtil builds apps
 * from formula strings; exe builds ExeRule apps by hand because the minor premise needs its own
 * derived scope. The final test goes through a whole proof parse, where a rule failure surfaces as
 * a RuntimeException whose cause is a RuleException.
 */
package edu.cmu.apros.proof.rule;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.cmu.apros.language.Formula;
import edu.cmu.apros.proof.RuleApp;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.proof.util.Scope;
import edu.cmu.apros.test.RuleTestUtil;
import edu.cmu.apros.translation.firstorder.FirstOrderTranslator;

import java.text.ParseException;
import java.util.ArrayList;

import org.junit.Test;

public class QuantifierAndImplicationRuleTest {
	private final FirstOrderTranslator translator = new FirstOrderTranslator();
	private final RuleTestUtil util = new RuleTestUtil(translator);

	/**
	 * Passes only if check throws RuleException. Any other exception escapes and fails the test,
	 * and a check that returns normally fails with the app's text.
	 */
	private static void assertRejected(RuleApp app) {
		try {
			app.check();
			fail("accepted " + app);
		} catch (RuleException expected) {
		}
	}

	private RuleApp app(String premise, String conclusion, Rule rule) {
		return util.createRuleApp(new String[] {premise}, conclusion, rule);
	}

	@Test
	public void alleTakesTheInstanceOfTheBody() throws RuleException {
		// x is instantiated once for both positions, so P(a,a) is accepted and P(a,b) is not.
		app("(A.x)P(x,x)", "P(a,a)", AlleRule.getInstance()).check();
		assertRejected(app("(A.x)P(x,x)", "P(a,b)", AlleRule.getInstance()));
	}

	@Test
	public void exiNeedsAnInstanceOfTheBody() throws RuleException {
		app("P(a,a)", "(E.x)P(x,x)", ExiRule.getInstance()).check();
		assertRejected(app("P(a,b)", "(E.x)P(x,x)", ExiRule.getInstance()));
	}

	@Test
	public void impiNeedsTheConsequentAndAnImplication() throws RuleException {
		String[] assumption = {"P"};
		ImpiRule impi = ImpiRule.getInstance();
		// From premise Q under assumption P, the conclusion P -> Q is accepted. Premise P alone is
		// rejected, and so is a conclusion that is not an implication.
		util.createRuleApp(new String[] {"Q"}, assumption, "(P -> Q)", impi).check();
		assertRejected(util.createRuleApp(new String[] {"P"}, assumption, "(P -> Q)", impi));
		assertRejected(util.createRuleApp(new String[] {"Q"}, assumption, "Q", impi));
	}

	private Formula parse(String s) throws ParseException {
		return translator.parseFormula(s);
	}

	/** (E.x) premise at top level, Q derived under the assumption, Q concluded at top level. */
	private RuleApp exe(String existential, String assumption, boolean topLevelSecond) throws ParseException {
		Scope top = Scope.newTopLevelScope(new ArrayList());
		// When topLevelSecond is true, the minor premise Q stays in the top scope and assumption
		// is never parsed, so it may be null.
		Scope sub = topLevelSecond ? top : top.derivedScope(parse(assumption));
		Occurrence[] premises = {new Occurrence(parse(existential), top), new Occurrence(parse("Q"), sub)};
		return new RuleApp(premises, new Occurrence(parse("Q"), top), ExeRule.getInstance());
	}

	@Test
	public void exeNeedsAnInstanceOfTheBodyInASubproof() throws Exception {
		// Assuming P(y,y), an instance of P(x,x), is accepted. P(y,z) is not an instance, and a
		// minor premise outside any subproof is also rejected.
		exe("(E.x)P(x,x)", "P(y,y)", false).check();
		assertRejected(exe("(E.x)P(x,x)", "P(y,z)", false));
		assertRejected(exe("(E.x)P(x,x)", null, true));
	}

	@Test
	public void disjunctionIntroductionTakesTheDisjunctItNames() throws RuleException {
		// OrIl takes the left disjunct and OrIr takes the right one; swapping them is rejected.
		app("P", "(P v. Q)", OrilRule.getInstance()).check();
		app("Q", "(P v. Q)", OrirRule.getInstance()).check();
		assertRejected(app("Q", "(P v. Q)", OrilRule.getInstance()));
		assertRejected(app("P", "(P v. Q)", OrirRule.getInstance()));
	}

	@Test
	public void notqNeedsOneOrTwoPremises() {
		assertRejected(util.createRuleApp(new String[0], "Q", NotqRule.getInstance()));
	}

	@Test
	public void notiNegatesTheAssumptionOfItsSubproof() throws Exception {
		String subproof = "Proof:\n 1.  P   Prem\n 2.  | ~P   Assum\n 3.  | _|_   \u22a5I 1, 2\n";
		translator.parseProof(subproof + " 4.  ~~P   ~I 3\n");
		try {
			translator.parseProof(subproof + " 4.  ~Q   ~I 3\n");
			fail("~I accepted ~Q from a subproof assuming ~P");
		} catch (RuntimeException expected) {
			assertTrue(expected.getCause() instanceof RuleException);
		}
	}
}

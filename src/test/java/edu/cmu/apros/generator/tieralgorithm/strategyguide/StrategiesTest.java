/*
 * Exercises three proof-search strategies on small partial proof trees built from parsed
 * assertions. ExistentialElimStrategy proposes ExeRule applications, DefinitionStrategy proposes
 * DefiRule applications from formula definitions, and the strategy generator of a
 * StrategyGuideState files a BoxIRule application under the inversion strategy. Each test reads
 * the proposed RuleApp list and checks its rule, premises and scopes. The existential test also
 * adds one app to the tree and asks again, checking that the same existential is not proposed
 * twice.
 */
package edu.cmu.apros.generator.tieralgorithm.strategyguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import edu.cmu.apros.generator.language.ShVariable;
import edu.cmu.apros.generator.language.Substitution;
import edu.cmu.apros.generator.tieralgorithm.util.StrategyTypes;
import edu.cmu.apros.generator.tools.DataBase;
import edu.cmu.apros.generator.tools.GlobalAprosData;
import edu.cmu.apros.language.AtomicFormula;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Square;
import edu.cmu.apros.language.Term;
import edu.cmu.apros.proof.PartialProofTree;
import edu.cmu.apros.proof.RuleApp;
import edu.cmu.apros.proof.rule.BoxIRule;
import edu.cmu.apros.proof.rule.DefiRule;
import edu.cmu.apros.proof.rule.ExeRule;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.theory.FormulaDefinition;
import edu.cmu.apros.translation.firstorder.FirstOrderParser;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Backward existential elimination, definition introduction and box introduction.
 */
public class StrategiesTest {

	private FirstOrderParser parser = new FirstOrderParser();

	private Formula parse(String formula) throws Exception {
		return parser.parseFormula(formula);
	}

	@Test
	public void existentialElimAssumesAnInstanceAndDoesNotRepeat() throws Exception {
		PartialProofTree tree = new PartialProofTree(
				parser.parseAssertion("{(E.x)P(x), (Q -> (E.y)R(y))} |= S"));
		ExistentialElimStrategy strategy = new ExistentialElimStrategy(tree);
		// These premises must yield exactly two proposals, and only the first is inspected below.
		List ruleApps = strategy.getRuleApps(tree.getGoal());
		assertEquals(2, ruleApps.size());
		RuleApp exe = (RuleApp) ruleApps.get(0);
		assertSame(ExeRule.getInstance(), exe.getRule());
		Formula existential = exe.getPremise(0).getFormula();
		// Premise 1 is the minor premise: the goal's formula again, in a new scope whose parent is
		// the goal's scope and whose introduced assumption has the same skeleton as the
		// existential's body.
		Occurrence minor = exe.getPremise(1);
		assertEquals(tree.getGoal().getFormula(), minor.getFormula());
		assertSame(tree.getGoal().getScope(), minor.getScope().getParent());
		assertTrue(existential.getSubformula(0).skeletallyEquals(
				minor.getScope().getIntroducedAssumption()));

		// Once the first app is in the tree, asking again for the minor premise yields a single
		// proposal whose existential is not the one just eliminated.
		tree.addRuleApp(exe);
		List again = strategy.getRuleApps(minor);
		assertEquals(1, again.size());
		assertTrue(!((RuleApp) again.get(0)).getPremise(0).getFormula()
				.skeletallyEquals(existential));
	}

	@Test
	public void existentialInstanceCannotBeSubstitutedIntoTheGoal() throws Exception {
		PartialProofTree tree = new PartialProofTree(parser.parseAssertion("{(E.x)P(x)} |= S"));
		ShVariable s = ShVariable.newInstance();
		// The goal P(s) holds the fresh SH variable s, and the witness term in the assumed
		// instance must have s among its subterms.
		Occurrence goal = new Occurrence(new AtomicFormula("P", new Term[] {s}),
				tree.getTopLevelScope());
		RuleApp exe = (RuleApp) new ExistentialElimStrategy(tree).getRuleApps(goal).get(0);
		Term witness = (Term) exe.getPremise(1).getScope().getIntroducedAssumption().getTerms().get(0);
		assertTrue(witness.contains(s));
	}

	@Test
	public void definitionIntroductionInstantiatesTheDefiniens() throws Exception {
		// A single definition: D(x,y) is defined as P(x) v. Q(y).
		FormulaDefinition[] definitions = {
				new FormulaDefinition(parse("D(x,y)"), parse("(P(x) v. Q(y))"))};
		DefinitionStrategy strategy = new DefinitionStrategy(definitions);
		PartialProofTree tree = new PartialProofTree(parser.parseAssertion("{} |= D(y,x)"));
		List ruleApps = strategy.getRuleApps(tree.getGoal());
		assertEquals(1, ruleApps.size());
		RuleApp defi = (RuleApp) ruleApps.get(0);
		assertSame(DefiRule.getInstance(), defi.getRule());
		// The goal D(y,x) matches the definiendum with x:=y and y:=x, so the one DefiRule premise
		// is P(y) v. Q(x), not the definiens as written.
		assertEquals(parse("(P(y) v. Q(x))"), defi.getPremise(0).getFormula());

		// E(x,y) matches no definiendum, so no app is proposed.
		Occurrence other = new Occurrence(parse("E(x,y)"), tree.getTopLevelScope());
		assertTrue(strategy.getRuleApps(other).isEmpty());
	}

	@Test
	public void boxGoalIsDecomposedByBoxIntroduction() throws Exception {
		Formula body = parse("(P -> P)");
		PartialProofTree tree = new PartialProofTree(parser.parseAssertion("{} |= (P -> P)"));
		// GlobalAprosData is given a fresh database and the tree before the state is built from
		// it.
		GlobalAprosData data = new GlobalAprosData(false);
		data.setDataBase(new DataBase());
		data.setPartialProofTree(tree);
		StrategyGuideState state = new StrategyGuideState(new Substitution(),
				Collections.singletonList(tree.getGoal()), data);
		// The boxed occurrence is not the tree's goal. computeStrategies is asked for the
		// inversion strategy only, and its result is read back from the state's occurrence table
		// under that same key.
		Occurrence box = new Occurrence(new Square(body), tree.getTopLevelScope());
		state.getStrategyGenerator().computeStrategies(box,
				new Object[] {StrategyTypes.INVERSION_STRAT});
		List ruleApps = (List) state.getOccTable().get(box, StrategyTypes.INVERSION_STRAT);
		assertEquals(1, ruleApps.size());
		RuleApp boxi = (RuleApp) ruleApps.get(0);
		assertSame(BoxIRule.getInstance(), boxi.getRule());
		// BoxI's only premise is the box body P -> P, which must equal the formula parsed
		// separately above.
		assertEquals(body, boxi.getPremise(0).getFormula());
	}
}

/*
 * Tests generator utilities: Context comparison by assumption sets, ExtractionSpec subsumption and
 * ordering, pruning of repeated disjunctions in Formulas, SH-equality in FormulaComparator, and
 * the failure records kept by DataBase. The three SH variables are instance fields, fresh for each
 * test, and p builds the binary atom P(t1,t2) that the tests share.
 */
package edu.cmu.apros.generator.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.cmu.apros.generator.language.ShComplexTerm;
import edu.cmu.apros.generator.language.ShVariable;
import edu.cmu.apros.generator.language.Substitution;
import edu.cmu.apros.language.AtomicFormula;
import edu.cmu.apros.language.Constant;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.FormulaType;
import edu.cmu.apros.language.Term;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.proof.util.Scope;
import edu.cmu.apros.translation.firstorder.FirstOrderParser;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;

/**
 * Contexts, extraction specs, SH-equality and the failure memory of the database.
 */
public class ToolsTest {

	private FirstOrderParser parser = new FirstOrderParser();
	private ShVariable z1 = new ShVariable();
	private ShVariable z2 = new ShVariable();
	private ShVariable z3 = new ShVariable();

	private static Formula p(Term t1, Term t2) {
		return new AtomicFormula("P", new Term[] {t1, t2});
	}

	private static ExtractionSpec spec(Formula[] embedding, Substitution sub) {
		return new ExtractionSpec(Arrays.asList(embedding), sub);
	}

	@Test
	public void contextSucceedsWithMoreAssumptionsAndFailsWithFewer() throws Exception {
		Formula a = parser.parseFormula("A");
		Formula b = parser.parseFormula("B");
		// By these asserts, succeedsIn holds when the receiver has at least the other's
		// assumptions and failsIn when it has at most them: {A,B} succeeds in {A}, and {A} fails
		// in {A,B}.
		Context both = new Context(new HashSet(Arrays.asList(new Formula[] {a, b})));
		Context onlyA = new Context(new HashSet(Collections.singleton(a)));
		assertTrue(both.succeedsIn(onlyA));
		assertFalse(onlyA.succeedsIn(both));
		assertTrue(onlyA.failsIn(both));
		assertFalse(both.failsIn(onlyA));

		// createContext takes the scope's assumptions and applies the substitution, so P(Z1,Z1)
		// under Z1:=c becomes P(c,c). The occurrence's own formula A is not among the assumptions.
		Scope scope = Scope.newTopLevelScope(Collections.singletonList(p(z1, z1)));
		Context substituted = Context.createContext(new Occurrence(a, scope),
				new Substitution(z1, new Constant("c")));
		assertEquals(Collections.singleton(p(new Constant("c"), new Constant("c"))),
				substituted.getAssumptions());
	}

	@Test
	public void moreGeneralSpecSubsumesAndSpecsSortByBindingsScoreAndLength() throws Exception {
		Formula q = parser.parseFormula("Q");
		Formula pz = p(z1, z1);
		ExtractionSpec general = spec(new Formula[] {pz}, new Substitution());
		ExtractionSpec bound = spec(new Formula[] {pz}, new Substitution(z1, new Constant("c")));
		// With the same embedding, the spec that binds z1 is a sub-extraction of the unbound one
		// but not the reverse. Specs over different formulas do not subsume each other.
		assertTrue(bound.subExtraction(general));
		assertFalse(general.subExtraction(bound));
		assertFalse(general.subExtraction(spec(new Formula[] {q}, new Substitution())));

		Formula conjunction = parser.parseFormula("(Q & R)");
		ExtractionSpec longer = spec(new Formula[] {conjunction, q}, new Substitution());
		ExtractionSpec shorter = spec(new Formula[] {q}, new Substitution());
		ExtractionSpec higherScore = spec(new Formula[] {conjunction}, new Substitution());
		// The bound spec, the only one with a binding, must sort last. Among the unbound specs,
		// the comparator must yield shorter, then longer, then higherScore.
		List specs = new LinkedList(Arrays.asList(new ExtractionSpec[] {bound, higherScore, longer, shorter}));
		Collections.sort(specs);
		assertEquals(Arrays.asList(new ExtractionSpec[] {shorter, longer, higherScore, bound}), specs);
	}

	@Test
	public void repeatedDisjunctionsArePrunedAsSubextractions() throws Exception {
		List premises = Arrays.asList(new Formula[] {
				parser.parseFormula("(A v. B)"), parser.parseFormula("(C & (A v. B))")});
		// A v. B appears once as a premise and once inside C & (A v. B), yet only one spec with
		// extracted formula A v. B comes back.
		List specs = Formulas.getExtSpecsOfPositiveFormulasOfType(premises, FormulaType.DISJUNCTION,
				new LinkedList());
		assertEquals(1, specs.size());
		assertEquals(premises.get(0), ((ExtractionSpec) specs.get(0)).getExtractedFormula());
	}

	@Test
	public void formulaShEqualAllowsOnlyAConsistentRenamingOfShTerms() {
		Term f1 = new ShComplexTerm(new Term[] {z1});
		Term f2 = new ShComplexTerm(new Term[] {z2});
		// P(z1,f(z1)) matches P(z2,f(z2)) under the single renaming z1 to z2. It does not match
		// P(z2,f(z3)), where z1 would need two images, nor P(z2,z3).
		assertTrue(FormulaComparator.formulaShEqual(p(z1, f1), p(z2, f2)));
		assertFalse(FormulaComparator.formulaShEqual(p(z1, f1), p(z2, new ShComplexTerm(new Term[] {z3}))));
		assertFalse(FormulaComparator.formulaShEqual(p(z1, z1), p(z2, z3)));
		// The constant c is not an SH term, so z1 cannot be renamed to it.
		assertFalse(FormulaComparator.formulaShEqual(p(z1, z1), p(z1, new Constant("c"))));
	}

	@Test
	public void failuresAreFoundAgainAfterNewSkolemTermsAndSkippedWhenNotFailable() throws Exception {
		Scope scope = Scope.newTopLevelScope(new LinkedList());
		Formula formula = p(new ShComplexTerm(new Term[] {z1}), z1);
		Occurrence failed = new Occurrence(formula, scope);
		Occurrence notFailable = new Occurrence(parser.parseFormula("B"), scope);
		DataBase database = new DataBase();
		// notFailable is marked before any failure is added. Its later addFailure leaves no
		// record, and the lookup for B returns null rather than an empty list.
		database.doNotRecordFalier(notFailable);
		database.addFailure(failed, new Substitution());
		database.addFailure(notFailable, new Substitution());
		// A new SH complex term is created after the failures are stored, and the failure for
		// P(f(z1),z1) must still be found afterwards.
		new ShComplexTerm();

		List contexts = database.getFailingContexts(formula, new Substitution());
		assertEquals(1, contexts.size());
		assertTrue(Context.createContext(failed).failsIn((Context) contexts.get(0)));
		assertNull(database.getFailingContexts(notFailable.getFormula(), new Substitution()));
	}

	@Test
	public void aFailureHoldsOnlyWhereTheBindingsItWasFoundUnderHold() {
		Occurrence failed = new Occurrence(p(z1, z1), Scope.newTopLevelScope(new LinkedList()));
		// z2 := c was chosen for another occurrence; without it P(Z1,Z1) may still be proved.
		Substitution found = new Substitution(z2, new Constant("c"));
		DataBase database = new DataBase();
		database.addFailure(failed, found);

		// Lookups without z2:=c, or with z2 bound to d instead, find nothing. A substitution that
		// extends the recorded one, here with z3:=d added, finds the single failure.
		assertTrue(database.getFailingContexts(p(z1, z1), new Substitution()).isEmpty());
		assertTrue(database.getFailingContexts(p(z1, z1), new Substitution(z2, new Constant("d"))).isEmpty());
		assertEquals(1, database.getFailingContexts(p(z1, z1),
				found.join(new Substitution(z3, new Constant("d")))).size());
	}
}

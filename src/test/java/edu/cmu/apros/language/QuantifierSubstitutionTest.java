package edu.cmu.apros.language;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QuantifierSubstitutionTest {
	private final Variable x = new Variable("x");
	private final Constant a = new Constant("a");

	private static Formula p(Term t) {
		return new AtomicFormula("P", new Term[] {t});
	}

	@Test
	public void existentialSubstitutesNestedTerms() {
		Variable z0 = new Variable("Z0");
		Formula formula = new Existential(x, p(new ComplexTerm("f", new Term[] {z0})));
		assertEquals(new Existential(x, p(new ComplexTerm("f", new Term[] {a}))),
			formula.substitute(a, z0));
	}

	@Test
	public void instantiateReplacesTheBoundVariable() {
		assertEquals(p(a), new Universal(x, p(x)).instantiate(a));
		assertEquals(p(a), new Existential(x, p(x)).instantiate(a));
	}
}

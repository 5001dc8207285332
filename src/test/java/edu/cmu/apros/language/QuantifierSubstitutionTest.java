/*
 * Checks substitute and instantiate on Universal and Existential formulas, including renaming a
 * bound variable that would otherwise capture a variable of the inserted term.
 */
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
		// substitute(a, z0) replaces z0 with a even inside f(z0) under the quantifier, giving
		// (E.x)P(f(a)).
		Formula formula = new Existential(x, p(new ComplexTerm("f", new Term[] {z0})));
		assertEquals(new Existential(x, p(new ComplexTerm("f", new Term[] {a}))),
			formula.substitute(a, z0));
	}

	@Test
	public void renamedBoundVariableDoesNotCaptureAVariableOfTheInsertedTerm() {
		// Inserting f(x,z) for y renames the bound x, and the new name must not be z.
		Variable y = new Variable("y");
		Variable z1 = new Variable("z1");
		Term inserted = new ComplexTerm("f", new Term[] {x, new Variable("z")});
		Formula body = new AtomicFormula("P", new Term[] {x, y});
		// The bound x is renamed to z1 because x occurs in the inserted f(x,z), and z is also
		// excluded because it is that term's other argument.
		Formula renamed = new AtomicFormula("P", new Term[] {z1, inserted});
		assertEquals(new Universal(z1, renamed), new Universal(x, body).substitute(inserted, y));
		assertEquals(new Existential(z1, renamed), new Existential(x, body).substitute(inserted, y));
	}

	@Test
	public void instantiateReplacesTheBoundVariable() {
		// instantiate drops the quantifier and puts a in place of each free x of the body.
		assertEquals(p(a), new Universal(x, p(x)).instantiate(a));
		assertEquals(p(a), new Existential(x, p(x)).instantiate(a));
	}
}

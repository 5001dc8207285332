/*
 * Checks that a FormulaConstant reports the SH variables of the formula it quotes, and that
 * Substitution refuses to bind a variable to a constant whose quoted formula contains that same
 * variable.
 */
package edu.cmu.apros.language.goedel;

import static org.junit.Assert.assertEquals;

import edu.cmu.apros.generator.language.ShVariable;
import edu.cmu.apros.generator.language.Substitution;
import edu.cmu.apros.language.AtomicFormula;
import edu.cmu.apros.language.ComplexTerm;
import edu.cmu.apros.language.Term;

import java.util.Collections;

import org.junit.Test;

public class FormulaConstantTest {

	@Test
	public void shVariablesAreThoseOfTheObjectFormula() {
		ShVariable inner = ShVariable.newInstance();
		FormulaConstant constant = new FormulaConstant(true, new AtomicFormula("P",
			new Term[] { new ComplexTerm("f", new Term[] { inner }) }));
		// The variable sits inside f(...) within P and is still found.
		assertEquals(Collections.singleton(inner), constant.getShVariables());
		// No cycle, so the constant can be bound to another variable.
		new Substitution(ShVariable.newInstance(), constant);
	}

	@Test(expected = IllegalArgumentException.class)
	public void constantHoldingItsVariableIsACycle() {
		ShVariable inner = ShVariable.newInstance();
		// Binding inner to a constant that quotes P(inner) would make the binding contain itself,
		// so the expected IllegalArgumentException is thrown.
		new Substitution(inner, new FormulaConstant(true, new AtomicFormula("P",
			new Term[] { inner })));
	}
}

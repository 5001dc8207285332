package edu.cmu.apros.proof;

import edu.cmu.apros.language.Formula;

/**
 * An object which decides whether two formulas
 * are to be treated as equal.
 */
public interface FormulaicEquality {

	/**
	 * Tests whether these formulas should be considered equal in this context.
	 */
	public boolean isConsideredEqual(Formula one, Formula two);

}

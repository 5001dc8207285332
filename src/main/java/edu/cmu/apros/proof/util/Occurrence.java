package edu.cmu.apros.proof.util;

import edu.cmu.apros.language.Formula;

import java.io.Serializable;

/**
 * An occurrence of a Formula within a proof, made from a given Scope.
 */
public final class Occurrence implements Serializable {
	private final Formula formula;
	private final Scope scope;

	/**
	 * Creates a new Occurrence.
	 * 
	 * @param formula
	 *        the inference step for this occurrence.
	 * @param scope
	 *        the scope from which this occurrence is made.
	 */
	public Occurrence(Formula formula, Scope scope) {
		// Both parts are required, so getFormula and getScope never return null.
		if (formula == null)
			throw new NullPointerException("Formula is null.");
		if (scope == null)
			throw new NullPointerException("Scope is null.");
		
		this.formula = formula;
		this.scope = scope;
	}
	
	/**
	 * A copy constructor for Occurrences.
	 * 
	 * @param other
	 *        the Occurrence to copy.
	 */
	public Occurrence(Occurrence other) {
		// No null checks are needed because the source's fields are already non-null. A null other
		// throws NullPointerException here. Both references are shared with the source.
		formula = other.getFormula();
		scope = other.getScope();
	}

	/**
	 * Gets the inference step for this Occurrence.
	 * 
	 * @return this Occurrence's inference step. 
	 */
	public final Formula getFormula() {
		return formula;
	}
	
	/**
	 * Gets the scope from which this Occurrence is being used.
	 * 
	 * @return this Occurrence's scope.
	 */
	public final Scope getScope() {
		return scope;
	}
	
	public final String toString() {
		return "<" + getFormula() + ", " + scope + ">";
	}
}

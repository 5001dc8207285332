package edu.cmu.apros.theory;

import edu.cmu.apros.language.AtomicFormula;
import edu.cmu.apros.language.Formula;

/**
  * An definition of a formula.
  */
public final class FormulaDefinition {

	/** Construct a definition with a given definiendum
	  * and a given definiens. The definiendum must be
	  * an atomic formula. Arguments to the atomic formula
	  * should be distinct variables that make it a
	  * sentence, since the definiendum state what will
	  * follow.
	  */
	public FormulaDefinition(Formula definiendum, Formula definiens) {
		if (definiendum == null) {
			throw new NullPointerException("Definiendum must not be null.");
		}
		if (definiens == null) {
			throw new NullPointerException("Definiens must not be null.");
		}
		// Only the atomic form is enforced here; the shape of its arguments is not checked. The
		// null checks come first, so a null definiendum gives NullPointerException.
		if (!(definiendum instanceof AtomicFormula)) {
			throw new IllegalArgumentException(
				"Definiendum must be an atomic formula: " + definiendum);
		}
		this.definiendum = definiendum;
		this.definiens = definiens;
	}

	/** Returns the definiendum assertible in this definition. */
	public Formula getDefiniendum() {
		return definiendum;
	}

	/** Returns the definiens assertible in this definition. */
	public Formula getDefiniens() {
		return definiens;
	}

	/** Render this formula definition to String */
	public String toString() {
		// Definiendum and definiens are joined by " := ", each in its own toString form.
		return definiendum + " := " + definiens;
	}

	/** The formula being defined. */
	private Formula definiendum;

	/** The defining formula. */
	private Formula definiens;
}

package edu.cmu.apros.theory;

import edu.cmu.apros.language.Formula;

/** An axiom to be used in a theory.
 *
 *
 *@see Theory
 */
public final class Axiom {
	private String name;
    private Formula formula;

	/**
	 * Create a new named axiom for the given formula within the object
	 * language.
	 */
	public Axiom(String name, Formula formula) {
		if (name == null) {
			throw new NullPointerException("A name must be provided for the theory.");
		}
		if (formula == null) {
			throw new NullPointerException("The formula for the axiom must not be null.");
		}
		this.name = name;
		this.formula = formula;
	}

	/**
	 * Create a new axiom with no name for the given formula within the object
	 * language.
	 */
	public Axiom(Formula formula) {
		this("", formula);
	}

	/**
	 * Get the name of the axiom.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the formula for this axiom.
	 *
	 * @return formula that must be true.
	 */
	public final Formula getFormula() {
		return formula;
	}

	/**
	 * Overrides java.lang.Object.equals().
	 * @param o Object to compare to
	 * @returns true if o is an Axiom with the same name and formula
	 */
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		else if (!(o instanceof Axiom)) {
			return false;
		}
		else {
			Axiom e = (Axiom) o;
			// getName() cannot be null here, since the constructor rejects a null name.
			return (((Axiom) e).getName().equals(getName()) &&
					e.getFormula().equals(getFormula()));
		}
	}

	/**
	 * Overrides java.lang.Object.hashCode().
	 */
	public int hashCode() {
		// Built from the same two fields as equals, so equal axioms hash alike: 37 * (37 * 31 +
		// name hash) + formula hash.
		int result = 31;
		result = 37 * result + getName().hashCode();
		result = 37 * result + getFormula().hashCode();
		return result;
	}

	/** @overrides java.lang.Object.toString() */
	public final String toString() {
		// The name is left out, so axioms that differ only in name print the same.
		StringBuffer sb = new StringBuffer();
		sb.append("Axiom: ");
		sb.append(formula);
		return sb.toString();
	}
}

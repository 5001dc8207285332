package edu.cmu.apros.theory;

import edu.cmu.apros.language.Formula;

/** A statement to be demonstrated using logic: denoted by
 * a set of premises |-- a goal.
 *
 */
public final class Assertion {

    /**
     * Premises, every premise entry and goal are checked below; name and type are stored as given,
     * null included.
     */
    private String name;

    private Formula[] premises;
    private Formula goal;
    private Theory theory;
    private AssertionType type;

     /** Construct a new assertion with these formulas and this name,
     * and the specified type, which will use the classical theory
	 * of predicate logic as the logical framework.
	 *
     * @param name the name of this asertion
     * @param premises an array of formulas to use as premises
     * @param goal the formula to use as the goal
     * @param type the type of this assertion
     * @exception NullPointerException if any arguments are null
     */
    public Assertion(String name, Formula[] premises, Formula goal,
				AssertionType type) {
		this.name = "Anonymous";
		if (premises == null) {
			throw new NullPointerException("Premise array must not be null.");
		}
		for (int i = 0; i < premises.length; i++) {
			if (premises[i] == null) {
				throw new NullPointerException("Premise at index " + i
													+ " must not be null.");
			}
		}
		if (goal == null) {
			throw new NullPointerException("Goal must not be null.");
		}
		this.name = name;
		// The caller's array is kept, not copied, so later changes to it show through
		// getNumPremises and getPremise.
		this.premises = premises;
		this.goal = goal;
		// Each call builds a new root theory for classical predicate logic, with no axioms or
		// definitions.
		setTheory(Theory.theoryOfLogic(Calculus.CLASSICAL_PREDICATE));
		this.type = type;
		setTheory(getTheory());
     }

    /** Construct a new assertion with these formulas, this name, and
     * this type, using the specified logic as its logical framework.
     * @param name the name of this asertion
     * @param premises an array of formulas to use as premises
     * @param goal the formula to use as the goal
     * @param type the type of this assertion
     * @param theory the theory in which to base this assertion
     * @exception NullPointerException if any arguments are null
     */
    public Assertion(String name, Formula[] premises, Formula goal,
		    		AssertionType type, Theory theory) {
    	this.name = "Anonymous";
		if (premises == null) {
			throw new NullPointerException("Premise array must not be null.");
		}
		for (int i = 0; i < premises.length; i++) {
			if (premises[i] == null) {
				throw new NullPointerException("Premise at index " + i
													+ " must not be null.");
			}
		}
		if (goal == null) {
			throw new NullPointerException("Goal must not be null.");
		}
		this.name = name;
		this.premises = premises;
		this.goal = goal;
		// The theory is stored as given; it is not checked for null.
		setTheory(theory);
		this.type = type;
     	setTheory(getTheory());
    }

    /** Get the number of premise formulas in this assertion
     * @returns the number of premises
     */
    public final int getNumPremises() {
		return premises.length;
    }

    /** Get the ith premise of this assertion
     * @param i the index of the premise
     * @returns the premise formula
     */
    public final Formula getPremise(int i) {
		// Valid indexes run from 0 to getNumPremises()-1; anything else throws
		// ArrayIndexOutOfBoundsException.
		return premises[i];
    }

    /** Get the goal formula for this assertion
     * @returns the goal of this assertion
     */
    public final Formula getGoal() {
		return goal;
    }

    /** Return the name of this Assertion.
     * @returns the name
     */
    public String getName() {
		return name;
    }

    /** Return the theory in which this assertion is formulated.
     *  @return the theory
     */
    public Theory getTheory() {
		return theory;
    }

    /** Return the type of this assertion.
     *  @return the type of this assertion
     */
    public AssertionType getType() {
		return type;
    }

    /** @overrides java.lang.Object.toString */
    public final String toString() {
		// Premises p and q with goal r render as "{p, q} |= r"; with no premises the braces stay
		// empty, as in "{} |= r".
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		for (int i = 0; i < getNumPremises(); i++) {
	    	sb.append(getPremise(i));
	    	if (i<getNumPremises()-1) {
				sb.append(", ");
	    	}
		}
		sb.append("} |= ");
		sb.append(getGoal());
		return sb.toString();
	}

	public void setTheory(Theory newTheory){
		theory = newTheory;
	}
}

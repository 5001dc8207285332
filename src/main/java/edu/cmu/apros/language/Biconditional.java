package edu.cmu.apros.language;

import java.util.LinkedList;
import java.util.List;

/**
 * Binary formula; subformula 0 is the left side and subformula 1 is the right side.
 */
public class Biconditional extends AbstractFormula {

	/**
     * Public constructor.
     */
    public Biconditional(Formula formula1,
	    		 Formula formula2) {
	// The language comes from formula1.
	super(new Formula[] { formula1, formula2 });
    }

    /**
     * Returns the type of this formula, which is
     * <code>FormulaType.BICONDITIONAL</code>
     */
    public FormulaType getType() {
	return FormulaType.BICONDITIONAL;
    }

    /**
     * Returns the biconditional with the given new term
     * substituted in for the given old term.  If the
     * old term is not in the biconditional, then the new
     * biconditional is simply a clone of the original.
     *
     * @param newTerm The new term to be substituted in.
     * @param oldTerm The term to be removed.
     */
    public Formula substitute(Term newTerm, Term oldTerm) {
	Formula subst1 = getSubformula(0).substitute(newTerm, oldTerm);
	Formula subst2 = getSubformula(1).substitute(newTerm, oldTerm);
	// The result takes its language from the new left side.
	return new Biconditional(subst1, subst2);
    }

    /**
     * Implements <code>Object.equals</code>.
     */
    public boolean equals(Object obj) {
	if (obj == this) {
	    return true;
	} else if (!(obj instanceof Biconditional)) {
	    return false;
	}

	Biconditional bc = (Biconditional) obj;
	// Order matters: (A <-> B) does not equal (B <-> A).
	return bc.getSubformula(0).equals(this.getSubformula(0)) &&
	    bc.getSubformula(1).equals(this.getSubformula(1));
    }

    /**
     * Returns a hash code value for the object.
     */
    public int hashCode() {
	// Built from the same ordered pair that equals compares.
	int result = 31;
	result = 37 * result + getSubformula(0).hashCode();
	result = 37 * result + getSubformula(1).hashCode();
	return result;
    }

    /**
     * Tests the skeletal equality of this biconditional with the
     * given object.
     */
    public boolean skeletallyEquals(Object obj) {
	if (obj == this) {
	    return true;
	} else if (!(obj instanceof Biconditional)) {
	    return false;
	}

	Biconditional bc = (Biconditional) obj;
	return bc.getSubformula(0).skeletallyEquals(this.getSubformula(0)) &&
	    bc.getSubformula(1).skeletallyEquals(this.getSubformula(1));
    }

    /**
     * Tests the equality of this biconditional with the given
     * object, up to renaming of bound variables.
     *
     */
    public boolean equalsUpToBoundVars(Object obj) {
	if (obj == this) {
	    return true;
	} else if (!(obj instanceof Biconditional)) {
	    return false;
	}

	Biconditional bc = (Biconditional) obj;
	return bc.getSubformula(0).equalsUpToBoundVars(this.getSubformula(0)) &&
	    bc.getSubformula(1).equalsUpToBoundVars(this.getSubformula(1));
    }

    /**
     * Gets all of the terms that occur anywhere in this formula.
     *
     * Note that it does not include any subterms of free terms
     * occurring in this formula.  Use getTermsDeepTraversal for
     * that.
     *
     */
    public List getTerms() {
		List list = new LinkedList();
		// Concatenates the left side's terms and then the right side's, keeping duplicates.
		list.addAll(getSubformula(0).getTerms());
		list.addAll(getSubformula(1).getTerms());
		return list;
    }

    public List getTermsDeepTraversal() {
		List list = new LinkedList();
		list.addAll(getSubformula(0).getTermsDeepTraversal());
		list.addAll(getSubformula(1).getTermsDeepTraversal());
		return list;
    }

    public List getFreeTerms() {
		List list = new LinkedList();
		list.addAll(getSubformula(0).getFreeTerms());
		list.addAll(getSubformula(1).getFreeTerms());
		return list;
    }

    /**
     * Returns a String representation of this biconditional.
     */
    public String toString() {
	// Uses ASCII "<->", unlike the renderer's ↔.
	return "(" + getSubformula(0) + " <-> " +
	    		getSubformula(1) + ")";
    }

}

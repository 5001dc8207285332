package edu.cmu.apros.language;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base for formula nodes; holds a private copy of the subformulas and a language fixed at
 * construction.
 */
public abstract class AbstractFormula implements Formula {

	// Instance variables
    private final Formula[] subformulas;
    private final Language language;
	
    /**
     * Constructor.
     */
    protected AbstractFormula(Formula[] subformulas) {
	
	// Null entries are rejected, and the message names their index; a null array fails when its
	// length is read.
	for (int i = 0; i < subformulas.length; i++) {
	    if (subformulas[i] == null) {
		throw new NullPointerException("Subformula at index " + i +
					       " is null.");
	    }
	}
	// Copied so later changes to the caller's array do not reach this formula.
	this.subformulas = new Formula[subformulas.length];
	System.arraycopy(subformulas, 0, this.subformulas,
			 0, subformulas.length);

	// Set language of this formula to be the same as the
	// first subformula
	if (subformulas.length > 0) {
	    this.language = subformulas[0].getLanguage();
	} else {
	    this.language = Language.FIRST_ORDER;
	}

    }

    protected AbstractFormula(Formula[] subformulas,
                              Language language) {

        for (int i = 0; i < subformulas.length; i++) {
            if (subformulas[i] == null) {
                throw new NullPointerException("Subformula at index " + i +
                        " is null.");
            }
        }
        this.subformulas = new Formula[subformulas.length];
        System.arraycopy(subformulas, 0, this.subformulas,
                0, subformulas.length);
        this.language = language;
    }

    /**
     * Gets the number of subformulas of this formula.
     */
    public int getNumSubformulas() {
	return subformulas.length;
    }

    /**
     * Gets the expressive level of this formula.
     */
    public Language getLanguage() {
        return this.language;
    }

	/**
     * Gets the subformula the given index.
     */
    public Formula getSubformula(int index) {
	// An index out of range throws ArrayIndexOutOfBoundsException.
	return subformulas[index];
    }

    /**
     * Substitutes the subterm <code>oldTerm</code> with the
     * subterm <code>newTerm</code> in this formula and all
     * of its subformulas.
     *
     * @param newTerm The new subterm to be substituted in.
     * @param oldTerm The subterm to be removed.
     */
    public abstract Formula substitute(Term newTerm, Term oldTerm);


    /**
     * Returns a String representation of this formula.
     */
    public String toString() {
	// Falls back to Object's identity form; subclasses override this.
	return super.toString();
    }

    /**
     * Constants from all terms are concatenated, so duplicates stay in the list.
     */
    public List getConstants() {
        List constants = new ArrayList();
        for (Iterator it = getTerms().iterator(); it.hasNext();) {
            Term term = (Term) it.next();
            constants.addAll(term.getConstants());
        }
        return constants;
    }

}

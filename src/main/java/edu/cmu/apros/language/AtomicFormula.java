package edu.cmu.apros.language;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A relation symbol applied to zero or more terms, with no subformulas.
 */
public class AtomicFormula extends AbstractFormula {

	// Instance variables
    private final String relationSymbol;
    private Term[] terms;
	
    /**
     * Public constructor.
     *
     * Constructs a new atomic formula with the given relation
     * symbol and terms.
     *
     * @param relationSymbol The symbol of this atomic formula's
     * free-standing predicate symbol
     * @param terms The array of terms that are arguments to
     * this atomic formula's predicate.
     */
    public AtomicFormula(String relationSymbol, Term[] terms,
            Language language) {
        // Has no subformulas to take a language from, so the language is passed in.
        super(new Formula[0], language);
	
        if (relationSymbol == null) {
            throw new NullPointerException("Function symbol must not be " +
                    "a null string.");
        }
        this.relationSymbol = relationSymbol;
	
        // A null array throws IllegalArgumentException, but an empty array is allowed and gives a
        // zero-argument atom.
        if (terms == null) {
            throw new IllegalArgumentException("Terms array must not be " +
                    "null.");
        }
        // Copied element by element, so the caller's array can change afterwards without effect.
        this.terms = new Term[terms.length];
        for (int i = 0; i < terms.length; i++) {
            if (terms[i] == null) {
                throw new IllegalArgumentException("Term at index " + i +
                        "must not be " + "null.");
            }
            this.terms[i] = terms[i];
        }
    }


    /**
     * Public constructor.
     *
     * Constructs a new atomic formula with the given relation
     * symbol and terms.  Assigns the argument to the first-order
     * language.
     *
     * @param relationSymbol The symbol of this atomic formula's
     * free-standing predicate symbol
     * @param terms The array of terms that are arguments to
     * this atomic formula's predicate.
     */
    public AtomicFormula(String relationSymbol, Term[] terms) {
        this(relationSymbol, terms, Language.FIRST_ORDER);
    }

    /**
     * Returns the type of this formula, which is
     * <code>FormulaType.ATOMIC</code>
     */
    public FormulaType getType() {
	return FormulaType.ATOMIC;
    }

    /**
     * Returns the symbol of this atomic formula's free-standing
     * predicate symbol.
     */
    public String getRelationSymbol() {
	return relationSymbol;
    }

    /**
     * Returns the number of terms in this atomic formula.
     */
    public int getNumTerms() {
	return terms.length;
    }

    /**
     * Gets the term at the given index.
     */
    public Term getTerm(int index) {
	return terms[index];
    }

    /**
     * Returns the atomic formula with the given new term
     * substituted in for the given old subterm.  If the
     * old term is not in the atomic formula, then the new
     * atomic formula is simply a clone of the original.
     *
     * @param newTerm The new subterm to be substituted in.
     * @param oldTerm The subterm to be removed.
     */
    public Formula substitute(Term newTerm, Term oldTerm) {
	Term[] newTerms = new Term[terms.length];
    
	for (int i = 0; i < terms.length; i++) {
	    Term next = terms[i];
	    newTerms[i] = next.substitute(newTerm, oldTerm);
	}
	
	// Keeps this atom's language, and always returns a new object even if no term changed.
	return new AtomicFormula(getRelationSymbol(), newTerms, getLanguage());
    }

    /**
     * Returns a String representation of this atomic formula.
     */
    public String toString() {
	StringBuffer buf = new StringBuffer(relationSymbol);
	
	if (terms.length > 0) {
	    buf.append("(");
	    buf.append(terms[0]);
	    for (int i = 1; i < terms.length; i++) {
		buf.append(",");
		buf.append(terms[i]);
	    }
	    buf.append(")");
	}
	
	return buf.toString();
    }

    /**
	 * Implements <code>Object.equals</code>.
	 */
	public boolean equals(Object obj) {
	if (obj == this) {
	    return true;
	} else if (!(obj instanceof AtomicFormula)) {
	    return false;
	}
	
	boolean equalSymbols = true;
    boolean equalsLengths;
	AtomicFormula compFormula = (AtomicFormula) obj;
	String compSymbol = compFormula.getRelationSymbol();
	equalSymbols = compSymbol.equals(getRelationSymbol());
	
	equalsLengths = compFormula.getNumTerms() == getNumTerms();
	if (equalsLengths) {
	    boolean equalTerms = true;
	    for (int i = 0; i < compFormula.getNumTerms(); i++) {
		boolean termsEquals =
		    compFormula.getTerm(i).equals(getTerm(i));
		equalTerms = equalTerms && termsEquals;
	    }
	    return equalSymbols && equalTerms;
	} else {
	    return false;
	}
    }

    /**
     * Returns a hash code value for the object.
     */
    public int hashCode() {
	// Uses the same symbol and terms as equals, so equal atoms hash alike.
	int result = 33;
	result = 37 * result + relationSymbol.hashCode();
	for (int i = 0; i < terms.length; i++) {
	    result = 37 * result + terms[i].hashCode();
	}
	return result;
    }

    /**
     * Tests the skeletal equality of this atomic formula with
     * the given object.
     */
    public boolean skeletallyEquals(Object obj) {
	if (obj == this) {
	    return true;
	} else if (!(obj instanceof AtomicFormula)) {
	    return false;
	}
	
	AtomicFormula compFormula = (AtomicFormula) obj;
	if (!compFormula.getRelationSymbol().equals(getRelationSymbol())) {
	    return false;
	} else if (this.getNumTerms() != compFormula.getNumTerms()) {
	    return false;
	}
	
	return true;
    }

    /**
     * Tests the equality of this atomic formula with the given
     * object, up to renaming of bound variables.
     *
     */
    public boolean equalsUpToBoundVars(Object o) {
	/* Atomic formulas bind no variables, so this is plain
	   equality. */
	return o.equals(this);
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
	for (int i = 0; i < getNumTerms(); i++) {
	    list.add(getTerm(i));
	}
	return list;
    }

    /**
     * Gets the free terms of in this formula.
     *
     * Does not recursively include subterms of free terms in
     * this formula.
     *
     */
    public List getFreeTerms() {
	// Same contents as getTerms, but in an ArrayList.
	List list = new ArrayList();
	for (int i = 0; i < getNumTerms(); i++) {
	    list.add(getTerm(i));
	}
	return list;
    }

    public List getTermsDeepTraversal() {
	List list = new LinkedList();
	for (int i = 0; i < getNumTerms(); i++) {
	    // Each term contributes its getLeafTerms list; for a ComplexTerm, that list includes the
	    // term itself.
	    list.addAll(getTerm(i).getLeafTerms());
	}
	return list;
    }

}

package edu.cmu.apros.language;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * A function symbol applied to subterms; symbol and subterm array are fixed after construction.
 */
public class ComplexTerm implements Term{

	// Instance variables
    private final String symbol;
    private final Term[] terms;
    
	/**
     * Creates a new zeroary ComplexTerm with the symbol of the passed in
     * string.  Designed for subclasses that are treated as ComplexTerms.
     *
     * @param symbol The function symbol of this complex term.
     */
    protected ComplexTerm(String symbol) {
        // Only this constructor allows zero subterms, and it also requires a non-empty symbol.
        if (symbol == null) {
            throw new NullPointerException("Function symbol must not be " +
                    "a null string.");
        }
        if ("".equals(symbol)) {
            throw new IllegalArgumentException();
        }
        this.symbol = symbol;
        this.terms = new Term[0];
    }

    /**
     * Public constructor.
     *
     * @param symbol The function symbol of this complex term.
     * @param terms The subterms of this complex term.
     */
    public ComplexTerm(String symbol, Term[] terms) {
		
		if (symbol == null) {
			throw new NullPointerException("Function symbol must not be " +
					"a null string.");
		}
		this.symbol = symbol;
		
		if (terms == null) {
			throw new NullPointerException("Terms array must not be null.");
		}
		// Public callers cannot make zero-subterm terms; they must use Constant.
		if (terms.length == 0) {
			throw new IllegalArgumentException("Zeroary complex terms are " +
					"constants; please use the Constant class to construct " +
					"them.");
		}
		for (int i = 0; i < terms.length; i++) {
			if (terms[i] == null) {
				throw new NullPointerException("Term at index " + i +
											   "must not be null.");
			}
		}
		// The array is kept as given, not copied, so the caller must not change it afterwards.
		this.terms = terms;
    }

	/**
     * Returns the type of this term, which is
     * <code>TermType.COMPLEX_TERM</code>
     */
    public TermType getType() {
		return TermType.COMPLEX_TERM;
    }
    
	public String getSymbol() {
	    return symbol;
	}
	
	public int getNumSubterms() {
	    return terms.length;
	}
	
	public Term getSubterm(int index) {
	    return terms[index];
	}

    /**
     * Gets the constants of this terms.
     *
     */
	public List getConstants() {
        List constants = new ArrayList();
        for (int i = 0; i < getNumSubterms(); i++) {
            constants.addAll(terms[i].getConstants());
        }
        return constants;
    }
	
	/**
	 * Returns the term with the given new subterm substituted in for
	 * the given old subterm.  If the old subterm is not in the term,
	 * then the new term is simply a clone of the original.
	 *
	 * @param newSubterm The new subterm to be substituted in.
	 * @param oldSubterm The subterm to be removed.
	 */
	public Term substitute(Term newSubterm, Term oldSubterm) {
	    // A whole-term match is checked first, so the outermost match is replaced and its inside
	    // is not searched.
	    if (oldSubterm.equals(this)) {
		return newSubterm;
	    }
	    
	    Term[] newTerms = new Term[terms.length];
	    
	    for (int i = 0; i < newTerms.length; i++) {
		newTerms[i] = terms[i].substitute(newSubterm, oldSubterm);
	    }
	    
	    // Only zero-subterm instances from the protected constructor reach this branch; they come
	    // back as a Constant with the same symbol.
	    if (newTerms.length == 0) {
		// convert terms to constants
		return new Constant(getSymbol());
	    } else {
		return new ComplexTerm(getSymbol(), newTerms);
	    }
	}
	
	/**
	 * Returns a String representation of this term.
	 */
	public String toString() {
	    
	    StringBuffer buf = new StringBuffer(symbol);
	    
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
	 * Tests whether this term is equal to the given object.
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		// Any ComplexTerm subclass instance with the same symbol and subterms counts as equal.
		if (!(obj instanceof ComplexTerm)) {
			return false;
		}
		
		ComplexTerm comp = (ComplexTerm) obj;
		if (!(comp.getSymbol().equals(this.getSymbol()))) {
			return false;
		}
		if (comp.getNumSubterms() != this.getNumSubterms()) {
			return false;
		}
		for (int i = 0; i < comp.getNumSubterms(); i++) {
			if (!(comp.getSubterm(i).equals(this.getSubterm(i)))) {
				return false;
			}
		} // If we have not exited by now, these are equal
		  return true;
	}
	
	/**
	 * Returns a hash code value for this term in the form of
	 * an integer.
	 */
	public int hashCode() {
		// Uses the same symbol and subterms as equals, so equal terms hash alike.
		int result = 17;
		result = 37 * result + symbol.hashCode();
		for (int i = 0; i < terms.length; i++) {
			result = 37 * result + terms[i].hashCode();
		}
		return result;
	}
	
	/**
	 * Returns the number of leaf terms in the parse tree
	 * of this complex term.
	 */
	public int getNumLeaves() {
		int length = 0;
		// A zero-subterm term counts as one leaf.
		if (this.getNumSubterms() == 0) {
			return 1;
		}
		for (int i = 0; i < this.getNumSubterms(); i++) {
			length += getSubterm(i).getNumLeaves();
		}
		return length;
	}
	
	/**
	 * Returns a list of this term followed by the leaf terms
	 * of its subterms.
	 */
	public List getLeafTerms() {
		if (this.getNumSubterms() == 0) {
			// Returns an immutable single-element list for a zero-subterm term.
			return Collections.singletonList((Term) this);
		} else {
			List leaves = new LinkedList();
			// This term comes first, before its subterms' lists, so the result is never empty.
			leaves.add(this);
			for (int i = 0; i < this.getNumSubterms(); i++) {
				leaves.addAll(this.getSubterm(i).getLeafTerms());
			}
			return leaves;
		}
	}
	
	/**
	 * Like getLeafTerms but without this term itself; a zero-subterm term gives an empty list.
	 */
	public List bgetLeafTerms() {
		List leaves = new LinkedList();
		for (int i = 0; i < this.getNumSubterms(); i++) {
			leaves.addAll(this.getSubterm(i).getLeafTerms());
		}
		return leaves;
	}
	
	/**
	 * Returns a set of the sh-variables occurring this term.
	 */
	public Set getShVariables() {
		// A set, so an sh-variable that occurs more than once appears once.
		Set shv = new HashSet();
		for (int i = 0; i < terms.length; i++) {
			shv.addAll(terms[i].getShVariables());
		}
		return shv;
	}
	
	
	/**
	 * Whether this term contains the given term in its subterms
	 */
	public boolean contains(Term term) {
		// A term contains itself.
		if (this.equals(term)) {
			return true;
		} else {
			for (int i = 0; i < getNumSubterms(); i++) {
				if (getSubterm(i).contains(term)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns true if the given term is a <code>ComplexTerm</code>
	 * with the same function symbol and the same number of
	 * subterms as this term.
	 */
	public boolean skeletallyEquals(Term term) {
		// Compares only symbol and arity: f(a,b) and f(c,d) are skeletally equal.
		if (!(term instanceof ComplexTerm)) {
			return false;
		}
		ComplexTerm compTerm = (ComplexTerm) term;
		return getSymbol().equals(compTerm.getSymbol()) &&
				getNumSubterms() == compTerm.getNumSubterms();
	}
}

package edu.cmu.apros.generator.language;

import edu.cmu.apros.language.Term;
import edu.cmu.apros.language.TermType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * A function term: a symbol applied to an ordered array of subterms. The public constructors name
 * it f0, f1, ... from a counter shared by all instances.
 */
public class ShComplexTerm implements Term {

	/**
	 * Static, so it is shared by every instance; the pre-increment makes the first symbol f0.
	 */
	private static int index = -1;

        private String symbol;
	private Term[] terms;

	/**
	 * A term with no subterms; toString gives for example f0().
	 */
	public ShComplexTerm() {
        this.symbol = "f" + (++index);
		this.terms = new Term[0];
	}

        // Removing repetitions has no effect here; the result is discarded.
        public ShComplexTerm(Term[] terms) {
            removeRepetitions(terms);
            // The counter advances before the null checks, so a rejected array still uses up a
            // symbol number.
            this.symbol = "f" + (++index);
            if (terms == null) {
                throw new IllegalArgumentException("Terms array must not be null.");
            }
            for (int i = 0; i < terms.length; i++) {
                if (terms[i] == null) {
                    throw new IllegalArgumentException("Term at index " + i
                                                       + "must not be null.");
                }
            }
            // The caller's array is kept, not copied; later changes to it change this term.
            this.terms = terms;
        }

        private void removeRepetitions(final Object[] objs) {
            Set set = new HashSet();
            for (int i = 0; i < objs.length; i++) {
                set.add(objs[i]);
            }
            set.toArray();
        }

        // it's private, use it at your own risk
        private ShComplexTerm(String symbol, Term[] terms) {
            this.symbol = symbol;
            if (terms == null) {
                throw new IllegalArgumentException("Terms array must not be null.");
            }
            for (int i = 0; i < terms.length; i++) {
                if (terms[i] == null) {
                    throw new IllegalArgumentException("Term at index " + i
                                                       + "must not be null.");
                }
            }
            this.terms = terms;
        }

	/**
	 * You must override hashCode() in every class that overrides equals().
	 * Failure to do so will result in a violation of the general contract for
	 * Object.hashCode(), which will prevent your class from functioning
	 * properly in conjunction with all hash-based collections, including HashMap,
	 * HashSet, and Hashtable.
	 */
	public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ShComplexTerm)) {
            return false;
        }

        ShComplexTerm sct = (ShComplexTerm) obj;
        if (index != sct.index) {
            return false;
        }

        // Terms match on symbol, then arity, then each subterm in order.
        if (!symbol.equals(sct.symbol)) {
            return false;
        }

        if (terms.length != sct.terms.length) {
            return false;
        }
        for (int i = 0; i < terms.length; i++) {
            if (!terms[i].equals(sct.terms[i])) {
                return false;
            }
        }
        return true;
	}

	/**
	 * Each invocation of this method on the same object must return the same
	 * integer, provided that no information used in equals comparisons on the
	 * object is modified.
	 */
	public int hashCode() {
            // Starts at 17 and folds each part in as 37*result + part, over the symbol and subterms
            // that equals compares. For example, 37*17 = 629 before the symbol is added.
            int result = 17;
            result = 37 * result + symbol.hashCode();
            for (int i = 0; i < terms.length; i++) {
                result = 37 * result + terms[i].hashCode();
            }
            return result;
	}

	public TermType getType() {
		return TermType.SH_COMPLEX_TERM;
	}

	public String getFunctionSymbol() {
		return symbol;
	}

	public int getNumTerms() {
		return terms.length;
	}

	public Term getTerm(final int i) {
		return terms[i];
	}

	public Term substitute(final Term replacement, final Term toReplace) {
		// If the whole term matches, it is replaced. Otherwise each subterm is substituted and a
		// new term with the same symbol is built, and this one is left unchanged.
		if (toReplace.equals(this)) {
			return replacement;
		} else {
			Term[] newTerms = new Term[terms.length];
			for (int i = 0; i < newTerms.length; i++) {
				newTerms[i] = terms[i].substitute(replacement, toReplace);
			}
			return new ShComplexTerm(symbol, newTerms);
		}
	}

    public String getSymbol() {
        return symbol;
    }

    /**
     * Prints symbol(a,b); a term with no subterms prints symbol().
     */
    public String toString() {
        final StringBuffer sb = new StringBuffer(symbol);
        sb.append("(");
        for (int i = 0; i < terms.length; i++) {
            sb.append(terms[i]);
            if (i < terms.length-1) {
                sb.append(",");
            }
        }
        sb.append(")");
        return sb.toString();
    }

    public int getNumLeaves() {
        // TODO Fix dummy method
        return 0;
    }

    /**
     * Preorder: this term first, then each subterm's list in order. With no subterms the result is
     * an immutable one-element list.
     */
    public List getLeafTerms() {
        if (getNumSubterms() == 0) {
            return Collections.singletonList(this);
        } else {
            List list = new LinkedList();
            list.add(this);
            for (int i = 0; i < getNumSubterms(); i++) {
                list.addAll(getSubterm(i).getLeafTerms());
            }
            return list;
        }
    }

    /**
     * Union of the subterms' variable sets; empty when there are no subterms.
     */
    public Set getShVariables() {
        Set set = new HashSet();
        for (int i = 0; i < terms.length; i++) {
            set.addAll(terms[i].getShVariables());
        }
        return set;
    }

    /**
     * True if t equals this term or occurs in any subterm at any depth.
     */
    public boolean contains(final Term t) {
        if (equals(t)) {
            return true;
        } else {
            for (int i = 0; i < getNumSubterms(); i++) {
                if (getSubterm(i).contains(t)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares only symbol and arity, never the subterms.
     */
    public boolean skeletallyEquals(final Term term) {
        if (!(term instanceof ShComplexTerm)) {
            return false;
        }
        ShComplexTerm sct = (ShComplexTerm) term;
        return (getSymbol().equals(sct.getSymbol()) &&
                getNumSubterms() == sct.getNumSubterms());
    }

    public int getNumSubterms() {
        return terms.length;
    }

    public Term getSubterm(final int n) {
        return terms[n];
    }

    /**
     * Returns a fresh empty list on every call.
     */
    public List getConstants() {
        List a = new ArrayList();
        return a;
    }

}

/*
 * Creates complex terms through newInstance from a symbol ending in an underscore and an integer,
 * and a non-null array of non-null subterms. The symbol and terms declared here hide those of
 * ShComplexTerm, whose no-argument constructor still runs first and fills its own copies; methods
 * overridden here use this class's copies, and the inherited equals and hashCode use the
 * superclass's.
 */
package edu.cmu.apros.generator.language;

import edu.cmu.apros.language.Term;
import edu.cmu.apros.language.TermType;

import java.util.HashSet;
import java.util.Set;

public class ShTestComplexTerm extends ShComplexTerm {

	/**
	 * One static value for the class: each construction overwrites it with its parsed suffix.
	 */
	private static int index = -1;

        private String symbol;
	private Term[] terms;


        // it's private, use it at your own risk
        private ShTestComplexTerm(String symbol, Term[] terms) {

            // Since the constructor is private,
            // and we always assume that the main
            // factory method is using a appropriate
            // symbol, the following should always succeed.
            String indexS = symbol.substring(symbol.lastIndexOf('_')+1);
            this.symbol = symbol;
            // Example: t_7 stores 7; a null symbol throws NullPointerException, and this
            // assignment happens even if the terms check below then fails.
            index = Integer.parseInt(indexS);
            if (terms == null) {
                throw new IllegalArgumentException("Terms array must not be null.");
            }
            for (int i = 0; i < terms.length; i++) {
                if (terms[i] == null) {
                    throw new IllegalArgumentException("Term at index " + i
                                                       + "must not be "
                                                       + "null.");
                }
            }
            this.terms = terms;


        }

        public static ShTestComplexTerm newInstance(final String symbol,
                                                    final Term[] terms) {
            return new ShTestComplexTerm(symbol,terms);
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

	/**
	 * Only the very same object is replaced; a structurally equal term is not. Each call builds a
	 * new term with the same symbol, so it overwrites the static index again.
	 */
	public Term substitute(final Term replacement, final Term toReplace) {
		if (toReplace == this) {
			return replacement;
		} else {
			Term[] newTerms = new Term[terms.length];
			for (int i = 0; i < newTerms.length; i++) {
				newTerms[i] = terms[i].substitute(replacement, toReplace);
			}
			return new ShTestComplexTerm(symbol, newTerms);
		}
	}

    public String getSymbol() {
        return symbol;
    }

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

    public Set getShVariables() {
        Set set = new HashSet();
        for (int i = 0; i < terms.length; i++) {
            set.addAll(terms[i].getShVariables());
        }
        return set;
    }

    /**
     * Walks the subterms depth-first and stops at the first match, using the inherited equals.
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
     * Throws ClassCastException for any term not of this class; a match needs the same symbol and
     * subterm count only, ignoring the subterms themselves.
     */
    public boolean skeletallyEquals(final Term term) {
        ShTestComplexTerm sct = (ShTestComplexTerm) term;
        return (getSymbol().equals(sct.getSymbol()) &&
                getNumSubterms() == sct.getNumSubterms());
    }

    public int getNumSubterms() {
        return terms.length;
    }

    public Term getSubterm(final int n) {
        return terms[n];
    }
}

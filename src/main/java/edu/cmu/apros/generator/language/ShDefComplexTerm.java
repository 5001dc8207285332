/*
 * Builds complex terms, through newInstance only, from a caller-given symbol whose text after the
 * last underscore is an integer. Its own symbol and terms fields shadow ShComplexTerm's; the
 * implicit super() runs ShComplexTerm's no-argument constructor, which sets those hidden fields to
 * a fresh f-name and an empty array. Accessors, substitute and toString read the fields declared
 * here, while the inherited equals and hashCode read the hidden ones.
 */
package edu.cmu.apros.generator.language;

import edu.cmu.apros.language.Term;
import edu.cmu.apros.language.TermType;

import java.util.HashSet;
import java.util.Set;

////////////////////////////////////////////////////////////////////////////////
// A complex term whose index is taken from the part of its symbol after the
// last underscore.
////////////////////////////////////////////////////////////////////////////////
public class ShDefComplexTerm extends ShComplexTerm {

	/**
	 * Static and shared by all instances, it holds the suffix parsed by the most recent
	 * construction.
	 */
	private static int index = -1;

        private String symbol;
	private Term[] terms;

        // it's private, use it at your own risk
        private ShDefComplexTerm(String symbol, Term[] terms) {
            // For symbol g_12 the suffix is 12; with no underscore lastIndexOf gives -1, so the
            // whole symbol is parsed, a non-numeric suffix throws NumberFormatException and a null
            // symbol NullPointerException. The index is set before terms is checked.
            String indexS = symbol.substring(symbol.lastIndexOf('_')+1);
            this.symbol = symbol;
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


        public static ShDefComplexTerm newInstance(final String symbol,
                                                   final Term[] terms) {
            return new ShDefComplexTerm(symbol,terms);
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
	 * Matches toReplace by identity, not equals, and otherwise rebuilds a copy with the same
	 * symbol, which parses it again.
	 */
	public Term substitute(final Term replacement, final Term toReplace) {
		if (toReplace == this) {
			return replacement;
		} else {
			Term[] newTerms = new Term[terms.length];
			for (int i = 0; i < newTerms.length; i++) {
				newTerms[i] = terms[i].substitute(replacement, toReplace);
			}
			return new ShDefComplexTerm(symbol, newTerms);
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
     * equals is inherited, so the match compares the hidden superclass fields.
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
     * The argument must be an ShDefComplexTerm; any other Term throws ClassCastException.
     */
    public boolean skeletallyEquals(final Term term) {
        ShDefComplexTerm sct = (ShDefComplexTerm) term;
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

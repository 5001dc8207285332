package edu.cmu.apros.generator.language;

import edu.cmu.apros.language.Term;
import edu.cmu.apros.language.TermType;

import java.util.HashSet;
import java.util.Set;

/**
 * A variable with a supplied symbol whose index is the integer after the last underscore; equality
 * depends on that index alone.
 */
public class ShDefVariable extends ShVariable {

	private static int globalIndex = -1;

        private String symbol;
	private int index;

        /**
         * Each instance also runs ShVariable(), which advances that class's shared counter and
         * fills the superclass fields with a Z symbol.
         */
        private ShDefVariable(String symbol) {
            if (symbol == null) {
                throw new NullPointerException();
            }
            // An empty symbol is refused before any parsing.
            if ("".equals(symbol)) {
                throw new IllegalArgumentException();
            }
            // the index is the part of the symbol after the last underscore
            String indexS = symbol.substring(symbol.lastIndexOf('_')+1);
            this.symbol = symbol;
            // For example, "x_3" gives 3, while a non-numeric tail such as "x_a" throws
            // NumberFormatException.
            this.index = Integer.parseInt(indexS);
        }

        public static synchronized ShDefVariable newInstance(String symbol) {
            return new ShDefVariable(symbol);
        }

        public int getIndex() {
            return index;
        }

	public TermType getType() {
		return TermType.SH_VARIABLE;
	}

	public Term substitute(final Term replacement, final Term toReplace) {
		// Uses equals, so any ShDefVariable with the same index is replaced, whatever its symbol.
		if (toReplace.equals(this)) {
			return replacement;
		} else {
			return this;
		}
	}

    public String getSymbol() {
        return symbol;
    }

    public String toString() {
        return this.symbol;
    }

    public boolean contains(final Term t) {
        return equals(t);
    }

    /**
     * Always false, so variables never match skeletally.
     */
    public boolean skeletallyEquals(final Term term) {
        return false;
    }

    public int getNumSubterms() {
        return 0;
    }

    public Term getSubterm(final int n) {
        return null;
    }

    public int getNumLeaves() {
        return 0;
    }

    public Set getShVariables() {
        Set set = new HashSet();
        set.add(this);
        return set;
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

        if (!(obj instanceof ShDefVariable)) {
            return false;
        }

        ShDefVariable sdv = (ShDefVariable) obj;

        // The symbol is ignored, so "a_1" and "b_1" are equal.
        if (index != sdv.index) {
            return false;
        }
        return true;

	}

	/**
	 * Each invocation of this method on the same object must return the same
	 * integer, provided that no information used in equals comparisons on the
	 * object is modified.
	 */
	public int hashCode() {
            // Hashes only the index, matching equals; for example, index 4 gives 37*9+4 = 337.
            int result = 9;
            result = 37 * result + index;
            return result;
	}
}

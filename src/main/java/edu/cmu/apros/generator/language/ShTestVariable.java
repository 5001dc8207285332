/*
 * Builds a variable from a symbol whose text after the last underscore is an integer; that integer
 * alone decides equality and hash code, so x_3 and y_3 count as the same variable. The implicit
 * super() still runs ShVariable's constructor, advancing its global counter.
 */
package edu.cmu.apros.generator.language;

import edu.cmu.apros.language.Term;
import edu.cmu.apros.language.TermType;

import java.util.HashSet;
import java.util.Set;

public class ShTestVariable extends ShVariable {

	private static int globalIndex = -1;

        private String symbol;
	private int index;


  /**
   * A null symbol throws NullPointerException, an empty one IllegalArgumentException, and a
   * non-numeric suffix NumberFormatException.
   */
  private ShTestVariable(String symbol) {
      if (symbol == null) {
          throw new NullPointerException();
      }

      if ("".equals(symbol)) {
          throw new IllegalArgumentException();
      }
      // the index is the part of the symbol after the last underscore
      String indexS = symbol.substring(symbol.lastIndexOf('_')+1);
      this.symbol = symbol;
      this.index = Integer.parseInt(indexS);
  }

    public static synchronized ShTestVariable newInstance(String symbol) {
        return new ShTestVariable(symbol);
    }

    public int getIndex() {
        return index;
    }

	public TermType getType() {
		return TermType.SH_VARIABLE;
	}

	public Term substitute(final Term replacement, final Term toReplace) {
		// Uses equals, so any ShTestVariable with the same index is replaced, whatever its symbol.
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
     * Variables never match skeletally, not even with themselves.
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

    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        // An ShVariable or ShDefVariable with the same number is never equal to this.
        if (!(obj instanceof ShTestVariable)) {
            return false;
        }
        ShTestVariable stv = (ShTestVariable) obj;
        if (index != stv.index) {
            return false;
        }
        return true;
    }

    /**
     * For index 3: 37 * 9 + 3 = 336.
     */
    public int hashCode() {
        int result = 9;
        result = 37 * result + index;
        return result;
    }
}

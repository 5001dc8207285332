/*
 * Creates fresh shared variables named Z followed by a static counter, so each object built here
 * gets its own index. Equality is inherited from Object, so contains and substitute match only the
 * same object.
 */
package edu.cmu.apros.generator.language;

import edu.cmu.apros.language.Term;
import edu.cmu.apros.language.TermType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShVariable implements Term {

	/**
	 * Starts at -1, so the first variable is Z0 with index 0; subclass constructors advance it
	 * too.
	 */
	private static int globalIndex = -1;

        private String symbol;
	private int index;

	public ShVariable() {
		// The counter advances under the ShVariable class lock for direct calls and
		// subclass constructors alike.
		int i;
		synchronized (ShVariable.class) {
			i = ++globalIndex;
		}
		this.symbol = "Z" + i;
		this.index = i;
	}

        public static synchronized ShVariable newInstance() {
            return new ShVariable();
        }

        public int getIndex() {
            return index;
        }

	public TermType getType() {
		return TermType.SH_VARIABLE;
	}

	/**
	 * Matches by identity only; any other term, even one printing the same symbol, leaves this
	 * variable unchanged.
	 */
	public Term substitute(final Term replacement, final Term toReplace) {
		if (toReplace == this) {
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

    public boolean skeletallyEquals(final Term term) {
        return false;
    }

    public int getNumSubterms() {
        return 0;
    }

    public Term getSubterm(final int n) {
        return null;
    }

    public List getConstants() {
        List a = new ArrayList();
        return a;
    }

    public int getNumLeaves() {
        return 0;
    }

    /**
     * Returns an immutable one-element list; callers must copy it before adding.
     */
    public List getLeafTerms() {
        return Collections.singletonList(this);
    }

    /**
     * Returns a new mutable set holding only this variable.
     */
    public Set getShVariables() {
        Set set = new HashSet();
        set.add(this);
        return set;
    }
}

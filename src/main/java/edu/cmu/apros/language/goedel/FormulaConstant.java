package edu.cmu.apros.language.goedel;

import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Term;
import edu.cmu.apros.language.TermType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A term which represents another formula protected by
 * quoting conventions
 */
public class FormulaConstant implements Term {

	
	/**
	 * Whether bracketed symbols should be used
	 */
	private final boolean bracketed;

	/**
	 * The "object formula" represented by this
	 * constant, i.e. the formula which is quoted.
	 */
	private final Formula objectFormula;

	/**
	 * Constructs the formula constant with the given
	 * object formula for the given bracket type.
	 * @param bracketed whether or not the constant is written with the bracket symbols "|_" and "_|"
	 * @param objectFormula the object formula which is
	 *  represented by this constant
	 * @throws NullPointerException if objectFormula is null
	 */
	public FormulaConstant(boolean bracketed, Formula objectFormula) {
		// Rejecting null here lets getSymbol, toString and hashCode use objectFormula without
		// further checks.
		if(objectFormula == null)
			throw new NullPointerException("Object formula must not be null.");
		this.bracketed = bracketed;
		this.objectFormula = objectFormula;
	}

    /**
     * Determines term type.
	 * @return <code>TermType.COMPLEX_TERM</code>
	 * @see edu.cmu.apros.language.TermType
     */
    public TermType getType() {
		return TermType.COMPLEX_TERM;
    }

    /**
     * Returns the symbol representing this term.<p>
     * Bracketed formula constants are represented with the symbols
     * "|_" and "_|" surrounding their object formula; otherwise
     * the object formula alone is used.
	 * @return the formula constant symbol
     */
    public String getSymbol() {
		// The bracketed and unbracketed forms of the same formula give different symbols, so
		// equals treats them as different constants.
		if( bracketed )
			return new StringBuffer("|_").append( objectFormula.toString() ) .append("_|") .toString();
		return objectFormula.toString();
    }

    /**
     * Returns the formula which is quoted by this term.
     * @return the object formula
     */
    public Formula getFormula() {
		return objectFormula;
    }

    /**
     * Determines the number of sub-terms of this term.
	 * @return 0, since formula constants have no subterms
     */
    public int getNumSubterms() {
		return 0;
    }

  	/**
  	 * Formula constants have no subterms.
  	 * @return null
  	 */
	public Term getSubterm(int index) {
		return null;
	}

	/**
	 * Returns the constants of this term.
	 * @return a list containing only this formula constant
	 */
	public List getConstants() {
		// A new mutable list is built on each call, so a caller may change it without affecting
		// other callers.
		List constants = new ArrayList();
		constants.add(this);
		return constants;
	}

	/**
	 * Substitution does not reach into the quoted
	 * formula of a formula constant.
	 * @param term the term to search for
	 * @param theTerm the term to substitute for term
	 * @return this Formula constant
	 */
	public Term substitute(Term term, Term theTerm) {
		// This constant is returned even when it equals term, so substitution never replaces a
		// formula constant as a whole.
		return this;
	}

	/**
	 * Returns the symbol for this term.
	 * Equivalent to getSymbol().
	 * @see #getSymbol
	 * @return the same String as {@link #getSymbol}
	 */
   	public String toString() {
		if( bracketed )
			return new StringBuffer("|_").append( objectFormula.toString() ) .append("_|") .toString();
		return objectFormula.toString();
	}

	/**
	 * Determines if the given object represents
	 * this term.
	 * @return true if the object is a formula constant with the same symbol
	 * @param o the object to test against this formula
	 */
	public boolean equals(Object o) {
		if(o == this)
			return true;
		if(!(o instanceof FormulaConstant))
			return false;
		// Equality goes by the printed symbol and not by formula identity, so two constants whose
		// object formulas print the same are equal.
		return ((FormulaConstant) o).getSymbol().equals(getSymbol());
	}

	/**
	 * Creates a hash code for this term.
	 * The hash code returned is computed by
	 * <code>37 * 17 + (object formula hash code)</code>.
	 * @return the computed hash code
	 */
	public int hashCode() {
		// Bracketing is ignored here, so the two forms of one formula share a hash code but stay
		// unequal. For example, a formula hash of 5 gives 629 + 5 = 634.
		return 37 * 17 + objectFormula.hashCode();
	}

	/**
	 * Determines the number of leaf terms
	 * of this term.  This method mirrors
	 * the <code>getLeafTerms()</code> method.
	 * @return the number of leaf terms
	 * @see #getLeafTerms
	 */
	public int getNumLeaves() {
		int leaves = 0;
		// getNumSubterms is always 0 here, so this always returns 1, which matches the single
		// element of getLeafTerms.
		if( getNumSubterms() == 0 )
			return 1;
		for(int i = 0; i < getNumSubterms(); i++)
			leaves += getSubterm(i).getNumLeaves();
		return leaves;
	}

    /**
	 * Method to retrieve all leaf terms of this term.
	 * A leaf term cannot be subdivided into smaller
	 * terms.
	 * @return a list containing only this formula constant
	 */
	public List getLeafTerms() {
     	// This list cannot be changed, unlike the list returned by getConstants.
     	return Collections.singletonList(this);
	}

	/**
	 * Gets any substitution variables in this term.
	 * @return the substitution variables of the object formula
	 */
	public Set getShVariables() {
		Set shv = new HashSet();
		List terms = objectFormula.getTerms();
		for (int i = 0; i < terms.size(); i++) {
			shv.addAll(((Term) terms.get(i)).getShVariables());
		}
		return shv;
	}

	/**
	 * Determines whether or not this term contains
	 * the given term. Substitution variables are
	 * <em>not</em> interpreted as any particular
	 * term.
	 */
	public boolean contains(Term term) {
		// Only this equality test can succeed, because the loop below never runs.
		if(equals(term))
			return true;
		for(int i = 0; i < getNumSubterms(); i++)
			if(getSubterm(i).contains(term))
				return true;
		return false;
	}

	/**
     * Determines if the given term has the same
     * skeleton as this one; i.e. if the two have the same
     * symbol. The given term must be a formula constant.
     */
	public boolean skeletallyEquals(Term term) {
		// A term of another class throws ClassCastException, and a null term throws
		// NullPointerException at getSymbol.
		FormulaConstant ft2 = (FormulaConstant)term;
		return getSymbol().equals( ft2.getSymbol() );
	}

	/**
	 * Determines if this formula constant is enclosed
	 * in the bracket symbols "|_" and "_|".
	 * @return true if this formula constant is bracketed
	 */
	public boolean isBracketed(){
		return bracketed;
	}

	/**
	 * Returns the object formula.
	 * @return the object formula which was used to
	 * construct this quoted formula
	 */
	public Formula getObjectFormula(){
		return objectFormula;
	}

}

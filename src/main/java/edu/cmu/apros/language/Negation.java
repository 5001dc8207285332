/*
 * Negation of a single subformula, printed as "~(...)". Substitution, term queries and the three
 * equality checks all delegate to that subformula, so their behaviour follows the subformula's own
 * implementations. substitute builds a new Negation rather than altering this one.
 */
package edu.cmu.apros.language;

import java.util.LinkedList;
import java.util.List;

public class Negation extends AbstractFormula {
    
    public Negation(Formula subform) {
        super(new Formula[]{ subform });
    }

    public FormulaType getType() {
        return FormulaType.NEGATION;
    }

    public Formula substitute(Term replacing, Term replaced) {
        Formula subform = getSubformula(0).substitute(replacing, replaced);
        return new Negation(subform);
    }
    
    public boolean equals(Object obj) {
        if (obj==this) return true;
        if (!(obj instanceof Negation)) return false;
        
        return ((Negation)obj).getSubformula(0).equals( getSubformula(0) );
    }
    
    /**
     * The seed 17 differs from Square's 19, so a negation and a square over the same subformula
     * usually hash apart, while the hash stays consistent with equals.
     */
    public int hashCode() {
        int hash = 17;
        hash = 37*hash + getSubformula(0).hashCode();
        return hash;
    }
    
    public boolean skeletallyEquals(Object obj) {
        if (obj==this) return true;
        if (!(obj instanceof Negation)) return false;
        
        return ((Negation)obj).getSubformula(0).skeletallyEquals( getSubformula(0) );
    }
    
    public boolean equalsUpToBoundVars(Object obj) {
        if (obj==this) return true;
        if (!(obj instanceof Negation)) return false;
        
        return ((Negation)obj).getSubformula(0).equalsUpToBoundVars( getSubformula(0) );
    }
    
    public List getTerms() {
        return getSubformula(0).getTerms();
    }
    
    public List getTermsDeepTraversal() {
        return getSubformula(0).getTermsDeepTraversal();
    }
    
    /**
     * Copies into a new list, so the caller gets a list it can change without touching the one the
     * subformula returned.
     */
    public List getFreeTerms() {
        List freeTerms = new LinkedList();
        freeTerms.addAll( getSubformula(0).getFreeTerms() );
        return freeTerms;
    }
    
    public String toString() {
        return "~(" + getSubformula(0) + ")";
    }
}

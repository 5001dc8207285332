/*
 * Unary formula printed as "[](...)" that wraps one subformula and forwards term queries,
 * substitution and equality checks to it. Apart from the printed form, the hash seed and the
 * instanceof tests, it mirrors Negation, and the two never compare equal to each other.
 */
package edu.cmu.apros.language;

import java.util.LinkedList;
import java.util.List;

public class Square extends AbstractFormula {
    
    public Square(Formula subform) {
        super(new Formula[]{ subform });
    }

    public FormulaType getType() {
        return FormulaType.SQUARE;
    }

    public List getTerms() {
        return getSubformula(0).getTerms();
    }
    
    public List getTermsDeepTraversal() {
        return getSubformula(0).getTermsDeepTraversal();
    }
    
    /**
     * Returns a new list, so callers may edit it freely.
     */
    public List getFreeTerms() {
        List freeTerms = new LinkedList();
        freeTerms.addAll( getSubformula(0).getFreeTerms() );
        return freeTerms;
    }
    
    /**
     * Returns a fresh Square around the substituted body and leaves this instance unchanged.
     */
    public Formula substitute(Term replacing, Term replaced) {
        Formula subform = getSubformula(0).substitute(replacing, replaced);
        return new Square(subform);
    }
    
    public String toString() {
        return "[](" + getSubformula(0) + ")";
    }
    
    public boolean equals(Object obj) {
        if (obj==this) return true;
        if (!(obj instanceof Square)) return false;
        
        return ((Square)obj).getSubformula(0).equals( getSubformula(0) );
    }
    
    /**
     * The seed 19 keeps the hash consistent with equals, which compares only the subformula.
     */
    public int hashCode() {
        int hash = 19;
        hash = 37*hash + getSubformula(0).hashCode();
        return hash;
    }
    
    public boolean skeletallyEquals(Object obj) {
        if (obj==this) return true;
        if (!(obj instanceof Square)) return false;
        
        return ((Square)obj).getSubformula(0).skeletallyEquals( getSubformula(0) );
    }
    
    public boolean equalsUpToBoundVars(Object obj) {
        if (obj==this) return true;
        if (!(obj instanceof Square)) return false;
        
        return ((Square)obj).getSubformula(0).equalsUpToBoundVars( getSubformula(0) );
    }
}

/*
 * Variable term identified by a non-empty symbol. It is a leaf with no subterms or constants,
 * equal to another Variable exactly when the symbols match. Substitution, containment and skeletal
 * equality all reduce to that symbol comparison.
 */
package edu.cmu.apros.language;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Instances of this class represent variables in first-order logic.
 *
 */
public class Variable implements Term
{
    
    private final String symbol;
    
    /**
     * Null is rejected with NullPointerException and an empty symbol with
     * IllegalArgumentException, so symbol can always serve equals and hashCode.
     */
    public Variable(String symbol) 
    {
        if (symbol == null) {
            throw new NullPointerException(
            "Name may not be a null string.");
        }
        if ("".equals(symbol)) {
            throw new IllegalArgumentException();
        }
        
        this.symbol = symbol;
    }
    
    public TermType getType() { 
        return TermType.VARIABLE; 
    }
    
    public String getSymbol() {
        return symbol;
    }
    
    public int getNumSubterms() {
        return 0;
    }
    
    public Term getSubterm(int position) {
        throw new UnsupportedOperationException(
        "Variables do not have subterms.");
    }
    
    public List getConstants() {
        return new ArrayList();
    }
    
    /**
     * Example: x.substitute(c, x) yields c, while y.substitute(c, x) yields y unchanged.
     */
    public Term substitute(Term replacing, Term replaced)
    {
        return (replaced.equals(this) ? replacing : this);
    }
    
    public String toString() { return symbol; }
    
    public boolean equals(Object object) 
    {
        if (object==this) return true;
        if (!(object instanceof Variable)) return false;

        return ((Variable)object).getSymbol().equals( getSymbol() );
    }
    
    public int hashCode() {
        int hash = 17;
        hash = 37*hash + symbol.hashCode();
        return hash;
    }
    
    public int getNumLeaves() {
        return 1;
    }
    
    /**
     * Collections.singletonList gives an immutable list, so callers must not add to it.
     */
    public List getLeafTerms() {
        return Collections.singletonList(this);
    }
    
    /**
     * A plain variable reports TermType.VARIABLE, so it contributes an empty set here.
     */
    public Set getShVariables() {
        return new HashSet();
    }
    
    public boolean contains(Term term) {
        return this.equals(term);
    }
    
    public boolean skeletallyEquals(Term term) {
        return this.equals(term);
    }
}

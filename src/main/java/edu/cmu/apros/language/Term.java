package edu.cmu.apros.language;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * Common view of first-order terms.
 */
public interface Term extends Serializable { 
    
    public TermType getType();
    
    public String getSymbol();
    
    public int getNumSubterms();
    
    public Term getSubterm(int position);
    
    public List getConstants();
    
    /**
     * Replaces occurrences of replaced with replacing; a Variable returns replacing only when it
     * equals replaced.
     */
    public Term substitute(Term replacing, Term replaced);
    
    /**
     * Returns the number of leaf nodes in the term tree of this term.
     * A variable counts as a single leaf.
     * 
     * @return the number of leaf nodes of this term
     */
    public int getNumLeaves();
    
    public List getLeafTerms();
    
    public Set getShVariables();
    
    public boolean contains(Term term);
    
    public boolean skeletallyEquals(Term term);
}

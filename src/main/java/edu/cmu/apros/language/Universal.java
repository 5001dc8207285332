/*
 * Universally quantified formula binding one non-null variable over a single body. Substitution
 * avoids capture: it leaves the body alone when the replaced term mentions the bound variable, and
 * it renames the bound variable through renameVariable when the replacing term would be captured.
 * equals demands identical bound variables, whereas equalsUpToBoundVars renames both sides to a
 * shared fresh variable before comparing.
 */
package edu.cmu.apros.language;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Universal extends AbstractFormula implements QuantifiedFormula {
    
    private Variable variable;
    
    public Universal(Variable variable, Formula subform) {
        super(new Formula[]{ subform });
        if (variable==null) {
            throw new NullPointerException(
            "Variable must not be null.");
        }
        this.variable = variable;
    }

    public Variable getVariable() {
        return variable;
    }
    
    public FormulaType getType() {
        return FormulaType.UNIVERSAL;
    }
    
    public Formula substitute(Term replacing, Term replaced) 
    {
        if (replacing.equals(replaced)) { return this; }
        
        // Occurrences of the variable inside the body are bound, so a replaced term containing it
        // is not substituted there.
        if (replaced.contains( getVariable() )) { return this; }
        
        // Example: substituting x for y in (A.x)(P(x,y)) would capture x, so the binder becomes z
        // first, giving (A.z)(P(z,x)).
        if (replacing.contains( getVariable() )) {
            Universal universal = renameVariable(this, replacing);
            Formula subform = universal.getSubformula(0).substitute(
            replacing, replaced);
            return new Universal( universal.getVariable(), subform );
        }

        Formula subform = getSubformula(0).substitute(
            replacing, replaced);
        return new Universal( getVariable(), subform );
    }
    
    /**
     * Uses z, then z1, z2 and so on, taking the first not among the body's terms nor in avoid. If
     * z and z1 occur, z2 is chosen.
     */
    private Universal renameVariable(Universal univ, Term avoid) {
        List terms = univ.getTerms();
       
        // find some term z and z1, z2, z3, ... that does
        // not occur in the univ argument or in avoid.
        Variable z = new Variable("z");
        int postFix = 0;
        while (terms.contains(z) || avoid.contains(z)) {
            z = new Variable("z" + ++postFix);
        }
        
        // Because z occurs nowhere in the body's terms, renaming the old variable to z merges it
        // with no existing symbol.
        Formula subform = univ.getSubformula(0).substitute(
        z, univ.getVariable());
        return new Universal(z, subform);
    }
    
    /**
     * Drops the binder by putting term in place of the variable in the body; for example,
     * (A.x)(P(x)) with c gives P(c).
     */
    public Formula instantiate(Term term) {
        return getSubformula(0).substitute(term, getVariable());
    }
    
    /**
     * Alphabetic variants such as (A.x)(P(x)) and (A.y)(P(y)) are unequal here; use
     * equalsUpToBoundVars for those.
     */
    public boolean equals(Object obj) 
    {
        if (obj == this)  { return true; }
        if (!(obj instanceof Universal)) { return false; }
        
        Universal univ = (Universal)obj;
        return 
        univ.getVariable().equals(getVariable()) &&
        univ.getSubformula(0).equals( getSubformula(0) );
    }
    
    public int hashCode() {
        int hash = 43;
        hash = 37*hash + getVariable().hashCode();
        hash = 37*hash + getSubformula(0).hashCode();
        return hash;
    }
    
    /**
     * Ignores the bound variable entirely and compares only the bodies' skeletons.
     */
    public boolean skeletallyEquals(Object obj) {
        if (obj==this) return true;
        if (!(obj instanceof Universal)) return false;
        
        return ((Universal)obj).getSubformula(0).skeletallyEquals( getSubformula(0) );
    }
    
    public boolean equalsUpToBoundVars(Object obj) {
        if (obj==this) return true;
        if (!(obj instanceof Universal)) return false;
        
        Universal univ = (Universal)obj;
        // With the same bound variable, the bodies are compared up to bound variables.
        if (univ.getVariable().equals( getVariable() )) {
            return univ.getSubformula(0).equalsUpToBoundVars( getSubformula(0) );
        }
        
        // if this and obj have different variables bound, create new terms
        // w1, w2, ... and compare
        List allTerms = new ArrayList();
        allTerms.addAll( univ.getTerms() );
        allTerms.addAll( getTerms() );
        
        // w must avoid every term of both bodies, because a clash with a free term would make
        // unequal bodies look equal.
        int num = 0;
        Variable w = null;
        do {
            w = new Variable("w" + ++num);
        }
        while (allTerms.contains(w));

        Formula formula1 = this.getSubformula(0).substitute(
            w, getVariable() );
                
        Formula formula2 = univ.getSubformula(0).substitute(
            w,  univ.getVariable() );
        
        // Example: (A.x)(P(x)) and (A.y)(P(y)) both become P(w1), which then compares equal.
        return formula1.equalsUpToBoundVars(formula2);
    }
    
    public List getTerms() {
        return getSubformula(0).getTerms();
    }

    public List getTermsDeepTraversal() {
        return getSubformula(0).getTermsDeepTraversal();
    }

    /**
     * Removes every occurrence of the bound variable from a copy of the body's free terms,
     * duplicates included; removing through the iterator avoids a concurrent modification error.
     */
    public List getFreeTerms() {
        List freeTerms = new LinkedList();
        freeTerms.addAll( getSubformula(0).getFreeTerms() );

        Variable var = getVariable();
        Iterator itr = freeTerms.iterator();
        Term term = null;
        while (itr.hasNext()) {
            term = (Term)itr.next();
            if (var.equals(term)) {
                itr.remove();
            }
        }
        
        return freeTerms;
    }            
    
    /**
     * Prints as (A.var)(body); for example, (A.x)(P(x)).
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("(A.");
        buf.append(getVariable());
        buf.append(")");
        buf.append("(");
        buf.append(getSubformula(0));
        buf.append(")");
        
        return buf.toString();
    }
}

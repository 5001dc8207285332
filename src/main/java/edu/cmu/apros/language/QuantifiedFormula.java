/*
 * Formula exposing its variable and an instantiate operation taking a term.
 */
package edu.cmu.apros.language;

public interface QuantifiedFormula extends Formula {
    
    public Variable getVariable();
    
    public Formula instantiate(Term term);
}

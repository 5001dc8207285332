/*
 * Defines the text-output side of first-order translation: turning assertions, formulas and terms
 * into strings, and laying out whole proofs.
 */
package edu.cmu.apros.translation.firstorder;

import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Term;
import edu.cmu.apros.proof.Proof;
import edu.cmu.apros.theory.Assertion;

public interface FirstOrderRenderer {
	
    public String render (Assertion a);

    public String render (Formula f);

    public String render (Term term);

    public String renderProof (Proof proof);

}// interface FirstOrderRenderer

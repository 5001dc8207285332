/*
 * Turns formulas, terms and whole proofs into strings; ShTranslator sends all its rendering here.
 */
package edu.cmu.apros.generator.translation;

import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Term;
import edu.cmu.apros.proof.Proof;

public interface ShRenderer {
    public String render(Formula formula);
    public String render(Term term);
    public String renderProof(Proof proof);
}

/*
 * Declares a Runnable generator that is initialized with an assertion and then proves it, exposing
 * the proof, an XOM element, a partial proof tree, listener registration and a stop request.
 */
package edu.cmu.apros.generator;

import edu.cmu.apros.proof.PartialProofTree;
import edu.cmu.apros.proof.Proof;
import edu.cmu.apros.theory.Assertion;

import nu.xom.Element;

public interface Generator extends Runnable {
    public void initialize(Assertion assertion);
    public void prove();
    public boolean isProofFound();
    public Proof getProof();
    public Element getOmdocElement();
    public Assertion getAssertion();
    public PartialProofTree getPartialProofTree();
    public void addGeneratorListener(GeneratorListener l);
    public void removeGeneratorListener(GeneratorListener l);
    public void requestStop();
}

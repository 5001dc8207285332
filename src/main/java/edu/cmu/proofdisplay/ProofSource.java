package edu.cmu.proofdisplay;

import edu.cmu.apros.proof.PartialProofTree;
import edu.cmu.apros.proof.Proof;
import edu.cmu.apros.theory.Assertion;

import java.util.EventListener;

/**
 * A ProofSource is a class that, given a goal (Assertion), dynamically
 * produces a complete or partial proof tree of that goal using some proof
 * procedure.
 */
public interface ProofSource {
    /**
     * Returns a reference to the current state of the Proof (if any).
     * @return A view over the current state of the Proof.
     */
    public Proof getProof();

    /**
     * Both implementations here always return false.
     */
    public boolean proofChanged();
    /**
     * The expected listener type depends on the implementation: DirectProofSource casts to
     * PropertyChangeListener and OmdocProofSource to ChangeListener.
     */
    public void addListener(EventListener eventListener);

    /**
     * Initiates a proof procedure to begin search from the specified
     * assertion.
     */
    public void prove(Assertion goal);


    public boolean getUnprovable();


    /**
     * May return null, and OmdocProofSource always does.
     */
    public PartialProofTree getTree();
}

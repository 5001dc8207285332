package edu.cmu.proofdisplay;

import edu.cmu.apros.generator.Generator;
import edu.cmu.apros.generator.GeneratorAdapter;
import edu.cmu.apros.generator.GeneratorEvent;
import edu.cmu.apros.generator.tieralgorithm.TierAlgorithm;
import edu.cmu.apros.proof.PartialProofTree;
import edu.cmu.apros.proof.Proof;
import edu.cmu.apros.proof.ProofGraphAdapter;
import edu.cmu.apros.proof.ProofGraphEvent;
import edu.cmu.apros.theory.Assertion;
import edu.cmu.apros.translation.firstorder.FirstOrderTranslator;
import edu.cmu.apros.translation.omdoc.OmdocParser;

import java.util.EventListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Like DirectProofSource, but it builds the proof from the generator's OMDoc element, notifies
 * ChangeListeners and exposes no partial tree.
 */
public class OmdocProofSource implements ProofSource {

    private volatile Generator generator;
    boolean unprovable;

    boolean stoppedDueToError;

    private OmdocParser omdocParser = new OmdocParser();

    private Proof proof;

    public Proof getProof() {
        return proof;
    }

    public boolean proofChanged() {
        return false;
    }

    public boolean getUnprovable() {
        return unprovable;
    }

    public void addChangeListener(ChangeListener listener) {
        // Every entry must also be a ChangeListener, since fireChangeEvent casts each one.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void addListener(EventListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }
    /**
     * The event carries no detail, so listeners read getProof and getUnprovable.
     */
    private void fireChangeEvent() {
        ChangeEvent evt = new ChangeEvent(this);
        for (int i = 0; i < listeners.size(); i++) {
           ((ChangeListener) listeners.get(i)).stateChanged(evt);
        }

    }

    private List listeners = new LinkedList();
    /**
     * Creates a tree source
     */
    public OmdocProofSource() {
        super();
    }

    /**
     * Sets the generator and listens to its results, which are read as
     * OMDoc proofs.
     */
    public void setGenerator(Generator newGenerator) {
        if (newGenerator == null)
            return;
        generator = newGenerator;


        // This covers a generator that has already found a proof before the listener below is
        // attached.
        if (getGenerator().isProofFound()) {
            unprovable = false;
            stoppedDueToError = false;
            proof = omdocParser.getProof(getGenerator().getOmdocElement());
            fireChangeEvent();
        }

        generator.addGeneratorListener(new GeneratorAdapter() {
            public void algorithmBegun(GeneratorEvent evt) {
                unprovable = false;
                stoppedDueToError = false;
            }
            // Both outcomes fire the same event, and listeners tell them apart with getUnprovable.
            public void algorithmFinished(GeneratorEvent evt) {
                if (newGenerator != getGenerator())
                    return;
                try {
                    if (getGenerator().isProofFound()) {
                        unprovable = false;
                        stoppedDueToError = false;
                        proof = omdocParser.getProof(getGenerator().getOmdocElement());
                        fireChangeEvent();
                    } else {
                        unprovable = true;
                        stoppedDueToError = false;
                        proof = null;
                        fireChangeEvent();
                    }
                } catch (Exception ex) {
                    // Exceptions from parsing the OMDoc element or from a listener are printed and
                    // kept here.
                    ex.printStackTrace();
                }
            }
            // No event is fired for an error stop, and proof keeps its previous value.
            public void stoppedDueToError(GeneratorEvent evt) {
                stoppedDueToError = true;
                unprovable = false;
            }
        });
    }

    /**
     * @return The generator currently in use
     */
    public Generator getGenerator() {
        return generator;
    }

    private boolean intuitionistic = false;
    FirstOrderTranslator translator = new FirstOrderTranslator();
    private boolean getIntuitionistic() {
        return intuitionistic;
    }

    void requestStop() {
        if (generator != null)
            generator.requestStop();
    }



    void proveInputBoxProof(Assertion goal) {
        // Runs prove on a new thread, so the caller returns at once.
        new GeneratorThread(this,goal).start();
    }


    private static class GeneratorThread extends Thread {
        private Assertion assertion;
        private OmdocProofSource omdocProofSource;
        public GeneratorThread(OmdocProofSource omdocProofSource,Assertion goal) {
            assertion = goal;
            this.omdocProofSource = omdocProofSource;
        }
        public void run() {
            omdocProofSource.prove(assertion);
        }
    }


    /**
     * This method constructs a new generator and will initialize the generator
     * with the specified assertion as a goal.
     * @param assertion The assertion to use as a goal
     */
    public synchronized void prove(Assertion assertion) {
        if (assertion == null)
            throw new NullPointerException("Assertion must not be null.");
        generator = new TierAlgorithm(getIntuitionistic());
        generator.initialize(assertion);

        PartialProofTree pt = generator.getPartialProofTree();

        /**
         * here we add a proofGraphListener that does nothing when a ruleApp
         * is added to the tree.
         */
        pt.addProofGraphListener(new ProofGraphAdapter() {
            public void ruleAppAdded(ProofGraphEvent evt) {
            }
        });

        /**
         * once we have initialized our generator and added our
         * proofGraphListener, we can set the generator.
         */
        setGenerator(generator);

        /**
         * we need to make sure to stop the oldGenerator if, in fact, there is
         * one.
         */
        if (oldGenerator != null) {
            // The old generator is only asked to stop, not waited for.
            oldGenerator.requestStop();
        }
        /**
         * we now make a thread out of the generator...
         */
        Thread proverThread = new Thread(generator);
        /**
         * we update oldGenerator...
         */
        oldGenerator = generator;

        /**
         * here we perform garbage collection
         */
        System.gc();
        /**
         * we now start the thread that will start the algorithm working
         */
        proverThread.start();
   }


    private Generator oldGenerator;

    public PartialProofTree getTree() {
        // Always null, since this source keeps no partial tree.
        return null;
    }

}

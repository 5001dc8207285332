/*
 * Drives a TierAlgorithm proof search for a goal and relays its progress to registered listeners
 * as PropertyChangeEvents. prove builds and initializes the generator, hooks a rule-count pause
 * onto its partial proof tree, installs it through setGenerator, asks the previous generator to
 * stop and runs the new one on its own thread. setGenerator subscribes to tree growth, firing
 * "tree" with a new PartialProofTree built from the live one. It also subscribes to results,
 * updating proof and the flags and firing "proofFound" or "unprovable". Pausing is state shared
 * between threads: the generator thread waits in pauseOnRequest while rulePauseCountdown is zero,
 * and another thread releases it by writing a new count.
 */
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
import edu.cmu.proofdisplay.treedisplay.TreePanelWrapper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.EventListener;
import java.util.LinkedList;
import java.util.List;

public class DirectProofSource implements ProofSource {

    private Generator generator;
    /**
     * Set when a finished run found no proof; cleared when a run begins, when it stops on error
     * and when a proof is found.
     */
    boolean unprovable;

    boolean stoppedDueToError;
    private Proof proof;
    /**
     * Latest tree given out: first the generator's live tree, then after each rule application a
     * new PartialProofTree built from the source tree.
     */
    private PartialProofTree ppt;

    public Proof getProof() {
        return proof;
    }

    public PartialProofTree getTree() {
        return ppt;
    }

    public boolean proofChanged() {
        return false;
    }

    public boolean getUnprovable() {
        return unprovable;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // A listener already in the list is not added again, so it is notified once per event.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void addListener(EventListener listener) {
        // Shares the list with addPropertyChangeListener, and firePropertyChange casts every entry
        // to PropertyChangeListener.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }
    private void firePropertyChange(
        String property,
        Object oldValue,
        Object newValue) {
        // oldValue is always null here; listeners are called synchronously in the order they were
        // added.
        PropertyChangeEvent evt = new PropertyChangeEvent(this,property,oldValue,newValue);
        for (int i = 0; i < listeners.size(); i++) {
           ((PropertyChangeListener) listeners.get(i)).propertyChange(evt);
        }

    }

    private PropertyChangeSupport pcs;
    private List listeners = new LinkedList();
    /**
     * Creates a tree source
     */
    public DirectProofSource() {
        super();
    }

    /**
     * Sets the generator and listens to its proof tree and its results.
     */
    public void setGenerator(Generator newGenerator) {
        // A null generator leaves the current generator and all state unchanged.
        if (newGenerator == null)
            return;
        generator = newGenerator;
        firePropertyChange("generator",null,generator);

        PartialProofTree pt = generator.getPartialProofTree();
        ppt = generator.getPartialProofTree();
        // Listeners receive a separate PartialProofTree object built from pt, not the tree the
        // generator keeps extending.
        firePropertyChange("tree",null,new PartialProofTree(pt));
        pt.addProofGraphListener(new ProofGraphAdapter() {
            public void ruleAppAdded(ProofGraphEvent evt) {
                // Listeners stay attached to generators that have been replaced; this check drops
                // tree events from any generator other than the current one.
                if (newGenerator != generator)
                    return;
                PartialProofTree source = (PartialProofTree) evt.getSource();
                PartialProofTree copy =  new PartialProofTree(source);
                ppt = copy;
                firePropertyChange("tree",null,copy);
            }
        });
        // A proof already found before the result listener below is attached is reported here at
        // once.
        if (getGenerator().isProofFound()) {
            unprovable = false;
            stoppedDueToError = false;
            proof = getGenerator().getProof();
            firePropertyChange("proofFound",null,proof);
        }

        generator.addGeneratorListener(new GeneratorAdapter() {
            public void algorithmBegun(GeneratorEvent evt) {
                unprovable = false;
                stoppedDueToError = false;
            }
            public void algorithmFinished(GeneratorEvent evt) {
                if (newGenerator != generator)
                    return;
                try {
                    if (newGenerator.isProofFound()) {
                        unprovable = false;
                        stoppedDueToError = false;
                        proof = newGenerator.getProof();
                        firePropertyChange("proofFound",null,proof);
                    } else {
                        unprovable = true;
                        stoppedDueToError = false;
                        proof = null;
                        firePropertyChange("unprovable",null,null);
                    }
                } catch (Exception ex) {
                    // An exception while reading the result is printed and swallowed, leaving
                    // proof and the flags as they were set up to that point.
                    ex.printStackTrace();
                }
            }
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

    void setIntuitionistic(boolean intuitionistic) {
        this.intuitionistic = intuitionistic;
    }

    void requestStop() {
        if (generator != null)
            generator.requestStop();
    }



    void proveInputBoxProof(Assertion goal) {
        // prove runs on a new thread, so the caller returns before the generator is built; prove
        // then starts one more thread for the search itself.
        new GeneratorThread(this,goal).start();
    }


    private static class GeneratorThread extends Thread {
        private Assertion assertion;
        private DirectProofSource directProofSource;
        public GeneratorThread(DirectProofSource directProofSource,Assertion goal) {
            assertion = goal;
            this.directProofSource = directProofSource;
        }
        public void run() {
            directProofSource.prove(assertion);
        }
    }


    /**
     * This method constructs a new generator and will initialize the generator
     * with the specified assertion as a goal.
     * @param assertion The assertion to use as a goal
     */
    public void prove(Assertion assertion) {
        if (assertion == null)
            throw new NullPointerException("Assertion must not be null.");
        // Each call builds a fresh TierAlgorithm with the current intuitionistic setting, so a
        // change to that setting affects only later proofs.
        generator = new TierAlgorithm(getIntuitionistic());
        generator.initialize(assertion);

        PartialProofTree pt = generator.getPartialProofTree();

        /**
         * here we add a proofGraphListener that counts down the rule pause
         * steps every time a ruleApp is added to the tree and blocks the
         * generator once the countdown reaches zero.
         */
        pt.addProofGraphListener(new ProofGraphAdapter() {
            public void ruleAppAdded(ProofGraphEvent evt) {
                pauseOnRequest();
            }
        });

        /**
         * once we have initialized our generator and added our
         * proofGraphListener, we can set the generator.
         */
        setGenerator(generator);

        // Restarts the rule countdown from rulePauseSteps before the search thread starts, so each
        // new proof counts rule applications from the start.
        pauseNextRuleBreak();

        // prove always installs a TierAlgorithm, so the cast in tierAlgorithm holds here.
        tierAlgorithm().setPauseAfter(tierPauseSteps);

        /**
         * we need to make sure to stop the oldGenerator if, in fact, there is
         * one.
         */
        if (oldGenerator != null) {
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

    public void setRulePauseCountdown (int numSteps) {
        rulePauseCountdown = numSteps;
    }

    /**
     * Runs on the thread that adds rule applications. With rulePauseSteps 3 the countdown goes 3,
     * 2, 1, 0 over three calls, and the third call blocks. A countdown of -1 is never decremented
     * and never equals 0, so the search is not held.
     */
    private void pauseOnRequest() {
        if (rulePauseCountdown > 0)
            rulePauseCountdown--;
        // Polls once a second and exits only when another thread writes a nonzero count, for
        // example through setPauseRuleSteps or setRulePauseCountdown; an interrupt is printed and
        // the wait goes on.
        if (rulePauseCountdown==0)
            while (rulePauseCountdown==0)
            try {
                Thread.currentThread().sleep(1000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
    }
    private void pauseNextRuleBreak() {
        setRulePauseCountdown(rulePauseSteps);
    }

    /**
     * This method requests the background processing thread to stop as soon as
     * possible. It works by calling the requestStop() method of the generator
     * it controls.
     */
    private void stop() {
        if (tierAlgorithm() != null)
            tierAlgorithm().requestStop();
    }

    public int getPauseTierValue() {
        return tierPauseSteps;
    }

    public void setPauseTierValue(int tierPauseValue) {
        tierPauseSteps = tierPauseValue;
    }

    public int getRulePauseSteps() {
        return rulePauseSteps;
    }

    /**
     * Entering 5 while the generator is held sets the countdown to 5, so the wait loop exits
     * within a second and the generator pauses again after five more rule applications; entering 0
     * keeps it held.
     */
    public void setPauseRuleSteps(int rulePauseValue) {
        rulePauseSteps = rulePauseValue;
        pauseNextRuleBreak();
    }

    public TierAlgorithm tierAlgorithm() {
        // Requires the current generator to be a TierAlgorithm, otherwise the cast throws
        // ClassCastException.
        return (TierAlgorithm) generator;
    }

    public TreePanelWrapper treePanelWrapper() {
        // Created on first request and reused on every later call.
        if (treePanelWrapper == null)
            treePanelWrapper = new TreePanelWrapper();
        return treePanelWrapper;
    }


    private TreePanelWrapper treePanelWrapper;
    /**
     * -1 is the starting value of both pause settings; it is passed to the generator as is by
     * prove.
     */
    private int tierPauseSteps = -1;
    private int rulePauseSteps = -1;
    /**
     * Written by a thread that changes the settings and read in the generator thread's wait loop;
     * volatile makes each write visible to that loop.
     */
    private volatile int rulePauseCountdown = -1;
    /**
     * Generator from the previous call to prove, asked to stop when the next proof starts.
     */
    private Generator oldGenerator;


    private PropertyChangeSupport getPcs() {

        if (pcs == null)
            pcs = new PropertyChangeSupport(this);
        return pcs;
    }

}

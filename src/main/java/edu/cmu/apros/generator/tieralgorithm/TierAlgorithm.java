/*
 * Searches for a proof of an assertion by building tiers of open questions one after another. It
 * backtracks through a TierTree and raises that tree's depth limit when a round is used up.
 * initialize must run first: it installs a fresh database, the tier tree and the partial proof
 * tree that findProof starts from. prove(Assertion) then runs the search on the calling thread,
 * while start() runs it on a separate thread. Each Tier's events are forwarded to this generator's
 * listeners, and another thread can pause the loop through setPauseAfter or end it with
 * requestStop.
 */
package edu.cmu.apros.generator.tieralgorithm;

import edu.cmu.apros.generator.Generator;
import edu.cmu.apros.generator.GeneratorForwardingListener;
import edu.cmu.apros.generator.GeneratorListener;
import edu.cmu.apros.generator.GeneratorSupport;
import edu.cmu.apros.generator.language.Substitution;
import edu.cmu.apros.generator.proof.ProofStandardizer;
import edu.cmu.apros.generator.tieralgorithm.util.FailureReason;
import edu.cmu.apros.generator.tools.DataBase;
import edu.cmu.apros.generator.tools.GlobalAprosData;
import edu.cmu.apros.proof.PartialProofTree;
import edu.cmu.apros.proof.Proof;
import edu.cmu.apros.theory.Assertion;
import edu.cmu.apros.translation.omdoc.OmdocRenderer;

import java.util.LinkedList;
import java.util.List;

import nu.xom.Element;

public class TierAlgorithm extends Thread implements Generator {
    private GlobalAprosData globalAprosData;
    private TierTree tiers;

    private transient GeneratorSupport generatorSupport;

    private long elapsedTime = 0;
    private boolean printTiers = false;

    private boolean proofFound = false;
    /**
     * Negative means never pause; a positive n is decremented once per loop pass, and the loop
     * pauses in the pass where it reaches 0. Volatile, so a value set from another thread is seen
     * by the waiting loop.
     */
    private volatile int pauseAfter = -1;
    /**
     * Set only when a tier leaves no open questions; getProof and getOmdocElement standardize the
     * proof tree with it.
     */
    private Substitution globalSubstitution = null;


    public TierAlgorithm(boolean intuitionistic) {
        this.globalAprosData = new GlobalAprosData(intuitionistic);
    }

    /**
     * Runs the whole search on the calling thread and returns null when it ends without a proof,
     * including after a stop request.
     */
    public Proof prove(Assertion goal) {
        initialize(goal);
        run();
        return isProofFound() ? getProof() : null;
    }

    /**
     * Must precede run or prove(), since the tier tree is created only here. The stop flag is
     * cleared so that a generator stopped earlier can search again.
     */
    public void initialize(Assertion goal) {
        globalAprosData.setDataBase(new DataBase());
        globalAprosData.setStopRequested(false);
        tiers = new TierTree(globalAprosData.getDataBase());

        globalAprosData.setPartialProofTree(new PartialProofTree(goal));
    }

    public void run() {
        prove();
    }

    /**
     * Any failure in the search is reported to listeners as stoppedDueToError before being
     * rethrown unchecked.
     */
    public void prove() {
        setExtractionBoundaryReasoning(true);
        try {
            findProof();
        } catch (Exception e) {
            getGeneratorSupport().fireStoppedDueToError();
            throw new RuntimeException(e);
        }
    }

    private boolean findProof() {
        if (globalAprosData.getPartialProofTree() == null)
            throw new NullPointerException("proofTree must not be null.");

        getGeneratorSupport().fireAlgorithmBegun();
        clear();
        long startTime = System.currentTimeMillis();
        // This local shadows the field, which is written only after the loop ends, so isProofFound
        // stays false while the search runs.
        boolean proofFound = false;
        boolean isAfterLimitIncrease = false;
        boolean done = false;


        List currentOpenQuestions = new LinkedList();
        currentOpenQuestions.add(getPartialProofTree().getGoal());

        Substitution currentSubstitution = new Substitution();
        FailureReason lastReason;

        Tier currentTier = Tier.getInstance(currentOpenQuestions, currentSubstitution, globalAprosData);

        lastReason = FailureReason.getEmptyReason();

        currentTier.getGeneratorSupport().addGeneratorListener(new GeneratorForwardingListener(getGeneratorSupport()));
  
        while (!done) {

            //executes garbage collector
            if (Runtime.getRuntime().freeMemory() < 80000) {
                Runtime.getRuntime().gc();
            }

            if (stopRequested()) {
                break;
            }

            // With pauseAfter at 3, passes one and two decrement it to 2 and 1. The third pass
            // decrements it to 0 and then waits in one-second sleeps until setPauseAfter gives a
            // nonzero value or a stop is requested.
            if (pauseAfter > 0) {
                pauseAfter--;
            }

            if (pauseAfter == 0) {
                while (pauseAfter == 0 && !stopRequested()) {
                    try {
                        Thread.currentThread().sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (stopRequested()) {
                    break;
                }
            }

            // After a tier was added to the tree or the limit was raised, this pass starts a fresh
            // tier on the open questions and substitution left behind, with its own forwarding
            // listener and no earlier failure reason.
            if (isAfterLimitIncrease) {

                currentTier = Tier.getInstance(currentOpenQuestions, currentSubstitution, globalAprosData);

                GeneratorForwardingListener listener = new GeneratorForwardingListener(getGeneratorSupport());
                currentTier.getGeneratorSupport().addGeneratorListener(listener);
                lastReason = FailureReason.getEmptyReason();
            }

            // A success leaves open questions and a substitution for the next tier; a failure
            // leaves a reason that is handed to the next findNextForest call.
            if (currentTier.findNextForest(lastReason)) {
                currentOpenQuestions = currentTier.getOpenQuestions();
                if (currentOpenQuestions.isEmpty()) {
                    //proof  found
                    done = true;
                    proofFound = true;
                    globalSubstitution = currentTier.getUniformSubstitution();
                } else {
                    // At the depth limit the new tier is not added: puch records it on the depth
                    // boundary for a deeper round, and the search backtracks.
                    if (tiers.limitIsReached()) {
                        tiers.puch(currentTier);
                        currentTier = tiers.getPrevious(currentTier);
                        isAfterLimitIncrease = false;
                        continue;
                    } else {
                        currentSubstitution = currentTier.getUniformSubstitution();

                        if (printTiers)
                            System.out.println(currentTier);
                        tiers.add(currentTier);
                        isAfterLimitIncrease = true;
                    }

                }

            } else {
                // A tier that still has children in the tree is pushed, and the search either
                // climbs to its parent or, when the tier is the last of the previous boundary,
                // raises the limit and resumes from the first boundary tier. A childless first
                // tier ends the search without a proof; any other tier backtracks through
                // getPrevious.
                lastReason = currentTier.getReason();
                if (tiers.hasChild(currentTier)) {


                    if (tiers.isLastOfPreviousDepthBoundary(currentTier)) {
                        tiers.puch(currentTier);

                        currentTier = tiers.increaseLimit();
                        currentOpenQuestions = currentTier.getOpenQuestions();
                        currentSubstitution = currentTier.getUniformSubstitution();
                        isAfterLimitIncrease = true;

                    } else {

                        tiers.puch(currentTier);
                        currentTier = tiers.getParent(currentTier);
                        isAfterLimitIncrease = false;
                    }
                } else if (tiers.isFirst(currentTier)) {
                    done = true;
                    proofFound = false;
                } else {
                    currentTier = tiers.getPrevious(currentTier);
                    isAfterLimitIncrease = false;
                }
            }

            if (stopRequested()) {
                done = true;
            }

        }


        elapsedTime = System.currentTimeMillis() - startTime;
        this.proofFound = proofFound;

        // The field is used directly because getGeneratorSupport created it at the start of the
        // search.
        generatorSupport.fireAlgorithmFinished();


        return proofFound;
    }


    public void addGeneratorListener(GeneratorListener listener) {
        getGeneratorSupport().addGeneratorListener(listener);
    }

    public void removeGeneratorListener(GeneratorListener listener) {
        getGeneratorSupport().removeGeneratorListener(listener);
    }

    public LinkedList getTierStack() {
        return new LinkedList(tiers.getActiveList());
    }

    public void setExtractionBoundaryReasoning(boolean extractionBoundaryReasoning) {
        globalAprosData.setExtractionBoundaryReasoning(extractionBoundaryReasoning);
    }


    public boolean isPrintTiers() {
        return printTiers;
    }

    public void setPrintTiers(boolean printTiers) {
        this.printTiers = printTiers;
    }


    public long getElapsedTime() {
        return elapsedTime;
    }

    public PartialProofTree getPartialProofTree() {
        return globalAprosData.getPartialProofTree();
    }

    public DataBase getDatabase() {
        return globalAprosData.getDataBase();
    }

    public String getLastTierString() {
        // LinkedList.getLast throws NoSuchElementException when no tier is active.
        return tiers.getTop().toString();
    }

    public void setPauseAfter(int newPause) {
        pauseAfter = newPause;
    }

    public int getPauseAfter() {
        return pauseAfter;
    }

    public Proof getProof() {
        return ProofStandardizer.standardize(globalAprosData.getPartialProofTree(), getGlobalSubstitution());
    }

    public PartialProofTree getProofTree() {
        return globalAprosData.getPartialProofTree();
    }

    public boolean isProofFound() {
        return proofFound;
    }

    /**
     * Only sets a flag in the shared data; the loop sees it at its next check, including while
     * paused.
     */
    public synchronized void requestStop() {
        globalAprosData.setStopRequested(true);
    }

    private boolean stopRequested() {
        return globalAprosData.isStopRequested();
    }

    public boolean isIntuitionistic() {
        return globalAprosData.isIntuitionistic();
    }

    public Assertion getAssertion() {
        return globalAprosData.getPartialProofTree().getAssertion();
    }

    public Substitution getGlobalSubstitution() {
        return globalSubstitution;
    }

    public Element getOmdocElement() {
        Proof proof = ProofStandardizer.standardize(globalAprosData.getPartialProofTree(), getGlobalSubstitution());
        return new OmdocRenderer().getElement(proof);
    }

    private void clear() {
        tiers.clear();
        globalAprosData.getDataBase().clear();
        proofFound = false;
    }

    /**
     * Created on first use; every listener call and event of this generator goes through here.
     */
    private GeneratorSupport getGeneratorSupport() {
        if (generatorSupport == null)
            generatorSupport = new GeneratorSupport(this);
        return generatorSupport;
    }
}

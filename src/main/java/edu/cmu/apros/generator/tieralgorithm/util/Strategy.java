/*
 * Records one step taken on the counterexample as a group of independent kind flags, such as
 * failure, assumption, extraction and inversion, plus the rule application, extraction boundary,
 * proof segment and extraction spec that go with it. Instances come only from getNew and start
 * with all flags false and all references null; callers then fill in fields through the setters.
 * Nothing stops several kind flags from being true at once, and toString then reports only the
 * first one in a fixed priority order.
 */
package edu.cmu.apros.generator.tieralgorithm.util;

import edu.cmu.apros.generator.tools.ExtractionSpec;
import edu.cmu.apros.proof.ProofSegment;
import edu.cmu.apros.proof.RuleApp;

/**
 * A strategy which was performed on the counterexample is represented here.
 * 
 */
public class Strategy {
    /**
     * Printed by toString for the ExE, indirect, inversion and or-elimination kinds; the other
     * kinds print a fixed text without it.
     */
    private RuleApp ruleApp;
    private boolean extraction = false;
    private boolean failure = false;
    private boolean inversion = false;
    private boolean indirect = false;
    private boolean jusificationExist = false;
    /**
     * Has no initializer, but as a boolean field it still starts false like the others.
     */
    private boolean isAssumption;
    /**
     * Written by setExtractionBounrayUpdate and read by isExtractionBoundayUpdate; the field and
     * the two methods are spelled differently, so search for all three spellings when renaming.
     */
    private boolean extractionBoundayUpdate = false;
    private ExtractionBoundary extractionBoundary;
    private ProofSegment proofSegment;
    private boolean exitElim = false;
    private boolean orElim = false;
    private boolean goedel = false;
    private  ExtractionSpec extractionSpec;
    /**
     * isSimple and isDefinition, like jusificationExist, have no effect on toString.
     */
    private boolean isSimple = false;
    private boolean isDefinition = false;

    public static Strategy getNew() {
        return new Strategy();
    }

    private Strategy() {

    }

    public RuleApp getRuleApp() {
        return ruleApp;
    }

    public void setRuleApp(RuleApp ruleApp) {
        this.ruleApp = ruleApp;
    }

    public boolean isExtraction() {
        return extraction;
    }

    public void setExtraction(boolean extraction) {
        this.extraction = extraction;
    }

    public boolean isFailure() {
        return failure;
    }

    public void setFailure(boolean failure) {
        this.failure = failure;
    }

    public boolean isAssumption() {
        return isAssumption;
    }

    public void setAssumption(boolean isAssumption) {
        this.isAssumption = isAssumption;
    }

    public boolean isIndirect() {
        return indirect;
    }

    public void setIndirect(boolean indirect) {
        this.indirect = indirect;
    }

    public boolean isInversion() {
        return inversion;
    }

    public void setInversion(boolean inversion) {
        this.inversion = inversion;
    }

    public boolean isExitElim() {
        return exitElim;
    }

    public void setExitElim(boolean exitElim) {
        this.exitElim = exitElim;
    }

    public boolean jusificationExist() {
        return jusificationExist;
    }

    public void setJusificationExist(boolean jusificationExist) {
        this.jusificationExist = jusificationExist;
    }

    public String toString() {
        // Checks run in this order, so a strategy flagged as both failure and inversion prints
        // "Failers ..." and its rule application is not shown.
        if (isFailure()) {
            return "Failers ...";
        } else if (isAssumption) {
            return "Assumption ...";
        } else if (isExitElim()) {
            return "ExE: " + getRuleApp();
        } else if (isExtraction()) {
            return "Extraction ...";
        } else if (isExtractionBoundayUpdate()) {
            return "Extraction Boundary Update";
        } else if (isGoedel()) {
            return "Goedel ...";
        } else if (isIndirect()) {
            return "Indairect:  " + getRuleApp();
        } else if (isInversion()) {
            return "Inversion: " + getRuleApp();
        } else if (isOrElim()) {
            return "Or Elimination: " + getRuleApp();
        } else {
            // Reached only when none of the nine checked flags is set.
            return "unassigned";
        }
    }

    public void setExtractionBounrayUpdate(boolean extractionBoundayUpdate) {
        this.extractionBoundayUpdate = extractionBoundayUpdate;
    }

    public boolean isExtractionBoundayUpdate() {
        return extractionBoundayUpdate;
    }

    public ExtractionBoundary getExtractionBoundary() {
        return extractionBoundary;
    }

    public ProofSegment getProofSegment() {
        return proofSegment;
    }

    /**
     * @param extractionBoundary
     *            The extractionBoundary to set.
     */
    public void setExtractionBoundary(ExtractionBoundary extractionBoundary) {
        // Stores the reference as given; use ExtractionBoundary.getCopy if later changes to that
        // boundary must not show up here.
        this.extractionBoundary = extractionBoundary;
    }

    /**
     * @param proofSegment
     *            The proofSegment to set.
     */
    public void setProofSegment(ProofSegment proofSegment) {
        // Unlike the other setters this one rejects null, so once a segment is set it can never be
        // cleared back to null.
        if (proofSegment == null) {
            throw new NullPointerException("Proof Segment should not be null.");
        }
        this.proofSegment = proofSegment;
    }

    public void setOrElim(boolean orElim) {
        this.orElim = orElim;
    }

    public boolean isOrElim() {
        return orElim;
    }

    public boolean isGoedel() {
        return goedel;
    }

    public void setGoedel(boolean goedel) {
        this.goedel = goedel;
    }

    public ExtractionSpec getExtractionSpec() {
        return extractionSpec;
    }

    public void setExtractionSpec(ExtractionSpec extractionSpec) {
        this.extractionSpec = extractionSpec;
    }

    public boolean isSimple() {
        return isSimple;
    }

    public void setSimple(boolean isSimple) {
        this.isSimple = isSimple;
    }

    public boolean isDefinition() {
        return isDefinition;
    }

    public void setDefinition(boolean isDefinition) {
        this.isDefinition = isDefinition;
    }
}

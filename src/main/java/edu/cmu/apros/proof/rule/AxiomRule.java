package edu.cmu.apros.proof.rule;

import edu.cmu.apros.proof.util.Occurrence;

/**
 * The rule for introducing an axiom. See
 * {@link #check(Occurrence[], Occurrence)}
 *
 */
public class AxiomRule extends BasicRule {
    private static final AxiomRule INSTANCE = new AxiomRule();

    private AxiomRule() {
        // do nothing
    }

    public static AxiomRule getInstance() {
        return INSTANCE;
    }

    /**
     * Only zero premises are required; unlike an assumption, an axiom may appear at any scope,
     * including top level.
     */
    public void check(Occurrence[] ruleArgs, Occurrence p) throws RuleException {
        checkNumPremises(0, ruleArgs, p);
    }

    public String toString() {
        return "Axiom";
    }
}

package edu.cmu.apros.proof.rule;

import edu.cmu.apros.proof.util.Occurrence;

/**
 * The rule allowing the introduction of a theorem, a formula that follows
 * from no premise steps.
 */
public class TheoremRule extends BasicRule {
	private static final TheoremRule INSTANCE = new TheoremRule();

	private TheoremRule() {

	}

	public static TheoremRule getInstance() {
		return INSTANCE;
	}

	public void check(Occurrence[] premises, Occurrence conclusion)
		throws RuleException {

		// Runs the base checks, then requires zero premises; unlike PremRule, nothing is required
		// of the conclusion's scope.
		super.check(premises, conclusion);
		checkNumPremises(0, premises, conclusion);
	}

	public String toString() {
		return "Theorem";
	}
}

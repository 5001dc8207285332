/*
 * Accepts a step as a premise: the step takes no premise steps and must pass the inherited
 * top-level scope check.
 */
package edu.cmu.apros.proof.rule;

import edu.cmu.apros.proof.util.Occurrence;

public class PremRule extends BasicRule {
	private static final PremRule INSTANCE = new PremRule();

	private PremRule() {

	}

	public static PremRule getInstance() {
		return INSTANCE;
	}

	public void check(Occurrence[] premises, Occurrence conclusion)
		throws RuleException {

		// super.check is not called here, unlike in the or-introduction rules.
		checkNumPremises(0, premises, conclusion);
		checkTopLevelScope(conclusion, premises);
	}

	public String toString() {
		return "Prem";
	}
}

/*
 * Checks left or-introduction through one shared instance from getInstance: after the inherited
 * BasicRule checks, the conclusion's formula is cast to a Disjunction, and its disjunct at index 0
 * must equal the single premise's formula.
 */
package edu.cmu.apros.proof.rule;

import edu.cmu.apros.language.Disjunction;
import edu.cmu.apros.proof.util.Occurrence;

public class OrilRule extends BasicRule {
	private static final OrilRule INSTANCE = new OrilRule();

	private OrilRule() {

	}

	public static OrilRule getInstance() {
		return INSTANCE;
	}

	public void check(Occurrence[] premises, Occurrence conclusion)
		throws RuleException {

		super.check(premises, conclusion);
		checkNumPremises(1, premises, conclusion);
		checkCompatibleScope(0, premises, conclusion);
		checkConclusionIsDisjunction(premises, conclusion);

		Disjunction conc = (Disjunction)conclusion.getFormula();
		// The comparison uses equals, not identity; a mismatch throws a RuleException that carries
		// this rule, the premises and the conclusion.
		if (!conc.getSubformula(0).equals(premises[0].getFormula())) {
			throw new RuleException(this, premises, conclusion,
				"Premise is not equal to the left disjunct of the conclusion.");
		}
	}

	public String toString() {
		return "\u2228I, l";
	}
}

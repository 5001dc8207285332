/*
 * Checks right or-introduction through one shared instance from getInstance: it runs the same
 * inherited BasicRule checks as the left rule, then compares the single premise's formula with the
 * conclusion's disjunct at index 1.
 */
package edu.cmu.apros.proof.rule;

import edu.cmu.apros.language.Disjunction;
import edu.cmu.apros.proof.util.Occurrence;

public class OrirRule extends BasicRule {
	private static final OrirRule INSTANCE = new OrirRule();

	private OrirRule() {

	}

	public static OrirRule getInstance() {
		return INSTANCE;
	}

	public void check(Occurrence[] premises, Occurrence conclusion)
		throws RuleException {

		super.check(premises, conclusion);
		checkNumPremises(1, premises, conclusion);
		checkCompatibleScope(0, premises, conclusion);
		checkConclusionIsDisjunction(premises, conclusion);

		// The cast relies on the inherited checks above having passed; toString labels this rule
		// as the or sign followed by r.
		Disjunction conc = (Disjunction)conclusion.getFormula();
		// The only premise must match, by equals, the disjunct held at index 1.
		if (!conc.getSubformula(1).equals(premises[0].getFormula())) {
			throw new RuleException(this, premises, conclusion, "Premise is not equal to the right disjunct of the conclusion.");
		}
	}

	public String toString() {
		return "\u2228I, r";
	}
}

package edu.cmu.apros.proof.rule;

import edu.cmu.apros.language.Conjunction;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.proof.util.Occurrence;

/**
 * The rule for &and;-elimination. See {@link #check(Occurrence[], Occurrence)}
 */
public class AnderRule extends BasicRule {
	private static final AnderRule INSTANCE = new AnderRule();

	private AnderRule() {
		// do nothing
	}
	
	public static AnderRule getInstance() {
		return INSTANCE;
	}

	/**
	 * Checks that the premise is of the form A&and;B and the conclusion is B
	 * (the right conjunct).
	 * 
	 * @param premises
	 *            The conjunction
	 * @param conclusion
	 *            The right conjunct
	 * @throws RuleException
	 */
	public void check(Occurrence[] premises, Occurrence conclusion)
		throws RuleException {
		// Check arguments
		super.check(premises, conclusion);

		// Check that there is one premise and it has the right form.
		checkNumPremises(1, premises, conclusion);
		// The premise's scope must be an ancestor of the conclusion's scope.
		checkCompatibleScope(0, premises, conclusion);
		checkPremiseIsConjunction(0, premises, conclusion);

		Conjunction premiseFormula = (Conjunction) premises[0].getFormula();
		// Index 1 selects the right conjunct; AndelRule uses index 0.
		Formula rightConjunct = premiseFormula.getSubformula(1);

		// Check that the conclusion formula is the right conjunct.
		if (!rightConjunct.equals(conclusion.getFormula())) {
			// Exact equality is required, not skeletal equality.
			throw new RuleException(this, premises, conclusion,
				"Right conjunct does not equal the conclusion.");
		}
	}

	public String toString() {
		// Displays as "&E, r".
		return "&" + "E" + "" + ", r";
	}
}

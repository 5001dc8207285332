package edu.cmu.apros.proof.rule;

import edu.cmu.apros.language.Conjunction;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.proof.util.Occurrence;

/**
 * The rule for &and;-introduction. See {@link #check(Occurrence[], Occurrence)}
 */
public class AndiRule extends BasicRule {
	private static final AndiRule INSTANCE = new AndiRule();
	
	private AndiRule() {
		// do nothing
	}
	
	public static AndiRule getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Checks that the premises are the formulas A and B and the conclusion is
	 * A&and;B.
	 * 
	 * @param premises
	 *            The formulas A and B (order matters).
	 * @param conclusion
	 *            The conjunctive formula.
	 * @throws RuleException
	 */
	public void check(Occurrence[] premises, Occurrence conclusion)
		throws RuleException {
		// Check arguments
		super.check(premises, conclusion);
		
		// Check that there are two premises and they are of the
		// right form.
		checkNumPremises(2, premises, conclusion);
		checkCompatibleScope(0, premises, conclusion);
		// Each premise is checked separately; both scopes must be ancestors of the conclusion's
		// scope.
		checkCompatibleScope(1, premises, conclusion);

		// Must run before the cast to Conjunction below.
		checkConclusionIsConjunction(premises, conclusion);

		Formula leftPremise = premises[0].getFormula();
		Formula rightPremise = premises[1].getFormula();

		Conjunction concFormula = (Conjunction) conclusion.getFormula();
		Formula leftDisjunct = concFormula.getSubformula(0);
		Formula rightDisjunct = concFormula.getSubformula(1);

		// Check that the first premise equals the left conjunct of the
		// conclusion and the second premise equals the right conjunct
		// of the conclusion.

		if (!leftDisjunct.equals(leftPremise)) {
			// Premise order matters: premises A, B justify A&B but not B&A, which fails here.
			throw new RuleException(this, premises, conclusion,
				"First premise does not equal the left conjunct" + 
					" of the conclusion.");
		}
		if (!rightDisjunct.equals(rightPremise)) {
			throw new RuleException(this, premises, conclusion,
				"Second premise does not equal the right conjunct" + 
					" of the conclusion.");
		}
	}

	public String toString() {
		// Displays as "&I".
		return "&" + "I" + "";
	}
}

package edu.cmu.apros.proof.rule;

import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Square;
import edu.cmu.apros.proof.util.Occurrence;

public class BoxERule extends BasicRule {
	private static final BoxERule INSTANCE = new BoxERule();
	
	private BoxERule() {
		// do nothing
	}
	
	public static BoxERule getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Checks that the premise is a Square whose subformula is skeletally
	 * equal to the conclusion.
	 */
	public void check(Occurrence[] premises, Occurrence conclusion) throws RuleException {
		// Check arguments
		super.check(premises, conclusion);
		
		// Check that there is one premise and it has the right form.
		checkNumPremises(1, premises, conclusion);
		// The premise's scope must be an ancestor of the conclusion's scope.
		checkCompatibleScope(0, premises, conclusion);
		
		Formula prem = premises[0].getFormula();
		// There is no shared helper for Square, so the type is checked here.
		if (!(prem instanceof Square)) {
			throw new RuleException(this, premises, conclusion, "Premise not a Square");
		}
		Formula conc = conclusion.getFormula();
		Formula openFormula = prem.getSubformula(0);
		// Only the shape is compared, so the conclusion need not equal the boxed formula exactly.
		if (!openFormula.skeletallyEquals(conc)) {
			throw new RuleException(this, premises, conclusion,
					"Premise is not "
					+ "skeletally equal to conclusion."
					+ "\n\tpremise: " + prem
					+ "\n\topen subformula: " + openFormula
					+ "\n\tconclusion: " + conc);
		}
	}
	
	public String toString() {
		return "BoxE";
	}
}

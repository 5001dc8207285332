/*
 * Validates box introduction: after the base null checks it needs exactly one premise whose scope
 * is an ancestor of the conclusion's, and a Square conclusion whose inner formula skeletally
 * equals the premise, the reverse direction of BoxERule.
 */
package edu.cmu.apros.proof.rule;

import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Square;
import edu.cmu.apros.proof.util.Occurrence;

public class BoxIRule extends BasicRule {
	/**
	 * Single shared instance; the private constructor leaves getInstance as the only way to obtain
	 * this rule.
	 */
	private static final BoxIRule INSTANCE = new BoxIRule();
	
	private BoxIRule() {
		// do nothing
	}
	
	public static BoxIRule getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Checks that the conclusion is a Square whose subformula is skeletally
	 * equal to the premise.
	 */
	public void check(Occurrence[] premises, Occurrence conclusion) throws RuleException {
		// Check arguments
		super.check(premises, conclusion);
		
		checkNumPremises(1, premises, conclusion);
		checkCompatibleScope(0, premises, conclusion);
		
		Formula prem = premises[0].getFormula();
		// This test must come before the cast below, which would otherwise throw
		// ClassCastException for a conclusion that is not a Square.
		if (!(conclusion.getFormula() instanceof Square)) {
			throw new RuleException(this, premises, conclusion, "Conclusion is not a square");
		}
		boolean validUse = ((Square)conclusion.getFormula()).getSubformula(0).skeletallyEquals(prem);
		if (!validUse) {
			throw new RuleException(this, premises, conclusion, "Conclusion is not skeletally equal to premise in application: P(y) |=  (E x)P(x)");
		}
	}
	
	public String toString() {
		return "BoxI";
	}

}

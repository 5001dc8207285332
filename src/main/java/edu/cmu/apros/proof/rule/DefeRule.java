/*
 * Accepts any step whose premise array, each premise and the conclusion are non-null; premise
 * count, scopes and formula shapes are never checked.
 */
package edu.cmu.apros.proof.rule;

import edu.cmu.apros.proof.util.Occurrence;

public class DefeRule extends BasicRule {
	private static final DefeRule INSTANCE = new DefeRule();
	
	private DefeRule() {
		// do nothing
	}

	public static DefeRule getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Only the inherited null checks run, so an empty premise array passes.
	 */
	public void check(Occurrence[] premises, Occurrence conclusion) throws RuleException {
		// Check arguments
		super.check(premises, conclusion);
	}

	public String toString() {
		return "DefE";
	}
}

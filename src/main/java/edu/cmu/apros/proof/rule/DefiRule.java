/*
 * Accepts any step whose premise array, each premise and the conclusion are non-null; premise
 * count, scopes and formula shapes are never checked.
 */
package edu.cmu.apros.proof.rule;

import edu.cmu.apros.proof.util.Occurrence;

public class DefiRule extends BasicRule {
	private static final DefiRule INSTANCE = new DefiRule();

	private DefiRule() {
		// do nothing
	}
	
	public static DefiRule getInstance() {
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
		return "DefI";
	}
	
	}

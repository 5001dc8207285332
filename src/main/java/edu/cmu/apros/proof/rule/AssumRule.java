package edu.cmu.apros.proof.rule;

import edu.cmu.apros.proof.util.Occurrence;

/**
 * The rule for introducing an assumption. See
 * {@link #check(Occurrence[], Occurrence)}
 *
 */
public class AssumRule extends BasicRule {
	private static final AssumRule INSTANCE = new AssumRule();
	
	private AssumRule() {
		// do nothing
	}
	
	public static AssumRule getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Takes no premises and may only appear inside a nested scope, never at top level.
	 */
	public void check(Occurrence[] ruleArgs, Occurrence pf) throws RuleException {
		checkNumPremises(0, ruleArgs, pf);
		checkNotTopLevelScope(pf, ruleArgs);
	}
	
	public String toString() {
		return "Assum";
	}
}

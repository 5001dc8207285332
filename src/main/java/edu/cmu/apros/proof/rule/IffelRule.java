package edu.cmu.apros.proof.rule;

import edu.cmu.apros.language.Biconditional;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.proof.util.Occurrence;

/**  This is the rule IffE.
 *
 * <pre>
 *     A <-> B  B
 *     ---------- 
 *          A 
 * </pre>
 *
 * @see BasicRule
 * @see Rule
 */
public class IffelRule extends BasicRule {
    /**
     * Shared instance; the constructor is private, so callers get the rule through getInstance.
     */
    private static final IffelRule INSTANCE = new IffelRule();

    private IffelRule() {
        super();
    }

    public static IffelRule getInstance() {
        return INSTANCE;
    }

    /**  Check if the rule was applied and configured correctly.
     *
     *   @see BasicRule#check
     */
    public void check(Occurrence[] premises, Occurrence goal) 
	throws RuleException {
	
	super.check(premises, goal);
	
	checkNumPremises(2, premises, goal);

	// Both premises follow the goal
	checkCompatibleScope(0, premises, goal);
	checkCompatibleScope(1, premises, goal);

	if (!(premises[0].getFormula() instanceof Biconditional)) {
	    throw new RuleException(this, premises, goal, "First premise isn't a biconditional.");
	}
 
	// Subformula 0 is A and subformula 1 is B. This variant concludes the left side from the right
	// side.
	Formula A = premises[0].getFormula().getSubformula(0);
	Formula B = premises[0].getFormula().getSubformula(1);
	Formula phiX2 = premises[1].getFormula();

	if (!A.equals(goal.getFormula())) {
	    throw new RuleException(this, premises, goal,
			  "'A' not equal in application: {A<->B, B} |= A");
	}
	
	// The second premise must be B exactly. Concluding B from A is handled by IfferRule.
	if (!B.equals(phiX2)) {
	    throw new RuleException(this, premises, goal,
			  "'B' not equal in application: {A<->B, B} |= A");
	}
	    
    }

    public String toString() {
        return "\u2194E, l";
    }

}

/*
 * Validates biconditional introduction. The shared instance's check first runs the base checks,
 * then requires exactly two premises whose scopes are compatible with the goal, both of them
 * implications, and a goal that is a biconditional. It then matches the goal's two sides crosswise
 * against the premises' antecedents and consequents. The first mismatch found throws a
 * RuleException that names the side that failed.
 */
package edu.cmu.apros.proof.rule;

import edu.cmu.apros.language.Biconditional;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Implication;
import edu.cmu.apros.proof.util.Occurrence;

/**  This is the rule IffI.
 *
 *   <pre>
 *         A -> B   B -> A 
 *         ---------------
 *               A <-> B
 * </pre>
 */
public class IffiRule extends BasicRule {

    /**
     * Single shared instance; the private constructor leaves getInstance as the only way to obtain
     * it.
     */
    private static final IffiRule INSTANCE = new IffiRule();

    private IffiRule() {
        super();
    }

    public static IffiRule getInstance() {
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
	
	if (!(premises[0].getFormula() instanceof Implication)
		|| !(premises[1].getFormula() instanceof Implication))
	    throw new RuleException(this, premises, goal, "One of the premises is not an implication.");

	// This test must pass before the cast on the next line.
	if (!(goal.getFormula() instanceof Biconditional))
	    throw new
		RuleException(this, premises, goal, "Conclusion is not a biconditional.");
	Biconditional iffGoal = (Biconditional) goal.getFormula();
	Formula conclusionLHS = iffGoal.getSubformula(0);
	Formula conclusionRHS = iffGoal.getSubformula(1);
	// Premise order matters: for goal P <-> Q, premise 0 must be P -> Q and premise 1 must be Q ->
	// P. Swapped premises fail right here, because premise 0's antecedent would be Q.
	if (!conclusionLHS.equals(premises[0].getFormula().getSubformula(0))) {
	    throw new
		RuleException(this, premises, goal, "Conclusion LHS should equal the antecedent of the first premise.");
	}
	if (!conclusionLHS.equals(premises[1].getFormula().getSubformula(1))) {
	    throw new
		RuleException(this, premises, goal, "Conclusion LHS should equal the consequent of the second premise.");
	}
	if (!conclusionRHS.equals(premises[1].getFormula().getSubformula(0))) {
	    throw new
		RuleException(this, premises, goal, "Conclusion RHS should equal the antecedent of the second premise.");
	}
	if (!conclusionRHS.equals(premises[0].getFormula().getSubformula(1))) {
	    throw new
		RuleException(this, premises, goal, "Conclusion RHS should equal the consequent of the first premise.");
	}
    }

    public String toString() {
        return "\u2194I";
    }
}

/*
 * Validates implication elimination (modus ponens). check requires two premises in scopes
 * compatible with the goal. The first premise must be an implication whose consequent equals the
 * goal and whose antecedent equals the second premise.
 */
package edu.cmu.apros.proof.rule;

import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Implication;
import edu.cmu.apros.proof.util.Occurrence;

/** This is the rule ImpE.
 *
 * <pre>
 *    A -> B      A
 *    ------------ 
 *         B
 * </pre>
 */
public class ImpeRule extends BasicRule {

    private static final ImpeRule INSTANCE = new ImpeRule();

    private ImpeRule() {
        super();
    }

    public static ImpeRule getInstance() {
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
	checkCompatibleScope(0, premises, goal);
	checkCompatibleScope(1, premises, goal);

	// This test guards the cast below, and it fixes the premise order: premises given as P, P -> Q
	// fail here.
	if (!(premises[0].getFormula() instanceof Implication)) {
	    throw new
	    RuleException(this, premises, goal, "First premise not an implication.");
	}

	Implication implFmla = (Implication) premises[0].getFormula();
	Formula ante = implFmla.getSubformula(0);
	Formula conq = implFmla.getSubformula(1);
	Formula phiX2 = premises[1].getFormula();

	// With premises P -> Q and P, the goal Q passes. A goal of P fails at this point, before the
	// antecedent is compared.
	if (!conq.equals(goal.getFormula())) {
	    throw new
	    RuleException(this, premises, goal,
			  "Conclusion is not the consequent of the first premise.");
	}

	if (!ante.equals(phiX2)) {
	    throw new
	    RuleException(this, premises, goal,
			  "Second premise is not the antecedent of the first premise.");
	}
    }

    public String toString() {
        return "\u2192E";
    }

}

/*
 * Validates disjunction elimination. check needs three premises. The first must be a disjunction
 * whose scope is the goal's scope or one of its ancestors. Each of the other two premises is
 * paired with one disjunct, must lie in a scope compatible with the goal given that disjunct, and
 * must carry exactly the goal's formula.
 */
package edu.cmu.apros.proof.rule;

import edu.cmu.apros.language.Disjunction;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.proof.util.Occurrence;

/**  This is the rule OrE.
 *
 * <pre>
 *               [P1]  [P2]
 *                ...   ...
 *    (P1 \/ P2)   G     G
 *    --------------------
 *             G
 * </pre>
 * where the scope of premise 1 is a (nonproper) ancestor of the scope of the goal.
 */
public class OreRule extends BasicRule {
    private static final OreRule INSTANCE = new OreRule();

    private OreRule() {
        super();
    }

    public static OreRule getInstance() {
        return INSTANCE;
    }
    
    /**  Check if the rule was applied and configured correctly.
     *
     *   @see BasicRule#check
     */
    public void check(Occurrence[] premises, Occurrence goal) 
    	throws RuleException {
	super.check(premises, goal);
	checkNumPremises(3, premises, goal);
	checkCompatibleScope(0, premises, goal);

	if (!(premises[0].getFormula()instanceof Disjunction)) {
	    throw new
	    RuleException(this, premises, goal, "The first premise must be a disjunction.");
	}

	if(!premises[0].getScope().isAncestorOf(goal.getScope())) {
	    throw new
	    RuleException(this, premises, goal,
			  "The scope of the first premise must be a " +
	    		  "(nonproper) ancestor of the scope of the goal.");
	}

	// Premise i pairs with disjunct i - 1. For (A \/ B) and goal G, premise 1 must derive G under
	// A and premise 2 must derive G under B.
	for(int i = 1; i <= 2; i++) {
	    Formula oneDisjunct = premises[0].getFormula().getSubformula(i - 1);
		checkCompatibleScope(i, premises, goal, oneDisjunct);
		// The introduced assumption is compared only when the premise's scope is a direct child of
		// the goal's scope. In other cases, only the scope check above and the formula test below
		// constrain the premise.
		if (goal.getScope() == premises[i].getScope().getParent() &&
			!premises[i].getScope().getIntroducedAssumption().equals(oneDisjunct)) {
		    String message = "If premise " + i + " is in an introduced " +
		    		" scope, its conclusion must be the corresponding disjunct " +
		    		"of the conclusion: " + oneDisjunct + ".";
		    throw new RuleException(this, premises, goal, message);
		}
		// The branch formula must equal the goal exactly, not just up to bound variable names.
		if (!premises[i].getFormula().equals(goal.getFormula())) {
		    String message = "The formula of premise # " + i
			+ " must be " +
			"the same as the conclusion formula.";
		    throw new 
		    	RuleException(this, premises, goal, message);
		}
	    }
    }
    

    public String toString() {
        return "\u2228E";
    }
    

}

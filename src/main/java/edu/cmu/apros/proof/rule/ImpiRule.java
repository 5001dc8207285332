package edu.cmu.apros.proof.rule;

import edu.cmu.apros.language.Implication;
import edu.cmu.apros.proof.util.Occurrence;

/**  This is the rule ImpI.
 *
 *   <pre>
 *          B
 *       -------  [A]
 *        A -> B
 *   </pre>
 * 
 * where the premise's scope introduces the assumption "A".
 * 
 * @see Rule
 */
public class ImpiRule extends BasicRule {


    /**
     * Shared instance; the constructor is private, so callers get the rule through getInstance.
     */
    private static final ImpiRule INSTANCE = new ImpiRule();

    private ImpiRule() {
        super();
    }

    public static ImpiRule getInstance() {
        return INSTANCE;
    }

    /**  Check if the rule was applied and configured correctly.
     *
     *   @see BasicRule#check
     */
    public void check(Occurrence[] premises, Occurrence goal)
	    throws RuleException
    {
	
	super.check(premises, goal);
	// There is exactly one premise, B, derived in the subproof that assumes A.
	checkNumPremises(1, premises, goal);
	if (!(goal.getFormula() instanceof Implication)) {
	    throw new RuleException(this, premises, goal, "Conclusion must be an implication.");
	}
	// the premise's scope must introduce the antecedent of the goal
	checkCompatibleScope(0, premises, goal, goal.getFormula().getSubformula(0));
	testBackwards(premises, goal);
    }

    private void testForwards(Occurrence[] premises, Occurrence goal)
    	throws RuleException {
    	
    	
    	if (!premises[1].getFormula().equals(goal.getFormula().getSubformula(1))) {
    	    throw new RuleException(this, premises, goal,
    			  "The Second premise formula must be the consequent of the conclusion.");
    	}
    }
    
    private void testBackwards(Occurrence[] premises, Occurrence goal)
    	throws RuleException {
    
    	if (!premises[0].getFormula().equals(goal.getFormula().getSubformula(1))) {
    	    throw new RuleException(this, premises, goal,
    			  "The premise formula must be the consequent of the conclusion.");
    	}
    }

    public String toString() {
        return "\u2192I";
    }
}

package edu.cmu.apros.proof.rule;

import edu.cmu.apros.language.Falsum;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Negation;
import edu.cmu.apros.proof.util.Occurrence;

/**
 * Proof by contradiction on pair of formulas.
 * 
 * <pre>
 * A      ~A
 * ----------
 *    _|_
 * </pre>
 * A single premise must be _|_ itself.
 */
public class NotqRule extends BasicRule {

    private static final NotqRule INSTANCE = new NotqRule();

    private NotqRule() {
        super();
    }

    /**
     * Shared instance; the constructor is private.
     */
    public static NotqRule getInstance() {
        return INSTANCE;
    }

    /**
     * @see BasicRule#check
     */
    public void check(Occurrence[] premises, Occurrence goal)
	    throws RuleException {
    
    	super.check(premises, goal);

		// With two premises they must be a contradictory pair. With one premise it must already be
		// _|_.
		if (premises.length == 2) {
	    	// Both premises are in the same scope/branch as goal
		    checkCompatibleScope(0, premises, goal);
		    checkCompatibleScope(1, premises, goal);
		    
		    goal.getFormula();
		    Formula p1 = premises[0].getFormula();
		    Formula p2 = premises[1].getFormula();
		    
		    // Accepts both A, ~A and ~A, A.
		    if (!isNegatedFormulaOf(p2, p1) && !isNegatedFormulaOf(p1, p2)) {
			throw new RuleException(this, premises, goal,
				"The premises do not form a contradictory pair.");
		    }
		} else {
		    if (premises.length == 1) {
			if (!(premises[0].getFormula() instanceof Falsum)) {
			    throw new RuleException(this, premises, goal,
				    "The premise is not Falsum.");
			}
		    } else {
			throw new RuleException(this, premises, goal,
				"The rule needs one or two premises.");
		    }
		}
    }
    
    // true if b is the negation of a
    private boolean isNegatedFormulaOf(Formula a, Formula b) {
    	// Only one negation is stripped, so A and ~~A do not form a pair.
    	if (b instanceof Negation) {
    		return b.getSubformula(0).equals(a);
    	}
    	return false;
    }

    public String toString() {
        return "NotQ";
    }

}

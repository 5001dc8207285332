package edu.cmu.apros.proof.rule;

import edu.cmu.apros.language.Falsum;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Negation;
import edu.cmu.apros.proof.util.Occurrence;

/**
 * Introduces falsum from any pair of opposite (contradictory) formulas.
 */
public class FalsumIRule extends BasicRule {

    /**
     * Shared instance returned by getInstance.
     */
    private static final FalsumIRule INSTANCE = new FalsumIRule();

    public static FalsumIRule getInstance() {
        return INSTANCE;
    }

    /**
     * @see BasicRule#check
     */
    public void check(Occurrence[] premises, Occurrence goal) throws RuleException {
	super.check(premises, goal);
	checkNumPremises(2, premises, goal);
	// Both premises are in the same scope/branch as goal
	checkCompatibleScope(0, premises, goal);
	checkCompatibleScope(1, premises, goal);
	
	if (!(goal.getFormula() instanceof Falsum)) {
	    throw new RuleException(this, premises, goal, "The conclusion must be _|_");
	}
	
	Formula p1 = premises[0].getFormula();
	Formula p2 = premises[1].getFormula();
	
	// The pair may come in either order, A with ~A or ~A with A.
	if (!isNegatedFormulaOf(p2, p1) && !isNegatedFormulaOf(p1, p2)) {
	    throw new RuleException(this, premises, goal, "The premises do not form a contradictory pair.");
	}
	
    }
    
    // true if b is the negation of a
    private boolean isNegatedFormulaOf(Formula a, Formula b) {
	// Only one negation is stripped and nothing is normalised, so A and ~~A do not form a pair.
	if (b instanceof Negation) {
	    return b.getSubformula(0).equals(a);
	}
	return false;
    }

    public String toString() {
        return "\u22A5I";
    }
}

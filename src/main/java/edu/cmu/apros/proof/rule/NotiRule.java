package edu.cmu.apros.proof.rule;

import edu.cmu.apros.language.Falsum;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Negation;
import edu.cmu.apros.proof.util.Occurrence;

/**
 * This is the rule ~I.
 * <pre>
 *    _|_   [A]
 *   ----------
 *       ~A
 * </pre>
 * where the premise's scope introduces the assumption "A".
 *
 * @see Rule
 */
public class NotiRule extends BasicRule
{

//////////////////////////////////////////////////////////////////////
// Static Fields

    private static final NotiRule INSTANCE = new NotiRule();

//////////////////////////////////////////////////////////////////////
// Inception

    private NotiRule() {
        super();
    }

    /**
     * Shared instance; the constructor is private.
     */
    public static NotiRule getInstance()
    {
        return INSTANCE;
    }

//////////////////////////////////////////////////////////////////////
// Rule Methods

    public void check(Occurrence[] premises, Occurrence goal)
        throws RuleException
    {
        super.check(premises, goal);

        checkNumPremises(1, premises, goal);
        
        Formula goalFmla = goal.getFormula();

        // The single premise must be _|_.
        if (!(premises[0].getFormula() instanceof Falsum))
        	throw new RuleException(this, premises, goal,
            "The premise is not Falsum.");
            
	// The goal must be ~A, where the premise's scope introduces the assumption A.
	if (!isNegatedFormulaOf(premises[0].getScope().getIntroducedAssumption(), goalFmla))
		throw new RuleException(this, premises, goal,
            "The conclusion is not the negation of the assumption of scope");
    }
    
    // true if b is the negation of a
    private boolean isNegatedFormulaOf(Formula a, Formula b) {
    	if (b instanceof Negation) {
    		return b.getSubformula(0).equals(a);
    	}
    	return false;
    }

//////////////////////////////////////////////////////////////////////
// Object Methods

    public String toString()
    {
        return "~I";
    }
}

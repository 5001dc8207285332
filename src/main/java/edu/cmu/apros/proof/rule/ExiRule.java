package edu.cmu.apros.proof.rule;

import edu.cmu.apros.language.Existential;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Term;
import edu.cmu.apros.language.Variable;
import edu.cmu.apros.proof.util.Occurrence;

import java.util.List;

/**
 * This is the rule ExI:
 * <pre>
 *         Px'
 *       ------
 *     (E x)Px
 * </pre>
 * where Px' is Px with a term substituted for the bound variable.
 *
 * @see Rule
 */
public class ExiRule extends BasicRule {

    /**
     * Shared instance; the constructor is private, so callers get the rule through getInstance.
     */
    private static final ExiRule INSTANCE = new ExiRule();

    private ExiRule() {
        super();
    }

    public static ExiRule getInstance() {
        return INSTANCE;
    }

    /**
     * Check if the rule was applied and configured correctly.
     *
     * @see BasicRule#check
     */
    public void check(Occurrence[] premises, Occurrence goal) throws RuleException {
	super.check(premises, goal);
	checkNumPremises(1, premises, goal);
	checkCompatibleScope(0, premises, goal);
	checkConclusionIsExistential(premises, goal);

	Formula phiX1 = premises[0].getFormula();
	Existential exPfmla = (Existential)goal.getFormula();
	// The premise and the body of the goal's existential must have the same shape, differing only
	// in terms.
	if(!exPfmla.getSubformula(0).skeletallyEquals(phiX1)) {
	    throw new RuleException(this, premises, goal,
		    "Conclusion is not skeletally equal to premise in application: P(y) |=  (E x)P(x)");
	}
	List phiX1Terms = phiX1.getTerms();
	List exPfmlaTerms = goal.getFormula().getTerms();
	Variable bound = exPfmla.getVariable();
	// This is the premise term in the bound variable's place; for P(a) and (E x)P(x), it is a. Any
	// term is accepted here, not only a fresh variable.
	Term repl_term = getSubForBound(bound, exPfmlaTerms, phiX1Terms);
	Formula substFormula = exPfmla.getSubformula(0).substitute(repl_term, bound);

        // The goal's body after substitution must equal the premise up to bound variable names.
        if (!phiX1.equalsUpToBoundVars(substFormula)) {
	    String message = "Inconsistent subsitution or term mismatch.";
	    message += "\n\tpremise = " + phiX1;
	    message += "\n\tconclusionFormula = " + exPfmla.toString();
	    message += "\n\tsubstFormula = " + substFormula; 
	    message += "\n\tbound variable = " + bound;
	    message += "\n\treplacement term = " + repl_term;
	    throw new RuleException(this, premises, goal, message);
        }
    }

    public String toString() {
        return "\u2203I";
    }
}

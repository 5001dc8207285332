package edu.cmu.apros.proof.rule;

import edu.cmu.apros.language.Existential;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Term;
import edu.cmu.apros.language.TermType;
import edu.cmu.apros.language.Variable;
import edu.cmu.apros.proof.util.Occurrence;

import java.util.List;

/**  This is the rule ExE.
 *
 * (Existential Elimination)
 * <pre>
 *                 Pc  [Px]
 *                  ...
 *       (E x)Px    G
 *       --------------
 *            G
 * </pre>
 */
public class ExeRule extends BasicRule {
    /**
     * Shared instance; the constructor is private, so callers get the rule through getInstance.
     */
    private static final ExeRule INSTANCE = new ExeRule();

    private ExeRule() {
        super();
    }

    public static ExeRule getInstance() {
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
	checkPremiseIsExistential(0, premises, goal);

	// The second premise G must equal the goal formula exactly. The existential premise only needs
	// a compatible scope.
	if (!premises[1].getFormula().equals(goal.getFormula())) {
	    throw new
		RuleException(this, premises, goal,
			  "Formula of second premise not equal to goal formula.");
	}
	
		
	Existential exPfmla = (Existential) premises[0].getFormula();
	Formula PcFmla = null;
	// Only a subordinate scope introduces an assumption, and that assumption is Pc. The top-level
	// scope introduces none.
	if (!premises[1].getScope().isTopLevel()) {
	    PcFmla = premises[1].getScope().getIntroducedAssumption();
	}
	
	// Pc must have the same shape as the existential's body Px and may differ only in its terms.
	if (PcFmla != null && exPfmla.getSubformula(0).skeletallyEquals(PcFmla)) {
	Term repl_term;
	List exPfmlaTerms = exPfmla.getTerms();
	List PcFmlaTerms = PcFmla.getTerms();
	Variable bound = exPfmla.getVariable();

	// Compares the term lists of Px and Pc to find the term in the bound variable's positions. For
	// (E x)P(x) and assumption P(c), this is c.
	repl_term = getSubForBound(bound, exPfmlaTerms, PcFmlaTerms);
	Formula substFormula = exPfmla.getSubformula(0).substitute(repl_term, bound);

	// After substitution the body Px must equal Pc up to bound variable names. If not, the message
	// lists every part of the substitution.
	if (!PcFmla.equalsUpToBoundVars(substFormula)) {
	    String message = "Inconsistent subsitution or term mismatch.";
	    message += "\n\texistential premise = " + exPfmla;
	    message += "\n\texistential premise subformula = " + exPfmla.getSubformula(0);
	    message += "\n\tassumption = " + PcFmla.toString();
	    message += "\n\tsubstFormula = " + substFormula; 
	    message += "\n\tbound variable = " + bound;
	    message += "\n\treplacement term = " + repl_term;
	    throw new RuleException(this, premises, goal, message);
	}

	// The second premise's scope must introduce the instance built from the existential.
	checkCompatibleScope(1, premises, goal, substFormula);
		// The replacement must be a variable that occurs nowhere else, as checked below.
		checkNewConstant(repl_term, goal, premises);
	} else {
	    throw new
		RuleException(this, premises, goal,
			  "Pc is not skeletally equal to Px.");
	}
    }
    
    private void checkNewConstant(Term repl_term, 
	        Occurrence goal, Occurrence premises[])
	        throws RuleException {
	// The replacement term must be a new variable: it may not appear in
	// any assumption of the goal's scope, in the goal or in the
	// existential premise.
	if (repl_term.getType() != TermType.VARIABLE) {
	    throw new RuleException(this, premises, goal,
		    "Replacement term is not a variable.");
	}
	// Term.contains also finds the variable when it is nested inside a compound term.
	List assumptions = goal.getScope().getAssumptions();

	assumptions.add(goal.getFormula());
	assumptions.add(premises[0].getFormula());
	for (int i = 0; i < assumptions.size(); i++) {
	    Formula f = (Formula)assumptions.get(i);
	    
	    List terms = f.getTerms();
	    for (int j = 0; j < terms.size(); j++) {
		Term t = (Term)terms.get(j);
		if (t.contains(repl_term)) {
		    String message =
			"Replacement term should be completely new and should" +
			" not appear in goal." + "\n\tReplacement term: " + repl_term +
			"\n\tAppears in formula: " + f;
		    throw new RuleException(this, premises, goal, message);
		}
	    }
	}
    }
    
    public String toString() {
	return "\u2203E";
    }
}

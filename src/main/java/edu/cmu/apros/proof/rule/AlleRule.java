package edu.cmu.apros.proof.rule;

import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Term;
import edu.cmu.apros.language.Universal;
import edu.cmu.apros.language.Variable;
import edu.cmu.apros.proof.util.Occurrence;

import java.util.List;

/**
 * The rule for Universal elimination.
 *
 */
public class AlleRule extends BasicRule {
    /**
     * The rule holds no state, so one shared instance serves every check; the private constructor
     * keeps it the only instance.
     */
    private static final AlleRule INSTANCE = new AlleRule();

    private AlleRule() {
        // do nothing
    }

    public static AlleRule getInstance() {
        return INSTANCE;
    }

    /**
     * Checks whether the conclusion holds from the premise by the rule. Premise must be a Universal
     * of the form (Ax P[x/] ), and the conclusion must be of the form P[t/x]. P[t/x] is
     * (<em>P</em> with <em>t</em> substituted for every free occurrence of <em>x</em> in
     * <em>P</em>.
     *
     * @param premises
     * @param conclusion
     * @throws RuleException
     */
    public void check(Occurrence[] premises, Occurrence conclusion) throws RuleException {
        // Null checks run first so the index-based checks below can read premises[0] and the
        // conclusion's scope.
        super.check(premises, conclusion);

        checkNumPremises(1, premises, conclusion);
        checkCompatibleScope(0, premises, conclusion);
        checkPremiseIsUniversal(0, premises, conclusion);

        Formula prem = premises[0].getFormula();
        Formula conc = conclusion.getFormula();
        // This cast relies on checkPremiseIsUniversal having thrown for any other premise type.
        Universal premFormula = (Universal) prem;

        Formula openFormula = premFormula.getSubformula(0);
        // Skeletal equality compares shape only; which term replaces the bound variable is
        // verified by the substitution check below.
        if (!openFormula.skeletallyEquals(conc)) {
            throw new RuleException(this, premises, conclusion, "Premise is not "
                    + "skeletally equal to conclusion." + "\n\tpremise: " + prem
                    + "\n\topen subformula: " + openFormula + "\n\tconclusion: " + conc);
        }

        // These lists are walked by index in parallel, which relies on the skeletal match above.
        List freeTermsInP = premFormula.getTerms();
        List freeTermsInQ = conclusion.getFormula().getTerms();
        Variable boundVar = premFormula.getVariable();

        /*
         * Find the term in the conclusion that corresponds to the bound variable of the premise,
         * then check that substituting it for the bound variable in the open subformula gives the
         * conclusion up to bound variables.
         */
        Term replacementTerm = getSubForBound(boundVar, freeTermsInP, freeTermsInQ);

        // If no premise term contains the bound variable, the replacement is the variable itself.
        Formula substitutedFormula = openFormula.substitute(replacementTerm, boundVar);
        if (!conc.equalsUpToBoundVars(substitutedFormula)) {
            throw new RuleException(this, premises, conclusion, "Inconsistent subsitution"
                    + " or term mismatch.\n\tpremise = " + prem + "\n\tconclusionFormula = " + conc
                    + "\n\tsubstFormula = " + substitutedFormula + "\n\tbound variable = "
                    + boundVar + "\n\treplacement term = " + replacementTerm);
        }
    }

    public String toString() {
        return "\u2200" + "E";
    }
}

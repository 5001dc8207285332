package edu.cmu.apros.proof.rule;

import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Term;
import edu.cmu.apros.language.Universal;
import edu.cmu.apros.language.Variable;
import edu.cmu.apros.proof.util.Occurrence;

import java.util.List;

/**
 * The rule for Universal introduction
 *
 * Ai, Universal
 */
public class AlliRule extends BasicRule {
    private static final AlliRule INSTANCE = new AlliRule();

    private AlliRule() {
        // do nothing
    }

    public static AlliRule getInstance() {
        return INSTANCE;
    }

    /**
     * Checks whether the conclusion holds from the premise by the rule. The conclusion must be a
     * Universal of the form (Ax) P[x/] , and the premise must be of the form P[c/x], where c may
     * be any term. P[c/x] is (<em>P</em> with <em>c</em> substituted for every free
     * occurrence of the variable <em>x</em> in <em>P</em>.
     *
     * @param premises
     * @param conclusion
     * @throws RuleException
     */
    public void check(Occurrence[] premises, Occurrence conclusion) throws RuleException {
        super.check(premises, conclusion);

        checkNumPremises(1, premises, conclusion);
        // Must run before the cast to Universal two lines below.
        checkConclusionIsUniversal(premises, conclusion);
        checkCompatibleScope(0, premises, conclusion);

        Formula prem = premises[0].getFormula();
        Universal concFormula = (Universal) conclusion.getFormula();
        Formula openFormula = concFormula.getSubformula(0);

        // The premise is compared with the open body, since it carries no quantifier.
        if (!openFormula.skeletallyEquals(prem)) {
            String errorMessage = "Premise not skeletally equal to conclusion.";
            throw new RuleException(this, premises, conclusion, errorMessage);
        }

        List freeTermsInP = prem.getTerms();
        List freeTermsInQ = conclusion.getFormula().getTerms();

        // Note that replacement term and bound var are reversed from
        // AlleRule.
        Variable boundVar = concFormula.getVariable();
        // Here the quantified formula is the conclusion, so its terms are searched for the bound
        // variable and the matching term is taken from the premise.
        Term replacementTerm = getSubForBound(boundVar, freeTermsInQ, freeTermsInP);

        Formula substitutedFormula = prem.substitute(boundVar, replacementTerm);
        // Compared against the open body of the conclusion, not the whole Universal.
        if (!concFormula.getSubformula(0).equalsUpToBoundVars(substitutedFormula)) {

            throw new RuleException(this, premises, conclusion, "Inconsistent subsitution"
                    + " or term mismatch.\n\tpremise = " + prem + "\n\tconclusionFormula = "
                    + concFormula.toString() + "\n\tsubstFormula = " + substitutedFormula
                    + "\n\tbound variable = " + boundVar + "\n\treplacement term = "
                    + replacementTerm);
        }
    }

    public String toString() {
        return "\u2200" + "I";
    }
}

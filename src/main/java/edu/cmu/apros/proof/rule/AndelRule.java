package edu.cmu.apros.proof.rule;

import edu.cmu.apros.language.Conjunction;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.proof.util.Occurrence;

/**
 * The rule for &and;-elimination. See {@link #check(Occurrence[], Occurrence)}
 */
public class AndelRule extends BasicRule {
    private static final AndelRule INSTANCE = new AndelRule();

    private AndelRule() {
        // do nothing
    }

    public static AndelRule getInstance() {
        return INSTANCE;
    }

    /**
     * Checks that the premise is of the form A&and;B and the conclusion is A (the left conjunct).
     *
     * @param premises
     *            The conjunction
     * @param conclusion
     *            The left conjunct
     * @throws RuleException
     */
    public void check(Occurrence[] premises, Occurrence conclusion) throws RuleException {
        // Check arguments
        super.check(premises, conclusion);

        // Check that there is one premise and it has the right form.
        checkNumPremises(1, premises, conclusion);
        // The premise's scope must be an ancestor of the conclusion's scope.
        checkCompatibleScope(0, premises, conclusion);
        checkPremiseIsConjunction(0, premises, conclusion);

        // The cast relies on checkPremiseIsConjunction having thrown for any other premise type.
        Conjunction premiseFormula = (Conjunction) premises[0].getFormula();
        Formula leftConjunct = premiseFormula.getSubformula(0);

        // Check that the conclusion formula is the left conjunct.
        if (!leftConjunct.equals(conclusion.getFormula())) {
            // Exact equality is required; a formula that only matches the left conjunct's shape
            // fails.
            throw new RuleException(this, premises, conclusion,
                    "Left conjunct does not equal the conclusion.");
        }
    }

    public String toString() {
        // Displays as "&E, l".
        return "&E" + "" + ", l";
    }
}

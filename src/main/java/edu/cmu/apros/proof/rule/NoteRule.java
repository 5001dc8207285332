/*
 * Validates negation elimination. The single premise must be falsum, and it must be derived in a
 * scope whose introduced assumption is the negation of the goal.
 */
package edu.cmu.apros.proof.rule;

import edu.cmu.apros.language.Falsum;
import edu.cmu.apros.language.Negation;
import edu.cmu.apros.proof.util.Occurrence;

/**
 * This is the rule ~E.
 * <pre>
 *    _|_   [~A]
 *   ----------
 *        A
 * </pre>
 * where the premise's scope introduces the assumption "~A".
 */
public class NoteRule extends BasicRule
{

//////////////////////////////////////////////////////////////////////
// Static Fields

    private static final NoteRule INSTANCE = new NoteRule();

//////////////////////////////////////////////////////////////////////
// Inception

    private NoteRule()
    {
    }

    public static NoteRule getInstance()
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

        // Builds the negation of the goal and compares it with the premise scope's introduced
        // assumption. For goal P, the assumption ~P passes and the assumption P fails.
        if (!new Negation(goal.getFormula()).equals(premises[0].getScope().getIntroducedAssumption())) {
            throw new RuleException(this, premises, goal,
                "The conclusion is not the un-negated  result of the assumption of scope");
        }

        // The assumption is tested before the falsum test, so when both are wrong the exception
        // reports the assumption.
        if (!(premises[0].getFormula() instanceof Falsum)) {
            throw new RuleException(this, premises, goal,
                "The premise is not Falsum.");
        }
    }

//////////////////////////////////////////////////////////////////////
// Object Methods

    public String toString()
    {
        return "~E";
    }
}

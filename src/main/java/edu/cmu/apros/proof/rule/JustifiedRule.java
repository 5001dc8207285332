/*
 * Accepts a goal with no premises. After the base checks in BasicRule, check only requires the
 * premise array to be empty, so the goal stands on its own justification.
 */
package edu.cmu.apros.proof.rule;

import edu.cmu.apros.proof.util.Occurrence;

/**  A rule that takes no premises.
 */
public class JustifiedRule extends BasicRule
{

//////////////////////////////////////////////////////////////////////
// Static Fields

    private static final JustifiedRule INSTANCE = new JustifiedRule();

//////////////////////////////////////////////////////////////////////
// Inception

    private JustifiedRule()
    {
    }

    public static JustifiedRule getInstance()
    {
        return INSTANCE;
    }

//////////////////////////////////////////////////////////////////////
// Rule Methods

    public void check(Occurrence[] premises, Occurrence goal)
        throws RuleException
    {
        super.check(premises, goal);

        // A premise array that is not empty makes checkNumPremises throw.
        checkNumPremises(0, premises, goal);
    }

//////////////////////////////////////////////////////////////////////
// Object Methods

    public String toString()
    {
        return "Justified";
    }
}

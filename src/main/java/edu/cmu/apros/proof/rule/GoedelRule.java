package edu.cmu.apros.proof.rule;

import edu.cmu.apros.proof.util.Occurrence;

import java.io.ObjectStreamException;

/**
 *   The rules for the provability judgement, as a fixed set of
 *   instances that stay unique across serialization.
 *
 * @see Rule
 */
public class GoedelRule implements Rule
{

//////////////////////////////////////////////////////////////////////
// Final Fields

    private final transient String name;

//////////////////////////////////////////////////////////////////////
// Static Fields

    public static GoedelRule PROVI = new GoedelRule("ProvI");
    public static GoedelRule PROVE = new GoedelRule("ProvE");
    public static GoedelRule REP = new GoedelRule("Rep");
    public static GoedelRule DER1 = new GoedelRule("Der1"); 
    public static GoedelRule DER2 = new GoedelRule("Der2");

    /**
     * Each constructor call takes the next ordinal, so PROVI gets 0 and DER2 gets 4.
     */
    private static int nextOrdinal = 0;

//////////////////////////////////////////////////////////////////////
// Final Fields

    private final int ordinal = nextOrdinal++;

    /**
     * All members of the enumeration in the order they are declared.
     */
    private static final GoedelRule[] RULES = 
	{PROVI,PROVE,REP, DER1, DER2};
    
//////////////////////////////////////////////////////////////////////
// Inception

    protected GoedelRule(String name) {
	this.name = name;
    }

//////////////////////////////////////////////////////////////////////
// Interface Rule
    
    public void check(Occurrence[] premises, Occurrence goal)
    {
        // Only null arguments are rejected. No premise count or formula shape is checked.
        if (premises == null) {
            throw new NullPointerException();
        }

        for (int i = 0; i < premises.length; i++) {
            if (premises[i] == null) {
                throw new NullPointerException();
            }
        }

        if (goal == null) {
            throw new NullPointerException();
        }
    }

//////////////////////////////////////////////////////////////////////
// Object Methods

    public String toString()
    {
        return name;
    }

    public final boolean equals(Object obj)
    {
        // Identity equality, made final so subclasses cannot break the uniqueness that readResolve
        // keeps.
        return super.equals(obj);
    }

    public final int hashCode()
    {
        return super.hashCode();
    }

///////////////////////////////////////////////////////////////////////
// Special Serialization Methods

    Object readResolve() throws ObjectStreamException
    {
	// A deserialized copy is replaced by the shared instance with the same ordinal, and name is
	// transient. RULES must list the instances in declaration order, or ordinals point to the
	// wrong rule.
	return RULES[ordinal];
    }

}

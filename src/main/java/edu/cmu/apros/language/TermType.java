/*
 * Fixed set of term kinds as a serializable enum-style class. Each constant takes the next ordinal
 * when it is created, and readResolve swaps a deserialized copy for the shared instance, so
 * identity comparison keeps working across serialization.
 */
package edu.cmu.apros.language;

import java.io.ObjectStreamException;
import java.io.Serializable;

public class TermType implements Serializable 
{
    public static final TermType CONSTANT =
        new TermType("Constant");
    
    public static final TermType VARIABLE =
        new TermType("Variable");
    
    public static final TermType COMPLEX_TERM =
        new TermType("Complex Term");
    
    public static final TermType SH_VARIABLE = 
        new TermType("Skolem-Herbrand Variable");
    
    public static final TermType SH_COMPLEX_TERM = 
        new TermType("Skolem-Herbrand Complex Term");
    
    private final transient String name;
    private static int nextOrdinal = 0;
    private final int ordinal = nextOrdinal++;
    
    protected TermType(String name) {
        this.name = name;
    }
    
    public String toString() {
        return name;
    }
    
    Object readResolve() throws ObjectStreamException {
        return TYPES[ordinal];
    }
    
    /**
     * Constants must be listed here in declaration order, since ordinals index into this array. It
     * is declared last so the constants already exist when it is filled.
     */
    private static final TermType[] TYPES  = {
        CONSTANT, VARIABLE, COMPLEX_TERM,
        SH_VARIABLE, SH_COMPLEX_TERM 
    };
}

package edu.cmu.apros.language;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Typesafe enumeration: the only instances are the three constants, and identity comparison works
 * because deserialization maps back to them.
 */
public class Language implements Serializable {
    
    /**
     * Represents the set of first-order formulas.
     */
    public static final Language FIRST_ORDER = new Language("FIRST_ORDER");
    
    /**
     * Represents a meta-language predicate, constant, or variable.
     */
    public static final Language META_LANGUAGE = new Language("META_LANGUAGE");
    
    /**
     * Represents an object-language predicate, constant (i.e., token),
     * or variable.
     */
    public static final Language OBJECT_LANGUAGE = new Language("OBJECT_LANGUAGE");
    
    private final transient String name;
    private static int nextOrdinal = 0;
    /**
     * The static counter hands out 0, 1, 2 in declaration order, and that order must match TYPES.
     */
    private final int ordinal = nextOrdinal++;
    
    protected Language(String name) {
        this.name = name;
    }
    
    public String toString() {
        return name;
    }
    
    /**
     * The name is transient, so only the ordinal survives serialization; this swaps the copy for
     * the matching constant.
     */
    Object readResolve() throws ObjectStreamException {
        return TYPES[ordinal];
    }
    
    /**
     * Must stay below the constants and list them in declaration order.
     */
    private static final Language[] TYPES  = {
        FIRST_ORDER, META_LANGUAGE, OBJECT_LANGUAGE
    };
}

/*
 * Defines a fixed set of named strategy constants that serve as keys, such as the three fields
 * ExtractionBoundary clears from its table. The private constructor limits the instances to those
 * declared here, each receiving a name for toString and a sequential ordinal, and readResolve
 * returns the constant held in STRATS at an instance's ordinal.
 */
package edu.cmu.apros.generator.tieralgorithm.util;

import java.io.ObjectStreamException;

/**
 * Stategy types.
 * 
 */
public class StrategyTypes {
    private final transient String myName;
    
    // Basic
    public static final StrategyTypes INVERSION_STRAT = new StrategyTypes("INVERSION_STRAT");

    public static final StrategyTypes INDIRECT_STRAT = new StrategyTypes("INDIRECT_STRAT");

    public static final StrategyTypes SIMPLE_EXT_STRAT = new StrategyTypes("SIMPLE_EXT_STRAT");

    public static final StrategyTypes SUB_EXT_STRAT = new StrategyTypes("SUB_EXT_STRAT");
    
    public static final StrategyTypes EXE_STRAT = new StrategyTypes("EXE_STRAT");
    
    public static final StrategyTypes OR_STRAT = new StrategyTypes("OR_STRAT");

    public static final StrategyTypes JUSTIFIED_STRAT = new StrategyTypes("JUSTIFIED_STRAT");   
    
    public static final StrategyTypes GOEDEL_STRAT = new StrategyTypes("GOEDEL_STRAT");
    
    public static final StrategyTypes REPRESENT_STRAT = new StrategyTypes("REPRESENT_STRAT");
    
    public static final StrategyTypes FAST_EXE_STRAT = new StrategyTypes("FAST_EXE_STRAT");

    public static final StrategyTypes DEFINITION_STRAT = new StrategyTypes("DEFINITION_STRAT");

    // Object mechanics methods.
    private final int ordinal = nextOrdinal++;

    /**
     * Its explicit initializer runs only after all the constants above are built, so they still
     * receive ordinals 0 to 10 in declaration order, counting up from the default value; STRATS
     * must list them in that same order for readResolve to map each ordinal back.
     */
    private static int nextOrdinal = 0;

    private StrategyTypes(String name) {
        myName = name;
    }

    public String toString(){
        return myName;
    }

    private static final StrategyTypes[] STRATS = {INVERSION_STRAT, INDIRECT_STRAT,
            SIMPLE_EXT_STRAT, SUB_EXT_STRAT, EXE_STRAT, OR_STRAT, JUSTIFIED_STRAT,
            GOEDEL_STRAT, REPRESENT_STRAT, FAST_EXE_STRAT, DEFINITION_STRAT};
    
    Object readResolve() throws ObjectStreamException {
        return STRATS[ordinal];
    }
 }

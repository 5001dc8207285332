/*
 * Carries one generator notification: a type code that GeneratorSupport maps to a listener method,
 * plus a formula for node events or an arbitrary payload for special-information events. Each
 * constructor checks that its arguments fit the type, and the type cannot change afterwards,
 * though the payload can.
 */
package edu.cmu.apros.generator;

import edu.cmu.apros.language.Formula;

import java.util.EventObject;

public class GeneratorEvent extends EventObject {
    /**
     * Type codes read by GeneratorSupport.fireGeneratorEvent; NEW_TIER is dispatched to no
     * callback there.
     */
    public static final int NODE_ADDED = 0;
    public static final int NODE_REMOVED = 1;
    public static final int NEW_TIER = 2;
    public static final int ALGORITHM_BEGUN = 3;
    public static final int ALGORITHM_FINISHED = 4;
    public static final int SPECIAL_INFORMATION = 5;
    public static final int STATE_CHANGED = 6;
    public static final int STOPPED_DUE_TO_ERROR = 7;

    private Formula formula;
    private Object specialInformation;
    /**
     * Stays -1 only for events built with the source-only constructor; -1 matches no code, so
     * dispatching such an event throws IllegalStateException once a listener is registered.
     */
    private int type = -1;


    /**
     * NODE_ADDED and NODE_REMOVED require a non-null formula and store it; for the other six known
     * codes the formula argument is not stored, so getFormula returns null, and any other code
     * throws IllegalArgumentException.
     */
    public GeneratorEvent(Object source, Formula formula, int type) {
        super(source);
        if (NODE_ADDED == type) {
            if (formula == null) {
                throw new NullPointerException();
            }
            this.formula = formula;
            this.type = type;
        } else if (NODE_REMOVED == type) {
            if (formula == null) {
                throw new NullPointerException();
            }
            this.formula = formula;
            this.type = type;
        } else if (STATE_CHANGED == type) {
            if (this.formula != null) {
                throw new IllegalArgumentException();
            }
            this.type = type;
        } else if (NEW_TIER == type) {
            if (this.formula != null) {
                throw new IllegalArgumentException();
            }
            this.type = type;
        } else if (ALGORITHM_BEGUN == type) {
            if (this.formula != null) {
                throw new IllegalArgumentException();
            }
            this.type = type;
        } else if (ALGORITHM_FINISHED == type) {
            if (this.formula != null) {
                throw new IllegalArgumentException();
            }
            this.type = type;
        } else if (SPECIAL_INFORMATION == type) {
            if (this.formula != null) {
                throw new IllegalArgumentException();
            }
            this.type = type;
        } else if (STOPPED_DUE_TO_ERROR == type) {
            if (this.formula != null) {
                throw new IllegalArgumentException();
            }
            this.type = type;
        } else {
            throw new IllegalArgumentException("Unrecognized type: " + type);
        }
    }

    /**
     * Always yields SPECIAL_INFORMATION; the three-argument form with that code leaves the payload
     * null instead.
     */
    public GeneratorEvent(Object source, Object specialInformation) {
        super(source);
        if (specialInformation == null) {
            throw new IllegalArgumentException("Special information object must not be null.");
        }
        this.specialInformation = specialInformation;
        this.type = SPECIAL_INFORMATION;
    }

    public GeneratorEvent(Object source) {
        super(source);
    }

    public Formula getFormula() {
        return this.formula;
    }

    public int getType() {
        return this.type;
    }

    public Object getSpecialInformation() {
        return this.specialInformation;
    }

    /**
     * Unlike the constructor, accepts null.
     */
    public void setSpecialInformation(Object specialInformation) {
        this.specialInformation = specialInformation;
    }
}

/*
 * A fixed set of formula kinds compared by identity, each carrying a display name and an ordinal
 * drawn from a counter in declaration order, from 0 for ATOMIC up to 9 for SQUARE.
 */
package edu.cmu.apros.language;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * A formula type.  Each formula has a type.
 */
public class FormulaType implements Serializable {
  public static final FormulaType ATOMIC = new FormulaType("Atomic");
  public static final FormulaType NEGATION = new FormulaType("Negation");
  public static final FormulaType CONJUNCTION = new FormulaType("Conjunction");
  public static final FormulaType DISJUNCTION = new FormulaType("Disjunction");
  public static final FormulaType IMPLICATION = new FormulaType("Implication");
  public static final FormulaType BICONDITIONAL = new FormulaType("Biconditional");
  public static final FormulaType EXISTENTIAL = new FormulaType("Existential");
  public static final FormulaType UNIVERSAL = new FormulaType("Universal");
  public static final FormulaType FALSUM = new FormulaType("Falsum");

  public static final FormulaType SQUARE = new FormulaType("Square");

  protected FormulaType(String theName) {
    myName = theName;
  }

  public String toString() {
    return myName;
  }

  /**
   * Deserialization yields the shared constant with the stored ordinal, so == checks against the
   * constants still hold without the transient name.
   */
  Object readResolve() throws ObjectStreamException {
    return TYPES[ordinal];
  }

  private final transient String myName;
  private final int ordinal = nextOrdinal++;
  private static int nextOrdinal = 0;
  /**
   * Must list the constants in declaration order, because readResolve indexes it by ordinal.
   */
  private static final FormulaType[] TYPES = { ATOMIC, NEGATION, CONJUNCTION, DISJUNCTION, IMPLICATION, BICONDITIONAL, EXISTENTIAL, UNIVERSAL, FALSUM, SQUARE};
}

/*
 * Defines a fixed set of shared assertion kinds, each with a display name and an ordinal that
 * indexes TYPES, so that deserialization can map an object it reads back to the shared instance
 * with the same ordinal.
 */
package edu.cmu.apros.theory;

import java.io.ObjectStreamException;
import java.io.Serializable;

/** Classifies assertions based on their type.
  */
public class AssertionType implements Serializable {

  /**
   * These constants are built in declaration order and get ordinals 0 to 9, the same order TYPES
   * lists them in, so TYPES[ordinal] finds each one.
   */
  public static final AssertionType THEOREM = new AssertionType("Theorem");
  public static final AssertionType LEMMA = new AssertionType("Lemma");
  public static final AssertionType COROLLARY = new AssertionType("Corollary");
  public static final AssertionType POSTULATE = new AssertionType("Postulate");
  public static final AssertionType CONJECTURE = new AssertionType("Conjecture");
  public static final AssertionType FALSE_CONJECTURE = new AssertionType("False conjecture");
  public static final AssertionType OBLIGATION = new AssertionType("Obligation");
  public static final AssertionType ASSUMPTION = new AssertionType("Assumption");
  public static final AssertionType FORMULA = new AssertionType("Formula");
  public static final AssertionType RULE = new AssertionType("Rule");

  /**
   * Transient, so it is not written when serialized; a deserialized copy gets its name back only
   * through readResolve.
   */
  private final transient String name;
  private final int ordinal;
  private static int nextOrdinal = 0;
  private static final AssertionType[] TYPES = {
    THEOREM, LEMMA, COROLLARY, POSTULATE, CONJECTURE, FALSE_CONJECTURE, OBLIGATION, ASSUMPTION, FORMULA, RULE
  };

  protected AssertionType(String name) {
    this.name = name;
    ordinal = nextOrdinal++;
  }

  public String toString() {
    return name;
  }

  /**
   * Replaces any deserialized object with the TYPES entry of the same ordinal (ordinal 2 yields
   * COROLLARY), so identity comparison against the constants keeps working.
   */
  Object readResolve() throws ObjectStreamException {
    return TYPES[ordinal];
  }
}

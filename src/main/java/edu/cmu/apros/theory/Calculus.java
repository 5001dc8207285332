package edu.cmu.apros.theory;

/** Names the calculus that a theory of logic is built on.
  */
public class Calculus {

  public static final Calculus CLASSICAL_PREDICATE = new Calculus("Classical predicate calculus");

  private final String name;

  private Calculus(String name) {
    this.name = name;
  }

  public String toString() {
    return name;
  }
}

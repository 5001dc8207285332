package edu.cmu.apros.generator.tools;

import edu.cmu.apros.generator.language.Substitution;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.proof.util.Occurrence;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A set of assumption formulas under which an occurrence was proved or failed.
 */
public class Context {

	private Set assumptions;

	public Context(Set assumptions) {
		this.assumptions = assumptions;
	}

	/**
	 * The assumptions of the occurrence's scope.
	 */
	public static Context createContext(Occurrence occurrence) {
		return new Context(new HashSet(occurrence.getScope().getAssumptions()));
	}

	/**
	 * The assumptions of the occurrence's scope with the substitution applied to each.
	 */
	public static Context createContext(Occurrence occurrence, Substitution substitution) {
		Set assumptions = new HashSet();
		for (Iterator it = occurrence.getScope().getAssumptions().iterator(); it.hasNext();) {
			assumptions.add(substitution.applyTo((Formula) it.next()));
		}
		return new Context(assumptions);
	}

	public Set getAssumptions() {
		return assumptions;
	}

	/**
	 * A proof that needs only the given (minimal) context also holds here, because this context
	 * has all of its assumptions. For example {A, B} succeeds in {A}.
	 */
	public boolean succeedsIn(Context context) {
		return assumptions.containsAll(context.getAssumptions());
	}

	/**
	 * A search that failed with the given context fails here too, because this context has no
	 * assumption beyond the failing one's. For example {A} fails in {A, B}.
	 */
	public boolean failsIn(Context context) {
		return context.getAssumptions().containsAll(assumptions);
	}
}

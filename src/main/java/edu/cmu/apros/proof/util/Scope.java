package edu.cmu.apros.proof.util;

import edu.cmu.apros.language.Formula;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A class for immutably representing scopes of contiguous segments of
 * proofs and subproofs at the time a rule is applied. The scope is the set
 * of assumptions that are known to be true. So, top-level scopes are the
 * steps behind a <tt>Prem</tt> rule, while the assumptions of a subproof are
 * the subformulas of the subproof's <tt>Asm</tt> applications.
 */
public class Scope implements Serializable {
	private List assumptions;
	private Scope parent;
	private Formula introducedAssumption;
	private int depth;

	private Scope(List assumptions) {
		if (assumptions == null)
			throw new NullPointerException("Premise list must be non-null.");
		
		// Rejects any non-Formula entry up front, so every later cast or comparison of assumptions
		// deals only with Formulas.
		for (int i = 0; i < assumptions.size(); i++) {
			if (!(assumptions.get(i) instanceof Formula)) {
				String em = "Entry at index " + i + " of List is not a Formula: " +
							assumptions.get(i);
				throw new IllegalArgumentException(em);
			}
		}
		
		depth = 0;
		// Copied, so later changes to the caller's list cannot alter this scope.
		this.assumptions = new ArrayList(assumptions);
	}

	/**
	 * Creates a new sub-Scope in a parent Scope where an Asm rule was applied
	 * with the given subformula.
	 */
	private Scope(Scope parent, Formula introducedAssumption) {
		if (parent == null) {
			throw new NullPointerException("Parent scope must not be null.");
		}
		if (introducedAssumption == null) {
			throw new NullPointerException("Introduced assumption must not be null.");
		}

		this.parent = parent;
		// The child holds every parent assumption with the new one appended last. Duplicates are
		// kept, e.g. [A] plus A gives [A, A].
		this.assumptions = new ArrayList(parent.getAssumptions());
		this.assumptions.add(introducedAssumption);
		this.introducedAssumption = introducedAssumption;
		depth = parent.getDepth() + 1;
	}

	/**
	 * Creates a new empty premise scope (a scope with no premises).
	 *
	 * @return an empty scope.
	 */
	public static Scope zeroPremiseScope() {
		return new Scope(new ArrayList());
	}

	/**
	 * Creates a new top-level scope.
	 *
	 * @param premises
	 *        the top-level premises.
	 */
	public static Scope newTopLevelScope(List premises) {
		return new Scope(premises);
	}

	/**
	 * Creates a new subscope by making an assumption on this scope.
	 *
	 * @param assumption
	 *        the new assumption on the parent scope.
	 *
	 * @return a new child scope.
	 */
	public Scope derivedScope(Formula assumption) {
		return new Scope(this, assumption);
	}

	/**
	 * Gets the parent scope, which has exactly one assumption less than this
	 * scope.
	 * 
	 * @return the parent scope, or <tt>null</tt> if this scope is top-level.
	 */
	public Scope getParent() {
		return parent;
	}

	/**
	 * Gets the last introduced assumption that made this scope.
	 *
	 * @return the last assumption of this scope.
	 * @throws NullPointerException
	 *         if this is a top-level scope.
	 */
	public Formula getIntroducedAssumption() {
		// Only derived scopes (depth 1 or more) have an introduced assumption.
		if (depth == 0) {
			throw new NullPointerException("Asking for an assumption in the " +
					"top level scope: " + this);
		}

		return introducedAssumption;
	}

	/**
	 * Gets the set of assumptions behind this scope.
	 * 
	 * @return the list of assumptions, each a {@link Formula} behind this scope.
	 */
	public List getAssumptions() {
		// Returns a fresh copy each call, so callers cannot change this scope's assumptions.
		return new ArrayList(assumptions);
	}

	/**
	 * Determines, in linear time, if this scope contains the given assumption.
	 * @param assumption
	 *        the assumption to look for.
	 * @return <tt>true</tt> if and only if this scope contains the given
	 *         assumption.
	 */
	public boolean containsAssumption(Formula assumption) {
		return this.getAssumptions().contains(assumption);
	}
	
	/**
	 * Determines the scope in which an assumption was introduced most recently.
	 *
	 * @param assumption
	 *        the assumption whose introduction to look for.
	 * @return the current Scope if it introduced the assumption most recently,
	 *         the nearest ancestor scope that introduced the assumption, or
	 *         <tt>null</tt> if no scope, including the current one, introduced
	 *         the assumption.
	 */
	public Scope getDeepestScopeFor(Formula assumption) {
		// The scope chain is only walked when the assumption is present somewhere in it.
		if (!this.getAssumptions().contains(assumption)) return null;

		Scope scope = this;
		// Every scope visited in this loop has a parent, so its depth is at least 1 and
		// getIntroducedAssumption does not throw.
		while (scope.getParent() != null) {
			if (scope.getIntroducedAssumption().equals(assumption)) {
				return scope;
			} else {
				scope = scope.getParent();
			}
		}

		// We're now at the shallowest scope.
		List assums = scope.getAssumptions();
		for (int i = 0; i < assums.size(); i++) {
			if (assums.get(i).equals(assumption)) {
				return scope;
			}
		}

		return null;
	}

	/**
	 * Determines whether this scope is "parallel" or "not comparable" to another
	 * scope, in the sense that the scope is neither a superscope or subscope of
	 * it.
	 * 
	 * @param other
	 *        the other scope.
	 * 
	 * @return <tt>true</tt> if and only if neither scope is a superscope or a
	 *         subscope of the other.
	 */
	public boolean isParallelTo(Scope other) {
		// A scope is never parallel to itself or to null.
		if ((other == null) || (other == this)) {
			return false;
		} else {
			return ((other.isAncestorOf(this) || this.isAncestorOf(other)) ? false : true);
		}
	}

	/**
	 * Determines whether this scope is an ancestor of another scope, i.e., the
	 * other scope contains this scope as a subscope.
	 *
	 * @param other
	 *        the other scope.
	 *
	 * @return <tt>true</tt> if and only if this scope is an ancestor scope of
	 *         the other scope; i.e., the other scope is a child scope (or 0 or
	 *         more subscopes deeper).
	 */
	public boolean isAncestorOf(Scope other) {
		if (this == other) return true;
		if (other == null) return false;
		
		Scope otherParent = other; 
		while ((otherParent = otherParent.getParent()) != null) {
			// Scope does not override equals, so this is an identity comparison.
			if (otherParent.equals(this)) return true;
		}

		return false;
	}
	
	/**
	 * Determines whether this scope is the (potentially improper) superscope of
	 * another scope.
	 * 
	 * @param other
	 *        the other scope.
	 * 
	 * @return <tt>true</tt> if and only if this scope contains all assumptions
	 *         used in the other Scope.
	 */
	public boolean isSuperScopeOf(Scope other) {
		// Compares assumption sets only, not the parent chain, so two unrelated scopes with the
		// same assumptions count as superscopes of each other.
		return assumptions.containsAll(other.getAssumptions());
	}

	/**
	 * Finds the scope which sits on the top of a tree that has this scope and
	 * the other scope as leaves.
	 *
	 * @param other
	 *        the other scope.
	 *
	 * @return the common ancestor.
	 */
	public Scope findLeastCommonAncestor(Scope other) {
		// A null other throws NullPointerException. Scopes from different top-level trees both
		// climb to null and the result is null.
		Scope scope1 = this;
		Scope scope2 = other;

		while (scope1.getDepth() > scope2.getDepth()) scope1 = scope1.getParent();
		while (scope2.getDepth() > scope1.getDepth()) scope2 = scope2.getParent();

		// After the depth equalisation above, both walk up in step, e.g. depths 3 and 1 become 1
		// and 1 before this loop starts.
		while (scope1 != scope2) {
			scope1 = scope1.getParent();
			scope2 = scope2.getParent();
		}

		return scope1;
	}

	/**
	 * Determines the topmost, shallowest parent of this scope.
	 *
	 * @return the most shallow scope in the proof.
	 */
	public Scope getTopLevelScope() {
		Scope tls = this;
		while (tls.getParent() != null) tls = tls.getParent();
		return tls;
	}

	/**
	 * Determines whether this scope is a top-level scope, and so should trace
	 * back to a list of premises.
	 *
	 * @return <tt>true</tt> if and only if this scope has no parent scope.
	 */
	public boolean isTopLevel() {
		return this.getParent() == null;
	}

	/**
	 * Determines the shallowness of this scope. If the scope is the top-level
	 * scope, it is at depth 0. If the scope is inside a subproof constructed
	 * only from the top-level scope (the first Asm rule applied), it is at depth
	 * 1, and so on.
	 * 
	 * @return the depth of this scope.
	 */
	public int getDepth() {
		return depth;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Scope({");
		// The index advances inside the test so the separator is written only between entries,
		// e.g. [p, q] gives "Scope({p, q})".
		for (int i = 0; i < assumptions.size();) {
			sb.append(assumptions.get(i));
			if (++i < assumptions.size()) {
				sb.append(", ");
			}
		}
		sb.append("})");
		return sb.toString();
	}
}

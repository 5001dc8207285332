package edu.cmu.apros.generator.language;

import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Term;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A substitution is a mapping from variables to terms. If the substitution
 * is considered to be a function, the application of a substitution to a
 * term is equivalent to the application of the function to the term. If the
 * preceding sentence makes no sense to you, please consult any introductory
 * logic textbook.
 * 
 * @see "Any introductory logic textbook"
 */
public final class Substitution implements Comparable {
	/**
	 * Map from variables to terms. The terms will be the result of applying this
	 * substitution to the variables.
	 */
	private Map substitutions;

	/**
	 * Represents the empty substitution. Extensionally, this represents the
	 * identity function.
	 */
	public Substitution() {
		substitutions = new HashMap();
	}

	/**
	 * Represents the substitution {variable:=term}.
	 * 
	 * @param variable
	 *          the variable being substituted for
	 * @param term
	 *          the term that is being substituted for the variable
	 * @throws IllegalArgumentException
	 *           if <code>term</code> contains <code>variable</code>.
	 * @throws NullPointerException
	 *           if one or more parameters is null.
	 */
	public Substitution(ShVariable variable, Term term) {
		if (variable == null)
			throw new NullPointerException("Variable key must not be null.");
		if (term == null)
			throw new NullPointerException("Term value must not be null.");
		this.substitutions = new HashMap();

		// With the map still empty, this is only the occurs check: both {x:=f(x)} and {x:=x} are
		// rejected because term contains variable.
		if (containsCycle(variable, term))
			throw new IllegalArgumentException("The arguments are cyclic");

		substitutions.put(variable, term);
	}

	/**
	 * Adds mapping from variable to term to this substitution. If the variable
	 * occurs in this substitution or the term, this substitution is left
	 * unchanged. Cycles are not allowed.
	 * 
	 * @param variable
	 *          the variable to map from
	 * @param term
	 *          the term to map into
	 * @throws NullPointerException
	 *           if one or more arguments are null.
	 * @return whether or not the operation succeeded
	 */
	private boolean put(ShVariable variable, Term term) {
		if (variable == null)
			throw new NullPointerException("Variable key must not be null.");
		if (term == null)
			throw new NullPointerException("Term value must not be null.");

		// An existing binding is never overwritten here. A false return leaves the map unchanged.
		if (this.substitutions.containsKey(variable))
			return false;

		if (containsCycle(variable, term))
			return false;

		this.substitutions.put(variable, term);
		return true;
	}

	/**
	 * Applies this substitution to the specified variable.
	 * 
	 * @param variable
	 *          the variable this substitution maps from
	 * @return the shterm that this substitution maps to, or <code>variable</code>
	 *         itself if this substitution does not map from <code>variable</code>.
	 */
	public Term get(ShVariable variable) {
		// Unmapped variables map to themselves, which is why the empty substitution acts as the
		// identity.
		if (!this.substitutions.containsKey(variable))
			return variable;

		return (Term) this.substitutions.get(variable);
	}

	/**
	 * Applies the substitution to the given formula.
	 * 
	 * @param formula
	 *          the formula to substitute the mapping of this substitution into
	 * @throws NullPointerException
	 *           if <code>formula</code> is null.
	 * @return the substituted formula
	 */
	public Formula applyTo(Formula formula) {
		// The subterm list is taken from the formula before any replacement and is not refreshed,
		// so subterms introduced by a replacement are not added to it.
		List subterms = formula.getTermsDeepTraversal();

		for (int i = 0; i < subterms.size(); i++) {
			Term subterm = (Term) subterms.get(i);
			// Keys are variables, so only subterms equal to a mapped variable are replaced.
			if (this.substitutions.containsKey(subterm))
				formula = formula.substitute((Term) this.substitutions.get(subterm),
						subterm);
		}

		return formula;
	}

	/**
	 * Creates the most general substitution that is consistent with both inputted
	 * substitutions. If such a substitution does not exist, returns
	 * <code>null</code>.
	 * <p>
	 * For example, consider the join of the following substitutions
	 * 
	 * <pre>
	 * {b:=a, a:=c}join{b:=c}={b:=c, a:=c}...note the cycle check
	 * {a:=f(c)}join{b:=a}={a:=f(c), b:=f(c)}
	 * {b:=a, a:=f(c)}join{b:=t}=null
	 * {a:=b}join{b:=a}={a:=b}
	 * {a:=b, c:=d}join{c:=f(e), e:=g(d)}={a:=b, c:=f(e), e:=g(d)}
	 * </pre>
	 * 
	 * </p>
	 * 
	 * @throws NullPointerException
	 *           if <code>other</code> is <code>null</code>.
	 * @return the join of the two substitutions
	 */
	public Substitution join(Substitution other) {
		// Iterator for variables in "other"
		Iterator it = other.substitutions.keySet().iterator();

		// Working on a fresh map leaves the maps of this and other unchanged. The terms themselves
		// are shared, not copied.
		Substitution ret = new Substitution();

		// everything from this is contained in ret
		ret.substitutions.putAll(this.substitutions);

		// for each variable x in other, we check to see
		while (it.hasNext()) {
			ShVariable var = (ShVariable) it.next();
			Term otherTerm = (Term) other.substitutions.get(var);

			if (!ret.substitutions.containsKey(var)) {
				// var is unbound here, so put can only fail on a cycle. A cycle made only of
				// variables is dropped instead of failing the join: {a:=b} join {b:=a} stays
				// {a:=b}.
				if (!ret.put(var, otherTerm) && !ret.isVarCycle(var, otherTerm))
					// this problem is caused by a cycle
					return null;
			} else {
				Term thisTerm = (Term) ret.substitutions.get(var);

				if (thisTerm.equals(otherTerm))
					continue;

				// if these are not the same term, possibly infer a more specific
				// unifier.
				ret = getConsistentSubForTerms(thisTerm, otherTerm, ret);

				// null means a symbol clash or a cycle; the partial result is abandoned.
				if (ret == null)
					return null;
			}
		}

		// The join may result in redundant unifications, e.g.
		// a:=b join b:=c produces a:=b, b:=c when we would prefer a:=c, b:=c
		// Simplify removes these redundancies.
		return simplify(ret);
	}

	/**
	 * A helper method for the join method.
	 * 
	 * @param thisTerm
	 *          A term that is bound as a value in the first subsitution in a join
	 *          operation.
	 * @param otherTerm
	 *          The corresponding term from the second substitution in the join
	 *          operation.
	 * @param ret
	 *          The return substitution. When called by join, this is the final
	 *          union of the substitutions (thus far).
	 * @return returns the substitution <code>ret</code> which is the join of the
	 *         two inputted substitutions.
	 */
	private Substitution getConsistentSubForTerms(Term thisTerm, Term otherTerm,
																								Substitution ret) {
		if (thisTerm == null || otherTerm == null)
			throw new NullPointerException("Terms must be non-null.");
		if (ret == null)
			throw new NullPointerException(
					"Return substitution passed in must not be null.");
		// Equal terms unify as they are; rebinding a variable to itself would count as a cycle.
		if (thisTerm.equals(otherTerm))
			return ret;

		// Unifies thisTerm with otherTerm by extending ret in place. Returns ret, or null on a
		// clash or a cycle that is not variables only.
		if (thisTerm instanceof ShVariable) {
			// ask if things are getting complicated.
			if (ret.substitutions.containsKey(thisTerm)) {
				// A bound variable unifies through its value, so no binding is rewritten into a
				// cycle. Example: with ret {a:=f(c)}, unifying a with f(b) unifies f(c) with f(b),
				// which adds c:=b.
				return getConsistentSubForTerms(ret.get((ShVariable) thisTerm), otherTerm, ret);
			} else {
				// put should return true iff. there isn't a cycle.
				if (!ret.put((ShVariable) thisTerm, otherTerm)
						&& !ret.isVarCycle((ShVariable) thisTerm, otherTerm)) {
					return null;
				}
			}
		} else if (otherTerm instanceof ShVariable) {
			// same as above, with the roles of "thisTerm" and "otherTerm"
			// reversed.

			if (ret.substitutions.containsKey(otherTerm)) {
				return getConsistentSubForTerms(thisTerm, ret.get((ShVariable) otherTerm), ret);
			} else {
				if (!ret.put((ShVariable) otherTerm, thisTerm)
						&& !ret.isVarCycle((ShVariable) otherTerm, thisTerm)) {
					return null;
				}
			}
		} else {
			// if the decorator/arity of one thisTerm is not equal to the other,
			// we have a clash and the substitution doesn't exist.
			if (!thisTerm.skeletallyEquals(otherTerm)) {
				// A different function symbol or arity means no unifier exists.
				return null;
			} else {
				// we then match up the subterms term by term, performing the
				// necessary joins.
				for (int i = 0; i < thisTerm.getNumSubterms(); i++) {
					// Bindings made for earlier subterm pairs stay in ret and constrain the later
					// pairs.
					ret =
							getConsistentSubForTerms(thisTerm.getSubterm(i),
									otherTerm.getSubterm(i), ret);

					if (ret == null)
						return null;
				}
			}
		}

		return ret;
	}

	/**
	 * Turns {a:=b join b:=c} into {a:=c,b:=c}
	 * 
	 * @param subst
	 *          the substitution to be simplified
	 * @return the simplified return value.
	 */
	private static Substitution simplify(Substitution subst) {
		// A null (failed join) or empty substitution passes through unchanged.
		if (subst == null || subst.isEmpty()) {
			return subst;
		}

		// Join all irredundant substitutions of the form x=y, where x cannot
		// be rewritten.
		for (ShVariable var1 : new HashSet<ShVariable>(subst.substitutions
				.keySet())) {
			for (ShVariable var2 : new HashSet<ShVariable>(subst.substitutions
					.keySet())) {
				if (!var2.equals(var1)) {
					Term val2 = (Term) subst.substitutions.get(var2);
					Term val1 = (Term) subst.substitutions.get(var1);

					// Rewrites var1 inside the value of var2 using the current binding of var1, so
					// {a:=b, b:=c} gives a:=c. val1 is reread on each step, so earlier rewrites
					// are seen.
					if (val2.getShVariables().contains(var1)) {
						Term newVal2 = val2.substitute(val1, var1);
						subst.substitutions.put(var2, newVal2);
					}
				}
			}
		}

		// take remaining sub's (x=y) and place into classes s.t. {a=b,b=c,e=f}
		// becomes
		// [a,b,c][e,f]. Current implementation is kinda sloppy.
		List simplfd = new ArrayList();
		// Partition remaining substitutions into equivalence classes.
		for (ShVariable curr : new HashSet<ShVariable>(subst.substitutions
				.keySet())) {
			Term next = subst.get(curr);

			// Only variable-to-variable bindings are grouped. They are removed here and re-added
			// below, pointing at one representative.
			if (next instanceof ShVariable) {
				subst.remove(curr);
				// merge with current equivalence class.
				ShVariable nextVar = (ShVariable) next;

				// A pair joins the first class that holds either variable. The extra iteration at
				// i == size creates a new class.
				for (int i = 0; i <= simplfd.size(); i++) {
					if (i == simplfd.size()) {
						// if we got this far, its definitely a new equiv. class.
						Set nextClass = new HashSet();
						nextClass.add(curr);
						nextClass.add(nextVar);
						simplfd.add(nextClass);
						break;
					}

					Set testClass = (Set) simplfd.get(i);
					if (testClass.contains(curr)) {
						if (!testClass.contains(nextVar))
							testClass.add(nextVar);
						break;
					} else if (testClass.contains(nextVar)) {
						if (!testClass.contains(curr))
							testClass.add(curr);
						break;
					}
				}

			}
		}

		// renames everything in equivalence class to be highest-indexed member.
		// (must be ShVariables).
		for (Iterator it = simplfd.iterator(); it.hasNext();) {
			Set eqClass = (Set) it.next();
			ShVariable maxVar = null;
			int maxInd = -1;

			// find highest indexed variable.
			for (Iterator var_it = eqClass.iterator(); var_it.hasNext();) {
				ShVariable nextVar = (ShVariable) var_it.next();
				// Worked example: the class {a,b,c} with indices 1, 2 and 3 picks c, producing
				// a:=c and b:=c.
				if (nextVar.getIndex() > maxInd) {
					maxInd = nextVar.getIndex();
					maxVar = nextVar;
				}
			}

			eqClass.remove(maxVar);
			// merge rest of equivalence class into maxvar
			for (Iterator var_it = eqClass.iterator(); var_it.hasNext();) {
				ShVariable nextVar = (ShVariable) var_it.next();

				// The private put leaves any member that still has a binding, or that would form a
				// cycle, unchanged.
				subst.put(nextVar, maxVar);
			}
		}

		// Join irredundant substitutions back.
		for (ShVariable var1 : new HashSet<ShVariable>(subst.substitutions
				.keySet())) {
			for (ShVariable var2 : new HashSet<ShVariable>(subst.substitutions
					.keySet())) {
				if (!var2.equals(var1)) {
					Term val2 = (Term) subst.substitutions.get(var2);
					Term val1 = (Term) subst.substitutions.get(var1);

					// This second rewrite pushes the chosen representatives into non-variable
					// values, so x:=f(a) becomes x:=f(c) once a:=c.
					if (val2.getShVariables().contains(var1)) {
						Term newVal2 = val2.substitute(val1, var1);
						subst.substitutions.put(var2, newVal2);
					}
				}
			}
		}

		if (subst.substitutions == null)
			throw new NullPointerException("Return map must not be null!");
		return subst;
	}

	/**
	 * Removes any relationship involving <code>var</code> from the
	 * substitutions.
	 * 
	 * @param var
	 *          the variable to remove from the substitution maps
	 */
	private void remove(ShVariable var) {
		this.substitutions.remove(var);
	}

	/**
	 * Does every binding of this substitution also hold in <code>other</code>? For example
	 * {a:=b} holds in {a:=b, c:=d}, but not in {} or {a:=c}.
	 * 
	 * @param other
	 *          the substitution to look the bindings up in
	 * @return whether <code>other</code> has all the bindings of this substitution
	 */
	public boolean holdsIn(Substitution other) {
		return other.substitutions.entrySet().containsAll(substitutions.entrySet());
	}

	/**
	 * Is this substitution empty?
	 */
	public boolean isEmpty() {
		return substitutions.isEmpty();
	}

	/**
	 * Overrides Object.toString
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("Substitution: ");
		buf.append(this.substitutions);
		return buf.toString();
	}

	/**
	 * Checks if any variables are mapped to the variables they're mapping from,
	 * within the mappings. For example, {a:=b, b:=b}andd {a:=b, b:=c, c:=a}
	 * should return true, but not {a:=b}
	 */
	private boolean containsCycle(ShVariable var, Term term) {
		// do a depth first search, treating the variables are vertices
		// in a directed graph
		Set vis = new HashSet();
		// Depth-first search over the variables reachable from term. The stored binding of var is
		// ignored in favour of term, so this tests the map as it would be after binding var to
		// term. vis keeps other cycles from looping forever.
		vis.add(var);

		LinkedList list = new LinkedList();
		list.addLast(var);

		while (!list.isEmpty()) {
			ShVariable v = (ShVariable) list.removeLast();
			Term t = (Term) substitutions.get(v);

			// Since not all the var's in the subst table are in the figure...
			if (v.equals(var)) {
				t = term;
			} else if (t == null) {
				continue;
			}

			Set vars = t.getShVariables();
			Iterator vars_it = vars.iterator();
			while (vars_it.hasNext()) {
				ShVariable var_n = (ShVariable) vars_it.next();

				// Reaching var again means var would occur in its own expansion.
				if (var_n.equals(var))
					return true;

				if (!vis.contains(var_n)) {
					vis.add(var_n);
					list.addLast(var_n);
				}
			}
		}

		return false;
	}

	/**
	 * Helper method for join, checks if there is a cycle only involving variables.
	 * The Loop-checking code in put(-) is insufficient to check for
	 * variable-cycles at join-time. Consider: {C(c, j) := C(y, x), y := c,
	 * x := j, c := *}. This is okay, but isn't detected by containsCycle,
	 * because we haven't applied (y:=c) in determining this cycle, since y and c
	 * both existed in the table at the beginning of the join operation,
	 * containsCycle(y, term) returns false, since no term/literal can substitute
	 * for y after applying the join. This violates no occur-check, because the
	 * join can be performed consistently.
	 */
	private boolean isVarCycle(ShVariable var, Term term) {
		Set vis = new HashSet();
		vis.add(var);

		LinkedList list = new LinkedList();
		list.addLast(var);

		// isVC turns false once any non-variable term has been popped, even on a branch that never
		// leads back to var.
		boolean isVC = true;

		while (!list.isEmpty()) {
			ShVariable v = (ShVariable) list.removeLast();
			Term t = (Term) substitutions.get(v);

			// Since not all the var's in the subst table are in the figure...
			if (v.equals(var)) {
				t = term;
			} else if (t == null) {
				continue;
			}

			Set vars = t.getShVariables();
			if (!(t instanceof ShVariable)) {
				isVC = false;
			}

			Iterator vars_it = vars.iterator();
			while (vars_it.hasNext()) {
				ShVariable var_n = (ShVariable) vars_it.next();

				if (var_n.equals(var))
					return isVC;

				if (!vis.contains(var_n)) {
					vis.add(var_n);
					list.addLast(var_n);
				}
			}
		}

		// There is no path back to var, so there is no cycle at all.
		return false;
	}

	/**
	 * Imposes an ordering based on the number of substitutions.
	 * 
	 * @param o
	 *          the object to compare this one to
	 * @throws ClassCastException -
	 *           if the specified object's type is not a Substitution
	 */
	public int compareTo(Object o) {
		// Sizes are non-negative, so the difference cannot overflow. Substitutions of equal size
		// compare as 0 whatever their content.
		return (this.substitutions.size() - ((Substitution) o).substitutions.size());
	}
}

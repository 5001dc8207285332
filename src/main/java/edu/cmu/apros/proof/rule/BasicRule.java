package edu.cmu.apros.proof.rule;

import edu.cmu.apros.language.Biconditional;
import edu.cmu.apros.language.Conjunction;
import edu.cmu.apros.language.Disjunction;
import edu.cmu.apros.language.Existential;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Implication;
import edu.cmu.apros.language.Term;
import edu.cmu.apros.language.Universal;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.proof.util.Scope;

import java.util.List;

/**
 * Package-private base class that implements the functionality common to
 * all rules.
 * 
 */
class BasicRule implements Rule {

	/**
	 * Common argument check the rules call first. An empty array passes; a null array, any null
	 * element or a null conclusion throws.
	 */
	public void check(Occurrence[] premises, Occurrence conclusion)
		throws RuleException {
		if (premises == null) {
			throw new RuleException(this, premises, conclusion,
				"Premise array must not be null.");
		} else {
			for (int i = 0; i < premises.length; i++) {
				if (premises[i] == null) {
					throw new RuleException(this, premises, conclusion,
						"Premise at index " + i + " must not be null.");
				}
			}
		}
		if (conclusion == null) {
			throw new RuleException(this, premises, conclusion,
				"Conclusion must not be null.");
		}
	}

	/**
	 * Returns null if the list is empty or if any two scopes in it are
	 * parallel. Otherwise, starting from the first scope, it moves to each
	 * later scope that the current one is an ancestor of, and returns the
	 * scope reached.
	 */
	protected final Scope lowestNonParallel(List scopes) {
		// empty case
		if (scopes.isEmpty()) {
			// Returns the same null as a parallel pair, so callers cannot tell the two cases
			// apart.
			return null;
		}

		Scope lowestNon = (Scope) scopes.get(0);
		// Index 0 is revisited here so it also takes part in the pairwise parallel tests.
		for (int i = 0; i < scopes.size(); i++) {
			Scope scopeI = (Scope) scopes.get(i);
			// compare to the lowest Non
			if (lowestNon.isAncestorOf(scopeI)) {
				lowestNon = scopeI;
			}
			// compare to all scopes *on its right* in the list.
			for (int j = i + 1; j < scopes.size(); j++) {
				Scope scopeJ = (Scope) scopes.get(j);
				// Each unordered pair is tested once because j starts after i; a single parallel
				// pair rejects the whole list.
				if (scopeI.isParallelTo(scopeJ)) {
					return null;
				}
			}
		}
		return lowestNon;
	}

	/**
	 * Finds the first term in presTerms that contains boundVar and returns
	 * the subterm of the term at the same index in altTerms that sits at the
	 * position of boundVar. Returns boundVar itself if no term in presTerms
	 * contains it, and null if no corresponding position is found.
	 * 
	 * @param boundVar
	 *            the variable to look for
	 * @param presTerms
	 *            the terms of the present formula
	 * @param altTerms
	 *            the terms of the alternate formula, parallel to presTerms
	 */
	protected static Term getSubForBound(Term boundVar, List presTerms,
		List altTerms) {
		// Result when no term contains boundVar.
		Term boundSubstTerm = boundVar;

		// Only the first term containing boundVar is used. altTerms must be at least as long as
		// presTerms, or get(i) throws.
		for (int i = 0; i < presTerms.size(); i++) {
			if (((Term) presTerms.get(i)).contains(boundVar)) {
				// The private overload takes its arguments as (present term, alternate term,
				// variable).
				boundSubstTerm = getSubForBound((Term) presTerms.get(i),
					(Term) altTerms.get(i), boundVar);
				break;
			}
		}
		// Null is possible when the recursion finds no matching position.
		return boundSubstTerm;
	}

	private static Term getSubForBound(Term presentVarExpr, Term alternateExpr,
		Term boundVar) {
		// the trivial case
		if (presentVarExpr.equals(boundVar)) {
			// The whole alternate subterm replaces the variable. Example: present f(x), alternate
			// f(g(c)), boundVar x gives g(c).
			return alternateExpr;
		} else if (presentVarExpr.contains(boundVar)) {
			// Recursively find which subterm contains boundVar; return the
			// corresponding subterm of alternateExpr.
			for (int i = 0; i < presentVarExpr.getNumSubterms(); i++) {
				// Assumes alternateExpr has a subterm at every index presentVarExpr has; callers
				// first establish matching shape by skeletal equality.
				Term sub = getSubForBound(presentVarExpr.getSubterm(i),
					alternateExpr.getSubterm(i), boundVar);
				if (sub != null) {
					return sub;
				}
			}
		}
		// boundVar not found in this term
		return null;
	}

	/**
	 * The count must match exactly; it is not a minimum.
	 */
	protected final void checkNumPremises(int num, Occurrence[] premises,
		Occurrence conc)
		throws RuleException {
		if (premises.length != num) {
			throw new RuleException(this, premises, conc,
				"The number of premises for this rule must be " + num + ".");
		}
	}

	protected final void checkCompatibleScope(int premIndex,
		Occurrence[] premises, Occurrence conclusion) throws RuleException {
		// The premise's scope must be an ancestor of the conclusion's scope, or the premise cannot
		// be cited.
		if (!premises[premIndex].getScope().isAncestorOf(
			conclusion.getScope())) {
			throw new RuleException(this, premises, conclusion,
				"Scoping error: scope of " + premises[premIndex].toString()
					+ " not an ancestor of scope of " + conclusion.toString());
		}
	}

	protected final void checkCompatibleScope(int premIndex,
		Occurrence[] premises, Occurrence conclusion, Formula extraFormula) throws RuleException {
		// When the conclusion sits directly in the parent of the premise's scope, that scope must
		// have been introduced with extraFormula; otherwise the plain ancestor check applies.
		// Scopes are compared by identity.
		if (conclusion.getScope() == premises[premIndex].getScope().getParent()) {
			Formula assumAtScope = premises[premIndex].getScope()
				.getIntroducedAssumption();
			if (!assumAtScope.equals(extraFormula)) {
				throw new RuleException(this, premises, conclusion,
					"The formula of premise " + premIndex + " was expected " 
					+ "to be " + extraFormula + " but was " + assumAtScope + ".");
			}
		} else {
			checkCompatibleScope(premIndex, premises, conclusion);
		}
	}

	protected final void checkPremiseIsConjunction(int premIndex,
		Occurrence[] premises,
		Occurrence conc) throws RuleException {
		if (!(premises[premIndex].getFormula() instanceof Conjunction)) {
			throw new RuleException(this, premises, conc, "Premise " + premIndex
				+ " is not a conjunction: " + premises[premIndex].getFormula());
		}
	}

	protected final void checkPremiseIsDisjunction(int premIndex,
		Occurrence[] premises,
		Occurrence conc) throws RuleException {
		if (!(premises[premIndex].getFormula() instanceof Disjunction)) {
			throw new RuleException(this, premises, conc, "Premise " + premIndex
				+ " is not a disjunction: " + premises[premIndex].getFormula());
		}
	}

	protected final void checkPremiseIsImplication(int premIndex,
		Occurrence[] premises,
		Occurrence conc) throws RuleException {
		if (!(premises[premIndex].getFormula() instanceof Implication)) {
			throw new RuleException(this, premises, conc, "Premise " + premIndex
				+ " is not an implication: "
				+ premises[premIndex].getFormula());
		}
	}

	protected final void checkPremiseIsBiconditional(int premIndex,
		Occurrence[] premises, Occurrence conc) throws RuleException {
		if (!(premises[premIndex].getFormula() instanceof Biconditional)) {
			throw new RuleException(this, premises, conc, "Premise " + premIndex
				+ " is not a biconditional: "
				+ premises[premIndex].getFormula());
		}
	}

	protected final void checkPremiseIsUniversal(int premIndex,
		Occurrence[] premises, Occurrence conc) throws RuleException {
		if (!(premises[premIndex].getFormula() instanceof Universal)) {
			throw new RuleException(this, premises, conc, "Premise " + premIndex
				+ " is not a universal: "
				+ premises[premIndex].getFormula());
		}
	}

	protected final void checkPremiseIsExistential(int premIndex,
		Occurrence[] premises, Occurrence conc) throws RuleException {
		if (!(premises[premIndex].getFormula() instanceof Existential)) {
			throw new RuleException(this, premises, conc, "Premise " + premIndex
				+ " is not an existential: "
				+ premises[premIndex].getFormula());
		}
	}

	protected final void checkConclusionIsConjunction(Occurrence[] premises,
		Occurrence conc) throws RuleException {
		if (!(conc.getFormula() instanceof Conjunction)) {
			throw new RuleException(this, premises, conc,
				"Conclusion is not a conjunction: "
				+ conc.getFormula());
		}
	}

	protected final void checkConclusionIsDisjunction(Occurrence[] premises,
		Occurrence conc) throws RuleException {
		if (!(conc.getFormula() instanceof Disjunction)) {
			throw new RuleException(this, premises, conc,
				"Conclusion is not a disjunction: "
					+ conc.getFormula());
		}
	}

	protected final void checkConclusionIsUniversal(Occurrence[] premises,
		Occurrence conc) throws RuleException {
		if (!(conc.getFormula() instanceof Universal)) {
			throw new RuleException(this, premises, conc,
				"Conclusion is not a universal: "
					+ conc.getFormula());
		}
	}

	protected final void checkConclusionIsExistential(Occurrence[] premises,
		Occurrence conc) throws RuleException {
		if (!(conc.getFormula() instanceof Existential)) {
			throw new RuleException(this, premises, conc,
				"Conclusion is not a existential: "
					+ conc.getFormula());
		}
	}

	protected final void checkTopLevelScope(Occurrence conclusion,
		Occurrence[] premises) throws RuleException {
		// Requires the conclusion itself to be at top level, regardless of the premises.
		if (!conclusion.getScope().isTopLevel()) {
			throw new RuleException(this, premises, conclusion,
				"Must be in top level scope.");
		}
	}

	protected final void checkNotTopLevelScope(Occurrence conclusion,
		Occurrence[] premises) throws RuleException {
		// Assumption lines use this, so they can only occur inside a nested scope.
		if (conclusion.getScope().isTopLevel()) {
			throw new RuleException(this, premises, conclusion,
				"Cannot be in top level scope.");
		}
	}

}

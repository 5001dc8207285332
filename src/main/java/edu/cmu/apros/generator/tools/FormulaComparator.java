package edu.cmu.apros.generator.tools;

import edu.cmu.apros.generator.language.ShComplexTerm;
import edu.cmu.apros.generator.language.ShVariable;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Term;

import java.util.List;

/**
 * Compares formulas up to the naming of Skolem-Herbrand terms.
 */
public final class FormulaComparator {

	/**
	 * True if both formulas have the same skeleton and their terms are equal up to a consistent
	 * renaming of SH variables and SH function symbols. Example: P(Z1, f2(Z1)) equals P(Z7,
	 * f9(Z7)) but not P(Z7, f9(Z8)).
	 */
	public static boolean formulaShEqual(Formula formula1, Formula formula2) {
		if (!formula1.skeletallyEquals(formula2)) {
			return false;
		}
		List terms1 = formula1.getTerms();
		List terms2 = formula2.getTerms();
		if (terms1.size() != terms2.size()) {
			return false;
		}
		// One renaming is shared by all terms, so each SH term is matched the same way throughout.
		MatchingPairsSet renaming = new MatchingPairsSet();
		for (int i = 0; i < terms1.size(); i++) {
			if (!termShEqual((Term) terms1.get(i), (Term) terms2.get(i), renaming)) {
				return false;
			}
		}
		return true;
	}

	private static boolean termShEqual(Term term1, Term term2, MatchingPairsSet renaming) {
		if (term1 instanceof ShVariable || term2 instanceof ShVariable) {
			return term1 instanceof ShVariable && term2 instanceof ShVariable
					&& renaming.add(term1, term2);
		}
		if (term1 instanceof ShComplexTerm || term2 instanceof ShComplexTerm) {
			// SH function symbols are renamed like variables; their arguments are compared below.
			if (!(term1 instanceof ShComplexTerm && term2 instanceof ShComplexTerm)
					|| term1.getNumSubterms() != term2.getNumSubterms()
					|| !renaming.add(((ShComplexTerm) term1).getSymbol(), ((ShComplexTerm) term2).getSymbol())) {
				return false;
			}
		} else if (term1.getNumSubterms() == 0) {
			return term1.equals(term2);
		} else if (!term1.skeletallyEquals(term2)) {
			return false;
		}
		for (int i = 0; i < term1.getNumSubterms(); i++) {
			if (!termShEqual(term1.getSubterm(i), term2.getSubterm(i), renaming)) {
				return false;
			}
		}
		return true;
	}
}

package edu.cmu.apros.generator.tools;

import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.FormulaType;

import java.util.Comparator;

/**
 * Orders ExtractionSpecs by the score of the extracted formula; an ascending sort puts lower
 * scores first.
 */
public class HeuristicComparator implements Comparator {

	/**
	 * Compares two ExtractionSpecs by the heuristic score of their extracted
	 * formulas:
	 * 
	 * <ul>
	 * <li><code>getScore(f1)</code> &gt; <code>getScore(f2)</code>
	 * &rarr; <code>1</code></li>
	 * <li><code>getScore(f1)</code> &lt; <code>getScore(f2)</code>
	 * &rarr; <code>-1</code></li>
	 * <li>otherwise &rarr; <code>0</code></li>
	 * </ul>
	 * 
	 * <p>
	 * <b>Notice:</b>This comparator imposes orderings that are inconsistent with
	 * equals.
	 * </p>
	 */

	public int compare(Object o1, Object o2) {
		ExtractionSpec s1 = (ExtractionSpec) o1;
		ExtractionSpec s2 = (ExtractionSpec) o2;

		Formula f1 = s1.getExtractedFormula();
		Formula f2 = s2.getExtractedFormula();

		int r = getScore(f1) - getScore(f2);

		// The difference is clamped to -1, 0 or 1.
		return (r > 0) ? 1 : (r < 0) ? -1 : 0;
	}

	/**
	 * Connective weights are conjunction 50, biconditional 30, implication 20, disjunction 10 and
	 * negation 5. Anything else, including quantified formulas, counts as a leaf of 1 without
	 * looking inside. Example: A & ¬B scores 1 + (1 + 5) + 50 = 57.
	 */
	public int getScore(Formula formula) {
		FormulaType type = formula.getType();
		if (type == FormulaType.CONJUNCTION) {
			return getScore(formula.getSubformula(0)) + getScore(formula.getSubformula(1)) + 50;
		} else if (type == FormulaType.DISJUNCTION) {
			return getScore(formula.getSubformula(0)) + getScore(formula.getSubformula(1)) + 10;
		} else if (type == FormulaType.IMPLICATION) {
			return getScore(formula.getSubformula(0)) + getScore(formula.getSubformula(1)) + 20;
		} else if (type == FormulaType.BICONDITIONAL) {
			return getScore(formula.getSubformula(0)) + getScore(formula.getSubformula(1)) + 30;
		} else if (type == FormulaType.NEGATION) {
			return getScore(formula.getSubformula(0)) + 5;
		}

		return 1;
	}

}

package edu.cmu.apros.generator.tools;

import edu.cmu.apros.generator.language.Substitution;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.FormulaType;

import java.util.LinkedList;
import java.util.List;

/**
 * An extraction: the chain of formulas from a premise or assumption (index 0) down to the
 * formula that matched the goal (last), with the unifier of that last formula and the goal.
 */
public class ExtractionSpec implements Comparable {

	private List embedding;
	private Substitution substitution;

	/**
	 * The embedding is copied, so a caller may go on changing its own list.
	 */
	public ExtractionSpec(List embedding, Substitution substitution) {
		this.embedding = new LinkedList(embedding);
		this.substitution = substitution;
	}

	/**
	 * Returns the live list; Formulas prepends enclosing premises to it.
	 */
	public List getEmbedding() {
		return embedding;
	}

	public Substitution getSubstitution() {
		return substitution;
	}

	/**
	 * The last formula of the embedding, the one that matched the goal, without the substitution
	 * applied.
	 */
	public Formula getExtractedFormula() {
		return (Formula) embedding.get(embedding.size() - 1);
	}

	/**
	 * True if this spec adds nothing to the other one: their extracted formulas unify and the
	 * other's substitution generates this one, i.e. joining it to this substitution binds no
	 * further variable. Two specs with unifying bodies and equal substitutions are subextractions
	 * of each other.
	 */
	public boolean subExtraction(ExtractionSpec other) {
		if (!Formulas.isUnifiable(getExtractedFormula(), other.getExtractedFormula())) {
			return false;
		}
		Substitution joined = substitution.join(other.getSubstitution());
		return joined != null && joined.compareTo(substitution) == 0;
	}

	/**
	 * Counts the side goals the extraction leaves open: the antecedent of an implication, the
	 * other side of a biconditional, and the two cases of a disjunction.
	 */
	public int numOpenQuest() {
		int result = 0;
		for (int i = 0; i < embedding.size() - 1; i++) {
			Formula formula = (Formula) embedding.get(i);
			Formula next = (Formula) embedding.get(i + 1);
			if (formula.getType() == FormulaType.DISJUNCTION) {
				result += 2;
			} else if (formula.getType() == FormulaType.IMPLICATION
					&& next.skeletallyEquals(formula.getSubformula(1))) {
				result++;
			} else if (formula.getType() == FormulaType.BICONDITIONAL) {
				result++;
			}
		}
		return result;
	}

	/**
	 * Specs with fewer substitution bindings come first (Substitution.compareTo), then those
	 * whose extracted formula scores lower (HeuristicComparator), then those with the shorter
	 * embedding. This ordering is inconsistent with equals.
	 */
	public int compareTo(Object o) {
		ExtractionSpec other = (ExtractionSpec) o;
		int result = substitution.compareTo(other.getSubstitution());
		if (result == 0) {
			result = new HeuristicComparator().compare(this, other);
		}
		if (result == 0) {
			result = embedding.size() - other.getEmbedding().size();
		}
		return result;
	}
}

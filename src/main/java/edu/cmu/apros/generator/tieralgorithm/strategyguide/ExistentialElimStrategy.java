package edu.cmu.apros.generator.tieralgorithm.strategyguide;

import edu.cmu.apros.generator.tools.ExtractionSpec;
import edu.cmu.apros.generator.tools.FormulaComparator;
import edu.cmu.apros.generator.tools.Formulas;
import edu.cmu.apros.generator.tools.Occurrences;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.FormulaType;
import edu.cmu.apros.proof.PartialProofTree;
import edu.cmu.apros.proof.RuleApp;
import edu.cmu.apros.proof.rule.ExeRule;
import edu.cmu.apros.proof.util.Occurrence;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Proposes existential elimination applied backwards. Premise 0 is an existential occurring
 * positively in the goal's assumptions, premise 1 is the goal again in a scope that assumes a
 * Skolemized instance of that existential.
 */
public class ExistentialElimStrategy {

	private PartialProofTree proofTree;

	public ExistentialElimStrategy(PartialProofTree proofTree) {
		this.proofTree = proofTree;
	}

	/**
	 * One application per existential, in sorted order. An existential that is shEqual to one
	 * already offered, or to one eliminated between occ and the goal of the tree, is left out, so
	 * elimination cannot loop. It returns an empty list when none remain.
	 */
	public List getRuleApps(Occurrence occ) {
		List legalSkolemArgs = Occurrences.additionalShVars(occ);
		List options = Formulas.getExtSpecsOfPositiveFormulasOfType(
				occ.getScope().getAssumptions(), FormulaType.EXISTENTIAL,
				legalSkolemArgs);
		// sort as a heuristic
		Collections.sort(options);

		// The instance's Skolem term also takes the goal's SH variables, so no substitution can
		// later put it into the goal.
		List skolemArgs = new LinkedList(legalSkolemArgs);
		skolemArgs.addAll(Formulas.getShVariables(occ.getFormula()));
		List used = eliminatedExistentials(occ);
		List ruleApps = new LinkedList();
		for (Iterator it = options.iterator(); it.hasNext();) {
			Formula existential = ((ExtractionSpec) it.next()).getExtractedFormula();
			if (containsShEqual(used, existential))
				continue;
			used.add(existential);

			Formula instance = Formulas.skolemize(existential, skolemArgs);
			Occurrence occExistential = new Occurrence(existential, occ.getScope());
			Occurrence occInstance = new Occurrence(occ.getFormula(),
					occ.getScope().derivedScope(instance));
			Occurrence[] premises = {occExistential, occInstance};
			ruleApps.add(new RuleApp(premises, occ, ExeRule.getInstance()));
		}
		return ruleApps;
	}

	/**
	 * The major premises of the exe applications on the way from occ down to the goal. An
	 * occurrence outside the tree has none.
	 */
	private List eliminatedExistentials(Occurrence occ) {
		List result = new LinkedList();
		List path = proofTree.getPathToGoal(occ);
		if (path == null)
			return result;
		path.add(0, occ);
		for (Iterator it = path.iterator(); it.hasNext();) {
			RuleApp below = proofTree.getRuleAppBelow((Occurrence) it.next());
			if (below != null && below.getRule() instanceof ExeRule)
				result.add(below.getPremise(0).getFormula());
		}
		return result;
	}

	private boolean containsShEqual(List formulas, Formula formula) {
		for (Iterator it = formulas.iterator(); it.hasNext();) {
			if (FormulaComparator.formulaShEqual((Formula) it.next(), formula))
				return true;
		}
		return false;
	}
}

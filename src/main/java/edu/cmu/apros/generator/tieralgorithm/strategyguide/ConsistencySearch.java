package edu.cmu.apros.generator.tieralgorithm.strategyguide;

import edu.cmu.apros.generator.language.ShVariable;
import edu.cmu.apros.generator.language.Substitution;
import edu.cmu.apros.generator.tieralgorithm.util.ExtractionBoundary;
import edu.cmu.apros.generator.tieralgorithm.util.StrategyTypes;
import edu.cmu.apros.generator.tools.Combination;
import edu.cmu.apros.generator.tools.ExtractionSpec;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Term;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Resumable depth-first search for combinations of one SUB_EXT_STRAT spec per occurrence of an
 * extraction boundary whose substitutions join with the tier's substitution. The substitutions are
 * joined level by level, so a choice that does not join is dropped together with every
 * combination extending it.
 */
public class ConsistencySearch {

	private StrategyGuideState sGState;

	/** The boundary occurrences, one search level each. */
	private List occurrences;

	/** The specs of each level, in the order of the occurrence table. */
	private List[] options;

	/** The index of the spec chosen at each level, -1 before the first. */
	private int[] choice;

	/** joined[k] is the tier's substitution joined with the specs chosen at levels below k. */
	private Substitution[] joined;

	/** The level whose choice is advanced next; -1 once the search is exhausted. */
	private int level = 0;

	/**
	 * The spec lists are read from the state's occurrence table once, here.
	 */
	public ConsistencySearch(StrategyGuideState sGState, ExtractionBoundary boundary) {
		this.sGState = sGState;
		occurrences = new ArrayList(boundary.getExtractionBoundaryList());
		// Occurrences with fewer specs are searched first, so a choice that cannot join fails
		// before many others are stacked on it.
		Collections.sort(occurrences, new Comparator() {
			public int compare(Object o1, Object o2) {
				return getSpecs(o1).size() - getSpecs(o2).size();
			}
		});
		options = new List[occurrences.size()];
		choice = new int[occurrences.size()];
		joined = new Substitution[occurrences.size() + 1];
		for (int k = 0; k < occurrences.size(); k++) {
			options[k] = getSpecs(occurrences.get(k));
			choice[k] = -1;
		}
		joined[0] = sGState.getSub();
	}

	/**
	 * True if this search runs over the occurrences of the given boundary.
	 */
	public boolean isFor(ExtractionBoundary boundary) {
		return boundary.getSet().equals(new HashSet(occurrences));
	}

	/**
	 * Returns the next combination, which differs from every one returned before, or null when
	 * none is left. A stop request also gives null; the search then stays where it was.
	 */
	public Combination next() {
		int last = occurrences.size() - 1;
		while (level >= 0 && last >= 0) {
			if (sGState.isStopRequested())
				return null;
			choice[level]++;
			if (choice[level] >= options[level].size()) {
				// this level is exhausted, so the level below moves on
				choice[level] = -1;
				level--;
				continue;
			}
			Substitution sub = joined[level].join(getChosen(level).getSubstitution());
			if (sub == null)
				continue;
			joined[level + 1] = sub;
			if (level == last)
				return getCombination();
			level++;
		}
		return null;
	}

	/**
	 * Makes the next combination change a spec that decides the failed open question: the spec of
	 * the first searched occurrence on the given path, which left the question, or a spec that
	 * binds a variable of the question's formula, whichever is searched deepest. The combinations
	 * that keep all those specs are skipped. Does nothing if the path holds no searched
	 * occurrence.
	 */
	public void skipPast(List path, Formula openQuestion) {
		for (Iterator it = path.iterator(); it.hasNext();) {
			int k = occurrences.indexOf(it.next());
			if (k >= 0 && k <= level) {
				k = Math.max(k, deepestBinding(openQuestion));
				for (int j = k + 1; j < occurrences.size(); j++)
					choice[j] = -1;
				level = k;
				return;
			}
		}
	}

	/**
	 * The deepest level up to the current one whose chosen spec binds a variable of the formula,
	 * or of a term that the tier's substitution or another chosen spec binds such a variable to;
	 * -1 if there is none.
	 */
	private int deepestBinding(Formula formula) {
		Set vars = new HashSet();
		for (Iterator it = formula.getTermsDeepTraversal().iterator(); it.hasNext();)
			vars.addAll(((Term) it.next()).getShVariables());
		int deepest = -1;
		for (int size = -1; size < vars.size();) {
			size = vars.size();
			for (int k = -1; k <= level; k++) {
				Substitution sub = (k < 0) ? joined[0] : getChosen(k).getSubstitution();
				for (Iterator it = new ArrayList(vars).iterator(); it.hasNext();) {
					ShVariable var = (ShVariable) it.next();
					if (!sub.get(var).equals(var)) {
						vars.addAll(sub.get(var).getShVariables());
						deepest = Math.max(deepest, k);
					}
				}
			}
		}
		return deepest;
	}

	private List getSpecs(Object occurrence) {
		List specs = (List) sGState.getOccTable().get(occurrence, StrategyTypes.SUB_EXT_STRAT);
		return (specs == null) ? new ArrayList() : new ArrayList(specs);
	}

	private ExtractionSpec getChosen(int k) {
		return (ExtractionSpec) options[k].get(choice[k]);
	}

	/**
	 * The chosen specs and the join of their substitutions, without the tier's.
	 */
	private Combination getCombination() {
		Map specs = new LinkedHashMap();
		Substitution sub = new Substitution();
		for (int k = 0; k < occurrences.size(); k++) {
			specs.put(occurrences.get(k), getChosen(k));
			sub = sub.join(getChosen(k).getSubstitution());
		}
		return new Combination(specs, sub);
	}
}

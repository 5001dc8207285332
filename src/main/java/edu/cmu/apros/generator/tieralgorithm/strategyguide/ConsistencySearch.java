package edu.cmu.apros.generator.tieralgorithm.strategyguide;

import edu.cmu.apros.generator.language.Substitution;
import edu.cmu.apros.generator.tieralgorithm.util.ExtractionBoundary;
import edu.cmu.apros.generator.tieralgorithm.util.StrategyTypes;
import edu.cmu.apros.generator.tools.Combination;
import edu.cmu.apros.generator.tools.ExtractionSpec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
	 * Makes the next combination change the spec of the first searched occurrence on the given
	 * path. The combinations that keep that spec and differ from the last one only in occurrences
	 * searched after it are skipped. Does nothing if the path holds no searched occurrence.
	 */
	public void skipPast(List path) {
		for (Iterator it = path.iterator(); it.hasNext();) {
			int k = occurrences.indexOf(it.next());
			if (k >= 0 && k <= level) {
				for (int j = k + 1; j < occurrences.size(); j++)
					choice[j] = -1;
				level = k;
				return;
			}
		}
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

package edu.cmu.apros.generator.tools;

import edu.cmu.apros.generator.language.Substitution;
import edu.cmu.apros.generator.tieralgorithm.Tier;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.proof.ProofSegment;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.proof.util.Scope;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Memory shared by all tiers of one search: cached extraction specs, forbidden disjunctions,
 * failed and proved occurrences, and the proof segments of parked tiers. Occurrences, scopes and
 * tiers are keyed by identity, formulas by equals.
 */
public class DataBase {

	/** Occurrence -> List of ExtractionSpecs */
	private Map extractionSpecLists = new HashMap();
	/** Scope -> List of disjunctions that must not be eliminated again inside it */
	private Map forbiddenDisjunctions = new HashMap();
	/** Occurrences whose failure must not be recorded */
	private Set notFailable = new HashSet();
	/** Occurrences that failed through a loop check, so their failure is not cached */
	private Set noCacheNegSet = new HashSet();
	/** Occurrence -> List of the occurrences whose loop check it caused */
	private Map preventers = new HashMap();
	/** Substituted formula -> List of the Contexts it failed in */
	private Map failingContexts = new HashMap();
	/** Failing Context -> the Substitution it failed under */
	private Map failureSubstitutions = new HashMap();
	/** Formula -> List of the proved occurrences of it */
	private Map succeedingOccurrences = new HashMap();
	/** Proved occurrence -> its minimal Context */
	private Map minimalContexts = new HashMap();
	/** Rows are tiers, fields are child tiers (or null for the tier's own segment) */
	private Table proofSegments = Table.createTable(true);

	public void clear() {
		extractionSpecLists.clear();
		forbiddenDisjunctions.clear();
		notFailable.clear();
		noCacheNegSet.clear();
		preventers.clear();
		failingContexts.clear();
		failureSubstitutions.clear();
		succeedingOccurrences.clear();
		minimalContexts.clear();
		proofSegments.clear();
	}

	/**
	 * Returns null if no list was stored for the occurrence.
	 */
	public List getExtractionSpecList(Occurrence occurrence) {
		return (List) extractionSpecLists.get(occurrence);
	}

	public void store(Occurrence occurrence, List extractionSpecs) {
		extractionSpecLists.put(occurrence, extractionSpecs);
	}

	/**
	 * Only the disjunctions recorded for this very scope; callers walk up the ancestors. Returns
	 * null if there are none.
	 */
	public List getForbiddenDisjunctions(Scope scope) {
		return (List) forbiddenDisjunctions.get(scope);
	}

	public void addForbiddenDisjunctions(Scope scope, Formula disjunction) {
		List list = listFor(forbiddenDisjunctions, scope);
		if (!list.contains(disjunction)) {
			list.add(disjunction);
		}
	}

	/**
	 * A later addFailure for the occurrence is ignored until removeNotFailable.
	 */
	public void doNotRecordFalier(Occurrence occurrence) {
		notFailable.add(occurrence);
	}

	public void removeNotFailable(Occurrence occurrence) {
		notFailable.remove(occurrence);
	}

	public Set getNoCacheNegSet() {
		return noCacheNegSet;
	}

	public Map getPreventers() {
		return preventers;
	}

	/**
	 * Returns the contexts in which the formula, with the substitution applied, has failed, or
	 * null if it never failed. A failure recorded under a binding the substitution lacks is left
	 * out: that binding was made jointly with other occurrences, and without it the formula may
	 * still succeed.
	 */
	public List getFailingContexts(Formula formula, Substitution substitution) {
		List contexts = (List) failingContexts.get(substitution.applyTo(formula));
		if (contexts == null) {
			return null;
		}
		List result = new LinkedList();
		for (Iterator it = contexts.iterator(); it.hasNext();) {
			Context context = (Context) it.next();
			if (((Substitution) failureSubstitutions.get(context)).holdsIn(substitution)) {
				result.add(context);
			}
		}
		return result;
	}

	/**
	 * Records that the occurrence failed in the assumptions of its scope, all under the
	 * substitution.
	 */
	public void addFailure(Occurrence occurrence, Substitution substitution) {
		if (notFailable.contains(occurrence)) {
			return;
		}
		Context context = Context.createContext(occurrence, substitution);
		listFor(failingContexts, substitution.applyTo(occurrence.getFormula())).add(context);
		failureSubstitutions.put(context, substitution);
	}

	/**
	 * Returns the proved occurrences of the formula, or null if there are none.
	 */
	public List getSucceedingOccurrences(Formula formula) {
		return (List) succeedingOccurrences.get(formula);
	}

	/**
	 * Returns the context recorded with addValidOccurrences, or null.
	 */
	public Context getMinimalContext(Occurrence occurrence) {
		return (Context) minimalContexts.get(occurrence);
	}

	public boolean isValidOccurrence(Occurrence occurrence) {
		return minimalContexts.containsKey(occurrence);
	}

	/**
	 * Records the occurrence as proved from the assumptions of the context.
	 */
	public void addValidOccurrences(Occurrence occurrence, Context context) {
		if (!minimalContexts.containsKey(occurrence)) {
			listFor(succeedingOccurrences, occurrence.getFormula()).add(occurrence);
		}
		minimalContexts.put(occurrence, context);
	}

	/**
	 * True if the major premise of an extraction may be closed by an assumption (or premise)
	 * rule: its formula must be among the assumptions of its scope. The conclusion below it in the
	 * tree, if any, does not change that.
	 */
	public boolean addAssumptionAllowed(Occurrence premise, Occurrence conclusionBelow) {
		return premise.getScope().containsAssumption(premise.getFormula());
	}

	/**
	 * Stores the segment of the tier toward the child tier; a null child keys the tier's own
	 * segment.
	 */
	public void storeProofSegment(Tier tier, Tier child, ProofSegment proofSegment) {
		proofSegments.put(tier, proofSegment, child);
	}

	public ProofSegment getProofSegment(Tier tier, Tier child) {
		return (ProofSegment) proofSegments.get(tier, child);
	}

	/**
	 * The list the map holds for the key, made empty and stored first if there is none.
	 */
	private static List listFor(Map map, Object key) {
		List list = (List) map.get(key);
		if (list == null) {
			list = new LinkedList();
			map.put(key, list);
		}
		return list;
	}
}

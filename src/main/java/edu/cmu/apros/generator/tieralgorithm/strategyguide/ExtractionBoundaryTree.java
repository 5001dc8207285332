/*
 * Keeps a tree of extraction boundaries, each stored with its parent, its proof segment and its
 * failure set of occurrences, and chooses which boundary the search works on next. addAfter
 * inserts copies, getNext and expandExtBoundary move the shared bottom pointer, and backtrackList
 * and expandList hold the boundaries that can still be backtracked or expanded. The helpers
 * isBacktrackable and isExpandable prune those two lists as a side effect, and integrityCheck
 * relies on that. State changes are reported through GeneratorSupport.fireStateChanged.
 */
package edu.cmu.apros.generator.tieralgorithm.strategyguide;

import edu.cmu.apros.generator.GeneratorSupport;
import edu.cmu.apros.generator.tieralgorithm.util.ExtractionBoundary;
import edu.cmu.apros.generator.tieralgorithm.util.StrategyTypes;
import edu.cmu.apros.generator.tools.Table;
import edu.cmu.apros.proof.PartialProofTree;
import edu.cmu.apros.proof.ProofSegment;
import edu.cmu.apros.proof.util.Occurrence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExtractionBoundaryTree {

	/**
	 * Maps each stored boundary to its parent, with roots mapped to null; the key set is the
	 * tree's membership, and lookups by equals go through findLocalVesrion.
	 */
	private Map parents;

	/**
	 * Holds the ProofSegment built for each stored boundary in addAfter, from pg, roots and the
	 * boundary's list.
	 */
	private Map proofSegments;

	private PartialProofTree pg;

	/**
	 * Exactly one of these three mode flags is expected to be set; depthFirst is the default, and
	 * the flags decide how addAfter, getNext, expandExtBoundary and backtrakIn treat bottom.
	 */
	private boolean breathFirst = false;

	private boolean breathFirstWOLowestLevel = false;

	private boolean depthFirst = true;

	/**
	 * Holds the boundaries whose failure set is non-empty, in insertion order; getNext takes from
	 * the end in depth-first mode and from the front in breadth-first mode.
	 */
	private LinkedList backtrackList;
	
	/**
	 * Holds the boundaries whose occurrence table is non-empty; findOccToExtendExtBound drops an
	 * entry once its last strategy entry is reached.
	 */
	private LinkedList expandList;
	
	/**
	 * Maps each boundary to its failure set: the occurrences it introduces compared with its
	 * parent, or compared with roots for a root.
	 */
	private Map failureSetsOfOccs;
	
	/**
	 * Holds the boundary the search currently works on; changing it through setBottom fires a
	 * state change.
	 */
	private ExtractionBoundary bottom;
	
	/**
	 * getNext, setPreviousFailed(null) and addAfter all reset this to null.
	 */
	private ExtractionBoundary previousFailed;
	
	private List roots;

	private GeneratorSupport generatorSupport;

	/**
	 * Reached through getNew; the tree starts empty, with bottom and previousFailed null.
	 */
	private ExtractionBoundaryTree(PartialProofTree ppt, List roots) {
		generatorSupport = new GeneratorSupport(this);
		parents = new HashMap();
		proofSegments = new HashMap();
		failureSetsOfOccs = new HashMap();
		pg = ppt;
		backtrackList = new LinkedList();
		expandList = new LinkedList();
		this.roots = roots;
	}

	/**
	 * The maps and lists are new containers, but the boundaries, pg and roots are shared with
	 * copy; previousFailed is not carried over and starts as null.
	 */
	public ExtractionBoundaryTree(ExtractionBoundaryTree copy) {
		generatorSupport = new GeneratorSupport(this);
		parents = new HashMap(copy.parents);
		proofSegments = new HashMap(copy.proofSegments);
		pg = copy.pg;
		breathFirst = copy.breathFirst;
		breathFirstWOLowestLevel = copy.breathFirstWOLowestLevel;
		depthFirst = copy.depthFirst;
		backtrackList = new LinkedList(copy.backtrackList);
		expandList = new LinkedList(copy.expandList);
		failureSetsOfOccs = new HashMap(copy.failureSetsOfOccs);
		bottom = copy.getBottom();
		roots = copy.roots;
	}

	public static ExtractionBoundaryTree getNew(PartialProofTree pg,
			List roots) {
		return new ExtractionBoundaryTree(pg, roots);
	}

	/**
	 * Adds a copy of extBound below from. If from is null the copy is added
	 * as a root and its failure set is its occurrences without the roots.
	 */
	public boolean addAfter(ExtractionBoundary extBound, ExtractionBoundary from) {
		ProofSegment ps;

		// A copy is stored so that later changes to the caller's object do not alter a map key.
		ExtractionBoundary newCopy = ExtractionBoundary.getCopy(extBound);

		// Reject boundaries that decompose to one already in the tree.
		for (Iterator iter = parents.keySet().iterator(); iter.hasNext();) {
			ExtractionBoundary old = (ExtractionBoundary) iter.next();
			if (newCopy.isConjunctionDecomposibleTo(old)) {
				integrityCheck();
				return false;
			}
		}
		// Root case: the parent is null, and bottom moves to the new root only in depth-first or
		// breadth-first-without-lowest-level mode.
		if (from == null) {
			ps = new ProofSegment(pg, roots, newCopy
					.getExtractionBoundaryList());
			parents.put(newCopy, from);

			// For example, a root with occurrences {a,b,c} and roots [a] gets the failure set
			// {b,c}; if the set is empty, the root never enters backtrackList.
			Set set = new HashSet(newCopy.getSet());
			set.removeAll(roots);
			failureSetsOfOccs.put(newCopy, set);
			if (!set.isEmpty()) {
				backtrackList.add(newCopy);
			}
			if (!newCopy.getOccTable().isEmpty()) {
				expandList.add(newCopy);
			}

			proofSegments.put(newCopy, ps);
			if (breathFirstWOLowestLevel || depthFirst) {
				setBottom(newCopy);
			}
			
			integrityCheck();
			getGeneratorSupport().fireStateChanged();
			return true;

		}
		// From is not null.
		ps = new ProofSegment(pg, roots, newCopy.getExtractionBoundaryList());
		if (ps == null) {
			throw new NullPointerException("Could not extract the proofsegment");
		}
		// The parent is stored as the tree's own instance when there is one, because getSuccessors
		// compares parents by identity.
		ExtractionBoundary storedFrom = findLocalVesrion(from);
		parents.put(newCopy, storedFrom != null ? storedFrom : from);
		Set set = computeFailureSet(newCopy);
		failureSetsOfOccs.put(newCopy, set);
		setPreviousFailed(null);

		proofSegments.put(newCopy, ps);
		
		if (!set.isEmpty()) {
			backtrackList.add(newCopy);
		}
		if (!newCopy.getOccTable().isEmpty()) {
			expandList.add(newCopy);
		}
		
		if (depthFirst) {
			setBottom(newCopy);
		}
		integrityCheck();
		getGeneratorSupport().fireStateChanged();
		return true;
	}

	/**
	 * Iterates over snapshots, because isBacktrackable and isExpandable remove entries while
	 * checking; a listed boundary with an empty failure set or occurrence table is removed and
	 * then causes the exception.
	 */
	private void integrityCheck() {
		for (Iterator iter = new ArrayList(backtrackList).iterator(); iter
				.hasNext();) {
			ExtractionBoundary element = (ExtractionBoundary) iter.next();
			if(!isBacktrackable(element)){
				throw new IllegalStateException("Failed Integrity Check");
			}
		}
		for (Iterator iter = new ArrayList(expandList).iterator(); iter
				.hasNext();) {
			ExtractionBoundary element = (ExtractionBoundary) iter.next();
			if(!isExpandable(element)){
				throw new IllegalStateException("Failed Integrity Check");
			}
		}
	}

	/**
	 * The result is the child's occurrences minus the parent's; for example, parent [a,b] and
	 * child [a,b,c] give {c}. The parent must already be in parents.
	 */
	private Set computeFailureSet(ExtractionBoundary newCopy) {
		ExtractionBoundary from = (ExtractionBoundary) parents.get(newCopy);
		Set set = new HashSet(newCopy.getExtractionBoundaryList());
		set.removeAll(from.getExtractionBoundaryList());
		ExtractionBoundary prev = getPreviousFailed();
		if(prev != null){
			Set prevFSs = new HashSet((Set)failureSetsOfOccs.get(prev));
			if(prevFSs == null)
				throw new IllegalStateException("This should not happen");
			prevFSs.retainAll(set);
		}
		return set;
	}

	public ExtractionBoundary getPreviousFailed() {
		return previousFailed;
	}
	
	/**
	 * Stores a copy, so later changes to the argument do not affect it.
	 */
	public void setPreviousFailed(ExtractionBoundary extBound) {
		if(extBound != null){
			previousFailed = ExtractionBoundary.getCopy(extBound);
		}else {
			previousFailed = null;
		}
	}
	
	
	public ExtractionBoundary getParent(ExtractionBoundary from) {
		return (ExtractionBoundary) parents.get(from);
	}

	/**
	 * Matches by reference, so from must be the instance stored as a parent; getExtantions matches
	 * by equals instead.
	 */
	public List getSuccessors(ExtractionBoundary from) {
		Set keys = parents.keySet();
		List list = new ArrayList();
		for (Iterator iter = keys.iterator(); iter.hasNext();) {
			ExtractionBoundary element = (ExtractionBoundary) iter.next();
			if (parents.get(element) == from) {
				list.add(element);
			}
		}
		return list;
	}

	/**
	 * Sums the strategy entries over all occurrences and returns the first occurrence that has
	 * any. For example, if a has one EXE entry and b has none, the total is 1, a is returned and
	 * the boundary leaves expandList because this is its last option. local must be stored in the
	 * tree.
	 */
	Occurrence findOccToExtendExtBound(ExtractionBoundary local) {
		local = findLocalVesrion(local);
		int i = 0;
		List candidates = new LinkedList();
		for (Iterator iter = local.iterator(); iter.hasNext();) {
			Occurrence occ = (Occurrence) iter.next();
			int numberOfInversions = NumberOfInversionRulesInExtBound(occ,
					local);
			if(numberOfInversions == 0)
				continue;
			candidates.add(occ);
			i += numberOfInversions;
		}

		if (i == 0)
			return null;
		if(i == 1)
			expandList.remove(local);
		return (Occurrence) candidates.get(0);
	}

	/**
	 * Adds up the sizes of the EXE, INVERSION and INDIRECT strategy lists for occ, with a missing
	 * entry counting as zero.
	 */
	private int NumberOfInversionRulesInExtBound(Occurrence occ,
			ExtractionBoundary local) {
		Table t = local.getOccTable();
		Object toExe = t.get(occ, StrategyTypes.EXE_STRAT);
		Object toInvert = t.get(occ, StrategyTypes.INVERSION_STRAT);
		Object toExtend = t.get(occ, StrategyTypes.INDIRECT_STRAT);
		int i = 0;
		if (toExe != null && (!(toExe instanceof List) || !((List)toExe).isEmpty()))
			i = ((List) toExe).size();
		if (toInvert != null && (!(toInvert instanceof List) || !((List)toInvert).isEmpty()))
			i += ((List) toInvert).size();
		if(toExtend != null && (!(toExtend instanceof List) || !((List)toExtend).isEmpty()))
			i += ((List) toExtend).size();
		return i;
	}

	public ProofSegment getProofSegment(ExtractionBoundary ext_bound) {
		return (ProofSegment) proofSegments.get(ext_bound);
	}

	public ExtractionBoundary getBottom() {
		return bottom;
	}

	/**
	 * In depth-first mode this always returns false; in breadth-first-without-lowest-level mode a
	 * root also yields false.
	 */
	public boolean backtrakIn(ExtractionBoundary from, Occurrence inst) {
		if(breathFirst){
			if(from.contains(inst)){
				return true;
			}
		}else if(breathFirstWOLowestLevel){
			if(getParent(from)==null){
				return false;
			}
			if(from.contains(inst)){
				return true;
			}
		}
		return false;			
	}

	/**
	 * In breadth-first mode the order is: a backtrackable child of bottom, then the first
	 * backtrackable boundary (with bottom moved to its parent), then the first expandable one,
	 * which becomes bottom. Otherwise the newest expandable boundary wins over the newest
	 * backtrackable one, unless it is too large to expand yet. Returns a copy, or null when both
	 * lists are empty.
	 */
	public ExtractionBoundary getNext() {
		integrityCheck();
		// Any pending failure record is dropped before a new choice is made.
		setPreviousFailed(null);
		ExtractionBoundary next = null;
		if (breathFirst) {
			// Children of the current bottom come first, so that backtracking stays local before
			// moving elsewhere in the tree.
			next = findBacktrackableAbove(getBottom());
			if (next == null) {
				if (backtrackList.isEmpty()) {
					if (expandList.isEmpty()) {
						return null;
					} else {
						next = (ExtractionBoundary) expandList.getFirst();
						setBottom(next);
					}
				} else {
					next = (ExtractionBoundary) backtrackList.getFirst();
					// bottom moves to the parent of the chosen boundary, which is null for a root.
					setBottomToPrevious(next);
				}
			}
			if(next.isEmpty()){
				System.out.println("here");
			}
			return copy(next);
		} else {
			// Prefer the most recently added expandable boundary, unless expandExtBoundary would
			// refuse it for its size; then a boundary awaiting backtracking comes first.
			if (!expandList.isEmpty() && !isTooLargeToExpand((ExtractionBoundary) expandList.getLast())) {
				next = (ExtractionBoundary) expandList.getLast();
			} else if (!backtrackList.isEmpty()) {
				next = (ExtractionBoundary) backtrackList.getLast();
			} else {
				return null;
			}
		}
		
		// This is reached only in the non-breadth-first branch; the chosen boundary becomes
		// bottom.
		setPreviousFailed(null);
		setBottom(next);
		return copy(next);

	}

	/**
	 * Children of bottom whose failure set is empty are dropped from backtrackList while scanning;
	 * the first remaining child is returned. A null bottom matches no element.
	 */
	private ExtractionBoundary findBacktrackableAbove(ExtractionBoundary bottom) {
		List copy = new LinkedList(backtrackList);
		for (Iterator iter_copy = copy.iterator(); iter_copy.hasNext();) {
			ExtractionBoundary element = (ExtractionBoundary) iter_copy.next();
			if(getParent(element) == null)
				continue;
			if (getParent(element).equals(bottom)) {
				if (((Set)failureSetsOfOccs.get(element)).isEmpty()) {
					backtrackList.remove(element);
					continue;
				}
				return element;
			}
		}
		return null;
	}

	/**
	 * Hands out ExtractionBoundary.getCopy of the stored boundary rather than the map key itself,
	 * and rejects empty boundaries.
	 */
	private ExtractionBoundary copy(ExtractionBoundary next) {
		if(next == null)
			return next;
		if(next.isEmpty())
			throw new IllegalStateException("An extraction boundary shound never be empty.");
		return ExtractionBoundary.getCopy(next);
	}

	/**
	 * Unlike getNext, returns the stored instance, moves no bottom and prefers backtrackList over
	 * expandList.
	 */
	public ExtractionBoundary getSome() {
		ExtractionBoundary eb;
		if (!backtrackList.isEmpty()) {
			eb = (ExtractionBoundary) backtrackList.getFirst();
		} else if (!expandList.isEmpty()) {
			eb = (ExtractionBoundary) expandList.getFirst();
		} else {
			return null;
		}
		return eb;
	}

	/**
	 * Uses the same decomposition test as addAfter, so a true result means addAfter would reject
	 * extBound.
	 */
	public boolean contains(ExtractionBoundary extBound) {
		Set keys = parents.keySet();
		for (Iterator iter = keys.iterator(); iter.hasNext();) {
			ExtractionBoundary eb = (ExtractionBoundary) iter.next();
			if (extBound.isConjunctionDecomposibleTo(eb))
				return true;
		}
		return false;
	}

	/**
	 * extBound is first resolved to its stored instance; a boundary not in the tree gives null
	 * here, and isExpandable then fails on it.
	 */
	public boolean expandExtBoundary(ExtractionBoundary extBound) {
		extBound = findLocalVesrion(extBound);
		if (!isExpandable(extBound))
			return false;
		if (extBound.getOccTable().isEmpty())
			return false;
		// With nothing left to backtrack, the boundary becomes bottom whatever the mode.
		if (backtrackList.isEmpty())
			{
				boolean isExpendable = isExpandable(extBound);
				if(isExpendable){
					setBottom(extBound);
				}
				return isExpendable;
			}
		// At this point backtrackList is non-empty, so any boundary listing more than five
		// occurrences is refused.
		if (isTooLargeToExpand(extBound))
			return false;
		// A boundary that is already bottom is accepted without changing anything.
		if(extBound.equals(getBottom())){
			if(isExpandable(extBound)){
				return true;
			}
		}
		if (depthFirst) {
			if (!isExpandable(extBound))
				return false;
			setBottom(findLocalVesrion(extBound));
			if(getBottom() == null)
				throw new NullPointerException("ExtBoundary should be in the" +
						"extBoudTree already");
			return true;
		} else if (breathFirst) {
			boolean b = isBacktrackable(extBound);
			if(!b)							
				setBottom(extBound);
			return !b;
		} else if (parents.get(extBound) == null) {
			setBottom(findLocalVesrion(extBound));
			if(getBottom() == null)
				throw new NullPointerException("ExtBoundary should be in the" +
						"extBoudTree already");
			return true;
		}
		return false;
	}

	/**
	 * The size limit applies only while some boundary still awaits backtracking.
	 */
	private boolean isTooLargeToExpand(ExtractionBoundary extBound) {
		// For example, six listed occurrences while backtrackList holds something is too large;
		// with backtrackList empty, any size is allowed.
		return !backtrackList.isEmpty() && extBound.getExtractionBoundaryList().size() > 5;
	}

	/**
	 * Removes extBound from backtrackList when its failure set is empty; a boundary without a
	 * failure set gives a NullPointerException.
	 */
	private boolean isBacktrackable(ExtractionBoundary extBound) {
		boolean empty = ((Set)failureSetsOfOccs.get(extBound)).isEmpty();
		if(empty)
			backtrackList.remove(extBound);
		return !empty;
	}

	/**
	 * Returns the equal key stored in the tree, or null, so that callers work on the tree's own
	 * instance.
	 */
	public ExtractionBoundary findLocalVesrion(ExtractionBoundary extBound) {
		Set keys = parents.keySet();
		for (Iterator iter = keys.iterator(); iter.hasNext();) {
			ExtractionBoundary eb = (ExtractionBoundary) iter.next();
			if (extBound.equals(eb))
				return eb;
		}
		return null;
	}

	/**
	 * An empty occurrence table also removes the boundary from expandList; otherwise the result is
	 * membership in expandList.
	 */
	private boolean isExpandable(ExtractionBoundary ext_bound) {
		boolean b = !ext_bound.getOccTable().isEmpty();
		if(!b){
			expandList.remove(ext_bound);
			return false;
		}
		return expandList.contains(ext_bound);
	}

	public Set getBacktrackingSet(ExtractionBoundary ext_bound) {
		return (Set) failureSetsOfOccs.get(ext_bound);
	}

	/**
	 * Once the last occurrence is removed, the boundary leaves backtrackList.
	 */
	public void removeFromBacktrackingSet(Occurrence occ, ExtractionBoundary ext_bound) {
		Set s = (Set) failureSetsOfOccs.get(ext_bound);
		s.remove(occ);
		if(s.isEmpty())
			setNotBacktrackable(ext_bound);
	}

	/**
	 * Matches are collected first and removed afterwards, so expandList is not changed while it is
	 * being iterated; every equal entry is removed.
	 */
	public void setNotExpendable(ExtractionBoundary ext_bound) {
		List list = new LinkedList();
		
		for (Iterator iter = expandList.iterator(); iter.hasNext();) {
			ExtractionBoundary eb = (ExtractionBoundary) iter.next();
			if (ext_bound.equals(eb)) {
				list.add(eb);
			}	
		}
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			ExtractionBoundary eb = (ExtractionBoundary) iter.next();
			expandList.remove(eb);
		}
	}
	
	/**
	 * Uses the same two-pass removal as setNotExpendable, applied to backtrackList.
	 */
	public void setNotBacktrackable(ExtractionBoundary ext_bound) {
		List list = new LinkedList();
		
		for (Iterator iter = backtrackList.iterator(); iter.hasNext();) {
			ExtractionBoundary eb = (ExtractionBoundary) iter.next();
			if (ext_bound.equals(eb)) {
				list.add(eb);
			}	
		}
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			ExtractionBoundary eb = (ExtractionBoundary) iter.next();
			backtrackList.remove(eb);
		}
	}
	
	/**
	 * For a root this sets bottom to null.
	 */
	public void setBottomToPrevious(ExtractionBoundary extBound) {
			setBottom((ExtractionBoundary) parents.get(extBound));
	}
	

	public List getRoots() {
		return roots;
	}
	
	/**
	 * Returns the boundaries whose parent is from, or the root boundaries if
	 * from is null.
	 */
	public List getExtantions(ExtractionBoundary from) {
		List extantions = new LinkedList();
		for (Iterator iter = parents.keySet().iterator(); iter.hasNext();) {
			ExtractionBoundary eb = (ExtractionBoundary) iter.next();

			Object parent = parents.get(eb);
			if (parent == null) {
				if(from == null)
					extantions.add(eb);
			} else if (parent.equals(from)) {
				extantions.add(eb);
			}
		}

		return extantions;

	}
	
	
	/**
	 * For a root, an occurrence is new unless it is one of the roots; otherwise it is new if the
	 * parent's set lacks it.
	 */
	public boolean isNewIn(Occurrence occ, ExtractionBoundary ext_bound){
		ExtractionBoundary from = getParent(ext_bound);
		if(from == null){
			return !roots.contains(occ);
		}
		List list = new LinkedList(ext_bound.getSet());
		list.removeAll(from.getSet());
		return list.contains(occ);
	}
	
	public boolean isBacktrackableIn(Occurrence occ, ExtractionBoundary ext_bound){
		Set set = (Set)failureSetsOfOccs.get(ext_bound);
		return set.contains(occ);
	}

	public GeneratorSupport getGeneratorSupport() {
		return generatorSupport;
	}

	/**
	 * Fires when bottom goes from null to a value or from a value to a different one, including
	 * null; setting null twice or the same value again fires nothing.
	 */
	public void setBottom(ExtractionBoundary bottom) {
		if(getBottom() == null && bottom != null){
			getGeneratorSupport().fireStateChanged();
		}
		if(getBottom() != null && !getBottom().equals(bottom)){
			getGeneratorSupport().fireStateChanged();
		}
		this.bottom = bottom;
	}

}

package edu.cmu.apros.proof;

import edu.cmu.apros.language.Existential;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Language;
import edu.cmu.apros.proof.rule.AssumRule;
import edu.cmu.apros.proof.rule.JustifiedRule;
import edu.cmu.apros.proof.rule.PremRule;
import edu.cmu.apros.proof.rule.RuleException;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.proof.util.Scope;
import edu.cmu.apros.theory.Assertion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The data structure that stores the partial proof context for a given Goal.  A PtP records the
 * history of applied rules and provides methods for:
 * 
 *  - determining the set of goals that occur in the tree given a specified goal
 *  - checking if a given goal occurring in the tree is justified or not.
 *  
 * Note that a PtP is only defined with respect to a goal.  In particular, it is valid to create
 * a PtP for a specified goal and then add rule applications to its goals.
 * <p>
 * This class is not safe for multithreaded access.
 * 
 */
public final class PartialProofTree implements PartialProof {

	/**
	 * The assertion this partial proof tree is attempting to prove.  This value may be null!
	 */
	private Assertion assertion;
	
	/**
	 * The actual premises found in the PtP after any included or discharged hypothesis is applied.
	 */
	private List premises;
	
	/**
	 * The goal in this Partial Proof.
	 */
	private Occurrence goal;
	
	/**
	 * Used in getAssumOcc(Scope) to look up the right Occurrence corresponding to a scope's assumption
	 * Map <-> Scope --> Occurrence
	 */
	private Map scopeAssumOccs;
	
	/**
	 * The top-level scope associated with this proof tree.
	 * It is created upon construction and is fixed for this tree thereafter.
	 */
	private Scope topLevelScope;
	
	/**
	 * Maps a goal to a rule app appearing directly above it.  The value associated with a goal in this table
	 * may be null to indicate that no rule has been applied to that goal.
	 */
	private Map ruleAppAbove;
	
	/**
	 * Maps a goal to a rule app appearing directly below it.  The value associated with a goal in this table
	 * may be null to indicate that it is a hypothesis in the goal tree.
	 */
	private Map ruleAppBelow;
	
	
	/**
	 * Maps a goal to the rule app stored above it by storeProof (i.e. keys in justifiedAbove are a subset
	 * of keys in ruleAppAbove).
	 */
	private Map justifiedAbove;
	
	/**
	 * Maps an occurrence to an opaque object representing the minimal context under which that occurrence
	 * is actually justified in the tree.  
	 */
	private Map minimalContexts;
	
	/**
	 * Responsible for dispatching events described by the ProofGraphListener interface.
	 * This field is lazily initialized.
	 */
	private transient ProofGraphSupport proofGraphSupport;
	
	/**
	 * Controls what formulas are considered equivalent when attempting to prune parts of the proof
	 * tree (such as when eliminating subproofs using AssumptionRule).
	 */
	private FormulaicEquality formulaicEquality = new FormulaicEquality(){
		// By default only formulas that are equal by equals are merged during assembly.
		public boolean isConsideredEqual(Formula x, Formula y){
			return x.equals(y);
		}
	};
	
	
	/**
	 * Constructs a partial proof tree for the specified assertion.  The goal
	 * of the proof tree will be the assertion's goal occurrence and all assumptions will
	 * be included/discharged top-level hypothesis.
	 */
	public PartialProofTree(Assertion assertion) {
		if (assertion == null) {
			throw new NullPointerException("Assertion must not be null.");
		}
		this.assertion = assertion;
		
		List allPremises = new ArrayList();
		for (int i=0; i<assertion.getNumPremises(); i++) {
			allPremises.add(assertion.getPremise(i));
		}
		// The goal and every premise share this one top-level scope.
		Scope top = Scope.newTopLevelScope(allPremises);
		
		this.goal = new Occurrence(assertion.getGoal(), top);
		this.premises = new ArrayList();
		topLevelScope = top;
		for (int i=0; i<assertion.getNumPremises(); i++) {
			Occurrence o = new Occurrence((Formula)allPremises.get(i), top);
			premises.add(o);
		}
		
		ruleAppAbove = new HashMap();
		ruleAppBelow = new HashMap();
		justifiedAbove = new HashMap();
		minimalContexts = new HashMap();
		scopeAssumOccs = new HashMap();
	}
	
	
	/**
	 * Constructs a partial proof tree from a given goal and a map from goals in the
	 * proof tree to the rule applications appearing above them.
	 */
	public PartialProofTree(Occurrence goal, Map ruleAppAbove) {
		if (goal == null) {
			throw new NullPointerException();
		}
		if (ruleAppAbove == null) {
			throw new NullPointerException();
		}
		// Only goal and ruleAppAbove are given. There are no premises, ruleAppBelow is derived from
		// ruleAppAbove and the other maps start empty.
		this.goal = goal;
		this.ruleAppAbove = ruleAppAbove;
		this.premises = new ArrayList();
		this.ruleAppBelow = new HashMap();
		Iterator it = ruleAppAbove.values().iterator();
		while (it.hasNext()) {
			RuleApp app = (RuleApp)it.next();
			if (app != null) {
				for (int i=0; i<app.getNumPremises(); i++) {
					addChildToOccurrence(app.getPremise(i), app);
				}
			}
		}
		this.justifiedAbove = new HashMap();
		this.minimalContexts = new HashMap();
		this.scopeAssumOccs = new HashMap();
	}
	
	
	/**
	 * Creates a copy of the specified tree.  The maps of this tree are independent of the
	 * provided tree -- rule applications added to one will not be reflected in the other.
	 */
	public PartialProofTree(PartialProofTree tree) {
		if (tree == null) {
			throw new NullPointerException("Cannot copy a null tree.");
		}
		this.assertion	= tree.assertion;
		this.goal 		= tree.goal;
		// The premises list and the RuleApp objects are shared. Listeners are not carried over,
		// and the copy starts with the default formulaicEquality, not the source's.
		this.premises		= tree.premises;
		this.topLevelScope	= tree.topLevelScope;
		
		this.ruleAppAbove   	= new HashMap(tree.ruleAppAbove);
		this.ruleAppBelow   	= new HashMap(tree.ruleAppBelow); 
		this.justifiedAbove 	= new HashMap(tree.justifiedAbove);
		this.minimalContexts 	= new HashMap(tree.minimalContexts);
		this.scopeAssumOccs		= new HashMap(tree.scopeAssumOccs);
	}
	

	
	/**
	 * Returns the premises of this partial proof tree as a List of Occurrences.
	 */
	public List getPremises() { return premises; }
	
	/**
	 * Returns the designated goal of this partial proof tree.
	 */
	public Occurrence getGoal() { return goal; }
	
	/**
	 * Returns this partial proof tree's top-level Scope.
	 */
	public Scope getTopLevelScope() { return topLevelScope; }
	
	
	
	/**
	 * Adds the specified RuleApp to this partial proof tree.  This creates a bidirectional link
	 * between the rule application and its conclusion such that every premise is a child of
	 * the conclusion for this rule application.  Note that the ruleApp is itself now part of this 
	 * tree as all its information is internally stored in maps.
	 * <p>
	 * Note that the rule application will replace any rule previously applied to its conclusion
	 * (as every occurrence can only have at most one rule above it in the tree).
	 * 
	 * @throws IllegalArgumentException if the rule has a conclusion not currently in the goal tree.
	 * @return always true
	 */
	public boolean addRuleApp(RuleApp app) {
		
		Occurrence concl = app.getConclusion();
		if (!isInGoalTree(concl)) {
			throw new IllegalArgumentException("Conclusion of rule application must be in the goalOcc tree: " + app);
		}
		
		// The parent link must come before the premise links. Replacing an existing rule prunes
		// the old subtree and removes ruleAppBelow entries of the old premises; done afterwards,
		// that would also drop premises shared with the new app.
		addParentToOccurrence(concl, app);
		for (int i=0; i<app.getNumPremises(); i++) {
			addChildToOccurrence(app.getPremise(i), app);
		}
		
		// Listeners are told only after the maps are updated. Any removal events from pruning the
		// old rule fire before this one.
		getProofGraphSupport().fireRuleAppAdded(app);
		return true;
	} // end addRuleApp() 
	
	
	
	/**
	 * Recursively removes branches of rule applications in the proof tree until reaching
	 * a node in the tree without a rule.
	 */
	public void pruneUpward(Occurrence oc) {
		RuleApp app = (RuleApp)ruleAppAbove.get(oc);
		if (app == null) {	// base case
			return;
		}
		
		// The entry is removed before removeRuleApp runs, so its changed result is false here.
		// Recursion depth equals the height of the branch.
		ruleAppAbove.remove(oc);
		
		// now, go through the premises to remove branches in the proof tree
		removeRuleApp(app);
	}
	
	
	/**
	 * Returns the set of leave (occurrences that do not have rules above them) in this partial proof tree
	 */
	public Set getLeaves() {
		// The goal is never in ruleAppBelow, so it never appears here, even when no rule is above
		// it.
		Set leaves = new HashSet(ruleAppBelow.keySet());
		leaves.removeAll(ruleAppAbove.keySet());
		return leaves;
	}
	
	
	public boolean removeRuleApp(RuleApp app) {
		boolean changed = false;
		Occurrence concl = app.getConclusion();
		RuleApp a = (RuleApp)ruleAppAbove.get(concl);
		if (a != null && a == app) {
			ruleAppAbove.remove(concl);
			changed = true;
		}
		
		for (int i=0; i<app.getNumPremises(); i++) {
			Occurrence o = app.getPremise(i);
			// Dropping the ruleAppBelow entry takes the premise out of the goal tree. Only
			// premises that were linked are pruned further.
			Object r = ruleAppBelow.remove(o);
			if (r != null) {
				pruneUpward(o);
			}
		}
		
		getProofGraphSupport().fireRuleAppRemoved(app);
		return changed;
	}
	
	
	
	
	
	/**
	 * Returns the rule application appearing directly above the given occurrence,
	 * or null if no rule has been applied to that occurrence.
	 */
	public RuleApp getRuleAppAbove(Occurrence o) {
		return (RuleApp)ruleAppAbove.get(o);
	}
	
	
	/**
	 * Returns the rule application appearing directly below the given occurrence,
	 * or null if the occurrence is not a premise of any rule application.
	 */
	public RuleApp getRuleAppBelow(Occurrence o) {
		return (RuleApp)ruleAppBelow.get(o);
	}
	
	
	

	/**
	 * Returns the postfix traversal of this proof tree.
	 * The result contains the rule applications above the premises followed by the rule applications
	 * leading to the goal of this proof starting from most basic assertion.
	 */
	public List getLinearizedRuleApps() {
		List apps = new ArrayList();
		List prem = getPremises();
		// Rule apps above premises come first, then the goal's justification is appended after
		// them.
		for (int i=0; i<getPremises().size(); i++) {	// prepare initial list of rule applications associated with premises (if any)
			Occurrence o = (Occurrence)prem.get(i);
			RuleApp p = getRuleAppAbove(o);
			if (p != null) {
				apps.add(p);
			}
		}
		assembleJustification(getGoal(), prem, apps);	// assemble the actual justification if it exists
		
		return apps;
	}
	
	
	public List getLinearizedOccurrences() {
		List ruleApps = getLinearizedRuleApps();
		List occs = new ArrayList();
		for (int i=0; i<ruleApps.size(); i++) {
			occs.add(((RuleApp)ruleApps.get(i)).getConclusion());
		}
		return occs;
	}
	
	
	public List getJustifiedOccurrences() {
		List occs = getLinearizedOccurrences();
		List justifiedOccs = new ArrayList();
		for (int index = 0; index < occs.size(); index++) {
			Occurrence oc = (Occurrence)occs.get(index);
			if (isJustified(oc)) {
				justifiedOccs.add(oc);
			}
		}
		return justifiedOccs;
	}
	
	
	
	/**
	 * Returns true if this performed proof tree considers the specified occurrence in its goal tree.
	 * (This operation is O(1).)  It is only possible to add a rule whose conclusion is this occurrence
	 * if this is true.
	 */
	public boolean isInGoalTree(Occurrence o) {
		// The goal tree is the goal plus every occurrence that is a premise of a linked rule app.
		return ruleAppBelow.containsKey(o) || goal.equals(o);
	}
	
	
	
	/**
	 * Returns true if a there is a complete justification to the goal of this partial proof
	 * tree.
	 */
	public boolean existsProof() {
		return isJustified(getGoal());
	}
	
	
	
	/**
	 * Registers the given ProofGraphListener with this PartialProofTree such that it is notified about
	 * any updates that take place within it.
	 */
	public void addProofGraphListener(ProofGraphListener pgl) {
		getProofGraphSupport().addProofGraphListener(pgl);
	}
	
	
	

	/**
	 * Deregisters a previously registered ProofGraphListener.
	 */
	public void removeProofGraphListener(ProofGraphListener pgl) {
		getProofGraphSupport().removeProofGraphListener(pgl);
	}
	
	
	
	/**
	 * Incorporates the rule applications reachable from the roots of the given segment,
	 * discarding the existing rule applications above those roots.
	 * 
	 * @throws IllegalStateException if a root of the segment is not in this tree.
	 */
	public void updateUsingProofSegment(ProofSegment summary) {
		if (summary == null) {
			throw new NullPointerException("Proof Segment cannot be null.");
		}
		
		List roots = summary.getRoots();
		Map ruleApps = summary.getRuleAppsAbove();
		
		Iterator i = roots.iterator();
		while (i.hasNext()) {
			Occurrence r = (Occurrence)i.next();
			if (!isInGoalTree(r)) {
				throw new IllegalStateException("A root from the proof segment is not in the proof tree.");
			}
			// Each root is cleared before the segment's rule apps are attached to it.
			pruneUpward(r);
			
			LinkedList queue = new LinkedList();
			// addFirst makes this depth-first. A premise is dequeued only after its rule app was
			// added, which is what puts it into the goal tree so addRuleApp accepts it.
			queue.addFirst(r);
			
			while (!queue.isEmpty()) {
				Occurrence o = (Occurrence)queue.removeFirst();
				RuleApp ra = (RuleApp)ruleApps.get(o);
				
				if (ra != null) {
					addRuleApp(ra);
					
					for (int j = 0; j < ra.getNumPremises(); j++) {
						Occurrence t = ra.getPremise(j);
						queue.addFirst(t);
					}
				}
			}
		}
	}
	
	
	
	/**
	 * Returns the path of occurrences existing between the specified occurrence and the goal of 
	 * this partial proof tree.  The list begins after the given occurrence.  If there is only one rule 
	 * from the specified start occurrence to the goal, the list will just have one occurrence.  If the goal
	 * is the start node, then the list is empty.  The returned list will not be affected by future changes to
	 * the tree.
	 * @param start the node leading to the goal.
	 * @return null if the start node is not in the tree, or a list of occurrences otherwise
	 */
	public List getPathToGoal(Occurrence start) {
		if (start == null) throw new NullPointerException("Occurrence must not be null!!!");
		
		if (!isInGoalTree(start)) {
			return null;
		}
		
		List path = new LinkedList();
		// Comparison with the goal is by equals, as in isInGoalTree. Each step moves
		// one rule down, so a premise of the rule concluding the goal yields [goal].
		if (getGoal().equals(start)) {
			return path;
		} else {
			Occurrence o = getConclusionForPremise(start);
			while (!getGoal().equals(o)) {
				path.add(o);
				o = getConclusionForPremise(o);
			}
			path.add(o);
		}
		return path;
	}
	
	
	/**
	 * Returns the assertion this partial proof tree is attempting to prove.  This does not necessarily
	 * correspond to the goal definition provided to the tree,
	 * but only represents the designated goal and axioms from which this proof tree was created.
	 */
	public Assertion getAssertion() {
		return assertion;
	}
	

	
	
	/**
	 * Returns true if this partial proof tree represents a quantifier free proof without constants
	 */
	public boolean isQuantifierFreeProblem() {
		if (!isQuantifierFree(getGoal().getFormula())) return false;
		
		// Only the goal scope's assumptions are checked, not the premises field.
		List hypos = getGoal().getScope().getAssumptions();
		for (int i=0; i<hypos.size(); i++) {
			if (!isQuantifierFree((Formula)hypos.get(i))) return false;
		}
		
		// the goal and the assumptions must not contain any constants
		Set vocabulary = new HashSet(getGoal().getFormula().getConstants());
		for (int i=0; i<hypos.size(); i++) {
			vocabulary.addAll(((Formula)hypos.get(i)).getConstants());
		}
		// Any constant in the goal or the assumptions rules the problem out.
		if (vocabulary.size() > 0) {
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Returns true if the given occurrence has no rules above it in the proof tree.
	 */
	public boolean isLeaf(Occurrence occurrence) {
		return ruleAppAbove.get(occurrence) == null;
	}
	
	
	public Occurrence getConclusionForPremise(Occurrence premise) {
		RuleApp link = getRuleAppBelow(premise);
		return link == null ? null : link.getConclusion();
	}
	
	
	
    /**
     * Returns the Proof object for this partial proof tree, or null if it cannot be built.
     */
    public Proof getProof() {
    	List assum = goal.getScope().getAssumptions();
    	LinkedList dischargedHyp = new LinkedList();
    	List lineage = new ArrayList();
    	
    for(int assIndex = 0; assIndex < assum.size(); assIndex++){
    	// Premises are matched to the goal scope's assumptions by index. The premises list must
    	// have at least as many entries. Each premise becomes a premise-free PremRule line that
    	// precedes the assembled justification.
    	dischargedHyp.add(premises.get(assIndex));
    	lineage.add(new RuleApp(new Occurrence[0],(Occurrence)premises.get(assIndex), PremRule.getInstance()));
    }
    
    assembleJustification(getGoal(),dischargedHyp,lineage);
    
    try {
    	return new Proof(lineage);
    } catch (Exception e) {
        return null;
    }
    
    }
    
    
    /**
     * Executes the check methods for every RuleApp in this partial proof
     */
    public void check() throws RuleException {
    	 List lineage = getLinearizedOccurrences(); // build list of linearized occurrences
    	 
    	 // verify the RuleApps above them
    	 for(int app = 0; app < lineage.size(); app++){
    		 Occurrence appOcc = (Occurrence) lineage.get(app);
    		 RuleApp linkedRule = getRuleAppAbove(appOcc);
    		 // The first RuleException stops the check and propagates.
    		 linkedRule.check();
    	 }
    }
    
    
    
	public final String toString() {
		
		// get the linearized rule applications showing the execution of rules over occurrences
		List apps = new ArrayList();
		List prem = getPremises();
		for (int i=0; i<getPremises().size(); i++) {	// prepare initial list of rule applications associated with premises (if any)
			Occurrence o = (Occurrence)prem.get(i);
			RuleApp p = getRuleAppAbove(o);
			if (p != null) {
				apps.add(p);
			}
		}
		assembleJustification(getGoal(), prem, apps);	// assemble the actual justification if it exists
		
		
		// extract the occurrences from rule applications to give the actual line lists
		List ocList = new ArrayList();
		for (int i=0; i<apps.size(); i++) {
			RuleApp app = (RuleApp)apps.get(i);
			if (app != null) {
				ocList.add(app.getConclusion());
			}
		}
		
		// build string buffer in the final form
		StringBuffer buf = new StringBuffer();
		buf.append("\nPartial Proof Tree:");
		
		// Digits in the largest line number, e.g. 12 rule applications give 1 + (int)1.079 = 2.
		int maxLineNumberWidth = 1 + (int)(Math.log(apps.size()) / Math.log(10));
		for (int i=0; i<ocList.size(); i++) {
			Occurrence oc = (Occurrence)ocList.get(i);
			
			RuleApp app = (RuleApp)apps.get(i);
			if (app != null) {
				final int startLength = buf.length();
				
				int digitWidth = 1 + (int)(Math.log(i+1) / Math.log(10));
				buf.append("\n  ");	// tab over for display
				
				
				// add the line number with a given width from the beginning of the string
				for (int line=0; line+digitWidth<maxLineNumberWidth; line++) {
					buf.append(" ");
				}
				
				if (oc.getFormula().getLanguage() == Language.OBJECT_LANGUAGE) {
					buf.append("\t*");
				}
				buf.append(i+1);				
				buf.append(".");
				
				
				// The column counts from startLength, which includes the newline and the indent.
				fillSpacesToCol(buf, startLength, 8);
				
				// add the scope level lines to the left of the text
				Scope scope = oc.getScope();
				for (int j=0; j<scope.getDepth() + 1; j++) {
					if (j==0) {
						buf.append("");
					} else if (j/2 * 2 + 1 == j) {
						buf.append("|");
					} else {
						buf.append("!");
					}
				}
				
				buf.append(oc.getFormula());
				
				// The rule column starts at 50 and moves in steps of 10 until the line plus 2
				// fits. A line length of 55 gives column 60.
				int col = 50;
				while (buf.length() - startLength + 2 > col) {
					col += 10;
				}
				
				fillSpacesToCol(buf, startLength, col);
				
				// A premise-free line inside a nested scope, such as an assumption, is followed by
				// a separator drawn at the same scope depth.
				if (app.getNumPremises() == 0 && !oc.getScope().isTopLevel()) {
					appendRule(buf,app,ocList);
					
					int finalLength = buf.length();
					buf.append("\n");
					
					fillSpacesToCol(buf, finalLength, 8);
					for (int j=0; j<scope.getDepth() + 1; j++) {
						if (j==0) {
							buf.append("");
						} else if (j/2 * 2 + 1 == j) {
							buf.append("|");
						} else {
							buf.append("!");
						}
					}
					String filler = "------------";
					buf.append(filler);
				} else {
					appendRule(buf, app, ocList);
					
				}
			}
		}
		
		return buf.toString();
	}
	
	
	/**
	 * Stores the rule application above the given occurrence and, recursively, above those of
	 * its premises that have no stored rule application yet.
	 */
	public void storeProof(Occurrence o) {
		RuleApp ra = (RuleApp)ruleAppAbove.get(o);
		if (ra == null) return;
		justifiedAbove.put(o, ra);
		
		for (int i=0; i < ra.getNumPremises(); i++) {
			// Premises already stored are skipped, which stops repeated walks over shared
			// subtrees. Entries are never removed when branches are later pruned.
			if (justifiedAbove.get(ra.getPremise(i)) == null) {
				storeProof(ra.getPremise(i));
			}
		}
	}
	
	
	/**
	 * Records the specified context for the given occurrence and then stores the
	 * corresponding proof just like storeProof(o).
	 */
	public void storeProof(Occurrence o, Object context) {
		// The context is recorded even when no rule is above o and nothing is stored.
		minimalContexts.put(o, context);
		storeProof(o);
	}
	
	
	/**
	 * Returns the Occurrences whose correspdonding proofs have been stored ahead of time.
	 */
	public Set getJustifedOccs() {
		return new HashSet(justifiedAbove.keySet());
	}
	
	
	/**
	 * Returns the rule application above the given occurrence, only if the occurrence has already
	 * been justified by storeProof.  Returns null otherwise.
	 */
	public RuleApp getJustifiedAbove(Occurrence occ) {
		return (RuleApp)justifiedAbove.get(occ);
	}

	
	
	/**
	 * Returns the context stored for the given occurrence by storeProof(Occurrence, Object), or null.
	 */
	public Object getMinimalContext(Occurrence occurrence) {
		return minimalContexts.get(occurrence);
	}
	
	
	/**
	 * Sets the object responsible for determining if two formulas are considered equal.
	 */
	public void setFormulaicEquality(FormulaicEquality formulaicEquality) {
		if (formulaicEquality == null) {
			throw new NullPointerException();
		}
		
		this.formulaicEquality = formulaicEquality;
	}
	
	
	/**
	 * Returns the rule application appearing below the specified occurrence as a singleton list.
	 * Exists to satisfy constraints of the PartialProof interface.
	 */
	public List getRuleAppsBelow(Occurrence oc) {
		// With no rule below, this is a one-element list holding null, not an empty list.
		return Collections.singletonList(getRuleAppBelow(oc));
	}
	
	
	/**
	 * Returns true if the given occurrence has been proven under the assumptions within 
	 * its scope.
	 */
	public boolean isJustified(Occurrence oc) {
		// check if the occurrence is an assumption (implicit justification)
		if(isAssumption(oc)){
			return true;
		}
		// if there is no rule above occurrence, then occurrence is unjustified
		RuleApp app = getRuleAppAbove(oc);
		if(app == null){
			return false;
		}
		
		// apply DFS from occurrence to compute justification
		return isJustified(app);
	}
	
	
	public boolean isLinkedToAssumptions(Occurrence oc){
		if (isAssumption(oc)) {
			return true;
		} else {
			RuleApp r = getRuleAppAbove(oc);
			if (r == null) {
				return false;
			}
			for (int i=0; i<r.getNumPremises(); i++) {
				// Unlike isJustified, one premise chain reaching an assumption is enough.
				if (isLinkedToAssumptions(r.getPremise(i))) {
					return true;
				}
			}
			return false;
		}
	}
	
	
	/**
	 * Returns the occurrence whose formula is the assumption of the given scope,
	 * which must be a non-top-level scope of this tree.
	 */
	public Occurrence getAssumOcc(Scope s){
		// create an assumption Occurrence for the given scope
		if(scopeAssumOccs.get(s) == null){
			// The occurrence is cached per scope, so every assembly reuses the same key and
			// overwrites its AssumRule entry instead of adding new ones.
			Formula assumForm = s.getIntroducedAssumption();
			scopeAssumOccs.put(s, new Occurrence(assumForm, s));
		}
		return (Occurrence) scopeAssumOccs.get(s);
	}
	
	
	public Occurrence getPremOcc(Formula f) {

		for (int i=0; i < premises.size(); i++) {
			Occurrence prem = (Occurrence) premises.get(i);
			if(prem.getFormula().equals(f)){
				return prem;
			}
		}
		// Formulas are compared with equals, and the first matching premise is returned.
		throw new IllegalArgumentException("Formula " + f + "is not a premise");
	}
	
	
	/**
	 * Attempts to fill spaces from the extent of the string buffer to
	 * <code>startIndex + spaceOffset</code>.
	 */
	private void fillSpacesToCol(StringBuffer buf, int startIndex, int spaceOffSet) {
		// Nothing is appended if the buffer already reaches the target column.
		int lineEnd = buf.length();
		for (int i=lineEnd; i < startIndex + spaceOffSet; i++) {
			buf.append(" ");
		}
	}
	
	
	/**
	 * Appends the given rule application in the specified linearized proof to the string buffer.
	 */
	private void appendRule(StringBuffer buf, RuleApp app, List lineage) {
		if (app == null) {
			buf.append("**MISSING RULE**");
		} else {
			buf.append(app.getRule());
			buf.append(" ");
			
			// add the indices of the premises in the linearized proof
			for (int j=0; j<app.getNumPremises(); j++) {
				Occurrence prem = app.getPremise(j);
				
				// search in the list for the premise to retrieve the index
				int index = lineage.indexOf(prem);
				
				// write the index, if there is one (i.e. a real line number), otherwise,
				// just write the premise in quotes
				if (index == -1) {
					buf.append("\"" + prem.getFormula() + "\"");
				} else {
					buf.append(index+1);	
				}
				
				if (j < app.getNumPremises() - 1) {
					buf.append(", ");
				}
			}
		}
	}
	
	
	private Object addChildToOccurrence(Occurrence oc, RuleApp app) {
		return ruleAppBelow.put(oc, app);
	}
	
	
	private Object addParentToOccurrence(Occurrence oc, RuleApp app) {
		RuleApp currentRule = (RuleApp)ruleAppAbove.get(oc);
		if (currentRule != null) {	// we currently have or had a rule here
			// The whole branch above the old rule is removed first, so its premises leave the goal
			// tree before the new rule is linked.
			pruneUpward(oc);
		}
		
		return ruleAppAbove.put(oc, app);
		
	}
	
	
	private ProofGraphSupport getProofGraphSupport() {
		// The field is transient, so after deserialization a fresh support is built without the
		// earlier listeners.
		if (proofGraphSupport == null) {
			proofGraphSupport = new ProofGraphSupport(this);
		}
		return proofGraphSupport;
	}
	
	
	/**
	 * Returns true if the specified formula does not contain any existential quantifiers.
	 */
	private boolean isQuantifierFree(Formula f) {
		// Only Existential instances make a formula count as quantified here.
		if (f instanceof Existential) {
			return false;
		} else {
			for (int j=0; j<f.getNumSubformulas(); j++) {
				if (!isQuantifierFree(f.getSubformula(j))) {
					return false;
				}
			}
			return true;
		}
	}
	
	
	private void assembleJustification(Occurrence oc, List hypos, List lineage) {
		
		RuleApp lastApp = (RuleApp)ruleAppAbove.get(oc);
		if(lastApp == null){		// return empty proof if unable to prove goal/premise
			return;
		} 
		
		// A JustifiedRule application becomes a single line, and nothing above it is expanded.
		if (lastApp.getRule() == JustifiedRule.getInstance()) {	// case of previously justified node
			lineage.add(lastApp);
			return;
		}
		
		// Rule applications without premises are never added here. Such lines reach the lineage
		// only through the caller's seed list or addAssumption.
		if (lastApp.getNumPremises() == 0) {	// nothing to add for a rule without premises
			return;
		}
		
		
		Scope currScope = null;
		List localContext = null;
		for (int i=0; i < lastApp.getNumPremises(); i++) {	// for each premise of the last rule application
			
			Occurrence ocWithoutAssumptions = lastApp.getPremise(i);
			List currHypos = hypos;
			
			// construct hypothesis instantiation for any delimitted scopes associated with this premise occurrence
			Scope ocScope = ocWithoutAssumptions.getScope();
			// Premises in the same nested scope as the previous premise reuse the context built
			// for it. A premise in the conclusion's own scope keeps hypos unchanged. A premise in
			// a deeper non-top-level scope emits that scope's assumption first. Only the most
			// recently opened scope is remembered, so a scope revisited after a different one gets
			// its assumption emitted again.
			if (ocScope == currScope) {	// traverse existing subproof context
				currHypos = localContext;
			} else if (ocScope == oc.getScope()) {	// ignore goals present in the current context
				
			} else if (!ocScope.isTopLevel() && oc.getScope().isAncestorOf(ocScope)) {
				currScope = ocScope;
				localContext = addAssumption(ocWithoutAssumptions, hypos, lineage);
				currHypos = localContext;
			}
			
			
			
			Occurrence ocInSubproof = null;	
			if (lastApp.getRule() != JustifiedRule.getInstance()) {
				ocInSubproof = equatableAssumption(ocWithoutAssumptions, currHypos);
			}
			if (ocInSubproof != null) {
				// A premise matching an in-scope hypothesis under formulaicEquality is replaced by
				// the hypothesis occurrence. The recursive call then finds the AssumRule recorded
				// above it instead of the original subproof, so that subproof is left out of the
				// lineage.
				lastApp = lastApp.substitutePremise(i, ocInSubproof);
				ocWithoutAssumptions = ocInSubproof;
			}
			
			assembleJustification(ocWithoutAssumptions, currHypos, lineage);	// introduce possible assumption to premise before
			// adding the new rule application
		}
		
		lineage.add(lastApp);	// now that the premises are taken care of, add this occurrence
	}
	
	
		
	/**
	 * Outputs the hypothesis to the linaerized proof, records its assumption rule above it and
	 * returns an updated list of hypothesis.
	 */
	private List addAssumption(Occurrence oc, List hypos, List lineage) {
		Occurrence addedHypo = getAssumOcc(oc.getScope());
		// This is a copy, so sibling premises outside this scope keep the caller's hypothesis
		// list.
		LinkedList updatedHypo = new LinkedList(hypos);
		updatedHypo.addLast(addedHypo);
		
		RuleApp app = new RuleApp(new Occurrence[0], addedHypo, AssumRule.getInstance());
		lineage.add(app);
		
		// Assembling a justification writes the AssumRule into this tree's ruleAppAbove.
		// Linearizing, getProof and toString therefore change the map without firing listener
		// events or adding a ruleAppBelow entry.
		ruleAppAbove.put(addedHypo, app);
		
		return updatedHypo;
	}
	
	
	/**
	 * Returns a subproof assumption an Occurrence that is "equatable" to the given one.  "Equatable"
	 * is defined by the specified FormulaicEquality relationship.
	 */
	private Occurrence equatableAssumption(Occurrence oc, List hypos) {
		for ( int i = 0; i < hypos.size(); i++) {
			Occurrence hypo = (Occurrence)hypos.get(i);
			// Only hypotheses whose scope is an ancestor of the occurrence's scope are candidates.
			if (hypo.getScope().isAncestorOf(oc.getScope())) {
				Formula f1 = hypo.getFormula();
				Formula f2 = oc.getFormula();
				if (formulaicEquality.isConsideredEqual(f1, f2)) {
					return hypo;
				}
			}
		}
		
		return null;
	}
	
	
	/**
	 * Returns true if all premises of the given RuleApp are justified.
	 */
	private boolean isJustified(RuleApp app) {
		// check if all the premises are justified
		for (int i=0; i < app.getNumPremises(); i++) {
			// A rule app with no premises counts as justified.
			if (!isJustified(app.getPremise(i))) {
				return false;
			}
		}
		
		return true;
	}
	
	
	
	/**
	 * Returns true if the occurrence corresponds to an assumption of its scope (implicitly justified).
	 */
	private boolean isAssumption(Occurrence oc){
		Scope scope = oc.getScope();
		List assums = scope.getAssumptions();
		// Membership is by formula in the scope's assumption list, not by this occurrence object.
		if(assums.contains(oc.getFormula()))
			return true;
		return false;
	}
	
	
}

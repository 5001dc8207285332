package edu.cmu.apros.proof;

import edu.cmu.apros.proof.util.Occurrence;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * A segment of a partial proof tree, between given roots and leaves.
 *
 */
public class ProofSegment {

    private List roots;

    private List leaves;

    private Map ruleAppsAbove;

    private boolean justifying;

    /**
     * Constructor of the proof segment.
     * @param parentTree parent partial proof tree
     * @param roots roots of destination proof.
       * @param leaves leaves of destination proof.
     */
    public ProofSegment(PartialProofTree parentTree, List roots, List leaves) {
        // This walks upward from each root, depth first, and stops at leaves and at occurrences
        // with no rule app above. A premise shared by several apps is visited again, and put just
        // stores the same app.
        Map localRuleAppsAbove = new HashMap();
        for (Iterator it = roots.iterator(); it.hasNext(); ) {
            Occurrence root = (Occurrence) it.next();
            Stack occsToProcess = new Stack();
            occsToProcess.push(root);
            while(!occsToProcess.isEmpty()) {
                Occurrence currentOcc = (Occurrence) occsToProcess.pop();
                RuleApp ruleApp = parentTree.getRuleAppAbove(currentOcc);
                // An occurrence with no rule app above is neither recorded nor expanded.
                if(ruleApp == null) 
                    continue;
                localRuleAppsAbove.put(currentOcc, ruleApp);
        
                // push more occurrences to process in to stack
                for(int i = 0;i < ruleApp.getNumPremises(); i ++) {
                    // Leaves are never pushed, so they get no map entry. Roots are always
                    // processed, even when they also appear in leaves.
                    Occurrence premise = ruleApp.getPremise(i);
                    // ignore occurrences in premises if they are leaves
                    if(!leaves.contains(premise))
                        occsToProcess.push(premise);
                }
            }
        }
        // The caller's lists are kept as they are, not copied.
        this.roots = roots;
        // justifying depends only on whether leaves is empty.
        this.justifying = leaves.isEmpty();
        this.ruleAppsAbove = localRuleAppsAbove;
        this.leaves = leaves;
    }
  
    private ProofSegment(List roots, List leaves, Map ruleAppsAbove) {
        this.roots = roots;
        this.justifying = leaves.isEmpty();
        this.ruleAppsAbove = ruleAppsAbove;
        this.leaves = leaves;
    }
  
    /**
     * returns the roots of this proof segment.
       * @return the roots of this proof segment.
     */
    public List getRoots() {
        return this.roots;
    }
  
    /**
     * returns a set of occurrences above roots of this segment.
       * @return set  a set of occurrences above roots of this segment.
     */
    public Set getOccurrencesAboveRoots() {
        // For example, take root R derived from A and B, where B is a leaf and A comes from a
        // premise-free app. The keys are {R, A}; adding the leaves gives {R, A, B}; removing the
        // roots gives {A, B}.
        Set allAnts = new HashSet(this.ruleAppsAbove.keySet());
        allAnts.addAll(this.leaves);
        allAnts.removeAll(roots);
        return allAnts;
    }

    /**
     * returns rule applications in this proof segment.
       * @return rule applications in this proof segment.
     */
    public Map getRuleAppsAbove() {
        // This returns the internal map, so changes to it affect this segment.
        return this.ruleAppsAbove;
    }
    
    public String toString() {
        return "\nProofSegment:{roots="
            +  (roots == null ? null: "size:" +  roots.size() + " " + roots) + ", \n"
            +  "ruleAppsAbove=" + (ruleAppsAbove == null ? null: "size:" + 
                                   ruleAppsAbove.size() + " " + ruleAppsAbove) + "}\n";
    }
  
    /*
     * returns true if this proof segment is justifying
       * @return true if this proof segment is justifying
     */
    public boolean isJustifaing() {
        return this.justifying;
    }
  
    /**
     * return leave occurrences
       * @return leave occurrences
     */
    public List getLeaves() {
        return this.leaves;
    }
  
    /**
     * clone this proof segment and replace the root
       * @return ProofSegment clone of this proof segment and replace the root
     */
    public ProofSegment swapRoot(Occurrence newRoot) {
        // Only the first root is replaced, and newRoot goes to the end of the list. An empty roots
        // list throws IndexOutOfBoundsException.
        List newRoots = new LinkedList(roots);
        newRoots.remove(roots.get(0));
        newRoots.add(newRoot);
        List newLeaves = new LinkedList(leaves);
        Map newRuleAppsAbove = new HashMap(ruleAppsAbove); 
        updateMap(newRuleAppsAbove, newRoot, (Occurrence) roots.get(0));
        return new ProofSegment(newRoots, newLeaves, newRuleAppsAbove);
    }
  
    /**
     * This rebuilds the subtree above oldRoot with fresh Occurrence objects of the same formula
     * and scope, keeping leaf occurrences as they are, and rewires each RuleApp to them.
     */
    private void updateMap(Map newRuleAppsAbove, Occurrence newRoot, Occurrence oldRoot) {
        // The old key is removed first, so the old occurrence no longer maps to anything.
        RuleApp targetApp = (RuleApp) newRuleAppsAbove.remove(oldRoot);
        // The recursion stops at occurrences with no entry, such as leaves or unjustified
        // occurrences.
        if(targetApp == null)
            return;
        Occurrence[] newPrem = new Occurrence[targetApp.getNumPremises()];
        for (int i = 0; i < targetApp.getPremises().length; i ++) {
            if (leaves.contains(targetApp.getPremises()[i])) {
                newPrem[i] = targetApp.getPremises()[i];
                continue;
            }
            // make new premises
            newPrem[i] = new Occurrence(targetApp.getPremises()[i].getFormula(), 
                                        targetApp.getPremises()[i].getScope());
            // Premises are rekeyed before the new app is put, so the app above newRoot refers to
            // the fresh premises.
            updateMap(newRuleAppsAbove, newPrem[i], targetApp.getPremises()[i]);
        }
        // add new rule app with new root and premises
        newRuleAppsAbove.put(newRoot, 
                             new RuleApp(newPrem, newRoot, 
                                         targetApp.getRule()));
    }
}

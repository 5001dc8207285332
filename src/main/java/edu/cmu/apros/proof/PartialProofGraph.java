package edu.cmu.apros.proof;

import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Language;
import edu.cmu.apros.proof.rule.AssumRule;
import edu.cmu.apros.proof.rule.JustifiedRule;
import edu.cmu.apros.proof.rule.PremRule;
import edu.cmu.apros.proof.rule.Rule;
import edu.cmu.apros.proof.rule.RuleException;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.proof.util.Scope;
import edu.cmu.apros.theory.Assertion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A PartialProofGraph represents a possibly incomplete, possibly incoherent
 * attempt to produce a Proof.  It contains an Assertion and an Occurrence
 * for each premise and for the goal.  It also contains a RuleApp for every
 * Occurrence directly above the Occurrence in the graph.
 */

public final class PartialProofGraph implements PartialProof {
  
    /**
     * Construct a PartialProofGraph that consists only of premises.
     */
    public PartialProofGraph(Assertion assertion) {
        if (assertion == null)
            throw new NullPointerException("Assertion must not be null.");
        this.assertion = assertion;
        this.ruleAppAbove = new HashMap();
        this.ruleAppsBelow = new HashMap();
        topDownOrder = new LinkedList();
        bottomUpOrder = new LinkedList();

        // Add top-level scope, premises, and goal.
        List premiseFormulas = new ArrayList();
        for (int i = 0; i < assertion.getNumPremises(); i++) {
            premiseFormulas.add(assertion.getPremise(i));
        }
        Scope topLevelScope = Scope.newTopLevelScope(premiseFormulas);
        List premises = new LinkedList();
        for (int i = 0; i < assertion.getNumPremises(); i++) {
            Occurrence p = new Occurrence(assertion.getPremise(i),
                                          topLevelScope);
            premises.add(p);

            // Add premise rule app.
            RuleApp ra = new RuleApp(new Occurrence[0], p, PremRule.getInstance());
            // Each premise gets a zero-premise PremRule app, which makes it justified from the
            // start. The goal gets no app.
            setParentOfOccurrence(p, ra);
            // Premise apps lead topDownOrder in premise order, ahead of anything added later.
            topDownOrder.add(ra);
        }
        Occurrence goal = new Occurrence(assertion.getGoal(),
                                         topLevelScope);
        this.topLevelScope = topLevelScope;
        this.premises = Collections.unmodifiableList(premises);
        this.goal = goal;
        this.scopeAssumptions = new HashMap();
    }
    /**
     * Copy constructor.  Makes a shallow copy of the graph, but its
     * RuleApps and its Occurrences are immutable so these may be shared.
     */
    public PartialProofGraph(PartialProofGraph ppg) {
        // The contents of these containers are immutable, so a shallow copy
        // is sufficient.
        this.assertion = ppg.assertion;
        this.premises = new LinkedList(ppg.premises);
        this.goal = ppg.goal;
        this.scopeAssumptions = new HashMap(ppg.scopeAssumptions);
        this.ruleAppAbove = new HashMap(ppg.ruleAppAbove);
        this.ruleAppsBelow = new HashMap(ppg.ruleAppsBelow);
        this.topDownOrder = new LinkedList(ppg.topDownOrder);
        this.bottomUpOrder = new LinkedList(ppg.bottomUpOrder);
        // Listeners and the formulaic equality are not copied. The copy starts with no listeners
        // and compares formulas with plain equals.
        this.topLevelScope = ppg.topLevelScope;
    }

    /**
     * Returns the Assertion associated with this PartialProofGraph.
     */
    public Assertion getAssertion() {
        return assertion;
    }

    /**
     * Returns a list of the premise Occurrences in the PartialProofGraph.
     */
    public List getPremises() {
        return premises;
    }

    /**
     * Returns the goal of this PartialProofGraph.
     */
    public Occurrence getGoal() {
        return goal;
    }

    /**
     * Returns the top-level scope for this Proof, Proof Graph, or
     * Partial Proof List.
     */
    public Scope getTopLevelScope() {
        return topLevelScope;
    }

    /**
     * Returns the scope assumption for a scope.
     */
    public Occurrence getScopeAssumption(Scope scope) {
        return (Occurrence) scopeAssumptions.get(scope);
    }

    /**
     * Adds a RuleApp to the graph.  If its conclusion is in the goal tree,
     * the RuleApp is added bottom-up; otherwise it is added top-down.
     * <p>
     * If ruleApp attempts to reason downward from the goal of
     * this Assertion, an IllegalArgumentException is thrown.
     * <p>
     * If the method attempts to reason "downward" from an occurrence which
     * is not justified by this graph, the method does nothing and returns
     * false.  It is not considered an error the attempt to reason "downward"
     * from an unjustified Occurrence.
     */
    public boolean addRuleApp(RuleApp ruleApp) {
        if (ruleApp == null)
            throw new NullPointerException();

        // Premise apps come only from the constructor, one per premise.
        if (ruleApp.getRule() == PremRule.getInstance())
            throw new IllegalArgumentException("Premises must be specified in " +
                                               "the constructor; they may not be " +
                                               "added using the addRuleApp() " +
                                               "method.");

        // Since an Occurrence can occur in at most one RuleApp as a conclusion
        // it's never OK for a RuleApp to have a conclusion which already has
        // a RuleApp above it.
        if (getRuleAppAbove(ruleApp.getConclusion()) != null)
            throw new IllegalArgumentException("There is already " +
                                               "a rule application above that " +
                                               "rule application's conclusion: " +
                                               ruleApp.getConclusion());

        // A conclusion in the goal tree means the rule app is being added
        // bottom-up, reasoning upward from the goal.
        if (isInGoalTree(ruleApp.getConclusion())) {
            
            // Assumption rules may not be added bottom-up, because there is a
            // canonical name associated with a particular assumption.
            if (ruleApp.getRule() == AssumRule.getInstance())
                throw new IllegalArgumentException("Assumption rules may only " +
                                                   "be added top-down, not bottom-up, " +
                                                   "using the getRuleApp() method.");
            // Create assumption rule apps for any premise that enters a new scope.
            createCanonicalAssumptionsForPremises(ruleApp);

            // Make substitutions for canonical assumptions, if possible.
            RuleApp candidateRuleApp = substituteCanonicalAssumptions(ruleApp);

            // Record the rule.
            bottomUpOrder.addFirst(candidateRuleApp);
            // Only the substituted app enters bottomUpOrder and the graph, and it may not be the
            // object passed in. The canonical assumptions were created just before because the
            // substitution looks them up in scopeAssumptions for the scopes being entered.
            insertRuleAppIntoGraph(candidateRuleApp);

        } else { // We are adding this rule app in the "ordinary" top-down way.

            // Make sure all of the earlier premises have been justified.
            // If not, nothing is added to the graph.
            if (ruleApp.getRule() != AssumRule.getInstance()) {
                // An assumption rule app skips these checks. For other apps, premises are checked
                // in order, so an unjustified premise listed before the goal returns false before
                // the goal is ever tested.
                for (int i = 0; i < ruleApp.getNumPremises(); i++) {
                    Occurrence premise = ruleApp.getPremise(i);
                    if (premise == goal) {
                        throw new IllegalArgumentException("Reasoning " +
                                                           "downward from the " +
                                                           "goal is not permitted.");
                    }
                    if (!isJustified(premise)) {
                        return false;
                    }
                }
            }
            // Placement in topDownOrder runs first and throws when no legal position exists, so
            // ruleAppAbove and ruleAppsBelow are not touched in that case. Placement also needs
            // the premises' apps already in topDownOrder to find its lower bound.
            insertRuleAppIntoTopDownList(ruleApp);
            if (ruleApp.getRule() == AssumRule.getInstance())
                canonicalizeAssumption(ruleApp);
            insertRuleAppIntoGraph(ruleApp);
        }
  
        return true;
    }

    /**
     * Removes a RuleApp from the PartialProofGraph.  RuleApps above premises
     * that are no longer justified and RuleApps below the conclusion are
     * removed as well.  Returns true if the RuleApp was removed.
     */
    public boolean removeRuleApp(RuleApp ruleApp) {
        if (ruleApp == null)
            throw new NullPointerException("Cannot remove a null rule app.");
        boolean removed;
        Occurrence conclusion = ruleApp.getConclusion();

        // Remove entry that maps this rule application's conclusion to the
        // rule application.
        removed = (ruleAppAbove.remove(conclusion) != null);

        // Unlink this rule application from each of its premises.
        for (int i = 0; i < ruleApp.getNumPremises(); i++) {
            Occurrence premise = ruleApp.getPremise(i);
            List oneRuleApp = getRuleAppsBelow(premise);
            boolean unlinked = oneRuleApp.remove(ruleApp);
            removed = removed || unlinked;

            // If the list of rule applications below the premise is empty, then
            // why keep a key in the hash map alive?
            if (oneRuleApp.size() == 0) {
                ruleAppsBelow.remove(premise);
            } else if (unlinked) {
                // getRuleAppsBelow returned a copy, so the shortened list is written back as a new
                // set.
                ruleAppsBelow.put(premise, new HashSet(oneRuleApp));
            }
        }

        // Remove this rule app from the lists that track order added.
        topDownOrder.remove(ruleApp);
        bottomUpOrder.remove(ruleApp);

        // Listeners are notified even when nothing was found to remove.
        getProofGraphSupport().fireRuleAppRemoved(ruleApp);

        if (removed) {
            // Remove the rule app above each premise that is no longer
            // justified.
            for (int i = 0; i < ruleApp.getNumPremises(); i++) {
                Occurrence premise = ruleApp.getPremise(i);
                RuleApp above = getRuleAppAbove(premise);
                if (above != null) {
                    if (!isJustified(premise)) {
                        // The removal cascades recursively. Each nested call removes its own
                        // dependents in turn.
                        removeRuleApp(above);
                    }
                }
            }
            // remove the rule apps below this occurrence.
            Occurrence conclusion2 = ruleApp.getConclusion();
            List below = getRuleAppsBelow(conclusion2);
            if (below != null) {
                // Apps below a conclusion in the goal tree are kept. Iterating the copy from
                // getRuleAppsBelow lets the recursive removals change ruleAppsBelow while the loop
                // runs.
                if (!isInGoalTree(conclusion2)) {
                    for (int i = 0; i < below.size(); i++) {
                        RuleApp ra = (RuleApp) below.get(i);
                        removeRuleApp(ra);
                    }
                }
            }
        }

        return removed;
    }

    /**
     * Returns the RuleApp above or null if there is no RuleApp above this
     * Occurrence.
     */
    public RuleApp getRuleAppAbove(Occurrence o) {
        return (RuleApp) ruleAppAbove.get(o);
    }

    /**
     * Return whatever RuleApps have been added into the graph below an
     * Occurrence.
     */
    public List getRuleAppsBelow(Occurrence o) {
        Set s = (Set) ruleAppsBelow.get(o);
        // Never returns null; a missing key gives an empty list. The list is a fresh copy in
        // HashSet order, so callers may change it but must not rely on its order.
        return s == null ? new LinkedList() : new LinkedList(s);
    }

    /**
     * Return the occurrences in the graph from the premises down to the goal,
     * or as far down as the RuleApps have been added so far.  The goal is
     * added at the end if no linearized RuleApp contains it.
     */
    public List getLinearizedOccurrences() {
        // Get the occurrences.
        List linearization = getLinearizedRuleApps();
        List occurrences = new ArrayList();
        for (Iterator it = linearization.iterator(); it.hasNext(); ) {
            RuleApp ruleApp = (RuleApp) it.next();
            for (int i = 0; i < ruleApp.getNumPremises(); i++) {
                if (!occurrences.contains(ruleApp.getPremise(i))) {
                    occurrences.add(ruleApp.getPremise(i));
                }
            }
            occurrences.add(ruleApp.getConclusion());
        }
        // Appending the goal when no linearized app mentions it means the list is never empty.
        if (!occurrences.contains(getGoal())) {
            occurrences.add(getGoal());
        }
            
        return occurrences;
    }

    /**
     * Returns the Occurrences in this graph which are justified by their
     * antecedent RuleApps and their descendants all the way back to the
     * premises, in linearized order.
     */
    public List getJustifiedOccurrences() {
        List occurrences = getLinearizedOccurrences();
        List justifiedOccurrences = new ArrayList();
        for (int i = 0; i < occurrences.size(); i++) {
            Occurrence occurrence = (Occurrence) occurrences.get(i);

            if (isJustified(occurrence)) {
                justifiedOccurrences.add(occurrence);
            }
        }
        return justifiedOccurrences;
    }

    /**
     *  Return true iff the occurrence is connected by a directed
     *  path of rule applications to the premises of the assertion.
     */
    public boolean isJustified(Occurrence occurrence) {
        // Any app with no premises ends the recursion, so premises and assumptions count as
        // justified. The goal becomes justified only once a full chain reaches it.
        RuleApp ruleApp = getRuleAppAbove(occurrence);
        if (ruleApp == null) {
            return false;
        }
        for (int i = 0; i < ruleApp.getNumPremises(); i++) {
            if (!isJustified(ruleApp.getPremise(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Return true iff the occurrence is the goal, or a chain of rule apps can
     * be followed from the occurrence on top down to the goal
     */
    public boolean isInGoalTree(Occurrence occurrence) {

        // Is this occurrence the goal path?
        if (occurrence == getGoal()) {
            // The goal is matched by identity, not by equals.
            return true;
        }

        // Get whatever rule apps we can from the occurrence towards the goal.
        List ruleApps = getRuleAppsBelow(occurrence);

        // If we can't go downward, then we don't have it.
        if (ruleApps == null) {
            return false;
        }

        // Iterate the downward paths of occurrences.
        for (Iterator it = ruleApps.iterator(); it.hasNext(); ) {
            RuleApp ruleApp = (RuleApp) it.next();

            // See whether the conclusion, after following a chain of rule apps
            // downward, reaches the goal.
            if (isInGoalTree(ruleApp.getConclusion())) {
                return true;
            }
        }
        return false;
    }

    /**
     *  Return true iff the partial proof graph is one complete chain from the
     *  premises of the assertion to the goal.
     */
    public boolean existsProof() {
        return isJustified(getGoal());
    }

    /**
     * Return the linearized graph as a Proof, or null if a Proof cannot be
     * constructed from it.
     */
    public Proof getProof() {

        List ruleApps = getLinearizedRuleApps();
        try {
            return new Proof(ruleApps);

        } catch (Exception e) {
            // Any failure while building the Proof, not only a rule failure, becomes null.
            return null;
        }
    }

    /**
     * Check the validity of this PartialProofGraph.  If any RuleApp in the
     * graph is invalid, a RuleException is thrown.
     */
    public void check()
      throws RuleException {
        List ruleApps = getLinearizedRuleApps();
        for (int i = 0; i < ruleApps.size(); i++) {
            RuleApp ruleApp = (RuleApp) ruleApps.get(i);
            ruleApp.check();
        }
    }

    /**
     * Return a PartialProofList containing the Occurrences which this
     * PartialProofGraph justifies.
     */
    public PartialProofList getPartialProofList() {
        return new PartialProofList(getJustifiedOccurrences());
    }

    public void addProofGraphListener(ProofGraphListener pgl) {
        getProofGraphSupport().addProofGraphListener(pgl);
    }

    public void removeProofGraphListener(ProofGraphListener pgl) {
        getProofGraphSupport().removeProofGraphListener(pgl);
    }

    /**
     * Set the object which tests two formulas for equality.  Set it to an
     * implementation that returns true for weakly equal formulas to accept
     * the inference of weakly equal formulas from one another.
     */
    public void setFormulaicEquality(FormulaicEquality fe) {
        if (fe == null)
            throw new NullPointerException();
        formulaicEquality = fe;
    }

    /**
     * Return a human readable representation of this PartialProofGraph.
     */
    public String toString() {
        List occurrences = getLinearizedOccurrences();

        // Create the string buffer and print the RuleApp history.
        StringBuffer sb = new StringBuffer();
        sb.append("\nPartial Proof Graph:");
        // This is the digit count of the largest line number. For 12 occurrences it is 1 + (int)
        // 1.079 = 2. The list always holds at least the goal, so the log of zero never arises.
        int maxSpaces = 1 + (int) (Math.log(occurrences.size()) / Math.log(10.0));
        for (int i = 0; i < occurrences.size(); i++) {
            Occurrence o = (Occurrence) occurrences.get(i);
            RuleApp ra = getRuleAppAbove(o);
            //
            // Note that ra will be null if o is the goal and it is not yet
            // justified.
            //
            int lineStart = sb.length();
            // Padding by maxSpaces minus this number's digit count right-aligns the line numbers.
            // With 12 lines, line 5 gets one extra space.
            int cursor = 1 + (int) (Math.log(i + 1) / Math.log(10.0));
            sb.append("\n  ");
            for (int j = 0; j < maxSpaces - cursor; j++) {
                sb.append(" ");
            }
            // Mark the object language occurrences.
            if (o.getFormula().getLanguage() == Language.OBJECT_LANGUAGE) {
                sb.append("\t*");
            }
            sb.append(i + 1);
            sb.append(".");

            fillSpacesToCol(sb, lineStart, 8);

            // We want to display the scope in the occurrence list.
            Scope scope = o.getScope();
            // Append one mark per scope level, alternating "|" and "!", so we
            // see which deduction we are in.
            for (int sDepth = 0; sDepth < scope.getDepth() + 1; sDepth++) {
                // Odd depths print "|" and even depths print "!", so depth 3 prints "|!|". Depth 0
                // adds nothing.
                if (sDepth == 0) {
                    sb.append("");

                } else if ((sDepth / 2) * 2 + 1 == sDepth) {
                    sb.append("|");
                } else {
                    sb.append("!");
                }
            }

            sb.append(o.getFormula());
            int cutoff = 50;
            // The rule column starts at 50 and moves right in steps of 10 until the line plus two
            // spaces fits. A 55-character line puts the column at 60.
            while (sb.length() - lineStart + 2 > cutoff)
                cutoff += 10;
            fillSpacesToCol(sb, lineStart, cutoff);
            appendRules(sb, ra, occurrences);
        }
        // Return the new string.
        return sb.toString();
    }

    /////////////////////////////////////////////////////////////////////////
    ///                   METHODS FOR Graph          ////////////////////////
    /////////////////////////////////////////////////////////////////////////

    /**
     * Insert the RuleApp into the topDownOrder list.  The topDownOrder says the
     * order in which the proof was constructed.
     */
    private void insertRuleAppIntoTopDownList(RuleApp candidateRuleApp) {
        Scope candidateScope = candidateRuleApp.getConclusion().getScope();
        Scope candidateScopeParent = candidateScope.getParent() != null ?
            candidateScope.getParent() : candidateScope;
        Rule candidateRule = candidateRuleApp.getRule();

        // Make sure that as we iterate down the top-down list, we never pass
        // rule apps that contain premises not in the proof yet.  We can
        // start scanning from this index.
        int maxPremiseIndex = maxLineDependency(candidateRuleApp);
        // Every dependency sits at or before minIndex, and each search below starts there. So the
        // new app always lands after the rule apps of all its premises.
        int minIndex = maxPremiseIndex == -1 ? 0 : maxPremiseIndex;

        // An assumption is placed after the last rule app in its parent scope.
        if (candidateRule == AssumRule.getInstance()) {
            int contIndex = lastTopDownInScope(candidateScopeParent, minIndex);
            if (contIndex != -1) {
                topDownOrder.add(contIndex + 1, candidateRuleApp);
            } else {
                // With no place found, an assumption is accepted only as the first entry of an
                // empty list that opens a depth-1 scope.
                if (topDownOrder.isEmpty() && candidateScope.getDepth() == 1) {
                    topDownOrder.add(candidateRuleApp);
                } else {
                    throw new IllegalArgumentException("An assumption may only " +
                                                       "be added if its parent scope " +
                                                       "exists in the proof already: " +
                                                       candidateRuleApp);
                }
            }
        } else {
            // A scope closing rule app is placed after the last rule app in
            // the scope it closes.
            Scope closedScope = closedScope(candidateRuleApp);
            // A closing app goes after the last line of the closed scope or its subscopes, which
            // ends that subproof.
            if (null != closedScope) {
                int contIndex = lastTopDownInScope(closedScope, minIndex);
                if (contIndex != -1) {
                    topDownOrder.add(contIndex + 1, candidateRuleApp);
                } else {
                    throw new IllegalArgumentException("Only scopes that " +
                                                       "already exist in the proof may be closed: " +
                                                       candidateRuleApp);
                }
            } else {
                // Find the most recently added rule app that belongs to the scope.
                int contIndex = lastTopDownStrictlyInScope(candidateScope, minIndex);
                if (contIndex != -1) {
                    // We haven't passed a rule app for the scope-closing rule yet,
                    // so we should be OK.
                    if (!scopeExited(candidateScope, minIndex)) {
                        topDownOrder.add(contIndex + 1, candidateRuleApp);
                    } else {
                        throw new IllegalArgumentException("A scope may not be " +
                                                           "continued if its assumption has already been discharged: " +
                                                           candidateRuleApp);
                    }
                } else {
                    throw new IllegalArgumentException("There is no good place " +
                                                       "to put that rule app in the proof graph: " + candidateRuleApp);
                }
            }
        }
    }

    /**
     * Returns whether the last RuleApp in topDownOrder from minIndex on
     * closes the given scope.
     */
    private boolean scopeExited(Scope s, int minIndex) {
        boolean exists = false;
        for (int i = minIndex; i < topDownOrder.size(); i++) {
            RuleApp r = (RuleApp) topDownOrder.get(i);
            // Each iteration overwrites the flag, so only the last entry from minIndex on decides.
            // An empty range gives false.
            exists = scopeClosed(s,r);
        }
        return exists;
    }

    /**
     * Returns the scope that is closed or returns null if the rule app is not
     * a scope closing rule app.
     */
    private Scope closedScope(RuleApp r) {
        int index = maxLineDependency(r);
        if (index == -1) {
            return null;
        }
        // Only the latest dependency is inspected. If its scope lies strictly inside the
        // conclusion's scope, that inner scope is the one closed. For example, a premise in
        // depth-2 scope S with a conclusion in S's parent returns S.
        Scope premiseScope = ((RuleApp) topDownOrder.get(index)).getConclusion().getScope();
        Scope conclusionScope = r.getConclusion().getScope();
        Scope closed = premiseScope;
        if (premiseScope.equals(conclusionScope) ||
          !conclusionScope.isAncestorOf(premiseScope)) {
            closed = null;
        }
        return closed;
    }

    /**
     * Checks to see whether a rule app closes a particular scope
     */
    private boolean scopeClosed(Scope s, RuleApp r) {
        boolean closes = true;
        int index = maxLineDependency(r);
        if (index == -1) {
            return false;
        }
        Scope premiseScope = ((RuleApp) topDownOrder.get(index)).getConclusion().getScope();
        Scope conclusionScope = r.getConclusion().getScope();
        // A null scope matches any scope, so the test only asks whether r leaves the scope of its
        // latest dependency.
        if (null == s) {
            s = premiseScope;
        }
        if (!premiseScope.equals(s) || premiseScope.equals(conclusionScope) ||
          !conclusionScope.isAncestorOf(premiseScope)) {
            closes = false;
        }
        return closes;
    }

    /**
     * Find the index in topDownOrder of the last rule app whose conclusion
     * belongs to exactly the given scope.
     */
    private int lastTopDownStrictlyInScope(Scope scope, int minIndex) {

        int in = -1;
        for (int i = minIndex; i < topDownOrder.size(); i++) {

            RuleApp ruleApp = (RuleApp) topDownOrder.get(i);
            Occurrence conclusion = ruleApp.getConclusion();
            Scope ruleAppScope = conclusion.getScope();
            if (ruleAppScope.equals(scope)) {
                in = i;
            }
        }
        return in;
    }

    /**
     * Find the index in topDownOrder of the last rule app whose conclusion
     * belongs to the given scope or one of its subscopes.
     */
    private int lastTopDownInScope(Scope scope, int minIndex) {
        int in = -1;
        for (int i = minIndex; i < topDownOrder.size(); i++) {
            RuleApp ruleApp = (RuleApp) topDownOrder.get(i);
            Occurrence conclusion = ruleApp.getConclusion();
            Scope ruleAppScope = conclusion.getScope();
            if (scope.isAncestorOf(ruleAppScope)) {
                in = i;
            }
        }
        return in;
    }

    /**
     * Find the largest index in topDownOrder of a rule application on which
     * the given rule application depends.
     */
    private int maxLineDependency(RuleApp candidateRuleApp) {
        int maxIndex = -1;
        for (int i = 0; i < candidateRuleApp.getNumPremises(); i++) {
            Occurrence premise = candidateRuleApp.getPremise(i);
            RuleApp premiseRuleApp = getRuleAppAbove(premise);
            // A premise whose app is not in topDownOrder gives -1 and never raises the maximum. An
            // app with no such dependencies yields -1.
            int premiseIndex = topDownOrder.indexOf(premiseRuleApp);
            boolean biggest = (premiseIndex > maxIndex);
            maxIndex = biggest ? premiseIndex : maxIndex;
        }
        return maxIndex;
    }

    /**
     * Replace each premise of the RuleApp whose formula equals the assumption
     * of one of its enclosing scopes with that scope's canonical assumption,
     * or, failing that, with a matching top-level premise.
     */
    private RuleApp substituteCanonicalAssumptions(RuleApp ruleApp) {
        for (int i = 0; i < ruleApp.getNumPremises(); i++) {
            Occurrence premise = ruleApp.getPremise(i);
            Formula premForm = premise.getFormula();
            Scope scope = premise.getScope();
            while (!scope.isTopLevel()) {
                Formula assumption = scope.getIntroducedAssumption();
                // Enclosing scopes are tried from the premise's own scope outward, so the
                // innermost matching assumption wins.
                if (formulaicEquality.isConsideredEqual(assumption, premForm)) {
                    // Use the canonical assumption of this scope as the premise.
                    ruleApp = ruleApp.substitutePremise(i, (Occurrence) scopeAssumptions.get(scope));
                    break;
                }
                scope = scope.getParent();
            }

            // Is the premise an occurrence from the top-level scope?  Then
            // substitute the premise we have given as a premise of this Partial
            // Proof for the matching Formula in our ruleApp.
            if (scope.isTopLevel()) {
                // Top-level premises are tried only when no scope assumption matched, because a
                // match breaks out of the loop before reaching top level.
                for (int j = 0; j < premises.size(); j++) {
                    Occurrence thePremise = (Occurrence) premises.get(j);
                    Formula thePremiseForm = thePremise.getFormula();
                    if (formulaicEquality.isConsideredEqual(premForm, thePremiseForm)) {
                        ruleApp = ruleApp.substitutePremise(i, thePremise);
                        break;
                    }
                }
            }
        }
        return ruleApp;
    }

    /**
     * Records the conclusion of an assumption rule app as the canonical
     * assumption of its scope.
     */
    private void canonicalizeAssumption(RuleApp r) {
        Occurrence assum = r.getConclusion();
        Scope scope = assum.getScope();
        // A later assumption in the same scope replaces the earlier one as canonical.
        scopeAssumptions.put(scope, assum);
    }

    /**
     * Creates canonical assumptions for the scopes of those premises of the
     * rule app that lie in a deeper scope than its conclusion.
     */
    private void createCanonicalAssumptionsForPremises(RuleApp ruleApp) {

        for (int i = 0; i < ruleApp.getNumPremises(); i++) {
            if (enteringNewScope(ruleApp, i)) {
                Occurrence premise = ruleApp.getPremise(i);
                makeNewCanonicalAssumption(premise);
            }
        }
    }

    private void insertRuleAppIntoGraph(RuleApp candidateRuleApp) {
        setParentOfOccurrence(candidateRuleApp.getConclusion(), candidateRuleApp);
        for (int i = 0; i < candidateRuleApp.getNumPremises(); i++) {
            // The up-down relationship is reversed so we can traverse the graph
            // downward.
            addChildToOccurrence(candidateRuleApp.getPremise(i), candidateRuleApp);
        }

        // Notify the listeners about the update.
        getProofGraphSupport().fireRuleAppAdded(candidateRuleApp);
    }

    /**
     * Removes convergence above the conclusion of the RuleApp by duplicating
     * the graph above any non-assumption premise that is reached twice.
     */
    private void eliminateConvergence(RuleApp ra) {

        HashSet visited = new HashSet();
        eliminateConvergenceVisit(ra.getConclusion(), visited);
    }

    /**
     * Recursive procedure for eliminateConvergence.
     */
    private void eliminateConvergenceVisit(Occurrence f, Set visited) {
        RuleApp ra = getRuleAppAbove(f);
        
        //  base case
        if (ra == null) {
            return;
        }

        //  recursive visit
        for (int i = 0; i < ra.getNumPremises(); i++) {

            Occurrence premise = ra.getPremise(i);
            // A premise reached a second time is shared by two paths. It gets its own copy of the
            // graph above it, unless it is a zero-premise occurrence, which stays shared.
            if (visited.contains(premise) && !isAssumption(premise)) {
                Occurrence newPremise = duplicateGraphAbove(premise);
                RuleApp updatedRa = ra.substitutePremise(i, newPremise);

                //  remove the original; then add the duplicate
                removeRuleApp(ra);
                addDuplicateRuleAppSpecial(updatedRa);
            } else {
                visited.add(premise);
                eliminateConvergenceVisit(premise, visited);
            }
        }
    }

    /**
     * Duplicate the graph structure above the occurrence f and return the
     * duplicate of f.
     */
    private Occurrence duplicateGraphAbove(Occurrence f) {

        Occurrence g = null;
        Map duplications = new HashMap();
        // The map ties each original occurrence to a single copy. An occurrence used twice inside
        // the copied region is therefore copied once, and its sharing is kept.
        duplicateGraphAboveVisit(f, duplications);
        g = (Occurrence) duplications.get(f);
        return g;
    }

    /**
     * Recursive procedure for duplicateGraphAbove.
     */
    private void duplicateGraphAboveVisit(Occurrence f, Map duplicatedFromOriginal) {

        RuleApp ra = getRuleAppAbove(f);

        //  base case
        if (ra == null) {
            return;
        }

        //  assumption rule apps are shared, not copied
        if (isAssumptionRuleApp(ra)) {
            return;
        }
        // The app is copied before its premises are visited. Through the map, the copy's premises
        // are the same objects the deeper visits use as conclusions.
        RuleApp dupRa = duplicateRuleApp(ra, duplicatedFromOriginal);
        addDuplicateRuleAppSpecial(dupRa);

        //  recursive visit
        for (int i = 0; i < ra.getNumPremises(); i++) {
            duplicateGraphAboveVisit(ra.getPremise(i), duplicatedFromOriginal);
        }
    }

    /**
     * Procedure used to add duplicate RuleApps to the graph and
     * to the bottom-up list.
     */
    private void addDuplicateRuleAppSpecial(RuleApp ruleApp) {

        bottomUpOrder.addFirst(ruleApp);

        insertRuleAppIntoGraph(ruleApp);
        getProofGraphSupport().fireRuleAppAdded(ruleApp);
    }

    /**
     * Duplicates a rule application, replacing premise occurrences.
     */
    private RuleApp duplicateRuleApp(RuleApp ra, Map duplications) {

        // Duplicate the conclusion occurrence.
        Occurrence conclusion = duplicateOccurrence(ra.getConclusion(), duplications);

        // Duplicate the premises.
        Occurrence[] premises = ra.getPremises();
        Occurrence[] dups = new Occurrence[premises.length];
        for (int i = 0; i < dups.length; i++) {
            dups[i] = duplicateOccurrence(premises[i], duplications);
        }

        // Create the duplicate rule application and return it.
        return new RuleApp(dups, conclusion, ra.getRule());
    }

    /**
     * Returns a duplicate of an Occurrence, provided that it does not
     * have an assumption rule application above it; such occurrences are
     * returned unchanged.
     */
    private Occurrence duplicateOccurrence(Occurrence f, Map duplications) {

        // Duplicate the occurrence.
        Occurrence g = (Occurrence) duplications.get(f);
        if (g == null) {

            // We must not duplicate the occurrence in the case that it is an
            // assumption.
            RuleApp ra = getRuleAppAbove(f);
            // ra may be null for an occurrence with no app above. Such an occurrence is copied,
            // since only zero-premise apps keep the original.
            if (isAssumptionRuleApp(ra)) {
                g = f;
                duplications.put(f, g);

            } else {
                g = new Occurrence(f);
                duplications.put(f, g);
            }
        }
        return g;
    }

    /**
     * If the scope of the occurrence has no canonical assumption yet, create
     * one with an assumption rule app above it and append it to the
     * top-down order.
     */
    private void makeNewCanonicalAssumption(Occurrence occ) {

        Scope scope = occ.getScope();

        // Only the first canonical assumption per scope is created. Its app goes straight into
        // ruleAppAbove and onto the end of topDownOrder, with no below links, no placement checks
        // and no listener event.
        if (null == (Occurrence) scopeAssumptions.get(scope)) {
            Formula assumptionForm = scope.getIntroducedAssumption();
            Occurrence assumption = new Occurrence(assumptionForm, scope);

            // Store the occurrence in the hashmap.
            scopeAssumptions.put(scope, assumption);

            // Add the occurrence to the top down order.
            RuleApp assumptionRuleApp = new RuleApp(new Occurrence[0], assumption, AssumRule.getInstance());
            ruleAppAbove.put(assumption, assumptionRuleApp);
            topDownOrder.addLast(assumptionRuleApp);
        }
    }

    private List getLinearizedRuleApps() {

        // The premise rule applications must be output.
        List observedRuleApps = new ArrayList();
        for (int i = 0; i < getPremises().size(); i++) {
            // Premise apps are output first, in premise order, even when the goal does not use
            // them.
            observedRuleApps.add(getRuleAppAbove((Occurrence) getPremises().get(i)));
        }

        // Variable size marks where the rule apps after the premises begin.
        int size = observedRuleApps.size();

        // All rule apps in the order they were added.
        List ruleApps = new ArrayList();
        ruleApps.addAll(topDownOrder);
        // Top-down apps precede bottom-up ones in this ordering key, and bottomUpOrder lists the
        // newest first.
        ruleApps.addAll(bottomUpOrder);

        // Assemble the justification of the goal, tracking the top-down
        // rule apps not yet placed.
        LinkedList remainingRules = new LinkedList(topDownOrder);
        // Premise apps also sit in topDownOrder from the constructor. The transfers remove them
        // from remainingRules but do not add them to the output a second time.
        assembleJustification(getGoal(), remainingRules, observedRuleApps, ruleApps);

        // Now transfer the remaining rules in the goal's scope.
        transferRuleAppsInScopeOrSubscope(goal, remainingRules, observedRuleApps, size);
        return observedRuleApps;
    }

    ///////////////////////////////////////////////////////////////////////////
    ///                 HELPER METHODS FOR toString
    ///////////////////////////////////////////////////////////////////////////

    ///  helper method for padding the space for pretty print
    private void fillSpacesToCol(StringBuffer sb, int start, int col) {

        int lineCurrent = sb.length();
        for (int i = lineCurrent; i < start + col; i++) {
            sb.append(" ");
        }
    }

    /**
     * Appends the rule and the line numbers of its premises, or the quoted
     * formula of a premise that has no line.
     */
    private void appendRules(StringBuffer sb, RuleApp ra, List readable) {

        if (ra == null) {
            sb.append("**NO RULE APPS**");

        } else {
            sb.append(ra.getRule());
            sb.append(" ");

            // Append the premises to which the inference should be applied.
            for (int i = 0; i < ra.getNumPremises(); i++) {
                Occurrence premise = ra.getPremise(i);
                // A premise outside the listing is shown by its quoted formula instead of a line
                // number.
                int number = readable.indexOf(premise);
                if (number == -1) {
                    sb.append("\"" + premise.getFormula() + "\"");
                } else if (number >= 0) {
                    sb.append((number + 1));
                }
                if (i < ra.getNumPremises() - 1) {
                    sb.append(", ");
                }
            }
        }
    }

    /**
     * Appends to output, in post-order, the rule apps that justify the
     * conclusion, transferring the remaining rule apps of any scope that a
     * premise enters.
     */
    private void assembleJustification(
      Occurrence conclusion,
      LinkedList remainingRules,
      List output,
      List ruleApps) {

        RuleApp operationRule = (RuleApp) ruleAppAbove.get(conclusion);
        // listSize is taken before any recursion. Any scope transfer made by this call is inserted
        // at this position.
        int listSize = output.size();

        //check: conclusion with no sources
        if (null == operationRule) {
            return;
        }

        //base case
        if (output.contains(operationRule)) {
            // An app already in the output is not added again, so a subgraph shared by several
            // premises is listed once.
            return;
        }

        // A JustifiedRule app is a leaf here: its premises are not expanded.
        if (operationRule.getRule() == JustifiedRule.getInstance()) {
            output.add(operationRule);
            return;
        }

        // Premises are visited in the order their apps appear in ruleApps. A premise with no app
        // above gets index -1 and sorts first.
        List premiseList = sortByOrderAdded(operationRule, ruleApps);

        for (int i = 0; i < premiseList.size(); i++) {
            Occurrence premise = (Occurrence) premiseList.get(i);

            if (inSameOrDeeperScope(operationRule, i)) {
                assembleJustification(premise, remainingRules, output, ruleApps);
            }

            if (enteringNewScope(operationRule,i)) {
                // The transferred apps go in at listSize, which was the output size when this call
                // began. They therefore come before everything this call has added since, and
                // before operationRule, which is appended last.
                transferRuleAppsInScopeOrSubscope(premise, remainingRules, output, listSize);
            }
        }

        //added in the post-order of reasoning                  
        output.add(operationRule);
        
    }

    private boolean inSameOrDeeperScope(RuleApp operationRule, int i) {
        Occurrence premise = operationRule.getPremise(i);
        Occurrence conclusion = operationRule.getConclusion();
        return (premise.getScope().getDepth() >= conclusion.getScope().getDepth());
    }

    /** @return true if the premise belongs to a scope deeper than the 
     * conclusion.
     */
    private boolean enteringNewScope(RuleApp operationRule, int i) {
        Occurrence premise = operationRule.getPremise(i);
        Occurrence conclusion = operationRule.getConclusion();
        return (premise.getScope().getDepth() > conclusion.getScope().getDepth());
    }

    private List sortByOrderAdded(RuleApp operationRule, final List ruleApps) {
        LinkedList output = new LinkedList();
        for (int i = 0; i < operationRule.getNumPremises(); i++) {
            output.add(operationRule.getPremise(i));
        }

        //  The premises are sorted by the position of the RuleApps above them
        //  in the given ordering.
        Collections.sort(output, new Comparator() {
                public int compare(Object o1, Object o2) {

                    Occurrence occurrence1= (Occurrence) o1;
                    Occurrence occurrence2 = (Occurrence) o2;
                    RuleApp r1 = getRuleAppAbove(occurrence1);
                    RuleApp r2 = getRuleAppAbove(occurrence2);
                    int i1 = ruleApps.indexOf(r1);
                    int i2 = ruleApps.indexOf(r2);
                    // Both indices are at least -1 and bounded by the list size, so the difference
                    // cannot overflow. Collections.sort is stable, so ties keep the premises'
                    // original order.
                    return i1 - i2 ;
                }
            });
        return output;
    }

    /**
     * Move every rule app whose conclusion lies in the scope of the given
     * occurrence or one of its subscopes from the remaining list into the
     * justification, inserting them in order starting at startPos.
     */
    private void transferRuleAppsInScopeOrSubscope(
      Occurrence conclusion,
      LinkedList remaining,
      List justification,
      int startPos) {

        // Starts one before startPos and increments before each insert. With startPos 3, the
        // transferred apps go to 3, 4 and 5 in remaining order.
        int insertionPoint = startPos - 1;
        for (Iterator it = remaining.iterator(); it.hasNext(); ) {

            RuleApp ruleApp = (RuleApp) it.next();
            Occurrence conclusion2 = ruleApp.getConclusion();
            Scope conclusionScope = conclusion2.getScope();

            if (conclusion.getScope().isAncestorOf(conclusionScope)) {
                // Insert after the previously transferred rule app, keeping
                // the original order.
                if (!justification.contains(ruleApp)) {
                    insertionPoint++;
                    justification.add(insertionPoint, ruleApp);
                }
                // An app is dropped from remaining even when it is already in the justification,
                // so no later transfer can place it twice.
                it.remove();
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////
    ///                   PRIVATE METHODS FOR Graph    ////////////////////////////
    /////////////////////////////////////////////////////////////////////////

    private final boolean addChildToOccurrence(Occurrence occurrence, RuleApp ruleApp) {
        Set s = (Set) ruleAppsBelow.get(occurrence);
        if (s == null) {
            s = new HashSet(1);
            ruleAppsBelow.put(occurrence, s);
        }
        // Returns false and changes nothing when the app is already linked.
        return s.add(ruleApp);
    }

    private final void setParentOfOccurrence(Occurrence occurrence, RuleApp ruleApp) {
        // This overwrites any earlier app above. addRuleApp rejects a second app for the same
        // conclusion before reaching here.
        ruleAppAbove.put(occurrence, ruleApp);
    }

    private boolean isAssumption(Occurrence o) {
        return isAssumptionRuleApp(getRuleAppAbove(o));
    }

    private boolean isAssumptionRuleApp(RuleApp ra) {
        // Any rule app with no premises counts as an assumption here. That includes the PremRule
        // apps the constructor puts above each premise, so premises are shared rather than copied
        // as well.
        return ra != null && ra.getNumPremises() == 0;
    }

    private ProofGraphSupport getProofGraphSupport() {
        // The field is transient and may be null, so the support is always reached through this
        // method.
        if (proofGraphSupport == null) {
            proofGraphSupport = new ProofGraphSupport(this);
        }
        return proofGraphSupport;
    }

    /******  DATA MEMBERS  ******/

    private final Assertion assertion;

    /**
     * The premise occurrences of this proof.
     */
    private final List premises;

    /**
     * The goal occurrence of this proof.
     */
    private final Occurrence goal;

    /**
     * Maps each scope in the proof to the occurrence of its canonical
     * assumption.  Only the most recently recorded occurrence is kept.
     * The keys are instances of Scope and the values are instances
     * of Occurrence.
     */
    private final HashMap scopeAssumptions;

    ////  This Map maps each occurrence in the graph
    ////  to the rule app that directly leads to it.
    private final Map ruleAppAbove;

    ////  This Map maps each occurrence in the graph
    ////  to the set of rule apps that use it as a premise.
    private final Map ruleAppsBelow;

    ////  Rule apps added top-down, in the order of the proof.
    private final LinkedList topDownOrder;

    ////  Rule apps added bottom-up, most recently added first.
    private final LinkedList bottomUpOrder;

    /** Scope for the toplevel scope of this ProofGraph. */
    private final Scope topLevelScope;

    /**
     * Lazily created support for notifying ProofGraphListeners.
     */
    private transient ProofGraphSupport proofGraphSupport;

    /**
     * The default compares formulas with equals, so weakly equal formulas do not match until
     * setFormulaicEquality replaces it.
     */
    private FormulaicEquality formulaicEquality =
      new FormulaicEquality() {
            public boolean isConsideredEqual(Formula f1, Formula f2) {
                return f1.equals(f2);
            }
    };
}

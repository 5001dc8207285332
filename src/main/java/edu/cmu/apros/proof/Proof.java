package edu.cmu.apros.proof;

import edu.cmu.apros.language.Formula;
import edu.cmu.apros.proof.rule.PremRule;
import edu.cmu.apros.proof.rule.RuleException;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.theory.Assertion;
import edu.cmu.apros.theory.AssertionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A proof for a given formula (goal) and a given context (assumptions).
 *
 */
public final class Proof {

    /**
     * A list of {@link Occurrence}s in which the immediately
     * proceeding elements in the list are all premises of the next rule
     * application that has its conclusion occurring immediately after them
     * in the list.
     */
    private LinkedList occurrences;

    /**
     * A map that will accept an {@link Occurrence} as a key and
     * return the {@link RuleApp} that is directly
     * above it in the proof.
     */
    private Map ruleAppsAbove;

    /**
     * Constructs a new Proof with the list proof steps.
     *
     * @param ruleAppList A list of rulApps in the order that the corresponding 
     * occurrences will appear in the model arrays.
     * @throws NullPointerException If ruleAppList is null or if the ruleAppList 
     * contains null elements.
     * @throws IllegalArgumentException If the resulting proof is not a valid proof tree, that is,
     * for some {@link RuleApp}, <tt>(ruleAppList[index]).getPremise(i)</tt> 
     * occurs above <tt>(ruleAppList[index])</tt> in the proof tree.
     */
    public Proof(List ruleAppList) {
        // The list order becomes the proof order: each app's premises must be conclusions of
        // earlier apps, and the last app's conclusion becomes the goal.
        init(ruleAppList);
    }

    /**
     * Constructs a new Proof with the modelAssertions and model in the order 
     * that they will appear in the proof tree.
     * @param twiggyModelAssertions The assertions on the nodes in the partial 
     * model. Each element of the array corresponds to the 
     * assertion on the {@link Occurrence} on 
     * element <tt>i</tt> of the model array;
     * @param twiggyModel An array that is the partial model of this proof. This 
     * array must have only one leaf, the goal of this proof for which 
     * this proof is trying to write a model for.
     * @throws NullPointerException If twiggyModelAssertions is null, or twiggyModelAssertions contains null elements.
     * @throws NullPointerException If twiggyModel is null or if the model array contains null elements.
     * @throws IllegalArgumentException If the tuples of assertions and twigs 
     * cannot be ordered into a valid proof tree. In other words, if either the 
     * assertions in the twiggyModelAssertions do not correspond to the rule 
     * apps on the {@link Occurrence}s in the twiggyModel, or if the 
     * order that these tuples of assertions are applied in is in
     * correct.
     */
    public Proof(List twiggyModel, Map twiggyModelAssertions) {
        // The rule apps are taken in the order of twiggyModel, with each one looked up in the map
        // by its occurrence, so the list order decides whether init accepts the proof.
        init(constructRuleAppList(twiggyModel, twiggyModelAssertions));
    }

    /**
     * Copies an existing Proof.
     * @param existingProof The proof to be copied.
     */
    public Proof(Proof existingProof) {
        // Only the list and map are new; the Occurrence and RuleApp objects are shared with the
        // existing proof.
        occurrences = new LinkedList(existingProof.occurrences);
        ruleAppsAbove = new HashMap(existingProof.ruleAppsAbove);
    }

    /**
     * Returns the {@link Assertion} that this proof proves.
     * @return The {@link Assertion} that this proof proves.
     */
    public Assertion getAssertion() {
        // The assumptions come from the goal's scope. An empty proof throws NoSuchElementException
        // here, through getGoal.
        Formula[] assumptions = (Formula[]) getGoal().getScope().getAssumptions().toArray(
                new Formula[0]);
        Formula goal = getGoal().getFormula();
        return new Assertion(null, assumptions, goal, AssertionType.CONJECTURE);
    }

    /**
     * Returns all of the {@link Occurrence}s that are a 
     * {@link RuleApp} premise applied in order to create this 
     * proof.
     * @return An {@link Occurrence} array of premises.
     */
    public Occurrence[] getPremises() {
        List result = new ArrayList();
        // Results keep proof order. Because init groups premise apps first, the premises always
        // form a prefix of the occurrence list.
        for (int i = 0; i < occurrences.size(); i++) {
            Occurrence occ = (Occurrence) occurrences.get(i);
            RuleApp   ra  = (RuleApp) ruleAppsAbove.get(occ);
      
            if (isPremiseRuleApp(ra)) {
                result.add(occ);
            }
        }
      
        return (Occurrence[]) result.toArray(new Occurrence[0]);
    }

    /**
     * Returns the {@link Occurrence} that is the goal of this proof.
     * @return The {@link Occurrence} that is the goal of this proof.
     */
    public Occurrence getGoal() {
        // The goal is the conclusion of the last rule app given to init. On an empty proof,
        // getLast throws NoSuchElementException.
        return (Occurrence) occurrences.getLast();
    }

    /**
     * Returns the number of {@link Occurrence}s contained in this proof.
     * @return The number of {@link Occurrence}s contained in this proof.
     */
    public int getNumOccurrences() {
        return occurrences.size();
    }

    /**
     * Returns the <tt>i</tt>-th {@link Occurrence} in this proof.
     * @param i The index of the {@link Occurrence} to be returned.
     * @return The <tt>i</tt>-th {@link Occurrence} in this proof.
     */
    public Occurrence getOccurrence(int i) {
        return (Occurrence) occurrences.get(i);
    }

    /**
     * Returns the index of an Occurrence.
     * @param occurrence The Occurrence for which to return the index.
     * @return The index of the Occurrence.
     */
    public int getIndex(Occurrence occurrence) {
        // Matching uses equals, and the result is -1 when the occurrence is not in this proof.
        return occurrences.indexOf(occurrence);
    }

    /**
     * Returns whether the Occurrence is in this Proof.
     * @param occurrence The Occurrence to check this Proof with.
     * @return True if the Occurrence is in this Proof.
     */
    public boolean contains(Occurrence occurrence) {
        return occurrences.contains(occurrence);
    }

    /**
     * Returns the rule application directly above a given {@link 
     * Occurrence} in this proof.
     * @param occ A given {@link Occurrence}.
     * @return The rule application directly above a given {@link 
     * Occurrence} in this proof.
     */
    public RuleApp getRuleAppAbove(Occurrence occ) {
        // Returns null for an occurrence that is not in this proof.
        return (RuleApp) ruleAppsAbove.get(occ);
    }

    /**
     * Returns the rule application directly above a given {@link 
     * Occurrence}'s index in this proof.
     * @param occurrenceIndex The index of the occurrence.
     * @return The rule application directly above a given {@link 
     * Occurrence}'s index in this proof.
     */
    public RuleApp getRuleAppAbove(int occurrenceIndex) {
        return getRuleAppAbove(getOccurrence(occurrenceIndex));
    }

    /**
     * Returns a List of rules applied immediately after a given {@link 
     * Occurrence} in this proof.
     * @param occ The {@link Occurrence} used as a premise by the given 
     * {@link RuleApp}s.
     * @return A List of rules applied immediately after a given {@link 
     * Occurrence} in this proof.
     */
    public List getRuleAppsBelow(Occurrence occ) {
        List result = new ArrayList();
        // Every rule app in the proof is scanned, and results come in proof order. An app that
        // lists occ as a premise twice is added twice.
        for (int i = 0; i < occurrences.size(); i++) {
            RuleApp ra = getRuleAppAbove((Occurrence) occurrences.get(i));
            Occurrence[] premises = ra.getPremises();
            for (int j=0; j < premises.length; j++) {
                if (premises[j].equals(occ)) { 
                    result.add(ra);
                }
            }
        }
        return result;
    }

    /**
     * Returns a List of rules applied immediately after the 
     * {@link Occurrence} with the given index in this proof.
     * @param occurrenceIndex The index of the {@link Occurrence} used as a premise 
     * by the given {@link RuleApp}s.
     * @return A List of rules applied immediately after a given {@link 
     * Occurrence} in this proof.
     */
    public List getRuleAppsBelow(int occurrenceIndex) {
        return getRuleAppsBelow(getOccurrence(occurrenceIndex));
    }

    /**
     * Checks this proof by checking  every {@link Rule} 
     * applied in the proof.
     * @throws RuleException If the proof is not valid.
     */
    public void check() throws RuleException {
        // Apps are checked in proof order, and the first RuleException stops the check.
        for (int i=0; i < getNumOccurrences(); i++) {
            getRuleAppAbove(i).check();
        }
    }

    /**
     * Compares this proof chronologically with the given
     * Object to see if they are equal. Includes proving steps
     * in both proofs must be performed in the same order, using the same rules.
     * @param obj The given object.
     * @return True if the given object is equal to this proof.
     */
    public boolean lexicallyEquals(Object obj) {
        if (obj instanceof Proof == false) {
            return false;
        }
        Proof proof = (Proof) obj;

        if (proof.getNumOccurrences() != getNumOccurrences()) {
            return false;
        }
        // Occurrences are compared by formula only, so two proofs built from distinct Occurrence
        // objects with the same structure compare equal.
        for (int i=0; i < getNumOccurrences(); i++) {
            Occurrence occurrence     = proof.getOccurrence(i);
            Occurrence thisOccurrence = getOccurrence(i);
            if (occurrence.getFormula().equals(thisOccurrence.getFormula()) == false) {
                return false;
            }
      
            RuleApp ruleApp     = proof.getRuleAppAbove(i);
            RuleApp thisRuleApp = getRuleAppAbove(i);
            if (ruleApp.getNumPremises() != thisRuleApp.getNumPremises()) {
                return false;
            }
            for (int j=0; j < thisRuleApp.getNumPremises(); j++) {
                Occurrence premise     = ruleApp.getPremise(j);
                Occurrence thisPremise = thisRuleApp.getPremise(j);
                // Premises are compared by their position in each proof's own list rather than by
                // identity, so each side is resolved against its own occurrences.
                if (proof.getIndex(premise) != getIndex(thisPremise)) {
                    return false;
                }
            }
            // Rules are compared by reference, not with equals.
            if (ruleApp.getRule() != thisRuleApp.getRule()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a placeholder text; proofs are meant to be shown by a renderer.
     * @return A string telling to use a renderer.
     */
    public final String toString() {
        return "Please use renderer to render this proof.";
    }

    /**
     * Performs the initialization of this {@link Proof}.
     * @param ruleAppList The list of {@link RuleApp}s to associate
     * with the Occurrences list and ruleAppAbove map.
     */
    private final void init(List ruleAppList) {
        // Both structures are rebuilt from scratch. If init throws, the constructor fails, so no
        // partly built proof is ever returned.
        occurrences  = new LinkedList();
        ruleAppsAbove = new HashMap();
    
        // This flag turns true at the first non-premise app and is never reset.
        boolean isStillInPremises = false;
        for (int i=0; i < ruleAppList.size(); i++) {
            RuleApp ruleApp = (RuleApp) ruleAppList.get(i);

            // Test to insure that the premises of a rule app are all in the proof 
            // already, and thus above, the conclusion in the occurrences array.
            for (int pi=0; pi < ruleApp.getNumPremises(); pi++) {
                // The premise check runs before this app's conclusion is added, so an app cannot
                // use its own conclusion. It also means the first app must have zero premises.
                if (occurrences.contains(ruleApp.getPremise(pi)) == false) {
                    throw new IllegalArgumentException("Premise of rule not contains in " + 
                                                       "proof steps so far:" + ruleApp);
                }
            }
      
            // Test to insure that all premises are grouped at the beginning of 
            // the ruleAppList.
            if (!(isPremiseRuleApp(ruleApp))) {  // Not RuleApp with PremRule as PremRule.
                isStillInPremises = true;
            }
            // For example, the app kinds [Prem, Prem, X, Prem] are rejected at the fourth app.
            if (isStillInPremises && isPremiseRuleApp(ruleApp)) {
                throw new IllegalArgumentException("All premises should be grouped at " + 
                                                   "the beginning of the list of apps:" + 
                                                   ruleApp);
            }
            // Conclusions must be distinct, which leaves exactly one rule app above each
            // occurrence in ruleAppsAbove.
            if (occurrences.contains(ruleApp.getConclusion())) {
                throw new IllegalArgumentException("Occurrences in the proof must all be distinct: " +
                                                   ruleApp.getConclusion());
            }
            occurrences.add(ruleApp.getConclusion());
            ruleAppsAbove.put(ruleApp.getConclusion(), ruleApp);
        }
    }


    /**
     * Constructs a list of rule apps given the model and model assertions information.
     * @param twiggyModel The partial model of the proof.
     * @param twiggyModelAssertions The assertions on the nodes in the partial model.
     */
    private List constructRuleAppList(List twiggyModel, Map twiggyModelAssertions) {
        List ruleAppList = new ArrayList();
        for (int i=0; i < twiggyModel.size(); i ++) {
            // A null twiggyModel throws NullPointerException at size(). If an occurrence repeats,
            // its rule app is added twice, and init then rejects it as a duplicate conclusion.
            Object occurrence    = twiggyModel.get(i);
            if (occurrence == null) {
                throw new NullPointerException("Null occurrence at index: " + i);
            }

            Object assertionRule = twiggyModelAssertions.get(occurrence);
            // A missing key and a null value both end up here.
            if (assertionRule == null) {
                throw new NullPointerException("Null rule app for occurrence at index " + i);
            }
            ruleAppList.add(assertionRule);
        }
        return ruleAppList;
    }

    /**
     * Returns whether the RuleApp is a RuleApp with a PremiseRule.
     * @param ruleApp The RuleApp to check.
     * @return True if the RuleApp is a RuleApp with a PremiseRule.
     */
    private boolean isPremiseRuleApp(RuleApp ruleApp) {
        // A null rule, which is possible only through RuleApp's protected constructor, counts as
        // not a premise app.
        return ruleApp.getRule() instanceof PremRule;
    }
}

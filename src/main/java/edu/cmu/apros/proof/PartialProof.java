package edu.cmu.apros.proof;

import edu.cmu.apros.proof.rule.RuleException;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.proof.util.Scope;
import edu.cmu.apros.theory.Assertion;

import java.util.List;

/**
 * An interface for partial proofs.
 * A partial proof describes a piece of a proof
 * or a complete proof of a specific Assertion, called the
 * <code>Goal</code> of the PartialProof.
 * A PartialProof has premises, which constitute assumptions in the construction
 * of a PartialProof, and a top-level Scope.
 */
public interface PartialProof {

	/**
	 * Gets the assertion which this PartialProof aims to prove
	 * @return the assertion
	 * @see #getGoal
	 */
	public abstract Assertion getAssertion();

	/**
	 * Get the premise occurrences of this PartialProof.
	 * @return the premise occurrences as a List of <code>Occurrence</code>s.
	 * @see #getGoal
	 */
	public abstract List getPremises();

	/**
	 * Returns the goal occurrence which this PartialProof aims to prove.
	 * @return the goal occurrence.
	 * @see #getPremises
	 */
	public abstract Occurrence getGoal();

	/**
	 * Gets the top-level scope of this PartialProof.
	 * @return the top-level scope of this PartialProof
	 */
	public abstract Scope getTopLevelScope();

	/**
	 * Adds a rule application to this PartialProof
	 * @param ruleApp the application to add
	 */
	public boolean addRuleApp( RuleApp ruleApp );

	/**
	 * Remove the specified rule application from this PartialProof
	 * @param ruleApp the rule application to remove
	 * @return true if the rule application was removed and false otherwise
	 */
	public boolean removeRuleApp( RuleApp ruleApp );

	/**
	 * Gets the rule application which has the specified conclusion
	 * in this PartialProof
	 * @param occurrence the occurrence to search for
	 * @return the RuleApp which concluded the occurrence
	 */
	public RuleApp getRuleAppAbove( Occurrence occurrence );

	/**
	 * Gets the rule applications which use the specified occurrence as a premise.
	 * @param occurrence the occurrence to search for
	 * @return the rule applications below the occurrence
	 */
	public List getRuleAppsBelow( Occurrence occurrence );

	/**
	 * Gets this PartialProof using some linearization-of-objects policy
	 * @return this PartialProof encoded as a list of its components
	 */
	public abstract List getLinearizedOccurrences();

	/**
	 * Gets the justified occurrences of this PartialProof
	 * @return the justified occurrences as a list
	 */
	public abstract List getJustifiedOccurrences();

	/**
	 * Returns true if the occurrence is justified.
	 */
	public abstract boolean isJustified( Occurrence o );

	/**
	 * Returns true if the occurrence is used by the goal.
	 */
	public abstract boolean isInGoalTree( Occurrence o );

	/**
	 * Determines whether a proof of the goal exists.
	 * @return true if the goal is proven and false otherwise.
	 */
	public abstract boolean existsProof();

	/**
	 * Gets the proof represented by this PartialProof.
	 */
	public abstract Proof getProof();

	/**
	 * Checks the underlying proof and throws a <code>RuleException</code>
	 * if the proof is invalid.
	 * @exception RuleException if the proof is invalid
	 */
	public abstract void check()
	throws RuleException;

	/**
	 * Adds a listener to be notified when the structure of this
	 * proof is modified syntactically.
	 * @param listener the listener to add
	 */
	public abstract void addProofGraphListener( ProofGraphListener listener );

	/**
	 * Removes a listener to be notified when the structure of this
	 * proof is modified syntactically.
	 * @param listener the listener to remove
	 */
	public abstract void removeProofGraphListener( ProofGraphListener listener );

	/**
	 * Returns a string representation of this PartialProof.
	 */
	public abstract String toString();

}

package edu.cmu.apros.proof.rule;

import edu.cmu.apros.proof.util.Occurrence;

import java.io.Serializable;

/**
 * A rule of inference used to justify the conclusion step of a proof. The
 * conclusion is considered to follow from a set of premise steps.
 */
public interface Rule extends Serializable {

	/**
	 * Returns normally when the conclusion follows from the premises; otherwise throws
	 * RuleException.
	 */
	public void check(Occurrence[] premises, Occurrence conclusion)
		throws RuleException;

	public String toString();
}

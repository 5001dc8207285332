package edu.cmu.apros.proof.rule;

import edu.cmu.apros.proof.util.Occurrence;

/**
 * An exception thrown when a {@link Rule} is applied to invalid
 * premises and conclusion.
 */
public class RuleException extends Exception {
	private Rule rule;
	private Occurrence[] premises;
	private Occurrence conclusion;

	/**
	 * Creates a new RuleException.
	 *
	 * @param rule
	 *        the Rule that was applied.
	 * @param premises
	 *        the Premises to which the Rule was applied.
	 * @param conclusion
	 *        the Occurrence that was purported to follow from the Premises
	 *        according to the Rule.
	 * @param msg
	 *        a String message describing the specific exception.
	 */
	public RuleException(Rule rule, Occurrence[] premises,
		Occurrence conclusion, String msg) {

		super(msg);

		// All three parts must be non-null, so the getters never return null. An empty premises
		// array is accepted.
		if (rule == null)
			throw new NullPointerException();
		if (premises == null)
			throw new NullPointerException();
		if (conclusion == null)
			throw new NullPointerException();

		this.rule = rule;
		// The array is stored by reference, so getPremises returns the same array the rule was
		// checked against.
		this.premises = premises;
		this.conclusion = conclusion;
	}

	/**
	 * Gets the Rule that was applied to invalid Premises to produce an invalid
	 * Conclusion.
	 *
	 * @return the Rule that was applied.
	 */
	public Rule getRule() {
		return rule;
	}

	/**
	 * Gets the invalid Premises to which a Rule was applied.
	 *
	 * @return the Premises to which the Rule was applied.
	 */
	public Occurrence[] getPremises() {
		return premises;
	}

	/**
	 * Gets the Conclusion that the Rule was applied to the invalid Premises to
	 * produce.
	 *
	 * @return the Conclusion.
	 */
	public Occurrence getConclusion() {
		return conclusion;
	}
}

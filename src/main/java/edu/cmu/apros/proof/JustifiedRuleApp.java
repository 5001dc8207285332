package edu.cmu.apros.proof;

import edu.cmu.apros.proof.rule.JustifiedRule;
import edu.cmu.apros.proof.util.Occurrence;

/**
 * A RuleApp of the justified rule which also records
 * the occurrence it justifies.
 */
public class JustifiedRuleApp extends RuleApp{

	/**
	 * The occurrence justified by this application
	 */
	private Occurrence justifiedOccurrence;

	/** 
	 * Creates a new rule application with the specified premises and conclusion.
	 * @param premises
	 * @param conclusion
	 * @param justifiedOccurrence
	 */
	public JustifiedRuleApp( Occurrence[] premises, Occurrence conclusion, Occurrence justifiedOccurrence){
		if(premises == null) throw new NullPointerException("Premise array cannot be null.");
		// Premises are checked before the conclusion. The message lists every premise and the
		// conclusion so the null index can be identified.
		for(int i = 0 ;i < premises.length; i++) if(premises[i] == null){
			String message = "Null premise for rule application.";
			for(int j = 0; j < premises.length; j++) message += "\n\tPremise #" + j + " = " + premises[j];
			message += "\n\tConclusion: " + conclusion;
			throw new NullPointerException(message);
		}
		if( conclusion == null ) throw new NullPointerException("Null conclusion");

		// The array is stored without copying, so later changes by the caller show up in this
		// application.
		this.premises = premises;
		this.conclusion = conclusion;

		// Every justified application shares the single JustifiedRule instance.
		this.rule = JustifiedRule.getInstance();
		// justifiedOccurrence is not checked and may be null.
		this.justifiedOccurrence = justifiedOccurrence;
	}

	public Occurrence getJustifiedOccurrence(){
		return justifiedOccurrence;
	}

}

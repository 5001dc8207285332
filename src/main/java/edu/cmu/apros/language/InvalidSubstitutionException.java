package edu.cmu.apros.language;

/**
 * Thrown when a free term in a formula is replaced with a term which is not free for that term.
 */
public class InvalidSubstitutionException extends RuntimeException {
	private Formula formula;
	private Term freeTerm;
	private Term target;
	
	/**
	 * The message reads "<theTerm1> is not free for <theTerm2> in <theFormula>". getTerm1 returns
	 * theTerm1 and getTerm2 returns theTerm2.
	 */
	public InvalidSubstitutionException(Formula theFormula, Term theTerm1, Term theTerm2) {
		super(theTerm1 + " is not free for " + theTerm2 + " in " + theFormula);
		formula = theFormula;
		freeTerm = theTerm1;
		target = theTerm2;
	}
	
	public Formula getFormula() {
		return formula;
	}
	
	public Term getTerm1() {
		return freeTerm;
	}
	
	public Term getTerm2() {
		return target;
	}
}

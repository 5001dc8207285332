package edu.cmu.apros.translation;

import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Term;
import edu.cmu.apros.proof.Proof;

import java.text.ParseException;

/** An object that translates between various string representations
 * and objects within the object logic.
 *
 */
public interface StringTranslator {

	/** Parses a String and returns the corresponding formula.
	 *
	 * @param text string to parse
	 * @return the formula corresponding to this string
	 * @exception ParseExceptiion if problem parsing the string
	 */
	public Formula parseFormula(String text) throws ParseException;

	/** Render a formula as a String.
	 *
	 * @param f formula to render
	 * @return string representation of the formula
	 */
	public String renderFormula(Formula f);

	/** Parses a String and returns the corresponding term.
	 *
	 * @param text string to parse
	 * @return the term corresponding to this string
	 * @exception ParseExceptiion if problem parsing the string
	 */
	public Term parseTerm(String text) throws ParseException;

	/** Render a term as a String.
	 *
	 * @param t term to render
	 * @return string representation of the term
	 */
	public String renderTerm(Term t);

	/** Render a Proof as a String.
	 *
	 * @param p proof to render
	 * @return string representation of the proof
	 */
	public String renderProof(Proof p);

}

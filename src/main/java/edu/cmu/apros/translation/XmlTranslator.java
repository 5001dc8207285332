package edu.cmu.apros.translation;

import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Term;

import java.text.ParseException;

import nu.xom.Element;

/** An object that translates between XML representations
 * and objects within the object logic.
 *
 */
public interface XmlTranslator {

	/** Parses an Element and returns the corresponding formula.
	 *
	 * @param e XML Element to parse
	 * @return the formula corresponding to this XML Element
	 * @exception ParseExceptiion if problem parsing the element
	 */
	public Formula parseFormula(Element e) throws ParseException;

	/** Render a formula as an XML Element.
	 *
	 * @param f formula to render
	 * @return XML representation of the formula
	 */
	public Element renderFormula(Formula f);

	/** Parses a Element and returns the corresponding term.
	 *
	 * @param e XML Element to parse
	 * @return the term corresponding to this XML element
	 * @exception ParseExceptiion if problem parsing the element
	 */
	public Term parseTerm(Element e) throws ParseException;

	/** Render a term as an XML Element.
	 *
	 * @param t term to render
	 * @return XML representation of the term
	 */
	public Element renderTerm(Term t);

}

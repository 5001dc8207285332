package edu.cmu.apros.translation.omdoc;

import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Term;
import edu.cmu.apros.theory.Assertion;
import edu.cmu.apros.translation.XmlTranslator;

import java.text.ParseException;

import nu.xom.Element;

/**
 * <code>OmdocTranslator</code> is used to parse and render OpenMath /
 * OMDoc-XML.
 */
public class OmdocTranslator implements XmlTranslator {

	/**
	 * Creates a newly initialized OmdocTranslator
	 */
	public OmdocTranslator() {
		// A translator owns one renderer, so the id counter continues across all its render calls
		// and ids stay unique within one translator.
		renderer = new OmdocRenderer();
		parser = new OmdocParser();
	}

	/**
	 * Generates a formula from an omdocFormula. No <code>FMP</code>-Element may
	 * be included!
	 */
	public Formula parseFormula(final Element omdocFormula) throws ParseException {
		return getParser().getFormula(omdocFormula);
	}

	/**
	 * Returns an OMDoc-Element representing the given Formula
	 * <code>formula</code>.
	 * 
	 * @param formula
	 *            the formula that has to be rendered in OMDoc
	 * @return an OMDoc-Element
	 */
	public Element renderFormula(final Formula formula) {
		// The result is wrapped in OMOBJ.
		return getRenderer().getElement(formula);
	}

	/**
	 * 
	 * @param omdocTerm
	 * @return the parsed Term
	 * @throws ParseException
	 */

	public Term parseTerm(final Element omdocTerm) throws ParseException {
		return getParser().getTerm(omdocTerm);
	}

	/**
	 * Renders the given Term to an Element in the OMDoc format.
	 * 
	 * @param term
	 * @return Rendered XML-Element
	 */
	public Element renderTerm(final Term term) {
		// A term is returned without an OMOBJ wrapper.
		return getRenderer().getElement(term);
	}

	/**
	 * @see edu.cmu.apros.translation.XmlTranslator#parseAssertion(nu.xom.Element)
	 */
	public Assertion parseAssertion(final Element assertionElem) throws ParseException {
		return getParser().getAssertion(assertionElem);
	}

	/**
	 * Returns an OmdocRenderer that can be used to render some of the objects
	 * used by APROS in the OMDOC format.
	 * 
	 * @return an OmdocRenderer
	 */
	private OmdocRenderer getRenderer() {
		return renderer;
	}

	/**
	 * Returns an OmdocParser that can parse an OpenMath / OMDoc-formula-XML.
	 * 
	 * @return an OmdocParser
	 */
	private OmdocParser getParser() {
		return parser;
	}

	/**
	 * Both fields are set only in the constructor.
	 */
	private OmdocRenderer renderer;
	private OmdocParser parser;

}

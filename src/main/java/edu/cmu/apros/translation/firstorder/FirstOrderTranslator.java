/*
 * Pairs a first-order parser with a renderer chosen at construction. Each parse method turns text
 * into an Assertion, Formula, Term or Proof, and each render method turns one back into text. The
 * boolean constructor picks Unicode or ASCII symbols, and the no-argument one always uses ASCII.
 * Every method delegates directly, with no state carried between calls.
 */
package edu.cmu.apros.translation.firstorder;

import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Term;
import edu.cmu.apros.proof.Proof;
import edu.cmu.apros.theory.Assertion;
import edu.cmu.apros.translation.StringTranslator;

import java.text.ParseException;

public class FirstOrderTranslator implements StringTranslator {
	
	private FirstOrderParser parser;
	private FirstOrderProofParser proofParser;
	private FirstOrderRenderer renderer;
	
	public FirstOrderTranslator(boolean unicode) {
		this.parser = new FirstOrderParser();
		this.proofParser = new FirstOrderProofParser();
		if (unicode) {
			this.renderer = new FirstOrderUnicodeRenderer();
		} else {
			this.renderer = new FirstOrderAsciiRenderer();
		}
	}
	
	/**
	 * This constructor assumes rendering is to ASCII.
	 */
	public FirstOrderTranslator() {
		this.parser = new FirstOrderParser();
		this.renderer = new FirstOrderAsciiRenderer();
	}

	public Assertion parseAssertion(String s) throws ParseException {
		return parser.parseAssertion(s);
	}

	public String renderAssertion(Assertion a) {
		return renderer.render(a);
	}

	public Proof parseProof(String s) {
		// Calls the static parser method, so this works the same whichever constructor built the
		// translator.
		return FirstOrderProofParser.parseProof(s);
	}

	public String renderProof(Proof proof) {
		return renderer.renderProof(proof);
	}

	public Formula parseFormula(String s) throws ParseException {
		return parser.parseFormula(s);
	}

	public String renderFormula(Formula formula) {
		return renderer.render(formula);
	}

	public Term parseTerm(String s) throws ParseException {
		return parser.parseTerm(s);
	}

	public String renderTerm(Term term) {
		return renderer.render(term);
	}

}

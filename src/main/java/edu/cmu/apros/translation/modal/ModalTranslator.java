/*
 * Adapts a ModalParser and a ModalASCIIRenderer to the StringTranslator interface. Each parse call
 * goes to the single parser and each render call to the single renderer, both built in the
 * constructor.
 */
package edu.cmu.apros.translation.modal;

import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Term;
import edu.cmu.apros.proof.Proof;
import edu.cmu.apros.theory.Assertion;
import edu.cmu.apros.translation.StringTranslator;

import java.text.ParseException;

    /** Parses a modal logic string by using a {@link ModalParser}.
 */
public class ModalTranslator implements StringTranslator {
    private ModalParser parser;
    private ModalASCIIRenderer renderer;


    /**
     * Either value of tex yields an ASCII renderer.
     */
    public ModalTranslator(boolean tex) {
        parser = new ModalParser();
        if (tex)
            this.renderer = new ModalASCIIRenderer();
        else
            this.renderer = new ModalASCIIRenderer();
    }

    public ModalTranslator() {
        parser = new ModalParser();
        this.renderer = new ModalASCIIRenderer();

    }
    
    /**
     * Expects "{P1, ..., Pn} |= G" and returns the formulas as a conjecture assertion.
     */
    public Assertion parseAssertion(String string) throws ParseException {
        return parser.parseAssertion(string);
    }
    
    public String renderAssertion(Assertion p) {
	return renderer.render(p);
    }
    
    public String renderProof(Proof p) {
    	return renderer.renderProof(p);
    }
    
    /**
     * Each call replaces the parser's lexer, so its offset reflects only the most recent parse.
     */
    public Formula parseFormula(String string) throws ParseException {
	return parser.parseFormula(string);
    }

    public String renderFormula(Formula p) {
	return renderer.render(p);
    }
    
    public Term parseTerm(String string) throws ParseException {
	return parser.parseTerm(string);
    }

    public String renderTerm(Term t) {
	return renderer.render(t);
    }
    
}

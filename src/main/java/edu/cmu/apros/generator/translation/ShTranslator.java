/*
 * Implements StringTranslator by pairing one ShParser, which handles all parsing, with one
 * ShRenderer, which handles all rendering. The renderer is chosen at construction. The parser
 * keeps pushdown off and keeps its lexer state between calls.
 */
package edu.cmu.apros.generator.translation;

import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Term;
import edu.cmu.apros.proof.Proof;
import edu.cmu.apros.translation.StringTranslator;

import java.text.ParseException;

public class ShTranslator implements StringTranslator {
    private ShParser parser = null;
    private ShRenderer renderer = null;

    public ShTranslator() {
        parser = new ShParser();
        // ASCII output is the default.
        renderer = new ShAsciiRenderer();
    }

    public ShTranslator(boolean uni) {
        parser = new ShParser();

        // True selects ShUniRenderer; false gives the same ASCII renderer as the no-argument
        // constructor.
        if(uni) {
            renderer = new ShUniRenderer();
        }

        else {
            renderer = new ShAsciiRenderer();
        }
    }

    public String renderProof(Proof proof) {
        return renderer.renderProof(proof);
    }

    public Formula parseFormula(String s) throws ParseException {
        return parser.parseFormula(s);
    }

    public String renderFormula(Formula f) {
        return renderer.render(f);
    }

    public Term parseTerm(String s) throws ParseException {
        return parser.parseTerm(s);
    }

    public String renderTerm(Term t) {
        return renderer.render(t);
    }
}

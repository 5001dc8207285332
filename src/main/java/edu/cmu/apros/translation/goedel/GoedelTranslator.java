/*
 * Implements the string translator by delegating parsing of formulas and terms to one
 * GoedelParser, and rendering of formulas, terms and proofs to one GoedelRenderer, both created
 * once in the constructor.
 */
package edu.cmu.apros.translation.goedel;

import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Term;
import edu.cmu.apros.language.goedel.MetaLanguageSpec;
import edu.cmu.apros.language.goedel.ObjectLanguageSpec;
import edu.cmu.apros.proof.Proof;
import edu.cmu.apros.translation.StringTranslator;

import java.text.ParseException;

/**
 * <p>Title: GoedelTranslator</p>
 * <p>Description: Main class implementing the language parsing and
 * rendering interfaces.</p>
 */
public class GoedelTranslator implements StringTranslator {

  private GoedelParser parser;
  private GoedelRenderer renderer;

  public GoedelTranslator() {
    this.parser = new GoedelParser();
    // Same default specs the renderer's no-argument constructor would use.
    this.renderer = new GoedelRenderer(new MetaLanguageSpec(), new ObjectLanguageSpec());
  }

  /**
   * Renders one numbered line per occurrence, starring object-language lines, followed by the rule
   * and its premises' 1-based line numbers.
   */
  public String renderProof(Proof proof) {
    return this.renderer.renderProof(proof);
  }

  public Formula parseFormula(String formulaAsString) throws ParseException {
    return this.parser.parse(formulaAsString);
  }

  public String renderFormula(Formula formula) {
    return this.renderer.render(formula);
  }

  public Term parseTerm(String termAsString) throws ParseException {
    return this.parser.parseTerm(termAsString);
  }

  public String renderTerm(Term term) {
    return this.renderer.render(term);
  }


}

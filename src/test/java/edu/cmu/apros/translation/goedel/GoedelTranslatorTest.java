/*
 * Tests GoedelTranslator and GoedelParser on meta-language formulas: exact render and parse round
 * trips, object formulas quoted between |_ and _| read as FormulaConstants in the object language,
 * quantifier pushdown over IMPLIES and IFF, and parsing of nested function terms.
 */
package edu.cmu.apros.translation.goedel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import edu.cmu.apros.language.ComplexTerm;
import edu.cmu.apros.language.Constant;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Language;
import edu.cmu.apros.language.Term;
import edu.cmu.apros.language.Variable;
import edu.cmu.apros.language.goedel.FormulaConstant;

import org.junit.Test;

public class GoedelTranslatorTest {

	private final GoedelTranslator translator = new GoedelTranslator();

	@Test
	public void renderedFormulaParsesBack() throws Exception {
		// The text is already in rendered form, so renderFormula must reproduce it character for
		// character. It mixes meta connectives such as FORALL, IMPLIES, NOT and IFF with object
		// formulas quoted inside ZF(|_..._|).
		String text = "((FORALLx)(ZF(|_(A.y)(P(y,f(x)))_|)) IMPLIES ((EXISTSz)(NOT(ZF(z)))"
			+ " AND (ZF(a) OR (ZF(g(b,c)) IFF"
			+ " ZF(|_((P & ~(Q)) v. ((E.x)(R(x)) -> (S <-> T)))_|)))))";
		Formula formula = translator.parseFormula(text);
		assertEquals(text, translator.renderFormula(formula));
		assertEquals(formula, translator.parseFormula(translator.renderFormula(formula)));
	}

	@Test
	public void quotedFormulaIsReadInTheObjectLanguage() throws Exception {
		Formula formula = translator.parseFormula("ZF(|_(P v. Q)_|)");
		assertSame(Language.META_LANGUAGE, formula.getLanguage());
		// The quoted formula is the FormulaConstant in ZF's first argument.
		Formula quoted = ((FormulaConstant) formula.getTerms().get(0)).getObjectFormula();
		assertSame(Language.OBJECT_LANGUAGE, quoted.getLanguage());
		assertEquals("(P v. Q)", quoted.toString());
	}

	@Test
	public void pushdownFlipsAQuantifierMovedIntoAnAntecedentAndKeepsABiconditional() throws Exception {
		GoedelParser parser = new GoedelParser();
		parser.setPushdown(true);
		// These are the same pushdown cases as for the SH parsers: FORALL moved into an antecedent
		// becomes E, EXISTS becomes A, and IFF keeps the quantifier outside. Output is printed in
		// object notation.
		assertEquals("((E.x)(ZF(x)) -> ZF(a))", parser.parse("(FORALLx)(ZF(x) IMPLIES ZF(a))").toString());
		assertEquals("((A.x)(ZF(x)) -> ZF(a))", parser.parse("(EXISTSx)(ZF(x) IMPLIES ZF(a))").toString());
		assertEquals("(A.x)((ZF(x) <-> ZF(a)))", parser.parse("(FORALLx)(ZF(x) IFF ZF(a))").toString());
	}

	@Test
	public void functionTermIsRead() throws Exception {
		// The expected term is f applied to the variable x and to g(a), with a nested as a
		// constant.
		Term term = new ComplexTerm("f", new Term[] { new Variable("x"),
			new ComplexTerm("g", new Term[] { new Constant("a") }) });
		assertEquals(term, translator.parseTerm("f(x,g(a))"));
	}
}

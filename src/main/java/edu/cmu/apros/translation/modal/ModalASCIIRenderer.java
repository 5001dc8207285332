/*
 * Turns modal-logic formulas, terms, assertions and whole proofs into ApRoS ASCII text. Formulas
 * and terms are rendered by recursive descent: renderFormula and renderTerm pick a helper with an
 * instanceof chain, and each helper appends to one shared StringBuffer, calling back into the
 * dispatchers for subparts. Connective and quantifier strings come from the ModalLanguageSpec.
 * renderProof reuses render(Formula) for each occurrence and lays the lines out in columns, with
 * line numbers, scope bars and the justifying rule.
 */
package edu.cmu.apros.translation.modal;

import edu.cmu.apros.generator.language.ShComplexTerm;
import edu.cmu.apros.generator.language.ShVariable;
import edu.cmu.apros.language.AtomicFormula;
import edu.cmu.apros.language.Biconditional;
import edu.cmu.apros.language.ComplexTerm;
import edu.cmu.apros.language.Conjunction;
import edu.cmu.apros.language.Constant;
import edu.cmu.apros.language.Disjunction;
import edu.cmu.apros.language.Existential;
import edu.cmu.apros.language.Falsum;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Implication;
import edu.cmu.apros.language.Language;
import edu.cmu.apros.language.Negation;
import edu.cmu.apros.language.Square;
import edu.cmu.apros.language.Term;
import edu.cmu.apros.language.Universal;
import edu.cmu.apros.language.Variable;
import edu.cmu.apros.language.goedel.FormulaConstant;
import edu.cmu.apros.proof.Proof;
import edu.cmu.apros.proof.RuleApp;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.proof.util.Scope;
import edu.cmu.apros.theory.Assertion;
import edu.cmu.apros.translation.firstorder.FirstOrderRenderer;

/**
 * Renders a proof for modal logic in ASCII using the ApRoS notation.
 */
public class ModalASCIIRenderer implements FirstOrderRenderer {
	/**
	 * Supplies every connective, quantifier and box string; falsum and the formula-constant
	 * brackets are written literally instead.
	 */
	private ModalLanguageSpec languageSpec;

	/**
	 * Constructs an ASCII modal formula renderer with a default language specification.
	 */
	public ModalASCIIRenderer() {
		this(new ModalLanguageSpec());
	}

	/**
	 * Constructs an ASCII modal formula renderer with the given language specification.
	 */
	public ModalASCIIRenderer(ModalLanguageSpec languageSpec) {
		if (languageSpec == null) throw new NullPointerException("Language spec must not be null.");

		this.languageSpec = languageSpec;
	}

	/**
	 * {@inheritDoc}
	 */
	public String render(Assertion assertion) {
		// For premises P and Q with goal R this gives "{P, Q} |= R"; with no premises it gives "{}
		// |= R".
		StringBuffer buf = new StringBuffer();
		buf.append("{");

		for (int i = 0; i < assertion.getNumPremises(); i++) {
			buf.append(render(assertion.getPremise(i)));

			if (i < assertion.getNumPremises() - 1) {
				buf.append(", ");
			}
		}

		buf.append("} |= ");

		buf.append(render(assertion.getGoal()));
		return buf.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	public String render(Formula formula) {
		StringBuffer buf = new StringBuffer();
		renderFormula(formula, buf);
		return buf.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	public String render(Term term) {
		StringBuffer buf = new StringBuffer();
		renderTerm(term, buf);
		return buf.toString();
	}

	// ========================HELPER METHODS===================================//

	void renderFormula (Formula formula, StringBuffer buf) {
		// The first matching type wins, so order matters where classes overlap; any formula type
		// not listed throws IllegalArgumentException.
		if  (formula instanceof Falsum) {
			renderAbsurd((Falsum) formula, buf);
		}
		else if (formula instanceof AtomicFormula) {
			renderAtomicFormula((AtomicFormula) formula, buf);
		}
		else if (formula instanceof Negation) {
			renderNegation((Negation) formula, buf);
		}
		else if (formula instanceof Conjunction) {
			renderConjunction((Conjunction) formula, buf);
		}
		else if (formula instanceof Disjunction) {
			renderDisjunction((Disjunction) formula, buf);
		}
		else if (formula instanceof Implication) {
			renderImplication((Implication) formula, buf);
		}
		else if (formula instanceof Biconditional) {
			renderBiconditional((Biconditional) formula, buf);
		}
		else if (formula instanceof Existential) {
			renderExistential((Existential) formula, buf);
		}
		else if (formula instanceof Universal) {
			renderUniversal((Universal) formula, buf);
		}
		else if (formula instanceof Square) {
			renderSquare((Square) formula, buf);
		}
		else {
			throw new IllegalArgumentException(
					"Unexpected formula type encountered: " + formula.getClass());
		}
	}

	/**
	 * A relation with no terms is written as its bare symbol; otherwise the terms are
	 * comma-separated with no spaces, e.g. "R(x,a)".
	 */
	void renderAtomicFormula(AtomicFormula atomicFormula, StringBuffer buf) {
		buf.append(atomicFormula.getRelationSymbol());

		if (atomicFormula.getNumTerms() > 0) {
			buf.append("(");
			renderTerm(atomicFormula.getTerm(0), buf);

			for (int i = 1; i < atomicFormula.getNumTerms(); i++) {
				buf.append(",");
				renderTerm(atomicFormula.getTerm(i), buf);
			}
			buf.append(")");
		}
	}

	void renderAbsurd(Falsum absurd, StringBuffer buf) {
		buf.append("_|_");
	}

	/**
	 * Unary operators add no parentheses, e.g. "~P"; binary connectives always wrap themselves, so
	 * the operand's scope stays unambiguous.
	 */
	void renderNegation(Negation negation, StringBuffer buf) {
		buf.append(languageSpec.getNot());
		renderFormula(negation.getSubformula(0), buf);
	}

	/**
	 * Every binary connective uses this shape, e.g. "(P & Q)", so nesting never relies on
	 * precedence.
	 */
	void renderConjunction(Conjunction conjunction, StringBuffer buf) {
		buf.append("(");
		renderFormula(conjunction.getSubformula(0), buf);
		buf.append(" ");
		buf.append(languageSpec.getAnd());
		buf.append(" ");
		renderFormula(conjunction.getSubformula(1), buf);
		buf.append(")");
	}

	void renderDisjunction(Disjunction disjunction, StringBuffer buf) {
		buf.append("(");
		renderFormula(disjunction.getSubformula(0), buf);
		buf.append(" ");
		buf.append(languageSpec.getOr());
		buf.append(" ");
		renderFormula(disjunction.getSubformula(1), buf);
		buf.append(")");
	}

	void renderImplication(Implication implication, StringBuffer buf) {
		buf.append("(");
		renderFormula(implication.getSubformula(0), buf);
		buf.append(" ");
		buf.append(languageSpec.getImpl());
		buf.append(" ");
		renderFormula(implication.getSubformula(1), buf);
		buf.append(")");
	}

	void renderBiconditional(Biconditional biconditional, StringBuffer buf) {
		buf.append("(");
		renderFormula(biconditional.getSubformula(0), buf);
		buf.append(" ");
		buf.append(languageSpec.getIff());
		buf.append(" ");
		renderFormula(biconditional.getSubformula(1), buf);
		buf.append(")");
	}

	/**
	 * Written as a prefix like negation, e.g. "[]P".
	 */
	void renderSquare(Square square, StringBuffer buf) {
		buf.append(languageSpec.getSquare());
		renderFormula(square.getSubformula(0), buf);
	}

	/**
	 * The quantifier and its variable are parenthesized, e.g. "(E.x)P(x)".
	 */
	void renderExistential(Existential existential, StringBuffer buf) {
		buf.append("(");
		buf.append(languageSpec.getExst());
		renderVariable(existential.getVariable(), buf);
		buf.append(")");
		renderFormula(existential.getSubformula(0), buf);
	}

	/**
	 * Same shape as the existential, e.g. "(A.x)P(x)".
	 */
	void renderUniversal(Universal universal, StringBuffer buf) {
		buf.append("(");
		buf.append(languageSpec.getUniv());
		renderVariable(universal.getVariable(), buf);
		buf.append(")");
		renderFormula(universal.getSubformula(0), buf);
	}

	/**
	 * Unknown term types throw IllegalArgumentException.
	 */
	void renderTerm(Term term, StringBuffer buf) {
		if (term instanceof Variable) {
			renderVariable((Variable) term, buf);
		}
		else if (term instanceof ShVariable) {
			renderShVariable((ShVariable) term, buf);
		}
		else if (term instanceof Constant) {
			renderConstant((Constant) term, buf);
		}
		else if (term instanceof ComplexTerm) {
			renderComplexTerm((ComplexTerm) term, buf);
		}
		else if (term instanceof ShComplexTerm) {
			renderShComplexTerm((ShComplexTerm) term, buf);
		}
		else if (term instanceof FormulaConstant) {
			renderFormulaConstant((FormulaConstant) term, buf);
		}
		else {
			throw new IllegalArgumentException("Illegal term type encountered: " + term.getClass());
		}
	}

	void renderVariable(Variable var, StringBuffer buf) {
		buf.append(var.getSymbol());
	}

	void renderShVariable(ShVariable var, StringBuffer buf) {
		buf.append(var.getSymbol());
	}

	void renderConstant(Constant con, StringBuffer buf) {
		buf.append(con.getSymbol());
	}

	/**
	 * Same layout as atomic formulas: "f(x,a)", or just "f" when there are no subterms.
	 */
	void renderComplexTerm(ComplexTerm func, StringBuffer buf) {
		buf.append(func.getSymbol());

		if (func.getNumSubterms() > 0) {
			buf.append("(");
			renderTerm(func.getSubterm(0), buf);

			for (int i = 1; i < func.getNumSubterms(); i++) {
				buf.append(",");
				renderTerm(func.getSubterm(i), buf);
			}
			buf.append(")");
		}
	}

	void renderShComplexTerm(ShComplexTerm func, StringBuffer buf) {
		buf.append(func.getSymbol());

		if (func.getNumSubterms() > 0) {
			buf.append("(");
			renderTerm(func.getSubterm(0), buf);

			for (int i = 1; i < func.getNumSubterms(); i++) {
				buf.append(",");
				renderTerm(func.getSubterm(i), buf);
			}
			buf.append(")");
		}
	}

	/**
	 * The object formula is written with its own toString, not with this renderer; the bracketed
	 * form wraps it in "|_" and "_|".
	 */
	private void renderFormulaConstant(FormulaConstant t, StringBuffer buf) {
		if (t.isBracketed()) {
			buf.append("|_" + t.getObjectFormula().toString() + "_|");
		}
		else {
			buf.append(t.getObjectFormula().toString());
		}
	}

	// ===========================METHODS FOR THE PROOF=============================//

	/**
	 * Renders the proof as text. The lines of the proof are numbered
	 * before formula representation and the rule of inference that justifies
	 * each step is displayed.
	 *
	 * @return The proof in text.
	 */
	public String renderProof(Proof proof) {
		StringBuffer buf = new StringBuffer();

		// we process the nodes to find the longest ones
		int maxLength = 0;

		buf.append("\nProof:");

		// Digit count of the line total, used to right-align line numbers: 120 occurrences gives
		// log10 of about 2.08, so 1 + 2 = 3. An empty proof yields only the header, since the
		// loops below do not run.
		int numLinesDigits = 1 + (int) (Math.log(proof.getNumOccurrences()) / Math.log(10));

		maxLength = 0;
		for (int i = 0; i < proof.getNumOccurrences(); i++) {
			int len = render(proof.getOccurrence(i).getFormula()).length();
			if (len > maxLength) {
				maxLength = len;
			}
		}

		// Rule column: widest rendered formula plus 10, but never below 50. A widest formula of 45
		// gives 55; one of 30 gives 40, which is raised to 50.
		maxLength += 10;
		if (maxLength < 50) {
			maxLength = 50;
		}

		for (int i = 0; i < proof.getNumOccurrences(); i++) {
			Occurrence occurrence = proof.getOccurrence(i);
			RuleApp ruleApp = proof.getRuleAppAbove(occurrence);

			// Start of this line in the buffer. Columns are measured from here, so the newline
			// appended next counts as column 0.
			int lastArrowPos = buf.length();

			int numDigits = 1 + (int) (Math.log(i + 1) / Math.log(10));

			buf.append("\n ");

			for (int k = 0; k < numLinesDigits - numDigits; k++) {
				buf.append(" ");
			}

			// Object-language formulas get a tab and a star before their number.
			if (occurrence.getFormula().getLanguage() == Language.OBJECT_LANGUAGE) {
				buf.append("\t*");
			}

			buf.append(i + 1);
			buf.append(".");

			fillSpacesToCol(buf, lastArrowPos, numLinesDigits + 4);

			Scope scope = occurrence.getScope();

			// Draws one bar per scope level, skipping t = 0. The test t / 2 * 2 + 1 == t is true
			// for odd t, so levels alternate "|" and "!"; depth 3 gives "|!|".
			for (int t = 0; t < scope.getDepth() + 1; t++) {
				if (t == 0) buf.append("");
				else {
					if (t / 2 * 2 + 1 == t) {
						buf.append("|");
					}
					else {
						buf.append("!");
					}
				}
			}

			buf.append(render(occurrence.getFormula()));

			// Starts at the shared rule column and moves right in steps of 10 until the line plus
			// two spaces fits. With a column of 50 and a 57-character line, 59 exceeds 50, so the
			// rule starts at 60.
			int col = maxLength;
			while (buf.length() - lastArrowPos + 2 > col) {
				col += 10;
			}

			fillSpacesToCol(buf, lastArrowPos, col);

			// if it is an assumption, we draw a line
			if (ruleApp != null && ruleApp.getNumPremises() == 0 && !occurrence.getScope().isTopLevel()) {
				appendRule(proof, buf, ruleApp);

				// Resets the line start so the padding is measured from the new line, not the
				// assumption line.
				lastArrowPos = buf.length();

				buf.append("\n");

				fillSpacesToCol(buf, lastArrowPos, numLinesDigits + 4);

				for (int t = 0; t < scope.getDepth() + 1; t++) {
					if (t == 0) buf.append("");
					else {
						if (t / 2 * 2 + 1 == t) {
							buf.append("|");
						}
						else {
							buf.append("!");
						}
					}
				}

				buf.append("------------");
			}
			else {
				// Top-level premise-free steps and all other steps just get their rule; a missing
				// rule application prints "--no rule--".
				appendRule(proof, buf, ruleApp);
			}
		}

		return buf.toString();
	}

	/**
	 * Appends spaces to a buffer between the existing size of the buffer and
	 * the given position. If we are already at the position or beyond, no
	 * spaces are added.
	 *
	 * @param buf      The string buffer to be appended.
	 * @param lastPos  The position from which to count.
	 * @param position The final position.
	 */
	private static void fillSpacesToCol(StringBuffer buf, int lastPos, int position) {
		// Pads until the buffer length reaches lastPos + position, so position is relative to
		// lastPos; nothing is added when the buffer is already there or beyond.
		for (int i = buf.length(); i < lastPos + position; i++) {
			buf.append(" ");
		}
	}

	/**
	 * Appends the name of the rule together with the list of premises to
	 * a buffer.
	 *
	 * @param buf     The buffer to be appended.
	 * @param ruleApp The rule application whose representation is to be
	 *                appended.
	 */
	private static void appendRule(Proof proof, StringBuffer buf,
			RuleApp ruleApp) {
		if (ruleApp == null) {
			buf.append("--no rule--");
		}
		else {
			// Writes the rule followed by its premises as 1-based proof line numbers taken from
			// proof.getIndex, e.g. "MP 3, 5".
			buf.append(ruleApp.getRule());
			buf.append(" ");

			Occurrence[] premises = ruleApp.getPremises();

			for (int i = 0; i < premises.length; i++) {
				buf.append(proof.getIndex(premises[i]) + 1);
				if (i < ruleApp.getNumPremises() - 1) {
					buf.append(", ");
				}
			}
		}
	}
}

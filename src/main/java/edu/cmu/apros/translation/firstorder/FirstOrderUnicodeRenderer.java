/*
 * Renders first-order assertions, formulas, terms and proofs as text, using Unicode glyphs for
 * several connectives, the quantifiers and falsum. Each public render method creates a
 * StringBuffer and passes it to package-private helpers. These dispatch on the runtime type and
 * append recursively to that same buffer. renderProof first measures every occurrence's formula to
 * set a rule column. It then emits one line per occurrence with a right-aligned step number, scope
 * bars, the formula and the justifying rule.
 */
package edu.cmu.apros.translation.firstorder;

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
import edu.cmu.apros.language.Term;
import edu.cmu.apros.language.Universal;
import edu.cmu.apros.language.Variable;
import edu.cmu.apros.language.goedel.FormulaConstant;
import edu.cmu.apros.proof.Proof;
import edu.cmu.apros.proof.RuleApp;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.proof.util.Scope;
import edu.cmu.apros.theory.Assertion;

public final class FirstOrderUnicodeRenderer implements FirstOrderRenderer {
	
	/**
	 * Code points for the connective glyphs; negation is written as an ASCII tilde and has no
	 * constant here.
	 */
	private static final char AND = (char) 0x0026;
	private static final char OR = (char) 0x2228;
	private static final char IMPLIES = (char) 0x2192;
	private static final char IFF = (char) 0x2194;
	private static final char FORALL = (char) 0x2200;
	private static final char EXISTS = (char) 0x2203;
	private static final char FALSUM = (char) 0x22A5;

	/**
	 * Premises are joined with ", " inside braces before "|= goal"; with no premises the loop is
	 * skipped and the result starts "{} |= ".
	 */
	public String render(Assertion a) {
		StringBuffer str = new StringBuffer();
		str.append("{");
		for (int i = 0; i < a.getNumPremises(); i++) {
			str.append(render(a.getPremise(i)));
			if (i < a.getNumPremises() - 1) {
				str.append(", ");
			}
		}
		str.append("} |= ");
		str.append(render(a.getGoal()));
		return str.toString();
	}

	public String render(Formula f) {
		StringBuffer buf = new StringBuffer();
		renderFormula(f, buf);
		return buf.toString();
	}

	public String render(Term t) {
		StringBuffer buf = new StringBuffer();
		renderTerm(t, buf);
		return buf.toString();
	}

	/**
	 * Dispatches on the concrete formula class; any other Formula subclass throws
	 * IllegalArgumentException.
	 */
	void renderFormula(Formula f, StringBuffer buf) {
		if (f instanceof Falsum) {
			renderFalsum((Falsum) f, buf);
		} else if (f instanceof AtomicFormula) {
			renderAtomicFormula((AtomicFormula) f, buf);
		} else if (f instanceof Negation) {
			renderNegation((Negation) f, buf);
		} else if (f instanceof Conjunction) {
			renderConjunction((Conjunction) f, buf);
		} else if (f instanceof Disjunction) {
			renderDisjunction((Disjunction) f, buf);
		} else if (f instanceof Implication) {
			renderImplication((Implication) f, buf);
		} else if (f instanceof Biconditional) {
			renderBiconditional((Biconditional) f, buf);
		} else if (f instanceof Existential) {
			renderExistential((Existential) f, buf);
		} else if (f instanceof Universal) {
			renderUniversal((Universal) f, buf);
		} else {
			throw new IllegalArgumentException(
					"Unexpected formula type encountered: " + f.getClass());
		}
	}

	/**
	 * A zero-arity relation prints as its bare symbol; otherwise its arguments follow in
	 * parentheses, separated by commas without spaces, e.g. R(a,f(b)).
	 */
	void renderAtomicFormula(AtomicFormula f, StringBuffer buf) {
		buf.append(f.getRelationSymbol());
		if (f.getNumTerms() > 0) {
			buf.append("(");
			renderTerm(f.getTerm(0), buf);
			for (int i = 1; i < f.getNumTerms(); i++) {
				buf.append(",");
				renderTerm(f.getTerm(i), buf);
			}
			buf.append(")");
		}
	}

	void renderFalsum(Falsum f, StringBuffer buf) {
		buf.append(FALSUM);
	}

	/**
	 * No parentheses are added after the tilde, because a negated binary formula already brings
	 * the parentheses its own renderer adds.
	 */
	void renderNegation(Negation f, StringBuffer buf) {
		buf.append("~");
		renderFormula(f.getSubformula(0), buf);
	}

	/**
	 * Every binary connective wraps its output in parentheses, so nesting is explicit without
	 * precedence rules.
	 */
	void renderConjunction(Conjunction f, StringBuffer buf) {
		buf.append("(");
		renderFormula(f.getSubformula(0), buf);
		buf.append(" ");
		buf.append(AND);
		buf.append(" ");
		renderFormula(f.getSubformula(1), buf);
		buf.append(")");
	}

	void renderDisjunction(Disjunction f, StringBuffer buf) {
		buf.append("(");
		renderFormula(f.getSubformula(0), buf);
		buf.append(" ");
		buf.append(OR);
		buf.append(" ");
		renderFormula(f.getSubformula(1), buf);
		buf.append(")");
	}

	void renderImplication(Implication f, StringBuffer buf) {
		buf.append("(");
		renderFormula(f.getSubformula(0), buf);
		buf.append(" ");
		buf.append(IMPLIES);
		buf.append(" ");
		renderFormula(f.getSubformula(1), buf);
		buf.append(")");
	}

	void renderBiconditional(Biconditional f, StringBuffer buf) {
		buf.append("(");
		renderFormula(f.getSubformula(0), buf);
		buf.append(" ");
		buf.append(IFF);
		buf.append(" ");
		renderFormula(f.getSubformula(1), buf);
		buf.append(")");
	}

	/**
	 * The quantifier and its bound variable form a parenthesized prefix, and the body follows with
	 * no extra enclosing parentheses.
	 */
	void renderExistential(Existential f, StringBuffer buf) {
		buf.append("(");
		buf.append(EXISTS);
		renderVariable(f.getVariable(), buf);
		buf.append(")");
		renderFormula(f.getSubformula(0), buf);
	}

	void renderUniversal(Universal f, StringBuffer buf) {
		buf.append("(");
		buf.append(FORALL);
		renderVariable(f.getVariable(), buf);
		buf.append(")");
		renderFormula(f.getSubformula(0), buf);
	}

	/**
	 * Accepts both language terms and the generator's Sh variants; any other Term subclass throws
	 * IllegalArgumentException.
	 */
	void renderTerm(Term t, StringBuffer buf) {
		if (t instanceof Variable) {
			renderVariable((Variable) t, buf);
		} else if (t instanceof ShVariable) {
			renderShVariable((ShVariable) t, buf);
		} else if (t instanceof Constant) {
			renderConstant((Constant) t, buf);
		} else if (t instanceof ComplexTerm) {
			renderComplexTerm((ComplexTerm) t, buf);
		} else if (t instanceof ShComplexTerm) {
			renderShComplexTerm((ShComplexTerm) t, buf);
		} else if (t instanceof FormulaConstant) {
			renderFormulaConstant((FormulaConstant) t, buf);
		} else {
			throw new IllegalArgumentException(
					"Illegal term type encountered: " + t.getClass());
		}
	}

	void renderVariable(Variable v, StringBuffer buf) {
		buf.append(v.getSymbol());
	}

	void renderShVariable(ShVariable v, StringBuffer buf) {
		buf.append(v.getSymbol());
	}

	void renderConstant(Constant c, StringBuffer buf) {
		buf.append(c.getSymbol());
	}

	void renderComplexTerm(ComplexTerm t, StringBuffer buf) {
		buf.append(t.getSymbol());
		if (t.getNumSubterms() > 0) {
			buf.append("(");
			renderTerm(t.getSubterm(0), buf);
			for (int i = 1; i < t.getNumSubterms(); i++) {
				buf.append(",");
				renderTerm(t.getSubterm(i), buf);
			}
			buf.append(")");
		}
	}

	void renderShComplexTerm(ShComplexTerm t, StringBuffer buf) {
		buf.append(t.getSymbol());
		if (t.getNumSubterms() > 0) {
			buf.append("(");
			renderTerm(t.getSubterm(0), buf);
			for (int i = 1; i < t.getNumSubterms(); i++) {
				buf.append(",");
				renderTerm(t.getSubterm(i), buf);
			}
			buf.append(")");
		}
	}

	/**
	 * Uses the object formula's own toString rather than this renderer, and adds the |_ and _|
	 * wrapping only when the constant is bracketed.
	 */
	private void renderFormulaConstant(FormulaConstant term, StringBuffer buf) {
		if (term.isBracketed()) {
			buf.append("|_" + term.getObjectFormula().toString() + "_|");
		} else {
			buf.append(term.getObjectFormula().toString());
		}
	}

	public String renderProof(Proof proof) {

		StringBuffer buf = new StringBuffer();
		buf.append("\nProof:");
		// Number of digits in the largest step number, 1 + floor(log10(n)), so 12 occurrences give
		// 2. With zero occurrences both loops are skipped and only the header is returned.
		int maxProofNumWidth = 1 + (int) (Math.log(proof.getNumOccurrences()) / Math.log(10));
		int maxPropStringWidth = 0;

		// Calculate maximum length property description for any step of the
		// proof.
		for (int i = 0; i < proof.getNumOccurrences(); i++) {
			String propString = render(proof.getOccurrence(i).getFormula());
			int propStringLength = propString.length();
			if (propStringLength > maxPropStringWidth) {
				maxPropStringWidth = propStringLength;
			}
		}

		// Add some extra space.
		maxPropStringWidth += 10;
		// Together with the added 10, this makes the formula column the longest rendered formula
		// plus 10, never below 50: a longest formula of 45 characters gives 55.
		if (maxPropStringWidth < 50) {
			maxPropStringWidth = 50;
		}

		// Build each line of the proof proof, one at a time.
		for (int i = 0; i < proof.getNumOccurrences(); i++) {
			
			Occurrence occurrence = proof.getOccurrence(i);
			RuleApp ruleApp = proof.getRuleAppAbove(occurrence);

			// Columns on this line are measured from linestart, the buffer length before the
			// newline, so padding works per line within one growing buffer.
			int linestart = buf.length();
			int stepNumWidth = 1 + (int) (Math.log(i + 1) / Math.log(10));
			buf.append("\n ");
			
			// Left-pads the step number so that numbers right-align: with 12 steps, step 3 has
			// width 1 and gets one extra space.
			for (int s = 0; s < maxProofNumWidth - stepNumWidth; s++) {
				buf.append(" ");
			}
			
			// Occurrences whose formula is in the object language get a tab and an asterisk before
			// their number.
			if (occurrence.getFormula().getLanguage() == Language.OBJECT_LANGUAGE) {
				buf.append("\t*");
			}
			buf.append((i + 1));
			buf.append(".");
			fillSpacesToCol(buf, linestart, maxProofNumWidth + 4);
			Scope scope = occurrence.getScope();

			// Draws one bar per scope level after level 0, using '|' on odd levels and '!' on even
			// ones, so depth 3 yields "|!|".
			for (int indent = 0; indent < scope.getDepth() + 1; indent++) {
				char c;
				if (indent == 0) {
					c = ' ';
					buf.append("");
				} else if ((indent / 2) * 2 + 1 == indent) {
					c = '|';
					buf.append(c);
				} else {
					c = '!';
					buf.append(c);
				}
			}

			buf.append(render(occurrence.getFormula()));
			int col = maxPropStringWidth;

			// The rule column starts at the formula width and moves right in steps of 10 until at
			// least two spaces follow the formula: with width 50 and a 55-character line, it lands
			// at 60.
			while (col < (buf.length() - linestart) + 2) {
				col += 10;
			}

			fillSpacesToCol(buf, linestart, col);

			// A premise-free rule application on an occurrence inside a nested scope gets its
			// rule, then a new line of scope bars ending in a dashed separator.
			if ((ruleApp != null) && (ruleApp.getNumPremises() == 0) && !(occurrence.getScope().isTopLevel())) {

				appendRule(proof, buf, ruleApp);
				int line1start = buf.length();
				buf.append("\n");
				fillSpacesToCol(buf, line1start, maxProofNumWidth + 4);

				for (int indent = 0; indent < scope.getDepth() + 1; indent++) {
					char c = ' ';
					if (indent == 0) {
						buf.append("");
					} else if ((indent / 2) * 2 + 1 == indent) {
						c = '|';
						buf.append(c);
					} else {
						c = '!';
						buf.append(c);
					}
				}
				buf.append("------------");
			}

			else {
				// All other steps just get the rule and premise numbers; a null rule application
				// is handled inside appendRule.
				appendRule(proof, buf, ruleApp);
			}

		}

		return buf.toString();
	}

	/**
	 * Appends spaces until the line starting at linestart is i characters long, and does nothing
	 * if it is already that long.
	 */
	private static void fillSpacesToCol(StringBuffer buf, int linestart, int i) {
		int pos = buf.length();
		while (pos < linestart + i) {
			buf.append(" ");
			pos++;
		}
	}

	/**
	 * Writes the rule's string form, then the 1-based step numbers of its premises, e.g. "R 3, 5"
	 * for premises at indices 2 and 4. A null application prints "--no rule--".
	 */
	private static void appendRule(Proof proof, StringBuffer buf,
			RuleApp ruleApp) {
		if (ruleApp == null) {
			buf.append("--no rule--");
		} else {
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

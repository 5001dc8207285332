package edu.cmu.apros.generator.translation;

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
import edu.cmu.apros.language.FirstOrderLanguageSpec;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Implication;
import edu.cmu.apros.language.Language;
import edu.cmu.apros.language.LanguageSpec;
import edu.cmu.apros.language.Negation;
import edu.cmu.apros.language.Term;
import edu.cmu.apros.language.Universal;
import edu.cmu.apros.language.Variable;
import edu.cmu.apros.language.goedel.FormulaConstant;
import edu.cmu.apros.proof.Proof;
import edu.cmu.apros.proof.RuleApp;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.proof.util.Scope;

/**
 * Renders formulas and terms as text with Unicode connective and quantifier symbols, and proofs as
 * numbered lines with scope bars and rule names.
 */
public final class ShUniRenderer implements ShRenderer {

	/**
	 * Rendering language.
	 */
	private LanguageSpec languageSpec;

    /**
     * Constructs a new sentence renderer with a default first-order
     * language spec.
     */
    public ShUniRenderer() {
        this(new FirstOrderLanguageSpec());
    }

    /**
     * Constructs a new sentence renderer with the given language spec.
     * @param languageSpec The specification of the language we wish to
     * trasnlate formulas into.
     */
    public ShUniRenderer(LanguageSpec languageSpec) {
    	// Fails at construction rather than on a later render.
    	if (languageSpec == null) {
    		throw new NullPointerException("Language spec must not be " +
    				"null.");
    	}
        this.languageSpec = languageSpec;
    }

    /**
     * Returns a string representation of the given formula.
     *
     * @param formula Formula to be rendered.
     * @return String representation of the formula.
     */
    public String render(Formula formula) {
        StringBuffer buf = new StringBuffer();
        renderFormula(formula, buf);
        return buf.toString();
    }

    public String render(Term term) {
        StringBuffer result = new StringBuffer();
        renderTerm(term, result);
        return result.toString();
    }

    /**
     * Appends a String representation of the given formula to the
     * given StringBuffer.
     *
     * @param formula Formula to be rendered.
     * @see #render(edu.cmu.apros.language.Formula)
     * @see #renderAtomicFormula
     * @see #renderExistential
     * @see #renderUniversal
     * @see #renderNegation
     * @see #renderConjunction
     * @see #renderDisjunction
     * @see #renderImplication
     * @see #renderBiconditional
     */
    public void renderFormula(Formula formula, StringBuffer buf) {
        // Each formula type has its own case, and any type not listed here throws, so a new
        // formula class needs its own branch.
        if (formula instanceof AtomicFormula) {
            renderAtomicFormula((AtomicFormula) formula, buf);
        } else if (formula instanceof Negation) {
            renderNegation((Negation) formula, buf);
        } else if (formula instanceof Conjunction) {
            renderConjunction((Conjunction) formula, buf);
        } else if (formula instanceof Disjunction) {
            renderDisjunction((Disjunction) formula, buf);
        } else if (formula instanceof Implication) {
            renderImplication((Implication) formula, buf);
        } else if (formula instanceof Biconditional) {
            renderBiconditional((Biconditional) formula, buf);
        } else if (formula instanceof Existential) {
            renderExistential((Existential) formula, buf);
        } else if (formula instanceof Universal) {
            renderUniversal((Universal) formula, buf);
        } else if (formula instanceof Falsum) {
            renderFalsum((Falsum) formula, buf);
        } else {
            throw new IllegalArgumentException("Unexpected formula type " +
                "encountered: " + formula.getClass());
        }
    }

    private void renderFalsum(Falsum formula, StringBuffer buf) {
    	// Falsum is rendered as the single character ⊥, with no parentheses.
    	buf.append("\u22a5");
    }

    /**
     * Appends a String representation of the given atomic formula
     * to the given StringBuffer.
     * @param formula atomic formula to be rendered.
     * @see #render(Formula)
     * @see #renderFormula(Formula,StringBuffer)
     */
    void renderAtomicFormula(AtomicFormula formula,
            StringBuffer buf) {

        // Append predicate symbol
        buf.append(formula.getRelationSymbol());

        // Append open paren
        if (formula.getNumTerms() > 0) {
            // An atom with no terms renders as its bare symbol, e.g. "P"; with terms a and b it
            // renders as "P(a,b)", with no spaces after commas.
            buf.append("(");
        }

        // Append first argument
        if (formula.getNumTerms() > 0) {
            Term term = formula.getTerm(0);
            renderTerm(term, buf);
        }

        // Append remaining arguments
        for (int i = 1; i < formula.getNumTerms(); i++) {
            buf.append(",");
            Term term = formula.getTerm(i);
            renderTerm(term, buf);
        }

        // Append close paren
        if (formula.getNumTerms() > 0) {
            buf.append(")");
        }
    }

    /**
     * Appends a String representation of the given negation
     * to the given StringBuffer.
     *
     * @see #render(Formula)
     * @see #renderFormula(Formula,StringBuffer)
     */
    void renderNegation(Negation negation,
            StringBuffer buf) {

        // Append negation sign
        buf.append("~");

        // Append the unnegated subformula
        renderFormula(negation.getSubformula(0), buf);
    }

    /**
     * Binary connectives are always wrapped in parentheses, so nested output needs no precedence
     * rules: "((A & B) → C)".
     */
    void renderConjunction(Conjunction conjunction,
            StringBuffer buf) {

        // Append open paren
        buf.append("(");

        // Append first conjunct
        renderFormula(conjunction.getSubformula(0), buf);

        // Append conjunction symbol
        buf.append(" ");
        buf.append("&");
        buf.append(" ");

        // Append second conjunct
        renderFormula(conjunction.getSubformula(1), buf);

        // Append close paren
        buf.append(")");

    }

    void renderDisjunction(Disjunction disjunction,
            StringBuffer buf) {

        // Append open paren
        buf.append("(");

        // Append first disjunct
        renderFormula(disjunction.getSubformula(0), buf);

        // Append disjunction symbol
        buf.append(" ");
        buf.append("\u2228");
        buf.append(" ");

        // Append second disjuct
        renderFormula(disjunction.getSubformula(1), buf);

        // Append close paren
        buf.append(")");

    }

    void renderImplication(Implication implication,
            StringBuffer buf) {

        // Append open paren
        buf.append("(");

        // Append antecedent of condition
        renderFormula(implication.getSubformula(0), buf);

        // Append implication symbol
        buf.append(" ");
        buf.append("\u2192");
        buf.append(" ");

        // Append consequent of condition
        renderFormula(implication.getSubformula(1), buf);

        // Append close paren
        buf.append(")");

    }

    void renderBiconditional(Biconditional biconditional,
            StringBuffer buf) {

        // Append open paren
        buf.append("(");

        // Append left-hand side of biconditional
        renderFormula(biconditional.getSubformula(0), buf);

        // Append biconditional symbol
        buf.append(" ");
        buf.append("\u2194");
        buf.append(" ");

        // Append right-hand side of biconditional
        renderFormula(biconditional.getSubformula(1), buf);

        // Append close paren
        buf.append(")");

    }

    void renderExistential(Existential existential,
            StringBuffer buf) {

        // Append open paren and existential symbol
        buf.append("(");
        // A quantifier renders as a parenthesised prefix followed by the unparenthesised
        // subformula, e.g. "(∃x)P(x)".
        buf.append("\u2203");

        // Append quantified variable
        renderVariable(existential.getVariable(), buf);

        // Append close paren
        buf.append(")");

        // Append subformula
        renderFormula(existential.getSubformula(0), buf);
    }

    void renderUniversal(Universal universal,
            StringBuffer buf) {

        // Append open paren and universal symbol
        buf.append("(");
        buf.append("\u2200");

        // Append quantified variable
        renderVariable(universal.getVariable(), buf);

        // Append close paren
        buf.append(")");

        // Append subformula
        renderFormula(universal.getSubformula(0), buf);

    }

    void renderTerm(Term term, StringBuffer buf) {

        // Unknown term types throw, so a new term class needs its own branch here.
        if (term instanceof Variable) {
            renderVariable((Variable) term, buf);
        } else if (term instanceof ShVariable) {
        	renderShVariable((ShVariable) term, buf);
        } else if (term instanceof Constant) {
            renderConstant((Constant) term, buf);
        } else if (term instanceof ComplexTerm) {
            renderComplexTerm((ComplexTerm) term, buf);
        } else if (term instanceof ShComplexTerm) {
        	renderShComplexTerm((ShComplexTerm) term, buf);        
        } else if (term instanceof FormulaConstant) {
            renderFormulaConstant((FormulaConstant) term, buf);
        } else {
            throw new IllegalArgumentException("Illegal term type " +
                    "encountered: " + term.getClass());
        }

    }

    void renderVariable(Variable variable, StringBuffer buf) {

        buf.append(variable.getSymbol());

    }

    void renderShVariable(ShVariable term, StringBuffer buf) {
    	 buf.append(term.getSymbol());
    }

    void renderConstant(Constant constant, StringBuffer buf) {

        buf.append(constant.getSymbol());

    }

    void renderComplexTerm(ComplexTerm term, StringBuffer buf) {
        // Append function symbol
        buf.append(term.getSymbol());

        // Append open paren
        if (term.getNumSubterms() > 0) {
            buf.append("(");
        }

        // Append first argument
        if (term.getNumSubterms() > 0) {
            Term subterm = term.getSubterm(0);
            renderTerm(subterm, buf);
        }

        // Append remaining arguments
        for (int i = 1; i < term.getNumSubterms(); i++) {
            buf.append(",");
            Term subterm = term.getSubterm(i);
            renderTerm(subterm, buf);
        }

        // Append close paren
        if (term.getNumSubterms() > 0) {
            buf.append(")");
        }    	
    }
    
    void renderShComplexTerm(ShComplexTerm term, StringBuffer buf) {
        // Append function symbol
        buf.append(term.getSymbol());

        // Append open paren
        if (term.getNumSubterms() > 0) {
            buf.append("(");
        }

        // Append first argument
        if (term.getNumSubterms() > 0) {
            Term subterm = term.getSubterm(0);
            renderTerm(subterm, buf);
        }

        // Append remaining arguments
        for (int i = 1; i < term.getNumSubterms(); i++) {
            buf.append(",");
            Term subterm = term.getSubterm(i);
            renderTerm(subterm, buf);
        }

        // Append close paren
        if (term.getNumSubterms() > 0) {
            buf.append(")");
        }
    }    

    /**
     * The object formula is printed with its own toString, not with this renderer, so its
     * connectives come out in that class's ASCII form, e.g. " <-> ".
     */
    private void renderFormulaConstant(FormulaConstant term,
                                       StringBuffer buf) {
        if (term.isBracketed()) {
            buf.append("|_");
            buf.append(term.getObjectFormula().toString());
            buf.append("_|");
        } else {
            buf.append(term.getObjectFormula().toString());
        }
    }

    /**
     * Returns a String representation of the given proof, in
     * a numbered-line format.
     * @param proof The proof to be rendered
     * @return A String representation of the proof
     */
    public String renderProof(Proof proof) {
        // Output starts with a "\nProof:" header; with no occurrences, nothing else follows it.
        StringBuffer buf = new StringBuffer();
        buf.append("\nProof:");

        // Calculate the width of the line-number column
        int lineNumWidth = 1 + (int) (Math.log(proof.getNumOccurrences())/
                Math.log(10));

        // Calculate the width of the formula column
        int formulaWidth = 0;
        for (int i = 0; i < proof.getNumOccurrences(); i++) {

            Occurrence occ = proof.getOccurrence(i);

            // Generate the string form of the formula
            String ruleStr = render(occ.getFormula());
            if (ruleStr.length() > formulaWidth) {
                formulaWidth = ruleStr.length();
            }
        }
        // The formula column is the longest rendered formula plus 10, and never narrower than 50.
        formulaWidth += 10; // Make formulaWidth a little wider
        if (formulaWidth < 50) {
            // Use wide formula column of 50 if formula is shorter
            formulaWidth = 50;
        }

        // Print a line for each occurrence in the proof
        for (int i = 0; i < proof.getNumOccurrences(); i++) {

            Occurrence occ = proof.getOccurrence(i);
            RuleApp ruleApp = proof.getRuleAppAbove(occ);

            // Record length of line before appending to buf
            int origBufLen = buf.length();

            // Add line number
            int lineWidth =  1 + (int) (Math.log(i + 1) / Math.log(10));
            buf.append("\n ");
            // Right-aligns the line number: with width 2, line 7 gets one extra space and line 12
            // none.
            for (int j = 0; j < lineNumWidth - lineWidth; j++) {
                buf.append(" ");
            }
            // Object-language formulas get a tab and "*" before the number, which pushes that
            // line's later columns to the right.
            if (occ.getFormula().getLanguage() == Language.OBJECT_LANGUAGE) {
            	buf.append("\t*");
            }
            buf.append(i + 1);
            buf.append(".");

            // Tab
            fillSpacesToCol(buf, origBufLen, lineNumWidth + 4);

            // Scope indication
            Scope scope = occ.getScope();
            // Depth d gives d marks: odd positions print "|" and even positions print "!", so
            // depth 3 gives "|!|" and top level gives none.
            for (int j = 0; j < scope.getDepth() + 1; j++) {
                if (j == 0) { // top level scope
                    buf.append("");
                    continue;
                }
                // j/2*2+1 == j holds exactly when j is odd.
                if (j/2*2+1 == j) { // assumptions denoted by |
                    buf.append("|");
                } else {
                    buf.append("!");
                }
            }

            // Formula
            buf.append(render(occ.getFormula()));

            // Tab to rule name column
            int minCol = formulaWidth;
            // Keeps at least two spaces before the rule name by moving the column in steps of 10.
            // For example, a line that is 55 characters long when the column is 50 gives 55+2 >
            // 50, so the column moves to 60.
            while (buf.length() - origBufLen + 2 > minCol) {
                minCol += 10;
            }
            fillSpacesToCol(buf, origBufLen, minCol);

            // Line of dashes design
            if (ruleApp != null && ruleApp.getNumPremises() == 0
                    && !(occ.getScope().isTopLevel())) {

                // The rule goes on the formula line before the dashes line starts.
                appendRule(proof, buf, ruleApp);

                // Resets the line start so the dashes line is aligned by itself.
                origBufLen = buf.length();
                buf.append("\n");

                // Tab
                fillSpacesToCol(buf, origBufLen, lineNumWidth + 4);

                for (int j = 0; j < scope.getDepth() + 1; j++) {
                    if (j == 0) { // top level scope
                        buf.append("");
                        continue;
                    }
                    if (j/2*2+1 == j) { // assumptions denoted by |
                        buf.append("|");
                    } else {
                        buf.append("!");
                    }
                }
                buf.append("------------");

            } else {

                // Rule
                appendRule(proof, buf, ruleApp);

            }

        }

        return buf.toString();
    }

    /**
     * Pads with spaces until the current line reaches column col; it never trims, so a line
     * already past col is left as it is.
     */
    private static void fillSpacesToCol(StringBuffer buf,
                                        int orig,
                                        int col) {
        int j = buf.length();
        while (j < orig + col) {
            buf.append(" ");
            j++;
        }
    }

    /**
     * Appends a String representation of the given rule
     * to the given StringBuffer.
     *
     */
    private static void appendRule(Proof proof,
                                   StringBuffer buf,
                                   RuleApp ruleApp) {

        // Just for sanity
        if (ruleApp == null) {
            // An occurrence with no rule application above it gets this placeholder instead of a
            // rule name.
            buf.append("--no rule--");
            return;
        }

        // Append rule
        buf.append(ruleApp.getRule());
        buf.append(" ");

        // Append line numbers of premises
        Occurrence[] premises = ruleApp.getPremises();
        // Premises are printed as 1-based line numbers, e.g. indexes 0 and 2 give "1, 3".
        for (int j = 0; j < premises.length; j++) {
            buf.append(proof.getIndex(premises[j]) + 1);
            // The separator check uses getNumPremises while the loop uses the array length, so the
            // two must agree.
            if (j < ruleApp.getNumPremises() - 1) {
                buf.append(", ");
            }
        }
    }
    
}

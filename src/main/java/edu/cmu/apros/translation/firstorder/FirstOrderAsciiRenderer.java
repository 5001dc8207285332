/*
 * Turns formulas, terms, assertions and whole proofs into plain text. Formula and term rendering
 * recurse through instanceof dispatch and append into one shared StringBuffer, taking connective
 * and quantifier symbols from the LanguageSpec given at construction. renderProof writes one line
 * per occurrence: a right-aligned number, scope bars, the formula padded to a column, then the
 * rule with its premise line numbers. fillSpacesToCol and appendRule are its helpers.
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
import edu.cmu.apros.theory.Assertion;

/**
 * Provides ASCII based rendering of formulas and terms for a basic First Order Logic object language.
 * 
 *
 */
public final class FirstOrderAsciiRenderer implements FirstOrderRenderer {
	
	/**
	 * Supplies the symbols for negation, the binary connectives and both quantifiers; atoms,
	 * falsum and terms do not use it.
	 */
	private LanguageSpec languageSpec;
	
	public FirstOrderAsciiRenderer() {
		this(new FirstOrderLanguageSpec());
	}
	
	public FirstOrderAsciiRenderer(LanguageSpec languageSpec) {
		if (languageSpec == null) {
			throw new NullPointerException("Language spec must not be null.");
		}
		this.languageSpec = languageSpec;
	}
	
	/**
	 * Follows the shape of Assertion.toString, but each formula goes through this renderer, so
	 * premises A and B with goal C give {A, B} |= C.
	 */
	public String render(Assertion a) {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		for (int i = 0; i < a.getNumPremises(); i++) {
			sb.append(render(a.getPremise(i)));
			if (i<a.getNumPremises()-1) {
				sb.append(", ");
			}
		}
		sb.append("} |= ");
		sb.append(render(a.getGoal()));
		return sb.toString();
	}
	
	public String render(Formula f) {
		StringBuffer sb = new StringBuffer();
		renderFormula(f, sb);
		return sb.toString();
	}
	
	public String render(Term t) {
		StringBuffer sb = new StringBuffer();
		renderTerm(t, sb);
		return sb.toString();
	}

	/**
	 * Falsum is checked before AtomicFormula, so if a Falsum is also atomic it still prints as
	 * _|_; any type not listed raises IllegalArgumentException.
	 */
	void renderFormula(Formula f, StringBuffer sb) {
		if (f instanceof Falsum) {
			renderAbsurd((Falsum)f, sb);
		} else if (f instanceof AtomicFormula) {
			renderAtomicFormula((AtomicFormula)f, sb);	
		} else if (f instanceof Negation) {
			renderNegation((Negation)f, sb);
		} else if (f instanceof Conjunction) {
			renderConjunction((Conjunction)f, sb);
		} else if (f instanceof Disjunction) {
			renderDisjunction((Disjunction)f, sb);
		} else if (f instanceof Implication) {
			renderImplication((Implication)f, sb);
		} else if (f instanceof Biconditional) {
			renderBiconditional((Biconditional)f, sb);
		} else if (f instanceof Existential) {
			renderExistential((Existential)f, sb);
		} else if (f instanceof Universal) {
			renderUniversal((Universal)f, sb);
		}  else {
			throw new IllegalArgumentException(
				"Unexpected formula type encountered: " + f.getClass());
		}
	}

	/**
	 * An atom with no terms prints only its relation symbol, with no parentheses; otherwise its
	 * terms are comma-separated with no spaces, e.g. P(x,c).
	 */
	void renderAtomicFormula(AtomicFormula f, StringBuffer sb) {
		sb.append(f.getRelationSymbol());
		if (f.getNumTerms() > 0) {
			sb.append("(");
			renderTerm(f.getTerm(0), sb);
			for (int i = 1; i < f.getNumTerms(); i++) {
				sb.append(",");
				renderTerm(f.getTerm(i), sb);
			}
			sb.append(")");
		}
	}

	void renderAbsurd(Falsum f, StringBuffer sb) {
		sb.append("_|_");
	}

	/**
	 * Adds no parentheses or space, so negating P(x) gives the spec's negation symbol directly
	 * followed by P(x).
	 */
	void renderNegation(Negation f, StringBuffer sb) {
		sb.append(languageSpec.getNot());
		renderFormula(f.getSubformula(0), sb);
	}

	/**
	 * Each binary connective wraps itself in parentheses, with one space on each side of the
	 * symbol, so nested formulas need no precedence rules: A and B give (A op B).
	 */
	void renderConjunction(Conjunction f, StringBuffer sb) {
		sb.append("(");
		renderFormula(f.getSubformula(0), sb);
		sb.append(" ");
		sb.append(languageSpec.getAnd());
		sb.append(" ");
		renderFormula(f.getSubformula(1), sb);
		sb.append(")");
	}

	void renderDisjunction(Disjunction f, StringBuffer sb) {
		sb.append("(");
		renderFormula(f.getSubformula(0), sb);
		sb.append(" ");
		sb.append(languageSpec.getOr());
		sb.append(" ");
		renderFormula(f.getSubformula(1), sb);
		sb.append(")");
	}

	void renderImplication(Implication f, StringBuffer sb) {
		sb.append("(");
		renderFormula(f.getSubformula(0), sb);
		sb.append(" ");
		sb.append(languageSpec.getImpl());
		sb.append(" ");
		renderFormula(f.getSubformula(1), sb);
		sb.append(")");
	}


	void renderBiconditional(Biconditional f, StringBuffer sb) {
		sb.append("(");
		renderFormula(f.getSubformula(0), sb);
		sb.append(" ");
		sb.append(languageSpec.getIff());
		sb.append(" ");
		renderFormula(f.getSubformula(1), sb);
		sb.append(")");
	}

	/**
	 * The quantifier symbol and variable go in parentheses before the body, which gets no extra
	 * parentheses of its own, e.g. (Qx)P(x) with Q the spec's symbol.
	 */
	void renderExistential(Existential f, StringBuffer sb) {
		sb.append("(");
		sb.append(languageSpec.getExst());
		renderVariable(f.getVariable(), sb);
		sb.append(")");
		renderFormula(f.getSubformula(0), sb);
	}

	void renderUniversal(Universal f, StringBuffer sb) {
		sb.append("(");
		sb.append(languageSpec.getUniv());
		renderVariable(f.getVariable(), sb);
		sb.append(")");
		renderFormula(f.getSubformula(0), sb);
	}

	/**
	 * Any term type not listed raises IllegalArgumentException.
	 */
	void renderTerm(Term t, StringBuffer sb) {
		if (t instanceof Variable) {
			renderVariable((Variable)t, sb);
		} else if (t instanceof ShVariable) {
			renderShVariable((ShVariable)t, sb);
		} else if (t instanceof Constant) {
			renderConstant((Constant)t, sb);
		} else if (t instanceof ComplexTerm) {
			renderComplexTerm((ComplexTerm)t, sb);
		} else if (t instanceof ShComplexTerm) {
			renderShComplexTerm((ShComplexTerm)t, sb);
		} else if (t instanceof FormulaConstant) {
			renderFormulaConstant((FormulaConstant)t, sb);
		} else {
			throw new IllegalArgumentException(
				"Illegal term type encountered: " + t.getClass());
		}
	}

	void renderVariable(Variable t, StringBuffer sb) {
		sb.append(t.getSymbol());
	}
	
	void renderShVariable(ShVariable t, StringBuffer sb) {
		sb.append(t.getSymbol());
	}

	void renderConstant(Constant t, StringBuffer sb) {
		sb.append(t.getSymbol());
	}

	/**
	 * As with atoms, a term with no subterms prints only its symbol.
	 */
	void renderComplexTerm(ComplexTerm t, StringBuffer sb) {
		sb.append(t.getSymbol());
		if (t.getNumSubterms() > 0) {
			sb.append("(");
			renderTerm(t.getSubterm(0), sb);
			for (int i = 1; i < t.getNumSubterms(); i++) {
				sb.append(",");
				renderTerm(t.getSubterm(i), sb);
			}
			sb.append(")");
		}
	}
	
	void renderShComplexTerm(ShComplexTerm t, StringBuffer sb) {
		sb.append(t.getSymbol());
		if (t.getNumSubterms() > 0) {
			sb.append("(");
			renderTerm(t.getSubterm(0), sb);
			for (int i = 1; i < t.getNumSubterms(); i++) {
				sb.append(",");
				renderTerm(t.getSubterm(i), sb);
			}
			sb.append(")");
		}
	}

	/**
	 * Prints the held formula with its own toString, not through this renderer, so the spec's
	 * symbols are not applied inside it; when bracketed it is wrapped in |_ and _|.
	 */
	private void renderFormulaConstant(FormulaConstant t, StringBuffer sb) {
		if(t.isBracketed()) {
			sb.append("|_"+t.getObjectFormula().toString()+"_|");	
		} else {
			sb.append(t.getObjectFormula().toString());
		}
	}
	
	
	// Rendering proofs to text 
	// ---------------------------------------	
	
    public String renderProof(Proof ps) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("\nProof:");
		int base = 10;
		// Number of digits in the largest line number, e.g. 123 occurrences give 3; shorter
		// numbers are padded to this width so they line up on the right.
		int linewidth = Integer.toString(ps.getNumOccurrences(), base).length();
        int formulaWidth = 0;
        for(int x=0; x<ps.getNumOccurrences(); x++){
            int length = render(ps.getOccurrence(x).getFormula()).length();
            if(length > formulaWidth){
                formulaWidth = length;
            }
        }
        // The rule column starts 10 past the widest rendered formula, but never before column 50.
        formulaWidth += 10;
        if(formulaWidth < 50){
            formulaWidth = 50;
        }

		final int numOccurrences = ps.getNumOccurrences();
		for(int x=0; x<numOccurrences; x++){
			Occurrence occurrence = ps.getOccurrence(x);
			RuleApp ruleApp = ps.getRuleAppAbove(occurrence);
			int lineStart = buffer.length();
			int numberWidth = Integer.toString(x+1, base).length();

			buffer.append("\n ");
			for(int y=0; y<linewidth-numberWidth; y++){
				buffer.append(" ");
			}
			// Object-language formulas get a tab and an asterisk before their line number.
			if (occurrence.getFormula().getLanguage() == Language.OBJECT_LANGUAGE) {
			    buffer.append("\t*");
			}
			buffer.append(x+1);
			buffer.append(".");
			// Pads to column linewidth+4 from the line start so that scope bars begin at the same
			// place on every line.
			fillSpacesToCol(buffer, lineStart, 1+linewidth+3);
			Scope scope = occurrence.getScope();
			// Writes nothing for i = 0, then alternates marks: odd i appends | and even i appends
			// !, so depth 3 gives |!|.
			for(int i=0; i<scope.getDepth()+1; i++){
				//not a vertical bar
				if(i==0){
					buffer.append("");
				}
				else if((i/2)*2+1==i){
					buffer.append("|");
				}
				else{
					buffer.append("!");
				}
			}

        	buffer.append(render(occurrence.getFormula()));
        	int col = formulaWidth;
        	// If the line is already too long, the rule column moves right in steps of 10 until at
        	// least two characters are free; 57 characters with a base of 50 give column 60.
        	while(buffer.length()-lineStart+2>col){
            	col += 10;
        	}
        	fillSpacesToCol(buffer, lineStart, col);

    		//Handle subproof closing lines
    		if(ruleApp != null && ruleApp.getNumPremises() == 0 && !occurrence.getScope().isTopLevel()){
                // For a rule with no premises inside a nested scope, the rule is written and then
                // a second line follows that repeats the scope bars and ends in a dashed line.
                appendRule(ps, buffer, ruleApp);
                int originalEnd = buffer.length();

    			//Append new line for subproof closing line
    			buffer.append("\n");

    			//Fill spaces
    			fillSpacesToCol(buffer, originalEnd, 1+linewidth+3);
				//Append and draw bars like before
				for(int i=0; i<scope.getDepth()+1; i++){
					//not a vertical bar
					if(i==0){
						buffer.append("");
					}
					else if((i/2)*2+1==i){
						buffer.append("|");
					}
					else{
						buffer.append("!");
					}
				}
				buffer.append("------------");
			}
			else{
                appendRule(ps, buffer, ruleApp);
			}
		}

		return buffer.toString();
	}

	/**
	 * Appends spaces until the text after offset line is col characters long; if it is already
	 * that long or longer, nothing is added.
	 */
	private static void fillSpacesToCol(StringBuffer buffer, int line, int col) {
		int end = buffer.length();
        int possibleMax = line+col;
        int actualMax = (end > possibleMax) ? end : possibleMax;
		for (int i = end; i < actualMax; i++) {
			buffer.append(" ");
		}
	}

	/**
	 * Premise occurrences are written as 1-based line numbers found through getIndex and separated
	 * by commas; a null rule application prints --no rule-- instead.
	 */
	private static void appendRule(Proof ps, StringBuffer buffer, RuleApp ruleApp) {
		//Append rule and premises
		if(ruleApp == null){
		    buffer.append("--no rule--");
		}
		else{
            buffer.append(ruleApp.getRule());
            buffer.append(" ");
            Occurrence[] lines = ruleApp.getPremises();
            for(int i=0; i<lines.length; i++){
                buffer.append(ps.getIndex(lines[i])+1);
                if(i<ruleApp.getNumPremises()-1){
                    buffer.append(", ");
                }
            }
        }
	}
	
}

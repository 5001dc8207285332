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
 * <code>ShAsciiRenderer</code> generates ascii strings for <code>Formula</code>s
 * and <code>Term</code>s.
 */
public final class ShAsciiRenderer implements ShRenderer {
  private LanguageSpec languageSpec;

  /**
   * Constructs a <code>ShAsciiRenderer</code> and uses a generic first order <code>LanguageSpec</code>
   */
  public ShAsciiRenderer() {
    this(new FirstOrderLanguageSpec());
  }

  /**
   * Constructs a <code>ShAsciiRenderer</code> using the specified <code>LanguageSpec</code>.
   * @param languageSpec the <code>LanguageSpec</code> that is used while rendering <code>Term</code>s and
   * <code>Formula</code>s.
   */
  public ShAsciiRenderer(LanguageSpec languageSpec) {
    if(languageSpec == null)
      throw new NullPointerException("Language spec must not be null.");
    this.languageSpec = languageSpec;
  }

  /**
   * Renders the ascii string representation of the <code>Formula</code> <code>formula</code>.
   * @param formula the <code>Formula</code> to generate a string for.
   */
  public String render(Formula formula) {
    StringBuffer buffer = new StringBuffer();
    renderFormula(formula, buffer);
    return buffer.toString();
  }
  
  /**
   * Renders the ascii string representation of the <code>Term</code> <code>term</code>.
   * @param term the <code>Term</code> to generate a string for.
   */
  public String render(Term term) {
    StringBuffer buffer = new StringBuffer();
    renderTerm(term, buffer);
    return buffer.toString();
  }
  
  /**
   * Renders <code>formula</code>.
   */
  public void renderFormula(Formula formula, StringBuffer buffer) {
    if (formula instanceof AtomicFormula) { 
      renderAtomicFormula((AtomicFormula) formula, buffer);
    } else if (formula instanceof Negation) { 
      renderNegation((Negation) formula, buffer);
    } else if (formula instanceof Conjunction) { 
      renderConjunction((Conjunction) formula, buffer);
    } else if (formula instanceof Disjunction) { 
      renderDisjunction((Disjunction) formula, buffer);
    } else if (formula instanceof Implication) { 
      renderImplication((Implication) formula, buffer);
    } else if (formula instanceof Biconditional) { 
      renderBiconditional((Biconditional) formula, buffer);
    } else if (formula instanceof Existential) { 
      renderExistential((Existential) formula, buffer);
    } else if (formula instanceof Universal) { 
      renderUniversal((Universal) formula, buffer);
    } else if (formula instanceof Falsum) { 
      renderFalsum((Falsum) formula, buffer);
    } else {
      // A null formula reaches this branch and throws NullPointerException while building the
      // message.
      throw new IllegalArgumentException("Unexpected formula type encountered: " + formula.getClass());
    }
  } // renderFormula	

  /**
   * Renders a <code>Falsum</code>.
   */
  private void renderFalsum(Falsum formula, StringBuffer buffer) {
    buffer.append(formula.toString());
  }

  /**
   * Renders an <code>AtomicFormula</code>.
   */
  void renderAtomicFormula(AtomicFormula formula, StringBuffer buffer) {
    // A relation with no terms prints as its bare symbol. Otherwise terms are comma-separated with
    // no spaces, e.g. P(a,b).
    buffer.append(formula.getRelationSymbol());
    if (formula.getNumTerms() > 0) {
      buffer.append("(");
      renderTerm(formula.getTerm(0), buffer);
      for (int i = 1; i < formula.getNumTerms(); i++) {
	buffer.append(",");
	renderTerm(formula.getTerm(i), buffer);
      }
      buffer.append(")");
    }
  } 

  /**
   * Renders a <code>Negation</code>.
   */
  void renderNegation(Negation formula, StringBuffer buffer) {
    // The negation symbol is written directly before the subformula. Binary subformulas carry
    // their own parentheses, so the scope stays unambiguous.
    buffer.append(languageSpec.getNot());
    renderFormula(formula.getSubformula(0),buffer);
  } 

  /**
   * Renders a <code>Conjunction</code>.
   */
  void renderConjunction(Conjunction formula, StringBuffer buffer) {
    // Every binary connective is fully parenthesised with a spaced operator, so nesting is
    // readable without precedence rules.
    buffer.append("(");
    renderFormula(formula.getSubformula(0), buffer);
    buffer.append(" ");
    buffer.append(languageSpec.getAnd());
    buffer.append(" ");
    renderFormula(formula.getSubformula(1), buffer);
    buffer.append(")");
  } 

  /**
   * Renders a <code>Disjunction</code>.
   */
  void renderDisjunction(Disjunction formula, StringBuffer buffer) {
    buffer.append("(");
    renderFormula(formula.getSubformula(0), buffer);
    buffer.append(" ");
    buffer.append(languageSpec.getOr());
    buffer.append(" ");
    renderFormula(formula.getSubformula(1), buffer);
    buffer.append(")");
  } 

  /**
   * Renders an <code>Implication</code>.
   */
  void renderImplication(Implication formula, StringBuffer buffer) {
    buffer.append("(");
    renderFormula(formula.getSubformula(0), buffer);
    buffer.append(" ");
    buffer.append(languageSpec.getImpl());
    buffer.append(" ");
    renderFormula(formula.getSubformula(1), buffer);
    buffer.append(")");
  } // renderImplication	
  
  /**
   * Renders a <code>Biconditional</code>.
   */
  void renderBiconditional(Biconditional formula, StringBuffer buffer) {
    buffer.append("(");
    renderFormula(formula.getSubformula(0), buffer);
    buffer.append(" ");
    buffer.append(languageSpec.getIff());
    buffer.append(" ");
    renderFormula(formula.getSubformula(1), buffer);
    buffer.append(")");
  } // renderBiconditional	

  /**
   * Renders an <code>Existential</code>.
   */
  void renderExistential(Existential formula, StringBuffer buffer) {
    // Quantifiers print as "(" + symbol + variable + ")" followed by the body, with no space.
    buffer.append("(");
    buffer.append(languageSpec.getExst());
    renderVariable(formula.getVariable(), buffer);
    buffer.append(")");
    renderFormula(formula.getSubformula(0), buffer);
  } 

  /**
   * Renders a <code>Universal</code>.
   */  
  void renderUniversal(Universal formula, StringBuffer buffer) {
    buffer.append("(");
    buffer.append(languageSpec.getUniv());
    renderVariable(formula.getVariable(), buffer);
    buffer.append(")");	
    renderFormula(formula.getSubformula(0), buffer);
  } 

  /**
   * Renders <code>term</code>
   */
  void renderTerm(Term term, StringBuffer buffer) {
    if (term instanceof Variable) {
      renderVariable((Variable) term, buffer);
    } else if (term instanceof ShVariable) {
      renderShVariable((ShVariable) term, buffer);
    } else if (term instanceof Constant) { 
      renderConstant((Constant) term, buffer);
    } else if (term instanceof ComplexTerm) {
      renderComplexTerm((ComplexTerm) term, buffer);
    } else if (term instanceof ShComplexTerm) {
      renderShComplexTerm((ShComplexTerm) term, buffer);
    }  else if (term instanceof FormulaConstant) { 
      renderFormulaConstant((FormulaConstant)term, buffer);
    } else {	
      // A null term reaches this branch and throws NullPointerException while building the
      // message.
      throw new IllegalArgumentException("Illegal term type encountered: " + term.getClass());
    }
  }

  /**
   * Renders a <code>Variable</code>.
   */
  void renderVariable(Variable term, StringBuffer buffer) {
    buffer.append(term.getSymbol());
  }

  /**
   * Renders a <code>ShVariable</code>.
   */
  void renderShVariable(ShVariable term, StringBuffer buffer) {
    buffer.append(term.getSymbol());
  }

  /**
   * Renders a <code>Constant</code>.
   */
  void renderConstant(Constant term, StringBuffer buffer) {
    buffer.append(term.getSymbol());
  }
  
  /**
   * Renders a <code>ComplexTerm</code>.
   */
  void renderComplexTerm(ComplexTerm term, StringBuffer buffer) {
    buffer.append(term.getSymbol());
    if(term.getNumSubterms() > 0) {
      buffer.append("(");
      renderTerm(term.getSubterm(0), buffer);
      for(int i = 1; i < term.getNumSubterms(); i++) {
	buffer.append(",");
	renderTerm(term.getSubterm(i), buffer);
      }
      buffer.append(")");
    }
  }

  /**
   * Renders a <code>ShComplexTerm</code>
   */
  void renderShComplexTerm(ShComplexTerm term, StringBuffer buffer) {
    buffer.append(term.getSymbol());
    if(term.getNumSubterms() > 0) {
      buffer.append("(");
      renderTerm(term.getSubterm(0), buffer);
      for(int i = 1; i < term.getNumSubterms(); i++){
	buffer.append(",");
	renderTerm(term.getSubterm(i),buffer);
      }
      buffer.append(")");
    }
  }

  /**
   * Renders a <code>FormulaConstant</code>.
   */
  private void renderFormulaConstant(FormulaConstant formulaConstant, StringBuffer buffer) {
    // Bracketed formula constants are wrapped in |_ and _|.
    if(formulaConstant.isBracketed())
      buffer.append("|_" + formulaConstant.getObjectFormula().toString() + "_|"); 
    else
      buffer.append(formulaConstant.getObjectFormula().toString());
  }

  /**
   * @return an ascii string for the text output of the entire <code>Proof</code> <code>proof</code>.
   */
  public String renderProof(Proof proof) {
    StringBuffer buffer = new StringBuffer();
    
    buffer.append("\nProof:");
    
    // How many numbers are we going to have in the row indeces?
    int indexSize = 1+(int)(Math.log(proof.getNumOccurrences())/Math.log(10)); 

    // What is the length of the longest formula we have?
    int maxLength = 0;
    for(int i = 0; i < proof.getNumOccurrences(); i++) {
      int length = render(proof.getOccurrence(i).getFormula()).length();
      if(length > maxLength)
        maxLength = length;
    }
    // The formula column is the longest rendered formula plus 10, at least 50. A longest formula
    // of 30 gives 50; one of 60 gives 70.
    maxLength += 10;
    if(maxLength < 50)
      maxLength = 50;
    
    for(int i = 0; i < proof.getNumOccurrences(); i++) {	
      Occurrence occurrence = proof.getOccurrence(i);
      RuleApp ruleApp = proof.getRuleAppAbove(occurrence);
      // rowStart is taken before the leading newline, so every column position below counts that
      // newline as one character.
      int rowStart = buffer.length(); //where the current row starts
 
      // This is the digit count of this row's number. The padding below right-aligns numbers, e.g.
      // row 7 with indexSize 3 gets two extra spaces.
      int j = 1+(int)(Math.log(i+1)/Math.log(10)); // How many numbers are we going to have in this row's index?
      buffer.append("\n ");
      for(int k = 0; k < indexSize - j; k++) {
	buffer.append(" "); //pad if needed
      }
      // Object-language formulas get a tab and a star before their number.
      if(occurrence.getFormula().getLanguage() == Language.OBJECT_LANGUAGE)
	buffer.append("\t*");
      buffer.append(i+1); //append the index
      buffer.append(".");

      // The formula starts at column indexSize+4 from rowStart. A longer prefix is left as is.
      fillSpacesToCol(buffer, rowStart, indexSize+4); 
      Scope scope = occurrence.getScope();
      // Scope depth d gives d characters that alternate, starting with "|" at depth 1, e.g. depth
      // 3 gives "|!|".
      for (int k = 0; k < scope.getDepth()+1; k++)	{
	if (k == 0) {
	  buffer.append(""); // use nothing for the top level
	} else {
	  // Integer division drops the remainder, so this holds exactly for odd k.
	  if((k / 2) * 2 + 1 == k) // if k is odd
	    buffer.append("|"); // use "|" at odd depths
	  else
	    buffer.append("!"); // use "!" at even depths
	}
      }

      buffer.append(render(occurrence.getFormula()));

      // buffer.length() determines how far along in the row we are. Have we exceeded the length necessary to format in one column?
      //Keep adding one column at a time to 'desired length'
      int desiredLength = maxLength; 
      // The rule column is pushed out in steps of 10 until at least two characters remain after
      // the formula. For example, a row 49 long with maxLength 50 moves the rule to column 60.
      while((buffer.length() - rowStart)+2 > desiredLength) {	
	desiredLength += 10;
      }
      fillSpacesToCol(buffer, rowStart, desiredLength); 

      // Check if we need to write a rule
      if(ruleApp.getNumPremises() == 0 && !occurrence.getScope().isTopLevel()) { // the rule application has no premises and the scope is not top level
	appendRule(proof, buffer, ruleApp);
	
	// write a separator row
	int rowStart2 = buffer.length();
	buffer.append("\n");
	fillSpacesToCol(buffer, rowStart2, indexSize+4);

	for (int k = 0; k < scope.getDepth()+1; k++)	{
	  if (k == 0) {
	    buffer.append(""); // use nothing for the top level
	  } else	{
	    if((k / 2) * 2 + 1 == k) // if k is odd
	      buffer.append("|"); // use "|" at odd depths
	    else
	      buffer.append("!"); // use "!" at even depths
	  }
	}
        buffer.append("------------");
      } else {
	appendRule(proof, buffer, ruleApp);
      }
    } 
    return buffer.toString();
  } // renderProof
  
  /**
   * Appends spaces until the buffer reaches col characters past rowStart. It never truncates, so
   * an already longer row is unchanged.
   */
  private static void fillSpacesToCol(StringBuffer buffer, int rowStart, int col) {
    int i = buffer.length();
    while (i < rowStart + col) {
      i++;
      buffer.append(" ");
    }
  }
  
  /**
   * Renders a rule application in ascii text.
   */
  private static void appendRule(Proof proof, StringBuffer buffer, RuleApp ruleApp) {	
    if(ruleApp == null)
      buffer.append("--no rule--");
    else {
      buffer.append(ruleApp.getRule());
      buffer.append(" ");
      Occurrence[] premises = ruleApp.getPremises();
      for(int i = 0; i < premises.length; i++) {
	// Premise numbers are 1-based to match the row numbers written above.
	buffer.append(proof.getIndex(premises[i])+1);
	if(i < ruleApp.getNumPremises()-1)
	  //not last premise
	  buffer.append(", ");
      }
    }
  } 

} // ShAsciiRenderer

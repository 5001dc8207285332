package edu.cmu.apros.translation.goedel;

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
import edu.cmu.apros.language.goedel.MetaLanguageSpec;
import edu.cmu.apros.language.goedel.ObjectLanguageSpec;
import edu.cmu.apros.proof.Proof;
import edu.cmu.apros.proof.RuleApp;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.proof.util.Scope;

/**
 * <p>Title: GoedelRenderer</p>
 * <p>Description: This class renders a formula back into an
 * unparsed string.</p>
 */

public final class GoedelRenderer  {


  // meta language presentation specification.
  private MetaLanguageSpec metaLanguageSpec;

  // Object language presentation specification.
  private ObjectLanguageSpec objectLanguageSpec;

  /**
   * Public Constructor taking an meta language and object language specification.
   * @param metaLanguageSpec MetaLanguageSpec
   * @param objectLanguageSpec ObjectLanguageSpec
   */
  public GoedelRenderer(MetaLanguageSpec metaLanguageSpec, ObjectLanguageSpec objectLanguageSpec) {
    // Both specs are checked here so a missing spec fails at construction rather than partway
    // through rendering a formula.
    if (metaLanguageSpec == null) {
      throw new NullPointerException("Meta language spec must not be null.");
    }
    if (objectLanguageSpec == null) {
      throw new NullPointerException("Object language spec must not be null.");
    }

    this.metaLanguageSpec = metaLanguageSpec;
    this.objectLanguageSpec = objectLanguageSpec;
  }

  /**
   * Default Constructor, set defaults for meta and object language presentation.
   */
  public GoedelRenderer() {
    // Uses the default symbol sets of both specs.
    this(new MetaLanguageSpec(), new ObjectLanguageSpec());
  }


  /**
   * Renders a formula as a string.
   * @param formula Formula
   * @return String
   */
  public String render(Formula formula) {

    // use a StringBuffer to do rendering
    StringBuffer stringBuffer = new StringBuffer();

    // render the formula
    this.renderFormula(formula, stringBuffer);

    // return the String representation.
    return stringBuffer.toString();

  }

  /**
   * Renders a term as a string.
   * @param term Term
   * @return String
   */
  public String render(Term term) {

    // use a StringBuffer to do rendering
    StringBuffer stringBuffer = new StringBuffer();

    // render the term
    this.renderTerm(term, stringBuffer);

    // return the String representation
    return stringBuffer.toString();

  }

  /**
   * Renders a formula back into the string buffer.
   * @param formula Formula
   * @param buffer StringBuffer
   */
  void renderFormula(Formula formula, StringBuffer buffer) {
    // A null formula matches no branch and throws NullPointerException from getClass() below, not
    // IllegalArgumentException.
    if (formula instanceof AtomicFormula) {
      this.renderAtomicFormula((AtomicFormula)formula, buffer);
    }
    else if (formula instanceof Negation) {
      this.renderNegation((Negation)formula, buffer);
    }
    else if (formula instanceof Conjunction) {
      this.renderConjunction((Conjunction)formula, buffer);
    }
    else if (formula instanceof Disjunction) {
      this.renderDisjunction((Disjunction)formula, buffer);
    }
    else if (formula instanceof Implication) {
      this.renderImplication((Implication)formula, buffer);
    }
    else if (formula instanceof Biconditional) {
      this.renderBiconditional((Biconditional)formula, buffer);
    }
    else if (formula instanceof Existential) {
      this.renderExistential((Existential)formula, buffer);
    }
    else if (formula instanceof Universal) {
      this.renderUniversal((Universal)formula, buffer);
    }
    else if (formula instanceof Falsum) {
      this.renderFalsum((Falsum)formula, buffer);
    }
    else {
      throw new IllegalArgumentException("Unexpected formula type encountered: " + formula.getClass());
    }

  }

  /**
   * Falsum is written with its own toString(), so neither language spec affects it.
   */
  private void renderFalsum(Falsum formula,
                            StringBuffer buffer) {

    buffer.append(formula.toString());

  }

  /**
   * Renders an atomic formula into the string buffer.
   * @param atomicFormula AtomicFormula
   * @param buffer StringBuffer
   */
  void renderAtomicFormula(AtomicFormula atomicFormula, StringBuffer buffer) {

    // render the relation symbol
    buffer.append(atomicFormula.getRelationSymbol());

    // render the list of terms.
    // first check for zero-ary relations (propositions)
    if (atomicFormula.getNumTerms() > 0) {
      // print leading parenthesis
      buffer.append("(");

      // print first term
      this.renderTerm(atomicFormula.getTerm(0), buffer);

      // print remaining terms (if any)
      for (int i = 1; i < atomicFormula.getNumTerms(); i++) {
        // separate terms with comma
        buffer.append(",");
        // print term
        this.renderTerm(atomicFormula.getTerm(i), buffer);
      }

      // print trailing parenthesis
      buffer.append(")");
    }

  }

  /**
   * Renders a negation into the string buffer.
   * @param negation Negation
   * @param buffer StringBuffer
   */
  void renderNegation(Negation negation, StringBuffer buffer) {

    // first draw in the not symbol.
    if (negation.getLanguage() == Language.META_LANGUAGE) {
      // Any language other than META_LANGUAGE takes the object-language symbol.
      buffer.append(this.metaLanguageSpec.getNot());
    } else {
      buffer.append(this.objectLanguageSpec.getNot());
    }

    // draw the subformula (enclosed in parentheses)
    buffer.append("(");
    // The operand is always wrapped, so negating a conjunction doubles the parentheses, e.g.
    // not((P and Q)).
    this.renderFormula(negation.getSubformula(0), buffer);
    buffer.append(")");

  }


  /**
   * Renders a conjunction into the string buffer.
   * @param conjunction Conjunction
   * @param buffer StringBuffer
   */
  void renderConjunction(Conjunction conjunction, StringBuffer buffer) {

    // this is easy ( recall conjunctions are binary at most ):
    // render first subformula
    buffer.append("(");
    // Every binary connective wraps its whole result in parentheses, so output never depends on
    // operator precedence. Only subformulas 0 and 1 are read.
    this.renderFormula(conjunction.getSubformula(0), buffer);
    buffer.append(" ");
    // render the conjunction symbol
    if (conjunction.getLanguage() == Language.META_LANGUAGE) {
     buffer.append(this.metaLanguageSpec.getAnd());
    } else {
     buffer.append(this.objectLanguageSpec.getAnd());
    }
    buffer.append(" ");
    // render second subformula
    this.renderFormula(conjunction.getSubformula(1), buffer);
    buffer.append(")");

  }


  /**
   * Renders a disjunction into the string buffer.
   * @param disjunction Disjunction
   * @param buffer StringBuffer
   */
  void renderDisjunction(Disjunction disjunction, StringBuffer buffer) {
    // this is easy ( recall disjunctions are binary at most ):
    // render first subformula
    buffer.append("(");
    // Same layout as conjunction, with the or symbol.
    this.renderFormula(disjunction.getSubformula(0), buffer);
    buffer.append(" ");
    // render the disjunction symbol
    if (disjunction.getLanguage() == Language.META_LANGUAGE) {
     buffer.append(this.metaLanguageSpec.getOr());
    } else {
     buffer.append(this.objectLanguageSpec.getOr());
    }
    buffer.append(" ");
    // render second subformula
    this.renderFormula(disjunction.getSubformula(1), buffer);
    buffer.append(")");

  }


  /**
   * Renders am implication into the string buffer.
   * @param implication Implication
   * @param buffer StringBuffer
   */
  void renderImplication(Implication implication, StringBuffer buffer) {
    // this is easy ( recall implications are binary at most ):
    // render first subformula
    buffer.append("(");
    // Same layout as conjunction; the antecedent is subformula 0.
    this.renderFormula(implication.getSubformula(0), buffer);
    buffer.append(" ");
    // render the implication symbol
    if (implication.getLanguage() == Language.META_LANGUAGE) {
     buffer.append(this.metaLanguageSpec.getImpl());
    } else {
     buffer.append(this.objectLanguageSpec.getImpl());
    }
    buffer.append(" ");
    // render second subformula
    this.renderFormula(implication.getSubformula(1), buffer);
    buffer.append(")");

  }


  /**
   * Renders a biconditional into the string buffer.
   * @param biconditional Biconditional
   * @param buffer StringBuffer
   */
  void renderBiconditional(Biconditional biconditional, StringBuffer buffer) {
    // this is easy ( recall biconditionals are binary at most ):
    // render first subformula
    buffer.append("(");
    // Same layout as conjunction, with the iff symbol.
    this.renderFormula(biconditional.getSubformula(0), buffer);
    buffer.append(" ");
    // render the biconditional symbol
    if (biconditional.getLanguage() == Language.META_LANGUAGE) {
     buffer.append(this.metaLanguageSpec.getIff());
    } else {
     buffer.append(this.objectLanguageSpec.getIff());
    }
    buffer.append(" ");
    // render second subformula
    this.renderFormula(biconditional.getSubformula(1), buffer);
    buffer.append(")");

  }


  /**
   * Renders an existential into the string buffer.
   * @param existential Existential
   * @param buffer StringBuffer
   */
  void renderExistential(Existential existential, StringBuffer buffer) {

    // draw the exists symbol
    buffer.append("(");
    // The layout is "(" symbol variable ")(" body ")", e.g. (Ex)(P(x)) with the spec's symbol in
    // place of E.
    if (existential.getLanguage() == Language.META_LANGUAGE) {
     buffer.append(this.metaLanguageSpec.getExst());
    } else {
     buffer.append(this.objectLanguageSpec.getExst());
    }
    // draw the variable
    this.renderVariable(existential.getVariable(), buffer);
    // draw the subformula
    buffer.append(")(");
    this.renderFormula(existential.getSubformula(0), buffer);
    buffer.append(")");

  }


  /**
   * Renders a universal into the string buffer.
   * @param universal Universal
   * @param buffer StringBuffer
   */
  void renderUniversal(Universal universal, StringBuffer buffer) {

    // draw the forall symbol
    buffer.append("(");
    // Same layout as the existential, with the universal symbol.
    if (universal.getLanguage() == Language.META_LANGUAGE) {
     buffer.append(this.metaLanguageSpec.getUniv());
    } else {
     buffer.append(this.objectLanguageSpec.getUniv());
    }
    // draw the variable
    this.renderVariable(universal.getVariable(), buffer);
    // draw the subformula
    buffer.append(")(");
    this.renderFormula(universal.getSubformula(0), buffer);
    buffer.append(")");

  }


  /**
   * Renders a term into the string buffer.
   * @param term Term
   * @param buffer StringBuffer
   */
  void renderTerm(Term term, StringBuffer buffer)  {
    // A null term matches no branch and throws NullPointerException from getClass() below.
    if (term instanceof Variable) {
      this.renderVariable((Variable)term, buffer);
    }
    else if (term instanceof Constant) {
      this.renderConstant((Constant)term, buffer);
    }
    else if (term instanceof ComplexTerm) {
      this.renderComplexTerm((ComplexTerm)term, buffer);
    }
    else if (term instanceof FormulaConstant) {
      this.renderFormulaConstant((FormulaConstant)term, buffer);
    }
    else {
      throw new IllegalArgumentException("Illegal term type encountered: " + term.getClass());
    }
  }


  /**
   * Renders a variable into the string buffer.
   * @param variable Variable
   * @param buffer StringBuffer
   */
  void renderVariable(Variable variable, StringBuffer buffer) {
    // variables are easy to draw
    buffer.append(variable.getSymbol());
  }


  /**
   * Renders a constant into the string buffer.
   * @param constant Constant
   * @param buffer StringBuffer
   */
  void renderConstant(Constant constant, StringBuffer buffer) {
    // constants are easy to draw
    buffer.append(constant.getSymbol());
  }


  /**
   * Renders a complex term into the string buffer.
   * @param complexTerm ComplexTerm
   * @param buffer StringBuffer
   */
  void renderComplexTerm(ComplexTerm complexTerm, StringBuffer buffer) {
    // With zero subterms only the symbol is printed, so it looks the same as a constant.
    buffer.append(complexTerm.getSymbol());

    // output subterms if existing
    if (complexTerm.getNumSubterms() > 0) {
      // print leading parenthesis
      buffer.append("(");

      // print first subterm
      this.renderTerm(complexTerm.getSubterm(0), buffer);

      // print remaining terms (if any)
      for (int i = 1; i < complexTerm.getNumSubterms(); i++) {
        // separate terms with comma
        buffer.append(",");
        // print term
        this.renderTerm(complexTerm.getSubterm(i), buffer);
      }

      // print trailing parenthesis
      buffer.append(")");
    }
  }

  private void renderFormulaConstant(FormulaConstant term, StringBuffer buffer) {

    // The object formula is written by its own toString(), not by this renderer, so the
    // object-language spec does not apply inside it. Bracketed constants are enclosed in |_ and
    // _|.
    if(term.isBracketed())
      buffer.append("|_"+term.getObjectFormula().toString()+"_|");
    else
      buffer.append(term.getObjectFormula().toString());

  }

  // structural proof rendering


  /**
   * Method to return a string rendering of the proof.
   * @param proof Proof
   * @return String
   */
  public String renderProof(Proof proof) {

    // use a StringBuffer for rendering
    StringBuffer stringBuffer = new StringBuffer();

    // The output always begins with a newline. With no occurrences, only this header is returned.
    stringBuffer.append("\n" + "Proof:");

    // numIndexDigits below is the width of the largest line number, e.g. 12 occurrences give 1 +
    // (int)1.079 = 2.
    int curOcc, curIdx, textLen = 0, maxTextLen = 0;


    // Calculate the number of digits needed to number the lines
    int numIndexDigits = 1 + (int)(Math.log(proof.getNumOccurrences()) / Math.log(10));


    // find longest formula (to determine where to place rule names)
    for (curOcc = 0; curOcc < proof.getNumOccurrences(); curOcc++) {
      // Lengths are measured without scope bars, and each formula is rendered again for output
      // below.
      textLen = this.render(proof.getOccurrence(curOcc).getFormula()).length();
      if (textLen > maxTextLen)
        maxTextLen = textLen;
    }
    // The rule column is 10 past the longest formula, but never before column 50; a longest
    // formula of 23 gives 50.
    maxTextLen += 10;
    if (maxTextLen < 50)
      maxTextLen = 50;

    // render each occ in turn
    for (curOcc = 0; curOcc < proof.getNumOccurrences(); curOcc++) {
      Occurrence occurrence = proof.getOccurrence(curOcc);

      // This may be null, and appendRule then prints "--no rule--".
      RuleApp curRuleApp = proof.getRuleAppAbove(occurrence);

      // Columns are counted from this offset, which includes the newline appended next.
      int curLineStart = stringBuffer.length();

      // start a new line
      int indexDigits = 1 + (int)(Math.log(curOcc + 1) / Math.log(10));
      // With 12 occurrences, lines 1 to 9 get one extra space so the numbers right-align.
      stringBuffer.append("\n ");

      // pad with leading spaces if necessary
      for (curIdx = 0; curIdx < numIndexDigits - indexDigits; ++curIdx) {
        stringBuffer.append(" ");
      }

      // mark object language lines
      if (occurrence.getFormula().getLanguage() == Language.OBJECT_LANGUAGE) {
        // Object-language lines get a tab and an asterisk before the number, which pushes the
        // formula past the usual column.
        stringBuffer.append("\t"+ "*");
      }

      // output line number and formula
      stringBuffer.append((curOcc + 1) + ".");

      // The formula starts at column numIndexDigits + 4 unless the line is already longer.
      this.fillSpacesToCol(stringBuffer, curLineStart, numIndexDigits + 4);

      Scope scope = occurrence.getScope();
      // A scope of depth d gets d bars, alternating "|" at odd levels and "!" at even ones, e.g.
      // depth 3 gives "|!|". Level 0 adds nothing.
      for (int level = 0; level < scope.getDepth() + 1; level++) {
        if( level == 0) {
          stringBuffer.append("");
        } else if (level / 2 * 2 + 1 == level) {
          stringBuffer.append("|");
        } else {
          stringBuffer.append("!");
        }
      }

      stringBuffer.append(this.render(occurrence.getFormula()));

      // fill out to end of column
      int numColsTilRule = maxTextLen;
      // The rule column moves right in steps of 10 until at least two columns separate it from the
      // formula. A 57-column line moves it from 50 to 60.
      while (stringBuffer.length() - curLineStart + 2 > numColsTilRule) {
        numColsTilRule += 10;
      }

      this.fillSpacesToCol(stringBuffer, curLineStart, numColsTilRule);

      // case 1: a line without premises inside a subproof; draw a
      // separator line below it.
      if (curRuleApp != null && curRuleApp.getNumPremises() == 0 && !occurrence.getScope().isTopLevel()) {

        // A premise-free line inside a subproof gets its rule, then a separator under the formula
        // with the same scope bars.
        this.appendRule(proof, stringBuffer, curRuleApp);

        // The separator line is indented from this offset, just as curLineStart is used for
        // formula lines.
        int curLineEnd = stringBuffer.length();
        stringBuffer.append("\n");
        this.fillSpacesToCol(stringBuffer, curLineEnd, numIndexDigits + 4);

        for (int level = 0; level < scope.getDepth() + 1; level++) {
          if( level == 0) {
            stringBuffer.append("");
          } else if (level / 2 * 2 + 1 == level) {
            stringBuffer.append("|");
          } else {
            stringBuffer.append("!");
          }
        }

        stringBuffer.append("------------");
      }

      // case 2: any other line; just append the rule.
      else {

        // A null rule app reaches this branch too.
        this.appendRule(proof, stringBuffer, curRuleApp);

      }

    }

    // return the String representation
    return stringBuffer.toString();

  }



  // Helper methods:

  // Fills out a partial line with spaces to a specified column, using the
  // column where the line begins as offset.

  private static void fillSpacesToCol(StringBuffer stringBuffer, int lineStartIndex, int colNo) {
    // If the line already reaches the column, nothing is appended and nothing is truncated.
    for (int index = stringBuffer.length(); index < lineStartIndex + colNo; index++) {
      stringBuffer.append(" ");
    }
  }

  /**
   * Premises are listed after the rule name, separated by ", " with none after the last.
   */
  private static void appendRule(Proof proof, StringBuffer stringBuffer, RuleApp ruleApp) {
    // case 1: Empty rule
    if (ruleApp == null) {
      stringBuffer.append("--no rule--");
    }

    // case 2: Proper rule
    else {
      stringBuffer.append(ruleApp.getRule());
      stringBuffer.append(" ");
      Occurrence premises[] = ruleApp.getPremises();
      for (int i = 0; i < premises.length; i++) {
        // Premises are shown as 1-based line numbers, matching the numbering in renderProof.
        stringBuffer.append(proof.getIndex(premises[i]) + 1);
        if (i < ruleApp.getNumPremises() - 1) {
          stringBuffer.append(", ");
        }
      }
    }
  }


}

package edu.cmu.apros.translation.goedel;

import edu.cmu.apros.language.AtomicFormula;
import edu.cmu.apros.language.Biconditional;
import edu.cmu.apros.language.ComplexTerm;
import edu.cmu.apros.language.Conjunction;
import edu.cmu.apros.language.Constant;
import edu.cmu.apros.language.Disjunction;
import edu.cmu.apros.language.Existential;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Implication;
import edu.cmu.apros.language.Language;
import edu.cmu.apros.language.Negation;
import edu.cmu.apros.language.Term;
import edu.cmu.apros.language.Universal;
import edu.cmu.apros.language.Variable;
import edu.cmu.apros.language.goedel.FormulaConstant;
import edu.cmu.apros.language.goedel.GoedelToken;
import edu.cmu.apros.language.goedel.MetaLanguageSpec;
import edu.cmu.apros.language.goedel.ObjectLanguageSpec;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * <code>GoedelParser</code> objects parse strings according
 * to the grammar described by the method calls that return
 * non terminals.  <code>GoedelParser</code> uses a
 * <code>GoedelLexer</code> object to insulate itself from
 * the details of lexical recognition.
 * 
 * <p>
 * @see GoedelLexer
 * 
 */
public final class GoedelParser {

  private GoedelLexer lexer;
  private GoedelToken token;
  private boolean pushdown = false;
  private MetaLanguageSpec metaLanguageSpec;
  private ObjectLanguageSpec objectLanguageSpec;

  /**
   * Creates a new <code>GoedelParser</code> object that translates 
   * <code>String</code>s under the assumption that the character
   * sequences for tokens accord to the patterns found in the
   * specified meta language spec and object language spec.
   * 
   * @param metaLanguageSpec 
   *            Specification of the meta language
   * @param objectLanguageSpec 
   *            Specification of the object language
   */
  public GoedelParser(
        MetaLanguageSpec metaLanguageSpec, 
        ObjectLanguageSpec objectLanguageSpec) {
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
   * Creates a new <code>GoedelParser</code> object that translates 
   * <code>String</code>s according to newly created default
   * {@link MetaLanguageSpec} and {@link ObjectLanguageSpec} specifications.
   */
  public GoedelParser() {
    this(new MetaLanguageSpec(),new ObjectLanguageSpec());
  }

  /**
   * Returns the {@link Formula} formed by translating the specified
   * {@link String}.
   * 
   * @param str
   *          The {@link String} to be translated.
   * @return The {@link Formula} formed by translating the specified
   *         {@link String}
   * @throws ParseException
   * @throws NullPointerException
   *           If the input is {@code null}
   */
  public Formula parse(String str) throws ParseException {
    // Each call replaces the lexer and the current token. One parser instance therefore cannot run
    // two parses at the same time.
    lexer = new GoedelLexer(str,metaLanguageSpec,objectLanguageSpec);
    // Grab first token
    nextToken();
    // Call parseFormula() and get the Formula's
    Formula formula = parseFormula();
    // Expect EOF as the next token
    expect(GoedelToken.EOF);
    // Return the result
    return formula;
  }

  /**
   * Returns the {@link Term} formed by translating the specified
   * {@link String}.
   * 
   * @param str
   *          The {@link String} to be translated.
   * @return The {@link Term} formed by translating the specified
   *         {@link String}
   * @throws ParseException
   * @throws NullPointerException
   *           If the input is {@code null}
   */
  public Term parseTerm(String str) throws ParseException {
    lexer = new GoedelLexer(str,metaLanguageSpec,objectLanguageSpec);
    // Grab first token
    nextToken();
    // Call parseTerm() and translate the Term's
    Term term = parseTerm();
    // Expect EOF as the next token
    expect(GoedelToken.EOF);
    // Return the result
    return term;
  }

  /**
   * Sets the push down flag:  If true then <code>parse(String)</code>
   * will push down quantifiers.  Default value is <code>false</code>.
   * 
   * @param pushdown The new value of the pushdown flag.
   */
  public void setPushdown(boolean pushdown) {
    this.pushdown = pushdown;
  }
  /*********************************************************
   *
   * parseXXX Methods
   *
   *********************************************************/

  private Formula parseFormula() throws ParseException {
    return parseIffformula();
  }

  /**
   * This is the lowest precedence level, so <=> binds more loosely than the arrows. A chain is
   * grouped from the left: a <=> b <=> c becomes Biconditional(Biconditional(a,b),c).
   */
  private Formula parseIffformula() throws ParseException {
    Formula left = parseImplformula();
    // If no <=> then we're done
    while (getToken() == GoedelToken.IFF) {
      nextToken();
      Formula right = parseImplformula();
      // Compute new left
      left = new Biconditional(left,right);
    }
    return left;
  }

  private Formula parseImplformula() throws ParseException {
    Formula left = parseAndorformula();
    // If no -> or <- then we're done
    while (getToken() == GoedelToken.IMPL ||
        getToken() == GoedelToken.REVIMPL) {
      // -> and <- share one level and group from the left, so a -> b -> c becomes
      // Implication(Implication(a,b),c).
      if (getToken() == GoedelToken.IMPL) {
        nextToken();
        Formula right = parseAndorformula();
        // Compute new left
        left = new Implication(left,right);
      } else {
        // The reverse arrow is stored as an ordinary implication with its operands swapped, so a
        // <- b gives Implication(b,a).
        nextToken();
        Formula right = parseAndorformula();
        // Compute new left
        left = new Implication(right,left);
      }
    }
    return left;
  }

  /**
   * AND and OR share one precedence level and group left to right. a ^ b | c becomes
   * Disjunction(Conjunction(a,b),c), and the other grouping needs parentheses.
   */
  private Formula parseAndorformula() throws ParseException {
    Formula left = parseBFormula();
    // If no ^ or | then we're done
    while (getToken() == GoedelToken.AND || getToken() == GoedelToken.OR) {
      if (getToken() == GoedelToken.AND) {
        nextToken();
        Formula right = parseBFormula();
        left = new Conjunction(left,right);
      } else {
        nextToken();
        Formula right = parseBFormula();
        left = new Disjunction(left,right);
      }
    } 
    return left;
  }

  /**
   * Negation and both quantifiers take a single B-formula as their operand. A quantifier therefore
   * covers a binary connective only when that connective is parenthesized.
   */
  private Formula parseBFormula() throws ParseException {
    if (getToken() == GoedelToken.NOT) {
      return parseNegation();
    } else if (getToken() == GoedelToken.REL) {
      return parseAtomicFormula();
    } else if (getToken() == GoedelToken.LUNIV) {
      return parseUniversal();
    } else if (getToken() == GoedelToken.LEXST) {
      return parseExistential();
    } else if (getToken() == GoedelToken.LPAREN) {
      return parseParenthesizedFormula();
    } else {
      throw new ParseException(
        "B-formulas must begin with NOT, REL, or LPAREN: " + 
          getToken(),
         lexer.getOffset());
    }
  }

  private Formula parseNegation() throws ParseException {
    expect(GoedelToken.NOT);
    // Now parse a B-formula
    return new Negation(parseBFormula());
  }

  /**
   * The relation name must be read before the next token is fetched, because tokenString reflects
   * the most recent match. A relation not followed by LPAREN is a zero-argument atom, and the
   * token after it is already current when this returns. Atoms inside quotes are in the object
   * language, all others in the meta language.
   */
  private Formula parseAtomicFormula() throws ParseException {
    // Grab REL
    String name = tokenString();
    Language language = lexer.isQuoted() ? Language.OBJECT_LANGUAGE : Language.META_LANGUAGE;
    // If LPAREN more args
    if (GoedelToken.LPAREN == nextToken()) {
      // Grab token
      nextToken();
      // Grab term list
      Term[] terms = parseTermList();
      // Expect )
      expect(GoedelToken.RPAREN);
      // Return the atomic formula
      return new AtomicFormula(name,terms,language);
    } else {
      // No args
      Term[] terms = new Term[0];
      return new AtomicFormula(name,terms,language);
    }
  }

  private Formula parseParenthesizedFormula() throws ParseException {
    expect(GoedelToken.LPAREN);
    Formula formula = parseFormula();
    expect(GoedelToken.RPAREN);
    return formula;
  }

  private Formula parseUniversal() throws ParseException {
    expect(GoedelToken.LUNIV);
    if (getToken() != GoedelToken.VAR) {
      throw new ParseException(
        "A quantifier must contain a VAR: " + getToken(),
        lexer.getOffset());
    }
    // The name is taken while VAR is still current, since nextToken would replace the matched
    // text.
    String name = tokenString();
    Variable variable = new Variable(name);
    nextToken();
    // The variable must be followed by RPAREN before the quantified body begins.
    expect(GoedelToken.RPAREN);
    Formula formula = parseBFormula();
    return pushdown(new Universal(variable,formula));
  }

  private Formula parseExistential() throws ParseException {
    expect(GoedelToken.LEXST);
    if (getToken() != GoedelToken.VAR) {
      throw new ParseException(
        "A quantifier must contain a VAR: " + getToken(),
        lexer.getOffset());
    }
    String name = tokenString();
    Variable variable = new Variable(name);
    nextToken();
    expect(GoedelToken.RPAREN);
    Formula formula = parseBFormula();
    return pushdown(new Existential(variable,formula));
  }

  /**
   * With pushdown on, a quantifier over a binary connective other than a biconditional moves into
   * the operand that mentions its variable, flipped in an implication's antecedent. For example, in ∀x (P(c) ^ Q(x)) no term of P(c) contains x, so the result is
   * P(c) ^ ∀x Q(x). Only the terms returned by getTerms on each operand are checked. The left
   * operand is tested first, so if neither side mentions the variable, the quantifier goes onto
   * the right operand. If both sides mention it, the formula is returned unchanged.
   */
  private Formula pushdown(Formula formula) {
    // If doing pushdown and universal/existential of a binary connective
    if (pushdown) {
      // Grab the quantified subformula
      Formula rhs = formula.getSubformula(0);
      if ((rhs instanceof Conjunction) ||
          (rhs instanceof Disjunction) ||
          (rhs instanceof Implication)) {
        // Grab left and right terms of subformula
        List lhsTerms = rhs.getSubformula(0).getTerms();
        List rhsTerms = rhs.getSubformula(1).getTerms();
        boolean lhsContains = false;
        boolean rhsContains = false;
        boolean universal = formula instanceof Universal;
        // Grab variable
        Variable var = null;
        if (universal) {
          var = ((Universal)formula).getVariable();
        } else {
          var = ((Existential)formula).getVariable();
        }
        // If lhs contains
        for (Iterator terms = lhsTerms.iterator(); terms.hasNext(); ) {
          Term term = (Term)terms.next();
          if (term.contains(var)) {
            lhsContains = true;
            break;
          }
        }
        // If rhs contains
        for (Iterator terms = rhsTerms.iterator(); terms.hasNext(); ) {
          Term term = (Term)terms.next();
          if (term.contains(var)) {
            rhsContains = true;
            break;
          }
        }
        // Compute new left and right
        Formula left = null;
        Formula right = null;
        // Push lhs down
        if (lhsContains == false) {
          left = rhs.getSubformula(0);
          if (universal) {
            // The recursive call keeps pushing the quantifier down while the operand is itself a
            // binary connective.
            right = pushdown(new Universal(var,rhs.getSubformula(1)));
          } else {
            right = pushdown(new Existential(var,rhs.getSubformula(1)));
          }
        } else if (rhsContains == false) {
          // Push rhs down
          right = rhs.getSubformula(1);
          // The antecedent of an implication takes the dual quantifier.
          if (universal != (rhs instanceof Implication)) {
            left = pushdown(new Universal(var,rhs.getSubformula(0)));
          } else {
            left = pushdown(new Existential(var,rhs.getSubformula(0)));
          }
        } else {
          // No changes
          return formula;
        }
        // Rebuild the connective around the new operands
        if (rhs instanceof Conjunction) {
          return new Conjunction(left,right);
        } else if (rhs instanceof Disjunction) {
          return new Disjunction(left,right);
        } else if (rhs instanceof Implication) {
          return new Implication(left,right);
        } else {
          return new Biconditional(left,right);
        }
      }
    }
    // No changes
    return formula;
  }

  private Term parseTerm() throws ParseException {
    if (getToken() == GoedelToken.VAR) {
      return parseVariable();
    } else if (getToken() == GoedelToken.CONST) {
      return parseConstant();
    } else if (getToken() == GoedelToken.FUNC) {
      return parseComplexTerm();
    } else if (getToken() == GoedelToken.QUOTE) {
      // A quoted object formula, |_ formula _|
      nextToken();
      Formula formula = parseFormula();
      expect(GoedelToken.QUOTE);
      return new FormulaConstant(true,formula);
    } else {
      throw new ParseException(
          "A term must begin with VAR, CONST, FUNC or QUOTE: " + getToken(),
          lexer.getOffset());
    }
  }

  private Term parseVariable() throws ParseException {
    if (getToken() == GoedelToken.VAR) {
      String name = tokenString();
      nextToken();
      return new Variable(name);
    } else {
      throw new ParseException(
          "A variable must be a VAR token: " + getToken(),
          lexer.getOffset());
    }
  }

  private Term parseConstant() throws ParseException {
    if (getToken() == GoedelToken.CONST) {
      String name = tokenString();
      nextToken();
      return new Constant(name);
    } else {
      throw new ParseException(
          "A constant must be a CONST token: " + getToken(),
          lexer.getOffset());
    }
  }

  private Term parseComplexTerm() throws ParseException {
    if (getToken() == GoedelToken.FUNC) {
      // Grab func name
      String name = tokenString();
      nextToken();
      // Grab term list
      expect(GoedelToken.LPAREN);
      Term[] terms = parseTermList();
      expect(GoedelToken.RPAREN);
      // If terms.length == 0 then we have a constant
      if (terms.length == 0) {
        return new Constant(name);
      } else {
        // Return a complex term
        return new ComplexTerm(name,terms);
      }
    } else {
      throw new ParseException(
        "A complex term must begin with a FUNC token: " + getToken(),
        lexer.getOffset());
    }
  }

  /**
   * At least one term is required. An empty list fails inside parseTerm with a ParseException.
   */
  private Term[] parseTermList() throws ParseException {
    // Parse a term
    List terms = new ArrayList();
    terms.add(parseTerm());
    // While we see commas keep parsing terms
    while (getToken() == GoedelToken.COMMA) {
      nextToken();
      terms.add(parseTerm());
    }
    return (Term[])terms.toArray(new Term[0]);
  }

  /**
   * A matching token is consumed here. Callers that use expect must not also call nextToken for
   * the same token.
   */
  private void expect(GoedelToken expected) throws ParseException {
    if (getToken() != expected) {
      throw new ParseException(
          "Unexpected token: " + getToken(),
          lexer.getOffset());
    }
   nextToken();
  }

  private GoedelToken getToken() {
    return token;
  }

  /**
   * A lexing failure surfaces here as a ParseException at the lexer's current offset.
   */
  private GoedelToken nextToken() throws ParseException {
    token = lexer.nextToken();
    return getToken();
  }

  private String tokenString() {
    return lexer.getTokenString();
  }
}

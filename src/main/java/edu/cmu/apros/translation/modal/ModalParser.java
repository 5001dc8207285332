package edu.cmu.apros.translation.modal;

import edu.cmu.apros.language.AbstractFormula;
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
import edu.cmu.apros.proof.Proof;
import edu.cmu.apros.proof.rule.BoxERule;
import edu.cmu.apros.proof.rule.BoxIRule;
import edu.cmu.apros.proof.rule.Rule;
import edu.cmu.apros.theory.Assertion;
import edu.cmu.apros.theory.AssertionType;
import edu.cmu.apros.translation.firstorder.FirstOrderProofParser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A parser for modal logic languages.
 * Parses modal and propositional formulas, terms and assertions.
 */

public class ModalParser {

  // The language spec regulates what kinds of formulas are understood
  // by this parser.  It determines what function and relation
  // symbols are valid, and the arities that must be adhered to by
  // those symbols.
  private ModalLanguageSpec languageSpec;

  // The lexer is used to return tokens from the input stream.  This
  // is reset every time parseFormula() is called.
  private ModalLexer lexer;

  // This is the "current" token.  Returning this does not change it
  // in any way.  Calling nextToken() DOES change this.
  private ModalToken token;

  // Setting this to true pushes quantifiers as far inward as possible
  // in a formula, past any side of a binary connective that does not
  // contain the quantified variable.
  private boolean pushdown = false;

  /** Initializes a new ModalParser.  The default constructor
   * assumes that a standard propositional modal logic language is
   * being parsed.
   */
  public ModalParser() {
    this(new ModalLanguageSpec());
  }

  /** Initializes a new ModalParser using the given language
   * specification. 
   * @param languageSpec a language spec which permits parsing of the
   * predicates and functions appearing in this parser's formulas.
   */
  public ModalParser(ModalLanguageSpec languageSpec) {
    if (languageSpec == null) {
      throw new NullPointerException("Language spec must not be null.");
    }
    this.languageSpec = languageSpec;
  }

  /** Reads a string representation of a proof, which starts with the
   * line "Proof:", as {@link FirstOrderProofParser} does, with modal
   * formulas and the modal rules beside the first-order ones.
   * @param line the string representation of the proof.
   * @return the checked proof.
   * @exception ParseException if the first line is not "Proof:".
   */
  public Proof parseProof(String line) throws ParseException {
    // The first line is checked here. An empty string makes nextToken throw NoSuchElementException
    // rather than ParseException.
    StringTokenizer st = new StringTokenizer(line, "\n");
    if (!st.nextToken().trim().equals("Proof:")) {
      throw new ParseException("ed 'Parse:' for first line.", 0);
    }

    return FirstOrderProofParser.parseProof(line, new FirstOrderProofParser.FormulaReader() {
      private int end;

      // The formula ends at the first double space, where the rule column starts.
      public Formula parseFormula(String s) throws ParseException {
        end = (s + "  ").indexOf("  ");
        return ModalParser.this.parseFormula(s.substring(0, end));
      }

      public int getOffset() {
        return end;
      }
    }, new Rule[] { BoxIRule.getInstance(), BoxERule.getInstance() });
  }

  /** Parses a String representation of a formula.
   * @param string the string representation of the formula.
   * @return a formula represented by the string <pre>string</pre>.
   * @exception ParseException if <code>string</code> is not valid according to our grammar.
   */
  public Formula parseFormula(String string) throws ParseException {
    // A fresh lexer per call makes error offsets relative to this string. Because lexer and token
    // are fields, one instance must run only one parse at a time.
    lexer = new ModalLexer(string, languageSpec);

    // Primes the current token. Every parse method assumes token already holds the first
    // unconsumed token.
    nextToken();

    Formula result = parseFormula();

    // Rejects trailing input, so a valid formula followed by extra tokens still fails.
    expect(ModalToken.EOF);

    return result;
  }

  /** Parses a String representation of a Term.
   * @param string the string representation of the term.
   * @return a Term represented by the string <pre>string</pre>.
   * @exception ParseException if <code>string</code> is not valid according to our grammar.
   */
  public Term parseTerm(String string) throws ParseException {
    lexer = new ModalLexer(string, languageSpec);

    nextToken();

    Term result = parseTerm();

    expect(ModalToken.EOF);

    return result;
  }

  /** Gets the lexer's current offset in the input. */
  public int getOffset() {
    // The lexer is null until parseFormula or parseTerm has run, so call this only after a parse.
    return lexer.getOffset();
  }

  public void setPushdown(boolean bool) {
    // Affects only quantifiers parsed after the call. Formulas already built are not changed.
    pushdown = bool;
  }

  private Formula parseFormula() throws ParseException {
    return parseIffFormula();
  }

  /**
   * IFF binds loosest and groups to the left, so a IFF b IFF c becomes (a IFF b) IFF c.
   */
  private Formula parseIffFormula() throws ParseException {
    Formula result = parseImplFormula();

    while (getToken() == ModalToken.IFF) {
      nextToken();
      result = new Biconditional(result, parseImplFormula());
    }

    return result;
  }

  private Formula parseImplFormula() throws ParseException {
    Formula result = parseAndOrFormula();

    // Both arrows share one level and group to the left. REVIMPL swaps operands, so a REVIMPL b
    // builds Implication(b, a).
    while (getToken() == ModalToken.IMPL || getToken() == ModalToken.REVIMPL) {
      if (getToken() == ModalToken.IMPL) {
        nextToken();
        result = new Implication(result, parseAndOrFormula());
      } else {
        nextToken();
        result = new Implication(parseAndOrFormula(), result);
      }
    }

    return result;
  }

  private Formula parseAndOrFormula() throws ParseException {
    Formula result = parseBFormula();
 
    // AND and OR share a level with no precedence between them, so a AND b OR c becomes
    // Disjunction(Conjunction(a, b), c).
    while (getToken() == ModalToken.AND || getToken() == ModalToken.OR) {
      if (getToken() == ModalToken.AND) {
        nextToken();
        result = new Conjunction(result, parseBFormula());
      } else {
        nextToken();
        result = new Disjunction(result, parseBFormula());
      }
    } 
    return result;
  }

  /**
   * Negation, SQUARE and quantifiers each take a single B-formula, so NOT a AND b is (NOT a) AND
   * b. A wider scope needs parentheses.
   */
  private Formula parseBFormula() throws ParseException {
    if (getToken() == ModalToken.FALSUM) {
      return parseFalsum();
    }  
    if (getToken() == ModalToken.NOT) {
      return parseNegation();
    } 
    if (getToken() == ModalToken.REL) {
      return parseAtomicFormula();
    }
    if (getToken() == ModalToken.LUNIV) {
      return parseUniversal();
    }    
    if (getToken() == ModalToken.LEXST) {
       return parseExistential();
    }    
    if (getToken() == ModalToken.SQUARE) {
        return parseSquare();
    }
    if (getToken() == ModalToken.LPAREN) {
      return parseParenthesizedFormula();
    }
    
    throw new ParseException("B-formulas must begin with NOT, REL, or LPAREN: "
        + getToken(), lexer.getOffset());
  }

  private Formula parseFalsum() throws ParseException {
    expect(ModalToken.FALSUM);
    return Falsum.getInstance(Language.FIRST_ORDER);
  }

  private Formula parseNegation() throws ParseException {
    expect(ModalToken.NOT);
    return new Negation(parseBFormula());
  }

  private Formula parseAtomicFormula() throws ParseException {
    String name = tokenString();

    // The nextToken call here consumes the name. Without LPAREN the current token belongs to the
    // caller, and the result is a zero-argument atomic formula. No arity check happens here.
    if (ModalToken.LPAREN == nextToken()) {
      nextToken();

      // At least one term is required, so empty parentheses after a REL fail.
      Term[] args = parseTermList();
      expect(ModalToken.RPAREN);
      return new AtomicFormula(name, args);
    } 
    else {
      
    	Term[] args = new Term[0];
      return new AtomicFormula(name, args);
    }
  }

  private Formula parseParenthesizedFormula() throws ParseException {
    expect(ModalToken.LPAREN);
    
    Formula result = parseFormula();
    expect(ModalToken.RPAREN);

    return result;
  }

  
  private Formula parseSquare() throws ParseException {
      expect(ModalToken.SQUARE);
      
      Formula result = (Formula)parseBFormula();
      
      return  new Square(result);
  }

  
  private Formula parseUniversal() throws ParseException {
    // The expected shape is LUNIV VAR RPAREN followed by one B-formula as the body.
    expect(ModalToken.LUNIV);
    if (getToken() != ModalToken.VAR) {
      throw new ParseException("A quantifier must contain a VAR: " + getToken(),
                               lexer.getOffset());
    }

    String str = tokenString();
    Variable v = new Variable(str);

    nextToken();
    expect(ModalToken.RPAREN);

    Formula f = parseBFormula();
    Universal result = new Universal(v, f);
    
    return pushdown(result);
  }

  private Formula parseExistential() throws ParseException {
    expect(ModalToken.LEXST);
    if (getToken() != ModalToken.VAR) {
      throw new ParseException("A quantifier must contain a VAR: " + getToken(),
                               lexer.getOffset());
    }

    String str = tokenString();
    Variable v = new Variable(str);

    nextToken();
    expect(ModalToken.RPAREN);

    Formula f = parseBFormula();

    Existential result = new Existential(v, f);
    return pushdown(result);
  }

  
  /**
   * When enabled, moves a quantifier into one side of a binary body other than a biconditional if
   * its variable occurs only in that side's terms. It recurses so the quantifier can sink further.
   * Any other body, or a variable on both sides, is returned unchanged.
   */
  private Formula pushdown(Formula formula) {

    if (! pushdown) {
      return formula;
    }
    Formula subformula = formula.getSubformula(0);
    
    if (! (subformula instanceof Conjunction || 
    		subformula instanceof Disjunction || 
    		subformula instanceof Implication))  {
    	
    	return formula;
    }
    
    Formula leftformula = subformula.getSubformula(0);
    Formula rightformula = subformula.getSubformula(1);

    List leftTermVars = leftformula.getTerms();
    List rightTermVars = rightformula.getTerms();
    
    boolean pullupleft = false, pullupright = false;

    Variable varToPullUp;
    // Each rebuilt quantifier keeps the original kind, except in the antecedent of an
    // implication, where the kind flips.
    boolean universal = formula instanceof Universal;
    
    if (universal)
    	varToPullUp = ((Universal) formula).getVariable();
    else 
    	varToPullUp = ((Existential) formula).getVariable();
    
    Iterator iter = leftTermVars.iterator();
    while (iter.hasNext()) {
      Term t = (Term)iter.next();
      if (t.contains(varToPullUp)) {
        pullupleft = true;
        break;
      }
    }

    iter = rightTermVars.iterator();

    while (iter.hasNext()) {
      Term t = (Term)iter.next();
      if (t.contains(varToPullUp)) {
        pullupright = true;
        break;
      }
    }
    
    Formula left, right;
    
    // If the variable occurs on neither side, this branch wins and the quantifier goes to the
    // right. Example: Universal x over (p AND Q(x)) becomes p AND Universal x Q(x).
    if (pullupleft == false) {
      left = subformula.getSubformula(0);
      if (universal) {
        right = pushdown(new Universal(varToPullUp, subformula.getSubformula(1)));                
      }
      else 
        right = pushdown(new Existential(varToPullUp, subformula.getSubformula(1)));
    }
    else if (pullupright == false) {
      right = subformula.getSubformula(1);      
      if (universal != (subformula instanceof Implication)) {
        left = pushdown(new Universal(varToPullUp, subformula.getSubformula(0)));        
      }
      else
        left = pushdown(new Existential(varToPullUp, subformula.getSubformula(0)));
    }
    else return formula;
    
    AbstractFormula result = null;
    
    // The rebuilt node keeps the body's connective and operand order.
    if (subformula instanceof Conjunction)
      result =  new Conjunction(left, right);
    else if (subformula instanceof Disjunction)
      result =  new Disjunction(left, right);
    else if (subformula instanceof Implication)
      result = new Implication(left, right);
    else
      result = new Biconditional(left, right);
      
    return result;
    }

  private Term parseTerm() throws ParseException {
    if (getToken() == ModalToken.VAR) {
      return parseVariable();
    }
    if (getToken() == ModalToken.CONST) {
      return parseConstant();
    }
    if (getToken() == ModalToken.FUNC) {
      return parseComplexTerm();
    }
    
    throw new ParseException("A term must begin with VAR, CONST, or FUNC: "
        + getToken(), lexer.getOffset());
  }

  private Term parseVariable() throws ParseException {
    if (getToken() == ModalToken.VAR) {
      String str = tokenString();
      nextToken();

      return new Variable(str);
    }
    
    throw new ParseException("A variable must be a VAR token: " + getToken(),
                             lexer.getOffset());
  }

  private Term parseConstant() throws ParseException {
    if (getToken() == ModalToken.CONST) {
      String str = tokenString();
      nextToken();

      return new Constant(str);
    }
    
    throw new ParseException("A constant must be a CONST token: " + getToken(),
                             lexer.getOffset());
 }

  private Term parseComplexTerm() throws ParseException {
    if (getToken() != ModalToken.FUNC) {
      throw new ParseException("A complex term must begin with a FUNC token: " +
                               getToken(), lexer.getOffset());
    }

    String name = tokenString();

    // A FUNC must be followed by parentheses. Empty parentheses, as in f(), yield a Constant named
    // f rather than a ComplexTerm.
    if (ModalToken.LPAREN == nextToken()) {
      nextToken();

      Term[] args;

      if (getToken() != ModalToken.RPAREN){
        args = parseTermList();
        expect(ModalToken.RPAREN);
      }
      else
      {
          args = new Term[0];
          nextToken();
      }
      if (args.length == 0)
          return new Constant(name);
      return new ComplexTerm(name, args);
    } else {
      throw new ParseException("A function must be followed by preseteses",
                                lexer.getOffset());
    }
  }

  /**
   * Requires at least one term, separated by commas. It stops at the first non-COMMA token without
   * consuming it.
   */
  private Term[] parseTermList() throws ParseException {
    List args = new ArrayList();
    args.add(parseTerm());

    while (getToken() == ModalToken.COMMA) {
      nextToken();
      args.add(parseTerm());
    }

    return (Term[])args.toArray(new Term[0]);
  }

  /**
   * Consumes the token only when it matches. On a mismatch the error offset is the lexer's current
   * position.
   */
  private void expect(ModalToken t) throws ParseException {
    if (getToken() != t) {
      throw new ParseException("Unexpected token: " + getToken(),
                               lexer.getOffset());
    }
    nextToken();
  }

  private ModalToken getToken() {
    return token;
  }

  private ModalToken nextToken() throws ParseException {
    token = lexer.nextToken();
    return getToken();
  }

  private String tokenString() {
    return lexer.getTokenString();
  }

  /** Parses a representation of a sequent. The string should be in
   * the form "{p1, p2, ..., pn} |= C" where "pi" and "C" are all
   * formulas, but "C" stands out as being to the right of the
   * turnstile "|=".  If the string cannot be interpreted according
   * to the above rules, a ParseException is thrown.
   * 
   * @param sequentString the sequent as described above.
   *
   * @return an assertion comprising the parsed formulas.
   *
   * @exception ParseException when imparsible. 
   */
  public Assertion parseAssertion(String sequentString)
      throws ParseException {
    // Text before the brace is ignored. At most one space is allowed on each side of the
    // turnstile, and the consequent must start with a non-space. '.' does not match line breaks,
    // so the sequent must fit on one line. Example: {p, q} |= r gives "p, q" and "r".
    Pattern pattern = Pattern.compile(".*\\{(.*)\\} ?\\|\\= ?([^ ].*)");
    Matcher m = pattern.matcher(sequentString);

    if (m.matches()) {
      String antecedents = m.group(1);
      String consequent = m.group(2);

      List lst = tokenizeByCommasOutsideMatchedParens(antecedents);
      // One extra slot holds the consequent last, which constructAssertion relies on. {} |= r
      // yields no antecedents.
      String[] strings = new String[lst.size() + 1];

      for (int i = 0; i < lst.size(); i++) {
        strings[i] = (String)lst.get(i);
      }

      strings[strings.length - 1] = consequent;

      return constructAssertion(strings);
    } else {
      throw new ParseException("Syntax is {P1, P2, ..., Pn} |= G", 0);
    }
  }

  /**
   * Splits on commas at parenthesis depth zero, so commas inside argument lists stay with their
   * formula. P(a, b), q gives "P(a, b)" and " q", and surrounding spaces are kept.
   */
  static List tokenizeByCommasOutsideMatchedParens(String antecedents)
      throws ParseException {
    List result = new ArrayList();
    int parens; // The number of unmatched left parentheses so far.
    int offset = 0;
    int i = -1;

    for (parens = 0, offset = 0, i = -1; ++i < antecedents.length();) {
      char c = antecedents.charAt(i);

      if (parens == 0 && c == ',') {
        result.add(antecedents.substring(offset, i));
        offset = i + 1;
      }

      if (c == '(') {
        parens++;
      } else if (c == ')') {
        parens--;
      }
    }

    // Only the final balance is checked. The error offset is the string length.
    if (parens != 0) {
      throw new ParseException("Unmatched parentheses.", i);
    }

    // A trailing comma or empty input adds no final empty piece, but two adjacent commas add an
    // empty one.
    if (offset < i) {
      result.add(antecedents.substring(offset, i));
    }

    return result;
  }

  private Assertion constructAssertion(String[] formulaStrings)
      throws ParseException {
    Formula[] antecedents = new Formula[formulaStrings.length - 1];

    for (int i = 0; i < formulaStrings.length - 1; i++) {
      String s = formulaStrings[i];

      try {
        antecedents[i] = parseString(s);
      } catch (ParseException p) {
        // The message is the failing formula text. The offset is relative to that piece, since
        // each parse starts a new lexer.
        throw new ParseException(formulaStrings[i], p.getErrorOffset());
      }
    }

    String s = formulaStrings[formulaStrings.length - 1];
    Formula consequent;
    try {
      consequent = parseString(s);
    } catch (ParseException p) {
      throw new ParseException(s, p.getErrorOffset());
    }

    return new Assertion(null, antecedents, consequent, AssertionType.CONJECTURE);
  }

  private Formula parseString(String n) throws ParseException {
    return parseFormula(n);
  }
}

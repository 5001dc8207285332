package edu.cmu.apros.translation.firstorder;

import edu.cmu.apros.language.AtomicFormula;
import edu.cmu.apros.language.Biconditional;
import edu.cmu.apros.language.ComplexTerm;
import edu.cmu.apros.language.Conjunction;
import edu.cmu.apros.language.Constant;
import edu.cmu.apros.language.Disjunction;
import edu.cmu.apros.language.Equation;
import edu.cmu.apros.language.Existential;
import edu.cmu.apros.language.Falsum;
import edu.cmu.apros.language.FirstOrderLanguageSpec;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Implication;
import edu.cmu.apros.language.Language;
import edu.cmu.apros.language.LanguageSpec;
import edu.cmu.apros.language.Negation;
import edu.cmu.apros.language.Term;
import edu.cmu.apros.language.Token;
import edu.cmu.apros.language.Universal;
import edu.cmu.apros.language.Variable;
import edu.cmu.apros.theory.Assertion;
import edu.cmu.apros.theory.AssertionType;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A class that parses strings into formulas, terms and assertions. The
 * Parser uses a lexer to read the tokens from the input.
 * 
 * The parser can only parse formulas for the language it was constructed
 * with.
 */

public final class FirstOrderParser implements FirstOrderProofParser.FormulaReader {
   // ---------- Fields ----------

   private FirstOrderLexer lexer;

   private LanguageSpec languageSpec;

   // The current token being analyzed.
   private Token token;

   /**
    * Construct a parser for generic first-order logic.
    */
   public FirstOrderParser() {
      this(new FirstOrderLanguageSpec());
   }

   /**
    * @throws NullPointerException
    *            if languageSpec == null
    */
   public FirstOrderParser(LanguageSpec languageSpec) {
      if (languageSpec == null) {
         throw new NullPointerException("Language spec must not be null.");
      }
      this.languageSpec = languageSpec;
   }

   /**
    * Parse the given string into a Formula with respect to the specified
    * language.
    * 
    * @return A Formula parsed from the given formula.
    * @throws ParseException
    *             If the formula could not be parsed.
    * @throws NullPointerException
    *             if formula == null
    */
   public Formula parseFormula(String formula) throws ParseException {
      // Each call replaces the lexer, so one parser handles one input at a time.
      lexer = new FirstOrderLexer(formula, languageSpec);
      // Primes the lookahead. Every parse method expects the current token to be already read and
      // not yet consumed.
      nextToken();

      // Parsing stops at the first token that cannot continue the formula. Trailing input is not
      // rejected, and getOffset reports where the lexer stopped.
      return parseFormula();
   }

   /**
    * Parse the term with respect to the specified language.
    * 
    * @return A Term parsed from the given term.
    * @throws ParseException
    *             If the term could not be parsed.
    * @throws NullPointerException
    *             if term == null
    */
   public Term parseTerm(String term) throws ParseException {
      lexer = new FirstOrderLexer(term, languageSpec);
      nextToken();

      return parseTerm();
   }

   /**
    * Gets the offset for the parser.
    */
   public int getOffset() {
      // Throws NullPointerException before the first parseFormula or parseTerm call.
      return lexer.getOffset();
   }

   // ------Parsing of formulas-------------------------------------------

   private boolean pushdown = false;

   /**
    * Applies only to quantifiers parsed after the call.
    */
   public void setPushdown(boolean value) {
      pushdown = value;
   }

   private Formula parseFormula() throws ParseException {
      return parseIffFormula();
   }

   /**
    * IFF binds loosest and groups to the left: A IFF B IFF C gives Biconditional(Biconditional(A,
    * B), C).
    */
   private Formula parseIffFormula() throws ParseException {
      Formula formula = parseImplFormula();

      while (getToken() == Token.IFF) {
         nextToken(); // Consume biconditional.
         formula = new Biconditional(formula, parseImplFormula());
      }

      return formula;
   }

   private Formula parseImplFormula() throws ParseException {
      Formula formula = parseAndOrFormula();

      // Both arrows group to the left. REVIMPL swaps the operands, so A REVIMPL B becomes
      // Implication(B, A).
      while (getToken() == Token.IMPL || getToken() == Token.REVIMPL) {
         if (getToken() == Token.IMPL) {
            nextToken(); // Consume implication.
            formula = new Implication(formula, parseAndOrFormula());
         } else {
            nextToken(); // Consume implication.
            formula = new Implication(parseAndOrFormula(), formula);
         }
      }

      return formula;
   }

   private Formula parseAndOrFormula() throws ParseException {
      Formula formula = parseBFormula();

      // AND and OR share one level and group left to right. A AND B OR C gives
      // Disjunction(Conjunction(A, B), C), and A OR B AND C gives Conjunction(Disjunction(A, B),
      // C).
      while (getToken() == Token.AND || getToken() == Token.OR) {
         if (getToken() == Token.AND) {
            nextToken(); // Consume conjunction.
            formula = new Conjunction(formula, parseBFormula());
         } else {
            nextToken(); // Consume disjunction.
            formula = new Disjunction(formula, parseBFormula());
         }
      }

      return formula;
   }

   private Formula parseBFormula() throws ParseException {
      if (getToken() == Token.FALSUM) { return parseFalsum(); }

      if (getToken() == Token.NOT) { return parseNegation(); }

      else if (getToken() == Token.REL) { return parseAtomicFormula(); }

      else if (getToken() == Token.LUNIV) { return parseUniversal(); }

      else if (getToken() == Token.LEXST) { return parseExistential(); }

      else if (getToken() == Token.LPAREN) { return parseParenthesizedFormula(); }
      // If none match, throw an exception
      throw new ParseException("B-formulas must begin with NOT, REL, or LPAREN"
               + ": " + getToken(), lexer.getOffset());
   }

   private Formula parseFalsum() throws ParseException {
      expect(Token.FALSUM);
      return Falsum.getInstance(Language.FIRST_ORDER);
   }

   private Formula parseNegation() throws ParseException {
      expect(Token.NOT);
      // Negation covers only one B-formula, so NOT A AND B is Conjunction(Negation(A), B).
      return new Negation(parseBFormula());
   }

   private Formula parseAtomicFormula() throws ParseException {
      // The text is read before nextToken, because the next read replaces the matched string.
      String predicate = tokenString();
      // If we have no parens following check if -> then equation, else
      // parse a zero term list. If parens following, parse term list
      if (predicate.equals("=")) {
         // "=" must be followed by a parenthesised list of one or more terms.
         if (Token.LPAREN == nextToken()) {
            nextToken();
            Term[] tList = parseTermList();
            expect(Token.RPAREN);
            return new Equation(tList);
         } else {
            throw new ParseException("Tried to build equation but string not"
                     + " acceptable", lexer.getOffset());
         }
      } else if (Token.LPAREN == nextToken()) {
         nextToken();
         Term[] tList = parseTermList();
         expect(Token.RPAREN);
         return new AtomicFormula(predicate, tList);
      } else {
         // The token after the predicate is already the lookahead and is left for the caller. This
         // yields a zero-place atom.
         Term[] tList = new Term[0];
         return new AtomicFormula(predicate, tList);
      }
   }

   private Formula parseParenthesizedFormula() throws ParseException {
      expect(Token.LPAREN);
      Formula formula = parseFormula();
      expect(Token.RPAREN);

      return formula;
   }

   /**
    * The shape is LUNIV VAR RPAREN, then a single B-formula. In LUNIV x RPAREN A AND B, only A is
    * quantified.
    */
   private Formula parseUniversal() throws ParseException {
      expect(Token.LUNIV);
      if (getToken() == Token.VAR) {
         String varName = tokenString();
         Variable var = new Variable(varName);
         nextToken();
         expect(Token.RPAREN);
         Formula f = parseBFormula();
         return pushdown(new Universal(var, f));
      } else {
         throw new ParseException("A quantifier must contain a VAR: "
                  + getToken(), lexer.getOffset());
      }
   }

   private Formula parseExistential() throws ParseException {
      expect(Token.LEXST);
      if (getToken() == Token.VAR) {
         String varName = tokenString();
         Variable var = new Variable(varName);
         nextToken();
         expect(Token.RPAREN);
         Formula f = parseBFormula();
         return pushdown(new Existential(var, f));
      } else {
         throw new ParseException("A quantifier must contain a VAR: "
                  + getToken(), lexer.getOffset());
      }
   }

   /**
    * Implements the pushdown operation. Whether it executes depends on the
    * value of pushdown. The pushdown operation is only defined for formulas of
    * the form forall z(A<>B) where <> is one of and, or, impl, and z does
    * not occur in A or does not occur in B.
    * 
    * If the above is not the case, the formula is returned unaltered.
    */

   private Formula pushdown(Formula quantified) {
      // A quantifier is moved inward past a binary connective onto the side that does not mention
      // it. For example, Q z (A AND B(z)) with z not in A becomes A AND Q z B(z). The step repeats
      // inside the new quantified side.
      if (!pushdown) { return quantified; }
      Formula inner = quantified.getSubformula(0);
      if (!(inner instanceof Conjunction) && !(inner instanceof Disjunction)
               && !(inner instanceof Implication)) { return quantified; }
      List leftVars = inner.getSubformula(0).getTerms();
      List rightVars = inner.getSubformula(1).getTerms();
      boolean leftIsBound = false;
      boolean rightIsBound = false;
      // Only Universal and Existential reach here, so anything else is treated as Existential.
      boolean universal = quantified instanceof Universal;
      Variable v;
      if (universal) {
         v = ((Universal) quantified).getVariable();
      } else {
         v = ((Existential) quantified).getVariable();
      }
      for (Iterator it = leftVars.iterator(); it.hasNext();) {
         Term var = (Term) it.next();
         // A term counts as an occurrence if v appears anywhere inside it, for example in f(z).
         if (var.contains(v)) {
            leftIsBound = true;
            break;
         }
      }
      for (Iterator it = rightVars.iterator(); it.hasNext();) {
         Term var = (Term) it.next();
         if (var.contains(v)) {
            rightIsBound = true;
            break;
         }
      }
      Formula a, b;
      // If v appears on neither side, this branch still wins, and the quantifier stays on the
      // right side.
      if (leftIsBound == false) {
         a = inner.getSubformula(0);
         if (universal) {
            b = pushdown(new Universal(v, inner.getSubformula(1)));
         } else {
            b = pushdown(new Existential(v, inner.getSubformula(1)));
         }
      } else if (rightIsBound == false) {
         b = inner.getSubformula(1);
         // The antecedent of an implication takes the dual quantifier.
         if (universal != (inner instanceof Implication)) {
            a = pushdown(new Universal(v, inner.getSubformula(0)));
         } else {
            a = pushdown(new Existential(v, inner.getSubformula(0)));
         }
      } else {
         // v appears on both sides, so the formula is returned unchanged.
         return quantified;
      }
      // The same connective is rebuilt, and the operand order is kept.
      if (inner instanceof Conjunction) {
         return new Conjunction(a, b);
      } else if (inner instanceof Disjunction) { return new Disjunction(
               a, b); }
      if (inner instanceof Implication) {
         return new Implication(a, b);
      } else { return new Biconditional(a, b); }
   }

   // // Parsing of terms -----------------------------------------

   private Term parseTerm() throws ParseException {
      if (getToken() == Token.VAR) { return parseVariable(); }

      else if (getToken() == Token.FUNC) { return parseComplexTerm(); }

      else
      // If none match, throw an error
      {
         throw new ParseException("A term must begin with VAR, or FUNC: "
                  + getToken(), lexer.getOffset());
      }
   }

   private Term parseVariable() throws ParseException {
      if (getToken() == Token.VAR) {
         String varName = tokenString();
         nextToken();
         return new Variable(varName);
      } else {
         throw new ParseException("A variable must be a VAR token: "
                  + getToken(), lexer.getOffset());
      }
   }

   /**
    * FUNC without parentheses is a Constant, and the token after it is left as the lookahead.
    * FUNC() is rejected.
    */
   private Term parseComplexTerm() throws ParseException {
      if (getToken() != Token.FUNC) { throw new ParseException(
               "A complex term must begin with a FUNC token: " + getToken(),
               lexer.getOffset()); }
      String funcName = tokenString();
      // If we have no parens following, then we have a constant -- get another
      // token. If we do have parens, then parse a term list
      Token t = nextToken();
      if (Token.LPAREN == t) {
         nextToken();
         if (getToken() != Token.RPAREN) {
            Term[] termList = parseTermList();
            expect(Token.RPAREN);
            return new ComplexTerm(funcName, termList);
         } else {
            throw new ParseException("Zero-length term lists for functions are"
                     + " ungrammatical. (Leave the term list off instead," +
                     " since it's a constant.)", lexer.getOffset());
         }
      } else {
         return new Constant(funcName);
      }
   }

   /**
    * A list has at least one term. A trailing comma fails in parseTerm.
    */
   private Term[] parseTermList() throws ParseException {
      List termList = new ArrayList();

      termList.add(parseTerm());
      while (getToken() == Token.COMMA) {
         nextToken();
         termList.add(parseTerm());
      }

      return (Term[]) termList.toArray(new Term[0]);
   }

   // Handy methods------------------------------------------

   /**
    * Expects the given token. Throws a ParseException if tokens do not
    * match.
    */
   private void expect(Token expectedToken) throws ParseException {
      // The token is consumed only when it matches.
      if (getToken() != expectedToken) { throw new ParseException(
               "Unexpected token: " + getToken() + "Expecting: "
                        + expectedToken, lexer.getOffset()); }
      nextToken();
   }

   /**
    * Gets the current token.
    */
   private Token getToken() {
      return token;
   }

   /**
    * Gets the next token and returns it.
    */
   private Token nextToken() throws ParseException {
      token = lexer.nextToken();
      return getToken();
   }

   /**
    * Return the string which matched the last token.
    */
   private String tokenString() {
      return lexer.getTokenString();
   }

   // ---------- Parser interface ----------

   /**
    * Parses a provability assertion in format "{B1, B2, ... }|= G" into an
    * assertion object where B1..Bn are the background assumptions of the
    * assertion, and G is the goal of the assertion.
    * 
    * @param assertionString
    *           String representation of assertion.
    * @return A conjecture assertion. No Name is associated with assertion.
    * @throws ParseException
    *            If the syntax of the string is incorrect, or any of the
    *            formulas within it do not parse.
    */
   public Assertion parseAssertion(String assertionString)
            throws ParseException {

      // The leading .* drops any text before "{". (.*) runs to the last "}" before "|=". At most
      // one space may sit on each side of "|=", and the goal must start with a non-space
      // character. Without DOTALL, a line break makes the match fail. For example, "{P, Q} |= R"
      // gives the assumptions "P, Q" and the goal "R".
      Pattern p = Pattern.compile(".*\\{(.*)\\} ?\\|\\= ?([^ ].*)");
      Matcher matcher = p.matcher(assertionString);
      if (matcher.matches()) {
         String assumptions = matcher.group(1);
         String goal = matcher.group(2);

         List assumptionList = tokenizeByCommasOutsideMatchedParens(assumptions);
         // One extra slot holds the goal, always as the last element.
         String[] assumptionArray = new String[assumptionList.size() + 1];
         for (int i = 0; i < assumptionList.size(); i++) {
            assumptionArray[i] = (String) assumptionList.get(i);
         }
         assumptionArray[assumptionArray.length - 1] = goal;
         return constructAssertion(assumptionArray);
      } else {
         throw new ParseException("Syntax is {P1, P2, ..., Pn} |= G", 0);
      }
   }

   // Receives a string containing assumptions and the goal as string tokens
   // and
   // constructs an Assertion object.
   private Assertion constructAssertion(String[] elements)
            throws ParseException {
      Formula[] assumptions = new Formula[elements.length - 1];
      for (int i = 0; i < elements.length - 1; i++) {
         try {
            assumptions[i] = parseString(elements[i]);
         } catch (ParseException e) {
            // The new exception's message is the failing formula text. The offset is relative to
            // that piece, and the original message is dropped.
            throw new ParseException(elements[i], e.getErrorOffset());
         }
      }
      String goalString = elements[elements.length - 1];
      Formula goal = null;
      try {
         goal = parseString(goalString);
      } catch (ParseException e) {
         // A failing goal prints its stack trace to System.out before the rethrow.
         e.printStackTrace(System.out);
         throw new ParseException(goalString, e.getErrorOffset());
      }
      return new Assertion(null, assumptions, goal, AssertionType.CONJECTURE);
   }

   private Formula parseString(String string) throws ParseException {
      return parseFormula(string);
   }

   static List tokenizeByCommasOutsideMatchedParens(String info)
            throws ParseException {
      List pieces = new ArrayList();

      // end starts at -1 so the first ++end scans index 0. After the loop, end equals
      // info.length().
      int start = 0;
      int end = -1;
      int parenLevel = 0;
      while (++end < info.length()) {
         char next = info.charAt(end);
         // Only commas at depth zero split, so "R(x,y), P" gives "R(x,y)" and " P". Pieces keep
         // their spaces.
         if (parenLevel == 0 && next == ',') {
            pieces.add(info.substring(start, end));
            start = end + 1;
         }
         if (next == '(') {
            parenLevel++;
         } else if (next == ')') {
            parenLevel--;
         }
      }
      // Only the final depth is checked, and the reported offset is the input length.
      if (parenLevel != 0) { throw new ParseException("Unmatched parentheses.",
               end); }
      // Empty input gives an empty list, so "{} |= G" has no assumptions. A trailing comma adds no
      // empty piece, but ",," does add one.
      if (start < end) {
         pieces.add(info.substring(start, end));
      }
      return pieces;
   }

}

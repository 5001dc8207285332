package edu.cmu.apros.translation.firstorder;

import edu.cmu.apros.language.LanguageSpec;
import edu.cmu.apros.language.Token;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A class that lexically analyzes a CharSequence and provides a token stream
 * thereof. The string is analyzed lazily, one token at a time.
 */

public final class FirstOrderLexer {
   // ---------- Fields ----------

   // The char sequence being lexed.
   private CharSequence charSequence;

   // Index of next character to analyze.
   private int offset;

   // The map of tokens to their pattern matchers.
   private Map matchers;

   // Tokens in the order in which they are tried.
   private Token[] tokens = {
         Token.LUNIV, Token.LEXST, Token.LPAREN, Token.FALSUM, Token.NOT,
         Token.AND, Token.OR, Token.IMPL, Token.IFF, Token.REL, Token.FUNC,
         Token.VAR, Token.COMMA, Token.RPAREN, Token.AND, Token.OR, Token.IMPL,
         Token.IFF, Token.REVIMPL
   };

   private Matcher lastMatcher;

   // ---------- Constructor ----------

   /**
    * Constructs a new lexer for the given string. It starts scanning from the
    * beginning, which has an index of 0.
    */
   public FirstOrderLexer(CharSequence charSequence, LanguageSpec spec) {
      // The null check comes first so a missing input fails here; a null spec fails at
      // spec.getPatterns() just below.
      if (charSequence == null) {
         throw new NullPointerException("CharSequence must not be null.");
      }
      this.charSequence = charSequence;
      this.offset = 0;

      // create tokens, map tokens to pattern matchers
      matchers = createMatchers(spec.getPatterns(), charSequence);
   }

   /**
    * Reads the next token from the underlying char sequence and returns it.
    * Note that repeated invocations of this method will return the EOF token
    * forever once the end of the stream has been reached.
    */
   public final Token nextToken() throws ParseException {
      // First Clear any whitespace:
      readToken(Token.WHITESPACE);

      // Loop through the list of tokens and see if any will work.
      for (int i = 0; i < tokens.length; i++) {
         // The first token in array order whose matcher finds a match wins, so the order settles
         // overlaps between patterns. WHITESPACE and every token listed above need a pattern in
         // the spec, or matchers.get yields null and this throws.
         if (readToken(tokens[i]))
            return tokens[i];
      }
      // No more tokens -- time to say goodbye. :)
      return Token.EOF;
   }

   /**
    * Return the string that matched the last token.
    */
   public String getTokenString() {
      // Throws NullPointerException if no token has matched yet.
      return lastMatcher.group();
   }

   /**
    * Gets the index of the next character to be read.
    */
   public int getOffset() {
      return offset;
   }

   /**
    * Returns the underlying CharSequence.
    */
   public CharSequence getCharSequence() {
      return charSequence;
   }

   // Reads all tokens of the given string until the end is reached.
   public static void printTokens(String learnerFormula, LanguageSpec spec)
            throws ParseException {
      FirstOrderLexer lexer = new FirstOrderLexer(learnerFormula, spec);
      // Drains the stream until EOF. A ParseException passes through to the caller.
      while (lexer.nextToken() != Token.EOF)
         ;
   }

   /**
    * Builds one Matcher per token, all over the same sequence. Every value in the spec map must be
    * a Pattern, or the cast fails.
    */
   private Map createMatchers(Map map, CharSequence sequence) {
      Map map1 = new HashMap();
      for (Iterator it = map.keySet().iterator(); it.hasNext();) {
         Token token = (Token) it.next();
         map1.put(token, ((Pattern) map.get(token)).matcher(sequence));
      }
      return map1;
   }

   // Attempts to read the given token from the stream. This method only
   // advances the index if the token can be found.
   // Assumes offset <= charSequence.length()
   private final boolean readToken(Token token) {
      Matcher matcher = (Matcher) matchers.get(token);
      // find(offset) resets the matcher and searches from offset. On failure, offset and
      // lastMatcher stay unchanged.
      boolean find = matcher.find(offset);
      if (find) {
         offset = matcher.end();
         lastMatcher = matcher;
      }
      return find;
   }
}

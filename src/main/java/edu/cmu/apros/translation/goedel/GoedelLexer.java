package edu.cmu.apros.translation.goedel;

import edu.cmu.apros.language.goedel.GoedelToken;
import edu.cmu.apros.language.goedel.MetaLanguageSpec;
import edu.cmu.apros.language.goedel.ObjectLanguageSpec;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * A {@link GoedelLexer} objects insulates a {@link GoedelParser} from the
 * details of lexical recognition.  A client simply asks it repeatedly
 * for the next token.  The token kinds are tried in a fixed order and
 * the first one whose pattern is found is returned (or "read").
 *
 * <p>
 * A single {@link GoedelToken#WHITESPACE} token is skipped by the
 * {@code nextToken} method before the other token kinds are tried.
 * <p>
 * @see GoedelToken
 * @see GoedelParser
 *
 */
public final class GoedelLexer {

  /**
   * The order of this array sets the precedence between token kinds. nextToken returns the first
   * kind whose pattern is found, so where two patterns could match at the same place, the earlier
   * entry wins, so OR comes before VAR ("v.") and IFF before REVIMPL ("<->").
   */
  private GoedelToken[] tokens = {  GoedelToken.LUNIV, GoedelToken.LEXST, GoedelToken.LPAREN,
                                    GoedelToken.NOT, GoedelToken.REL, GoedelToken.CONST,
                                    GoedelToken.OR, GoedelToken.VAR, GoedelToken.FUNC,
                                    GoedelToken.COMMA, GoedelToken.RPAREN, GoedelToken.AND,
                                    GoedelToken.IMPL, GoedelToken.IFF, GoedelToken.REVIMPL,
                                    GoedelToken.LBRACKET, GoedelToken.RBRACKET,
				    GoedelToken.RGOEDBRACKET, GoedelToken.LGOEDBRACKET, GoedelToken.QUOTE };
  private CharSequence charSequence;
  private Map metaMatchers;
  private Map objectMatchers;
  private boolean quoted;
  private int offset;
  private Matcher lastMatcher;

  /**
   * Creates a new {@link GoedelLexer} that reads from the given
   * {@link CharSequence} under the assumption that the character
   * sequences for tokens accord to the patterns found in the
   * specified meta language spec and object language spec.
   * 
   * @param charSequence
   *            The character sequence to be read.
   * @param metaLanguageSpec
   *            Specification of the meta language
   * @param objectLanguageSpec
   *            Specification of the object language
   * @throws NullPointerException
   *             When the specified character sequence is {@code null}.
   * @see GoedelParser
   * @see GoedelToken
   */
  public GoedelLexer(CharSequence charSequence, 
        MetaLanguageSpec metaLanguageSpec,
        ObjectLanguageSpec objectLanguageSpec) {
    if (charSequence == null) {
      throw new NullPointerException("CharSequence must not be null.");
    }
    this.charSequence = charSequence;
    this.offset = 0;
    // Every matcher is bound to the same character sequence. Each attempt repositions the matcher
    // with find(offset), so no matcher state carries over from one call to the next.
    this.metaMatchers = createMatchers(metaLanguageSpec.getPatterns(),charSequence);
    this.objectMatchers = createMatchers(objectLanguageSpec.getPatterns(),charSequence);
  }

  /**
   * Reads the next token.
   * @return {@link GoedelToken#EOF} if there are no more tokens to be read.
   * @throws ParseException
   *             If a token cannot be found starting at the current offset.
   */
  public final GoedelToken nextToken() throws ParseException {
    // Read whitespace first
    readToken(GoedelToken.WHITESPACE);
    // Look for tokens in this order
    for (int i = 0; i < tokens.length; i++) {
      // A kind is returned as soon as its pattern is found. The kinds after it in the array are
      // not tried for this token.
      if (readToken(tokens[i])) return tokens[i];
    }
    // If we're out of character sequence, then EOF. Otherwise the
    // character sequence is bogus.
    if (offset >= getCharSequence().length()) {
      // EOF is returned only once offset has reached the end. Any remaining input that no pattern
      // finds is reported at the current offset instead.
      return GoedelToken.EOF;
    } else {
      throw new ParseException(getCharSequence().toString(),getOffset());
    }
  }

  /**
   * Returns the text matched by the token most recently read by the 
   * {@link GoedelLexer#nextToken()} method.
   * 
   * @return The text matched by the token most recently read by the 
   *         {@link GoedelLexer#nextToken()} method.
   */
  public String getTokenString() {
    // Call this only after at least one token has been read, because lastMatcher is null until
    // then. After EOF it still holds the match of the last real token.
    return lastMatcher.group();
  }

  /**
   * Returns the offset of the current reading position.
   * 
   * @return The offset of the current reading position.
   */
  public int getOffset() {
    return offset;
  }

  /**
   * Returns the {@link CharSequence} being read.
   * 
   * @return The {@link CharSequence} being read.
   */
  public CharSequence getCharSequence() {
    return charSequence;
  }

  /**
   * Reads tokens from the given string until the end of the string.
   * @param formula {@link String} to be lexed.
   * @param metaLanguageSpec 
   *            Specification of the meta language
   * @param objectLanguageSpec 
   *            Specification of the object language
   * @throws ParseException
   *             on error.
   */
  public static void printTokens(String formula, 
      MetaLanguageSpec metaLanguageSpec,
      ObjectLanguageSpec objectLanguageSpec) throws ParseException {
    // Tokens are read and discarded, so the only output is a ParseException when the input cannot
    // be lexed.
    GoedelLexer lexer = new GoedelLexer(formula,metaLanguageSpec,objectLanguageSpec);
    // Keep reading tokens until we get to EOF
    while (lexer.nextToken() != GoedelToken.EOF) {
    }
  }

  private Map createMatchers(Map patterns, CharSequence sequence) {
    Map matchers = new HashMap();
    // The result has one matcher for each token kind that has a pattern in the spec. A kind with
    // no pattern gets no entry.
    for (Iterator tokens = patterns.keySet().iterator(); tokens.hasNext(); ) {
      GoedelToken token = (GoedelToken)tokens.next();
      matchers.put(
               token, 
               ((Pattern)patterns.get(token)).matcher(sequence));
    }
    return matchers;
  }

  /**
   * Returns true between the quotes of an object-language formula, where the object language
   * spec's patterns are used.
   */
  public boolean isQuoted() {
    return quoted;
  }

  private final boolean readToken(GoedelToken token) {
    Matcher matcher = (Matcher)(quoted ? objectMatchers : metaMatchers).get(token);
    // A kind with no pattern in the current language is never found.
    if (matcher == null) return false;
    // find(offset) resets the matcher and searches from offset onward. On success the reading
    // position moves to the end of the match, so a match spanning 3 to 5 leaves offset at 5. On
    // failure neither offset nor lastMatcher changes, so the next kind is tried from the same
    // place.
    boolean found = matcher.find(offset);
    if (found) {
      offset = matcher.end();
      lastMatcher = matcher;
      // Each quote switches between the meta and the object language.
      if (token == GoedelToken.QUOTE) quoted = !quoted;
    }
    return found;
  }
}

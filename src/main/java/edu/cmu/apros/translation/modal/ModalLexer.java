package edu.cmu.apros.translation.modal;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scans ApRoS modal logic expressions (from a sequence of characters) and converts
 * them to tokens.
 */
public class ModalLexer {
	/**
	 * Tokens tried in this order after whitespace; the first match wins, so OR comes before VAR
	 * ("v.").
	 */
	private ModalToken tokens[] = new ModalToken[] {
			ModalToken.LUNIV, ModalToken.LEXST, ModalToken.LPAREN, ModalToken.FALSUM,
			ModalToken.NOT, ModalToken.REL, ModalToken.CONST, ModalToken.OR, ModalToken.VAR,
			ModalToken.FUNC, ModalToken.COMMA, ModalToken.RPAREN, ModalToken.AND, ModalToken.IMPL,
			ModalToken.IFF, ModalToken.REVIMPL, ModalToken.SQUARE};

	private CharSequence charSequence;
	/**
	 * This holds one Matcher per token, all bound to the same charSequence, so a lexer scans only
	 * the input it was built with.
	 */
	private Map matchers;
	private int offset;
	private Matcher lastMatcher;//matcher of the most recently read token

	/**
	 * Constructs a lexer to scan the given character sequence.
	 *
	 * @param charSequence Character sequence to be scanned.
	 * @param languageSpec Language spec; not equal to null.
	 */
	public ModalLexer(CharSequence charSequence, ModalLanguageSpec languageSpec) {
		if (charSequence == null) {
			throw new NullPointerException("CharSequence must not be null.");
		}

		this.charSequence = charSequence;
		offset = 0;
		// A null languageSpec fails here with a NullPointerException.
		matchers = createMatchers(languageSpec.getPatterns(), charSequence);
	}

	/**
	 * Returns the next token that matches the character sequence, or
	 * ModalToken.EOF if the end of the input is reached.
	 *
	 * @return The next token.
	 * @throws java.text.ParseException If the input does not match any of the legal tokens.
	 */
	public final ModalToken nextToken() throws ParseException {
		//check for white space
		readToken(ModalToken.WHITESPACE);

		//look for tokens
		for (int i = 0; i < tokens.length; i++) {
			// LUNIV and LEXST are tried before LPAREN, so "(A." is one token and not "(" then
			// "A.". IFF is tried before REVIMPL, so "<->" is not read as "<-".
			if (readToken(tokens[i])) {
				return tokens[i];
			}
		}

		// Whitespace was already skipped, so trailing blanks still end in EOF.
		if (offset >= getCharSequence().length()) {
			return ModalToken.EOF;
		}

		// The error offset is the first character no token matches, after any skipped whitespace.
		throw new ParseException(getCharSequence().toString(), getOffset());
	}

	/**
	 * Returns the string which matched the most recently returned (retrieved by &quot;nextToken()&quot;)
	 * token.
	 *
	 * @return String matching the most recently returned token.
	 */
	public String getTokenString() {
		// This throws if no token has been read yet. After EOF it returns the last match, which
		// may be whitespace.
		return lastMatcher.group();
	}

	/**
	 * Answers the index of the first character following the last token returned.
	 *
	 * @return The offset as an int.
	 */
	public int getOffset() {
		return offset;
	}

	/**
	 * Returns this lexer's character sequence.
	 *
	 * @return The character sequence under analysis.
	 */
	public CharSequence getCharSequence() {
		return charSequence;
	}

	/**
	 * For debugging and demo purposes, scans tokens in order until
	 * ModalToken.EOF is reached.
	 *
	 * @param string The string to scan for tokens.
	 * @param languageSpec The language specification.
	 * @throws java.text.ParseException If an illegal token is encountered.
	 */
	public static void printTokens(String string, ModalLanguageSpec languageSpec) throws ParseException {
		ModalLexer lexer = new ModalLexer(string, languageSpec);
		// The empty loop only advances the lexer, so the only visible result is a ParseException
		// on bad input.
		while (lexer.nextToken() != ModalToken.EOF) {
		}
	}

	private Map createMatchers(Map patterns, CharSequence charSequence) {
		Map matchers = new HashMap();
		for (Iterator iterator = patterns.keySet().iterator(); iterator.hasNext();) {
			ModalToken token = (ModalToken) iterator.next();
			Pattern pattern = (Pattern) patterns.get(token);
			Matcher matcher = pattern.matcher(charSequence);
			matchers.put(token, matcher);
		}

		return matchers;
	}

	private final boolean readToken(ModalToken token) {
		Matcher matcher = (Matcher) matchers.get(token);
		// find(offset) resets the matcher before searching, so the same matcher can be reused at
		// any offset.
		boolean stripped = matcher.find(offset);
		if (stripped) {
			offset = matcher.end();
			lastMatcher = matcher;
		}

		return stripped;
	}
}

package edu.cmu.apros.translation.modal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Answers the pattern needed to parse a given token and the string displayed for a given
 * formula.
 *
 * @see ModalToken
 */
public class ModalLanguageSpec {
	/**
	 * Answers a map from tokens to the patterns needed to parse those tokens.
	 *
	 * @return A map of tokens to patterns.
	 */
	public Map getPatterns() {
		// Both maps are keyed by ModalToken. regexes holds source strings and patterns holds their
		// compiled forms.
		Map regexes = new HashMap();
		Map patterns = new HashMap();

		regexes.put(ModalToken.WHITESPACE, "\\s+");
		regexes.put(ModalToken.LPAREN, "\\(");
		// Several tokens accept either an ASCII spelling or a single Unicode symbol, e.g. "(A." or
		// "(" followed by the universal quantifier sign.
		regexes.put(ModalToken.LUNIV, "((\\(A\\.)|(\\(\u2200))");
		regexes.put(ModalToken.LEXST, "((\\(E\\.)|(\\(\u2203))");
		regexes.put(ModalToken.FALSUM, "((_\\|_)|(\u22A5))");
		regexes.put(ModalToken.NOT, "~");
		regexes.put(ModalToken.AND, "&");
		regexes.put(ModalToken.OR, "((v\\.)|(\u2228))");
		regexes.put(ModalToken.IMPL, "((->)|(\u2192))");
		regexes.put(ModalToken.IFF, "((<->)|(\u2194))");
		regexes.put(ModalToken.REVIMPL, "<-");
		// The lookahead makes REL fail when its letters are followed by '.', so "A." is never read
		// as a relation.
		regexes.put(ModalToken.REL, "[A-Z]([a-z]*(?!\\.))[0-9]*");
		// Constants use a-e, functions f-h and variables u-z, so these three classes never
		// overlap.
		regexes.put(ModalToken.CONST, "[a-e][0-9]*");
		regexes.put(ModalToken.VAR, "[u-z][_]?[0-9]*");
		regexes.put(ModalToken.FUNC, "[f-h][_]?[0-9]*");
		regexes.put(ModalToken.COMMA, ",");
		regexes.put(ModalToken.RPAREN, "\\)");
		regexes.put(ModalToken.SQUARE, "\\[\\]");

		for (Iterator i = regexes.keySet().iterator(); i.hasNext();) {
			ModalToken token = (ModalToken) i.next();
			// \G pins each match to the position passed to find, so a token must start exactly at
			// the lexer's offset.
			patterns.put(token, Pattern.compile("\\G" + regexes.get(token)));
		}

		return patterns;
	}

	/**
	 * Answers the string to be displayed for conjunction.
	 *
	 * @return The string "&".
	 */
	public String getAnd() {
		return "&";
	}

	/**
	 * Answers the string to be displayed for disjunction.
	 *
	 * @return The string "v.".
	 */
	public String getOr() {
		return "v.";
	}

	/**
	 * Answers the string to be displayed for implication.
	 *
	 * @return The string "->".
	 */
	public String getImpl() {
		return "->";
	}

	/**
	 * Answers the string to be displayed for biconditional.
	 *
	 * @return The string "<->".
	 */
	public String getIff() {
		return "<->";
	}

	/**
	 * Answers the string to be displayed for negation.
	 *
	 * @return The string "~".
	 */
	public String getNot() {
		return "~";
	}

	/**
	 * Answers the string to be displayed for the existential quantifier.
	 *
	 * @return The string "E.".
	 */
	public String getExst() {
		return "E.";
	}

	/**
	 * Answers the string to be displayed for the universal quantifier.
	 *
	 * @return The string "A.".
	 */
	public String getUniv() {
		return "A.";
	}

	/**
	 * Answers the string to be displayed for modal square.
	 *
	 * @return The string "[]".
	 */
	public String getSquare() {
		return "[]";
	}
}

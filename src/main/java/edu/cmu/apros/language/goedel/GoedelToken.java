package edu.cmu.apros.language.goedel;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * A token in the Goedel re-writing. Tokens are units such as
 * parentheses, connectives or quantifiers.
 * They can have multiple representations depending on the
 * particular language being manipulated.
 */
public class GoedelToken implements Serializable {

	/** All whitespace. */
	public static GoedelToken WHITESPACE = new GoedelToken("<WS>");
	/** Universal quantifier joined with a left paren. */
	public static GoedelToken LUNIV = new GoedelToken("LUNIV");
	/** Existential quantifier joined with a left paren. */
	public static GoedelToken LEXST = new GoedelToken("LEXST");
	/** Universal quantifier. */
	public static GoedelToken UNIV = new GoedelToken("UNIV");
	/** Existential quantifier. */
	public static GoedelToken EXST = new GoedelToken("EXST");
	/** Left parenthesis. */
	public static GoedelToken LPAREN = new GoedelToken("LPAREN");
	/** Negation operator. */
	public static GoedelToken NOT = new GoedelToken("NOT");
	/** Logical predicate symbol (relation). */
	public static GoedelToken REL = new GoedelToken("REL");
	/** Logical constant. */
	public static GoedelToken CONST = new GoedelToken("CONST");
	/** Variable symbol. */
	public static GoedelToken VAR = new GoedelToken("VAR");
	/** Logical function symbol. */
	public static GoedelToken FUNC = new GoedelToken("FUNC");
	/** Comma for separating terms and other symbols. */
	public static GoedelToken COMMA = new GoedelToken("COMMA");
	/** Right parenthesis; */
	public static GoedelToken RPAREN = new GoedelToken("RPAREN");
	/** Conjunctive connective. */
	public static GoedelToken AND = new GoedelToken("AND");
	/** Disjunctive connective. */
	public static GoedelToken OR = new GoedelToken("OR");
	/** Implication connective. */
	public static GoedelToken IMPL = new GoedelToken("IMPL");
	/** Reverse implication operator. */
	public static GoedelToken REVIMPL = new GoedelToken("REVIMPL");
	/** Biimplication connective. */
	public static GoedelToken IFF = new GoedelToken("IFF");
	/** End of file. */
	public static GoedelToken EOF = new GoedelToken("EOF");
	/** An opening bracket "[". */
	public static GoedelToken LBRACKET = new GoedelToken("LBRACKET");
	/** A closing bracket "]". */
	public static GoedelToken RBRACKET = new GoedelToken("RBRACKET");
	/** An opening Goedel quote bracket. */
	public static GoedelToken LGOEDBRACKET = new GoedelToken("LGOEDBRACKET");
	/** A closing Goedel quote bracket. */
	public static GoedelToken RGOEDBRACKET = new GoedelToken("RGOEDBRACKET");
	/** A quotation token. */
	public static GoedelToken QUOTE = new GoedelToken("QUOTE");

	/** Name of this token. */
	private final transient String name;
	/** Machinery to make tokens serializable. */
	private static int nextOrdinal = 0;
	/** Machinery to make tokens serializable. */
	private final int ordinal = nextOrdinal++;


	/**
	 * The constructor is private, so the static constants are the only instances and identity
	 * comparison distinguishes tokens.
	 */
	private GoedelToken( String name ) {
		this.name = name;
	}


	/**
	 * Returns this Goedel token's name.
	 * @return the name of this token, usually the
	 * same as the variable holding a reference to it.
	 */
	public String toString() {
		// name is transient, so a deserialized copy has a null name until readResolve swaps in the
		// canonical token.
		return name;
	}


	/** All tokens, indexed by their ordinal. */
	private static final GoedelToken[] TOKENS = { WHITESPACE, LUNIV, LEXST,
	                                            UNIV, EXST, LPAREN, NOT, REL, CONST, VAR,
	                                            FUNC, COMMA, RPAREN,
	                                            AND, OR, IMPL, REVIMPL, IFF, EOF, LBRACKET, RBRACKET,
	                                            LGOEDBRACKET, RGOEDBRACKET, QUOTE
	                                          };


	/**
	 * Makes sure equals does the same thing as ==.
	 */
	public final boolean equals(Object o) {
		// Identity equality is only correct because readResolve maps every deserialized copy back
		// to a constant.
		return super.equals(o);
	}

	/**
	 * Make sure hashCode does the same thing as ==.
	 */
	public final int hashCode() {
		return super.hashCode();
	}

	/** Resolves a deserialized token to the canonical instance. */
	Object readResolve()
	throws ObjectStreamException {
		// Ordinals follow declaration order, from WHITESPACE 0 to QUOTE 23. TOKENS must list the
		// constants in that same order, or a stream will resolve to the wrong token. The later
		// nextOrdinal = 0 initializer runs after all the constants are built, so the ordinals it
		// numbers are unaffected.
		return TOKENS[ordinal];
	}
}  // End of class GoedelToken

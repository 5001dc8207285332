/*
 * Lexical token kinds as a serializable enum-style class whose private constructor makes the
 * listed constants the only instances. Each constant gets an ordinal from a static counter in
 * declaration order. readResolve maps a deserialized copy back through TOKENS, and equals and
 * hashCode are final and identity-based.
 */
package edu.cmu.apros.language;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Instances of this class represent lexical symbols for formula syntax.
 */
public class Token implements Serializable {
    
    /**
     * Represents white-space.
     */
    public static Token WHITESPACE = new Token("<WS>");
    public static Token LUNIV = new Token("LUNIV");
    public static Token LEXST = new Token("LEXST");
    public static Token UNIV = new Token("UNIV");
    public static Token EXST = new Token("EXST");
    public static Token LPAREN = new Token("LPAREN");
    public static Token NOT = new Token("NOT");
    public static Token FALSUM = new Token("FALSUM");
    public static Token REL = new Token("REL");
    public static Token VAR = new Token("VAR");
    public static Token FUNC = new Token("FUNC");
    public static Token COMMA = new Token("COMMA");
    public static Token RPAREN = new Token("RPAREN");
    public static Token AND = new Token("AND");
    public static Token OR = new Token("OR");
    public static Token IMPL = new Token("IMPL");
    public static Token REVIMPL = new Token("REVIMPL");
    public static Token IFF = new Token("IFF");
    public static Token EOF = new Token("EOF");
    
    private final transient String name;
    private static int nextOrdinal = 0;
    private final int ordinal = nextOrdinal++;
    
    private Token(String name) {
        this.name = name;
    }
    
    public String toString() {
        return name;
    }
    
    /**
     * Because we are using the <code>Object.equals()</code> implementation
     * the <code>Object.hashCode()</code> is appropriate.
     */
    public final boolean equals(Object object) {
        return super.equals(object);
    }
    
    /**
     * Because we are using the <code>Object.equals()</code> implementation
     * the <code>Object.hashCode()</code> is appropriate.
     */
    public final int hashCode() {
        return super.hashCode();
    }
    
    /**
     * The name is transient, so a deserialized copy has no name; returning the shared instance
     * restores it together with identity.
     */
    Object readResolve() throws ObjectStreamException {
        return TOKENS[ordinal];
    }
    
    /**
     * Order must match the declaration order of the constants because the ordinal indexes this
     * array, so a new token must be added here at the same position. It is declared last so every
     * constant is already built when the array is filled.
     */
    private static final Token[] TOKENS  = {
        WHITESPACE, LUNIV, LEXST, UNIV, EXST, LPAREN, NOT, FALSUM, REL, VAR, FUNC,
        COMMA, RPAREN, AND, OR, IMPL, REVIMPL, IFF, EOF
    };
}

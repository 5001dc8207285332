/*
 * Supplies the tokenizer's regular expressions for first-order syntax, plus the ASCII spelling of
 * each connective and quantifier. Several operator patterns accept either an ASCII form or a
 * Unicode symbol, so both spellings tokenize alike.
 */
package edu.cmu.apros.language;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Specifies the regular expression patterns used by the parsing routines for the First Order Language.
 */
public class FirstOrderLanguageSpec implements LanguageSpec {

  public Map getPatterns() {
    Map temp = new HashMap();
    Map result = new HashMap();

    temp.put(Token.WHITESPACE, " ");
    temp.put(Token.LPAREN, "\\(");
    temp.put(Token.LUNIV, "((\\(A\\.)|(\\(\u2200))");
    temp.put(Token.LEXST, "((\\(E\\.)|(\\(\u2203))");
    temp.put(Token.FALSUM, "((_\\|_)|(\u22A5))");
    temp.put(Token.NOT , "~");
    temp.put(Token.AND, "&");
    temp.put(Token.OR, "((v\\.)|(\u2228))");
    temp.put(Token.IMPL, "((->)|(\u2192))");
    temp.put(Token.IFF, "((<->)|(\u2194))");
    temp.put(Token.REVIMPL, "<-");
    // The lookahead stops a capital letter directly followed by a period, as in A. or E., from
    // being read as a relation symbol.
    temp.put(Token.REL, "([A-Z]|[\\=])([a-z_]*(?!\\.))[0-9]*");
    temp.put(Token.FUNC, "[a-t][_]?[0-9]*");
    temp.put(Token.VAR, "[u-z][_]?[0-9_]*");
    temp.put(Token.COMMA, ",");
    temp.put(Token.RPAREN, "\\)");

    for (Iterator iter = temp.keySet().iterator(); iter.hasNext(); ) {
      Token aToken = (Token) iter.next();
      // The \G anchor lets each pattern match only where the previous match ended, so tokens must
      // be contiguous; a fresh compiled map is built on every call.
      result.put(aToken, Pattern.compile("\\G" + (String) temp.get(aToken)));
    }

    return result;
  }

  public String getAnd() {
    return "&";
  }

  public String getOr() {
    return "v.";
  }

  public String getImpl() {
    return "->";
  }

  public String getIff() {
    return "<->";
  }

  public String getNot() {
    return "~";
  }

  /**
   * Returns the string representation of the existential symbol.
   */
  public String getExst() {
    return "E.";
  }

  /**
   * Returns the string representation of the universal symbol.
   */
  public String getUniv() {
    return "A.";
  }

  public String getFalsum() {
    return "\u22A5";
  }


}

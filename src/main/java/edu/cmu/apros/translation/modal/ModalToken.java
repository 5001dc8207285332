/*
 * Defines a closed set of token kinds as shared static instances that the parser compares by
 * identity, for example getToken() == ModalToken.IFF. Each instance takes an ordinal from a static
 * counter as it is constructed, in declaration order. TOKENS lists the instances in that same
 * order, so readResolve can swap a deserialized copy for the matching static instance and keep
 * identity comparisons working.
 */
package edu.cmu.apros.translation.modal;

import java.io.ObjectStreamException;
import java.io.Serializable;

public class ModalToken implements Serializable {
  public static ModalToken WHITESPACE = new ModalToken("<WS>");
  public static ModalToken LUNIV = new  ModalToken("LUNIV");
  public static ModalToken LEXST =  new ModalToken("LEXST");

   public static ModalToken UNIV = new  ModalToken("UNIV");
  public static ModalToken EXST =  new ModalToken("EXST");

  
  public static ModalToken LPAREN = new ModalToken("LPAREN");  
  public static ModalToken NOT =    new ModalToken("NOT");
  public static ModalToken FALSUM = new ModalToken("FALSUM");
  public static ModalToken REL =    new ModalToken("REL");
  public static ModalToken CONST =  new ModalToken("CONST");
  public static ModalToken VAR =    new ModalToken("VAR");
 
  public static ModalToken FUNC =   new ModalToken("FUNC");
  public static ModalToken COMMA =  new ModalToken("COMMA");
  public static ModalToken RPAREN = new ModalToken("RPAREN");
  
  public static ModalToken AND =    new ModalToken("AND");
  public static ModalToken OR =     new ModalToken("OR");
  public static ModalToken IMPL =   new ModalToken("IMPL");
  public static ModalToken REVIMPL = new ModalToken("REVIMPL");
  public static ModalToken IFF =    new ModalToken("IFF");
  public static ModalToken EOF =    new ModalToken("EOF");

  public static ModalToken SQUARE  = new ModalToken("SQUARE");
 
    

  /**
   * Transient, so a deserialized copy has no name until readResolve replaces it with the static
   * instance, whose name is set.
   */
  private final transient String name;
  private static int nextOrdinal = 0;
  /**
   * Assigned in construction order: WHITESPACE gets 0, LUNIV 1, and so on up to SQUARE at 20.
   */
  private final int ordinal = nextOrdinal++;

  // Indexed by ordinal, so the order must match the declarations above.
  private static final ModalToken TOKENS[] = {
    WHITESPACE, LUNIV, LEXST, UNIV, EXST, LPAREN, NOT, FALSUM, REL, 
    CONST, VAR, FUNC, COMMA, RPAREN, 
    AND, OR, IMPL, REVIMPL, IFF, EOF, SQUARE
  };

  private ModalToken(String name) {
    this.name = name;
  }

  public String toString() {
    return name;
  }

  /**
   * Final and inherited from Object, so two tokens are equal only if they are the same instance.
   */
  public final boolean equals(Object obj) {
    return super.equals(obj);
  }

  public final int hashCode() {
    return super.hashCode();
  }

  /**
   * Looks up the static instance by the serialized ordinal, so that == comparisons still hold
   * after deserialization.
   */
  Object readResolve() throws ObjectStreamException {
    return TOKENS[ordinal];
  }
}

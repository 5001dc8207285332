/*
 * Carries a non-null RuleApp and a kind code, added (0) or removed (1), both checked once at
 * construction.
 */
package edu.cmu.apros.proof;

import java.util.EventObject;

/**
 * Event occurs in proofgraph.
 *
 */
public class ProofGraphEvent extends EventObject {

  public static final int RULEAPP_ADDED = 0;
  public static final int RULEAPP_REMOVED = 1;
  private RuleApp ruleApp;
  /**
   * Callers never see the -1 default, because the constructor either assigns 0 or 1 or throws.
   */
  private int type = -1;

  public RuleApp getRuleApp() {
    return this.ruleApp;
  }

  public int getType() {
    return this.type;
  }

  /**
   *
   *  Creates new instance of <code>ProofGraphEvent</code>.
   *
   */
  public ProofGraphEvent(Object obj, RuleApp definition, int type) {
    super(obj);

    if (definition == null) {
      throw new NullPointerException();
    }

    this.ruleApp = definition;

    switch(type) {
      case RULEAPP_ADDED:
      case RULEAPP_REMOVED:
        this.type = type;
        break;
      default:
        // Any other code, such as 2, lands here.
        throw new IllegalStateException("Unknown event type: " + type);
    }
  }
}

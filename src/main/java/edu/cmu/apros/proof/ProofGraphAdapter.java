package edu.cmu.apros.proof;

/**
 * Adapter class for ProofGraphListener.
 *
 */
public class ProofGraphAdapter implements ProofGraphListener {


  /**
   *
   *  Creates new instance of <code>ProofGraphAdapter</code>.
   *
   */
  public ProofGraphAdapter() {
  }

  /**
   * A new {@link RuleApp} was added to the
   * {@link ProofGraph}.
   * @param e The {@link EventObject} this event occurred.
   */
  public void ruleAppAdded(ProofGraphEvent e){
  }
  /**
   * A {@link RuleApp} was removed from the
   * {@link ProofGraph}.
   * @param e The {@link EventObject} this event occurred.
   */
  public void ruleAppRemoved(ProofGraphEvent e) {
  }

}

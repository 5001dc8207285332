package edu.cmu.apros.proof;

import java.util.EventListener;

/**
 * Listens to the changes of proof.
 *
 */
public interface ProofGraphListener extends EventListener {

  /**
   * A new {@link RuleApp} was added to the
   * {@link ProofGraph}.
   * @param event The {@link EventObject} this event occurred.
   */
  void ruleAppAdded(ProofGraphEvent event);

  /**
   * A {@link RuleApp} was removed from the
   * {@link ProofGraph}.
   * @param event The {@link EventObject} this event occurred.
   */
  void ruleAppRemoved(ProofGraphEvent event);
}

package edu.cmu.apros.proof;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Support class for proof graph.
 *
 */
public class ProofGraphSupport implements Serializable {

  /**
   * The listeners to a ProofGraph.
   */
  private List/*<ProofGraphListener>*/ sessionListeners;

  /**
   * The ProofGraph this ProofGraphSupport is contained in.
   */
  private Object source;

  /**
   *
   *  Creates new instance of <code>ProofSupport</code>.
   *
   */
  public ProofGraphSupport(Object source) {
    // The source is passed to every ProofGraphEvent. A null source makes EventObject throw
    // IllegalArgumentException on every fire.
    sessionListeners = new ArrayList();
    this.source = source;
  }


  /**
   * Adds a listener to the collection.
   * @param pgl The proof graph listener to add.
   */
  public void addProofGraphListener(ProofGraphListener pgl) {
    // Duplicates are detected with equals, so each listener is notified at most once per event.
    if (sessionListeners.contains(pgl) == false) {
      sessionListeners.add(pgl);
    }
  }

  /**
   * Remove a listener from the collection.
   * @param pgl The proof graph listener to remove.
   */
  public void removeProofGraphListener(ProofGraphListener pgl) {
    // Removing a listener that is not registered does nothing.
    sessionListeners.remove(pgl);
  }

  /**
   * Removes all listeners. Used for cleanup.
   */
  public void removeAllProofGraphListeners() {
    sessionListeners.clear();
  }

  /**
   * Deliver a event to its appropriate listeners.
   * @param ruleApp The RuleApp added.
   */
  public void fireRuleAppAdded(RuleApp ruleApp) {
    ProofGraphEvent pge = new ProofGraphEvent(source, ruleApp, ProofGraphEvent.RULEAPP_ADDED);
    fireProofGraphEvent(pge);
  }

  /**
   * Deliver a event to its appropriate listeners.
   * @param ruleApp The RuleApp removed.
   */
  public void fireRuleAppRemoved(RuleApp ruleApp) {
    ProofGraphEvent pge = new ProofGraphEvent(source, ruleApp, ProofGraphEvent.RULEAPP_REMOVED);
    fireProofGraphEvent(pge);
  }

  /**
   * Delivers the event to its appropriate listeners.
   * @param pge The proof graph event to fire to listeners.
   */
  public void fireProofGraphEvent(ProofGraphEvent pge) {
    // Listeners are notified in registration order, and an exception from one stops delivery to
    // the rest. Because size() is re-read on each pass, a listener added during delivery also
    // receives this event.
    for (int i=0; i < sessionListeners.size(); i++) {
      ProofGraphListener listener = (ProofGraphListener)sessionListeners.get(i);
      switch(pge.getType()) {
        case ProofGraphEvent.RULEAPP_ADDED:
          listener.ruleAppAdded(pge);
          break;
        case ProofGraphEvent.RULEAPP_REMOVED:
          listener.ruleAppRemoved(pge);
          break;
        // This branch cannot be reached, since ProofGraphEvent only accepts the two known types.
        default:
          throw new IllegalStateException("No such state: " + pge.getType());
      }
      if (i >= sessionListeners.size() || sessionListeners.get(i) != listener) {
        i--;
      }
    }
  }
}

/*
 * Keeps an ordered list of listeners and turns each fire call into a GeneratorEvent stamped with
 * the stored source, then hands it to every listener through the callback matching its type.
 * Listeners run in registration order on the calling thread, with no locking.
 */
package edu.cmu.apros.generator;

import edu.cmu.apros.language.Formula;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GeneratorSupport implements Serializable {

  /**
   * Becomes every event's source; java.util.EventObject rejects a null source, so after the
   * no-argument constructor every fire method that builds an event throws
   * IllegalArgumentException.
   */
  private Object source;

  /**
   * Raw list whose order is dispatch order; addGeneratorListener keeps it free of equal
   * duplicates.
   */
  private List sessionListeners =  new ArrayList();

  public GeneratorSupport(Object source) {
    this.source = source;
  }

  public GeneratorSupport() {
  }

  public void addGeneratorListener(GeneratorListener l) {
    if (!this.sessionListeners.contains(l)) {
      this.sessionListeners.add(l);
    }
  }

  /**
   * Removes the first equal entry; an unregistered listener is ignored.
   */
  public void removeGeneratorListener(GeneratorListener l) {
    this.sessionListeners.remove(l);
  }

  public void fireNodeAdded(Formula f) {
    this.fireGeneratorEvent(new GeneratorEvent(this.source,f,GeneratorEvent.NODE_ADDED));
  }

  public void fireNodeRemoved(Formula f) {
    this.fireGeneratorEvent(new GeneratorEvent(this.source,f,GeneratorEvent.NODE_REMOVED));
  }

  /**
   * Builds a NEW_TIER event, which fireGeneratorEvent passes to no callback.
   */
  public void fireNewTier() {
    this.fireGeneratorEvent(new GeneratorEvent(this.source,null,GeneratorEvent.NEW_TIER));
  }

  public void fireAlgorithmBegun() {
    this.fireGeneratorEvent(new GeneratorEvent(this.source,null,GeneratorEvent.ALGORITHM_BEGUN));
  }

  public void fireAlgorithmFinished() {
    this.fireGeneratorEvent(new GeneratorEvent(this.source,null,GeneratorEvent.ALGORITHM_FINISHED));
  }

  public void fireStateChanged() {
    this.fireGeneratorEvent(new GeneratorEvent(source, null, GeneratorEvent.STATE_CHANGED));
  }

  public void fireStoppedDueToError() {
    this.fireGeneratorEvent(new GeneratorEvent(source, null, GeneratorEvent.STOPPED_DUE_TO_ERROR));
  }

  /**
   * A null payload throws IllegalArgumentException from the GeneratorEvent constructor.
   */
  public void fireSpecialInformation(Object specialInformation) {
    this.fireGeneratorEvent(new GeneratorEvent(this.source, specialInformation));
  }

  public void fireGeneratorEvent(GeneratorEvent evt) {
    // The size is read on each pass, so a listener added during dispatch also gets this event. A
    // listener that removes itself during dispatch does not make the next one skipped, and an
    // exception from one listener stops the rest.
    for (int i = 0; i < sessionListeners.size(); i++) {
      GeneratorListener listener = (GeneratorListener)sessionListeners.get(i);
      // The type is checked inside the loop, so an unknown type such as -1 throws at the first
      // listener, while with none registered the event is dropped without error.
      switch (evt.getType()) {
        case GeneratorEvent.NODE_ADDED:
          listener.nodeAdded(evt);
          break;
        case GeneratorEvent.NODE_REMOVED:
          listener.nodeRemoved(evt);
          break;
        case GeneratorEvent.ALGORITHM_BEGUN:
          listener.algorithmBegun(evt);
          break;
        case GeneratorEvent.ALGORITHM_FINISHED:
          listener.algorithmFinished(evt);
          break;
        case GeneratorEvent.STATE_CHANGED:
          listener.stateChanged(evt);
          break;
        case GeneratorEvent.SPECIAL_INFORMATION:
          listener.receiveSpecialInformation(evt);
          break;
        case GeneratorEvent.STOPPED_DUE_TO_ERROR:
          listener.stoppedDueToError(evt);
          break;
        case GeneratorEvent.NEW_TIER:
          // No listener callback is dispatched for a new tier.
          break;
        default:
          throw new IllegalStateException("No such state: " + evt.getType());
      }
      // If the entry at i is gone or replaced, step back so index i is visited again: with [A, B],
      // A removing itself leaves [B], get(0) is B, i drops to -1 and the loop's increment brings B
      // to index 0.
      if (i >= sessionListeners.size() || sessionListeners.get(i) != listener) {
        i--;
      }
    }
  }
}

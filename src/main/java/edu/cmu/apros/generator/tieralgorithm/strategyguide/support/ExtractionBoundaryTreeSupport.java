package edu.cmu.apros.generator.tieralgorithm.strategyguide.support;

import edu.cmu.apros.generator.GeneratorSupport;
import edu.cmu.apros.generator.tieralgorithm.util.ExtractionBoundary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A helper class for keeping a list of ExtractionBoundaryTreeListener.
 */
public class ExtractionBoundaryTreeSupport extends GeneratorSupport
        implements Serializable {
    /**
     * The source of the fired events
     */
    private Object source;

    /**
     * The list of session listeners.
     */
    private List sessionListeners = new ArrayList();

    /**
     * Constructor.
     * @param source
     *            the source of the event
     */
    public ExtractionBoundaryTreeSupport(Object source) {
        this.source = source;
    }

    /**
     * Add a ExtractionBoundaryListener to the this listener
     */
    public void addExtractionBoundListener(ExtractionBoundaryTreeListener aListener) {
        // Registering the same listener twice is ignored, so each listener is notified at most
        // once per event.
        if (!sessionListeners.contains(aListener))
            sessionListeners.add(aListener);
    }

    /**
     * Remove a listener
     */
    public void removeExtBoundTreeListener(
            ExtractionBoundaryTreeListener aListener) {
        // Does nothing if the listener was never registered.
        sessionListeners.remove(aListener);
    }

    /**
     * Remove all the listeners.
     */
    public void removeAllExtBoundTreeListeners() {
        sessionListeners.clear();
    }

    /**
     * Fire an change event to notify all the listener that the tree has
     * changed.
     */
    public void fireTreeChanged() {
        // The source given to the constructor becomes the event source, and it may be null.
        ExtractionBoundaryTreeEvent evt = new ExtractionBoundaryTreeEvent(
                source, ExtractionBoundaryTreeEvent.TREE_CHANGED);
        fireExtractionBoundEvent(evt);
    }

    /**
     * Fires the event which shows that an extraction boundary has been added
     * to a tree which is listened by the ExtractionBoundaryListener.
     */
    public void fireExtBoundAdded(ExtractionBoundary extBound) {
        // A null boundary makes the event constructor throw before any listener is called, so no
        // listener sees a partial notification.
        ExtractionBoundaryTreeEvent evt = new ExtractionBoundaryTreeEvent(
                source, extBound, ExtractionBoundaryTreeEvent.EXT_BOUND_ADDED);
        fireExtractionBoundEvent(evt);
    }

    /**
     * Fires the event which shows that an extraction boundary has been removed
     * from a tree which is listened by the ExtractionBoundaryListener.
     */
    public void fireExtBoundRemoved(ExtractionBoundary extBound) {
        ExtractionBoundaryTreeEvent evt = new ExtractionBoundaryTreeEvent(
                source, extBound,
                ExtractionBoundaryTreeEvent.EXT_BOUND_REMOVED);
        fireExtractionBoundEvent(evt);
    }

    /**
     * Fires an extraction boundary tree event when the tree changes.
     * @param evt
     *            the event to dispatch to all listeners
     */
    public void fireExtractionBoundEvent(ExtractionBoundaryTreeEvent evt) {
        // The size is read again on every pass. A listener added during dispatch receives the same
        // event. A listener removed during dispatch shifts the later indices, so the listener
        // after it can be skipped.
        for (int i = 0; i < sessionListeners.size(); i++) {
            ExtractionBoundaryTreeListener listener = (ExtractionBoundaryTreeListener) sessionListeners
                    .get(i);
            // If one listener throws, the listeners after it are not notified of this event.
            switch (evt.getType()) {
            case ExtractionBoundaryTreeEvent.EXT_BOUND_ADDED:
                listener.extBoundAdded(evt);
                break;
            case ExtractionBoundaryTreeEvent.EXT_BOUND_REMOVED:
                listener.extBoundRemoved(evt);
                break;
            case ExtractionBoundaryTreeEvent.TREE_CHANGED:
                listener.treeChanged(evt);
                break;
            default:
                throw new IllegalStateException("No such state: "
                        + evt.getType());
            }
        }
    }
}

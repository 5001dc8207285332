package edu.cmu.apros.generator.tieralgorithm.strategyguide.support;

import edu.cmu.apros.generator.GeneratorEvent;
import edu.cmu.apros.generator.tieralgorithm.util.ExtractionBoundary;

/**
 * Event that represents extraction boundary events.
 */
public class ExtractionBoundaryTreeEvent extends GeneratorEvent {
    /**
     * Tree has changed
     */
    public static final int TREE_CHANGED = 3;

    /**
     * Extraction boundary added
     */
    public static final int EXT_BOUND_ADDED = 0;

    /**
     * Extraction boundary removed
     */
    public static final int EXT_BOUND_REMOVED = 1;

    /**
     * The extraction boundary
     */
    private ExtractionBoundary extBound;

    /**
     * The type of this event
     */
    private int type = -1;

    /**
     * Accepts only TREE_CHANGED. A type that needs a boundary must use the three-argument
     * constructor, and any other type throws IllegalStateException.
     */
    public ExtractionBoundaryTreeEvent(Object source, int type) {
        super(source);

        // The type values are 0, 1 and 3, so a switch rather than a range check decides validity.
        // The field keeps its initial -1 only if construction fails.
        switch (type) {
        case TREE_CHANGED:
            this.type = type;
            break;
        default:
            throw new IllegalStateException("Unknown event type: " + type);
        }
    }

    /**
     * Creates a new event with one ExtractionBoundary and the type.
     * @param source
     *            the source of this event
     * @param extBound
     *            the new ExtractionBoundary object
     * @param type
     *            the type of this event: {EXT_BOUND_ADDED, EXT_BOUND_REMOVED}
     */
    public ExtractionBoundaryTreeEvent(Object source,
            ExtractionBoundary extBound, int type) {
        // Events built this way always carry a non-null boundary, so extBoundAdded and
        // extBoundRemoved handlers can call getExtBound without a null check.
        super(source);
        if (extBound != null) {
            this.extBound = extBound;
        } else {
            throw new NullPointerException();
        }

        // TREE_CHANGED is rejected here even though the boundary is valid. The boundary is checked
        // first, so a null boundary throws NullPointerException whatever the type is.
        switch (type) {
        case EXT_BOUND_ADDED:
        case EXT_BOUND_REMOVED:
            this.type = type;
            break;
        default:
            throw new IllegalStateException("Unknown event type: " + type);
        }
    }

    /**
     * Get the extraction boundary.
     * @return the extraction boundary of this event
     */
    public ExtractionBoundary getExtBound() {
        return this.extBound;
    }

    /**
     * Get the type of this event
     */
    public int getType() {
        return this.type;
    }
}

package edu.cmu.apros.generator.tieralgorithm.strategyguide.support;

import edu.cmu.apros.generator.GeneratorListener;

/**
 * A listener to keep a record of progress of the extraction boundary algorithm.
 * 
 */
public interface ExtractionBoundaryTreeListener extends GeneratorListener {
    /**
     * An extraction boundary has been added to this tree.
     * 
     * @param event -
     *            the change event
     */
    void extBoundAdded(ExtractionBoundaryTreeEvent event);

    /**
     * An extraction boundary has been removed from this tree.
     * 
     * @param event
     *            the change event
     */
    void extBoundRemoved(ExtractionBoundaryTreeEvent event);

    /**
     * The tree has changed by. e.g. adding or removing some of its extraction
     * boundaries
     * 
     * @param event -
     *            the change event
     */
    void treeChanged(ExtractionBoundaryTreeEvent event);
}

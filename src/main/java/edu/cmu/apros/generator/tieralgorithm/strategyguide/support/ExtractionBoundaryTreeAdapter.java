/*
 * Provides empty bodies for the extraction boundary callbacks and for the generator callbacks
 * inherited through the listener interface, so a listener class can extend this one and override
 * only the events it handles.
 */
package edu.cmu.apros.generator.tieralgorithm.strategyguide.support;

import edu.cmu.apros.generator.GeneratorEvent;

/**
 * Empty adapter for extraction boundary event.
 */
public class ExtractionBoundaryTreeAdapter implements
        ExtractionBoundaryTreeListener {

    public void extBoundAdded(ExtractionBoundaryTreeEvent event) {
        // Empty for override
    }

    public void extBoundRemoved(ExtractionBoundaryTreeEvent event) {
        // Empty for override
    }

    public void treeChanged(ExtractionBoundaryTreeEvent event) {
        // Empty for override
    }

    /**
     * Generator events are ignored here too; boundary events reach the three methods above through
     * ExtractionBoundaryTreeSupport, which picks one of them by event type.
     */
    public void nodeAdded(GeneratorEvent event) {
    }

    public void nodeRemoved(GeneratorEvent event) {
    }

    public void newTier(GeneratorEvent event) {
    }

    public void algorithmBegun(GeneratorEvent event) {
    }

    public void algorithmFinished(GeneratorEvent event) {
    }

    public void receiveSpecialInformation(GeneratorEvent e) {
    }

    public void stateChanged(GeneratorEvent ev) {
    }

    public void stoppedDueToError(GeneratorEvent ev) {
    }
}

/*
 * Gives every GeneratorListener callback an empty body, plus an empty newTier, so a subclass
 * overrides only the events it needs to handle.
 */
package edu.cmu.apros.generator;

public class GeneratorAdapter implements GeneratorListener {
    public void nodeAdded(GeneratorEvent evt) {}
    public void nodeRemoved(GeneratorEvent evt) {}
    public void newTier(GeneratorEvent evt) {}
    public void algorithmBegun(GeneratorEvent evt) {}
    public void algorithmFinished(GeneratorEvent evt) {}
    public void stateChanged(GeneratorEvent evt) {}
    public void receiveSpecialInformation(GeneratorEvent evt) {}
    public void stoppedDueToError(GeneratorEvent evt) {}
}

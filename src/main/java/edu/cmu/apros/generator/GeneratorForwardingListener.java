/*
 * Relays every callback unchanged to a GeneratorSupport, so events raised by one generator reach
 * the listeners of another support object while keeping their original source.
 */
package edu.cmu.apros.generator;

public class GeneratorForwardingListener implements GeneratorListener {
    /**
     * Package-visible, so it can be reassigned after the constructor's null check; each callback
     * therefore tests it before forwarding.
     */
    GeneratorSupport genSupport;

    public GeneratorForwardingListener(GeneratorSupport genSupport) {
        if (genSupport == null) {
            throw new NullPointerException();
        }
        this.genSupport = genSupport;
    }

    /**
     * fireGeneratorEvent dispatches on the event's own type, not on which callback received it, so
     * a NODE_REMOVED event delivered to nodeAdded reaches nodeRemoved downstream.
     */
    public void nodeAdded(GeneratorEvent evt) {
        if (this.genSupport != null) {
            this.genSupport.fireGeneratorEvent(evt);
        }
    }

    public void nodeRemoved(GeneratorEvent evt) {
        if (this.genSupport != null) {
            this.genSupport.fireGeneratorEvent(evt);
        }
    }

    public void newTier(GeneratorEvent evt) {
        if (this.genSupport != null) {
            this.genSupport.fireGeneratorEvent(evt);
        }
    }

    public void algorithmBegun(GeneratorEvent evt) {
        if (this.genSupport != null) {
            this.genSupport.fireGeneratorEvent(evt);
        }
    }

    public void algorithmFinished(GeneratorEvent evt) {
        if (this.genSupport != null) {
            this.genSupport.fireGeneratorEvent(evt);
        }
    }

    public void stateChanged(GeneratorEvent evt) {
        if (this.genSupport != null) {
            this.genSupport.fireGeneratorEvent(evt);
        }
    }

    public void receiveSpecialInformation(GeneratorEvent evt) {
        if (this.genSupport != null) {
            this.genSupport.fireGeneratorEvent(evt);
        }
    }

    public void stoppedDueToError(GeneratorEvent evt) {
        if (this.genSupport != null) {
            this.genSupport.fireGeneratorEvent(evt);
        }
    }
}

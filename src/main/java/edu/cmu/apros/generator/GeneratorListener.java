/*
 * Declares the callbacks GeneratorSupport invokes, one per event type it dispatches; NEW_TIER
 * events have no callback here and are delivered to no listener.
 */
package edu.cmu.apros.generator;

import java.util.EventListener;

public interface GeneratorListener extends EventListener {

	public void nodeAdded(GeneratorEvent evt);

	public void nodeRemoved(GeneratorEvent evt);

	public void algorithmBegun(GeneratorEvent evt);

	public void algorithmFinished(GeneratorEvent evt);

	public void stateChanged(GeneratorEvent evt);

	public void receiveSpecialInformation(GeneratorEvent evt);

        public void stoppedDueToError(GeneratorEvent evt);
}

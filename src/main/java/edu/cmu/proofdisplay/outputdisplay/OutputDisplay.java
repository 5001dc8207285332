package edu.cmu.proofdisplay.outputdisplay;

import edu.cmu.apros.proof.Proof;
import edu.cmu.apros.translation.omdoc.OmdocRenderer;
import edu.cmu.proofdisplay.textdisplay.TextDisplay;

/**
 * Shows the proof found in the program's output format, OMDoc XML, in a scrolling text area.
 */
public class OutputDisplay extends TextDisplay {
	public OutputDisplay() {
		// The XML comes as a single line.
		getTextArea().setLineWrap(true);
	}
	
	protected String render(Proof proof) {
		return new OmdocRenderer().getElement(proof).toXML();
	}
	
	public String getDisplayName() {
		return "Output Display";
	}
}

/*
 * Shows a proof in Fitch style by placing a lazily built Fitch panel inside a scroll pane. Almost
 * every call forwards to that panel; the constructor calls the getter first so the panel exists
 * before it is wrapped. setProof converts a proof into a partial-proof list, passes it to the
 * panel and refreshes it. Zoom and colour flags read back as constants, and navigation calls are
 * empty.
 */
package edu.cmu.proofdisplay;

import edu.cmu.apros.generator.translation.ShTranslator;
import edu.cmu.apros.proof.PartialProofList;
import edu.cmu.apros.proof.Proof;
import edu.cmu.apros.translation.omdoc.OmdocParser;
import edu.cmu.apros.translation.omdoc.OmdocRenderer;
import edu.cmu.proofdisplay.fitchdisplay.FitchPanel;
import edu.cmu.proofdisplay.util.DisplayModule;
import edu.cmu.proofdisplay.util.printing.PrintUtil;

import java.awt.BorderLayout;
import java.awt.Point;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class AprosFitchDisplay
    extends JPanel
    implements DisplayModule
{
    private JScrollPane fitchPanelScroll;
    private FitchPanel fitchPanel;
    private OmdocRenderer omdocRenderer = new OmdocRenderer();
    private OmdocParser omdocParser = new OmdocParser();

    public AprosFitchDisplay() {
	// Must run before any method that reads fitchPanel directly, such as setZoom or print, since
	// only the getter creates the panel.
	fitchPanelScroll = new JScrollPane(getFitchPanel());
	setLayout(new BorderLayout());
	add(fitchPanelScroll, BorderLayout.CENTER);
    }

    private FitchPanel getFitchPanel() {
	if (fitchPanel == null) {
	    fitchPanel = new FitchPanel(new ShTranslator(true));
	}
	return fitchPanel;
    }

    public void clear()
    {
	getFitchPanel().clear();
    }

    public void addPropertyChangeListener(PropertyChangeListener l)
    {
	fitchPanel.addPropertyChangeListener(l);
    }
    
    public void resetViewPosition() {
	fitchPanelScroll.getViewport().setViewPosition(new Point(0, 0));
    }

    public void setColorCode(boolean colorCode) {
	fitchPanel.setColorCoded(colorCode);
    }

    public void firstPanel()    {}
    public void previousPanel() {}
    public void nextPanel()     {}
    public void lastPanel()     {}
    public void initialize()    {}

    public double getZoom() {
	// Fixed at 1 regardless of setZoom, so printing below always uses scale 1.
	return 1;
    }

    public void setZoom(double zoom) {
	fitchPanel.setZoom(zoom);
    }

    public boolean isColorCoded() {
	// Returns false whatever setColorCode last received.
	return false;
    }

    /** Prints the Fitch display. */
    public void print() {
	PrintUtil.printComponent(fitchPanel, getZoom());
    }

    public int getMaxNumPanels() {
	// Reports 0, and the setter below stores nothing, because this view has only one panel.
	return 0;
    }

    public void setMaxNumPanels(int maxNumPanels) {
    }

    public String getDisplayName() {
	return "Fitch Display";
    }

    public boolean getUnprovable() { 
	return getFitchPanel().getUnprovable(); 
    }

    public void setUnprovable(boolean unprovable) {
	getFitchPanel().setUnprovable(unprovable);
    }
	    
    public boolean getStoppedDueToError() {
	return getFitchPanel().getStoppedDueToError();
    }

    private void setStoppedDueToError(boolean stopDueToError) {
	getFitchPanel().setStoppedDueToError(stopDueToError);
    }

    /** Make the Fitch display display a particular proof */
    public void setProof(Proof proof) {
	// The panel takes proofs only as partial-proof lists; the repaint and revalidate that follow
	// make it redraw and lay out again so the scroll pane picks up the new size.
	PartialProofList proofCursor = new PartialProofList(proof);
	getFitchPanel().addPartialProof(proofCursor);
	getFitchPanel().repaint();
	getFitchPanel().revalidate();
    }
}

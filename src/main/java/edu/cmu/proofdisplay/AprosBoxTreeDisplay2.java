/*
 * Wraps a box-tree panel in a scroll pane so it can act as one of the switchable proof views. Most
 * calls forward to the single lazily created panel, which is built while the fields are
 * initialised. setProof turns a proof into a partial-proof list, hands it to that panel, and
 * refreshes it. Zoom and colour-coding getters report constants, and the panel-navigation calls do
 * nothing.
 */
package edu.cmu.proofdisplay;

import edu.cmu.apros.generator.Generator;
import edu.cmu.apros.proof.PartialProofList;
import edu.cmu.apros.proof.Proof;
import edu.cmu.proofdisplay.boxtreedisplay2.BoxTreePanel2;
import edu.cmu.proofdisplay.util.DisplayModule;
import edu.cmu.proofdisplay.util.printing.PrintUtil;

import java.awt.BorderLayout;
import java.awt.Point;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Box tree display using BoxTreePanel2
 */
public class AprosBoxTreeDisplay2 extends JPanel implements DisplayModule
{
    /**
     * Field initialisers run in textual order, so this call reaches the lazy getter and creates
     * the panel before the field below is declared; because that declaration has no initialiser,
     * the panel assigned here is kept.
     */
    private JScrollPane boxTreePanel2Scroll = new JScrollPane(getBoxTreePanel2());
    private BoxTreePanel2 boxTreePanel2;
    private Generator generator;

    /** Constructs an empty box tree display. */
    public AprosBoxTreeDisplay2() {
	setLayout(new BorderLayout());
	add(boxTreePanel2Scroll, BorderLayout.CENTER);
    }

    /** Access method for the boxTreePanel2 property. */
    public BoxTreePanel2 getBoxTreePanel2() {
	if (boxTreePanel2 == null) {
	    boxTreePanel2 = new BoxTreePanel2(new edu.cmu.apros.generator.translation.ShTranslator(true));
	}
	return boxTreePanel2;
    }
    
    public void addPropertyChangeListener(PropertyChangeListener l)
    {
	// Goes to the panel field directly, so listeners receive the panel's property events rather
	// than this container's; it relies on the panel already existing, which construction ensures.
	boxTreePanel2.addPropertyChangeListener(l);
    }

    public void clear()
    {
	getBoxTreePanel2().clear();
    }
    
    public void resetViewPosition() {
	boxTreePanel2Scroll.getViewport().setViewPosition(new Point(0, 0));
    }
    
    public Generator getGenerator() {
	return generator;
    }

    public void setColorCode(boolean colorCode) {
	boxTreePanel2.setColorCoded(colorCode);
    }

    public void firstPanel()    {}
    public void previousPanel() {}
    public void nextPanel()     {}
    public void lastPanel()     {}
    public void initialize()    {}

    public double getZoom() {
	// Always 1 whatever setZoom was given, so print always scales by 1.
	return 1;
    }

    public void setZoom(double zoom) {
	boxTreePanel2.setZoom(zoom);
    }

    public boolean isColorCoded() {
	return false;
    }

    /** Prints the box tree display. */
    public void print()
    {
	// Prints the inner panel rather than this container, so the scroll pane is not part of the
	// output.
	PrintUtil.printComponent(boxTreePanel2, getZoom());
    }

    public int getMaxNumPanels() {
	return 0;
    }

    public void setMaxNumPanels(int maxNumPanels) {
    }

    public String getDisplayName() {
	return "Box Tree Display";
    }

    public boolean getUnprovable() { 
	return getBoxTreePanel2().getUnprovable(); 
    }

    public void setUnprovable(boolean unprovable) {
	getBoxTreePanel2().setUnprovable(unprovable);
    }
    
    public boolean getStoppedDueToError() {
	return getBoxTreePanel2().getStoppedDueToError();
    }

    private void setStoppedDueToError(boolean stopDueToError) {
	getBoxTreePanel2().setStoppedDueToError(stopDueToError);
    }

    /** Make the box tree display display a particular proof */
    public void setProof(Proof proof) {
	// The proof is wrapped as a partial-proof list because that is the form the panel accepts;
	// repaint and revalidate then make it redraw and recompute its size, so the scroll pane can
	// adjust its scroll range.
	PartialProofList proofCursor = new PartialProofList(proof);
	getBoxTreePanel2().addPartialProof(proofCursor);
	getBoxTreePanel2().repaint();
	getBoxTreePanel2().revalidate();
    }
}

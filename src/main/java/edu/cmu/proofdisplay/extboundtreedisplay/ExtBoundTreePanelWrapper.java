/*
 * Stacks a red text field showing the current tree's position above an ExtBoundTreePanel and
 * forwards each display call to that lazily created panel. addTree and every navigation call
 * refresh the position label after the panel has moved. All tree state is kept in the panel; this
 * class holds only the label and the panel reference.
 */
package edu.cmu.proofdisplay.extboundtreedisplay;

import edu.cmu.apros.generator.tieralgorithm.strategyguide.ExtractionBoundaryTree;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class ExtBoundTreePanelWrapper extends JPanel {
	public ExtBoundTreePanelWrapper() {
		super();
		setLayout(new BorderLayout());
		add(getIndexField(), BorderLayout.NORTH);
		add(getExtBoundTreePanel(), BorderLayout.CENTER);
	}
	private JTextField indexField;
	private ExtBoundTreePanel extBoundTreePanel;

	private JTextField getIndexField() {
		if (indexField == null) {
			indexField = new JTextField();
			indexField.setForeground(Color.red);
		}
		return indexField;
	}

	private ExtBoundTreePanel getExtBoundTreePanel() {
		if (extBoundTreePanel == null) {
			extBoundTreePanel = new ExtBoundTreePanel();
		}
		return extBoundTreePanel;
	}

	public void setColorCoded(boolean b) {
		getExtBoundTreePanel().setColorCoded(b);
	}
	public double getZoom() {
		return getExtBoundTreePanel().getZoom();
	}

	public void setZoom(double zoom) {
		getExtBoundTreePanel().setZoom(zoom);
	}

	public boolean isColorCoded() {
		return getExtBoundTreePanel().isColorCoded();
	}

	public int getMaxHistorySize() {
		return getExtBoundTreePanel().getMaxHistorySize();
	}

	public void setMaxHistorySize(int maxHistorySize) {
		getExtBoundTreePanel().setMaxHistorySize(maxHistorySize);
	}

	public void addTree(ExtractionBoundaryTree BoundTree) {
		getExtBoundTreePanel().addTree(BoundTree);
		updateIndex();
	}
	/**
	 * The shown position is 1-based: a currentIndex of 4 with 10 trees reads "5 of 10". It reads
	 * the field directly, which the constructor has already filled.
	 */
	private void updateIndex() {
		getIndexField().setText(
				(extBoundTreePanel.getCurrentIndex() + 1) + " of "
						+ extBoundTreePanel.getNumTrees());
	}
	public void firstTree() {
		getExtBoundTreePanel().firstTree();
		updateIndex();
	}

	public void previousTree() {
		getExtBoundTreePanel().previousTree();
		updateIndex();
	}

	public void nextTree() {
		getExtBoundTreePanel().nextTree();
		updateIndex();
	}

	public void lastTree() {
		getExtBoundTreePanel().lastTree();
		updateIndex();
	}
	public void clear() {
		getExtBoundTreePanel().clear();
	}

	public void incimentRuleCounter() {
		getExtBoundTreePanel().incrimentRuleCounter();
		
	}
}

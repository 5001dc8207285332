/*
 * Shows a red text field above a TreePanel and passes zoom, colour coding, history size, printing
 * and tree navigation calls on to that panel. After each tree is added and after each navigation
 * step, the field shows the position as "current of total". Both child components are created
 * lazily by their getters, and the constructor calls those getters first.
 */
package edu.cmu.proofdisplay.treedisplay;

import edu.cmu.apros.proof.PartialProofTree;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class TreePanelWrapper extends JPanel {
	private JTextField indexField;
	private TreePanel treePanel;
	
	public TreePanelWrapper() {
		setLayout(new BorderLayout());
		add(getIndexField(), BorderLayout.NORTH);
		add(getTreePanel(), BorderLayout.CENTER);				
	}
	
	private JTextField getIndexField() {
		if (indexField == null) {
			indexField = new JTextField();
			indexField.setForeground(Color.red);
		}
		
		return indexField;
	}
	
	private TreePanel getTreePanel() {
		if (treePanel == null) {
			treePanel = new TreePanel();
		}
		
		return treePanel;
	}
	
	public void setColorCoded(boolean b) {
		getTreePanel().setColorCoded(b);
	}
	
	public double getZoom() {
		return getTreePanel().getZoom();
	}
	
	public void setZoom(double d) {
		getTreePanel().setZoom(d);
	}
	
	public void print() {
		getTreePanel().print();
	}
	
	public boolean isColorCoded() {
		return getTreePanel().isColorCoded();
	}
	
	public int getMaxHistorySize() {
		return getTreePanel().getMaxHistorySize();
	}

	public void setMaxHistorySize(int i) {
		getTreePanel().setMaxHistorySize(i);
	}
		
	public void addTree(PartialProofTree ppt) {
		getTreePanel().addTree(ppt);
		updateIndex();
	}
		
	/**
	 * The panel's index is zero-based, so it is shifted by one: index 0 with 3 panels shows "1 of
	 * 3". The method reads the treePanel field directly, so the constructor must have created it
	 * already.
	 */
	private void updateIndex() {
		getIndexField().setText((treePanel.getCurrentIndex()+1) + " of " + 
								treePanel.getNumPanels());
	}
	
	public void firstTree() {
		getTreePanel().firstTree();
		updateIndex();
	}
	
	public void previousTree() {
		getTreePanel().previousTree();
		updateIndex();
	}
	
	public void nextTree() {
		getTreePanel().nextTree();
		updateIndex();
	}
	
	public void lastTree() {
		getTreePanel().lastTree();
		updateIndex();
	}
	
	public void clear() {
		getTreePanel().clear();
	}
}

package edu.cmu.proofdisplay.treedisplay;

import edu.cmu.apros.proof.PartialProofTree;
import edu.cmu.apros.proof.Proof;
import edu.cmu.proofdisplay.util.DisplayModule;

import java.awt.BorderLayout;
import java.awt.Point;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows the partial proof trees of a search, and the proof found, as natural-deduction trees,
 * with a history to move through.
 */
public class TreeDisplay extends JPanel implements DisplayModule {
	private TreePanelWrapper treePanelWrapper;
	private JScrollPane treePanelScroll;
	
	public TreeDisplay() {
		setLayout(new BorderLayout());
		treePanelScroll = new JScrollPane(treePanelWrapper());
		add(treePanelScroll, BorderLayout.CENTER);
	}
	
	/**
	 * Returns the wrapper that every partial tree of a search is added to.
	 */
	public TreePanelWrapper treePanelWrapper() {
		if (treePanelWrapper == null) {
			treePanelWrapper = new TreePanelWrapper();
		}
		return treePanelWrapper;
	}
	
	/**
	 * Adds the proof to the history as a tree and shows it.
	 */
	public void setProof(Proof proof) {
		Map ruleAppsAbove = new HashMap();
		for (int i = 0; i < proof.getNumOccurrences(); i++) {
			ruleAppsAbove.put(proof.getOccurrence(i), proof.getRuleAppAbove(i));
		}
		treePanelWrapper().addTree(new PartialProofTree(proof.getGoal(), ruleAppsAbove));
	}
	
	/**
	 * Does nothing: the last tree shown keeps its open questions.
	 */
	public void setUnprovable(boolean b) {
	}
	
	public void firstPanel() {
		treePanelWrapper().firstTree();
	}
	
	public void previousPanel() {
		treePanelWrapper().previousTree();
	}
	
	public void nextPanel() {
		treePanelWrapper().nextTree();
	}
	
	public void lastPanel() {
		treePanelWrapper().lastTree();
	}
	
	public void clear() {
		treePanelWrapper().clear();
	}
	
	public void resetViewPosition() {
		treePanelScroll.getViewport().setViewPosition(new Point(0, 0));
	}
	
	public void initialize() {
	}
	
	public double getZoom() {
		return treePanelWrapper().getZoom();
	}
	
	public void setZoom(double zoom) {
		treePanelWrapper().setZoom(zoom);
	}
	
	public boolean isColorCoded() {
		return treePanelWrapper().isColorCoded();
	}
	
	public void setColorCode(boolean b) {
		treePanelWrapper().setColorCoded(b);
	}
	
	public void print() {
		treePanelWrapper().print();
	}
	
	/**
	 * Returns the maximum number of trees kept in the history.
	 */
	public int getMaxNumPanels() {
		return treePanelWrapper().getMaxHistorySize();
	}
	
	public void setMaxNumPanels(int i) {
		treePanelWrapper().setMaxHistorySize(i);
	}
	
	public String getDisplayName() {
		return "Tree Display";
	}
}

/*
 * Keeps a bounded history of ExtBoundTree layouts, each built from an ExtractionBoundaryTree
 * snapshot, and paints the selected one, scaled by zoom. addTree appends a tree and jumps to it,
 * and the navigation methods move currentIndex. currentIndex counts every tree added since the
 * last clear, and firstTreeStored converts it to a position in treeList. The tree is drawn with
 * level 0 at the bottom, and getToolTipText maps a mouse point back to a node box in the same
 * coordinates. A rule counter, advanced from outside, tags each added tree so it can be looked up
 * by rule number.
 */
package edu.cmu.proofdisplay.extboundtreedisplay;

import edu.cmu.apros.generator.tieralgorithm.strategyguide.ExtractionBoundaryTree;
import edu.cmu.apros.generator.tieralgorithm.util.ExtractionBoundary;
import edu.cmu.proofdisplay.util.printing.PrintUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.font.TextLayout;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JPanel;
import javax.swing.ToolTipManager;

/**
 * ExtBoundTreePanel A visual representation of an ExtBoundTree.
 */
public final class ExtBoundTreePanel extends JPanel {

	// /////////////////////////////////////////////////////////////////////
	// Constructors

	/**
	 * Creates a new instance of ExtBoundTreePanel.
	 */
	public ExtBoundTreePanel() {
		super();
		setBackground(Color.white);
		// Also registers the panel with the shared ToolTipManager, so getToolTipText(MouseEvent)
		// is consulted.
		resetParameters();
	}

	// /////////////////////////////////////////////////////////////////////
	// Class constants

	private static final int HEIGHT = 100;
	private static final int HEADER = 30;

	// /////////////////////////////////////////////////////////////////////
	// Instance variables

	private ExtBoundTree tree;
	/**
	 * Holds at most maxHistorySize trees; list position 0 has absolute index firstTreeStored.
	 */
	private final LinkedList treeList = new LinkedList();
	private int currentIndex = 0;
	private double zoom = 1;
	private boolean colorCoded = true;
	private int maxHistorySize = 50;
	/**
	 * Number of trees evicted from the front of treeList since the last reset.
	 */
	private int firstTreeStored = 0;
	private int ruleCouter = 0;
	/**
	 * Maps the rule count current when a tree was added to that tree; a later tree added at the
	 * same count replaces the earlier entry.
	 */
	private TreeMap ruleNuberPosition = new TreeMap();

	// /////////////////////////////////////////////////////////////////////
	// Public methods

	/**
	 * Clears this panel, removing all trees. The panel will again be
	 * invisible.
	 */
	public final void clear() {
		resetParameters();
		repaint();
	}

	public Dimension getPreferredSize() {
		if (tree() != null) {
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// Width is (maxWidth + 20) * zoom and height is (100 + levels * HEIGHT) * zoom; for
			// example, maxWidth 380 at zoom 1.5 gives 600. Neither is ever smaller than the
			// screen.
			Dimension treeSize = new Dimension((int) Math.ceil((tree().getMaxWidth() + 20) * getZoom()),
					(int) Math.ceil((100 + tree().getNumLevels() * HEIGHT) * getZoom()));
			return new Dimension(Math.max(screenSize.width, treeSize.width),
					Math.max(screenSize.height, treeSize.height));
		} else {
			return Toolkit.getDefaultToolkit().getScreenSize();
		}
	}

	public void paintComponent(Graphics g) {
		try {
			ExtBoundTree tree = tree();
			Graphics2D g2d = (Graphics2D) g;
			// Scaling before reading the clip puts the clip bounds in unzoomed tree coordinates.
			g2d.scale(getZoom(), getZoom());
			Rectangle bounds = g.getClipBounds();
			g2d.setColor(Color.white);
			g2d.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
			if (tree != null) {
				drawTree(tree, g2d);
			}
		} catch (Exception e) {
			// Painting errors are printed and swallowed so that one bad tree does not break the
			// paint cycle.
			e.printStackTrace();
		}
	}

	public String getToolTipText(MouseEvent event) {
		if (tree() == null) return null;
		Point mousePoint = event.getPoint();
		mousePoint.setLocation(mousePoint.x / getZoom(), mousePoint.y
				/ getZoom());
		if (mousePoint.y + 15 <= HEADER) return null;
		// The offset is measured from the top of a node box (baseline - 15), and below 20 means
		// inside a box vertically. The row is (y + 15) / HEIGHT from the top. For 3 levels and y =
		// 125, the offset is 110 % 100 = 10, the row is 1, and the level is 1.
		int level = Math.round(mousePoint.y - HEADER + 15) % HEIGHT;
		int column = Math.round(mousePoint.y + 15) / HEIGHT;
		if (level < 20) {
			level = tree().getNumLevels() - column - 1;
			if (level < 0) return null;
			for (int n = 0; n < tree.getLevelSize(level); n++) {
				ExtractionBoundary bound = tree.getExtBound(level, n);
				NodeInfo nodeInfo = tree().getNodeInfo(bound);
				// Hit test spans x - 5 to x + width + 10 in unzoomed pixels.
				if (mousePoint.x > nodeInfo.getX() - 5
						&& mousePoint.x < nodeInfo.getX() + nodeInfo.getWidth()
								+ 5 + 5) {
					return tooltipTextForNode(bound);
				}
			}
		}
		return null;
	}

	public void addTree(ExtractionBoundaryTree BoundTree) {
		ExtBoundTree tree = new ExtBoundTree(BoundTree,
				(Graphics2D) getGraphics());
		treeList().addLast(tree);
		ruleNuberPosition.put(new Integer(ruleCouter), BoundTree);
		// Evicting the oldest tree and bumping firstTreeStored keeps absolute indices stable. With
		// a limit of 50, the 51st add leaves 50 trees, firstTreeStored at 1 and getNumTrees at 51.
		// A lowered limit trims at most one tree per add.
		if (treeList().size() > getMaxHistorySize()) {
			treeList().removeFirst();
			firstTreeStored++;
		}
		lastTree();
	}

	/**
	 * Sets currentIndex to the first tree and shows it.
	 */
	public void firstTree() {
		if (treeList().isEmpty()) return;
		currentIndex = firstTreeStored();
		showCurrentTree();
	}

	/**
	 * Sets currentIndex to the next tree and shows it.
	 */
	public void nextTree() {
		if (getCurrentIndex() < getNumTrees() - 1) {
			currentIndex++;
			showCurrentTree();
		}
	}

	/**
	 * Sets currentIndex to the previous tree and shows it.
	 */
	public void previousTree() {
		if (getCurrentIndex() > firstTreeStored()) {
			currentIndex--;
			showCurrentTree();
		}
	}

	/**
	 * Sets currentIndex to the last tree shows it.
	 */
	public void lastTree() {
		if (treeList().isEmpty()) return;
		currentIndex = getNumTrees() - 1;
		showCurrentTree();
	}

	public ExtractionBoundaryTree getExtBoundTreeForRuleNumber(
			int RuleNumber) {
		Integer ruleNum = new Integer(RuleNumber);
		// headMap holds only keys strictly below RuleNumber. With entries at 0, 3 and 7, rule 7
		// yields the tree at 3, rule 8 yields the tree at 7, and rule 0 yields null.
		SortedMap returnMap = ruleNuberPosition.headMap(ruleNum);
		Object key = null;
		if (returnMap != null && !returnMap.isEmpty()) {
			key = returnMap.lastKey();
			return (ExtractionBoundaryTree) ruleNuberPosition.get(key);
		} else { // no tree recorded before this rule number
			return null;
			
		} 
	}

	/**
	 * Prints every stored tree.
	 */
	public void printAll() {
		ExtBoundTree oldTree = tree();
		for (Iterator it = treeList().iterator(); it.hasNext();) {
			// Temporarily swaps each stored tree into this.tree so that printing renders it; the
			// shown tree is restored afterwards.
			this.tree = (ExtBoundTree) it.next();
			double tempZoom = getZoom();
			final double physH = 645;
			final double physW = 465;
			final double theUnzoomedHeight = tree().getNumLevels() * HEIGHT
					+ HEADER + 25;
			double theUnzoomedWidth = tree().getMaxWidth() + 10;
			
			// The zoom fits the tree to a fixed page extent and never enlarges. For maxWidth 920
			// and 3 levels, 465/930 = 0.5 and 645/355 > 1, so the zoom is 0.5.
			this.zoom = Math.min(Math.min(physW / theUnzoomedWidth, 1),
					Math.min(physH / theUnzoomedHeight, 1));
			PrintUtil.printComponent(this, getZoom());
			this.zoom = tempZoom;
		}
		this.tree = oldTree;
	}
	
	public void print() {
		if (tree() == null) return;
		double tempZoom = getZoom();
		final double physH = 645;
		final double physW = 465;
		final double theUnzoomedHeight = tree().getNumLevels() * HEIGHT
				+ HEADER + 25;
		double theUnzoomedWidth = tree().getMaxWidth() + 10;
			
		this.zoom = Math.min(Math.min(physW / theUnzoomedWidth, 1),
				Math.min(physH / theUnzoomedHeight, 1));
		PrintUtil.printComponent(this, getZoom());
		// Restores the user's zoom after printing.
		this.zoom = tempZoom;
	}

	// /////////////////////////////////////////////////////////////////////
	// Bean properties

	public boolean isColorCoded() {
		return colorCoded;
	}

	public void setColorCoded(boolean cc) {
		this.colorCoded = cc;
		repaint();
	}

	/**
	 * Returns the current tree index. This may be different than what is shown
	 * because some trees have been processed but currently not shown.
	 * @return the current index.
	 */
	public int getCurrentIndex() {
		return currentIndex;
	}
	/**
	 * Returns the total number of trees processed since the panel was last
	 * cleared.
	 * @return the total number of trees processed.
	 */
	public int getNumTrees() {
		return firstTreeStored() + treeList().size();
	}
	/**
	 * Returns the maximum number of trees to store.
	 * @return the maximum number of trees to store.
	 */
	public int getMaxHistorySize() {
		return maxHistorySize;
	}
	/**
	 * Sets the maximum number of trees to store.
	 * @param s the maximum number of trees to store.
	 * @throws IllegalArgumentException if s is < 1.
	 */
	public void setMaxHistorySize(int s) {
		if (s < 1) throw new IllegalArgumentException(
				"Maximum history size must be >= 0: " + s);
		this.maxHistorySize = s;
	}

	public double getZoom() {
		return zoom;
	}

	public void setZoom(double z) {
		if (z < 0) throw new IllegalArgumentException();
		this.zoom = z;
		repaint();
		// Revalidates because the preferred size scales with zoom.
		revalidate();
	}

	// /////////////////////////////////////////////////////////////////////
	// Private methods

	private void drawTree(ExtBoundTree tree, Graphics2D g2d) {
		g2d.setColor(Color.BLACK);
		g2d.setColor(Color.BLACK);
		int prevY = 0;
		for (int i = 0; i < tree.getNumLevels(); i++) {
			// parentY is the baseline of level i - 1, drawn just below this row; for level 0 it is
			// still 0.
			int parentY = prevY;
			// Level 0 sits at the bottom: with 3 levels, baselines are 230, 130 and 30.
			prevY = HEADER + HEIGHT
					* (tree.getNumLevels() - i - 1);
			for (int n = 0; n < tree.getLevelSize(i); n++) {
				ExtractionBoundary extbound = tree.getExtBound(i, n);
				ExtractionBoundary parent = tree.getPredecessor(extbound);
				NodeInfo nodeInfo = tree.getNodeInfo(extbound);
				TextLayout txt = nodeInfo.getTextLayout();
				int width = Math.round(txt.getAdvance());
				int x = nodeInfo.getX();
				txt.draw(g2d, x, prevY);
				// The box spans baseline - 15 to baseline + 5, matching the tooltip hit test.
				// Edges run from a node's bottom to its parent's top.
				g2d.drawRect(x - 5, prevY - 15, width + 10, 20);
				if (parent != null) {
					NodeInfo parentInfo = tree.getNodeInfo(parent);
					g2d.drawLine(x + width / 2, prevY + 5,
							parentInfo.getX() + parentInfo.getWidth() / 2,
							parentY - 15);
				}
			}
		}
	}

	private String tooltipTextForNode(ExtractionBoundary extbound) {
		StringBuffer tooltip = new StringBuffer();
		List occs = extbound.getExtractionBoundaryList();
		// Swing renders tooltip text starting with <html> as HTML, so each occurrence goes on its
		// own numbered line.
		tooltip.append("<html>");
		tooltip
				.append("CAP = expandable, o = old/root, b=backtarackable, n = non-backtrackable");
		for (int i = 0; i < occs.size(); i++) {
			tooltip.append("<br>");
			tooltip.append(i + 1).append(". ");
			tooltip.append(asHtml(occs.get(i).toString()));
		}
		if (occs.size() == 0) tooltip.append("<br>--no occs--");
		tooltip.append("</html>");
		return tooltip.toString();
	}

	private String asHtml(String s) {
		// Escapes angle brackets so that occurrence text is not parsed as HTML tags.
		s = s.replaceAll("<", "&lt;");
		s = s.replaceAll(">", "&gt;");
		return s;
	}

	/**
	 * Resets only the tree history; zoom, colour coding, history limit and rule numbering are
	 * kept.
	 */
	private final void resetParameters() {
		setToolTipText("");
		ToolTipManager.sharedInstance().setInitialDelay(10);
		// Keep a tool tip showing as long as it is not replaced.
		ToolTipManager.sharedInstance().setDismissDelay(
				Integer.MAX_VALUE);
		tree = null;
		treeList.clear();
		currentIndex = 0;
		firstTreeStored = 0;
	}

	private void showCurrentTree() {
		// Converts the absolute currentIndex to a position in treeList.
		tree = (ExtBoundTree) treeList().get(getCurrentIndex() - firstTreeStored());
		repaint();
		revalidate();
	}

	private LinkedList treeList() {
		return treeList;
	}
	private ExtBoundTree tree() {
		return tree;
	}

	private int firstTreeStored() {
		return firstTreeStored;
	}
	public void incrimentRuleCounter() {
		ruleCouter++;
		
	}

}

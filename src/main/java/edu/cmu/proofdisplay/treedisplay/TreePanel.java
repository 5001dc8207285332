package edu.cmu.proofdisplay.treedisplay;

import edu.cmu.apros.generator.translation.ShTranslator;
import edu.cmu.apros.proof.PartialProofTree;
import edu.cmu.apros.proof.RuleApp;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.translation.StringTranslator;
import edu.cmu.proofdisplay.util.printing.PrintUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Draws a partial proof tree as a natural-deduction tree: the goal at the bottom and, above each
 * occurrence a rule was applied to, a bar with the rule's name beside it and the rule's premises
 * over it. An open question, an occurrence with no rule above it that is not an assumption of its
 * scope, is drawn red under a "?". Keeps a history of the trees added and shows one of them.
 */
public class TreePanel extends JPanel {
	/** Horizontal space between the premises of a rule application. */
	private static final int GAP = 20;
	/** Space between a bar and the rule name beside it. */
	private static final int RULE_GAP = 4;
	/** Space around the tree. */
	private static final int MARGIN = 20;
	
	private StringTranslator translator = new ShTranslator(true);
	private final LinkedList treeList = new LinkedList();
	/** The tree shown, one of treeList, or null. Written on the prover's thread, read on Swing's. */
	private volatile PartialProofTree tree;
	private int currentIndex = 0;
	/** The number of trees dropped from the front of the history since the last clear. */
	private int firstTreeStored = 0;
	private int maxHistorySize = 50;
	private double zoom = 1;
	private boolean colorCoded = true;
	
	/** The tree that sizes holds the measures of. */
	private PartialProofTree measuredTree;
	/** Maps each occurrence of measuredTree to its int[] {width, rows, bar width}. */
	private Map sizes;
	
	public TreePanel() {
		setBackground(Color.white);
	}
	
	/**
	 * Adds a tree to the history and shows it. Once the history holds more than the maximum
	 * history size, the oldest trees are dropped.
	 */
	public synchronized void addTree(PartialProofTree ppt) {
		treeList.addLast(ppt);
		while (treeList.size() > maxHistorySize) {
			treeList.removeFirst();
			firstTreeStored++;
		}
		lastTree();
	}
	
	public synchronized void firstTree() {
		currentIndex = firstTreeStored;
		showCurrentTree();
	}
	
	public synchronized void previousTree() {
		if (currentIndex > firstTreeStored) {
			currentIndex--;
			showCurrentTree();
		}
	}
	
	public synchronized void nextTree() {
		if (currentIndex < getNumPanels() - 1) {
			currentIndex++;
			showCurrentTree();
		}
	}
	
	public synchronized void lastTree() {
		currentIndex = getNumPanels() - 1;
		showCurrentTree();
	}
	
	/**
	 * Removes every tree from the history.
	 */
	public synchronized void clear() {
		treeList.clear();
		currentIndex = 0;
		firstTreeStored = 0;
		showCurrentTree();
	}
	
	/**
	 * Returns the index of the shown tree, counting the trees dropped from the history.
	 */
	public int getCurrentIndex() {
		return currentIndex;
	}
	
	/**
	 * Returns the number of trees added since the last clear, the dropped ones included.
	 */
	public int getNumPanels() {
		return firstTreeStored + treeList.size();
	}
	
	public int getMaxHistorySize() {
		return maxHistorySize;
	}
	
	/**
	 * Sets the maximum number of trees to keep; the next tree added drops any beyond it.
	 * @throws IllegalArgumentException if s is less than 1.
	 */
	public synchronized void setMaxHistorySize(int s) {
		if (s < 1) throw new IllegalArgumentException(
				"Maximum history size must be >= 1: " + s);
		maxHistorySize = s;
	}
	
	public double getZoom() {
		return zoom;
	}
	
	/**
	 * @throws IllegalArgumentException if z is negative.
	 */
	public void setZoom(double z) {
		if (z < 0) throw new IllegalArgumentException();
		zoom = z;
		repaint();
		revalidate();
	}
	
	public boolean isColorCoded() {
		return colorCoded;
	}
	
	/**
	 * Sets whether formulas are drawn in a colour for the depth of their scope.
	 */
	public void setColorCoded(boolean b) {
		colorCoded = b;
		repaint();
	}
	
	public void print() {
		// The preferred size and the painting are already zoomed, so the page count needs no scale.
		PrintUtil.printComponent(this, 1);
	}
	
	public Dimension getPreferredSize() {
		PartialProofTree tree = this.tree;
		if (tree == null) return super.getPreferredSize();
		
		FontMetrics fm = getFontMetrics(getFont());
		int[] size = measure(tree, tree.getGoal(), fm);
		return new Dimension((int) ((size[0] + 2 * MARGIN) * zoom),
				(int) ((size[1] * rowHeight(fm) + 2 * MARGIN) * zoom));
	}
	
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		PartialProofTree tree = this.tree;
		if (tree == null) return;
		
		Graphics2D g2d = (Graphics2D) g;
		g2d.scale(zoom, zoom);
		FontMetrics fm = getFontMetrics(getFont());
		int rows = measure(tree, tree.getGoal(), fm)[1];
		drawOccurrence(g2d, fm, tree, tree.getGoal(), MARGIN,
				MARGIN + (rows - 1) * rowHeight(fm) + fm.getAscent());
	}
	
	private void showCurrentTree() {
		tree = treeList.isEmpty() ? null
				: (PartialProofTree) treeList.get(currentIndex - firstTreeStored);
		repaint();
		revalidate();
	}
	
	private int rowHeight(FontMetrics fm) {
		return fm.getHeight() + 10;
	}
	
	/**
	 * Returns {width, rows, bar width} of the tree above occ. The width includes the rule names
	 * beside the bars; the bar spans the premises and the formula, which is centred under it.
	 * An open question takes a second row for its "?".
	 */
	private int[] measure(PartialProofTree tree, Occurrence occ, FontMetrics fm) {
		if (measuredTree != tree) {
			measuredTree = tree;
			sizes = new HashMap();
		}
		int[] size = (int[]) sizes.get(occ);
		if (size != null) return size;
		
		int labelWidth = fm.stringWidth(translator.renderFormula(occ.getFormula()));
		RuleApp app = tree.getRuleAppAbove(occ);
		if (app == null) {
			size = new int[] {labelWidth, tree.isJustified(occ) ? 1 : 2, labelWidth};
		} else {
			int premisesWidth = 0;
			int premisesRows = 0;
			for (int i = 0; i < app.getNumPremises(); i++) {
				int[] premiseSize = measure(tree, app.getPremise(i), fm);
				premisesWidth += premiseSize[0] + (i > 0 ? GAP : 0);
				premisesRows = Math.max(premisesRows, premiseSize[1]);
			}
			int barWidth = Math.max(labelWidth, premisesWidth);
			int ruleWidth = RULE_GAP + fm.stringWidth(app.getRule().toString());
			size = new int[] {barWidth + ruleWidth, premisesRows + 1, barWidth};
		}
		sizes.put(occ, size);
		return size;
	}
	
	/**
	 * Draws the tree above occ with its left edge at x and the formula's baseline at y.
	 */
	private void drawOccurrence(Graphics2D g2d, FontMetrics fm, PartialProofTree tree,
			Occurrence occ, int x, int y) {
		String label = translator.renderFormula(occ.getFormula());
		int labelWidth = fm.stringWidth(label);
		RuleApp app = tree.getRuleAppAbove(occ);
		int barWidth = measure(tree, occ, fm)[2];
		
		if (app == null && !tree.isJustified(occ)) {
			g2d.setColor(Color.red);
			g2d.drawString("?", x + (labelWidth - fm.stringWidth("?")) / 2, y - rowHeight(fm));
		} else {
			g2d.setColor(scopeColor(occ));
		}
		g2d.drawString(label, x + (barWidth - labelWidth) / 2, y);
		if (app == null) return;
		
		int premisesWidth = 0;
		for (int i = 0; i < app.getNumPremises(); i++) {
			premisesWidth += measure(tree, app.getPremise(i), fm)[0] + (i > 0 ? GAP : 0);
		}
		int premiseX = x + (barWidth - premisesWidth) / 2;
		for (int i = 0; i < app.getNumPremises(); i++) {
			drawOccurrence(g2d, fm, tree, app.getPremise(i), premiseX, y - rowHeight(fm));
			premiseX += measure(tree, app.getPremise(i), fm)[0] + GAP;
		}
		
		int barY = y - fm.getAscent() - 5;
		g2d.setColor(Color.black);
		g2d.drawLine(x, barY, x + barWidth, barY);
		g2d.setColor(Color.red);
		g2d.drawString(app.getRule().toString(), x + barWidth + RULE_GAP,
				barY + fm.getAscent() / 2 - 1);
	}
	
	/**
	 * Black, or when colour-coded, a colour for the depth of the occurrence's scope.
	 */
	private Color scopeColor(Occurrence occ) {
		int depth = occ.getScope().getDepth();
		if (!colorCoded || depth == 0) return Color.black;
		return Color.getHSBColor(0.6f + depth * 0.23f, 1f, 0.7f);
	}
}

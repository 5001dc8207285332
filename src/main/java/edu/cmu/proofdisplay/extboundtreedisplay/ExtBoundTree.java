package edu.cmu.proofdisplay.extboundtreedisplay;

import edu.cmu.apros.generator.tieralgorithm.strategyguide.ExtractionBoundaryTree;
import edu.cmu.apros.generator.tieralgorithm.util.ExtractionBoundary;
import edu.cmu.apros.proof.util.Occurrence;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * ExtBoundTree
 */
public final class ExtBoundTree {


	// /////////////////////////////////////////////////////////////
	// Constructors

	/**
	 * Creates a new instance of ExtBoundTree.
	 * @param extBoundaryTree the underlying ExtBoundTree. Non-null.
	 * @param g2d used to compute the TextLayout objects of the nodes.
	 * @throws NullPointerException if extBoundaryTree is null.
	 */
	public ExtBoundTree(ExtractionBoundaryTree extBoundaryTree, Graphics2D g2d) {
		if (extBoundaryTree == null) throw new NullPointerException(
				"Null extBoundaryTree.");
		this.extBoundaryTree = extBoundaryTree;
		nodeInfos = new HashMap(); // the text layout for each node
		levels = new LinkedList(); // to organize the tree structure
		fontRenderContext = g2d.getFontRenderContext(); // to create text layout
		// Both the levels and the node map must be filled before setRowSpacing runs, because
		// setRowSpacing reads both.
		initNodesAbove(0);
		setRowSpacing();
	}

	// /////////////////////////////////////////////////////////////
	// Instance Fields

	private ExtractionBoundaryTree extBoundaryTree;
	private List /* of List of ExtBound */levels;
	private Map nodeInfos;
	// map from ExtBound to NodeInfo
	private int maxWidth = 0;
	private FontRenderContext fontRenderContext;
	private Font font;

	// /////////////////////////////////////////////////////////////
	// Public methods

	/**
	 * Returns the number of levels in this tree.
	 * @return the number of levels in this tree.
	 */
	public int getNumLevels() {
		return getLevels().size();
	}

	/**
	 * Returns the number of nodes in the specified level.
	 * @param level the level to return the size of.
	 * @return the number of nodes in the specified level.
	 * @throws IndexOutOfBoundsException if level < 0 or level >=
	 *             getNumLevels().
	 */
	public int getLevelSize(int level) {
		return ((List) levels.get(level)).size();
	}

	/**
	 * Returns the NodeInfo object stored for the specified occurrence.
	 * @param conjunct the key of the node.
	 * @return the NodeInfo for the specified key, or null if it doesn't
	 *         appear in this tree.
	 */
	public NodeInfo getNodeInfo(Occurrence conjunct) {
		return (NodeInfo) getNodeInfos().get(conjunct);
	}

	/**
	 * Returns the parent of the specified ExtBound node.
	 * @param eb the ExtBound whose parent is desired.
	 * @return the parent of the specified ExtBound node.
	 */
	public ExtractionBoundary getPredecessor(ExtractionBoundary eb) {
		return getExtBoundaryTree().getParent(eb);
	}

	/**
	 * Returns the width required to draw this tree.
	 */
	public int getMaxWidth() {
		return maxWidth;
	}

	// /////////////////////////////////////////////////////////////
	// Private methods

	private List getLevels() {
		return levels;
	}

	/**
	 * Children are visited before their parent is added, so each level lists nodes in the order
	 * their subtrees finish. A node whose getExtantions is null is a leaf and is added at the
	 * current level.
	 */
	private void initNodesAbove(ExtractionBoundary extBound, int level) {
		List extantions = getExtBoundaryTree().getExtantions(extBound);
		if (extantions == null) {
			addNodeInfo(extBound, level);
		} else {
			// The null start node is never added to the tree, so its extensions go on the starting
			// level (level 0) instead of one level below it.
			int inc = (extBound == null) ? 0 : 1;
			for (Iterator it = extantions.iterator(); it.hasNext();) {
				initNodesAbove((ExtractionBoundary) it.next(), level + inc);
			}
			if (extBound != null) {
				addNodeInfo(extBound, level);
			}
		}
	}

	private void initNodesAbove(int level) {
		initNodesAbove(null, level);
	}

	private void addNodeInfo(ExtractionBoundary bound, int level) {
		TextLayout text = text(bound);
		float width = text.getAdvance();
		NodeInfo nodeInfo = new NodeInfo(text, width);
		getNodeInfos().put(bound, nodeInfo);
		// A level can be reached before the ones below it are filled, so empty levels are added
		// until this index exists.
		while (level >= getNumLevels()) {
			getLevels().add(new LinkedList());
		}
		((List) getLevels().get(level)).add(bound);
	}

	/**
	 * Every level is spread across the width of the widest level. For that width, each node counts
	 * its text width plus 50. Example: two nodes of width 30 and 40 give 70 + 2*50 = 170. A level
	 * holding one node of width 60 then gets gaps of (170 - 60) / 2 = 55, so that node's x is 55.
	 */
	private void setRowSpacing() {
		float[] widths = new float[getNumLevels()];
		// Despite its name, this holds the largest padded level width, not an average.
		float averageWidthOfLevelsWithTooltips = 0;
		for (int i = 0; i < getNumLevels(); i++) {
			widths[i] = 0;
			for (int n = 0; n < getLevelSize(i); n++) {
				NodeInfo nodeInfo = getNodeInfo(getExtBound(i, n));
				widths[i] = widths[i] + nodeInfo.getWidth();
			}
			float levelWidth = widths[i] + getLevelSize(i) * 50;
			if (averageWidthOfLevelsWithTooltips < levelWidth) {
				averageWidthOfLevelsWithTooltips = levelWidth;
			}
		}
		for (int i = 0; i < getNumLevels(); i++) {
			float hGapForLevel = (averageWidthOfLevelsWithTooltips - widths[i])
					/ (getLevelSize(i) + 1f);
			float currentX = hGapForLevel;
			for (int n = 0; n < getLevelSize(i); n++) {
				NodeInfo nodeInfo = getNodeInfo(getExtBound(i, n));
				nodeInfo.setX(Math.round(currentX));
				currentX = currentX + hGapForLevel
						+ nodeInfo.getWidth();
			}
		}
		// The widest padded level, rounded, is the drawing width reported by getMaxWidth.
		maxWidth = Math.round(averageWidthOfLevelsWithTooltips);
	}

	/**
	 * Each occurrence adds one code, in list order. A new occurrence is b if backtrackable and n
	 * if not; an old occurrence is o. The code is upper case when the bound marks the occurrence
	 * expendable. An empty bound is drawn as "NULL".
	 */
	private TextLayout text(ExtractionBoundary bound) {
		if (bound.isEmpty()) {
			return new TextLayout("NULL", getFont(), getFontRenderContext());
		}
		StringBuffer tooltip = new StringBuffer();
		for (Iterator oi = bound.getExtractionBoundaryList().iterator(); oi
				.hasNext();) {
			Occurrence o = (Occurrence) oi.next();
			boolean isNew = getExtBoundaryTree().isNewIn(o, bound);
			boolean isExp = bound.isExpendable(o);
			// isBacktrackableIn is only called for new occurrences, because of the short-circuit.
			boolean isBt = isNew && getExtBoundaryTree().isBacktrackableIn(o, bound);
			// capital letters mark expendable occurrences
			String infoString = isNew
					? (isExp ? (isBt ? "B, " : "N, ") : (isBt ? "b, " : "n, "))
					: (isExp ? "O, " : "o, ");
			tooltip.append(infoString);
		}
		return new TextLayout(markIfBottom(bound, tooltip.toString()),
				getFont(), getFontRenderContext());
	}

	/**
	 * The font is created on first use and then shared by every label of this tree.
	 */
	private Font getFont() {
		if (font == null) {
			font = new Font(null, Font.PLAIN, 12);
		}
		return font;
	}

	private FontRenderContext getFontRenderContext() {
		return fontRenderContext;
	}

	private Map getNodeInfos() {
		return nodeInfos;
	}

	private String markIfBottom(ExtractionBoundary bound, String s) {
		if (bound.equals(getExtBoundaryTree().getBottom()))
			return s + " _bottom";
		else return s;
	}
	private ExtractionBoundaryTree getExtBoundaryTree() {
		return extBoundaryTree;
	}
	public ExtractionBoundary getExtBound(int level, int num) {
		return (ExtractionBoundary) ((List) levels.get(level)).get(num);
	}

	public NodeInfo getNodeInfo(ExtractionBoundary bound) {
		return (NodeInfo) getNodeInfos().get(bound);
	}

}

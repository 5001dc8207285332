/*
 * Holds per-node layout data: the text layout, its width rounded to whole pixels, and the
 * horizontal position. ExtBoundTree sets that position after all the widths on a level are known.
 */
package edu.cmu.proofdisplay.extboundtreedisplay;

import java.awt.font.TextLayout;

/**
 * NodeInfo
 */
final class NodeInfo {

	// /////////////////////////////////////////////////////////////////////
	// Constructors
	
	public NodeInfo(TextLayout textLayout, float width) {
		if (textLayout == null) throw new NullPointerException();
		if (x < 0) throw new IllegalArgumentException();
		this.textLayout = textLayout;
		// A width of 12.6 is stored as 13; x stays 0 until setX is called.
		this.width = Math.round(width);
		this.x = 0;
	}
	
	// /////////////////////////////////////////////////////////////////////
	// Instance fields

	private TextLayout textLayout;
	private int x;
	private int width;
	
	// /////////////////////////////////////////////////////////////////////
	// Public methods
	
	public TextLayout getTextLayout() {
		return this.textLayout;
	}

	public int getWidth() {
		return this.width;
	}

	public int getX() {
		return this.x;
	}

	public void setX(int x) {
		this.x = x;
	}
	
}

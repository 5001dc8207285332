/*
 * Sizes and draws one proof node's region, letting BoxTreePanel2 place premise regions side by
 * side.
 */
package edu.cmu.proofdisplay.boxtreedisplay2;

import java.awt.Dimension;

public interface Layout 
{
	
	public int getWidth();
	public int getHeight();
	public int getDepth();
	/**
	 * The second argument is a y coordinate, passed from BoxTreePanel2's vertical position.
	 */
	public void printBottom(int startLeft, int startRight);
	public Dimension getDimension();
	
}

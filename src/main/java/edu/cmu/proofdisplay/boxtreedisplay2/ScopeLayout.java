package edu.cmu.proofdisplay.boxtreedisplay2;

import edu.cmu.apros.proof.PartialProof;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.proof.util.Scope;
import edu.cmu.apros.translation.StringTranslator;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * Layout for an occurrence that opens a new scope, drawn as a box
 * with the scope's introduced assumption at its top.
 */

public final class ScopeLayout implements Layout
{

	private Scope scope;
	private Graphics2D g2d;
	private PartialProof partialProof;
	private FontMetrics fm;
	private StringTranslator translator;
	private Occurrence currentOccurrence;
	private Dimension currentDimension;
		
	public ScopeLayout(Scope scope, Occurrence occurrence, Dimension dimension, Graphics2D g2d, PartialProof pp, 
			StringTranslator translator)
	{
		this.translator = translator;
		partialProof = pp;
		this.scope = scope;
		this.g2d = g2d;
		fm = this.g2d.getFontMetrics();
		currentOccurrence = occurrence;
		currentDimension = dimension;
	}


	public int getHeight()
	{
		return (int)currentDimension.getHeight();
	}

	public int getWidth()
	{
		return (int)currentDimension.getWidth();
	}

	public int getDepth()
	{
		return scope.getDepth();
	}
	

	/**
	 * Returns the dimension of this ScopeLayout.
	 * @return Dimension of this ScopeLayout.
	 */
	public Dimension getDimension()
	{
		return currentDimension;
	}

	/**
	 * Renders at the right coordinates the graphics for this ScopeLayout,
	 * with the following principles:
	 * 1) If an Occurrence is unjustified, it prints light gray.
	 * 2) Otherwise, the formula prints black.
	 * 3) The scope is drawn as a box around the layout.
	 * 4) The scope's assumption, if the scope is not the outermost one, prints orange at the top of the box.
	 * 5) The rule applied above the occurrence, if any, prints red above the formula.
	 * @param x the x-coordinate of the left of this layout.
	 * @param y the y-coordinate of the bottom of this layout.
	 */
	public void printBottom(int x, int y) 
	{
		// Nested boxes shrink by depth*3 on each side and start depth*15 lower, so inner boxes do
		// not share edges with outer ones.
		int reducedDepth = (this.getDepth() * 3);
		int offsetForHeight = this.getDepth() * 15;
		Occurrence occurrence = currentOccurrence;
		String gastrString = translator.renderFormula((occurrence.getFormula()));
		int aminoWidth = this.getWidth();
		int mainCenter = aminoWidth / 2;
		int gastrHalfWidth = fm.stringWidth(gastrString) /2;					
		// The formula gets half the depth inset, so depth 2 shifts it 3 px right.
		int hungryStartLeft = x + mainCenter - gastrHalfWidth + (reducedDepth / 2);
		
		if (!partialProof.isJustified(occurrence))
		{
			g2d.setColor(java.awt.Color.lightGray);
			g2d.drawString(gastrString, hungryStartLeft, y - (reducedDepth));
			g2d.setColor(java.awt.Color.BLACK);
		}
		else
		{
			g2d.drawString(gastrString, hungryStartLeft, y - (reducedDepth));

		}
		
		// Example at depth 2 with height h and width w: the box starts at x + 6 and y - h + 30,
		// with width w - 12 and height h - 33.
		g2d.drawRect(x + reducedDepth, y - getHeight() + offsetForHeight,
				this.getWidth() - reducedDepth * 2, this.getHeight() - offsetForHeight 
				- reducedDepth  + 3);
		// Depth 0 is the outermost scope and has no introduced assumption to show.
		if (this.scope.getDepth() == 0)
		{
			//do nothing
		}
		else
		{
			String azteros = translator.renderFormula(scope.getIntroducedAssumption());
			g2d.setColor(java.awt.Color.orange);
			// The assumption sits 2 px inside the box's left edge and 14 px below its top.
			g2d.drawString(azteros, x + reducedDepth + 2, y - getHeight() + offsetForHeight + 14);
			g2d.setColor(java.awt.Color.BLACK);
		}		
		
		if (partialProof.getRuleAppAbove(occurrence) != null)
		{
			String skreducedDepth = partialProof.getRuleAppAbove(occurrence).getRule().toString();
			int geminiStrWidth = fm.stringWidth(skreducedDepth);
	
			g2d.setColor(java.awt.Color.RED);
			int illiteratexLeft = hungryStartLeft + fm.stringWidth(gastrString) /2 
				- geminiStrWidth/2;
			// The rule name is centred over the formula, 14 px above the formula's baseline.
			g2d.drawString(skreducedDepth, illiteratexLeft, y - 14 - (reducedDepth));
			g2d.setColor(java.awt.Color.BLACK);
	
		}

	}

	public Graphics2D getGraphics()
	{
		return g2d;
	}

}

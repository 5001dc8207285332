package edu.cmu.proofdisplay.boxtreedisplay2;

import edu.cmu.apros.proof.PartialProof;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.translation.StringTranslator;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * Layout for an occurrence drawn without a scope box,
 * together with the rule applied above it.
 */

public final class OccLayout implements Layout 
{

	private Occurrence currentOccurrence;
	private Graphics2D g2d;
	private FontMetrics fm;
	private StringTranslator translator;
	private Dimension currentDimension;
	private PartialProof partialProof;
	
	public OccLayout( Occurrence occurrence, Dimension dimension, Graphics2D g2d, 
			PartialProof pp, StringTranslator translator)
	{
		this.translator = translator;
		partialProof = pp;
		this.g2d = g2d;
		// Font metrics are taken once from the Graphics2D of the paint that built this layout, so
		// g2d must be non-null.
		fm = this.g2d.getFontMetrics();
		currentOccurrence = occurrence;
		currentDimension = dimension;
	}

	/**
	 * Returns the dimension of this OccLayout.
	 * @return Dimension of this OccLayout.
	 */
	public Dimension getDimension()
	{
		return currentDimension;
	}
	
	public int getHeight()
	{
		return (int)currentDimension.getHeight();
	}

	public int getWidth()
	{
		return (int)currentDimension.getWidth();
	}

	/**
	 * Returns the depth of this OccLayout,
	 * defined via the scope of its occurrence.
	 * @return The depth of this OccLayout.
	 */
	public int getDepth()
	{
		return currentOccurrence.getScope().getDepth();
	}

		
	/**
	 * Renders at the right coordinates the graphics for this OccLayout,
	 * with the following principles:
	 * 1) If an Occurrence is unjustified, it prints light gray.
	 * 2) Otherwise, the formula prints black.
	 * 3) The rule applied above the occurrence, if any, prints red above the formula.
	 * 4) The goal is labeled "Goal" below its formula.
	 * @param x the x-coordinate of the left of this layout.
	 * @param y the y-coordinate of the formula's baseline.
	 */
	public void printBottom(int x, int y) 
	{
		
		Occurrence occurrence = currentOccurrence;
		String depthString = translator.renderFormula((occurrence.getFormula()));
		int secMult = 3;
		int reducedDepth3 = (occurrence.getScope().getDepth()) * secMult;	

		int occWidthIndent = (this.getWidth() / 2);
		int strWidthIndent = fm.stringWidth(depthString) / 2;
		// Centring and the depth*3 indent match the arithmetic in BoxTreePanel2.print. This keeps
		// edges and click rectangles aligned with the drawn text.
		int startLeftNorm = x + occWidthIndent - strWidthIndent + reducedDepth3;
		if (!partialProof.isJustified(occurrence))
		{
			g2d.setColor(java.awt.Color.lightGray);
			g2d.drawString(depthString, startLeftNorm, y);
			g2d.setColor(java.awt.Color.BLACK);
		}
		else
		{
			g2d.drawString(depthString, startLeftNorm, y);
				
		}
		// The rule name is centred over the formula and drawn 10 px above its baseline.
		if (partialProof.getRuleAppAbove(occurrence) != null)
		{
			String occString = partialProof.getRuleAppAbove(occurrence).getRule().toString();
			int ruleNameStringWidth = fm.stringWidth(occString);
			
			int forStrWidth = fm.stringWidth(depthString);
			int forHalfStrWidth = forStrWidth/2;
			int rulHalfStrWidth = ruleNameStringWidth/2;
			int ruleNameStartX = startLeftNorm + forHalfStrWidth - rulHalfStrWidth;
			
			g2d.setColor(java.awt.Color.RED);
			g2d.drawString(occString, ruleNameStartX, y - 10 );
			g2d.setColor(java.awt.Color.BLACK);
			
		}
		// The check uses identity, so only the proof's goal object is labelled "Goal".
		if (occurrence == partialProof.getGoal())
		{
			g2d.setColor(java.awt.Color.magenta);
			g2d.drawString("Goal", startLeftNorm, y + 15);
			g2d.setColor(java.awt.Color.BLACK);
		}
	}

	public Graphics2D getGraphics()
	{
		return g2d;
	}

}

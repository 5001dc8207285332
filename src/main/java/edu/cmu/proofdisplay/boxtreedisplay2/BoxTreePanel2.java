package edu.cmu.proofdisplay.boxtreedisplay2;

import edu.cmu.apros.proof.PartialProof;
import edu.cmu.apros.proof.RuleApp;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.proof.util.Scope;
import edu.cmu.apros.translation.StringTranslator;
import edu.cmu.proofdisplay.util.printing.PrintUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JPanel;

/** 
 * A graphical display for a particular partial proof
 * that uses "box notation", drawing scopes as boxed regions. 
 */
public final class BoxTreePanel2 extends JPanel implements MouseListener
{
	/** The partial proof to print. */
	private PartialProof partialProof;
	/** A Map which maps Rectangles to the occurrences drawn inside them. */
	private Map rects;
	
	/**
	 * rect is scratch state shared by print and toCpl. It does not hold a meaningful value between
	 * calls.
	 */
	private StringTranslator translator;
	private Rectangle rect;
	/** The Graphics2D of this BoxTreePanel2. */
	private Graphics2D g2d;
	/** The FontMetrics for the font used on this BoxTreePanel2. */
	private FontMetrics fm;	
	/** The maximum depth of the partial proof. */
	private int maxDepth = 0;
	/** The current zoom value that this BoxTreePanel2 is set to. */	
	private double zoom = 1;

	/** Horizontal space between layouts whose next layout is a ScopeLayout. */
	private int scopeLayoutHorizontalSpacer = 45;
	
	/** Horizontal space between layouts whose next layout is an OccLayout. */
	private int occLayoutHorizontalSpacer =45;

	/** Vertical space taken by a scope layout. */
	private int scopeLayoutVerticalSpacer =115;
	
	/** This is the height of the occurrence layout. */
	private int occLayoutVerticalSpacer = 85;
	
	/** This is how far from the left of the panel the scope layout is located. */
	private int startLeft = 30;
	
	/** This is how far from the top of the panel the scope layout is located. */
	private int startTop = 55;

	/** The dimension of the entire goal scope. */
	private Dimension goalDimension;
	
	/** When this boolean is true, this BoxTreePanel2 informs the user that the assertion was not able to be proven. */
	private boolean unprovable;
	
	/** When this boolean is true, this BoxTreePanel2 informs the user that its search stopped due to error. */
	private boolean stoppedDueToError;
	
	/** Whether to color-code formulas in justifying rules and receiving justified subgoals with the same specific color. */		
	private boolean colorCoded = true;
	
	/**
	 * Constructor.
	 * @param translator Object used to render formulas as Strings.
	 */	
	public BoxTreePanel2(StringTranslator translator)
	{
		// The translator is stored before anything is drawn, because every layout renders formulas
		// through it.
		this.translator = translator;
		setBackground(Color.white);
		resetParameters();
		
		this.addMouseListener(this);
	}
	
	/** 
	 * Sets whether to color-code formulas in justifying rules 
	 * and receiving justified subgoals with the same 
	 * specific color.
	 * @param val Whether to color-code formulas in justifying rules 
	 * and receiving justified subgoals with the same specific color
	 */		
	public void setColorCoded(boolean val)
	{
		this.colorCoded = val;
	}
	
	/** Clears the result of any Proof search that might be
	 * being shown on the screen.
	 */
	public final void clear()
	{
		resetParameters();
		repaint();		
	}

	/** Opens a print dialogue box that allows the user to print
	 * the tree displayed on the screen (using "box notation"),
	 * using PrintUtil.
	 */
	public void print()
	{
		PrintUtil.printComponent(this, getZoom());
	}


	/* (non-Javadoc)
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	public void paintComponent(Graphics g)
	{
		try
		{
			g2d = (Graphics2D)g;
			// Scaling comes before reading the clip, so the clip bounds and all drawing
			// coordinates below are in unzoomed units.
			g2d.scale(getZoom(),getZoom());
			Rectangle bounds = g.getClipBounds();
			g2d.setColor(Color.white);
			g2d.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
			g2d.setColor(Color.RED);			
			fm = g2d.getFontMetrics();
			g2d.setColor(Color.BLACK);
		
			// The whole tree is laid out and drawn again on every paint, and rects is rebuilt each
			// time. This happens before the status messages, so a message is drawn over an
			// existing tree.
			if (partialProof != null ) setUpPrint();
					
			if (getUnprovable())
			{
				g2d.drawString("Assertion is unprovable.", 10, 30);
				return;
			}
						
			if (getStoppedDueToError())
			{
				g2d.drawString("Search stopped due to error.", 10, 30);
				return;				
			}
			
			if (getUnprovable())
			{
				return;
			}
			
			// Once a proof is present, the tree has already been drawn, so "Searching" appears
			// only while no proof is set.
			if (partialProof != null) return;
			
			g2d.setColor(Color.RED);
			g2d.drawString("Searching", 15, 15);
		}
		catch (Exception e)
		{
			// Exceptions are printed rather than rethrown, so a failed layout does not break the
			// rest of Swing painting.
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets partialProof field to <code>pp</code>.
	 * @param pp Partial proof to add.
	 */
	public void addPartialProof(PartialProof pp)
	{
		this.partialProof = pp;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	public Dimension getPreferredSize()
	{
		if (partialProof != null && goalDimension != null)
		{
			// The goal scope is scaled by zoom, plus a 100 px margin. Before the first paint,
			// goalDimension is null and the screen size is used instead.
			return new Dimension((int) (goalDimension.getWidth() * getZoom()) + 100, 
						(int)(goalDimension.getHeight() * getZoom()) + 100); 
		}
		return Toolkit.getDefaultToolkit().getScreenSize();
	}
	
	/**
	 * Clears the partial proof and resets the layout parameters.
	 */
	public final void resetParameters()
	{
		// Zoom, colorCoded, unprovable, stoppedDueToError and goalDimension are kept. Only
		// the proof, the click rectangles and the spacing values are reset.
		partialProof = null;
		rects = null;
		maxDepth = 0;
		scopeLayoutHorizontalSpacer = 45;
		occLayoutHorizontalSpacer = 45;
		scopeLayoutVerticalSpacer = 115;
		occLayoutVerticalSpacer = 85;
		startLeft = 30;
		startTop = 55;
	}

	/**
	 * This method returns "unprovable" field.
	 * @return Whether the current partial proof is unprovable.
	 */
	public boolean getUnprovable()
	{
		return unprovable;
	}
	
	/**
	 * Sets whether the proof is not provable.
	 * @param unprovable Whether the proof is not provable.
	 */
	public void setUnprovable(boolean unprovable)
	{
		this.unprovable = unprovable;
	}
		

	/**
	 * This method returns "stoppedDueToError" field.
	 * @return Whether the current search stopped  due to error.
	 */
	public boolean getStoppedDueToError()
	{
		return stoppedDueToError;
	}
		
	
	/**
	 * Sets whether the search stopped due to error.
	 * @param stoppedDueToError Whether the search stopped due to error.
	 */
	public void setStoppedDueToError(boolean stoppedDueToError)
	{
		this.stoppedDueToError = stoppedDueToError;
	}
		
	
	/**
	 * Sets up the layout of the partial proof and finds out the maximum depth of scope.
	 * Also resets startLeft and startTop variables based on this.
	 */
	private void setUpPrint()
	{
		//clear the map of Rectangles to Occurrences
		this.rects  = new HashMap();
	
		Occurrence goal = partialProof.getGoal();
		
		// Lay out the tree; this also finds its maximum depth.
		Layout goalLayout = getLayoutAbove(goal, null);
		
		// Depending on the maximum depth, the spacing
		// may be changed so that the tree looks better.
		if (maxDepth > 5)
		{
			// Example for maxDepth 6: scope horizontal spacer 75, scope vertical 175, startLeft
			// 69, startTop 99. maxDepth only grows, so these values persist across repaints until
			// resetParameters.
			scopeLayoutHorizontalSpacer = 45+maxDepth*5;
			occLayoutHorizontalSpacer = 65;
			scopeLayoutVerticalSpacer = 145 +maxDepth*5;
			occLayoutVerticalSpacer = 85;
			startLeft = 45  +(maxDepth*4);
			startTop = 75 +(maxDepth*4);
		}
	
		//startTop indicates the y-coord. of the goal's formula
		
		int startTop = this.startTop + goalLayout.getHeight();
		//startLeft indicates the x-coord. of the goal's formula
		int startLeft = this.startLeft ;
		
		// When exactly one occurrence is justified, the goal is drawn 65 px lower.
		if (partialProof.getJustifiedOccurrences().size() == 1)
		{
			startTop += 65;
		}
		
		//make the goalDimension be the dimension of the scope
		goalDimension = goalLayout.getDimension();
		// Edge coordinates of 0,0 mean "no parent edge", so the goal gets none.
		print(goal, goalLayout, startLeft, startTop, 0,0);
	}
	
	/**
	 * This method draws all occurrences, depending on if they are justified or unjustified,
	 * and the connected edges between them.
	 * @param occurrence The Occurrence to print.
	 * @param layout The Layout above this occurrence.
	 * @param startLeft The x-coordinate at which to start printing this occurrence.
	 * @param startRightTop The y-coordinate at which to start printing this occurrence.
	 * @param previousOccurrenceEdgeX X-coordinate to draw an edge to, if it is not
	 * equal to zero.
	 * @param previousOccurrenceEdgeY Y-coordinate to draw an edge to, if it is not
	 * equal to zero.
	 */
	private void print(Occurrence occurrence, Layout layout, int startLeft, int startRightTop, 
			int previousOccurrenceEdgeX, int previousOccurrenceEdgeY) 
	{
		//rule app directly above the formula of this occurrence
		RuleApp ruleAppAbove = partialProof.getRuleAppAbove(occurrence);
		
		// case for unjustified occurrence or "leaf occurrence" (may be justified but does not justify anything)
		if (ruleAppAbove == null || ruleAppAbove.getNumPremises() == 0)
		{
			String formulaDepthString = translator.renderFormula((occurrence.getFormula()));
			int formulaDepthStringWidth = fm.stringWidth(formulaDepthString);
		
			// Each scope depth indents the formula 3 px; depth 2 gives 6 px.
			int reducedDepth3 = (occurrence.getScope().getDepth()) *3;
		
			int occWidthIndent = layout.getWidth() / 2;
			int strWidthIndent = formulaDepthStringWidth / 2;
			// The formula is centred in the layout, then indented by depth. Example: x 30, layout
			// width 120, string width 40, depth 2 gives 30 + 60 - 20 + 6 = 76.
			int startLeftNorm = startLeft + occWidthIndent - strWidthIndent + reducedDepth3;
			
			int ascent = fm.getAscent();
			layout.printBottom(startLeft, startRightTop);
			
			// Zero is the "no parent" marker, so a parent whose edge point has x or y equal to 0
			// gets no edge.
			if(previousOccurrenceEdgeX != 0 && previousOccurrenceEdgeY != 0)
			{
				g2d.setColor(java.awt.Color.BLUE);
				int edgeStartX = startLeftNorm + formulaDepthStringWidth / 2;
				int edgeStartY = startRightTop;
				int edgeEndX = previousOccurrenceEdgeX;
				// The edge ends two ascents above the parent's coordinate, clearing the parent's
				// formula text.
				int edgeEndY = previousOccurrenceEdgeY - ascent*2;
				
				g2d.drawLine(edgeStartX, edgeStartY,
						edgeEndX, edgeEndY);
				g2d.setColor(java.awt.Color.BLACK);
			}
			
			// The click area pads the text by 8 px on each side and is one ascent high, ending
			// depth*3 px above the baseline.
			rect = new Rectangle(startLeftNorm - 8, startRightTop  - reducedDepth3 - ascent,
					 formulaDepthStringWidth + 16, 
					 ascent);
			rects.put(rect, occurrence);
			return;
		}
		
		final int numPremises = ruleAppAbove.getNumPremises();

		// this block is for finding the x-coordinate to draw the occurrence on top of its layout.
		String occString = translator.renderFormula((occurrence.getFormula()));
		int stringWidth = fm.stringWidth(occString);
		int thisLayoutWidth = layout.getWidth();
		int fixedCenter = thisLayoutWidth / 2;
		int fixedilt = (stringWidth / 2);
		int indentPerDepth = 3;
		int reducedDepth3 = (occurrence.getScope().getDepth()) *indentPerDepth;
		int totalOccFixedIndent = fixedCenter + startLeft - fixedilt + reducedDepth3;

		int csl = 0;
		int cslWidth = 0;
		for(int i = 0; i < numPremises; i++)
		{
			
			int edgeEndY = 0;

			final Occurrence premise = ruleAppAbove.getPremise(i);
		
			// determines distance between layouts and the startLeft value for the next premise	
			Layout nextLayout = getLayoutAbove(premise, occurrence);
			int scopeLayoutVerticalSpacer;
			
			if (nextLayout instanceof ScopeLayout)
			{
				scopeLayoutVerticalSpacer = this.scopeLayoutVerticalSpacer;
			} 
			else
			{
				scopeLayoutVerticalSpacer = this.occLayoutVerticalSpacer;
			}
			
			// A premise's baseline lies one vertical spacer above this one, and the spacer is
			// chosen by the premise's layout type.
			int startRightTopToPrint = startRightTop - scopeLayoutVerticalSpacer;
			
			if (i == 0)
			{
				csl = startLeft;
			}
			else
			{
				if (nextLayout instanceof ScopeLayout)
				{
					// Premises run left to right. Each starts after the previous premise's width
					// plus a spacer chosen by the new premise's type; for example, 30 + 100 + 45 =
					// 175.
					csl= csl + cslWidth  +  scopeLayoutHorizontalSpacer;
				}
				else
				{
					csl = csl + cslWidth + occLayoutHorizontalSpacer;
				}
			}

			cslWidth = nextLayout.getWidth();
		
			if (layout instanceof ScopeLayout)
			{
				// Edges into a scope box end 2*depth above the baseline; edges into a plain
				// occurrence end 6 px below it.
				edgeEndY = startRightTop - 2*layout.getDepth();
				print(premise, nextLayout, csl, startRightTopToPrint,  
						totalOccFixedIndent + stringWidth /2 ,
						edgeEndY);
			}
			else
			{
				edgeEndY = startRightTop + 6;
				print(premise, nextLayout, csl, startRightTopToPrint,  
						totalOccFixedIndent  + stringWidth/2, 
						edgeEndY);			
			}
		}
		
		
		//this next block draws the occ box for this formula when all subgoals have been printed
		layout.printBottom(startLeft, startRightTop);
		
		
		//this block determines the rectangle in which the string of the occurrence is contained
		
		int ascent = fm.getAscent();
		
		int indent = (occurrence.getScope().getDepth()) * indentPerDepth;
		int indentFromX   = totalOccFixedIndent - 8;
		int indentFromY = startRightTop  - indent - ascent;
		
		rect = new Rectangle(indentFromX, indentFromY,
				 stringWidth + 16, ascent);
														
		rects.put(rect, occurrence);
		
		// The check uses identity, so only the goal object itself is skipped.
		if (!(occurrence == partialProof.getGoal()))
		{
			g2d.setColor(java.awt.Color.BLUE);
			g2d.drawLine(totalOccFixedIndent + stringWidth / 2,
				startRightTop, previousOccurrenceEdgeX,
				previousOccurrenceEdgeY - ascent*2);
		
			g2d.setColor(java.awt.Color.BLACK);
		}
	}

	/**
	 * Determines the dimensions of the layout for an occurrence,
	 * recursively through the premises above it.
	 * @param occurrence The occurrence for which to find an Layout.
	 * @param parentOccurrence The parent occurrence of the occurrence whose Layout is being found.
	 * @return Occurrence Layout for <code>occurrence</code>.
	 */
	private Layout getLayoutAbove(Occurrence occurrence, Occurrence parentOccurrence) 
	{
		RuleApp ruleAppAbove = partialProof.getRuleAppAbove(occurrence);
		// Computing a layout raises maxDepth as a side effect, which setUpPrint uses to pick
		// spacing.
		if (occurrence.getScope().getDepth() > maxDepth)
		{
			maxDepth = occurrence.getScope().getDepth();
		}
		//leaf occurrences: two cases
		if (ruleAppAbove == null || ruleAppAbove.getNumPremises() == 0)
		{
			//case where the occurrence is the subgoal of a scope 
			if (parentOccurrence != null&& 
					parentOccurrence.getScope().getDepth() < occurrence.getScope().getDepth() 
					&& !(occurrence.getScope().getDepth() == 0))
			{				

				Scope scope = occurrence.getScope();
				String occFormulaAsString =  translator.renderFormula((occurrence.getFormula()));

				int layoutWidth = fm.stringWidth(occFormulaAsString)  + scopeLayoutHorizontalSpacer;
				if (ruleAppAbove != null) 
				{
					// The box must fit the rule name with 25 px to spare, or 8 px in the plain
					// case below.
					layoutWidth = Math.max(layoutWidth, 
						fm.stringWidth((ruleAppAbove.getRule().toString())) + 25);
				}
			

				int layoutHeight = this.scopeLayoutVerticalSpacer;
								
				Dimension dimension = new Dimension(layoutWidth, layoutHeight);
				ScopeLayout scl = new ScopeLayout(scope, occurrence, dimension, g2d, 
						partialProof, translator);
				return scl;
			} 
			
			//case where the occurrence is in the same scope as its parent
			String occFormulaAsString =  translator.renderFormula((occurrence.getFormula()));


			int layoutWidth = fm.stringWidth(occFormulaAsString) +  occLayoutHorizontalSpacer;
			if (ruleAppAbove != null) 
			{
				layoutWidth = Math.max(layoutWidth, fm.stringWidth(
					(ruleAppAbove.getRule().toString())) + 8);
				
			}

			int layoutHeight = this.occLayoutVerticalSpacer;

			Dimension dimension = new Dimension(layoutWidth, layoutHeight);
			OccLayout ol = new OccLayout( occurrence, dimension, g2d, 
						partialProof, translator);
			return ol;
		} 

			int numPremises = ruleAppAbove.getNumPremises();
			String jRuleAsString = ruleAppAbove.getRule().toString();
			if (parentOccurrence != null && 
					parentOccurrence.getScope().getDepth() < occurrence.getScope().getDepth() 
					&& !(occurrence.getScope().getDepth() == 0))
			{
				if (numPremises != 0)
				{	
					int layoutWidth = 0;
					int layoutHeight = 0;

					for(int i = 0; i < numPremises; i++)
					{
						final Occurrence premise = ruleAppAbove.getPremise(i);
						Layout layout = getLayoutAbove(premise, occurrence);

						
						if (i < 1)
						{
							layoutWidth = layout.getWidth();
						}
						else
						{
							// Premise widths are summed with a spacer between them; for widths 100
							// and 80 with spacer 45, the total is 225.
							layoutWidth = layoutWidth + scopeLayoutHorizontalSpacer + layout.getWidth();
						}
						layoutHeight = Math.max(layoutHeight, layout.getHeight());
					}
			
					Scope scope = occurrence.getScope();
					String occFormulaAsString =  translator.renderFormula((occurrence.getFormula()));
					// The box is at least as wide as the formula plus 8 and depth*5, the rule name
					// plus 25, and the introduced assumption plus 25.
					layoutWidth = Math.max(layoutWidth, fm.stringWidth(occFormulaAsString) + 8 
						+ scope.getDepth()*5);
					layoutWidth = Math.max(layoutWidth, fm.stringWidth(
						jRuleAsString) + 25);
					String moreSpace = translator.renderFormula(scope.getIntroducedAssumption());
					layoutWidth = Math.max(layoutWidth, fm.stringWidth(
						moreSpace) + 25);
		
					// The height is the tallest premise plus one scope spacer; for example, 85 +
					// 115 = 200.
					layoutHeight = layoutHeight + this.scopeLayoutVerticalSpacer;
					
					Dimension dimension = new Dimension(layoutWidth, layoutHeight);
					ScopeLayout scl = new ScopeLayout(scope, occurrence, dimension, g2d, partialProof, translator);
					return scl;
				}
			}
			else
			{ 
			
				if (numPremises != 0)
				{
					
					int layoutWidth = 0;
					int layoutHeight = 0;
				
					for (int i = 0; i < numPremises; i++)
					{
						final Occurrence premise = ruleAppAbove.getPremise(i);
						Layout layout = getLayoutAbove(premise, occurrence);

						// With more than one premise, a spacer is added before every premise,
						// including the first; widths 100 and 80 with spacer 45 give 270.
						if (numPremises > 1)
						{
							layoutWidth = layoutWidth + this.occLayoutHorizontalSpacer 
								+ layout.getWidth();
						}
						else
						{
							layoutWidth = layout.getWidth();
						}
						layoutHeight = Math.max(layoutHeight, layout.getHeight());
					}
					
					String occFormulaAsString =  translator.renderFormula((occurrence.getFormula()));
					layoutHeight = layoutHeight + this.occLayoutVerticalSpacer;
					layoutWidth = Math.max(layoutWidth, fm.stringWidth(occFormulaAsString));
					layoutWidth = Math.max(layoutWidth, fm.stringWidth(
						jRuleAsString) + 25);
					Dimension dimension = new Dimension(layoutWidth, layoutHeight);
					OccLayout ol = new OccLayout(occurrence, dimension, g2d, partialProof, translator);
					return ol;
				}
		}
		
			return null;
	}


	/**
	 * Finds the occurrence whose rectangle contains the clicked point
	 * and fires an "occurrenceClicked" property change for it.
	 */	
	private void toCpl(MouseEvent me)
	{
		Point point = me.getPoint();
		// Click coordinates are divided by zoom to match the unzoomed rectangles stored during
		// paint.
		Point transPoint = new Point((int)(point.getX()/getZoom()), 
				(int)(point.getY()/getZoom()));
		System.out.println(transPoint);
		// Before the first paint with a proof there are no rectangles, so the click is ignored.
		if (rects == null)
		{
			return;
		}
		Occurrence p = null;
		Iterator iter = rects.keySet().iterator();
		// Every rectangle is checked. If several contain the point, the last one in the HashMap's
		// unspecified order wins.
		while(iter.hasNext())
		{
			rect = (Rectangle)iter.next();
			if (rect.contains(transPoint))
			{
				p = (Occurrence) rects.get(rect);
			}
		}
		
		if (p != null)
		{
			firePropertyChange("occurrenceClicked", null, p);
		}
	}
		
	/** (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent me)
	{
		this.toCpl(me);
		
	}

	/** (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent arg0)
	{
	}
	/** (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent arg0)
	{
	}
	/** (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent arg0)
	{
	}

	/** (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent arg0)
	{
	}

	/** 
	 * Returns the current zoom value of this BoxTreePanel2.
	 * @return The current zoom value to this BoxTreePanel2.
	 */
	public double getZoom()
	{
		return zoom;
	}
	
	/**
	 * Resets the zoom value for this BoxTreePanel2.
	 * @param value Zoom value to set this BoxTreePanel2 to.
	 *		This must not be negative.
	 * @throws IllegalArgumentException If <code>value</code> is less than zero.
	 */
	public void setZoom(double value)
	{
		// Zero is accepted; only negative values are rejected.
		if (value < 0.0) throw new IllegalArgumentException();
		
		zoom = value;
		repaint();
		// The preferred size depends on zoom, so the parent must lay this panel out again.
		revalidate();
	}
}

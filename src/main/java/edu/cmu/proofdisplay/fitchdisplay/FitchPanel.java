package edu.cmu.proofdisplay.fitchdisplay;

import edu.cmu.apros.proof.PartialProofList;
import edu.cmu.apros.proof.RuleApp;
import edu.cmu.apros.proof.rule.PremRule;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.translation.StringTranslator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Draws a proof Fitch-style: a numbered line for each occurrence, a vertical bar for each scope
 * the occurrence lies in, a short stroke under each assumption and under the last premise, and
 * on the right the rule applied with the line numbers of its premises.
 */
public class FitchPanel extends JPanel {
	/** Space around the proof. */
	private static final int MARGIN = 20;
	/** Horizontal distance between the bars of nested scopes. */
	private static final int BAR_SPACE = 12;
	/** Space between the widest line and the rule column. */
	private static final int RULE_SPACE = 30;
	
	private StringTranslator translator;
	/** The proof shown, or null while searching. */
	private PartialProofList partialProof;
	private double zoom = 1;
	private boolean colorCoded = true;
	private boolean unprovable;
	private boolean stoppedDueToError;
	
	/**
	 * @param translator renders the formulas.
	 */
	public FitchPanel(StringTranslator translator) {
		this.translator = translator;
		setBackground(Color.white);
	}
	
	/**
	 * Shows the given proof in place of the one shown.
	 */
	public void addPartialProof(PartialProofList ppl) {
		partialProof = ppl;
	}
	
	/**
	 * Removes the proof and the unprovable and error states, so the panel shows it is searching.
	 */
	public void clear() {
		partialProof = null;
		unprovable = false;
		stoppedDueToError = false;
		repaint();
		revalidate();
	}
	
	/**
	 * Sets whether formulas are drawn in a colour for the depth of their scope.
	 */
	public void setColorCoded(boolean b) {
		colorCoded = b;
		repaint();
	}
	
	/**
	 * @throws IllegalArgumentException if zoom is negative.
	 */
	public void setZoom(double zoom) {
		if (zoom < 0) throw new IllegalArgumentException();
		this.zoom = zoom;
		repaint();
		revalidate();
	}
	
	public boolean getUnprovable() {
		return unprovable;
	}
	
	public void setUnprovable(boolean unprovable) {
		this.unprovable = unprovable;
		repaint();
	}
	
	public boolean getStoppedDueToError() {
		return stoppedDueToError;
	}
	
	public void setStoppedDueToError(boolean stoppedDueToError) {
		this.stoppedDueToError = stoppedDueToError;
		repaint();
	}
	
	public Dimension getPreferredSize() {
		PartialProofList proof = partialProof;
		if (proof == null) return super.getPreferredSize();
		
		FontMetrics fm = getFontMetrics(getFont());
		int ruleWidth = 0;
		for (int i = 0; i < proof.getNumOccurrences(); i++) {
			ruleWidth = Math.max(ruleWidth, fm.stringWidth(ruleText(proof, proof.getRuleAppAbove(i))));
		}
		return new Dimension((int) ((ruleColumn(proof, fm) + ruleWidth + MARGIN) * zoom),
				(int) ((proof.getNumOccurrences() * lineHeight(fm) + 2 * MARGIN) * zoom));
	}
	
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;
		g2d.scale(zoom, zoom);
		PartialProofList proof = partialProof;
		g2d.setColor(Color.black);
		
		if (getUnprovable()) {
			g2d.drawString("Assertion is unprovable.", 10, 30);
			return;
		}
		if (getStoppedDueToError()) {
			g2d.drawString("Search stopped due to error.", 10, 30);
			return;
		}
		if (proof == null) {
			g2d.setColor(Color.red);
			g2d.drawString("Searching", 15, 15);
			return;
		}
		
		FontMetrics fm = getFontMetrics(getFont());
		int numberWidth = fm.stringWidth(proof.getNumOccurrences() + ".");
		int firstBar = MARGIN + numberWidth + BAR_SPACE;
		int ruleColumn = ruleColumn(proof, fm);
		for (int i = 0; i < proof.getNumOccurrences(); i++) {
			Occurrence occ = proof.getOccurrence(i);
			RuleApp app = proof.getRuleAppAbove(i);
			int depth = occ.getScope().getDepth();
			int top = MARGIN + i * lineHeight(fm);
			int baseline = top + fm.getAscent() + 2;
			String number = (i + 1) + ".";
			String formula = translator.renderFormula(occ.getFormula());
			int formulaX = firstBar + depth * BAR_SPACE + 6;
			
			g2d.setColor(Color.black);
			g2d.drawString(number, MARGIN + numberWidth - fm.stringWidth(number), baseline);
			for (int d = 0; d <= depth; d++) {
				int barX = firstBar + d * BAR_SPACE;
				// A scope's bar starts a little below the top of its assumption's line, so a scope
				// that follows a sibling one is seen to be a new one.
				int barTop = (d == depth && isAssumption(occ, app)) ? top + 3 : top;
				g2d.drawLine(barX, barTop, barX, top + lineHeight(fm));
			}
			if (isAssumption(occ, app) || isLastPremise(proof, i)) {
				int strokeY = baseline + fm.getDescent() + 1;
				g2d.drawLine(firstBar + depth * BAR_SPACE, strokeY,
						formulaX + fm.stringWidth(formula) + 4, strokeY);
			}
			
			g2d.setColor(scopeColor(depth));
			g2d.drawString(formula, formulaX, baseline);
			g2d.setColor(Color.red);
			g2d.drawString(ruleText(proof, app), ruleColumn, baseline);
		}
	}
	
	private int lineHeight(FontMetrics fm) {
		return fm.getHeight() + 4;
	}
	
	/**
	 * Returns the x where the rule column starts: past the widest line.
	 */
	private int ruleColumn(PartialProofList proof, FontMetrics fm) {
		int firstBar = MARGIN + fm.stringWidth(proof.getNumOccurrences() + ".") + BAR_SPACE;
		int right = firstBar;
		for (int i = 0; i < proof.getNumOccurrences(); i++) {
			Occurrence occ = proof.getOccurrence(i);
			right = Math.max(right, firstBar + occ.getScope().getDepth() * BAR_SPACE + 6
					+ fm.stringWidth(translator.renderFormula(occ.getFormula())));
		}
		return right + RULE_SPACE;
	}
	
	/**
	 * Returns the rule's name followed by the line numbers of its premises, e.g. "\u2192E 1, 2".
	 */
	private String ruleText(PartialProofList proof, RuleApp app) {
		StringBuffer text = new StringBuffer();
		text.append(app.getRule());
		for (int i = 0; i < app.getNumPremises(); i++) {
			text.append(i == 0 ? " " : ", ");
			text.append(proof.getIndex(app.getPremise(i)) + 1);
		}
		return text.toString();
	}
	
	/**
	 * An assumption is a line without premises inside a nested scope.
	 */
	private boolean isAssumption(Occurrence occ, RuleApp app) {
		return app.getNumPremises() == 0 && !occ.getScope().isTopLevel();
	}
	
	private boolean isLastPremise(PartialProofList proof, int i) {
		return isPremise(proof, i) && !(i + 1 < proof.getNumOccurrences() && isPremise(proof, i + 1));
	}
	
	private boolean isPremise(PartialProofList proof, int i) {
		return proof.getRuleAppAbove(i).getRule() instanceof PremRule;
	}
	
	/**
	 * Black, or when colour-coded, a colour for the scope depth.
	 */
	private Color scopeColor(int depth) {
		if (!colorCoded || depth == 0) return Color.black;
		return Color.getHSBColor(0.6f + depth * 0.23f, 1f, 0.7f);
	}
}

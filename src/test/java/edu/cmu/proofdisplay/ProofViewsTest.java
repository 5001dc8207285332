/*
 * Tests each proof view on its own, without a search. A fixed proof is parsed by
 * FirstOrderTranslator and handed to the tree, Fitch, text and output displays, and the test
 * checks their text fields or their painted pixels. The draws helper decides whether a string is
 * visible by painting the component into an image and sliding a separately painted image of the
 * string over it, looking for an exact pixel match. The find helper locates the inner components
 * to check.
 */
package edu.cmu.proofdisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.cmu.apros.proof.PartialProofTree;
import edu.cmu.apros.proof.Proof;
import edu.cmu.apros.translation.firstorder.FirstOrderTranslator;
import edu.cmu.proofdisplay.fitchdisplay.FitchPanel;
import edu.cmu.proofdisplay.outputdisplay.OutputDisplay;
import edu.cmu.proofdisplay.textdisplay.TextDisplay;
import edu.cmu.proofdisplay.treedisplay.TreeDisplay;
import edu.cmu.proofdisplay.treedisplay.TreePanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

public class ProofViewsTest {

	/** Proves (P -> R) from (P -> Q) and (Q -> R) through an assumption. */
	private static final String PROOF = String.join("\n",
		"Proof:",
		"1. P -> Q  Prem",
		"2. Q -> R  Prem",
		"3. | P  Assum",
		"4. | Q  \u2192E 1, 3",
		"5. | R  \u2192E 2, 4",
		"6. P -> R  \u2192I 5");

	private static Proof proof() {
		// Parsed afresh on each call, so each test gets its own Proof object.
		return new FirstOrderTranslator().parseProof(PROOF);
	}

	@Test
	public void treeDisplayDrawsTheProofWithRuleNames() {
		TreeDisplay display = new TreeDisplay();
		display.setProof(proof());

		// The first text field of a tree display is its history index, shown as "current of
		// total".
		assertEquals("1 of 1", ((JTextField) find(display, JTextField.class)).getText());
		TreePanel panel = (TreePanel) find(display, TreePanel.class);
		assertTrue(draws(panel, "(P \u2192 R)", Color.black));
		assertTrue(draws(panel, "\u2192I", Color.red));
	}

	@Test
	public void treeMarksAnOpenQuestion() throws Exception {
		TreeDisplay display = new TreeDisplay();
		// A PartialProofTree built from a bare assertion still has an open goal, which is drawn as
		// a red question mark beside the goal formula.
		display.treePanelWrapper().addTree(new PartialProofTree(
			new FirstOrderTranslator().parseAssertion("{P} |= (P & Q)")));

		TreePanel panel = (TreePanel) find(display, TreePanel.class);
		assertTrue(draws(panel, "?", Color.red));
		assertTrue(draws(panel, "(P & Q)", Color.red));
	}

	@Test
	public void treeHistoryKeepsTheNewestTreesAndMovesThroughThem() {
		TreeDisplay display = new TreeDisplay();
		JTextField index = (JTextField) find(display, JTextField.class);
		// With room for two trees, three proofs give "3 of 3": the total counts every tree added,
		// but only the newest two are kept. firstPanel therefore lands on tree 2, previousPanel
		// cannot go below it, and two nextPanel calls stop at 3.
		display.setMaxNumPanels(2);
		Proof proof = proof();
		display.setProof(proof);
		display.setProof(proof);
		display.setProof(proof);
		assertEquals("3 of 3", index.getText());

		display.firstPanel();
		assertEquals("2 of 3", index.getText());
		display.previousPanel();
		assertEquals("2 of 3", index.getText());
		display.nextPanel();
		display.nextPanel();
		assertEquals("3 of 3", index.getText());

		try {
			// A history size of 0 must be rejected with IllegalArgumentException.
			display.setMaxNumPanels(0);
			fail("history size 0 accepted");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void fitchDisplayDrawsNumberedLinesWithRulesAndPremiseLines() {
		AprosFitchDisplay display = new AprosFitchDisplay();
		FitchPanel panel = (FitchPanel) find(display, FitchPanel.class);
		// Before any proof arrives, the panel shows a red "Searching" message, which setProof
		// replaces.
		assertTrue(draws(panel, "Searching", Color.red));

		display.setProof(proof());
		assertTrue(draws(panel, "6.", Color.black));
		assertTrue(draws(panel, "(P \u2192 R)", Color.black));
		assertTrue(draws(panel, "\u2192E 2, 4", Color.red));
		assertFalse(draws(panel, "Searching", Color.red));

		display.setUnprovable(true);
		assertTrue(draws(panel, "Assertion is unprovable.", Color.black));
	}

	@Test
	public void textDisplayHoldsTheProofAsText() {
		TextDisplay display = new TextDisplay();
		display.setProof(proof());
		String text = ((JTextArea) find(display, JTextArea.class)).getText();
		assertTrue(text, text.contains("(P \u2192 R)"));
		assertTrue(text, text.contains("\u2192E 2, 4"));

		display.setUnprovable(true);
		// Marking the assertion unprovable replaces the whole text, not just part of it.
		assertEquals("Assertion is unprovable.", ((JTextArea) find(display, JTextArea.class)).getText());
	}

	@Test
	public void outputDisplayHoldsTheProofAsOmdoc() {
		OutputDisplay display = new OutputDisplay();
		display.setProof(proof());
		String text = ((JTextArea) find(display, JTextArea.class)).getText();
		assertTrue(text, text.startsWith("<proof "));
		assertTrue(text, text.contains("<hypothesis "));
		assertTrue(text, text.contains("name=\"implies\""));
	}

	/** Returns the first component of the given class in the container's tree, or null. */
	static Component find(Container container, Class type) {
		for (int i = 0; i < container.getComponentCount(); i++) {
			Component child = container.getComponent(i);
			if (type.isInstance(child)) return child;
			if (child instanceof Container) {
				Component found = find((Container) child, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Whether the component, painted at its preferred size but at least 400 by 100, shows the
	 * text drawn in the given colour with the component's font.
	 */
	static boolean draws(JComponent component, String text, Color color) {
		Dimension size = component.getPreferredSize();
		// The minimum size keeps small or empty components paintable. For example, a preferred
		// size of 120 by 30 is painted at 400 by 100.
		component.setSize(Math.max(size.width, 400), Math.max(size.height, 100));
		BufferedImage shown = paint(component, component.getWidth(), component.getHeight(), null, null);
		FontMetrics fm = component.getFontMetrics(component.getFont());
		// The expected image is exactly the text's box: its string width wide and ascent plus
		// descent high, drawn on white.
		BufferedImage expected = paint(component, fm.stringWidth(text),
			fm.getAscent() + fm.getDescent(), text, color);

		// Every offset where the text box fits is tried. For a 500 by 120 panel and a 60 by 14
		// string, x runs from 0 to 440 and y from 0 to 106.
		for (int x = 0; x + expected.getWidth() <= shown.getWidth(); x++) {
			for (int y = 0; y + expected.getHeight() <= shown.getHeight(); y++) {
				if (matches(shown, expected, x, y)) return true;
			}
		}
		return false;
	}

	/** Paints the component, or the text on white if text is not null, into a new image. */
	private static BufferedImage paint(JComponent component, int width, int height, String text,
			Color color) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		if (text == null) {
			component.paint(g);
		} else {
			g.setColor(Color.white);
			g.fillRect(0, 0, width, height);
			g.setColor(color);
			g.setFont(component.getFont());
			// Drawing with the baseline at the ascent places the glyphs against the top of the
			// box, matching how the box was sized.
			g.drawString(text, 0, component.getFontMetrics(component.getFont()).getAscent());
		}
		g.dispose();
		return image;
	}

	private static boolean matches(BufferedImage shown, BufferedImage expected, int x, int y) {
		for (int i = 0; i < expected.getWidth(); i++) {
			for (int j = 0; j < expected.getHeight(); j++) {
				// Colours must be equal to the bit, white margin included, so the component must
				// draw the text on white in the same font and colour; the first difference rejects
				// the offset.
				if (shown.getRGB(x + i, y + j) != expected.getRGB(i, j)) return false;
			}
		}
		return true;
	}
}

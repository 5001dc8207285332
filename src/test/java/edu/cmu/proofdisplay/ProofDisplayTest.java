/*
 * End-to-end tests that type assertions into a ProofDisplay and check that the result reaches its
 * views or that bad input is flagged. They also hold the helpers prove, inputBox and button, which
 * ProofDisplayControlsTest uses to work the window.
 */
package edu.cmu.proofdisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.cmu.proofdisplay.textdisplay.TextDisplay;
import edu.cmu.proofdisplay.treedisplay.TreeDisplay;
import edu.cmu.proofdisplay.treedisplay.TreePanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

public class ProofDisplayTest {

	@Test(timeout = 60000)
	public void aTypedAssertionIsProvedIntoTheTextAndTreeViews() throws Exception {
		ProofDisplay display = new ProofDisplay();
		prove(display, "{P, (P -> Q)} |= Q");

		JTextArea text = (JTextArea) ProofViewsTest.find(
			(Container) ProofViewsTest.find(display, TextDisplay.class), JTextArea.class);
		// waitForText has no limit of its own; the test's 60-second timeout bounds it.
		waitForText(text, "\u2192E");
		TreeDisplay tree = (TreeDisplay) ProofViewsTest.find(display, TreeDisplay.class);
		assertTrue(ProofViewsTest.draws((TreePanel) ProofViewsTest.find(tree, TreePanel.class),
			"\u2192E", Color.red));

		String shown = text.getText();
		// The unclosed parenthesis makes the assertion malformed: the box turns red and the text
		// view keeps the earlier proof.
		prove(display, "{P, (P -> |= Q");
		assertEquals(Color.red, inputBox(display).getForeground());
		assertEquals(shown, text.getText());
	}

	@Test(timeout = 60000)
	public void aViewSwitchedToInAPaneShowsTheNextProof() throws Exception {
		ProofDisplay display = new ProofDisplay();
		SwitchableModule pane = (SwitchableModule) ProofViewsTest.find(display, SwitchableModule.class);
		String[] views = {"Text Proof Display", "Fitch Display", "Tree Display", "Output Display"};
		// Each button's tool tip is "Switch to " followed by the view name the pane then reports.
		for (int i = 0; i < views.length; i++) {
			button(pane, "Switch to " + views[i]).doClick();
			assertEquals(views[i], pane.getDisplayName());
		}

		prove(display, "{P, (P -> Q)} |= Q");
		// The last view chosen is Output Display, whose text begins with a "<proof " element.
		waitForText((JTextArea) ProofViewsTest.find(pane, JTextArea.class), "<proof ");
	}

	/** Types the assertion into the input box and presses Prove. */
	static void prove(ProofDisplay display, String assertion) {
		inputBox(display).setText(assertion);
		button(display, "Prove").doClick();
	}

	/** The input box is the first text field, above the panes. */
	static JTextField inputBox(ProofDisplay display) {
		// The search is depth-first in component order, so this works only while the input box
		// comes before every text field inside the panes.
		return (JTextField) ProofViewsTest.find(display, JTextField.class);
	}

	/** Returns the first button in the container's tree with the given text or tool tip. */
	static AbstractButton button(Container container, String label) {
		// Depth-first in component order, matching either the visible text or the tool tip,
		// because several controls here are icon buttons known only by their tool tips.
		for (int i = 0; i < container.getComponentCount(); i++) {
			Component child = container.getComponent(i);
			if (child instanceof AbstractButton && (label.equals(((AbstractButton) child).getText())
					|| label.equals(((AbstractButton) child).getToolTipText()))) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton found = button((Container) child, label);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static void waitForText(JTextArea area, String part) throws InterruptedException {
		while (!area.getText().contains(part)) {
			Thread.sleep(100);
		}
	}
}

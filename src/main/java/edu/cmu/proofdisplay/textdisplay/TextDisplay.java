package edu.cmu.proofdisplay.textdisplay;

import edu.cmu.apros.generator.translation.ShTranslator;
import edu.cmu.apros.proof.Proof;
import edu.cmu.proofdisplay.util.DisplayModule;
import edu.cmu.proofdisplay.util.printing.PrintUtil;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the proof found as text, in a scrolling text area.
 */
public class TextDisplay extends JPanel implements DisplayModule {
	/** The font size at zoom 1. */
	private static final int FONT_SIZE = 12;
	
	private ShTranslator translator = new ShTranslator(true);
	private JTextArea textArea = new JTextArea();
	private JScrollPane textScroll = new JScrollPane(textArea);
	private double zoom = 1;
	
	public TextDisplay() {
		textArea.setEditable(false);
		// The proof's columns are aligned with spaces.
		textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, FONT_SIZE));
		setLayout(new BorderLayout());
		add(textScroll, BorderLayout.CENTER);
	}
	
	/**
	 * Returns the text area that holds the proof.
	 */
	protected JTextArea getTextArea() {
		return textArea;
	}
	
	/**
	 * Returns the proof as the text to show.
	 */
	protected String render(Proof proof) {
		return translator.renderProof(proof);
	}
	
	public void setProof(Proof proof) {
		textArea.setText(render(proof));
		textArea.setCaretPosition(0);
	}
	
	/**
	 * Shows a message in place of the proof if b is true.
	 */
	public void setUnprovable(boolean b) {
		if (b) textArea.setText("Assertion is unprovable.");
	}
	
	/**
	 * Navigation and initialization do nothing for this display.
	 */
	public void firstPanel()    {}
	public void previousPanel() {}
	public void nextPanel()     {}
	public void lastPanel()     {}
	public void initialize()    {}
	
	public void clear() {
		textArea.setText("");
	}
	
	public void resetViewPosition() {
		textArea.setCaretPosition(0);
	}
	
	public double getZoom() {
		return zoom;
	}
	
	/**
	 * Scales the font of the text.
	 */
	public void setZoom(double zoom) {
		this.zoom = zoom;
		textArea.setFont(textArea.getFont().deriveFont((float) (FONT_SIZE * zoom)));
	}
	
	/**
	 * Text is never colour-coded.
	 */
	public boolean isColorCoded() {
		return false;
	}
	
	public void setColorCode(boolean b) {
	}
	
	public void print() {
		// The text area's font already carries the zoom.
		PrintUtil.printComponent(textArea, 1);
	}
	
	public int getMaxNumPanels() {
		return 0;
	}
	
	public void setMaxNumPanels(int i) {
	}
	
	public String getDisplayName() {
		return "Text Proof Display";
	}
}

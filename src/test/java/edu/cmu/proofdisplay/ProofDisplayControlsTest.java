/*
 * Drives a real ProofDisplay inside a shown frame and checks that its logic, pause and view-switch
 * controls reach the search run by its DirectProofSource. Before each test, openWindow registers a
 * listener that counts "tree" events and queues the name of every other event except "generator"
 * as an outcome. Tests then work the controls through the ProofDisplayTest helpers and either
 * block on the outcome queue or wait for the tree count to stop changing. After each test,
 * closeWindow asks the source to stop and disposes of the frame.
 */
package edu.cmu.proofdisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import edu.cmu.proofdisplay.extboundtreedisplay.ExtBoundTreeDisplay;
import edu.cmu.proofdisplay.extboundtreedisplay.ExtBoundTreePanel;

import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The window's controls, as they reach the prover through DirectProofSource. */
public class ProofDisplayControlsTest {

	private ProofDisplay display;
	private DirectProofSource source;
	private JFrame frame;
	/** "proofFound" or "unprovable", one per finished search. */
	private final BlockingQueue outcomes = new LinkedBlockingQueue();
	/**
	 * Counts "tree" events; a count that stops growing is how these tests tell a held search from
	 * a running one.
	 */
	private final AtomicInteger trees = new AtomicInteger();

	@Before
	public void openWindow() {
		display = new ProofDisplay();
		// The cast requires the display's proof source to be a DirectProofSource, since the
		// listener, requestStop, tierAlgorithm and getGenerator used here come from that type.
		source = (DirectProofSource) display.proofSource;
		source.addListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				if ("tree".equals(event.getPropertyName())) trees.incrementAndGet();
				else if (!"generator".equals(event.getPropertyName())) outcomes.add(event.getPropertyName());
			}
		});
		frame = new JFrame();
		frame.getContentPane().add(display);
		frame.setSize(1200, 800);
		frame.setVisible(true);
	}

	@After
	public void closeWindow() {
		// Stops any search a test left paused or unfinished before its window is disposed.
		source.requestStop();
		frame.dispose();
	}

	@Test(timeout = 60000)
	public void theLogicButtonChoosesTheLogicOfTheSearch() throws Exception {
		ProofDisplayTest.inputBox(display).setText("{} |= (P v. ~P)");
		// The tool tip names the current logic. Each press is expected to start a new search on
		// the typed excluded-middle assertion, which comes back unprovable under intuitionistic
		// logic and proved under classical logic.
		ProofDisplayTest.button(display, "Classical logic; press to switch to intuitionistic.").doClick();
		assertEquals("unprovable", outcomes.take());
		ProofDisplayTest.button(display, "Intuitionistic Logic; press to switch to Classical.").doClick();
		assertEquals("proofFound", outcomes.take());
	}

	@Test(timeout = 60000)
	public void rulePausesHoldTheSearchUntilRestarted() throws Exception {
		display.setPauseRuleSteps(3);
		ProofDisplayTest.prove(display, "{} |= ((P & Q) -> (Q & P))");
		// With a pause every 3 rule steps, the count settles while the search is held and no
		// outcome has arrived.
		int held = waitForStill(trees);
		ProofDisplayTest.button(display, "Restart a rule pause.").doClick();
		// A restart must let more trees through, yet the next pause holds the search again before
		// it can finish.
		assertTrue(waitForStill(trees) > held);
		assertTrue(outcomes.isEmpty());

		// After the setting becomes -1, the search is expected to finish with no further button
		// press.
		display.setPauseRuleSteps(-1);
		assertEquals("proofFound", outcomes.take());
	}

	@Test(timeout = 60000)
	public void thePauseButtonHoldsTheSearchAndResumeReleasesIt() throws Exception {
		final AbstractButton pause = ProofDisplayTest.button(display, "Pauses and resumes the generator.");
		source.addListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				// The first tree comes before the search starts; pause at its first rule.
				if ("tree".equals(event.getPropertyName()) && trees.get() == 2) pause.doClick();
			}
		});
		ProofDisplayTest.prove(display, "{} |= ((P & Q) -> (Q & P))");
		// The count stays at 2 because the listener pressed pause on the second tree.
		assertEquals(2, waitForStill(trees));
		assertTrue(outcomes.isEmpty());
		// A second press of the same button resumes the search.
		pause.doClick();
		assertEquals("proofFound", outcomes.take());
	}

	@Test(timeout = 60000)
	public void tierPausesFromThePreferencesHoldTheSearchUntilRestarted() throws Exception {
		// The tier-pause field sits in the third row of the preferences editor's first component;
		// setting it must update the display's pause tier value.
		Container rows = (Container) new PropertyEditor(display).getComponent(0);
		IntTextField tiers = (IntTextField) ProofViewsTest.find((Container) rows.getComponent(2), IntTextField.class);
		tiers.setValue(1);
		assertEquals(1, display.getPauseTierValue());
		ProofDisplayTest.prove(display, "{P, (P -> Q)} |= Q");
		while (source.tierAlgorithm().getPauseAfter() != 0) Thread.sleep(50);
		Thread.sleep(1500);
		assertTrue(outcomes.isEmpty());

		// Raising the limit before the restart keeps the search from pausing again before it finds
		// the proof.
		tiers.setValue(100);
		ProofDisplayTest.button(display, "Restart a tier pause.").doClick();
		assertEquals("proofFound", outcomes.take());
	}

	@Test(timeout = 60000)
	public void theBoxTreeAndExtractionBoundaryViewsCanBeSwitchedToAndShowTheSearch() throws Exception {
		SwitchableModule pane = (SwitchableModule) ProofViewsTest.find(display, SwitchableModule.class);
		// Switching back and forth shows that each button changes the pane's view, not only the
		// first press.
		ProofDisplayTest.button(pane, "Switch to Box Tree Display").doClick();
		assertEquals("Box Tree Display", pane.getDisplayName());
		ProofDisplayTest.button(pane, "Switch to Extraction Boundary Tree Display").doClick();
		assertNotEquals("Box Tree Display", pane.getDisplayName());
		ProofDisplayTest.button(pane, "Switch to Box Tree Display").doClick();
		assertEquals("Box Tree Display", pane.getDisplayName());

		ProofDisplayTest.button(pane, "Switch to Extraction Boundary Tree Display").doClick();
		ProofDisplayTest.prove(display, "{(A.x)(P(x) -> Q(x)), P(a)} |= Q(a)");
		assertEquals("proofFound", outcomes.take());
		ExtBoundTreeDisplay view = (ExtBoundTreeDisplay) ProofViewsTest.find(pane, ExtBoundTreeDisplay.class);
		// The boundary view must be drawing from the same generator the source is searching with.
		assertSame(source.getGenerator(), view.getGenerator());
		ExtBoundTreePanel panel = (ExtBoundTreePanel) ProofViewsTest.find(view, ExtBoundTreePanel.class);
		assertTrue(panel.getNumTrees() > 0);
		assertNotNull(panel.getExtBoundTreeForRuleNumber(1));
	}

	/** Waits until the count stays the same for two seconds, longer than a pause's poll, and returns it. */
	private static int waitForStill(AtomicInteger count) throws InterruptedException {
		// Example: reading 5, then 5 again after two seconds, returns 5; a second reading of 7
		// repeats the wait. A count of 0 never counts as still, so the method waits for at least
		// one tree.
		int seen;
		do {
			seen = count.get();
			Thread.sleep(2000);
		} while (seen != count.get() || seen == 0);
		return seen;
	}
}

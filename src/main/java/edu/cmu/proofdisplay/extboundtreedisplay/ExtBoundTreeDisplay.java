package edu.cmu.proofdisplay.extboundtreedisplay;

import edu.cmu.apros.generator.Generator;
import edu.cmu.apros.generator.GeneratorAdapter;
import edu.cmu.apros.generator.GeneratorEvent;
import edu.cmu.apros.generator.tieralgorithm.strategyguide.ExtractionBoundaryTree;
import edu.cmu.apros.proof.PartialProofTree;
import edu.cmu.apros.proof.Proof;
import edu.cmu.apros.proof.ProofGraphAdapter;
import edu.cmu.apros.proof.ProofGraphEvent;
import edu.cmu.proofdisplay.util.DisplayModule;
import edu.cmu.proofdisplay.util.printing.PrintUtil;

import java.awt.BorderLayout;
import java.awt.Point;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * ExtBoundTreeDisplay
 */
public class ExtBoundTreeDisplay extends JPanel implements DisplayModule {

	// /////////////////////////////////////////////////////////////////////
	// Constructors

	public ExtBoundTreeDisplay() {
		super();
		setLayout(new BorderLayout());
		// treePanelScroll's initializer runs before this constructor body and creates the wrapper
		// through treePanelWrapper().
		add(treePanelScroll, BorderLayout.CENTER);
	}

	// /////////////////////////////////////////////////////////////////////
	// Instance variables

	private JScrollPane treePanelScroll = new JScrollPane(treePanelWrapper());
	/**
	 * This field has no initializer on purpose. Adding "= null" would erase the wrapper that
	 * treePanelScroll's initializer has already created.
	 */
	private ExtBoundTreePanelWrapper treePanelWrapper;
	private Generator generator;

	// /////////////////////////////////////////////////////////////////////
	// Public methods

	public void setGenerator(Generator generator) {
		if (generator == null) throw new NullPointerException(
				"Cannot set generator to null.");
		this.generator = generator;

		// Every call to setGenerator registers another pair of listeners.
		generator.addGeneratorListener(new GeneratorAdapter() {
			public void stateChanged(GeneratorEvent e) {
				Object source = e.getSource();
				System.out.println("ExtBoundTreeDisplay: " + source);
				// Only state changes whose source is an ExtractionBoundaryTree add a panel. Other
				// sources are only logged.
				if (source instanceof ExtractionBoundaryTree) {
					ExtBoundTreeDisplay.this
							.updateWith((ExtractionBoundaryTree) source);
				}

			}
		});
		PartialProofTree pProof = generator.getPartialProofTree();
		// Without a partial proof tree, no rule counting is set up, but the generator listener
		// stays registered.
		if (pProof == null)
			return;
		pProof.addProofGraphListener(new ProofGraphAdapter() {
			public void ruleAppAdded(ProofGraphEvent e){
				// only rule applications with premises are counted
				if(e.getRuleApp().getNumPremises() == 0)
						return;
				// When a tree is added, the counter's current value becomes that tree's key in the
				// panel's rule-number map.
				treePanelWrapper().incimentRuleCounter();
				
			}
		});
			
	}

	

	public Generator getGenerator() {
		return generator;
	}

	private void updateWith(ExtractionBoundaryTree source) {
		treePanelWrapper().addTree((ExtractionBoundaryTree) source);
	}

	public void resetViewPosition() {
		treePanelScroll.getViewport().setViewPosition(new Point(0, 0));
	}

	public ExtBoundTreePanelWrapper treePanelWrapper() {
		if (getExtBoundTreePanelWrapper() == null) {
			treePanelWrapper = new ExtBoundTreePanelWrapper();
		}
		return treePanelWrapper;
	}

	public void setColorCode(boolean b) {
		treePanelWrapper().setColorCoded(b);
	}

	public void setProof(Proof proof) {
	}

	public void setUnprovable(boolean dispUnprovable) {
	}

	public ExtBoundTreePanelWrapper getExtBoundTreePanelWrapper() {
		return treePanelWrapper;
	}

	public void print() {
		PrintUtil.printComponent(this, getZoom());
	}

	public double getZoom() {
		// The wrapper is never null here, since the field initializer creates it during
		// construction.
		return getExtBoundTreePanelWrapper().getZoom();
	}

	public void setZoom(double zoom) {
		getExtBoundTreePanelWrapper().setZoom(zoom);
	}

	public void initialize() {

	}

	public void clear() {
		getExtBoundTreePanelWrapper().clear();
	}

	public String getDisplayName() {
		return "Extraction Boundary Display";
	}

	public boolean isColorCoded() {

		return treePanelWrapper().isColorCoded();
	}

	/**
	 * Returns the maximum number of tree panels to keep in memory.
	 * @return the maximum number of tree panels to keep in memory.
	 */
	public int getMaxNumPanels() {
		return getExtBoundTreePanelWrapper().getMaxHistorySize();
	}

	/**
	 * Sets the maximum number of tree panels to keep in memory. Newer panels
	 * above this limit removes older panels below the limit.
	 * @param numPanels the maximum number of tree panels to keep in memory.
	 */
	public void setMaxNumPanels(int numPanels) {
		getExtBoundTreePanelWrapper().setMaxHistorySize(numPanels);
	}

	/**
	 * Shows the first tree panel.
	 */
	public void firstPanel() {
		getExtBoundTreePanelWrapper().firstTree();
	}

	/**
	 * Shows the previous tree panel.
	 */
	public void previousPanel() {
		getExtBoundTreePanelWrapper().previousTree();
	}

	/**
	 * Shows the next tree panel.
	 */
	public void nextPanel() {
		getExtBoundTreePanelWrapper().nextTree();
	}

	/**
	 * Shows the last tree panel.
	 */
	public void lastPanel() {
		getExtBoundTreePanelWrapper().lastTree();
	}

}

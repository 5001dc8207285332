package edu.cmu.proofdisplay.util;

import edu.cmu.apros.proof.Proof;

/**
 * The interface that should implement various proof-displaying modules.
 */
public interface DisplayModule {
	public void setProof(Proof proof);
	
	public void setUnprovable(boolean b);
	
	public void firstPanel();
	
	public void previousPanel();
	
	public void nextPanel();
	
	public void lastPanel();

	public void clear();
	
	public void resetViewPosition();
	
	public void initialize();
	
	public double getZoom();
	
	public void setZoom(double zoom);
	
	public boolean isColorCoded();
	
	/**
	 * The setter is named setColorCode while the getter is isColorCoded, so the pair does not form
	 * a single JavaBeans property.
	 */
	public void setColorCode(boolean b);
	
	public void print();
	
	public int getMaxNumPanels();
	
	public void setMaxNumPanels(int i);
	
	/**
	 * The name that should appear in the menu of program.
	 */
	public String getDisplayName();
}

package edu.cmu.proofdisplay;

import edu.cmu.apros.proof.Proof;
import edu.cmu.proofdisplay.util.DisplayModule;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/** 
 * A module that switches between several DisplayModules that display partial proofs.
 */
public class SwitchableModule extends JPanel implements DisplayModule
{
	/** The list of display modules that can be switched between. */
	private List displayModules;
	
	/** Panel to contain the currently selected display module. */
	private JPanel modulePanel;
	
	/** The index of the currently selected display module. */
	private int focus;
	
	/** Creates a new SwitchableModule. By default, the module contains
	 * an empty list of DisplayModules.
	 */
	public SwitchableModule()
	{
		// The list starts empty, and every delegating method reads the module at focus, so at
		// least one module must be added before any of them is called. Otherwise get(focus) throws
		// IndexOutOfBoundsException.
		displayModules = new ArrayList();
		modulePanel = new JPanel();
		focus = 0;
		
		ButtonOrganizer.getInstance();
		ButtonGroup switcherButtonGroup = new ButtonGroup();
		Box topSwitcherButtonPanel = Box.createHorizontalBox();
		Box topNavigationButtonPanel = Box.createHorizontalBox();
		
		// Buttons are created before the layout is assembled, so both boxes already hold their
		// buttons when they are added to tempPanel.
		addButtons(topSwitcherButtonPanel, topNavigationButtonPanel,
					switcherButtonGroup);
		
		modulePanel.setLayout(new BorderLayout());
		
		this.setLayout(new BorderLayout());
		
		// The switcher buttons sit on the left, and the glue pushes the navigation buttons to the
		// right edge of the top bar.
		Box tempPanel = Box.createHorizontalBox();
		tempPanel.add(topSwitcherButtonPanel);
		tempPanel.add(Box.createHorizontalGlue());
		tempPanel.add(topNavigationButtonPanel);
		this.add(tempPanel, BorderLayout.NORTH);
		this.add(modulePanel, BorderLayout.CENTER);
	}

	/**
	 * Adds the buttons that will be used to manipulate this SwitchableModule. 
	 * @param topSwitcherButtonPanel Horizontal box to contain the buttons
	 *		that are used to switch between the DisplayModules.
	 * @param topNavigationButtonPanel Horizontal box to contain the buttons
	 *		that are used to navigate through the display modules
	 * @param switcherButtonGroup ButtonGroup that holds the buttons used
	 *		to switch between the DisplayModules.		
	 */
	private void addButtons(final Box topSwitcherButtonPanel, 
					final Box topNavigationButtonPanel,
					final ButtonGroup switcherButtonGroup)
	{
		JButton buttonToAdd;
		
		// add the buttons that switch between DisplayModules
		while ((buttonToAdd = ButtonOrganizer.nextTopSwitcherButton()) != null)
		{
			// A switcher button selects a module by matching its icon's description against
			// getDisplayName(). Every switcher button therefore needs an ImageIcon whose
			// description equals a module's display name. A non-ImageIcon icon throws
			// ClassCastException, and an unmatched or null description changes nothing.
			buttonToAdd.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					JButton buttonThatFired =
						(JButton) ae.getSource();
					ImageIcon icon = (ImageIcon) buttonThatFired.getIcon();
					String desiredDisplay = icon.getDescription();
					
					setDisplay(desiredDisplay);
				}				
			});
			topSwitcherButtonPanel.add(buttonToAdd);
			// The button group allows at most one switcher button to be selected at a time.
			switcherButtonGroup.add(buttonToAdd);
		}
		
		// add the navigation buttons
		while ((buttonToAdd = ButtonOrganizer.nextTopNavigationButton()) != null)
		{
			buttonToAdd.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					// Passing null for both old and new values still delivers the event. The
					// change is suppressed only when the two values are equal and non-null.
					firePropertyChange("acquireFocus", null, null);
				}				
			});
			topNavigationButtonPanel.add(buttonToAdd);
		}
	}
	
	/**
	 * Sets the currently displayed module.
	 * @param moduleName Name of the module to display. If
	 *		<code>moduleName</code> does not match the name of any
	 *		of the modules that this SwitchableModule contains, 
	 *		nothing changes.
	 */
	private void setDisplay(String moduleName)
	{
		// The first module with a matching name wins, so a later module with a duplicate name can
		// never be selected by a button.
		for (int i = 0; i < displayModules.size(); i++)
		{
			if (((DisplayModule) displayModules.get(i)).getDisplayName().equals(
				moduleName))
			{
				setDisplayedModule(i);
				break;
			}
		}
	}
	
	/**
	 * Adds a module to the list of DisplayModules that
	 * this SwitchableModule can switch between.
	 * @param module The DisplayModule to add. This parameter cannot be
	 *		<code>null</code>.
	 * @throws NullPointerException If <code>module</code> is <code>null</code>.		 
	 */
	public final void addDisplayModule(DisplayModule module)
	{
		// Rejecting null here makes the failure happen at add time, not later inside
		// getDisplayedModule or the Component cast.
		if (module == null) throw new NullPointerException();
		
		// Duplicates are accepted. Adding a module does not display it; modulePanel stays empty
		// until setDisplayedModule is called.
		displayModules.add(module);
	}
	
	/**
	 * Sets which display module is currently being shown.
	 * @param index The index of the display module (the first one
	 *		added being at index 0, and so on) to show.
	 */
	public void setDisplayedModule(int index)
	{
		// With an empty list, every index is rejected.
		if ((index < 0) || (index >= displayModules.size()))
		{
			throw new IllegalArgumentException();
		}
		
		// The previous module is read before focus changes so it can be reported as the old value.
		// If the same module is selected again, old and new are the same object and no property
		// change is delivered.
		DisplayModule prevModule = getDisplayedModule();
		focus = index;
		
		DisplayModule module = getDisplayedModule();
		// The panel's children change while it may already be visible, so revalidate and repaint
		// are needed for the new module to be laid out and drawn.
		modulePanel.removeAll();
		// Every added module must also be a Component, or this cast throws ClassCastException.
		modulePanel.add((Component) module, BorderLayout.CENTER);
		modulePanel.revalidate();
		modulePanel.repaint();
		
		firePropertyChange("acquireFocus", prevModule, module);
	}
	
	/**
	 * Returns the DisplayModule that is currently being shown.
	 * @return The DisplayModule that is currently being visible.
	 */
	DisplayModule getDisplayedModule()
	{
		return (DisplayModule) displayModules.get(focus);
	}
	
	/** Changes display to the first panel. */	
	public void firstPanel()
	{
		getDisplayedModule().firstPanel();
	}
	
	/** Show the previous display group, if there is one. */
	public void previousPanel()
	{
		getDisplayedModule().previousPanel();
	}
	
	/** Show the next display group, if there is one. */
	public void nextPanel()
	{
		getDisplayedModule().nextPanel();
	}
	
	/** Show the last display group. */
	public void lastPanel()
	{
		getDisplayedModule().lastPanel();
	}
	
	/** Adds a proof.
	 * @param proof New partial proof to display. Must not be <code>null</code>.
	 * @throws NullPointerException If <code>proof</code> is <code>null</code>.
	 */
	public void setProof(Proof proof)
	{
		if (proof == null)
		{
			throw new NullPointerException("Cannot set proof to null.");
		}
		
		// Only the displayed module receives the proof. Other modules keep whatever they showed
		// before.
		getDisplayedModule().setProof(proof);
	}
	
	/**
	 * Sets whether the proof is currently not provable.
	 * @param val Whether the proof is currently not provable.
	 */
	public void setUnprovable(boolean val)
	{
		getDisplayedModule().setUnprovable(val);
	}
	
	/** Clears the result of any Proof search that might be
	 * being shown on the screen, in every contained DisplayModule.
	 */
	public void clear()
	{
		DisplayModule currModule = null;
		
		// Unlike the other operations, clear reaches every module, not just the displayed one.
		for (int i = 0; i < displayModules.size(); i++)
		{
			currModule = (DisplayModule) displayModules.get(i);
			currModule.clear();
		}
	}

	/** Sets the position of the view to the origin. */
	public void resetViewPosition()
	{
		getDisplayedModule().resetViewPosition();
	}

	/**
	 * Initializes the currently displayed module.
	 */
	public void initialize()
	{
		getDisplayedModule().initialize();
	}
	
	/** 
	 * Returns the currently set zoom value for this module.
	 * @return The currently set zoom value for this module.
	 */
	public double getZoom()
	{
		return getDisplayedModule().getZoom();
	}
	
	/**
	 * Sets a new zoom value for this module.
	 * @param val New zoom value for this module.
	 */
	public void setZoom(double val)
	{
		getDisplayedModule().setZoom(val);
	}

	/** 
	 * Returns whether the currently displayed DisplayModule
	 * was last told to use color-coding.
	 * @return Whether the currently displayed DisplayModule
	 * is currently using color-coding.
	 */	
	public boolean isColorCoded()
	{
		return getDisplayedModule().isColorCoded();
	}
	
	/** 
	 * Sets whether the currently displayed DisplayModule
	 * should use color-coding.
	 * @param val Whether the module should color-code formulas 
	 *		in justifying rules and receiving justified subgoals
	 *		with the same specific color.
	 */		
	public void setColorCode(boolean val)
	{
		getDisplayedModule().setColorCode(val);
	}

	/** Opens a print dialogue box that allows the user to print
	 * the proof displayed on the screen by the
	 * currently displayed DisplayModule.
	 */
	public void print()
	{
		getDisplayedModule().print();
	}
	
	/** 
	 * Returns the maximum number of panels this module
	 * will display when divided into groups.
	 * @return The maximum number of panels this module
	 * will display when divided into groups.
	 */
	public int getMaxNumPanels()
	{
		return getDisplayedModule().getMaxNumPanels();
	}
	
	/**
	 * Sets the maximum number of panels that the module 
	 * can split the display into.
	 * @param val Maximum number of panels into which to 
	 * divide the display.
	 */
	public void setMaxNumPanels(int val)
	{
		getDisplayedModule().setMaxNumPanels(val);
	}
	
	/**
	 * Returns the display name of the currently displayed module.
	 * @return The display name of the currently displayed module.
	 */
	public String getDisplayName()
	{
		return getDisplayedModule().getDisplayName();
	}	
}

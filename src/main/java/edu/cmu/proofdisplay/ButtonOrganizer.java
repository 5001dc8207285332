/*
 * Holds the toolbar buttons used to switch between proof displays and to activate a panel, each
 * with normal, pressed and blocked icons. getInstance creates the single instance, then rebuilds
 * every button list and resets both iterators on each call. Callers then pull buttons one at a
 * time from the static next methods until they get null. The same getInstance call must come
 * before those methods, since the lists and iterators are only set in initialize.
 */
package edu.cmu.proofdisplay;

import edu.cmu.proofdisplay.util.AppUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class ButtonOrganizer
{
    private static ButtonOrganizer ourInstance;
    private static Map table;
    private static List topSwitcherList;
    private static List topControlList;
    private static Iterator topSwitcherIterator;
    private static Iterator topNavigatorIterator;

    public static synchronized ButtonOrganizer getInstance()
    {
	if (ourInstance == null) {
	    ourInstance = new ButtonOrganizer();
	}

	// Runs on every call, not just the first, so each call creates fresh button objects and
	// restarts both iterators; buttons handed out earlier are not in the new lists.
	initialize();

	return ourInstance;
    }

    private ButtonOrganizer() {}

    public static synchronized ButtonOrganizer getInstance(Map map)
    {
	ButtonOrganizer result = getInstance();
	// Merges the map into a table shared by all callers; on duplicate keys, the later map's
	// entries win.
	result.addButtons(map);
	return result;
    }

    private static void initialize()
    {
    
	topSwitcherList = new LinkedList();
	// Six switcher buttons in this order: tree, Fitch, box tree, text, extraction boundary,
	// output.
	topSwitcherList.add(makeButtons("top/", "tree.gif", "Tree Display", 'T',
					"Switch to Tree Display"));
	topSwitcherList.add(makeButtons("top/", "fitch.gif", "Fitch Display", 'F',
					"Switch to Fitch Display"));
	topSwitcherList.add(makeButtons("top/", "BoxDisplay.gif", "Box Tree Display", 'B',
					"Switch to Box Tree Display"));
	topSwitcherList.add(makeButtons("top/", "text.gif", "Text Proof Display", 'X',
					"Switch to Text Proof Display"));
	topSwitcherList.add(makeButtons("top/", "extractBound.gif", "Extraction Boundary Display", 'E',
					"Switch to Extraction Boundary Tree Display"));
	topSwitcherList.add(makeButtons("top/", "output.gif", "Output Display", 'O',
					"Switch to Output Display"));
	topSwitcherIterator = topSwitcherList.iterator();


	topControlList = new LinkedList();
	topControlList.add(makeButtons("top/", "active.gif", "Activate Panel", 'A',
					"Activate this Panel"));
	topNavigatorIterator = topControlList.iterator();
    }

    public static JButton nextTopSwitcherButton()
    {
	// After the last button, one null is returned and the iterator restarts, so a loop that stops
	// at null sees each button once and the next loop starts from the first again.
	if (!topSwitcherIterator.hasNext()) {
	    topSwitcherIterator = topSwitcherList.iterator();
	    return null;
	} else {
	    JButton result = (JButton) topSwitcherIterator.next();
	
	    return result;
	}
    }

    public static JButton nextTopNavigationButton()
    {
	// Same null-then-restart protocol as the switcher buttons, but over a single activate button.
	if (!topNavigatorIterator.hasNext()) {
	    topNavigatorIterator = topControlList.iterator();
	    return null;
	} else {
	    JButton result = (JButton) topNavigatorIterator.next();
	
	    return result;
	}
    }

    public void addButtons(Map map) {
	if (table == null) {
	    table = new HashMap();
	}
	table.putAll(map);
    }
    
    private static JButton makeButtons(String path,
				       String imageString,
				       String description,
				       char mnem,
				       String tooltip)
    {
	JButton result = new JButton();

	result.setBorder(null);

	// ourInstance is already set when initialize runs from getInstance, so the image lookup has an
	// instance to use; icons are looked up under path + image, and the pressed and blocked
	// variants under the "pressed/" and "blocked/" subfolders.
	result.setIcon(new ImageIcon(AppUtils.getImage(ourInstance,
							path+imageString),
				     description));

	result.setPressedIcon(new ImageIcon(AppUtils.getImage(ourInstance,
							      path+"pressed/"+imageString),
					    description));

	result.setDisabledIcon(new ImageIcon(AppUtils.getImage(ourInstance,
							       path+"blocked/"+imageString),
					     description));

	result.setMnemonic(mnem);

	result.setToolTipText(tooltip);

	return result;
    }
    
}

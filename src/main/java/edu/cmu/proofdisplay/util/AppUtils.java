/*
 * Loads an image named by path from the "/icons/" classpath folder, found through the anchor's
 * class, and rejects a null anchor or path.
 */
package edu.cmu.proofdisplay.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

public final class AppUtils {
	public static Image getImage(Object anchor, String path) {
		if (anchor == null) {
			throw new NullPointerException("Anchor must not be null.");
		}
		
		if (path == null) {
			throw new NullPointerException("Path must not be null.");
		}
		
		String s = "/icons/" + path;		
		try {
			// The leading slash makes the lookup start at the classpath root, not at the anchor's
			// package.
			URL url = anchor.getClass().getResource(s);			
			return Toolkit.getDefaultToolkit().createImage(url);			
		} catch (Exception e) {
			throw new RuntimeException("Couldn't find image at " + s, e);
		}
	}
}

/*
 * Loads a set of assertions from a user-chosen file into a ProofDisplay. Each non-blank line whose
 * first character is not '#' is parsed with a FirstOrderTranslator. The full set goes to
 * setAssertions only after every line has parsed. Any failure shows a dialog naming the last line
 * read.
 */
package edu.cmu.proofdisplay;

import edu.cmu.apros.theory.Assertion;
import edu.cmu.apros.translation.firstorder.FirstOrderTranslator;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class LoadAssertionsAction extends AbstractAction {

	public LoadAssertionsAction(final ProofDisplay treeDisplay) {
		super("Load Assertions");
    if (treeDisplay == null)
      throw new NullPointerException("TreeDisplay must not be null.");
		this.treeDisplay = treeDisplay;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent evt) {
    JFileChooser chooser = getJFileChooser();
    if (chooser.showOpenDialog(treeDisplay) != JFileChooser.APPROVE_OPTION)
      return;
    File file = chooser.getSelectedFile();
    // Only an approved dialog reaches here; guard against a missing selection all the same.
    if (file == null)
      return;
    String line = null;
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader(file));
      List assertions = new ArrayList();
      while ((line = reader.readLine()) != null) {
        // Echoes every line, including skipped ones, to standard output.
        System.out.println(line);
        // Only column 0 is tested, so "  # note" is not skipped: it trims to non-empty text, and
        // its first character is a space, so it is sent to the parser.
        if (!line.trim().equals("") && line.charAt(0) != '#')
          assertions.add(translator.parseAssertion(line));
      }
      reader.close();
      // Runs only after the whole file has parsed, so one bad line leaves the display's current
      // assertions unchanged.
      treeDisplay.setAssertions((Assertion[]) assertions.toArray(new Assertion[0]));
      JOptionPane.showMessageDialog(treeDisplay,"New assertion set loaded.");
    } catch (Exception ex) {
      ex.printStackTrace();
      // line still holds the line being parsed when the exception was thrown, so the message shows
      // the line that was not understood.
      JOptionPane.showMessageDialog(treeDisplay,
        "Could not understand this line: \n\n" + line);
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (Exception closeEx) {
          // nothing more to do
        }
      }
    }
	}
  private FirstOrderTranslator translator = new FirstOrderTranslator(true);
  private ProofDisplay treeDisplay;

 private JFileChooser getJFileChooser() {
           //Get the user directory
   Properties props = System.getProperties(); 
   JFileChooser fc = new JFileChooser();

   // Opens the chooser in the JVM's working directory on every call.
   fc.setCurrentDirectory(new File(props.getProperty("user.dir")));

   fc.resetChoosableFileFilters();
   fc.setFileSelectionMode(JFileChooser.FILES_ONLY); 
   return fc;
 } 
 
}

/*
 * Saves the ProofDisplay's current assertions to a user-chosen file, one per line as printed by
 * println. LoadAssertionsAction reads files line by line. A success or failure dialog reports the
 * absolute path.
 */
package edu.cmu.proofdisplay;

import edu.cmu.apros.theory.Assertion;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class SaveAssertionsAction extends AbstractAction {

  public SaveAssertionsAction(final ProofDisplay treeDisplay) {
    super("Save Assertions");
    if (treeDisplay == null)
      throw new NullPointerException("TreeDisplay must not be null.");
    this.treeDisplay = treeDisplay;
  }

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent evt) {
    // Assertions are taken before the dialog opens, so the file holds the set that was current
    // when the action started.
    Assertion[] assertions = treeDisplay.getAssertions();
    JFileChooser chooser = getJFileChooser();
    if (chooser.showSaveDialog(treeDisplay) != JFileChooser.APPROVE_OPTION)
      return;
    File f = chooser.getSelectedFile();
    if (f == null)
      return;
    try {
      // FileOutputStream replaces the contents of an existing file of that name.
      PrintStream output = new PrintStream(new FileOutputStream(f));
      for (int i = 0; i < assertions.length; i++)
        output.println(assertions[i]);
      output.close();
      JOptionPane.showMessageDialog(treeDisplay,
       "Assertions saved in file " + f.getAbsolutePath() + ".");
    } catch (Exception ex) {
      ex.printStackTrace();
      JOptionPane.showMessageDialog(treeDisplay,
       "An error occurred while attempting to save assertions into " +
        f.getAbsolutePath() + ".");
    }
	}

  private ProofDisplay treeDisplay;

 private JFileChooser getJFileChooser() {
           //Get the user directory
   Properties props = System.getProperties(); 
   JFileChooser fc = new JFileChooser();

   fc.setCurrentDirectory(new File(props.getProperty("user.dir")));

   fc.resetChoosableFileFilters();
   // A directory can be chosen here; opening it with FileOutputStream throws, and the catch block
   // shows the error dialog.
   fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES); 
   return fc;
 } 


}

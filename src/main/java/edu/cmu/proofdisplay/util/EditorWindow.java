package edu.cmu.proofdisplay.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * The EditorWindow class provides a non-modal window displaying a JComponent.
 * <p>
 * All this window really consists of is an editor and an OK button, which
 * closes the window and notifies the registered listeners.
 */
public class EditorWindow extends JDialog {
	private JComponent editor;
	private List listeners;

	
	/**
	 * Constructs a new EditorWindow.
	 *
	 * @param parent The parent to this window. The window will be placed 
	 * in the center of its parent.
	 *
	 * @param editor The component that the user will be editing.
	 */
	public EditorWindow(Frame parent, JComponent editor, String title) {
		// Passing false makes the dialog non-modal, so showing it returns at once. Results reach
		// callers only through the OK listeners.
		super(parent, title, false);
		if (editor == null) {
			throw new NullPointerException("Editor must not be null.");
		}
			
		this.editor = editor;
		doSetup(editor, parent);
	}

	/**
	 * Constructs a new EditorWindow.
	 *
	 * @param parent The parent to this window. The window will be placed 
	 * in the center of its parent.
	 * 
	 * @param editor The component that the user will be editing.
	 */
	public EditorWindow(Dialog parent, JComponent editor, String title) {
		super(parent, title, false);
		if (editor == null) {
			throw new NullPointerException("Editor must not be null.");
		}
			
		this.editor = editor;
		doSetup(editor, parent);
	}
		
	private final void doSetup(JComponent editor, Component parent) {		
		// Closing from the title bar only hides and disposes the window. Registered listeners are
		// notified only when OK is pressed.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeDialog();
			}
		});

		JButton okButton = new JButton("OK");
		okButton.addActionListener(new CloseWindowListener());

		JPanel okButtonPanel = new JPanel();
		okButtonPanel.setLayout(new BoxLayout(okButtonPanel, BoxLayout.Y_AXIS));
		okButtonPanel.add(Box.createRigidArea(new Dimension(0, 5)));	
		okButton.setAlignmentX(0.5f);
		okButtonPanel.add(okButton);
		okButtonPanel.add(Box.createRigidArea(new Dimension(0, 5)));	

		getContentPane().add(okButtonPanel, BorderLayout.SOUTH);
		getContentPane().add(editor);
		
		// Pressing the enter key should be equivalent to pressing the okButton
		JRootPane root = SwingUtilities.getRootPane(this);
		// Once OK is the default button, Enter fires it, which closes the window and notifies the
		// listeners just like a click.
		if (root != null) {
			root.setDefaultButton(okButton);
		}
		
		// The dialog is packed first so that centering on the parent uses its final size.
		pack();
		setLocationRelativeTo(parent);
	}

	public void closeDialog() {
		setVisible(false);
		dispose();
	}

	/**
	 * Adds an action listener to the OK button.
	 * <p>
	 * Similar to JComboBox, this will not add the listener again
	 * if it is already added.
	 */
	public void addActionListener(ActionListener listener) {
		// The list is created on first use. Listeners already present by equals are not added
		// twice.
		if (getListeners() == null) {
			listeners = new ArrayList();
		}

		if (!getListeners().contains(listener)) {
			getListeners().add(listener);
		}		
	}

	private List getListeners() {
		return listeners;
	}

	public JComponent getEditor() {
		return editor;
	}

	protected class CloseWindowListener implements ActionListener {
		/**
		 * Responds to actions of the "OK" button and passes the event to all
		 * of the registered ActionListeners but bearing EditorWindow as the
		 * source of the event.
		 */
		public void actionPerformed(ActionEvent e) {
			// The window is closed before listeners run, and they are called in the order they
			// were added. The event's source is this EditorWindow, not the button.
			closeDialog();
			ActionEvent newEvent =
				new ActionEvent(EditorWindow.this, 
								ActionEvent.ACTION_PERFORMED, 
								"Button pressed.");
			// Null means no listener was ever added.
			if (getListeners() == null) {
				return;
			}
			// Pass the new event onto the listeners.
			for (int i = 0; i < getListeners().size(); i++) {
				ActionListener listener = 
					(ActionListener)getListeners().get(i);
				listener.actionPerformed(newEvent);
			}
		}
	}
}

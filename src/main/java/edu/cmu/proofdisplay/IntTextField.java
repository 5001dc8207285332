/*
 * Provides a right-aligned integer text field limited to an inclusive range. Typed text is parsed
 * on an action event or on focus loss and passed to setValue. setValue either stores the number,
 * rewrites the text and fires a "newValue" property change, or rewrites the text with the last
 * accepted value. Subclasses can override setValue so that every commit, including a reset, goes
 * through their own logic.
 */
package edu.cmu.proofdisplay;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

/**
 * A text field for integers that updates its value after an action event
 * or loss of focus and returns to its previous value if the entered value
 * was invalid or out of bounds.
 */
public class IntTextField extends JTextField implements ActionListener, FocusListener {
  private int value;
  private int lowerBound;
  private int upperBound;
  public IntTextField(int initialValue, int columns) {
    this(initialValue, columns, Integer.MIN_VALUE, Integer.MAX_VALUE);
  }
  public IntTextField(
    int initialValue,
    int columns,
    int lowerBound,
    int upperBound) {
    super(columns);
    // Equal bounds are rejected, so the range always holds at least two values.
    if (lowerBound < upperBound) {
      this.lowerBound = lowerBound;
      this.upperBound = upperBound;
    } else {
      throw new IllegalArgumentException("Lower bound must be < upper bound.");
    }
    if (checkValue(initialValue))
      this.value = initialValue;
    else
      throw new IllegalArgumentException("Initial value out of range.");
    // Writes the text directly instead of calling setValue, so construction fires no event and a
    // subclass's setValue override is not run.
    setText(new Integer(initialValue).toString());
    setHorizontalAlignment(JTextField.RIGHT);
    addActionListener(this);
    addFocusListener(this);
  }

  /**
   * Keeps BoxLayout from stretching the field wider than its preferred size.
   */
  public Dimension getMaximumSize() {
    return getPreferredSize();
  }

  public boolean checkValue(int value) {
    return value >= lowerBound && value <= upperBound;
  }

  public void setValue(int value) {
    if (checkValue(value)) {
      this.value = value;
      setText(new Integer(this.value).toString());
      // With oldValue null the event fires on every accepted value, even when the number is
      // unchanged.
      firePropertyChange("newValue", null, new Integer(this.value));
    } else {
      setText(new Integer(this.value).toString());
    }
  }
  public int getValue() {
    return value;
  }
  public void actionPerformed(ActionEvent evt) {
    try {
      // A JTextField with no action command set reports its text as the command; for text such as
      // "12a", parseInt throws and reset restores the last value.
      int value = Integer.parseInt(evt.getActionCommand());
      setValue(value);
    } catch (NumberFormatException ex) {
      reset();
    }
  }
  public void reset() {
    setValue(value);
  }
  public void focusGained(FocusEvent evt) {
  }
  public void focusLost(FocusEvent evt) {
    try {
      // Same parse as on an action event, but it reads getText so that text left unconfirmed is
      // committed when focus leaves.
      setValue(Integer.parseInt(getText()));
    } catch (NumberFormatException ex) {
      setValue(value);
    }
  }
}

package edu.cmu.proofdisplay;

import edu.cmu.apros.language.Formula;
import edu.cmu.apros.theory.Assertion;
import edu.cmu.apros.theory.AssertionType;
import edu.cmu.apros.translation.StringTranslator;
import edu.cmu.apros.translation.firstorder.FirstOrderTranslator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * AssertionEditor provides a table view of an assertion (i.e., a sequent).
 * Premisses and the goal are displayed as rows of the table.  Their
 * formulas may be selected for editing by clicking; premisses can be added
 * and removed with the buttons below the table.
 * <br><br>
 * The method <tt>getAssertion()</tt> returns a conjecture constructed
 * from the premisses and the goal.
 *
 * @see #getAssertion()
 */

@SuppressWarnings("serial")
public class AssertionEditor
    extends JPanel
{
  private AssertionTable assertionTable;

  private FirstOrderTranslator translator = new FirstOrderTranslator(true); 

    /**
     * Starts with the fixed sequent "{P} |= P". A parse failure is rethrown unchecked so that this
     * constructor needs no throws clause.
     */
    public AssertionEditor()
    {
	super();

	Assertion assertion;
	try {
	    assertion = translator.parseAssertion("{P} |= P");
	    assertionTable = new AssertionTable(assertion);
	    initGui();
	} catch (ParseException e) {
	    throw new RuntimeException(e);
	}
    }

    public AssertionEditor(String string) throws ParseException
    {
	super();
	Assertion assertion = translator.parseAssertion(string);
	assertionTable = new AssertionTable(assertion);
	initGui();
    }

    public AssertionEditor(Assertion initialAssertion)
    {
	super();
	assertionTable = new AssertionTable(initialAssertion);
	initGui();
    }

    public Assertion getAssertion()
    {
	return getAssertionTable().getAssertion();
    }

    public Dimension getPreferredSize()
    {
	return new Dimension(350,150);
    }

    /**
     * Stacks the table (inside a scroll pane) above a row of buttons; the glue pushes the buttons
     * to the right.
     */
    private final void initGui()
    {
	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

	setBorder(new TitledBorder("Double click formulas to edit."));

	add(new JScrollPane(getAssertionTable()));

	Box buttonBox = Box.createHorizontalBox();

	buttonBox.add(Box.createHorizontalGlue());

	// Both buttons act on the selected table row; see AssertionTable.addPremise and removePremise.
	JButton addPremButton = new JButton("Add Premise");
	addPremButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e)
		{
		    assertionTable.addPremise();
		}
	    });
	
	JButton removePremButton = new JButton("Remove Premise");
	removePremButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e)
		{
		    assertionTable.removePremise();
		}
	    });

	buttonBox.add(addPremButton);
	buttonBox.add(removePremButton);

	add(buttonBox);
    }

    private AssertionTable getAssertionTable()
    {
	return assertionTable;
    }

    /**
   * This is a table model to support showing an assertion in tabular
   * form: one row per premise, followed by a row for the goal.
   * <br><br>
   * The translator field provides the methods to parse strings into
   * formula objects, and to generate string representations of formulas.
   */
  private static final class AssertionTableModel extends AbstractTableModel
  {
    private List premises;
    private Formula goal;
      private StringTranslator translator =
      new FirstOrderTranslator(true);
      
    /**
     * Copies the premises into a fresh list, so adding or removing rows never changes the list
     * held by the given assertion.
     */
    public AssertionTableModel(Assertion assertion) {

      super();

      if (assertion == null)
	throw new NullPointerException("Assertion must not be null.");

      premises = new ArrayList();
      for (int i=0; i<assertion.getNumPremises(); i++)
	premises.add(assertion.getPremise(i));

      goal = assertion.getGoal();
    }

    /**
   * Returns the number of premises plus one, which accounts for the extra
   * row containing the goal.
   */
    public int getRowCount()
    {
      return getNumPremises()+1;
    }

    public int getColumnCount()
    {
	return 2;
    }

    /**
   * Returns the object stored in a specified cell.  Column 0 holds the
   * row label, column 1 the rendered formula.  If the row number
   * is less than the number of premises (recall, the premises are indexed
   * starting with zero), then the row shows the premise at that index.
   * If the row number is equal to the number of premises, then the row
   * shows the goal.
   */
    public Object getValueAt(int rowNumber, int columnNumber) {

      // Rows outside 0..n and columns other than 0 or 1 fall through and return null.
      if (columnNumber == 0) {
	
	if (rowNumber < getNumPremises())
	  return "Premise #"+(rowNumber + 1);
	else if ( rowNumber == getNumPremises())
	  return "Goal";
	
      } else if (columnNumber == 1) {
	
      	if (rowNumber < getNumPremises())
	  return translator.renderFormula((Formula) getPremises().get(rowNumber));
	else if (rowNumber == getNumPremises())
	  return translator.renderFormula(getGoal());
	
      }
      
      // Oops!  Shouldn't get here
      return null;
    }

    
    /**
     * Returning null leaves the column headers without text.
     */
    public String getColumnName(int columnNumber) {
	return null;
    }

    
    /**
     * Only formula cells are editable: column 1, rows 0 through the goal row.
     */
    public boolean isCellEditable(int rowNumber, int colNumber) {
	
	if (colNumber == 1) {
	    
	    if (rowNumber < getNumPremises())
		return true;
	    else if (rowNumber == getNumPremises())
		return true;
	}

	return false;
    }

    
    /**
     * An entry that fails to parse is ignored, so the cell keeps its previous formula. The value
     * is cast to String, which matches the String column class.
     */
    public void setValueAt(Object obj, int row, int col)
  	{
      if (col == 1) {
	
	if (row < getNumPremises()) {
	  try {
	    getPremises().set(row, getTranslator().parseFormula((String) obj));
	  } catch (ParseException e) {
	  }
	}
	else if (row == getNumPremises()) {
	  try{
	    goal = getTranslator().parseFormula((String) obj);
	  } catch (ParseException e){
	  }
	}

      }
  	}

    private int getNumPremises() {
      return getPremises().size();
    }

    /**
     * Builds a new CONJECTURE from the current premises and goal each time it is called.
     */
    public Assertion getAssertion() {
      Formula[] premsArray = (Formula[]) getPremises().toArray(new Formula[0]);
      return new Assertion(null, premsArray, getGoal(), AssertionType.CONJECTURE);
    }

    /**
     * An index of -1 (no row selected) means append. Valid indexes run from 0 to n inclusive; n
     * inserts just before the goal row. Anything else is ignored.
     */
    public void addPremise(int index) {
      if (index == -1)
	index = getNumPremises();

      if (index < 0 || index >= getNumPremises() + 1) {
	return;
      }

      // Inserts a placeholder formula parsed from "Prem". If that parse fails, the table stays
      // unchanged.
      try {
	getPremises().add(index, getTranslator().parseFormula("Prem"));
	fireTableChanged(new TableModelEvent(this));
      } catch (ParseException e) {
      }
    }

    /**
     * Only premise rows 0..n-1 can be removed. The goal row (n) and -1 (no selection) are ignored.
     */
    public void removePremise(int index) {
      if (index < 0 || index >= getNumPremises()) {
	return;
      }

      getPremises().remove(index);
      fireTableChanged(new TableModelEvent(this));
    }

    private List getPremises() {
      return premises;
    }

    private Formula getGoal() {
      return goal;
    }

    private StringTranslator getTranslator() {
	return translator;
    }

    /**
     * Every column reports String, which is what makes the String editor registered in
     * AssertionTable apply to the formula cells.
     */
    public Class getColumnClass(int param) {
	return String.class;
    }
  }

  /**
   * Draws the row labels right-aligned in bold monospace on light gray. A new text field is
   * created on each call.
   */
  private static final class Column0Renderer
            implements TableCellRenderer
    {
	public Component getTableCellRendererComponent(JTable table,
						       Object value,
						       boolean isSelected,
						       boolean hasFocus,
						       int row,
						       int column)
	{
	    JTextField result = new JTextField((String) value);
	    
	  result.setHorizontalAlignment(SwingConstants.RIGHT);
	  result.setFont(new Font("Monospaced", Font.BOLD, 11));
	  result.setBackground(Color.lightGray);

	  return result;
	}
  }

  private static final class AssertionTable extends JTable
  {
    private AssertionTableModel assertionTableModel;

    public AssertionTable(Assertion initialAssertion)
    {
      super(new AssertionTableModel(initialAssertion));

      // This cast cannot fail, because the constructor above passed an AssertionTableModel to
      // super.
      assertionTableModel = (AssertionTableModel) getModel();

      getColumnModel().getColumn(0).setMaxWidth(85);
      getColumnModel().getColumn(0).setCellRenderer(new Column0Renderer());

      final JTextField jtf = new JTextField();
	final DefaultCellEditor editor = new DefaultCellEditor(jtf);

	// With a count of 0, together with the click listener below, a single click is enough to start
	// editing.
	editor.setClickCountToStart(0);

      setDefaultEditor(String.class, editor);

      // On focus the whole text is selected, so typing replaces the formula. On focus loss the
      // edit is committed, which stores and parses the text. getCellEditor() is null when no cell
      // is being edited.
      editor.getComponent().addFocusListener(new FocusAdapter() {
	public void focusGained(FocusEvent e)
	{
	  DefaultCellEditor defEd = (DefaultCellEditor) getCellEditor();
	  if (defEd != null) {
	    ((JTextField) defEd.getComponent()).selectAll();
	  }
	}

	public void focusLost(FocusEvent e)
	{
		DefaultCellEditor defEd = (DefaultCellEditor) getCellEditor();
	  if (defEd != null) {
	    defEd.stopCellEditing();
	  }
	}
      });

      // Clicks outside any cell give -1, which editCellAt rejects; label cells are refused by
      // isCellEditable.
      addMouseListener(new MouseAdapter() {
	public void mouseClicked(MouseEvent e)
	{
	    super.mouseClicked(e);

	    int r = rowAtPoint(e.getPoint());
	    int c = columnAtPoint(e.getPoint());

	    editCellAt(r,c);
	}
      });
    }

    public Dimension getPreferredSize()
    {
      return new Dimension(500,500);
    }

    /**
     * Inserts before the selected row, or appends when nothing is selected (getSelectedRow()
     * returns -1).
     */
    public void addPremise() {
      getAssertionTableModel().addPremise(getSelectedRow());
    }

    public void removePremise() {
      getAssertionTableModel().removePremise(getSelectedRow());
    }
    
    public Assertion getAssertion() {
      return getAssertionTableModel().getAssertion();
    }

    public AssertionTableModel getAssertionTableModel() {
      return assertionTableModel;
    }
  }
}

/*
 * Builds the Swing window that proves first-order assertions and shows each proof in four
 * switchable views at once. The constructor makes four SwitchableModule wrappers around the same
 * six view kinds and loads the assertion categories. It then lays out the menus, the input row,
 * the tool buttons and the split panes, and attaches listeners to a proof source. Typed, edited or
 * chosen assertions are parsed by the translator, the views are cleared, and the assertion goes to
 * proofSource.prove; the source's events push proofs, unprovable flags, partial trees and
 * generators back into the modules. One module holds the focus, and navigation, zoom, printing and
 * history size act only on it, while clearing, proof updates and color coding reach all four.
 * Pause, rule-step and tier-step settings are stored here and mirrored into the source when it is
 * a DirectProofSource.
 */
package edu.cmu.proofdisplay;

import edu.cmu.apros.generator.Generator;
import edu.cmu.apros.proof.PartialProofTree;
import edu.cmu.apros.proof.Proof;
import edu.cmu.apros.theory.Assertion;
import edu.cmu.apros.translation.firstorder.FirstOrderTranslator;
import edu.cmu.proofdisplay.extboundtreedisplay.ExtBoundTreeDisplay;
import edu.cmu.proofdisplay.outputdisplay.OutputDisplay;
import edu.cmu.proofdisplay.textdisplay.TextDisplay;
import edu.cmu.proofdisplay.treedisplay.TreeDisplay;
import edu.cmu.proofdisplay.util.AppUtils;
import edu.cmu.proofdisplay.util.DisplayModule;
import edu.cmu.proofdisplay.util.EditorWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Top-level panel; most UI parts come from private builders that either make fresh components or,
 * like inputBox() and problemList(), create the part once and return the stored one after that.
 */
public final class ProofDisplay extends JPanel
{
  /**
   * Parses input-box text into assertions and renders assertions back to text for the input box
   * and the list labels.
   */
  private FirstOrderTranslator translator;

  /**
   * The four SwitchableModule wrappers in grid order: indices 0 and 2 stack on the left, 1 and 3
   * on the right (see splitPanel).
   */
  private List displayModules;
  private JTextField inputBox;
  private JComboBox problemList;

  private JButton proveButton;
  private JButton editAssertionButton;

  private boolean intuitionistic;

  /**
   * Negative means no tier pause; setTierPauseSteps enables the restart-tier button only for
   * values of zero or more.
   */
  private int tierPauseSteps = -1;
  /**
   * Step count that pauseNextRuleBreak copies into rulePauseCountdown; -1 by default.
   */
  private int rulePauseSteps = -1;
  /**
   * Rule steps left before pauseOnRequest blocks; zero means paused, and a negative value is never
   * decremented, so it never reaches zero there.
   */
  private int rulePauseCountdown = -1;

  private JButton firstButton;
  private JButton prevButton;
  private JButton nextButton;
  private JButton lastButton;
  private JButton stopButton;
  private JButton pauseButton;
  private JButton restartRuleButton;
  private JButton restartTierButton;
  private JButton prefsButton;
  private JButton classicalButton;
  private JSlider zoomSlide;
  private List assertionCategoryList;
  /**
   * Maps a category name to its index in assertionCategoryList; filled while the category menu is
   * built and read when a category is picked.
   */
  private Map assertionListMap;


  /**
   * The wrapper that navigation, zoom, printing and history size act on; marked with a dark
   * border.
   */
  private DisplayModule focusModule;

  /**
   * Final and assigned only after the UI is built; the listeners created earlier read it only when
   * events arrive later.
   */
  final ProofSource proofSource;
  /**
   * Selects the proof source kind; the constructor sets it to false, which picks
   * DirectProofSource.
   */
  boolean omdocSource;

  /**
   * The steps run in an order that later steps need: the modules and focus come first, because
   * displayMenu reads the focus module's color coding and setFocusModule builds the zoom slider.
   * The categories and the name map must exist before the menu bar and problem list use them.
   */
  public ProofDisplay()
  {
    super();

    translator = new FirstOrderTranslator(true);

    displayModules = new ArrayList();

    SwitchableModule module;

    // Each wrapper holds the same six views, and the index picks the one shown, so the grid starts
    // with the tree, Fitch, box tree and text views (factory order in createSwitchableModule).
    module  = createSwitchableModule();
    module.setDisplayedModule(0);
    displayModules.add(module);

    module = createSwitchableModule();
    module.setDisplayedModule(1);
    displayModules.add(module);

    module = createSwitchableModule();
    module.setDisplayedModule(2);
    displayModules.add(module);

    module = createSwitchableModule();
    module.setDisplayedModule(3);
    displayModules.add(module);

    // Must come before menuBar(), whose display menu asks the focus module for its color-coding
    // state.
    setFocusModule((DisplayModule) displayModules.get(0));

    assertionListMap = new HashMap();

    AssertionLoader assertionLoader = new AssertionLoader("someXMLFile.xml");

    // Must come before mainArea(), since problemList() fills itself from the first category, so at
    // least one category is required.
    assertionCategoryList = assertionLoader.buildAssertionCategoryList();

    setLayout(new BorderLayout());

    add(menuBar(), BorderLayout.NORTH);

    add(mainArea(), BorderLayout.CENTER);

    omdocSource = false;

    // With omdocSource fixed to false just above, only the DirectProofSource branch runs.
    if (omdocSource)
      proofSource = new OmdocProofSource();
    else
      proofSource = new DirectProofSource();

    // The listener kind matches the source kind: OmdocProofSource notifies with ChangeEvents,
    // DirectProofSource with named property changes.
    if (proofSource instanceof OmdocProofSource)
      proofSource.addListener(new ChangeListener()
      {
        public void stateChanged(ChangeEvent e)
        {
          Proof proof = proofSource.getProof();

          // An unprovable result sets the flag on all modules; otherwise the new proof is
          // installed, which also clears the flag.
          if (proofSource.getUnprovable())
            setUnprovable(true);
          else
            updateProof(proof);
        }
      });

    if (proofSource instanceof DirectProofSource)
      proofSource.addListener(new PropertyChangeListener()
      {
        public void propertyChange(PropertyChangeEvent event)
        {
          // Each property name is checked on its own, so every event is routed by its name; "tree"
          // and "generator" carry their payload in the new value.
          if ("proofFound".equals(event.getPropertyName()))
          {
            Proof proof = proofSource.getProof();

            updateProof(proof);
          }

          if ("unprovable".equals(event.getPropertyName()))
            setUnprovable(true);

          if ("tree".equals(event.getPropertyName()))
          {
            PartialProofTree tree = (PartialProofTree) event.getNewValue();

            addTree(tree);
          }

          if ("generator".equals(event.getPropertyName()))
            setGenerator((Generator) event.getNewValue());
        }
      });
  }

  /**
   * Only modules whose currently shown view is a TreeDisplay get the partial tree; a wrapper
   * showing another view receives nothing.
   */
  private void addTree(PartialProofTree tree)
  {
    for (int i = 0; i < displayModules.size(); i++)
    {
      DisplayModule displayModule = (DisplayModule) displayModules.get(i);

      if (displayModule instanceof SwitchableModule)
        displayModule = ((SwitchableModule) displayModule).getDisplayedModule();

      if (displayModule instanceof TreeDisplay)
      {
        TreeDisplay treeDisplay = (TreeDisplay) displayModule;

        treeDisplay.treePanelWrapper().addTree(tree);
      }
    }
  }

  /**
   * Like partial trees, a new generator reaches only the extraction boundary views now shown.
   */
  private void setGenerator(Generator generator)
  {
    for (int i = 0; i < displayModules.size(); i++)
    {
      DisplayModule displayModule = (DisplayModule) displayModules.get(i);

      if (displayModule instanceof SwitchableModule)
        displayModule = ((SwitchableModule) displayModule).getDisplayedModule();

      if (displayModule instanceof ExtBoundTreeDisplay)
        ((ExtBoundTreeDisplay) displayModule).setGenerator(generator);
    }
  }

  /**
   * Clears the unprovable flag before setting the proof, so a view that marked the previous
   * assertion unprovable shows the new proof. Works on the wrappers, not on the unwrapped views.
   */
  private void updateProof(Proof proof)
  {
    for (int displayIndex = 0; displayIndex < displayModules.size(); displayIndex++)
    {
      DisplayModule displayModule = (DisplayModule) displayModules.get(displayIndex);

      displayModule.setUnprovable(false);

      displayModule.setProof(proof);
    }
  }


  /**
   * Sends the flag to every wrapper; updateProof is what clears it again.
   */
  private void setUnprovable(boolean unprovable)
  {
    for (int displayIndex = 0; displayIndex < displayModules.size(); displayIndex++)
    {
      DisplayModule displayModule = (DisplayModule) displayModules.get(displayIndex);

      displayModule.setUnprovable(unprovable);
    }
  }

  /**
   * The order of addDisplayModule calls fixes the indices used by setDisplayedModule: 0 tree, 1
   * Fitch, 2 box tree, 3 text, 4 extraction boundary tree, 5 output.
   */
  public SwitchableModule createSwitchableModule()
  {
    SwitchableModule result = new SwitchableModule();

    result.addDisplayModule(treeDisplay());
    result.addDisplayModule(fitchDisplay());
    result.addDisplayModule(boxTreeDisplay2());
    result.addDisplayModule(textDisplay());
    result.addDisplayModule(extBoundTreeDisplay());
    result.addDisplayModule(outputDisplay());

    // A wrapper that fires "acquireFocus" becomes the focus module; the event source is taken as
    // that wrapper.
    result.addPropertyChangeListener(new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent event)
      {
        if ("acquireFocus".equals(event.getPropertyName()))
          setFocusModule((DisplayModule) event.getSource());
      }
    });

    return result;
  }

  /**
   * Proves the first list entry; the list must not be empty, since an empty combo box gives null
   * for index 0 and the cast result is then dereferenced.
   */
  public void showFirstProof()
  {
    Assertion assertion = ((AssertionWrapper) problemList().getItemAt(0)).getAssertion();

    proofSource.prove(assertion);
  }

  public Dimension getPreferredSize()
  {
    // Leaves 150 pixels in each direction, e.g. a 1920x1080 screen gives 1770x930.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    return new Dimension(screenSize.width - 150, screenSize.height - 150);
  }

  /**
   * Returns the list's assertions in display order, unwrapped from their numbered wrappers.
   */
  public Assertion[] getAssertions()
  {
    Assertion[] result = new Assertion[problemList().getItemCount()];

    for (int i = 0; i < problemList().getItemCount(); i++)
      result[i] = ((AssertionWrapper) problemList().getItemAt(i)).getAssertion();

    return result;
  }

  /**
   * Replaces the list contents; because the item listener is attached by then, adding the first
   * item to the emptied box selects it, which proves that assertion.
   */
  public void setAssertions(Assertion[] assertions)
  {
    installAssertionList(Arrays.asList(assertions), problemList());
  }

  /**
   * Also pushed into a DirectProofSource, so the source and this panel hold the same countdown.
   */
  public void setRulePauseCountdown(int rulePauseCountdown)
  {
    this.rulePauseCountdown = rulePauseCountdown;

    if (proofSource instanceof DirectProofSource)
      ((DirectProofSource) proofSource).setRulePauseCountdown(rulePauseCountdown);
  }

  /**
   * Builds and shows the maximized frame first, then proves the first listed assertion, so results
   * arrive in a visible window.
   */
  public static void main(String[] commandLine)
  {
    ProofDisplay display = new ProofDisplay();
    JFrame frame = new JFrame();
    frame.getContentPane().add(display, BorderLayout.CENTER);
    frame.setTitle("AProS ProofDisplay");
    frame.setIconImage(new ImageIcon(AppUtils.getImage(display, "apros.jpg")).getImage());
    frame.pack();
    frame.setExtendedState(Frame.MAXIMIZED_BOTH);
    frame.setVisible(true);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    display.showFirstProof();
  }

  /**
   * Each call spends one step of a positive countdown; once it is zero the calling thread sleeps
   * in one-second polls until the countdown is set to something else. Example: a countdown of 2
   * returns on the first call and blocks on the second; -1 never blocks.
   */
  private void pauseOnRequest()
  {
    if (rulePauseCountdown > 0)
      rulePauseCountdown--;

    if (rulePauseCountdown == 0)
      while (rulePauseCountdown == 0)
        try
        {
          Thread.currentThread();
          Thread.sleep(1000);
        } catch (InterruptedException e)
        {
          e.printStackTrace();
        }
  }

  private boolean getIntuitionistic()
  {
    return intuitionistic;
  }

  private void resetDisplay(Assertion assertion)
  {
    inputBox().setForeground(Color.black);
    inputBox().setText(translator.renderAssertion(assertion));

    for (int displayIndex = 0; displayIndex < displayModules.size(); displayIndex++)
    {
      DisplayModule displayModule = (DisplayModule) displayModules.get(displayIndex);

      displayModule.clear();
      displayModule.resetViewPosition();
      displayModule.initialize();
    }
  }

  /**
   * Stacks three rows: the input row with Edit and Prove, the tool-button column beside the
   * four-view split panel, and the assertion chooser.
   */
  private Box mainArea()
  {
    Box result = Box.createVerticalBox();

    Box inputBoxCont = Box.createHorizontalBox();
    inputBoxCont.add(Box.createHorizontalStrut(5));
    inputBoxCont.add(new JLabel("Input assertion: "));
    inputBoxCont.add(inputBox());
    inputBoxCont.add(editAssertionButton());
    inputBoxCont.add(proveButton());
    inputBoxCont.setBorder(new LineBorder(Color.DARK_GRAY));

    Box midFrameCont = Box.createHorizontalBox();
    midFrameCont.add(Box.createHorizontalStrut(0));
    midFrameCont.add(buttonArea());
    midFrameCont.add(Box.createHorizontalStrut(0));
    midFrameCont.add(splitPanel());
    midFrameCont.setBorder(new LineBorder(Color.black));

    Box problemListCont = Box.createHorizontalBox();
    problemListCont.add(Box.createHorizontalStrut(5));
    problemListCont.add(new JLabel("Choose assertion: "));
    problemListCont.add(problemList());

    result.add(inputBoxCont);
    result.add(midFrameCont);
    result.add(problemListCont);

    return result;
  }

  private JButton editAssertionButton()
  {
    if (editAssertionButton == null)
    {
      editAssertionButton = new JButton("Edit");
      editAssertionButton.setMnemonic('e');
      editAssertionButton.setToolTipText("Edits the assertion formula by formula.");
      editAssertionButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          editAssertion();
        }
      });
    }

    return editAssertionButton;
  }

  /**
   * Only text that parses opens the editor; a parse failure turns the text red and prints the
   * error. The owner cast needs the panel to sit inside a Frame. When the editor window reports an
   * action, the edited assertion is rendered back into the input box but is not proved.
   */
  private void editAssertion()
  {
    try
    {
      Assertion userAssertion = translator.parseAssertion(inputBox().getText());

      AssertionEditor editor = new AssertionEditor(userAssertion);

      Frame owner = (Frame) ProofDisplay.this.getTopLevelAncestor();

      EditorWindow w = new EditorWindow(owner, editor, "Edit Assertion");

      w.show();

      w.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // The event source is the editor window, whose editor is the AssertionEditor built
          // above.
          Assertion newAssertion = ((AssertionEditor) ((EditorWindow) e.getSource()).getEditor()).getAssertion();

          inputBox().setForeground(Color.black);
          inputBox().setText(translator.renderAssertion(newAssertion));
        }
      });
    } catch (ParseException parseException)
    {
      inputBox().setForeground(Color.red);

      System.out.println(parseException.toString());

      parseException.printStackTrace(System.out);

    }
  }

  private JButton proveButton()
  {
    if (proveButton == null)
    {
      proveButton = new JButton("Prove");

      proveButton.setMnemonic('p');
      proveButton.setToolTipText("Prove the assertion.");
      proveButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          proveInputBoxProof();
        }
      });
    }

    return proveButton;
  }

  /**
   * A parse failure only turns the text red and leaves the views and the proof source alone. On
   * success it resets the color, clears all four wrappers, and then starts the proof.
   */
  private void proveInputBoxProof()
  {
    try
    {
      Assertion userAssertion = translator.parseAssertion(inputBox().getText());

      inputBox().setForeground(Color.black);

      for (int displayIndex = 0; displayIndex < displayModules.size(); displayIndex++)
        ((DisplayModule) displayModules.get(displayIndex)).clear();

      proofSource.prove(userAssertion);
    } catch (ParseException parseException)
    {
      inputBox().setForeground(Color.red);
    }
  }

  private JTextField inputBox()
  {
    if (inputBox == null)
    {
      inputBox = new JTextField();
      // Caps the height at 24 so the horizontal input row does not stretch the field vertically.
      inputBox().setMaximumSize(new Dimension(2000, 24));
      // Pressing Enter in the field proves its text, just like the Prove button.
      inputBox.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          proveInputBoxProof();
        }
      });
    }

    return inputBox;
  }

  /**
   * Built once and filled from the first category before its listener is attached, so this first
   * filling proves nothing; later refills select their first item and do start a proof.
   */
  private JComboBox problemList()
  {
    if (problemList == null)
    {
      JComboBox temp = new JComboBox();
      temp.setBackground(new Color(0xCC, 0xCC, 0xFF));
      temp.setFont(new Font("SansSerif", Font.BOLD, 12));

      installAssertionList(((AssertionCategory) assertionCategoryList.get(0)).getAssertions(), temp);

      temp.addItemListener(new ItemListener()
      {
        public void itemStateChanged(ItemEvent event)
        {
          // A selection change fires once for the deselected item and once for the new one; only
          // the SELECTED event goes on, so each pick proves once.
          if (event.getStateChange() == ItemEvent.SELECTED)
          {
            Assertion userAssertion = ((AssertionWrapper) event.getItem()).getAssertion();

            inputBox().setForeground(Color.black);
            inputBox().setText(translator.renderAssertion(userAssertion));
            getFocusModule().clear();

            for (int displayIndex = 0; displayIndex < displayModules.size(); displayIndex++)
              ((DisplayModule) displayModules.get(displayIndex)).clear();

            proofSource.prove(userAssertion);
          }
        }
      });

      temp.setRenderer(new AssertionLabel(temp));

      problemList = temp;
    }

    return problemList;
  }

  /**
   * Wraps each assertion with a 1-based number for its label, e.g. three assertions become entries
   * 1, 2 and 3. Empties the box first so the old entries do not remain.
   */
  private void installAssertionList(List assertions, JComboBox problemList)
  {
    problemList.removeAllItems();

    for (int i = 0; i < assertions.size(); i++)
    {
      Assertion a = (Assertion) assertions.get(i);

      problemList.addItem(new AssertionWrapper(a, i + 1));
    }
  }

  /**
   * getFontMetrics below resolves to the enclosing panel, since this renderer is not itself a
   * component.
   */
  private class AssertionLabel implements ListCellRenderer
  {
    private String labelString;

    private JComboBox problemList;

    public AssertionLabel(JComboBox problemList)
    {
      this.problemList = problemList;
    }

    /**
     * Leaves a 20-pixel margin inside the combo box, and text that fits comes back unchanged.
     * Before layout the box width is 0, so the limit is -20, nothing fits, and the clipped result
     * is just "...".
     */
    private String fixLabelString(String labelString, Font labelFont)
    {
      int width = problemList.getWidth() - 20;

      FontMetrics fontMetrics = getFontMetrics(labelFont);

      if (fontMetrics.stringWidth(labelString) < width) return labelString;

      return getClippedString(labelString, fontMetrics, width);
    }

    /**
     * Tries ever longer prefixes plus "..." and stops at the first one whose width reaches the
     * limit, so the result can be slightly wider than the limit. Example: with a limit of 50,
     * "a..." at 30 wide and "ab..." at 52 wide, it returns "ab...". If no prefix reaches the
     * limit, the last one tried (all but the final character) is returned.
     */
    private String getClippedString(String labelString, FontMetrics fontMetrics, int width)
    {
      String result = null;

      for (int i = 0; i < labelString.length(); i++)
      {
        result = new StringBuffer().append(labelString.substring(0, i)).append("...").toString();

        if (fontMetrics.stringWidth(result) >= width) break;
      }

      return result;
    }

    /**
     * Builds a fresh label each time from the number, ". " and the rendered assertion, clipped to
     * the box width. flag is the selected state and darkens the background; the last text is also
     * kept in labelString.
     */
    public Component getListCellRendererComponent(JList jlist, Object obj, int i, boolean flag, boolean flag1)
    {
      AssertionWrapper assertionWrapper = (AssertionWrapper) obj;

      Assertion assertion = assertionWrapper.getAssertion();

      StringBuffer labelText = new StringBuffer();

      labelText.append(assertionWrapper.getIndex());
      labelText.append(". ");
      labelText.append(translator.renderAssertion(assertion));

      Font labelFont = new Font("SansSerif", Font.BOLD, 12);

      labelString = fixLabelString(new String(labelText), labelFont);

      JLabel result = new JLabel(labelString);

      result.setFont(labelFont);

      result.setOpaque(true);
      result.setBackground(new Color(0xCC, 0xCC, 255));

      if (flag)
        result.setBackground(result.getBackground().darker());

      return result;
    }
  }

  /**
   * Pairs an assertion with its 1-based position, which the renderer prints in front of it.
   */
  private static class AssertionWrapper
  {
    private Assertion assertion;
    private int index;

    public AssertionWrapper(Assertion a, int i)
    {
      assertion = a;
      index = i;
    }

    public Assertion getAssertion()
    {
      return assertion;
    }

    public int getIndex()
    {
      return index;
    }
  }

  /**
   * A divider location of Integer.MAX_VALUE puts each vertical divider as far down as the layout
   * allows, so views 2 and 3 start collapsed below views 0 and 1. The horizontal divider starts
   * 600 pixels from the left.
   */
  private JPanel splitPanel()
  {
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());

    JSplitPane left = new JSplitPane(JSplitPane.VERTICAL_SPLIT, (Component) displayModules.get(0), (Component) displayModules.get(2));

    JSplitPane right = new JSplitPane(JSplitPane.VERTICAL_SPLIT, (Component) displayModules.get(1),
        (Component) displayModules.get(3));

    left.setAutoscrolls(true);
    left.setOneTouchExpandable(true);
    left.setContinuousLayout(true);
    left.setDividerLocation(Integer.MAX_VALUE);

    right.setAutoscrolls(true);
    right.setOneTouchExpandable(true);
    right.setContinuousLayout(true);
    right.setDividerLocation(Integer.MAX_VALUE);

    JSplitPane main = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);

    main.setAutoscrolls(true);
    main.setOneTouchExpandable(true);
    main.setContinuousLayout(true);
    main.setDividerLocation(600);

    panel.add(main, BorderLayout.CENTER);

    return panel;
  }

  /**
   * Each factory here returns a new view on every call, so the four wrappers never share a view
   * object.
   */
  private DisplayModule fitchDisplay()
  {
    return new AprosFitchDisplay();
  }

  private DisplayModule outputDisplay()
  {
    return new OutputDisplay();
  }

  private DisplayModule treeDisplay()
  {
    return new TreeDisplay();
  }


  private DisplayModule boxTreeDisplay2()
  {
    return new AprosBoxTreeDisplay2();
  }

  private DisplayModule extBoundTreeDisplay()
  {
    return new ExtBoundTreeDisplay();
  }


  /** A text display */
  private DisplayModule textDisplay()
  {
    return new TextDisplay();
  }

  /**
   * Creates every tool button, stores it in its field, and stacks the buttons with 5-pixel gaps;
   * vertical glue pushes the zoom slider to the bottom. The four navigation buttons act on
   * whichever module has focus at click time.
   */
  private Box buttonArea()
  {
    firstButton = makeToolButton("first.gif", null, 'f', "Go to first stored tree.");

    firstButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        getFocusModule().firstPanel();
      }
    });

    prevButton = makeToolButton("previous.gif", null, 'e', "Go to previous stored tree.");

    prevButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        getFocusModule().previousPanel();
      }
    });

    nextButton = makeToolButton("next.gif", null, 'n', "Go to next stored tree.");

    nextButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        getFocusModule().nextPanel();
      }
    });

    lastButton = makeToolButton("last.gif", null, 'l', "Go to last stored tree.");

    lastButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        getFocusModule().lastPanel();
      }
    });

    stopButton = makeToolButton("stop.gif", null, 's', "Stops displaying trees (and stops the generator).");

    stopButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        stop();
      }
    });

    pauseButton = makeToolButton("pause.gif", "Pause", 'a', "Pauses and resumes the generator.");

    pauseButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The icon description, not the image, holds the state: "Pause" sets the countdown to 0,
        // and "Resume" restores it from rulePauseSteps. Each branch swaps in icons whose
        // description names the next state.
        if (((ImageIcon) pauseButton.getIcon()).getDescription().equals("Pause"))
        {
          setRulePauseCountdown(0);

          pauseButton.setIcon(new ImageIcon(AppUtils.getImage(this, "pause.gif"), "Resume"));

          pauseButton
              .setPressedIcon(new ImageIcon(AppUtils.getImage(this, "pressed/pause.gif"), "Resume"));

          pauseButton.setDisabledIcon(new ImageIcon(AppUtils.getImage(this, "blocked/pause.gif"),
            "Resume"));
        } else if (((ImageIcon) pauseButton.getIcon()).getDescription().equals("Resume"))
        {
          pauseNextRuleBreak();

          pauseButton.setIcon(new ImageIcon(AppUtils.getImage(this, "resume.gif"), "Pause"));

          pauseButton
              .setPressedIcon(new ImageIcon(AppUtils.getImage(this, "pressed/resume.gif"), "Pause"));

          pauseButton.setDisabledIcon(new ImageIcon(AppUtils.getImage(this, "blocked/resume.gif"),
            "Pause"));
        }
      }
    });

    restartRuleButton = makeToolButton("nextRule.gif", null, 'r', "Restart a rule pause.");

    // Starts disabled; setPauseRuleSteps enables it once the step count is zero or more.
    restartRuleButton.setEnabled(false);

    restartRuleButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        pauseNextRuleBreak();
      }
    });

    restartTierButton = makeToolButton("nextTier.gif", null, 't', "Restart a tier pause.");

    // Starts disabled; setTierPauseSteps enables it once the tier step count is zero or more.
    restartTierButton.setEnabled(false);

    restartTierButton.addActionListener(new ActionListener()
    {
      // The unchecked cast means this button needs a DirectProofSource; it re-arms the tier
      // algorithm with the stored tier step count.
      public void actionPerformed(ActionEvent e)
      {
        ((DirectProofSource) proofSource).tierAlgorithm().setPauseAfter(tierPauseSteps);
      }
    });

    prefsButton = makeToolButton("props.gif", null, 'p', "Edit Preferences.");

    prefsButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        editPrefs();
      }
    });

    classicalButton = makeToolButton("classic.gif", "Classical", 'c',
        "Classical logic; press to switch to intuitionistic.");

    classicalButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // As with the pause button, the icon description records the logic mode. Each branch
        // switches the mode before calling proveInputBoxProof, so the input text is reproved under
        // the new mode, then swaps the icons and tooltip.
        if (((ImageIcon) classicalButton.getIcon()).getDescription().equals("Classical"))
        {
          setIntuitionistic(true);

          proveInputBoxProof();

          classicalButton.setIcon(new ImageIcon(AppUtils.getImage(this, "intuit.gif"),
            "Intuitionistic"));

          classicalButton.setPressedIcon(new ImageIcon(
              AppUtils.getImage(this, "pressed/intuit.gif"), "Intuitionistic"));

          classicalButton
              .setDisabledIcon(new ImageIcon(AppUtils.getImage(this, "blocked/intuit.gif"),
                  "Intuitionistic"));

          classicalButton
              .setToolTipText("Intuitionistic Logic; press to switch to Classical.");
        } else if (((ImageIcon) classicalButton.getIcon()).getDescription().equals(
            "Intuitionistic"))
        {
          setIntuitionistic(false);

          proveInputBoxProof();

          classicalButton
              .setIcon(new ImageIcon(AppUtils.getImage(this, "classic.gif"), "Classical"));

          classicalButton.setPressedIcon(new ImageIcon(AppUtils
              .getImage(this, "pressed/classic.gif"), "Classical"));

          classicalButton.setDisabledIcon(new ImageIcon(AppUtils.getImage(this, "blocked/classic.gif"),
            "Classical"));

          classicalButton
              .setToolTipText("Classical Logic; press to switch to Intuitionistic.");
        }
      }
    });

    Box result = Box.createVerticalBox();

    Box buttonGroup = Box.createVerticalBox();

    buttonGroup.add(firstButton);
    buttonGroup.add(Box.createVerticalStrut(5));
    buttonGroup.add(prevButton);
    buttonGroup.add(Box.createVerticalStrut(5));
    buttonGroup.add(nextButton);
    buttonGroup.add(Box.createVerticalStrut(5));
    buttonGroup.add(lastButton);
    buttonGroup.add(Box.createVerticalStrut(5));
    buttonGroup.add(restartRuleButton);
    buttonGroup.add(Box.createVerticalStrut(5));
    buttonGroup.add(restartTierButton);
    buttonGroup.add(Box.createVerticalStrut(5));
    buttonGroup.add(pauseButton);
    buttonGroup.add(Box.createVerticalStrut(5));
    buttonGroup.add(stopButton);
    buttonGroup.add(Box.createVerticalStrut(5));
    buttonGroup.add(prefsButton);
    buttonGroup.add(Box.createVerticalStrut(5));
    buttonGroup.add(classicalButton);

    Box buttonGroupCont = Box.createHorizontalBox();
    buttonGroupCont.add(Box.createHorizontalGlue());
    buttonGroupCont.add(buttonGroup);
    buttonGroupCont.add(Box.createHorizontalGlue());

    result.add(buttonGroupCont);
    result.add(Box.createVerticalGlue());

    Box zoomSlideCont = Box.createHorizontalBox();
    zoomSlideCont.add(Box.createHorizontalGlue());
    zoomSlideCont.add(getZoomSlide());
    zoomSlideCont.add(Box.createHorizontalGlue());

    result.add(zoomSlideCont);

    // The matte border in the panel's background color pads the column by 5 pixels on each side.
    result.setBorder(new MatteBorder(5, 5, 5, 5, getBackground()));

    return result;
  }

  /**
   * Range 1 to 200, starting at 100. The value divided by 100 is the zoom factor, e.g. 150 gives
   * 1.5 on the focus module and a "150%" tooltip; the minimum of 1 keeps the factor above zero.
   */
  private JSlider getZoomSlide()
  {
    if (zoomSlide == null)
    {
      zoomSlide = new JSlider(JSlider.VERTICAL, 1, 200, 100);

      zoomSlide.setToolTipText("Zoom Slide Bar");

      zoomSlide.setMajorTickSpacing(25);

      zoomSlide.setMinorTickSpacing(5);

      zoomSlide.setPaintTicks(true);

      zoomSlide.addChangeListener(new ChangeListener()
      {
        public void stateChanged(ChangeEvent evt)
        {
          JSlider slider = (JSlider) evt.getSource();

          getFocusModule().setZoom(slider.getValue() / 100.0);

          slider.setToolTipText(new StringBuffer().append(slider.getValue()).append("%").toString());
        }
      });
    }

    return zoomSlide;
  }

  /**
   * Finds the pressed and disabled images by prefixing the file name, e.g. "first.gif" gives
   * "pressed/first.gif" and "blocked/first.gif". The description goes on all three icons; the
   * pause and classical buttons read it as state, and the others pass null. Removing the border
   * leaves only the icon.
   */
  private JButton makeToolButton(String gifname, String description, char mnemonic,
      String toolTipText)
  {
    JButton result = new JButton();

    result.setBorder(null);
    result.setIcon(new ImageIcon(AppUtils.getImage(this, gifname), description));
    result.setPressedIcon(new ImageIcon(AppUtils.getImage(this, new StringBuffer().append("pressed/")
        .append(gifname).toString()), description));
    result.setDisabledIcon(new ImageIcon(AppUtils.getImage(this, new StringBuffer()
        .append("blocked/").append(gifname).toString()), description));
    result.setMnemonic(mnemonic);
    result.setToolTipText(toolTipText);

    return result;
  }

  /**
   * Re-arms the countdown with the configured rule steps; with the default -1 this ends a pause
   * without arming another.
   */
  private void pauseNextRuleBreak()
  {
    setRulePauseCountdown(rulePauseSteps);
  }

  /**
   * Only a DirectProofSource can be asked to stop; with any other source the stop button does
   * nothing.
   */
  private void stop()
  {
    if ((proofSource != null) && (proofSource instanceof DirectProofSource))
      ((DirectProofSource) proofSource).requestStop();
  }

  /**
   * Shows a PropertyEditor built on this panel inside a modal message dialog.
   */
  private void editPrefs()
  {
    JOptionPane.showMessageDialog(this, new PropertyEditor(this));
  }

  /**
   * Zoom entries set the focus module's zoom directly, e.g. 25% gives 0.25. The check box starts
   * from the focus module's color-coding state, so the focus must already be set.
   */
  private JMenu displayMenu()
  {
    JMenu result = new JMenu("Display");
    result.setMnemonic('d');

    JMenu showBase = new JMenu("Zoom");
    showBase.setMnemonic('V');
    addZoom(showBase, 10);
    addZoom(showBase, 25);
    addZoom(showBase, 50);
    addZoom(showBase, 75);
    addZoom(showBase, 100);
    result.add(showBase);
    result.add(new JSeparator());

    JCheckBoxMenuItem colorCode = new JCheckBoxMenuItem("Color Code Scopes");
    colorCode.setMnemonic('c');
    colorCode.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        doColorCoding(event);
      }
    });

    result.add(colorCode);

    colorCode.setSelected(getFocusModule().isColorCoded());

    return result;
  }

  /**
   * Applies the check box state to the focus module and then to every wrapper.
   */
  private void doColorCoding(ActionEvent event)
  {
    JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) event.getSource();

    getFocusModule().setColorCode(menuItem.isSelected());

    for (int displayIndex = 0; displayIndex < displayModules.size(); displayIndex++)
    {
      DisplayModule displayModule = (DisplayModule) displayModules.get(displayIndex);

      displayModule.setColorCode(menuItem.isSelected());
    }
  }

  /**
   * The items share a ButtonGroup, so at most one is checked, and none is at first even though the
   * list shows the first category. Each item finds its category by its own text through
   * assertionListMap, so two categories with the same name both load the later one. Picking a
   * category refills the list, which selects and proves its first assertion. The listener reads
   * the problemList field at click time, after mainArea has built it.
   */
  private JMenu assertionCategoryMenu()
  {
    JMenu assertionMenu = new JMenu("Assertion Categories");

    ButtonGroup buttonGroup = new ButtonGroup();

    assertionMenu.setMnemonic('a');

    JCheckBoxMenuItem menuItem;

    for (int i = 0; i < assertionCategoryList.size(); i++)
    {
      AssertionCategory category = (AssertionCategory) assertionCategoryList.get(i);

      menuItem = new JCheckBoxMenuItem(category.getCategoryName(), false);

      Integer index = new Integer(i);

      assertionListMap.put(category.getCategoryName(), index);

      menuItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent event)
        {
          JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) event.getSource();

          String categoryName = menuItem.getText();

          int categoryIndex = ((Integer) assertionListMap.get(categoryName)).intValue();

          AssertionCategory selectedCategory = (AssertionCategory) assertionCategoryList
              .get(categoryIndex);

          installAssertionList(selectedCategory.getAssertions(), problemList);
        }
      });

      assertionMenu.add(menuItem);
      buttonGroup.add(menuItem);
    }

    return assertionMenu;
  }

  /**
   * The item label is the percentage followed by "%", e.g. "75%".
   */
  private void addZoom(JMenu showBase, int zoomPercentage)
  {
    JMenuItem zoomItem = new JMenuItem(new StringBuffer().append(zoomPercentage).append("%").toString());
    zoomItem.addActionListener(new ZoomListener(zoomPercentage));
    showBase.add(zoomItem);
  }

  /**
   * Stores its percentage and applies it as a factor to whichever module has focus when chosen;
   * the zoom slider position is left as it is.
   */
  private class ZoomListener implements ActionListener
  {
    private int percent;

    public ZoomListener(int percent)
    {
      this.percent = percent;
    }

    public void actionPerformed(ActionEvent event)
    {
      getFocusModule().setZoom(percent / 100.0);
    }
  }

  /**
   * The Load and Save actions receive this panel; Print prints only the focus module.
   */
  private JMenu fileMenu()
  {
    JMenu result = new JMenu("File");

    result.add(new LoadAssertionsAction(this));
    result.add(new SaveAssertionsAction(this));

    JMenuItem printItem = new JMenuItem("Print...");

    printItem.setMnemonic('r');

    printItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        getFocusModule().print();
      }
    });

    JMenuItem exitItem = new JMenuItem("Exit");

    exitItem.setMnemonic('x');

    exitItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        doExit();
      }
    });

    result.setMnemonic('F');
    result.add(printItem);
    result.add(new JSeparator());
    result.add(exitItem);

    return result;
  }

  /**
   * Hides and disposes the enclosing window, which must be a Frame.
   */
  private void doExit()
  {
    Frame owner = (Frame) getTopLevelAncestor();

    owner.setVisible(false);

    owner.dispose();
  }

  private JMenuBar menuBar()
  {
    JMenuBar result = new JMenuBar();

    result.add(fileMenu());

    result.add(displayMenu());

    result.add(assertionCategoryMenu());

    return result;
  }

  /**
   * History size is read from and written to the focus module only; the other wrappers are not
   * changed.
   */
  public int getMaxHistorySize()
  {
    return getFocusModule().getMaxNumPanels();
  }

  public void setMaxHistorySize(int maxHistorySize)
  {
    getFocusModule().setMaxNumPanels(maxHistorySize);
  }

  public boolean isIntuitionistic()
  {
    return intuitionistic;
  }

  /**
   * Stored here and mirrored into a DirectProofSource; it does not reprove by itself, and the
   * classical button does that right after.
   */
  public void setIntuitionistic(boolean intuitionistic)
  {
    this.intuitionistic = intuitionistic;

    if (proofSource instanceof DirectProofSource)
      ((DirectProofSource) proofSource).setIntuitionistic(intuitionistic);
  }

  public int getPauseTierValue()
  {
    return tierPauseSteps;
  }

  /**
   * Must be called after construction because it uses restartTierButton; a negative count disables
   * that button.
   */
  public void setTierPauseSteps(int tierPauseSteps)
  {
    this.tierPauseSteps = tierPauseSteps;

    if (proofSource instanceof DirectProofSource)
      ((DirectProofSource) proofSource).setPauseTierValue(tierPauseSteps);

    restartTierButton.setEnabled(tierPauseSteps >= 0);
  }

  public int getRulePauseSteps()
  {
    return rulePauseSteps;
  }

  /**
   * Enables the restart-rule button for counts of zero or more, then re-arms the countdown at
   * once, e.g. 5 sets rulePauseCountdown to 5 here and in a DirectProofSource.
   */
  public void setPauseRuleSteps(int rulePauseSteps)
  {
    restartRuleButton.setEnabled(rulePauseSteps >= 0);

    this.rulePauseSteps = rulePauseSteps;

    if (proofSource instanceof DirectProofSource)
      ((DirectProofSource) proofSource).setPauseRuleSteps(rulePauseSteps);

    pauseNextRuleBreak();
  }

  /**
   * Rejects null, moves the dark border from the old focus to the new one, and only then updates
   * the slider. If the value changes, the slider's listener sets the zoom of the module now in
   * focus to value/100; the cast truncates, so a zoom of 0.333 becomes 33 and is written back as
   * 0.33. The module must be a JComponent.
   */
  public void setFocusModule(DisplayModule focusModule)
  {
    if (focusModule == null)
      throw new NullPointerException();

    if (this.focusModule != null)
      ((JComponent) this.focusModule).setBorder(null);

    ((JComponent) focusModule).setBorder(new MatteBorder(1, 1, 1, 1, Color.DARK_GRAY));

    this.focusModule = focusModule;

    getZoomSlide().setValue((int) (focusModule.getZoom() * 100));
  }

  public DisplayModule getFocusModule()
  {
    return focusModule;
  }

}

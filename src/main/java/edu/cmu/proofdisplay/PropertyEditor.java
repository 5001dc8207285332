/*
 * Builds a panel of labeled integer fields for the ProofDisplay's maximum history size, tier pause
 * count and rule pause count. Each field overrides setValue to pass the entered number to the
 * ProofDisplay first, then show whatever value the ProofDisplay reports back. The field therefore
 * always shows the setting actually in effect. The fields accept the full int range, so checking
 * is left to the ProofDisplay.
 */
package edu.cmu.proofdisplay;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PropertyEditor extends JPanel {

  private ProofDisplay proofDisplay;

  private IntTextField maxHistorySizeField;
  private IntTextField pauseTierStepsField;
  private IntTextField pauseRuleStepField;
	/**
	 * Constructs a PropertyEditor
	 */
	public PropertyEditor(ProofDisplay proofDisplay) {
    if (proofDisplay == null)
      throw new NullPointerException();
    this.proofDisplay = proofDisplay;
    // If setMaxHistorySize throws IllegalArgumentException, for example for a size it refuses, the
    // exception is ignored and super.setValue re-shows the size still in effect.
    maxHistorySizeField = new IntTextField(getProofDisplay().getMaxHistorySize(),6) {
         public void setValue(int v) {
           try {
             getProofDisplay().setMaxHistorySize(v);
           } catch (IllegalArgumentException ex) {
           }
           super.setValue(getProofDisplay().getMaxHistorySize());
         }
    };
    // Unlike the other two fields, this override catches no exception, so a rejection from
    // setTierPauseSteps propagates to the caller of setValue.
    pauseTierStepsField = new IntTextField(getProofDisplay().getPauseTierValue(),6) {
       public void setValue(int v) {
          getProofDisplay().setTierPauseSteps(v);
          super.setValue(getProofDisplay().getPauseTierValue());
        }
    };
    // Initial values are read once here; later changes made elsewhere appear only after the next
    // commit in the field.
    pauseRuleStepField = new IntTextField(getProofDisplay().getRulePauseSteps(),6) {
       public void setValue(int v) {
         try {
           getProofDisplay().setPauseRuleSteps(v);
         } catch (IllegalArgumentException ex) {
         }
         super.setValue(getProofDisplay().getRulePauseSteps());
        }
    };
    buildGui();
    
	}

  protected synchronized ProofDisplay getProofDisplay() {
    return proofDisplay;
  }
  private final void buildGui() {
    
    setLayout(new BorderLayout());
    Box v = Box.createVerticalBox();
    Box h1 = Box.createHorizontalBox();
    Box h2 = Box.createHorizontalBox();
    Box h3 = Box.createHorizontalBox();
    Box h4 = Box.createHorizontalBox();
    h1.add(new JLabel("Maximum History Size: "));
    h1.add(Box.createHorizontalGlue());
    h1.add(maxHistorySizeField);
    h3.add(new JLabel("Pause after this many tiers: "));
    h3.add(Box.createHorizontalGlue());
    h3.add(pauseTierStepsField);
    h4.add(new JLabel("Pause after this many rules: "));
    h4.add(Box.createHorizontalGlue());
    h4.add(pauseRuleStepField);
    
    // Rows are stacked as history, rules, tiers, then the empty h2 box.
    v.add(h1);
    v.add(h4);
    v.add(h3);
    v.add(h2);
    setLayout(new BorderLayout());
    add(v,BorderLayout.CENTER);
  }
}

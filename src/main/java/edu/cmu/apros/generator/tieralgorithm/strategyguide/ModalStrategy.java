/*
 * Builds the backward box-introduction step for modal goals. A Square goal gets one BoxI step
 * whose premise is its subformula in the same scope, and any other goal gets an empty list.
 */
package edu.cmu.apros.generator.tieralgorithm.strategyguide;

import edu.cmu.apros.generator.tools.DataBase;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.FormulaType;
import edu.cmu.apros.language.Square;
import edu.cmu.apros.proof.RuleApp;
import edu.cmu.apros.proof.rule.BoxIRule;
import edu.cmu.apros.proof.util.Occurrence;

import java.util.ArrayList;
import java.util.List;

public class ModalStrategy {
 
  private DataBase db;
  public ModalStrategy(DataBase db) {
    super();
    // The DataBase is kept in a field.
    this.db = db;
  }

  public List getRuleApps(Occurrence goal) {
    Formula formula = goal.getFormula();
    List ruleApps = new ArrayList();
    if (formula.getType() == FormulaType.SQUARE) {
      ruleApps.add(applyBoxiBackwards(goal));
    }
    return ruleApps;
  }
  
  /**
   * Throws NullPointerException on a null goal, and IllegalArgumentException when the goal is not
   * a Square.
   */
  private RuleApp applyBoxiBackwards(Occurrence goal) {
    if (goal == null)
      throw new NullPointerException("Goal must not be null.");
    if (!(goal.getFormula() instanceof Square))
      throw new IllegalArgumentException("Must supply a Square to apply boxi rule:" + goal.getFormula());
      Square box = (Square) goal.getFormula();
      Occurrence premise = new Occurrence(box.getSubformula(0), goal.getScope());
      Occurrence[] premises = { premise };
      return new RuleApp(premises, goal, BoxIRule.getInstance());
  }

}

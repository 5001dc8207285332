/*
 * Builds the fixed set of example problems, grouped into named categories, by parsing string
 * arrays from a problem set into conjectures. buildAssertionCategoryList asks retrieveAssertions
 * for indices 0 through 6. Each index selects one problem group, whose string arrays
 * constructAssertions turns into assertions one at a time. A formula that fails to parse prints a
 * marker line and aborts the whole build.
 */
package edu.cmu.proofdisplay;

import edu.cmu.apros.language.Formula;
import edu.cmu.apros.theory.Assertion;
import edu.cmu.apros.theory.AssertionType;
import edu.cmu.apros.translation.StringTranslator;
import edu.cmu.apros.translation.firstorder.FirstOrderTranslator;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class AssertionLoader {
  
  private StringTranslator translator;

  {
     // Instance initialiser, so the translator exists whichever constructor runs.
     translator = new FirstOrderTranslator(true);
  }

  public AssertionLoader(String topic) {

  }

  public List buildAssertionCategoryList() {

    List categoryList = new ArrayList();
    
    // The indices 0 to 6 passed here must match the cases in retrieveAssertions; any other index
    // gives an empty category.
    categoryList.add(new AssertionCategory("Sentential - Minimal", retrieveAssertions(0)));
    categoryList.add(new AssertionCategory("Sentential - Intuisitonistic", retrieveAssertions(1)));
    categoryList.add(new AssertionCategory("Sentential - Classical", retrieveAssertions(2)));
    categoryList.add(new AssertionCategory("First Order - Minimal", retrieveAssertions(3)));
    categoryList.add(new AssertionCategory("First Order - Intuisitonistic", retrieveAssertions(4)));
    categoryList.add(new AssertionCategory("First Order - Classical", retrieveAssertions(5)));
    categoryList.add(new AssertionCategory("Metamathematical - Goedel", retrieveAssertions(6)));
    return categoryList;
  }

  private List retrieveAssertions(int category) {

    // A new problem set is made on each call, so building the list creates seven of them.
    DefaultProblemSet problems = new DefaultProblemSet();
    List assertions = new ArrayList();

    switch (category) {

    case 0   : assertions.addAll(constructAssertions(problems.testDebugging()));
      break;
    
    case 1   : assertions.addAll(constructAssertions(problems.testFirstOrther()));
      break;
      
    case 2   : assertions.addAll(constructAssertions(problems.testLPelletierMonadicPredicate()));
      break;
      
    case 3   : assertions.addAll(constructAssertions(problems.testTFTF()));
      break;
      
    case 4   : assertions.addAll(constructAssertions(problems.test01GotTheseFromSomewhere()));
      break;
      
    case 5   : assertions.addAll(constructAssertions(problems.test03CptLesson5()));
      break;
      
    case 6   : assertions.addAll(constructAssertions(problems.test04CptLesson6()));
      break;
      
    }
    return assertions;
  }

  private Assertion constructAssertion(String[] assertionProblem) {

    // The last string is the goal and all earlier ones are premises; for {"A", "A -> B", "B"} this
    // makes two premises and the goal B, a one-element array gives no premises, and an empty array
    // fails here with a negative array size.
    Formula[] premises = new Formula[assertionProblem.length - 1];
    
    for (int i=0; i<assertionProblem.length -1; i++)
      premises[i] = parseString(assertionProblem[i]);
 
    Formula goal = parseString(assertionProblem[assertionProblem.length -1]);
    
    return new Assertion(null, premises, goal, AssertionType.CONJECTURE);
  }

  private Formula parseString(String stringFormula) {

    try {
      return translator.parseFormula(stringFormula);
      
    } catch (ParseException pe) {

      System.out.println("\n" + stringFormula);
      // Pads with offset minus one spaces, so an error offset of 4 prints three spaces and then
      // "^Error" beneath the printed formula.
      for (int i=0; i<pe.getErrorOffset() -1; i++)
        System.out.print(" ");
      System.out.println("^Error");
      // Rethrown unchecked, so one bad formula stops buildAssertionCategoryList entirely instead
      // of skipping that problem.
      throw new RuntimeException(pe);
    }
  }
  
  private List constructAssertions(String[][] assertionGroup) {

    List categoryAssertions = new ArrayList();

    for (int i =0; i<assertionGroup.length; i++) 
      categoryAssertions.add(constructAssertion(assertionGroup[i]));

    return categoryAssertions;
  }
  
}

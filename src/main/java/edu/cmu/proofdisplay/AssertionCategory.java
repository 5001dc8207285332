/*
 * Pairs a display name with a list of assertions; the list is stored and returned as given.
 */
package edu.cmu.proofdisplay;

import java.util.List;

public class AssertionCategory {
  
  private String categoryName;
  private List assertionList;

  public AssertionCategory(String name, List list) {
    categoryName = name;
    assertionList = list;
  }

  public List getAssertions() {
    return assertionList;
  }

  public String getCategoryName() {
    return this.categoryName;
  }
  
}

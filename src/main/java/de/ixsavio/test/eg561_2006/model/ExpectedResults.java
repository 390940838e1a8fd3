package de.ixsavio.test.eg561_2006.model;

import java.util.ArrayList;

public class ExpectedResults
{
  /**
   * Starts empty rather than null, so getBreachList returns null only after it is set to null.
   */
  private ArrayList breachList = new ArrayList();

  public ArrayList getBreachList()
  {
    return breachList;
  }

  public void setBreachList(ArrayList breachList)
  {
    this.breachList = breachList;
  }
}

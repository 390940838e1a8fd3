/*
 * Driving states with codes SINGLE 0 and CREW 1; CreateXmlCase picks CREW for crew-driving items
 * and SINGLE otherwise.
 */
package de.ixsavio.test.eg561_2006.model;

public enum ActivityDrivingState
{  
  SINGLE(0),
  CREW(1);
  
  private int value;
  
  private ActivityDrivingState(int value)
  {
    this.value = value;
  }
  
  public int getValue()
  {
    return value;
  }
}

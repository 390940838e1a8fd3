/*
 * Pairs the two card insertion states with int codes, INSERTED 0 and NOT_INSERTED 1, read back
 * through getValue.
 */
package de.ixsavio.test.eg561_2006.model;

public enum ActivityCardState
{
  INSERTED(0),
  NOT_INSERTED(1);
  
  private int value;
  
  private ActivityCardState(int value)
  {
    this.value = value;
  }
  
  public int getValue()
  {
    return value;
  }
}

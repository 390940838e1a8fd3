/*
 * Activity kinds coded 0 to 4; CreateXmlCase maps item codes onto them and sends any other code to
 * UNKNOWN.
 */
package de.ixsavio.test.eg561_2006.model;

public enum ActivityType
{  
  BREAK_REST(0),
  AVAILABILITY(1),
  WORK(2),
  DRIVING(3),
  UNKNOWN(4);

  private int value;

  private ActivityType(int value)
  {
    this.value = value;
  }

  public int getValue()
  {
    return value;
  }
}

/*
 * Condition kinds coded 0 to 3; CreateXmlCase maps any other card code to RFU.
 */
package de.ixsavio.test.eg561_2006.model;

public enum SpecificConditionType
{
  RFU(0),
  BEGIN_OUT_OF_SCOPE(1),
  END_OUT_OF_SCOPE(2),
  FERRY(3);

  private int value;

  private SpecificConditionType(int value)
  {
    this.value = value;
  }

  public int getValue()
  {
    return value;
  }
}

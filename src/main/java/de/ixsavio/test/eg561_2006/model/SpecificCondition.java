/*
 * One specific condition with an entry time and a type, stored in CardData and usable wherever a
 * CardSpecificRecordIf is expected.
 */
package de.ixsavio.test.eg561_2006.model;

import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardSpecificRecordIf;

public class SpecificCondition implements CardSpecificRecordIf
{
  private long entryTime;

  private SpecificConditionType type;

  public void setType(SpecificConditionType specificConditionType)
  {
    this.type = specificConditionType;
  }

  public SpecificConditionType getType()
  {
    return type;
  }

  public void setEntryTime(long entryTime)
  {
    this.entryTime = entryTime;
  }

  @Override
  public long getEntryTime()
  {
    return entryTime;
  }

  @Override
  public int getSpecificConditionType()
  {
    // Returns the type's code, so calling this before setType throws NullPointerException.
    return type.getValue();
  }

}

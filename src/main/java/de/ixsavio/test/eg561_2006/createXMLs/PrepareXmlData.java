package de.ixsavio.test.eg561_2006.createXMLs;

import de.lorrevia.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.lorrevia.keytool.modules.breach.checking.eu.processing.PrepareData;

import java.util.ArrayList;

// exposes the activity preparation of PrepareData for XML creation
public class PrepareXmlData extends PrepareData
{

  public PrepareXmlData(CardDataInterface cardDataInterface, long tolDailyRestTime)
  {
    super(cardDataInterface, tolDailyRestTime);
  }
  
  /**
   * Returns the ActivityItem list from _prepareData1 unchanged. CreateXmlCase reads its first
   * item as the activity start.
   */
  public ArrayList prepareData1()
  {
    return _prepareData1();
  }
}

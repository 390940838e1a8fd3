/*
 * Shared helpers for naming card download files. They map the card's issuing member state number
 * to a short nation string, pad it to four characters, and pick the date that goes into the name.
 * Subclasses must set cardData before calling these helpers, and a nonzero downloadDate takes
 * priority over any date read from the card.
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.abstractfilebuilder;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.CardActivityDailyRecord;
import de.lorrevia.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.ActivityChangeInfoIf;

public abstract class AbstractCardFilename 
{
  protected String   suffix = "";
  protected CardDataInterface cardData;
  protected long downloadDate;
  
  public AbstractCardFilename()
  {
    downloadDate = 0;
  }

  
  /**
   * Type 1 reads the driver identification and type 2 the workshop identification; any other type
   * keeps 0xFF and gives "WLD". Numbers 0 to 51 index the table, so 17 gives "F". 0xFD, 0xFE and
   * 0xFF have their own strings, and 52 to 252 give "UNK". After a ParsingException the value is
   * still 0xFF.
   */
  protected String getNationCode(int cardType)
  {
    String vrnNation = "";
    int    nationNumeric = 0xff; // unknown
     
    try
    {
      if (cardData.hasEfIdentification())
      {
        if (cardType == 1)
          nationNumeric = cardData.getEfIdentificationDriver().getCardIssuingMemberstate();
      else if (cardType == 2)
          nationNumeric = cardData.getEfIdentificationWorkshop().getCardIssuingMemberstate();
      }
    }
    catch (ParsingException e)
    {      
      e.printStackTrace();
    }
    
    if (nationNumeric >= nationCodes.length)
    {
      if (nationNumeric == 0xFD)
        vrnNation = "EC";
      else if (nationNumeric == 0xFE)
        vrnNation = "EUR";
      else if (nationNumeric == 0xFF)
        vrnNation = "WLD";
      else
        vrnNation = "UNK";
    }
    else
    {
      vrnNation = nationCodes[nationNumeric];
    }
    
    return vrnNation;
  }
  
  /**
   * Every possible nation string has 0 to 3 characters, and padding fills it to 4. Examples: "F"
   * becomes "F___", "EUR" becomes "EUR_", and the empty string becomes "____".
   */
  protected String getPaddedNationCode(int cardType)
  {
    String vrnNation = getNationCode(cardType);
    vrnNation = vrnNation + this.underscorePadding[vrnNation.length()];
    return vrnNation;
  }
  
  /**
   * Returns seconds, checked in this order: a nonzero downloadDate, then the latest daily activity
   * record plus its latest change time, then the session open time, then the current time.
   * Example: a record dated 1000000 with changes at minutes 0, 480 and 1439 gives 1000000 + 1439 *
   * 60 = 1086340.
   */
  public long getLatestActivityDate()
  {
    long retVal = System.currentTimeMillis() / 1000;
    try
    {
      if (downloadDate != 0)
      {
        retVal = downloadDate;
      }
      else if (cardData.hasEfDriverActivityData())
      {
        CardActivityDailyRecord[] activities = cardData.getEfDriverActivityData().getAllActivityDailyRecords();
        long latestActivityDate = 0;
        long actActivityDate = 0;
        // Stays -1 when no record has a date above 0, and in that case the result is 0.
        int  latestActivity = -1;
        for (int k = 0; k < activities.length; k++)
        {
          actActivityDate = activities[k].getActivityRecordDate();
          if (actActivityDate > latestActivityDate)
          {
            latestActivityDate = actActivityDate;
            latestActivity = k;
          }
        }
        if (latestActivity >= 0)
        {
          ActivityChangeInfoIf[] activityChangeInfos = activities[latestActivity].getActivityChangeInfo();
          long baseDate = latestActivityDate;
          for (int k = 0; k < activityChangeInfos.length; k++)
          {
            // Change times are minutes within the day, so each is multiplied by 60 and added to
            // the record's start date.
            actActivityDate = baseDate + activityChangeInfos[k].getTimeOfChange() * 60;
            if (actActivityDate > latestActivityDate)
            {
              latestActivityDate = actActivityDate;
            }
          }
       }
        retVal = latestActivityDate;
      }
      else if ((cardData.hasEfCurrentUssage()) && (cardData.getEfCurrentUssage() != null) && (cardData.getEfCurrentUssage().getSessionOpenTime() != 0))
      {
        retVal = cardData.getEfCurrentUssage().getSessionOpenTime();
      }
      else
      {
        retVal = System.currentTimeMillis() / 1000;
      }
    }
    catch (ParsingException e)
    {
      // After a parsing failure retVal keeps the current time set at the start.
      e.printStackTrace();
    }
    
    return retVal;
    
  }
  
 

  private String nationCodes[] = {"", "A", "AL", "AND", "ARM", "AZ", "B", "BG", "BIH", "BY", "CH", "CY", "CZ", "D",
                                                          "DK", "E", "EST", "F", "FIN","FL", "FR", "UK", "GE", "GR", "H", 
                                                          "HR", "I", "IRL", "IS", "KZ", "L", "LT", "LV", "M", "MC", "MD", 
                                                        "MK", "N", "NL", "P", "PL", "RO", "RSM", "RUS", "S", "SK", "SLO", 
                                                        "TM", "TR", "UA", "V", "YU" };

  private final String[] underscorePadding  =  {"___",
                                                "__",
                                                "_", 
                                                ""
                                               };

}

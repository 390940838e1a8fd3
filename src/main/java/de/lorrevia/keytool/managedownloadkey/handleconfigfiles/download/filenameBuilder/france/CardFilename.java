/*
 * Builds the French name for a card download file. The constructor reads the card file and derives
 * a UTC yyMMddHHmm date, the card id, the nation and an optional "_RUS" suffix. getFileName then
 * joins the padded nation, id, date, suffix and ".C1B". All file reading happens at construction
 * time, and getFileName only assembles the stored parts.
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.france;

import de.ixsavio.tools.convert.ConvertByteData;
import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.CardFactory;
import de.lorrevia.devices.chipcard.annex1b.drivercard.DriverCardData;
import de.lorrevia.devices.chipcard.exception.CommonChipcardException;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.abstractfilebuilder.AbstractCardFilename;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CardFilename extends AbstractCardFilename
{

  String   sourcePath = "";
  long     loadTime   = System.currentTimeMillis() / 1000;
  
  private String cardId = "";
  private String nationCode = "";
  private String formattedDate = "";
  private int cardType = -1;

  /**
   * If loading the card fails, an empty DriverCardData takes its place and parseCardData is
   * skipped. The id and date then stay empty and cardType stays -1.
   */
  protected CardFilename(String oldFilename, long oldDownloaddate)
  {
    downloadDate = oldDownloaddate;
    this.sourcePath = oldFilename;
    try
    {
      cardData = CardFactory.getInstance(oldFilename, 0L);
      cardData.readDataFromFile();
      parseCardData();
    }
    catch (CommonChipcardException ex)
    {
      cardData = new DriverCardData(oldFilename, 0L);
    }
  }
  
  private void parseCardData()
  {
    long lDownloadDate = getLatestActivityDate();

    // ---- Datum
    DateFormat df = new SimpleDateFormat("yyMMddHHmm");
    df.setTimeZone(TimeZone.getTimeZone("UTC"));

    // Seconds are turned into milliseconds for Date. Example: 1086340 s formats as "7001131345".
    formattedDate = df.format(new Date(lDownloadDate * 1000));
    
    try
    {
      if (cardData.hasEfApplicationIdentification())
      {
        cardType = cardData.getEfApplicationIdentification().getTypeOfTachographCardId();
        cardId = getCardIdentifier(cardType);
        nationCode = getNationCode(cardType);
        if (cardData.isRusTacho())
	      {
	        suffix = "_RUS";
	      }
	      else
	      {
	        suffix = "";
	      }
      }
    }
    catch (ParsingException e)
    {
      // Only the id is cleared here, so the nation and suffix keep whatever was set before the
      // failure.
      cardId = "";
      e.printStackTrace();
    }
  }

  /**
   * Types 1 and 2 take the id as text from the identification data, and types 3 and 4 take it as
   * hex from the ICC data. Any other type, including -1, gives "".
   */
  private String getCardIdentifier(int cardType)
  {
    String retVal = "";
   
    if ((cardType == 1) || (cardType == 2))
    {
      if (cardData.hasEfIdentification())
      {
        retVal = ConvertByteData.convertUnsignedByteArrayToString(cardData.getDataEfIdentification(), 6, 16, true);
      }
    }
    else if ((cardType == 3) || (cardType == 4))
    {
      if (cardData.hasEfICC())
      {
        retVal = ConvertByteData.convertUnsignedByteArrayToHexString(cardData.getDataEfIcc(), 6, 7);
      }
    }
    return retVal;
  }


  public String getFileName()
  {
    StringBuilder fileName = new StringBuilder();
    fileName.append(getPaddedNationCode(cardType));
    fileName.append(cardId);
    fileName.append(formattedDate);
    fileName.append(suffix);
    fileName.append('.');
    fileName.append("C1B");
    return fileName.toString();
  }


}

/*
 * Helpers for naming vehicle unit downloads. They turn the overview block's registration nation
 * number into a short nation string padded to four characters, and they normalize identifiers.
 * Subclasses must set deviceMaster before getNationCode or getPaddedNationCode is called.
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.abstractfilebuilder;

import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;

public abstract class AbstractMassmemoryFilename
{
  protected String suffix = "";

  /**
   * Used only when the overview reports nation 0; here it returns 0 again, which maps to "" and
   * pads to "____".
   */
  protected int getFallbackNationCode()
  {
    return 0;
  }

  protected String getNationCode()
  {
    String vrnNation = "";
    int nationNumeric = 0xff; // unknown
    
    // Without an overview block the number stays 0xFF and the result is "WLD".
    if (deviceMaster.hasOverviewBlock())
    {
      nationNumeric = deviceMaster.getOverview().getVrnNation();
    }
    if (nationNumeric == 0)
    {
      nationNumeric = getFallbackNationCode();
    }

    if (nationNumeric >= nationCodes.length)
    {
      // special or unknown nation code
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

  protected String getPaddedNationCode()
  {
    String vrnNation = getNationCode();
    vrnNation = vrnNation + this.underscorePadding[vrnNation.length()];
    return vrnNation;
  }

  private String nationCodes[] = { "", "A", "AL", "AND", "ARM", "AZ", "B", "BG", "BIH", "BY", "CH", "CY", "CZ", "D",
      "DK", "E", "EST", "F", "FIN", "FL", "FR", "UK", "GE", "GR", "H", "HR",
      "I", "IRL", "IS", "KZ", "L", "LT", "LV", "M", "MC", "MD", "MK", "N",
      "NL", "P", "PL", "RO", "RSM", "RUS", "S", "SK", "SLO", "TM", "TR", "UA", "V",
      "YU" };

  private final String[] underscorePadding = { "___", "__", "_", "" };

  /**
   * Example: " ab-12 " becomes "AB_12_". The leading space is dropped, while the dash and the
   * trailing space each become an underscore.
   */
  public static final String normalizeIdentifier(String str)
  {
    // Uppercase; keep A-Z, 0-9 and '.', any other character after the
    // first valid one becomes '_'.
    String dummy = "";
    String uppercaseStr = str.toUpperCase();
    boolean firstValidCharFound = false;
    int i = 0;
    dummy = "";
    char ch = ' ';

    for (i = 0; i < uppercaseStr.length(); i++)
    {
      ch = uppercaseStr.charAt(i);
      if (((ch >= 'A') && (ch <= 'Z')) || ((ch >= '0') && (ch <= '9')) || (ch == '.'))
      {
        dummy = dummy + ch;
        firstValidCharFound = true;
      }
      else
      {
        if (firstValidCharFound)
          dummy = dummy + '_';
      }
    }
    return dummy;
  }

  /**
   * Returns only the underscores, not the value itself, so callers must concatenate them. Example:
   * ("AB", 5) gives "___", and a value of maxLen or more gives "".
   */
  public String padWithUnderscores(String value, int maxLen)
  {
    StringBuilder retVal = new StringBuilder();
    if (value.length() < maxLen)
    {
      for (int i = value.length(); i < maxLen; i++)
      {
        retVal.append('_');
      }
    }
    return retVal.toString();
  }

  protected DeviceMaster deviceMaster;
  
}

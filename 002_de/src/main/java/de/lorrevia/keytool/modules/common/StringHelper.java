package de.lorrevia.keytool.modules.common;

public class StringHelper
{
  /**
   * check for wide chars: true if a char below 0xff follows the leading wide chars
   */
  public static boolean startsWithWideChars(String value)
  {
    int i = 0;
    if (value.length()>0)
    {
      if (value.charAt(0)>=0xff)
      {
        for (i=0; (i < value.length() && (value.charAt(i)>=0xff));i++);
      }
    }
    return i < value.length();
  }
  /**
   * Returns value when startsWithWideChars accepts it, otherwise "".
   */
  public static String validOrEmpty(String value)
  {
    String retVal = "";
    if (startsWithWideChars(value))
    {
      retVal = value;
    } else
    {
      retVal = ""; 
    }
    return retVal;
  }
}

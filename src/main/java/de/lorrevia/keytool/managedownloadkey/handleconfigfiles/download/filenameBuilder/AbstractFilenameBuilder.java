/*
 * Shared state and helpers for the country filename builders: the original path, its bare file
 * name, the download and file dates, and the date error flag. A target builder calls
 * createSourceFilenameBuilder to choose a builder that matches the old file's extension. It then
 * asks that builder to classify the file and parse its date. sanitizeFilename is applied to a
 * generated name as the last step.
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder;

import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.CountrySpecificFileNameIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.france.FilenameBuilderFrance;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.restOfEurope.FilenameBuilderRestOfEurope;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.spain.FilenameBuilderSpain;

public abstract class AbstractFilenameBuilder
{

  /**
   * Becomes true when the date could not be read from the file name and a fallback date was used.
   */
  protected boolean dateError = false;
  protected String oldFilename = "";
  protected String fileName    = "";
  protected CountrySpecificFileNameIf sourceFilenameBuilder;
  /**
   * Seconds since the epoch, in UTC; 0 means no date has been set.
   */
  protected long downloadDate  = 0; 
  protected long fileDate      = 0; 
  protected boolean parseFailed = false;

  /**
   * Chooses by the first letter after the last dot in the path: A, C and V give France, T gives
   * Spain, and anything else gives rest of Europe. Example: "x.C1B" gives France. The builders are
   * created with false so they do not create a source builder of their own. Without any dot the
   * result is null.
   */
  protected CountrySpecificFileNameIf createSourceFilenameBuilder(String oldFilename)
  {
    CountrySpecificFileNameIf retVal = null;
    int index = oldFilename.lastIndexOf(".");
    if (index != -1)
    {
      switch (Character.toUpperCase(oldFilename.charAt(index + 1)))
      {
      case 'A':
        retVal = new FilenameBuilderFrance(oldFilename, false);
        break;
      case 'C':
        retVal = new FilenameBuilderFrance(oldFilename, false);
        break;
      case 'V':
        retVal = new FilenameBuilderFrance(oldFilename, false);
        break;
      case 'T':
        retVal = new FilenameBuilderSpain(oldFilename, false);
        break;
      default:
        retVal = new FilenameBuilderRestOfEurope(oldFilename, false);
      }
    }
    return retVal;
  }

  protected String sanitizeFilename(String filename)
  {
    StringBuilder dummy = new StringBuilder();
    // replace control characters and characters not allowed in file names by '-'
    char actCharacter = ' ';
    for (int i = 0; i < filename.length(); i++)
    {
      actCharacter = filename.charAt(i);
      // '\040' is octal for the space character, so every control character below it is replaced
      // too. Example: "a:b?c" becomes "a-b-c".
      if ((actCharacter < '\040') || (actCharacter == ':') || (actCharacter == '?') || (actCharacter == '*')
          || (actCharacter == '\\') || (actCharacter == '/') || (actCharacter == '|') || (actCharacter == '<')
          || (actCharacter == '>') || (actCharacter == '\"'))
        dummy.append('-');
      else
        dummy.append(actCharacter);
    }
    return dummy.toString();
  }

  protected abstract long parseDateFromFilename();

  public long getDownloadDate()
  {
    return downloadDate;
  }

  public long getFileDate()
  {
    return fileDate;
  }
  
  
  public void setDownloadDate(long downloadDate)
  {
    this.downloadDate = downloadDate;
  }

  public boolean isDateError()
  {
    return dateError;
  }

}

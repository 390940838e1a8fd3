/*
 * French naming scheme: classifies a file by its French extension and builds a new French-style
 * name. A target builder, made with true, picks a source builder for the old file's extension and
 * takes the download date and date error from it. getNewFilename asks the source builder what kind
 * of file it is and hands off to the mass memory, SVA, card or NCM name class. It keeps an "ERR_"
 * prefix and sanitizes the result. Builders made with false skip the source step and are used only
 * to classify files and parse dates.
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.france;

import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.CountrySpecificFileNameIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.AbstractFilenameBuilder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class FilenameBuilderFrance extends AbstractFilenameBuilder implements CountrySpecificFileNameIf {

  
  public FilenameBuilderFrance(String oldFilenamePath, boolean createSourceFilenameBuilder)
  {
    this.oldFilename = oldFilenamePath;
    this.fileName = oldFilenamePath.substring(oldFilenamePath.lastIndexOf('\\') + 1);
    if (createSourceFilenameBuilder)
    {
      // The path must contain a dot, otherwise the source builder is null and the next line fails.
      this.sourceFilenameBuilder = createSourceFilenameBuilder(oldFilenamePath);
      downloadDate = sourceFilenameBuilder.parseDateFromFilename();
      dateError = sourceFilenameBuilder.isDateError();
    }
  }

  public FilenameBuilderFrance(String oldFilenamePath)
  {
	  this(oldFilenamePath, true);
  }
  
  @Override
  public String getNewFilename()
  {
    String retVal = "";

    // Needs a builder constructed with true. If no file kind matches, the name is empty, apart
    // from a possible "ERR_" prefix.
    if (sourceFilenameBuilder.isMassmemoryFile()) 
    {
      MassmemoryFilename massmemoryFilename = new MassmemoryFilename(this.oldFilename, this.downloadDate);
      retVal = massmemoryFilename.buildFileName();
    }
    else if (sourceFilenameBuilder.isSvaFile())
    {
      SvaSpecificFilename svaSpecificFilename = new SvaSpecificFilename(this.oldFilename, this.downloadDate);
      retVal = svaSpecificFilename.buildFileName();
    }
    else if (sourceFilenameBuilder.isCardFile())
    {
      CardFilename cardFilename = new CardFilename(this.oldFilename, this.downloadDate);
      retVal = cardFilename.getFileName();
    }
    else if (sourceFilenameBuilder.isNcmFile())
    {
      NcmSpecificFilename cardFilename = new NcmSpecificFilename(this.oldFilename, this.downloadDate);
      retVal = cardFilename.buildFilename();
    }

    // Only a leading "ERR_" counts, in any letter case. Example: "err_x.C1B" produces "ERR_"
    // followed by the new name.
    if (fileName.toUpperCase().indexOf("ERR_") == 0) 
    {
      retVal = "ERR_" + retVal;
    }

    return sanitizeFilename(retVal);
  }

  
  public long getPlaceholderDate()
  {
    return 0;
  }

  /**
   * Takes the 10 characters just before the dot, or before a "_RUS" suffix. If fewer than 10
   * characters lie between the last underscore and the dot, it takes the 10 before that underscore
   * instead. Example: "X_7001131345_AB.DDD" has only 3 after the underscore, so it reads
   * "7001131345", which gives 1086340. On any failure, dateError is set and the current time is
   * returned.
   */
  @Override
  public long parseDateFromFilename()
  {
    dateError = false;
    String formatStr = "yyMMddHHmm";
    DateFormat df = new SimpleDateFormat(formatStr);
    try
    {
      df.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      df.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    long retVal = 0;
    try
    {
      int index = fileName.lastIndexOf('.');
      int lastUnderscoreIdx = index;
      
      // Skips the "_RUS" suffix that CardFilename appends, so the date right before it is still
      // found.
      if (fileName.regionMatches(true, index - 4, "_RUS", 0, 4))
      {
        index = index - 4;
        lastUnderscoreIdx = lastUnderscoreIdx - 4;
      }
      
      // The search starts on the dot itself and walks back to the nearest underscore, or to index
      // 0 if there is none.
      while ((lastUnderscoreIdx > 0) && (fileName.charAt(lastUnderscoreIdx) != '_'))
      {
        lastUnderscoreIdx--;
      }

      if ((index - lastUnderscoreIdx) < formatStr.length())
      {
        index = lastUnderscoreIdx;
      }
      
      String datePart = fileName.substring(index - formatStr.length(), index);
      Date dummy = df.parse(datePart);
      retVal = dummy.getTime() / 1000;
    }
    catch (Exception e)
    {
      dateError = true;
      retVal = System.currentTimeMillis() / 1000;
      e.printStackTrace();
    }
    return retVal;
  }

  @Override
  public boolean isCardFile()
  {
    // Matches the extension anywhere in the name and ignores letter case, so "a.c1b.bak" also
    // counts. The other three checks work the same way.
    String tempFileName = fileName.toUpperCase();
    return tempFileName.indexOf(".C1B") >= 0;
  }

  @Override
  public boolean isMassmemoryFile()
  {
    String tempFileName = fileName.toUpperCase();
    return tempFileName.indexOf(".V1B") >= 0;
  }

  @Override
  public boolean isSvaFile()
  {
    String tempFileName = fileName.toUpperCase();
    return tempFileName.indexOf(".A1B") >= 0;
  }
  
  @Override
  public boolean isNcmFile()
  {
    String tempFileName = fileName.toUpperCase();
    return tempFileName.indexOf(".NCM") >= 0;
  }
  


}

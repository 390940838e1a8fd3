package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.restOfEurope;

import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.CountrySpecificFileNameIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.AbstractFilenameBuilder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * This is the builder for filenames according to the desired naming scheme in the rest of europe.
 */
public class FilenameBuilderRestOfEurope extends AbstractFilenameBuilder
    implements CountrySpecificFileNameIf {

  /**
   * Constructs a new filename builder object.
   * 
   * @param oldFilenamePath The old filename containing the information needed to generate the new
   *        one.
   * @param createSourceFilenameBuilder If {@code true} a source filename object is constructed and
   *        stored in {@code sourceFilenameBuilder} in order to get the required dates and data from
   *        it.
   */
  public FilenameBuilderRestOfEurope(String oldFilenamePath, boolean createSourceFilenameBuilder) {
    super();
    this.oldFilename = oldFilenamePath;
    // Only '\\' counts as a separator. With no '\\', lastIndexOf gives -1 and the whole string is
    // kept.
    this.fileName = oldFilenamePath.substring(oldFilenamePath.lastIndexOf('\\') + 1);

    if (createSourceFilenameBuilder) {
      this.sourceFilenameBuilder = createSourceFilenameBuilder(oldFilenamePath);
      // If the date cannot be parsed, the current time is used and dateError is set.
      downloadDate = sourceFilenameBuilder.parseDateFromFilename();
      dateError = sourceFilenameBuilder.isDateError();

    }
  }

  public FilenameBuilderRestOfEurope(String oldFilenamePath) {
    this(oldFilenamePath, true);
  }

  @Override
  public String getNewFilename() {
    String retVal = "";
    // The first matching type wins. If none matches, retVal stays "" and may become just "ERR_".
    if (sourceFilenameBuilder.isMassmemoryFile()) { // may be present as M_ or ERR_M_
      MassmemoryFilename massmemoryFilename = new MassmemoryFilename(oldFilename, downloadDate);
      retVal = massmemoryFilename.buildFilename();

    } else if (sourceFilenameBuilder.isSvaFile()) { // may be present as S_ or ERR_S_
      SvaSpecificFilename svaSpecificFilename = new SvaSpecificFilename(oldFilename, downloadDate);
      retVal = svaSpecificFilename.buildFilename();

    } else if (sourceFilenameBuilder.isCardFile()) { // may be present as C_ or ERR_C_
      CardFilename cardFilename = new CardFilename(oldFilename, downloadDate);
      retVal = cardFilename.buildFilename();
    } else if (sourceFilenameBuilder.isNcmFile()) { // may be present as N_ or ERR_N_
      NcmSpecificFilename cardFilename = new NcmSpecificFilename(oldFilename, downloadDate);
      retVal = cardFilename.buildFilename();
    }

    // The check is case-insensitive, so "err_" also gets the "ERR_" prefix, in upper case.
    if (fileName.toUpperCase().indexOf("ERR_") == 0) {
      retVal = "ERR_" + retVal;
    }

    return sanitizeFilename(retVal);
  }

  /**
   * Does nothing in this builder.
   * 
   * @return Returns value 0 always.
   */
  public long getDefaultDownloadDate() {
    return 0;
  }

  @Override
  public long parseDateFromFilename() {
    dateError = false;
    final String formatStr = "yyyyMMdd_HHmm";
    final DateFormat df = new SimpleDateFormat(formatStr);
    df.setTimeZone(TimeZone.getTimeZone("UTC"));
    long retVal = 0;
    String datePart;

    try {
      // This check is case-sensitive, unlike getNewFilename. Any name starting with "ERR" is
      // assumed to have a 6-char prefix such as "ERR_C_". The date is the 13 chars after the
      // prefix. For example, "C_20220122_1746_A_Lee_1.DDD" gives "20220122_1746", which is
      // 1642873560.
      if (fileName.substring(0, 3).equals("ERR")) {
        datePart = fileName.substring(6, formatStr.length() + 6);
      } else {
        datePart = fileName.substring(2, formatStr.length() + 2);
      }
      retVal = df.parse(datePart).getTime() / 1000;
    } catch (Exception e) {
      dateError = true;
      retVal = System.currentTimeMillis() / 1000;

      e.printStackTrace();
    }
    return retVal;
  }

  @Override
  public boolean isCardFile() {
    final String tempFileName = fileName.toUpperCase();
    // The prefix must be at index 0. ".DDD" may appear anywhere, not only at the end.
    return ((tempFileName.indexOf("C_") == 0)
        || (tempFileName.indexOf("ERR_C_") == 0))
        && (tempFileName.indexOf(".DDD") >= 0);
  }

  @Override
  public boolean isMassmemoryFile() {
    final String tempFileName = fileName.toUpperCase();
    return ((tempFileName.indexOf("M_") == 0)
        || (tempFileName.indexOf("ERR_M_") == 0))
        && (tempFileName.indexOf(".DDD") >= 0);
  }

  @Override
  public boolean isSvaFile() {
    final String tempFileName = fileName.toUpperCase();
    return ((tempFileName.indexOf("S_") == 0)
        || (tempFileName.indexOf("ERR_S_") == 0))
        && (tempFileName.indexOf(".DDD") >= 0);
  }

  @Override
  public boolean isNcmFile() {
    final String tempFileName = fileName.toUpperCase();
    return ((tempFileName.indexOf("N_") == 0)
        || (tempFileName.indexOf("ERR_N_") == 0))
        && (tempFileName.indexOf(".NCM") >= 0);
  }

}

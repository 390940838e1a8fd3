/*
 * Contract shared by the country builders: classify a download file, parse its date, and produce
 * the renamed file name.
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download;

public interface CountrySpecificFileNameIf {
  public abstract String getNewFilename();
  public abstract long getFileDate();
  public abstract long getDownloadDate();
  public abstract boolean isMassmemoryFile();
  public abstract boolean isSvaFile();
  public abstract boolean isCardFile();
  public abstract boolean isNcmFile();
  /**
   * Interface members are implicitly public, so implementers must expose this date parser
   * publicly.
   */
  abstract long parseDateFromFilename();
  void setDownloadDate(long downloadDate);
  boolean isDateError();
}

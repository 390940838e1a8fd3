package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.restOfEurope;

/**
 * Subclass of {@code MassmemoryFilename} for SVA files, using the prefix "S_".
 */
public class SvaSpecificFilename extends MassmemoryFilename {

  /**
   * Constructs a sva filename object.
   * 
   * @param oldFilename Old filename to be used for parsing.
   * @param oldDownloaddate Old download date
   */
  protected SvaSpecificFilename(String oldFilename, long oldDownloaddate) {
    super(oldFilename, oldDownloaddate);
  }

  @Override
  protected String getFilePrefix() {
    // "S_" matches isSvaFile. Date, vrn, vin and extension are built as for "M_" files.
    return "S_";
  }

}

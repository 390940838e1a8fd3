package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.restOfEurope;

/**
 * Subclass of the Spanish {@code MassmemoryFilename} for NCM files.
 */
public class NcmSpecificFilename
    extends de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.spain.MassmemoryFilename {

  /**
   * Constructor for an NCM filename object.
   * 
   * @param oldFilename Old filename to be used for parsing.
   * @param oldDownloaddate Old download date
   */
  protected NcmSpecificFilename(String oldFilename, long oldDownloaddate) {
    super(oldFilename, oldDownloaddate);
  }

  @Override
  protected String getPrefix() {
    // "N_" matches the prefix that isNcmFile accepts.
    return "N_";
  }

  protected String getFileExtension() {
    // "NCM" matches the ".NCM" check in isNcmFile.
    return "NCM";
  }

}

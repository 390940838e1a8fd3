/*
 * Spanish mass memory naming reused for NCM files. FilenameBuilderFrance calls it for NCM
 * downloads, and it changes only the type code, to "NCM".
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.france;

public class NcmSpecificFilename extends de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.spain.MassmemoryFilename
{

  protected NcmSpecificFilename(String oldFilename, long oldDownloaddate)
  {
    super(oldFilename, oldDownloaddate);
  }

  protected String getTypeCode()
  {
    return "NCM";
  }

}

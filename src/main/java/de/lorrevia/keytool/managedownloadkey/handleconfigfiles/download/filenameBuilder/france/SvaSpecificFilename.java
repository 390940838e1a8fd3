/*
 * French mass memory naming reused for SVA files, changing only the extension to ".A1B" and the
 * prefix to "S_".
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.france;

public class SvaSpecificFilename extends MassmemoryFilename
{

  protected SvaSpecificFilename(String oldFilename, long oldDownloaddate)
  {
    super(oldFilename, oldDownloaddate);
  }

  @Override
  protected String getExtension()
  {
    return ".A1B";
  }

  @Override
  protected String getPrefix()
  {
    return "S_";
  }

}

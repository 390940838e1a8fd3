/*
 * Builds a file name for a downloaded tachograph mass-memory file. The constructor reads the file
 * through DownloadDeviceFactory and runs the resulting device. buildFileName then takes nation,
 * VRN and time from that device's overview block and records the time it used in fileDateTime.
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.france;

import de.lorrevia.devices.digitaltachograph.common.block.overview.OverviewBlock;
import de.lorrevia.devices.digitaltachograph.download.DownloadDeviceFactory;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.abstractfilebuilder.AbstractMassmemoryFilename;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MassmemoryFilename extends AbstractMassmemoryFilename
{
  String sourcePath = "";
  /**
   * Seconds since 1970, multiplied by 1000 when formatted.
   */
  long downloadTime = 0;
  /**
   * Starts at the current time in seconds and is overwritten by each buildFileName call.
   */
  long fileDateTime = System.currentTimeMillis() / 1000;

  protected MassmemoryFilename(String oldFilename, long oldDownloaddate)
  {
    this.downloadTime = oldDownloaddate;
    this.sourcePath = oldFilename;
    try
    {
      deviceMaster = DownloadDeviceFactory.getInstance(oldFilename);
      deviceMaster.run();
    }
    catch (IOException e)
    {
    }
  }

  /**
   * 0x11 is index 17 of nationCodes, "F". It is used when the overview reports nation 0.
   */
  @Override
  protected int getFallbackNationCode()
  {
    return 0x11;
  }

  /**
   * Layout, uppercased: prefix, three-character nation, VRN padded with underscores to 13,
   * yyMMddHHmm in UTC, optional "_RUS", extension. Example: "F__AB123________1812311530.V1B". A
   * VRN over 13 characters is kept whole. Without an overview block, "WLD", "UNKNOWN" and the
   * download date are used.
   */
  public String buildFileName()
  {
    DateFormat df = new SimpleDateFormat("yyMMddHHmm");
    // UTC keeps the name the same in any local time zone.
    df.setTimeZone(TimeZone.getTimeZone("UTC"));
    StringBuilder fileName = new StringBuilder();
    OverviewBlock overviewBlock = null;
    String currentDateTimeDtco = "";
    String vrn = "";
    String vin = "";
    String vrnNation = "";
    // The suffix is set before the branch, so both branches of the name get "_RUS".
    suffix = deviceMaster != null && deviceMaster.isRUSTacho() ? "_RUS" : "";
    
    if (deviceMaster != null && deviceMaster.hasOverviewBlock())
    {
      overviewBlock = deviceMaster.getOverview();
      // 1000L keeps the multiplication in long arithmetic.
      currentDateTimeDtco = df.format(new Date(overviewBlock.getCurrentDateTime() * 1000L));
      fileDateTime = overviewBlock.getCurrentDateTime();
      vrn = AbstractMassmemoryFilename.normalizeIdentifier(overviewBlock.getVrn(false));
      vin = AbstractMassmemoryFilename.normalizeIdentifier(overviewBlock.getVin(false));
      vrnNation = getPaddedNationCode();
    }
    else
    {
      vin = "UNKNOWN";
      vrn = "UNKNOWN";
      vrnNation = "WLD";
      currentDateTimeDtco = df.format(new Date(downloadTime * 1000));
      fileDateTime = downloadTime;
    }

    fileName.append(getPrefix());
    fileName.append(vrnNation);
    fileName.append(vrn);
    fileName.append(padWithUnderscores(vrn, 13));
    fileName.append(currentDateTimeDtco);
    fileName.append(suffix);
    fileName.append(getExtension());
    // Uppercasing covers the whole name, so a VRN "ab123" appears as "AB123".
    return fileName.toString().toUpperCase();
  }

  protected String getExtension()
  {
    return ".V1B";
  }

  protected String getPrefix()
  {
    return "";
  }

}

package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.restOfEurope;

import de.lorrevia.devices.digitaltachograph.common.block.overview.OverviewBlock;
import de.lorrevia.devices.digitaltachograph.download.DownloadDeviceFactory;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.abstractfilebuilder.AbstractMassmemoryFilename;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class builds the filename for massmemory according to the naming scheme:
 * {@code M_YYYYMMDD_HHmm_vrn_vin.DDD} or<br>
 * {@code S_YYYYMMDD_HHmm_vrn_vin.DDD} <br>
 * respectively with prefix "ERR_".<br>
 * Date and time as stored in the massmemory, vrn = vehicle registration number, vin = vehicle
 * identification number
 */
public class MassmemoryFilename extends AbstractMassmemoryFilename {

  /**
   * Path to the file.
   */
  String filePath = "";

  /**
   * Download date of the file.
   */
  long downloadDate = 0;

  /**
   * Timestamp in seconds since 1970.
   */
  long timestamp = System.currentTimeMillis() / 1000;

  /**
   * Constructs a MassmemoryFilename object.
   * 
   * @param oldFilename Old filename to be used for parsing.
   * @param oldDownloaddate Old download date
   */
  protected MassmemoryFilename(String oldFilename, long oldDownloaddate) {
    super();

    this.downloadDate = oldDownloaddate;
    
    filePath = oldFilename;

    try {
      this.deviceMaster = DownloadDeviceFactory.getInstance(oldFilename);
      deviceMaster.run();
    } catch (IOException e) {
      // Ignored.
    }

  }

  public String buildFilename() {
    DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmm");
    df.setTimeZone(TimeZone.getTimeZone("UTC"));

    StringBuilder fileName = new StringBuilder();

    OverviewBlock overviewBlock = null;
    String currentDateTimeDtco = ""; // date and time for the filename
    String vrn = "";
    String vin = "";

    // suffix is recomputed on every build, so the last call decides it.
    suffix = (deviceMaster != null && deviceMaster.isRUSTacho() ? "_RUS" : "");

    if (deviceMaster != null && deviceMaster.hasOverviewBlock()) {
      overviewBlock = deviceMaster.getOverview();

      // Multiplying by 1000L makes the milliseconds value long, not int.
      currentDateTimeDtco = df.format(new Date(overviewBlock.getCurrentDateTime() * 1000L));

      timestamp = overviewBlock.getCurrentDateTime();

      vrn = overviewBlock.getVrn(false);
      vin = overviewBlock.getVin(false);
      // trimTrailing strips the blank and NUL padding of the fixed-length fields. trim then also
      // removes leading blanks.
      vrn = trimTrailing(vrn).trim();
      vin = trimTrailing(vin).trim();
    
    } else { // No overview block: use the download date.
      // Without an overview block, vrn and vin are "UNKNOWN" and the passed download date gives
      // the time part.
      vrn = vin = "UNKNOWN";
      currentDateTimeDtco = df.format(new Date(downloadDate * 1000));
      timestamp = downloadDate;
    }

    // Prefix and extension come from overridable methods, so SvaSpecificFilename only changes "M_"
    // to "S_".
    fileName.append(getFilePrefix());
    fileName.append(currentDateTimeDtco);
    fileName.append('_');

    fileName.append(vrn);
    fileName.append('_');

    fileName.append(vin);

    fileName.append(suffix); // For Russian Tacho, add "_RUS"

    fileName.append('.');
    fileName.append(getFileExtension());

    return fileName.toString();
  }

  /**
   * Returns the standard file extension.
   * 
   * @return The standard file extension for massmemory data: "DDD".
   */
  protected String getFileExtension() {
    return "DDD";
  }

  /**
   * Returns the standard file prefix.
   * 
   * @return The standard file prefix for massmemory data: "M_".
   */
  protected String getFilePrefix() {
    return "M_";
  }

  /**
   * Trim trailing white spaces and null characters.
   * 
   * @param text String of which to remove the trailing blanks and \0s.
   * @return String shortened by trailing blanks and \0s.
   */

  private String trimTrailing(String text) {
    int i;
    // The loop walks back while the char is whitespace or '\0'. For example, "AB 12\0\0 " gives
    // "AB 12", and an all-blank string gives "".
    for (i = text.length(); i > 0
        && (Character.isWhitespace(text.charAt(i - 1)) || text.charAt(i - 1) == '\0'); i--);
    return text.substring(0, i);
  }
}

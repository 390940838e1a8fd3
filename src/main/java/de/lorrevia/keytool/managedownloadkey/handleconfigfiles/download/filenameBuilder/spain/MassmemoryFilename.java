/*
 * Builds the new name for a mass memory download file. The constructor reads the old file through
 * DownloadDeviceFactory and runs the device. buildFilename then takes the vrn, its nation and the
 * device's current date and time from the overview block, or fixed placeholders and the passed
 * download date when no block is available. The prefix and extension come from overridable
 * methods, which SvaSpecificFilename and NcmSpecificFilename use to change the prefix.
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.spain;

import de.lorrevia.devices.digitaltachograph.common.block.overview.OverviewBlock;
import de.lorrevia.devices.digitaltachograph.download.DownloadDeviceFactory;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.abstractfilebuilder.AbstractMassmemoryFilename;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MassmemoryFilename extends AbstractMassmemoryFilename {
    String sourceFilename = "";
    long downloadDate = 0;

    long fileTime = System.currentTimeMillis() / 1000;


    protected MassmemoryFilename(String oldFilename, long oldDownloaddate) {
        downloadDate = oldDownloaddate;
        sourceFilename = oldFilename;
        try {
            this.deviceMaster = DownloadDeviceFactory.getInstance(oldFilename);
            // An IOException is ignored; buildFilename uses the "UNKNOWN" name if deviceMaster is null.
            deviceMaster.run();
        } catch (IOException e) {
            // download file could not be read; ignored
        }
    }

    @Override
    protected int getFallbackNationCode() {
        // Supplies 15 as the fallback nation code to the base class.
        return 15;
    }

    public String buildFilename() {
        // filename date is UTC
        DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmm");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));

        StringBuilder fileName = new StringBuilder();
        OverviewBlock overviewBlock = null;
        String currentDateTimeDtco = "";
        String vrn = "";
        String vin = "";
        String vrnNation = "";

        // The suffix depends only on isRUSTacho, so a device without an overview block can still
        // get "_RUS".
        suffix = (deviceMaster != null && deviceMaster.isRUSTacho() ? "_RUS" : "");
        if (deviceMaster != null && deviceMaster.hasOverviewBlock()) {
            overviewBlock = deviceMaster.getOverview();
            // getCurrentDateTime is in seconds. 1000L keeps the multiplication in long before Date
            // takes milliseconds.
            currentDateTimeDtco = df.format(new Date(overviewBlock.getCurrentDateTime() * 1000L));
            fileTime = overviewBlock.getCurrentDateTime();
            vrn = overviewBlock.getVrn(false);

            vrnNation = getNationCode();
            // Trailing blanks and NUL padding are removed so that they do not end up in the name.
            vrn = trimTrailingSpaces(vrn);
            vin = trimTrailingSpaces(vin);
        } else {
            // no overview block
            vin = "UNKNOWN";
            vrn = "UNKNOWN";
            // For example, without a block the "V_" prefix gives "V_UNKNOWN_WLD_", followed by the
            // download date as yyyyMMdd_HHmm, the suffix and ".TGD".
            vrnNation = "WLD";
            currentDateTimeDtco = df.format(new Date(downloadDate * 1000));
            fileTime = downloadDate;
        }
        fileName.append(getPrefix());

        // vrn is "UNKNOWN" if no overview block is found
        fileName.append(vrn);

        fileName.append('_');
        fileName.append(vrnNation);    // nation
        fileName.append("_");
        fileName.append(currentDateTimeDtco);
        fileName.append(suffix);
        fileName.append('.');
        fileName.append(this.getExtensionText());
        return fileName.toString();
    }

    protected String getExtensionText() {
        return "TGD";
    }

    protected String getPrefix() {
        return "V_";
    }

    /**
     * Scans back from the end while the character is whitespace or NUL, then cuts there: "AB \0"
     * gives "AB", and a string made only of such characters gives "".
     */
    private String trimTrailingSpaces(String text) {
        int i;
        for (i = text.length(); i > 0; i--) {
            if (!Character.isWhitespace(text.charAt(i - 1)) && text.charAt(i - 1) != '\0') {
                break;
            }
        }
        return text.substring(0, i);
    }

}

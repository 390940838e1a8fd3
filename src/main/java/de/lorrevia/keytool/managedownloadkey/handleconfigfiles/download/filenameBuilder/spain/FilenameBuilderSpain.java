/*
 * Detects the kind of a download file from its name and builds the file's new name. The
 * constructor strips the path and, by default, creates a source builder for the old name, taking
 * the download date and the date error flag from it. getNewFilename asks that source builder for
 * the file kind in a fixed order and hands the old path and date to the matching CardFilename,
 * MassmemoryFilename, SvaSpecificFilename or NcmSpecificFilename. The is*File checks and both date
 * parsers work only on the stripped name.
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.spain;

import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.CountrySpecificFileNameIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.AbstractFilenameBuilder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class FilenameBuilderSpain extends AbstractFilenameBuilder implements CountrySpecificFileNameIf {


    public FilenameBuilderSpain(String oldFilenamePath, boolean createSourceFilenameBuilder) {
        this.oldFilename = oldFilenamePath;
        // Only backslash separators are stripped. With none, lastIndexOf gives -1 and the whole
        // string is kept.
        this.fileName = oldFilenamePath.substring(oldFilenamePath.lastIndexOf('\\') + 1);

        // getNewFilename uses sourceFilenameBuilder, which this constructor assigns only when the
        // flag is true.
        if (createSourceFilenameBuilder) {
            this.sourceFilenameBuilder = createSourceFilenameBuilder(oldFilenamePath);
            this.downloadDate = sourceFilenameBuilder.parseDateFromFilename();
            this.dateError = sourceFilenameBuilder.isDateError();
        }
    }

    public FilenameBuilderSpain(String oldFilenamePath) {
        this(oldFilenamePath, true);
    }

    /**
     * Builds the new file name according to the detected file type.
     */
    @Override
    public String getNewFilename() {
        String retVal = "";

        // The first matching kind wins, in this order. If none matches, retVal stays "", and only
        // the "ERR_" prefix, if any, is added.
        if (sourceFilenameBuilder.isMassmemoryFile()) {
            MassmemoryFilename massmemoryFilename = new MassmemoryFilename(oldFilename, downloadDate);

            retVal = massmemoryFilename.buildFilename();
        } else if (sourceFilenameBuilder.isSvaFile()) {
            SvaSpecificFilename svaSpecificFilename = new SvaSpecificFilename(oldFilename, downloadDate);

            retVal = svaSpecificFilename.buildFilename();
        } else if (sourceFilenameBuilder.isCardFile()) {
            CardFilename cardFilename = new CardFilename(oldFilename, downloadDate);

            retVal = cardFilename.buildFilename();
        } else if (sourceFilenameBuilder.isNcmFile()) {
            NcmSpecificFilename cardFilename = new NcmSpecificFilename(oldFilename, downloadDate);

            retVal = cardFilename.buildFilename();
        }
        // The kind builders do not write "ERR_", so a name that began with it, in any case, gets
        // it prepended again: "err_C_..." becomes "ERR_C_...".
        if (fileName.toUpperCase().indexOf("ERR_") == 0) {
            retVal = "ERR_" + retVal;
        }

        return sanitizeFilename(retVal);
    }


    /**
     * Zeit und Datum sind UTC
     */
    public long parseNameTimestamp() {
        String formatStr = "yyyyMMdd_HHmm";
        DateFormat df = new SimpleDateFormat(formatStr);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        long retVal = 0;

        try {
            // This assumes the 13-character date sits directly before ".TGD", with no "_RUS"
            // handling. A ParseException returns 0, not the current time.
            int index = fileName.lastIndexOf(".TGD");
            retVal = df.parse(fileName.substring(index - formatStr.length(), index)).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return retVal;
    }


    /**
     * Zeit und Datum sind UTC
     *
     * @return seconds since epoch
     */
    @Override
    public long parseDateFromFilename() {
        // The flag is reset first, so a successful parse clears a flag left from an earlier call.
        dateError = false;
        String formatStr = "yyyyMMdd_HHmm";
        DateFormat df = new SimpleDateFormat(formatStr);
        try {
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
        } catch (Exception ex) {
            ex.printStackTrace();
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        long retVal = 0;

        try {
            int index = fileName.lastIndexOf(".TGD");
            // "_RUS" is matched in any case directly before ".TGD", and the date is assumed to
            // sit directly before it.
            if (fileName.regionMatches(true, index - "_RUS".length(), "_RUS", 0, "_RUS".length())) {
                index = index - "_RUS".length();
            }
            // Take "C_ID_NAT_<date>_RUS.TGD": index moves back 4 to the "_" of "_RUS", and the
            // character 14 places before it is the "_" in front of the 13-character date. If that
            // character is not "_", the date is taken from just before the last "_" in the name
            // instead.
            if (fileName.charAt(index - formatStr.length() - 1) != '_') {
                index = fileName.lastIndexOf('_');
            }
            String datePart = fileName.substring(index - formatStr.length(), index);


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
        // The check ignores case. The prefix must start the name, with or without "ERR_" in front,
        // while ".TGD" may occur anywhere in it.
        String tempFileName = this.fileName.toUpperCase();

        return (tempFileName.indexOf("C_") == 0
                || tempFileName.indexOf("ERR_C_") == 0) && (tempFileName.indexOf(".TGD") >= 0);

    }

    @Override
    public boolean isMassmemoryFile() {
        // Same rule as isCardFile, with the prefix "V_".
        String tempFileName = fileName.toUpperCase();

        return (tempFileName.indexOf("V_") == 0
                || tempFileName.indexOf("ERR_V_") == 0) && (tempFileName.indexOf(".TGD") >= 0);
    }

    @Override
    public boolean isSvaFile() {
        String tempFileName = fileName.toUpperCase();

        // Same rule as isCardFile, with the prefix "S_".
        return (tempFileName.indexOf("S_") == 0
                || tempFileName.indexOf("ERR_S_") == 0) && tempFileName.indexOf(".TGD") >= 0;
    }

    @Override
    public boolean isNcmFile() {
        // Same prefix rule with "N_", but the name must contain ".NCM" instead of ".TGD".
        String tempFileName = fileName.toUpperCase();

        return (tempFileName.indexOf("N_") == 0
                || tempFileName.indexOf("ERR_N_") == 0) && tempFileName.indexOf(".NCM") >= 0;
    }

}

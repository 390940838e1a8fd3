/*
 * Names a download file like MassmemoryFilename, changing only the prefix, which becomes "S_".
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.spain;

public class SvaSpecificFilename extends MassmemoryFilename {


    protected SvaSpecificFilename(String oldFilename, long oldDownloaddate) {
        super(oldFilename, oldDownloaddate);
    }

    @Override
    protected String getPrefix() {
        return "S_";
    }
}

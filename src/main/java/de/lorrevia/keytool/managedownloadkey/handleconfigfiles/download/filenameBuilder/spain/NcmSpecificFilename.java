/*
 * Names a download file like MassmemoryFilename, but with the prefix "N_" from the overridden
 * getPrefix.
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.spain;

public class NcmSpecificFilename extends MassmemoryFilename {

    protected NcmSpecificFilename(String oldFilename, long oldDownloaddate) {
        super(oldFilename, oldDownloaddate);
    }

    @Override
    protected String getPrefix() {
        return "N_";
    }

    protected String getNcmExtension() {
        return "NCM";
    }

}

package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.rebuild;

import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataStoreIf;

import java.io.IOException;

public class RebuildDownloadXml extends AbstractRebuildXml
{
    public static final String XML_FILE_VERSION = "1.0"; //$NON-NLS-1$
    private DownloadDataStoreIf downloadDataStore;
    private String configPath = ""; //$NON-NLS-1$


    public RebuildDownloadXml( String configPath, DownloadDataStoreIf downloadData )
    {
        this.configPath = configPath;
        this.downloadDataStore = downloadData;
    }// public RebuildDownloadXml( String configPath, DownloadDataStoreIf downloadData )


    /**
     * Writes download_ng.xml into configPath from the store's XML string. Returns false only for
     * an IOException; other exceptions propagate to the caller.
     */
    public boolean rebuild()
    {
        // write download file
        boolean myDownloadConfigOK = true;
        try
        {
            writeConfigFile( this.configPath, "download_ng.xml", this.downloadDataStore.getDownloadXmlString() ); //$NON-NLS-1$
            myDownloadConfigOK = true;
        }// try
        catch ( IOException e )
        {
            myDownloadConfigOK = false;
        }// catch ( IOException e )

        return myDownloadConfigOK;
    }// public boolean rebuild()
}// public class RebuildDownloadXml extends AbstractRebuildXml

package de.lorrevia.keytool.modules.tiscompact.tiscompact.interfaces;

import de.lorrevia.keytool.gui.signaturechecking.AbstractSignatureCheckDataProvider;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common.AbstractDataProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import javax.swing.JDialog;

/**
 * This interface provides methods for data retrievement.
 * 
 */
public interface DataRetrieverInterface  {
    /**
     * downloads a file
     * 
     * @param objectId
     *            the id of the selected data
     * @param downloadDialog
     *            the monitor dialog
     * @param files
     *            the files to download
     * @param updateRunable
     *            the runnable used for updates
     * 
     * @return the data provider
     */
    AbstractDataProvider downloadFileSelected(ObjectID objectId,
            JDialog downloadDialog, HashSet<DownloadDataIf> files, Runnable updateRunable);



    /**
     * Get the url of the signature checking image.
     * 
     * @return the image url or null if not valid
     */
    String getImageUrlSignatureChecking();



    /**
     * checks if the data were parsed from an archive, that means parsed from XML.
     * 
     * @return true if from archive
     */
    boolean isArchived();



    boolean hasCardGroupedActivities();



    String getInterfaceName(boolean isPartner);



    boolean isAllreadyParsed();



    /**
     * Variant without arguments; the next method takes the files to check.
     */
    AbstractSignatureCheckDataProvider getSignatureCheckingDataProvider();



    /**
     * Builds the signature-check provider from the given list of downloaded files.
     */
    AbstractSignatureCheckDataProvider getSignatureCheckingDataProviderWithData(ArrayList<DownloadDataIf> files);



    boolean isSignatureFaulty();



    /**
     * Sets the locale used by this retriever.
     */
    void setLocale(Locale locale);



    /**
     * Releases what the retriever holds; it should not be used afterwards.
     */
    void dispose();
    
}

package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.common;

import de.lorrevia.keytool.gui.IconHandling;
import de.lorrevia.keytool.gui.signaturechecking.AbstractSignatureCheckDataProvider;
import de.lorrevia.keytool.gui.translation.Annex1bValueTranslation;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.GlobalImageHandling;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.GlobalTranslation;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.io.File;
import java.util.Locale;

/**
 * abstract data bean for downloads
 *
 */
public abstract class AbstractDownload {
    /** common id value to be used as id of this object */
    public final static int ID_COMMON = 0;
    /** the data integrity state */
    protected AbstractSignatureCheckDataProvider.IntegrityState dataIntegrityState = AbstractSignatureCheckDataProvider.IntegrityState.UNKNOWN;
    /** translated strings */
    protected GlobalTranslation globalTranslation = GlobalTranslation.getInstance();
    /** translation */
    protected Annex1bValueTranslation annex1bValueTranslation;
    /** first signature */
    protected byte[] signature1 = new byte[0];
    /** second signature */
    protected byte[] signature2 = new byte[0];
    /** the interface name <br>either the directory or the interface Name (file) */
    protected String interfaceName = "";
    /** flag if the data are only archived and not accessible */
    private boolean archived = false;
    /** the global data */
    protected GlobalData globalData = GlobalData.getInstance();
    /** the base path */
    protected String basePath = GlobalImageHandling.getInstance().getBasePath();
    /** icon handling */
    protected IconHandling iconHandling = IconHandling.getInstance();
    /** reference to the EquipmentDownload Data */
    protected EquipmentDownload equipmentDownload;
    /** reference to the whole DownloadData */
    protected DownloadDataIf downloadData;
    /** flag if this is a tis compact downloadkey */
    protected boolean isTisCompact = false;
    /** flag if the downloadkey is a tiscompact AETR downloadkey */
    protected boolean isTisCompactAETR = false;
    /** flag if the download key is a tiscompact III downloadkey */
    protected boolean isTisCompactIII = false;
    /** flag if there is a inspectionkey */
    protected boolean isInspectionkey = false;
    /** the translation corresponding to given locale */
    protected Translation translation;
/**
 * constructor for AbstractDownload
 * @param downloadData
 *  the DownloadData
 * @param archived
 *  true if only archived but not accessable data shall be visualized
 * @param translation
 *  the currently given translation
 */
    public AbstractDownload(DownloadDataIf downloadData, boolean archived, Translation translation) {
        this.downloadData = downloadData;
        this.archived = archived;
        this.translation = translation;
        annex1bValueTranslation = Annex1bValueTranslation.getInstance();
        // With null downloadData the inspection and TIS compact III flags stay false. isTisCompact
        // and isTisCompactAETR are not set in this constructor.
        if (downloadData != null) {
            isInspectionkey = downloadData.isInspectionkey();
            isTisCompactIII = downloadData.isTISCompactKey_III();
        }
    }
    /**
     * get the interface name
     * @param withoutPath
     *  true if the path shall be omitted
     * @return
     *  the interface name
     */
    public String getInterfaceName(boolean withoutPath) {
        // Keeps only the part after the last backslash, e.g. "C:\\Dl\\x" gives "x". Names without
        // a backslash are returned unchanged.
        String retVal = interfaceName;
        if (withoutPath) {  // remove the path
            int index = retVal.lastIndexOf("\\");
            if (index != -1) {
                retVal = retVal.substring(index + 1);
            }
        }
        return retVal;
    }
/**
 * get the name of the folder containing this file
 * @return
 *  the directory name
 */
    public String getGroupNameFolder() {
        // An existing directory returns the name itself. Otherwise the path is cut after the last
        // backslash, so "C:\\Dl\\x" gives "C:\\Dl\\", and a path without a backslash is returned
        // whole. isDirectory checks the file system.
        String retVal = "";
        File file = new File(interfaceName);
        if (file.isDirectory()) {
            retVal = interfaceName;
        } else {
            retVal = file.getPath();
            int index = retVal.lastIndexOf("\\");
            if (index != -1) {
                retVal = retVal.substring(0, index + 1);
            }

        }
        return retVal;
    }
/**
 * get the imagename for the signature checking
 * @return
 *  the image corresponding the data integrity state
 */
    public String getImageUrlSignatureChecking() {
        String retVal = "";
        // Every state uses the same size argument 4 and the false flag. A state without a case
        // leaves the empty string.
        switch (dataIntegrityState) {
            case UNKNOWN:
                retVal = iconHandling.getSignatureUnknown(4, false);
                break;
            case OK:
                retVal = iconHandling.getSignatureOk(4, false);
                break;
            case NOT_OK:
                retVal = iconHandling.getSignatureNotOk(4, false);
                break;
            }
        return retVal;
    }
/**
 * check if the signature is faulty
 * @return
 *  true if the signature check has been done and is faulty
 */
    public boolean isSignatureFaulty() {
        // UNKNOWN is not faulty; only a check that ran and failed returns true.
        return (dataIntegrityState == AbstractSignatureCheckDataProvider.IntegrityState.NOT_OK);
    }
/**
 * get the state of the data integrity
 * @return
 *  the data integrity state
 */
    public AbstractSignatureCheckDataProvider.IntegrityState getDataIntegrityState() {
        return dataIntegrityState;
    }

/**
 * check if the downloaded data is only archived
 * @return
 *  true if only archive data available
 */
    public boolean isArchived() {
        return archived;
    }
/**
 * normalize for example absolute time to days
 * @param timeValue
 *  the value to be rounded
 * @param offset
 *  the offset for example 24*60*60*1000 for milliseconds to days
 * @return
 *  the normalized value
 */
    protected long normalizeDate(long timeValue, long offset) {
        // Rounds toward zero to a multiple of offset: 90,000,000 with offset 86,400,000 gives
        // 86,400,000. Negative input such as -1 with offset 1000 gives 0, and an offset of 0
        // throws ArithmeticException.
        return timeValue - timeValue%offset;
    }
/**
 * check if there are detailed speed data
 * @return
 *  true if there is a second speed chart with more detailed data
 */
    public boolean hasDetailedSpeedData() {
        // Default is false; subclasses with detailed speed data return true.
        return false;
    }
/**
 * set the locale
 * @param locale
 *  the new locale
 */
    public void setLocale(Locale locale) {
        // Changes the locale of the GlobalTranslation obtained from getInstance, not of this
        // object's own translation field.
        globalTranslation.setLocale(locale);
    }
/**
 * release the signature data
 */
    public void dispose() {
        // After dispose the signatures are null rather than empty arrays, so later readers must
        // handle null.
        signature1 = null;
        signature2 = null;
    }
}

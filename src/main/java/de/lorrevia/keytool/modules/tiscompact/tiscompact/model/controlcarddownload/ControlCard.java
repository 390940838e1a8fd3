/*
 * Wraps one control-card download and turns it into display sections: on the first call to
 * downloadFileSelected the card file is read and parsed through cardDataInterface, the parse
 * outcome is recorded, and the signature integrity state is derived from it. Each later request
 * for an ObjectID then builds a matching panel and data provider over the same parsed card.
 * Sections whose card files hold no meaningful records yield null, so callers can skip them. The
 * flags isDataRead and isDataParsedCorrectly are shared by reading, signature checking and
 * isAllreadyParsed. Signature-check providers are built fresh on each request, and dispose
 * releases the card data as well as the inherited state.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfControlActivityData;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfEventsData;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfFaultsData;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfVehicleUsed;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardEventFaultRecordIf;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardVehicleRecordIf;
import de.lorrevia.devices.chipcard.annex1b.companycard.elementaryfile.EfCompanyActivityData;
import de.lorrevia.devices.chipcard.annex1b.companycard.elementaryfile.efrecords.CompanyActivityRecordIf;
import de.lorrevia.devices.chipcard.annex1b.controlcard.EfControlerActivityData;
import de.lorrevia.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.lorrevia.devices.chipcard.exception.CommonChipcardException;
import de.lorrevia.devices.digitaltachograph.download.TcoCountryVersion;
import de.lorrevia.devices.digitaltachograph.download.TcoGeneration;
import de.lorrevia.keytool.gui.KeyToolContainerModel;
import de.lorrevia.keytool.gui.helper.ConfigDataProvider;
import de.lorrevia.keytool.gui.interfaces.StatusLoggerIf;
import de.lorrevia.keytool.gui.signaturechecking.AbstractSignatureCheckDataProvider;
import de.lorrevia.keytool.gui.signaturechecking.CardSignatureCheckDataProvider;
import de.lorrevia.keytool.gui.signaturechecking.JPanelCardSignatureChecking;
import de.lorrevia.keytool.gui.signaturechecking.MassmemoryCheckingResult;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.lorrevia.keytool.modules.breach.common.InspectionConfig;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.activities.JPanelControlCardActivities;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.eventsandfaults.JPanelEventsAndFaultsEventsAndFaults;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.gnssplaces.JPanelGnssPlaces;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.overview.JPanelCommonData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.overview.JPanelCompanyActivityData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.overview.JPanelControlActivity;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.overview.JPanelControlCardSummary;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.technicaldata.JPanelTechnicalDataCalibration;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.technicaldata.JPanelTechnicalDataSummary;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.vehiclesused.JPanelVehiclesUsed;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.interfaces.CertificateInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.interfaces.DataRetrieverInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.interfaces.ObjectID;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.interfaces.SignatureInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.common.AbstractDownload;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.activities.ControlCardActivitiesDataProvider;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.eventsandfaults.EventsAndFaultsDataProvider;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.gnssplaces.GnssPlacesDataProvider;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.overview.CommonDataProvider;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.overview.CompanyActivityDataProvider;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.overview.ControlActivityDataProvider;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.overview.ControlCardSummaryDataProvider;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.technicaldata.TechnicalDataCalibrationDataProvider;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.technicaldata.TechnicalDataSummaryDataProvider;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.vehiclesused.VehicleUsedDataProvider;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common.AbstractDataProvider;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class ControlCard extends AbstractDownload implements DataRetrieverInterface, SignatureInterface,
        CertificateInterface {
    /**
     * Set before the read is attempted, so a read that throws is not retried on later section
     * requests.
     */
    private boolean isDataRead = false;
    /**
     * True only when readDataFromFile returned without a CommonChipcardException; it is passed to
     * every signature-check provider and reported by isAllreadyParsed.
     */
    private boolean isDataParsedCorrectly = false;
    /**
     * Source of every parsed elementary file, the generation and the country version; all section
     * providers share this one instance.
     */
    private CardDataInterface cardDataInterface;
    private StatusLoggerIf statusLogger;

    /**
     * Constructor
     */
    public ControlCard(CardDataInterface cardDataInterface, String interfaceName, DownloadDataIf downloadData,
                       EquipmentDownload equipmentDownload, boolean archived, StatusLoggerIf statusLogger,
                       Translation translation) {
        // The interface name and the equipment download are stored in fields that this class does
        // not declare; ActivityDataProvider construction later reads the last download date from
        // that equipment download.
        super(downloadData, archived, translation);
        this.statusLogger = statusLogger;
        this.cardDataInterface = cardDataInterface;
        this.interfaceName = interfaceName;
        this.equipmentDownload = equipmentDownload;
    }

    /**
     * Reads the data from the file, parses it and checks the signature.
     */
    private void readData(JDialog parent) {
        try {
            // Marking the data as read before parsing means a failure leaves isDataRead true and
            // isDataParsedCorrectly false, and downloadFileSelected will not call this method
            // again.
            isDataRead = true;
            cardDataInterface.readDataFromFile();
            isDataParsedCorrectly = true;
        } catch (CommonChipcardException ex) {
            // A parse failure is only logged; the method still goes on to the signature check with
            // the failure flag set.
            globalData.showInLogViewer(ex);
            // error while parsing data
            isDataParsedCorrectly = false;
        }
        // Must run after the flag above is set, because the signature provider is built with the
        // current value of isDataParsedCorrectly.
        checkSignature();
    }

    private void checkSignature() {
        // The cast holds because getSignatureCheckingDataProvider in this class always returns a
        // CardSignatureCheckDataProvider.
        CardSignatureCheckDataProvider cardSignatureChecking = (CardSignatureCheckDataProvider) getSignatureCheckingDataProvider();
        // The resulting integrity state is kept in an inherited field for later display.
        dataIntegrityState = cardSignatureChecking.getIntegrityState();
    }

    /**
     * Checks if the eventsdata file has data. This is determined by events
     * which have a field different from zero.
     *
     * @return True if data was found otherwise false.
     */
    private boolean hasEventsData() {
        boolean retVal = false;
        CardEventFaultRecordIf[] cardEventFaultRecords;
        try {
            // A missing file or a null getter result leaves the result false without touching the
            // record array.
            if (cardDataInterface.hasEfEventsData() && cardDataInterface.getEfEventsData() != null) {
                EfEventsData efEventsData = cardDataInterface.getEfEventsData();
                cardEventFaultRecords = efEventsData.getCardEventData();
                boolean notFound = true;
                int i = 0;
                // Stops at the first record with a non-zero begin time; for begin times 0, 0, 1234
                // the loop runs three times and returns true, while an empty array or all zeros
                // returns false.
                while (notFound && i < cardEventFaultRecords.length) {
                    notFound = (cardEventFaultRecords[i].getEventFaultBeginTime() == 0);
                    i++;
                }
                retVal = !notFound;
            }
        } catch (ParsingException ex) {
            // A ParsingException while fetching the records is logged and the method reports no
            // data.
            globalData.showInLogViewer(ex);
        }
        return (retVal);
    }

    /**
     * Checks if the faultsdata file has data. This is determined by faults
     * in the file which have a field different from zero.
     *
     * @return True if data was found otherwise false.
     */
    private boolean hasFaultsData() {
        boolean retVal = false;
        CardEventFaultRecordIf[] cardEventFaultRecords;
        try {
            if (cardDataInterface.hasEfFaultsData() && cardDataInterface.getEfFaultsData() != null) {
                EfFaultsData efFaultsData = cardDataInterface.getEfFaultsData();
                cardEventFaultRecords = efFaultsData.getCardFaultData();
                boolean notFound = true;
                int i = 0;
                // Same scan as for events: the first fault with a non-zero begin time ends the
                // loop and makes the result true; an empty array gives false.
                while (notFound && i < cardEventFaultRecords.length) {
                    notFound = (cardEventFaultRecords[i].getEventFaultBeginTime() == 0);
                    i++;
                }
                retVal = !notFound;
            }
        } catch (ParsingException ex) {
            // Parse errors are logged and treated as an empty faults file.
            globalData.showInLogViewer(ex);
        }
        return (retVal);
    }

    /**
     * Checks if the vehicles used file has data. This is determined by vehicles
     * which have a field different from zero.
     *
     * @return True if data was found otherwise false.
     */
    private boolean hasVehicleUsedData() {
        boolean retVal = false;
        CardVehicleRecordIf[] cardVehicleRecords;
        try {
            if (cardDataInterface.hasEfVehicleUsed() && cardDataInterface.getEfVehicleUsed() != null) {
                EfVehicleUsed efVehicleUsed = cardDataInterface.getEfVehicleUsed();
                cardVehicleRecords = efVehicleUsed.getCardVehicleRecords();
                boolean notFound = true;
                int i = 0;
                // A vehicle record counts as present once its first-use value is non-zero; for
                // values 0, 5, 0 the loop stops after the second record and returns true.
                while (notFound && i < cardVehicleRecords.length) {
                    notFound = (cardVehicleRecords[i].getVehicleFirstUse() == 0);
                    i++;
                }
                retVal = !notFound;
            }
        } catch (ParsingException ex) {
            // Parse errors are logged and treated as an empty vehicles-used file.
            globalData.showInLogViewer(ex);
        }
        return (retVal);
    }

    /**
     * Checks if the control activity file has data. This is determined by a
     * field different from zero.
     *
     * @return True if data was found otherwise false.
     */
    private boolean hasControlActivityData() {
        boolean retVal = false;
        try {
            if (cardDataInterface.hasEfControlActivityData() && cardDataInterface.getEfControlActivityData() != null) {
                EfControlActivityData efControlActivityData = cardDataInterface.getEfControlActivityData();
                // Only a strictly positive control time counts, so a zero value marks the file as
                // empty.
                retVal = efControlActivityData.getControlTime() > 0;
            }
        } catch (ParsingException ex) {
            // Parse errors are logged and the section is treated as empty.
            globalData.showInLogViewer(ex);
        }
        return (retVal);
    }

    /**
     * Checks if the controler activity file has data. This is determined by at
     * least one activity.
     *
     * @return True if data was found otherwise false.
     */
    private boolean hasControlerActivityData() {
        boolean retVal = false;
        try {
            if (cardDataInterface.hasEfControlerActivityData() && cardDataInterface.getEfControlerActivityData() != null) {
                EfControlerActivityData efControlerActivityData = cardDataInterface.getEfControlerActivityData();
                // The file counts as filled when it reports at least one activity.
                retVal = efControlerActivityData.getNumberOfActivities() > 0;
            }
        } catch (ParsingException ex) {
            globalData.showInLogViewer(ex);
        }
        return (retVal);
    }

    /**
     * Checks if the company activity file has data. This is determined by any
     * record whose time is neither zero nor 0xffffffff.
     *
     * @return True if data was found otherwise false.
     */
    private boolean hasCompanyActivityData() {
        boolean retVal = false;
        try {
            if (cardDataInterface.hasEfCompanyActivityData() && cardDataInterface.getEfCompanyActivityData() != null) {
                EfCompanyActivityData efCompanyActivityData = cardDataInterface.getEfCompanyActivityData();
                CompanyActivityRecordIf[] companyRecords = efCompanyActivityData.getAllCompanyerActivityRecords();
                // The loop ends at the first qualifying record because retVal becomes true; for
                // times 0, 0xffffffff, 500 the third record makes the result true, while a file
                // holding only 0 and 0xffffffff values returns false.
                for (int i = 0; i < companyRecords.length && !retVal; i++) {
                    retVal = companyRecords[i].getCompanyActivityTime() != 0 &&
                            companyRecords[i].getCompanyActivityTime() != 0xffffffffL;

                }
            }
        } catch (ParsingException ex) {
            // Parse errors are logged and the company activity section is treated as empty.
            globalData.showInLogViewer(ex);
        }
        return (retVal);
    }

    public TcoGeneration getGeneration() {
        // Delegates to the card data, which determines the tachograph generation of the parsed
        // card.
        return cardDataInterface.getGeneration();
    }

    public TcoCountryVersion getCountryVersion() {
        return cardDataInterface.getCountryVersion();
    }

    /**
     * Synchronized so that two concurrent section requests cannot both start the one-time read of
     * the card file.
     */
    @Override
    public synchronized AbstractDataProvider downloadFileSelected(ObjectID objectIdentifier,
                                                                  JDialog parent, HashSet<DownloadDataIf> usedDownloadDatas, final Runnable storeStoredXml) {

        // Fallback provider that is returned unchanged for any ObjectID not handled by the switch.
        AbstractDataProvider dataProvider = new BaseDataProvider(globalTranslation, cardDataInterface);
        ConfigDataProvider configDataProvider = GlobalData.getInstance()
                .getConfigDataProvider();
        JPanel dataPanel = new JPanel();
        // The card is read lazily on the first section request; every later request reuses the
        // parsed data.
        if (!isDataRead) {
            readData(parent);
        }
        InspectionConfig inspectionConfig;
        switch (objectIdentifier) {
            case ID_SUMMARY:
                // The summary gets its own InspectionConfig built from the download's default
                // configuration.
                inspectionConfig = new InspectionConfig(
                        downloadData.getDefaultInspectionConfig());
                dataPanel = new JPanelControlCardSummary(globalTranslation,
                        configDataProvider.getTimeZone());
                dataProvider = new ControlCardSummaryDataProvider(globalTranslation,
                        translation, cardDataInterface,
                        (JPanelControlCardSummary) dataPanel,
                        configDataProvider.getTimeZone(), inspectionConfig);
                break;
            case ID_ACTIVITY:
                // Returns null when the driver activity data is missing or its daily records are
                // null.
                if (!hasActivities()) {
                    return null;
                }
                // Defaults to true when no starting download is known; it turns false only when
                // the starting download reports isDLKProCompactEERussia.
                boolean isEUTacho = true;
                DownloadDataIf startingIf = KeyToolContainerModel.instance.getStartingDriveDownloadDataIf();
                if (startingIf != null) {
                    isEUTacho = !startingIf.isDLKProCompactEERussia();
                }
                dataPanel = new JPanelControlCardActivities(globalTranslation,
                        configDataProvider.getTimeZone(), isEUTacho);
                // The last download date of the equipment download is passed so the activity view
                // can relate records to it.
                dataProvider = new ControlCardActivitiesDataProvider(
                        globalTranslation, cardDataInterface,
                        (JPanelControlCardActivities) dataPanel,
                        configDataProvider.getTimeZone(),
                        equipmentDownload.getLastDownloadDate(), isEUTacho);
                break;
            case ID_COMMON_DATA:
                dataPanel = new JPanelCommonData(globalTranslation);
                dataProvider = new CommonDataProvider(globalTranslation, cardDataInterface, (JPanelCommonData) dataPanel);
                break;
            case ID_CONTROL_ACTIVITY:
                // The control activity section is only offered when the control time is positive.
                if (!hasControlActivityData()) {
                    return null;
                }
                dataPanel = new JPanelControlActivity(globalTranslation);
                dataProvider = new ControlActivityDataProvider(
                        globalTranslation, cardDataInterface,
                        (JPanelControlActivity) dataPanel,
                        configDataProvider.getTimeZone());
                break;
            case ID_EVENTS_AND_FAULTS:
                // The section is shown if either file has data, so null is returned only when both
                // events and faults are empty.
                if (!hasEventsData() && !hasFaultsData()) {
                    return null;
                }
                dataPanel = new JPanelEventsAndFaultsEventsAndFaults(globalTranslation);
                dataProvider = new EventsAndFaultsDataProvider(globalTranslation, cardDataInterface, (JPanelEventsAndFaultsEventsAndFaults) dataPanel, configDataProvider
                        .getTimeZone());
                break;
            case ID_VEHICLE_USED:
                // Hidden when no vehicle record has a non-zero first-use value.
                if (!hasVehicleUsedData()) {
                    return null;
                }
                dataPanel = new JPanelVehiclesUsed(globalTranslation);
                dataProvider = new VehicleUsedDataProvider(
                        globalTranslation, cardDataInterface,
                        (JPanelVehiclesUsed) dataPanel,
                        configDataProvider.getTimeZone());
                break;
            case ID_CONTROLER_ACTIVITY_DATA:
                // Gated by the number of activities reported for the controller activity file.
                if (!hasControlerActivityData()) {
                    return null;
                }
                dataPanel = new JPanelControlActivity(globalTranslation);
                dataProvider = new ControlActivityDataProvider(
                        globalTranslation, cardDataInterface,
                        (JPanelControlActivity) dataPanel,
                        configDataProvider.getTimeZone());
                break;
            case ID_COMPANY_ACTIVITY_DATA:
                // Hidden when every company record has a time of zero or 0xffffffff.
                if (!hasCompanyActivityData()) {
                    return null;
                }
                dataPanel = new JPanelCompanyActivityData(globalTranslation);
                dataProvider = new CompanyActivityDataProvider(
                        globalTranslation, cardDataInterface,
                        (JPanelCompanyActivityData) dataPanel,
                        configDataProvider.getTimeZone());
                break;
            // Calibration and technical data sections are built without any content check.
            case ID_CARD_CALIBRAITON:
                dataPanel = new JPanelTechnicalDataCalibration(globalTranslation);
                dataProvider = new TechnicalDataCalibrationDataProvider(globalTranslation, cardDataInterface, (JPanelTechnicalDataCalibration) dataPanel, translation, configDataProvider
                        .getTimeZone());
                break;
            case ID_TECHNICAL_DATA:
                dataPanel = new JPanelTechnicalDataSummary(globalTranslation);
                dataProvider = new TechnicalDataSummaryDataProvider(
                        globalTranslation, cardDataInterface,
                        (JPanelTechnicalDataSummary) dataPanel);
                break;
            // The GNSS panel is created inline and handed straight to the provider; no emptiness
            // check is made for this section.
            case ID_GNSS_PLACES:
                dataProvider = new GnssPlacesDataProvider(
                        globalTranslation, cardDataInterface,
                        new JPanelGnssPlaces(globalTranslation), configDataProvider
                        .getTimeZone());
                break;
            default:
                break;
        }
        // For the gated sections null was already returned above; every other path returns a
        // provider, at worst the BaseDataProvider fallback.
        return dataProvider;
    }

    @Override
    public AbstractSignatureCheckDataProvider getSignatureCheckingDataProvider() {
        // A new panel and provider are created on every call, so each caller gets an independent
        // check built from the current parse flag.
        JPanelCardSignatureChecking checking = new JPanelCardSignatureChecking(
                translation);
        // The final null means no additional download data is supplied, unlike
        // getSignatureCheckingDataProviderWithData.
        AbstractSignatureCheckDataProvider dataProvider = new CardSignatureCheckDataProvider(
                translation, cardDataInterface,
                checking, isDataParsedCorrectly, null);
        return dataProvider;
    }

    @Override
    public AbstractSignatureCheckDataProvider getSignatureCheckingDataProviderWithData(
            ArrayList<DownloadDataIf> data) {
        JPanelCardSignatureChecking checking = new JPanelCardSignatureChecking(
                translation);
        // Same construction as getSignatureCheckingDataProvider, but the given download data list
        // is handed to the provider.
        AbstractSignatureCheckDataProvider dataProvider = new CardSignatureCheckDataProvider(
                translation, cardDataInterface,
                checking, isDataParsedCorrectly, data);
        return dataProvider;
    }

    @Override
    public byte[] getSignature() {
        return signature1;
    }

    @Override
    public byte[] getCertificate1() {
        return signature1;
    }

    @Override
    public byte[] getCertificate2() {
        // Returns the inherited second signature field.
        return signature2;
    }

    @Override
    public boolean hasCardGroupedActivities() {
        // Control cards in this class never report grouped activities.
        return false;
    }

    @Override
    public boolean isAllreadyParsed() {
        // Reflects parse success, not merely whether a read happened; it stays false until the
        // first downloadFileSelected call has read the file successfully.
        return isDataParsedCorrectly;
    }

    public boolean hasActivityAt(long date) {
        boolean retVal = false;
        try {
            // Any exception, including a missing driver activity file, makes the result false, as
            // does an activity lookup that finds nothing for the given date.
            retVal = cardDataInterface.getEfDriverActivityData().getActivitieFrom(date) != null;
        } catch (Exception ex) {
        }
        return (retVal);
    }

    public boolean hasActivities() {
        boolean retVal = false;
        try {
            // True whenever a records array is returned, even an empty one; any exception yields
            // false.
            retVal = cardDataInterface.getEfDriverActivityData().getAllActivityDailyRecords() != null;
        } catch (Exception ex) {
        }
        return (retVal);
    }

    public MassmemoryCheckingResult getCheckingResultMassmemory() {
        // Returns a new default result on each call; nothing from the card data is put into it.
        return new MassmemoryCheckingResult();
    }

    @Override
    public void dispose() {
        // Inherited state is released first, then the card data interface that holds the parsed
        // files.
        super.dispose();
        cardDataInterface.dispose();

    }
}

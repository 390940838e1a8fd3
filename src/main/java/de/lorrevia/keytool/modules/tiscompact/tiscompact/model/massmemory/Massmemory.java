/*
 * Wraps one mass-memory download held by a DeviceMaster and hands out, per selected tree entry, a
 * data provider paired with a Swing panel for summary, technical data, activities, common data,
 * events and faults, overspeeding or GNSS places. Each selection first goes through parseData,
 * which triggers parsing once, waits until it finishes or fails and records the signature check
 * result in the inherited integrity state. Sections whose data is absent return null instead of a
 * provider. The has...Data helpers decide that absence by looking for a record with a non-zero
 * begin time, and dispose releases the DeviceMaster after the superclass.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuEventRecord;
import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuFaultRecord;
import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuOverSpeedingEventRecord;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.gui.helper.ConfigDataProvider;
import de.lorrevia.keytool.gui.interfaces.StatusLoggerIf;
import de.lorrevia.keytool.gui.signaturechecking.AbstractSignatureCheckDataProvider;
import de.lorrevia.keytool.gui.signaturechecking.JPanelMassmemorySignatureChecking;
import de.lorrevia.keytool.gui.signaturechecking.MassmemorySignatureCheckDataProvider;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.DownloadAttributes;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.activities.JPanelMassmemoryActivities;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.eventsandfaults.JPanelEventsFaultsEventsFaultData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.eventsandfaults.JPanelEventsFaultsOverspeeding;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.gnssplaces.JPanelGnssPlaces;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.overview.JPanelCommonData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.overview.JPanelMassmemorySummary;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.technicaldata.JPanelTechnicalData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.interfaces.CertificateInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.interfaces.DataRetrieverInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.interfaces.ObjectID;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.interfaces.SignatureInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.common.AbstractDownload;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.activities.MassmemoryActivitiesDataProvider;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common.AbstractDataProvider;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.eventsandfaults.EventsAndFaultsOverspeeding;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.eventsandfaults.common.EventsAndFaultsDataProvider;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.gnssplaces.GnssPlacesDataProvider;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.overview.CommonDataProvider;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.overview.MassmemorySummaryDataProvider;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.technicaldata.TechnicalDataProvider;

import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.tree.TreePath;

/**
 * The signature, certificate, integrity-state, name and translation fields used here are inherited
 * from AbstractDownload.
 */
public class Massmemory extends AbstractDownload
    implements DataRetrieverInterface, SignatureInterface,
    CertificateInterface {

  protected DeviceMaster deviceMaster;
  /**
   * Set once parseData has run, whether or not parsing succeeded, so a failed parse is not
   * retried.
   */
  private boolean allreadyParsed = false;
  private StatusLoggerIf statusLogger;

  /**
   * Taken from GlobalData at construction; downloadFileSelected does its own lookup instead of
   * reading this field.
   */
  protected ConfigDataProvider configDataProvider;

  public Massmemory(DeviceMaster deviceMaster, DownloadDataIf downloadData,
      EquipmentDownload equipmentDownload, boolean archived, StatusLoggerIf statusLogger,
      Translation translation) {
    super(downloadData, archived, translation);
    this.statusLogger = statusLogger;
    this.deviceMaster = deviceMaster;
    // The part of interfaceName after its last backslash serves as the file name in
    // getDownloadTime and in the common-data case.
    interfaceName = deviceMaster.getInterfaceName();
    this.equipmentDownload = equipmentDownload;
    this.configDataProvider = GlobalData.getInstance().getConfigDataProvider();
  }

  @Override
  public byte[] getCertificate1() {
    // Returns the inherited signature1 array, the same one getSignature returns.
    return signature1;
  }

  @Override
  public byte[] getCertificate2() {
    // Returns the inherited signature2 array.
    return signature2;
  }

  protected DateWrapper getDateWrapper(TreePath path) {
    DateWrapper retVal = null;
    return retVal;
  }

  @Override
  public byte[] getSignature() {
    return signature1;
  }

  private boolean hasCardActivities() {
    // True when the device master lists at least one card number for activities.
    return deviceMaster.getAllCardnumbersForActivities().size() > 0;
  }

  @Override
  public boolean hasCardGroupedActivities() {
    return hasCardActivities();
  }

  /**
   * Reports events only if some record has a non-zero begin time; records with time 0 count as
   * empty. Example: begin times 0, 0, 1500 leave notFound true, true, then false, so the loop
   * stops and the method returns true; a null or empty array, or no events block at all, returns
   * false.
   */
  private boolean hasEventsData() {
    boolean retVal = false;
    boolean notFound;
    if (deviceMaster.hasEventsAndFaults()) {
      VuEventRecord vuEventRecords[] = deviceMaster.getEventsAndFaults().getVuEventRecords();
      if (vuEventRecords != null && vuEventRecords.length > 0) {
        notFound = true;
        int i = 0;
        while (notFound && i < vuEventRecords.length) {
          notFound = vuEventRecords[i].getEventFaultBeginTime() == 0L;
          i++;
        }
        retVal = !notFound;
      }
    }
    return retVal;
  }

  /**
   * Same test as hasEventsData, applied to the fault records.
   */
  private boolean hasFaultsData() {
    boolean retVal = false;
    boolean notFound;
    if (deviceMaster.hasEventsAndFaults()) {
      VuFaultRecord vuFaultRecords[] = deviceMaster.getEventsAndFaults().getVuFaultRecords();
      if (vuFaultRecords != null && vuFaultRecords.length > 0) {
        notFound = true;
        int i = 0;
        while (notFound && i < vuFaultRecords.length) {
          notFound = vuFaultRecords[i].getEventFaultBeginTime() == 0L;
          i++;
        }
        retVal = !notFound;
      }
    }
    return retVal;
  }

  /**
   * Same test on the overspeeding records, using getEventBeginTime.
   */
  private boolean hasOverspeedingData() {
    boolean retVal = false;
    boolean notFound;
    if (deviceMaster.hasEventsAndFaults()) {
      VuOverSpeedingEventRecord vuOverSpeedingEventRecords[] = deviceMaster.getEventsAndFaults()
          .getVuOverSpeedingEventRecords();
      if (vuOverSpeedingEventRecords != null && vuOverSpeedingEventRecords.length > 0) {
        notFound = true;
        int i = 0;
        while (notFound && i < vuOverSpeedingEventRecords.length) {
          notFound = vuOverSpeedingEventRecords[i].getEventBeginTime() == 0L;
          i++;
        }
        retVal = !notFound;
      }
    }
    return retVal;
  }

  @Override
  public boolean isAllreadyParsed() {
    return allreadyParsed;
  }

  /**
   * Runs at most once per object: triggers parsing through deviceMaster.run(), then polls once a
   * second until the device master reports parsed data or an exception. The wait has no time
   * limit, and an interrupt only cuts the current sleep short.
   */
  protected void parseData(JDialog parent) {
    if (!deviceMaster.isDataParsed() && !allreadyParsed) {
      deviceMaster.run();
      int loops = 0;
      while (!deviceMaster.isDataParsed() && deviceMaster.getException() == null) {
        loops++;
        try {
          Thread.sleep(1000);
        }
        catch (InterruptedException e) {
        }
      }
      // The signature result is taken first and then overwritten with NOT_OK if parsing failed; in
      // the other order the signature check would replace the failure state.
      checkSignature();
      if (deviceMaster.getException() != null) {
        statusLogger.showMessage(
            "COMMON_KEYTOOLS_ERROR_PARSING",
            deviceMaster.getException().getMessage(), 60);
        System.err.println(deviceMaster.getException());
        deviceMaster.getException().printStackTrace();
        dataIntegrityState = AbstractSignatureCheckDataProvider.IntegrityState.NOT_OK;
      }
      allreadyParsed = true;
    }
  }

  /**
   * Builds a fresh signature-check provider and copies its integrity state; the cast holds because
   * getSignatureCheckingDataProvider always creates a MassmemorySignatureCheckDataProvider.
   */
  private void checkSignature() {
    MassmemorySignatureCheckDataProvider massmemorySignatureCheckDataProvider = (MassmemorySignatureCheckDataProvider) this
        .getSignatureCheckingDataProvider();
    dataIntegrityState = massmemorySignatureCheckDataProvider.getDataIntegrityState();
  }

  /**
   * Both sources are multiplied by 1000, treating them as seconds and returning milliseconds.
   */
  private long getDownloadTime() {
    // use either the date saved in the overview block or calculate the date
    // from the filename.
    if (deviceMaster.hasOverviewBlock()) {
      return deviceMaster.getOverview().getCurrentDateTime() * 1000L;
    }
    // Example: "D:\dl\M_7.DDD" gives "M_7.DDD"; with no backslash lastIndexOf yields -1, so the
    // whole name is used.
    String fileName = interfaceName.substring(interfaceName.lastIndexOf('\\') + 1);
    return equipmentDownload.getTimestampDate(fileName) * 1000L;
  }

  @Override
  public AbstractDataProvider downloadFileSelected(ObjectID objectIdentifier,
      JDialog parent, HashSet<DownloadDataIf> usedDownloadDatas, Runnable storeStoredXml) {
    // Stays the result for any identifier the switch does not handle.
    AbstractDataProvider dataProvider = new BaseDataProvider(globalTranslation, deviceMaster);
    // Shadows the field of the same name with a fresh lookup from GlobalData.
    ConfigDataProvider configDataProvider = GlobalData.getInstance().getConfigDataProvider();

    JPanel dataPanel = new JPanel();

    // Parsing must finish before any provider is built, because the checks below read the parsed
    // blocks.
    parseData(parent);
    switch (objectIdentifier) {
      case ID_SUMMARY:
        long downloadTime = getDownloadTime();
        dataPanel = new JPanelMassmemorySummary(globalTranslation, configDataProvider.getV1(),
            configDataProvider.getV2(), configDataProvider.getTimeZone());
        dataProvider = new MassmemorySummaryDataProvider(globalTranslation, deviceMaster,
            downloadTime, (JPanelMassmemorySummary) dataPanel,
            configDataProvider.getTimeZone());
        break;
      case ID_TECHNICAL_DATA:
        // A null return means the section has nothing to show, so callers must handle null.
        if (!deviceMaster.hasTechnicalData()) {
          // no need to display data
          return null;
        }

        dataPanel = new JPanelTechnicalData(globalTranslation);
        dataProvider = new TechnicalDataProvider(globalTranslation, deviceMaster,
            (JPanelTechnicalData) dataPanel, configDataProvider.getTimeZone());
        break;
      case ID_ACTIVITY:
        if (!deviceMaster.hasActivityBlocks()) {
          // no need to display data
          return null;
        }
        // downloadTime was declared in the summary case and shares the switch scope, so it is only
        // assigned here.
        downloadTime = getDownloadTime();
        dataPanel = new JPanelMassmemoryActivities(globalTranslation,
            configDataProvider.hasTobeGroupedByCardNumber(),
            configDataProvider.getTimeZone());
        dataProvider = new MassmemoryActivitiesDataProvider(globalTranslation, deviceMaster,
            downloadTime, (JPanelMassmemoryActivities) dataPanel,
            configDataProvider.hasTobeGroupedByCardNumber(),
            configDataProvider.getTimeZone());
        break;
      case ID_COMMON_DATA:
        dataPanel = new JPanelCommonData(globalTranslation);
        // Download attributes are looked up by the file-name part of interfaceName.
        DownloadAttributes downloadAttributes = equipmentDownload
            .getDownloadAttribute(interfaceName.substring(interfaceName.lastIndexOf('\\') + 1));
        dataProvider = new CommonDataProvider(globalTranslation, deviceMaster,
            (JPanelCommonData) dataPanel, configDataProvider.getTimeZone(),
            downloadAttributes, usedDownloadDatas, storeStoredXml);
        break;

      case ID_EVENTS_AND_FAULTS:
        // The section is shown when either events or faults contain a dated record.
        if (!hasEventsData() && !hasFaultsData()) {
          // no need to display data
          return null;
        }
        dataPanel = new JPanelEventsFaultsEventsFaultData(globalTranslation);
        dataProvider = new EventsAndFaultsDataProvider(globalTranslation, deviceMaster,
            (JPanelEventsFaultsEventsFaultData) dataPanel, configDataProvider.getTimeZone());
        break;
      case ID_OVERSPEEDING:
        if (!hasOverspeedingData()) {
          // no need to display data
          return null;
        }
        dataPanel = new JPanelEventsFaultsOverspeeding(globalTranslation);
        dataProvider = new EventsAndFaultsOverspeeding(globalTranslation, deviceMaster,
            (JPanelEventsFaultsOverspeeding) dataPanel, configDataProvider.getTimeZone());
        break;
      case ID_GNSS_PLACES:
        // No dataPanel is assigned here; the GNSS panel is created directly inside the provider
        // call.
        dataProvider = new GnssPlacesDataProvider(globalTranslation, deviceMaster,
            new JPanelGnssPlaces(globalTranslation), configDataProvider.getTimeZone());
        break;
    }
    return dataProvider;
  }

  /**
   * Each call creates a new panel and provider; the last argument is true only when the device
   * master recorded no exception.
   */
  @Override
  public AbstractSignatureCheckDataProvider getSignatureCheckingDataProvider() {
    JPanelMassmemorySignatureChecking checking = new JPanelMassmemorySignatureChecking(
        globalTranslation, false);
    MassmemorySignatureCheckDataProvider massmemorySignatureCheckDataProvider = new MassmemorySignatureCheckDataProvider(
        translation, deviceMaster, checking, deviceMaster.getException() == null);
    return massmemorySignatureCheckDataProvider;
  }

  /**
   * Built the same way as getSignatureCheckingDataProvider.
   */
  @Override
  public AbstractSignatureCheckDataProvider getSignatureCheckingDataProviderWithData(ArrayList<DownloadDataIf> data) {
    JPanelMassmemorySignatureChecking checking = new JPanelMassmemorySignatureChecking(
        globalTranslation, false);
    MassmemorySignatureCheckDataProvider massmemorySignatureCheckDataProvider = new MassmemorySignatureCheckDataProvider(
        translation, deviceMaster, checking, deviceMaster.getException() == null);
    return massmemorySignatureCheckDataProvider;
  }
    
  /**
   * True only when a detailed-speed block exists and holds at least one speed block.
   */
  @Override
  public boolean hasDetailedSpeedData() {
    boolean retVal = false;
    if (deviceMaster.hasDetailedSpeed()) {
      retVal = deviceMaster.getDetailedSpeed().getNumberOfSpeedBlocks() > 0;
    }
    return retVal;
  }

  /**
   * The superclass is disposed first, then the device master.
   */
  @Override
  public void dispose() {
    super.dispose();
    deviceMaster.dispose();
  }
  
}

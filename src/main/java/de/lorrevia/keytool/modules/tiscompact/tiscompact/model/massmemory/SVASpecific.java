package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.lorrevia.devices.digitaltachograph.common.block.additionaldataatvehiclestop.datablock.AdditionalDataAtVehicleStopRecord;
import de.lorrevia.devices.digitaltachograph.common.block.additionalinputsandodometer.datablock.AdditionalInputStateAndOdometerRecord;
import de.lorrevia.devices.digitaltachograph.common.block.additionalinputstates.datablock.AdditionalInputStateRecord;
import de.lorrevia.devices.digitaltachograph.common.block.highresolutionspeed.datablock.HighResSpeedRecord;
import de.lorrevia.devices.digitaltachograph.common.block.revolutionprofiles.datablock.RevolutionProfileRecord;
import de.lorrevia.devices.digitaltachograph.common.block.speedprofiles.datablock.SpeedProfileRecord;
import de.lorrevia.devices.digitaltachograph.common.block.tracebufferentry.datablock.TraceRecord;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.gui.interfaces.StatusLoggerIf;
import de.lorrevia.keytool.gui.signaturechecking.AbstractSignatureCheckDataProvider;
import de.lorrevia.keytool.gui.signaturechecking.JPanelMassmemorySignatureChecking;
import de.lorrevia.keytool.gui.signaturechecking.MassmemorySignatureCheckDataProvider;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.speedprofile.JPanelSpeedProfile;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.tracebuffer.JPanelTraceBuffer;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.interfaces.CertificateInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.interfaces.DataRetrieverInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.interfaces.ObjectID;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.interfaces.SignatureInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common.AbstractDataProvider;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.speedprofile.SpeedProfileDataProvider;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.tracebuffer.TraceBufferDataProvider;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.tree.TreePath;

/**
 * SVA specific data management logic
 */
public class SVASpecific extends Massmemory implements DataRetrieverInterface, SignatureInterface, CertificateInterface {

  /**
   * Whether high resolution speed is licensed for this unit; it is set only through the
   * constructor.
   */
  private boolean hasHighResSpeedLicensed = false;

  /**
   * Constructor
   * 
   * @param deviceMaster specific implementation of the slave device
   * @param downloadData the download data that contains company cards to download specific data
   * @param equipmentDownload holds information about the VuCs and company cards in this equipment
   * @param archived <code>true</code> if download was an archived one
   * @param statusLogger displays status messages to user
   * @param translation the current language
   */
  public SVASpecific(DeviceMaster deviceMaster, DownloadDataIf downloadData, EquipmentDownload equipmentDownload, boolean archived, StatusLoggerIf statusLogger,
                     Translation translation, boolean hasHighResSpeedLicensed) {
    super(deviceMaster, downloadData, equipmentDownload, archived, statusLogger, translation);
    this.hasHighResSpeedLicensed = hasHighResSpeedLicensed;

  }

  @Override
  public AbstractSignatureCheckDataProvider getSignatureCheckingDataProvider() {
    // The last argument is true only when the device master holds no exception.
    JPanelMassmemorySignatureChecking checking = new JPanelMassmemorySignatureChecking(globalTranslation, true);
    AbstractSignatureCheckDataProvider dataProvider =
        new MassmemorySignatureCheckDataProvider(translation, deviceMaster, (JPanelMassmemorySignatureChecking) checking, deviceMaster.getException() == null);
    return dataProvider;
  }

  /**
   * Gets the data for the speed profile
   * 
   * @param cardIndex not used
   * @param recordArrayIndex tree path whose date selects the start of the speed profile
   * @return an abstract data provider object that contains the data
   */
  private AbstractDataProvider getSpeedProfileDataProvider(int cardIndex, TreePath recordArrayIndex) {
    // The record array index is fixed at 0 and cardIndex is ignored, so only the date in the tree
    // path changes the result.
    int recordArray = 0;
    DateWrapper dw = getDateWrapper(recordArrayIndex);

    // Without a date wrapper the start stays 0, the epoch start. Otherwise it is the calendar time
    // in epoch milliseconds.
    long dateFrom = 0;
    if (dw != null) {
      dateFrom = dw.getCalendar().getTime().getTime();
    }
    JPanelSpeedProfile dataPanel = new JPanelSpeedProfile(globalTranslation, "TITLE_SPEED_PROFILE");
    AbstractDataProvider dataProvider = new SpeedProfileDataProvider(globalTranslation, deviceMaster, dataPanel, dateFrom, recordArray);
    return dataProvider;
  }

  /**
   * Returns true if this unit has recorded additional input states.
   * 
   * @return true if this unit has additional input states recorded
   */
  private boolean hasAdditionalInputStatesBlock() {
    // True only when the device master flags the block as present and its record array is
    // non-empty. The flag is checked first, so the block getter runs only for a flagged block. A
    // flagged but empty block gives false.
    boolean retVal = false;
    if (deviceMaster.hasAdditionalInputStatesBlock() == true) {
      AdditionalInputStateRecord[] additionalInputStates = deviceMaster.getAdditionalInputStates().getAdditionalInputStateRecords();
      retVal = (additionalInputStates.length > 0) ? true : false;
    }

    return retVal;
  }

  /**
   * Returns true if this unit has recorded additional input states and odometer data.
   * 
   * @return true if this unit has additional input states and odometer data recorded
   */
  private boolean hasAdditionalInputStatesAndOdometerBlock() {
    boolean retVal = false;
    // Same rule as the additional input states check: the flag must be set and the record array
    // must be non-empty.
    if (deviceMaster.hasAdditionalInputStatesAndOdometerBlock() == true) {
      AdditionalInputStateAndOdometerRecord[] additionalInputStateAndOdometers =
          deviceMaster.getAdditionalInputStatesAndOdometerBlock().getAdditionalInputStateRecords();
      retVal = (additionalInputStateAndOdometers.length > 0) ? true : false;
    }

    return retVal;
  }

  /**
   * Returns true if this unit has recorded Trace buffer data.
   * 
   * @return true if this unit has Trace buffer data recorded
   */
  private boolean hasBufferEntryData() {
    boolean retVal = false;
    // A flagged trace buffer with zero trace records counts as absent.
    if (deviceMaster.hasBufferEntryData() == true) {
      TraceRecord[] traceRecord = deviceMaster.getBufferEntryData().getTraceRecords();
      retVal = (traceRecord.length > 0) ? true : false;
    }

    return retVal;
  }

  /**
   * Returns true if this unit has recorded high resolution speed data.
   * 
   * @return true if this unit has high resolution speed data recorded
   */
  private boolean hasHighResolutionSpeedBlock() {
    boolean retVal = false;
    // A flagged block with no high resolution speed records gives false.
    if (deviceMaster.hasHighResolutionSpeedBlock() == true) {
      HighResSpeedRecord[] highResSpeedRecord = deviceMaster.getHighResolutionSpeedBlock().getHighResSpeedRecords();
      retVal = (highResSpeedRecord.length > 0) ? true : false;
    }

    return retVal;
  }

  /**
   * Returns true if this unit has recorded revolution profile data.
   * 
   * @return true if this unit has revolution profile data recorded
   */
  private boolean hasRevolutionProfilesBlock() {
    boolean retVal = false;
    if (deviceMaster.hasRevolutionProfilesBlock() == true) {
      RevolutionProfileRecord[] revolutionProfiles = deviceMaster.getRevolutionProfilesBlock().getRevolutionProfileRecords();
      retVal = (revolutionProfiles.length > 0) ? true : false;
    }

    return retVal;
  }

  /**
   * Returns true if this unit has recorded speed profile data.
   * 
   * @return true if this unit has speed profile data recorded
   */
  private boolean hasSpeedProfilesBlock() {
    boolean retVal = false;
    if (deviceMaster.hasSpeedProfilesBlock() == true) {
      SpeedProfileRecord[] speedProfileRecords = deviceMaster.getSpeedProfilesBlock().getSpeedProfileRecords();
      retVal = (speedProfileRecords.length > 0) ? true : false;
    }

    return retVal;
  }

  /**
   * Returns true if this unit has additional data at vehicle stop data.
   * 
   * @return true if this unit has additional data at vehicle stop data recorded
   */
  private boolean hasAdditionalDataAtVehicleStopBlock() {
    boolean retVal = false;
    // This block's records are read through getAdditionalInputStateRecords, and their count
    // decides the result.
    if (deviceMaster.hasAdditionalDataAtVehicleStop() == true) {
      AdditionalDataAtVehicleStopRecord[] additionalDataAtVehicleStopRecords =
          deviceMaster.getAdditonalDataAtVehicleStopBlock().getAdditionalInputStateRecords();
      retVal = (additionalDataAtVehicleStopRecords.length > 0) ? true : false;
    }

    return retVal;
  }

  /**
   * Returns true if this unit has seven days speed record data.
   * 
   * @return true if this unit has seven days speed record data recorded
   */
  private boolean hasSevenDaysSpeedRecordBlock() {
    boolean retVal = false;
    // Here the count is of detailed speed blocks rather than records. A flagged recording with no
    // blocks gives false.
    if (deviceMaster.hasSevenDaySpeedRecording() == true) {
      retVal = deviceMaster.getSevenDaysSpeedRecordingBlock().getAllDetailedSpeedBlocks().length > 0;
    }

    return retVal;
  }

  /**
   * Double-Click on a downloaded item opens a panel for showing the data of the file
   * 
   * @param objectIdentifier the selected item
   * @param cardNumberGrouping not used
   * @param parent the parent dialog
   * @return an AbstractDataProvider with the needed information for displaying the downloaded data
   */
  public AbstractDataProvider downloadFileSelected(ObjectID objectIdentifier, boolean cardNumberGrouping, JDialog parent) {
    /*
     * default, if there is no special data provider available
     */
    AbstractDataProvider dataProvider = new BaseDataProvider(globalTranslation, deviceMaster);

    // Placeholder panel. Only the trace buffer cases replace it with a panel that is handed to
    // their provider.
    JPanel dataPanel = new JPanel();
    // The data is parsed on every selection, before any provider is built.
    parseData(parent);

    // A null identifier throws NullPointerException at this switch. Any identifier other than the
    // two trace buffer ones falls through and returns the BaseDataProvider default.
    switch (objectIdentifier) {
      // The summary and full trace buffer selections build the same panel and provider.
      case ID_TRACE_BUFFER_SUMMARY:
        dataPanel = new JPanelTraceBuffer(globalTranslation, "TITLE_TRACE_BUFFER");
        dataProvider = new TraceBufferDataProvider(globalTranslation, deviceMaster, (JPanelTraceBuffer) dataPanel);
        break;
      case ID_TRACE_BUFFER:
        dataPanel = new JPanelTraceBuffer(globalTranslation, "TITLE_TRACE_BUFFER");
        dataProvider = new TraceBufferDataProvider(globalTranslation, deviceMaster, (JPanelTraceBuffer) dataPanel);
        break;
    }

    return dataProvider;
  }
}

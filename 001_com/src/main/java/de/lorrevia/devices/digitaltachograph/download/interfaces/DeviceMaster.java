/*
 * Declares one download as a Runnable whose source is set through setInterface and whose bytes
 * readDownloadData loads and parses, after which typed block getters read the result. Paired
 * has-methods report which blocks the download holds, and getException with isErrorOccured report
 * a failure. Several record families share one query shape: a month-group call returns Calendars,
 * a dates-by-month-group call takes one such Calendar, and a by-date call takes a long from and
 * till and returns records.
 */
package de.lorrevia.devices.digitaltachograph.download.interfaces;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.activities.ActivitiesBlock;
import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.VuCardIWRecordIf;
import de.lorrevia.devices.digitaltachograph.common.block.additionaldataatvehiclestop.AddionalDataAtVehicleStopBlock;
import de.lorrevia.devices.digitaltachograph.common.block.additionaldataatvehiclestop.datablock.AdditionalDataAtVehicleStopRecord;
import de.lorrevia.devices.digitaltachograph.common.block.additionalinputsandodometer.AdditionalInputStatesAndOdometerBlock;
import de.lorrevia.devices.digitaltachograph.common.block.additionalinputsandodometer.datablock.AdditionalInputStateAndOdometerRecord;
import de.lorrevia.devices.digitaltachograph.common.block.additionalinputstates.AdditionalInputStatesBlock;
import de.lorrevia.devices.digitaltachograph.common.block.additionalinputstates.datablock.AdditionalInputStateRecord;
import de.lorrevia.devices.digitaltachograph.common.block.detailedspeed.DetailedSpeedBlock;
import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.EventsAndFaultsBlock;
import de.lorrevia.devices.digitaltachograph.common.block.highresolutionspeed.HighResolutionSpeedBlock;
import de.lorrevia.devices.digitaltachograph.common.block.highresolutionspeed.datablock.HighResSpeedRecord;
import de.lorrevia.devices.digitaltachograph.common.block.overview.OverviewBlock;
import de.lorrevia.devices.digitaltachograph.common.block.revolutionprofiles.RevolutionProfilesBlock;
import de.lorrevia.devices.digitaltachograph.common.block.revolutionprofiles.datablock.RevolutionProfileRecord;
import de.lorrevia.devices.digitaltachograph.common.block.sevendayspeedrecording.SevenDaysSpeedRecordingBlock;
import de.lorrevia.devices.digitaltachograph.common.block.speedprofiles.SpeedProfilesBlock;
import de.lorrevia.devices.digitaltachograph.common.block.speedprofiles.datablock.SpeedProfileRecord;
import de.lorrevia.devices.digitaltachograph.common.block.technicaldata.TechnicalDataBlock;
import de.lorrevia.devices.digitaltachograph.common.block.tracebufferentry.BufferEntryDataBlock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collection;

/**
 * Extending Runnable adds run() to the contract; DownloadDeviceFactory.main calls it right after
 * getInstance, and because run() returns nothing and declares no checked exceptions, results come
 * back only through the getters below.
 */
public interface DeviceMaster extends Runnable {

	public void reset();

	/**
	 * ByteArrayDownload implements this by resetting its ByteArrayOutputStream to zero length, so
	 * a later readDownloadData on the same object parses an empty array unless setInterface or
	 * getInstance first supplies a new stream.
	 */
	public void dispose();

	/**
	 * Setzt das DownloadDevice, hierüber wird auch bestimmt, wie die Daten
	 * geholt werden
	 * 
	 * @param interfacename
	 */
	public void setInterface(String interfacename, ByteArrayOutputStream byteArrayOutputStream);

	/**
	 * Because run() cannot throw a checked exception, this getter and isErrorOccured are what the
	 * contract offers a caller to learn of a failure after running.
	 */
	public Exception getException();

	public boolean isErrorOccured();

	public byte[] getMassData();

	/**
	 * Übersichts-Block
	 * 
	 * @return
	 */
	public OverviewBlock getOverview();

	/**
	 * Aktivitäten-Block
	 * 
	 * @return
	 */
	public ActivitiesBlock getActivitieFrom(long from) throws ActivityOutOfRangeException;

	/**
	 * Aktivitäten-Block
	 * 
	 * @return
	 */
	public ActivitiesBlock[] getActivitiesBetween(long from, long till) throws ActivityOutOfRangeException;

	/**
	 * Aktivitäten-Block
	 * 
	 * @return
	 */
	public ActivitiesBlock[] getAllActivities() throws ActivityOutOfRangeException;

	/**
	 * The card-number queries take a Calendar day, while the activity block queries above take
	 * long values, and the interface fixes no unit for those longs.
	 */
	public Collection<String> getCardnumbersForActivity(Calendar date);

	public String getCardnumberForActivity(Calendar date, int iDCardIndex, boolean isCurrentCard);

	public VuCardIWRecordIf[] getCardInsertionsForDate(Calendar date, String cardnumber);

	public String convertCardNumber(String cardNumberAsBCD);
	
	public String convertCardNumber(String cardNumberAsBCD, boolean isLegacyCardNumber);

	public String convertCardOwnerName(String cardOwnerNameASCII);

	public String convertCardOwnerName(String cardHolderFirstNamesASCII, long holderFirstNamesPointer,
			long holderLastNamePointer);

	/**
	 * Both activity date queries take a driver card number filter string, and any Calendar
	 * returned by getActivitiyMonthGroups has the type expected as the date argument here.
	 */
	public Collection<Calendar> getActivityDatesByMonthGroup(Calendar date, String driverCardnumberFilter);

	public Collection<Calendar> getActivitiyMonthGroups(String driverCardnumberFilter);

	public Collection<String> getAllCardnumbersForActivities();

	/**
	 * Ereignisse und Störungen
	 * 
	 * @return
	 */
	public EventsAndFaultsBlock getEventsAndFaults();

	/**
	 * Detailed-Speed-Block
	 * 
	 * @return
	 */
	public DetailedSpeedBlock getDetailedSpeed();

	/**
	 * Technical-Data-Block
	 * 
	 * @return
	 */
	public TechnicalDataBlock getTechnicalData();

	/**
	 * Aufgezeichnete Geschwindigkeitsdaten
	 * 
	 * @return
	 */
	public SpeedProfilesBlock getSpeedProfilesBlock();

	public HighResolutionSpeedBlock getHighResolutionSpeedBlock();
	
	/**
	 * Unlike speed profiles, high-resolution speed and revolution profiles, the seven-days
	 * recording has only this block getter, with no by-date or month-group queries in this
	 * interface.
	 */
	public SevenDaysSpeedRecordingBlock getSevenDaysSpeedRecordingBlock();

	/**
	 * By-date queries take a long from and till, while the month-group queries deal in Calendar,
	 * so the caller converts between the two; the interface fixes neither the unit nor whether the
	 * bounds are inclusive.
	 */
	public Collection<SpeedProfileRecord> getSpeedProfileDataByDate(long from, long till);

	public Collection<Calendar> getSpeedProfileDatesByMonthGroup(Calendar monthGroupDate);

	/**
	 * Any Calendar in this result fits the monthGroupDate parameter of
	 * getSpeedProfileDatesByMonthGroup; the high-resolution and revolution families below repeat
	 * the same three-step shape.
	 */
	public Collection<Calendar> getSpeedProfileMonthGroup();


	public Collection<HighResSpeedRecord> getHighResSpeedProfileDataByDate(long from, long till);

	public Collection<Calendar> getHighResSpeedProfileDatesByMonthGroup(Calendar monthGroupDate);
	
	public Collection<Calendar> getHighResSpeedProfileMonthGroup();
	
	public RevolutionProfilesBlock getRevolutionProfilesBlock();

	public Collection<RevolutionProfileRecord> getRevolutionProfileDataByDate(long from, long till);

	public Collection<Calendar> getRevolutionProfileDatesByMonthGroup(Calendar monthGroupDate);

	public Collection<Calendar> getRevolutionProfileMonthGroup();

    /**
     * Each of the three additional-data families (input states, input states with odometer, data
     * at vehicle stop) has a by-date query, a block getter, a dates-by-month-group query and a
     * month-group query, listed below in that family order within each group.
     */
    public Collection<AdditionalInputStateRecord> getAdditionalInputStatesDataByDate(long from, long till);

	public Collection<AdditionalInputStateAndOdometerRecord> getAdditionalInputStatesAndOdometerDataByDate(long from, long till);

	public Collection<AdditionalDataAtVehicleStopRecord> getAdditionalAtVehicleStopByDate(long from, long till);

    public AdditionalInputStatesBlock getAdditionalInputStates();

	public AdditionalInputStatesAndOdometerBlock getAdditionalInputStatesAndOdometerBlock();

	public AddionalDataAtVehicleStopBlock getAdditonalDataAtVehicleStopBlock();


    public Collection<Calendar> getAdditionalInputStatesDatesByMonthGroup(Calendar monthGroupDate);
    public Collection<Calendar> getAdditionalInputStateAndOdometerDatesByMonthGroup(Calendar monthGroupDate);
	public Collection<Calendar> getAdditionalDataAtVehicleStopDatesByMonthGroup(Calendar monthGroupDate);

    public Collection<Calendar> getAdditionalInputStatesMonthGroup();
    public Collection<Calendar> getAdditionalInputStatesAndOdometerMonthGroup();
	public Collection<Calendar> getAdditionalDataAtVehicleStopStatesMonthGroup();
    
	/**
	 * ByteArrayDownload narrows this throws clause to ParsingException alone, as it reads from an
	 * in-memory stream by copying its bytes and parsing them.
	 */
	public void readDownloadData() throws IOException, ParsingException;

	public boolean hasAllMassdataBlocks();

	public boolean hasAtLeastOneMassdataBlock();

	/**
	 * @return boolean
	 */
	public abstract boolean hasBufferEntryData();

	/**
	 * @return Returns the bufferEntryData.
	 */
	public abstract BufferEntryDataBlock getBufferEntryData();

	public boolean hasDetailedSpeed();

	public boolean hasDownloadData();

	public boolean hasEventsAndFaults();

	public boolean hasMassdataBlocks();

	public boolean hasActivityBlocks();

	public boolean hasOverviewBlock();

	public boolean hasOnlyOverviewAndNoOtherMassdataBlocks();

	public boolean hasOnlyOverviewAndNoOtherSVABlocks();

	public boolean hasSpeedProfilesBlock();

	/**
	 * Prüft ob Speed-Block (SVA) vorhanden
	 * 
	 * @return
	 */
	public boolean hasHighResolutionSpeedBlock();

	/**
	 * Prüft ob Seven-Days-Speedrecords (SVA) vorhanden
	 * 
	 * @return
	 */
	public boolean hasSevenDaySpeedRecording();


	public boolean hasRevolutionProfilesBlock();

	public boolean hasTechnicalData();

	public boolean isDataParsed();

	
	public boolean hasSVASpecificBlock();

	/**
	 * ByteArrayDownload sets its interfaceName field to BYTEARRAY when first built from a stream,
	 * to the file name when loaded from a file, and to the given name in setInterface.
	 */
	public String getInterfaceName();
	
	public boolean hasAdditionalInputStatesBlock();
	public boolean hasAdditionalInputStatesAndOdometerBlock();
	public boolean hasTraceBufferBlock();


	public boolean hasAdditionalDataAtVehicleStop();
}

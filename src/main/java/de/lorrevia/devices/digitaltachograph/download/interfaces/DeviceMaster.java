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
import de.lorrevia.devices.digitaltachograph.common.block.overview.CompanyLock;
import de.lorrevia.devices.digitaltachograph.common.block.overview.OverviewBlock;
import de.lorrevia.devices.digitaltachograph.common.block.revolutionprofiles.RevolutionProfilesBlock;
import de.lorrevia.devices.digitaltachograph.common.block.revolutionprofiles.datablock.RevolutionProfileRecord;
import de.lorrevia.devices.digitaltachograph.common.block.sevendayspeedrecording.SevenDaysSpeedRecordingBlock;
import de.lorrevia.devices.digitaltachograph.common.block.speedprofiles.SpeedProfilesBlock;
import de.lorrevia.devices.digitaltachograph.common.block.speedprofiles.datablock.SpeedProfileRecord;
import de.lorrevia.devices.digitaltachograph.common.block.technicaldata.TechnicalDataBlock;
import de.lorrevia.devices.digitaltachograph.common.block.tracebufferentry.BufferEntryDataBlock;
import de.lorrevia.devices.digitaltachograph.download.TcoCountryVersion;
import de.lorrevia.devices.digitaltachograph.download.TcoGeneration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collection;

/**
 * This class contains all methods to read and transform an DDD file.<br>
 * This methods can be devided in three thematical parts:
 * <ul>
 * <li><b>access interface</b><br>
 * This are all methods which have to be called before parsing starts. Basically there is only method needed, the
 * setInterface() for defining the Interface where the data comes from.<br>
 * </li>
 * <li><b>parsing process</b><br>
 * This methods start the parsing process and check if errors occurred while parsing process.<br>
 * </li>
 * <li><b>access parsing results</b><br>
 * This methods give an access to the data which were parsed and the calculated result of it.<br>
 * </li>
 * </ul>
 */
public interface DeviceMaster extends Runnable
{
    /**
     * this method returns an hestamped(display string) card number
     */
    public String convertCardNumber(String sourceArr);

    /**
     * this method returns an hestamped(display string) card number
     *
     * @param source            the card number
     * @param convertCheckDigit whether the check digit is converted as well
     */
    public String convertCardNumber(final String source, final boolean convertCheckDigit);

    /**
     * this method returns an hestamped(display string) card owner name
     */
    public String convertCardOwnerName(String source);

    /**
     * This method parses the card holder name string
     *
     * @param source
     * @param defaultStartTime
     * @param defaultEndTime
     */
    public String convertCardOwnerName(String source, final long defaultStartTime, final long defaultEndTime);

    /**
     * Returns the activities, which contain the date.
     */
    public ActivitiesBlock getActivitieFrom(long date) throws ActivityOutOfRangeException;

    /**
     * Returns all activities between the two dates.
     */
    public ActivitiesBlock[] getActivitiesBetween(long dateMin, long dateMax) throws ActivityOutOfRangeException;

    /**
     * returns a collection of calendar objects from all available activities of the parsed ddd file
     *
     * @param cardnumber the card number the activities belong to
     * @return an empty collection if no activity data could be found or if a parsing error had occured
     */
    public Collection<Calendar> getActivitiyMonthGroups(final String cardnumber);

    // --------------------------------------------------------------------------------------------------------------------------------
    // ----- ACCESS METHODS TO VU DATA
    // --------------------------------------------------------------------------------------------------------------------------------
    public Collection<Calendar> getActivityDatesByMonthGroup(final Calendar monthGroup, final String cardnumber);

    /**
     * Whether this block was parsed is reported by hasAdditionalDataAtVehicleStop(); check it
     * before using the result.
     */
    public AddionalDataAtVehicleStopBlock getAdditonalDataAtVehicleStopBlock();

    /**
     * Range query over vehicle-stop records; the dates that hold data can be found first with the
     * month-group methods below.
     */
    public Collection<AdditionalDataAtVehicleStopRecord> getAdditionalAtVehicleStopByDate(final long from,
                                                                                         final long to);

    /**
     * monthGroup is one of the Calendar values from
     * getAdditionalDataAtVehicleStopStatesMonthGroup(); the result lists the dates within that
     * month.
     */
    public Collection<Calendar> getAdditionalDataAtVehicleStopDatesByMonthGroup(final Calendar monthGroup);

    /**
     * One Calendar per month that holds vehicle-stop data.
     */
    public Collection<Calendar> getAdditionalDataAtVehicleStopStatesMonthGroup();

    /**
     * Same month-group pattern for the input-state-and-odometer records: first the months, then
     * the dates of one month, then the records by range.
     */
    public Collection<Calendar> getAdditionalInputStateAndOdometerDatesByMonthGroup(final Calendar monthGroup);

    /**
     * Input states and input states with odometer are separate blocks, each with its own has...()
     * check.
     */
    public AdditionalInputStatesBlock getAdditionalInputStates();

    public AdditionalInputStatesAndOdometerBlock getAdditionalInputStatesAndOdometerBlock();

    public Collection<AdditionalInputStateAndOdometerRecord> getAdditionalInputStatesAndOdometerDataByDate(
            final long from, final long to);

    public Collection<Calendar> getAdditionalInputStatesAndOdometerMonthGroup();

    /**
     * Range query over input-state records, paired with the two month-group methods that follow.
     */
    public Collection<AdditionalInputStateRecord> getAdditionalInputStatesDataByDate(final long from, final long to);

    public Collection<Calendar> getAdditionalInputStatesDatesByMonthGroup(final Calendar monthGroup);

    public Collection<Calendar> getAdditionalInputStatesMonthGroup();

    /**
     * method returns the activities data hirarchy.
     */
    public ActivitiesBlock[] getAllActivities() throws ActivityOutOfRangeException;

    /**
     * returns all card numbers which have been inserted into the VU. It is no guarantee that all these card numbers
     * have also activity data in the stored activity block.
     */
    public Collection<String> getAllCardnumbersForActivities();

    public BufferEntryDataBlock getBufferEntryData();

    /**
     * Card insertions on the given day for one card number.
     */
    public VuCardIWRecordIf[] getCardInsertionsForDate(final Calendar aDate, final String cardNumber);

    /**
     * Several cards can be active on one day (see getCardnumbersForActivity), so activityIndex
     * picks the activity whose card is wanted.
     */
    public String getCardnumberForActivity(final Calendar aCalendar, final int activityIndex,
                                           boolean forcedFirstCard);

    /**
     * A single day can hold activity from several cards, so a collection is returned.
     */
    public Collection<String> getCardnumbersForActivity(final Calendar aCalendar);

    public DetailedSpeedBlock getDetailedSpeed();

    public EventsAndFaultsBlock getEventsAndFaults();

    /**
     * run() comes from Runnable and cannot throw checked exceptions, so a parsing failure is
     * reported here; check it after run(), as DownloadDeviceFactory.parse does.
     */
    public Exception getException();

    /**
     * This method gives access to the high resolution data block.
     */
    public HighResolutionSpeedBlock getHighResolutionSpeedBlock();

    /**
     * This method reads the high resolution data between a from date and a to date.
     *
     * @param from start date of the high resolution profile.
     * @param to   end date of the high resolution profile.
     */
    public Collection<HighResSpeedRecord> getHighResSpeedProfileDataByDate(final long from, final long to);

    /**
     * Same month-group pattern for high resolution speed: months first, then the dates of one
     * month, then getHighResSpeedProfileDataByDate for a range.
     */
    public Collection<Calendar> getHighResSpeedProfileDatesByMonthGroup(final Calendar monthGroup);

    public Collection<Calendar> getHighResSpeedProfileMonthGroup();

    /**
     * method to get the interface name, where the data is read from.
     *
     * @return interface name
     */
    public String getInterfaceName();

    public byte[] getMassData();

    /**
     * Overload that also takes the company locks to include in the mass data.
     */
    public byte[] getMassData(CompanyLock[] companyLocks);

    /**
     * method returns the overview data block.
     */
    public OverviewBlock getOverview();

    /**
     * returns the revolution profiles between a min and a max date.
     *
     * @param from from date
     * @param to   to date
     * @return the profiles
     */
    public Collection<RevolutionProfileRecord> getRevolutionProfileDataByDate(final long from, final long to);

    /**
     * Same month-group pattern for revolution profiles, ending in getRevolutionProfileDataByDate
     * for a range.
     */
    public Collection<Calendar> getRevolutionProfileDatesByMonthGroup(final Calendar monthGroup);

    public Collection<Calendar> getRevolutionProfileMonthGroup();

    public RevolutionProfilesBlock getRevolutionProfilesBlock();

    public SevenDaysSpeedRecordingBlock getSevenDaysSpeedRecordingBlock();

    /**
     * method returns the speed profile between a from date and a todate
     *
     * @param from from date
     * @param to   to date
     * @return Collection of the speed profile headers
     */
    public Collection<SpeedProfileRecord> getSpeedProfileDataByDate(final long from, final long to);

    /**
     * Same month-group pattern for speed profiles, ending in getSpeedProfileDataByDate for a
     * range.
     */
    public Collection<Calendar> getSpeedProfileDatesByMonthGroup(final Calendar monthGroup);

    public Collection<Calendar> getSpeedProfileMonthGroup();

    public SpeedProfilesBlock getSpeedProfilesBlock();

    /**
     * method returns the technical data block.
     */
    public TechnicalDataBlock getTechnicalData();

    /**
     * checks if activity data blocks are available.
     *
     * @return <tt>true</tt> if activity data were read<br>
     * <tt>false</tt> if there were no activity data.
     */
    public boolean hasActivityBlocks();

    /**
     * Each has...() check pairs with the getter of the same block and tells whether that block was
     * parsed.
     */
    public boolean hasAdditionalDataAtVehicleStop();

    public boolean hasAdditionalInputStatesAndOdometerBlock();

    public boolean hasAdditionalInputStatesBlock();

    /**
     * check if all blocks available for a complete additional digital tacho data export are provided: <br>
     * <ul>
     * <li>01 - Overview</li>
     * <li>03 - Data Download Activities</li>
     * <li>06 - Revolution Profiles</li>
     * </ul>
     *
     * @return true if all these blocks have been parsed
     */
    public boolean hasAllMassdataBlocks();

    /**
     * checks if at least one mass data block is present
     */
    public boolean hasAtLeastOneMassdataBlock();

    public boolean hasBufferEntryData();

    public boolean hasDetailedSpeed();

    /**
     * method to check if the parsed data come from an device interface and not from a downloaded file
     *
     * @return <tt>true</tt> if file was read from the interface given during the construction, <code>false</code>
     * otherwise
     */
    public boolean hasDownloadData();

    public boolean hasEventsAndFaults();

    public boolean hasHighResolutionSpeedBlock();

    /**
     * checks if block based mass data, which are needed to build a mass file are present<br>
     * to build a mass file are three block types needed:<br>
     * <ul>
     * <li>01 - Overview</li>
     * <li>03 - Data Download Activities</li>
     * <li>06 - Revolution Profiles</li>
     * </ul>
     *
     * @return true if at least one of these three types are available and false, if none of these are available
     */
    public boolean hasMassdataBlocks();

    /**
     * True when the overview block is present and no other mass data block is.
     */
    public boolean hasOnlyOverviewAndNoOtherMassdataBlocks();

    /**
     * Counterpart of the method above for the SVA blocks.
     */
    public boolean hasOnlyOverviewAndNoOtherSVABlocks();

    public boolean hasOverviewBlock();

    public boolean hasRevolutionProfilesBlock();

    public boolean hasSevenDaySpeedRecording();

    public boolean hasSpeedProfilesBlock();

    /**
     * checks if block based data for SVA tests are present
     *
     * @return true if the overview block is available
     */
    public boolean hasSVASpecificBlock();

    public boolean hasTechnicalData();

    public boolean hasTraceBufferBlock();

    /**
     * Together with isErrorOccured() and getException(), this reports the outcome of a parse.
     */
    public boolean isDataParsed();

    /**
     * This methods returns the status if an error while parsing occured or not.
     *
     * @return <tt>true</tt> if an error occured during parsing<br>
     * <tt>false</tt> if parsing of the file had no errors
     */
    public boolean isErrorOccured();

    /**
     * controller method for the Tacho Card download and DDD parser methods
     */
    public void readDownloadData() throws IOException, ParsingException;

    /**
     * This methos should set all resources to null and free all memories which are blocked by objects referenced from
     * this object.
     */
    public void reset();

    /**
     * defining the interface which should be used for reading download data
     */
    public void setInterface(String path, ByteArrayOutputStream interfaceType);

    /**
     * True for a Russian vehicle unit.
     */
    boolean isRUSTacho();

    /**
     * True for an EU vehicle unit of generation 2 or newer.
     */
    boolean isEUTachoGen2();

    /**
     * Generation of the tachograph that produced the data; testing it with
     * TcoGeneration.isSameOrNewerGeneration lets later generations match as well.
     */
    TcoGeneration getTcoGeneration();

    TcoCountryVersion getTcoCountryVersion();

    void dispose();
}

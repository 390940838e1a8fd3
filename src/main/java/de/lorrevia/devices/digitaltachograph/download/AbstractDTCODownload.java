package de.lorrevia.devices.digitaltachograph.download;

import de.ixsavio.tools.conversion.Convert;
import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.activities.ActivitiesBlock;
import de.lorrevia.devices.digitaltachograph.common.block.activities.ActivitiesBlockEuGen2;
import de.lorrevia.devices.digitaltachograph.common.block.activities.ActivitiesBlockEuGen2v2;
import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.ActivityChangeInfoIf;
import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.VuCardIWRecordIf;
import de.lorrevia.devices.digitaltachograph.common.block.additionaldataatvehiclestop.AddionalDataAtVehicleStopBlock;
import de.lorrevia.devices.digitaltachograph.common.block.additionaldataatvehiclestop.datablock.AdditionalDataAtVehicleStopRecord;
import de.lorrevia.devices.digitaltachograph.common.block.additionalinputsandodometer.AdditionalInputStatesAndOdometerBlock;
import de.lorrevia.devices.digitaltachograph.common.block.additionalinputsandodometer.datablock.AdditionalInputStateAndOdometerRecord;
import de.lorrevia.devices.digitaltachograph.common.block.additionalinputstates.AdditionalInputStatesBlock;
import de.lorrevia.devices.digitaltachograph.common.block.additionalinputstates.datablock.AdditionalInputStateRecord;
import de.lorrevia.devices.digitaltachograph.common.block.detailedspeed.DetailedSpeedBlock;
import de.lorrevia.devices.digitaltachograph.common.block.detailedspeed.DetailedSpeedBlockEuGen2;
import de.lorrevia.devices.digitaltachograph.common.block.detailedspeed.DetailedSpeedBlockEuGen2v2;
import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.EventsAndFaultsBlock;
import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.EventsAndFaultsBlockEuGen2;
import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.EventsAndFaultsBlockEuGen2v2;
import de.lorrevia.devices.digitaltachograph.common.block.highresolutionspeed.HighResolutionSpeedBlock;
import de.lorrevia.devices.digitaltachograph.common.block.highresolutionspeed.datablock.HighResSpeedRecord;
import de.lorrevia.devices.digitaltachograph.common.block.overview.CompanyLock;
import de.lorrevia.devices.digitaltachograph.common.block.overview.OverviewBlock;
import de.lorrevia.devices.digitaltachograph.common.block.overview.OverviewBlockEuGen2;
import de.lorrevia.devices.digitaltachograph.common.block.overview.OverviewBlockEuGen2v2;
import de.lorrevia.devices.digitaltachograph.common.block.overview.OverviewBlockRus;
import de.lorrevia.devices.digitaltachograph.common.block.revolutionprofiles.RevolutionProfilesBlock;
import de.lorrevia.devices.digitaltachograph.common.block.revolutionprofiles.datablock.RevolutionProfileRecord;
import de.lorrevia.devices.digitaltachograph.common.block.sevendayspeedrecording.SevenDaysSpeedRecordingBlock;
import de.lorrevia.devices.digitaltachograph.common.block.speedprofiles.SpeedProfilesBlock;
import de.lorrevia.devices.digitaltachograph.common.block.speedprofiles.datablock.SpeedProfileRecord;
import de.lorrevia.devices.digitaltachograph.common.block.technicaldata.TechnicalDataBlock;
import de.lorrevia.devices.digitaltachograph.common.block.technicaldata.TechnicalDataBlockEuGen2;
import de.lorrevia.devices.digitaltachograph.common.block.technicaldata.TechnicalDataBlockEuGen2v2;
import de.lorrevia.devices.digitaltachograph.common.block.tracebufferentry.BufferEntryDataBlock;
import de.lorrevia.devices.digitaltachograph.download.interfaces.ActivityOutOfRangeException;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.logging.Logger;

/**
 * This class represents all mandatory functions of a digital tachograph class.<br>
 * The used medium can be a file or a dta stream.
 */
public abstract class AbstractDTCODownload extends Thread implements DeviceMaster {
    /**
     * Instance of a general Logger with class name.
     */
    protected static Logger LOGGER = Logger.getLogger(AbstractDTCODownload.class.getName());
    /**
     * Flag to break currently running communication to dtco
     */
    private boolean canceled = false;
    /**
     * Name of this class for log statements.
     */
    protected String className;
    /**
     * Border object for the overview block.
     */
    private BlockBorders overviewBorders = null;
    /**
     * Hashtable with all BlockBorders of activities blocks.<br>
     * The date of this activity is used as a key in this table.
     */
    private Hashtable<Long, BlockBorders> activityBorders = new Hashtable<Long, BlockBorders>();
    /**
     * List with all BlockBorders of a list entry.
     */
    private ArrayList<BlockBorders> massStorageBorders = new ArrayList<BlockBorders>();
    /**
     * List with all BlockBorders of a list entry.
     */
    private ArrayList<BlockBorders> cardDownloadBorders = new ArrayList<BlockBorders>();
    /**
     * List with all BlockBorders of a list entry.
     */
    private ArrayList<BlockBorders> svaSpecificBorders = new ArrayList<BlockBorders>();
    /**
     * Block ID for Mass Data.
     */
    protected static final int ID_MASS_DATA = 0x01;
    /**
     * Time in seconds which will be added to a date.<br>
     * Used to detect the next day.
     */
    private static final int DAY_OFFSET = 24 * 60 * 60;
    /**
     * Block ID for Overview Block. (EU upto Gen1)
     */
    private static final int ID_OVERVIEW_EU = 0x01;
    /**
     * Block ID for Overview Block. (Russian)
     */
    private static final int ID_OVERVIEW_RUS = 0x81;
    /**
     * Block ID for NCM Certificate Block. (RUS Gen2)
     */
    private static final int ID_NCM_CERTIFICATE = 0x82;
    /**
     * Block ID for Activities Blocks.
     */
    private static final int ID_ACTIVITIES = 0x02;
    /**
     * Block ID for Event and Faults Block.
     */
    private static final int ID_EVENTS_AND_FAULTS = 0x03;
    /**
     * Block ID for Detailed Speed Block.
     */
    private static final int ID_DETAILED_SPEED = 0x04;
    /**
     * Block ID for Technical Data Block.
     */
    private static final int ID_TECHNICAL_DATA = 0x05;
    /**
     * Block ID for Speed Profiles Block.
     */
    private static final int ID_DATA_SPEED_PROFILES = 0x11;
    /**
     * Block ID for High Resolution Speed Block.
     */
    private static final int ID_HIGH_RESOLUTION_SPEED = 0x12;
    /**
     * Block ID for Revolution Profiles Block.
     */
    private static final int ID_DATA_REVOLUTION_PROFILES = 0x13;
    /**
     * Block ID for Additional Input States Block.
     */
    private static final int ID_ADDITIONAL_INPUT_STATES = 0x14;
    /**
     * Block ID for Buffer Entry Data Block.
     */
    private static final int ID_TRACE_BUFFER_ENTRY = 0x15;
    /**
     * Block ID for Additional Input States And Odometer Block.
     */
    private static final int ID_ADDITIONAL_INPUT_STATES_AND_ODOMETERVALUE = 0x16;
    /**
     * Block ID for Additional Data At Vehicle Stop Block.
     */
    private static final int ID_ADDITIONAL_DATA_AT_VEHICLE_STOP = 0x18;
    /**
     * Block ID for seven days speed recording.
     */
    private static final int ID_SEVEN_DAY_SPEED_RECORDING = 0x19;
    /**
     * Block ID for additional data to IMS.
     */
    private static final int ID_ADDITIONAL_DATA_TO_IMS = 0x1a;
    /**
     * Block ID for multi-purpose data.
     */
    private static final int ID_MULTI_PURPOSE_DATA = 0x1b;
    /**
     * Block ID for DTCO configuration.
     */
    private static final int ID_CONFIGURATION = 0x1c;
    /**
     * Block ID for Overview Block. (EU Gen2)
     */
    private static final int ID_OVERVIEW_EU_GEN2 = 0x21;
    /**
     * Block ID for Activities Blocks. (EU Gen2)
     */
    private static final int ID_ACTIVITIES_EU_GEN2 = 0x22;
    /**
     * Block ID for Event and Faults Block. (EU Gen2)
     */
    private static final int ID_EVENTS_AND_FAULTS_EU_GEN2 = 0x23;
    /**
     * Block ID for Detailed Speed Block. (EU Gen2)
     */
    private static final int ID_DETAILED_SPEED_EU_GEN2 = 0x24;
    /**
     * Block ID for Technical Data Block. (EU Gen2)
     */
    private static final int ID_TECHNICAL_DATA_EU_GEN2 = 0x25;
    /**
     * Block ID for Overview Block. (EU Gen2v2)
     */
    private static final int ID_OVERVIEW_EU_GEN2V2 = 0x31;
    /**
     * Block ID for Activities Blocks. (EU Gen2v2)
     */
    private static final int ID_ACTIVITIES_EU_GEN2V2 = 0x32;
    /**
     * Block ID for Event and Faults Block. (EU Gen2v2)
     */
    private static final int ID_EVENTS_AND_FAULTS_EU_GEN2V2 = 0x33;
    /**
     * Block ID for Detailed Speed Block. (EU Gen2v2)
     */
    private static final int ID_DETAILED_SPEED_EU_GEN2V2 = 0x34;
    /**
     * Block ID for Technical Data Block. (EU Gen2v2)
     */
    private static final int ID_TECHNICAL_DATA_EU_GEN2V2 = 0x35;
    /**
     * This variable stores a catched exception while running the readData thread.
     */
    private Exception exception = null;
    /**
     * Carmodel of the current digital tachograph.
     */
    private TcoCountryVersion tcoCountryVersion = TcoCountryVersion.EU;
    /**
     * Generation of the current digital tachograph.
     */
    private TcoGeneration tcoGeneration = TcoGeneration.GENERATION_1;
    /**
     * Name of the current interface
     */
    protected String interfaceName;
    /**
     * Overview Block for EUTachograph or RusTachograph Devices.
     */
    private OverviewBlock overView = null;
    /**
     * Stores all activities of the download, keyed by activity date.
     */
    private Hashtable<Long, ActivitiesBlock> activities = new Hashtable<Long, ActivitiesBlock>();
    /**
     * Detailed Speed Data Block of the EUTachograph Device.
     */
    private DetailedSpeedBlock detailedSpeed = null;
    /**
     * Events and Faults Block of the EUTachograph Device.
     */
    private EventsAndFaultsBlock eventsAndFaults = null;
    /**
     * Technical Data Block of the EUTachograph Device.
     */
    private TechnicalDataBlock technicalData = null;
    /**
     * Additional Input States Block of the EUTachograph Device.
     */
    private AdditionalInputStatesBlock additionalStates = null;
    /**
     * Additional Input States And Odometer Block of the EUTachograph Device.
     */
    private AdditionalInputStatesAndOdometerBlock additionalInputStatesAndOdometerBlock = null;
    /**
     * Additional Data At Vehicle Stop Block of the EUTachograph Device.
     */
    private AddionalDataAtVehicleStopBlock addionalDataAtVehicleStopBlock = null;
    /**
     * High Resolution Speed Block of the EUTachograph SVA Device.
     */
    private HighResolutionSpeedBlock highResolutionSpeedBlock = null;
    /**
     * Seven Days Speed Recording Block
     */
    private SevenDaysSpeedRecordingBlock sevenDaysSpeedRecordingBlock = null;
    /**
     * Revolution Profiles Block of the EUTachograph SVA Device.
     */
    private RevolutionProfilesBlock revolutionProfilesBlock = null;
    /**
     * Speed Profiles Block of the EUTachograph SVA Device.
     */
    private SpeedProfilesBlock speedProfilesBlock = null;
    /**
     * Buffer Entry Data Block of the EUTachograph SVA Device.
     */
    private BufferEntryDataBlock bufferEntryData = null;
    /**
     * NCM Certificate
     */
    private byte[] ncmCertificate1 = null;
    /**
     * NCM Certificate 2
     */
    private byte[] ncmCertificate2 = null;
    /**
     * The data object with all raw data downloaded from the FAP or the file.
     */
    protected ByteArrayOutputStream massStorage = new ByteArrayOutputStream();
    /**
     * Indicates that the raw data is parsed.
     */
    protected boolean dataParsed = false;

    /**
     * Removes the current stored exception (if any).
     */
    public void clearException() {
        exception = null;
    }

    /**
     * Force all block's to re-parse their available data.
     */
    public void clearParsedData() {
        // Only the flag is cleared. Parsed blocks and borders stay until reset or a new parse
        // replaces them.
        dataParsed = false;
    }

    /**
     * Converts a card number into a card holder name.<br>
     * The first name will be displayed first and second the last name.
     *
     * @param cardNumber The string representation of the magnetic card number.
     * @return The card holder name.
     * @see #convertCardNumber(String, boolean)
     */
    @Override
    public String convertCardNumber(String cardNumber) {
        return convertCardNumber(cardNumber, false);
    }

    /**
     * Converts a card number into a card holder name.<br>
     * If the lastFirst flag is true the last name will be displayed first,
     * otherwise the first name will be displayed first.
     *
     * @param cardNumber The string representation of the magnetic card number.
     * @param lastNameFirst Decides whether the last or first name will be displayed first.
     * @return The card holder name.
     */
    @Override
    public String convertCardNumber(String cardNumber, boolean lastNameFirst) {
        // The input is returned unchanged when no record matches. Blocks come from a Hashtable, so
        // when several records match, which one is used is unspecified. A null cardNumber throws
        // NullPointerException as soon as a record is compared.
        String retVal = cardNumber;
        Iterator<ActivitiesBlock> it = activities.values().iterator();
        //Used to break the loop
        boolean notFound = true;
        //Iterate activity blocks
        while (it.hasNext() && notFound) {
            //Get all card insertion/withdrawal records
            VuCardIWRecordIf[] vuCardIWRecords = it.next().getVuCardIWRecords();
            //Compare both card numbers
            for (int i = 0; notFound && i < vuCardIWRecords.length; i++) {
                notFound = !cardNumber.equals(vuCardIWRecords[i].getFullCardNumber());
                if (!notFound) {
                    // Only the leading part is trimmed, and the separator is added only when that
                    // part is non-empty. An empty surname therefore yields just the first names.
                    if (lastNameFirst) {
                        //Set the card owner name
                        retVal = vuCardIWRecords[i].getCardHolderSurName().trim();
                        //Add a comma to the name
                        retVal += (retVal.length() > 0 ? ", " : "");
                        //Set the cards owner first name
                        retVal += vuCardIWRecords[i].getCardHolderFirstNames();
                    } else {
                        //Set the cards owner first name
                        retVal = vuCardIWRecords[i].getCardHolderFirstNames().trim();
                        //Add a whitespace to the name
                        retVal += (retVal.length() > 0 ? " " : "");
                        //Set the card owner name
                        retVal += vuCardIWRecords[i].getCardHolderSurName();
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * Converts a card holder name into a card number.<br>
     * The given string has to contain both the first names and the surname of the card holder.
     *
     * @param cardOwnerName The string representation of the card holder name.
     * @return The card number of the card found with the given name.
     */
    @Override
    public String convertCardOwnerName(String cardOwnerName) {
        // The given name comes back unchanged when no record matches.
        String retVal = cardOwnerName;
        //Used to break the loop
        boolean notFound = true;
        Iterator<ActivitiesBlock> it = activities.values().iterator();
        //Iterate activities block
        while (it.hasNext() && notFound) {
            //Get all card insertion/withdrawal records
            VuCardIWRecordIf[] vuCardIWRecords = it.next().getVuCardIWRecords();
            //Look for the card holder names inside the given name
            for (int i = 0; notFound && i < vuCardIWRecords.length; i++) {
                // Both name parts only have to occur somewhere in the given string. An empty
                // first-names or surname field matches any input, since indexOf of an empty string
                // is 0. The result is the full card identification, not the full card number
                // compared in convertCardNumber.
                notFound = cardOwnerName.indexOf(vuCardIWRecords[i].getCardHolderFirstNames()) == -1 ||
                        cardOwnerName.indexOf(vuCardIWRecords[i].getCardHolderSurName()) == -1;
                if (!notFound) {
                    //Set the card number
                    retVal = vuCardIWRecords[i].getFullCardIdentification();
                }
            }
        }
        return retVal;
    }

    /**
     * Converts a card holder name into a card number.<br>
     * The given string has to contain both the first names and the surname of the card holder.
     *
     * @param cardOwnerName The string representation of the card holder name.
     * @param startDate The startDate of this search. (in UTC)
     * @param endDate The endDate of this search. (in UTC)
     * @return The card number of the card found with the given name.
     */
    @Override
    public String convertCardOwnerName(String cardOwnerName, long startDate, long endDate) {
        String retVal = cardOwnerName;
        //Used to break the loop
        boolean notFound = true;
        // A period outside the download is swallowed, so the given name is returned unchanged,
        // just as when no card matches.
        try {
            ActivitiesBlock[] activitiesBlocks = getActivitiesBetween(startDate, endDate);
            //Iterate activities blocks
            for (int j = 0; notFound && j < activitiesBlocks.length; j++) {
                // getActivitiesBetween leaves null slots for missing or unparsed days, and these
                // are skipped.
                if (activitiesBlocks[j] != null) {
                    //Get all card insertion/withdrawal records
                    VuCardIWRecordIf[] vuCardIWRecords = activitiesBlocks[j].getVuCardIWRecords();
                    //Look for the card holder names inside the given name
                    for (int i = 0; notFound && i < vuCardIWRecords.length; i++) {
                        // Same substring rule as the unbounded variant: both name parts must occur
                        // in cardOwnerName, and an empty part always matches.
                        notFound = cardOwnerName.indexOf(vuCardIWRecords[i].getCardHolderFirstNames()) == -1 ||
                                cardOwnerName.indexOf(vuCardIWRecords[i].getCardHolderSurName()) == -1;
                        if (!notFound) {
                            //Set the card number
                            retVal = vuCardIWRecords[i].getFullCardIdentification();
                        }
                    }
                }
            }
        } catch (ActivityOutOfRangeException e) {
            //do nothing here
        }
        return retVal;
    }

    /**
     * Returns the activity blocks for the selected time real.
     *
     * @param timereal The time real to be selected.
     * @return The selected downloaded activity.
     * @throws ActivityOutOfRangeException Thrown when activities block data out of range will be requested.
     */
    @Override
    public ActivitiesBlock getActivitieFrom(long timereal) throws ActivityOutOfRangeException {
        LOGGER.entering(className, "getActivitieFrom", new Long(timereal));
        // The range check only applies when a parsed overview exists. Without one, any time is
        // looked up and a missing day just yields null.
        if (overView != null && overView.hasParsedData()) {
            if (timereal < overView.getMinDownloadablePeriod() || timereal > overView.getMaxDownloadablePeriod()) {
                ActivityOutOfRangeException ex = new ActivityOutOfRangeException("ACTIVITY_NOT_CONTAINED_IN_DOWNLOAD");
                LOGGER.throwing(className, "getActivitieFrom", ex);
                throw ex;
            }
        }
        // timereal must equal a stored activity date in seconds exactly; no rounding to the day
        // happens here. A block that is present but unparsed is reported as null.
        ActivitiesBlock retVal = activities.get(new Long(timereal));
        if (retVal != null) {
            if (!retVal.hasParsedData()) {
                retVal = null;
            }
        }
        LOGGER.exiting(className, "getActivitieFrom");
        return retVal;
    }

    /**
     * Returns an array with all activity blocks between startTimereal and endTimereal,
     * one entry per day.
     *
     * @param startTimereal The start time real as unix timestamp.
     * @param endTimereal The end time real as unix timestamp.
     * @return ActivityBlocks
     * @throws ActivityOutOfRangeException Thrown if the time range isn't inside the downloadable period.
     */
    @Override
    public ActivitiesBlock[] getActivitiesBetween(long startTimereal, long endTimereal) throws ActivityOutOfRangeException {
        Long[] timerange = { new Long(startTimereal), new Long(endTimereal) };
        LOGGER.entering(className, "getActivitiesBetween", timerange);
        // As in getActivitieFrom, the range is checked only against a parsed overview, and both
        // ends must lie inside its downloadable period.
        if (overView != null && overView.hasParsedData()) {
            if (startTimereal < overView.getMinDownloadablePeriod() || endTimereal > overView.getMaxDownloadablePeriod()) {
                ActivityOutOfRangeException ex = new ActivityOutOfRangeException("ACTIVITY_NOT_CONTAINED_IN_DOWNLOAD");
                LOGGER.throwing(className, "getActivitiesBetween", ex);
                throw ex;
            }
        }
        // There is one slot per day, counting both ends: start 0 and end 172800 give 172800 /
        // 86400 + 1 = 3 slots. A partial trailing day is dropped by the integer division. An end
        // two or more days before the start gives a negative size and NegativeArraySizeException.
        int noOfElements = (int)((endTimereal - startTimereal)/DAY_OFFSET);
        noOfElements++;
        ActivitiesBlock[] activityRange = new ActivitiesBlock[noOfElements];
        long timereal = startTimereal;
        for (int i = 0; i < noOfElements; i++) {
            // Keys are probed at start + n * 86400. startTimereal must therefore share the
            // alignment of the stored activity dates, or every slot is null.
            ActivitiesBlock retVal = activities.get(new Long(timereal));
            if (retVal != null) {
                if (!retVal.hasParsedData()) {
                    retVal = null;
                }
            }
            activityRange[i] = retVal;
            timereal += DAY_OFFSET;
        }
        LOGGER.exiting(className, "getActivitiesBetween");
        return activityRange;
    }

    /**
     * Returns all activity month groups for the given card number.<br>
     * If no carnum has been set all activity month groups will be returned.
     *
     * @param cardNumber The card's number to be analyzed
     * @return All activity month groups for the given card number or all activity month groups
     * of all cards inside this download.
     */
    @Override
    public Collection<Calendar> getActivitiyMonthGroups(String cardNumber) {
        // A null or empty cardNumber selects every block. Otherwise a block counts when any of its
        // card records carries that full card number.
        Iterator<ActivitiesBlock> it = activities.values().iterator();
        Hashtable<String, Calendar> monthGroups = new Hashtable<String, Calendar>();
        //Iterate activity blocks
        while (it.hasNext()) {
            ActivitiesBlock activity = it.next();
            boolean notFound;
            //If a carnum is given we have to check if the current card number owns to the activity
            if (cardNumber != null && cardNumber.length() > 0) {
                //Get all card insertion/withdrawal records
                VuCardIWRecordIf[] vuCardIwRecords = activity.getVuCardIWRecords();
                //Compare both card numbers to test if the current block owns to the searched card number
                notFound = true;
                for (int i = 0; notFound && i < vuCardIwRecords.length; i++) {
                    notFound = !cardNumber.equals(vuCardIwRecords[i].getFullCardNumber());
                }
            } else {
                //Catch all activities blocks
                notFound = false;
            }
            if (!notFound) {
                // The cast to long comes before the multiplication, so the milliseconds are
                // computed in long arithmetic.
                long timeReal = ((long)activity.getActivityDate()*1000l);
                //Convert timeReal to Calendar object
                Calendar cal = new GregorianCalendar();
                cal.setTimeZone(TimeZone.getTimeZone("UTC"));
                cal.setTimeInMillis(timeReal);
                //Calculate last calendar day of month
                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                //Add calendar object to list
                //We have to check if the found element isn't inside the list already
                monthGroups.put(Integer.toString(cal.get(Calendar.YEAR)) + "/" + cal.get(Calendar.MONTH), cal);
            }
        }
        // Keys are year plus zero-based month, so one Calendar per month survives. It is moved to
        // that month's last UTC day and keeps the time of day of whichever record was put last.
        // The TreeSet orders the result by time.
        Collection<Calendar> retVal = new TreeSet<Calendar>();
        retVal.addAll(monthGroups.values());
        return retVal;
    }

    /**
     * Returns all activitie dates for a given card number or all dates
     * of all downloaded activitie blocks for the time range given by this month.
     *
     * @param month Month the activities should be retrieved for.
     * @param cardNumber The card's number the activitity dates should be selected from.
     * @return All activitie dates for a given card number or all dates
     * of all downloaded activitie blocks for the time range given by this month.
     */
    @Override
    public Collection<Calendar> getActivityDatesByMonthGroup(Calendar month, String cardNumber) {
        // The result is a TreeSet, so Calendars for the same instant collapse and each activity
        // date appears once, in time order.
        Collection<Calendar> retVal = new TreeSet<Calendar>();
        //Convert timeReal to Calendar object
        Calendar cal = new GregorianCalendar();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(month.getTimeInMillis());
        //Calculate first calendar day of month
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // Only the day field is changed, so both bounds keep the UTC time of day and milliseconds
        // of month. With month at 00:00 UTC the window runs from day 1 00:00 to the last day
        // 00:00, inclusive.
        long calStartValue = cal.getTime().getTime();
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        long calEndValue = cal.getTime().getTime();
        Iterator<ActivitiesBlock> it = activities.values().iterator();
        //Iterate activity blocks
        while (it.hasNext()) {
            ActivitiesBlock activity = it.next();
            long timeReal = (activity.getActivityDate()*1000l);
            if (timeReal >= calStartValue && timeReal <= calEndValue) {
                boolean notFound;
                //If a carnum is given we have to check if the current card number owns to the activity
                if (cardNumber != null && cardNumber.length() > 0) {
                    //Get all card insertion/withdrawal records
                    VuCardIWRecordIf[] vuCardIwRecords = activity.getVuCardIWRecords();
                    //Compare both card numbers to test if the current block owns to the searched card number
                    notFound = true;
                    for (int i = 0; notFound && i < vuCardIwRecords.length; i++) {
                        notFound = !cardNumber.equals(vuCardIwRecords[i].getFullCardNumber());
                    }
                } else {
                    //Catch all activities blocks
                    notFound = false;
                }
                if (!notFound) {
                    //Convert timeReal to Calendar object
                    cal = new GregorianCalendar();
                    cal.setTimeZone(TimeZone.getTimeZone("UTC"));
                    cal.setTimeInMillis(timeReal);
                    //Add calendar object to list
                    //We have to check if the found element isn't inside the list already
                    retVal.add(cal);
                }
            }
        }
        return retVal;
    }

    /**
     * Returns the AddionalDataAtVehicleStopBlock.
     *
     * @return AdditionalDataAtVehicleStopBlock object containing all records
     * of one block.
     */
    @Override
    public AddionalDataAtVehicleStopBlock getAdditonalDataAtVehicleStopBlock() {
        LOGGER.entering(className, "getAddionalDataAtVehicleStopBlock");
        AddionalDataAtVehicleStopBlock retVal = null;
        // Unlike the other block getters, this one returns null when the block is absent or
        // unparsed.
        if (hasAdditionalDataAtVehicleStop()) {
            retVal = this.addionalDataAtVehicleStopBlock;
        }
        LOGGER.exiting(className, "getAddionalDataAtVehicleStopBlock");
        return retVal;
    }

    /**
     * Returns a Collection of AdditionalDataAtVehicleStopRecord objects.
     * The StartDate and EndDate are checked against the Vehicle stop time of the
     * AdditionalDataAtVehicleStopRecord objects.
     *
     * @param startTimeReal The time real to start from.
     * @param endTimeReal The time real to finish at.
     */
    @Override
    public Collection<AdditionalDataAtVehicleStopRecord> getAdditionalAtVehicleStopByDate(long startTimeReal, long endTimeReal) {
        ArrayList<AdditionalDataAtVehicleStopRecord> retVal = new ArrayList<AdditionalDataAtVehicleStopRecord>();
        // The bounds are in milliseconds and inclusive, and record times are seconds scaled by
        // 1000. getActivitiesBetween, by contrast, takes seconds. This needs a parsed block,
        // because the field is read directly.
        AdditionalDataAtVehicleStopRecord[] records = addionalDataAtVehicleStopBlock.getAdditionalInputStateRecords();
        for (int i = 0; i < records.length; i++) {
            long timeReal = (records[i].getVehicleStopTime()*1000l);
            if (timeReal >= startTimeReal && timeReal <= endTimeReal) {
                retVal.add(records[i]);
            }
        }
        return retVal;
    }

    /**
     * Returns a collection of AdditionalDataAtVehicleStopRecord dates grouped
     * by days of the given month.
     *
     * @param month The month with the time value to gather all available dates from.
     * @return All available record dates grouped by days.
     */
    @Override
    public Collection<Calendar> getAdditionalDataAtVehicleStopDatesByMonthGroup(Calendar month) {
        //Convert timeReal to Calendar object
        Calendar cal = new GregorianCalendar();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(month.getTimeInMillis());
        //Calculate first calendar day of month
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // The window spans day 1 00:00:00 to the last day 23:59:59 in UTC. Milliseconds come from
        // month and are not cleared, so they appear in both bounds.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        long calStartValue = cal.getTime().getTime();
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        long calEndValue = cal.getTime().getTime();
        // This needs a parsed vehicle-stop block, because the field is read without a presence
        // check.
        AdditionalDataAtVehicleStopRecord[] records = addionalDataAtVehicleStopBlock.getAdditionalInputStateRecords();
        Hashtable<String, Calendar> dateGroups = new Hashtable<String, Calendar>();
        for (int i = 0; i < records.length; i++) {
            long timeReal = (records[i].getVehicleStopTime()*1000l);
            if (timeReal >= calStartValue && timeReal <= calEndValue) {
                //Convert timeReal to Calendar object
                cal = new GregorianCalendar();
                cal.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Keys are year, zero-based month and day, so records on the same UTC day collapse
                // into one Calendar, the last one put.
                cal.setTimeInMillis(timeReal);
                //Add calendar object to result list
                dateGroups.put(Integer.toString(cal.get(Calendar.YEAR)) + "/" +
                        cal.get(Calendar.MONTH) + "/" + cal.get(Calendar.DAY_OF_MONTH), cal);
            }
        }
        Collection<Calendar> retVal = new TreeSet<Calendar>();
        retVal.addAll(dateGroups.values());
        return retVal;
    }

    /**
     * Returns a Collection of Calendar objects with all available AdditionalDataAtVehicleStopRecord dates
     * grouped by month.
     *
     * @return A Collection of Calendar objects with all available AdditionalDataAtVehicleStopRecord
     * dates grouped by month.
     */
    @Override
    public Collection<Calendar> getAdditionalDataAtVehicleStopStatesMonthGroup() {
        Collection<Calendar> retVal = new TreeSet<Calendar>();
        // This needs a parsed vehicle-stop block. Months are keyed as year plus zero-based month,
        // each kept once and moved to its last UTC day.
        AdditionalDataAtVehicleStopRecord[] records = addionalDataAtVehicleStopBlock.getAdditionalInputStateRecords();
        Hashtable<String, Calendar> monthGroups = new Hashtable<String, Calendar>();
        for (int i = 0; i < records.length; i++) {
            long timeReal = (records[i].getVehicleStopTime()*1000l);
            //Convert timeReal to Calendar object
            Calendar cal = new GregorianCalendar();
            cal.setTimeZone(TimeZone.getTimeZone("UTC"));
            cal.setTimeInMillis(timeReal);
            //Calculate last calendar day of month
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            //Add calendar object to list
            //We have to check if the found element isn't inside the list already
            monthGroups.put(Integer.toString(cal.get(Calendar.YEAR)) + "/" + cal.get(Calendar.MONTH), cal);
        }
        retVal.addAll(monthGroups.values());
        return retVal;
    }

    /**
     * Returns a collection of AdditionalInputStateAndOdometerRecord dates grouped
     * by days of the given month.
     *
     * @param month The month with the time value to gather all available dates from.
     * @return All available record dates grouped by days.
     */
    @Override
    public Collection<Calendar> getAdditionalInputStateAndOdometerDatesByMonthGroup(Calendar month) {
        //Convert timeReal to Calendar object
        Calendar cal = new GregorianCalendar();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(month.getTimeInMillis());
        //Calculate first calendar day of month
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        long calStartValue = cal.getTime().getTime();
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        long calEndValue = cal.getTime().getTime();
        // This needs a parsed odometer block. The window is day 1 00:00:00 to the last day
        // 23:59:59 in UTC, with one entry per UTC day.
        AdditionalInputStateAndOdometerRecord[] records = additionalInputStatesAndOdometerBlock.getAdditionalInputStateRecords();
        Hashtable<String, Calendar> dateGroups = new Hashtable<String, Calendar>();
        for (int i = 0; i < records.length; i++) {
            long timeReal = (records[i].getIinputStateRecordTime()*1000l);
            if (timeReal >= calStartValue && timeReal <= calEndValue) {
                //Convert timeReal to Calendar object
                cal = new GregorianCalendar();
                cal.setTimeZone(TimeZone.getTimeZone("UTC"));
                cal.setTimeInMillis(timeReal);
                //Add calendar object to result list
                dateGroups.put(Integer.toString(cal.get(Calendar.YEAR)) + "/" +
                        cal.get(Calendar.MONTH) + "/" + cal.get(Calendar.DAY_OF_MONTH), cal);
            }
        }
        Collection<Calendar> retVal = new TreeSet<Calendar>();
        retVal.addAll(dateGroups.values());
        return retVal;
    }

    /**
     * Returns the AdditionalInputStateRecord block.
     *
     * @return AdditionalInputStatesBlock object containing all records
     * of one block.
     */
    @Override
    public AdditionalInputStatesBlock getAdditionalInputStates() {
        LOGGER.entering(className, "getAdditionalInputStates");
        // Callers always get a block. When none was parsed, an empty one is built for the current
        // country version, so no null check is needed.
        AdditionalInputStatesBlock retVal = new AdditionalInputStatesBlock(isEuTacho());
        if (hasAdditionalInputStatesBlock()) {
            retVal = this.additionalStates;
        }
        LOGGER.exiting(className, "getAdditionalInputStates");
        return retVal;
    }

    /**
     * Returns the AdditionalInputStatesAndOdometerBlock.
     *
     * @return AdditionalInputStatesAndOdometerBlock object containing all AdditionalInputStateAndOdometerRecord
     * objects.
     */
    @Override
    public AdditionalInputStatesAndOdometerBlock getAdditionalInputStatesAndOdometerBlock() {
        LOGGER.entering(className, "getAdditionalInputStatesAndOdometerBlock");
        // Never null: an empty block for the current country version stands in when nothing was
        // parsed.
        AdditionalInputStatesAndOdometerBlock retVal = new AdditionalInputStatesAndOdometerBlock(isEuTacho());
        if (hasAdditionalInputStatesAndOdometerBlock()) {
            retVal = this.additionalInputStatesAndOdometerBlock;
        }
        LOGGER.exiting(className, "getAdditionalInputStatesAndOdometerBlock");
        return retVal;
    }

    /**
     * Returns a Collection of AdditionalInputStateAndOdometerRecord objects.
     * The StartDate and EndDate are checked against the InputStateRecord Time of the
     * AdditionalInputStateAndOdometerRecord objects.
     *
     * @param startTimeReal The time real to start from.
     * @param endTimeReal The time real to finish at.
     */
    @Override
    public Collection<AdditionalInputStateAndOdometerRecord> getAdditionalInputStatesAndOdometerDataByDate(long startTimeReal, long endTimeReal) {
        ArrayList<AdditionalInputStateAndOdometerRecord> retVal = new ArrayList<AdditionalInputStateAndOdometerRecord>();
        // The bounds are inclusive milliseconds, and the record time is seconds times 1000. This
        // needs a parsed odometer block.
        AdditionalInputStateAndOdometerRecord[] records = additionalInputStatesAndOdometerBlock.getAdditionalInputStateRecords();
        for (int i = 0; i < records.length; i++) {
            long timeReal = (records[i].getIinputStateRecordTime()*1000l);
            if (timeReal >= startTimeReal && timeReal <= endTimeReal) {
                retVal.add(records[i]);
            }
        }
        return retVal;
    }

    /**
     * Returns a Collection of Calendar objects with all available AdditionalInputStateAndOdometerRecord dates
     * grouped by month.
     *
     * @return A Collection of Calendar objects with all available AdditionalInputStateAndOdometerRecord dates
     * grouped by month.
     */
    @Override
    public Collection<Calendar> getAdditionalInputStatesAndOdometerMonthGroup() {
        Collection<Calendar> retVal = new TreeSet<Calendar>();
        // This needs a parsed odometer block. There is one Calendar per year and zero-based month,
        // on that month's last UTC day.
        AdditionalInputStateAndOdometerRecord[] records = additionalInputStatesAndOdometerBlock.getAdditionalInputStateRecords();
        Hashtable<String, Calendar> monthGroups = new Hashtable<String, Calendar>();
        for (int i = 0; i < records.length; i++) {
            long timeReal = (records[i].getIinputStateRecordTime()*1000l);
            //Convert timeReal to Calendar object
            Calendar cal = new GregorianCalendar();
            cal.setTimeZone(TimeZone.getTimeZone("UTC"));
            cal.setTimeInMillis(timeReal);
            //Calculate last calendar day of month
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            //Add calendar object to list
            //We have to check if the found element isn't inside the list already
            monthGroups.put(Integer.toString(cal.get(Calendar.YEAR)) + "/" + cal.get(Calendar.MONTH), cal);
        }
        retVal.addAll(monthGroups.values());
        return retVal;
    }

    /**
     * Returns a Collection of AdditionalInputStateRecord objects.
     * The StartDate and EndDate are checked against the InputStateRecord Time of the
     * AdditionalInputStateRecord objects.
     *
     * @param startTimeReal The time real to start from.
     * @param endTimeReal The time real to finish at.
     */
    @Override
    public Collection<AdditionalInputStateRecord> getAdditionalInputStatesDataByDate(long startTimeReal, long endTimeReal) {
        ArrayList<AdditionalInputStateRecord> retVal = new ArrayList<AdditionalInputStateRecord>();
        // The bounds are inclusive milliseconds, and the record time is seconds times 1000. This
        // needs a parsed additional input states block.
        AdditionalInputStateRecord[] records = additionalStates.getAdditionalInputStateRecords();
        for (int i = 0; i < records.length; i++) {
            long timeReal = (records[i].getIinputStateRecordTime()*1000l);
            if (timeReal >= startTimeReal && timeReal <= endTimeReal) {
                retVal.add(records[i]);
            }
        }
        return retVal;
    }

    /**
     * Returns a collection of additional input state dates grouped by days of the given month.
     *
     * @param month The month with the time value to gather all available dates from.
     * @return All available record dates grouped by days.
     */
    @Override
    public Collection<Calendar> getAdditionalInputStatesDatesByMonthGroup(Calendar month) {
        //Convert timeReal to Calendar object
        Calendar cal = new GregorianCalendar();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(month.getTimeInMillis());
        //Calculate first calendar day of month
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        long calStartValue = cal.getTime().getTime();
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        long calEndValue = cal.getTime().getTime();
        // This needs a parsed input states block. The UTC window spans the whole month, with one
        // entry per UTC day.
        AdditionalInputStateRecord[] records = additionalStates.getAdditionalInputStateRecords();
        Hashtable<String, Calendar> dateGroups = new Hashtable<String, Calendar>();
        for (int i = 0; i < records.length; i++) {
            long timeReal = (records[i].getIinputStateRecordTime()*1000l);
            if (timeReal >= calStartValue && timeReal <= calEndValue) {
                //Convert timeReal to Calendar object
                cal = new GregorianCalendar();
                cal.setTimeZone(TimeZone.getTimeZone("UTC"));
                cal.setTimeInMillis(timeReal);
                //Add calendar object to result list
                dateGroups.put(Integer.toString(cal.get(Calendar.YEAR)) + "/" +
                        cal.get(Calendar.MONTH) + "/" + cal.get(Calendar.DAY_OF_MONTH), cal);
            }
        }
        Collection<Calendar> retVal = new TreeSet<Calendar>();
        retVal.addAll(dateGroups.values());
        return retVal;
    }

    /**
     * Returns a Collection of Calendar objects with all available AdditionalInputStateRecord dates
     * grouped by month.
     *
     * @return A Collection of Calendar objects with all available AdditionalInputStateRecord dates
     * grouped by month.
     */
    @Override
    public Collection<Calendar> getAdditionalInputStatesMonthGroup() {
        Collection<Calendar> retVal = new TreeSet<Calendar>();
        // This needs a parsed input states block. There is one Calendar per year and zero-based
        // month.
        AdditionalInputStateRecord[] records = additionalStates.getAdditionalInputStateRecords();
        Hashtable<String, Calendar> monthGroups = new Hashtable<String, Calendar>();
        for (int i = 0; i < records.length; i++) {
            long timeReal = (records[i].getIinputStateRecordTime()*1000l);
            //Convert timeReal to Calendar object
            Calendar cal = new GregorianCalendar();
            cal.setTimeZone(TimeZone.getTimeZone("UTC"));
            cal.setTimeInMillis(timeReal);
            //Calculate last calendar day of month
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            //Add calendar object to list
            //We have to check if the found element isn't inside the list already
            monthGroups.put(Integer.toString(cal.get(Calendar.YEAR)) + "/" + cal.get(Calendar.MONTH), cal);
        }
        retVal.addAll(monthGroups.values());
        return retVal;
    }

    /**
     * Returns an array with all activity blocks of this download.
     *
     * @return An array with all activity blocks of this download.
     * @throws ActivityOutOfRangeException If the requested activity is out of range.
     */
    @Override
    public ActivitiesBlock[] getAllActivities() throws ActivityOutOfRangeException  {
        LOGGER.entering(className, "getAllActivities");
        Collection<ActivitiesBlock> col = activities.values();
        Iterator<ActivitiesBlock> it = col.iterator();
        // The array size equals the number of stored blocks. Unparsed blocks become null slots,
        // and the order follows Hashtable iteration, which is unspecified.
        ActivitiesBlock[] activityRange = new ActivitiesBlock[col.size()];
        int i = 0;
        while (it.hasNext()) {
            ActivitiesBlock retVal = it.next();
            if (retVal != null) {
                if (!retVal.hasParsedData()) {
                    retVal = null;
                }
            }
            activityRange[i] = retVal;
            i++;
        }
        LOGGER.exiting(className, "getAllActivities");
        return activityRange;
    }

    /**
     * Returns all card numbers for all activities within this download object.
     *
     * @return All card numbers owning to this dxddx file.
     */
    @Override
    public Collection<String> getAllCardnumbersForActivities() {
        Collection<String> retVal = new TreeSet<String>();
        Hashtable<String, String> cardNumbers = new Hashtable<String, String>();
        Collection<ActivitiesBlock> col = activities.values();
        Iterator<ActivitiesBlock> it = col.iterator();
        boolean drivingWithoutCardFound = false;
        //Loop for all activity blocks
        while (it.hasNext()) {
            ActivitiesBlock activitiesBlock = it.next();
            // Once one change record without an inserted card has been seen, later blocks are not
            // scanned for it again, and "n/a" is added only once.
            if (!drivingWithoutCardFound) {
                ActivityChangeInfoIf[] activityChangeInfos = activitiesBlock.getActivityChangeInfos();
                //Test if this activity contains driving without card
                for (int i = 0; !drivingWithoutCardFound && i < activityChangeInfos.length; i++) {
                    drivingWithoutCardFound = !activityChangeInfos[i].isCardInserted();
                }
                //Set a flag if a activity with driving without card is found
                if (drivingWithoutCardFound) {
                    //Driving without card found
                    cardNumbers.put("n/a", "n/a");
                }
            }
            //Get card IW for this activity block
            VuCardIWRecordIf[] vuCardIWRecords = activitiesBlock.getVuCardIWRecords();
            //Loop for all records within this card IW
            for (int i = 0; i < vuCardIWRecords.length; i++) {
                cardNumbers.put(vuCardIWRecords[i].getFullCardIdentification(),
                        vuCardIWRecords[i].getFullCardIdentification());
            }
            // The TreeSet sorts the identifications and removes duplicates, "n/a" included.
            retVal.addAll(cardNumbers.values());
        }
        return retVal;
    }

    /**
     * Returns the BufferEntry Data Block.
     *
     * @return The parsed BufferEntryDataBlock or an empty one.
     */
    @Override
    public BufferEntryDataBlock getBufferEntryData() {
        LOGGER.entering(className, "getBufferEntryData");
        // Never null: an empty block built for the current country version is returned when none
        // was parsed.
        BufferEntryDataBlock retVal = new BufferEntryDataBlock(isEuTacho());
        if (hasBufferEntryData()) {
            retVal = this.bufferEntryData;
        }
        LOGGER.exiting(className, "getBufferEntryData");
        return retVal;
    }

    /**
     * Returns all card insertions for the selected calendar day.
     * Only the selected card will be returned.
     *
     * @param activityDate Calendar object with a date corresponding to the activity block
     * which record should be returned.
     * @param fullCardNumber The full card number which records have to be returned.
     * @return All card insertions for the selected calendar day.
     */
    @Override
    public VuCardIWRecordIf[] getCardInsertionsForDate(Calendar activityDate, String fullCardNumber) {
        // The TreeSet orders records by their natural order and drops records that compare equal.
        // VuCardIWRecordIf objects therefore have to be mutually comparable.
        Collection<VuCardIWRecordIf> cardIwRecords = new TreeSet<VuCardIWRecordIf>();
        long timeReal = activityDate.getTimeInMillis();
        // activityDate in milliseconds divided by 1000 must equal a stored activity date exactly,
        // or the result is empty.
        Object activity = activities.get(new Long(timeReal/1000l));
        if (activity != null) {
            //Get all card records for the card with the given card number
            VuCardIWRecordIf[] vuCardIWRecords = ((ActivitiesBlock)activity).getVuCardIWRecords();
            for (int i = 0; i < vuCardIWRecords.length; i++) {
                // This matches on the full card identification, not the full card number. A null
                // fullCardNumber matches nothing.
                if (vuCardIWRecords[i].getFullCardIdentification().equals(fullCardNumber)) {
                    cardIwRecords.add(vuCardIWRecords[i]);
                }
            }
        }
        //Convert the collection to an array
        VuCardIWRecordIf[] retVal = new VuCardIWRecordIf[cardIwRecords.size()];
        Iterator<VuCardIWRecordIf> it = cardIwRecords.iterator();
        int i = 0;
        //Iterate elements
        while (it.hasNext()) {
            retVal[i] = it.next();
            i++;
        }
        return retVal;
    }

    /**
     * Returns the card number or name at the selected time real.<br>
     * If no card is inserted "n/a" will be returned.
     * Note: The card insertion and withdrawal times are compared in full minutes only.
     *
     * @param activityDate The point in time to look up.
     * @param slotNumber The card slot number to check.
     * @param convertToName If true the card number was replaced by the card holders names.
     * @return The active card number or name at the selected time real.<br>
     * If no card is inserted "n/a" will be returned.
     */
    @Override
    public String getCardnumberForActivity(Calendar activityDate, int slotNumber, boolean convertToName) {
        String retVal = "n/a";
        // The key is midnight in the time zone of activityDate. It only finds a block when that
        // midnight equals a stored activity date in seconds. Milliseconds are not cleared, but the
        // division by 1000 drops them.
        GregorianCalendar gc = (GregorianCalendar)activityDate.clone();
        //Set hour and minute for search
        gc.set(Calendar.HOUR_OF_DAY, 0);
        gc.set(Calendar.MINUTE, 0);
        gc.set(Calendar.SECOND, 0);
        // This is the exact lookup time in seconds, with its seconds kept, used for the slot test
        // below.
        long timeReal = activityDate.getTimeInMillis()/1000;
        ActivitiesBlock activity = activities.get(new Long(gc.getTimeInMillis()/1000l));
        if (activity != null) {
            //Get all card records for the card with the given card number
            VuCardIWRecordIf[] vuCardIWRecords = activity.getVuCardIWRecords();
            boolean notFound = true;
            //Loop for all records within this card IW
            //We have to exit if a card has been found
            for (int i = 0; notFound && i < vuCardIWRecords.length; i++) {
                //The card insertion time has to be inside the card slot time range
                long insertionTime = removeSeconds(vuCardIWRecords[i].getCardInsertionDate(), false);
                // Both borders are cut to the full minute, so an insertion at 10:15:42 counts from
                // 10:15:00, while the lookup time keeps its seconds.
                long withDrawalTime = removeSeconds(vuCardIWRecords[i].getCardWithdrawalTime(), false);
                // Insertion is inclusive and withdrawal exclusive. A withdrawal time of 0xffffffff
                // is treated as open-ended, so that record matches at any time after insertion.
                // The first matching record for the slot wins.
                if (timeReal >= insertionTime &&
                        (timeReal < withDrawalTime ||
                          withDrawalTime == 0xffffffffL) &&
                          vuCardIWRecords[i].getCardSlotNumber() == slotNumber) {
                    notFound = false;
                    if (convertToName) {
                        //Set the name of this card
                        retVal = vuCardIWRecords[i].getCardHolderFirstNames();
                        if (retVal.length() > 0) {
                            //Add a whitespace to the name
                            retVal += " ";
                        }
                        //Append the card owner surname
                        retVal += vuCardIWRecords[i].getCardHolderSurName();
                    } else {
                        //Set the card number
                        retVal = vuCardIWRecords[i].getFullCardNumber();
                    }
                }
            }
        }
        // convertCardNumber returns its argument unchanged unless it equals some record's full
        // card number. "n/a" and a name built above therefore normally pass through as they are.
        if (convertToName) {
            retVal = convertCardNumber(retVal);
        }
        return retVal;
    }

    /**
     * Returns an array of card numbers for the selected date.<br>
     * If the activity contains driving without card, "n/a" will be included.
     *
     * @param activityDate The date of the requested activitie block.
     * @return All card numbers owning to this dxddx file.
     */
    @Override
    public Collection<String> getCardnumbersForActivity(Calendar activityDate) {
        Collection<String> retVal = new TreeSet<String>();
        Hashtable<String, String> cardNumbers = new Hashtable<String, String>();
        long timeReal = activityDate.getTimeInMillis();
        // The key must equal a stored activity date in seconds exactly. An unknown day returns an
        // empty collection.
        Object activity = activities.get(new Long(timeReal/1000l));
        if (activity != null) {
            ActivitiesBlock activitiesBlock = (ActivitiesBlock)activity;
            boolean drivingWithoutCardFound = false;
            ActivityChangeInfoIf[] activityChangeInfos = activitiesBlock.getActivityChangeInfos();
            //Test if this activity contains driving without card
            for (int j = 0; !drivingWithoutCardFound && j < activityChangeInfos.length; j++) {
                // A single change record without an inserted card is enough to add "n/a".
                drivingWithoutCardFound = !activityChangeInfos[j].isCardInserted();
            }
            //Set a flag if a activity with driving without card is found
            if (drivingWithoutCardFound) {
                //Driving without card found
                cardNumbers.put("n/a", "n/a");
            }
            //Get card IW for this activity block
            VuCardIWRecordIf[] vuCardIWRecords = activitiesBlock.getVuCardIWRecords();
            //Loop for all records within this card IW
            for (int i = 0; i < vuCardIWRecords.length; i++) {
                cardNumbers.put(vuCardIWRecords[i].getFullCardIdentification(),
                        vuCardIWRecords[i].getFullCardIdentification());
            }
            retVal.addAll(cardNumbers.values());
        }
        return retVal;
    }

    /**
     * Returns the detailed speed data block.
     *
     * @return The parsed DetailedSpeedBlock or an empty one.
     */
    @Override
    public DetailedSpeedBlock getDetailedSpeed() {
        LOGGER.entering(className, "getDetailedSpeed");
        // Never null: an empty block for the current country version stands in when none was
        // parsed.
        DetailedSpeedBlock retVal = new DetailedSpeedBlock(isEuTacho());
        if (hasDetailedSpeed()) {
            retVal = this.detailedSpeed;
        }
        LOGGER.exiting(className, "getDetailedSpeed");
        return retVal;
    }

    /**
     * Returns the current data stored inside the download object.
     *
     * @return All data currently contained inside the download object.
     */
    protected byte[] getDownloadData() {
        // toByteArray returns a new copy on every call, so callers may change it without touching
        // massStorage.
        return massStorage.toByteArray();
    }

    /**
     * Returns the whole EventsAndFaultsBlock.
     *
     * @return Instance of the EventsAndFaultsBlock with all available EventsAndFaults blocks.
     */
    @Override
    public EventsAndFaultsBlock getEventsAndFaults() {
        LOGGER.entering(className, "getEventsAndFaults");
        // Never null: an empty block for the current country version is returned when none was
        // parsed.
        EventsAndFaultsBlock retVal = new EventsAndFaultsBlock(isEuTacho());
        if (hasEventsAndFaults()) {
            retVal = this.eventsAndFaults;
        }
        LOGGER.exiting(className, "getEventsAndFaults");
        return retVal;
    }

    /**
     * Returns the error occured during run method.
     *
     * @return Instance of the current Exception object.
     */
    @Override
    public Exception getException() {
        return exception;
    }

    /**
     * Returns the whole high resolution speed block.
     *
     * @return HighResolutionSpeedBlock object containing all high resolution speed records.
     */
    @Override
    public HighResolutionSpeedBlock getHighResolutionSpeedBlock() {
        LOGGER.entering(className, "getHighResolutionSpeedBlock");
        HighResolutionSpeedBlock retVal = new HighResolutionSpeedBlock(isEuTacho());
        if (hasHighResolutionSpeedBlock()) {
            retVal = this.highResolutionSpeedBlock;
        }
        LOGGER.exiting(className, "getHighResolutionSpeedBlock");
        return retVal;
    }

    /**
     * Returns a Collection of HighResSpeedRecord objects.
     * The StartDate and EndDate are checked against the HighResTriggerTime of the
     * HighResSpeedRecord objects.
     *
     * @param startTimeReal The time real to start from.
     * @param endTimeReal The time real to finish at.
     */
    @Override
    public Collection<HighResSpeedRecord> getHighResSpeedProfileDataByDate(long startTimeReal, long endTimeReal) {
        ArrayList<HighResSpeedRecord> retVal = new ArrayList<HighResSpeedRecord>();
        // The bounds are inclusive milliseconds against the trigger time in seconds times 1000.
        // This needs a parsed high resolution speed block.
        HighResSpeedRecord[] records = highResolutionSpeedBlock.getHighResSpeedRecords();
        for (int i = 0; i < records.length; i++) {
            long timeReal = (records[i].getHighResTriggerTime()*1000l);
            if (timeReal >= startTimeReal && timeReal <= endTimeReal) {
                retVal.add(records[i]);
            }
        }
        return retVal;
    }

    /**
     * Returns a collection of highres profile dates grouped by days of the given month.
     *
     * @param month The month with the time value to gather all available dates from.
     * @return All available record dates grouped by days.
     */
    @Override
    public Collection<Calendar> getHighResSpeedProfileDatesByMonthGroup(Calendar month) {
        //Convert timeReal to Calendar object
        Calendar cal = new GregorianCalendar();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(month.getTimeInMillis());
        //Calculate first calendar day of month
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        long calStartValue = cal.getTime().getTime();
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        long calEndValue = cal.getTime().getTime();
        // This needs a parsed high resolution block. The UTC window spans the whole month, with
        // one Calendar per UTC day.
        HighResSpeedRecord[] records = highResolutionSpeedBlock.getHighResSpeedRecords();
        Hashtable<String, Calendar> dateGroups = new Hashtable<String, Calendar>();
        for (int i = 0; i < records.length; i++) {
            long timeReal = (records[i].getHighResTriggerTime()*1000l);
            if (timeReal >= calStartValue && timeReal <= calEndValue) {
                //Convert timeReal to Calendar object
                cal = new GregorianCalendar();
                cal.setTimeZone(TimeZone.getTimeZone("UTC"));
                cal.setTimeInMillis(timeReal);
                //Add calendar object to result list
                dateGroups.put(Integer.toString(cal.get(Calendar.YEAR)) + "/" +
                        cal.get(Calendar.MONTH) + "/" + cal.get(Calendar.DAY_OF_MONTH), cal);
            }
        }
        Collection<Calendar> retVal = new TreeSet<Calendar>();
        retVal.addAll(dateGroups.values());
        return retVal;
    }

    /**
     * Returns a Collection of Calendar objects with all available highres profiles dates
     * grouped by month.
     *
     * @return A Collection of Calendar objects with all available highres profiles dates
     * grouped by month.
     */
    @Override
    public Collection<Calendar> getHighResSpeedProfileMonthGroup() {
        Collection<Calendar> retVal = new TreeSet<Calendar>();
        // This needs a parsed high resolution block. There is one Calendar per year and zero-based
        // month.
        HighResSpeedRecord[] records = highResolutionSpeedBlock.getHighResSpeedRecords();
        Hashtable<String, Calendar> monthGroups = new Hashtable<String, Calendar>();
        for (int i = 0; i < records.length; i++) {
            long timeReal = (records[i].getHighResTriggerTime()*1000l);
            //Convert timeReal to Calendar object
            Calendar cal = new GregorianCalendar();
            cal.setTimeZone(TimeZone.getTimeZone("UTC"));
            cal.setTimeInMillis(timeReal);
            //Calculate last calendar day of month
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            //Add calendar object to list
            //We have to check if the found element isn't inside the list already
            monthGroups.put(Integer.toString(cal.get(Calendar.YEAR)) + "/" + cal.get(Calendar.MONTH), cal);
        }
        retVal.addAll(monthGroups.values());
        return retVal;
    }

    /**
     * Returns the name of the current interface.
     *
     * @return The name of the current interface.
     */
    @Override
    public String getInterfaceName() {
        return interfaceName;
    }

    /**
     * Returns the raw data of the dxddx file.
     *
     * @return The raw data of the dxddx file.
     */
    @Override
    public byte[] getMassData() {
        return massStorage.toByteArray();
    }

    /**
     * Returns the raw data of the dxddx file removing activities with lockproblems.<br>
     * Lockproblems means that the activity has been saved without a company lock
     * which contain the activity.<br>
     * If wrong activities has been detected they will NOT be written to the returned byte array.
     *
     * @param companyLocks The company locks for this download
     * @return The raw data of the dxddx file.
     */
    @Override
    public byte[] getMassData(CompanyLock[] companyLocks) {
        LOGGER.entering(className, "getMassData");
        // The buffer is presized to the full raw data, the largest result this method can produce
        // when no locks are given.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(massStorage.size());
        try {
            // Without locks the whole buffer is returned unchanged, including SVA blocks,
            // certificates and skipped blocks.
            if (companyLocks == null || companyLocks.length == 0) {
                bos.write(massStorage.toByteArray());
            } else {
                // Borders are inclusive, hence end - start + 1 bytes; borders 10 and 19 copy 10
                // bytes. The output order is overview first, then events, speed and technical
                // blocks in parse order, then activities lock by lock.
                bos.write(massStorage.toByteArray(), overviewBorders.getStartBorder(), overviewBorders.getEndBorder() - overviewBorders.getStartBorder() + 1);
                for (int i = 0; i < massStorageBorders.size(); i++) {
                    BlockBorders blockBorders = massStorageBorders.get(i);
                    bos.write(massStorage.toByteArray(), blockBorders.getStartBorder(), blockBorders.getEndBorder() - blockBorders.getStartBorder() + 1);
                }
                DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());
                Hashtable<Long, Long> processedActivities = new Hashtable<Long, Long>();
                for (int j = 0; j < companyLocks.length; j++) {
                    CompanyLock companyLock = companyLocks[j];
                    // Activities are visited in Hashtable key order, which is unspecified, so
                    // their order inside one lock's output is not by date.
                    Enumeration<Long> keys = activityBorders.keys();
                    int counter = 0;
                    while (keys.hasMoreElements()) {
                        Long activityDate = keys.nextElement();
                        // Seconds are reduced to whole UTC day numbers by dividing by 86400, so a
                        // lock covers its entire first and last day. Example: lock-in 90000 and an
                        // activity dated 86400 both give day 1, so the activity is written.
                        long activityTimeReal = (activityDate.longValue()/86400);
                        long lockInTimeReal = (companyLock.getLockInTime()/86400L);
                        long lockOutTimeReal = (companyLock.getLockOutTime()/86400L);
                        if (activityTimeReal >= lockInTimeReal && activityTimeReal <= lockOutTimeReal && processedActivities.get(activityDate) == null) {
                            counter++;
                            BlockBorders blockBorders = activityBorders.get(activityDate);
                            bos.write(massStorage.toByteArray(), blockBorders.getStartBorder(), blockBorders.getEndBorder() - blockBorders.getStartBorder() + 1);
                            processedActivities.put(activityDate, activityDate);
                            LOGGER.info("****************************************************************************************************");
                            LOGGER.info("LockIn / Activity / Lockout:\t" + "\t" + dateFormat.format(new Date(companyLock.getLockInTime()*1000L)) + "\t" +
                                      dateFormat.format(new Date(activityDate.longValue()*1000L)) + "\t" +
                                      dateFormat.format(new Date(companyLock.getLockOutTime()*1000L)));
                            LOGGER.info("StartBorder / EndBorder:\t\t" + Integer.toString(blockBorders.getStartBorder()) + "\t\t" + Integer.toString(blockBorders.getEndBorder()));
                        }
                    }
                    System.out.println("Counter: " + counter);
                }
            }
        } catch (Exception ex) {
            // Any exception is only logged, including one from a missing overview border when
            // locks are given. The bytes written up to that point are returned.
            LOGGER.throwing(className, "getMassData", ex);
        }
        LOGGER.exiting(className, "getMassData");
        return bos.toByteArray();
    }

    /**
     * Method returns the specific overview block.
     *
     * @return The specific overview block.
     */
    @Override
    public OverviewBlock getOverview() {
        LOGGER.entering(className, "getOverview");
        // Never null: an empty overview for the current country version is returned when none was
        // parsed.
        OverviewBlock retVal = new OverviewBlock(isEuTacho());
        if (hasOverviewBlock()) {
            retVal = this.overView;
        }
        LOGGER.exiting(className, "getOverview");
        return retVal;
    }

    /**
     * Returns a Collection of RevolutionProfileRecord objects.
     * The StartDate and EndDate are checked against the CardInsertionTime of the
     * RevolutionProfileRecord objects.
     *
     * @param startTimeReal The time real to start from.
     * @param endTimeReal The time real to finish at.
     */
    @Override
    public Collection<RevolutionProfileRecord> getRevolutionProfileDataByDate(long startTimeReal, long endTimeReal) {
        ArrayList<RevolutionProfileRecord> retVal = new ArrayList<RevolutionProfileRecord>();
        // The bounds are inclusive milliseconds against the card insertion time in seconds times
        // 1000. This needs a parsed revolution profiles block.
        RevolutionProfileRecord[] records = revolutionProfilesBlock.getRevolutionProfileRecords();
        for (int i = 0; i < records.length; i++) {
            long timeReal = (records[i].getCardInstertionTime()*1000l);
            if (timeReal >= startTimeReal && timeReal <= endTimeReal) {
                retVal.add(records[i]);
            }
        }
        return retVal;
    }

    /**
     * Returns a collection of revolution profile dates grouped by days of the given month.
     *
     * @param month The month with the time value to gather all available dates from.
     * @return All available record dates grouped by days.
     */
    @Override
    public Collection<Calendar> getRevolutionProfileDatesByMonthGroup(Calendar month) {
        //Convert timeReal to Calendar object
        Calendar cal = new GregorianCalendar();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(month.getTimeInMillis());
        //Calculate first calendar day of month
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        long calStartValue = cal.getTime().getTime();
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        long calEndValue = cal.getTime().getTime();
        // This needs a parsed revolution profiles block, with one Calendar per UTC day inside the
        // month.
        RevolutionProfileRecord[] records = revolutionProfilesBlock.getRevolutionProfileRecords();
        Hashtable<String, Calendar> dateGroups = new Hashtable<String, Calendar>();
        for (int i = 0; i < records.length; i++) {
            long timeReal = (records[i].getCardInstertionTime()*1000l);
            if (timeReal >= calStartValue && timeReal <= calEndValue) {
                //Convert timeReal to Calendar object
                cal = new GregorianCalendar();
                cal.setTimeZone(TimeZone.getTimeZone("UTC"));
                cal.setTimeInMillis(timeReal);
                //Add calendar object to result list
                dateGroups.put(Integer.toString(cal.get(Calendar.YEAR)) + "/" +
                        cal.get(Calendar.MONTH) + "/" + cal.get(Calendar.DAY_OF_MONTH), cal);
            }
        }
        Collection<Calendar> retVal = new TreeSet<Calendar>();
        retVal.addAll(dateGroups.values());
        return retVal;
    }

    /**
     * Returns a Collection of Calendar objects with all available RevolutionProfilesBlock dates
     * grouped by month.
     *
     * @return A Collection of Calendar objects with all available RevolutionProfilesBlock dates
     * grouped by month.
     */
    @Override
    public Collection<Calendar> getRevolutionProfileMonthGroup() {
        Collection<Calendar> retVal = new TreeSet<Calendar>();
        // This needs a parsed revolution profiles block, with one Calendar per year and zero-based
        // month.
        RevolutionProfileRecord[] records = revolutionProfilesBlock.getRevolutionProfileRecords();
        Hashtable<String, Calendar> monthGroups = new Hashtable<String, Calendar>();
        for (int i = 0; i < records.length; i++) {
            long timeReal = (records[i].getCardInstertionTime()*1000l);
            //Convert timeReal to Calendar object
            Calendar cal = new GregorianCalendar();
            cal.setTimeZone(TimeZone.getTimeZone("UTC"));
            cal.setTimeInMillis(timeReal);
            //Calculate last calendar day of month
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            //Add calendar object to list
            //We have to check if the found element isn't inside the list already
            monthGroups.put(Integer.toString(cal.get(Calendar.YEAR)) + "/" + cal.get(Calendar.MONTH), cal);
        }
        retVal.addAll(monthGroups.values());
        return retVal;
    }

    /**
     * Returns the RevolutionProfilesBlock.
     *
     * @return RevolutionProfilesBlock object containing all records
     * of one block.
     */
    @Override
    public RevolutionProfilesBlock getRevolutionProfilesBlock() {
        LOGGER.entering(className, "getRevolutionProfilesBlock");
        RevolutionProfilesBlock retVal = new RevolutionProfilesBlock(isEuTacho());
        if (hasRevolutionProfilesBlock()) {
            retVal = this.revolutionProfilesBlock;
        }
        LOGGER.exiting(className, "getRevolutionProfilesBlock");
        return retVal;
    }

    /**
     * Returns the SevenDaysSpeedRecordingBlock.
     *
     * @return The parsed SevenDaysSpeedRecordingBlock or an empty one.
     */
    @Override
    public SevenDaysSpeedRecordingBlock getSevenDaysSpeedRecordingBlock() {
        LOGGER.entering(className, "getSevenDaysSpeedRecordingBlock");
        SevenDaysSpeedRecordingBlock retVal = new SevenDaysSpeedRecordingBlock(isEuTacho());
        if (hasSevenDaySpeedRecording()) {
            retVal = this.sevenDaysSpeedRecordingBlock;
        }
        LOGGER.exiting(className, "getSevenDaysSpeedRecordingBlock");
        return retVal;
    }

    /**
     * Returns a Collection of SpeedProfileRecord objects.
     * The StartDate and EndDate are checked against the CardInsertionTime of the
     * SpeedProfileRecord objects.
     *
     * @param startTimeReal The time real to start from.
     * @param endTimeReal The time real to finish at.
     */
    @Override
    public Collection<SpeedProfileRecord> getSpeedProfileDataByDate(long startTimeReal, long endTimeReal) {
        ArrayList<SpeedProfileRecord> retVal = new ArrayList<SpeedProfileRecord>();
        // The bounds are inclusive milliseconds against the card insertion time in seconds times
        // 1000. This needs a parsed speed profiles block.
        SpeedProfileRecord[] records = speedProfilesBlock.getSpeedProfileRecords();
        for (int i = 0; i < records.length; i++) {
            long timeReal = (records[i].getCardInstertionTime()*1000l);
            if (timeReal >= startTimeReal && timeReal <= endTimeReal) {
                retVal.add(records[i]);
            }
        }
        return retVal;
    }

    /**
     * Returns a collection of speed profile dates grouped by days of the given month.
     *
     * @param month The month with the time value to gather all available dates from.
     * @return All available record dates grouped by days.
     */
    @Override
    public Collection<Calendar> getSpeedProfileDatesByMonthGroup(Calendar month) {
        //Convert timeReal to Calendar object
        Calendar cal = new GregorianCalendar();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(month.getTimeInMillis());
        //Calculate first calendar day of month
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        long calStartValue = cal.getTime().getTime();
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        long calEndValue = cal.getTime().getTime();
        // This needs a parsed speed profiles block, with one Calendar per UTC day inside the
        // month.
        SpeedProfileRecord[] records = speedProfilesBlock.getSpeedProfileRecords();
        Hashtable<String, Calendar> dateGroups = new Hashtable<String, Calendar>();
        for (int i = 0; i < records.length; i++) {
            long timeReal = (records[i].getCardInstertionTime()*1000l);
            if (timeReal >= calStartValue && timeReal <= calEndValue) {
                //Convert timeReal to Calendar object
                cal = new GregorianCalendar();
                cal.setTimeZone(TimeZone.getTimeZone("UTC"));
                cal.setTimeInMillis(timeReal);
                //Add calendar object to result list
                dateGroups.put(Integer.toString(cal.get(Calendar.YEAR)) + "/" +
                        cal.get(Calendar.MONTH) + "/" + cal.get(Calendar.DAY_OF_MONTH), cal);
            }
        }
        Collection<Calendar> retVal = new TreeSet<Calendar>();
        retVal.addAll(dateGroups.values());
        return retVal;
    }

    /**
     * Returns a Collection of Calendar objects with all available SpeedProfilesBlock dates
     * grouped by month.
     *
     * @return A Collection of Calendar objects with all available SpeedProfilesBlock dates
     * grouped by month.
     */
    @Override
    public Collection<Calendar> getSpeedProfileMonthGroup() {
        Collection<Calendar> retVal = new TreeSet<Calendar>();
        // This needs a parsed speed profiles block, with one Calendar per year and zero-based
        // month.
        SpeedProfileRecord[] records = speedProfilesBlock.getSpeedProfileRecords();
        Hashtable<String, Calendar> monthGroups = new Hashtable<String, Calendar>();
        for (int i = 0; i < records.length; i++) {
            long timeReal = (records[i].getCardInstertionTime()*1000l);
            //Convert timeReal to Calendar object
            Calendar cal = new GregorianCalendar();
            cal.setTimeZone(TimeZone.getTimeZone("UTC"));
            cal.setTimeInMillis(timeReal);
            //Calculate last calendar day of month
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            //Add calendar object to list
            //We have to check if the found element isn't inside the list already
            monthGroups.put(Integer.toString(cal.get(Calendar.YEAR)) + "/" + cal.get(Calendar.MONTH), cal);
        }
        retVal.addAll(monthGroups.values());
        return retVal;
    }

    /**
     * Returns the SpeedProfilesBlock.
     *
     * @return SpeedProfilesBlock object containing all records
     * of one block.
     */
    @Override
    public SpeedProfilesBlock getSpeedProfilesBlock() {
        LOGGER.entering(className, "getSpeedProfilesBlock");
        SpeedProfilesBlock retVal = new SpeedProfilesBlock(isEuTacho());
        if (hasSpeedProfilesBlock()) {
            retVal = this.speedProfilesBlock;
        }
        LOGGER.exiting(className, "getSpeedProfilesBlock");
        return retVal;
    }

    /**
     * Returns the technical data block.
     *
     * @return TechnicalDataBlock object containing all fields of the technical data block.
     */
    @Override
    public TechnicalDataBlock getTechnicalData() {
        LOGGER.entering(className, "getTechnicalData");
        TechnicalDataBlock retVal = new TechnicalDataBlock(isEuTacho());
        if (hasTechnicalData()) {
            retVal = this.technicalData;
        }
        LOGGER.exiting(className, "getTechnicalData");
        return retVal;
    }

    /**
     * Method indicates that this download contains activity blocks.
     *
     * @return true, if this download contains activity blocks.
     */
    @Override
    public boolean hasActivityBlocks() {
        // This is true as soon as any block is stored, even if none of them has parsed data.
        return (activities != null && !activities.isEmpty());
    }

    /**
     * Returns a boolean flag to indicate whether this dxddx file contains a AdditionalDataAtVehicleStopBlock.
     *
     * @return True if this dxddx file contains a AdditionalDataAtVehicleStopBlock.
     */
    @Override
    public boolean hasAdditionalDataAtVehicleStop() {
        return addionalDataAtVehicleStopBlock != null && addionalDataAtVehicleStopBlock.hasParsedData();
    }

    /**
     * Returns a boolean flag to indicate whether this dxddx file contains a AdditionalInputStatesAndOdometerBlock.
     *
     * @return True if this dxddx file contains a AdditionalInputStatesAndOdometerBlock.
     */
    @Override
    public boolean hasAdditionalInputStatesAndOdometerBlock() {
        return additionalInputStatesAndOdometerBlock != null && additionalInputStatesAndOdometerBlock.hasParsedData();
    }

    /**
     * Returns a boolean flag to indicate whether this dxddx file contains a AdditionalInputStatesBlock.
     *
     * @return True if this dxddx file contains a AdditionalInputStatesBlock.
     */
    @Override
    public boolean hasAdditionalInputStatesBlock() {
        return additionalStates != null && additionalStates.hasParsedData();
    }

    /**
     *
     * @return true, if activity, event faults, detailed speed, technical data and overview block are in the download,
     * otherwise it returns false.
     */
    @Override
    public boolean hasAllMassdataBlocks() {
        // Only blocks with parsed data count, and the SVA blocks play no part here.
        return (hasOverviewBlock() && hasActivityBlocks() && hasDetailedSpeed() && hasEventsAndFaults() && hasTechnicalData());
    }

    /**
     * Method indicates that this download contains at least one block.
     *
     * @return true, if this downlaod contains at least one block.
     */
    @Override
    public boolean hasAtLeastOneMassdataBlock() {
        return (hasOverviewBlock() || hasActivityBlocks() || hasDetailedSpeed() || hasEventsAndFaults() || hasTechnicalData());
    }

    /**
     * Returns a boolean flag to indicate whether this dxddx file contains a BufferEntryData Block.
     *
     * @return True if this dxddx file contains a BufferEntryData Block.
     */
    @Override
    public boolean hasBufferEntryData() {
        return bufferEntryData != null && bufferEntryData.hasParsedData();
    }

    /**
     *
     * @return Method indicates if the downlaod contains a detailed speed data block.
     */
    @Override
    public boolean hasDetailedSpeed() {
        return detailedSpeed != null && detailedSpeed.hasParsedData();
    }

    /**
     * Indicates if the download object contains raw data.
     *
     * @return True, if valid download data exists.
     */
    @Override
    public boolean hasDownloadData() {
        return this.massStorage.size() > 0;
    }

    /**
     * Returns true if there are parsed eventsandfaults in the download.
     *
     * @return True if there are parsed eventsandfaults in the download.
     */
    @Override
    public boolean hasEventsAndFaults() {
        return eventsAndFaults != null && eventsAndFaults.hasParsedData();
    }

    /**
     * Returns a boolean flag to indicate whether this dxddx file contains a high resolution speed block.
     *
     * @return True if this dxddx file contains a high resolution speed block.
     */
    @Override
    public boolean hasHighResolutionSpeedBlock() {
        return highResolutionSpeedBlock != null && highResolutionSpeedBlock.hasParsedData();
    }

    /**
     * Method indicates that the download object contains data.
     *
     * @return True, if the download object contains data.
     */
    @Override
    public boolean hasMassdataBlocks() {
        // Raw data alone is not enough; at least one of the five standard blocks must have parsed.
        return this.massStorage.size() > 0 && hasAtLeastOneMassdataBlock();
    }

    /**
     * Method indicates if the download object contains only one single block.
     *
     * @return True, if the download object contains only one single block.
     */
    @Override
    public boolean hasOnlyOverviewAndNoOtherMassdataBlocks() {
        return (hasOverviewBlock() && !hasActivityBlocks() && !hasDetailedSpeed() && !hasEventsAndFaults() && !hasTechnicalData());
    }

    /**
     * Method indicates if the download object contains only one single block.
     *
     * @return True, if the download object contains only one single block.<br>
     * True Will be reported if no SV specific blocks has been found.
     */
    @Override
    public boolean hasOnlyOverviewAndNoOtherSVABlocks() {
        return (hasOverviewBlock() && !hasSVASpecificBlock());
    }

    /**
     * Returns true if there is a parsed overview block in the download.
     *
     * @return True if there is a parsed overview block in the download.
     */
    @Override
    public boolean hasOverviewBlock() {
        return overView != null && overView.hasParsedData();
    }

    /**
     * Returns a boolean flag to indicate whether this dxddx file contains a RevolutionProfilesBlock Block.
     *
     * @return True if this dxddx file contains a RevolutionProfilesBlock Block.
     */
    @Override
    public boolean hasRevolutionProfilesBlock() {
        return revolutionProfilesBlock != null && revolutionProfilesBlock.hasParsedData();
    }

    /**
     * Returns a boolean flag to indicate whether this dxddx file contains a SevenDaySpeedRecordingBlock Block.
     *
     * @return True if this dxddx file contains a SevenDaySpeedRecordingBlock Block.
     */
    @Override
    public boolean hasSevenDaySpeedRecording() {
        return sevenDaysSpeedRecordingBlock != null && sevenDaysSpeedRecordingBlock.hasParsedData();
    }

    /**
     * Returns a boolean flag to indicate whether this dxddx file contains a SpeedProfilesBlock Block.
     *
     * @return True if this dxddx file contains a SpeedProfilesBlock Block.
     */
    @Override
    public boolean hasSpeedProfilesBlock() {
        return speedProfilesBlock != null && speedProfilesBlock.hasParsedData();
    }

    /**
     * Returns true if there is a specific additional block in the download.
     *
     * @return True if there is a specific additional block in the download.
     */
    @Override
    public boolean hasSVASpecificBlock() {
        // This covers the blocks collected into svaSpecificBorders. Certificates and the skipped
        // blocks 0x1a to 0x1c do not count.
        return (hasBufferEntryData() || hasAdditionalInputStatesBlock() || hasHighResolutionSpeedBlock() || hasRevolutionProfilesBlock() ||
                hasSpeedProfilesBlock() || hasAdditionalDataAtVehicleStop() || hasAdditionalInputStatesAndOdometerBlock() || hasSevenDaySpeedRecording());
    }

    /**
     * Returns true if there is a parsed technical data block in the download.
     *
     * @return True if there is a parsed technical data block in the download.
     */
    @Override
    public boolean hasTechnicalData() {
        return technicalData != null && technicalData.hasParsedData();
    }

    /**
     * Returns true if there is a parsed trace buffer block in the download.
     *
     * @return Always false.
     */
    @Override
    public boolean hasTraceBufferBlock() {
        // This does not depend on bufferEntryData; hasBufferEntryData reports the block parsed for
        // TREP 0x15.
        return false;
    }

    /**
     * This method returns true if the current running readData method has been canceled.
     *
     * @return True if the current running readData method has been canceled.
     */
    public boolean isCanceled() {
        return this.canceled;
    }

    /**
     * This method returns true if the current data has already been parsed.
     *
     * @return True if the current data has already been parsed.
     */
    @Override
    public boolean isDataParsed() {
        return dataParsed;
    }

    /**
     * Returns true if an error has occured during run method.
     *
     * @return True if an exception has been stored.
     */
    @Override
    public boolean isErrorOccured() {
        return exception != null;
    }

    /**
     * Truncates the given time value to a multiple of the given offset.
     *
     * @param timeValue The time value to normalize.
     * @param offset The offset the time value is truncated to.
     * @return The normalized timeValue.
     */
    protected long normalizeDate(long timeValue, long offset) {
        // This truncates toward zero: 100000 with offset 86400 gives 86400. Java's % keeps the
        // sign, so negative values move up toward zero. An offset of 0 throws ArithmeticException.
        return timeValue - (timeValue % offset);
    }

    /**
     * Starts the parsing on internal stored mass data.
     */
    protected void parseMassData() throws ParsingException {
        LOGGER.entering(className, "parseMassData");
        massStorageBorders.clear();
        svaSpecificBorders.clear();
        activityBorders.clear();
        // dataParsed is set only after the whole buffer parsed without error. A ParsingException
        // leaves it false, so a later call parses from the start again.
        parseMassData(this.massStorage.toByteArray());
        this.dataParsed = true;
        LOGGER.exiting(className, "parseMassData");
    }

    /**
     * Loads the LL value of the TLV object.
     *
     * @param data The array which contains the tlv object.
     * @param pos The position inside the array, where the TLV object starts.
     * @return Returns the length of the TLV object, or 0 if LL is greater 0x82.
     */
    private int getTLV(byte[] data, int pos) {
        // pos points at the tag byte and pos + 1 at the first length byte. The result covers tag,
        // length bytes and value together. A length byte 0x05 gives 7, 0x81 0xC8 gives 3 + 200 =
        // 203, and 0x82 0x01 0x00 gives 4 + 256 = 260.
        if (pos < 0 || pos + 1 >= data.length)
        {
            return 0;
        }
        //the length is coded in the next 1 byte
        if ((data[pos+1] & 0xFF) < 0x80)
        {
            return 2 + (data[pos+1] & 0xFF);
        }
        //the length is coded in the next 2 bytes
        if ((data[pos+1] & 0xFF) == 0x81 && pos + 2 < data.length)
        {
            return 3 + (data[pos+2] & 0xFF);
        }
        //the length is coded in the next 3 bytes
        if ((data[pos+1] & 0xFF) == 0x82 && pos + 3 < data.length)
        {
            return 4 + (((data[pos+2] & 0xFF) << 8) + (data[pos+3] & 0xFF));
        }

        // This is reached for a first length byte of 0x80 or 0x83 and above, and when the extra
        // length bytes lie beyond the array. The caller then copies an empty certificate and only
        // steps over SID and TREP. The byte after those must itself be a SID, or parsing stops.
        return 0;
    }

    /**
     * Checks that the given number of bytes is available inside the data array
     * starting at the given position.
     *
     * @param data The array which contains the mass data.
     * @param position The position where the requested range starts.
     * @param length The number of bytes requested.
     * @throws ParsingException If the range is not contained in the data.
     */
    private void ensureAvailable(byte[] data, int position, long length) throws ParsingException {
        // Because length is a long, position + length is computed as a long. A very large length
        // therefore cannot wrap into a negative sum and pass this check.
        if (position < 0 || length < 0 || position + length > data.length) {
            ParsingException ex = new ParsingException("PARSING_ERROR_DL");
            LOGGER.throwing(className, "parseMassData", ex);
            throw ex;
        }
    }

    /**
     * Starts the parsing on external given mass data.
     *
     * @param data The external mass data.
     */
    protected void parseMassData(byte[] data) throws ParsingException {
        int position = 0;
        int trep;
        int startBorder = 0;
        int len;
        // A null array parses nothing. Every case must leave position on the first byte after its
        // block, because the next iteration expects the next block's SID exactly there.
        while (data != null && position < data.length) {
            // Every block starts with the SID byte 0x76 followed by its TREP byte. Any other byte
            // ends parsing with an exception, and the blocks parsed so far stay set.
            if (data[position] != 0x76) {
                LOGGER.warning("SID 0x76 expected!");
                LOGGER.warning("Error at position " + position);
                ParsingException ex = new ParsingException("PARSING_ERROR_DL");
                LOGGER.throwing(className, "parseMassData", ex);
                throw ex;
            }
            // BlockBorders hold inclusive offsets, which is why every case records position - 1 as
            // the end border.
            startBorder = position;
            ensureAvailable(data, position, 2);
            trep = Convert.convertUnsignedByteToInt(data[position+1]);
            switch (trep) {
                case ID_OVERVIEW_EU:
                    LOGGER.info("ID_OVERVIEW at position " + Integer.toString(startBorder));
                    tcoCountryVersion = TcoCountryVersion.EU;
                    tcoGeneration = TcoGeneration.GENERATION_1;
                    // The block is built with the country known before this overview. A new
                    // Russian device is recognised only after parsing, and then switches country
                    // to RUSSIAN and generation to 2. That switch makes a later TREP 0x81 be read
                    // as an NCM certificate instead of a Russian overview block.
                    overView = new OverviewBlock(isEuTacho());
                    position = overView.parseData(data, position);
                    // NewRussia ?
                    if (overView.isNewRussia()) {
                        tcoCountryVersion = TcoCountryVersion.RUSSIAN;
                        tcoGeneration = TcoGeneration.GENERATION_2;
                    }
                    // The Gen2 and Gen2v2 overviews below also record ID_OVERVIEW_EU as their
                    // border id. getMassData uses overviewBorders regardless of which overview
                    // variant filled it.
                    overviewBorders = new BlockBorders(startBorder, position-1, ID_OVERVIEW_EU);
                    break;

                case ID_OVERVIEW_EU_GEN2:
                    LOGGER.info(String.format("ID_OVERVIEW at position %1$d", startBorder));
                    tcoCountryVersion = TcoCountryVersion.EU;
                    tcoGeneration = TcoGeneration.GENERATION_2;
                    overView = new OverviewBlockEuGen2();
                    position = overView.parseData(data, position);
                    overviewBorders = new BlockBorders(startBorder, position-1, ID_OVERVIEW_EU);
                    break;

                case ID_OVERVIEW_EU_GEN2V2:
                    LOGGER.info(String.format("ID_OVERVIEW_V2 at position %1$d", startBorder));
                    tcoCountryVersion = TcoCountryVersion.EU;
                    tcoGeneration = TcoGeneration.GENERATION_2_V2;
                    overView = new OverviewBlockEuGen2v2();
                    position = overView.parseData(data, position);
                    overviewBorders = new BlockBorders(startBorder, position-1, ID_OVERVIEW_EU);
                    break;

                case ID_OVERVIEW_RUS:
                    // This depends on an earlier overview having set country RUSSIAN with
                    // generation 2 or newer; otherwise 0x81 is parsed as a Russian overview block.
                    // The copied certificate includes its tag and length bytes. position then
                    // moves past SID, TREP and the whole TLV.
                    if (isRusTachoGen2()) {
                        len = getTLV(data, position + 2);
                        ensureAvailable(data, position + 2, len);
                        ncmCertificate1 = new byte[len];
                        System.arraycopy(data, position + 2, ncmCertificate1, 0, len);
                        position += len + 2;
                    } else {
                        LOGGER.info("ID_OVERVIEW at position " + Integer.toString(startBorder));
                        tcoCountryVersion = TcoCountryVersion.RUSSIAN;
                        overView = new OverviewBlockRus(isEuTacho());
                        position = overView.parseData(data, position);
                        overviewBorders = new BlockBorders(startBorder, position-1, ID_OVERVIEW_EU);
                    }
                    break;

                case ID_NCM_CERTIFICATE:
                    // The TLV begins right after SID and TREP. The stored certificate keeps its
                    // tag and length bytes, and position skips 2 bytes plus the full TLV length.
                    len = getTLV(data, position + 2);
                    ensureAvailable(data, position + 2, len);
                    ncmCertificate2 = new byte[len];
                    System.arraycopy(data, position + 2, ncmCertificate2, 0, len);
                    position += len + 2;
                    break;

                case ID_ACTIVITIES:
                    LOGGER.info("ID_ACTIVITIES at position " + Integer.toString(startBorder));
                    ActivitiesBlock activity = new ActivitiesBlock(isEuTacho());
                    position = activity.parseData(data, position);
                    // Activities are keyed by their activity date in seconds. A later block with
                    // the same date replaces the earlier one in both activities and
                    // activityBorders, so the two tables keep the same keys.
                    activities.put(new Long(activity.getActivityDate()), activity);
                    activityBorders.put(new Long(activity.getActivityDate()), new BlockBorders(startBorder, position-1, ID_ACTIVITIES));
                    break;

                case ID_ACTIVITIES_EU_GEN2:
                    LOGGER.info("ID_ACTIVITIES at position " + Integer.toString(startBorder));
                    ActivitiesBlock activityGen2 = new ActivitiesBlockEuGen2();
                    position = activityGen2.parseData(data, position);
                    activities.put(new Long(activityGen2.getActivityDate()), activityGen2);
                    activityBorders.put(new Long(activityGen2.getActivityDate()), new BlockBorders(startBorder, position-1, ID_ACTIVITIES));
                    break;

                case ID_ACTIVITIES_EU_GEN2V2:
                    LOGGER.info("ID_ACTIVITIES_V2 at position " + Integer.toString(startBorder));
                    ActivitiesBlock activityGen2v2 = new ActivitiesBlockEuGen2v2();
                    position = activityGen2v2.parseData(data, position);
                    activities.put(new Long(activityGen2v2.getActivityDate()), activityGen2v2);
                    activityBorders.put(new Long(activityGen2v2.getActivityDate()), new BlockBorders(startBorder, position-1, ID_ACTIVITIES));
                    break;

                case ID_EVENTS_AND_FAULTS:
                    LOGGER.info("ID_EVENTS_AND_FAULTS at position " + Integer.toString(startBorder));
                    eventsAndFaults = new EventsAndFaultsBlock(isEuTacho());
                    position = eventsAndFaults.parseData(data, position);
                    // Single-valued blocks overwrite their field but append a new border. A
                    // repeated block therefore leaves both borders in massStorageBorders, and
                    // getMassData with locks writes both ranges.
                    massStorageBorders.add(new BlockBorders(startBorder, position-1, ID_EVENTS_AND_FAULTS));
                    break;

                case ID_EVENTS_AND_FAULTS_EU_GEN2:
                    LOGGER.info("ID_EVENTS_AND_FAULTS at position " + Integer.toString(startBorder));
                    eventsAndFaults = new EventsAndFaultsBlockEuGen2();
                    position = eventsAndFaults.parseData(data, position);
                    massStorageBorders.add(new BlockBorders(startBorder, position - 1, ID_EVENTS_AND_FAULTS));
                    break;

                case ID_EVENTS_AND_FAULTS_EU_GEN2V2:
                    LOGGER.info("ID_EVENTS_AND_FAULTS_V2 at position " + Integer.toString(startBorder));
                    eventsAndFaults = new EventsAndFaultsBlockEuGen2v2();
                    position = eventsAndFaults.parseData(data, position);
                    massStorageBorders.add(new BlockBorders(startBorder, position - 1, ID_EVENTS_AND_FAULTS));
                    break;

                case ID_DETAILED_SPEED:
                    LOGGER.info("ID_DETAILED_SPEED at position " + Integer.toString(startBorder));
                    detailedSpeed = new DetailedSpeedBlock(isEuTacho());
                    position = detailedSpeed.parseData(data, position);
                    massStorageBorders.add(new BlockBorders(startBorder, position-1, ID_DETAILED_SPEED));
                    break;

                case ID_DETAILED_SPEED_EU_GEN2:
                    LOGGER.info("ID_DETAILED_SPEED at position " + Integer.toString(startBorder));
                    detailedSpeed = new DetailedSpeedBlockEuGen2();
                    position = detailedSpeed.parseData(data, position);
                    massStorageBorders.add(new BlockBorders(startBorder, position - 1, ID_DETAILED_SPEED));
                    break;

                case ID_DETAILED_SPEED_EU_GEN2V2:
                    LOGGER.info("ID_DETAILED_SPEED_V2 at position " + Integer.toString(startBorder));
                    detailedSpeed = new DetailedSpeedBlockEuGen2v2();
                    position = detailedSpeed.parseData(data, position);
                    massStorageBorders.add(new BlockBorders(startBorder, position - 1, ID_DETAILED_SPEED));
                    break;

                case ID_TECHNICAL_DATA:
                    LOGGER.info("ID_TECHNICAL_DATA at position " + Integer.toString(startBorder));
                    technicalData = new TechnicalDataBlock(isEuTacho());
                    position = technicalData.parseData(data, position);
                    massStorageBorders.add(new BlockBorders(startBorder, position-1, ID_TECHNICAL_DATA));
                    break;

                case ID_TECHNICAL_DATA_EU_GEN2:
                    LOGGER.info("ID_TECHNICAL_DATA at position " + Integer.toString(startBorder));
                    // Gen2 technical data receives the overview parsed so far, so its overview
                    // block has to come earlier in the stream. Otherwise whatever overView
                    // currently holds is passed, null or from an earlier parse.
                    technicalData = new TechnicalDataBlockEuGen2(overView);
                    position = technicalData.parseData(data, position);
                    massStorageBorders.add(new BlockBorders(startBorder, position - 1, ID_TECHNICAL_DATA));
                    break;

                case ID_TECHNICAL_DATA_EU_GEN2V2:
                    LOGGER.info("ID_TECHNICAL_DATA_V2 at position " + Integer.toString(startBorder));
                    // As with Gen2, this depends on the overview having been parsed before this
                    // block.
                    technicalData = new TechnicalDataBlockEuGen2v2(overView);
                    position = technicalData.parseData(data, position);
                    massStorageBorders.add(new BlockBorders(startBorder, position - 1, ID_TECHNICAL_DATA));
                    break;

                case ID_DATA_SPEED_PROFILES:
                    LOGGER.info("ID_DATA_SPEED_PROFILES at position " + Integer.toString(startBorder));
                    speedProfilesBlock = new SpeedProfilesBlock(isEuTacho());
                    position = speedProfilesBlock.parseData(data, position);
                    // SVA-specific borders are collected here, but getMassData with company locks
                    // writes only the overview, massStorageBorders and activity ranges.
                    svaSpecificBorders.add(new BlockBorders(startBorder, position-1, ID_DATA_SPEED_PROFILES));
                    break;

                case ID_HIGH_RESOLUTION_SPEED:
                    LOGGER.info("ID_HIGH_RESOLUTION_SPEED at position " + Integer.toString(startBorder));
                    highResolutionSpeedBlock = new HighResolutionSpeedBlock(isEuTacho());
                    position = highResolutionSpeedBlock.parseData(data, position);
                    svaSpecificBorders.add(new BlockBorders(startBorder, position-1, ID_HIGH_RESOLUTION_SPEED));
                    break;

                case ID_DATA_REVOLUTION_PROFILES:
                    LOGGER.info("ID_DATA_REVOLUTION_PROFILES at position " + Integer.toString(startBorder));
                    revolutionProfilesBlock = new RevolutionProfilesBlock(isEuTacho());
                    position = revolutionProfilesBlock.parseData(data, position);
                    svaSpecificBorders.add(new BlockBorders(startBorder, position-1, ID_DATA_REVOLUTION_PROFILES));
                    break;

                case ID_ADDITIONAL_INPUT_STATES:
                    LOGGER.info("ID_ADDITIONAL_INPUT_STATES at position " + Integer.toString(startBorder));
                    additionalStates = new AdditionalInputStatesBlock(isEuTacho());
                    position = additionalStates.parseData(data, position);
                    svaSpecificBorders.add(new BlockBorders(startBorder, position-1, ID_ADDITIONAL_INPUT_STATES));
                    break;

                case ID_TRACE_BUFFER_ENTRY:
                    LOGGER.info("ID_TRACE_BUFFER_ENTRY at position " + Integer.toString(startBorder));
                    bufferEntryData = new BufferEntryDataBlock(isEuTacho());
                    position = bufferEntryData.parseData(data, position);
                    svaSpecificBorders.add(new BlockBorders(startBorder, position-1, ID_TRACE_BUFFER_ENTRY));
                    break;

                case ID_ADDITIONAL_INPUT_STATES_AND_ODOMETERVALUE:
                    LOGGER.info("ID_ADDITIONAL_INPUT_STATES_AND_ODOMETER_VALUE at position " + Integer.toString(startBorder));
                    additionalInputStatesAndOdometerBlock = new AdditionalInputStatesAndOdometerBlock(isEuTacho());
                    position = additionalInputStatesAndOdometerBlock.parseData(data, position);
                    svaSpecificBorders.add(new BlockBorders(startBorder, position-1, ID_ADDITIONAL_INPUT_STATES_AND_ODOMETERVALUE));
                    break;

                case ID_ADDITIONAL_DATA_AT_VEHICLE_STOP:
                    LOGGER.info("ID_ADDITIONAL_DATA_AT_VEHICLE_STOP at position " + Integer.toString(startBorder));
                    addionalDataAtVehicleStopBlock = new AddionalDataAtVehicleStopBlock(isEuTacho());
                    position = addionalDataAtVehicleStopBlock.parseData(data, position);
                    svaSpecificBorders.add(new BlockBorders(startBorder, position-1, ID_ADDITIONAL_DATA_AT_VEHICLE_STOP));
                    break;

                case ID_SEVEN_DAY_SPEED_RECORDING:
                    LOGGER.info("ID_SEVEN_DAY_SPEED_RECORDING at position " + Integer.toString(startBorder));
                    sevenDaysSpeedRecordingBlock = new SevenDaysSpeedRecordingBlock(isEuTacho());
                    position = sevenDaysSpeedRecordingBlock.parseData(data, position);
                    svaSpecificBorders.add(new BlockBorders(startBorder, position-1, ID_SEVEN_DAY_SPEED_RECORDING));
                    break;

                case ID_ADDITIONAL_DATA_TO_IMS:
                    //Skip five lists of 16 byte entries
                    position += 2;
                    // After SID and TREP come five lists. Each list is a count byte followed by
                    // count entries of 16 bytes, so a count of 3 skips 1 + 48 = 49 bytes. Only the
                    // count byte is range-checked, and the entries are skipped unread.
                    int num;
                    for(int k = 0; k < 5; k ++)
                    {
                      ensureAvailable(data, position, 1);
                      num = data[position] & 0xFF;
                      position = position + 1 + num*16;
                    }
                    break;

                case ID_MULTI_PURPOSE_DATA:
                    // This steps past the SID and TREP bytes, then reads a one-byte entry count.
                    // Each entry descriptor is two bytes, and only its second byte, the entry
                    // length, is added to len.
                    position += 2;
                    len = 0;
                    ensureAvailable(data, position, 1);
                    num = data[position] & 0xFF; //number of data entries
                    position += 1;
                    for(int k = 0; k < num; k ++)
                    {
                        ensureAvailable(data, position, 2);
                        len += data[position+1] & 0xFF; //length of data entry
                        position += 2;
                    }
                    ensureAvailable(data, position, 2);
                    num = (data[position] & 0xFF) << 8;
                    num = num | (data[position+1] & 0xFF);
                    // The record size is the sum of the entry lengths, and the record count is a
                    // big-endian 16-bit value. Their product can reach 65535 * 65025, about 4.26
                    // billion, which is more than an int holds. It is therefore computed and
                    // checked as a long before the cast. Example: entry lengths 4 and 6 give 10,
                    // and a count of 0x0003 skips 30 bytes.
                    long entriesSize = (long)num * len;
                    ensureAvailable(data, position + 2, entriesSize);
                    position += 2 + (int)entriesSize;
                    break;

                case ID_CONFIGURATION:
                    // This step passes SID and TREP. Then comes one count byte followed by count
                    // entries of 6 bytes each, so a count of 4 skips 1 + 24 = 25 bytes.
                    position += 2;
                    ensureAvailable(data, position, 1);
                    num = data[position] & 0xFF;
                    position = position + 1 + num*6;
                    break;

                default:
                    // An unknown TREP stops parsing. Blocks parsed before it keep their values,
                    // and when called through parseMassData() the exception leaves dataParsed
                    // false.
                    ParsingException ex = new ParsingException(String.format("Unknown TREP 0x%02x at position %1$d", trep, position));
                    LOGGER.throwing(className, "parseMassData", ex);
                    throw ex;
            }
        }
    }

    /**
     * This method removes seconds from a given time real.
     *
     * @param timeReal The date with seconds to remove.
     * @param roundUp If true one minute is added after removing the seconds.
     * @return The date without the seconds values.
     */
    private long removeSeconds(long timeReal, boolean roundUp) {
        // The input is in whole seconds, so milliseconds are already zero and only the SECOND
        // field needs clearing. Example: 130 gives 120, or 180 with roundUp. roundUp adds the
        // minute even when the seconds were already zero.
        GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        //Convert the timereal into milliseconds
        gc.setTimeInMillis(timeReal*1000L);
        //Remove seconds
        gc.set(Calendar.SECOND, 0);
        if (roundUp) {
            gc.add(Calendar.MINUTE, 1);
        }
        return gc.getTimeInMillis()/1000;
    }

    /**
     * Resets the download objects to create a new clean base for a following download procedure.
     */
    @Override
    public void reset() {
        LOGGER.entering(className, "reset");
        // tcoCountryVersion and tcoGeneration keep their values. Blocks parsed before the next
        // overview are therefore still built for the previous country.
        overviewBorders = null;
        massStorageBorders.clear();
        activityBorders.clear();
        cardDownloadBorders.clear();
        svaSpecificBorders.clear();
        overView = null;
        activities.clear();
        detailedSpeed = null;
        eventsAndFaults = null;
        technicalData = null;
        additionalStates = null;
        addionalDataAtVehicleStopBlock = null;
        additionalInputStatesAndOdometerBlock = null;
        highResolutionSpeedBlock = null;
        revolutionProfilesBlock = null;
        speedProfilesBlock = null;
        bufferEntryData = null;
        sevenDaysSpeedRecordingBlock = null;
        // The buffer is emptied but keeps its capacity. Later setDownloadData calls append from
        // offset 0 again.
        massStorage.reset();
        dataParsed = false;
        //Reset error code
        exception = null;
        LOGGER.exiting(className, "reset");
    }

    /**
     * Starts the dta download.
     */
    @Override
    public void run() {
        LOGGER.entering(className, "run");
        try {
            // This runs on this thread, so exceptions cannot reach the starter. They are stored
            // and reported through isErrorOccured and getException until cleared.
            this.readDownloadData();
        } catch (Exception ex) {
            this.exception = ex;
        }
        LOGGER.exiting(className, "run");
    }

    /**
     * Sets the given data inside the download object. This stored data will be taken
     * for all parse methods.<br>
     * To force the download object to reparse the new data call the clearParsedData method.
     *
     * @param data Raw data without any checking for correctness.
     */
    protected void setDownloadData(byte[] data) {
        LOGGER.entering(className, "setDownloadData");
        //Just add data if some given
        if (data == null) {
            // Null is ignored and leaves dataParsed unchanged.
            return;
        }
        try {
            // Data is appended to what is already stored, not put in its place, so reset comes
            // first for a fresh download. ByteArrayOutputStream does not throw here; the catch
            // only satisfies the OutputStream signature.
            this.massStorage.write(data);
        } catch (IOException e) {
            //An IOException will never happens here!
        }
        //Force the download object to reparse data
        this.dataParsed = false;
        LOGGER.exiting(className, "setDownloadData");
    }

    /**
     * Returns true if this is an EU tachograph.
     *
     * @return True if this is an EU tachograph.
     */
    private boolean isEuTacho() {
        // This is the flag passed to block constructors. It reflects the country set by the last
        // overview parsed, and starts as EU.
        return TcoCountryVersion.EU.equals(tcoCountryVersion);
    }

    /**
     * Returns true if this is an EU tachograph of generation 2 or newer.
     *
     * @return True if this is an EU tachograph of generation 2 or newer.
     */
    private boolean isEuTachoGen2() {
        return TcoCountryVersion.EU.equals(tcoCountryVersion) && tcoGeneration.isSameOrNewerGeneration(TcoGeneration.GENERATION_2);
    }

    /**
     * Returns true if this is an EU tachograph of generation 2 version 2 or newer.
     *
     * @return True if this is an EU tachograph of generation 2 version 2 or newer.
     */
    private boolean isEuTachoGen2v2() {
        return TcoCountryVersion.EU.equals(tcoCountryVersion) && tcoGeneration.isSameOrNewerGeneration(TcoGeneration.GENERATION_2_V2);
    }

    /**
     * Returns true if this is a russian Tacho.
     *
     * @return True if this is a russian Tacho.
     */
    private boolean isRusTacho() {
        return TcoCountryVersion.RUSSIAN.equals(tcoCountryVersion);
    }

    /**
     * Returns true if this is a russian Tacho Gen2.
     *
     * @return True if this is a russian Tacho Gen2.
     */
    private boolean isRusTachoGen2() {
        return TcoCountryVersion.RUSSIAN.equals(tcoCountryVersion) && tcoGeneration.isSameOrNewerGeneration(TcoGeneration.GENERATION_2);
    }

    @Override
    public boolean isRUSTacho() {
        return isRusTacho();
    }

    @Override
    public boolean isEUTachoGen2() {
        return isEuTachoGen2();
    }

    @Override
    public TcoGeneration getTcoGeneration() {
        // This starts as GENERATION_1 and changes only when an overview block sets it during
        // parsing.
        return tcoGeneration;
    }

    @Override
    public TcoCountryVersion getTcoCountryVersion() {
        return tcoCountryVersion;
    }

    /**
     * Sets the name of the current interface.
     *
     * @param interfaceName The name of the current interface.
     */
    protected void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }
}

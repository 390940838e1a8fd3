/*
 * Rebuilds the inspection data held by a DownloadDataIf and writes it to inspected_ng.xml in the
 * config folder. Inspect entries come either from the stored downloads (collectInspections) or
 * from semicolon-separated text lines (processNewInspections), and both paths end in
 * rebuild(TreeSet). The TreeSet keeps the entries in Inspect.compareTo order, by inspection time
 * first. rebuild walks that order and groups neighbouring entries into inspections by vehicle
 * registration and a two-hour window. For card-based entries the registration comes from
 * getVrnLastActivityEntry, which reads the card file and finds the vehicle in use at the card's
 * last recorded activity.
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.rebuild;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.CardFactory;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.CardActivityDailyRecord;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardVehicleRecordIf;
import de.lorrevia.devices.chipcard.annex1b.drivercard.DriverCardData;
import de.lorrevia.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.lorrevia.devices.chipcard.exception.CommonChipcardException;
import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.ActivityChangeInfoIf;
import de.lorrevia.keytool.gui.interfaces.StatusLoggerIf;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.inspection.InspectedObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * this class rebuilds the inspection file
 */
public class RebuildInspectedXml extends AbstractRebuildXml
{
    public static final String XML_FILE_VERSION = "1.0"; //$NON-NLS-1$
    public static final String XML_TAG_FILE_VERSION = "version"; //$NON-NLS-1$
    public static final String XML_TAG_INSPECTION_VEHICLE = "inspection_vehicle"; //$NON-NLS-1$
    public static final String XML_TAG_INSPECTION_DRIVER = "inspection_driver"; //$NON-NLS-1$
    public static final String XML_TAG_DRIVING_REST_TIME = "driving_rest_time"; //$NON-NLS-1$
    public static final String XML_TAG_EVENT_FAULT = "event_fault"; //$NON-NLS-1$
    public static final String XML_TAG_VIN = "vin"; //$NON-NLS-1$
    public static final String XML_TAG_VRN = "vrn"; //$NON-NLS-1$
    public static final String XML_TAG_CARDNUMBER = "cardnumber"; //$NON-NLS-1$
    public static final String XML_TAG_FIRSTNAME = "firstname"; //$NON-NLS-1$
    public static final String XML_TAG_LASTNAME = "lastname"; //$NON-NLS-1$
    public static final String XML_TAG_OVERSPEEDING = "overspeeding"; //$NON-NLS-1$
    public static final String XML_TAG_INSPECTED = "inspected"; //$NON-NLS-1$

    public static final String XML_TAG_INSPECTION = "inspection"; //$NON-NLS-1$
    public static final String XML_TAG_DATE_TIME = "date_time"; //$NON-NLS-1$
    public static final String XML_TAG_FILENAME = "filename"; //$NON-NLS-1$

    /**
     * Receives the inspections through createInspection and putInspectedDevice, and supplies the
     * downloads, the download folder and the final XML string.
     */
    private DownloadDataIf downloadData;

    /**
     * Folder the XML file is written to; writeConfigFile joins it with the file name.
     */
    private String configPath = ""; //$NON-NLS-1$


    public RebuildInspectedXml( String configPath, DownloadDataIf downloadData, StatusLoggerIf statusLogger, Translation translation )
    {
        this.configPath = configPath;
        this.downloadData = downloadData;
    }// public RebuildInspectedXml( String configPath, DownloadDataIf downloadData, StatusLoggerIf statusLogger, Translation translation )


    /**
     * Makes one Inspect for each file name of every type 6 and type 1 equipment download, the
     * first as vehicle-based and the second as card-based entries. Both kinds use the download's
     * vin and vrn as ids and that file's timestamp as the time.
     */
    private TreeSet collectInspections()
    {
        // collect inspections
        Iterator itMassmemory = this.downloadData.getEquipmentDownloadByType( 6 ).iterator();
        Iterator itDriverCard = this.downloadData.getEquipmentDownloadByType( 1 ).iterator();

        EquipmentDownload eqDownload;
        String vin = ""; //$NON-NLS-1$
        String vrn = ""; //$NON-NLS-1$

        // -------------------------------------------------------------------------
        // 1. get all available inspections and inspected devices
        // and put them into a tree set ( they are sorted automatically )
        // -------------------------------------------------------------------------
        TreeSet inspects = new TreeSet();

        // -------------------------------------------------------------------------
        // 1st.
        // get the times from mass memory files
        // -------------------------------------------------------------------------
        while ( itMassmemory.hasNext() )
        {
            eqDownload = (EquipmentDownload)itMassmemory.next();
            vin = eqDownload.getVin();
            vrn = eqDownload.getVrn();
            Enumeration enumFilenames = eqDownload.getFileNames();
            while ( enumFilenames.hasMoreElements() )
            {
                Inspect inspect = new Inspect();
                inspect.primaryId = vin;
                inspect.secondaryId = vrn;
                inspect.cardBased = false; // mass memory based
                inspect.fileName = (String)enumFilenames.nextElement();
                inspect.inspectionTime = eqDownload.getTimestampDate( inspect.fileName );
                // Inspect.compareTo orders by time, then by the file name's first character, then
                // by primaryId+secondaryId; an entry that compares equal to one already present is
                // not added, and an empty file name throws once the times tie.
                inspects.add( inspect );
            }// while( enumFilenames.hasMoreElements() )
        }// while ( itMassmemory.hasNext() )

        // -------------------------------------------------------------------------
        // 2nd.
        // get the times from digital card files
        // -------------------------------------------------------------------------
        while ( itDriverCard.hasNext() )
        {
            eqDownload = (EquipmentDownload)itDriverCard.next();
            vin = eqDownload.getVin();
            vrn = eqDownload.getVrn();
            Enumeration enumFilenames = eqDownload.getFileNames();
            while ( enumFilenames.hasMoreElements() )
            {
                Inspect inspect = new Inspect();
                inspect.primaryId = vin;
                inspect.cardBased = true; // digital card data based
                inspect.secondaryId = vrn;
                inspect.fileName = (String)enumFilenames.nextElement();
                inspect.inspectionTime = eqDownload.getTimestampDate( inspect.fileName );
                inspects.add( inspect );
            }// while( enumFilenames.hasMoreElements() )
        }// while ( itDriverCard.hasNext() )

        return inspects;
    }// private TreeSet collectInspections()


    /**
     * Rebuilds from all stored downloads.
     */
    public boolean rebuild()
    {
        TreeSet inspects = collectInspections();
        return rebuild( inspects );
    }// public boolean rebuild()


    /**
     * Each line is split on ';' into the kind, file name, driving/rest time, events/faults,
     * overspeeding and inspection time fields. Card lines then add card number, last name and
     * first name, and vehicle lines add vin and vrn. The last field must also end with ';' because
     * splitTokens drops any text after the final separator. A malformed number or a short line
     * throws out of this method, since nothing is caught here.
     */
    public boolean processNewInspections( ArrayList lines )
    {
        TreeSet inspects = new TreeSet();
        String line = ""; //$NON-NLS-1$
        String fileName = ""; //$NON-NLS-1$
        long inspectionDate = 0;
        int driveRestTime = -2;
        int eventsFaults = -2;
        int overspeeding = -2;
        String dummy = ""; //$NON-NLS-1$
        String cardNumber;
        String vin;
        String vrn;
        String lastName;
        String firstName;
        for ( int i = 0; i < lines.size(); i++ )
        {
            // Lines are read in list order, but the TreeSet re-sorts them by time before grouping.
            line = (String)lines.get( i );
            String[] token = splitTokens( line, ';' );

            fileName = token[1].trim();

            dummy = token[2].trim();
            driveRestTime = Integer.parseInt( dummy );

            dummy = token[3].trim();
            eventsFaults = Integer.parseInt( dummy );

            dummy = token[4].trim();
            overspeeding = Integer.parseInt( dummy );

            dummy = token[5].trim();
            inspectionDate = Long.parseLong( dummy );

            Inspect inspect = new Inspect();

            inspect.fileName = fileName;
            inspect.inspectionTime = inspectionDate;
            inspect.drivingRestTime = driveRestTime;
            inspect.eventsFaults = eventsFaults;
            inspect.overspeeding = overspeeding;

            // is it a vehicle or driver card based inspected object?
            if ( token[0].toUpperCase().charAt( token[0].length() - 1 ) == 'C' )
            {
                // A kind field ending in C or c marks a card line. For example
                // "XC;f1;1;0;-1;7200;N1;last;first;" gives cardNumber N1, primaryId "last,first"
                // and secondaryId "first". An empty kind field throws at charAt(-1).
                cardNumber = token[6].trim();
                lastName = token[7].trim();
                firstName = token[8].trim();

                inspect.cardBased = true;
                // rebuild later splits primaryId at its first comma to get the last and first name
                // back.
                inspect.primaryId = lastName + "," + firstName; //$NON-NLS-1$
                inspect.secondaryId = firstName;
                inspect.cardNumber = cardNumber;
            }// if ( token[0].toUpperCase().charAt( token[0].length() - 1 ) == 'C' )
            else
            {
                vin = token[6].trim();
                vrn = token[7].trim();

                inspect.cardBased = false;
                inspect.secondaryId = vrn;
                inspect.primaryId = vin;
            }// else
            inspects.add( inspect );
        }// for (int i = 0; i < lines.size(); i++)

        return rebuild( inspects );
    }// public boolean processNewInspections( ArrayList lines )


    /**
     * Returns only the pieces that end in ';', splitting on ';': "a;;b;" gives ["a", "", "b"] and
     * "a;b" gives ["a"].
     */
    private String[] splitTokens( String text, char separator )
    {
        int index = 0;
        int startPos = 0;
        ArrayList token = new ArrayList();

        while ( index != -1 )
        {
            index = text.indexOf( ';', startPos );
            if ( index != -1 )
            {
                token.add( text.substring( startPos, index ) );
            }// if ( index != -1 )
            // After the last separator, index is -1, so startPos resets to 0, but the loop ends at
            // that point.
            startPos = index + 1;
        }// while( index != -1 )

        String[] retVal = new String[token.size()];

        token.toArray( retVal );

        return retVal;
    }// private String[] splitTokens( String text, char separator )


    /**
     * Groups the sorted entries into inspections and then writes the XML, returning false if
     * either step threw. A grouping error does not stop the write, so inspections added before the
     * failure are still saved.
     */
    public boolean rebuild( TreeSet inspects )
    {
        boolean inspectedXmlOK = true;
        Iterator itInspect;
        Inspect inspect;

        InspectedObject inspectedObject;
        long utcInspectionDate = 0L;

        String usedVrn;
        String newVrn;
        String lastName;
        String firstName;
        try
        {
            // An empty set creates no inspection, but the file is still written.
            if ( !inspects.isEmpty() )
            {
                itInspect = inspects.iterator();
                inspect = (Inspect)itInspect.next();
                utcInspectionDate = inspect.inspectionTime;
                usedVrn = ""; //$NON-NLS-1$
                newVrn = ""; //$NON-NLS-1$

                // we have at least one inspection with at least one inspected device,
                // so add first inspection
                if ( inspect.cardBased )
                {
                    // Card-based entries are grouped by the registration the card shows at its
                    // last activity, not by an id stored in the Inspect.
                    usedVrn = RebuildInspectedXml.getVrnLastActivityEntry( this.downloadData.getDownloadFolder() + inspect.fileName );
                    // primaryId is expected as "last,first"; without a comma substring throws, and
                    // the catch below makes the result false.
                    lastName = inspect.primaryId.substring( 0, inspect.primaryId.indexOf( ',' ) );
                    firstName = inspect.primaryId.substring( lastName.length() + 1 ).trim();
                    inspectedObject = new InspectedObject( inspect.fileName, inspect.secondaryId, firstName, lastName );
                }// if ( inspect.cardBased )
                else
                {
                    usedVrn = inspect.secondaryId;
                    inspectedObject = new InspectedObject( inspect.fileName, usedVrn, inspect.primaryId );
                }// else
                inspectedObject.setCheckedDrivingRestTime( inspect.drivingRestTime );
                inspectedObject.setCheckedEventsFaults( inspect.eventsFaults );
                inspectedObject.setCheckedOverspeeding( inspect.overspeeding );
                inspectedObject.setInspectionTime( inspect.inspectionTime );
                // An inspection is keyed by the time of its first entry, and utcInspectionDate
                // keeps that key for the entries that join it.
                this.downloadData.createInspection( utcInspectionDate );
                this.downloadData.putInspectedDevice( utcInspectionDate, inspectedObject );

                // now add the rest
                while ( itInspect.hasNext() )
                {
                    inspect = (Inspect)itInspect.next();
                    System.out.println( inspect.toString() );

                    if ( inspect.cardBased )
                    {
                        newVrn = RebuildInspectedXml.getVrnLastActivityEntry( this.downloadData.getDownloadFolder() + inspect.fileName );
                    }// if ( inspect.cardBased )
                    else
                    {
                        newVrn = inspect.secondaryId;
                    }// else

                    // With the same registration, a new inspection starts only when more than 7200
                    // (two hours in seconds) have passed since the current inspection's first
                    // entry, not since the previous entry. For example times 1000, 5000 and 9000
                    // give gaps of 4000 and then 8000, so the third entry opens a new inspection
                    // at 9000.
                    if ( usedVrn.equals( newVrn ) )
                    {
                        if ( inspect.inspectionTime - utcInspectionDate > 3600 * 2 )
                        {
                            utcInspectionDate = inspect.inspectionTime;
                            this.downloadData.createInspection( inspect.inspectionTime );
                        }// if ( inspect.inspectionTime - utcInspectionDate > 3600 * 2 )
                    }// if ( usedVrn.equals( newVrn ) )
                    else
                    {
                        // A different registration always opens a new inspection at this entry's
                        // time.
                        usedVrn = newVrn;
                        utcInspectionDate = inspect.inspectionTime;
                        this.downloadData.createInspection( inspect.inspectionTime );
                    }// else

                    if ( inspect.cardBased )
                    {
                        lastName = inspect.primaryId.substring( 0, inspect.primaryId.indexOf( ',' ) );
                        firstName = inspect.primaryId.substring( lastName.length() + 1 ).trim();
                        inspectedObject = new InspectedObject( inspect.fileName, inspect.secondaryId, firstName, lastName );
                    }// if ( inspect.cardBased )
                    else
                    {
                        // usedVrn equals this entry's secondaryId here, because both branches
                        // above make them equal.
                        inspectedObject = new InspectedObject( inspect.fileName, usedVrn, inspect.primaryId );
                    }// else
                    inspectedObject.setCheckedDrivingRestTime( inspect.drivingRestTime );
                    inspectedObject.setCheckedEventsFaults( inspect.eventsFaults );
                    inspectedObject.setCheckedOverspeeding( inspect.overspeeding );
                    inspectedObject.setInspectionTime( inspect.inspectionTime );
                    // Added under the current inspection key, which may have been created just
                    // above.
                    this.downloadData.putInspectedDevice( utcInspectionDate, inspectedObject );
                }// while( itInspect.hasNext() )
            }// if ( !inspects.isEmpty() )
        }// try
        catch ( Exception ex )
        {
            ex.printStackTrace();
            inspectedXmlOK = false;
        }// catch ( Exception ex )

        try
        {
            // write inspect file
            File downloadFolder = new File( this.configPath );
            // writeConfigFile also creates the folder; this step runs even when grouping failed.
            if ( !downloadFolder.exists() )
            {
                downloadFolder.mkdirs();
            }// if ( !downloadFolder.exists() )
            // The XML comes from downloadData, so it includes the inspections added above.
            writeConfigFile( this.configPath, "inspected_ng.xml", this.downloadData.getInspectedXmlString() ); //$NON-NLS-1$
        }// try
        catch ( Exception ex )
        {
            ex.printStackTrace();
            inspectedXmlOK = false;
        }// catch ( Exception ex )

        return inspectedXmlOK;
    }// public boolean rebuild( TreeSet inspects )


    /**
     * Opens the card file, finds its most recent activity time and returns the registration of the
     * vehicle in use at that time, trimmed. The result is empty when no vehicle matches or there
     * are no activity records.
     */
    public static final String getVrnLastActivityEntry( String fileName ) throws CommonChipcardException, ParsingException
    {
        long utcLastActivity = 0L;
        String vrn = ""; //$NON-NLS-1$
        CardDataInterface cardDataInterface = null;
        try
        {
            cardDataInterface = CardFactory.getInstance( fileName, 0L );
        }// try
        catch ( CommonChipcardException ex )
        {
            // If the factory throws for this file, it is read as driver card data instead.
            cardDataInterface = new DriverCardData( fileName, 0L );
        }// catch ( CommonChipcardException ex )
        try
        {
            cardDataInterface.readDataFromFile();
        }// try
        catch ( Exception ex )
        {
            // Read errors are only printed; the checks below run on whatever data was loaded.
            ex.printStackTrace();
        }// catch ( Exception ex )
        if ( cardDataInterface.hasEfDriverActivityData() )
        {
            CardActivityDailyRecord[] activityDailyRecords = cardDataInterface.getEfDriverActivityData().getAllActivityDailyRecords();
            // find out the last activity
            int i = 0;
            int idx = 0;
            long maxDate = 0L;
            // Finds the daily record with the latest date; with a strict >, the first of several
            // equal dates wins, and idx stays 0 if no date is above 0.
            if ( activityDailyRecords.length > 0 )
            {
                while ( i < activityDailyRecords.length )
                {
                    if ( activityDailyRecords[i].getActivityRecordDate() > maxDate )
                    {
                        maxDate = activityDailyRecords[i].getActivityRecordDate();
                        idx = i;
                    }// if ( activityDailyRecords[i].getActivityRecordDate() > maxDate )
                    i++;
                }// while (i < activityDailyRecords.length)

                ActivityChangeInfoIf[] activityChangeInfos;
                activityChangeInfos = activityDailyRecords[idx].getActivityChangeInfo();
                i = 0;
                maxDate = 0L;
                // find the maximum value
                while ( i < activityChangeInfos.length )
                {
                    // Times of change are minutes after the record's midnight, so the largest one
                    // is the last activity of that day.
                    if ( activityChangeInfos[i].getTimeOfChange() > maxDate )
                    {
                        maxDate = activityChangeInfos[i].getTimeOfChange();
                    }// if ( activityChangeInfos[i].getTimeOfChange() > maxDate )
                    i++;
                }// while (i < activityChangeInfos.length)

                // now we have the last activity in minutes past midnight of the
                // activity
                // record date
                // the activity record date is midnight => convert minutes into seconds
                utcLastActivity = activityDailyRecords[idx].getActivityRecordDate() + maxDate * 60;

                // utcLastActivity adds those minutes as seconds; for example a record date of
                // 86400 and a last change at 480 give 86400 + 28800 = 115200.
                if ( cardDataInterface.hasEfVehicleUsed() )
                {
                    CardVehicleRecordIf[] vehicleUsed = cardDataInterface.getEfVehicleUsed().getCardVehicleRecords();
                    i = 0;

                    // Skips vehicles whose first and last use both lie before the last activity.
                    // The first record with either time at or after it is the candidate, and its
                    // registration is returned only if its last use is strictly later.
                    while ( ( i < vehicleUsed.length ) && ( vehicleUsed[i].getVehicleFirstUse() < utcLastActivity ) && ( vehicleUsed[i].getVehicleLastUse() < utcLastActivity ) )
                    {
                        i++;
                    }// while((i < vehicleUsed.length) && (vehicleUsed[i].getVehicleFirstUse()
                     // < utcLastActivity) && (vehicleUsed[i].getVehicleLastUse() <
                     // utcLastActivity)
                    if ( i < vehicleUsed.length )
                    {
                        vrn = ( vehicleUsed[i].getVehicleLastUse() > utcLastActivity ) ? vehicleUsed[i].getVehicleRegistrationNumber() : ""; //$NON-NLS-1$
                    }// if (i < vehicleUsed.length)
                    else if ( i > 0 )
                    {
                        vrn = ( vehicleUsed[i - 1].getVehicleLastUse() > utcLastActivity ) ? vehicleUsed[i - 1].getVehicleRegistrationNumber() : ""; //$NON-NLS-1$
                    }// else
                }// if ( cardDataInterface.hasEfVehicleUsed() )
            }// if (activityDailyRecords.length > 0)
        }// if( cardDataInterface.hasEfDriverActivityData() )
        else
        {
            // Without activity data the card number, replacement index and renewal index are
            // joined and returned in place of a registration, so such cards are grouped by card
            // identity.
            vrn = cardDataInterface.getEfIdentificationDriver().getCardNumber()
                    + cardDataInterface.getEfIdentificationDriver().getCardReplacementIndex()
                    + cardDataInterface.getEfIdentificationDriver().getCardRenewalIndex();
        }// else
        return vrn.trim();
    }// public static final String getVrnLastActivityEntry( String fileName ) throws CommonChipcardException, ParsingException
}// public class RebuildInspectedXml extends AbstractRebuildXml

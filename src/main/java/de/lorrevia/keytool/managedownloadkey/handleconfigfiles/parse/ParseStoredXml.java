/*
 * SAX handler that reads a stored-download XML into the AbstractDownloadData given to the
 * constructor. A "stored" element and a "last_downloaded" element each set inStoredSection, and
 * that flag decides how every later problem is reported. Inside the stored section a problem marks
 * the stored XML inconsistent. Inside last_downloaded it clears the new download. Each "download"
 * element is checked attribute by attribute and is added to its EquipmentDownload only if nothing
 * was faulty, while parser errors go through the same flagInconsistency path.
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.parse;

import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.AbstractDownloadData;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseStoredXml extends DefaultHandler
{
    /**
     * Holds the version read from the last stored or last_downloaded element; it keeps this
     * initial value until one is seen and becomes an empty string when the attribute is absent.
     */
    private String xmlVersion = "1.2";
    private AbstractDownloadData downloadData = null;
    /**
     * Starts true, so problems met before any section element are reported as stored-XML
     * inconsistencies.
     */
    private boolean inStoredSection = true;


    public ParseStoredXml( AbstractDownloadData downloadData )
    {
        // A null argument leaves downloadData null, yet flagInconsistency and the version checks
        // dereference it, so the handler needs a non-null object as soon as any problem is
        // reported.
        if ( downloadData != null )
        {
            this.downloadData = downloadData;
        }// if ( downloadData != null )
    }// public ParseStoredXml( AbstractDownloadData downloadData )


    /*
     * (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#error(org.xml.sax.SAXParseException)
     */
    @Override
    public void error ( SAXParseException exception ) throws SAXException
    {
        // DefaultHandler.error does nothing, so a recoverable error only records the inconsistency
        // and parsing continues.
        flagInconsistency();
        super.error( exception );
    }// public void error ( SAXParseException exception )throws SAXException


    /*
     * (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#fatalError(org.xml.sax.SAXParseException)
     */
    @Override
    public void fatalError( SAXParseException exception ) throws SAXException
    {
        // The inconsistency is recorded first because DefaultHandler.fatalError rethrows the
        // exception and ends the parse.
        flagInconsistency();
        super.fatalError( exception );
    }// public void fatalError( SAXParseException exception ) throws SAXException


    /**
     * Every problem is reported through here; which effect it has depends on the section element
     * seen most recently.
     */
    private void flagInconsistency()
    {
        if ( inStoredSection )
        {
            downloadData.setStoredXMLIsInconsistent();
        }// if ( inStoredSection )
        else
        {
            downloadData.clearNewDownload();
        }// else
    }// private void flagInconsistency()


    /**
     * Returns the version of the most recent section element, "" if that element had none, or
     * "1.2" if none has been read yet.
     */
    public String getVersion()
    {
        return xmlVersion;
    }// public String getVersion()


    /**
     * method overwrite
     */
    @Override
    public void startElement( String namespaceURI, String localName, String qName, Attributes attrs ) throws SAXException
    {
        // Collects every reason to reject the current download element; once it is set, nothing
        // from this element is added.
        boolean faultyEntry = false;
        if ( qName.equals( "stored" ) )
        {
            inStoredSection = true;
            xmlVersion = attrs.getValue( "version" );
            if ( xmlVersion == null )
            {
                xmlVersion = "";
            }// if ( xmlVersion == null )

            // Only version 1.3 is accepted, and a missing attribute becomes "" and so fails too;
            // for example version="1.2" marks the stored XML inconsistent, but parsing goes on.
            if ( !xmlVersion.equals( "1.3" ) )
            {
                downloadData.setStoredXMLIsInconsistent();
            }// if ( !xmlVersion.equals( "1.3" ) )
        }// if ( qName.equals( "stored" ) )
        else if ( qName.equals( "last_downloaded" ) )
        {
            inStoredSection = false;
            xmlVersion = attrs.getValue( "version" );
            if ( xmlVersion == null )
            {
                xmlVersion = "";
            }// if ( xmlVersion == null )

            // In the last_downloaded section a wrong or missing version discards the new download
            // instead of marking the stored data.
            if ( !xmlVersion.equals( "1.3" ) )
            {
                downloadData.clearNewDownload();
            }// if ( !xmlVersion.equals( "1.3" ) )
        }// else if ( qName.equals( "last_downloaded" ) )
        else if ( qName.equals( "download" ) )
        {
            String vin = attrs.getValue( "vin" );
            String vrn = attrs.getValue( "vrn" );
            String fileName = attrs.getValue( "filename" );
            String strStartDate = attrs.getValue( "startdate" );
            String strEndDate = attrs.getValue( "enddate" );
            String strTimeStamp = attrs.getValue( "timestamp" );
            String content = attrs.getValue( "content" );
            String strEquipmentType = attrs.getValue( "equipmenttype" );
            String strRenewal = attrs.getValue( "renewal" );
            String strRecalibration = attrs.getValue( "recalibration" );
            String strLastCalibration = attrs.getValue( "last_calibration" );
            String strGenType = attrs.getValue( "gentype" );
            // gentype is optional and defaults to 1. A present but non-numeric value marks the
            // entry faulty.
            int genType = 1;
            if ( ( strGenType != null ) && !strGenType.isEmpty() )
            {
                try
                {
                    genType = Integer.parseInt( strGenType );
                }// try
                catch ( NumberFormatException eX )
                {
                    flagInconsistency();
                    faultyEntry = true;
                }// catch ( NumberFormatException eX )
            }// if ( ( strGenType != null ) && !strGenType.isEmpty() )

            // These eight attributes are mandatory, while renewal, recalibration and
            // last_calibration are checked per type below and gentype is optional; content
            // NAM_CARD_DOWNLOAD is rejected in the same way as a missing attribute.
            if ( ( vin == null ) || ( vrn == null ) || ( fileName == null ) || ( content == null ) || ( strStartDate == null ) || ( strEndDate == null ) || ( strTimeStamp == null ) || ( strEquipmentType == null ) ||
                    content.equals( "NAM_CARD_DOWNLOAD" ) )
            {
                flagInconsistency();
                faultyEntry = true;
            }// if ( ( vin == null ) || ( vrn == null ) || ( fileName == null ) || ( content == null ) || ( strStartDate == null ) || ( strEndDate == null ) || ( strTimeStamp == null ) || (
             // strEquipmentType == null ) || content.equals( "NAM_CARD_DOWNLOAD" ) )
            else
            {
                // Defaults are whole seconds since the epoch. They survive only when parsing
                // fails, and then faultyEntry is already set, so they are never stored.
                long startDate = System.currentTimeMillis() / 1000;
                long endDate = startDate;
                long timeStamp = startDate;
                int equipmentType = 0;
                long renewal = 0L;
                long recalibration = 0L;
                long lastCalibration = 0L;
                // A NumberFormatException from the equipment type, renewal, recalibration or last
                // calibration lands in the catch below; equipmentType stays 0 if its own parse
                // failed.
                try
                {
                    equipmentType = Integer.parseInt( strEquipmentType );
                    switch ( equipmentType )
                    {
                        // Driver card entries need a renewal value and mass memory entries need
                        // both recalibration and last calibration; the other listed types need no
                        // extra attribute.
                        case EquipmentDownload.ID_DOWNLOAD_DRIVER: // driver card
                            if ( strRenewal != null )
                            {
                                renewal = Long.parseLong( strRenewal );
                            }// if ( strRenewal != null )
                            else
                            {
                                flagInconsistency();
                                faultyEntry = true;
                            }// else
                            break;
                        case EquipmentDownload.ID_DOWNLOAD_MASSMEMORY: // mass memory
                            if ( strRecalibration != null )
                            {
                                recalibration = Long.parseLong( strRecalibration );
                            }// if ( strRecalibration != null )
                            else
                            {
                                flagInconsistency();
                                faultyEntry = true;
                            }// else if ( strRecalibration == null )

                            if ( strLastCalibration != null )
                            {
                                lastCalibration = Long.parseLong( strLastCalibration );
                            }// if ( strLastCalibration != null )
                            else
                            {
                                flagInconsistency();
                                faultyEntry = true;
                            }// else if ( strLastCalibration == null )
                            break;
                        case EquipmentDownload.ID_DOWNLOAD_WORKSHOP:
                            break;
                        case EquipmentDownload.ID_DOWNLOAD_AUTHORITY:
                            break;
                        case EquipmentDownload.ID_DOWNLOAD_COMPANY:
                            break;
                        case EquipmentDownload.ID_DOWNLOAD_SVA:
                            break;
                        default:
                            System.err.println( "Equipmenttype for file " + fileName + " is invalid. Is " + Integer.toString( equipmentType ) );
                            flagInconsistency();
                            faultyEntry = true;
                            break;
                    }// switch ( equipmentType )
                }// try
                catch ( Exception eX )
                {
                    flagInconsistency();
                    faultyEntry = true;
                }// catch ( Exception eX )

                // SVA entries go through validation but are never stored.
                if ( equipmentType != EquipmentDownload.ID_DOWNLOAD_SVA )
                {
                    EquipmentDownload equipmentDownload = null;
                    // In the stored section the container for vin, vrn and type is fetched or
                    // created before the dates are checked, so it exists even if this entry is
                    // then rejected.
                    if ( inStoredSection )
                    {
                        if ( !downloadData.isEquipmentDownloadExisting( vin, vrn, equipmentType ) )
                        {
                            equipmentDownload = downloadData.addEquipmentDownload( vin, vrn, equipmentType );
                        }// if ( !downloadData.isEquipmentDownloadExisting( vin, vrn, equipmentType ) )
                        else
                        {
                            equipmentDownload = downloadData.getEquipmentDownload( vin, vrn, equipmentType );
                        }// else
                    }// if ( inStoredSection )
                    else
                    {
                        // In the last_downloaded section only mass memory entries get a container;
                        // for every other type equipmentDownload stays null and the entry is
                        // skipped at the end.
                        if ( equipmentType == EquipmentDownload.ID_DOWNLOAD_MASSMEMORY )
                        {
                            equipmentDownload = downloadData.getOrCreateEquipmentDownload( vin, vrn, equipmentType );
                        }// if ( equipmentType == EquipmentDownload.ID_DOWNLOAD_MASSMEMORY )
                    }// else
                    // Each date is parsed in its own try, so every bad field is reported; a
                    // failure keeps the current-time default.
                    try
                    {
                        startDate = Long.parseLong( strStartDate );
                    }// try
                    catch ( Exception eX )
                    {
                        flagInconsistency();
                        faultyEntry = true;
                    }// catch ( Exception eX )

                    try
                    {
                        endDate = Long.parseLong( strEndDate );
                    }// try
                    catch ( Exception eX )
                    {
                        flagInconsistency();
                        faultyEntry = true;
                    }// catch ( Exception eX )

                    try
                    {
                        timeStamp = Long.parseLong( strTimeStamp );
                    }// try
                    catch ( Exception eX )
                    {
                        flagInconsistency();
                        faultyEntry = true;
                    }// catch ( Exception eX )
                    // Because && binds tighter than ||, this reads as (all three zero) or (end
                    // before start). For example start 100, end 50, timestamp 120 is rejected,
                    // while start 0, end 0, timestamp 5 passes.
                    if ( ( startDate == 0L ) && ( endDate == 0L ) && ( timeStamp == 0L ) || ( endDate < startDate ) )
                    {
                        flagInconsistency();
                        faultyEntry = true;
                    }// if ( ( startDate == 0L ) && ( endDate == 0L ) && ( timeStamp == 0L ) || ( endDate < startDate ) )

                    // For equipment types 3 and 4, a vrn longer than 14 characters rejects the
                    // entry without calling flagInconsistency.
                    if ( ( equipmentType == 3 ) || ( equipmentType == 4 ) )
                    {
                        // check length of vrn
                        faultyEntry |= ( vrn.length() > 14 );
                    }// if ( ( equipmentType == 3 ) || ( equipmentType == 4 ) )

                    if ( !faultyEntry )
                    {
                        // The entry is stored only when it is valid and a container was chosen
                        // above.
                        if ( equipmentDownload != null )
                        {
                            equipmentDownload.addDownload( fileName, startDate, endDate, timeStamp, content, equipmentType, renewal, recalibration, lastCalibration, vrn, genType );
                        }// if ( equipmentDownload != null )
                    }// if ( !faultyEntry )
                }// if ( equipmentType != EquipmentDownload.ID_DOWNLOAD_SVA )
            }// else
        }// else if ( qName.equals( "download" ) )
    }// public void startElement(String namespaceURI, String localName, String qName, Attributes attrs)
}// public class ParseStoredXml extends DefaultHandler

package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads;

import de.ixsavio.tools.xml.AttributesImplUtf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Stores the downloaded files of one equipment (VIN/ VRN combination),
 * keyed by file name.
 */
public class EquipmentDownload implements Comparable {

  /**
   * equipment type ids
   */
  public static final int ID_DOWNLOAD_DRIVER = 1;
  public static final int ID_DOWNLOAD_WORKSHOP = 2;
  public static final int ID_DOWNLOAD_AUTHORITY = 3;
  public static final int ID_DOWNLOAD_COMPANY = 4;
  public static final int ID_DOWNLOAD_MASSMEMORY = 6;
  public static final int ID_DOWNLOAD_SVA = 10;

  /**
   * XML tags and attributes
   */
  public static final String STR_ATTR_CONTENT = "content";
  public static final String STR_ATTR_ENDDATE = "enddate";
  public static final String STR_ATTR_EQUIPMENTTYPE = "equipmenttype";
  public static final String STR_ATTR_GEN_TYPE = "gentype";
  public static final String STR_ATTR_FILENAME = "filename";
  public static final String STR_ATTR_STARTDATE = "startdate";
  public static final String STR_ATTR_TIMESTAMP = "timestamp";
  public static final String STR_ATTR_VIN = "vin";
  public static final String STR_ATTR_VRN = "vrn";
  public static final String STR_ATTR_RENEWAL = "renewal";
  public static final String STR_ATTR_RECALIBRATION = "recalibration";
  public static final String STR_ATTR_LAST_CALIBRATION = "last_calibration";
  public static final String STR_ATTR_ID = "id";
  public static final String STR_XML_DOWNLOAD = "download";

  /**
   * Hashtable for downloads stored under
   * this very equipment: file name -> DownloadAttributes
   */
  private Hashtable downloadsByFileName = new Hashtable();

  /**
   * start date for first download in the group
   */
  private long minStartDate = Long.MAX_VALUE;
  private long earliestTimeStamp = Long.MAX_VALUE;

  /**
   * Equipment type of downloads stored for
   * Can be one of the above described ids
   */
  private int equipmentType = 0;

  /**
   * latest end date and latest timestamp of the downloads in the group
   */
  private long latestEndDate = Long.MIN_VALUE;
  private long latestTimeStamp = Long.MIN_VALUE;

  /**
   * vehicle identification number
   */
  private String vin = "";

  /**
   * vehicle registration number
   */
  private String vrn = "";

  /**
   * constructor
   */
  public EquipmentDownload() {

  }

  /**
   * adds a download file attribute set for this equipment (card| compact flash)
   * @param filename
   * @param startdate
   * @param enddate
   * @param timestamp
   * @param content
   * @param equipmentType
   * @param renewal
   * @param recalibration
   * @param lastCalibration
   * @param genType
   */
  public void addDownload(final String filename,
                          final long startdate,
                          final long enddate,
                          final long timestamp,
                          final String content,
                          final int equipmentType,
                          final long renewal,
                          final long recalibration,
                          final long lastCalibration,
                          final String trueVrn,
                          final int genType) {

    // The VIN is taken from this equipment, so setVin must run before downloads are added. The VRN
    // comes from trueVrn, not from this.vrn.
    final DownloadAttributes downloadAttributes = new DownloadAttributes(this.vin,
                                                                         trueVrn,
                                                                         filename,
                                                                         startdate,
                                                                         enddate,
                                                                         timestamp,
                                                                         content,
                                                                         equipmentType,
                                                                         renewal,
                                                                         recalibration,
                                                                         lastCalibration,
                                                                         genType);
    // Hashtable rejects null keys and values, so a null filename throws NullPointerException.
    // Adding an existing filename replaces its entry.
    this.downloadsByFileName.put(filename, downloadAttributes);

    // These aggregates are only ever widened here. Replacing, removing or clearing entries leaves
    // them as they are.
    this.latestEndDate = this.latestEndDate > enddate ? this.latestEndDate : enddate;
    // earliest timestamp since first download
    this.earliestTimeStamp = (this.earliestTimeStamp < timestamp) ? this.earliestTimeStamp : timestamp;
    // date of last download
    this.latestTimeStamp = (this.latestTimeStamp > timestamp) ? this.latestTimeStamp : timestamp;
  }


  /**
   * returns the DownloadAttributes object
   * or null if this file is NOT in the collection
   * @param filename The full name of the file to search for
   * @return The full information for this file
   */
  public DownloadAttributes getDownloadAttribute(final String filename) {
    return (DownloadAttributes) this.downloadsByFileName.get(filename);
  }


  /**
   * wipes all entries to empty.
   */
  public void clearDownloadsList() {
    this.downloadsByFileName.clear();
  }

  /**
   * Compares VIN/ VRN combination, if equal compares equimpent type
   */
  public int compareTo(final EquipmentDownload other) {
    int retVal = 0;

    // The sort key is VIN and VRN concatenated, so "AB"+"C" and "A"+"BC" compare equal.
    final String thisVin = this.vin + this.vrn;
    final String otherVin = other.vin + other.vrn;        
    final int oType = other.equipmentType;
    
    //ermitteln des VIN Status: gleich oder anders
    retVal = thisVin.compareTo(otherVin);
    // vins gleich, downloadtypes unterschiedlich -> -1/+1
    if ( retVal == 0) {
      // With equal keys and different types, the result is -1 when the other side is SVA, 1 when
      // this side is SVA, and otherwise follows the type ids. Equal keys with equal types give 0.
      if(oType != this.equipmentType) {
        if(oType == EquipmentDownload.ID_DOWNLOAD_SVA) {
          retVal = -1;
        }
        else if(this.equipmentType == EquipmentDownload.ID_DOWNLOAD_SVA) {
          retVal = 1;
        }
        else {
          retVal = this.equipmentType < oType ? -1 : 1; 
        }  
      }
    }
    
    return retVal;
  }

  /**
   * tests all attributes with each other
   * but only for this class it should not be invoked from
   * a subtype
   * @param obj
   * @return true if all attributes are equal
   */
  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // The exact class check makes an instance never equal an instance of a subclass.
    if (this.getClass() != obj.getClass()) {
      return false;
    }
    final EquipmentDownload other = (EquipmentDownload)obj;
    // This compares table contents. DownloadAttributes does not override equals, so values match
    // only if they are the same instance.
    if (this.downloadsByFileName == null) {
      if (other.downloadsByFileName != null) {
        return false;
      }
    } else if (!this.downloadsByFileName.equals(other.downloadsByFileName)) {
      return false;
    }
    if (this.minStartDate != other.minStartDate) {
      return false;
    }
    if (this.earliestTimeStamp != other.earliestTimeStamp) {
      return false;
    }
    if (this.equipmentType != other.equipmentType) {
      return false;
    }
    if (this.latestEndDate != other.latestEndDate) {
      return false;
    }
    if (this.latestTimeStamp != other.latestTimeStamp) {
      return false;
    }
    if (this.vin == null) {
      if (other.vin != null) {
        return false;
      }
    } else if (!this.vin.equals(other.vin)) {
      return false;
    }
    if (this.vrn == null) {
      if (other.vrn != null) {
        return false;
      }
    } else if (!this.vrn.equals(other.vrn)) {
      return false;
    }
    return true;
  }
  
  
  /**
   * returns all available equipment types, that means data storage types.
   * Example: driver card, smartcard and compact flash card
   * @return equipment types
   */
  public Collection getAllEquipmentTypes() {
    // Keying by the type itself removes duplicates. For example, three driver files and one
    // massmemory file give {1, 6}, in no defined order.
    final Hashtable retVal = new Hashtable();
    final Collection col = this.downloadsByFileName.values();
    for(final Iterator i = col.iterator(); i.hasNext(); ) {
      final DownloadAttributes downloadAttributes = (DownloadAttributes)i.next();
      final int type = downloadAttributes.getEquipmentType();
      retVal.put(type, type);
    }
    
    return retVal.values();
  }

  
  /**
   * Returns LIST of filenames that are downloads from Authority.
   * If there are none, the LIST is EMPTY
   * @return LIST of filenames
   */
  public ArrayList getAuthorityCardDownloads() {
    return this.filterByEquipmentType(ID_DOWNLOAD_AUTHORITY);
  }
  
  
  /**
   * returns all binary files that have NAM_CARD tag.
   */
  public ArrayList getCardDownloads() {
    return this.filterByContent("NAM_CARD");
  }
  
  public ArrayList getCompanyCardDownloads() {
    return this.filterByEquipmentType(ID_DOWNLOAD_COMPANY);
  }
  
  /**
   * returns the content of the given file
   * @param fileName
   * @return content
   */
  public String getContent(final String fileName) {
    final DownloadAttributes downloadAttributes = (DownloadAttributes)this.downloadsByFileName.get(fileName);
    // This throws NullPointerException if the file is not stored.
    return downloadAttributes.content;
  }
  
  
  private ArrayList filterByEquipmentType(final int equipmentType) {
    final ArrayList fileNames = new ArrayList();
    final Collection downloads = this.downloadsByFileName.values();
    final Iterator i = downloads.iterator();
    
    while(i.hasNext()) {
      final DownloadAttributes downloadAttributes = (DownloadAttributes)i.next();
      if(downloadAttributes.equipmentType == equipmentType) {
        fileNames.add(downloadAttributes.fileName);
      }
    }
    return fileNames;
  }

  
  /**
   * The match is a case-sensitive substring test. A download with null content throws
   * NullPointerException.
   */
  private ArrayList filterByContent(final String contentPart) {
    final ArrayList fileNames = new ArrayList();
    final Collection downloads = this.downloadsByFileName.values();
    final Iterator i = downloads.iterator();
    
    while(i.hasNext()) {
      final DownloadAttributes downloadAttributes = (DownloadAttributes)i.next();
      if(downloadAttributes.content.contains(contentPart)) {
        fileNames.add(downloadAttributes.fileName);
      }
    }
    return fileNames;
  }
  
  public ArrayList getDriverCardDownloads() {
    return this.filterByEquipmentType(ID_DOWNLOAD_DRIVER);
  }

  /**
   * The endDate of download file.
   * If EndDate is 0, the later of startDate and timestamp is taken;
   * if startDate is 0 too, the timestamp is taken.
   *
   * @param fileName The name of file
   */
  public long getEndDate(final String fileName) {
    long retVal = (long)0;

    // This throws NullPointerException for a file name that is not stored.
    final DownloadAttributes downloadAttributes = (DownloadAttributes)this.downloadsByFileName.get(fileName);
    retVal = downloadAttributes.endDate;
    if(retVal == (long)0) {
      if(downloadAttributes.startDate != (long)0) {
        // Example: endDate 0, startDate 100, timeStamp 250 gives 250.
        retVal = downloadAttributes.startDate > downloadAttributes.timeStamp ?
               downloadAttributes.startDate :
               downloadAttributes.timeStamp;

      }
      else {
        // endDate and startDate are 0, taking timestamp
        retVal = downloadAttributes.timeStamp;
      }
    }
    return retVal;
  }


  /**
   * returns the equipment type (driver, company, workshop, etc.)
   * @return equipment type
   */
  public int getEquipmentType() {
    return this.equipmentType;
  }

  /**
   * returns all filenames
   */
  public Enumeration getFileNames() {
    // The keys are enumerated in no defined order.
    return this.downloadsByFileName.keys();
  }
  
  
  /**
   * returns LIST of filenames of massmemory downloads
   * @return LIST of filenames
   */
  public ArrayList getMassmemoryDownloads() {
    return this.filterByEquipmentType(ID_DOWNLOAD_MASSMEMORY);
  }

  /**
   * returns endDate of the most recent (latest) file in the packet
   * @return long
   */
  public long getMaxDate() {
    // With no downloads this returns 0.
    long maxDateBegin = 0;
    final Enumeration keys = this.downloadsByFileName.keys();
    String tempFileName;
    long tempMaxDate = 0;

    while(keys.hasMoreElements()) {
      tempFileName = (String)keys.nextElement();
      tempMaxDate = getEndDate(tempFileName);

      maxDateBegin = (maxDateBegin > tempMaxDate) ? maxDateBegin : tempMaxDate;
    }

    return maxDateBegin;
  }

  /**
   * returns startDate of the eldest file in the packet
   * use startDate
   * @return long
   */
  public long getMinDate() {
    // With no downloads this returns Long.MAX_VALUE.
    long minDateBegin = Long.MAX_VALUE;
    final Enumeration keys = this.downloadsByFileName.keys();
    String tempFileName;
    long tempMinDate = 0;

    while(keys.hasMoreElements()) {
      tempFileName = (String)keys.nextElement();
      tempMinDate = getStartDate(tempFileName);

      minDateBegin = minDateBegin < tempMinDate ? minDateBegin : tempMinDate;
    }
    return minDateBegin;
  }


  /**
   * The earliest timeStamp of a downloaded file in the downloads list.
   * @return long
   */
  public long getEarliestTimeStamp() {
    return this.earliestTimeStamp;
  }


  /**
   * returns the number of downloaded binary files
   * @return downloads size
   */
  public int getSize() {
    return this.downloadsByFileName.size();
  }


  /**
   * The startDate of download file, that means the FIRST day data are included.
   *
   * If StartDate is 0, the earlier of EndDate and timestamp is taken and
   * If both are 0, the timestamp is taken.
   * See getMinDate for retrieving date for the whole download series
   * instead.
   *
   * @param fileName The name of file
   */
  public long getStartDate(final String fileName) {
    long retVal = (long)0;

    // This throws NullPointerException for a file name that is not stored.
    final DownloadAttributes downloadAttributes = (DownloadAttributes)this.downloadsByFileName.get(fileName);
    retVal = downloadAttributes.startDate;
    if(retVal == (long)0) {
      if(downloadAttributes.endDate != (long)0) {
        // Example: startDate 0, endDate 300, timeStamp 250 gives 250.
        retVal = downloadAttributes.endDate < downloadAttributes.timeStamp ?
               downloadAttributes.endDate :
               downloadAttributes.timeStamp;

      }
      else {
        // endDate and startDate are 0, taking timestamp
        retVal = downloadAttributes.timeStamp;
      }
    }

    return retVal;
  }

  
  /**
   * Returns LIST of SVA filenames.
   * If there are none, the LIST is EMPTY
   * @return LIST of filenames
   */
  public ArrayList getSvaDownloads() {
    return this.filterByEquipmentType(ID_DOWNLOAD_SVA);
  }
  
  
  /**
   * method use download date.
   *
   * @param fileName The name of file
   */
  public long getTimestampDate(final String fileName) {
    // This throws NullPointerException for a file name that is not stored. The same holds for the
    // three getters below.
    final DownloadAttributes downloadAttributes = (DownloadAttributes)this.downloadsByFileName.get(fileName);
    return downloadAttributes.timeStamp;
  }

  
  public long getRecalibration(final String fileName) {
    final DownloadAttributes downloadAttributes = (DownloadAttributes)this.downloadsByFileName.get(fileName);
    return downloadAttributes.recalibration;
  }
  
  public long getLastCalibration(final String fileName) {
    final DownloadAttributes downloadAttributes = (DownloadAttributes)this.downloadsByFileName.get(fileName);
    return downloadAttributes.lastCalibration;
  }

  public long getRenewal(final String fileName) {
    final DownloadAttributes downloadAttributes = (DownloadAttributes)this.downloadsByFileName.get(fileName);
    return downloadAttributes.renewal;
  }
  
  
  /**
   * returns the VIN (vehicle identification number)
   * @return VIN
   */
  public String getVin() {
    return this.vin;
  }


  /**
   * returns the VRN (vehicle registration number)
   * @return VRN
   */
  public String getVrn() {
    return this.vrn;
  }


  /**
   * For equipment types below 5 the VRN is displayed with " - " between the
   * first 14 and the last 2 characters. If it's shorter than 16 positions it's
   * returned in one piece.
   *
   * @return displayVrn
   */
  public String getDisplayVrn() {

    // Types below 5 are 0 to 4, which covers driver, workshop, authority and company. Example:
    // "ABCDEFGHIJKLMNOP" becomes "ABCDEFGHIJKLMN - OP". Characters past position 16 are not shown.
    if(this.equipmentType < 5) {
      if(this.vrn.length() >= 16) {
        return this.vrn.substring(0, 14) + " - " + this.vrn.substring(14, 16);
      }
    }

    //display vrn
    return this.vrn;
  }


  /**
   * returns LIST of filenames with workshop card contents
   * @return LIST of filenames
   */
  public ArrayList getWorkshopCardDownloads() {
    return this.filterByEquipmentType(ID_DOWNLOAD_WORKSHOP);
  }


  /**
   * creates XML for all DownloadAttributes of this EquipmentDownload
   * @return xml elements
   */
  public String getXmlString() {
    final StringBuilder strBuf = new StringBuilder();
    // One download element is written per stored file, in no defined order. Nothing is written
    // when the table is empty.
    final Collection downloads = this.downloadsByFileName.values();
    final Iterator i = downloads.iterator();

    while(i.hasNext()) {
      final DownloadAttributes downloadAttributes = (DownloadAttributes)i.next();
      strBuf.append(downloadAttributes.getXmlString());
    }
    return strBuf.toString();
  }

  /**
   * creates an additional element carrying the last download date,
   * only for massmemory (CompactFlash) equipment.
   * @return xml element or an empty string
   */
  public String getLastDownloadedXmlString(final String filename) {
    
    if(this.equipmentType != ID_DOWNLOAD_MASSMEMORY) {
      //takes only care of CF cards
      return "";
    }
    
    final StringBuilder strBuf = new StringBuilder();
    
    final String xmlTag = EquipmentDownload.STR_XML_DOWNLOAD;
    final String xmlFilename = AttributesImplUtf.xmlEscape(filename);
    final String xmlVin = AttributesImplUtf.xmlEscape(this.vin);
    final String xmlVrn = AttributesImplUtf.xmlEscape(this.vrn);
    final String xmlContent = AttributesImplUtf.xmlEscape("");
    
    strBuf.append(String.format("  <%s ", xmlTag));
    strBuf.append(String.format("%s=\"\" ", EquipmentDownload.STR_ATTR_FILENAME, xmlFilename));
    strBuf.append(String.format("%s=\"%s\" ", EquipmentDownload.STR_ATTR_VIN, xmlVin));
    strBuf.append(String.format("%s=\"%s\" ", EquipmentDownload.STR_ATTR_VRN, xmlVrn));
    // Start date, end date and timestamp all carry the latest download timestamp of the whole
    // equipment.
    strBuf.append(String.format("%s=\"%s\" ", EquipmentDownload.STR_ATTR_STARTDATE, Long.toString(this.getLastDownloadDate())));
    strBuf.append(String.format("%s=\"%s\" ", EquipmentDownload.STR_ATTR_ENDDATE, Long.toString(this.getLastDownloadDate())));
    strBuf.append(String.format("%s=\"%s\" ", EquipmentDownload.STR_ATTR_TIMESTAMP, Long.toString(this.getLastDownloadDate())));
    strBuf.append(String.format("%s=\"%s\" ", EquipmentDownload.STR_ATTR_CONTENT, xmlContent));
    strBuf.append(String.format("%s=\"%s\" ", EquipmentDownload.STR_ATTR_EQUIPMENTTYPE, Integer.toString(this.equipmentType)));   
    if (this.equipmentType == EquipmentDownload.ID_DOWNLOAD_DRIVER) {
    	strBuf.append(String.format("%s=\"%s\" ", EquipmentDownload.STR_ATTR_RENEWAL, Long.toString(0)));
    }
    else if (this.equipmentType == EquipmentDownload.ID_DOWNLOAD_MASSMEMORY) {
       // The calibration attributes are written as 0 here, not with the stored values.
       strBuf.append(String.format("%s=\"%s\" ", EquipmentDownload.STR_ATTR_RECALIBRATION, Long.toString(0)));
       strBuf.append(String.format("%s=\"%s\" ", EquipmentDownload.STR_ATTR_LAST_CALIBRATION, Long.toString(0)));
    }
    // This throws NullPointerException if filename is not stored, because the cast result is
    // dereferenced.
    final int genType = ((DownloadAttributes) this.downloadsByFileName.get(filename)).genType;
    strBuf.append(String.format("%s=\"%s\" ", EquipmentDownload.STR_ATTR_GEN_TYPE, Integer.toString(genType)));
    strBuf.append("/>\n");
    return strBuf.toString();
  }   
  
  
  /**
   * returns true if download contains content "NAM_CARD"
   * @return true if a card download exists
   */
  public boolean hasCardDownload() {
    return (this.filterByContent("NAM_CARD").size() > 0);
  }
  
  
  /**
   * returns true if any download file is stored for this equipment
   *
   * @return true if files exist
   */
  public boolean hasExistingFiles(final DownloadDataIf downloadData) {
    // This is true as soon as one file name is stored.
    return this.getFileNames().hasMoreElements();
  }
  
  /**
   * returns true if download contains a CF card download
   * @return true if a massmemory download exists
   */
  public boolean hasMassmemoryDownload() {
    return (this.filterByEquipmentType(ID_DOWNLOAD_MASSMEMORY).size() > 0);
  }
  
  
  /**
   * returns true of the download contains a svaDownload
   * @return if downlod contains a sva download
   */
  public boolean hasSvaDownload() {
    return (this.filterByEquipmentType(ID_DOWNLOAD_SVA).size() > 0);
  }

  
  /**
   * returns true/false if file is in download
   * @param fileName
   * @return true/false if file is in download
   */
  public boolean isExisting(final String fileName) {
    return (this.downloadsByFileName.get(fileName) != null);
  }


  /**
   * a single file can be deleted from the downloads-Collection
   * fileName expects the full name
   * @param fileName full name of file
   */
  public void removeDownload(final String fileName) {
    // Removing an unknown name does nothing.
    this.downloadsByFileName.remove(fileName);
  }

 
  /**
   * sets the equipment type for which these download files
   * have been downloaded [1=driver, 2=workshop, 3=authority, 4=company, 6=massmemory, 10=sva]
   * @param equipmentType
   */
  public void setEquipmentType(final int equipmentType) {
    this.equipmentType = equipmentType;
  }

  /**
   * sets the VIN (vehicle identification number)
   * @param vin
   */
  public void setVin(final String vin) {
    // This trims the value, so compareTo, equals and the XML see the VIN without surrounding
    // spaces. A null argument throws NullPointerException.
    this.vin = vin.trim();
  }

  /**
   * Sets the VRN (vehicle registration number)
   * @param vrn
   */
  public void setVrn(final String vrn) {
    // This trims the value in the same way as setVin. A null argument throws NullPointerException.
    this.vrn = vrn.trim();
  }


  /**
   * the toString() method of Object.
   * returns the key of this EquipmentDownload as
   * string.
   * @return toString
   */
  @Override
  public String toString() {
    String tempVin = this.vin;

    if(this.equipmentType == EquipmentDownload.ID_DOWNLOAD_MASSMEMORY ||
       this.equipmentType == EquipmentDownload.ID_DOWNLOAD_SVA) {
    }

    return "EquipmentDownload " + Integer.toString(this.equipmentType) +
           " for vin / vrn: " + tempVin + " / " + this.vrn;
  }

  
  /**
   * generated
   */
  @Override
  public int hashCode() {
    final int PRIME = 31;
    int result = 1;
    // This uses the same fields as equals, so equal instances hash alike.
    result = PRIME * result + ((this.downloadsByFileName == null) ? 0 : this.downloadsByFileName.hashCode());
    // This folds the 64-bit value into an int by XOR of its high and low halves.
    result = PRIME * result + (int) (this.minStartDate ^ (this.minStartDate >>> 32));
    result = PRIME * result + (int) (this.earliestTimeStamp ^ (this.earliestTimeStamp >>> 32));
    result = PRIME * result + this.equipmentType;
    result = PRIME * result + (int) (this.latestEndDate ^ (this.latestEndDate >>> 32));
    result = PRIME * result + (int) (this.latestTimeStamp ^ (this.latestTimeStamp >>> 32));
    result = PRIME * result + ((this.vin == null) ? 0 : this.vin.hashCode());
    result = PRIME * result + ((this.vrn == null) ? 0 : this.vrn.hashCode());
    return result;
  }


  /**
   * obtains the download date from the latest timeStamp of all downloads
   * @return latest timestamp or 0
   */
  public long getLastDownloadDate() {
    final Collection downloadAttribute = this.downloadsByFileName.values(); 
    final Iterator i = downloadAttribute.iterator();
    
    // Starting at 0 means the result is 0 for an empty table, and negative timestamps are never
    // returned.
    long lastTimestamp = 0;
    
    while(i.hasNext()) {
       final DownloadAttributes dl = (DownloadAttributes)i.next();

       if(dl.timeStamp > lastTimestamp) {
          lastTimestamp = dl.timeStamp; 
       }
    }
    
    return lastTimestamp;
  }


  @Override
  public int compareTo(final Object o) {
    // This throws ClassCastException for any argument that is not an EquipmentDownload.
    return compareTo((EquipmentDownload) o);
  }
  
  
}

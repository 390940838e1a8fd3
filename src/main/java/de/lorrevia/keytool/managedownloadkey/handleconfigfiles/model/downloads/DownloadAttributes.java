/*
 * Holds the metadata of one downloaded file and renders it as one self-closing XML element, with
 * tag and attribute names taken from EquipmentDownload's constants. The constructor replaces every
 * field except internationalDriving, rememberMobility1 and rememberMobility2, so the declared
 * defaults only last for those three. getXmlString escapes the string fields and writes the
 * numbers as plain decimals, and getLegislation maps genType to a legislation key.
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads;

import de.ixsavio.tools.xml.AttributesImplUtf;

public class DownloadAttributes {
   
   public String content = "";
   /**
    * Dates are whole seconds since the epoch, from currentTimeMillis divided by 1000; the
    * constructor overwrites this initial value.
    */
   public long endDate = System.currentTimeMillis() / 1000;
   public int equipmentType = 0;
   public String fileName = "";
   public long startDate = System.currentTimeMillis() / 1000;
   public long timeStamp = System.currentTimeMillis() / 1000;
   public String vin = "";
   public String vrn = "";
   /**
    * 0xFFFFFFFFL is 4294967295, all 32 low bits set, and the long type keeps it positive.
    */
   public long renewal = 0xFFFFFFFFL;
   public long recalibration = 0xFFFFFFFFL;
   public long lastCalibration = 0xFFFFFFFFL;
   public int genType = 1;
   /**
    * Mobility package: the international driving value of the download and whether the two
    * mobility reminders stay on for it.
    */
   public int internationalDriving = 0;
   public boolean rememberMobility1 = true;
   public boolean rememberMobility2 = true;
   
   
   public DownloadAttributes(final String vin, final String vrn, final String filename,
                             final long startdate, final long enddate, final long timestamp,
                             final String content, final int equipmentType, final long renewal,
                             final long recalibration, final long lastCalibration, final int genType) {
      this.vin = vin;
      this.vrn = vrn;
      this.fileName = filename;
      this.startDate = startdate;
      this.endDate = enddate;
      this.timeStamp = timestamp;
      this.content = content;
      this.equipmentType = equipmentType;
      this.renewal = renewal;
      this.recalibration = recalibration;
      this.lastCalibration = lastCalibration;
      this.genType = genType;
   }
   

   
   /**
    * @return the equipmentType
    */
   public int getEquipmentType() {
      return equipmentType;
   }
   
   
   /**
    * creates download element in xml format
    * @return the download element
    */
   public String getXmlString() {
      final String xmlTag = EquipmentDownload.STR_XML_DOWNLOAD;
      final StringBuilder strBuf = new StringBuilder();
      // Only the four string fields pass through xmlEscape; the numeric fields need no escaping.
      final String xmlFilename = AttributesImplUtf.xmlEscape(fileName);
      final String xmlVin = AttributesImplUtf.xmlEscape(vin);
      final String xmlVrn = AttributesImplUtf.xmlEscape(vrn);
      final String xmlContent = AttributesImplUtf.xmlEscape(content);
      
      // Every attribute ends with a space, so the result looks like `  <download filename="a" ...
      // gentype="1" />` plus a newline, which lets EquipmentDownload.getXmlString concatenate
      // elements line by line.
      strBuf.append(String.format("  <%s ", xmlTag));
      strBuf.append(String.format("%s=\"%s\" ", EquipmentDownload.STR_ATTR_FILENAME, xmlFilename));
      strBuf.append(String.format("%s=\"%s\" ", EquipmentDownload.STR_ATTR_VIN, xmlVin));
      strBuf.append(String.format("%s=\"%s\" ", EquipmentDownload.STR_ATTR_VRN, xmlVrn));
      strBuf.append(String.format("%s=\"%s\" ", EquipmentDownload.STR_ATTR_STARTDATE, Long.toString(startDate)));
      strBuf.append(String.format("%s=\"%s\" ", EquipmentDownload.STR_ATTR_ENDDATE, Long.toString(endDate)));
      strBuf.append(String.format("%s=\"%s\" ", EquipmentDownload.STR_ATTR_TIMESTAMP, Long.toString(timeStamp)));
      strBuf.append(String.format("%s=\"%s\" ", EquipmentDownload.STR_ATTR_CONTENT, xmlContent));
      strBuf.append(String.format("%s=\"%s\" ", EquipmentDownload.STR_ATTR_EQUIPMENTTYPE, Integer.toString(equipmentType)));   
      // Renewal is written only for driver downloads (type 1), and recalibration and
      // last_calibration only for mass memory (type 6); every other type omits all three
      // attributes.
      if (equipmentType == EquipmentDownload.ID_DOWNLOAD_DRIVER) {
         strBuf.append(String.format("%s=\"%s\" ", EquipmentDownload.STR_ATTR_RENEWAL, Long.toString(renewal)));
      }
      else if (equipmentType == EquipmentDownload.ID_DOWNLOAD_MASSMEMORY) {
         strBuf.append(String.format("%s=\"%s\" ", EquipmentDownload.STR_ATTR_RECALIBRATION, Long.toString(recalibration)));
         strBuf.append(String.format("%s=\"%s\" ", EquipmentDownload.STR_ATTR_LAST_CALIBRATION, Long.toString(lastCalibration)));
      }
      strBuf.append(String.format("%s=\"%s\" ", EquipmentDownload.STR_ATTR_GEN_TYPE, Integer.toString(genType)));
      strBuf.append("/>\n");
      return strBuf.toString();
   }
   
   /**
    * sets the equipment type for which this download file
    * has been downloaded [EquipmentDownload.ID_DOWNLOAD_DRIVER, ...]
    * @param equipmentType
    */
   public void setEquipmentType(final int equipmentType) {
      this.equipmentType = equipmentType;
   }
   
   
   /**
    * returns the legislation
    * @return legislation
    */
  public String getLegislation() {

    // genType 7 gives the RU key and 2 gives GEN2; 1 and any other value, for example 0, fall back
    // to EU_GEN1.
    switch (genType) {
    case 7:
      return "TACHO_LEGISLATION_RU";
    case 1:
      return "TACHO_LEGISLATION_EU_GEN1";
    case 2:
      return "TACHO_LEGISLATION_EU_GEN2";
    default:
      return "TACHO_LEGISLATION_EU_GEN1";
    }
      
  }
   
   
}

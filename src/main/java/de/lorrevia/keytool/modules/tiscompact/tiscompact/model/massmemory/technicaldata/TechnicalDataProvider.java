/*
 * Fills a technical-data panel from a device's technical data block and its calibration records,
 * and builds the same records as table values for the screen, the print preview and CSV export.
 * The constructor caches the block, the records and a time zone, sets the export file name and
 * then calls setData. setData fills the detail fields from the record with the highest
 * next-calibration date, fills the VU and sensor fields, and builds the table. Building the table
 * for the panel registers this object as selection listener, so choosing a row maps its
 * first-column number back into calibrationRecords and refills the detail fields. The fields must
 * be assigned before setData runs, because every later step reads them.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.technicaldata;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.overview.OverviewBlock;
import de.lorrevia.devices.digitaltachograph.common.block.technicaldata.CalibrationRecord;
import de.lorrevia.devices.digitaltachograph.common.block.technicaldata.TechnicalDataBlock;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.gui.translation.Annex1bValueTranslation;
import de.lorrevia.keytool.modules.common.Common;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.technicaldata.JPanelTechnicalData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

/** Data provider for the "Technical Data" part in the "Mass Memory" branch.
 * 
 */
public class TechnicalDataProvider extends BaseDataProvider implements ListSelectionListener{
  
  private JPanelTechnicalData jPanelTechnicalData;    
  private TechnicalDataBlock technicalDataBlock;
  /**
   * Records taken from the technical data block; may be null or empty, which the readers check. A
   * record's array index plus one is the number shown in table column 0.
   */
  private CalibrationRecord[] calibrationRecords;
  /**
   * Used only for the DateWrapper in table column 1; the other dates are formatted through
   * getDateTime or a DateFormat without this zone.
   */
  private TimeZone timeZone;
  
  public TechnicalDataProvider(TranslationInterface translationInterface, DeviceMaster deviceMaster, JPanelTechnicalData jPanelTechnicalData, String timeZoneId){
    super(translationInterface, deviceMaster);
    this.jPanelTechnicalData  = jPanelTechnicalData;
    // The same panel is also stored in the base class field under its base type, so base-class
    // code and this class fill one panel.
    this.dataPanel            = jPanelTechnicalData;
    // TimeZone.getTimeZone returns GMT for an id it does not know, so a bad id gives GMT rather
    // than an error.
    timeZone                  = TimeZone.getTimeZone(timeZoneId);   
    technicalDataBlock        = deviceMaster.getTechnicalData();
    calibrationRecords        = technicalDataBlock.getCalibrationRecords();
    // A ParsingException from the overview lookup also skips setData, so the panel is left
    // unfilled and the exception goes only to the log viewer.
    try {
      setExportFileName(deviceMaster);
      setData();          
    }catch (ParsingException ex){
      GlobalData.getInstance().showInLogViewer(ex);
    }
    
  }
  
  /** Set all technical data block values to the panel
   * 
   */
  private void setData(){
    // Returns -1 when there are no records; in that case every calibration detail field is blanked
    // below, so no field keeps an earlier value.
    int calibrationId = getLatestCalibrationId();
    if (calibrationId >= 0){
      setCalibrationDataToPanel(calibrationRecords[calibrationId]);
    }else{
      jPanelTechnicalData.setWorkshopName("");
      jPanelTechnicalData.setWorkshopAddress("");
      jPanelTechnicalData.setVrn("");
      jPanelTechnicalData.setVin("");
      jPanelTechnicalData.setCardNumber("");
      jPanelTechnicalData.setTyreSize("");
      jPanelTechnicalData.setCardExpiryDate("");
      jPanelTechnicalData.setNextCalibrationDate("");
      jPanelTechnicalData.setNewTimeValue("");
      jPanelTechnicalData.setOldTimeValue("");
      jPanelTechnicalData.setNewOdometerValue("");
      jPanelTechnicalData.setOldOdometerValue("");
      jPanelTechnicalData.setAuthorisedSpeed("");
      jPanelTechnicalData.setL("");
      jPanelTechnicalData.setW("");
      jPanelTechnicalData.setK("");
      jPanelTechnicalData.setCalibrationPurpose("");
      jPanelTechnicalData.setVrnNation("");      
    }
    
    // The VU fields come from the block itself and are filled whether or not any calibration
    // record exists.
    jPanelTechnicalData.setVuManufacturerNameValue(technicalDataBlock.getManufacturerName());  
    jPanelTechnicalData.setVuManufacturingAddressValue(technicalDataBlock.getManufacturerAddress());
    jPanelTechnicalData.setVuApprovalNumberValue(technicalDataBlock.getVuApprovalNumber());
    jPanelTechnicalData.setCardGenerationType(getCardGenerationTypeLocalized());
    // The stored value is multiplied by 1000 before getDateTime; the long literal keeps the
    // product in long arithmetic, e.g. 1 becomes 1000L.
    jPanelTechnicalData.setVuManufacturingDateValue(getDateTime(technicalDataBlock.getManufacturingDate() * 1000l));
    jPanelTechnicalData.setVuSoftwareVersionValue(technicalDataBlock.getVuSoftwareVersion());
    jPanelTechnicalData.setVuPartNumberValue(technicalDataBlock.getVuPartNumber());
    jPanelTechnicalData.setVuSoftwareInstallationValue(getDateTime(technicalDataBlock.getVuSoftInstallationdate() * 1000l));  
    jPanelTechnicalData.setVuSerialNumberValue(getCorrectLongValueString(technicalDataBlock.getVuSerialNumber()));
    // A pairing date of all ones (0xFFFFFFFF) is taken as no paired sensor, and the five sensor
    // fields are cleared instead of formatted.
    if (technicalDataBlock.getSensorPairingDate() == 0xFFFFFFFFL){
      jPanelTechnicalData.setSensorSerial("");
      jPanelTechnicalData.setSensorManufacturer("");
      jPanelTechnicalData.setSensorApprovalNumber("");
      jPanelTechnicalData.setSensorPairingDate("");
      jPanelTechnicalData.setSensorProductionDate("");      
    }else{
      jPanelTechnicalData.setSensorSerial(Long.toString(technicalDataBlock.getSensorSerialNumber()));
      jPanelTechnicalData.setSensorManufacturer(Annex1bValueTranslation.getInstance().getManufacturerCode(technicalDataBlock.getSensorSerialNumberManufacturerCode()));
      jPanelTechnicalData.setSensorApprovalNumber(technicalDataBlock.getSensorApprovalNumber());
      jPanelTechnicalData.setSensorPairingDate(getDateTime(technicalDataBlock.getSensorPairingDate() * 1000l));
      // Splits the stored number by hundreds, e.g. 1224 gives 1224/100 = 12 and 1224%100 = 24,
      // shown as "12/24".
      jPanelTechnicalData.setSensorProductionDate(String.format("%02d/%02d", technicalDataBlock.getSensorSerialNumberMonth() / 100, technicalDataBlock.getSensorSerialNumberMonth() % 100));      
    }
    // This call runs with setDataValues true, so setData also installs the table, registers the
    // listener and selects the first row.
    createTableValues();    
  }
  
  /** Get the index of the latest calibration data block entry
   * 
   * @return index of the latest entry, -1 if there is none
   */
  private int getLatestCalibrationId(){
    // Scans all records and keeps the last index whose next-calibration date is at least the best
    // so far; because the start value is 0 and the test is >=, ties go to the later index, e.g.
    // dates {5, 9, 9} give 2, and all-zero dates give the last index.
    int retVal = -1;
    if (calibrationRecords != null && calibrationRecords.length > 0 ){
      long latestDate = 0;
      for (int i = 0; i < calibrationRecords.length; i++) {
        if (calibrationRecords[i].getNextCalibrationDate() >= latestDate){
          latestDate = calibrationRecords[i].getNextCalibrationDate();
          retVal = i;
        }
      }
    }
    return retVal;
  }
  /** Create the string for the headline of the left panel.
   * 
   * @return headline
   */
  @Override
  public String getMainHeadline(){
    return translationInterface.getElementText("TITLE_LAST_CALIBRATION_RECORD");
  }  
  /** Get the string of the sub-headline of the left panel(s)
   * 
   * @return sub-headline
   */
  @Override
  public String[] getSubHeadlines(){
    String[] retVal = new String[1];
    // Sub-headline reads "earliest - latest", built from the smallest and the largest
    // next-calibration dates.
    retVal[0] = getDate(0) + " - " + getDate(1);
    return retVal;
  }
  
  /**
   * dateRange 0 yields the smallest nonzero next-calibration date; any other value yields the
   * largest date that is not 0xFFFFFFFF. Both loops walk from the last index down to 0. A null or
   * empty record array gives "".
   */
  private String getDate(int dateRange){
    if (calibrationRecords == null || calibrationRecords.length == 0)
      return "";
    int noOfDatasets = calibrationRecords.length - 1;
    long compDateVal = 0;
    long actDateVal = 0;
    if (dateRange == 0){
      compDateVal = Long.MAX_VALUE;
      while (noOfDatasets >= 0){
        actDateVal = calibrationRecords[noOfDatasets].getNextCalibrationDate();
        // Zero is skipped here, so a record without a date cannot become the minimum; if every
        // date is zero the value stays Long.MAX_VALUE.
        if (actDateVal < compDateVal && actDateVal != 0)
          compDateVal = actDateVal;
        noOfDatasets --;
      }
    }else{
      compDateVal = Long.MIN_VALUE;
      while (noOfDatasets >= 0){
        actDateVal = calibrationRecords[noOfDatasets].getNextCalibrationDate();
        // Only the all-ones value is skipped here, so a zero date can still be the maximum when
        // nothing else qualifies.
        if (actDateVal > compDateVal && actDateVal != 0xffffffffL)
          compDateVal = actDateVal;
        noOfDatasets --;
      }
    }
    // Medium date and time in the translation locale; no zone is set on the format, so the JVM
    // default time zone applies.
    DateFormat df = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM, translationInterface.getActLocale());
    // Subtracts 60*60*24*2 = 172800 from the stored value, and the result is passed to Date as
    // milliseconds.
    return df.format(new Date(compDateVal - 60*60*24*2));
  }
   
  /** Create and return the table values for all components of the "Technical Data" panel
   * 
   * @return table values
   */
  public TableValues createTableValues(){
    // Screen layout: seven columns, panel filled, first table returned.
    return createTableValues(false, true)[0];
  }  
  /** Create and return the table values for the print preview and print dialog.
   * 
   * @param print_parameters checkbox in this panel is set if this is called for the print preview or not
   * @param setDataValues data values are set to this panel if true, else only create table values
   * @return table values
   */  
  @Override
  public TableValues[] createTableValues(boolean print_parameters, boolean setDataValues){
    // Print layout; csvexport is forced false so only the print branch applies.
    return createTableValues(print_parameters, false, setDataValues);
  }  
  
  /** Create and return the table values for the csv export.
   * 
   * @param csvexport number of columns is different if this table will be exported or not
   * @param setDataValues data values are set to this panel if true, else only create table values
   * @return table values
   */    
  @Override
  public TableValues[] createTableValuesExport(boolean csvexport, boolean setDataValues){
    // Export layout; print is forced false, so csvexport false gives the seven-column screen
    // layout.
    return createTableValues(false, csvexport, setDataValues);
  }   
  
  /** Create and return the table values for different connected dialogs.
   * 
   * @param csvexport                  number of columns is different if this table will be exported or not
   * @param print_parameters           number of columns is different if this table will be printed or not
   * @return table values
   */
  public TableValues[] createTableValues(boolean print_parameters, boolean csvexport, boolean setDataValues){
    // Stays null when there are no records, and that null is passed on to TableValues.
    Object[][] values = null;
    int colSize = 7;
    boolean hasRows = false;

    // Print wins over export: with both flags true the table has 15 columns and only print values.
    if (print_parameters)
      colSize = 15;
    else if (csvexport)
      colSize = 28;

    String[] colHeaders = new String[colSize];

    {
      // Column 0 has no header; it carries the record number that calibrationSelected parses back
      // into an array index.
      colHeaders[0] = "";
      colHeaders[1]  = translationInterface.getElementText("NEXT_CALIBRATION_DATE");
      colHeaders[2]  = translationInterface.getElementText("VRN");
      colHeaders[3]  = translationInterface.getElementText("VIN");
      colHeaders[4]  = translationInterface.getElementText("W");
      colHeaders[5]  = translationInterface.getElementText("K");
      colHeaders[6]  = translationInterface.getElementText("L");
      // Print reuses columns 4 to 6 for workshop data and the combined W and K, moving L to column
      // 7.
      if (print_parameters){
        colHeaders[4]  = translationInterface.getElementText("WORKSHOP_NAME");
        colHeaders[5]  = translationInterface.getElementText("WORKSHOP_ADDRESS");
        colHeaders[6]  = translationInterface.getElementText("W_AND_K");
        colHeaders[7]  = translationInterface.getElementText("L");
        colHeaders[8]  = translationInterface.getElementText("TYRE_SIZE");
        colHeaders[9]  = translationInterface.getElementText("AUTHORISED_SPEED");
        colHeaders[10]  = translationInterface.getElementText("OLD_ODOMETER_VALUE");
        colHeaders[11]  = translationInterface.getElementText("NEW_ODOMETER_VALUE");
        colHeaders[12]  = translationInterface.getElementText("OLD_TIME_VALUE");
        colHeaders[13]  = translationInterface.getElementText("NEW_TIME_VALUE");                
        colHeaders[14]  = translationInterface.getElementText("CALIBRATION_PURPOSE");                
      }else if(csvexport){
        colHeaders[7]  = translationInterface.getElementText("VEHICLE_REG_NATION");
        colHeaders[8]  = translationInterface.getElementText("CALIBRATION_PURPOSE");  
        colHeaders[9]  = translationInterface.getElementText("WORKSHOP_NAME");
        colHeaders[10]  = translationInterface.getElementText("WORKSHOP_ADDRESS");
        colHeaders[11]  = translationInterface.getElementText("CARD_NUMBER");
        colHeaders[12]  = translationInterface.getElementText("CARD_EXPIRY_DATE");
        colHeaders[13]  = translationInterface.getElementText("TYRE_SIZE");
        colHeaders[14] = translationInterface.getElementText("AUTHORISED_SPEED");
        colHeaders[15]  = translationInterface.getElementText("OLD_ODOMETER_VALUE");
        colHeaders[16]  = translationInterface.getElementText("NEW_ODOMETER_VALUE");
        colHeaders[17]  = translationInterface.getElementText("OLD_TIME_VALUE");
        colHeaders[18]  = translationInterface.getElementText("NEW_TIME_VALUE");          
        colHeaders[19]  = translationInterface.getElementText("VU_MANUFACTURER_NAME");     
        colHeaders[20]  = translationInterface.getElementText("VU_MANUFACTURER_ADDRESS");
        colHeaders[21]  = translationInterface.getElementText("VU_PART_NUMBER");
        colHeaders[22]  = translationInterface.getElementText("VU_SERIAL_NUMBER");
        colHeaders[23]  = translationInterface.getElementText("VU_SOFTWARE_VERSION");
        colHeaders[24]  = translationInterface.getElementText("VU_SOFTWARE_INST_DATE");
        colHeaders[25]  = translationInterface.getElementText("VU_MANUFACTURING_DATE");
        colHeaders[26]  = translationInterface.getElementText("VU_APPROVAL_NUMBER");  
        colHeaders[27]  = translationInterface.getElementText("VU_GENERATION_TYPE");
      }     
    }

    // Two passes: the first counts records with a nonzero next-calibration date so the array is
    // sized exactly, and the second fills only those. Row indexes stay dense while column 0 keeps
    // the original number, e.g. dates {0, X, Y} give two rows labelled "2" and "3".
    if ( calibrationRecords != null && calibrationRecords.length>0 ){
      int rows = 0;
      for ( CalibrationRecord calibrationRecord : calibrationRecords )
        if (calibrationRecord.getNextCalibrationDate() != 0)
          rows += 1;

      values = new Object[rows][colSize];

      hasRows = (rows != 0);
      int row = 0;
      for ( int i=0 ; i<calibrationRecords.length ; i++ ){
        if (calibrationRecords[i].getNextCalibrationDate() == 0)
          continue;        
        CalibrationRecord calibrationRecord = calibrationRecords[i];        
          
          // The number is 1-based and written as a string, which is the form calibrationSelected
          // expects.
          values[ row ][ 0 ] = Integer.toString( i+1 );
          // This cell holds a DateWrapper built from the stored value, the global locale and the
          // cached time zone, not a formatted string.
          values[ row ][ 1 ] = new DateWrapper(new Date(calibrationRecord.getNextCalibrationDate()), 0, globalData.getActLocale() , timeZone );
          values[ row ][ 2 ] = calibrationRecord.getVrn();
          values[ row ][ 3 ] = calibrationRecord.getVin();
          values[ row ][ 4 ] = calibrationRecord.getWStr(); 
          values[ row ][ 5 ] = calibrationRecord.getKStr();
          Integer l = calibrationRecord.getL();
          String lStr = "";
          // Integer division by 8, e.g. 2005 gives "250"; a null L leaves an empty string.
          if (l != null)
            lStr = Integer.toString(l / 8);
          values[ row ][ 6 ] = lStr;

          if (print_parameters){

            // Print replaces the plain VRN with "nation / VRN" and overwrites columns 4 to 6 that
            // were filled for the screen layout.
            values[ row ][ 2 ] = annex1bValueTranslation.getNationAlphaShort(calibrationRecord.getVrnNation().intValue()) + " / " +  calibrationRecord.getVrn();
            values[ row ][ 4 ] = calibrationRecord.getWorkshopName();
            values[ row ][ 5 ] = calibrationRecord.getWorkshopAddress();
            values[ row ][ 6 ] = calibrationRecord.getWStr() + " / " + calibrationRecord.getKStr();
            values[ row ][ 7 ] = lStr;
            values[ row ][ 8 ] = calibrationRecord.getTyreSize();
            values[ row ][ 9 ] = calibrationRecord.getAuthorisedSpeedStr();
            values[ row ][ 10 ] = getCorrectIntValueString(calibrationRecord.getOldOdometer());
            values[ row ][ 11 ] = getCorrectIntValueString(calibrationRecord.getNewOdometer());
            values[ row ][ 12 ] = getDateTime(calibrationRecord.getOldTimeValue());
            values[ row ][ 13 ] = getDateTime(calibrationRecord.getNewTimeValue());
            values[ row ][ 14 ] = annex1bValueTranslation.getCalibrationPurpose(calibrationRecord.getCalibrationPurpose());
          }else if (csvexport){
            // Columns 19 to 27 repeat VU values from the block, so every exported row carries the
            // same VU data.
            values[ row ][ 7 ] = annex1bValueTranslation.getNationAlphaShort(calibrationRecord.getVrnNation());
            values[ row ][ 8 ] = annex1bValueTranslation.getCalibrationPurpose(calibrationRecord.getCalibrationPurpose());
            values[ row ][ 9 ] = calibrationRecord.getWorkshopName();
            values[ row ][ 10 ] = calibrationRecord.getWorkshopAddress();
            values[ row ][ 11 ] = Common.getCardOwner(calibrationRecord.getDriverIdentification(), calibrationRecord.getCardReplacementIndex(), calibrationRecord.getCardRenewalIndex(), this.deviceMaster, false);
            values[ row ][ 12 ] = getDateTime(calibrationRecord.getWorkshopCardExpiryDate());
            values[ row ][ 13 ] = calibrationRecord.getTyreSize();
            values[ row ][ 14 ] = calibrationRecord.getAuthorisedSpeedStr();
            values[ row ][ 15 ] = getCorrectIntValueString(calibrationRecord.getOldOdometer());
            values[ row ][ 16 ] = getCorrectIntValueString(calibrationRecord.getNewOdometer());
            values[ row ][ 17 ] = getDateTime(calibrationRecord.getOldTimeValue());
            values[ row ][ 18 ] = getDateTime(calibrationRecord.getNewTimeValue());
            values[ row ][ 19 ] = technicalDataBlock.getManufacturerName();
            values[ row ][ 20 ] = technicalDataBlock.getManufacturerAddress();
            values[ row ][ 21 ] = technicalDataBlock.getVuPartNumber();
            values[ row ][ 22 ] = getCorrectLongValueString(technicalDataBlock.getVuSerialNumber());
            values[ row ][ 23 ] = technicalDataBlock.getVuSoftwareVersion();
            values[ row ][ 24 ] = getDateTime(technicalDataBlock.getVuSoftInstallationdate() * 1000l);
            values[ row ][ 25 ] = getDateTime(technicalDataBlock.getManufacturingDate() * 1000l);
            values[ row ][ 26 ] = technicalDataBlock.getVuApprovalNumber();
            values[ row ][ 27 ] = getCardGenerationTypeLocalized();
          }
          
          row++;          
        }
      }
  
    // Every renderer is null and every width is -1, except column 0, which is given width 0.
    TableCellRenderer[] tableCellRenderer = new TableCellRenderer[colSize];
                          
    int columnSize[] = new int[colSize];    
    for ( int i=0 ; i<columnSize.length ; i++ ){
      tableCellRenderer[i] = null;
      columnSize[i] = -1;
    }
    columnSize[0] = 0;

    TableValues[] tableValuesArr;
    tableValuesArr = new TableValues[] { new TableValues( values , colHeaders , tableCellRenderer , columnSize , 0 ) };
    tableValuesArr[0].setSortingOrder(true);
    // Panel changes happen only with rows and setDataValues true; the listener is added before row
    // 0 is selected so a selection event from selectRow can reach valueChanged.
    if (hasRows){
      if (setDataValues){
        jPanelTechnicalData.setTableValues( tableValuesArr[ 0 ] , 1 , true , tableCellRenderer , columnSize );
        jPanelTechnicalData.addListSelectionListener(this);
        jPanelTechnicalData.selectRow( 0 );
      }
    }else{      
      // Runs on any call that finds no rows, including print and export calls with setDataValues
      // false.
      jPanelTechnicalData.hideTable();
    }
    
    // Always a one-element array; callers index [0].
    return tableValuesArr;
  }
  
  /**
   * Name pattern "EXP_<VRN>_<VIN>_%_TechnicalData.csv", with the percent sign written literally. A
   * null overview leaves exportFileName unchanged.
   */
  private void setExportFileName(DeviceMaster deviceMaster) throws ParsingException{
    OverviewBlock overview = deviceMaster.getOverview();
  
    if (overview != null){
      exportFileName = "EXP_" + overview.getVrn() + "_" + overview.getVin() + "_%_TechnicalData.csv";
    }    
  }  

  /** Listener. Is triggered if a new table row is selected 
   * 
   * @param e 
   */    
  @Override
  public void valueChanged( ListSelectionEvent e ) {
    // No getValueIsAdjusting check, so every selection event refills the detail fields.
    calibrationSelected();
  } 
  
  private void calibrationSelected(){
    // Reads column 0 of the selected row, the 1-based record number written in createTableValues.
    Object obj = jPanelTechnicalData.getRowSelectedItem( 0 );
    if( obj instanceof String && !((String)obj).isEmpty() ){
      // Subtracts one to return to the array index, e.g. "3" selects calibrationRecords[2]; empty
      // or non-string items are ignored.
      int calibrationId = Integer.parseInt(( String) obj ) - 1;
      if (calibrationId < calibrationRecords.length)
        setCalibrationDataToPanel(calibrationRecords[calibrationId]);
    }   
  }
  
  /**
   * Fills the calibration detail fields from one record; used by setData for the latest record and
   * by calibrationSelected for the chosen row.
   */
  private void setCalibrationDataToPanel(CalibrationRecord calibrationRecord){
            
    jPanelTechnicalData.setWorkshopName(calibrationRecord.getWorkshopName());
    jPanelTechnicalData.setWorkshopAddress(calibrationRecord.getWorkshopAddress());      
    jPanelTechnicalData.setVrn(calibrationRecord.getVrn());
    jPanelTechnicalData.setVin(calibrationRecord.getVin());      
    jPanelTechnicalData.setCardNumber(Common.getCardOwner(calibrationRecord.getDriverIdentification(), calibrationRecord.getCardReplacementIndex(), calibrationRecord.getCardRenewalIndex(), this.deviceMaster, false));
    jPanelTechnicalData.setCardExpiryDate(getDateTime(calibrationRecord.getWorkshopCardExpiryDate()));
    jPanelTechnicalData.setNextCalibrationDate(getDateTime(calibrationRecord.getNextCalibrationDate()));
    jPanelTechnicalData.setNewTimeValue(getDateTime(calibrationRecord.getNewTimeValue()));
    jPanelTechnicalData.setOldTimeValue(getDateTime(calibrationRecord.getOldTimeValue()));
    jPanelTechnicalData.setNewOdometerValue(getCorrectIntValueString(calibrationRecord.getNewOdometer()));
    jPanelTechnicalData.setOldOdometerValue(getCorrectIntValueString(calibrationRecord.getOldOdometer()));
    // For purpose code 5, tyre size, L, W, K and authorised speed are cleared instead of shown.
    if (calibrationRecord.getCalibrationPurpose() == 5){
      jPanelTechnicalData.setTyreSize("");
      jPanelTechnicalData.setL("");
      jPanelTechnicalData.setW("");
      jPanelTechnicalData.setK("");
      jPanelTechnicalData.setAuthorisedSpeed("");
    }else{
      Integer l = calibrationRecord.getL();
      String lStr = "";
      if (l != null)
        lStr = Integer.toString(l / 8);      
      
      jPanelTechnicalData.setTyreSize(calibrationRecord.getTyreSize());
      jPanelTechnicalData.setL(lStr);
      jPanelTechnicalData.setW(calibrationRecord.getWStr());
      jPanelTechnicalData.setK(calibrationRecord.getKStr());      
      jPanelTechnicalData.setAuthorisedSpeed(calibrationRecord.getAuthorisedSpeedStr());
    }
    // Purpose and nation are shown through the translation helper, not as raw codes.
    jPanelTechnicalData.setCalibrationPurpose(annex1bValueTranslation.getCalibrationPurpose(calibrationRecord.getCalibrationPurpose()));
    jPanelTechnicalData.setVrnNation(annex1bValueTranslation.getNationAlphaShort(calibrationRecord.getVrnNation()));      
  }
}

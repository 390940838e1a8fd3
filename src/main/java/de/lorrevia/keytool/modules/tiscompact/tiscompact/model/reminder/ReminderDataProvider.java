/*
 * Builds the reminder tables for the vehicle and driver panels from one or more sets of download
 * data. The tables show when each vehicle or card is next due for download, which vehicles have a
 * calibration due inside a configured window, and which driver cards expire inside another window.
 * Each table builder walks every VIN/VRN key of every download set and resolves the matching
 * equipment downloads through getEquipmentDownload. It derives a date in epoch seconds from the
 * newest file of each download, keeps one row per equipment key, and turns the rows into
 * five-column TableValues that can also be pushed to the owning panel. In eastern-Europe mode the
 * constructors first compute capped lists of type 1 and type 6 equipment with the oldest file
 * timestamps, and the date lookups then skip any type 1 or type 6 equipment not on those lists.
 * createDownloadsTableValues also records the row count reported by getNoOfReminders.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.reminder;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.CardFactory;
import de.lorrevia.devices.chipcard.annex1b.drivercard.elementaryfile.EfIdentificationDriver;
import de.lorrevia.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.lorrevia.devices.chipcard.exception.CommonChipcardException;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.gui.IconHandling;
import de.lorrevia.keytool.gui.helper.AbstractTablePanel;
import de.lorrevia.keytool.gui.helper.ConfigDataProvider;
import de.lorrevia.keytool.gui.helper.Equipment;
import de.lorrevia.keytool.gui.helper.EquipmentDownloadOverview;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.DownloadAttributes;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.lorrevia.keytool.modules.renderer.DateRenderer;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelDriverReminder;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelVehicleReminder;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TimeZone;

import javax.swing.ImageIcon;
import javax.swing.table.TableCellRenderer;

/**
 * Holds the download sets, the configuration supplying the reminder periods in days, and both
 * panels. The three table builders do not depend on one another and can be called in any order,
 * but getNoOfReminders reflects only the last createDownloadsTableValues call.
 */
public class ReminderDataProvider extends BaseDataProvider {

  /**
   * Target of the vehicle download and recalibration tables; it also serves as the base class data
   * panel.
   */
  private JPanelVehicleReminder vehicleReminderPanel;
  /**
   * Target of the driver download and card renewal tables.
   */
  private JPanelDriverReminder  driverReminderPanel;
  /**
   * Every download set scanned by the table builders; being a HashSet, sets that are equal by
   * equals are held once.
   */
  private HashSet<DownloadDataIf>          downloadDataIfs;
  /**
   * Rows in the vehicle plus driver download tables from the most recent
   * createDownloadsTableValues call; stays 0 until that method has run.
   */
  private int                             noOfReminders = 0;
  private IconHandling                    iconHandling = IconHandling.getInstance();
  /**
   * Supplies the reminder periods as strings of days that are trimmed and parsed with
   * Integer.parseInt, so non-numeric text makes a table builder throw NumberFormatException.
   */
  private ConfigDataProvider              configDataProvider;
  /**
   * When true, date lookups for type 1 and type 6 equipment are limited to the entries of the two
   * lists below; set once in the constructor.
   */
  private boolean easternEurope;
  /**
   * Up to 10 type 1 equipment entries with the oldest file timestamps seen; null unless
   * easternEurope is true, and every check tests easternEurope before reading it.
   */
  private ArrayList<EquipmentDownloadOverview.EquipmentTimeStamp> oldestDriverFileNames;
  /**
   * Same as the type 1 list, for type 6 equipment and capped at 5 entries.
   */
  private ArrayList<EquipmentDownloadOverview.EquipmentTimeStamp> oldestMassmemoryFileNames;


  /**
   * Wraps the single download set in a fresh HashSet so the rest of the class treats both
   * constructors alike.
   */
  public ReminderDataProvider(TranslationInterface translationInterface, JPanelVehicleReminder vehicleReminderPanel, JPanelDriverReminder driverReminderPanel, DownloadDataIf downloadData,
                              ConfigDataProvider configDataProvider, boolean easternEurope) {
    super(translationInterface, (DeviceMaster) null);
    this.vehicleReminderPanel = vehicleReminderPanel;
    this.dataPanel        = vehicleReminderPanel;
    this.driverReminderPanel = driverReminderPanel;
    this.configDataProvider   = configDataProvider;
    downloadDataIfs = new HashSet<DownloadDataIf>();
    downloadDataIfs.add(downloadData);
    this.easternEurope = easternEurope;
    // The oldest-file lists have to exist before any table builder runs, because the
    // eastern-Europe filters read them.
    if (easternEurope){
      getOldestFileNames();
    }
  }

  /**
   * Keeps the caller's set by reference, so later changes the caller makes to it are seen by the
   * next table build, while the oldest-file lists computed here are not refreshed.
   */
  public ReminderDataProvider(TranslationInterface translationInterface, JPanelVehicleReminder vehicleReminderPanel, JPanelDriverReminder driverReminderPanel, HashSet<DownloadDataIf> downloadDataIfs,
                              ConfigDataProvider configDataProvider, boolean easternEurope) {
    super(translationInterface, (DeviceMaster) null);
    this.vehicleReminderPanel = vehicleReminderPanel;
    this.dataPanel        = vehicleReminderPanel;
    this.driverReminderPanel = driverReminderPanel;
    this.configDataProvider   = configDataProvider;
    this.downloadDataIfs = downloadDataIfs;
    this.easternEurope = easternEurope;
    if (easternEurope){
      getOldestFileNames();
    }
  }

  /**
   * Collects the oldest download of up to 10 driver cards
   * and of up to 5 vehicles.
   */
  private void getOldestFileNames(){
    // Scans every file of every equipment download in every set. While a list has room, a new
    // equipment is appended with the timestamp of the first of its files seen, and later files of
    // an equipment already present leave its stamp unchanged. Once full, a file either lowers its
    // own equipment's stamp or, for an unlisted equipment, replaces the entry with the highest
    // stamp if the file is older. Example with all 10 slots full and a highest stamp of 500: an
    // unlisted equipment's file stamped 300 takes that slot, one stamped 600 is ignored.
    oldestDriverFileNames = new ArrayList<EquipmentDownloadOverview.EquipmentTimeStamp>();
    oldestMassmemoryFileNames = new ArrayList<EquipmentDownloadOverview.EquipmentTimeStamp>();
    for (DownloadDataIf downloadData : downloadDataIfs){
      Collection<EquipmentDownload> eqList = downloadData.getAllEquipmentDownloads();
      for (EquipmentDownload eq: eqList) {
        Enumeration<String> enumFilename = eq.getFileNames();
        while (enumFilename.hasMoreElements()) {
          String fileName = enumFilename.nextElement();
          long timeStamp = eq.getTimestampDate(fileName);

          // Only types 1 and 6 are tracked; files of any other type fall through the default
          // branch.
          switch (eq.getEquipmentType()) {
            case 1:
              // Equipment is identified by VIN, VRN and type and compared with Equipment.equals.
              Equipment tmpEquipmentDriver = new Equipment(eq.getVin(), eq.getVrn(), 1);
              if (oldestDriverFileNames.size() < 10) {
                boolean inList = false;
                for (EquipmentDownloadOverview.EquipmentTimeStamp eqTimeStamp : oldestDriverFileNames) {
                  if (eqTimeStamp.getEquipment().equals(tmpEquipmentDriver)) {
                    inList = true;
                    break;
                  }
                }
                if (!inList) {
                  // EquipmentTimeStamp is an inner class, so each entry is created through a new
                  // enclosing EquipmentDownloadOverview instance.
                  oldestDriverFileNames.add(new EquipmentDownloadOverview().new EquipmentTimeStamp(tmpEquipmentDriver, timeStamp));
                }
              } else {
                // Looking up the equipment's own slot first means a full list never gains a second
                // entry for the same equipment.
                int newestFileIndex = -1;
                for (int i = 0; i < oldestDriverFileNames.size(); i++) {
                  if (oldestDriverFileNames.get(i).getEquipment().equals(tmpEquipmentDriver)) {
                    newestFileIndex = i;
                    break;
                  }
                }
                // For an unlisted equipment the entry with the highest stamp is chosen; the strict
                // comparison keeps the lowest index on ties.
                if (newestFileIndex == -1) {
                  newestFileIndex = 0;
                  for (int i = 0; i < oldestDriverFileNames.size(); i++) {
                    if (oldestDriverFileNames.get(i).getTimeStamp() > oldestDriverFileNames.get(newestFileIndex).getTimeStamp()) {
                      newestFileIndex = i;
                    }
                  }
                }
                // Replaces only when this file is strictly older than the chosen entry, so the
                // list keeps the oldest stamps.
                if (oldestDriverFileNames.get(newestFileIndex).getTimeStamp() > eq.getTimestampDate(fileName)) {
                  oldestDriverFileNames.set(newestFileIndex, new EquipmentDownloadOverview().new EquipmentTimeStamp(tmpEquipmentDriver, timeStamp));
                }
              }
              break;

            case 6:
              Equipment tmpEquipmentVehicle = new Equipment(eq.getVin(), eq.getVrn(), 6);
              // Same procedure as the type 1 branch, capped at 5 entries.
              if (oldestMassmemoryFileNames.size() < 5){
                Equipment tmpEquipment = new Equipment(eq.getVin(), eq.getVrn(), 6);
                boolean inList = false;
                for (EquipmentDownloadOverview.EquipmentTimeStamp eqTimeStamp : oldestMassmemoryFileNames){
                  if (eqTimeStamp.getEquipment().equals(tmpEquipment)){
                    inList = true;
                    break;
                  }
                }
                if (!inList){
                  oldestMassmemoryFileNames.add(new EquipmentDownloadOverview().new EquipmentTimeStamp(tmpEquipment, timeStamp));
                }
              } else {
                int newestFileIndex = -1;
                for (int i = 0; i < oldestMassmemoryFileNames.size(); i++){
                  if (oldestMassmemoryFileNames.get(i).getEquipment().equals(tmpEquipmentVehicle)){
                    newestFileIndex = i;
                    break;
                  }
                }
                if (newestFileIndex == -1){
                  newestFileIndex = 0;
                  for (int i = 0; i < oldestMassmemoryFileNames.size(); i++){
                    if (oldestMassmemoryFileNames.get(i).getTimeStamp() > oldestMassmemoryFileNames.get(newestFileIndex).getTimeStamp()){
                      newestFileIndex = i;
                    }
                  }
                }
                if (oldestMassmemoryFileNames.get(newestFileIndex).getTimeStamp() > eq.getTimestampDate(fileName)){
                  oldestMassmemoryFileNames.set(newestFileIndex, new EquipmentDownloadOverview().new EquipmentTimeStamp(tmpEquipmentVehicle, timeStamp));
                }
              }
              break;

            default:
              break;
          }
        }
      }
    }
  }

  /**
   * Rebuilds the Equipment key from the download's VIN, VRN and type and scans the list linearly
   * for an equal entry; in this class the lists hold at most 10 and 5 entries.
   */
  private boolean isEquipmentDownloadInList(ArrayList<EquipmentDownloadOverview.EquipmentTimeStamp> list, EquipmentDownload equipment){
    Equipment tmpEquipment = new Equipment(equipment.getVin(), equipment.getVrn(), equipment.getEquipmentType());
    for (EquipmentDownloadOverview.EquipmentTimeStamp eq : list){
      if (eq.getEquipment().equals(tmpEquipment)){
        return true;
      }
    }
    return false;
  }

  /**
   * These tables use no row headers, so null is handed back to the base class.
   */
  @Override
  public TableValues createTableRowHeaders() {
    return null;
  }


  /**
   * Create the table to be displayed on the panel.
   */
  public TableValues[] createDownloadsTableValues(boolean print, boolean setDataValues, boolean printVehicle) {

    // Builds both download tables in one pass. It returns the vehicle table when printVehicle is
    // true and otherwise the driver table, while the other table is still built. Times are epoch
    // seconds: a due date is the newest file timestamp plus the configured period in days times
    // 86,400.
    int k;
    DownloadDataIf      downloadData;
    Enumeration<String>  vinvrnKeys;
    String              key;
    String              vin;
    String              vrn;
    Hashtable<String, String>        vinHash;
    Hashtable<String, String>       vrnHash;
    ArrayList<TableEntry>   vehicleArraylist;
    ArrayList<TableEntry>   driverArraylist;
    int                 colSize = 5;
    long                latestDownloadDate     = Long.MAX_VALUE;
    // Periods in days from the configuration; non-numeric text throws NumberFormatException before
    // any row is built.
    long                reminderVehicle         = Integer.parseInt(configDataProvider.getReminderVehicleDownload().trim());
    long								reminderCard      = Integer.parseInt(configDataProvider.getReminderCardDownload().trim());
    long                nextDownloadDate      = 0;
    long                reminderPeriod = 0;
    long                daysToDownload = 0;
    ArrayList<EquipmentDownload>  equipmentDownloads;
    vehicleArraylist  = new ArrayList<TableEntry>();
    driverArraylist = new ArrayList<TableEntry>();

    // Find the latest download for each card/vehicles
    Hashtable<String, ReminderItem> reminderItems = new Hashtable<String, ReminderItem>();
    // Iterate through all download data
    for (DownloadDataIf downloadData2 : downloadDataIfs){
      downloadData = downloadData2;
      // The key enumeration and the VIN and VRN tables share keys, so each key yields the VIN/VRN
      // pair of one equipment entry.
      vinvrnKeys    = downloadData.getVinVrnKeys(false);
      vin = "";
      vrn = "";
      key = "";
      vinHash = downloadData.getVin(false);
      vrnHash = downloadData.getVrn(false);
      // Iterate through all equipment in download file
      while (vinvrnKeys.hasMoreElements()){
        key = vinvrnKeys.nextElement();
        vin = vinHash.get(key);
        vrn  = vrnHash.get(key);
        equipmentDownloads = new ArrayList<EquipmentDownload>();
        // Check for vehicle and driver to create driver and vehicle reminder
        for (k = 0; k < 2; k++){
          // First create vehicle reminder
          if (k == 0){
            // if we have a vehicle download get all equipments relative to this vehicle
            if (downloadData.hasMassmemoryDownload(vin, vrn)){
              equipmentDownloads = getEquipmentDownload(downloadData, vin, vrn, EquipmentDownload.ID_DOWNLOAD_MASSMEMORY);
            }
          } else {
            // if we have a driver download get all equipments relative to this vehicle
            if (downloadData.hasCardDownload(vin, vrn, EquipmentDownload.ID_DOWNLOAD_DRIVER)){
              equipmentDownloads = getEquipmentDownload(downloadData, vin, vrn, EquipmentDownload.ID_DOWNLOAD_DRIVER);
            }
          }
          for (EquipmentDownload equipmentDownload: equipmentDownloads ) {
            int     equipmentType   = equipmentDownload.getEquipmentType();
            if ((equipmentType == EquipmentDownload.ID_DOWNLOAD_MASSMEMORY) || (equipmentType == EquipmentDownload.ID_DOWNLOAD_DRIVER)) {
              // Only use Massmemory and Drivercard downloads
              if (equipmentDownload.hasExistingFiles(downloadData))
              {
                // Find latest download
                latestDownloadDate = getLatestDownloadDate(equipmentDownload);
                // -1 comes from the eastern-Europe filter and drops the download from the table.
                if (latestDownloadDate != -1) {
                  // Add the reminder interval:
                  if (equipmentType == EquipmentDownload.ID_DOWNLOAD_MASSMEMORY) {
                    // Example: a newest file at 1,000,000 s with a 28-day vehicle period gives a
                    // due date of 1,000,000 + 28 × 86,400 = 3,419,200 s.
                    reminderPeriod = reminderVehicle;
                    // Calculate new download date
                    nextDownloadDate = latestDownloadDate + (reminderVehicle * (60 * 60 * 24));
                  } else {
                    reminderPeriod = reminderCard;
                    // Calculate new download date
                    nextDownloadDate = latestDownloadDate + (reminderCard * (60 * 60 * 24));
                  }
                  // Calculate the days from now to the download date
                  daysToDownload = (normalizeDate(nextDownloadDate, 24 * 60 * 60) - normalizeDate(System.currentTimeMillis() / 1000, 24 * 60 * 60)) / (60 * 60 * 24);

                  // Check if the found download is younger than the current in list for the given vehicle/card
                  String ident = equipmentDownload.getVin();
                  if (equipmentDownload.getEquipmentType() == EquipmentDownload.ID_DOWNLOAD_MASSMEMORY) {
                    ident += equipmentDownload.getVrn();
                  } else {
                    // Card VRNs are cut to 14 characters so downloads of one card whose stored VRN
                    // differs after that point share a row; the VRN needs at least 14 characters
                    // here.
                    ident += equipmentDownload.getVrn().substring(0, 14);
                  }
                  ReminderItem item = reminderItems.get(ident);
                  // get the latest known download
                  long alreadyKnownDownload = item == null ? 0 : item.nextDownload;

                  // enter only, if it is the newest download
                  if (alreadyKnownDownload < nextDownloadDate) {
                    reminderItems.put(ident, new ReminderItem(equipmentDownload, vin, vrn, nextDownloadDate, latestDownloadDate, daysToDownload));
                  }
                }
              }
            }
          }
        }
      }
    }

    // Each kept item becomes one row; dates are multiplied by 1,000 because java.util.Date takes
    // milliseconds.
    for (ReminderItem item : reminderItems.values()){
      TableEntry tableEntry = new TableEntry();
      // Print the next download date/time to JTable
      tableEntry.val2 = new Date(item.nextDownload*1000);
      tableEntry.val3 = new Date(item.latestDownload*1000);
      // The text column clamps negative counts to 0, while the icon below receives the signed
      // count so overdue items stay marked.
      if (item.daysToDownload > 0) {
        tableEntry.val5 = Long.toString(item.daysToDownload);
      } else {
        tableEntry.val5 = "0";
      }
      // Vehicle rows show the trimmed VRN; card rows show the VIN followed by the VRN of the
      // latest download.
      if (item.download.getEquipmentType() == EquipmentDownload.ID_DOWNLOAD_MASSMEMORY){
        tableEntry.val4 = item.vrn.trim();
        tableEntry.val1 = getReminderIcon(item.daysToDownload);
        vehicleArraylist.add(tableEntry);
      } else {
        // for download of cards, the table shows the VRN stored with the latest download
        DownloadAttributes attr = getLatestDownload(item.download);
        // Card rows whose latest download has no attributes are left out of both the table and the
        // reminder count.
        if (attr != null) {
          String vrnTmp = attr.vrn;
          // A long VRN is shown split after its 14th character; for example, a 16-character value
          // abcdefghijklmnop becomes abcdefghijklmn - op.
          if (vrnTmp != null && vrnTmp.length() > 14) {
            vrnTmp = vrnTmp.substring(0, 14) + " - " + vrnTmp.substring(14);
          }
          tableEntry.val4 = item.vin.trim();
          tableEntry.val1 = getReminderIcon(item.daysToDownload);
          tableEntry.val4 += " (" + vrnTmp + ")";
          driverArraylist.add(tableEntry);
        }
      }
    }
    // Counted after filtering, so it matches the rows actually placed in the two tables.
    noOfReminders = vehicleArraylist.size() + driverArraylist.size();
    TableValues[] tvs;
    // Both panels are filled in either case; printVehicle decides only which table is returned.
    if (printVehicle){
      tvs = setTableValues(vehicleArraylist, vehicleReminderPanel, colSize, setDataValues);
      setTableValues(driverArraylist, driverReminderPanel, colSize, setDataValues);
    } else {
      tvs = setTableValues(driverArraylist, driverReminderPanel, colSize, setDataValues);
      setTableValues(vehicleArraylist, vehicleReminderPanel, colSize, setDataValues);
    }
    return tvs;
  }

  /**
   * Converts rows into one five-column TableValues with translated headers and date renderers on
   * columns 1 and 2. With setDataValues it also loads the table into the panel and selects row 0.
   */
  protected TableValues[] setTableValues(ArrayList<TableEntry> valueArraylist, AbstractTablePanel panel, int colSize, boolean setDataValues){
    String[]							colHeaders;
    Object[][] 						values;
    TableEntry            tableEntry;
    boolean             dataFound = true;
    TableValues[]       tvs;
    TimeZone            timeZone;
    colHeaders = new String[colSize];
    colHeaders[0] = "";
    colHeaders[1] = translationInterface.getElementText("NEXT_DOWNLOAD");
    colHeaders[2] = translationInterface.getElementText("LAST_DOWNLOAD");
    // Column 3 is titled VRN on a vehicle reminder panel and name or card number on any other
    // panel.
    colHeaders[3] = (panel instanceof JPanelVehicleReminder) ? translationInterface.getElementText("VRN") : translationInterface.getElementText("NAME_CARD_NUMBER");
    colHeaders[4] = translationInterface.getElementText("DOWNLOAD_IN");

    values = null;
    if (valueArraylist.size() > 0){
      values = new Object[valueArraylist.size()][colSize];
      for (int i = 0; i < valueArraylist.size(); i++){
        tableEntry = valueArraylist.get(i);
        values[i][0] = tableEntry.val1;
        values[i][1] = tableEntry.val2;
        values[i][2] = tableEntry.val3;
        values[i][3] = tableEntry.val4;
        values[i][4] = tableEntry.val5;
      }
    } else {
      // An empty list yields one row of five empty strings, so row 0 exists when selectRow(0)
      // runs.
      values = new Object[1][colSize];
      values[0][0] = "";
      values[0][1] = "";
      values[0][2] = "";
      values[0][3] = "";
      values[0][4] = "";
      dataFound = true;
    }

    TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
    int[] columnSizes = new int[colSize];
    // Every column starts with a null renderer and a size of -1; only columns 1 and 2 get a
    // renderer below.
    for (int i = 0; i < colSize; i++) {
      tableCellRenderers[i] = null;
      columnSizes[i] = -1;
    }

    // The zone comes from the configured ID; TimeZone.getTimeZone falls back to GMT for an ID it
    // does not recognise.
    timeZone = TimeZone.getTimeZone(GlobalData.getInstance().getConfigDataProvider().getTimeZone());
    tableCellRenderers[1] = new DateRenderer(DateFormat.MEDIUM, DateFormat.SHORT, globalData.getActLocale(), timeZone);
    tableCellRenderers[2] = new DateRenderer(DateFormat.MEDIUM, DateFormat.SHORT, globalData.getActLocale(), timeZone);

    // Wrapped in a one-element array to match the return type shared with the other builders.
    tvs = new TableValues[1];
    tvs[0] = new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 1);
    tvs[0].setSortingOrder(false);

    // Create the table
    if (setDataValues && dataFound) {
      // The panel receives the same renderers and column sizes as the TableValues.
      panel.setTableValues(tvs[0], null, 50, true, 1, false, tableCellRenderers, columnSizes, 30);
      panel.selectRow(0);
    }

    return tvs;
  }

  /**
   * Loads the recalibration table into the vehicle panel without returning it.
   */
  public void createCalibrationTableValues() {
    createCalibrationTableValues(false, true);
  }

  /**
   * Create the table to be displayed on the panel.
   */
  public TableValues[] createCalibrationTableValues(boolean print, boolean setDataValues) {

    // Lists each mass memory download whose next calibration falls before now plus the configured
    // calibration period. Example: a 30-day period evaluated at 1,700,000,000 s gives a cut-off of
    // 1,700,000,000 + 2,592,000 = 1,702,592,000 s, so a calibration due at 1,703,000,000 s is left
    // out.
    DownloadDataIf            downloadData;
    Enumeration<String>        vinvrnKeys;
    String                    key;
    String                    vin;
    String                    vrn;
    Hashtable<String, String>              vinHash;
    Hashtable<String, String>              vrnHash;
    ArrayList<TableEntry>     valueArraylist;
    int                       colSize = 5;
    String[]                  colHeaders;
    Object[][]                values;

    TableEntry                tableEntry;
    long                      nextCalibrationDate     = Long.MAX_VALUE;
    long                      lastCalibrationDate     = 0;
    long                      reminderVehicleCalibrationPeriod     = Integer.parseInt(configDataProvider.getReminderVehicleCalibration().trim());;
    // Cut-off in epoch seconds, fixed once per call.
    long                      reminderDateCalibration  = System.currentTimeMillis()/1000 + (reminderVehicleCalibrationPeriod * (60*60*24));
    long                      daysToNextCalibration = 0;
    ArrayList<EquipmentDownload>  equipmentDownloads;

    TimeZone                  timeZone;

    valueArraylist        = new ArrayList<TableEntry>();

    // Find the next calibration for each vehicle
    Hashtable<String, ReminderItem> reminderItems = new Hashtable<String, ReminderItem>();
    // Iterate through all download data
    for (DownloadDataIf downloadData2 : downloadDataIfs){
      downloadData = downloadData2;
      vinvrnKeys    = downloadData.getVinVrnKeys(false);
      vin = "";
      vrn = "";
      key = "";
      vinHash = downloadData.getVin(false);
      vrnHash = downloadData.getVrn(false);
      // Iterate through all equipment in download file
      while (vinvrnKeys.hasMoreElements()){
        key = vinvrnKeys.nextElement();
        vin = vinHash.get(key);
        vrn  = vrnHash.get(key);
        equipmentDownloads = new ArrayList<EquipmentDownload>();
        // Now create a reminder list item for Massmemory
        if (downloadData.hasMassmemoryDownload(vin, vrn)){
          equipmentDownloads = getEquipmentDownload(downloadData, vin, vrn, EquipmentDownload.ID_DOWNLOAD_MASSMEMORY);
          for (EquipmentDownload equipmentDownload: equipmentDownloads ) {
            int     equipmentType   = equipmentDownload.getEquipmentType();
            if (equipmentType == EquipmentDownload.ID_DOWNLOAD_MASSMEMORY) {
              // Only show reminder for Massmemory
              if (equipmentDownload.hasExistingFiles(downloadData))
              {
                // retrieve the next calibration date from downloadfile
                NextAndLastDate calibrationDates = null;
                try
                {
                  // Returns null for equipment excluded by the eastern-Europe filter; such
                  // downloads add no row.
                  calibrationDates = getNextAndLastCalibrationDate(downloadData.getDownloadFolder(), equipmentDownload);
                  if (calibrationDates != null) {
                    nextCalibrationDate = calibrationDates.nextDate;
                    lastCalibrationDate = calibrationDates.lastDate;
                    // calculate the days to the next calibration
                    daysToNextCalibration = (normalizeDate(nextCalibrationDate,24*60*60) - normalizeDate((System.currentTimeMillis()/1000),24*60*60))/(60*60*24);

                    // Unlike the download tables, rows here are keyed by the download's string
                    // form rather than by VIN and VRN.
                    ReminderItem item = reminderItems.get(equipmentDownload.toString());
                    // get the latest known download
                    long alreadyKnownDownload = item == null ? 0 : item.nextDownload;
                    // enter only, if it is eearlier than the reminder date and if it is the newest download
                    if (nextCalibrationDate < reminderDateCalibration && alreadyKnownDownload < nextCalibrationDate) {
                      reminderItems.put(equipmentDownload.toString(),
                              new ReminderItem(equipmentDownload, vin, vrn,
                                      nextCalibrationDate, lastCalibrationDate,
                                      daysToNextCalibration));
                    }
                  }
                }
                catch (IOException ex)
                {
                  // Read or parse failures are printed and that download is skipped, so the loop
                  // continues with the next one.
                  ex.printStackTrace();
                }
                catch (ParsingException ex)
                {
                  ex.printStackTrace();
                }
              }
            }
          }
        }
      }
    }
    for (ReminderItem item : reminderItems.values()){
      tableEntry = new TableEntry();
      // The icon receives the signed day count, so a past calibration keeps the overdue icon while
      // the text column below shows 0.
      tableEntry.val1 = getReminderIcon(item.daysToDownload);
      tableEntry.val2 = new Date(item.nextDownload*1000);
      // no date for an unset last calibration
      tableEntry.val3 = (item.latestDownload != 0 && item.latestDownload != 4294967295L) ? new Date(item.latestDownload*1000) : "";
      tableEntry.val4 = item.vrn.trim();
      tableEntry.val5 = Long.toString(item.daysToDownload<0 ? 0 : item.daysToDownload);
      valueArraylist.add(tableEntry);
    }
    colHeaders            = new String[colSize];
    colHeaders[0]         = "";
    colHeaders[1]         = translationInterface.getElementText("NEXT_CALIBRATION_DATE");
    colHeaders[2]         = translationInterface.getElementText("LAST_CALIBRATION_DATE");
    colHeaders[3]         = translationInterface.getElementText("VRN");
    colHeaders[4]         = translationInterface.getElementText("NEXT_CALIBRATION_IN");

    values = null;
    // Same empty-table handling as setTableValues: one row of empty strings.
    if (valueArraylist.size() > 0)
    {
    values = new Object[valueArraylist.size()][colSize];
    for (int i = 0; i < valueArraylist.size(); i++){
      tableEntry = valueArraylist.get(i);
      values[i][0] = tableEntry.val1;
      values[i][1] = tableEntry.val2;
      values[i][2] = tableEntry.val3;
      values[i][3] = tableEntry.val4;
      values[i][4] = tableEntry.val5;
    }
    } else {
      values = new Object[1][colSize];
      values[0][0] = "";
      values[0][1] = "";
      values[0][2] = "";
      values[0][3] = "";
      values[0][4] = "";
    }

    TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
    int[] columnSizes = new int[colSize];
    for (int i = 0; i < colSize; i++)
    {
      tableCellRenderers[i] = null;
      columnSizes[i] = -1;
    }

    timeZone = TimeZone.getTimeZone(GlobalData.getInstance().getConfigDataProvider().getTimeZone());
    tableCellRenderers[1] = new DateRenderer(DateFormat.MEDIUM, DateFormat.SHORT, globalData.getActLocale(), timeZone);
    tableCellRenderers[2] = new DateRenderer(DateFormat.MEDIUM, DateFormat.SHORT, globalData.getActLocale(), timeZone);

    TableValues[] tvs = new TableValues[1];
    tvs[0] = new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 1);
    tvs[0].setSortingOrder(false);

    // Create the table
    if (setDataValues) {
      // Goes to the recalibration table of the vehicle panel, not to its download table.
      vehicleReminderPanel.setRecalibrationTableValues(tvs[0], null, 50, true, 1, false, tableCellRenderers, columnSizes, 30, false);
      vehicleReminderPanel.selectRecalibrationRow(0);
    }

    return tvs;
  }

  /**
   * Loads the card renewal table into the driver panel without returning it.
   */
  public void createCardRenewalTableValues() {
    createCardRenewalTableValues(false, true);
  }

  /**
   * Create the table to be displayed on the panel.
   */
  public TableValues[] createCardRenewalTableValues(boolean print, boolean setDataValues) {

    // Lists each driver card download whose card expiry falls before now plus the configured
    // renewal period, one row per VIN plus the first 14 VRN characters. A card file without
    // identification data yields 0 for both dates, and 0 never passes the strict comparison
    // against the default of 0, so such cards add no row.
    DownloadDataIf            downloadData;
    Enumeration<String>         vinvrnKeys;
    String                    key;
    String                    vin;
    String                    vrn;
    Hashtable<String, String>              vinHash;
    Hashtable<String, String>              vrnHash;
    ArrayList<TableEntry>     valueArraylist;
    int                       colSize = 5;
    String[]                  colHeaders;
    Object[][]                values;
    TableEntry                tableEntry;
    long                      nextRenewalDate         = Long.MAX_VALUE;
    long                      lastRenewalDate         = 0;
    long                      reminderVehicleRenewalPeriod     = Integer.parseInt(configDataProvider.getReminderCardRenewal().trim());;
    long                      reminderDateRenewal     = System.currentTimeMillis()/1000 + (reminderVehicleRenewalPeriod * (60*60*24));
    long                      daysToNextRenewal       = 0;
    long                      daysToDownload;
    ArrayList<EquipmentDownload>  equipmentDownloads;
    TimeZone                  timeZone;
    String                    vrnTmp;
    valueArraylist        = new ArrayList<TableEntry>();
    Hashtable<String, ReminderItem> reminderItems = new Hashtable<String, ReminderItem>();
    // Each download is handled once by its string form, even when several keys or download sets
    // lead to it.
    Hashtable<String, EquipmentDownload> allreadyProcessed = new Hashtable<String, EquipmentDownload>();
    // Iterate through all download data
    for (DownloadDataIf downloadData2 : downloadDataIfs){
      downloadData = downloadData2;
      vinvrnKeys    = downloadData.getVinVrnKeys(false);
      vin = "";
      vrn = "";
      key = "";
      vinHash = downloadData.getVin(false);
      vrnHash = downloadData.getVrn(false);
      // Iterate through all equipment in download file
      while (vinvrnKeys.hasMoreElements()){
        key = vinvrnKeys.nextElement();
        vin = vinHash.get(key);
        vrn  = vrnHash.get(key);
        // Now create an reminder list item for driver cards
        equipmentDownloads = new ArrayList<EquipmentDownload>();
        if (downloadData.hasCardDownload(vin, vrn)){
          equipmentDownloads = getEquipmentDownload(downloadData, vin, vrn, EquipmentDownload.ID_DOWNLOAD_DRIVER);
          for (EquipmentDownload equipmentDownload: equipmentDownloads ) {
            if (allreadyProcessed.get(equipmentDownload.toString()) == null) {
              allreadyProcessed.put(equipmentDownload.toString(), equipmentDownload);
              int equipmentType = equipmentDownload.getEquipmentType();
              if (equipmentType == EquipmentDownload.ID_DOWNLOAD_DRIVER) {
                // Only use driver card downloads with existing files
                if (equipmentDownload.hasExistingFiles(downloadData)) {
                  // Find Renewal Date:
                  NextAndLastDate calibrationDates = null;
                  try {
                    // The expiry date read from the card file plays the role of the next date
                    // here.
                    calibrationDates = getNextAndLastRenewalDate(downloadData.getDownloadFolder(), equipmentDownload);
                    if (calibrationDates != null) { // null, if the download is not among the oldest downloads
                      nextRenewalDate = calibrationDates.nextDate;
                      lastRenewalDate = calibrationDates.lastDate;
                      // Calculate the days from now to the renewal date
                      daysToNextRenewal = (normalizeDate(nextRenewalDate, 24 * 60 * 60) - normalizeDate((System.currentTimeMillis() / 1000), 24 * 60 * 60)) / (60 * 60 * 24);
                      // Check if the found download is younger than the current in list for the given vehicle/card
                      String ident = equipmentDownload.getVin();
                      if (equipmentDownload.getEquipmentType() == EquipmentDownload.ID_DOWNLOAD_MASSMEMORY) {
                        ident += equipmentDownload.getVrn();
                      } else {
                        ident += equipmentDownload.getVrn().substring(0, 14);
                      }
                      ReminderItem item = reminderItems.get(ident);
                      // get the latest known download
                      long alreadyKnownDownload = item == null ? 0 : item.nextDownload;
                      // enter only, if it is eearlier than the reminder date and if it is the newest download
                      if (nextRenewalDate < reminderDateRenewal && nextRenewalDate > alreadyKnownDownload) {
                        reminderItems.put(ident, new ReminderItem(equipmentDownload, vin, vrn, nextRenewalDate, lastRenewalDate, daysToNextRenewal));
                      }
                    }
                  } catch (IOException ex) {
                    ex.printStackTrace();
                  } catch (ParsingException ex) {
                    ex.printStackTrace();
                  } catch (CommonChipcardException ex) {
                    ex.printStackTrace();
                  }
                }
              }
            }
          }
        }
      }
    }
    for (ReminderItem item : reminderItems.values()){
      // Rows take the VRN from the latest download's attributes; a missing one leaves empty
      // parentheses after the VIN.
      DownloadAttributes attr = getLatestDownload(item.download);
      daysToDownload = item.daysToDownload;
      vrnTmp = (attr == null) ? null : attr.vrn;
      if (vrnTmp != null && vrnTmp.length() > 14) {
        vrnTmp = vrnTmp.substring(0, 14) + " - " + vrnTmp.substring(14);
      }
      tableEntry      = new TableEntry();
      tableEntry.val1 = getReminderIcon(daysToDownload);
      // Column 1 shows the item's latestDownload value and column 2 its nextDownload, the reverse
      // of the calibration table's order for these fields.
      tableEntry.val2 = new Date(item.latestDownload*1000);
      tableEntry.val3 = new Date(item.nextDownload*1000);
      tableEntry.val4 = item.vin.trim() + " (" + (vrnTmp == null ? "" : vrnTmp.trim()) + ")";
      // The text column clamps overdue renewals to 0 after the icon has been chosen from the
      // signed count.
      if (daysToDownload < 0) {
        daysToDownload = 0;
      }
      tableEntry.val5 = Long.toString(daysToDownload);
      valueArraylist.add(tableEntry);
    }
    colHeaders            = new String[colSize];
    colHeaders[0]         = "";
    colHeaders[1]         = translationInterface.getElementText("CARD_VALIDITY_DATE");
    colHeaders[2]         = translationInterface.getElementText("CARD_EXPIRY_DATE");
    colHeaders[3]         = translationInterface.getElementText("NAME_CARD_NUMBER");
    colHeaders[4]         = translationInterface.getElementText("NEXT_RENEWAL_IN");

    values = null;
    if (valueArraylist.size() > 0)
    {
      values = new Object[valueArraylist.size()][colSize];
      for (int i = 0; i < valueArraylist.size(); i++){
        tableEntry = valueArraylist.get(i);
        values[i][0] = tableEntry.val1;
        values[i][1] = tableEntry.val2;
        values[i][2] = tableEntry.val3;
        values[i][3] = tableEntry.val4;
        values[i][4] = tableEntry.val5;
      }
    } else {
      values = new Object[1][colSize];
      values[0][0] = "";
      values[0][1] = "";
      values[0][2] = "";
      values[0][3] = "";
      values[0][4] = "";
    }

    TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
    int[] columnSizes = new int[colSize];
    for (int i = 0; i < colSize; i++)
    {
      tableCellRenderers[i] = null;
      columnSizes[i] = -1;
    }

    timeZone = TimeZone.getTimeZone(GlobalData.getInstance().getConfigDataProvider().getTimeZone());
    tableCellRenderers[1] = new DateRenderer(DateFormat.MEDIUM, DateFormat.SHORT, globalData.getActLocale(), timeZone);
    tableCellRenderers[2] = new DateRenderer(DateFormat.MEDIUM, DateFormat.SHORT, globalData.getActLocale(), timeZone);

    TableValues[] tvs = new TableValues[1];
    tvs[0] = new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 1);
    tvs[0].setSortingOrder(false);

    // Create the table
    if (setDataValues) {
      // Goes to the renewal table of the driver panel.
      driverReminderPanel.setRenewalTableValues(tvs[0], null, 50, true, 1, false, tableCellRenderers, columnSizes, 30, false);
      driverReminderPanel.selectRenewalRow(0);
    }

    return tvs;
  }

  /**
   * Returns an empty list when no download of the type exists for the pair. For driver cards it
   * returns every driver download with an equal VRN and a VIN starting with the first 14
   * characters of the given VIN, so several card downloads can match. Other types return the
   * single download the set holds for the exact pair.
   */
  protected ArrayList<EquipmentDownload> getEquipmentDownload(DownloadDataIf downloadData, String vin, String vrn, int equipmentType) {
    EquipmentDownload equipmentDownload;
    ArrayList<EquipmentDownload> retVal = new ArrayList<EquipmentDownload>();
    if  (downloadData.isEquipmentDownloadExisting(vin, vrn, equipmentType)){
      if (equipmentType == EquipmentDownload.ID_DOWNLOAD_DRIVER){
        Iterator<EquipmentDownload> it = downloadData.getEquipmentDownloadByType(EquipmentDownload.ID_DOWNLOAD_DRIVER).iterator();
        // not 15 digit vin, but 14 digit
        if (vin.length()  > 14){
          vin = vin.substring(0,14);
        }
        while (it.hasNext()){
          equipmentDownload = it.next();
          // indexOf(vin) == 0 is a prefix test on the stored VIN.
          if (equipmentDownload.getVrn().equals(vrn) && equipmentDownload.getVin().indexOf(vin) == 0){
            retVal.add(equipmentDownload);
          }
        }
      } else {
        equipmentDownload = downloadData.getEquipmentDownload(vin, vrn, equipmentType);
        retVal.add(equipmentDownload);
      }
    }
    return retVal;
  }

  /**
   * Returns the attributes of the latest existing download for this equipment
   * (CardDownload, VehicleDownload)
   */
  private DownloadAttributes getLatestDownload(EquipmentDownload equipmentDownload) {

    // Files with a timestamp of 0 or less are never chosen, and ties keep the first file
    // enumerated; the result is null when no file qualifies or the type is SVA.
    long latestDownloadDate     = 0;
    long actDownloadDate       = 0;
    Enumeration<String> fileNames = equipmentDownload.getFileNames();
    DownloadAttributes attr = null;

    while(fileNames.hasMoreElements())
    {
      String fileName = fileNames.nextElement();
      actDownloadDate = equipmentDownload.getTimestampDate(fileName);

      if(equipmentDownload.getEquipmentType() != EquipmentDownload.ID_DOWNLOAD_SVA)
      {
        if (actDownloadDate > latestDownloadDate)
        {
          latestDownloadDate = actDownloadDate;
          attr = equipmentDownload.getDownloadAttribute(fileName);
        }
      }
    }

    return attr;
  }

  private long getLatestDownloadDate(EquipmentDownload equipmentDownload) {

	  // Operator precedence groups this as type 1 missing from its list or type 6 missing from its
	  // list, so equipment of other types is not filtered; -1 tells the caller to add no reminder.
	  if (easternEurope && (equipmentDownload.getEquipmentType() == 1 && !isEquipmentDownloadInList(oldestDriverFileNames, equipmentDownload) ||
          (equipmentDownload.getEquipmentType() == 6 && !isEquipmentDownloadInList(oldestMassmemoryFileNames, equipmentDownload)))){
	      // only consider that file for the last oldest downloads
	      return -1;
      }
    // Maximum timestamp over all files; stays 0 when no file has a positive timestamp or the type
    // is SVA.
    long latestDownloadDate = 0;
    long actDownloadDate = 0;
    Enumeration<String> fileNames = equipmentDownload.getFileNames();
	  
    while(fileNames.hasMoreElements())
    {
      String fileName = fileNames.nextElement();
      actDownloadDate = equipmentDownload.getTimestampDate(fileName);

      if(equipmentDownload.getEquipmentType() != EquipmentDownload.ID_DOWNLOAD_SVA)
      {
        latestDownloadDate = (actDownloadDate > latestDownloadDate) ? actDownloadDate : latestDownloadDate;
      }
    }

    return latestDownloadDate;
  }

  private NextAndLastDate getNextAndLastCalibrationDate(String downloadFolder, EquipmentDownload equipmentDownload) throws IOException, ParsingException {
	  // Same eastern-Europe filter as getLatestDownloadDate, signalled with null.
	  if (easternEurope && (equipmentDownload.getEquipmentType() == 1 && !isEquipmentDownloadInList(oldestDriverFileNames, equipmentDownload) ||
			  (equipmentDownload.getEquipmentType() == 6 && !isEquipmentDownloadInList(oldestMassmemoryFileNames, equipmentDownload)))){
		  // only consider that file for the last oldest downloads
		  return null;
	  }
	  long      latestDownloadDate  = 0;
    long      actDownloadDate     = 0;
    String    latestFileName = "";
    Enumeration<String> fileNames = equipmentDownload.getFileNames();

    while(fileNames.hasMoreElements())
    {
      String fileName = fileNames.nextElement();
      actDownloadDate = equipmentDownload.getTimestampDate(fileName);

      if(equipmentDownload.getEquipmentType() != EquipmentDownload.ID_DOWNLOAD_SVA)
      {
        // The first eligible file is always taken, so a name exists even when all timestamps are 0
        // or less; later files replace it only when strictly newer.
        if (actDownloadDate > latestDownloadDate || latestFileName.length() == 0) {
          latestDownloadDate = (actDownloadDate > latestDownloadDate) ? actDownloadDate : latestDownloadDate;
          latestFileName = fileName;
        }
      }
    }
    // If no eligible file was seen, the empty name is passed on to the two lookups.
    NextAndLastDate result;
    Long nextCalibrationDate = equipmentDownload.getRecalibration(latestFileName);
    Long lastCalibrationDate = equipmentDownload.getLastCalibration(latestFileName);
    // Passed as last date then next date; the renewal lookup uses the same order.
    result = new NextAndLastDate(lastCalibrationDate, nextCalibrationDate);

    return result;
  }

  private NextAndLastDate getNextAndLastRenewalDate(String downloadFolder, EquipmentDownload equipmentDownload) throws IOException, ParsingException, CommonChipcardException {
	  if (easternEurope && (equipmentDownload.getEquipmentType() == 1 && !isEquipmentDownloadInList(oldestDriverFileNames, equipmentDownload) ||
			  (equipmentDownload.getEquipmentType() == 6 && !isEquipmentDownloadInList(oldestMassmemoryFileNames, equipmentDownload)))){
		  // only consider that file for the last oldest downloads
		  return null;
	  }
	  long      latestDownloadDate  = 0;
    long      actDownloadDate     = 0;
    String    latestFileName = "";
    Enumeration<String> fileNames = equipmentDownload.getFileNames();

    while(fileNames.hasMoreElements())
    {
      String fileName = fileNames.nextElement();
      actDownloadDate = equipmentDownload.getTimestampDate(fileName);

      if(equipmentDownload.getEquipmentType() != EquipmentDownload.ID_DOWNLOAD_SVA)
      {
        // Same file choice as the calibration lookup.
        if (actDownloadDate > latestDownloadDate || latestFileName.length() == 0) {
          latestDownloadDate = (actDownloadDate > latestDownloadDate) ? actDownloadDate : latestDownloadDate;
          latestFileName = fileName;
        }
      }
    }

    // Get next renewal date
    long cardExpiryDate = 0;
    long cardValidityDate = 0;
    EfIdentificationDriver driverIdentification;
    // No separator is inserted, so downloadFolder has to end with one for the card file path to
    // resolve.
    CardDataInterface cardDataInterface = CardFactory.getInstance(downloadFolder + latestFileName, equipmentDownload.getEquipmentType());
    // The card file is read in full before its identification data is checked.
    cardDataInterface.readDataFromFile();
    // Without identification data both dates stay 0.
    if(cardDataInterface.hasEfIdentification())
    {
      driverIdentification = cardDataInterface.getEfIdentificationDriver();
      cardValidityDate = driverIdentification.getCardValidityBegin();
      cardExpiryDate = driverIdentification.getCardExpiryDate();
    }

    // Validity begin takes the place of the last date and expiry that of the next date, so the
    // expiry drives the renewal window.
    return new NextAndLastDate(cardValidityDate, cardExpiryDate);
  }

  /**
   * 0 days gives the orange icon, a positive count the green one and a negative count the overdue
   * one; callers pass the unclamped count.
   */
  private ImageIcon getReminderIcon(long daysToDownload) {
    String url = "";
    if (daysToDownload == 0){
      url = iconHandling.getReminderOrange(1, false);
    } else if (daysToDownload > 0) {
      url = iconHandling.getReminderGreen(1, false);
    } else {
      url = iconHandling.getReminderOverdue(1, false);
    }
    return iconHandling.getIcon(url);
  }

  @Override
  public String getMainHeadline() {
    return translationInterface.getElementText("TITLE_REMINDER_DOWNLOADS");
  }

  @Override
  public String[] getMainHeadlines() {
    // Titles for the vehicle panel's two tables, downloads and recalibration.
    String[] retVal = new String[2];
    retVal[0] = translationInterface.getElementText("REMINDER_DOWNLOADS");
    retVal[1] = translationInterface.getElementText("REMINDER_RECALIBRATION");
    return retVal;
  }

  public String[] getDriverMainHeadlines() {
    // Titles for the driver panel's two tables, downloads and card renewal.
    String[] retVal = new String[2];
    retVal[0] = translationInterface.getElementText("REMINDER_DOWNLOADS");
    retVal[1] = translationInterface.getElementText("REMINDER_CARD_RENEWAL");
    return retVal;
  }

  @Override
  public String[] getSubHeadlines() {
    return new String[0];
  }

  @Override
  public String[][] getBannerValues() {
    // A single empty banner cell.
    String[][] retVal = new String[1][1];
    retVal[0][0] = "";
    return retVal;
  }

  @Override
  public String[] getExportData(ArrayList<String> arrayList, String sepSign) {
    // These tables produce no export data.
    return null;
  }

  @Override
  public String getFilename() {
    return "";
  }

  public int getNoOfReminders() {
    return noOfReminders;
  }
}

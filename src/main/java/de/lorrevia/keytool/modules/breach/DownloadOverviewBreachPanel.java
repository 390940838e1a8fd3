/*
 * Shows the downloads of one import as a three-step picker: a calendar of inspection days, a combo
 * box of inspection times on the chosen day, and a combo box of the files inspected at that time,
 * whose selection is passed to the breach module for display. setDownloadData or
 * reloadDownloadData stores the download list and gives the calendar a date model. The calendar
 * listener then fills the time box, and a time selection fills the file box. With the breach
 * filter on, days, times and files are limited to equipment chosen by getOldestEquipment, kept in
 * two list fields that these steps share. getFileOperationData exports the files currently listed.
 */
package de.lorrevia.keytool.modules.breach;

import com.jidesoft.combobox.DateSelectionEvent;
import com.jidesoft.combobox.DateSelectionListener;
import com.jidesoft.combobox.DefaultDateSelectionModel;

import de.lorrevia.keytool.gui.GlobalGuiParameters;
import de.lorrevia.keytool.gui.IconHandling;
import de.lorrevia.keytool.gui.components.RoundedPanel;
import de.lorrevia.keytool.gui.helper.Equipment;
import de.lorrevia.keytool.gui.helper.EquipmentDownloadOverview;
import de.lorrevia.keytool.gui.helper.FileOperation;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.inspection.InspectedObject;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Panel for displaying offline download
 */
public class DownloadOverviewBreachPanel extends RoundedPanel implements ActionListener {
    private final static long serialVersionUID = 7757433599361524348L;

    /**
     * Module that receives the chosen download and inspected object through showDataPanel and is
     * asked to check unchecked inspection files.
     */
    private Breach breach;
    private BreachDateChooserPanel dateChooser;
    private JComboBox timeComboBox = new JComboBox();
    private JComboBox fileComboBox = new JComboBox();
    private DateSelectionListener dateSelectionListener;
    /**
     * Raw list of DownloadDataIf from the last setDownloadData or reloadDownloadData call. Every
     * lookup iterates it, so it must be set before the calendar delivers a selection.
     */
    private ArrayList downloadDataList;
    private IconHandling iconHandling = IconHandling.getInstance();
    /**
     * When true, days, times and files are restricted to equipment held in cardBreachList and
     * vehicleBreachList. It changes only through setBreachFilter.
     */
    private boolean breachFilterEnabled = false;
    
    // Global parameter
    protected final static Color backgroundColor = new Color (255, 255, 255);
    
    /**
     * Formats the entries of the time combo box. setDownloadData sets its time zone from the
     * configuration, while reloadDownloadData keeps whatever zone is already set.
     */
    private DateFormat timeFormat = new SimpleDateFormat( "HH:mm:ss" );
    /**
     * EquipmentTimeStamp entries for driver cards (at most 10) and, on the next line, vehicle
     * units (at most 5). They are filled only by getOldestBreachDates, so they stay unset until
     * data is loaded with the filter on.
     */
    private ArrayList cardBreachList;
    private ArrayList vehicleBreachList;

    /**
     * @param module
     *            the breach module
     */
    public DownloadOverviewBreachPanel( Breach module ) {
        breach = module;
        dateChooser = createDatePanel();

        timeComboBox.setEditable(false);
        fileComboBox.setEditable(false);
        fileComboBox.setRenderer(new IconComboBoxRenderer());
        fileComboBox.setPreferredSize(new Dimension(150, 26));
        
        setBackground(backgroundColor);

        setLayout(new GridBagLayout());

        // The calendar, time box and file box are stacked in one column in rows 0 to 2, each
        // stretched horizontally.
        add(dateChooser, new GridBagConstraints(0, 0, 1, 1, 1d, 1d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,8,0), 0, 0));
        add(timeComboBox, new GridBagConstraints(0, 1, 1, 1, 1d, 1d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,2,0), 0, 0));
        add(fileComboBox, new GridBagConstraints(0, 2, 1, 1, 1d, 1d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(6,0,0,0), 0, 0));
        // Both boxes share this panel's handler, attached after the boxes are configured, so a
        // change in either one goes through actionPerformed.
        timeComboBox.addActionListener(this);
        fileComboBox.addActionListener(this);
    }
    
    
    
    /**
     * 
     * @param downloadDataIfs
     *            a collection of downloadData of one import
     */
    public void setDownloadData( ArrayList downloadDataIfs ) {
        downloadDataList = downloadDataIfs;
        // The configured zone decides how every time label in the time box reads.
        TimeZone timeZone = TimeZone.getTimeZone( GlobalData.getInstance().getConfigDataProvider().getTimeZone() );
        timeFormat.setTimeZone( timeZone );
        
        // The calendar only offers days taken from getBreachDates, whose result depends on the
        // filter state at this moment.
        BreachDateModel model = new BreachDateModel(getBreachDates());
        dateChooser.setDateModel(model);
        long maxDate = model.getMaxTime();
        Calendar maxCalendar = new GregorianCalendar();
        // Rounds down to a multiple of 86,400,000. For a value of 90,000,000 this gives
        // 86,400,000, which for milliseconds is the start of the UTC day holding the latest date,
        // so the calendar opens on that day.
        maxCalendar.setTimeInMillis(maxDate-(maxDate % (24*60*60*1000)));
        dateChooser.setSelectedCalendar(maxCalendar);
        updateFileComboBox();
    }
    
    /**
     * Swaps in new download data and rebuilds the calendar's date model. Unlike setDownloadData,
     * it leaves the time zone and the selected day unchanged.
     */
    public void reloadDownloadData(ArrayList downloadDataIfs) {
        downloadDataList = downloadDataIfs;
        BreachDateModel model = new BreachDateModel(getBreachDates());
        dateChooser.setDateModel(model);
        updateFileComboBox();
    }
    
    /**
     * Without the filter, returns every inspection date of every download with duplicates kept.
     * With the filter, returns only the dates from getOldestBreachDates.
     */
    private ArrayList getBreachDates() {
        ArrayList breachDateList = new ArrayList();
        
        if (!breachFilterEnabled) {
        for (DownloadDataIf downloadData : (ArrayList<DownloadDataIf>)downloadDataList) {
            for (Long aLong : (Collection<Long>)downloadData.getAllInspectionDates(true)) {
                breachDateList.add(aLong);
            }
        }
        }
        else {
            breachDateList = getOldestBreachDates();
        }
        return breachDateList;
    }
    
    /**
     * Recomputes both oldest-equipment lists, then walks every inspection date and the devices
     * inspected at it. A date is added once for each device whose equipment is in the list for its
     * type, so the same date can appear several times.
     */
    private ArrayList getOldestBreachDates(){
        cardBreachList = getOldestEquipment(EquipmentDownload.ID_DOWNLOAD_DRIVER);
        vehicleBreachList = getOldestEquipment(EquipmentDownload.ID_DOWNLOAD_MASSMEMORY);
        
        ArrayList oldestBreachDateList = new ArrayList();
        
        for (DownloadDataIf downloadData : (ArrayList<DownloadDataIf>)downloadDataList) {
            // Uses the same inspection dates as the unfiltered branch of getBreachDates.
            for (Long aLong : (Collection<Long>)downloadData.getAllInspectionDates(true)) {
                
                Iterator itInspectedObject = downloadData.getAllInspectedDevices(aLong).iterator();
                
                while (itInspectedObject.hasNext()) {
                    // Iteriere durch alle inspizierten Devices der ScanZeit
                    InspectedObject inspectedObject = (InspectedObject)itInspectedObject.next();
                    // Suche EquipmentDownload Objekt des jweiligen FileNames
                    EquipmentDownload equipment = downloadData.getEquipmentDownload(inspectedObject.getFileName());
                    // 6 VU;  1 FSK;  
                    switch (equipment.getEquipmentType()) {
                    case EquipmentDownload.ID_DOWNLOAD_MASSMEMORY: // VU
                        if (containsEquipment(vehicleBreachList, equipment)) {
                            oldestBreachDateList.add(aLong);
                        }                            
                        break;
                    case EquipmentDownload.ID_DOWNLOAD_DRIVER: // FSK
                        if (containsEquipment(cardBreachList, equipment)) {
                            oldestBreachDateList.add(aLong);
                        }                            
                        break;
                    // Devices of any other equipment type never add a date.
                    default:
                        break;
                    }
                }
            }    
        }

        return oldestBreachDateList;
    }

    // Liefert zurück ob das EquipmentDownload Obj in der List enthalten ist
    // Der vergleich wird über VIN Bzw VRN Geführt
    private boolean containsEquipment(ArrayList list, EquipmentDownload equipment) {
      // A temporary Equipment is built from VIN, VRN and type, so the match relies on
      // Equipment.equals. The list must be non-null and must hold only EquipmentTimeStamp objects.
      EquipmentDownloadOverview.EquipmentTimeStamp eq;
      Equipment tmpEquipment = new Equipment(equipment.getVin(), equipment.getVrn(), equipment.getEquipmentType());
      for (Object obj : list) {
          eq = (EquipmentDownloadOverview.EquipmentTimeStamp)obj;
        if (eq.getEquipment().equals(tmpEquipment)) 
          // Eintrag ist schon vorhanden
          return true;
      }
      
      return false;
    }

    private BreachDateChooserPanel createDatePanel() {
        BreachDateChooserPanel panel = new BreachDateChooserPanel(false, false, false);
        panel.setShowYearButtons(true);
        panel.setShowYearSpinner(true);
        panel.setBackground(Color.white);
        panel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, GlobalGuiParameters.BORDER_LIGHT_COLOR ));
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);
        // single selection
        panel.getSelectionModel().setSelectionMode(DefaultDateSelectionModel.SINGLE_SELECTION);
        panel.setAlwaysShowShortWeekLabels(true);
        // The listener reads exactly one selected date, which the single-selection mode set above
        // ensures.
        installDateListener(panel);
        return panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A new time rebuilds the file list, which ends in refreshSelection. A new file only
        // updates the shown data.
        Object object = e.getSource();
        if (object.equals(timeComboBox)) {
            updateFileComboBox();
        } else if (object.equals(fileComboBox)) {
            refreshSelection();
        }
    }



    private void refreshSelection() {
        TimeComboBoxItem timeItem = (TimeComboBoxItem) timeComboBox.getSelectedItem();
        FileComboBoxItem fileItem = (FileComboBoxItem) fileComboBox.getSelectedItem();
        // If either box has no selection, the module receives null for both values.
        if (timeItem != null && fileItem != null) {
            breach.showDataPanel(timeItem.getDownloadData(), fileItem.getInspectedObject());
        } else {
            breach.showDataPanel(null, null);
        }
    }

    private void installDateListener(BreachDateChooserPanel datePanel) {
        // Runs on each calendar selection and rebuilds the time box from every download's
        // inspection dates that fall on the selected day.
        dateSelectionListener = new DateSelectionListener() {

            public void valueChanged(DateSelectionEvent e) {
                DefaultDateSelectionModel sel = (DefaultDateSelectionModel) e.getSource();
                if (sel.getSelectedDate() != null) {
                    DefaultComboBoxModel dateComboBoxModel = new DefaultComboBoxModel();
                    for (DownloadDataIf downloadData : (ArrayList<DownloadDataIf>)downloadDataList) {
                      for (Long aLong : (Collection<Long>)downloadData.getAllInspectionDates(false)) {
                        // Inspection dates are multiplied by 1000 here to compare them with the
                        // selected day's millisecond value; updateFileComboBox divides by 1000 to
                        // get the key back.
                        long date = ((long) aLong) * 1000;
                        // Keeps times in the 24-hour window that starts at the selected date. With
                        // a selected date of 0 ms, an inspection at 3,600 becomes 3,600,000 ms,
                        // which lies inside 0 up to 86,400,000.
                        if (date >= sel.getSelectedDate().getTime()
                                && date < sel.getSelectedDate().getTime() + (1000 * 60 * 60 * 24)) {
                            if (breachFilterEnabled)  {
                                // Anzeigen nach Allgemein mit Filter
                                    Collection inspectedObjects = downloadData.getAllInspectedDevices(aLong);
                                    // With the filter on, a time is listed only if at least one
                                    // device inspected at it belongs to the oldest list for its
                                    // kind. Card or vehicle is decided here by isCardDownload, not
                                    // by the equipment's own type.
                                    for(InspectedObject inspectedObject : (Collection<InspectedObject>)inspectedObjects) {
                                       String fileName = inspectedObject.getFileName();
                                       EquipmentDownload equipment = downloadData.getEquipmentDownload(fileName);
                                       int equipmentType = inspectedObject.isCardDownload() ? EquipmentDownload.ID_DOWNLOAD_DRIVER : EquipmentDownload.ID_DOWNLOAD_MASSMEMORY;
                                       if (containsEquipment(equipmentType == EquipmentDownload.ID_DOWNLOAD_DRIVER ? cardBreachList : 
                                                                                  vehicleBreachList, equipment)) {
                                           // Datum muss vorhanden sein daher wird nicht weitergesucht 
                                           dateComboBoxModel.addElement(new TimeComboBoxItem(new Date(date), downloadData));
                                           // The break stops after the first matching device, so
                                           // each time is added at most once.
                                           break;
                                       }
                                    }
                                }
                            else {
                                dateComboBoxModel.addElement(new TimeComboBoxItem(new Date(date), downloadData));    
                            }

                        }
                    }
                    }
                    // Replacing the whole model drops the previous day's times.
                    // DefaultComboBoxModel selects the first element added, and updateFileComboBox
                    // then lists that time's files.
                    timeComboBox.setModel(dateComboBoxModel);
                    updateFileComboBox();
                }
            }
        };
        // The listener is registered on the panel's selection model, not on the panel itself.
        datePanel.getSelectionModel().addDateSelectionListener(dateSelectionListener);
    }

    private void updateFileComboBox() {
        TimeComboBoxItem item = (TimeComboBoxItem) timeComboBox.getSelectedItem();
        if (item != null) {
            DownloadDataIf downloadData = item.getDownloadData();
            // Dividing the item's millisecond date by 1000 restores the inspection date used as
            // the key for getAllInspectedDevices.
            Iterator itInspectedObject = downloadData.getAllInspectedDevices(item.getDate().getTime() / 1000).iterator();
            DefaultComboBoxModel fileComboBoxModel = new DefaultComboBoxModel();
            while (itInspectedObject.hasNext()) {
                InspectedObject inspectedObject = (InspectedObject)itInspectedObject.next();
                String fileName = inspectedObject.getFileName();
                // Without the filter every file is listed. With it, a file is listed if its
                // equipment appears in either oldest list, whatever its type.
                EquipmentDownload equipment = downloadData.getEquipmentDownload(fileName);

                // sieht ob die EquipmentList Beeinflust wird
                // Dazu muss der Inspected Object Vin/Vrn in list auftauchen 
                // Ansonsten in Easter mode 

                if (!breachFilterEnabled || containsEquipment(cardBreachList, equipment) 
                        || containsEquipment(vehicleBreachList, equipment)) {
                    // Unchecked files go to the module for checking before their item is built,
                    // because FileComboBoxItem reads hasBreaches in its constructor to pick its
                    // icon.
                    if (inspectedObject.isUnchecked()) {
                        breach.checkInspectionFile(downloadData, inspectedObject, fileName);
                    }
                    
                    fileComboBoxModel.addElement(new FileComboBoxItem(inspectedObject));
                    }
                }
            
            // The file box model is replaced only when a time is selected. With no time, the old
            // file list stays, but refreshSelection still clears the data panel.
            fileComboBox.setModel(fileComboBoxModel);
        }
        refreshSelection();
    }
    
    // Liefert die FileOperationData aller Dateien der Datei-Auswahl zurück
    public ArrayList getFileOperationData() {
        
        // Returns one FileOperationData for each listed file whose download can be found. Files
        // without a download are skipped.
        ArrayList fileNames = new ArrayList();
        
        DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel)fileComboBox.getModel();
        TimeComboBoxItem timeItem = (TimeComboBoxItem) timeComboBox.getSelectedItem();
        
        for (int i = 0; i < comboBoxModel.getSize() ;i++ ) {
            // Reset for every file because the search below may assign a download when no time is
            // selected.
            DownloadDataIf inspectedDownloadData = timeItem != null ? timeItem.getDownloadData() : null;
            InspectedObject inspectedObject = ((FileComboBoxItem)comboBoxModel.getElementAt(i)).getInspectedObject();
            // The download of the selected time is used. Without a selected time, the first
            // download whose inspection dates contain the object's inspection time wins.
            // Both values are compared unconverted.
            for (DownloadDataIf downloadData : (ArrayList<DownloadDataIf>)downloadDataList) {
                for (Long aLong : (Collection<Long>)downloadData.getAllInspectionDates(false)) {
                    long date = aLong;
                    if (inspectedDownloadData == null && date == inspectedObject.getInspectionTime()){
                        inspectedDownloadData = downloadData;
                        break;
                    }
                }
                // Once a download is known the outer loop stops, so with a selected time it exits
                // after the first download without searching.
                if (inspectedDownloadData != null){
                    break;
                }                    
            }
            
            if (inspectedDownloadData != null) {
                FileOperation fileOperation = new FileOperation();
                // The type is set to driver for card downloads and to mass memory otherwise.
                fileNames.add(fileOperation.new FileOperationData(inspectedDownloadData, inspectedObject.getFileName(), inspectedObject.isCardDownload() ? EquipmentDownload.ID_DOWNLOAD_DRIVER : EquipmentDownload.ID_DOWNLOAD_MASSMEMORY ));
            }
        }
        
        return fileNames;
        
    }

    // ********************************************************************************************
    // ********************************************************************************************
    // ********************************************************************************************
    // Explortierte Objekte ab hier 
    
    // equipmentType  1 FSK
    //                6 VU
    
    public ArrayList getOldestEquipment(int equipmentType) {
        
        // Holds at most maxFiles distinct equipments with the earliest timestamps seen, in
        // insertion order and not sorted. It reads every download in downloadDataList.
        ArrayList oldestFiles = new ArrayList();
        
        // Dummy Object erzeugen um zugriff auf InnerClass zu haben 
        EquipmentDownloadOverview tmpObj = new EquipmentDownloadOverview();
        
        // Any type other than driver is limited to 5 entries; driver is limited to 10.
        int maxFiles = 5;
        if (equipmentType == EquipmentDownload.ID_DOWNLOAD_DRIVER)
            maxFiles = 10;
        
        for (DownloadDataIf downloadData : (ArrayList<DownloadDataIf>)downloadDataList) {
            
            Collection equipmentList = downloadData.getEquipmentDownloadByType(equipmentType);
            for (EquipmentDownload equipment : (Collection<EquipmentDownload>)equipmentList) {
                // Es werden bis max maxFiles Equipments geladen um zu erkennen welche
                // ältere aber aktuelle Dateien haben

                if (oldestFiles.size() < maxFiles) {
                    // Neues Equipment 
                    Equipment eq1 = new Equipment(equipment.getVin(), equipment.getVrn(), equipment.getEquipmentType());
                    
                    // While the list is still filling, a repeated equipment is skipped and its
                    // first timestamp is kept.
                    if (indexOfEquipment(oldestFiles, eq1) == -1) {
                        // Fahrzeug ist noch nicht in Lise also hinzufügen
                        oldestFiles.add(tmpObj.new EquipmentTimeStamp(eq1,equipment.getEarliestTimeStamp()));
                    }
                } else {
                    // Es sind schon maxFiles Equipments eingetragen also
                    // prüfen ob ältere Files vorhanden sind
                    
                    int newestFileIndex = 0;
                    // Finds the entry with the largest timestamp. On a tie the lower index wins
                    // because the comparison is strict.
                    for (int i = 0; i < oldestFiles.size(); i++) {
                        // Prüfe welcher Index die neusten daten enthält
                        if (((EquipmentDownloadOverview.EquipmentTimeStamp)oldestFiles.get(i)).getTimeStamp() > 
                            ((EquipmentDownloadOverview.EquipmentTimeStamp)oldestFiles.get(newestFileIndex)).getTimeStamp() ) 
                            newestFileIndex = i;
                    }
                    
                    long minDate = equipment.getEarliestTimeStamp();
                    // With timestamps 30, 10, 50, 20, 40 and an equipment at 25, index 2 holds 50,
                    // which is greater than 25. A new equipment replaces it, giving 30, 10, 25,
                    // 20, 40. If the equipment already sits at index 0 with 30, that entry becomes
                    // min(25, 30) = 25 and 50 stays.
                    if (((EquipmentDownloadOverview.EquipmentTimeStamp)oldestFiles.get(newestFileIndex)).getTimeStamp() > minDate ) {
                        // Aktuelles Equipment ist älter also ersetzen
                        // Aber noch prüfen ob es eventuell das gleiche Fahrzeug ist
                        // wenn ja dann ersetzen 
                        Equipment eq1 = new Equipment(equipment.getVin(), equipment.getVrn(), equipment.getEquipmentType());
                        int equipmentIndex = indexOfEquipment(oldestFiles, eq1);
                        if (equipmentIndex != -1) {
                            oldestFiles.set(equipmentIndex, tmpObj.new EquipmentTimeStamp(eq1, Math.min(minDate,
                                    ((EquipmentDownloadOverview.EquipmentTimeStamp)oldestFiles.get(equipmentIndex)).getTimeStamp())));
                        } else {    
                            oldestFiles.set(newestFileIndex, tmpObj.new EquipmentTimeStamp(eq1, minDate));
                        }
                    }                    
                }                
            }
        }
        
        return oldestFiles;
        
    }
    
    private int indexOfEquipment(ArrayList oldestEquipmentList, Equipment equipment) {
        EquipmentDownloadOverview.EquipmentTimeStamp eq;
        // init -1 da erster index 0 ist 
        int index = -1;
      // Linear scan for the first entry whose equipment equals the given one. The index is
      // advanced before the test, so a match on the first element returns 0; no match returns -1.
      for (EquipmentDownloadOverview.EquipmentTimeStamp eq1 : (ArrayList<EquipmentDownloadOverview.EquipmentTimeStamp>)oldestEquipmentList) {
          eq = eq1;
        index++;
        if (eq.getEquipment().equals(equipment)) 
          // Eintrag ist schon vorhanden                
          return index;
      }
        
      return -1;
    }
    

    public void setBreachFilter(boolean eastern){
        // Only stores the flag. The oldest lists and the calendar dates change on the next
        // setDownloadData or reloadDownloadData, and the time and file boxes on the next date or
        // time selection.
        breachFilterEnabled = eastern;
    }
    
    
 
    /**
     * Pairs an inspection time in milliseconds with the download that holds it. The combo box
     * shows toString, which formats only the clock time in the zone set on timeFormat.
     */
    private class TimeComboBoxItem {

        private Date date;

        private DownloadDataIf downloadData;

        public TimeComboBoxItem(Date date, DownloadDataIf downloadData) {
            super();
            this.date = date;
            this.downloadData = downloadData;
        }

        public String toString() {
            return timeFormat.format( date );
        }

        /**
         * @return the date
         */
        public Date getDate() {
            return date;
        }

        /**
         * @return the downloadData
         */
        public DownloadDataIf getDownloadData() {
            return downloadData;
        }

    }

    /**
     * Wraps an inspected object for the file box. toString gives "last name, first name" for card
     * downloads and the VRN otherwise, and the icon is chosen once when the item is built.
     */
    private class FileComboBoxItem {

        private ImageIcon icon;

        private InspectedObject inspectedObject;

        public FileComboBoxItem( InspectedObject inspectedObject) {
            super();
            this.inspectedObject = inspectedObject;
            loadIcon();
        }

        public String toString() {
            if (inspectedObject.isCardDownload()) {
                return inspectedObject.getLastName() + ", " + inspectedObject.getFirstName();
            } else {
                return inspectedObject.getVrn();
            }
        }

        private void loadIcon() {
            String url="";
			// Picks one of four icons: quick check or full check, each with or without breaches.
			if (inspectedObject.isQuickCheck()) {
				if (inspectedObject.hasBreaches()) {
				// mit Breaches
	                url = IconHandling.getInstance().getBreachIconQuick(0, false);
				} else {
					// ohne Breaches
					url = IconHandling.getInstance().getNoBreachIconQuick(0, false);
				}
			} else {
				if (inspectedObject.hasBreaches()) {
				// mit Breaches
	                url = IconHandling.getInstance().getBreachIcon(0, false);
				} else {
					// ohne Breaches
					url = IconHandling.getInstance().getNoBreachIcon(0, false);
				}
			}
            
            icon = iconHandling.getIcon(url);
        }

        /**
         * @return the icon
         */
        public ImageIcon getIcon() {
            return icon;
        }

        /**
         * @return the inspectedObject
         */
        public InspectedObject getInspectedObject() {
            return inspectedObject;
        }
    }

    /**
     * One opaque label is reused for every row and painted in the list's selection colours or
     * normal colours. For a null value only the colours change, so the label keeps the text and
     * icon of the last item it rendered.
     */
    private class IconComboBoxRenderer extends JLabel implements ListCellRenderer {

		private static final long serialVersionUID = 7743563540094836500L;

		public IconComboBoxRenderer() {
            setOpaque( true );
            setVerticalAlignment( CENTER );
        }

        public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus ) {

            FileComboBoxItem item = (FileComboBoxItem) value;
            if (isSelected) {
                setBackground( list.getSelectionBackground() );
                setForeground( list.getSelectionForeground() );
            } else {
                setBackground( list.getBackground() );
                setForeground( list.getForeground() );
            }

            if (item != null) {
                ImageIcon icon = item.getIcon();
                setIcon( icon );
                setText( item.toString() );
                setFont( list.getFont() );
            }
            return this;
        }
    }

}

/*
 * Drives a three-step selection in a Swing panel: a day in the date chooser, then an inspection
 * time of that day, then one inspected card or vehicle, whose data is passed to the breach
 * module's data panel. setDownloadData or refreshDownloadData stores the download list and builds
 * the chooser's date model from its inspection dates. The date listener fills the time box,
 * updateFileList fills the file box, and showSelectedData passes the selection on. With oldestOnly
 * set, the same dates, times and files are narrowed to the equipment with the earliest time
 * stamps. That equipment is held in two lists that collectOldestDates refills on every data
 * refresh, so setOldestOnly needs a following refresh to take effect.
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
import javax.swing.ListSelectionModel;

/**
 * Panel with a date chooser and two dynamic combo boxes. One contains the
 * inspection times of the selected day, the other one lists the inspected
 * cards and vehicles of the selected time. The selected entry is shown in the
 * data panel of the module.
 */
public class DownloadOverviewBreachPanel extends RoundedPanel implements ActionListener {
    private static final long serialVersionUID = 7757433599361524348L;
    private Breach breachModule;
    private BreachDateChooserPanel dateChooserPanel;
    private JComboBox timeComboBox = new JComboBox();
    private JComboBox fileComboBox = new JComboBox();
    /**
     * Kept in a field so the registered listener instance stays reachable from the panel.
     */
    private DateSelectionListener dateSelectionListener;
    /**
     * Raw list of DownloadDataIf entries; every collecting method and the date listener iterate
     * it, so it must be set before any date or time is selected.
     */
    private ArrayList downloadDataList;
    private IconHandling iconHandling = IconHandling.getInstance();

    /**
     * Display only the oldest cards and vehicles
     */
    private boolean oldestOnly = false;

    protected static final Color backgroundColor = new Color(255, 255, 255);
    /**
     * Shared by every TimeComboBoxItem label; its time zone comes from the configuration in
     * setDownloadData only, and refreshDownloadData keeps it.
     */
    private DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Type 1 and type 6 equipment picked by collectOldestFiles; only filled in oldestOnly mode,
     * and read by the date listener and updateFileList to filter times and files.
     */
    private ArrayList oldestCardList;
    private ArrayList oldestVehicleList;

    /**
     * Creates a new DownloadOverviewBreachPanel object.
     *
     * @param module the breach module
     */
    public DownloadOverviewBreachPanel(Breach module) {
        breachModule = module;

        // The chooser is built first because createDateChooserPanel registers the listener that
        // later fills timeComboBox.
        dateChooserPanel = createDateChooserPanel();
        timeComboBox.setEditable(false);
        fileComboBox.setEditable(false);
        // The file box shows icon and name through the custom renderer, which expects
        // FileComboBoxItem values.
        fileComboBox.setRenderer(new IconComboBoxRenderer());
        fileComboBox.setPreferredSize(new Dimension(150, 26));

        setBackground(backgroundColor);
        setLayout(new GridBagLayout());
        add(
                dateChooserPanel,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 8, 0), 0, 0));
        add(
                timeComboBox,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 2, 0), 0, 0));
        add(
                fileComboBox,
                new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(6, 0, 0, 0), 0, 0));

        // Both boxes report to actionPerformed, which tells them apart by event source.
        timeComboBox.addActionListener(this);

        fileComboBox.addActionListener(this);

    }

    /**
     * Sets the relevant download data for this panel.
     *
     * @param downloadDataIfs the download data list
     */
    public void setDownloadData(ArrayList downloadDataIfs) {
        downloadDataList = downloadDataIfs;

        // The time zone id comes from the global configuration, so displayed times follow it
        // rather than the JVM default.
        TimeZone timeZone = TimeZone.getTimeZone(GlobalData.getInstance().getConfigDataProvider().getTimeZone());
        timeFormat.setTimeZone(timeZone);
        // Rebuilding the model from collectInspectionDates also refreshes the oldest lists when
        // oldestOnly is set, since that path runs collectOldestDates.
        BreachDateModel model = new BreachDateModel(collectInspectionDates());
        dateChooserPanel.setDateModel(model);
        long maxDate = model.getMaxDate();
        Calendar maxCalendar = new GregorianCalendar();
        // Dropping the remainder of a day in milliseconds truncates to a multiple of 86,400,000;
        // for example 90,000,000 becomes 86,400,000. Selecting that calendar fires the date
        // listener, which fills the time box for the newest day.
        maxCalendar.setTimeInMillis(maxDate - (maxDate % (24 * 60 * 60 * 1000)));
        dateChooserPanel.setSelectedCalendar(maxCalendar);
        // Called again after the selection so the file box and data panel match the time box even
        // when the date listener did not refill it.
        updateFileList();

    }

    /**
     * Sets the relevant download data for this panel.
     *
     * @param downloadDataIfs the download data list
     */
    public void refreshDownloadData(ArrayList downloadDataIfs) {
        downloadDataList = downloadDataIfs;
        // Unlike setDownloadData, the selected day is left as it is, so the view stays on the
        // user's current date.
        BreachDateModel model = new BreachDateModel(collectInspectionDates());
        dateChooserPanel.setDateModel(model);
        updateFileList();

    }

    /**
     * Creates a list of all existing inspection date times in all downloaded
     * files.
     *
     * @return A list of all existing inspection date times
     */
    private ArrayList collectInspectionDates() {
        // Entries may repeat when several downloads share an inspection time; the list is handed
        // as it is to the date model.
        ArrayList breachDateList = new ArrayList();
        if (!oldestOnly) {
            for (Iterator it1 = downloadDataList.iterator(); it1.hasNext();) {
                DownloadDataIf downloadData = (DownloadDataIf) it1.next();
                for (Iterator it2 = downloadData.getAllInspectionDates(true).iterator(); it2.hasNext();) {
                    Long aLong = (Long) it2.next();
                    breachDateList.add(aLong);
                }
            }
        } else {
            breachDateList = collectOldestDates();
        }

        return breachDateList;
    }

    private ArrayList collectOldestDates() {
        // The type codes 1 and 6 match the card and vehicle branches of the switch below and of
        // collectOldestFiles.
        oldestCardList = collectOldestFiles(1);
        oldestVehicleList = collectOldestFiles(6);
        ArrayList oldestBreachDateList = new ArrayList();
        for (Iterator itDownloadData = downloadDataList.iterator(); itDownloadData.hasNext();) {
            DownloadDataIf downloadData = (DownloadDataIf) itDownloadData.next();
            for (Iterator it2 = downloadData.getAllInspectionDates(true).iterator(); it2.hasNext();) {
                Long aLong = (Long) it2.next();
                // Each inspection time is added once per matching inspected device, so one time
                // can appear several times in the result.
                for (Iterator itInspectedObject = downloadData.getAllInspectedDevices(aLong).iterator(); itInspectedObject
                        .hasNext();) {
                    InspectedObject inspectedObject = (InspectedObject) itInspectedObject.next();
                    // The equipment is looked up by the inspected object's file name, and its type
                    // decides which oldest list is searched.
                    EquipmentDownload equipment = downloadData.getEquipmentDownload(inspectedObject.getFileName());

                    switch (equipment.getEquipmentType()) {
                    case 1:
                        if (containsEquipment(oldestCardList, equipment)) {
                            oldestBreachDateList.add(aLong);
                        }

                        break;
                    case 6:
                        if (containsEquipment(oldestVehicleList, equipment)) {
                            oldestBreachDateList.add(aLong);
                        }

                        break;
                    default:
                        // nothing to do here
                    }
                }
            }
        }
        return oldestBreachDateList;
    }

    @SuppressWarnings("unchecked")
    private boolean containsEquipment(ArrayList list, EquipmentDownload equipment) {
        // Membership is decided by equality of a fresh Equipment built from VIN, VRN and type, not
        // by identity of the download entry.
        Equipment tmpEquipment = new Equipment(equipment.getVin(), equipment.getVrn(), equipment.getEquipmentType());
        // The raw list is assumed to hold only EquipmentTimeStamp entries, as built by
        // collectOldestFiles.
        for (EquipmentDownloadOverview.EquipmentTimeStamp eq : (ArrayList<EquipmentDownloadOverview.EquipmentTimeStamp>) list) {
            if (eq.getEquipment().equals(tmpEquipment)) {
                return true;
            }
        }
        return false;
    }

    private BreachDateChooserPanel createDateChooserPanel() {
        // Single selection mode is set below so each date event refers to exactly one day.
        BreachDateChooserPanel panel = new BreachDateChooserPanel(false, false, false);

        panel.setShowYearButtons(true);
        panel.setShowYearSpinner(true);
        panel.setBackground(Color.white);
        panel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, GlobalGuiParameters.BORDER_LIGHT_COLOR));
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);

        panel.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        panel.setAlwaysShowShortWeekLabels(true);

        // Must run before the panel is returned, so the first setSelectedCalendar already reaches
        // the listener.
        addDateSelectionListener2(panel);

        return panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object object = e.getSource();

        // A time change rebuilds the file list, which ends by showing the selection; a file change
        // only shows it.
        if (object.equals(timeComboBox)) {
            updateFileList();
        } else if (object.equals(fileComboBox)) {
            showSelectedData();
        }
    }

    private void showSelectedData() {
        TimeComboBoxItem timeItem = (TimeComboBoxItem) timeComboBox.getSelectedItem();
        FileComboBoxItem fileItem = (FileComboBoxItem) fileComboBox.getSelectedItem();
        // An empty time or file box clears the module's data panel by passing nulls.
        if ((timeItem == null) || (fileItem == null)) {
            breachModule.showDataPanel(null, null);
        } else {
            breachModule.showDataPanel(timeItem.getDownloadData(), fileItem.getInspectedObject());
        }
    }

    private void addDateSelectionListener2(BreachDateChooserPanel datePanel) {
        dateSelectionListener = new DateSelectionListener() {
            @SuppressWarnings("unchecked")
            public void valueChanged(DateSelectionEvent e) {
                DefaultDateSelectionModel sel = (DefaultDateSelectionModel) e.getSource();

                // Events with no selected date, such as a cleared selection, leave both boxes
                // untouched.
                if (sel.getSelectedDate() != null) {
                    DefaultComboBoxModel dateComboBoxModel = new DefaultComboBoxModel();
                    for (Iterator it1 = downloadDataList.iterator(); it1.hasNext();) {
                        DownloadDataIf downloadData = (DownloadDataIf) it1.next();
                        for (Iterator it2 = downloadData.getAllInspectionDates(false).iterator(); it2.hasNext();) {
                            Long aLong = (Long) it2.next();
                            // Inspection times from getAllInspectionDates(false) are scaled by
                            // 1000 to compare with the Date milliseconds; the window is half open,
                            // from the selected day's start up to but not including 86,400,000 ms
                            // later.
                            long date = aLong.longValue() * 1000;
                            if ((date >= sel.getSelectedDate().getTime())
                                    && (date < (sel.getSelectedDate().getTime() + (60 * 60 * 24 * 1000)))) {
                                // In oldestOnly mode a time is listed only if at least one of its
                                // inspected objects belongs to the oldest equipment; the labelled
                                // break adds that time once, however many objects match.
                                if (oldestOnly) {
                                    Collection inspectedObjects = downloadData.getAllInspectedDevices(aLong.longValue());
                                    inspected: for (Iterator it = inspectedObjects.iterator(); it.hasNext();) {
                                        InspectedObject inspectedObject = (InspectedObject) it.next();
                                        String fileName = inspectedObject.getFileName();
                                        EquipmentDownload equipment = downloadData.getEquipmentDownload(fileName);
                                        // The type is taken from isCardDownload here, 1 for a card
                                        // and 6 otherwise, to pick which oldest list to search.
                                        int equipmentType = inspectedObject.isCardDownload() ? 1 : 6;
                                        if (containsEquipment(
                                                (equipmentType == 1) ? oldestCardList
                                                        : oldestVehicleList, equipment)) {
                                            dateComboBoxModel.addElement(new TimeComboBoxItem(new Date(date),
                                                    downloadData));
                                            break inspected;
                                        }
                                    }
                                } else {
                                    dateComboBoxModel.addElement(new TimeComboBoxItem(new Date(date), downloadData));
                                }
                            }
                        }
                    }
                    // A new model replaces the old one, so times from the previously selected day
                    // disappear; updateFileList then follows the new selection.
                    timeComboBox.setModel(dateComboBoxModel);
                    updateFileList();

                }
            }
        };
        datePanel.getSelectionModel().addDateSelectionListener(dateSelectionListener);
    }

    private void updateFileList() {
        TimeComboBoxItem item = (TimeComboBoxItem) timeComboBox.getSelectedItem();

        if (item != null) {
            DownloadDataIf downloadData = item.getDownloadData();
            // The selected Date is turned back into the unit of the inspection map by dividing by
            // 1000, reversing the scaling in the date listener.
            Iterator itInspectedObject = downloadData.getAllInspectedDevices(item.getDate().getTime() / 1000)
                    .iterator();
            DefaultComboBoxModel fileComboBoxModel = new DefaultComboBoxModel();
            while (itInspectedObject.hasNext()) {
                InspectedObject inspectedObject = (InspectedObject) itInspectedObject.next();

                String fileName = inspectedObject.getFileName();
                EquipmentDownload equipment = downloadData.getEquipmentDownload(fileName);
                // Only objects whose equipment is in either oldest list pass; both lists are
                // checked regardless of the object's type.
                if (oldestOnly) {
                    if (!containsEquipment(oldestCardList, equipment)
                            && !containsEquipment(oldestVehicleList, equipment)) {
                        continue;
                    }
                }
                // check breaches now, if inspection status unknown
                if (inspectedObject.isUnchecked()) {
                    // Runs before the combo item is built, because FileComboBoxItem picks its icon
                    // once, in its constructor, from hasBreaches.
                    breachModule.checkInspectionFile(downloadData, inspectedObject, fileName);
                }
                fileComboBoxModel.addElement(new FileComboBoxItem(inspectedObject));
            }
            // When no time is selected the file box keeps its previous model, while
            // showSelectedData still clears the data panel.
            fileComboBox.setModel(fileComboBoxModel);
        }

        showSelectedData();
    }

    // returns all displayed files from download data list
    public ArrayList getFileOperations() {
        ArrayList fileNames = new ArrayList();
        // The cast holds because the box only ever receives DefaultComboBoxModel instances from
        // updateFileList or its constructor default.
        DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel) fileComboBox.getModel();
        TimeComboBoxItem timeItem = (TimeComboBoxItem) timeComboBox.getSelectedItem();
        for (int i = 0; i < comboBoxModel.getSize(); i++) {
            InspectedObject inspectedObject = ((FileComboBoxItem) comboBoxModel.getElementAt(i)).getInspectedObject();
            // The search loop below runs only while this stays null, so with a selected time the
            // loop is skipped entirely.
            DownloadDataIf inspectedDownloadData = timeItem != null ? timeItem.getDownloadData() : null;
            searchFile: for (Iterator it1 = downloadDataList.iterator(); inspectedDownloadData == null && it1.hasNext();) {
                DownloadDataIf downloadData = (DownloadDataIf) it1.next();
                for (Iterator it2 = downloadData.getAllInspectionDates(false).iterator(); it2.hasNext();) {
                    Long aLong = (Long) it2.next();
                    long date = aLong.longValue();
                    // The download of the selected time is used. Without a selected time, the first
                    // download data holding an inspection at the same time wins. Objects with no
                    // matching time are left out of the result.
                    if (date == inspectedObject.getInspectionTime()) {
                        inspectedDownloadData = downloadData;
                        break searchFile;
                    }
                }
            }
            if (inspectedDownloadData != null) {
                FileOperation fileOperation = new FileOperation();
                // The type code passed is 1 for card downloads and 6 otherwise, matching the codes
                // used for the oldest lists.
                fileNames.add(fileOperation.new FileOperationData(inspectedDownloadData, inspectedObject.getFileName(),
                        inspectedObject.isCardDownload() ? 1 : 6));
            }
        }
        return fileNames;
    }

    /**
     * Collects the equipment with the earliest time stamps of the given type
     * (at most 10 cards or 5 vehicles).
     *
     * @param equipmentType the equipment type
     * @return a list of equipment time stamps
     */
    public ArrayList collectOldestFiles(int equipmentType) {
        ArrayList oldestFiles = new ArrayList();
        EquipmentDownloadOverview tmpObj = new EquipmentDownloadOverview();
        // At most 5 vehicles and 10 cards are kept; any type other than 1 also uses the limit of
        // 5.
        int maxFiles = 5;
        if (equipmentType == 1) {
            maxFiles = 10;
        }
        for (Iterator itDownloadData = downloadDataList.iterator(); itDownloadData.hasNext();) {
            DownloadDataIf downloadData = (DownloadDataIf) itDownloadData.next();
            Collection equipmentList = downloadData.getEquipmentDownloadByType(equipmentType);
            for (Iterator itEquipment = equipmentList.iterator(); itEquipment.hasNext();) {
                EquipmentDownload equipment = (EquipmentDownload) itEquipment.next();
                // While the list is not full, each new distinct equipment is appended with its
                // earliest time stamp; a repeated equipment keeps the stamp it was first added
                // with.
                if (oldestFiles.size() < maxFiles) {
                    Equipment eq = new Equipment(equipment.getVin(), equipment.getVrn(), equipment.getEquipmentType());
                    if (indexOfEquipment(oldestFiles, eq) == -1) {
                        oldestFiles.add(tmpObj.new EquipmentTimeStamp(eq, equipment.getEarliestTimeStamp()));
                    }
                    continue;
                }
                // find the entry with the newest time stamp
                int newestFileIndex = 0;
                // Finds the entry with the largest stamp; the strict comparison keeps the first
                // index on ties.
                for (int i = 0; i < oldestFiles.size(); i++) {
                    if (((EquipmentDownloadOverview.EquipmentTimeStamp) oldestFiles.get(i)).getTimeStamp()
                            > ((EquipmentDownloadOverview.EquipmentTimeStamp) oldestFiles.get(newestFileIndex))
                                    .getTimeStamp()) {
                        newestFileIndex = i;
                    }
                }
                long minDate = equipment.getEarliestTimeStamp();
                // A full list only changes when the new stamp is earlier than its newest entry.
                // For example, with stamps 100, 300 and 200 and a new equipment at 150, the 300
                // entry is replaced, giving 100, 150 and 200.
                if (((EquipmentDownloadOverview.EquipmentTimeStamp) oldestFiles.get(newestFileIndex)).getTimeStamp()
                        > minDate) {
                    Equipment eq = new Equipment(equipment.getVin(), equipment.getVrn(), equipment.getEquipmentType());
                    int equipmentIndex = indexOfEquipment(oldestFiles, eq);
                    // Equipment already in the list is updated in place to the smaller of both
                    // stamps instead of taking a second slot, so entries stay unique.
                    if (equipmentIndex != -1) {
                        oldestFiles.set(equipmentIndex, tmpObj.new EquipmentTimeStamp(eq, Math.min(minDate,
                                ((EquipmentDownloadOverview.EquipmentTimeStamp) oldestFiles.get(equipmentIndex)).getTimeStamp())));
                    } else {
                        oldestFiles.set(newestFileIndex, tmpObj.new EquipmentTimeStamp(eq, minDate));
                    }
                }
            }
        }
        return oldestFiles;
    }

    @SuppressWarnings("unchecked")
    private int indexOfEquipment(ArrayList oldestEquipmentList, Equipment equipment) {
        int index = -1;
        for (EquipmentDownloadOverview.EquipmentTimeStamp eq : (ArrayList<EquipmentDownloadOverview.EquipmentTimeStamp>) oldestEquipmentList) {
            // The counter is advanced before the compare, so starting at -1 yields 0 for the first
            // element.
            index++;
            if (eq.getEquipment().equals(equipment)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Only stores the flag; the oldest lists and date model change with the next setDownloadData
     * or refreshDownloadData.
     */
    public void setOldestOnly(boolean eastern) {
        oldestOnly = eastern;
    }

    /**
     * Pairs an inspection time with the download it came from, so a later time selection knows
     * which download to query.
     */
    private class TimeComboBoxItem {
        private Date date;
        private DownloadDataIf downloadData;

        /**
         * Creates a new TimeComboBoxItem object.
         *
         * @param date the inspection date
         * @param downloadDataIf the download data
         */
        public TimeComboBoxItem(Date date, DownloadDataIf downloadDataIf) {
            this.date = date;
            this.downloadData = downloadDataIf;
        }

        @Override
        public String toString() {
            // Shows only the time of day, because the chooser already fixes the date.
            return timeFormat.format(date);
        }

        public Date getDate() {
            return date;
        }

        /**
         * Returns the downloadData.
         *
         * @return DownloadDataIf
         */
        public DownloadDataIf getDownloadData() {
            return downloadData;
        }
    }

    /**
     * Wraps an inspected object for the file box; the label is last and first name for card
     * downloads and the VRN otherwise.
     */
    private class FileComboBoxItem {
        private ImageIcon icon;
        private InspectedObject inspectedObject;

        /**
         * Creates a new FileComboBoxItem object.
         *
         * @param inspectedObject the InspectedObject
         */
        public FileComboBoxItem(InspectedObject inspectedObject) {
            this.inspectedObject = inspectedObject;
            loadIcon();
        }

        @Override
        public String toString() {
            if (inspectedObject.isCardDownload()) {
                return inspectedObject.getLastName() + ", " + inspectedObject.getFirstName();
            }
            return inspectedObject.getVrn();
        }

        private void loadIcon() {
            String url = "";
            // Four icons are possible, chosen by quick check versus full check and by whether
            // breaches were found; a later breach check does not change an existing item's icon.
            if (inspectedObject.isQuickCheck()) {
                if (inspectedObject.hasBreaches()) {
                    url = IconHandling.getInstance().getBreachIconQuick(0, false);
                } else {
                    url = IconHandling.getInstance().getNoBreachIconQuick(0, false);
                }
            } else {
                if (inspectedObject.hasBreaches()) {
                    url = IconHandling.getInstance().getBreachIcon(0, false);
                } else {
                    url = IconHandling.getInstance().getNoBreachIcon(0, false);
                }
            }
            icon = iconHandling.getIcon(url);
        }

        /**
         * Returns the icon.
         *
         * @return ImageIcon
         */
        public ImageIcon getIcon() {
            return icon;
        }

        /**
         * Returns the InspectedObject.
         *
         * @return the InspectedObject
         */
        public InspectedObject getInspectedObject() {
            return inspectedObject;
        }
    }

    /**
     * Renders file box entries as an opaque label with icon and text, taking selection colors from
     * the list.
     */
    private class IconComboBoxRenderer extends JLabel implements ListCellRenderer {
        private static final long serialVersionUID = 7743563540094836500L;

        /**
         * Creates a new IconComboBoxRenderer object.
         */
        public IconComboBoxRenderer() {
            // Opacity is needed for the background colors set per cell to be painted.
            setOpaque(true);
            setVerticalAlignment(CENTER);
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            FileComboBoxItem item = (FileComboBoxItem) value;

            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            // A null value, as in an empty box, only updates the colors and keeps the icon and
            // text of the previous call.
            if (item != null) {
                ImageIcon icon = item.getIcon();
                setIcon(icon);
                setText(item.toString());
                setFont(list.getFont());
            }

            return this;
        }
    }
}

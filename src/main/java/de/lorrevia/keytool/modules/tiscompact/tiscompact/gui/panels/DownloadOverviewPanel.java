/*
 * A Swing panel that shows one piece of equipment's downloads: its icon, VIN and VRN labels, a
 * calendar of download days, and a popup grid of every piece of equipment in the current overview.
 * Each update method stores a new EquipmentDownloadOverview. updatePopupPaneData rebuilds the grid
 * and, in eastern mode, the oldest-per-type lists. A current equipment is then chosen, and
 * changeCalendarPanel builds a calendar model for it, selects its latest download day, picks that
 * day's newest file and passes it to the module's showDataPanel. Choosing another day or another
 * grid entry goes through the same fields (currentEquipmentDownload, currentFileName,
 * dayFileNames), so updatePopupPaneData must run before the methods that read the oldest lists.
 * Clicking the big icon copies a chosen PNG into an images folder, keyed by VIN and VRN, and that
 * file then replaces the default icon for that equipment.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels;

import com.jidesoft.combobox.DateSelectionEvent;
import com.jidesoft.combobox.DateSelectionListener;
import com.jidesoft.combobox.DefaultDateSelectionModel;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.popup.JidePopup;
import com.jidesoft.swing.JideButton;

import de.ixsavio.tools.filehandling.Tools;
import de.ixsavio.tools.guielement.RoundButton;
import de.lorrevia.keytool.gui.GlobalGuiParameters;
import de.lorrevia.keytool.gui.IconHandling;
import de.lorrevia.keytool.gui.calendar.CustomDateChooserPanel;
import de.lorrevia.keytool.gui.calendar.CustomDateModel;
import de.lorrevia.keytool.gui.components.RoundedPanel;
import de.lorrevia.keytool.gui.helper.Equipment;
import de.lorrevia.keytool.gui.helper.EquipmentDownloadFileName;
import de.lorrevia.keytool.gui.helper.EquipmentDownloadHelper;
import de.lorrevia.keytool.gui.helper.EquipmentDownloadOverview;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.DownloadAttributes;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.lorrevia.keytool.modules.tiscompact.TisCompact;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.GlobalTranslation;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.filechooser.FileFilter;

/**
 * Acts as the ActionListener for the round button and for every equipment button in the grid
 * popup, and as the PopupMenuListener that flips the round button's arrow while the popup is open.
 */
public class DownloadOverviewPanel extends RoundedPanel implements ActionListener, PopupMenuListener {
  private static final long serialVersionUID               = 142073929956786528L;
  /**
   * Log records use the module class's name rather than this panel's name.
   */
  private static final String CLASSNAME = TisCompact.class.getName();
  private static final Logger LOGGER = Logger.getLogger(CLASSNAME);

  private RoundButton           roundButton;

  /**
   * Replaced by each updatePopupPaneData call that finds at least one column and one row; it stays
   * null until then, which is why the round-button branch of actionPerformed checks it.
   */
  private JidePopup             downloadsPopup;

  private EquipmentDownloadOverview  equipmentDownloadList;
  /**
   * The equipment whose downloads the calendar shows; null before the first update or when the
   * overview reports no last download.
   */
  private EquipmentDownloadHelper currentEquipmentDownload;
  /**
   * The download file currently handed to the module; the day popup compares against it to avoid
   * reloading the same file.
   */
  private EquipmentDownloadFileName currentFileName;
  private JLabel                currentIcon              = new JLabel();
  private JLabel                currentVin               = new JLabel();
  private JLabel                currentVrn               = new JLabel();
  /**
   * Files belonging to the selected or latest day; replaced on every date selection and calendar
   * rebuild, and returned as is by getDayFileNames.
   */
  private ArrayList<EquipmentDownloadFileName> dayFileNames;

  private JideButton            buttonLastDownload;
  
  private CustomDateChooserPanel datePanel;
  /**
   * Kept in a field so the calendar can be detached from it while its model and selection are
   * changed in code, so those changes do not load files.
   */
  private DateSelectionListener dateSelectionListener;
  
  /**
   * Refreshed from the module on each full update; it formats the time labels in the popup for
   * days with several files.
   */
  private DateFormat             timeFormat;

  private TisCompact            module;

  private ImageIcon             massMemoryIcon;
  private ImageIcon             svaDownloadIcon;   
  private ImageIcon             driverCardIcon;
  private ImageIcon             companyCardIcon;
  private ImageIcon             authorityCardIcon;
  private ImageIcon             workshopCardIcon;
                               
  /**
   * 50x50 copies made once in the constructor by getScaledImage, used as the default icons in the
   * grid popup.
   */
  private ImageIcon             massMemoryIconSmall;
  private ImageIcon             svaDownloadIconSmall;   
  private ImageIcon             driverCardIconSmall;
  private ImageIcon             companyCardIconSmall;
  private ImageIcon             authorityCardIconSmall;
  private ImageIcon             workshopCardIconSmall;
                                
  private ImageIcon             arrowLeftIcon;
  private ImageIcon             arrowRightIcon;

  private GlobalTranslation      translationInterface;

  protected static final Color  BG_COLOR                 = new Color(255, 255, 255);

  /**
   * When true, driver and mass memory cells and the calendar models are built from the
   * oldest-per-type lists instead of scanning all equipment.
   */
  private boolean easternEurope = false;
  /**
   * Prefix put directly in front of "download\images\"; the empty default makes the images path
   * relative to the working directory.
   */
  private String startupDownloadDataDriveName = "";
  /**
   * These three lists are filled only by updatePopupPaneData in eastern mode; otherwise they keep
   * their previous value (null at first) and are passed on unchanged to the date model and
   * getLastEquipmentDownload.
   */
  private ArrayList<EquipmentDownloadOverview.EquipmentTimeStamp> oldestDriverEquipmentList = null;
  private ArrayList<EquipmentDownloadOverview.EquipmentTimeStamp> oldestMassmemoryEquipmentList = null;
  private ArrayList<EquipmentDownloadOverview.EquipmentTimeStamp> oldestSVASpecificEquipmentList = null;
  
  /**
   * Loads every icon and lays out the panel: the big icon in the centre, the round button on the
   * east side, and the labels, the last-download link and the calendar along the bottom. Nothing
   * data-related is shown until one of the update methods runs.
   */
  public DownloadOverviewPanel(TisCompact module) {
    LOGGER.entering(CLASSNAME, "DownloadOverviewPanel");
    timeFormat = module.getTimeFormat();
    this.module = module;

    translationInterface = GlobalTranslation.getInstance();

    IconHandling iconHandling = IconHandling.getInstance();
    arrowLeftIcon           = iconHandling.getIcon(iconHandling.getBasePath(false) + "arrow_left.png");
    arrowRightIcon          = iconHandling.getIcon(iconHandling.getBasePath(false) + "arrow_right.png");

    // The popup listener swaps this right arrow for the left arrow while the grid popup is
    // visible.
    roundButton = new RoundButton(arrowRightIcon);
    roundButton.addActionListener(this);
    massMemoryIcon          = iconHandling.getIcon(iconHandling.getBasePath(false) + "mass_memory.png");
    svaDownloadIcon         = iconHandling.getIcon(iconHandling.getBasePath(false) + "sva_download.png");
    driverCardIcon          = iconHandling.getIcon(iconHandling.getBasePath(false) + "driver_card.png");
    companyCardIcon         = iconHandling.getIcon(iconHandling.getBasePath(false) + "company_card.png");
    authorityCardIcon       = iconHandling.getIcon(iconHandling.getBasePath(false) + "authority_card.png");
    workshopCardIcon        = iconHandling.getIcon(iconHandling.getBasePath(false) + "workshop_card.png");
    // The small variants are drawn from the already loaded full icons, so any icon that failed to
    // load would fail here first.
    massMemoryIconSmall     = new ImageIcon(getScaledImage(massMemoryIcon.getImage()));
    svaDownloadIconSmall    = new ImageIcon(getScaledImage(svaDownloadIcon.getImage()));
    driverCardIconSmall     = new ImageIcon(getScaledImage(driverCardIcon.getImage()));
    companyCardIconSmall    = new ImageIcon(getScaledImage(companyCardIcon.getImage()));
    authorityCardIconSmall  = new ImageIcon(getScaledImage(authorityCardIcon.getImage()));
    workshopCardIconSmall   = new ImageIcon(getScaledImage(workshopCardIcon.getImage()));

    JPanel buttonPanel = new JPanel();
    buttonPanel.setBackground(BG_COLOR);
    buttonPanel.add(roundButton);

    // The label's tooltip invites the user to click it; the mouse listener added at the end of the
    // constructor handles that click.
    currentIcon.setToolTipText(translationInterface.getElementText("CHANGE_IMAGE"));
    currentIcon.setPreferredSize(new Dimension(75, 75));
    currentIcon.setMaximumSize(new Dimension(75, 75));
    
    JPanel iconPanel = new JPanel();
    iconPanel.setBackground(BG_COLOR);
    iconPanel.setPreferredSize(new Dimension(75, 75));
    iconPanel.setMaximumSize(new Dimension(75, 75));
    iconPanel.add(currentIcon);

    buttonLastDownload = createLastDownloadButton();
    
    JPanel calendarLabelsPanel = new JPanel();
    calendarLabelsPanel.setLayout(new BoxLayout(calendarLabelsPanel, BoxLayout.PAGE_AXIS));
    calendarLabelsPanel.setBackground(BG_COLOR);
    
    JPanel labelsPanel = new JPanel();
    labelsPanel.setLayout(new BoxLayout(labelsPanel, BoxLayout.PAGE_AXIS));
    labelsPanel.setBorder(new EmptyBorder(15, 0, 15, 0));
    labelsPanel.setBackground(BG_COLOR);
    labelsPanel.add(currentVin);
    labelsPanel.add(currentVrn);
    labelsPanel.add(buttonLastDownload);

    // createCalendarPanel also installs the date selection listener and stores it in
    // dateSelectionListener, which later methods detach and attach again.
    datePanel = createCalendarPanel();
    calendarLabelsPanel.add(labelsPanel);
    calendarLabelsPanel.add(datePanel);
    
    // BorderLayout gives the icon panel the centre, with the round button to its right and the
    // calendar column underneath.
    setLayout(new BorderLayout());
    add(iconPanel, BorderLayout.CENTER);
    add(buttonPanel, BorderLayout.EAST);
    add(calendarLabelsPanel, BorderLayout.PAGE_END);

    setBackground(BG_COLOR);
    
    final TisCompact moduleCopy = module;
    // Releasing the mouse over the big icon opens a file chooser; an approved file goes to
    // setNewImage, which does nothing unless a download file is currently shown.
    currentIcon.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseReleased(MouseEvent e) {        
        //Create a file chooser
        final JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // The PNG filter is added next to the chooser's default all-files filter rather than
        // replacing it.
        fc.addChoosableFileFilter(new PngFilter());
        int returnVal = fc.showOpenDialog(moduleCopy.getContentComponent());
        if (returnVal == JFileChooser.APPROVE_OPTION) {
          setNewImage(fc.getSelectedFile());          
        } 
      }
    });
    LOGGER.exiting(CLASSNAME, "DownloadOverviewPanel");
  }

  /**
   * A full refresh. It rebuilds the grid, and with it the oldest lists, before
   * setLastEquipmentDownload reads them, then rebuilds the calendar on the latest day. The round
   * button is enabled only for more than one entry: with a size of 1 there is nothing to switch
   * to.
   */
  public void update(EquipmentDownloadOverview equipmentDownloadList) {
    timeFormat = module.getTimeFormat();
    this.equipmentDownloadList = equipmentDownloadList;
    roundButton.setEnabled(equipmentDownloadList.size() > 1);
    buttonLastDownload.setEnabled(!equipmentDownloadList.isEmpty());
    updatePopupPaneData();
    setLastEquipmentDownload();
    changeCalendarPanel();
  }

  /**
   * Keeps the current equipment and the existing grid popup and only swaps in a new calendar
   * model. setCalendarPanelModel reads currentEquipmentDownload's type, so one must already be
   * set. changeCalendarPanel then moves the selection to the latest day again.
   */
  public void updateAndKeepCurrentDownload(EquipmentDownloadOverview equipmentDownloadList) {
    this.equipmentDownloadList = equipmentDownloadList;
    roundButton.setEnabled(equipmentDownloadList.size() > 1);
    buttonLastDownload.setEnabled(!equipmentDownloadList.isEmpty());
    setCalendarPanelModel();
    changeCalendarPanel();
  }
  
  /**
   * Used after entries are removed: the current equipment stays selected if the new overview still
   * contains an equal Equipment; otherwise the overview's last download takes its place.
   */
  public void updateOnRemove(EquipmentDownloadOverview equipmentDownloadList) {
    this.equipmentDownloadList = equipmentDownloadList;
    // Fills the oldest lists that setCalendarPanelModel and setLastEquipmentDownload use.
    updatePopupPaneData();
    boolean found = false;
    // With no current equipment, found stays false and the code falls back to the last download.
    if(currentEquipmentDownload != null) {
      Equipment currentEquipment = currentEquipmentDownload.getEquipment();
      ArrayList<Equipment> equipmentList = equipmentDownloadList.getAllEquipment();
      for (Equipment eq : equipmentList) {
        if(eq.equals(currentEquipment)) {
          found = true;
          break;
        }
      }
    }    
    if(found) {
      setCalendarPanelModel();
    } else {
      setLastEquipmentDownload();
    } 
    roundButton.setEnabled(equipmentDownloadList.size() > 1);
    buttonLastDownload.setEnabled(!equipmentDownloadList.isEmpty());
    changeCalendarPanel();
  }
  
  /**
   * Builds the hyperlink-style "last download" button, which resets the current equipment to the
   * overview's last download and shows that equipment's latest day.
   */
  private JideButton createLastDownloadButton() {
    LOGGER.entering(CLASSNAME, "createLastDownloadButton");
    final JideButton btn = new JideButton();
    btn.setButtonStyle(JideButton.HYPERLINK_STYLE);
    btn.setOpaque(false);
    btn.setHorizontalAlignment(SwingConstants.LEFT);
    btn.setRequestFocusEnabled(true);
    btn.setFocusable(true);
    btn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    btn.setForeground(Color.BLUE);
    btn.setBorder(new EmptyBorder(10, 0, 0, 0));
    // The button text comes from the translation table; setAction uses the action's name as the
    // label.
    btn.setAction(new AbstractAction(translationInterface.getElementText("TITLE_LAST_DOWNLOAD")){
      public void actionPerformed(ActionEvent e) {
        setLastEquipmentDownload();
        changeCalendarPanel();
      }
    });
    LOGGER.exiting(CLASSNAME, "createLastDownloadButton");
    return btn;
  }
  
  private CustomDateChooserPanel createCalendarPanel() {
    LOGGER.entering(CLASSNAME, "createCalendarPanel");
    UIDefaultsLookup.setDebug(true);
    // The three false flags are passed through to CustomDateChooserPanel as given.
    final CustomDateChooserPanel panel = new CustomDateChooserPanel(false, false, false);
    panel.setBackground(Color.white);
    panel.setShowYearButtons(true);
    panel.setShowYearSpinner(true);
    panel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, GlobalGuiParameters.BORDER_LIGHT_COLOR));    
    panel.setAlignmentX(Component.LEFT_ALIGNMENT);
    // Single selection means each click picks exactly one day, which is what the listener expects
    // from getSelectedDate.
    panel.getSelectionModel ().setSelectionMode (DefaultDateSelectionModel.SINGLE_SELECTION);
    panel.setAlwaysShowShortWeekLabels(true); // this shows day names in short format
    addDateSelectionListener(panel);
    UIDefaultsLookup.setDebug(false);
    LOGGER.exiting(CLASSNAME, "createCalendarPanel");
    return panel;
  }
  
  /**
   * On each date selection, asks the calendar's CustomDateModel for that day's files through
   * tzFileNames. With several files, a movable popup of time buttons, newest first, opens at the
   * mouse pointer. Otherwise the first entry is loaded directly and the VIN and VRN labels are
   * updated from its download attributes.
   */
  private void addDateSelectionListener(final CustomDateChooserPanel datePanel) {
    dateSelectionListener = new DateSelectionListener() {
      public void valueChanged(DateSelectionEvent e) {
        DefaultDateSelectionModel sel = (DefaultDateSelectionModel)e.getSource();
        // A cleared selection reports a null date and is ignored.
        if (sel.getSelectedDate () != null) {
          dayFileNames = ((CustomDateModel)datePanel.getDateModel()).tzFileNames(sel.getSelectedDate ());
          if (dayFileNames != null) {
            if (dayFileNames.size () > 1) {
              //sort dayFileNames by timestamp, newest first
              dayFileNames = bubbleSort(dayFileNames);
              
              final JidePopup filesPopup = new JidePopup();;
              filesPopup.setMovable(true);
              filesPopup.setResizable(false);
              JPanel panel = new JPanel();
              panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
              panel.setAlignmentX(Component.LEFT_ALIGNMENT);
              panel.setBackground(BG_COLOR);
              FlatButton downloadButton;
              for (final EquipmentDownloadFileName fileName : dayFileNames) {
                long timeStamp = fileName.getTimestampDate();
                // Each button shows only the download time, for example 14:05, formatted with
                // timeFormat; the second FlatButton constructor keeps the file name for the click
                // handler.
                downloadButton = new FlatButton(timeFormat.format(new Date(timeStamp)), fileName);
                downloadButton.setHorizontalAlignment(SwingConstants.LEFT);
                downloadButton.setMargin(new Insets(1, 1, 1, 1));
                downloadButton.addActionListener(new ActionListener() {
                  
                  @Override
                  public void actionPerformed(ActionEvent e) {
                    filesPopup.hidePopup();
                    final FlatButton btn = (FlatButton) e.getSource();
                    btn.setContentAreaFilled(false);
                    // Clicking the file already shown only closes the popup; the comparison uses
                    // EquipmentDownloadFileName.equals.
                    if(!btn.getFileName().equals(currentFileName)) {
                      currentFileName = btn.getFileName();
                      System.out.println("currentFileName btn: " + currentFileName.getFileName());                      
                      module.showDataPanel(currentFileName);
                      // The labels change only when the download holds attributes for this file
                      // name; otherwise the previous VIN and VRN stay on screen.
                      DownloadAttributes attr = currentFileName.getEquipmentDownload().getDownloadAttribute(currentFileName.getFileName());
                      if (attr != null) {
                        updateEquipmentDownloadLabel(attr.vin, attr.vrn, currentFileName.getEquipmentDownload().getEquipmentType());
                      }
                    }                   
                  }
                });          
                panel.add(downloadButton);
              }
              filesPopup.getContentPane().add(panel);
              filesPopup.updateUI();
              // The popup opens where the pointer is when the selection event fires, which is
              // normally right over the clicked day.
              Point pointer = MouseInfo.getPointerInfo().getLocation();
              filesPopup.showPopup((int) pointer.getX(), (int) pointer.getY());
            } else {
              currentFileName = dayFileNames.get(0);
              System.out.println("currentFileName: " + dayFileNames.size() + ", " + currentFileName.getFileName());
              module.showDataPanel(currentFileName);
              DownloadAttributes attr = currentFileName.getEquipmentDownload().getDownloadAttribute(currentFileName.getFileName());
              if (attr != null) {
                updateEquipmentDownloadLabel(attr.vin, attr.vrn, currentFileName.getEquipmentDownload().getEquipmentType());
              }
            }
          }
        }
      }
    };    
    datePanel.getSelectionModel().addDateSelectionListener(dateSelectionListener);
  }
  
  /**
   * Copies the chosen image to the icon path of the shown file's equipment, replaces the big icon,
   * and queues a grid rebuild so the small icon changes as well. An IOException only prints its
   * stack trace, and the icon stays as it was.
   */
  private void setNewImage(File file) {
    LOGGER.entering(CLASSNAME, "setNewImage");
    // Without a shown file there is no equipment to attach the picture to.
    if (currentFileName == null) {
      LOGGER.exiting(CLASSNAME, "setNewImage");
      return;
    }
    String filePath = getEquipmentIconPath(currentFileName);
    try{
      // The copy target lies inside the images folder, so the folder is created first; File.mkdir
      // creates only that last level.
      createImagesDirectory();
      Tools.copyFile(file, new File(filePath));
      currentIcon.setIcon(getIconForEquipmentDownloadType(currentFileName));
      updatePopupPaneDataThread();
    } catch(IOException e) {
      e.printStackTrace();
    }
    LOGGER.exiting(CLASSNAME, "setNewImage");
  }
  
  /**
   * Queues updatePopupPaneData on the Swing event thread, so the rebuild runs after the current
   * event has finished.
   */
  public void updatePopupPaneDataThread() {
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        updatePopupPaneData();
      }
    });    
  }
    
  /**
   * Builds the equipment grid. The code counts each card type, chooses the columns, works out how
   * many rows are needed and fills the cells row by row, with null for an empty cell. Example: 3
   * drivers, 2 workshops and 1 mass memory give the columns m, d, d, w and rows = max(ceil(3/2)=2,
   * 2, 1) = 2, so there are 8 cells. GridLayout places them left to right, top to bottom.
   */
  public void updatePopupPaneData() {
    LOGGER.entering(CLASSNAME, "updatePopupPaneData");
    int driverNo = 0;
    int massmemoryNo = 0;
    int companyNo = 0;
    int authorityNo = 0;
    int workshopNo = 0;
    int svaSpecificNo = 0;
    
    ArrayList<Equipment> allEquipment = equipmentDownloadList.getAllEquipment();
    // Sorting in place sets the order in which each column's cursor meets the equipment, so it
    // decides which entry lands in which row.
    Collections.sort(allEquipment);
    for (Equipment equipment : allEquipment) {
      // Types outside these five cases are not counted and get no column.
      switch (equipment.getEquipmentType()) {
        case EquipmentDownload.ID_DOWNLOAD_MASSMEMORY:
          massmemoryNo++;
          break;
        case EquipmentDownload.ID_DOWNLOAD_DRIVER:
          driverNo++;
          break;
        case EquipmentDownload.ID_DOWNLOAD_WORKSHOP:
          workshopNo++;
          break;
        case EquipmentDownload.ID_DOWNLOAD_COMPANY:
          companyNo++;
          break;
        case EquipmentDownload.ID_DOWNLOAD_AUTHORITY:
          authorityNo++;
          break;
      }
    }
    ArrayList<Equipment> eqDriverList = new ArrayList<>();
    ArrayList<Equipment> eqMMList = new ArrayList<>();
    ArrayList<Equipment> eqSVAList = new ArrayList<>();
    // Eastern mode replaces the driver and mass memory counts with the sizes of the oldest lists
    // for types 1 and 6, and those cells come from the copied lists in list order. Company,
    // authority and workshop cells still come from allEquipment.
    if(easternEurope) {
      oldestDriverEquipmentList = equipmentDownloadList.getOldestEquipmentsForType(1);
      oldestMassmemoryEquipmentList = equipmentDownloadList.getOldestEquipmentsForType(6);
      oldestSVASpecificEquipmentList = equipmentDownloadList.getOldestEquipmentsForType(10);
      driverNo = oldestDriverEquipmentList.size();
      massmemoryNo = oldestMassmemoryEquipmentList.size();
      svaSpecificNo = oldestSVASpecificEquipmentList.size();
      for (EquipmentDownloadOverview.EquipmentTimeStamp equipment : oldestDriverEquipmentList) {
        eqDriverList.add(equipment.getEquipment());
      }
      for (EquipmentDownloadOverview.EquipmentTimeStamp equipment : oldestMassmemoryEquipmentList) {
        eqMMList.add(equipment.getEquipment());
      }
      for (EquipmentDownloadOverview.EquipmentTimeStamp equipment : oldestSVASpecificEquipmentList) {
        eqSVAList.add(equipment.getEquipment());
      }
      Collections.sort(eqDriverList);
      Collections.sort(eqSVAList);
    }
    
    ArrayList<Character> columns = new ArrayList<Character>();
    if(massmemoryNo > 0) {
      columns.add('m');
    }
    if(driverNo > 0) {
      columns.add('d');
    }
    // A second driver column appears as soon as there are two drivers. Both 'd' columns share one
    // cursor, so drivers alternate across them: row 0 holds drivers 0 and 1, row 1 holds drivers 2
    // and 3.
    if(driverNo > 1) {
      columns.add('d');
    }
    if(companyNo > 0) {
      columns.add('c');
    }
    if(authorityNo > 0) {
      columns.add('a');
    }
    if(workshopNo > 0) {
      columns.add('w');
    }
    
    // Drivers need ceil(driverNo / 2) rows because they fill two columns, for example 5 drivers
    // give 2 + 1 = 3 rows. Every other type needs one row per piece of equipment.
    int rowsNo = driverNo / 2;
    if(driverNo % 2 == 1) {
      rowsNo++;
    }
    if(workshopNo > rowsNo) {
      rowsNo = workshopNo;
    }
    if(authorityNo > rowsNo) {
      rowsNo = authorityNo;
    } 
    if(companyNo > rowsNo) {
      rowsNo = companyNo;
    } 
    if(massmemoryNo > rowsNo) {
      rowsNo = massmemoryNo;
    }

    ArrayList<Equipment> equipmentDownloadSortedList = new ArrayList<>();
    int driverCurrentIndex = -1;
    int massmemoryCurrentIndex = -1;
    int companyCurrentIndex = -1;
    int authorityCurrentIndex = -1;
    int workshopCurrentIndex = -1;
    int svaCurrentIndex = -1;
    
    // Each row walks the columns in order, and every column adds exactly one entry per row, so the
    // list ends with rowsNo * columns.size() entries, matching the GridLayout cells.
    for(int i = 0; i < rowsNo; i++) {
      for (Character character : columns) {
        int currentIndex = -1;
        switch(character) {
          case 'a':
            // findNextCurrentIndex returns -2 once no further equipment of that type exists, and
            // -2 then stays, so the column's remaining cells become empty.
            authorityCurrentIndex = findNextCurrentIndex(authorityCurrentIndex, 3, allEquipment);
            currentIndex = authorityCurrentIndex;
            break;
          case 'c':
            companyCurrentIndex = findNextCurrentIndex(companyCurrentIndex, 4, allEquipment);
            currentIndex = companyCurrentIndex;
            break;
          case 'd':
          case 's':
            if(!easternEurope) {
              driverCurrentIndex = findNextCurrentIndex(driverCurrentIndex, 1, allEquipment);
              currentIndex = driverCurrentIndex;
            } else {
              // The eastern cursors start at -1 like the others and are moved to 0 on first use;
              // once past the end of their list they add null padding.
              if(driverCurrentIndex == -1) {
                driverCurrentIndex = 0;
              }
              if(driverCurrentIndex < driverNo) {
                equipmentDownloadSortedList.add(eqDriverList.get(driverCurrentIndex));
              } else {
                equipmentDownloadSortedList.add(null);
              }
              driverCurrentIndex++;
            }
            break;
          case 'm':
            if(!easternEurope) {
              massmemoryCurrentIndex = findNextCurrentIndex(massmemoryCurrentIndex, 6, allEquipment);
              currentIndex = massmemoryCurrentIndex;
            } else {
              if(massmemoryCurrentIndex == -1) {
                massmemoryCurrentIndex = 0;
              }
              if(massmemoryCurrentIndex < massmemoryNo) {
                equipmentDownloadSortedList.add(eqMMList.get(massmemoryCurrentIndex));
              } else {
                equipmentDownloadSortedList.add(null);
              }
              massmemoryCurrentIndex++;
            }
            break;
          case 'w':
            workshopCurrentIndex = findNextCurrentIndex(workshopCurrentIndex, 2, allEquipment);
            currentIndex = workshopCurrentIndex;
            break;
        }
        // Eastern 'm' and 'd' cells were already added in the switch, so the shared add applies
        // only to the other columns, or to every column outside eastern mode.
        if(!easternEurope || (!character.equals('m') && !character.equals('d') && !character.equals('s'))) {
          if(currentIndex != -2) {
            equipmentDownloadSortedList.add(allEquipment.get(currentIndex));
          } else {
            equipmentDownloadSortedList.add(null);
          }
        }
      }
    }
    
    // The popup is built only when there is at least one cell to show.
    if((columns.size() > 0) && (rowsNo > 0)) {
      downloadsPopup = new JidePopup();
      downloadsPopup.setMovable(true);
      downloadsPopup.setResizable(false);
      JPanel panel = new JPanel(new GridLayout(rowsNo, columns.size()));
      panel.setBackground(BG_COLOR);     
      JScrollPane pane = new JScrollPane(panel);
      String btnName = "";
      for (Equipment equipment : equipmentDownloadSortedList) {
        if (equipment != null) {
          btnName = ""; 
          // For card types the VRN is first shortened by pixel width and then cut to at most 14
          // characters; other types get only the width shortening.
          if (equipment.getEquipmentType() == EquipmentDownload.ID_DOWNLOAD_AUTHORITY ||
              equipment.getEquipmentType() == EquipmentDownload.ID_DOWNLOAD_DRIVER ||
              equipment.getEquipmentType() == EquipmentDownload.ID_DOWNLOAD_COMPANY ||
              equipment.getEquipmentType() == EquipmentDownload.ID_DOWNLOAD_WORKSHOP) {
            String str = normalizeString(equipment.getDisplayVrn());
            if (str.length() > 14) {
              str = str.substring(0, 14);
            }
            btnName = "<html>" + normalizeString(equipment.getVin()) + "<br>" + str + "</html>";
          } else {
            btnName = "<html>" + normalizeString(equipment.getVin()) + "<br>" + normalizeString(equipment.getDisplayVrn()) + "</html>";
          }
          // The button keeps the raw VIN, VRN and type, which actionPerformed uses to look up the
          // equipment, and the full-size icon, which becomes the big icon.
          FlatButton downloadButton = new FlatButton(equipment.getVin(), equipment.getVrn(), equipment.getEquipmentType(),
              btnName, getSmallIconForEquipmentDownloadType(equipment), getIconForEquipmentDownloadType(equipment));
          downloadButton.setHorizontalAlignment(SwingConstants.LEFT);
          downloadButton.setMargin(new Insets(1, 0, 1, 2));
          downloadButton.setContentAreaFilled(false);
          downloadButton.addActionListener(this);
          panel.add(downloadButton);
        } else {
          JPanel emptyPanel = new JPanel();
          emptyPanel.setBackground(BG_COLOR);
          panel.add(emptyPanel);
        }
      }
      // Above 10 rows the scroll pane is fixed at 570 px high and 197 px per column, for example 4
      // columns give 788 px wide.
      if(rowsNo > 10) {
        pane.setPreferredSize(new Dimension(columns.size() * 197, 570));
      }
      downloadsPopup.getContentPane().add(pane);
      downloadsPopup.setDefaultFocusComponent(panel);
      downloadsPopup.addPopupMenuListener(this);
    }
    LOGGER.exiting(CLASSNAME, "updatePopupPaneData");
  }
  
  /**
   * Rebuilds the calendar for the current equipment. The oldest driver list is used for type 1,
   * the oldest mass memory list otherwise. The method then selects the latest download day and the
   * newest file of that day, updates the icon and labels, and hands the file (possibly null) to
   * the module. The listener is detached for the whole rebuild so the programmatic selection loads
   * nothing twice.
   */
  private void changeCalendarPanel() {
    LOGGER.entering(CLASSNAME, "changeCalendarPanel");
    datePanel.getSelectionModel().removeDateSelectionListener(dateSelectionListener);
    CustomDateModel model = new CustomDateModel(currentEquipmentDownload,
        (currentEquipmentDownload != null && currentEquipmentDownload.getEquipmentType() == 1) ?
            oldestDriverEquipmentList : oldestMassmemoryEquipmentList);
    datePanel.setDateModel(model);
    Date dt = model.getExactMaxDownloadDate();
    // Only the raw offset of the configured zone is added, without daylight saving: with an offset
    // of +3600000 ms, 23:30 UTC becomes 00:30 of the next day.
    long tm = dt.getTime() + TimeZone.getTimeZone(GlobalData.getInstance().getConfigDataProvider().getTimeZone()).getRawOffset();

    System.out.println("original  DownloadDate " + dt);
    dt.setTime(tm);
    
    System.out.println("corrected DownloadDate " + dt);
    // align to the start of the day (86400000 ms per day)
    dt.setTime(tm / 86400000L * 86400000L);
    
    System.out.println("aligned   DownloadDate " + dt);
    datePanel.setSelectedDate(dt);
    System.out.println("SelectDate " + datePanel.getSelectedDate ());
    
    // The file list is looked up with getMaxDownloadDate rather than the aligned date that was
    // selected above.
    dayFileNames = ((CustomDateModel)datePanel.getDateModel()).fileNames(model.getMaxDownloadDate());
    currentFileName = getLastTimeOfTheDay(dayFileNames);
    if(currentFileName != null) {
      System.out.println("currentFileName init: " + currentFileName.getFileName());
      currentIcon.setIcon(getIconForEquipmentDownloadType(currentFileName));
      DownloadAttributes attr = currentFileName.getEquipmentDownload().getDownloadAttribute(currentFileName.getFileName());
      if (attr !=null) {
        updateEquipmentDownloadLabel(attr.vin, attr.vrn, currentFileName.getEquipmentDownload().getEquipmentType());        
      }
    } else {
      // Type 0 skips the VRN splitting in updateEquipmentDownloadLabel, so both labels are
      // emptied.
      currentIcon.setIcon(null);
      updateEquipmentDownloadLabel("", "", 0);
    }
    module.showDataPanel(currentFileName);    
    datePanel.getSelectionModel().addDateSelectionListener(dateSelectionListener);
    LOGGER.exiting(CLASSNAME, "changeCalendarPanel");
  }
  
  /**
   * Swaps in a fresh model for the current equipment but keeps the selected date, then redraws the
   * calendar. currentEquipmentDownload must be non-null here.
   */
  private void setCalendarPanelModel() {
    datePanel.getSelectionModel().removeDateSelectionListener(dateSelectionListener);
    CustomDateModel model = new CustomDateModel(currentEquipmentDownload, 
        (currentEquipmentDownload.getEquipmentType() == 1) ? 
            oldestDriverEquipmentList : oldestMassmemoryEquipmentList);
    datePanel.setDateModel(model);
    datePanel.getSelectionModel().addDateSelectionListener(dateSelectionListener);
    datePanel.updateCalendar();
  }
  
  /**
   * Sorts in place by getTimestampDate, newest first, and returns the same list: timestamps [5, 9,
   * 7] end as [9, 7, 5]. Only a strictly older left item is swapped, so equal timestamps keep
   * their order.
   */
  private ArrayList<EquipmentDownloadFileName> bubbleSort(ArrayList<EquipmentDownloadFileName> fileNames) {
    // outer iterates through all items
    for(int out = fileNames.size() - 1; out > 0; out--) {
      // inner is the index on the left
      for(int in = 0; in < out; in++) {
        // we retrieve timestamps of left and right
        long firstTimeStamp = fileNames.get(in).getTimestampDate();
        long secondTimeStamp = fileNames.get(in + 1).getTimestampDate();
        // if they aren't in order (newest first)
        if(firstTimeStamp < secondTimeStamp) {
          // we swap them
          EquipmentDownloadFileName tmp = fileNames.get(in);
          fileNames.set(in, fileNames.get(in + 1));
          fileNames.set(in + 1, tmp);
        } 
      }
    }
    return fileNames;
  }
  
  /**
   * Returns the file with the largest timestamp, read through its equipment download data rather
   * than the file name's own timestamp. Null or empty input gives null, ties keep the first file,
   * and because the search starts at 0 a file with a timestamp of 0 or less is never chosen.
   */
  private EquipmentDownloadFileName getLastTimeOfTheDay(ArrayList<EquipmentDownloadFileName> fileNames) {
    EquipmentDownloadFileName lastFileName = null;
    long lastTimeStamp = 0;
    if(fileNames != null) {
      for (EquipmentDownloadFileName fileName : fileNames) {
        long currentTimeStamp = fileName.getEquipmentDownloadData().getEquipmentDownload().getTimestampDate(fileName.getFileName());
        if(lastTimeStamp < currentTimeStamp) {
          lastTimeStamp = currentTimeStamp;
          lastFileName = fileName;
        }
      }
    }
    return lastFileName;
  }
  
  /**
   * For types 1 to 4, a VRN longer than 14 characters gets " - " after the 14th:
   * "ABCDEFGHIJKLMNOP" becomes "ABCDEFGHIJKLMN - OP". The inserted spaces give
   * normalizeStringLabel a place to wrap the line.
   */
  private void updateEquipmentDownloadLabel(String vin, String vrn, int type) {
    if ((type == 3 ||
         type == 1 ||
         type == 4 ||
         type == 2) && vrn != null && vrn.length() > 14) {
      vrn = vrn.substring(0, 14) + " - " + vrn.substring(14);
    }
    currentVin.setText("<html><b><center>" + normalizeStringLabel(currentVin, vin) + "</center></b></html>");
    currentVrn.setText("<html><b>"+ normalizeStringLabel(currentVrn, vrn) + "</b></html>");
  }
  
  
  
  /**
   * Looks up the equipment by VIN, VRN and type. On a match it also sets both labels, using the
   * display VRN, and the big icon. On a miss it returns null and leaves the labels as they were.
   */
  private EquipmentDownloadHelper findCurrentEquipmentDownload(String vin, String vrn, int equipmentType) {
    LOGGER.entering(CLASSNAME, "findCurrentEquipmentDownload");
    EquipmentDownloadHelper equipment = equipmentDownloadList.getEquipmentDownload(vin, vrn, equipmentType);
    if(equipment != null) {
      currentVin.setText("<html><b><center>" + normalizeStringLabel(currentVin, vin) + "</center></b></html>");
      currentVrn.setText("<html><b>"+ normalizeStringLabel(currentVrn, equipment.getDisplayVrn()) + "</b></html>");      
      currentIcon.setIcon(getIconForEquipmentDownloadType(equipment.getEquipment()));
      LOGGER.exiting(CLASSNAME, "findCurrentEquipmentDownload");
      return equipment;
    }
    LOGGER.exiting(CLASSNAME, "findCurrentEquipmentDownload");
    return null;
  }
  
  private void setLastEquipmentDownload() {
    LOGGER.entering(CLASSNAME, "setLastEquipmentDownload");
    // The oldest lists are null unless eastern mode has filled them; a null result leaves the
    // labels and icon unchanged.
    currentEquipmentDownload = equipmentDownloadList.getLastEquipmentDownload(oldestDriverEquipmentList, oldestMassmemoryEquipmentList);
    if (currentEquipmentDownload != null) {
      currentVin.setText("<html><b><center>" + normalizeStringLabel(currentVin, currentEquipmentDownload.getVin()) + "</center></b></html>");
      currentVrn.setText("<html><b><center>"+ normalizeStringLabel(currentVin, currentEquipmentDownload.getDisplayVrn()) + "</center></b></html>");
      currentIcon.setIcon(getIconForEquipmentDownloadType(currentEquipmentDownload.getEquipment()));
    }
    LOGGER.exiting(CLASSNAME, "setLastEquipmentDownload");
  }
  
  // returns -2 when there is no further equipment of the given type
  private int findNextCurrentIndex(int oldIndex, int equipmentType, ArrayList<Equipment> allEquipment) {
    // A start of -1 scans from index 0. For types [1, 6, 1] and type 1, successive calls return 0,
    // 2 and then -2, and -2 stays -2.
    if(oldIndex != -2) {
      for (int i = oldIndex + 1; i < allEquipment.size(); i++) {
        Equipment equipment = allEquipment.get(i);
        if(equipment.getEquipmentType() == equipmentType) {
          return i;          
        }
      }
    }    
    return -2;
  }
  
  /**
   * Delegates to the Equipment overload through the file name's equipment.
   */
  private ImageIcon getIconForEquipmentDownloadType(EquipmentDownloadFileName equipmentFileName) {
    return getIconForEquipmentDownloadType(equipmentFileName.getEquipment());
  }
  
  /**
   * A user picture at the icon path takes precedence and is read from disk on every call;
   * otherwise the default icon for the type is returned, and an unknown type gives null.
   */
  private ImageIcon getIconForEquipmentDownloadType(Equipment equipment) {
    String iconPath = getEquipmentIconPath(equipment);
    if(new File(iconPath).exists()) {
      return new ImageIcon(iconPath);
    } else {
      switch (equipment.getEquipmentType()) {
        case EquipmentDownload.ID_DOWNLOAD_MASSMEMORY:
          return massMemoryIcon;
        case EquipmentDownload.ID_DOWNLOAD_SVA:
          return svaDownloadIcon;
        case EquipmentDownload.ID_DOWNLOAD_DRIVER:
          return driverCardIcon;
        case EquipmentDownload.ID_DOWNLOAD_WORKSHOP:
          return workshopCardIcon;
        case EquipmentDownload.ID_DOWNLOAD_COMPANY:
          return companyCardIcon;
        case EquipmentDownload.ID_DOWNLOAD_AUTHORITY:
          return authorityCardIcon;
      }
    }
    return null;
  }
  
  /**
   * Same choice as the full-size version, but a user picture is scaled to 50x50 each time, while
   * the defaults reuse the copies scaled in the constructor.
   */
  private ImageIcon getSmallIconForEquipmentDownloadType(Equipment equipment) {
    String iconPath = getEquipmentIconPath(equipment);
    if(new File(iconPath).exists()) {
      return new ImageIcon(getScaledImage(new ImageIcon(iconPath).getImage()));
    } else {
      switch (equipment.getEquipmentType()) {
        case EquipmentDownload.ID_DOWNLOAD_MASSMEMORY:
          return massMemoryIconSmall;
        case EquipmentDownload.ID_DOWNLOAD_SVA:
          return svaDownloadIconSmall;
        case EquipmentDownload.ID_DOWNLOAD_DRIVER:
          return driverCardIconSmall;
        case EquipmentDownload.ID_DOWNLOAD_COMPANY:
          return companyCardIconSmall;
        case EquipmentDownload.ID_DOWNLOAD_AUTHORITY:
          return authorityCardIconSmall;
        case EquipmentDownload.ID_DOWNLOAD_WORKSHOP:
          return workshopCardIconSmall;
      }      
    }
    return null;
  }
  
  /**
   * Resolves through the file name's equipment so both overloads build the same path.
   */
  private String getEquipmentIconPath(EquipmentDownloadFileName equipmentDownload) {
    return getEquipmentIconPath(equipmentDownload.getEquipment());
  }

  /**
   * Builds <prefix>download\images\<vin>_<vrn>.png with backslash separators. For card types the
   * VRN is cut to 14 characters, so a 16-character VRN uses only its first 14. String
   * concatenation writes a null VRN as "null".
   */
  private String getEquipmentIconPath(Equipment equipment) {
    String vrn = equipment.getVrn();
    if(vrn != null && vrn.length() >= 14) {
      if(equipment.getEquipmentType() == EquipmentDownload.ID_DOWNLOAD_DRIVER ||
         equipment.getEquipmentType() == EquipmentDownload.ID_DOWNLOAD_AUTHORITY ||
         equipment.getEquipmentType() == EquipmentDownload.ID_DOWNLOAD_COMPANY ||
         equipment.getEquipmentType() == EquipmentDownload.ID_DOWNLOAD_WORKSHOP) {
        vrn = vrn.substring(0,14);
      }
    }
    return startupDownloadDataDriveName + "download\\images\\" + equipment.getVin() + "_" + vrn + ".png";
  }
  
  /**
   * Concatenated directly in front of "download\", so a non-empty value needs its own trailing
   * separator.
   */
  public void setStartupDownloadDataDriveName(String driveName) {
    this.startupDownloadDataDriveName = driveName;
  }
  
  /**
   * Returns true when the folder already exists, otherwise the result of mkdir, which creates only
   * the last folder level.
   */
  private boolean createImagesDirectory() {
    File imagesDir = new File(startupDownloadDataDriveName + "download\\images\\");
    if(!imagesDir.exists()) {
      return imagesDir.mkdir();
    }
    return true;
  }

  /**
   * Grid buttons close the popup, clear their hover fill, show their full-size icon, look up the
   * equipment and rebuild the calendar on its latest day. The time buttons of the day popup have
   * their own listeners and do not come here. The round button toggles the grid popup.
   */
  public void actionPerformed(ActionEvent e) {
    if(e.getSource() instanceof FlatButton) {
      FlatButton btn = (FlatButton) e.getSource();
      downloadsPopup.hidePopup();
      btn.setContentAreaFilled(false);
      currentIcon.setIcon(btn.getFullSizeIcon());
      currentEquipmentDownload = findCurrentEquipmentDownload(btn.getVin(),
                                                              btn.getVrn(),
                                                              btn.getEquipmentType());
      changeCalendarPanel();
    } else if (e.getSource() instanceof RoundButton) {
      if(downloadsPopup != null) {
        downloadsPopup.updateUI();
        // Making the round button the owner lets showPopup without coordinates place the popup
        // relative to that button.
        downloadsPopup.setOwner(roundButton);
        if (downloadsPopup.isPopupVisible()) {
          downloadsPopup.hidePopup();
        } else {
          downloadsPopup.showPopup();
        }
      }
    }
  }
  
  /**
   * Serves as both kinds of button: equipment buttons carry VIN, VRN, type and icons, while time
   * buttons carry only a file name, so the other fields stay null or 0. The content area is
   * painted only while the mouse hovers.
   */
  private class FlatButton extends JButton {
    private static final long serialVersionUID = 3898359106176551342L;
    private String vin;
    private String vrn;
    private int equipmentType;
    private ImageIcon fullSizeIcon;
    private EquipmentDownloadFileName fileName;
    
    public FlatButton(String vin, String vrn, int equipmentType, String btnName, ImageIcon icon, ImageIcon fullSizeIcon) {
      super(btnName, icon);
      addMouseListener(getRolloverButtonListener());
      setContentAreaFilled(false);
      this.vin = vin;
      this.vrn = vrn;
      this.equipmentType = equipmentType;
      this.fullSizeIcon = fullSizeIcon;
    }
    
    public FlatButton(String label, EquipmentDownloadFileName fileName) {
      super(label);
      addMouseListener(getRolloverButtonListener());
      setContentAreaFilled(false);
      this.fileName = fileName;
    }
    
    /**
     * Fills the button background on mouse enter and clears it on exit; click handlers also clear
     * it, because the popup closes before any exit event arrives.
     */
    private MouseListener getRolloverButtonListener() {
      MouseListener rolloverButtonListener = new MouseAdapter() {
        @Override
        public void mouseEntered(MouseEvent e) {
          Object source = e.getSource();
          if (source instanceof AbstractButton) {
            AbstractButton button = (AbstractButton) source;
            button.setContentAreaFilled(true);
          }
        }
        @Override
        public void mouseExited(MouseEvent e) {
          Object source = e.getSource();
          if (source instanceof AbstractButton) {
            AbstractButton button = (AbstractButton) source;
            button.setContentAreaFilled(false);
          }
        }
      };
      return rolloverButtonListener;
    }
    
    public String getVin() {
      return vin;
    }
    
    public String getVrn() {
      return vrn;
    }
    
    public int getEquipmentType() {
      return equipmentType;
    }
    
    public ImageIcon getFullSizeIcon() {
      return fullSizeIcon;
    }
    
    public EquipmentDownloadFileName getFileName() {
      return fileName;
    }
  }
  
  /**
   * When the label is wider than 120 px, trailing character widths are summed, starting from the
   * width of "...", until the total passes 120. That many leading characters are kept and "..." is
   * added. With 10 px characters, a 9 px "..." and 20 characters, the total passes at 12
   * characters (129 px), so 12 characters plus "..." remain.
   */
  private String normalizeString(String label) {
    final int availableWidth = 120;
    String dots = "...";
    FontMetrics fm = getFontMetrics(getFont());
    if (fm.stringWidth(label) > availableWidth) {
      int textWidth = fm.stringWidth(dots);      
      int i;
      for (i = label.length() - 1; i > 0; i--) {
        textWidth += fm.charWidth(label.charAt(i));
        if(textWidth > availableWidth) {
          break;
        }
      }          
      return label.substring(0, label.length() - i) + dots; 
    } else {
      return label;
    }
  }
  
  /**
   * When the text is wider than 180 px, finds the character where the running width passes 180 and
   * searches back from there for a space. That space becomes "<br/>", so the HTML label wraps onto
   * two lines. Text with no such space, or with a space only at index 0, comes back unchanged.
   */
  private String normalizeStringLabel(JLabel label, String str) {
    final int availableWidth = 180;
    FontMetrics fm = getFontMetrics(label.getFont());
    if (fm.stringWidth(str) > availableWidth) {
      int textWidth = 0;      
      int i;
      for (i = 0; i < str.length(); i++) {
        textWidth += fm.charWidth(str.charAt(i));
        if(textWidth > availableWidth) {
          break;
        }
      }
      for (int j = i; j > 0;j--) {
        if (str.charAt(j) == ' ') {
          return str.substring(0, j) + "<br/>" + str.substring(j+1); 
        }
      }
      return str;
    } else {
      return str;
    }
  }
  
  /**
   * Draws the source into a 50x50 premultiplied ARGB image with bilinear interpolation; the aspect
   * ratio is not kept, so a 100x50 image is squeezed to a square.
   */
  private Image getScaledImage(Image srcImg) {
    int w = 50; 
    int h = 50;
    BufferedImage resizedImg = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB_PRE);
    Graphics2D g2 = resizedImg.createGraphics();
    g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    g2.drawImage(srcImg, 0, 0, w, h, null);
    g2.dispose();
    return resizedImg;
  }

  /**
   * The left arrow marks the grid popup as open; both the close and cancel events restore the
   * right arrow.
   */
  public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    roundButton.setIcon(arrowLeftIcon);
  }

  public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    roundButton.setIcon(arrowRightIcon);
  }

  public void popupMenuCanceled(PopupMenuEvent e) {
    roundButton.setIcon(arrowRightIcon);
  }
  
  public ArrayList<EquipmentDownloadFileName> getDayFileNames() {
    return dayFileNames;
  }
  
  /**
   * Takes effect at the next updatePopupPaneData, which is the only place that reads the flag to
   * fill the oldest lists.
   */
  public void setAsEasternEurope(boolean eastern) {
    this.easternEurope = eastern;
  }
  
  /**
   * Extension helpers used by PngFilter; only png is compared there.
   */
  public static class Utils {
    public final static String jpeg = "jpeg";
    public final static String jpg = "jpg";
    public final static String gif = "gif";
    public final static String tiff = "tiff";
    public final static String tif = "tif";
    public final static String png = "png";

    public static String getExtension(File f) {
      String ext = null;
      String s = f.getName();
      int i = s.lastIndexOf('.');

      // Needs a dot that is neither the first nor the last character: ".png" and "a." give null,
      // and "A.PNG" gives "png", because the result is lowercased.
      if (i > 0 && i < s.length() - 1) {
        ext = s.substring(i + 1).toLowerCase();;
      }
      return ext;
    }
  }
  
  /**
   * Accepts directories, so the user can browse through folders, and files whose extension is png
   * in any letter case.
   */
  public class PngFilter extends FileFilter {
    
    @Override
    public boolean accept(File f) {
      if (f.isDirectory()) {
        return true;
      }
      String extension = Utils.getExtension(f);
      if (extension != null) {
        return extension.equals(Utils.png);
      }
      return false;
    }

    @Override
    public String getDescription() {
      // The filter's description is read from the translation table, like the other texts in the
      // panel.
      return translationInterface.getElementText("PNG_FILES");
    }
  }
  
}

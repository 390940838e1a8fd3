/*
 * Tracks plugged-in download-key drives and the archive folders derived from them, keeps their
 * models in two maps (one by serial, one by drive identifier), and writes their XML and property
 * config files. The search and check objects created in init report added or removed drives and
 * files back through the four synchronized callbacks. Those callbacks update the maps, parse or
 * quarantine new files, rebuild the inspected, stored and last-downloaded XML, and forward each
 * change to the registered DataChangedInformerIf listeners. The first key found with both drives
 * fixes a global file naming convention, and later keys and archives are rebuilt to match it.
 * Progress and message calls are passed through to the injected StatusLoggerIf.
 */
package de.lorrevia.keytool.managedownloadkey;

import com.jidesoft.dialog.JideOptionPane;

import de.ixsavio.tools.filehandling.Tools;
import de.lorrevia.keytool.gui.KeyToolContainerModel;
import de.lorrevia.keytool.gui.interfaces.StatusLoggerIf;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.checkdownloadkey.CheckDownloadkey;
import de.lorrevia.keytool.managedownloadkey.checkdownloadkey.CheckDownloadkeyInformerIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.HandleConfigFiles;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.AbstractDownloadData;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.ArchiveData;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadData;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataInitIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataStoreIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.SDCardData;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.inspection.InspectedObject;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.parse.ParseDownloadFile;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.rebuild.RebuildDownloadXml;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.rebuild.RebuildInspectedXml;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.rebuild.RebuildInspectionXml;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.rebuild.RebuildKeyToolsProp;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.rebuild.RebuildStoredXml;
import de.lorrevia.keytool.managedownloadkey.loadmodules.LoadModules;
import de.lorrevia.keytool.managedownloadkey.searchdownloadkey.SearchDownloadkey;
import de.lorrevia.keytool.managedownloadkey.searchdownloadkey.SearchDownloadkeyInformerIf;
import de.lorrevia.keytool.smartcard.ui.CardPollingFacade;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

/**
 * Die Klasse ManageDownloadkey Hauptklasse der ManageDownloadkeys.
 * 
 * Managelayer: Klammert die Technik vom Manage aus
 */
public class ManageDownloadkey implements SearchDownloadkeyInformerIf,
		CheckDownloadkeyInformerIf, StoreDataIf, StatusLoggerIf,
		InformNewFilesIf {

	private final static String className = ManageDownloadkey.class.getName();
	private final static Logger logger = Logger
			.getLogger(ManageDownloadkey.className);

	/**
	 * Starts true and is cleared by the first startCardPolling call made while startCardReader is
	 * set, so card polling is started at most once per instance.
	 */
	private boolean cardPollingPending = true;

	/**
	 * Created in init; every model announced to listeners is also handed to it through addDrives
	 * or removeDrives.
	 */
	private CheckDownloadkey checkDownloadkey;
	/**
	 * Maps a product name ("DOWNLOADKEY", "INSPECTIONKEY", "AETR" or "ARCHIVE") to the first
	 * firmware version seen for that product; checkFirmwareVersion compares later keys against it.
	 */
	private HashMap knownFirmwareByProduct = new HashMap();

	/**
	 * Real keys are stored under the serial read from serial_ng.txt, while archive models from
	 * createArchive are stored under their download identifier. The DI constructor replaces this
	 * initializer with a fresh map.
	 */
	private HashMap downloadDataBySerial = new HashMap();

	// Folder des Archives, dessen CardPolling Devices abgefragt werden
	private String archiveFolder = "";
	//Download folder 
	private String downloadFolder ="";

	// Licensiert
	private boolean keyLicensed = false;
	/**
	 * Listeners are notified in insertion order; addInformer does not check for duplicates, so a
	 * listener added twice is notified twice.
	 */
	private LinkedList informers;
	/**
	 * Makes the naming-scheme dialog appear only once, until setNewGlobalNamingConvention clears
	 * it.
	 */
	private boolean namingSchemeWarningShown = false;

	private SearchDownloadkey searchDownloadkey;
	private StatusLoggerIf statusLogger;

	private boolean startCardReader = false;

	/**
	 * Keyed by getDownloadIdentifier. newDownloadFilesAvailable looks entries up by the directory
	 * part of a file path, so a file is only matched when that directory string equals an
	 * identifier exactly.
	 */
	private HashMap downloadDataByIdentifier;

	/**
	 * Parent window for the JideOptionPane dialogs and for card polling.
	 */
	private JFrame frame;

	/**
	 * -1 means no global naming convention chosen yet; it is set by the first key with both drives
	 * or by setNewGlobalNamingConvention.
	 */
	private int namingConvention = -1;

	private Translation translation;

	/**
	 * Konstruktor via dependency injection.
	 * 
	 * @param dataChanged
	 *            {@link DataChangedInformerIf}
	 * @param statusLogger
	 *            {@link StatusLoggerIf}
	 * @param translation
	 *            {@link Translation}
	 * @param frame
	 *            {@link JFrame}
	 * @param startCardReaderIfPossible
	 *            boolean
	 */
	public ManageDownloadkey(DataChangedInformerIf dataChanged,
			StatusLoggerIf statusLogger, Translation translation, JFrame frame,
			boolean startCardReaderIfPossible) {

		// The maps and the listener list must exist before addInformer and init below use them.
		this.downloadDataBySerial = new HashMap();
		this.downloadDataByIdentifier = new HashMap();
		this.informers = new LinkedList();

		logger.entering(ManageDownloadkey.className, "ManageDownloadkey");
		this.addInformer(dataChanged);
		this.statusLogger = statusLogger;
		this.translation = translation;
		this.frame = frame;
		this.startCardReader = startCardReaderIfPossible;
		// init runs last, after the listener, logger, translation and frame have been stored.
		this.init();
		logger.exiting(ManageDownloadkey.className, "ManageDownloadkey");
	}

	/**
	 * Konstruktor ohne Abhängigkeiten.
	 */
	protected ManageDownloadkey() {
		// Only the identifier map, the listener list and the polling objects are set up here;
		// statusLogger, translation and frame stay null and no listener is registered.
		this.downloadDataByIdentifier = new HashMap();
		this.informers = new LinkedList();
		logger.entering(ManageDownloadkey.className, "ManageDownloadkey");
		this.init();
		logger.exiting(ManageDownloadkey.className, "ManageDownloadkey");
	}

	/**
	 * Neuer Listener zum Informieren über Änderungen im Manage.
	 * 
	 * @param dataChanged
	 *            {@link DataChangedInformerIf}
	 */
	public void addInformer(DataChangedInformerIf dataChanged) {
		logger.entering(ManageDownloadkey.className, "addInformer");
		// The same listener can be added more than once.
		this.informers.add(dataChanged);
		logger.exiting(ManageDownloadkey.className, "addInformer");
	}

	/**
	 * Uppercases only the first character. For example "c:\\archiv" becomes "C:\\archiv"; null and
	 * "" are returned unchanged.
	 */
	public String firstLetterToUppercase(String string) {
		String retVal = "";
		if (string != null && string.length() != 0) {
			retVal = string.substring(0, 1).toUpperCase()
					+ string.substring(1);
		} else
			retVal = string;
		return retVal;
	}

	/**
	 * Die Methode getAllDrives holt alle verfügbaren Geräte.
	 * 
	 * @return suchergebnis
	 */
	public List getAllDownloadDrives() {
		logger.entering(ManageDownloadkey.className, "getAllDownloadDrives");
		// The TreeSet orders the models by their compareTo, and two models that compare as equal
		// collapse into one entry.
		TreeSet downloadDrives = new TreeSet();

		// die Liste downloadDrives wird sortiert und die Sortierung nachher
		// beibehalten
		downloadDrives.addAll(this.downloadDataBySerial.values());

		// The copy keeps the sorted order and gives callers a list detached from the map.
		ArrayList retVal = new ArrayList();
		for (Iterator i = downloadDrives.iterator(); i.hasNext();) {
			DownloadDataIf item = (DownloadDataIf) i.next();
			retVal.add(item);
		}

		logger.exiting(ManageDownloadkey.className, "getAllDownloadDrives",
				downloadDrives);

		return retVal;
	}

	/**
	 * Scans all models in the serial map, including archives, and returns the first whose
	 * application drive name equals appDrive exactly; returns null when none matches.
	 */
	public DownloadDataIf getDownloadDataIfForAppDrive(String appDrive) {
		for (DownloadDataIf dd : (Collection<DownloadDataIf>)this.downloadDataBySerial.values())
		{
			if (dd.getApplicationDriveName().equals(appDrive))
			{
				return dd;
			}
		}
		return null;
	}

	/**
	 * In this method we call all downloadData to check if they have a
	 * valid license for a module.
	 **/
	public boolean isLicenseAvailable(int moduleId, int subModuleId){

		// Stops at the first model that reports the licence. An exception from one model is
		// printed and the scan moves on to the next model.
		boolean licenseFound = false;
		Iterator it = this.downloadDataBySerial.values().iterator();
		while(!licenseFound && it.hasNext()){
			DownloadDataIf downloadData = (DownloadDataIf) it.next();
			try
			{
				licenseFound = downloadData.hasLicense(moduleId, subModuleId);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return licenseFound;
	}

	/**
	 * Methode, um eine Benachrichtigung zu bekommen, neue Dateien im
	 * Downloadkey Arbeitsordner verfügbar sind. Dadurch wird auch die
	 * Übertragung in den Downloadordner getriggert.
	 */
	@Override
	public synchronized void newDownloadFilesAvailable(String[] downloadFiles) {
		logger.entering(ManageDownloadkey.className, "newDownloadFilesAvailable");
		AbstractDownloadData downloadData;
		String fileName;
		String driveLetter;
		int eqType;
		String newFileName;
		String quarantineFoldername;
		File quarantineFolder;
		boolean storeStoredXml = false;
		HashMap downloadFileAssignment = new HashMap();
		// Each entry is a full path. For "E:\\DL\\abc.ddd" the lookup key becomes "E:\\DL" and
		// fileName becomes "abc.ddd".
		for (int i = 0; i < downloadFiles.length; i++) {
			driveLetter = downloadFiles[i].substring(0,
					downloadFiles[i].lastIndexOf('\\'));
			downloadData = (AbstractDownloadData) this.downloadDataByIdentifier
					.get(driveLetter);
			fileName = downloadFiles[i].substring(downloadFiles[i]
					.lastIndexOf('\\') + 1);
			String oldFileName = fileName;
			storeStoredXml = false;
			System.out.println(("newDownloadFile: " + fileName));
			// Only names that the model does not know yet, on a registered drive, are parsed.
			// parseFile returns the name the file should carry under the model's naming
			// convention, or an empty name when it rejects the file.
			if (downloadData != null && !downloadData.isFileNameKnown(fileName)) {
				ParseDownloadFile parseDownloadFile = new ParseDownloadFile(
						downloadData, downloadData.getDownloadFolder(),
						downloadData.getNamingConvention(), statusLogger);
				newFileName = parseDownloadFile
						.parseFile(downloadFiles[i], "newDownloadFilesAvailable");

				// The array entry is overwritten in place with the renamed path, so the caller's
				// array ends up holding the new names.
				newFileName = downloadFiles[i].substring(0,
						downloadFiles[i].lastIndexOf('\\') + 1)
						+ newFileName;
				downloadFiles[i] = newFileName;
				fileName = downloadFiles[i].substring(downloadFiles[i]
						.lastIndexOf('\\') + 1);
				// move file to quarantine home
				if (fileName.length() == 0) {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyyMMdd_HHmm_");
					quarantineFoldername = downloadData.getQuarantine();
					String targetFilename = quarantineFoldername
							+ sdf.format(new Date(System.currentTimeMillis()))
							+ oldFileName;
					quarantineFolder = new File(quarantineFoldername);
					if (!quarantineFolder.exists())
						quarantineFolder.mkdirs();
					try {
						// The source is the download folder plus the original name, because the
						// file was never renamed. A failed move is only printed.
						Tools.moveFile(downloadData.getDownloadFolder()
								+ oldFileName, targetFilename);
					} catch (IOException e) {

						e.printStackTrace();
					}
				} else
					storeStoredXml = true;

			}

			// Looked up with the current name, which is the renamed name after parsing, or empty
			// for a quarantined file.
			EquipmentDownload eqDownload = downloadData
					.getEquipmentDownload(fileName);
			if (eqDownload != null) {
				eqType = eqDownload.getEquipmentType();
				// Only equipment types 1 and 6 get an inspected entry, and only once per file
				// name; a failure is printed and the loop continues.
				if ((eqType == 1 || eqType == 6)
						&& downloadData != null
						&& !downloadData.isInspectedObjectKnown(fileName)) {
					try {
						storeInspectedXml(downloadData, fileName);
					} catch (Exception ex) {
						ex.printStackTrace();

					}
				}
			}
			// Both XML files are written without transformation; exceptions are printed so that
			// the remaining files are still processed.
			if (storeStoredXml) {
				try {
					storeStoredXml(downloadData, false);
					storeLastDownloadedXml(downloadData, false);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			// Quarantined files (empty name) are dropped; the rest are grouped per model so that
			// each model produces one listener call.
			if (fileName.length() > 0) {

				ArrayList assignedFiles = (ArrayList) downloadFileAssignment
						.get(downloadData);
				if (assignedFiles == null) {
					assignedFiles = new ArrayList();
				}
				assignedFiles.add(fileName);
				downloadFileAssignment.put(downloadData, assignedFiles);

				logger.log(Level.FINER, "New files: " + downloadFiles[i]);

			}
		}

		// One informFileNames call per model, carrying all of its new names from this batch.
		if(downloadFileAssignment.size() >0){
			Iterator keys = downloadFileAssignment.keySet().iterator();
			while (keys.hasNext()) {
				DownloadDataIf key = (DownloadDataIf) keys.next();
				ArrayList fileNames = (ArrayList) downloadFileAssignment.get(key);
				String[] files = new String[fileNames.size()];
				files = (String[]) fileNames.toArray(files);
				informFileNames(files, key, true);
			}




		}
		logger.exiting(ManageDownloadkey.className, "newDownloadFilesAvailable");

	}

	/**
	 * Used together with getSubModuleId for the licence check in startCardPolling.
	 */
	public int getModuleId(){
		return 80;
	}


	public int getSubModuleId(){
		return 4;
	}



	/**
	 * Methode, um eine Benachrichtigung zu bekommen, neue Geräte im USB Port verfügbar sind.
	 */
	@Override
	public synchronized void newDownloadkeysAvailable(String[] drives) {
		logger.entering(ManageDownloadkey.className, "newDownloadkeysAvailable");
		// Collects the models touched in this call by serial, so that several partitions of one
		// key (application drive, data drive, SD card) are merged into a single model.
		HashMap downloadKeyDrives = new HashMap();

		// Entries have the form "NAME\\LETTER"; separateDriveLetterAndName splits them into these
		// parallel arrays.
		String[] driveLetters = new String[drives.length];
		String[] driveNames = new String[drives.length];

		logger.log(Level.FINER, "Number of found new drives: " + drives.length);

		separateDriveLetterAndName(drives, driveLetters, driveNames);

		// durch alle Drives durchgehen
		for (int i = 0; i < drives.length; i++) {
			try {
				// Every partition must hold serial_ng.txt at its root with the serial on the first
				// line. If the read fails, the exception is logged and that drive is skipped.
				BufferedReader stringReader = new BufferedReader(
						new FileReader(driveLetters[i]
						                            + "\\"
						                            + "serial_ng.txt"));
				String serialNumber = stringReader.readLine();
				stringReader.close();

				// Download key schon bekannt?
				AbstractDownloadData downloadData = (AbstractDownloadData) this.downloadDataBySerial
						.get(serialNumber);
				// Already-known keys come first, then partitions already seen earlier in this same
				// call.
				if (downloadData == null)
					downloadData = (AbstractDownloadData) downloadKeyDrives
					.get(serialNumber);
				// The firmware comparison and clock sync run only when a key is first seen, not
				// for its later partitions.
				if (downloadData == null) {
					downloadData = new DownloadData("", "", serialNumber);
					checkFirmwareVersion(downloadData);
					// RTC Abgleich
					syncRtc(downloadData);
				}
				DownloadDataInitIf downloadDataInit = downloadData;
				// The partition role comes from the volume label. A label containing "KEYTOOLS"
				// (case-sensitive) is the application drive. Otherwise "DOWNLOAD" or "TIS-COMPACT"
				// (case-insensitive) marks the data drive. Anything else is taken as the SD card,
				// which is not put into the identifier map.
				if (driveNames[i].contains("KEYTOOLS")) {
					downloadDataInit.setApplicationDrive(driveLetters[i],
							driveNames[i]);
					this.downloadDataByIdentifier.put(downloadData
							.getDownloadIdentifier(), downloadData);
				} else if (driveNames[i].toUpperCase().contains("DOWNLOAD")
						|| driveNames[i].toUpperCase().contains("TIS-COMPACT")) {
					// Alter Schlüssel auf anderem Laufwerk?
					if (downloadDataByIdentifier.get(downloadData
							.getDownloadIdentifier()) != null) {
						downloadDataByIdentifier.remove(downloadData
								.getDownloadIdentifier());
					}
					downloadDataInit.setDownloadDataDrive(driveLetters[i],
							driveNames[i]);
					this.downloadDataByIdentifier.put(downloadData
							.getDownloadIdentifier(), downloadData);
				} else {

					// Download key SD Karte drive eintragen

					downloadDataInit.setDownloadDataSDCardDrive(
							driveLetters[i], driveNames[i]);
				}

				this.downloadDataBySerial.put(serialNumber, downloadData);
				// downloadData steht fest. in allen maps eintragen damit kann man
				// ihn immer wiederfinden
				downloadKeyDrives.put(serialNumber, downloadData);
			} catch (Exception ex) {
				logger.throwing(ManageDownloadkey.className,
						"newDownloadkeysAvailable", ex);
			}
		}

		ArrayList newDrives = new ArrayList();

		// Second pass: each model assembled in this call is configured and announced.
		for (Iterator serialNumbers = downloadKeyDrives.values().iterator(); serialNumbers.hasNext();) {
			AbstractDownloadData downloadData = (AbstractDownloadData) serialNumbers.next();
			// Keys of other types stay in the serial map but are never announced to listeners or
			// to checkDownloadkey.
			if (downloadData.isDLKProDownloadKey()
					|| downloadData.isDLKProCompact()
					|| downloadData.isDLKProInspectionKey()
					|| downloadData.isDLKProCompactEE()
					|| downloadData.isDLKProCompactEERussia()
					|| downloadData.isDownloadKey_II()
					|| ((DownloadData) downloadData).isTISCompactKey_II()
					|| downloadData.isInspectionkey()||downloadData.isTISCompactKey_III()) {

				// only the application asks for the password here; the autostart has its PasswordTask
				if (KeyToolContainerModel.instance != null) {
					// The static instance is null when the container model does not exist, and
					// then no password is asked here.
					KeyToolContainerModel.instance.checkProtectedKey(downloadData);
				}

				// HandleConfigFiles does its work in the constructor; the instance is not kept.
				if (downloadData.getApplicationDriveName().length() > 0) {
					// Only if Application drive is available, check the config files
					new HandleConfigFiles(downloadData,statusLogger,translation);
				}

				// The naming check, archive creation and card polling need both the application
				// and the data drive.
				if (downloadData.hasBothDrivesAvailable()) {
					// The first such key fixes the global convention. A later key with another
					// convention gets that convention set and has stored, last-downloaded and
					// download XML rebuilt, with the dialog shown once.
					if(namingConvention == -1){
						namingConvention = downloadData.getNamingConvention();
					}

					// Be sure the naming scheme ist converted!
					else if (downloadData.getNamingConvention() != namingConvention ) {
						if (!this.namingSchemeWarningShown) {
							JideOptionPane
							.showMessageDialog(
									frame,
									translation
									.getString("KEYTOOL_COMMON_DIFFERENT_FILENAMESCHEME_MSG"),
									translation
									.getString("KEYTOOL_COMMON_DIFFERENT_FILENAMESCHEME_TITLE"),
									JideOptionPane.INFORMATION_MESSAGE);

							this.namingSchemeWarningShown = true;
						}
						// Rebuild the files in new format

						try {
							downloadData
							.setNamingConvention(namingConvention);
							storeStoredXml(downloadData, true);
							storeLastDownloadedXml(downloadData, true);
							storeDownloadXml(downloadData);

						} catch (IOException e) {

							e.printStackTrace();
						}
					}

					// Archive einsetzen und prüfen
					String archivePath = firstLetterToUppercase(downloadData
							.getProperty("common.archivepath", ""));
					if (archivePath.length() > 0) {
						DownloadDataIf archiveData = createArchive(downloadData,
								archivePath, false, false);
						if (archiveData != null)
							newDrives.add(archiveData);
					}

					// createArchive returns null for an empty archivePath, so the SD-card archive
					// is only created when common.archivepath is also set.
					if (downloadData.getSDCardDriveName().length() > 0) {
						DownloadDataIf archiveData = createArchive(downloadData,
								archivePath, true, false);
						if (archiveData != null)
							newDrives.add(archiveData);
					}
					startCardPolling(downloadData);

					// An inspection.txt in the config folder is deleted each time a key with both
					// drives is processed.
					File inspectionTxt = new File(downloadData.getConfigFolder() + "inspection.txt");
					if(inspectionTxt.exists()){
						inspectionTxt.delete();
					}
				}
				this.downloadDataBySerial.put(downloadData.getSerialNumber(),
						downloadData);
				newDrives.add(downloadData);

				if (driveNames.length > 0) {
					// newDrives grows across iterations, so when several keys arrive in one call,
					// listeners and removeMissingFiles receive the accumulated list each time.
					removeMissingFiles(newDrives);
					this.informDrives(newDrives, true);
					// Load Modules
					if (KeyToolContainerModel.startingDrive != null && KeyToolContainerModel.startingDrive
							.equalsIgnoreCase(downloadData.getApplicationDriveName())) {
						LoadModules loadModules = new LoadModules(downloadData
								.getApplicationDriveName());

						TreeSet modules = loadModules.getModules();
						informModules(modules, downloadData, true);
					}

				}
			}
		}

		System.out.println("Add drive to be checked");
		// All models collected in this call, archives included, are handed to checkDownloadkey in
		// one batch.
		this.checkDownloadkey.addDrives(newDrives);
		logger.exiting(ManageDownloadkey.className, "newDownloadkeysAvailable");
	}

	/**
	 * For each model, gathers every file name referenced by its equipment downloads that no longer
	 * exists in its download folder. removeFileNames is called only when at least one file is
	 * missing.
	 */
	private void removeMissingFiles(ArrayList downloadDataIfs) {
		for (Iterator it = downloadDataIfs.iterator(); it.hasNext();) {
			DownloadDataIf downloadData = (DownloadDataIf) it.next();
			ArrayList removedFilenames = new ArrayList();
			Collection equipmentDownloadList = downloadData
					.getAllEquipmentDownloads();
			for (Iterator equipmentDownloadListIt = equipmentDownloadList
					.iterator(); equipmentDownloadListIt.hasNext();) {
				EquipmentDownload equipment = (EquipmentDownload) equipmentDownloadListIt
						.next();
				Enumeration fileNames = equipment.getFileNames();
				while (fileNames.hasMoreElements()) {
					String fileName = (String) fileNames.nextElement();
					File file = new File(downloadData.getDownloadFolder()
							+ fileName);
					if (!file.exists()) {
						System.out
						.println("File does not exist and will be removed from XML files: "
								+ fileName);
						removedFilenames.add(fileName);
					}
				}
			}
			if (!removedFilenames.isEmpty()) {
				removeFileNames(downloadData, removedFilenames);
			}
		}
	}

	/**
	 * Methode, um eine Benachrichtigung zu bekommen, dass Dateien im
	 * Downloadkey Arbeitsordner entfernt wurden.
	 */
	@Override
	public synchronized void removedDownloadFilesAvailable(
			String[] fileNames) {
		// Groups the removed paths by registered identifier prefix. For identifier "E:\\DL", the
		// path "E:\\DL\\a.ddd" yields "a.ddd". Listeners are told before the model and its XML
		// files are changed.
		logger.entering(ManageDownloadkey.className,
				"removedDownloadFilesAvailable");
		Iterator keys = this.downloadDataByIdentifier.keySet().iterator();
		while (keys.hasNext()) {
			String driveLetter = (String) keys.next();
			// Files sortieren
			ArrayList sortedFilenames = new ArrayList();
			for (String fileName : fileNames) {
				if (fileName.indexOf(driveLetter) == 0)
					sortedFilenames.add(fileName.substring(fileName
							.lastIndexOf('\\') + 1));
			}
			// Löschen?
			if (!sortedFilenames.isEmpty()) {
				DownloadDataIf downloadData = (DownloadDataIf) this.downloadDataByIdentifier
						.get(driveLetter);
				String[] tempFileNames = new String[sortedFilenames.size()];
				tempFileNames = (String[]) sortedFilenames
						.toArray(tempFileNames);
				this.informFileNames(tempFileNames, downloadData, false);

				this.removeFileNames(downloadData, sortedFilenames);
			}
		}
		logger.exiting(ManageDownloadkey.className,
				"removedDownloadFilesAvailable");
	}

	/**
	 * Methode, um eine Benachrichtigung zu bekommen, dass ein Gerät abgezogen wurde.
	 */
	@Override
	public synchronized void removedDownloadkeysAvailable(String[] items) {
		logger.entering(ManageDownloadkey.className,
				"removedDownloadkeysAvailable");
		// For each removed drive, the first model whose application or data drive name contains
		// the drive letter is dropped from both maps. If no model matches, nothing is removed for
		// that drive.
		ArrayList removedItems = new ArrayList();

		String[] driveLetters = new String[items.length];
		String[] driveNames = new String[items.length];

		separateDriveLetterAndName(items, driveLetters, driveNames);

		Object key = null;
		boolean found = false;
		DownloadDataIf downloadData = null;
		for (int i = 0; i < driveNames.length; i++) {
			// A fresh iterator is taken for each item, and removal happens only after the search
			// loop ends, so no iterator sees the map change.
			Iterator storedDrives = this.downloadDataBySerial.keySet()
			.iterator();
			found = false;

			// suche den Downloadkey zum Laufwerk, wenn gefunden, brich ab
			while (!found && storedDrives.hasNext()) {
				key = storedDrives.next();
				downloadData = (DownloadDataIf) this.downloadDataBySerial
				.get(key);
				found = downloadData.getApplicationDriveName().contains(
						driveLetters[i])
						|| downloadData.getDownloadDataDriveName().contains(
								driveLetters[i]);

			}
			if (found) {
				System.out.println("Drive removed: " + downloadData.toString());
				removedItems.add(downloadData);
				this.downloadDataBySerial.remove(key);
				this.downloadDataByIdentifier.remove(downloadData
						.getDownloadIdentifier());
			}
		}

		// Listeners and the checker are called even when the list is empty.
		this.informDrives(removedItems, false);
		this.checkDownloadkey.removeDrives(removedItems);
		logger.exiting(ManageDownloadkey.className,
				"removedDownloadkeysAvailable");
	}

	/**
	 * Removes each name from the model's file and inspection records, then rewrites inspected,
	 * stored and last-downloaded XML. The first exception is printed and the remaining steps are
	 * skipped.
	 */
	private void removeFileNames(DownloadDataIf downloadData, ArrayList fileNames){
		try
		{
			for (String fileName : (ArrayList<String>) fileNames) {

				downloadData.removeFile(fileName);
				downloadData.removeInspectionFile(fileName);
			}

			storeInspectedXml(downloadData);
			storeStoredXml(downloadData, false);
			storeLastDownloadedXml(downloadData,false);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();

		}

	}

	/**
	 * Methode, um einen Listener zu löschen, der über Änderungen
	 * informiert werden will.
	 */
	public void removeInformer(DataChangedInformerIf dataChanged) {
		logger.entering(ManageDownloadkey.className, "removeInformer");
		this.informers.remove(dataChanged);
		logger.exiting(ManageDownloadkey.className, "getAllDownloadDrives");
	}

	/**
	 * Files are not rebuilt here. Keys and archives are converted the next time they pass through
	 * newDownloadkeysAvailable, createArchive or updateArchiveFolder, and the cleared flag lets
	 * the dialog appear again.
	 */
	public void setNewGlobalNamingConvention(int filenameScheme){
		this.namingConvention = filenameScheme;
		this.namingSchemeWarningShown = false;

	}

	/**
	 * Methode, um download_ng.xml auf dem Gerät abzuspeichern.
	 */
	@Override
	public void storeDownloadXml(DownloadDataIf downloadData)
			throws IOException {
		// Backs up the current file to download_ng.xml.bak, then writes the model's string. The
		// model must be an AbstractDownloadData. A backup failure is only printed, while a write
		// IOException is logged and rethrown.
		logger.entering(ManageDownloadkey.className, "storeDownloadXml",
				downloadData.getConfigFolder());
		try {
			String configPath = downloadData.getConfigFolder();
			this.backupFile(configPath, "download_ng.xml");
			RebuildDownloadXml.writeConfigFile(configPath,
					"download_ng.xml", ((AbstractDownloadData) downloadData)
					.getDownloadXmlString());

		} catch (IOException ex) {
			logger.throwing(ManageDownloadkey.className, "storeDownloadXml",
					ex);
			throw ex;
		}
		logger.exiting(ManageDownloadkey.className, "storeDownloadXml");
	}

	/**
	 * Methode, um inspected_ng.xml auf dem Gerät abzuspeichern.
	 */
	@Override
	public void storeInspectedXml(DownloadDataIf downloadData) throws IOException
	{
		// Writes inspected_ng.xml without making a backup first.
		try {
			String configPath = downloadData.getConfigFolder();
			RebuildInspectedXml.writeConfigFile(configPath,
					"inspected_ng.xml", downloadData
					.getInspectedXmlString());

		} catch (IOException ex) {
			logger.throwing(ManageDownloadkey.className,
					"storeInpectedXml", ex);
			throw ex;
		}
	}


	/**
	 * Speichert ein Inspectionobjekt in der Detailstruktur (XML) ab
	 * @param downloadData Downloadkey
	 * @param fileName Filename
	 * @throws IOException exception
	 */
	public void storeInspectedXml(DownloadDataIf downloadData, String fileName) throws IOException
	{
		// Does nothing when the file already has an inspected entry. Otherwise it tries to attach
		// the file to an existing inspection of the same vehicle, falls back to a new inspection
		// at the file's own timestamp, and then writes inspected_ng.xml.
		if(!downloadData.isInspectedObjectKnown(fileName)){
			EquipmentDownload eqDownload = downloadData.getEquipmentDownload(fileName);
			long inspectionDate = eqDownload.getTimestampDate(fileName) ;
			// Herausfinden, ob es schon ein Inspectiondatum
			boolean found = false;
			try
			{
				String  vrn= "";
				// For type 1 the VRN comes from the last activity entry inside the file itself;
				// for other types it comes from the equipment download.
				if  (eqDownload.getEquipmentType()==1)
				{
					vrn= RebuildInspectedXml.getVrnLastActivityEntry(downloadData.getDownloadFolder()+ fileName);
				}
				else
				{
					vrn=  eqDownload.getVrn();
				}

				Collection inspectionDates = downloadData.getAllInspectionDates(true);
				for(Iterator i = inspectionDates.iterator();i.hasNext();){
					Long availInspectionDate = (Long)i.next();
					Iterator itInspectedObject = downloadData.getAllInspectedDevices(availInspectionDate).iterator();


					// A date qualifies when it is within 7200 of the file's timestamp and already
					// has a device. Example: file 100000 and date 98000 differ by 2000 and
					// qualify, while date 90000 differs by 10000 and does not. Only the first
					// device of each date is compared.
					if(Math.abs(availInspectionDate.longValue()-inspectionDate)<= 7200L && itInspectedObject.hasNext()){
						InspectedObject inspectedDevice = (InspectedObject)(itInspectedObject.next());

						// Herausfinden, ob es schon ein Objekt gibt, welches geprüft wurde.

						String  newVrn = "";
						if  (inspectedDevice.isCardDownload())
						{
							newVrn= RebuildInspectedXml.getVrnLastActivityEntry(downloadData.getDownloadFolder()+ inspectedDevice.getFileName());
						}
						else
						{
							newVrn=  inspectedDevice.getVrn();
						}

						if(newVrn.equals(vrn))
						{
							InspectedObject inspectedObject;
							if  (eqDownload.getEquipmentType()==1)
							{
								// For type 1 the VIN field holds "Last, First": "Doe, Jo" gives
								// lastName "Doe" and firstName "Jo". Without a comma, substring
								// throws and the catch below ends the matching.
								String lastName= eqDownload.getVin().substring(0,eqDownload.getVin().indexOf(','));
								String firstName= (eqDownload.getVin().substring(lastName.length()+1)).trim();
								inspectedObject = new InspectedObject(fileName,eqDownload.getVrn(),firstName ,lastName );
							}
							else
							{
								inspectedObject = new InspectedObject(fileName,eqDownload.getVrn(),eqDownload.getVin() );
							}
							inspectedObject.setInspectionTime(availInspectionDate.longValue());
							downloadData.putInspectedDevice(availInspectionDate,inspectedObject);
							found = true;
							break;
						}
					}
				}
			}
			catch (Exception e)
			{
				// Any exception during matching leaves found false, so a new inspection is created
				// below.
				e.printStackTrace();
				e.printStackTrace();
			}

			if(!found){
				// The same name split as above applies here, but no catch surrounds it, so a VIN
				// without a comma makes the exception leave the method.
				downloadData.createInspection(inspectionDate);
				InspectedObject inspectedObject;
				if  (eqDownload.getEquipmentType()==1)
				{
					String lastName= eqDownload.getVin().substring(0,eqDownload.getVin().indexOf(','));
					String firstName= (eqDownload.getVin().substring(lastName.length()+1)).trim();
					inspectedObject = new InspectedObject(fileName,eqDownload.getVrn(),firstName ,lastName );
				}
				else
				{
					inspectedObject = new InspectedObject(fileName,eqDownload.getVrn(),eqDownload.getVin() );
				}
				inspectedObject.setInspectionTime(inspectionDate);
				downloadData.putInspectedDevice(inspectionDate,inspectedObject);
				found = true;
			}

			if(found){
				try
				{
					String configPath = downloadData.getConfigFolder();
					RebuildInspectedXml.writeConfigFile(configPath,
							"inspected_ng.xml", downloadData
							.getInspectedXmlString());

				}
				catch (IOException ex)
				{
					logger.throwing(ManageDownloadkey.className,
							"storeStoredXml", ex);
					throw ex;
				}
			}

		}
	}

	/**
	 * Speichert die Prüfperioden im Inspectionraster.
	 * */
	@Override
	public void storeInspectionXml(DownloadDataIf downloadData) throws IOException {
		// Backs up inspection_ng.xml, then writes XML built from the model's inspection profiles;
		// a write IOException is logged and rethrown.
		logger.entering(ManageDownloadkey.className, "storeBreachTolerances",
				downloadData.getConfigFolder());
		try {
			String configPath = downloadData.getConfigFolder();
			this.backupFile(configPath, "inspection_ng.xml");
			RebuildInspectionXml.writeConfigFile(configPath,
					"inspection_ng.xml", RebuildInspectionXml.buildXmlString(downloadData.getInspectionProfiles()));

		} catch (IOException ex) {
			logger.throwing(ManageDownloadkey.className,
					"storeBreachTolerances", ex);
			throw ex;
		}
		logger.exiting(ManageDownloadkey.className, "storeBreachTolerances");
	}

	/**
	 * Methode, um eine KeyToolsNG.prop abzuspeichern
	 */
	@Override
	public void storeKeyToolConfig(String path, String serialNumber,Properties configuration)
			throws IOException {
		// An unknown serial returns silently, so nothing is written.
		logger.entering(ManageDownloadkey.className, "storeKeyToolConfig", path);
		try {
			AbstractDownloadData downloadData = (AbstractDownloadData) this.downloadDataBySerial
			.get(serialNumber);
			String configPath = "";
			if (downloadData == null)
				return;
			configPath = downloadData.getPropFolder();
			// For a real key, the archive path from the new configuration is applied first; this
			// may replace the archive model in both maps before the properties are stored.
			if (!downloadData.isArchiveFolder()) {
				String newArchivePath = firstLetterToUppercase(configuration
						.getProperty("common.archivepath", ""));

				this.updateArchiveFolder(downloadData, newArchivePath, false);



			}

			downloadData.setProperties(configuration);

			// The file goes to the prop folder, not the config folder.
			this.backupFile(configPath, "KeyToolsNG.prop");
			RebuildKeyToolsProp.writeKeyToolsProp(configPath,
					downloadData.getProperties());

		} catch (IOException ex) {
			logger.throwing(ManageDownloadkey.className, "storeKeyToolConfig",
					ex);
			throw ex;
		}
		logger.exiting(ManageDownloadkey.className, "storeKeyToolConfig");
	}

	/**
	 * Methode, um stored_ng.xml auf dem Gerät abzuspeichern.
	 */
	@Override
	public void storeStoredXml(DownloadDataIf downloadData, boolean transform) throws IOException {
		// An empty config folder means nothing is written and no error is raised.
		String configPath = downloadData.getConfigFolder();

		if (configPath.length() > 0) {
			// Wenn der configOrdner noch nicht gefunden wurde, wird es eben
			// nicht gespeichert
			storeStoredXml(configPath, (DownloadDataStoreIf) downloadData,transform);
		}
	}

	@Override
	public void storeStoredXml(String serialNumber, boolean transform) throws IOException {
		// Precondition: the serial is known to this instance, because the lookup result is passed
		// on as is.
		DownloadDataIf downloadData = (DownloadDataIf) this.downloadDataBySerial
		.get(serialNumber);
		storeStoredXml(downloadData,transform);
	}

	public void storeStoredXml(String configPath,
			DownloadDataStoreIf downloadData, boolean transform) throws IOException {
		RebuildStoredXml rebuild;
		// With transform the file is rebuilt for the model's naming convention and inspections are
		// cleared; otherwise the model's current string is written. enableProgressBar(false) runs
		// only on the success path.
		this.enableProgressBar(true);
		try {
			rebuild = new RebuildStoredXml(configPath, downloadData,statusLogger,translation);
			this.backupFile(configPath, "stored_ng.xml");
			if (transform) {
				rebuild.rebuildStoredXml(downloadData.getNamingConvention());
				((DownloadDataIf) downloadData).clearInspections();
			} else
				RebuildStoredXml.writeConfigFile(configPath,
						"stored_ng.xml", downloadData.getStoredXmlString());
			this.enableProgressBar(false);
		} catch (IOException ex) {
			logger.throwing(ManageDownloadkey.className, "storeStoredXml", ex);
			throw ex;
		}
		logger.exiting(ManageDownloadkey.className, "storeStoredXml");
	}

	public void storeLastDownloadedXml(DownloadDataIf downloadData,boolean transform) throws IOException {
		String configPath = downloadData.getConfigFolder();
		// Configuartionsordner gewählt?
		if (configPath.length() > 0) {
			this.storeLastDownloadedXml(configPath,
					(DownloadDataStoreIf) downloadData, transform);
		}
	}

	/**
	 * Precondition: the serial is known to this instance.
	 */
	public void storeLastDownloadedXml(String serialNumber, boolean transform) throws IOException {
		DownloadDataIf downloadData = (DownloadDataIf) this.downloadDataBySerial
		.get(serialNumber);
		this.storeLastDownloadedXml(downloadData,transform);
	}

	public void storeLastDownloadedXml(String configPath,
			DownloadDataStoreIf downloadData, boolean transform) throws IOException {
		RebuildStoredXml rebuild;
		// Same sequence as storeStoredXml, applied to last_downloaded_ng.xml.
		this.enableProgressBar(true);
		try {
			rebuild = new RebuildStoredXml(configPath, downloadData,statusLogger,translation);
			this.backupFile(configPath, "last_downloaded_ng.xml");
			if (transform) {
				rebuild.rebuildLastDownloadedXml(downloadData.getNamingConvention());
				((DownloadDataIf) downloadData).clearInspections();
			} else
				RebuildStoredXml.writeConfigFile(configPath,
						"last_downloaded_ng.xml", downloadData
						.getLastDownloadedXmlString());
			this.enableProgressBar(false);

		} catch (IOException ex) {
			logger.throwing(ManageDownloadkey.className,
					"storeLastDownloadedXml", ex);
			throw ex;
		}
		logger.exiting(ManageDownloadkey.className, "storeLastDownloadedXml");
	}

	/**
	 * The key's clock and the system time are compared in seconds. Key 1000 against system 1075
	 * differs by 75, which is at least 60, so the key is set to 1075; a difference of 30 leaves it
	 * untouched.
	 */
	private void syncRtc(DownloadDataIf downloadData) {
		long rtcDLKPro = downloadData.getRTC();

		long rtcSystem = System.currentTimeMillis() / 1000;
		// Differenz größer 60 Sekunden?
		if (Math.abs(rtcDLKPro - rtcSystem) >= 60) {
			downloadData.setRTC(rtcSystem);
		}
	}

	/**
	 * The first firmware seen for a product is remembered. A later key of the same product with
	 * different firmware shows the dialog and keeps the remembered value, so that firmware is
	 * never stored.
	 */
	private void checkFirmwareVersion(DownloadDataIf downloadData) {
		String firmware = downloadData.getFirmwareVersion();
		String prodName ;
		if(downloadData.isDownloadKey_II())
			prodName = "DOWNLOADKEY";
		else if (downloadData.isInspectionkey())
			prodName = "INSPECTIONKEY";
		else if (downloadData.isTISCompactKey_III())
			prodName = "AETR";
		else
			prodName = "ARCHIVE";
		if (knownFirmwareByProduct.size() > 0) {
			String knownFirmware = (String) knownFirmwareByProduct.get(prodName);

			if (knownFirmware != null && !knownFirmware.equals(firmware)) {
				System.out.println("Productname: "
						+ prodName
						+ " knownFirmware: "
						+ knownFirmware
						+ " firmware: "
						+ firmware);

				JideOptionPane
				.showMessageDialog(
						frame,
						translation
						.getString("KEYTOOL_COMMON_DIFFERENT_FIRMWARE_VER_MSG"),

						translation
						.getString("KEYTOOL_COMMON_DIFFERENT_FIRMWARE_VER_TITLE"),
						JideOptionPane.INFORMATION_MESSAGE);
			}else{
				// Firmwareversion unique
				knownFirmwareByProduct.put(prodName, firmware);
			}
		} else {
			knownFirmwareByProduct.put(prodName, firmware);
		}
	}

	// trigger createArchive or delete Archive
	private void updateArchiveFolder(AbstractDownloadData downloadData, String newArchivePath,
			boolean hasToRebuildFiles) {
		// Ordner existiert noch nicht und ist anders als im downloadData
		String oldArchivePath = downloadData.getArchiveFolder();

		if (newArchivePath.length() > 0 && !isSamePath(oldArchivePath, newArchivePath))
		{
			// suche Archive Ordner und lösche ihn
			Collection downloadDrives = downloadDataByIdentifier.values();
			DownloadDataIf tempArchiveData = null;
			boolean pathAllreadyKnown = false;
			for (Iterator itDownloadDrives = downloadDrives.iterator();itDownloadDrives.hasNext();) {
				AbstractDownloadData tempDownloadData = (AbstractDownloadData) itDownloadDrives.next();
				if (tempDownloadData.isArchiveFolder())
				{
					// remove the old archive
					if (tempDownloadData.getArchiveFolder().equals(oldArchivePath))
					{
						tempArchiveData = tempDownloadData;
					}
					// Accumulates across all archive models, so a single match with the new path
					// prevents a duplicate archive.
					pathAllreadyKnown |= isSamePath(tempDownloadData.getArchiveFolder(), newArchivePath);// true,wenn ArchivePathe bekannt sind.
				}
			}

			// Remove old archive path from analyzing

			if (tempArchiveData != null)
			{
				try
				{
					DownloadDataIf oldArchive = (DownloadDataIf)this.downloadDataByIdentifier.remove(tempArchiveData.getDownloadIdentifier());
					// Archive models are stored in the serial map under their identifier (see
					// createArchive), so they are removed by that identifier.
					this.downloadDataBySerial.remove(oldArchive.getDownloadIdentifier());

					ArrayList keys = new ArrayList();
					keys.add(tempArchiveData);
					informDrives(keys, false);
					this.checkDownloadkey.removeDrives(keys);

				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			// neue Archive anlegen
			if (!pathAllreadyKnown) {
				// newArchivePath is non-empty here, so createArchive returns a model.
				DownloadDataIf archiveData = createArchive(downloadData,
						newArchivePath, false, hasToRebuildFiles);

				// Erstellen und Einbinden eines neuen Archive folder bei den
				// Checks
				ArrayList keys = new ArrayList();
				keys.add(archiveData);
				informDrives(keys, true);
				this.checkDownloadkey.addDrives(keys);

			}
		}else{
			// Archivdata finden und Namingscheme einsetzen

			DownloadDataIf downloadDataIf = (DownloadDataIf)this.downloadDataByIdentifier.get(newArchivePath);
			if(downloadDataIf != null && downloadDataIf.getNamingConvention()!= namingConvention){

				try {
					// update naming scheme
					downloadDataIf.setNamingConvention(namingConvention);
					storeStoredXml(downloadDataIf, true);
					storeLastDownloadedXml(downloadDataIf, true);
					storeDownloadXml(downloadDataIf);
				} catch (IOException e) {

					e.printStackTrace();
				}
			}// namingconvention has changed

		}// compare path of archive


	}

	/**
	 * Strips one trailing backslash from each path, then compares ignoring case. For example
	 * "C:\\Arch\\" and "c:\\arch" are equal.
	 */
	private boolean isSamePath(String path1, String path2){
		if(path1.endsWith("\\")){
			path1 = path1.substring(0,  path1.length()-1);
		}
		if(path2.endsWith("\\")){
			path2 = path2.substring(0,  path2.length()-1);
		}
		return path1.equalsIgnoreCase(path2);
	}

	/**
	 * Returns null for an empty archivePath. Otherwise it returns the registered archive model for
	 * that path, creating, configuring and registering it first when unknown, and assigns it to
	 * the key.
	 */
	private DownloadDataIf createArchive(DownloadDataInitIf downloadData,
			String archivePath, boolean isSDCard,  boolean hasToRebuildFiles) {

		AbstractDownloadData tempArchiveData = null;
		if (archivePath.length() > 0) {
			// Archiv angegeben mit Dateien? Data für Archive anlegen
			if (isSDCard) {
				// The SD-card archive lives in the "Download\\" folder of the SD card drive; the
				// archivePath value is not used for it.
				tempArchiveData = new SDCardData(downloadData
						.getSDCardDriveName()
						+ "Download\\", true);
			}
			else
			{
				tempArchiveData = new ArchiveData(
						archivePath, false);
			}

			// archiv noch nicht bekannt
			if (downloadDataByIdentifier.get(tempArchiveData
					.getDownloadIdentifier()) == null) {
				HandleConfigFiles handleconfigfiles = new HandleConfigFiles(
						tempArchiveData,statusLogger,translation);
				// In this branch the parameter's value is replaced by whether HandleConfigFiles
				// created a new country setting.
				hasToRebuildFiles = handleconfigfiles.isNewCountrySettingSet();

				// create all files is new config has been created
				if (hasToRebuildFiles) {
					// A fresh configuration takes the global convention, and all four config files
					// are written.
					tempArchiveData.setNamingConvention(namingConvention);
					try {


						storeStoredXml(tempArchiveData,true);
						storeLastDownloadedXml(tempArchiveData,true);
						storeDownloadXml(tempArchiveData);
						storeInspectionXml(tempArchiveData);

					} catch (IOException e) {

						e.printStackTrace();

					}
				}
				// if global naming scheme is different from archive
				//(but if rebuild has been done global naming is taken)
				if(namingConvention!= tempArchiveData.getNamingConvention() && !hasToRebuildFiles){

					if (!this.namingSchemeWarningShown) {
						JideOptionPane
						.showMessageDialog(
								frame,
								translation
								.getString("KEYTOOL_COMMON_DIFFERENT_FILENAMESCHEME_MSG"),
								translation
								.getString("KEYTOOL_COMMON_DIFFERENT_FILENAMESCHEME_TITLE"),
								JideOptionPane.INFORMATION_MESSAGE);

						this.namingSchemeWarningShown = true;
					}
					// Rebuild downloads with global naming scheme
					tempArchiveData.setNamingConvention( namingConvention);
					try {
						storeStoredXml(tempArchiveData,true);
						storeLastDownloadedXml(tempArchiveData,true);
						storeDownloadXml(tempArchiveData);
					} catch (IOException e) {

						e.printStackTrace();
					}


				}

				System.out.println("Rebuild Files....");
				// Archives go into both maps under their identifier, so later lookups by
				// identifier find them in either map.
				downloadDataBySerial.put(tempArchiveData
						.getDownloadIdentifier(), tempArchiveData);
				this.downloadDataByIdentifier.put(tempArchiveData
						.getDownloadIdentifier(), tempArchiveData);
				System.out.println("Rebuild Files.... finished!");

			} else {
				// Either way the already-registered model replaces the temporary one.
				if (isSDCard) {
					tempArchiveData = (AbstractDownloadData) downloadDataByIdentifier
							.get(tempArchiveData.getDownloadIdentifier());
				} else
					tempArchiveData = (AbstractDownloadData) downloadDataByIdentifier
					.get(tempArchiveData.getDownloadIdentifier());
			}

			downloadData
					.addAssignedArchiveFolder((DownloadDataIf) downloadDataByIdentifier
							.get(tempArchiveData.getDownloadIdentifier()));
		}

		return tempArchiveData;
	}

	/**
	 * Copies configPath+filename to the same name plus ".bak", making an existing read-only backup
	 * writable first. Any failure, including a missing source file, is printed and the caller goes
	 * on to write the new file.
	 */
	private void backupFile(String configPath, String filename) {
		try {
			File srcFile = new File(configPath + filename);
			File dstFile = new File(configPath + filename + ".bak");
				boolean isWriteable = true;
				if(dstFile.exists()){
					isWriteable = dstFile.canWrite();
				}
				if(!isWriteable){
					dstFile.setWritable(true);
				}
				try (FileInputStream in = new FileInputStream(srcFile);
						FileOutputStream out = new FileOutputStream(dstFile)) {
					byte[] buffer = new byte[200];
					int len = 0;
					// read returns -1 at end of stream, which ends the loop; each chunk is at most
					// 200 bytes.
					while (len != -1) {
						len = in.read(buffer);
						if (len >= 0) {
							out.write(buffer, 0, len);
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

	}

	/**
	 * Every listener receives the same list instance, in registration order.
	 */
	private void informDrives(ArrayList drives, boolean informNewDrives){
		logger.entering(ManageDownloadkey.className, "informDrives",
				Boolean.toString(informNewDrives));
		if (informNewDrives) {
			for (Iterator it = this.informers.iterator(); it.hasNext();) {
				DataChangedInformerIf dataChanged = (DataChangedInformerIf) it
				.next();
				dataChanged.newDrivesAvailable(drives);
			}
		} else {
			for (Iterator it = this.informers.iterator(); it.hasNext();) {
				DataChangedInformerIf dataChanged = (DataChangedInformerIf) it
				.next();
				dataChanged.removedDrivesAvailable(drives);
			}
		}
		logger.exiting(ManageDownloadkey.className, "informDrives");
	}
	/**
	 * Damit die Kinder über neue Dateien informiert werden
	 * können...
	 */
	@Override
	public void informFileNames(String[] files, DownloadDataIf downloadKey, boolean informNewItems) {
		logger.entering(ManageDownloadkey.className, "informFileNames", Boolean
				.toString(informNewItems));
		if (informNewItems) {
			for (Iterator it = this.informers.iterator(); it.hasNext();) {
				DataChangedInformerIf dataChanged = (DataChangedInformerIf) it
				.next();
				dataChanged.newFilesAvailable(files,downloadKey);
			}
		} else {
			for (Iterator it = this.informers.iterator(); it.hasNext();) {
				DataChangedInformerIf dataChanged = (DataChangedInformerIf) it
				.next();
				dataChanged.removedFilesAvailable(files, downloadKey);
			}
		}
		logger.exiting(ManageDownloadkey.className, "informFileNames");
	}

	private void informModules(TreeSet modules, DownloadDataIf downloadData,
			boolean informNewItems) {
		logger.entering(ManageDownloadkey.className, "informModule", Boolean
				.toString(informNewItems));
		if (informNewItems) {
			for (Iterator it = this.informers.iterator(); it.hasNext();) {
				DataChangedInformerIf dataChanged = (DataChangedInformerIf) it
				.next();
				dataChanged.newModulesAvailable(modules, downloadData);
			}
		} else {
			for (Iterator it = this.informers.iterator(); it.hasNext();) {
				DataChangedInformerIf dataChanged = (DataChangedInformerIf) it
				.next();
				dataChanged.removedModulesAvailable(modules, downloadData);
			}
		}
		logger.exiting(ManageDownloadkey.className, "informModule");
	}

	/**
	 * Die Methode lock sorgt dafür, dass die beiden Laufwerkserkennungs-Threads
	 * SearchDownloadkey und CheckDownloadkey zunächst einmal verlangsamt
	 * werden, um Prozessorzeit freizugeben.
	 */
	public void lock() {
		// Locks the checker first, then the searcher; unlock releases them in the same order.
		this.checkDownloadkey.lock();
		this.searchDownloadkey.lock();
	}

	/**
	 * Die Methode unlock hebt die Verlangsamung der Threads wieder auf
     */
	public void unlock() {
		this.checkDownloadkey.unlock();
		this.searchDownloadkey.unlock();
	}

	/**
     * Initialisiert dieses Manage-Objekt in Hinsicht auf die Suche nach Downloadkey-Datenträgern.
     */
	private void init() {
		// The checker starts with no drives, and both objects report back to this instance.
		logger.entering(ManageDownloadkey.className, "init");
		this.checkDownloadkey = new CheckDownloadkey(new String[0]);
		this.checkDownloadkey.addInformer(this);
		this.searchDownloadkey = new SearchDownloadkey();
		this.searchDownloadkey.addInformer(this);
		logger.exiting(ManageDownloadkey.className, "init");
	}

	/**
	 * The output arrays must be at least items.length long. "DOWNLOAD\\F:" gives name "DOWNLOAD"
	 * and letter "F:". An item without a backslash makes substring(0, -1) throw.
	 */
	private void separateDriveLetterAndName(String[] items, String[] driveLetters, String[] driveNames){

		logger.entering(ManageDownloadkey.className,
		"seperateDriveLetterAndName");
		for (int i = 0; i < items.length; i++) {
			driveLetters[i] = items[i].substring(items[i].indexOf('\\') + 1);
			driveNames[i] = items[i].substring(0, items[i].indexOf('\\'));
		}
		logger.exiting(ManageDownloadkey.className,
		"seperateDriveLetterAndName");
	}
	/**
	 * Card Polling Start
	 *
	 */

	private synchronized void startCardPolling(DownloadDataIf downloadData) {
		try {
			// The licence flag is re-evaluated for every key with both drives, but polling starts
			// only for the first such key, whose archive and download folders are remembered.
			keyLicensed = downloadData.hasLicense(getModuleId(),getSubModuleId());
			if (this.startCardReader && this.cardPollingPending) {
				this.cardPollingPending = false;
				archiveFolder = downloadData.getArchiveFolder();
				downloadFolder = downloadData.getDownloadFolder();
				CardPollingFacade
						.start(
								frame,
								translation,
								statusLogger,
								downloadData,
								keyLicensed);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}
	public void storeInspectedXml(DownloadDataIf downloadData,boolean reset )
	{
		// Clears the model's inspected data and writes the emptied inspected_ng.xml; a write error
		// is printed, not thrown.
		downloadData.resetInspectedXml();
		String configPath = downloadData.getConfigFolder();
		try
		{
			RebuildInspectedXml.writeConfigFile(configPath,
					"inspected_ng.xml", downloadData
					.getInspectedXmlString());
		}
		catch (IOException e)
		{

			e.printStackTrace();
		}

	}

	/**
	 * Stoppt das CardPolling.
	 */
	public void stopControllCardPolling() {
		CardPollingFacade
		.stop();

	}


	/**
	 * The status methods that have a body forward to the injected logger; showFilename and
	 * setCardreaderState ignore their input.
	 */
	@Override
	public void setProgressStatus(String inspectionTxt, int percent) {
		this.statusLogger.setProgressStatus(inspectionTxt, percent);
	}


	@Override
	public void showMessage(String title, int msgTyp) {
		this.statusLogger.showMessage(title, msgTyp);

	}


	@Override
	public void showMessage(String title, String message, int msgTyp) {
		this.statusLogger.showMessage(title, message, msgTyp);

	}


	@Override
	public void showFilename(String filename) {
	}


	@Override
	public void setCardreaderState(String status, int power) {
	}


	@Override
	public void enableProgressBar(boolean enable) {
		this.statusLogger.enableProgressBar(enable);
	}

}

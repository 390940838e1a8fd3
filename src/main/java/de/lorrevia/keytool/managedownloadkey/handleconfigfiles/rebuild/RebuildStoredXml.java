package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.rebuild;

import de.ixsavio.tools.filehandling.DirectoryVisitor;
import de.ixsavio.tools.filehandling.Tools;
import de.lorrevia.keytool.gui.interfaces.StatusLoggerIf;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataStoreIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.parse.ParseDownloadFile;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.tools.Annex1BFileFilter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * Recreate the stored.xml and last_downloaded.xml files by using the raw
 * download files stored in the download folder. The raw download files are
 * re-parsed and a new XML file is written to disk.
 * 
 */
public class RebuildStoredXml extends AbstractRebuildXml {
	public static final String XML_FILE_VERSION = "1.3";
	public static final String LAST_DOWNLOADED_XML_FILE_VERSION = "1.3";

	private DownloadDataStoreIf downloadData;
	private String configPath = "";
	private String downloadFolder = "";
	private StatusLoggerIf statusLogger;
	private Translation translation;

	/**
	 * Class constructor.
	 * 
	 * @param configPath
	 * @param downloadData
	 * @param statusLogger
	 * @param translation
	 */
	public RebuildStoredXml(String configPath,
			DownloadDataStoreIf downloadData, StatusLoggerIf statusLogger,
			Translation translation) {
		downloadFolder = downloadData.getDownloadFolder();
		this.configPath = configPath;
		this.downloadData = downloadData;
		this.statusLogger = statusLogger;
		this.translation = translation;
	}

	/**
	 * Parse all raw files in download folder and re-write the
	 * <code>stored.xml</code> file.
	 * 
	 * @param filenameScheme filename scheme
	 * @return true if the file was written
	 */
	public boolean rebuildStoredXml(int filenameScheme) {
		return rebuildXmlFiles(filenameScheme, true);
	}

	/**
	 * Parse all raw files in download folder and re-write the
	 * last_downloaded.xml file.
	 * 
	 * @param filenameScheme filename scheme
	 * @return true if the file was written
	 */
	public boolean rebuildLastDownloadedXml(int filenameScheme) {
		return rebuildXmlFiles(filenameScheme, false);
	}

	/**
	 * true writes stored_ng.xml, false writes last_downloaded_ng.xml. Both re-parse the whole
	 * download folder.
	 */
	private boolean rebuildXmlFiles(int filenameScheme, boolean storedOrLastDownloaded) {
		boolean storedXmlOK = true;

		String[] appendixes = { ".DDD", ".A1B", ".C1B", ".V1B", ".TGD" };
		String[] suffixes = { "M_", "C_", "S_", "ERR_" };

		DirectoryVisitor directoryVisitor = new DirectoryVisitor(
				new Annex1BFileFilter(suffixes, appendixes));
		// Only files directly in the download folder are collected.
		directoryVisitor.enableSubFolderSearching(false);
		directoryVisitor.traverse(new File(downloadFolder));

		String[] fileNames = directoryVisitor.getFilenames();

		// Runs before parsing, so references to deleted files are dropped before the parsed files
		// are added back.
		removeMissingDownloads();

		ParseDownloadFile parseDownloadFile = new ParseDownloadFile(
				downloadData, downloadFolder, filenameScheme, statusLogger);

		for (int i = 0; i < fileNames.length; i++) {
			// The file index doubles as the progress value.
			statusLogger.showMessage(translation
					.getString("COMMON_KEYTOOLS_PARSING")
					+ " "
					+ fileNames[i], i);
			String fileName = parseDownloadFile.parseFile(fileNames[i],
					"rebuild");

			// Put the downloadfile into the quarantine folder, because we
			// couldn't parse it
			if (fileName.length() == 0) {
				// The date, hour and minute prefix keeps repeated quarantines of the same file
				// name apart.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmm_");
				String quarantineFoldername = ((DownloadDataIf) downloadData)
						.getQuarantine();
				// The quarantine path is concatenated directly and must end with a separator. Only
				// the part after the last backslash of the source path is kept.
				String targetFilename = quarantineFoldername
						+ sdf.format(new Date(System.currentTimeMillis()))
						+ fileNames[i].substring(fileNames[i].lastIndexOf('\\') + 1);

				File quarantineFolder = new File(quarantineFoldername);
				if (!quarantineFolder.exists()) {
					quarantineFolder.mkdirs();
				}
				try {
					// A failed move is only printed, and the loop goes on with the next file.
					Tools.moveFile(fileNames[i], targetFilename);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		try {
			File configFolder = new File(configPath);
			if (!configFolder.exists()) {
				configFolder.mkdirs();
			}

			if (storedOrLastDownloaded) {
				RebuildDownloadXml.writeConfigFile(configPath, "stored_ng.xml", downloadData.getStoredXmlString());
			}
			else {
				RebuildDownloadXml.writeConfigFile(configPath, "last_downloaded_ng.xml", downloadData.getLastDownloadedXmlString());
			}

		} catch (Exception ex) {
			storedXmlOK = false;
		}
		return storedXmlOK;
	}

	/**
	 * Check download files stored in download files structure and remove the
	 * references from the data hierarchy.
	 */
	private void removeMissingDownloads() {
		String pathToDownloadFiles = downloadData.getDownloadFolder();

		// Equipment is collected here and removed after the loop, so the collection being iterated
		// is not changed.
		ArrayList toDel = new ArrayList();

		Iterator it = downloadData.getAllEquipmentDownloads().iterator();

		while (it.hasNext()) {
			EquipmentDownload equip = (EquipmentDownload) it.next();

			Enumeration enumFilename = equip.getFileNames();
			String fileName = "";

			while (enumFilename.hasMoreElements()) {
				fileName = (String) enumFilename.nextElement();

				// The download folder path must end with a separator, because the file name is
				// appended directly.
				if (!new File(pathToDownloadFiles + fileName).exists()) {
					equip.removeDownload(fileName);
				}
			}

			if (!equip.hasExistingFiles((DownloadDataIf) downloadData)) {
				toDel.add(equip);
			}
		}

		for (EquipmentDownload e : (ArrayList<EquipmentDownload>) toDel) {
			downloadData.removeEquipmentDownload(e);
		}
	}
}

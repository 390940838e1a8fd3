/*
 * Loads the tool's XML and properties configuration into one shared download-data object and
 * rewrites any file that is missing, unreadable or at an unexpected version. Everything runs from
 * the constructor. Each load method parses one file with a SAX handler bound to the shared object
 * and records a consistent or inconsistent flag on it. Each failed file is then rebuilt by its
 * rebuild class and loaded again to check the result. Older file names are renamed to current ones
 * before parsing, and a properties file without country or language gets the default locale's
 * values.
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles;

import de.lorrevia.keytool.gui.interfaces.StatusLoggerIf;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.AbstractDownloadData;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.parse.LoadAdvertismentProp;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.parse.LoadKeyToolProp;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.parse.ParseDownloadXml;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.parse.ParseInspectedXml;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.parse.ParseInspectionXml;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.parse.ParseStoredXml;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.rebuild.RebuildDownloadXml;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.rebuild.RebuildInspectedXml;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.rebuild.RebuildInspectionXml;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.rebuild.RebuildKeyToolsProp;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.rebuild.RebuildStoredXml;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;

import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.SAXException;

/**
 * Wir laden alle notwendigen Konfigurations Daten. Sollte eine Konfiguration fehlen oder
 * nicht mehr aktuell sein, so wird die entsprechende Konfiguration neu aufgebaut.
 * Aeltere Dateinamen (z.B. download.xml, downloadng.xml) werden auf die aktuellen
 * Namen (z.B. download_ng.xml) umbenannt.
 */
public class HandleConfigFiles {
	
	private static final String CLASSNAME = HandleConfigFiles.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASSNAME);
	
	/**
	 * Shared target of every parser and rebuild call; it also carries the per-file consistency
	 * flags that several load methods return.
	 */
	private AbstractDownloadData myDownloadData;
	
	/**
	 * Filled once by the constructor from the download data. File names are appended directly to
	 * the config path, so that path must already end with a separator.
	 */
	private String myConfigPath = "";
	private String myDownloadPath = "";
	private String myKeyToolPropPath = "";

	/**
	 * Each flag starts true and is overwritten in initDownloadkey by the first load, then by the
	 * rebuild-and-reload result when that load failed.
	 */
	private boolean myDownloadConfigOK = true;
	private boolean myStoredConfigOK = true;
	private boolean myKeyToolsPropOK = true;
	private boolean myInspectionConfigOK = true;
	private boolean myInspectedConfigOK = true;
	private boolean myLastDownloadedConfigOK = true;
	
	private StatusLoggerIf statusLogger;
	
	Translation translation;
	
	/**
	 * Set only by setCountrySettings and never reset, so it stays true for this instance once any
	 * load found country or language missing.
	 */
	private boolean newCountrySettings = false;
	
	/**
	 * When true, the download, stored and last-downloaded files are rewritten even if they loaded
	 * cleanly; the properties, inspection and inspected files are still rebuilt only on failure.
	 */
	private boolean rebuildXmlFiles = false;
	
	/**
	 * Recursion guard: storeDownloadConfig reloads through loadDownloadXml, which may call
	 * storeDownloadConfig again, and this flag limits that to one nested upgrade.
	 */
	private boolean downloadXmlUpgradeRunning = false;
	
	// xml file names
	public static final String DOWNLOAD_XML_FILE_NAME="download_ng.xml";
	/**
	 * The stored and last-downloaded files are both read with ParseStoredXml and both must report
	 * version 1.3.
	 */
	public static final String STORED_XML_FILE_NAME="stored_ng.xml";
	public static final String INSPECTED_XML_FILE_NAME="inspected_ng.xml";
	public static final String INSPECTION_XML_FILE_NAME="inspection_ng.xml";
	public static final String LAST_DOWNLOADED_XML_FILE_NAME="last_downloaded_ng.xml";

	/**
	 * Passes rebuild=false, so only files that fail to load are rewritten.
	 */
	public HandleConfigFiles(final AbstractDownloadData downloadData, final StatusLoggerIf pStatusLogger, final Translation pTranslation) {
		this(downloadData, pStatusLogger, pTranslation, false);
	}

	/**
	 * All loading and rebuilding happens here, so the status logger must be usable before
	 * construction ends; it receives a message before each step.
	 */
	public HandleConfigFiles(final AbstractDownloadData downloadData, final StatusLoggerIf pStatusLogger, final Translation pTranslation, boolean rebuild) {
		LOGGER.entering(CLASSNAME, "HandleConfigFiles");
		if (downloadData != null) {
			myDownloadData = downloadData;
		}
		// The folders are read once; later changes to them on the download data are not seen by
		// this instance.
		myConfigPath   = myDownloadData.getConfigFolder();
		myDownloadPath = myDownloadData.getDownloadFolder();
		myKeyToolPropPath = myDownloadData.getPropFolder();
		translation = pTranslation;
		statusLogger = pStatusLogger;
		rebuildXmlFiles = rebuild;
		initDownloadkey();
		
		LOGGER.exiting(CLASSNAME, "HandleConfigFiles");
	}

	/////////////////////////////////////////////////////////////////////////////////////
	// Initialisieren
	
	private void initDownloadkey() {
		LOGGER.entering(CLASSNAME, "initDownloadkey");
		
		////////////////////////////////////////////////
		// Wir laden die Konfigdateien in die "richtige" Reihenfolge
		
		// stored
		statusLogger.showMessage("COMMON_KEYTOOLS_LOAD_STOREDXML", 20);
		// Stored is loaded before last-downloaded, and keytool properties before the download XML,
		// because loading the properties can itself rewrite the download and stored files.
		myStoredConfigOK = loadStoredXml();
		statusLogger.showMessage("COMMON_KEYTOOLS_LOAD_LAST_DOWNLOADXML", 20);
		myLastDownloadedConfigOK = loadLastDownloadedXml();
		
		statusLogger.showMessage("COMMON_KEYTOOLS_LOAD_BREACH_SETTINGS", 20);
		// inspection
		myInspectionConfigOK = loadInspectionXml();
		statusLogger.showMessage("COMMON_KEYTOOLS_LOAD_INSPECTED_DOWNLOADS", 20);
		// inspected
		myInspectedConfigOK = loadInspectedXml();
		
		statusLogger.showMessage("COMMON_KEYTOOLS_LOAD_SETTINGS", 20);
		// keytool.properties
		myKeyToolsPropOK = loadKeyToolsProp();

		statusLogger.showMessage("COMMON_KEYTOOLS_LOAD_DOWNLOADXML", 20);
		myDownloadConfigOK = loadDownloadXml();
		
		loadAvertismentProp();

		//////////////////////////////////////////////
		// Wenn noetig, bauen wir die Konfigfiles neu
		
		if (false == myKeyToolsPropOK) {
			// keytools.properties store
			myKeyToolsPropOK = storeKeyToolsProp();
		}
		// A rebuild overwrites the flag with the reload result, so the flag reflects the file on
		// disk after rewriting, not the rebuild's own return value.
		if (false == myDownloadConfigOK || rebuildXmlFiles) {
			// download.xml store
			myDownloadConfigOK = storeDownloadConfig();
		}
		if (false == myStoredConfigOK || rebuildXmlFiles) {
			// stored.xml store
			myStoredConfigOK = storeStoredXml();
		}
		// Rebuilding last-downloaded is always followed by a stored rebuild; when both files
		// failed, stored is therefore rewritten twice.
		if (false == myLastDownloadedConfigOK || rebuildXmlFiles) {
			// last_downloaded.xml store
			myLastDownloadedConfigOK = storeLastDownloadedXml();
			// danach stored.xml neu aufbauen
			myStoredConfigOK = storeStoredXml();
		}
		if (false == myInspectionConfigOK) {
			// inspection.xml store
			myInspectionConfigOK = storeInspectionXml();
		}
		if (false == myInspectedConfigOK) {
			// inspected.xml store
			myInspectedConfigOK = storeInspectedXml();
		}
		
		
		LOGGER.exiting(CLASSNAME, "initDownloadkey");
	}
	
	public boolean isNewCountrySettingSet() {
		return newCountrySettings;
	}
	
	// ********** rebuild all relevant configuration files
	
		private boolean storeKeyToolsProp() {
			statusLogger.showMessage("COMMON_KEYTOOLS_REBUILD_SETTINGS", 20);
			RebuildKeyToolsProp rebuildKeyToolsProp = new RebuildKeyToolsProp(myKeyToolPropPath);
			rebuildKeyToolsProp.rebuild();
			// pruefen
			boolean myKeyToolsPropOK = loadKeyToolsProp();
			return myKeyToolsPropOK;
		}
		
		private boolean storeStoredXml() {
			statusLogger.showMessage("COMMON_KEYTOOLS_REBUILD_STOREDXML", 20);
			RebuildStoredXml rebuildStoredXml = new RebuildStoredXml(myConfigPath, myDownloadData, statusLogger, translation);
			// The rebuild result is overwritten by the reload at the next step, so success is
			// judged only by parsing the new file.
			boolean myStoredConfigOK = rebuildStoredXml.rebuildStoredXml(myDownloadData.getNamingConvention());
			// pruefen
			myStoredConfigOK = loadStoredXml();
			return myStoredConfigOK;
		}

		private boolean storeLastDownloadedXml() {
			statusLogger.showMessage("COMMON_KEYTOOLS_REBUILD_LAST_DOWNLOADEDXML", 20);
			RebuildStoredXml rebuildLastDownloadedXml = new RebuildStoredXml(myConfigPath, myDownloadData, statusLogger, translation);
			boolean myLastDownloadedConfigOK = rebuildLastDownloadedXml.rebuildLastDownloadedXml(myDownloadData.getNamingConvention());
			// pruefen
			myLastDownloadedConfigOK = loadLastDownloadedXml();
			return myLastDownloadedConfigOK;
		}

		private boolean storeDownloadConfig() {
			statusLogger.showMessage("COMMON_KEYTOOLS_REBUILD_DOWNLOADXML", 20);
			RebuildDownloadXml rebuildDownloadXml = new RebuildDownloadXml(myConfigPath, myDownloadData);
			// The reload re-enters loadDownloadXml. If the rewritten file still lacks version 1.0,
			// it triggers at most one more rewrite from there.
			boolean myDownloadConfigOK = rebuildDownloadXml.rebuild();
			// pruefen
			myDownloadConfigOK = loadDownloadXml();
			return myDownloadConfigOK;
		}
	
		private boolean storeInspectionXml() {
			statusLogger.showMessage("COMMON_KEYTOOLS_REBUILD_INSPECTIONXML", 20);
			// The rebuilt inspection file gets exactly one profile named Default, marked with
			// isDefault=true and no filter entries.
			Hashtable<String, Properties> profiles = new Hashtable<String, Properties>(); // name, filter | isDefault
			Properties defaultProp = new Properties();
			defaultProp.put("isDefault", "true");
			profiles.put("Default", defaultProp);
			RebuildInspectionXml rebuildInspectionXml = new RebuildInspectionXml(myConfigPath, profiles);
			rebuildInspectionXml.rebuild();
			return loadInspectionXml();
		}
		
		private boolean storeInspectedXml() {
			statusLogger.showMessage("COMMON_KEYTOOLS_REBUILD_INSPECTEDXML", 20);
			RebuildInspectedXml rebuildInspectedXml = new RebuildInspectedXml(myConfigPath, myDownloadData, statusLogger, translation);
			boolean myInspectedConfigOK = rebuildInspectedXml.rebuild();
			// pruefen
			myInspectedConfigOK = loadInspectedXml();
			return myInspectedConfigOK;
		}
	
	// ********** load all configuration file methods

	/**
	 * SAX parser that does not resolve external entities.
	 */
	private static SAXParser newSaxParser() throws Exception {
		// A new factory is created per call. If the parser does not support one of these features,
		// setFeature throws, and the caller's catch marks that file inconsistent.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return factory.newSAXParser();
	}
		
	private boolean loadInspectionXml()  {
		LOGGER.entering(CLASSNAME, "loadInspectionXml");
		try {
			// The flag is reset first because a reload after a rebuild must not report an earlier
			// failure; any exception, including a missing file, sets it back to inconsistent.
			myDownloadData.setInspectionXMLIsConsistent();
			File file = new File(myConfigPath + INSPECTION_XML_FILE_NAME);
			ParseInspectionXml handler = new ParseInspectionXml(myDownloadData);
			SAXParser saxParser = newSaxParser();
			saxParser.parse(file, handler);
		} catch (Exception ex) {
			LOGGER.throwing(CLASSNAME, "loadInspectionXml", ex);
			myDownloadData.setInspectionXMLIsInconsistent();
			return false;
		}		
		LOGGER.exiting(CLASSNAME, "loadInspectionXml");
		return true;
	}

	/**
	 * Unlike loadInspectionXml, the result is read back from the data object rather than returned
	 * directly.
	 */
	private boolean loadInspectedXml()  {
		LOGGER.entering(CLASSNAME, "loadInspectedXml");
		try {
			myDownloadData.setInspectedXMLIsConsistent();
			File file = new File(myConfigPath + INSPECTED_XML_FILE_NAME);
			ParseInspectedXml handler = new ParseInspectedXml(myDownloadData);
			SAXParser saxParser = newSaxParser();
			saxParser.parse(file, handler);
		} catch (Exception ex) {
			LOGGER.throwing(CLASSNAME, "loadInspectedXml", ex);
			myDownloadData.setInspectedXMLIsInconsistent();
		}		
		LOGGER.exiting(CLASSNAME, "loadInspectedXml");
		return myDownloadData.isInspectedXMLConsistent();
	}

	/**
	 * The parameter shadows the field of the same name. Example: with a default locale of de_DE,
	 * common.country becomes DE and common.language becomes de. If the locale has no country,
	 * getCountry returns an empty string, so the check in loadKeyToolsProp fails again on the next
	 * load.
	 */
	private void setCountrySettings(DownloadDataIf myDownloadData) {
		// new country instance
		newCountrySettings = true;
		
		Locale locale = Locale.getDefault();
		String country = locale.getCountry();
		myDownloadData.setProperty("common.country", country);
		myDownloadData.setProperty("common.language", locale.getLanguage());
		// A write failure is only printed to the console; the download and stored rewrites below
		// still run.
		try {
			RebuildKeyToolsProp.writeKeyToolsProp(myKeyToolPropPath, myDownloadData.getProperties());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// During initDownloadkey this runs from inside loadKeyToolsProp, before loadDownloadXml,
		// so the download file is rewritten here and then loaded again by initDownloadkey.
		storeDownloadConfig();
		storeStoredXml();
	}

	private void loadAvertismentProp() {
		LoadAdvertismentProp loadAdvertismentProp = new LoadAdvertismentProp(myDownloadData);
		loadAdvertismentProp.load();
	}
	
	private boolean loadKeyToolsProp() {
		// Success needs both a load without exception and the data reporting the keytools
		// properties as available.
		boolean retVal = false;
		LoadKeyToolProp keyToolProp = new LoadKeyToolProp(myDownloadData);
		// If loadProperties throws, this empty Properties stays in place, so both values read as
		// empty and setCountrySettings runs.
		Properties prop = new Properties();
		try {
			prop = keyToolProp.loadProperties();
			retVal = myDownloadData.isKeyToolsPropAvailable(); // keytools.properties
		} catch (Exception e) {
			retVal = false;
		}
		// wir pruefen Laendercode und Sprache
		String country = prop.getProperty("common.country","");
		String language = prop.getProperty("common.language", "");
		if (country.length () == 0 || language.length() == 0) {
			// neues Land wird eingerichtet
			setCountrySettings(myDownloadData);
		}
		return retVal;
	}

	private boolean loadDownloadXml() {
		LOGGER.entering(CLASSNAME, "loadDownloadXml");
		try {
			File file = new File(myConfigPath + DOWNLOAD_XML_FILE_NAME);
			// Legacy names are tried only when the current file is absent: downloadng.xml first,
			// then download.xml. The rename's result is ignored; if it fails, parsing the current
			// name throws and the file is marked inconsistent.
			if (!file.exists()) {
				// aeltere Dateinamen uebernehmen
				file = new File(myConfigPath + "downloadng.xml");
				if (file.exists()) {
					file.renameTo(new File(myConfigPath + DOWNLOAD_XML_FILE_NAME));
				} else {
					file = new File(myConfigPath + "download.xml");
					if (file.exists()) {
						file.renameTo(new File(myConfigPath + DOWNLOAD_XML_FILE_NAME));
					}
				}
			}
			file = new File(myConfigPath + DOWNLOAD_XML_FILE_NAME);
			
			ParseDownloadXml handler = new ParseDownloadXml(myDownloadData);
			SAXParser saxParser = newSaxParser();
			saxParser.parse(file, handler);
			// Any version other than 1.0 triggers one rewrite. The rewrite's reload parses the new
			// file, and if that still reports another version it throws at the next step, so the
			// nested load marks the data inconsistent and returns false.
			if (!handler.getVersion().equals("1.0")) {
				if (downloadXmlUpgradeRunning) {
					throw new IOException("download config version not updated");
				}
				// upgrade
				downloadXmlUpgradeRunning = true;
				try {
					storeDownloadConfig();
				} finally {
					// Cleared in finally so an exception thrown during the rewrite cannot leave
					// later loads stuck in the upgrade branch.
					downloadXmlUpgradeRunning = false;
				}
			}
			myDownloadData.setDownloadXMLIsConsistent();
		} catch (Exception ex) {
			ex.printStackTrace();
			LOGGER.throwing(CLASSNAME, "loadDownloadXml", ex);
			myDownloadData.setDownloadXMLIsInconsistent();
		}
		LOGGER.exiting(CLASSNAME, "loadDownloadXml");
		return myDownloadData.isDownloadConsistent();
	}

	private boolean loadLastDownloadedXml() {
		LOGGER.entering(CLASSNAME, "loadLastDownloadedXml");
		try {
			File file = new File(myConfigPath + LAST_DOWNLOADED_XML_FILE_NAME);
			// Same legacy renaming as the download file: last_downloadedng.xml is preferred over
			// last_downloaded.xml.
			if (!file.exists()) {
				// aeltere Dateinamen uebernehmen
				file = new File(myConfigPath + "last_downloadedng.xml");
				if (file.exists()) {
					file.renameTo(new File(myConfigPath + LAST_DOWNLOADED_XML_FILE_NAME));
				} else {
					file = new File(myConfigPath + "last_downloaded.xml");
					if (file.exists()) {
						file.renameTo(new File(myConfigPath + LAST_DOWNLOADED_XML_FILE_NAME));
					}
				}
			}
			// zunaechst als konsistent markieren
			myDownloadData.setLastDownloadedXMLIsConsistent();
			file = new File(myConfigPath + LAST_DOWNLOADED_XML_FILE_NAME);
			ParseStoredXml handler = new ParseStoredXml(myDownloadData);
			SAXParser saxParser = newSaxParser();
			saxParser.parse(file, handler);
			// A wrong version throws nothing and only clears the flag, which makes initDownloadkey
			// rebuild the file.
			if (!handler.getVersion().equals("1.3")) {
				myDownloadData.setLastDownloadedXMLIsInconsistent();
			}
		} catch (Exception ex) {
			LOGGER.throwing(CLASSNAME, "loadLastDownloadedXml", ex);
			myDownloadData.setLastDownloadedXMLIsInconsistent();
		}
		LOGGER.exiting(CLASSNAME, "loadLastDownloadedXml");
		return myDownloadData.isLastDownloadedConsistent();	
	}

	private boolean loadStoredXml() {
		LOGGER.entering(CLASSNAME, "loadStoredXml");
		try {
			File file = new File(myConfigPath + STORED_XML_FILE_NAME);
			// Legacy names storedng.xml, then stored.xml, are adopted only when stored_ng.xml does
			// not exist.
			if (!file.exists()) {
				// aeltere Dateinamen uebernehmen
				file = new File(myConfigPath + "storedng.xml");
				if (file.exists()) {
					file.renameTo(new File(myConfigPath + STORED_XML_FILE_NAME));
				} else {
					file = new File(myConfigPath + "stored.xml");
					if (file.exists()) {
						file.renameTo(new File(myConfigPath + STORED_XML_FILE_NAME));
					}
				}
			}
			// zunaechst als konsistent markieren
			myDownloadData.setStoredXMLIsConsistent();
			file = new File(myConfigPath + STORED_XML_FILE_NAME);
			ParseStoredXml handler = new ParseStoredXml(myDownloadData);
			SAXParser saxParser = newSaxParser();
			saxParser.parse(file, handler);
			// Stored and last-downloaded share the required version 1.3 because both are read by
			// the same handler.
			if (!handler.getVersion().equals("1.3")) {
				myDownloadData.setStoredXMLIsInconsistent();
			}
		} catch (Exception ex) {
			LOGGER.throwing(CLASSNAME, "loadStoredXml", ex);
			myDownloadData.setStoredXMLIsInconsistent();
		}
		LOGGER.exiting(CLASSNAME, "loadStoredXml");
		return myDownloadData.isStoredConsistent();	
	}

	/**
	 * 
	 * @param xsdFileName
	 * @param xmlFile
	 */
	private boolean validateXml(final String xsdFileName, final File xmlFile) {
	      // create a SchemaFactory capable of understanding WXS schemas
	      SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);    
        // A schema file that does not exist skips validation and yields true. A SAXException
        // yields false, while an IOException is logged and yields true.
        try {
    			File schemaLocation = new File(xsdFileName);
    			if (schemaLocation.exists()) {
        		// load a WXS schema, represented by a Schema instance
            
            Schema schema = factory.newSchema(schemaLocation);

            // create a Validator instance, which can be used to validate an instance document
            Validator validator = schema.newValidator();

            // validate the XML file
            Source source = new StreamSource(xmlFile);
            validator.validate(source);
    			}
            return true;
        } catch (SAXException ex) {
        	ex.printStackTrace();
        	LOGGER.throwing(CLASSNAME, "validateXml", ex);
          return false;
        } catch (IOException ex) {
        	ex.printStackTrace();
        	LOGGER.throwing(CLASSNAME, "validateXml", ex);
          return true;
        }
	}

	// Test
	public static void main(String[] argv) {
		StatusLoggerIf statusLogger = new StatusLoggerIf() {
			
			@Override
			public void showFilename(String filename) {
			}
			
			@Override
			public void showMessage(String messageKey, String parameter, int messageLevel) {
			}
			
			@Override
			public void showMessage(String messageKey, int messageLevel) {
			}
			
			@Override
			public void setProgressStatus(String progressText, int progressStatus) {
			}
			
			@Override
			public void setCardreaderState(String readerState, int messageLevel) {
			}
			
			@Override
			public void enableProgressBar(boolean enable) {
			}
		};
	}


}

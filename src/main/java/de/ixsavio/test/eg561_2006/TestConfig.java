/*
 * Builds the settings for one test run from two files: an XML inspection definition and a
 * properties file. The constructor first parses the XML with a SAX parser. The parser's handler
 * stores inspection profiles in the nested InspectionXmlHelper, which then picks one profile to
 * wrap in an InspectionConfig. Next the constructor reads the Check28Days and InspectionTime
 * properties. Nothing changes the fields after construction, and three getters expose them.
 */
package de.ixsavio.test.eg561_2006;

import de.lorrevia.keytool.exception.KeyToolException;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataInitIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloadconfig.DownloadConfig;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.inspection.InspectedObject;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.parse.ParseInspectionXml;
import de.lorrevia.keytool.modules.breach.common.InspectionConfig;
import de.lorrevia.usb.hid.KeyException;
import de.lorrevia.usb.hid.SystemException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * This class holds all the config needed for a test.
 * This includes the inspection and the properties for doing the check. 
 */
public class TestConfig {

	/**
	 * Set once in the constructor from the profile that getDefaultInspectionConfig selects.
	 */
	private InspectionConfig inspectionConfig;
	/**
	 * True only when the Check28Days property equals "true", ignoring case; a missing key or any
	 * other text such as "yes" gives false.
	 */
	private boolean check28DaysOnly;
	/**
	 * Keeps 0 when the InspectionTime property is absent, because the constructor falls back to
	 * "0".
	 */
	private long inspectionTime = 0L;
	

	/**
	 * Creates the test config from the given files
	 * 
	 * @param inspectionXmlFile file containing the inspection definition
	 * @param configPropFile file containing the properties for the test
	 * @throws FileNotFoundException if the file cannot be found
	 * @throws IOException if an error occurs loading the properties
	 * @throws ParserConfigurationException if parser cannot be created
	 * @throws SAXException if parser throws an exception
	 */
	public TestConfig(File inspectionXmlFile, File configPropFile) throws FileNotFoundException, IOException, ParserConfigurationException, SAXException {
		// The XML is parsed before the properties file is opened, so a parse failure aborts
		// construction without touching the properties file.
		inspectionConfig = loadInspectionConfig(inspectionXmlFile);
		Properties configProp = new Properties();
		// FileReader decodes with the platform default charset, so non-ASCII property values
		// depend on the machine running the test.
		BufferedReader configReader = new BufferedReader(new FileReader(configPropFile));
		// The try/finally closes the reader even when load throws, and the load's exception still
		// propagates to the caller.
		try {
			configProp.load(configReader);
		} finally {
			configReader.close();
		}
		// Boolean.parseBoolean never throws; for example, "TRUE" gives true and "1" gives false.
		check28DaysOnly = Boolean.parseBoolean(configProp.getProperty("Check28Days", "false"));
		// Long.parseLong throws NumberFormatException for text like "12a" or an empty value, which
		// escapes the constructor undeclared.
		inspectionTime = Long.parseLong(configProp.getProperty("InspectionTime", "0"));
	}

	

	/**
	 * returns the inspection config parsed out the inspection definition file
	 * 
	 * @return the current inspection config
	 */
	public InspectionConfig getInspectionConfig() {
		// Returns the same instance each time; callers share it.
		return inspectionConfig;
	}
	
	
	/**
	 * returns the Check28Days setting of the test properties
	 *  
	 * @return true if only the 28 days check has to be done
	 */
	public boolean hasToCheck28Days() {
		return check28DaysOnly;
	}
	
	
	/**
	 * returns the inspection time to be used
	 * 
	 * @return inspection time as UTC 
	 */
	public long getInspectionTime() {
		// Returned exactly as read from the properties file, with no unit conversion.
		return inspectionTime;
	}
	
	/**
	 * loads the inspection config from the given file
	 * 
	 * @param inspectionXmlFile the file holding the inspection data
	 * @return a InspectionConfig holding the data obtained from the file
	 * @throws ParserConfigurationException if parser cannot be created
	 * @throws SAXException if parser throws an exception
	 * @throws IOException if file cannot be read
	 */
	private InspectionConfig loadInspectionConfig(File inspectionXmlFile) throws ParserConfigurationException, SAXException, IOException {
		// The helper is the handler's data target. Its profile map fills only through
		// setInspectionProfiles or setInspectionConfig, whichever the handler calls while parsing.
		InspectionXmlHelper downloadData = new InspectionXmlHelper();
		ParseInspectionXml handler = new ParseInspectionXml(downloadData);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// Both features are set before newSAXParser so they apply to the parser built from this
		// factory. A factory that does not recognise a feature throws here.
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser saxParser = factory.newSAXParser();
		// Parsing is synchronous. When this returns, the handler has already pushed every profile
		// into downloadData.
		saxParser.parse(inspectionXmlFile, handler);

		// The choice between several profiles is made inside getDefaultInspectionConfig; this line
		// only wraps the chosen Properties.
		return new InspectionConfig(downloadData.getDefaultInspectionConfig());
	}
	
	/**
	 * Helper class used to interact with the XML handler
	 * It is only meant to store the inspection data but does not do anything else
	 */
	class InspectionXmlHelper implements DownloadDataIf, DownloadDataInitIf {
		
		/**
		 * Maps profile name to that profile's settings. Hashtable rejects null keys and values, so
		 * a null name or Properties passed to setInspectionConfig throws NullPointerException.
		 */
		private Hashtable<String, Properties> inspectionProfiles = new Hashtable<String, Properties>();

		/** {@inheritDoc} */
		public int compareTo(Object o) {return 0;}

		/**
		 * From here on, the members whose bodies return null, false or 0 or do nothing only
		 * satisfy the two interfaces. Only setInspectionProfiles, setInspectionConfig and
		 * getDefaultInspectionConfig touch stored data.
		 */
		public EquipmentDownload addEquipmentDownload(String vin, String vrn, int equipmentType) {return null;}

		public void changePassword(String password, String newPassword) throws SystemException, KeyException, KeyToolException {}

		public void clearInspections() {}

		public void resetProtection(byte[] rstProtection) throws SystemException, KeyException, KeyToolException {}

		public void createInspection(long utcInspectionDate) {}

		public void deleteVehicle(String vin, String vrn) throws KeyToolException {}

		public void deleteEquipment(String vin, String vrn, int typeOfDeletion) throws KeyToolException {}

		public void disableProtection() throws SystemException, KeyException, KeyToolException {}

		public void enableProtection(String password) throws SystemException, KeyException, KeyToolException {}

		public Collection<EquipmentDownload> getAllEquipmentDownloads() {return null; }

		public Collection<InspectedObject> getAllInspectedDevices(long utcInspectionDate) {return null;}

		public Collection<Long> getAllInspectionDates(boolean ascending) {return null;}

		public String getApplicationDriveName() {return null;}

		public String getArchiveFolder() {return null;}

		public DownloadDataIf getAssignedArchiveFolder() {return null;}

		public String getConfigFolder() {return null;}

		public DownloadConfig getDefaultConfig() {return null;}

		public String getDownloadDataDriveName() {return null;}

		public String getDownloadFolder() {return null;}

		public String getDownloadIdentifier() {return null;}

		public Hashtable<String, Integer> getEqtType(boolean all) {return null;}

		public EquipmentDownload getEquipmentDownload(String fileName) {return null;}

		public ArrayList<EquipmentDownload> getEquipmentDownload(String vin, String vrn) {return null;}

		public EquipmentDownload getEquipmentDownload(String vin, String vrn, int equipmentType) {return null;}

		public Collection<EquipmentDownload> getEquipmentDownloadByType(int equipmentType) {return null;}

		public Collection<Integer> getEquipmentDownloadTypes() {return null;}

		public String getFirmwareVersion() {return null;}

		public long getRTC() {return 0;}

		public void setRTC(long utc) {}

		public InspectedObject getInspectedObjectByFilename(String fileName) throws KeyToolException {return null;}

		public String getInspectedXmlString() {return null;}

		public Hashtable<String, Properties> getInspectionProfiles() {return null;}

		public Hashtable<String, String> getKnownInspectedFiles() {return null;}

		public int getNamingConvention() {return 0;}

		public long getOverallInspectionDate(String fileName) {return 0;}

		public Properties getProperties() {return null;}

		public String getProperty(String key, String defaultValue) {return null;}

		public String getQuarantine() {return null;}

		public String getSerialNumber() {return null;}

		public String getValue(String propName) {return null;}

		public Hashtable<String, String> getVin(boolean all) {return null;}

		public String getVin(String fileName, boolean all) {return null;}

		public Enumeration<String> getVinVrnKeys(boolean all) {return null;}

		public Hashtable<String, String> getVrn(boolean all) {return null;}

		public String getVrn(String fileName, boolean all) {return null;}

		public boolean hasAssignedArchiveFolder() {return false;}

		public boolean hasBothDrivesAvailable() {return false;}

		public boolean hasBreaches(long utcInspectionDate) {return false;}

		public boolean hasCardDownload(String vin, String vrn) {return false;}

		public boolean hasCardDownload(String vin, String vrn, int equipmentType) {return false;}

		public boolean hasLicense(int moduleId, int subModuleId) throws SystemException, KeyException, KeyToolException {return false;}

		public boolean hasMassmemoryDownload(String vin, String vrn) {return false;}

		public boolean hasSVASpecificDownload(String vin, String vrn) {return false;}

		public boolean isArchiveFolder() {return false;}

		public boolean isDownloadKey_II() {return false;}

		public boolean isEquipmentDownloadExisting(String vin, String vrn, int equipmentType) {return false;}

		public boolean isFileNameKnown(String fileName) {return false;}

		public boolean isInspectedObjectKnown(String fileName) {return false;}

		public boolean isInspectionkey() {return false;}

		public boolean isDLKProDownloadKey() {return false;}

		public boolean isDLKProCompact() {return false;}

		public boolean isDLKProInspectionKey() {return false;}

		public boolean isDLKProCompactEE() {return false;}

		public boolean isKeyLocked() {return false;}

		public boolean isKeyProtected() {return false;}

		public boolean isSDCard() {return false;}

		public boolean isTISCompactKey_III() {return false;}

		public void putInspectedDevice(long utcInspectionDate, InspectedObject inspectedDevice) {}

		public void removeInspectionFile(String fileName) {}

		public void removeFile(String fileName) {}

		public void resetAllConfigurations(boolean resetOnlyCarConfig) {}

		public int sendData(byte[] data, boolean crypted) throws SystemException, KeyException, KeyToolException {return 0;}

		public void setDataChanged(boolean dataHasChanged) {}

		/**
		 * Replaces the whole map with the given raw Hashtable, so profiles added earlier through
		 * setInspectionConfig are dropped, and later additions go into the caller's table.
		 */
		public void setInspectionProfiles(Hashtable profiles) {inspectionProfiles = profiles;}

		public void setInspectionkeySettings(boolean isCompanyKey, boolean isAuthorityKey) {}

		public void setNamingConvention(int namingConventionId) {}

		public void setNamingConvention(int namingConventionId, boolean initialSetting) {}

		public void setNamingConvention(String namingConvention) {}

		public void setProperties(Properties prop) {}

		public void setProperty(String key, Object value) {}

		public void unlockKey(String password) throws SystemException, KeyException, KeyToolException {}

		/**
		 * Picks one profile from the map by its isDefault property. The first enumerated profile
		 * is the candidate, and a later profile replaces it only if the candidate is not marked as
		 * default.
		 */
		public Properties getDefaultInspectionConfig() {
			Properties defaultConfig = null;
			
			// Hashtable key order is not insertion order, so which profile counts as "first"
			// depends on the table's internal layout.
			Enumeration<String> profileNames = inspectionProfiles.keys();
			String profileName = ""; 
			// With at least one profile, the first enumerated entry becomes the candidate.
			if (profileNames.hasMoreElements()) {
				profileName = profileNames.nextElement();
				defaultConfig = inspectionProfiles.get(profileName);
			}
			
			 // The candidate is kept unless its isDefault is "false" in any case or missing. For
			 // example, a first profile with isDefault=yes is kept and no other profile is
			 // examined.
			 if (defaultConfig.getProperty("isDefault", "false").toLowerCase().equals("false")) {
				 // The scan continues from the second key and does not stop at a match.
				 while (profileNames.hasMoreElements()) {
					profileName = profileNames.nextElement();
					Properties tempConfig = inspectionProfiles.get(profileName);
					 // Only "true", ignoring case, counts here. With profiles A(false), B(true)
					 // and C(true) enumerated in that order, B is taken and then replaced by C, so
					 // the last match wins.
					 if (tempConfig.getProperty("isDefault", "false").toLowerCase().equals("true")) {
						 defaultConfig = tempConfig;
					}
				}
			}
			// If no later profile is marked true, this is still the first enumerated profile, even
			// though it is not marked as default.
			return defaultConfig;
		}

		public String getDefaultInspectionConfigName() {return null;}

		/**
		 * A repeated name overwrites the earlier profile of that name, so only the last definition
		 * parsed survives.
		 */
		public void setInspectionConfig(String name, Properties values) {inspectionProfiles.put(name, values);}

		public String getPropFolder() {return null;}

		public String getAdvertismentURL() {return null;}

		public void resetInspectedXml() {}

		public long getLanguageKey() {return 0;}

		public boolean setLanguage(byte[] langLicense) throws SystemException, KeyException, KeyToolException {return false;}

		public boolean isDLKProCompactEERussia() {return false;}

		public void setApplicationDrive(String driveLetter, String driveName) {}

		public void setDownloadDataDrive(String driveLetter, String driveName) {}

		public void setDownloadDataSDCardDrive(String driveLetter, String driveName) {}

		public String getSDCardDriveName() {return null;}

		public void addAssignedArchiveFolder(DownloadDataIf archiveFolder) {}

		public void setDownloadXMLIsConsistent() {}

		public void setDownloadXMLIsInconsistent() {}

		public void setDownloadXMLSDCardIsConsistent() {}

		public void setDownloadXMLSDCardIsInconsistent() {}

		public void setInspectedXMLIsConsistent() {}

		public void setInspectedXMLIsInconsistent() {}

		public void setInspectionXMLIsConsistent() {}

		public void setInspectionXMLIsInconsistent() {}

		public void setStoredXMLIsConsistent() {}

		public void setStoredXMLIsInconsistent() {}

		public boolean isDownloadConsistent() {return false;}

		public boolean isDownloadSDCardConsistent() {return false;}

		public boolean isStoredConsistent() {return false;}

		public boolean isInspectionXMLConsistent() {return false;}

		public boolean isInspectedXMLConsistent() {return false;}

		public boolean isKeyToolsPropAvailable() {return false;}

		public void setAdvertismentURL(String advertismentURL) {}
		
	}

	
}

package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model;

import de.lorrevia.keytool.exception.KeyToolException;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloadconfig.DownloadConfig;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.inspection.InspectedObject;
import de.lorrevia.usb.hid.KeyException;
import de.lorrevia.usb.hid.SystemException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Comparable is raw, so every implementation must accept Object in compareTo and cast it itself.
 */
public interface DownloadDataIf extends Comparable {
	/**
	 * The ID_LANG values index LANGUAGES: EUR is 0, FR is 1, and ID_LANG_E is 2, which selects
	 * "ES".
	 */
	public int ID_LANG_EUR = 0;
	public int ID_LANG_FR = 1;
	public int ID_LANG_E = 2;
	
	/**
	 * Order must match the ID_LANG indices; adding a language needs both a new constant and a new
	 * entry here.
	 */
	public static final String[] LANGUAGES = {"EUR", "FR", "ES"};

	/**
	 * The attribute that holds the language is named namingconvention.
	 */
	public static final String STR_ATTR_LANG = "namingconvention";
	public static final String STR_XML_DOWNLOADKEY = "download";
	public static final String STR_XML_STORED = "stored";

	/**
	 * Returns the download it adds, so callers can fill it in directly.
	 */
	public EquipmentDownload addEquipmentDownload(String vin, String vrn, int eqType);

	/**
	 * Changes the password of a password protected key.
	 */
	public void changePassword(String password1,String password2) throws SystemException, KeyException, KeyToolException;

	public void clearInspections();

	/**
	 * Resets the protection of the key.
	 */
	public void resetProtection(byte[] newKey) throws SystemException, KeyException, KeyToolException;

	public void createInspection(long date);

	public void deleteVehicle(String vin, String vrn) throws KeyToolException;

	public void deleteEquipment(String vin, String vrn, int eqType) throws KeyToolException;

	/**
	 * Disables the protection of the key.
	 */
	public void disableProtection() throws SystemException, KeyException, KeyToolException;

	/**
	 * Enables the protection of the key using a password.
	 */
	public void enableProtection(String password) throws SystemException, KeyException, KeyToolException;
	
	public Collection<EquipmentDownload> getAllEquipmentDownloads();

	/**
	 * The date must be the same long value passed to createInspection or putInspectedDevice; no
	 * other date will match.
	 */
	public Collection<InspectedObject> getAllInspectedDevices(long inspectionDate);

	public Collection<Long> getAllInspectionDates(boolean ascending);

	/**
	 * @return the applicationDriveName
	 */
	public String getApplicationDriveName();

	public String getArchiveFolder();

	public DownloadDataIf getAssignedArchiveFolder();

	public String getConfigFolder();
	
	/**
	 * Returns the default download configuration.
	 */
	public DownloadConfig getDefaultConfig();

	public String getDownloadDataDriveName();

	public String getDownloadFolder();

	public String getDownloadIdentifier();

	public Hashtable<String, Integer> getEqtType(boolean sorted);

	public EquipmentDownload getEquipmentDownload(String equipmentDescNew);

	/**
	 * Gets all equipments of the specified vehicle.
	 * @param vin may be null
	 * @param vrn may be null
	 */
	public ArrayList<EquipmentDownload> getEquipmentDownload(String vin, String vrn);

	/**
	 * Gets specified equipment.
	 * @param vin may be null;
	 * @param vrn may be null
	 */
	public EquipmentDownload getEquipmentDownload(String vin, String vrn, int index);

	public Collection<EquipmentDownload> getEquipmentDownloadByType(int index);

	public Collection<Integer> getEquipmentDownloadTypes();

	public String getFirmwareVersion();

	/**
	 * Returns the UTC download key RTC time in milli seconds 
	 */
	public long getRTC();

	/**
	 * Sets the RTC of the download key in milli seconds
	 * @param rtc
	 */
	public void setRTC(long rtc);

	public InspectedObject getInspectedObjectByFilename(String fileName) throws KeyToolException;

	public String getInspectedXmlString();

	public Hashtable<String, Properties> getInspectionProfiles();

	public Hashtable<String, String> getKnownInspectedFiles();

	public int getNamingConvention();

	public long getOverallInspectionDate(String vin);

	/**
	 * @return properties
	 */
	public Properties getProperties();

	public String getProperty(String property, String defaultValue);

	public String getQuarantine();

	public String getSerialNumber();

	public String getValue(String vrn);

	public Hashtable<String, String> getVin(boolean all);

	public String getVin(String vrn, boolean all);

	public Enumeration<String> getVinVrnKeys(boolean ascending);

	/**
	 * get: key = vrn, value = vin
	 */
	public Hashtable<String, String> getVrn(boolean ascending);

	public String getVrn(String vin, boolean all);

	public boolean hasAssignedArchiveFolder();

	/**
	 * @return true if both drives are available
	 */
	public boolean hasBothDrivesAvailable();

	public boolean hasBreaches(long inspectionDate);
	
	public boolean hasCardDownload(String vin, String vrn);
	
	public boolean hasCardDownload(String vin, String vrn, int index);

	/**
	 * Checks installed Licenses
	 * @param application
	 * @param license
	 * @return true if application is licensed, false otherwise
	 */
	public boolean hasLicense(int application, int license) throws SystemException, KeyException, KeyToolException;
	
	public boolean hasMassmemoryDownload(String vin, String vrn);

	public boolean hasSVASpecificDownload(String vin, String vrn);

	public boolean isArchiveFolder();

	public boolean isDownloadKey_II();

	public boolean isEquipmentDownloadExisting(String vin, String vrn, int index);

	public boolean isFileNameKnown(String shortName);

	public boolean isInspectedObjectKnown(String vin);

	public boolean isInspectionkey();

	public boolean isDLKProDownloadKey();

	public boolean isDLKProCompact();

	public boolean isDLKProInspectionKey();

	public boolean isDLKProCompactEE();

	/**
	 * @return the isKeyLocked
	 */
	public boolean isKeyLocked();

	public boolean isKeyProtected();

	/**
	 * @return true if SDCard has been selected
	 */
	public boolean isSDCard();

	public boolean isTISCompactKey_III();

	public void putInspectedDevice(long inspectionDate, InspectedObject iod);

	/**
	 * Removes the inspection file of given file name.
	 * @param xmlname of primary file
	 */
	public void removeInspectionFile(String xmlname);

	public void removeFile(String shortName);

	public void resetAllConfigurations(boolean forUserSettings);

	/**
	 * The flag chooses whether buf is sent encrypted or as is.
	 */
	public int sendData(byte[] buf, boolean encrypted) throws SystemException, KeyException, KeyToolException;

	public void setDataChanged(boolean isDataChanged);

	public void setInspectionProfiles(Hashtable<String, Properties> inspProfiles);

	public void setInspectionkeySettings(boolean on, boolean always);

	/**
	 * There are three overloads taking an int, an int with a convert flag, or a String.
	 */
	public void setNamingConvention(int namingConvention);

	/**
	 * Sets the naming convention.
	 * @param newConvention	the new naming convention as int
	 * @param convertFiles set to true, if files should be converted to
	 * the new naming convention
	 */
	public void setNamingConvention(int newConvention, boolean convertFiles);

	public void setNamingConvention(String namingConvention);

	public void setProperties(Properties prop);

	/**
	 * The value is an Object, while getProperty returns a String.
	 */
	public void setProperty(String property, Object defaultValue);

	/**
	 * Declared here so that implementations give a readable text of the key.
	 */
	public String toString();

	/**
	 * Unlocks the key.
	 */
	public void unlockKey(String password) throws SystemException, KeyException, KeyToolException;

	/**
	 * @return default inspection config as properties
	 */
	public Properties getDefaultInspectionConfig();

	public String getDefaultInspectionConfigName();

	public void setInspectionConfig(final String configName, Properties inspConfig);
	
	/**
	 * 
	 * @return the folder of the key tool properties
	 */
	public String getPropFolder();
	
	/**
	 * @return the advertismentURL
	 */
	public String getAdvertismentURL();

	public void resetInspectedXml();
	
	/** 
	 * Returns the language key
	 */
	public long getLanguageKey();
	
	/**
	 * Sets the language of the key.
	 */
	public boolean setLanguage(byte[] password) throws SystemException, KeyException, KeyToolException;

	/**
	 * @return true if this is a Russian equipment key.
	 */
	public boolean isDLKProCompactEERussia();
}

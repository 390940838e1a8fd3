/*
 * Holds an in-memory model of stored equipment downloads and of inspections, and builds the XML
 * text for each of them. Downloads are kept in an ordered set, with side tables keyed by VIN plus
 * VRN, or by VIN plus VRN plus equipment type, so lookups by vehicle work. Inspections are kept by
 * date, and each inspected object is indexed both by file name and by its string form. Consistency
 * flags and folder paths are set here or by subclasses, which supply the folder getters and the
 * download XML. The constructor stores the default locale's country and language and picks a
 * naming convention from the country.
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model;

import de.lorrevia.keytool.exception.KeyToolException;
import de.lorrevia.keytool.gui.dialog.PropertyWrapper;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloadconfig.DownloadConfig;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.inspection.InspectedObject;
import de.lorrevia.usb.hid.KeyException;
import de.lorrevia.usb.hid.SystemException;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

public abstract class AbstractDownloadData implements DownloadDataIf, DownloadDataStoreIf, DownloadDataInitIf {
	protected String advertisementUrl = "https://www.download-portal.example";
	protected DownloadConfig downloadConfig = new DownloadConfig(0);
	protected String downloadIdentifierRaw = "";
	/**
	 * Ordered set of EquipmentDownload objects; a new element is kept only if no existing element
	 * compares equal to it.
	 */
	protected TreeSet equipmentDownloads;
	/**
	 * Keyed by vin + vrn; holds one EquipmentDownload per vehicle, which is the source of the
	 * last-downloaded XML.
	 */
	protected Hashtable downloadsByVinVrn;
	/**
	 * Keyed by vin + vrn + type as a decimal string; for example "V1", "R2" and 6 give "V1R26".
	 * The value is the boxed type.
	 */
	protected Hashtable equipmentTypesByKey;
	/**
	 * File name mapped to "C" for a card download or "M" otherwise, filled by putInspectedDevice.
	 */
	Hashtable<String, String> knownInspectedFiles= new Hashtable<String, String>();
	private Hashtable inspectionProfiles = new Hashtable();
	/**
	 * File name mapped to its InspectedObject.
	 */
	private Hashtable inspectedObjects = new Hashtable();
	/**
	 * Inspection date as a Long mapped to its Inspection.
	 */
	private Hashtable inspections = new Hashtable();
	/**
	 * InspectedObject.toString() mapped to the Inspection that contains that object.
	 */
	private Hashtable inspectionsByDevice = new Hashtable();
	private boolean inspectedXmlConsistent;
	private boolean inspectionXmlConsistent= true;
	private boolean storedXmlConsistent;
	private boolean lastDownloadedXmlConsistent = true;
	private boolean newDownload;
	protected String propFolderPath;
	protected String configFolderPath;
	protected String downloadFolderPath;
	protected String xmlFolderPath;
	protected String quarantineFolderPath;
	protected String extraFolderPath;
	protected int namingConvention = 0;
	protected Properties properties = new Properties();
	/**
	 * Same composite keys as equipmentTypesByKey, mapped to the VIN; vrnByVinVrn maps them to the
	 * VRN.
	 */
	protected Hashtable vinByVinVrn;
	protected Hashtable vrnByVinVrn;

	public AbstractDownloadData() {
		this.equipmentDownloads = new TreeSet();
		this.downloadsByVinVrn = new Hashtable();
		this.vinByVinVrn = new Hashtable();
		this.vrnByVinVrn = new Hashtable();
		this.equipmentTypesByKey = new Hashtable();
		this.downloadFolderPath = "";
		this.propFolderPath = "";
		this.configFolderPath = "";
		this.xmlFolderPath = "";
		this.quarantineFolderPath = "";
		this.extraFolderPath = "";
		this.storedXmlConsistent = true;
		this.inspectionXmlConsistent = true;

		Locale locale = Locale.getDefault();
		String country = locale.getCountry();

		// Country and language go into the properties so they can be read back through
		// getProperties.
		this.setProperty("common.country", country);
		this.setProperty("common.language", locale.getLanguage());

		// FR selects convention 1, ES selects 2, and any other country, including an empty one,
		// selects 0.
		if (country.equals("FR")) {
			this.setNamingConvention(1);
		} else if (country.equals("ES")) {
			this.setNamingConvention(2);
		} else {
			this.setNamingConvention(0);
		}

	}

	@Override
	public void clearInspections() {
		this.inspections.clear();
		this.knownInspectedFiles.clear();
		this.inspectedObjects.clear();
		this.inspectionsByDevice.clear();
	}
	
	/**
	 * Compares the properties in both argument orders and is true only when both calls succeed.
	 */
	public boolean propertiesMatch(DownloadData downloadData) {
		boolean retVal;
		retVal = PropertyWrapper.compareProp(this.properties, downloadData.properties);
		retVal &= PropertyWrapper.compareProp(downloadData.properties, this.properties);
		return retVal;
	}

	@Override
	public void createInspection(long utcInspectionDate) {
		// An existing inspection with the same date is replaced by an empty one.
		this.inspections.put(new Long(utcInspectionDate), new Inspection(utcInspectionDate));
	}

	@Override
	public void deleteVehicle(String vin, String vrn) throws KeyToolException {
		// Deletes the two equipment types stored under the codes 10 and 6 for this vehicle.
		this.deleteEquipment(vin, vrn, 10);
		this.deleteEquipment(vin, vrn, 6);
	}

	/**
	 * Deletes each existing file of the matching download from disk, and only then removes the
	 * download from the model. If any delete fails, KeyToolException 264 is thrown and the model
	 * is left unchanged. The VIN and VRN keys are removed even when no download matched.
	 */
	@Override
	public void deleteEquipment(String vin, String vrn, int equipmentType) throws KeyToolException {
		EquipmentDownload equipmentDownload = this.findEquipmentDownload(vin, vrn, equipmentType);
		if (equipmentDownload != null) {
			Enumeration downloadFilenames = equipmentDownload.getFileNames();
			String fileName = "";

			while (downloadFilenames.hasMoreElements()) {
				// The folder string is used directly as a prefix, so it must already end with a
				// separator.
				fileName = this.getDownloadFolder() + (String) downloadFilenames.nextElement();
				File fileToDelete = new File(fileName);

				if (fileToDelete.exists()) {
					if (!fileToDelete.delete()) {
						throw new KeyToolException(264);
					}
				}
			}

			this.equipmentDownloads.remove(equipmentDownload);
			this.equipmentTypesByKey.remove(vin + vrn + Integer.toString(equipmentType));
		}
		this.vrnByVinVrn.remove(vin + vrn);
		this.vinByVinVrn.remove(vin + vrn);
		this.vrnByVinVrn.remove(vin + vrn + Integer.toString(equipmentType));
		this.vinByVinVrn.remove(vin + vrn + Integer.toString(equipmentType));
	}

	/**
	 * Upper-cases only the first character, so "abc" becomes "Abc". Null and "" are returned
	 * unchanged.
	 */
	public String capitalize(String path) {
		String retVal = "";
		if (path!=null && path.length()!= 0)
			retVal = path.substring(0, 1).toUpperCase() + path.substring(1);
		else
			retVal = path;
		return retVal;
	}

	@Override
	public Collection getAllEquipmentDownloads() {
		return this.equipmentDownloads;
	}

	/**
	 * Removes the given equipment download from the model.
	 */
	@Override
	public void removeEquipmentDownload(EquipmentDownload dl) {
		this.equipmentDownloads.remove(dl);
	}

	/**
	 * Gives an empty Vector when no inspection exists for the date, or when the lookup throws.
	 */
	@Override
	public Collection getAllInspectedDevices(long utcInspectionDate) {
		try {
			Inspection insp = (Inspection) this.inspections.get(new Long(utcInspectionDate));
			if (insp != null)
				return insp.getInspectedObjects();
		} catch (Exception e) {
			return new Vector();
		}
		return new Vector();
	}

	@Override
	public Collection getAllInspectionDates(final boolean ascending) {
		Enumeration enumDate = this.inspections.keys();
		TreeSet inspectionDate = new TreeSet(new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				return compareDates((Long) o1, (Long) o2);
			}

			public int compareDates(Long o1, Long o2) {
				if (ascending)
					return o1.compareTo(o2);
				else
					return -o1.compareTo(o2);
			}

		});
		while (enumDate.hasMoreElements()) {
			inspectionDate.add(enumDate.nextElement());
		}
		return inspectionDate;
	}
	
	@Override
	public abstract String getConfigFolder();

	@Override
	public abstract String getDownloadFolder();

	@Override
	public String getDownloadIdentifier() {
		String retVal = "";
		if (this.downloadIdentifierRaw.length() > 0)
			retVal = Character.toUpperCase(this.downloadIdentifierRaw.charAt(0)) + this.downloadIdentifierRaw.substring(1);
		return retVal;
	}

	@Override
	public abstract String getDownloadXmlString();

	@Override
	public Hashtable getEqtType(boolean all) {
		return this.equipmentTypesByKey;
	}

	@Override
	public EquipmentDownload getEquipmentDownload(String fileName) {
		Iterator it = this.equipmentDownloads.iterator();
		while (it.hasNext()) {
			EquipmentDownload equipmentDownload = (EquipmentDownload) it.next();
			if (equipmentDownload.isExisting(fileName))
				return equipmentDownload;
		}

		return null;
	}

	@Override
	public ArrayList getEquipmentDownload(String vin, String vrn) {
		ArrayList retVal = new ArrayList();
		int equipmentType = 0;

		for (int k = 0; k < 6; ++k) {
			switch (k) {
			case 0:
				equipmentType = EquipmentDownload.ID_DOWNLOAD_DRIVER;
				break;
			case 1:
				equipmentType = EquipmentDownload.ID_DOWNLOAD_WORKSHOP;
				break;
			case 2:
				equipmentType = EquipmentDownload.ID_DOWNLOAD_AUTHORITY;
				break;
			case 3:
				equipmentType = EquipmentDownload.ID_DOWNLOAD_COMPANY;
				break;
			case 4:
				equipmentType = EquipmentDownload.ID_DOWNLOAD_MASSMEMORY;
				break;
			case 5:
				equipmentType = EquipmentDownload.ID_DOWNLOAD_SVA;
			}

			EquipmentDownload equipmentDownload = this.findEquipmentDownload(vin, vrn, equipmentType);
			if (equipmentDownload != null) {
				retVal.add(equipmentDownload);
			}
		}

		return retVal;
	}

	@Override
	public EquipmentDownload addEquipmentDownload(String vin, String vrn, int equipmentType) {
		EquipmentDownload equipmentDownload = new EquipmentDownload();

		equipmentDownload.setVin(vin);
		equipmentDownload.setVrn(vrn);
		equipmentDownload.setEquipmentType(equipmentType);
		this.vinByVinVrn.put(vin + vrn + Integer.toString(equipmentType), vin);
		this.vrnByVinVrn.put(vin + vrn + Integer.toString(equipmentType), vrn);
		this.equipmentTypesByKey.put(vin + vrn + Integer.toString(equipmentType), equipmentType);
		this.equipmentDownloads.add(equipmentDownload);
		if (!this.downloadsByVinVrn.containsKey(vin + vrn)) {
			EquipmentDownload eq = new EquipmentDownload();
			eq.setVin(vin);
			eq.setVrn(vrn);
			eq.setEquipmentType(equipmentType);
			this.downloadsByVinVrn.put(vin + vrn, eq);
		}
		return equipmentDownload;
	}

	/**
	 * Returns the stored per-vehicle entry for vin + vrn whatever its type, and creates and stores
	 * one only when none exists. The ordered download set is not touched.
	 */
	public EquipmentDownload getOrCreateEquipmentDownload(String vin, String vrn, int equipmentType) {
		EquipmentDownload equipmentDownload = new EquipmentDownload();
		equipmentDownload.setVin(vin);
		equipmentDownload.setVrn(vrn);
		equipmentDownload.setEquipmentType(equipmentType);
		if (!this.downloadsByVinVrn.containsKey(vin + vrn)) {
			this.downloadsByVinVrn.put(vin + vrn, equipmentDownload);
		} else {
			equipmentDownload = (EquipmentDownload) this.downloadsByVinVrn.get(vin + vrn);
		}
		return equipmentDownload;
	}

	@Override
	public EquipmentDownload getEquipmentDownload(String vin, String vrn, int equipmentType) {
		return this.findEquipmentDownload(vin, vrn, equipmentType);
	}

	@Override
	public boolean isEquipmentDownloadExisting(String vin, String vrn, int equipmentType) {
		EquipmentDownload equipmentDownload = this.findEquipmentDownload(vin, vrn, equipmentType);
		return equipmentDownload != null;
	}

	/**
	 * Only the vin + vrn key is checked; the type argument plays no part in the lookup.
	 */
	public boolean hasVinVrnDownload(String vin, String vrn, int equipmentType) {
		return this.downloadsByVinVrn.containsKey(vin + vrn);
	}

	@Override
	public Collection getEquipmentDownloadByType(int equipmentType) {
		ArrayList retVal = new ArrayList();
		ArrayList fileNames = new ArrayList();
		Iterator it = this.equipmentDownloads.iterator();

		while (true) {
			while (it.hasNext()) {
				EquipmentDownload equipmentDownload = (EquipmentDownload) it.next();
				switch (equipmentType) {
				case EquipmentDownload.ID_DOWNLOAD_DRIVER:
					fileNames = equipmentDownload.getDriverCardDownloads();
					break;
				case EquipmentDownload.ID_DOWNLOAD_WORKSHOP:
					fileNames = equipmentDownload.getWorkshopCardDownloads();
					break;
				case EquipmentDownload.ID_DOWNLOAD_AUTHORITY:
					fileNames = equipmentDownload.getAuthorityCardDownloads();
					break;
				case EquipmentDownload.ID_DOWNLOAD_COMPANY:
					fileNames = equipmentDownload.getCompanyCardDownloads();
					break;
				case EquipmentDownload.ID_DOWNLOAD_MASSMEMORY:
					fileNames = equipmentDownload.getMassmemoryDownloads();
					break;
				case EquipmentDownload.ID_DOWNLOAD_SVA:
					fileNames = equipmentDownload.getSvaDownloads();
				}

				if (fileNames.size() > 0) {
					retVal.add(equipmentDownload);
				}
			}

			return retVal;
		}
	}

	@Override
	public Collection getEquipmentDownloadTypes() {
		// The Hashtable is used as a set, so each type Integer appears once however many downloads
		// report it.
		Hashtable equipmentDownlods = new Hashtable();
		Iterator itEquipmentDownlods = this.equipmentDownloads.iterator();

		while (itEquipmentDownlods.hasNext()) {
			EquipmentDownload dummyDownloads = (EquipmentDownload) itEquipmentDownlods.next();
			Iterator itTypes = dummyDownloads.getAllEquipmentTypes().iterator();

			while (itTypes.hasNext()) {
				Integer dummy = (Integer) itTypes.next();
				equipmentDownlods.put(dummy, dummy);
			}
		}

		return equipmentDownlods.values();
	}

	@Override
	public InspectedObject getInspectedObjectByFilename(String fileName) throws KeyToolException {
		InspectedObject retVal = (InspectedObject) this.inspectedObjects.get(fileName);
		if (retVal == null) {
			// An unknown file name gives error 260 rather than null.
			throw new KeyToolException(260, fileName + "not found as an inspected object", (Throwable) null);
		} else {
			return retVal;
		}
	}

	@Override
	public String getInspectedXmlString() {
		StringBuilder strBuf = new StringBuilder();
		strBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		strBuf.append("<inspected version=\"1.0\" >\n");
		// Inspections come out in Hashtable iteration order, not sorted by date.
		Iterator itInspection = this.inspections.values().iterator();

		while (itInspection.hasNext()) {
			strBuf.append(((Inspection) itInspection.next()).toXmlString());
		}

		strBuf.append("\n</inspected>");
		return strBuf.toString();
	}

	@Override
	public Hashtable getInspectionProfiles() {
		return this.inspectionProfiles;
	}

	@Override
	public Hashtable getKnownInspectedFiles() {
		return this.knownInspectedFiles;
	}

	@Override
	public int getNamingConvention() {
		return this.namingConvention;
	}

	@Override
	public long getOverallInspectionDate(String fileName) {
		// If the file belongs to a known inspection, that inspection's date is returned. Otherwise
		// the current time is divided by 1000, turning milliseconds into seconds.
		long retVal = System.currentTimeMillis();
		InspectedObject inspectedObject = (InspectedObject) this.inspectedObjects.get(fileName);
		if (inspectedObject != null) {
			Inspection inspection = (Inspection) this.inspectionsByDevice.get(inspectedObject.toString());
			if (inspection != null)
				retVal = inspection.getInspectionDate();
			else
				retVal /= 1000;
		} else
			retVal /= 1000;
		return retVal;
	}

	@Override
	public Properties getProperties() {
		// Returns a copy, so edits made by the caller do not reach this model.
		Properties prop = new Properties();
		prop.putAll(this.properties);
		return prop;
	}

	@Override
	public abstract String getPropFolder();

	@Override
	public String getQuarantine() {
		// Appends a backslash-terminated "quarantine" folder to the download folder string.
		return this.getDownloadFolder() + "quarantine\\";
	}

	@Override
	public String getStoredXmlString() {
		StringBuilder strBuf = new StringBuilder();
		strBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		strBuf.append("<stored version=\"1.3\" >\n");
		Iterator it = this.equipmentDownloads.iterator();

		while (it.hasNext()) {
			strBuf.append(((EquipmentDownload) it.next()).getXmlString());
		}

		strBuf.append("</stored>");
		return strBuf.toString();
	}

	@Override
	public String getLastDownloadedXmlString() {
		StringBuilder strBuf = new StringBuilder();
		strBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		strBuf.append("<last_downloaded version=\"1.3\" >\n");
		// Each vehicle entry with at least one file name adds the XML for its first file name;
		// entries without files are skipped.
		Iterator it = this.downloadsByVinVrn.values().iterator();

		while (it.hasNext()) {
			EquipmentDownload dummy = (EquipmentDownload) it.next();
			if (dummy.getFileNames().hasMoreElements())
				strBuf.append(dummy.getLastDownloadedXmlString(((String) dummy.getFileNames().nextElement())));
		}

		strBuf.append("</last_downloaded>");
		return strBuf.toString();
	}

	@Override
	public String getValue(String propName) {
		String retVal = "";
		// Case-insensitive, so "noOfDownloads" gives the download count; any other name gives "".
		if (propName.toUpperCase().equals("NOOFDOWNLOADS"))
			retVal = Integer.toString(this.equipmentDownloads.size());
		return retVal;
	}

	@Override
	public Hashtable getVin(boolean all) {
		return this.vinByVinVrn;
	}

	@Override
	public String getVin(String fileName, boolean all) {
		String retVal = "";
		EquipmentDownload eq = this.getEquipmentDownload(fileName);
		if (eq != null) {
			retVal = eq.getVin();
		}
		return retVal;
	}

	@Override
	public Enumeration getVinVrnKeys(boolean all) {
		return this.vinByVinVrn.keys();
	}

	@Override
	public Hashtable getVrn(boolean all) {
		return this.vrnByVinVrn;
	}

	@Override
	public String getVrn(String fileName, boolean all) {
		String retVal = "";
		EquipmentDownload eq = this.getEquipmentDownload(fileName);
		if (eq != null) {
			retVal = eq.getVrn();
		}
		return retVal;
	}

	@Override
	public boolean hasBreaches(long utcInspectionDate) {
		// Returns true at the first inspected object that reports breaches, and false when none
		// does or the date has no inspection.
		Iterator it = this.getAllInspectedDevices(utcInspectionDate).iterator();
		InspectedObject inspected;
		do {
			if (!it.hasNext())
				return false;
			inspected = (InspectedObject) it.next();
		} while (!inspected.hasBreaches());
		return true;
	}
	
	/**
	 * Return true if any of the card types have downloads for the given vehicle.
	 */
	@Override
	public boolean hasCardDownload(String vin, String vrn) {
		boolean retVal = false;
		// Check all card types of the vehicle.
		retVal |= this.hasCardDownload(vin, vrn, 1);
		retVal |= this.hasCardDownload(vin, vrn, 2);
		retVal |= this.hasCardDownload(vin, vrn, 3);
		retVal |= this.hasCardDownload(vin, vrn, 4);
		return retVal;
	}

	/**
	 * Return true if the given vehicle has a download of the given equipment type.
	 */
	@Override
	public boolean hasCardDownload(String vin, String vrn, int equipmentType) {
		boolean retVal = false;
		retVal |= this.findEquipmentDownload(vin, vrn, equipmentType) != null;
		return retVal;
	}
	
	@Override
	public boolean hasMassmemoryDownload(String vin, String vrn) {
		return this.findEquipmentDownload(vin, vrn, 6) != null;
	}

	@Override
	public boolean hasSVASpecificDownload(String vin, String vrn) {
		return this.findEquipmentDownload(vin, vrn, 10) != null;
	}

	@Override
	public abstract boolean isDownloadConsistent();

	@Override
	public abstract boolean isDownloadSDCardConsistent();

	@Override
	public boolean isFileNameKnown(String fileName) {
		boolean retVal = false;
		Iterator it = this.equipmentDownloads.iterator();

		EquipmentDownload equipmentDownload;
		// The loop condition stops the scan as soon as a download accepts the file name.
		for (; it.hasNext() && !retVal; retVal = equipmentDownload.isExisting(fileName)) {
			equipmentDownload = (EquipmentDownload) it.next();
		}

		return retVal;
	}

	@Override
	public boolean isInspectedObjectKnown(String fileName) {
		return this.inspectedObjects.get(fileName) != null;
	}

	@Override
	public boolean isInspectedXMLConsistent() {
		return this.inspectedXmlConsistent;
	}

	@Override
	public boolean isInspectionXMLConsistent() {
		return this.inspectionXmlConsistent;
	}

	@Override
	public abstract boolean isKeyToolsPropAvailable();

	@Override
	public boolean isSDCard() {
		return false;
	}

	@Override
	public boolean isStoredConsistent() {
		return this.storedXmlConsistent;
	}

	public boolean isNewDownload() {
		return this.newDownload;
	}

	@Override
	public void putInspectedDevice(long utcInspectionDate, InspectedObject inspectedDevice) {
		Inspection inspection = (Inspection) this.inspections.get(new Long(utcInspectionDate));
		this.knownInspectedFiles.put(inspectedDevice.getFileName(), inspectedDevice.isCardDownload() ? "C" : "M");
		// Remember inspected object by filename.
		this.inspectedObjects.put(inspectedDevice.getFileName(), inspectedDevice);
		// Indexed by toString(), which removeInspectionFile uses again to drop the entry.
		this.inspectionsByDevice.put(inspectedDevice.toString(), inspection);
		inspection.addInspectedObject(inspectedDevice);
	}

	@Override
	public void removeInspectionFile(String fileName) {
		Iterator inspections = this.inspections.values().iterator();

		while (inspections.hasNext()) {
			Inspection inspection = (Inspection) inspections.next();
			InspectedObject inspectedObject = inspection.removeInspectedObject(fileName);
			if (inspectedObject != null) {
				if (inspection.getInspectedObjectCount() <= 0)
					this.inspections.remove(new Long(inspection.getInspectionDate()));
				this.inspectedObjects.remove(fileName);
				this.knownInspectedFiles.remove(fileName);
				this.inspectedObjects.remove(fileName);
				this.inspectionsByDevice.remove(inspectedObject.toString());
				break;
			}
		}

	}

	@Override
	public void removeFile(String fileName) {
		EquipmentDownload equipmentDownload = this.getEquipmentDownload(fileName);
		if (equipmentDownload != null) {
			equipmentDownload.removeDownload(fileName);
			if (equipmentDownload.getSize() == 0) {
				this.equipmentDownloads.remove(equipmentDownload);
				String vin = equipmentDownload.getVin();
				String vrn = equipmentDownload.getVrn();
				int equipmentType = equipmentDownload.getEquipmentType();
				this.vrnByVinVrn.remove(vin + vrn);
				this.vrnByVinVrn.remove(vin + vrn + Integer.toString(equipmentType));
				this.vinByVinVrn.remove(vin + vrn + Integer.toString(equipmentType));
			}
		}
	}

	/**
	 * Card downloads compare only the first 14 characters of the VRN.
	 * 
	 * @return Returns the {@link EquipmentDownload} with the given VIN, VRN and
	 *         equipment type or <tt>null</tt>, if no download can be found.
	 */
	protected EquipmentDownload findEquipmentDownload(String vin, String vrn, int equipmentType) {
		Iterator it = this.equipmentDownloads.iterator();

		while (it.hasNext()) {
			EquipmentDownload equipmentDownload = (EquipmentDownload) it.next();
			if (equipmentType == EquipmentDownload.ID_DOWNLOAD_AUTHORITY || equipmentType == EquipmentDownload.ID_DOWNLOAD_COMPANY || equipmentType == EquipmentDownload.ID_DOWNLOAD_DRIVER || equipmentType == EquipmentDownload.ID_DOWNLOAD_WORKSHOP) {
				String v1 = vrn;
				String v2 = equipmentDownload.getVrn();
				if (v1!=null && v1.length()>14) {
					v1 = v1.substring(0, 14);
				}
				if ((v2!=null) && (v2.length()>14)) 
					v2 = v2.substring(0, 14);
				if (equipmentDownload.getVin().equals(vin) && v2.equals(v1) && equipmentDownload.getEquipmentType() == equipmentType)
					return equipmentDownload;
			} else
				if (equipmentDownload.getVin().equals(vin) && equipmentDownload.getVrn().equals(vrn) && equipmentDownload.getEquipmentType() == equipmentType)
					return equipmentDownload;
		}

		return null;
	}

	@Override
	public int sendData(byte[] data, boolean crypted) throws SystemException, KeyException, KeyToolException {
		// The default gives 2 without sending anything; subclasses may override this.
		return 2;
	}

	@Override
	public abstract void setDownloadXMLIsConsistent();

	@Override
	public abstract void setDownloadXMLIsInconsistent();

	@Override
	public abstract void setDownloadXMLSDCardIsConsistent();

	@Override
	public abstract void setDownloadXMLSDCardIsInconsistent();

	@Override
	public void setInspectedXMLIsConsistent() {
		this.inspectedXmlConsistent = true;
	}

	@Override
	public void setInspectedXMLIsInconsistent() {
		this.inspectedXmlConsistent = false;
	}

	@Override
	public void setInspectionProfiles(Hashtable profiles) {
		this.inspectionProfiles = profiles;
	}

	@Override
	public void setInspectionXMLIsConsistent() {
		this.inspectionXmlConsistent = true;
	}

	@Override
	public void setInspectionXMLIsInconsistent() {
		this.inspectionXmlConsistent = false;
	}

	@Override
	public void setNamingConvention(int namingConventionId) {
		// Treated as an initial setting, which is what the constructor relies on.
		this.setNamingConvention(namingConventionId, true);
	}

	@Override
	public void setNamingConvention(int namingConventionId, boolean initialSetting) {
		this.namingConvention = namingConventionId;
		// Forwarded to downloadConfig so that both keep the same convention.
		this.downloadConfig.setNamingConvention(this.namingConvention, initialSetting);
	}

	@Override
	public void setProperties(Properties prop) {
		// Merges into the existing properties; keys absent from prop are kept.
		this.properties.putAll(prop);
	}

	@Override
	public void setStoredXMLIsConsistent() {
		this.storedXmlConsistent = true;
	}

	@Override
	public void setStoredXMLIsInconsistent() {
		this.storedXmlConsistent = false;
	}

	public void setLastDownloadedXMLIsConsistent() {
		this.lastDownloadedXmlConsistent = true;
	}

	public void setLastDownloadedXMLIsInconsistent() {
		this.lastDownloadedXmlConsistent = false;
	}

	public boolean isLastDownloadedConsistent() {
		return this.lastDownloadedXmlConsistent;
	}

	public void setNewDownload() {
		this.newDownload = true;
	}

	public void clearNewDownload() {
		this.newDownload = false;
	}

	@Override
	public Properties getDefaultInspectionConfig() {
		Properties defaultConfig = null;
		Enumeration profileNames = this.inspectionProfiles.keys();
		String profileName = "";

		// Search profile in first iteration
		if (profileNames.hasMoreElements()) {
			profileName = (String) profileNames.nextElement();
			defaultConfig = (Properties) this.inspectionProfiles.get(profileName);
		}

		// Search profile with "isDefault" = true.
		if (defaultConfig.getProperty("isDefault", "false").toLowerCase().equals("false")) {
			while(profileNames.hasMoreElements()) {
				profileName = (String) profileNames.nextElement();
				Properties tempConfig =  (Properties) this.inspectionProfiles.get(profileName);
				if (tempConfig.getProperty("isDefault", "false").toLowerCase().equals("true")) {
					defaultConfig = tempConfig;
				}
			}
		}

		return defaultConfig;
	}

	@Override
	public String getDefaultInspectionConfigName() {

		String defaultConfigName = "";
		Enumeration profileNames = this.inspectionProfiles.keys();
		String profileName = "";

		// Search profile in first iteration
		if (profileNames.hasMoreElements()) {
			profileName = (String) profileNames.nextElement();
			defaultConfigName = profileName;
		}

		// Search profile with "isDefault" = true.
		if (profileName.length() == 0 || ((Properties) this.inspectionProfiles.get(profileName)).getProperty("isDefault", "false").toLowerCase().equals("false")) {
			while(profileNames.hasMoreElements()) {
				profileName = (String) profileNames.nextElement();
				Properties tempConfig =  (Properties) this.inspectionProfiles.get(profileName);
				if (tempConfig.getProperty("isDefault", "false").toLowerCase().equals("true")) {
					defaultConfigName = profileName;
				}
			}
		}
		return defaultConfigName;
	}

	@Override
	public void setInspectionConfig(String name, Properties values) {
		this.inspectionProfiles.put(name, values);
	}

	@Override
	public String getAdvertismentURL() {
		return advertisementUrl;
	}

	@Override
	public void setAdvertismentURL(String advertismentURL) {
		try {
			new URI(advertismentURL);
		} catch (URISyntaxException e) {
			advertismentURL = "https://www.download-portal.example";
		}
		this.advertisementUrl = advertismentURL;
	}

	@Override
	public void resetInspectedXml() {
		// Reset all InspectedObjecs of all inspections.
		for (Inspection inspection :
				(Collection<Inspection>) inspections.values()) {
			for (InspectedObject inspectedObject :
					(Collection<InspectedObject>)inspection.getInspectedObjects()) {
				inspectedObject.setCheckResults(-2, -2, -2);
			}
		}

		// Reset all InspectedObjects, regardless whether they belong to an inspection.
		for (InspectedObject inspectedObject : (Collection<InspectedObject>)inspectedObjects.values()) {
			inspectedObject.setCheckResults(-2, -2, -2);
		}
	}

	@Override
	public void resetProtection(byte[] rstPassword) throws SystemException, KeyException, KeyToolException {/* Does nothing by default. */}

	@Override
	public boolean isDLKProCompactEERussia() {
		return false;
	}
}

/*
 * Keeps an in-memory index from each equipment, keyed by vin, vrn and equipment type, to the list
 * of loaded download data objects that contain it. addEquipmentDownload builds an Equipment key
 * from a download and appends to that key's list, allowing at most one entry per drive name. The
 * removal methods shrink these lists and drop keys whose list becomes empty. Lookups wrap a key's
 * list in an EquipmentDownloadHelper. The selection methods scan every list, either to pick the
 * equipment with the latest date or to build a bounded list of EquipmentTimeStamp entries, which
 * getLastEquipmentDownload accepts as input.
 */
package de.lorrevia.keytool.gui.helper;

import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Datentyp fuer Uebersicht aller geladenen Downloads fuer ein
 * Equipment, mit den einzelnen Downloaddateien
 */
public class EquipmentDownloadOverview {

	/**
	 * Raw map from Equipment to an ArrayList of DownloadDataIf. Every list starts with one element
	 * when its key is created, and the removal methods drop keys whose list becomes empty. Keys
	 * are always freshly built Equipment objects, so finding an entry depends on Equipment's
	 * equals and hashCode.
	 */
	private HashMap equipmentDownloads = new HashMap();


	public EquipmentDownloadOverview() {
	}

	/**
	 * Fuegt einen Download fuer ein Equipment hinzu
	 * @param equipmentDownload
	 * @param downloadData
	 * @return false, wenn fuer das Equipment bereits ein Download vom selben Laufwerk vorhanden ist
	 */
	public boolean addEquipmentDownload(EquipmentDownload equipmentDownload, DownloadDataIf downloadData) {

		// A new key is built from the download's three fields rather than reusing the download
		// object, so a lookup succeeds for any download describing the same equipment.
		Equipment equipment = new Equipment(equipmentDownload.getVin(), equipmentDownload.getVrn(),
				equipmentDownload.getEquipmentType());
		if (equipmentDownloads.containsKey(equipment)) {
			// Prüfen, ob Download vom selben Laufwerk bereits vorhanden ist
			ArrayList downloadDataList = (ArrayList) equipmentDownloads.get(equipment);
			Iterator itDownloadDataArray = downloadDataList.iterator();
			while (itDownloadDataArray.hasNext()) {
				DownloadDataIf download = (DownloadDataIf) itDownloadDataArray.next();
				// Duplicates are judged only by drive name. If the list already holds data from
				// the same drive, the new data is rejected and the list stays unchanged.
				if (download.getDownloadDataDriveName().equals(downloadData.getDownloadDataDriveName())) {
					return false;
				}
			}
			// The list is mutated in place inside the map, so no further put is needed.
			downloadDataList.add(downloadData);
		}
		else {
			ArrayList<DownloadDataIf> newDownloadDataList = new ArrayList<DownloadDataIf>();
			newDownloadDataList.add(downloadData);
			equipmentDownloads.put(equipment, newDownloadDataList);
		}
		return true;
	}

	/**
	 * Liefert den Equipment Download mit gesamter Größe
	 * @param equipmentDownload
	 * @return
	 */
	public EquipmentDownloadHelper getEquipmentDownload(EquipmentDownload equipmentDownload) {

		EquipmentDownloadHelper equipmentDownloadHelper = null;
		Equipment equipment = new Equipment(equipmentDownload.getVin(), equipmentDownload.getVrn(),
				equipmentDownload.getEquipmentType());
		// If nothing was added for this equipment, get returns null and the helper receives null
		// as its list.
		ArrayList downloadDataList = (ArrayList) equipmentDownloads.get(equipment);
		equipmentDownloadHelper = new EquipmentDownloadHelper(equipment.getVin(), equipment.getVrn(),
				equipment.getEquipmentType(), downloadDataList);
		return equipmentDownloadHelper;
	}

	/**
	 * Liefert den Equipment Download mit gesamter Größe
	 * @param vin
	 * @param vrn
	 * @param equipmentType
	 * @return
	 */
	public EquipmentDownloadHelper getEquipmentDownload(String vin, String vrn, int equipmentType) {

		EquipmentDownloadHelper equipmentDownloadHelper = null;
		Equipment equipment = new Equipment(vin, vrn, equipmentType);
		// Same lookup as the overload above, but the key comes from plain values. An unknown
		// combination again yields a helper with a null list.
		ArrayList downloadDataList = (ArrayList) equipmentDownloads.get(equipment);
		equipmentDownloadHelper = new EquipmentDownloadHelper(equipment.getVin(), equipment.getVrn(),
				equipment.getEquipmentType(), downloadDataList);
		return equipmentDownloadHelper;
	}

	/**
	 * Entfernt alle Downloads fuer das Laufwerk
	 * @param driveName
	 */
	public void removeAllEquipmentDownloads(String driveName) {

		Iterator itEquipmentDownloads = equipmentDownloads.values().iterator();
		while (itEquipmentDownloads.hasNext()) {
			ArrayList downloadDataArrayList = (ArrayList) itEquipmentDownloads.next();
			// Removing from the list while its iterator is open would make the next iterator call
			// fail. Each match therefore breaks out and the scan restarts from the beginning until
			// a full pass finds nothing.
			boolean found = true;
			while (found) {
				found = false;
				Iterator itDownloadData = downloadDataArrayList.iterator();
				while (itDownloadData.hasNext()) {
					DownloadDataIf downloadData = (DownloadDataIf) itDownloadData.next();
					if (downloadData.getDownloadDataDriveName().equals(driveName)) {
						// remove(Object) drops the first element that equals downloadData, which
						// here is the element just found.
						downloadDataArrayList.remove(downloadData);
						found = true;
						break;
					}
				}
			}
		}
		// Equipments ohne verbleibende Downloads entfernen
		Set equipmentSet = equipmentDownloads.keySet();
		// Uses the same restart pattern for the key set, because removing a map key invalidates
		// the running key iterator.
		boolean found = true;
		while (found) {
			found = false;
			Iterator itKey = equipmentSet.iterator();
			while (itKey.hasNext()) {
				Equipment equipment = (Equipment) itKey.next();
				ArrayList downloadData = (ArrayList) equipmentDownloads.get(equipment);
				// The first pass can empty a list completely, for example when all of an
				// equipment's data came from the removed drive. Such keys are dropped here so that
				// no empty lists remain in the map.
				if (downloadData.isEmpty()) {
					equipmentDownloads.remove(equipment);
					found = true;
					break;
				}
			}
		}
	}

	/**
	 * Entfernt den Equipment Download
	 * @param equipmentDownload
	 */
	public void removeEquipmentDownload(EquipmentDownload equipmentDownload) {

		Equipment equipment = new Equipment(equipmentDownload.getVin(), equipmentDownload.getVrn(),
				equipmentDownload.getEquipmentType());
		// Drops the whole entry for this equipment, including every download data object in its
		// list.
		equipmentDownloads.remove(equipment);
	}

	/**
	 * Entfernt die Datei aus dem passenden DownloadData Element eines Equipments
	 * @param fileDownloadData
	 * @param fileName
	 */
	public void removeEquipmentDownload(DownloadDataIf fileDownloadData, String fileName) {
		Set equipmentSet = equipmentDownloads.keySet();
		Iterator itKey = equipmentSet.iterator();
		while (itKey.hasNext()) {
			Equipment equipment = (Equipment) itKey.next();
			ArrayList downloadDataList = (ArrayList) equipmentDownloads.get(equipment);
			Iterator itDownloadDataList = downloadDataList.iterator();
			while (itDownloadDataList.hasNext()) {
				DownloadDataIf downloadData = (DownloadDataIf) itDownloadDataList.next();
				// Only the first list element equal to fileDownloadData, whose file belongs to
				// this same equipment, is changed. The method then returns immediately.
				if (downloadData.equals(fileDownloadData)) {
					EquipmentDownload equipmentDownload = downloadData.getEquipmentDownload(fileName);
					if (equipmentDownload != null) {
						// The same download data object can appear under several equipments, so
						// the file is removed only when its equipment download matches the key
						// currently being visited.
						if (equipmentDownload.getVin().equals(equipment.getVin()) &&
								equipmentDownload.getVrn().equals(equipment.getVrn()) &&
								equipmentDownload.getEquipmentType() == equipment.getEquipmentType()) {
							downloadData.removeFile(fileName);
							// When the equipment download reports size zero after the file is
							// removed, the download data no longer contributes to this equipment
							// and is taken out of its list.
							if (equipmentDownload.getSize() == 0) {
								downloadDataList.remove(downloadData);
								// Auch, wenn DownloadData Liste leer, dann remove Eintrag aus Map
								if (downloadDataList.isEmpty()) {
									// This overload removes the map key. The return right after
									// means the key set iterator is never advanced after the map
									// changed.
									this.removeEquipmentDownload(equipmentDownload);
								}
							}
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Löscht alle Equipment-Downloads
	 */
	public void clear() {
		equipmentDownloads.clear();
	}

	/**
	 * Liefert true, wenn keine Downloads vorhanden sind
	 */
	public boolean isEmpty() {
		return equipmentDownloads.isEmpty();
	}

	/**
	 * Anzahl vorhandener Equipment Downloads
	 */
	public int size() {
		// Counts equipments, that is map keys, not the download data objects in their lists.
		return equipmentDownloads.size();
	}

	/**
	 * Liefert Equipment Download des Equipments, welches dem heutigen Datum am
	 * nächsten liegt, also zuletzt auf die Platte geschrieben wurde
	 * @return
	 */
	public EquipmentDownloadHelper getLastEquipmentDownload(ArrayList oldestDriverEquipmentList,
			ArrayList oldestMassmemoryEquipmentList) {

		EquipmentDownloadHelper lastDateEquipmentDownload = null;
		// Starts at 0 and compares with a strict greater-than. A candidate with a date of 0 or
		// less is therefore never chosen, ties keep the first candidate found, and the method
		// returns null when nothing qualifies.
		long lastDate = 0;
		Iterator itEquipmentDownloads = equipmentDownloads.values().iterator();
		while (itEquipmentDownloads.hasNext()) {
			ArrayList downloadDataArrayList = (ArrayList) itEquipmentDownloads.next();
			Iterator itDownloadDataArrayList = downloadDataArrayList.iterator();
			while (itDownloadDataArrayList.hasNext()) {
				DownloadDataIf downloadData = (DownloadDataIf) itDownloadDataArrayList.next();
				Collection collection = downloadData.getAllEquipmentDownloads();
				Iterator itCollection = collection.iterator();
				while (itCollection.hasNext()) {
					EquipmentDownload equipmentDownload = (EquipmentDownload) itCollection.next();
					// Type 1 downloads take their date from the matching entry in the driver list.
					// If the download's vrn and vin match no entry, it is never considered.
					if ((oldestDriverEquipmentList != null) && (equipmentDownload.getEquipmentType() == 1)) {
						Iterator it = oldestDriverEquipmentList.iterator();
						while (it.hasNext()) {
							EquipmentTimeStamp eq = (EquipmentTimeStamp) it.next();
							if (eq.getEquipment().getVrn().equals(equipmentDownload.getVrn()) &&
									eq.getEquipment().getVin().equals(equipmentDownload.getVin())) {
								if (eq.getTimeStamp() > lastDate) {
									lastDate = eq.getTimeStamp();
									// The helper is built from the list entry's equipment,
									// including that entry's type, but carries the download data
									// list of the map entry currently being scanned.
									lastDateEquipmentDownload = new EquipmentDownloadHelper(eq.getEquipment().getVin(),
											eq.getEquipment().getVrn(), eq.getEquipment().getEquipmentType(),
											downloadDataArrayList);
								}
							}
						}
					}
					else {
						// Type 6 downloads are handled the same way, using the mass memory list.
						if ((oldestMassmemoryEquipmentList != null) &&
								(equipmentDownload.getEquipmentType() == 6)) {
							Iterator it = oldestMassmemoryEquipmentList.iterator();
							while (it.hasNext()) {
								EquipmentTimeStamp eq = (EquipmentTimeStamp) it.next();
								if (eq.getEquipment().getVrn().equals(equipmentDownload.getVrn()) &&
										eq.getEquipment().getVin().equals(equipmentDownload.getVin())) {
									if (eq.getTimeStamp() > lastDate) {
										lastDate = eq.getTimeStamp();
										lastDateEquipmentDownload = new EquipmentDownloadHelper(eq.getEquipment().getVin(),
												eq.getEquipment().getVrn(), eq.getEquipment().getEquipmentType(),
												downloadDataArrayList);
									}
								}
							}
						}
						else {
							// Types 2, 3 and 4 use their own last download date whether or not the
							// lists are given. Example: dates 500 and 700 in two lists give 700. A
							// later type 1 candidate then needs a list time stamp above 700 to
							// win.
							if ((equipmentDownload.getEquipmentType() == 3) ||
									(equipmentDownload.getEquipmentType() == 4) ||
									(equipmentDownload.getEquipmentType() == 2)) {
								if (equipmentDownload.getLastDownloadDate() > lastDate) {
									lastDate = equipmentDownload.getLastDownloadDate();
									lastDateEquipmentDownload = new EquipmentDownloadHelper(
											equipmentDownload.getVin(), equipmentDownload.getVrn(),
											equipmentDownload.getEquipmentType(), downloadDataArrayList);
								}
							}
							else
							{
								// Any other type, including types 1 and 6 when their list is null,
								// counts only when both lists are null, and type 10 never counts.
								// So if only one list is passed, a type 1 or type 6 download whose
								// own list is null is skipped.
								if (oldestDriverEquipmentList == null &&
										oldestMassmemoryEquipmentList == null &&
										equipmentDownload.getEquipmentType() != 10 &&
										equipmentDownload.getLastDownloadDate() > lastDate)
								{
									lastDate = equipmentDownload.getLastDownloadDate();
									lastDateEquipmentDownload = new EquipmentDownloadHelper(
											equipmentDownload.getVin(), equipmentDownload.getVrn(),
											equipmentDownload.getEquipmentType(), downloadDataArrayList);
								}
							}
						}
					}
				}
			}
		}
		return lastDateEquipmentDownload;
	}

	/**
	 * Liefert Equipment Download des Equipments, welches dem heutigen Datum am
	 * nächsten liegt, also zuletzt auf die Platte geschrieben wurde
	 * @return
	 */
	public EquipmentDownloadHelper getLastEquipmentDownload1(ArrayList oldestDriverEquipmentList,
			ArrayList oldestMassmemoryEquipmentList) {

		// Same selection as getLastEquipmentDownload, with two differences. Types 2, 3 and 4 have
		// no branch of their own, and the fallback branch compares getMaxDate instead of
		// getLastDownloadDate.
		EquipmentDownloadHelper lastDateEquipmentDownload = null;
		long lastDate = 0;
		Iterator itEquipmentDownloads = equipmentDownloads.values().iterator();
		while (itEquipmentDownloads.hasNext()) {
			ArrayList downloadDataArrayList = (ArrayList) itEquipmentDownloads.next();
			Iterator itDownloadDataArrayList = downloadDataArrayList.iterator();
			while (itDownloadDataArrayList.hasNext()) {
				DownloadDataIf downloadData = (DownloadDataIf) itDownloadDataArrayList.next();
				Collection collection = downloadData.getAllEquipmentDownloads();
				Iterator itCollection = collection.iterator();
				while (itCollection.hasNext()) {
					EquipmentDownload equipmentDownload = (EquipmentDownload) itCollection.next();
					if ((oldestDriverEquipmentList != null) && (equipmentDownload.getEquipmentType() == 1)) {
						Iterator it = oldestDriverEquipmentList.iterator();
						while (it.hasNext()) {
							EquipmentTimeStamp eq = (EquipmentTimeStamp) it.next();
							if (eq.getEquipment().getVrn().equals(equipmentDownload.getVrn()) &&
									eq.getEquipment().getVin().equals(equipmentDownload.getVin())) {
								// The test uses the list's timestamp, and lastDate then takes
								// that same timestamp. Later candidates are therefore
								// compared against it.
								if (eq.getTimeStamp() > lastDate) {
									lastDate = eq.getTimeStamp();
									lastDateEquipmentDownload = new EquipmentDownloadHelper(eq.getEquipment().getVin(),
											eq.getEquipment().getVrn(), eq.getEquipment().getEquipmentType(),
											downloadDataArrayList);
								}
							}
						}
					}
					else {
						if ((oldestMassmemoryEquipmentList != null) &&
								(equipmentDownload.getEquipmentType() == 6)) {
							Iterator it = oldestMassmemoryEquipmentList.iterator();
							while (it.hasNext()) {
								EquipmentTimeStamp eq = (EquipmentTimeStamp) it.next();
								if (eq.getEquipment().getVrn().equals(equipmentDownload.getVrn()) &&
										eq.getEquipment().getVin().equals(equipmentDownload.getVin())) {
									if (eq.getTimeStamp() > lastDate) {
										lastDate = eq.getTimeStamp();
										lastDateEquipmentDownload = new EquipmentDownloadHelper(eq.getEquipment().getVin(),
												eq.getEquipment().getVrn(), eq.getEquipment().getEquipmentType(),
												downloadDataArrayList);
									}
								}
							}
						}
						else {
							// Reached for every type other than a listed type 1 or type 6. It only
							// counts when both lists are null, and type 10 is excluded.
							if (oldestDriverEquipmentList == null &&
									oldestMassmemoryEquipmentList == null &&
									equipmentDownload.getEquipmentType() != 10 &&
									equipmentDownload.getMaxDate() > lastDate) {
								lastDate = equipmentDownload.getMaxDate();
								lastDateEquipmentDownload = new EquipmentDownloadHelper(equipmentDownload.getVin(),
										equipmentDownload.getVrn(), equipmentDownload.getEquipmentType(),
										downloadDataArrayList);
							}
						}
					}
				}
			}
		}
		return lastDateEquipmentDownload;
	}

	/**
	 * Liefert alle Equipments der Uebersicht
	 * @return
	 */
	public ArrayList getAllEquipment() {
		// Returns a new list of the keys. Adding to it or removing from it does not change the
		// overview, although the Equipment objects themselves are shared.
		ArrayList allEquipments = new ArrayList();
		Set keys = equipmentDownloads.keySet();
		Iterator it = keys.iterator();
		while (it.hasNext()) {
			Equipment equipment = (Equipment) it.next();
			allEquipments.add(equipment);
		}
		return allEquipments;
	}

	/**
	 * Liefert den Downloadfolder fuer ein Equipment
	 * @param equipment
	 * @return
	 */
	public String getDownloadFolder(Equipment equipment) {
		// Download-Folder des ersten zugehoerigen DownloadData-Objektes
		ArrayList downloadDataList = (ArrayList) equipmentDownloads.get(equipment);
		// Requires the equipment to be present. An absent key makes get return null and this call
		// throw, and only the first download data object's folder is returned.
		return ((DownloadDataIf) downloadDataList.get(0)).getDownloadFolder();
	}

	/**
	 * Liefert die aeltesten Equipments fuer einen bestimmten Equipment-Typ, d.h. Fahrer 1
	 * oder Massenspeicher. Fuer Fahrer 1 werden maximal 10, sonst maximal 5 Equipments geliefert.
	 * @return
	 */
	public ArrayList getOldestEquipmentsForType(int equipmentType) {
		// Liste wird von jedem Equipment mit dem Datum belegt.
		// Die Groesse wird z.B. auf 5 belegt, d.h. es werden immer nur die 5 aeltesten Equipments geladen
		ArrayList oldestFiles = new ArrayList();
		Set keys = equipmentDownloads.keySet();
		// A set is used because one download data object can be listed under several equipments.
		// Collecting them first makes each one contribute only once, judged by its equals and
		// hashCode.
		Set downloadDataSet = new HashSet();
		// Caps the result at 10 entries for type 1 and at 5 for every other type.
		int maxFiles = 5;
		if (equipmentType == 1) {
			maxFiles = 10;
		}

		Iterator it = keys.iterator();
		while (it.hasNext()) {
			Equipment equipment = (Equipment) it.next();
			// Alle zugehoerigen DownloadData-Objekte sammeln
			ArrayList downloadDataList = (ArrayList) equipmentDownloads.get(equipment);
			Iterator itDownloadDataList = downloadDataList.iterator();
			while (itDownloadDataList.hasNext()) {
				DownloadDataIf downloadData = (DownloadDataIf) itDownloadDataList.next();
				downloadDataSet.add(downloadData);
			}
		}
		it = downloadDataSet.iterator();
		while (it.hasNext()) {
			DownloadDataIf downloadData = (DownloadDataIf) it.next();
			int loopCount = 1;
			if (equipmentType == 6) {
				loopCount = 1;
			}
			for (int loop = 0; loop < loopCount; loop++) {
				int realEquipmentType = equipmentType;
				if ((realEquipmentType == 6) && (loop > 0)) {
					realEquipmentType = 10;
				}
				// Asks each download data object for its equipment downloads of the requested
				// type, in the set's iteration order, so the entries in the result are not sorted.
				Collection equipmentList = downloadData.getEquipmentDownloadByType(realEquipmentType);
				Iterator itEquipmentDownloads = equipmentList.iterator();
				while (itEquipmentDownloads.hasNext()) {
					EquipmentDownload equipment = (EquipmentDownload) itEquipmentDownloads.next();
					// While the list is below the cap, every equipment not yet listed is added
					// with its earliest time stamp. A later download of an equipment already in
					// the list does not change its entry during this phase.
					if (oldestFiles.size() < maxFiles) {
						Equipment eq = new Equipment(equipment.getVin(), equipment.getVrn(), equipment.getEquipmentType());
						// Einfuegen, wenn Equipment noch nicht vorhanden
						if (indexOfEquipment(oldestFiles, eq) == -1) {
							oldestFiles.add(new EquipmentTimeStamp(eq, equipment.getEarliestTimeStamp()));
						}
					}
					else {
						// Eintrag mit dem neuesten Datum in der Liste suchen
						int newestFileIndex = 0;
						// Finds the entry with the largest time stamp. On ties the first one wins,
						// because the comparison is strict.
						for (int i = 0; i < oldestFiles.size(); i++) {
							if (((EquipmentTimeStamp) oldestFiles.get(i)).getTimeStamp() >
									((EquipmentTimeStamp) oldestFiles.get(newestFileIndex)).getTimeStamp()) {
								newestFileIndex = i;
							}
						}
						// Ersetzen, wenn Datum aelter als neuestes Datum
						long minDate = equipment.getEarliestTimeStamp();
						// Example with cap 5 and time stamps [10, 40, 20, 30, 25]: a new equipment
						// at 15 finds the newest entry at index 1 (40), and since 40 > 15 that
						// entry is replaced, giving [10, 15, 20, 30, 25]. A candidate at 45
						// changes nothing.
						if (((EquipmentTimeStamp) oldestFiles.get(newestFileIndex)).getTimeStamp() > minDate) {
							Equipment eq = new Equipment(equipment.getVin(), equipment.getVrn(), equipment.getEquipmentType());
							// Wenn ID bereits vorhanden ist, dann ersetzen, sonst beim neuesten ersetzen
							int equipmentIndex = indexOfEquipment(oldestFiles, eq);
							// If the candidate's equipment is already listed, its own entry is
							// overwritten with the candidate's time stamp instead of the newest
							// entry, so the same equipment never appears twice.
							if (equipmentIndex != -1) {
								oldestFiles.set(equipmentIndex, new EquipmentTimeStamp(eq, minDate));
							}
							else {
								// Wenn ID noch nicht vorhanden ist, dann beim neuesten ersetzen
								oldestFiles.set(newestFileIndex, new EquipmentTimeStamp(eq, minDate));
							}
						}
					}
				}
			}
		}
		return oldestFiles;
	}

	/**
	 * Linear scan by Equipment equality. The index is incremented before the comparison, so the
	 * first element reports 0, and no match gives -1.
	 */
	private int indexOfEquipment(ArrayList oldestEquipmentList, Equipment equipment) {
		int index = -1;
		Iterator it = oldestEquipmentList.iterator();
		while (it.hasNext()) {
			EquipmentTimeStamp eq = (EquipmentTimeStamp) it.next();
			index++;
			if (eq.getEquipment().equals(equipment)) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * Pairs an equipment with a single time stamp. It is a non-static inner class, so each
	 * instance holds a reference to the overview that created it and needs such an instance to be
	 * constructed.
	 */
	public class EquipmentTimeStamp {

		private Equipment equipment;
		private long timeStamp;

		public EquipmentTimeStamp(Equipment equipment, long timeStamp) {
			this.equipment = equipment;
			this.timeStamp = timeStamp;
		}

		public Equipment getEquipment() {
			return equipment;
		}

		public void setEquipment(Equipment equipment) {
			this.equipment = equipment;
		}

		public long getTimeStamp() {
			return timeStamp;
		}

		public void setTimeStamp(long timeStamp) {
			this.timeStamp = timeStamp;
		}
	}

}

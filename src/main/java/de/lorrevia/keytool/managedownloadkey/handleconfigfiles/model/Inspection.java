/*
 * Holds one inspection, identified by its date, together with the objects inspected in it.
 * Inspections sort by date through compareTo, in the direction set by setAscending. The objects
 * can be serialized as an XML inspection element. Adding an object may set the quick-check flag on
 * the earliest object of the same kind.
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model;

import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.inspection.InspectedObject;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

class Inspection implements Comparable {
	/**
	 * Defaults to false, so inspections sort newest first. Example: comparing date 100 with 200
	 * gives -1, which is negated to 1, so 200 comes first.
	 */
	private boolean ascending = false;
	/**
	 * A raw TreeSet relies on InspectedObject's own ordering, and an object that compares equal to
	 * one already held is not added.
	 */
	private TreeSet inspectedObjects = new TreeSet();

	private long inspectionDate = 0;

	public Inspection(long date) {
		inspectionDate = date;
	}

	public int compareByDate(Inspection o) {
		int retVal = 0;

		if (inspectionDate < o.inspectionDate)
			retVal = -1;
		else if (inspectionDate > o.inspectionDate)
			retVal = 1;
		else
			retVal = 0;

		if (!ascending)
			retVal = -retVal;

		return retVal;
	}

	public long getInspectionDate() {
		return (inspectionDate);
	}

	public Collection getInspectedObjects() {
		return (inspectedObjects);
	}

	public int getInspectedObjectCount() {
		return (inspectedObjects.size());
	}

	public String toXmlString() {
		StringBuilder retVal = new StringBuilder();
		final String TAB = "\t";

		// An inspection with no objects produces an empty string rather than an empty element.
		if (inspectedObjects.size() != 0) {
			retVal.append(TAB + "<inspection date_time=\"" + inspectionDate + "\">\n");
			
			for (Iterator it = inspectedObjects.iterator(); it.hasNext();) {
				InspectedObject iod = (InspectedObject) (it.next());
				// Indent level 2 nests each object one tab deeper than the inspection tag.
				retVal.append(iod.toXmlString(2));
  			}
  			retVal.append(TAB + "</inspection>\n");
		}
		return (retVal.toString());
	}

	public void addInspectedObject(InspectedObject io) {
		/* Set quickCheck */
		inspectedObjects.add(io);
		// A lone object has nothing to compare with, so no quick check is set.
		if (inspectedObjects.size() <= 1)
			return;

		// 1 = card download, 0 = other download
		int tacho = 0;
		if (io.isCardDownload())
			tacho = 1;

		InspectedObject tempIO = null;
		long lastInspectionTime = Long.MAX_VALUE;
		int knownDownloads = 0;

		// Counts the objects of the same kind as the one just added and finds the one with the
		// smallest inspection time. Example: for card downloads at times 50 and 30, the object at
		// 30 is flagged.
		for (Iterator it = inspectedObjects.iterator(); it.hasNext();) {
			InspectedObject iod = (InspectedObject) (it.next());
			if (iod.isType(tacho) && lastInspectionTime > iod.getInspectionTime()) {
				tempIO = iod;
				lastInspectionTime = iod.getInspectionTime();
			}
			if (iod.isType(tacho))
				knownDownloads++;
  		}

		// This counts only objects of the same kind as the added one.
		if (knownDownloads > 1)
			tempIO.setQuickCheck(true);
	}

	/**
	 * Removes the object with the given file name from inspectedObjects
	 *
	 */
	public InspectedObject removeInspectedObject(String fileNameDown) {
		InspectedObject objectToRemove = null;
		for (Iterator it = inspectedObjects.iterator(); it.hasNext();) {
			InspectedObject iod = (InspectedObject) (it.next());
			if (iod.getFileName().equals(fileNameDown)) {
				objectToRemove = iod;
				break;
			}
  		}

		// Removal happens after the loop, so the set is not changed while it is being iterated.
		if (objectToRemove != null)
			inspectedObjects.remove(objectToRemove);

		// Returns null when no file name matches.
		return (objectToRemove);
	}

	/**
	 * Changing this value does not re-sort inspections already held in a sorted collection.
	 */
	public void setAscending(boolean sortAscending) {
		ascending = sortAscending;
	}

	/**
	 * Any argument that is not an Inspection throws ClassCastException.
	 */
	public int compareTo(Object object) {
		return compareByDate((Inspection)object);
	}
}

/*
 * Holds a start and an end time in seconds and orders items by start, then by end. equals and
 * hashCode compare the same two fields, so sorted and hashed collections treat items with
 * identical times as one item.
 */
package de.lorrevia.keytool.modules.breach.checking.eu.processing;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class FerryItem implements Comparable<FerryItem> {
	DateFormat df = SimpleDateFormat.getDateTimeInstance();
	long utcEnd=0;
	long utcStart=0;
	
	public int compareTo(FerryItem ferryItem) {
		int retVal;
		if (this.utcStart < ferryItem.utcStart) {
			retVal =-1;
		} else if (this.utcStart > ferryItem.utcStart) {
			retVal =1;
		} else if (this.utcEnd < ferryItem.utcEnd) {
			retVal =-1;
		} else if (this.utcEnd > ferryItem.utcEnd) {
			retVal =1;
		} else {
			retVal=0;
		}
		return retVal;
	}
	
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final FerryItem other = (FerryItem) obj;
		if (utcStart != other.utcStart)
			return false;
		if (utcEnd != other.utcEnd)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + (int) (utcStart ^ (utcStart >>> 32));
		// The end-time step adds result on top of PRIME times result, so it mixes differently from
		// the start-time step above.
		result = result+ PRIME * result + (int) (utcEnd ^ (utcEnd >>> 32));
		return result;
	}

	@Override 
	public String toString() {
		// The zone is set on the item's own formatter on every call, so the output is always in
		// UTC.
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		return "Start: "+df.format(new Date(utcStart * 1000))
		+"\tEnd: "+df.format(new Date(utcEnd * 1000));
	}
}

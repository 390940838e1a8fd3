/*
 * Pairs an activity change record with a label and a time split into a base and an offset, and
 * orders such pairs by their summed time so that they can be sorted.
 */
package de.lorrevia.keytool.modules.breach.checking.eu.processing;

import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.ActivityChangeInfoIf;

class ActivityChangeInfoWrapper implements Comparable{
	public ActivityChangeInfoIf activityChangeInfo;
	public String label;
	public long baseTime;
	public long offset;
	
	/**
	 * Compares baseTime + offset on each side. On a tie, records with different change values are
	 * ordered by getIndex. Equal values or equal indexes give 0, so a sorted set would keep only
	 * one of the two.
	 */
	public int compareWith(ActivityChangeInfoWrapper aciw) {
		int retVal = 0;	
		Long thisTime = new Long(baseTime + offset);
		Long  thatTime = new Long(aciw.baseTime + aciw.offset);
		retVal = thisTime.compareTo(thatTime);
		// equal times: order differing activities by their index
		if (retVal == 0) {
			if (activityChangeInfo.getActivityChangeInfoValue() != aciw.activityChangeInfo.getActivityChangeInfoValue()) {
				if (activityChangeInfo.getIndex() < aciw.activityChangeInfo.getIndex()) {
					retVal = -1;
				} else if (activityChangeInfo.getIndex() > aciw.activityChangeInfo.getIndex()) {
					retVal = 1;
				} 
			}
		}
		return retVal;
	}
	
	/**
	 * The raw Comparable casts its argument, so any object of another type throws
	 * ClassCastException.
	 */
	@Override
	public int compareTo(Object obj){
		return compareWith((ActivityChangeInfoWrapper)obj);
	}
}

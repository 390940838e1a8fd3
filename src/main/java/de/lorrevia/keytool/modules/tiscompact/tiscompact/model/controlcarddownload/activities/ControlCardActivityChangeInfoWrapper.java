package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.activities;

import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.ActivityChangeInfoIf;

/**
 * Needed for sorting of activity change information entries from a control card.
 * 
 */
public class ControlCardActivityChangeInfoWrapper implements Comparable {

	/**
	 * Time of the day.
	 */
	public long midnightDateTime;

	/**
	 * Discrete coded activity value.
	 */
	public ActivityChangeInfoIf activityChangeInfo;

	/**
	 * Date of activity.
	 */
	public long activityDate;

	/**
	 * CardNumber.
	 */
	public String cardNumber;

	/**
	 * Gives the duration of that activity state.
	 */
	public long duration = 0;

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(Object obj) {
		int retVal = 0;
		ControlCardActivityChangeInfoWrapper activityChangeInfoWrapper = (ControlCardActivityChangeInfoWrapper) obj;
		// Records are ordered by the sum of midnightDateTime and activityDate. For example, 1000 +
		// 60 and 1030 + 30 both give 1060 and tie.
		Long l1 = new Long(this.midnightDateTime + this.activityDate);
		Long l2 = new Long(activityChangeInfoWrapper.midnightDateTime + activityChangeInfoWrapper.activityDate);
		retVal = l1.compareTo(l2);
		// On a time tie, the index breaks the tie only when the activity values differ. Records
		// with the same value at the same time compare as equal whatever their index.
		if ((retVal == 0) && (this.activityChangeInfo.getActivityChangeInfoValue() != activityChangeInfoWrapper.activityChangeInfo.getActivityChangeInfoValue())) {
			if (this.activityChangeInfo.getIndex() < activityChangeInfoWrapper.activityChangeInfo.getIndex()) {
				retVal = -1;
			}
			else if (this.activityChangeInfo.getIndex() > activityChangeInfoWrapper.activityChangeInfo.getIndex()) {
				retVal = 1;
			}
		}
		return retVal;
	}
}

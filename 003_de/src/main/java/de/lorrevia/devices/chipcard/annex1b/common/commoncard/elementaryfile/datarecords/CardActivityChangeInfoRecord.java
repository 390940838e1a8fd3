package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.ActivityChangeInfoIf;

/**
 * One ActivityChangeInfo of a card day, 2 bytes 'scpaattttttttttt': slot, driving status, card
 * status, activity, minutes since 00:00 UTC.
 */
public class CardActivityChangeInfoRecord implements ActivityChangeInfoIf {

	/** The raw 16-bit value. */
	public int activityChangeInfo = 0;

	/** Position of the change within its day. */
	private int index = 0;

	public CardActivityChangeInfoRecord() {
	}

	CardActivityChangeInfoRecord(int activityChangeInfo, int index) {
		this.activityChangeInfo = activityChangeInfo;
		this.index = index;
	}

	@Override
	public int getActivity() {
		return (activityChangeInfo >> 11) & 0x03;
	}

	@Override
	public int getCardState() {
		return (activityChangeInfo >> 13) & 0x01;
	}

	@Override
	public int getDrivingType() {
		return (activityChangeInfo >> 14) & 0x01;
	}

	@Override
	public int getSlotUsed() {
		return (activityChangeInfo >> 15) & 0x01;
	}

	@Override
	public int getTimeOfChange() {
		return activityChangeInfo & 0x07FF;
	}

	@Override
	public boolean isCardInserted() {
		return getCardState() == 0;
	}

	@Override
	public boolean isSingleDriving() {
		return getDrivingType() == 0;
	}

	@Override
	public boolean isCrewDriving() {
		return getDrivingType() == 1;
	}

	@Override
	public boolean isDriverSlotUsed() {
		return getSlotUsed() == 0;
	}

	@Override
	public boolean isCoDriverSlotUsed() {
		return getSlotUsed() == 1;
	}

	@Override
	public int getActivityChangeInfoValue() {
		return activityChangeInfo;
	}

	@Override
	public int getIndex() {
		return index;
	}
}

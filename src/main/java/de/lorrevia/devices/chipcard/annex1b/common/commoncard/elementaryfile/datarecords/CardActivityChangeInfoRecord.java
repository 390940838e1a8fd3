package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts.ActivityChangeInfo;

/**
 * One ActivityChangeInfo of a card day, 2 bytes 'scpaattttttttttt': slot, driving status, card
 * status, activity, minutes since 00:00 UTC. The index is the position of the change within its day.
 */
public class CardActivityChangeInfoRecord extends ActivityChangeInfo {

    public CardActivityChangeInfoRecord() {
    }

    CardActivityChangeInfoRecord(int activityChangeInfo, int index) {
        this.activityChangeInfo = activityChangeInfo;
        this.index = index;
    }
}

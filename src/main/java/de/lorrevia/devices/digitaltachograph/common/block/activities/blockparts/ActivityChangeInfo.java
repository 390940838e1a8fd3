/*
 * Decodes one 16 bit activity change word read from a buffer into slot, driving status, card
 * status, activity and minute of the day, each taken by shifting and masking the raw value. The
 * factory reads the word and also keeps the buffer offset it came from, and that offset breaks
 * ties when records of the same minute are sorted.
 */
package de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts;

import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.ActivityChangeInfoIf;

import java.nio.ByteBuffer;

/**
 * One activity change of a VU day (2 bytes 'scpaattttttttttt'). Natural order is the time of
 * change, then the order the records were read in.
 */
public class ActivityChangeInfo implements ActivityChangeInfoIf, Comparable<ActivityChangeInfo> {

    /**
     * Raw word kept unsigned in 0..65535; every getter derives its field from it, so writing it
     * directly changes all decoded values.
     */
    public int activityChangeInfo = 0;

    protected int index = 0;

    /**
     * Reads one record; its position in the buffer serves as index.
     */
    public static ActivityChangeInfo create(ByteBuffer bb) {
        ActivityChangeInfo ret = new ActivityChangeInfo();
        ret.read(bb);
        return ret;
    }

    protected void read(ByteBuffer bb) {
        // The offset is taken before getShort moves the position, so records read in a row from
        // one buffer get indices 2 apart, e.g. 100, 102, 104.
        index = bb.position();
        // Masking with 0xFFFF keeps a set slot bit from making the stored value negative.
        activityChangeInfo = bb.getShort() & 0xFFFF;
    }

    @Override
    public int getActivity() {
        // Bits 12 and 11: raw 0x1A0F shifted right by 11 is 3, and masked with 0x03 it stays 3.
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
        // Low 11 bits: raw 0x1A0F gives 0x20F = 527 minutes.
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

    @Override
    public int compareTo(ActivityChangeInfo o) {
        // The earlier minute sorts first; on equal minutes the lower buffer offset comes first, so
        // same-minute changes keep the order they were read in.
        int retVal = Integer.compare(getTimeOfChange(), o.getTimeOfChange());
        if (retVal == 0) {
            retVal = Integer.compare(index, o.index);
        }
        return retVal;
    }
}

package de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces;

/**
 * Specific condition (out of scope, ferry/train crossing) entered at a point in time.
 */
public interface SpecificConditionRecordIf {

    /**
     * @return entry time in seconds (UTC)
     */
    long getEntryTime();

    int getSpecificConditionType();
}

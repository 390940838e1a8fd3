package de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces;

/**
 * ActivityChangeInfo of the data dictionary: two bytes 'scpaattttttttttt' (slot, driving status,
 * card status, activity, minutes since 00:00 UTC).
 */
public interface ActivityChangeInfoIf {

    /**
     * @return 0 break/rest, 1 availability, 2 work, 3 driving
     */
    int getActivity();

    /**
     * @return bit p: 0 card inserted, 1 card not inserted
     */
    int getCardState();

    /**
     * @return bit c: 0 single, 1 crew
     */
    int getDrivingType();

    /**
     * @return bit s: 0 driver slot, 1 co-driver slot
     */
    int getSlotUsed();

    /**
     * @return minutes since 00:00 of the day
     */
    int getTimeOfChange();

    boolean isCardInserted();

    boolean isSingleDriving();

    boolean isCrewDriving();

    boolean isDriverSlotUsed();

    boolean isCoDriverSlotUsed();

    /**
     * @return the raw 16 bit value
     */
    int getActivityChangeInfoValue();

    /**
     * @return order of the record among the records read
     */
    int getIndex();
}

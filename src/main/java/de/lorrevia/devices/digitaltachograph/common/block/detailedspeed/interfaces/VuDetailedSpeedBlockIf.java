package de.lorrevia.devices.digitaltachograph.common.block.detailedspeed.interfaces;

/**
 * Speeds of one minute recorded by a vehicle unit.
 */
public interface VuDetailedSpeedBlockIf {

    /**
     * @return begin of the minute in seconds (UTC)
     */
    long getSpeedBlockBeginDate();

    /**
     * @return 60 speeds in km/h, one per second
     */
    int[] getSpeedsPerSecond();
}

package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces;

/**
 * Read-only view of one CardEventRecord or CardFaultRecord; times in seconds.
 */
public interface CardEventFaultRecordIf {

	int getEventFaultType();

	long getEventFaultBeginTime();

	long getEventFaultEndTime();

	int getVehicleRegistrationNation();

	String getVehicleRegistrationNumber();
}

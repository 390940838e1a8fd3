package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces;

/**
 * Read-only view of one CardVehicleRecord of EF_Vehicles_Used; times in seconds.
 */
public interface CardVehicleRecordIf {

	int getVehicleOdometerBegin();

	int getVehicleOdometerEnd();

	long getVehicleFirstUse();

	long getVehicleLastUse();

	int getVehicleRegistrationNation();

	String getVehicleRegistrationNumber();

	String getVuDataBlockCounter();
}

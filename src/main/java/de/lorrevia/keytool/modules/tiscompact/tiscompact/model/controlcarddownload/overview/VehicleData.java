/*
 * Holds one vehicle's number, registration, first and last use and, through the longer
 * constructor, odometer and block counter strings; instances are ordered by first-use time.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.overview;

import java.util.Date;

class VehicleData implements Comparable<VehicleData> {
    public String vehNo = "";
    /**
     * The defaults span from the epoch to the largest Date; both constructors replace these dates.
     */
    public Date vehicleFirstUse = new Date(0L);
    public Date vehicleLastUse = new Date(Long.MAX_VALUE);
    public String vrn = "";
	/**
	 * Millisecond copy of vehicleFirstUse, taken in the constructors and used as the sort key;
	 * reassigning vehicleFirstUse later leaves it unchanged.
	 */
	public long lVehicleFirstUse = 0;
	public String odometerBegin = "";
    public String odometerEnd = "";
    public String blockCounter = "";

    public VehicleData(String vehNo, Date vehicleFirstUse, Date vehicleLastUse, String vrn) {
        this.vehNo = vehNo;
        this.vehicleFirstUse = vehicleFirstUse;
        this.vehicleLastUse = vehicleLastUse;
        this.vrn = vrn;
        // A null vehicleFirstUse throws NullPointerException here.
        this.lVehicleFirstUse = vehicleFirstUse.getTime();
    }
	
    public VehicleData(String vehNo, Date vehicleFirstUse, Date vehicleLastUse, String vrn, String odometerBegin, String odometerEnd, String blockCounter) {
        this.vehNo = vehNo;
        this.vehicleFirstUse = vehicleFirstUse;
        this.vehicleLastUse = vehicleLastUse;
        this.vrn = vrn;
        this.lVehicleFirstUse = vehicleFirstUse.getTime();
		this.odometerBegin = odometerBegin;
        this.odometerEnd = odometerEnd;
        this.blockCounter = blockCounter;
    }

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(VehicleData vehicleData) {
		// Compares the two longs instead of subtracting them, so values far apart cannot overflow
		// into a wrong sign; equal first-use times give 0.
		int retVal = 0;
		if (vehicleData.lVehicleFirstUse == this.lVehicleFirstUse) { 
			retVal = 0;
		} 
		else if (lVehicleFirstUse > vehicleData.lVehicleFirstUse) { 
			retVal = 1;
		} 
		else { 
			retVal = -1;
		}
		return retVal;
	}

}

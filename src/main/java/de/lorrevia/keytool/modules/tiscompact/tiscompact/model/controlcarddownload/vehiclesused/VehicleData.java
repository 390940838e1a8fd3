package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.vehiclesused;

import java.util.Date;

/**
 * Used for storing formated vehicle data for the table.
 */
class VehicleData implements Comparable<VehicleData>
{
  public String vehNo = "";
  public Date vehicleFirstUse = new Date(0);
  public Date vehicleLastUse = new Date(Long.MAX_VALUE);
  public String vrn = "";
  public long lVehicleFirstUse = 0;
  public String odometerBegin = "";
  public String odometerEnd = "";
  public String blockCounter = "";
  public String registrationNation = "";
  public String registrationNumber = "";

  /**
   * Creates an instance.
   *
   * @param vehNo the vehicleNumber
   * @param vehicleFirstUse the first time the vehicle was used
   * @param vrn the vehicle registration number
   * @param odometerBegin the odometer begin value
   * @param odometerEnd the odometer end value
   */

  public VehicleData(String vehNo, Date vehicleFirstUse, Date vehicleLastUse, String vrn, String odometerBegin,
                     String odometerEnd)
  {
    this.vehNo = vehNo;
    this.vehicleFirstUse = vehicleFirstUse;
    this.vehicleLastUse = vehicleLastUse;
    this.vrn = vrn;
    // Kept as milliseconds because compareTo orders by this value. A null vehicleFirstUse throws
    // here.
    this.lVehicleFirstUse = vehicleFirstUse.getTime();
    this.odometerBegin = odometerBegin;
    this.odometerEnd = odometerEnd;
  }

  /**
   * Creates an instance.
   *
   * @param vehNo the vehicleNumber
   * @param vehicleFirstUse the first time the vehicle was used
   * @param vrn the vehicle registration number
   * @param odometerBegin the odometer begin value
   * @param odometerEnd the odometer end value
   */

  public VehicleData(String vehNo, Date vehicleFirstUse, Date vehicleLastUse, String vrn, String odometerBegin,
                     String odometerEnd, String blockCounter)
  {
    this.vehNo = vehNo;
    this.vehicleFirstUse = vehicleFirstUse;
    this.vehicleLastUse = vehicleLastUse;
    this.vrn = vrn;
    this.lVehicleFirstUse = vehicleFirstUse.getTime();
    this.odometerBegin = odometerBegin;
    this.odometerEnd = odometerEnd;
    // Only this constructor sets blockCounter. With the other one it stays empty, which the
    // non-print table never reads.
    this.blockCounter = blockCounter;
  }

  /*
   * (non-Javadoc)
   *
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */

  @Override
  public int compareTo(VehicleData o)
  {
    // Orders by first use, earliest first. Two entries with the same first use compare equal
    // whatever their other fields, so a stable sort keeps their input order.
    int retVal = 0;

    if (((VehicleData)o).lVehicleFirstUse == this.lVehicleFirstUse)
    {
      retVal = 0;
    }
    else if (this.lVehicleFirstUse > ((VehicleData)o).lVehicleFirstUse)
    {
      retVal = 1;
    }
    else
    {
      retVal = -1;
    }
    return retVal;
  }
}

/*
 * Pairs each tachograph card elementary file with its 16-bit file identifier and maps an int back
 * to its constant, falling back to FID_EF_UNKNOWN when no id matches.
 */
package de.lorrevia.devices.chipcard.annex1b.interfaces;

public enum EF_FileId {
  FID_EF_ICC(0x0002),
  FID_EF_IC(0x0005),
  FID_EF_APPLICATION_IDENTIFICATION(0x0501),
  FID_EF_CARD_CERTIFICATE(0xC100),
  FID_EF_CARD_SIGN_CERTIFICAT(0xC101),
  FID_EF_CA_CERTIFICATE(0xC108),
  FID_EF_LINK_CERTIFICATE(0xC109),
  FID_EF_IDENTIFICATION(0x0520),
  FID_EF_CARD_DOWNLOAD_WORKSHOP(0x0509),
  FID_EF_CALIBRATION(0x050A),
  FID_EF_SENSOR_INSTALLATION_DATA(0x050B),
  FID_EF_CARD_DOWNLOAD_DRIVER(0x050E),
  FID_EF_DRIVING_LICENCE_INFO(0x0521),
  FID_EF_EVENTS(0x0502),
  FID_EF_FAULTS(0x0503),
  FID_EF_DRIVER_ACTIVITY(0x0504),
  FID_EF_VEHICLES_USED(0x0505),
  FID_EF_PLACES(0x0506),
  FID_EF_CURRENT_USAGE(0x0507),
  FID_EF_CONTROL_ACTIVITY_DATA(0x0508),
  FID_EF_CONTROLLER_ACTIVITY_DATA(0x050C),
  FID_EF_COMPANY_ACTIVITY_DATA(0x050D),
  FID_EF_SPECIFIC_CONDITIONS(0x0522),
  FID_EF_VEHICLE_UNITS_USED(0x0523),
  FID_EF_GNSS_PLACES(0x0524),
  FID_EF_APPLICATION_IDENTIFICATION_V2(0x0525),
  FID_EF_PLACES_AUTHENTICATION(0x0526),
  FID_EF_GNSS_PLACES_AUTHENTICATION(0x0527),
  FID_EF_BORDER_CROSSINGS(0x0528),
  FID_EF_LOAD_UNLOAD_OPERATIONS(0x0529),
  FID_EF_LOAD_TYPE(0x0530),
  FID_EF_CALIBRATION_ADD_DATA(0x0531),
  FID_EF_VU_CONFIGURATION(0x0540),
  FID_EF_CARD_CERTIFICATE_GOST(0xC200),
  FID_EF_KEY_IDENTIFICATION(0xC201),
  FID_EF_Temporary_Cert(0xC203),
  FID_EF_Cert_Request(0xC204),
  FID_EF_VU_Cert(0xC205),
  FID_EF_Archive_Request(0xC206),
  FID_EF_VU_Cert_Request(0xC207),
  FID_EF_CA_CERTIFICATE_GOST(0xC208),
  /**
   * -1 lies outside the 0x0000 to 0xFFFF range of the real ids, so it cannot collide with any of
   * them; valueOf(-1) also lands here.
   */
  FID_EF_UNKNOWN(-1);

  private int fileId = -1;

  private EF_FileId(int fileId) {
    this.fileId = fileId;
  }

  public int getIntValue() {
    return fileId;
  }

  /**
   * Scans values() in declaration order and returns the first equal id; all the ids are distinct,
   * so the order does not change the result. valueOf(0x0525) gives
   * FID_EF_APPLICATION_IDENTIFICATION_V2, and valueOf(0x0510) gives FID_EF_UNKNOWN rather than
   * null or an exception.
   */
  public static EF_FileId valueOf(int intValue) {

    for (EF_FileId id : values()) {
      if (id.getIntValue() == intValue) {
        return id;
      }
    }

    return FID_EF_UNKNOWN;
  }
}

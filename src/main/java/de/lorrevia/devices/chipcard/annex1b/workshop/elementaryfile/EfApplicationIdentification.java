/*
 * Decodes a fixed 16-byte application identification record from a chip card elementary file into
 * integer fields that the getters return. parseData runs a small state machine. It checks the
 * two-byte tag against 0x0501 and then the length word, and reads eight fields in file order. Each
 * state moves the read position by the width listed in datalen. The inherited fid and len are set
 * during parsing, and every field getter returns 0 until parseData has run.
 */
package de.lorrevia.devices.chipcard.annex1b.workshop.elementaryfile;

import de.ixsavio.tools.conversion.Convert;
import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfApplicationIdentificationCommon;

/** 
 * size 16
 */
 
public class EfApplicationIdentification extends EfApplicationIdentificationCommon {
  /**
   * State numbers double as indices into datalen, so each constant must match the slot holding
   * that field's byte width; states 0 and 1 are the tag and the length.
   */
  private static final int   ID_TYPE_OF_TACHOGRAPHCARD     = 2;
  private static final int   ID_CARD_STRUCTURE_VERSION     = 3;
  private static final int   ID_NO_OF_EVENTS_PER_TYPE      = 4;
  private static final int   ID_NO_OF_FAULTS_PER_TYPE      = 5;
  private static final int   ID_ACTIVITY_STRUCTURE_LENGTH  = 6;
  private static final int   ID_NO_OF_CARD_VEHICLE_RECORDS = 7;
  private static final int   ID_NO_OF_CARD_PLACE_RECORDS   = 8;
  private static final int   ID_NO_OF_CALIBRATION_RECORDS  = 9;
  
  /**
   * Indexed by the raw card type byte; the last entry "RFU" also catches every value past the end
   * of the table.
   */
  private static final String[] CARDNAMES = {"RESERVED","DRIVER_CARD","WORKSHOP_CARD","CONTROL_CARD","COMPANY_CARD","MANUFACTURING_CARD","VEHICLE_UNIT","MOTION_SENSOR","RFU"};
  
  // fid 3. Byte
  // len 2. Byte
  // type of tachograph card identification 1. Byte
  // card structure version 2. Byte
  // events               1. Byte
  // faults               1. Byte
  // activity length      2. Byte
  // no of card vehicle records 2. Byte
  // no of card place records 1. Byte
  // no of calibration records 1. Byte
  
  private final static int   EF_ID                         = 0x0501;
  private final static int   DATALEN                       = 16;
  
  private int                typeOfTachographCardId        = 0;
  private int                cardStructureVersion          = 0;
  private int                noOfEventsPerType             = 0;
  private int                noOfFaultsPerType             = 0;
  private int                activityStructureLength       = 0;
  private int                noOfCardVehicleRecords        = 0;
  private int                noOfCardPlaceRecords          = 0;
  private int                noOfCalibrationRecords        = 0;
  
  /**
   * Widths per state: 3 + 2 header bytes, then 11 data bytes, summing to DATALEN 16. State 0
   * advances 3 although only 2 tag bytes are read, so the byte after the tag is passed over.
   */
  private static final int[] datalen = {3, 2, 1, 2, 1, 1, 2, 2, 1, 1};
  
  /**
   * Returns a new, unparsed instance on each call.
   */
  public final static EfApplicationIdentification getInstance() {
    return(new EfApplicationIdentification());
  }
  
  public int getTypeOfTachographCardId() {
    return(typeOfTachographCardId);
  }
  
  /**
   * Type 2 gives "WORKSHOP_CARD"; any type of 9 or more, for example 12, gives "RFU".
   */
  public String getTachographCardNameId() {
    if (typeOfTachographCardId >= CARDNAMES.length) {
      return(CARDNAMES[CARDNAMES.length-1]);
    } else {
      return(CARDNAMES[typeOfTachographCardId]);
    }
  }
  
  public int getCardStructureVersion() {
    return(cardStructureVersion);
  }
  
  public int getNoOfEventsPerType() {
    return(noOfEventsPerType);
  }
  
  public int getNoOfFaultsPerType() {
    return(noOfFaultsPerType);
  }
  
  public int getActivityStructureLength() {
    return(activityStructureLength);
  }
  
  public int getNoOfCardVehicleRecords() {
    return(noOfCardVehicleRecords);
  }
  
  public int getNoOfCardPlaceRecords() {
    return(noOfCardPlaceRecords);
  }
  
  public int getNoOfCalibrationRecords() {
    return(noOfCalibrationRecords);
  }
  
  /**
   * Returns the position just past the record, parseposition + 16, for example 16 when starting at
   * 0. A null array or one whose length is not exactly 16 is rejected with DATASIZE_MISMATCH
   * before anything is read.
   */
  @Override
  public int parseData(byte[] data, int parseposition) throws ParsingException {
    if ((data != null) && (data.length == DATALEN)) {
      boolean error = false;
      int state = 0;
      int oldstate = state;
      int position = parseposition;
      // Each state reads one field at position. After the switch, position advances by datalen of
      // the state just run. An error ends the loop, and a ParsingException is thrown after it.
      while ((state != 255) && (error == false)) {
        oldstate = state;
        switch(state) {
          case 0:
            // tag bytes
            fid = Convert.convertUnsignedByteArrayToInt(data, position, 2);
            // A wrong tag sets error, so the loop stops before the length is read and
            // PARSING_ERROR is thrown after it.
            if (fid != EF_ID) {
              error = true;
            }
            state = 1;
            break;
          case 1:
            // len bytes
            len = Convert.convertUnsignedByteArrayToInt(data, position, 2);
            // The five header bytes are not counted in len, so only len 11 passes: 11 + 5 = 16.
            if ((len+5) != DATALEN) {
              error = true;
            }
            state = ID_TYPE_OF_TACHOGRAPHCARD;
            break;
          case ID_TYPE_OF_TACHOGRAPHCARD:
            typeOfTachographCardId = Convert.convertUnsignedByteToInt(data[position]);
            state = ID_CARD_STRUCTURE_VERSION;
            break;
          case ID_CARD_STRUCTURE_VERSION:
            cardStructureVersion = Convert.convertUnsignedByteArrayToInt(data, position, 2);
            state = ID_NO_OF_EVENTS_PER_TYPE;
            break;
          case ID_NO_OF_EVENTS_PER_TYPE:
            noOfEventsPerType = Convert.convertUnsignedByteToInt(data[position]);
            state = ID_NO_OF_FAULTS_PER_TYPE;
            break;
          case ID_NO_OF_FAULTS_PER_TYPE:
            noOfFaultsPerType = Convert.convertUnsignedByteToInt(data[position]);
            state = ID_ACTIVITY_STRUCTURE_LENGTH;
            break;
          case ID_ACTIVITY_STRUCTURE_LENGTH:
            activityStructureLength = Convert.convertUnsignedByteArrayToInt(data, position, 2);
            state = ID_NO_OF_CARD_VEHICLE_RECORDS;
            break;
          case ID_NO_OF_CARD_VEHICLE_RECORDS:
            noOfCardVehicleRecords = Convert.convertUnsignedByteArrayToInt(data, position, 2);
            state = ID_NO_OF_CARD_PLACE_RECORDS;
            break;
          case ID_NO_OF_CARD_PLACE_RECORDS:
            noOfCardPlaceRecords = Convert.convertUnsignedByteToInt(data[position]);
            state = ID_NO_OF_CALIBRATION_RECORDS;
            break;
          case ID_NO_OF_CALIBRATION_RECORDS:
            noOfCalibrationRecords = Convert.convertUnsignedByteToInt(data[position]);
            state = 255;
            break;
          default:
            break;
        }
        // Uses oldstate because state already names the next field; datalen[state] would advance
        // by the next field's width instead of the one just read.
        position = position + datalen[oldstate];
      }
      // A failed check leaves fid, and for a length error also len, overwritten, while the data
      // fields keep their earlier values.
      if (error)
        throw new ParsingException("PARSING_ERROR");
      return(position);
    } else {
      throw new ParsingException("DATASIZE_MISMATCH");
    }
  }
}

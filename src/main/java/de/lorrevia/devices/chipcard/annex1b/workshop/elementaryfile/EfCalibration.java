/*
 * Parses a variable-length calibration elementary file, made of an 8-byte header followed by
 * 105-byte calibration records, and exposes the records through a hand-written ListIterator
 * cursor. setNumberOfCalibrations, usually called through getInstance, must run before parseData,
 * which copies it into maxCalibrations to cap how many records are read. parseData reads the tag,
 * length, total count and newest-record pointer, then collects the records. sortCalibrations then
 * orders and numbers them into calibrationRecords, and setLatestCalibration moves the cursor to
 * index 0. The iterator methods and getCalibration all read that array and share
 * calibrationRecordIndex.
 */
package de.lorrevia.devices.chipcard.annex1b.workshop.elementaryfile;

import de.ixsavio.tools.conversion.Convert;
import de.lorrevia.devices.annex1bcommon.CalibrationRecordIf;
import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.workshop.elementaryfile.efrecords.CalibrationRecord;
import de.lorrevia.devices.chipcard.common.EfCommon;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EfCalibration extends EfCommon implements ListIterator<CalibrationRecord> {
  private static final String CLASSNAME = EfCalibration.class.getName();
  private Logger logger = Logger.getLogger(CLASSNAME);
  
  private static final int    EF_ID                                = 0x050A;
  private static final int    ID_CARD_CALIBRATION_TOTAL_NUMBER     = 2;
  private static final int    ID_CARD_CALIBRATION_POINTER_NEWEST_RECORD = 3;
  private static final int    ID_CARD_CALIBRATION_CALIBRATION_RECORD= 4;
  private static final int    ID_END                               = 255;
  
  /**
   * Header widths 3 + 2 + 2 + 1 sum to BASE_SIZE 8; state 0 advances 3 although the tag is 2 bytes
   * wide. The last entry is one record, ADDON_BASE_SIZE.
   */
  private static final int[] datalen = {3, 2, 2, 1, 105};
  private static final int BASE_SIZE = 8;
  private static final int ADDON_BASE_SIZE = 105;
  
  protected int calibrationTotalnumber          = 0;
  public int calibrationPointerNewestRecord      = 0;  
  protected int maxCalibrations = 0;
  
  /**
   * Stays -1 until a successful parseData sets it to 0.
   */
  private int calibrationRecordIndex = -1;
  
  public int numberOfCalibrations = 0;
  
  /**
   * Empty until parseData; sortCalibrations replaces it with an array sized to the number of
   * parsed records.
   */
  protected CalibrationRecord[] calibrationRecords = new CalibrationRecord[0];
    
  public final static EfCalibration getInstance(int numberofcalibrations) {
    EfCalibration efCalibration = new EfCalibration();
    efCalibration.setNumberOfCalibrations(numberofcalibrations);
    return(efCalibration);
  }

  public void setNumberOfCalibrations(int numberofcalibrations) {
    numberOfCalibrations = numberofcalibrations;
  }
  

  
  @Override
  public int parseData(byte[] data, int parseposition) throws ParsingException {
    boolean error = false;
    int state = 0;
    int oldstate = state;
    int position = parseposition;
    
    maxCalibrations = numberOfCalibrations;
    
    if (((data.length - BASE_SIZE) % ADDON_BASE_SIZE) > maxCalibrations) {
      throw new ParsingException("DATASIZE_MISMATCH");
    }
    
    ArrayList<CalibrationRecord> tempCalRecords = new ArrayList<CalibrationRecord>((data.length - BASE_SIZE) % ADDON_BASE_SIZE);

    while ((state != ID_END) && (error == false)) {
      oldstate = state;
      switch(state) {
        case 0:
          // tag
          fid = Convert.convertUnsignedByteArrayToInt(data, position, 2);
          if (fid != EF_ID) {
            error = true;
          }
          state = 1;
          break;
        case 1:
          // len
          len = Convert.convertUnsignedByteArrayToInt(data, position, 2);
          // The length word itself is not checked. Instead the array must be the header plus whole
          // records: 8 + 3 * 105 = 323 bytes passes, 324 fails.
          if (((data.length - BASE_SIZE) % ADDON_BASE_SIZE) != 0) {
            error = true;
          }
          state = ID_CARD_CALIBRATION_TOTAL_NUMBER;
          break;
        case ID_CARD_CALIBRATION_TOTAL_NUMBER:
          calibrationTotalnumber = Convert.convertUnsignedByteArrayToInt(data, position, 2);
          state = ID_CARD_CALIBRATION_POINTER_NEWEST_RECORD;
          break;
        case ID_CARD_CALIBRATION_POINTER_NEWEST_RECORD:
          calibrationPointerNewestRecord = Convert.convertUnsignedByteToInt(data[position]);
          state = ID_CARD_CALIBRATION_CALIBRATION_RECORD;
          break;
        // This state repeats, each pass handing CalibrationRecord the 105-byte window that starts
        // at position.
        case ID_CARD_CALIBRATION_CALIBRATION_RECORD:
          CalibrationRecord calibrationRecord = new CalibrationRecord();
          calibrationRecord.parseData(data, position, position + ADDON_BASE_SIZE);
          tempCalRecords.add(calibrationRecord);

          // Stops after a record that reaches data.length, or once maxCalibrations records are
          // held. With 323 bytes from position 0, records start at 8, 113 and 218; at 218, 218 +
          // 105 is not below 323, so parsing ends.
          if ( ((position + ADDON_BASE_SIZE) < data.length) && (tempCalRecords.size() < maxCalibrations) ) {
            state = ID_CARD_CALIBRATION_CALIBRATION_RECORD;
          } else {
            state = ID_END;
          }
          break;
        default:
          break;
      }
      position = position + datalen[oldstate];
    }

    // With maxCalibrations 2 and those 323 bytes, parsing ends at position 218 and this check
    // rejects the data. A tag or length error has no throw of its own; it normally leaves position
    // short of data.length and is rejected here.
    if (position != data.length) {
      tempCalRecords.clear();
      throw new ParsingException("DATASIZE_MISMATCH");
    }
    
    // The order matters: sortCalibrations needs the header fields parsed above, and the cursor
    // reset must follow the new array.
    printoutCalibrationData();
    sortCalibrations(tempCalRecords);
    setLatestCalibration();
    return(position);
  }
  
  private void printoutCalibrationData() {
    logger.log(Level.FINE, "Number of total calibrations: " + Integer.toString(calibrationTotalnumber));
    logger.log(Level.FINE, "Calibration pointer newest record: " + Integer.toString(calibrationPointerNewestRecord));
    logger.log(Level.FINE, "Calibration record index: " + Integer.toString(calibrationRecordIndex));
    logger.log(Level.FINE, "Max calibrations: " + Integer.toString(maxCalibrations));
    logger.log(Level.FINE, "Number of calibrations: " + Integer.toString(numberOfCalibrations));
  }

  /**
   * Smaller of the card's total count and the cap; total 12 with cap 5 gives 5.
   */
  public int getNumberOfStoredCalibrations() {
    int retVal = maxCalibrations;
    if (calibrationTotalnumber < maxCalibrations) {
      retVal = calibrationTotalnumber;
    }
    return(retVal);
  }
  
  public boolean hasNext() {
    boolean retVal = false;
    if (calibrationRecordIndex >= calibrationRecords.length) {
      retVal = false;
    } else {
      retVal = true;
    }
    return(retVal);
  }

  /**
   * Past the end this returns null rather than throwing.
   */
  public CalibrationRecord next() {
    CalibrationRecord obj = null;

    if (calibrationRecordIndex < calibrationRecords.length) {
      obj = calibrationRecords[calibrationRecordIndex++];
    }
    return(obj);
  }
  
  public void remove() {
    throw new RuntimeException("Not implemented!");
  }


  public boolean hasPrevious() {
    boolean retVal = false;
    if (calibrationRecordIndex == 0) {
      retVal = false;
    } else {
      retVal = true;
    }
    return(retVal);
  }


  /**
   * At index 0 previousIndex throws a RuntimeException, so callers should test hasPrevious first.
   */
  public CalibrationRecord previous() {
    calibrationRecordIndex = previousIndex();
    return(calibrationRecords[calibrationRecordIndex]);
  }


  public int nextIndex() {
    if (calibrationRecordIndex > calibrationRecords.length) {
      throw new RuntimeException("INDEX > ARRAYINDEX");
    } else {
      return(calibrationRecordIndex);
    }
  }


  public int previousIndex() {
    if (calibrationRecordIndex == 0) {
      throw new RuntimeException("INDEX < 0");
    } else {
      return(calibrationRecordIndex-1);
    }
  }

  public void set(CalibrationRecord object) {
    throw new RuntimeException("Not implemented!");
  }


  public void add(CalibrationRecord object) {
    throw new RuntimeException("Not implemented!");
  }

  public void setLatestCalibration() {
    calibrationRecordIndex = 0;
  }
  
  /**
   * next() then returns the last array entry.
   */
  public void setOldestCalibration() {
    calibrationRecordIndex = calibrationRecords.length - 1;
  }
  
  protected void sortCalibrations(ArrayList<CalibrationRecord> tempCalRecords) {
    
    calibrationRecords = new CalibrationRecord[tempCalRecords.size()];
    
    // actCalibration is the newest-record pointer, capped by the total count and then by the array
    // length.
    int actCalibration = calibrationPointerNewestRecord < calibrationTotalnumber ? calibrationPointerNewestRecord : calibrationTotalnumber;
    if (actCalibration > calibrationRecords.length) {
      actCalibration = calibrationRecords.length;
    }
    // When the total fits in the stored records, file order is kept and the records are numbered 1
    // to n.
    if (calibrationTotalnumber <= tempCalRecords.size()) {
      for (int i = 0; i < calibrationRecords.length; i++) {
        calibrationRecords[i] = tempCalRecords.get(i);
        calibrationRecords[i].setCalibrationNumber(i+1);
      }
    } else {
      // Otherwise the array is rotated: file entries from actCalibration onward go first and
      // earlier entries follow, with numbers rising by one along the array from total -
      // actCalibration. For total 7, five records and pointer 2, the array holds file entries 2,
      // 3, 4, 0, 1, numbered from 5 upward.
      int calibrationPointer = actCalibration;
      for (int i = actCalibration; i < calibrationRecords.length; i++) {
        calibrationRecords[i - actCalibration] = tempCalRecords.get(i);
        calibrationRecords[i - actCalibration].setCalibrationNumber(calibrationTotalnumber - calibrationPointer);
        calibrationPointer--;
      }
      
      int offset = calibrationRecords.length - actCalibration;
      for (int i = 0; i < actCalibration; i++) {
        calibrationRecords[i + offset] = tempCalRecords.get(i);
        calibrationRecords[i + offset].setCalibrationNumber(calibrationTotalnumber - calibrationPointer);
        calibrationPointer--;
      }
    }
  }

  public CalibrationRecordIf getCalibration(int calibrationnumber) {
    int index = 0;
    if ((calibrationnumber < calibrationTotalnumber - calibrationPointerNewestRecord) && (calibrationnumber >= calibrationTotalnumber)) {
      index = calibrationRecords.length - (calibrationTotalnumber - calibrationPointerNewestRecord - 1 - calibrationnumber);
    } else {
      // Here the calibration number is the array position plus one, so number 3 returns
      // calibrationRecords[2].
      index = calibrationnumber;
    }
    System.out.println("CalibrationRecord index: " + Integer.toString(index - 1));
    // A resulting index of 0, or one past the array length, throws ArrayIndexOutOfBoundsException.
    return(calibrationRecords[index-1]);
  }

  public int getCalibrationPointerNewestRecord() {
    return calibrationPointerNewestRecord;
  }

  public int getCalibrationRecordIndex() {
    return calibrationRecordIndex;
  }
}

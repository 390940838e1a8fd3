package de.lorrevia.devices.chipcard.annex1b.workshop.elementaryfile.efrecords;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.StringHelper;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.ExtendedSerialNumber;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.OdometerShort;
import de.lorrevia.devices.digitaltachograph.common.block.technicaldata.SealRecordEuGen2;

import java.nio.ByteBuffer;

/**
 * Gen2 calibration record: the common calibration fields, followed by GNSS and RCM serial numbers,
 * VU abilities and a fixed block of five seal records.
 */
public class CalibrationRecordEuGen2 extends CalibrationRecord {
	
	/**
	 * Bytes that must remain before parsing starts; fewer, or a null buffer, fails with
	 * DATASIZE_MISMATCH before anything is read.
	 */
	protected static final int MIN_EXPECTED_DATASIZE = 178;
	
	/** Gnss device serial number. */
	protected long gnssSerialNumber = 0;
	/** 2 byte serial number version. */
	protected int gnssSerialNumberMonth = 0;
	/** 1 byte serial number type. */
	protected int gnssSerialNumberType = 0;
	/** 3 bytes including 12 bit manufacturer code and 12 bit country code. */
	protected int gnssSerialNumberManufacturerCode = 0;
	
	/** Rcm device serial number. */
	protected long rcmSerialNumber = 0;
	/** 2 byte serial number version. */
	protected int rcmSerialNumberMonth = 0;
	/** 1 byte serial number type. */
	protected int rcmSerialNumberType = 0;
	/** 3 bytes including 12 bit manufacturer code and 12 bit country code. */
	protected int rcmSerialNumberManufacturerCode = 0;
	
	/** Vu capabilities. */
	protected int vuAbility = 0;
	
	/** Number of Seal records held in this block. */
	protected int numberOfSealRecords = 0;
	
	// Standard 5 elements of SealRecordEuGen2
	protected SealRecordEuGen2[] sealRecords = new SealRecordEuGen2[5];
	
	
	/**
	 * Instantiates a new calibration record from the 
	 * passed ByteBuffer. 
	 * @param bb ByteBuffer containing the calibration record.
	 * @return CalibrationRecord parsed from the buffer.
	 * @throws ParsingException if the buffer is null or too small.
	 */
	public static CalibrationRecordEuGen2 create(ByteBuffer bb) throws ParsingException {
		
		if (bb == null || bb.remaining() < MIN_EXPECTED_DATASIZE) {
			throw new ParsingException("DATASIZE_MISMATCH");
		}
		
		CalibrationRecordEuGen2 ret = new CalibrationRecordEuGen2();
		
		ret.calibrationPurpose			= bb.get() & 0xFF;
		ret.vin 						= StringHelper.getASCIIString(bb, 17).trim();
		ret.vrnNation					= bb.get() & 0xFF;
		// The code page must be read before the VRN because it selects how the next 13 bytes are
		// decoded.
		ret.vrnCodepage					= bb.get();
		ret.vrn 						= StringHelper.getISO8859String(bb, 13, ret.vrnCodepage).trim();
		ret.w 							= bb.getShort() & 0xFFFF;
		ret.k 							= bb.getShort() & 0xFFFF;
		// The raw field is divided by 8 with integer division, so the remainder is dropped: raw
		// 20004 gives 2500.
		ret.l 							= (bb.getShort() & 0xFFFF) / 8;
		ret.tyreSize 					= StringHelper.getASCIIString(bb, 15).trim();
		ret.authorisedSpeed 			= bb.get() & 0xFF;
		ret.oldOdometer 				= new OdometerShort(bb).getValue().intValue();
		ret.newOdometer 				= new OdometerShort(bb).getValue().intValue();
	    // The time is masked as unsigned 32-bit seconds, then turned into milliseconds, so
	    // 0xFFFFFFFF stays positive (4294967295000).
	    ret.oldTimeValue 				= (bb.getInt() & 0xFFFFFFFFL) * 1000;
	    ret.newTimeValue 				= (bb.getInt() & 0xFFFFFFFFL) * 1000;
	    ret.nextCalibrationDate 		= (bb.getInt() & 0xFFFFFFFFL) * 1000;
	    ret.vuPartNumber 				= StringHelper.getASCIIString(bb, 16).trim();
	    ret.vuExtendedSerialNumber 		= ExtendedSerialNumber.create(bb);
	    ret.vuSerialNumber 				= ret.vuExtendedSerialNumber.getSerialNumber();
	    ret.vuSerialNumberMonth			= ret.vuExtendedSerialNumber.getMonthYear();
	    ret.vuSerialNumberType			= ret.vuExtendedSerialNumber.getType();
	    ret.vuSerialNumberManufacturerCode = ret.vuExtendedSerialNumber.getManufacturerCode();
	    ret.sensorExtendedSerialNumber	= ExtendedSerialNumber.create(bb);
	    ret.sensorSerialNumber			= ret.sensorExtendedSerialNumber.getSerialNumber();
	    ret.sensorSerialNumberMonth		= ret.sensorExtendedSerialNumber.getMonthYear();
	    ret.sensorSerialNumberType		= ret.sensorExtendedSerialNumber.getType();
	    ret.sensorSerialNumberManufacturerCode = ret.sensorExtendedSerialNumber.getManufacturerCode();
	    
	    // Gen2 only
	    ExtendedSerialNumber eSerialNumber = ExtendedSerialNumber.create(bb);
	    ret.gnssSerialNumber = eSerialNumber.getSerialNumber();
	    ret.gnssSerialNumberMonth = eSerialNumber.getMonthYear();
	    ret.gnssSerialNumberType = eSerialNumber.getType();
	    ret.gnssSerialNumberManufacturerCode = eSerialNumber.getManufacturerCode();
	    
	    eSerialNumber = ExtendedSerialNumber.create(bb);
	    ret.rcmSerialNumber = eSerialNumber.getSerialNumber();
	    ret.rcmSerialNumberMonth = eSerialNumber.getMonthYear();
	    ret.rcmSerialNumberType = eSerialNumber.getType();
	    ret.rcmSerialNumberManufacturerCode = eSerialNumber.getManufacturerCode();
	    
	    // ...and rest of additionaly Gen2 fields
	    ret.vuAbility = bb.get() & 0xFF;
	    
	    // Variable size of SealRecordEuGen2[]
	    ret.numberOfSealRecords = bb.get() & 0xFF;
	    	    
	    // Parse always 5 elements, regardless of numberOfSealRecords
	    for (int i = 0; i < 5; i++) {
	    		ret.sealRecords[i] = SealRecordEuGen2.create(bb);
	    }
		ret.printoutCalibrationRecord();
		
		return ret;
	}
	
	/**
	 * Returns the internal array itself, so changes made by the caller show up in this record.
	 */
	public SealRecordEuGen2[] getSealRecords() {
		return this.sealRecords;
	}

}

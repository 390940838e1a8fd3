/*
 * Parses one day of vehicle-unit activity data from a byte array. Each block starts with a
 * two-byte block identifier, then holds a date, a midnight odometer value, four counted record
 * lists and a trailing signature area whose layout depends on the inherited isEUTacho flag.
 * parseData reads the first block, then calls hasAdditionalActivityBlock, which skips the bytes
 * that round the data up to a multiple of 251 and looks for a further block with the same
 * identifier and the same day. Each block it finds is parsed in turn. Every parsed block
 * overwrites the same fields, so afterwards they and blockData describe the last block read, and
 * the getters return those fields without copying.
 */
package de.lorrevia.devices.digitaltachograph.common.block.activities;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts.ActivityChangeInfo;
import de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts.SpecificConditionRecord;
import de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts.VuBorderCrossingRecord;
import de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts.VuCardIWRecord;
import de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts.VuGnssAdRecordEuGen2;
import de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts.VuLoadUnloadRecord;
import de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts.VuPlaceDailyWorkPeriodRecord;
import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.ActivityChangeInfoIf;
import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.ActivityIf;
import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.SpecificConditionRecordIf;
import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.VuCardIWRecordIf;
import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.VuPlaceDailyWorkPeriodRecordIf;
import de.lorrevia.devices.digitaltachograph.common.block.common.CommonBlockData;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.OdometerShort;

import java.nio.ByteBuffer;

public class ActivitiesBlock extends CommonBlockData implements ActivityIf {
	
	/**
	 * Lower bound on the bytes a following block needs; it is used only by the look-ahead in
	 * hasAdditionalActivityBlock, added to the padding to be skipped.
	 */
	private static final int MIN_EXPECTED_DATASIZE	= 142;
	/**
	 * Identifier expected in the first two bytes of every block; getShort is signed, but 0x7602 is
	 * below 0x8000, so a matching value still compares equal.
	 */
	private static final int SID_TREP		= 0x7602;

	/**
	 * Day of the most recently parsed block, an unsigned 32-bit seconds value cut back to a
	 * multiple of 86400; hasAdditionalActivityBlock compares a following block's day against it.
	 */
	protected long			timeReal				= 0;//4 
	protected long			odometerValueMidnight	= 0;			//3

	/**
	 * Each count is set together with its array during parsing; the setters change counts and
	 * arrays separately, so callers using them must keep each count equal to its array's length.
	 */
	protected int			noOfVuCardIWRecords		= 0;
	protected int			noOfActivityChanges		= 0;
	protected int			noOfPlaceRecords		= 0;
	protected int			noOfSpecificConitionRecords = 0;
	
	/**
	 * These arrays stay null until a parse or a setter fills them, so the indexed getters throw
	 * NullPointerException before that.
	 */
	protected VuCardIWRecord[]					vuCardIWRecords;
	protected ActivityChangeInfo[] 				activityChangeInfos;
	protected VuPlaceDailyWorkPeriodRecord[]	vuPlaceDailyWorkPeriodRecords;
	protected SpecificConditionRecord[]			specificConditionRecords;
	
	// Gen2 GNSS accumulated driving data
	protected int			noOfVuGnssAdRecords = 0;
	protected VuGnssAdRecordEuGen2[]		vuGnssAdRecords;
	
	// Border crossing and load/unload data
	protected int			noOfVuBorderCrossingRecords;
	protected VuBorderCrossingRecord[]      vuBorderCrossingRecords;
	
	protected int			noOfVuLoadUnloadRecords;
	protected VuLoadUnloadRecord[]          vuLoadUnloadRecords;

	public ActivitiesBlock(boolean isEUTacho) {
		super(isEUTacho);
	}

	/**
	 * Returns the buffer position just past the last block's signature area, before any padding
	 * that follows it, so the caller can continue reading from there.
	 */
	public int parseData(byte[] data, int start) throws ParsingException {
		int activityStart = start;
		ByteBuffer bb = ByteBuffer.wrap(data);
		bb.position(start);
		bb.mark();
		
		parseActivitiesBlockData(bb, activityStart);
		
		// Padding is always measured from start + 2, the byte after the first identifier, even
		// after several blocks, so the rounding to 251 bytes applies to the whole run of blocks.
		while (hasAdditionalActivityBlock(bb, start + 2)) { // add 2 for SID_TREP..
			// hasAdditionalActivityBlock left the position on the next identifier, so the next
			// block and its blockData copy begin here.
			activityStart = bb.position();
			parseActivitiesBlockData(bb, activityStart);
		}
		
		return bb.position();
	}
	
	/**
	 * Peeks at the next block without consuming it: it returns true with the position on the next
	 * identifier, or false with the position where it was on entry. Example: 300 bytes since start
	 * gives 300 % 251 = 49, so 202 padding bytes are skipped, and at least 142 + 202 bytes must
	 * remain before the header is read.
	 */
	private boolean hasAdditionalActivityBlock(ByteBuffer bb, int start) {
		bb.mark();
		int blockSize = bb.position() - start;
		int partSize = blockSize % 251;
		int paddingSize = partSize == 0 ? 0 : 251 - partSize;
		// When too few bytes remain the position was never moved, so this path needs no reset.
		if (bb.remaining() >= MIN_EXPECTED_DATASIZE + paddingSize) {
			bb.position(bb.position() + paddingSize);
			int sidTrep = bb.getShort();
			long additionalTimeReal = bb.getInt() & 0xFFFFFFFFL;
			// Days are compared rather than times: 3 * 86400 + 3600 becomes 259200, so a block
			// written later on the same day still matches.
			additionalTimeReal -= additionalTimeReal % 86400; // strip off time part
			if (sidTrep == SID_TREP && additionalTimeReal == timeReal) {
				// Moves back six bytes, the two-byte identifier plus the four-byte date just read.
				bb.position(bb.position() - 6); // parsing above was only for checking, go back
																				// to the beginning of next activitiesBlock
				return true;
			}
			// Returns to the mark set on entry, undoing both the padding skip and the header read.
			bb.reset();
		}
		return false;
	}

	/**
	 * Reads one block from its identifier to the end of its signature area, replacing every field,
	 * then copies the bytes from start to the end position into blockData. A wrong identifier
	 * throws ParsingException, while a buffer that ends early makes the ByteBuffer reads throw
	 * BufferUnderflowException.
	 */
	protected void parseActivitiesBlockData(ByteBuffer bb, int start) throws ParsingException {
		int sidTrep = bb.getShort();
		
        if (sidTrep != SID_TREP) {
        	throw new ParsingException("WRONG_SID_TREP_FOR_TECHNICAL_DATA");
        }
        
        // Read the DateRecord field
        timeReal = bb.getInt() & 0xFFFFFFFFL;
        timeReal -= timeReal % 86400; // strip off time part

        
      	odometerValueMidnight = new OdometerShort(bb).getValue().intValue();

        // Read the VuCardIW record
        noOfVuCardIWRecords = bb.getShort() & 0xFFFF;
        vuCardIWRecords = new VuCardIWRecord[noOfVuCardIWRecords];
        for (int i = 0; i < noOfVuCardIWRecords; i++) {
            vuCardIWRecords[i] = VuCardIWRecord.create(bb);
        }
        
        // Read the ActivityChangeInfo record
        noOfActivityChanges = bb.getShort() & 0xFFFF;
		// A day has 24 * 60 = 1440 minutes, so a count above 1440 is rejected before any array is
		// allocated.
		if (noOfActivityChanges < 0 || noOfActivityChanges > (24*60)) {
			throw new ParsingException("VALUE_NOOFACTIVITIESCHANGES_OUT_OF_RANGE");
		}
		activityChangeInfos = new ActivityChangeInfo[noOfActivityChanges];
        for (int i = 0; i < noOfActivityChanges; i++) {
            activityChangeInfos[i] = ActivityChangeInfo.create(bb);
        }
        
        // Read the PlaceDailyWorkPeriod record
        noOfPlaceRecords = bb.get() & 0xFF;
        vuPlaceDailyWorkPeriodRecords = new VuPlaceDailyWorkPeriodRecord[noOfPlaceRecords];
        for (int i = 0; i < noOfPlaceRecords; i++) {
            vuPlaceDailyWorkPeriodRecords[i] = VuPlaceDailyWorkPeriodRecord.create(bb);
        }

        // Read the SpecificConditionRecord
        noOfSpecificConitionRecords = bb.getShort() & 0xFFFF;
        specificConditionRecords = new SpecificConditionRecord[noOfSpecificConitionRecords];
        for (int i = 0; i < noOfSpecificConitionRecords; i++) {
            specificConditionRecords[i] = SpecificConditionRecord.create(bb);
        }

        // The EU layout ends with a 128-byte signature; the other layout ends with 38 bytes kept
        // as ncmData, a 64-byte signature, and 26 bytes read only to move past them.
        if (isEUTacho) {
        	signature = new byte[128];
        	bb.get(signature);
        } else {
        	ncmData = new byte[38];
        	bb.get(ncmData);
        	signature = new byte[64];
        	bb.get(signature);
        	byte[] rfu = new byte[26];
        	bb.get(rfu);
        }
          
        // Rewinds to start and reads back up to the same position, so the buffer ends where it was
        // and blockData holds this block's raw bytes, identifier included.
        blockData = new byte[bb.position() - start];
        bb.position(start);
        bb.get(blockData);
        
        dataParsed = true;
	}
	
	/**
	 * Same value as getTimeReal: the block's day, not the exact time.
	 */
	@Override
	public long getActivityDate() {
		return timeReal;
	}

	/**
	 * @return the timeReal
	 */
	@Override
	public long getTimeReal() {
		return timeReal;
	}

	/**
	 * @return the noOfVuCardIWRecords
	 */
	@Override
	public int getNoOfVuCardIWRecords() {
		return noOfVuCardIWRecords;
	}

	/**
	 * @return the noOfActivityChanges
	 */
	@Override
	public int getNoOfActivityChanges() {
		return noOfActivityChanges;
	}

	/**
	 * @return the noOfPlaceRecords
	 */
	@Override
	public int getNoOfPlaceRecords() {
		return noOfPlaceRecords;
	}

	/**
	 * @return the noOfSpecificConitionRecords
	 */
	@Override
	public int getNoOfSpecificConitionRecords() {
		return noOfSpecificConitionRecords;
	}

	/**
	 * @return the vuCardIWRecords
	 */
	@Override
	public VuCardIWRecordIf[] getVuCardIWRecords() {
		return vuCardIWRecords;
	}

	/**
	 * @return the activityChangeInfos
	 */
	@Override
	public ActivityChangeInfoIf[] getActivityChangeInfos() {
		return activityChangeInfos;
	}

	/**
	 * @return the vuPlaceDailyWorkPeriodRecords
	 */
	@Override
	public VuPlaceDailyWorkPeriodRecordIf[] getVuPlaceDailyWorkPeriodRecords() {
		return vuPlaceDailyWorkPeriodRecords;
	}

	/**
	 * @return the specificConditionRecords
	 */
	@Override
	public SpecificConditionRecordIf[] getSpecificConditionRecords() {
		return specificConditionRecords;
	}
	
	/**
	 * Indexes the array directly, so a recordId outside 0 to count - 1 throws
	 * ArrayIndexOutOfBoundsException; the three getters below behave the same way.
	 */
	@Override
	public VuCardIWRecordIf getVuCardIWRecord(int recordId) {
		return vuCardIWRecords[recordId];
	}
	
	@Override
	public ActivityChangeInfoIf getActivityChangeInfo(int recordId) {
		return activityChangeInfos[recordId];
	}
	
	@Override
	public VuPlaceDailyWorkPeriodRecordIf getVuPlaceDailyWorkPeriodRecord(int recordId) {
		return vuPlaceDailyWorkPeriodRecords[recordId];
	}
	
	@Override
	public SpecificConditionRecordIf getSpecificConditionRecord(int recordId)  {
		return specificConditionRecords[recordId];
	}

	/**
	 * @param timeReal the timeReal to set
	 */
	public void setTimeReal(long timeReal) {
		this.timeReal = timeReal;
	}
	
	/**
	 * @return the odometerValueMidnight
	 */
	@Override
	public long getOdometerValueMidnight() {
		return odometerValueMidnight;
	}

	/**
	 * @param odometerValueMidnight the odometerValueMidnight to set
	 */
	public void setOdometerValueMidnight(long odometerValueMidnight) {
		this.odometerValueMidnight = odometerValueMidnight;
	}
	/**
	 * @param noOfVuCardIWRecords the noOfVuCardIWRecords to set
	 */
	public void setNoOfVuCardIWRecords(int noOfVuCardIWRecords) {
		this.noOfVuCardIWRecords = noOfVuCardIWRecords;
	}

	/**
	 * @param noOfActivityChanges the noOfActivityChanges to set
	 */
	public void setNoOfActivityChanges(int noOfActivityChanges) {
		this.noOfActivityChanges = noOfActivityChanges;
	}

	/**
	 * @param noOfPlaceRecords the noOfPlaceRecords to set
	 */
	public void setNoOfPlaceRecords(int noOfPlaceRecords) {
		this.noOfPlaceRecords = noOfPlaceRecords;
	}

	/**
	 * @param noOfSpecificConitionRecords the noOfSpecificConitionRecords to set
	 */
	public void setNoOfSpecificConitionRecords(int noOfSpecificConitionRecords) {
		this.noOfSpecificConitionRecords = noOfSpecificConitionRecords;
	}

	/**
	 * @param vuCardIWRecords the vuCardIWRecords to set
	 */
	public void setVuCardIWRecords(VuCardIWRecord[] vuCardIWRecords) {
		this.vuCardIWRecords = vuCardIWRecords;
	}

	/**
	 * @param activityChangeInfos the activityChangeInfos to set
	 */
	public void setActivityChangeInfos(ActivityChangeInfo[] activityChangeInfos) {
		this.activityChangeInfos = activityChangeInfos;
	}

	/**
	 * @param vuPlaceDailyWorkPeriodRecords the vuPlaceDailyWorkPeriodRecords to set
	 */
	public void setVuPlaceDailyWorkPeriodRecords(VuPlaceDailyWorkPeriodRecord[] vuPlaceDailyWorkPeriodRecords) {
		this.vuPlaceDailyWorkPeriodRecords = vuPlaceDailyWorkPeriodRecords;
	}

	/**
	 * @param specificConditionRecords the specificConditionRecords to set
	 */
	public void setSpecificConditionRecords(SpecificConditionRecord[] specificConditionRecords) {
		this.specificConditionRecords = specificConditionRecords;
	}

	/**
	 * Parsing in this class leaves the GNSS count at 0 and the array null; ActivitiesBlockEuGen2
	 * fills both in parseGnssAd.
	 */
	public int getNoOfVuGnssAdRecords() {
		return this.noOfVuGnssAdRecords;
	}
	
	public VuGnssAdRecordEuGen2[] getVuGnssAdRecords() {
		return this.vuGnssAdRecords;
	}

	public VuGnssAdRecordEuGen2 getVuGnssAdRecords(int recordId) {
		return this.vuGnssAdRecords[recordId];
	}

	public int getNoOfVuBorderCrossingRecords() {
		return noOfVuBorderCrossingRecords;
	}

	public VuBorderCrossingRecord[] getVuBorderCrossingRecords() {
		return vuBorderCrossingRecords;
	}

	public int getNoOfVuLoadUnloadRecords() {
		return noOfVuLoadUnloadRecords;
	}

	public VuLoadUnloadRecord[] getVuLoadUnloadRecords() {
		return vuLoadUnloadRecords;
	}
}

/*
 * Parses the second-generation EU layout of the same daily activity data, where each section is
 * preceded by a RecordArray header read for its expected RecordType. That header supplies the
 * count, and for the signature the size, used to build the section. parseData checks the
 * identifier and fills every field from the first block in a fixed section order. It then asks
 * nextStart for each following block of the same day and moves past it with readData without
 * storing its contents. As a result the fields keep the first block's values, while blockData
 * spans every block read.
 */
package de.lorrevia.devices.digitaltachograph.common.block.activities;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts.ActivityChangeInfo;
import de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts.ActivityChangeInfoEuGen2;
import de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts.SpecificConditionRecord;
import de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts.SpecificConditionRecordEuGen2;
import de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts.VuCardIWRecord;
import de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts.VuCardIWRecordEuGen2;
import de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts.VuGnssAdRecordEuGen2;
import de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts.VuPlaceDailyWorkPeriodRecord;
import de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts.VuPlaceDailyWorkPeriodRecordEuGen2;
import de.lorrevia.devices.digitaltachograph.common.block.common.RecordArray;
import de.lorrevia.devices.digitaltachograph.common.block.common.RecordType;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.OdometerShort;

import java.nio.ByteBuffer;

public class ActivitiesBlockEuGen2 extends ActivitiesBlock {

	/**
	 * Always passes true, so the inherited isEUTacho flag is set for this layout.
	 */
	public ActivitiesBlockEuGen2() {
		super(true);
	}
	
	/**
	 * Hides the base class's identifier; getSidTrep lets a subclass supply another one while
	 * reusing this parsing.
	 */
	private static final int SID_TREP = 0x7622;
	
	protected int getSidTrep() {
		return SID_TREP;
	}
    
    @Override
    public int parseData(byte[] data, int start) throws ParsingException {
    	ByteBuffer bb = ByteBuffer.wrap(data);
    	bb.position(start);
    	bb.mark();
    	
		// getShort is signed, but 0x7622 is below 0x8000, so a matching identifier compares equal.
		int sidTrep = bb.getShort();
		
        if (sidTrep != getSidTrep()) {
        	throw new ParsingException("WRONG_SID_TREP_FOR_TECHNICAL_DATA");
        }
        
        parseData(bb);

        // Later blocks begin directly with their date header, with no identifier. nextStart is
        // therefore first measured from the byte after the identifier, and after that from each
        // block start it returned.
        int nextStart = start + 2; // padding is counted from the position after SID_TREP
        // nextStart returns -1 when no further block of the same day follows, which ends the loop;
        // the day it compares against is always the first block's.
        for (nextStart = nextStart(bb, nextStart, timeReal); nextStart > 0; nextStart = nextStart(bb, nextStart, timeReal)) {
            bb.position(nextStart);
            readData(bb);
        }
        // use position for blockData
        blockData = new byte[bb.position() - start];
        bb.position(start);
        bb.get(blockData);
        dataParsed = true;
        
        return bb.position();
    }

    /**
     * The calls follow the order of the sections in the data. Each helper reads its header at the
     * current position, so reordering them would make the header reads meet the wrong section.
     */
    public void parseData(ByteBuffer bb) throws ParsingException {
    	parseDate(bb);
    	parseOdometerMidnight(bb);
    	parseCardIW(bb);
    	parseActivityChange(bb);
    	parseDailyWork(bb);
    	parseGnssAd(bb);
    	parseSpecificCondition(bb);
    	parseSignature(bb);
    }
    
	protected void parseDate(ByteBuffer bb) throws ParsingException {
		RecordArray.read(bb,RecordType.DATE_OF_DAY_DOWNLOADED);
		// Same day rounding as the base class: 259200 + 3600 becomes 259200.
		timeReal = bb.getInt() & 0xFFFFFFFFL;
		timeReal -= timeReal % 86400; // strip off time part
	}
    
	protected void parseOdometerMidnight(ByteBuffer bb) throws ParsingException {
		RecordArray.read(bb,RecordType.ODOMETER_VALUE_MIDNIGHT);
		odometerValueMidnight = new OdometerShort(bb).getValue().intValue();
	}
    
	protected void parseCardIW(ByteBuffer bb) throws ParsingException {
		RecordArray record = RecordArray.read(bb,RecordType.VU_CARD_IW_RECORD);
		noOfVuCardIWRecords = record.getNoOfRecords();
		vuCardIWRecords = new VuCardIWRecord[noOfVuCardIWRecords];
		for (int i = 0; i < noOfVuCardIWRecords; i++) {
			vuCardIWRecords[i] = VuCardIWRecordEuGen2.create(bb);
		}
	}

	protected void parseActivityChange(ByteBuffer bb) throws ParsingException {
		RecordArray record = RecordArray.read(bb,RecordType.ACTIVITY_CHANGEINFO);
		noOfActivityChanges = record.getNoOfRecords();
		activityChangeInfos = new ActivityChangeInfo[noOfActivityChanges];
		for (int i = 0; i < noOfActivityChanges; i++) {
			activityChangeInfos[i] = ActivityChangeInfoEuGen2.create(bb);
		}
	}

	protected void parseDailyWork(ByteBuffer bb) throws ParsingException {
		RecordArray record = RecordArray.read(bb,RecordType.VU_PLACE_DAILY_WORK_PERIOD_RECORD);
		noOfPlaceRecords = record.getNoOfRecords();
		vuPlaceDailyWorkPeriodRecords = new VuPlaceDailyWorkPeriodRecord[noOfPlaceRecords];
		for (int i = 0; i < noOfPlaceRecords; i++) {
			vuPlaceDailyWorkPeriodRecords[i] = VuPlaceDailyWorkPeriodRecordEuGen2.create(bb);
		}	}

	protected void parseGnssAd(ByteBuffer bb) throws ParsingException {
		RecordArray record = RecordArray.read(bb,RecordType.VU_GNSS_AD_RECORD);
		noOfVuGnssAdRecords = record.getNoOfRecords();
		vuGnssAdRecords = new VuGnssAdRecordEuGen2[noOfVuGnssAdRecords];
		for (int i = 0; i < noOfVuGnssAdRecords; i++) {
			vuGnssAdRecords[i] = VuGnssAdRecordEuGen2.create(bb);
		}
	}

	protected void parseSpecificCondition(ByteBuffer bb) throws ParsingException {
		RecordArray record = RecordArray.read(bb,RecordType.SPECIFIC_CONDITION_RECORD);
		noOfSpecificConitionRecords = record.getNoOfRecords();
		specificConditionRecords = new SpecificConditionRecord[noOfSpecificConitionRecords];
		for (int i = 0; i < noOfSpecificConitionRecords; i++) {
			specificConditionRecords[i] = SpecificConditionRecordEuGen2.create(bb);
		}
	}

	protected void parseSignature(ByteBuffer bb) throws ParsingException {
		RecordArray record = RecordArray.read(bb,RecordType.SIGNATURE);
		// The signature length comes from the header's record size rather than a fixed 128 bytes.
		signature = new byte[record.getRecordSize()];
		bb.get(signature);
	}
	
	/**
	 * Advances past every section by record size times count without storing anything, so the
	 * fields keep the first block's values. A layout with more sections overrides this.
	 */
	protected void readData(ByteBuffer bb) throws ParsingException {
		RecordArray record = RecordArray.read(bb,RecordType.DATE_OF_DAY_DOWNLOADED);
		// Skipping by count times record size relies on the record size declared in each header; a
		// count of zero skips nothing.
		bb.position(bb.position() + record.getNoOfRecords() * record.getRecordSize());
		record = RecordArray.read(bb,RecordType.ODOMETER_VALUE_MIDNIGHT);
		bb.position(bb.position() + record.getNoOfRecords() * record.getRecordSize());
		record = RecordArray.read(bb,RecordType.VU_CARD_IW_RECORD);
		bb.position(bb.position() + record.getNoOfRecords() * record.getRecordSize());
		record = RecordArray.read(bb,RecordType.ACTIVITY_CHANGEINFO);
		bb.position(bb.position() + record.getNoOfRecords() * record.getRecordSize());
		record = RecordArray.read(bb,RecordType.VU_PLACE_DAILY_WORK_PERIOD_RECORD);
		bb.position(bb.position() + record.getNoOfRecords() * record.getRecordSize());
		record = RecordArray.read(bb,RecordType.VU_GNSS_AD_RECORD);
		bb.position(bb.position() + record.getNoOfRecords() * record.getRecordSize());
		record = RecordArray.read(bb,RecordType.SPECIFIC_CONDITION_RECORD);
		bb.position(bb.position() + record.getNoOfRecords() * record.getRecordSize());
		record = RecordArray.read(bb,RecordType.SIGNATURE);
		bb.position(bb.position() + record.getNoOfRecords() * record.getRecordSize());
	}

	/**
	 * Returns the index where a following same-day block's date header begins, or -1 with the
	 * position back where it was on entry. Example: 600 bytes since start gives 600 % 251 = 98, so
	 * 153 padding bytes follow, and each must be zero.
	 */
	public int nextStart(ByteBuffer bb, int start, long timeReal) {
		bb.mark();
		int pos = bb.position();
		int size = pos - start;
		int padLength = 0;
		if(size % 251 != 0) { 
			padLength = 251 - size % 251;
			// The padding bytes are read and checked only when more bytes remain than the padding
			// length; otherwise the header read below starts at the unpadded position.
			if(bb.remaining() > padLength) {
				for (int i = 0; i < padLength; i++) {
					if (bb.get() != 0) {
						bb.reset();
						return -1;
					}
				}
			}
		}
		try {
			RecordArray.read(bb,RecordType.DATE_OF_DAY_DOWNLOADED);
			long timeReal2 = bb.getInt() & 0xFFFFFFFFL;
			timeReal2 -= timeReal2 % 86400; // strip off time part
			if(timeReal2 != timeReal) {
				bb.reset();
				return -1;
			}
			// On success the position goes back to the mark and then past the padding, so readData
			// reads the date header again as part of the next block.
			bb.reset();
			bb.position(bb.position() + padLength);
			return bb.position();
		} catch (ParsingException e) {
			bb.reset();
			return -1;
		}
	}
}

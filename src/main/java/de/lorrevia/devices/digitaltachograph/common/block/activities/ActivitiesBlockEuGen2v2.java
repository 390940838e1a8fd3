/*
 * Reads one day's activity block from a download buffer, extending the Gen2 block parser with
 * border-crossing and load/unload arrays and with newer record variants for place and GNSS AD
 * entries. parseData walks ten sections in a fixed order. Each section opens with a RecordArray
 * header whose record count sizes the array, which is then filled record by record from the same
 * buffer, so each step leaves the position where the next section begins. readData steps over the
 * same ten sections without building objects, and getSidTrep hands the base class this layout's
 * own SID_TREP constant.
 */
package de.lorrevia.devices.digitaltachograph.common.block.activities;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts.VuBorderCrossingRecord;
import de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts.VuGnssAdRecordEuGen2;
import de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts.VuGnssAdRecordEuGen2v2;
import de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts.VuLoadUnloadRecord;
import de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts.VuPlaceDailyWorkPeriodRecord;
import de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts.VuPlaceDailyWorkPeriodRecordEuGen2v2;
import de.lorrevia.devices.digitaltachograph.common.block.common.RecordArray;
import de.lorrevia.devices.digitaltachograph.common.block.common.RecordType;

import java.nio.ByteBuffer;

public class ActivitiesBlockEuGen2v2 extends ActivitiesBlockEuGen2 {

    private static final int SID_TREP = 0x7632;

    @Override
    protected int getSidTrep() {
        return SID_TREP;
    }

    @Override
    public void parseData(ByteBuffer bb) throws ParsingException {
        // The call order mirrors the byte layout; swapping any two steps would make every later
        // header be read from the wrong offset.
        parseDate(bb);
        parseOdometerMidnight(bb);
        parseCardIW(bb);
        parseActivityChange(bb);
        parseDailyWork(bb);
        parseGnssAd(bb);
        parseSpecificCondition(bb);
        parseBorderCrossing(bb);
        parseLoadUnload(bb);
        parseSignature(bb);
    }

    @Override
    protected void parseDailyWork(ByteBuffer bb) throws ParsingException {
        // The base-typed array holds the newer place record variant. noOfPlaceRecords is set first
        // because it becomes the array length, and a count of zero gives an empty array with no
        // bytes read past the header.
        RecordArray record = RecordArray.read(bb, RecordType.VU_PLACE_DAILY_WORK_PERIOD_RECORD);
        noOfPlaceRecords = record.getNoOfRecords();
        vuPlaceDailyWorkPeriodRecords = new VuPlaceDailyWorkPeriodRecord[noOfPlaceRecords];
        for (int i = 0; i < noOfPlaceRecords; i++) {
            vuPlaceDailyWorkPeriodRecords[i] = VuPlaceDailyWorkPeriodRecordEuGen2v2.create(bb);
        }
    }

    @Override
    protected void parseGnssAd(ByteBuffer bb) throws ParsingException {
        RecordArray record = RecordArray.read(bb, RecordType.VU_GNSS_AD_RECORD);
        noOfVuGnssAdRecords = record.getNoOfRecords();
        vuGnssAdRecords = new VuGnssAdRecordEuGen2[noOfVuGnssAdRecords];
        for (int i = 0; i < noOfVuGnssAdRecords; i++) {
            // Records are parsed back to back with no per-record length check, so each create call
            // must consume exactly one record's bytes.
            vuGnssAdRecords[i] = VuGnssAdRecordEuGen2v2.create(bb);
        }
    }

    /**
     * Skips a following block for the same day like the base class, including the border-crossing
     * and load/unload arrays between the specific conditions and the signature.
     */
    @Override
    protected void readData(ByteBuffer bb) throws ParsingException {
        // This list must stay in step with the order in parseData, or skipping lands in the middle
        // of a section.
        RecordType[] types = { RecordType.DATE_OF_DAY_DOWNLOADED, RecordType.ODOMETER_VALUE_MIDNIGHT,
                RecordType.VU_CARD_IW_RECORD, RecordType.ACTIVITY_CHANGEINFO, RecordType.VU_PLACE_DAILY_WORK_PERIOD_RECORD,
                RecordType.VU_GNSS_AD_RECORD, RecordType.SPECIFIC_CONDITION_RECORD, RecordType.VU_BORDER_CROSSING_RECORD,
                RecordType.VU_LOAD_UNLOAD_RECORD, RecordType.SIGNATURE };
        for (RecordType type : types) {
            RecordArray record = RecordArray.read(bb, type);
            // Skips the records using only the header values, e.g. 3 records of 10 bytes move the
            // position 30 bytes past the header.
            bb.position(bb.position() + record.getNoOfRecords() * record.getRecordSize());
        }
    }

    protected void parseBorderCrossing(ByteBuffer bb) throws ParsingException {
        RecordArray record = RecordArray.read(bb, RecordType.VU_BORDER_CROSSING_RECORD);
        noOfVuBorderCrossingRecords = record.getNoOfRecords();
        vuBorderCrossingRecords = new VuBorderCrossingRecord[noOfVuBorderCrossingRecords];
        for (int i = 0; i < noOfVuBorderCrossingRecords; i++) {
            // Each constructor reads its fields directly from the buffer and leaves it at the
            // start of the next record.
            vuBorderCrossingRecords[i] = new VuBorderCrossingRecord(bb);
        }
    }

    protected void parseLoadUnload(ByteBuffer bb) throws ParsingException {
        RecordArray record = RecordArray.read(bb, RecordType.VU_LOAD_UNLOAD_RECORD);
        noOfVuLoadUnloadRecords = record.getNoOfRecords();
        vuLoadUnloadRecords = new VuLoadUnloadRecord[noOfVuLoadUnloadRecords];
        for (int i = 0; i < noOfVuLoadUnloadRecords; i++) {
            vuLoadUnloadRecords[i] = new VuLoadUnloadRecord(bb);
        }
    }
}

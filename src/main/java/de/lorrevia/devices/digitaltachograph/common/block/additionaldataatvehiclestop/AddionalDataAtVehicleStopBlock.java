/*
 * Parses the vehicle stop block through the shared record list parser, supplying only the SID/TREP
 * word, the record size and the record factory. Without a header override the layout read is
 * SID/TREP 2 bytes, count 2 bytes, count × 8 record bytes, then 128 signature bytes.
 */
package de.lorrevia.devices.digitaltachograph.common.block.additionaldataatvehiclestop;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.RecordListBlock;
import de.lorrevia.devices.digitaltachograph.common.block.additionaldataatvehiclestop.datablock.AdditionalDataAtVehicleStopRecord;

import java.nio.ByteBuffer;

/**
 * Additional data at vehicle stop (TREP 0x18): AdditionalDataAtVehicleStopRecords.
 */
public class AddionalDataAtVehicleStopBlock extends RecordListBlock<AdditionalDataAtVehicleStopRecord> {

    /**
     * 0x76 is the high byte and 0x18 the TREP; the top bit is clear, so the signed getShort
     * compare in parseData matches this int.
     */
    private static final int SID_TREP = 0x7618;

    public AddionalDataAtVehicleStopBlock(boolean isEUTacho) {
        super(isEUTacho);
    }

    @Override
    protected int getSidTrep() {
        return SID_TREP;
    }

    @Override
    protected int getRecordSize() {
        // parseData sizes its check from this: 3 records need 3 × 8 + 128 = 152 bytes after the
        // count.
        return AdditionalDataAtVehicleStopRecord.LENGTH;
    }

    @Override
    protected AdditionalDataAtVehicleStopRecord createRecord(ByteBuffer bb) throws ParsingException {
        return AdditionalDataAtVehicleStopRecord.create(bb);
    }

    /**
     * Copies the parsed list into a newly created array on each call; the array is empty before
     * any parse.
     */
    public AdditionalDataAtVehicleStopRecord[] getAdditionalInputStateRecords() {
        return toArray(AdditionalDataAtVehicleStopRecord.class);
    }
}

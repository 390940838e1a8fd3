/*
 * Describes the engine revolution profile block to the RecordListBlock superclass: the SID/TREP
 * value 0x7613, a record size of 58 bytes taken from RevolutionProfileRecord.LENGTH, and a factory
 * that parses each record. That record keeps only the card insertion time and skips the other 54
 * bytes. getRevolutionProfileRecords returns the records as a typed array.
 */
package de.lorrevia.devices.digitaltachograph.common.block.revolutionprofiles;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.RecordListBlock;
import de.lorrevia.devices.digitaltachograph.common.block.revolutionprofiles.datablock.RevolutionProfileRecord;

import java.nio.ByteBuffer;

/**
 * Engine revolution profiles (TREP 0x13): RevolutionProfileRecords.
 */
public class RevolutionProfilesBlock extends RecordListBlock<RevolutionProfileRecord> {

    private static final int SID_TREP = 0x7613;

    public RevolutionProfilesBlock(boolean isEUTacho) {
        super(isEUTacho);
    }

    @Override
    protected int getSidTrep() {
        return SID_TREP;
    }

    @Override
    protected int getRecordSize() {
        return RevolutionProfileRecord.LENGTH;
    }

    @Override
    protected RevolutionProfileRecord createRecord(ByteBuffer bb) throws ParsingException {
        return RevolutionProfileRecord.create(bb);
    }

    public RevolutionProfileRecord[] getRevolutionProfileRecords() {
        return toArray(RevolutionProfileRecord.class);
    }
}

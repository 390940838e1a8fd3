/*
 * Parses a detailed-speed block from a byte array at a given offset. It first checks the 16-bit
 * identifier returned by getSidTrep. It then reads a record-array header whose count decides how
 * many speed entries are created from the buffer. Finally it reads the signature record array and
 * copies every consumed byte into blockData. Subclasses change only the accepted identifier.
 */
package de.lorrevia.devices.digitaltachograph.common.block.detailedspeed;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.RecordArray;
import de.lorrevia.devices.digitaltachograph.common.block.common.RecordType;
import de.lorrevia.devices.digitaltachograph.common.block.detailedspeed.datablocks.VuDetailedSpeedBlockEuGen2;

import java.nio.ByteBuffer;

public class DetailedSpeedBlockEuGen2 extends DetailedSpeedBlock {

    private static final int SID_TREP = 0x7624;

    public DetailedSpeedBlockEuGen2() {
        super(true);
    }

    protected int getSidTrep() {
        return SID_TREP;
    }

    @Override
    public int parseData(byte[] data, int start) throws ParsingException {
        ByteBuffer bb = ByteBuffer.wrap(data);
        // start position
        bb.position(start);
        bb.mark();
        
        short first = bb.getShort();
        if (first != getSidTrep()) {
            throw new ParsingException("WRONG_SID_TREP_FOR_DETAILEDSPEED");
        }

        RecordArray rec = RecordArray.read(bb, RecordType.VU_DETAILED_SPEED_BLOCK);
        noOfSpeedBlocks = rec.getNoOfRecords();

        for (int i = 0; i < noOfSpeedBlocks; i++) {
            vuDetailedSpeedBlocks.add(VuDetailedSpeedBlockEuGen2.create(bb));
        }

        rec = RecordArray.read(bb, RecordType.SIGNATURE);
        signature = new byte[rec.getRecordSize()];
        bb.get(signature);

        // The consumed length is the buffer position after the signature minus start, so rewinding
        // to start copies exactly this block.
        blockData = new byte[bb.position() - start];
        // reset position
        bb.position(start);
        bb.get(blockData);

        dataParsed = true;

        // Returns an absolute offset, start plus block length, so a caller can continue parsing
        // from there; for example, start 10 and 200 consumed bytes give 210.
        return bb.position();
    }

}

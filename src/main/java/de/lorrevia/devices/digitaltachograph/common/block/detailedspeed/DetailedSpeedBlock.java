/*
 * Parses the detailed speed block: checks the SID/TREP word, reads an unsigned record count, then
 * builds one 64 byte VuDetailedSpeedBlock per count before handing the buffer to finishBlock,
 * whose result is the offset after the block. The parsed list backs every getter, and
 * getDetailedSpeedBlockByDate filters it by the minute each block covers.
 */
package de.lorrevia.devices.digitaltachograph.common.block.detailedspeed;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.CommonBlockData;
import de.lorrevia.devices.digitaltachograph.common.block.detailedspeed.datablocks.VuDetailedSpeedBlock;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Detailed speed block (TREP 04): number of speed blocks 2, n * 64 bytes of VuDetailedSpeedBlock,
 * 128 bytes of signature.
 */
public class DetailedSpeedBlock extends CommonBlockData {

    private static final int SID_TREP = 0x7604;
    private static final int LENGTH_SPEED_BLOCK = 64;
    private static final int LENGTH_SIGNATURE_AREA = 128;

    protected int noOfSpeedBlocks = 0;
    /**
     * Starts empty so the getters return empty results before parseData; each parse replaces it.
     */
    protected List<VuDetailedSpeedBlock> vuDetailedSpeedBlocks = new ArrayList<VuDetailedSpeedBlock>();

    public DetailedSpeedBlock(boolean isEUTacho) {
        super(isEUTacho);
    }

    protected int getSidTrep() {
        return SID_TREP;
    }

    /**
     * Returns the position after the block.
     */
    public int parseData(byte[] data, int start) throws ParsingException {
        ByteBuffer bb = ByteBuffer.wrap(data);
        bb.position(start);

        // 4 bytes: the SID/TREP word and the 2 byte count.
        ensure(bb, 4);
        if (bb.getShort() != getSidTrep()) {
            throw new ParsingException("WRONG_SID_TREP_FOR_DETAILEDSPEED");
        }
        // Masked to 0..65535 so a count above 32767 does not turn negative.
        noOfSpeedBlocks = bb.getShort() & 0xFFFF;
        // 2 blocks need 2 × 64 + 128 = 256 bytes after the count.
        ensure(bb, noOfSpeedBlocks * LENGTH_SPEED_BLOCK + LENGTH_SIGNATURE_AREA);
        vuDetailedSpeedBlocks = new ArrayList<VuDetailedSpeedBlock>();
        for (int i = 0; i < noOfSpeedBlocks; i++) {
            vuDetailedSpeedBlocks.add(VuDetailedSpeedBlock.create(bb));
        }

        return finishBlock(data, start, bb);
    }

    public VuDetailedSpeedBlock[] getAllDetailedSpeedBlocks() {
        return vuDetailedSpeedBlocks.toArray(new VuDetailedSpeedBlock[vuDetailedSpeedBlocks.size()]);
    }

    /**
     * Counts the parsed list, which after a parse equals noOfSpeedBlocks.
     */
    public int getNumberOfSpeedBlocks() {
        return vuDetailedSpeedBlocks.size();
    }

    /**
     * Speed blocks whose minute overlaps the period from..to (seconds, both inclusive).
     */
    public Collection<VuDetailedSpeedBlock> getDetailedSpeedBlockByDate(long from, long to) {
        Collection<VuDetailedSpeedBlock> retVal = new ArrayList<VuDetailedSpeedBlock>();
        for (VuDetailedSpeedBlock speedBlock : vuDetailedSpeedBlocks) {
            long begin = speedBlock.getSpeedBlockBeginDate();
            // A block spans begin..begin+59; with from 1000 and to 1100 a block at 950 ends at
            // 1009 and is kept, one at 940 ends at 999 and is dropped.
            if (begin <= to && begin + 59 >= from) {
                retVal.add(speedBlock);
            }
        }
        return retVal;
    }
}

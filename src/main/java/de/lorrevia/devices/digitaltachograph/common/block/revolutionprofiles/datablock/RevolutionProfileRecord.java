package de.lorrevia.devices.digitaltachograph.common.block.revolutionprofiles.datablock;

import java.nio.ByteBuffer;

/**
 * Engine revolution profile of one card session (58 bytes): card insertion time 4, card
 * withdrawal time 4, full card number 18, time spent in each of 16 revolution zones 16 x 2.
 */
public class RevolutionProfileRecord {

    public static final int LENGTH = 4 + 4 + 18 + 16 * 2;

    protected long cardInsertionTime = 0;

    public static RevolutionProfileRecord create(ByteBuffer bb) {
        RevolutionProfileRecord ret = new RevolutionProfileRecord();
        ret.cardInsertionTime = bb.getInt() & 0xFFFFFFFFL;
        bb.position(bb.position() + LENGTH - 4);
        return ret;
    }

    public long getCardInstertionTime() {
        return cardInsertionTime;
    }
}

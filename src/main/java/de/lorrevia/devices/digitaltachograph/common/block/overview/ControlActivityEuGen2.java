package de.lorrevia.devices.digitaltachograph.common.block.overview;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.nio.ByteBuffer;

/**
 * Gen2 VuControlActivityRecord (record type 0x11, 32 bytes): the Gen1 layout with the card
 * generation byte after the control card number.
 */
public class ControlActivityEuGen2 extends ControlActivity {

    protected int cardGeneration = 0;

    public static ControlActivityEuGen2 create(ByteBuffer bb) throws ParsingException {
        ControlActivityEuGen2 ret = new ControlActivityEuGen2();
        ret.readUpToCardNumber(bb);
        ret.cardGeneration = bb.get() & 0xFF;
        ret.readDownloadPeriod(bb);
        return ret;
    }
}

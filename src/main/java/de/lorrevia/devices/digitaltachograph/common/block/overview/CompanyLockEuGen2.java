package de.lorrevia.devices.digitaltachograph.common.block.overview;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.nio.ByteBuffer;

/**
 * Gen2 VuCompanyLocksRecord (record type 0x10, 99 bytes): the Gen1 layout with the card
 * generation byte after the company card number.
 */
public class CompanyLockEuGen2 extends CompanyLock {

    protected int cardGeneration = 0;

    public static CompanyLockEuGen2 create(ByteBuffer bb) throws ParsingException {
        CompanyLockEuGen2 ret = new CompanyLockEuGen2();
        ret.read(bb);
        ret.cardGeneration = bb.get() & 0xFF;
        return ret;
    }
}

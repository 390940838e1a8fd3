package de.lorrevia.devices.digitaltachograph.common.block.technicaldata;

import java.nio.ByteBuffer;

/**
 * SealRecord of a Gen2 calibration record: equipmentType (1 byte), extendedSealIdentifier
 * (manufacturerCode 2 bytes, sealIdentifier 8 bytes).
 */
public class SealRecordEuGen2 {

    protected int equipmentType = 0;

    protected byte[] manufacturerCode = new byte[2];

    protected byte[] sealIdentifier = new byte[8];

    public static SealRecordEuGen2 create(ByteBuffer bb) {
        SealRecordEuGen2 ret = new SealRecordEuGen2();
        ret.equipmentType = bb.get() & 0xFF;
        bb.get(ret.manufacturerCode);
        bb.get(ret.sealIdentifier);
        return ret;
    }
}

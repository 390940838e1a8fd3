/*
 * Maps a single operation-type byte to a constant by scanning values(); any byte without a match
 * becomes UNKNOWN and is logged as a warning.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

public enum OperationTypeEnum {

    LOADING((byte) 0x01),
    UNLOADING((byte) 0x02),
    LOADING_AND_UNLOADING((byte) 0x03),
    UNKNOWN((byte) 0xFF);

    private static Logger logger = Logger.getLogger(OperationTypeEnum.class.getName());

    private byte value;

    OperationTypeEnum(final byte b) {
        value = b;
    }

    public static OperationTypeEnum parse(final ByteBuffer bb) {
        final byte b = bb.get();
        OperationTypeEnum returnValue = UNKNOWN;
        for (final OperationTypeEnum status : OperationTypeEnum.values()) {
            if (status.value == b) {
                returnValue = status;
                break;
            }
        }
        // A 0xFF byte matches UNKNOWN itself and is therefore logged too; %02x prints 0x07 as "07"
        // and a negative byte such as -1 as "ff".
        if (returnValue == UNKNOWN) {
            logger.log(Level.WARNING, String.format("Unknown OperationType %02x", b));
        }
        return returnValue;
    }
}

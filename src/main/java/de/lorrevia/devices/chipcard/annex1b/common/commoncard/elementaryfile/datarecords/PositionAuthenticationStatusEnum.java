/*
 * Maps a single status byte to an enum constant, with UNKNOWN as the fallback for any byte that
 * matches no known code.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <ul>
 * <li>0x00 authentication positive</li>
 * <li>0x01 authentication not mode</li>
 * </ul>
 */
public enum PositionAuthenticationStatusEnum {
    /**
     * Byte 0x00 marks a positive authentication.
     */
    AUTHENITCATED((byte) 0x00),
    NOT_AUTHENITCATED((byte) 0x01),
    /**
     * UNKNOWN carries 0xff, so a literal 0xff byte also resolves to this constant through the
     * lookup loop.
     */
    UNKNOWN((byte) 0xff),
    ;

    private static Logger logger = Logger.getLogger(PositionAuthenticationStatusEnum.class.getName());

    private byte value;

    PositionAuthenticationStatusEnum(byte b) {
        this.value = b;
    }

    /**
     * Consumes exactly one byte and advances the buffer position, even when the byte is
     * unrecognised; it never throws for an unknown value.
     */
    public static PositionAuthenticationStatusEnum parse(ByteBuffer bb) {
        byte b = bb.get();
        PositionAuthenticationStatusEnum returnValue = UNKNOWN;
        // A linear scan over all constants; for example, byte 0x01 stops at NOT_AUTHENITCATED.
        for (PositionAuthenticationStatusEnum status : PositionAuthenticationStatusEnum.values()) {
            if (status.value == b) {
                returnValue = status;
                break;
            }
        }

        // Any byte that ends as UNKNOWN is logged, 0xff included, and the value is formatted as
        // two hex digits.
        if (returnValue == UNKNOWN) {
            logger.log(Level.WARNING, String.format("Unknown PositionAuthenticationStatus %02x", b));
        }

        return returnValue;
    }
}

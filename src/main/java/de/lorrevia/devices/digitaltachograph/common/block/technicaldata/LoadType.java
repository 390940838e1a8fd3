/*
 * Maps one byte read from a buffer to one of three load categories, with UNDEFINE as the fallback.
 */
package de.lorrevia.devices.digitaltachograph.common.block.technicaldata;

import java.nio.ByteBuffer;

public enum LoadType
{
    UNDEFINE((byte)0),

    GOODS((byte)1),

    PEOPLE((byte)2);

    private byte value;

    LoadType(byte b)
    {
        this.value = b;
    }

    /**
     * Reads one byte; values without a matching constant yield UNDEFINE.
     */
    public static LoadType parse(ByteBuffer bb)
    {
        byte b = bb.get();

        // Compares the raw signed byte, so 1 gives GOODS, 2 gives PEOPLE, and 0 or 0x7F gives
        // UNDEFINE.
        for( LoadType loadType : values() )
        {
            if( loadType.value == b )
            {
                return loadType;
            }
        }

        return UNDEFINE;
    }
}

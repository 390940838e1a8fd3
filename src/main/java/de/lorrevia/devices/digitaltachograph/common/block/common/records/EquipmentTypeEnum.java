/*
 * Maps a one-byte equipment code to a constant, with UNKNOWN as the fallback for codes not listed.
 */
package de.lorrevia.devices.digitaltachograph.common.block.common.records;

import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

public enum EquipmentTypeEnum
{
	RESERVED((byte) 0x00), DRIVER_CARD((byte) 0x01), WORKSHOP_CARD((byte) 0x02), CONTROL_CARD((byte) 0x03), COMPANY_CARD((byte) 0x04),
	MANUFACTURING_CARD((byte) 0x05), VEHICLE_UNIT((byte) 0x06), MOTION_SENSOR((byte) 0x07),

	UNKNOWN((byte) 0xFF);

	private static Logger	logger	= Logger.getLogger(EquipmentTypeEnum.class.getName());

	private byte			value;

	private EquipmentTypeEnum(byte value)
	{
		this.value = value;
	}

	public static EquipmentTypeEnum parse(ByteBuffer bb)
	{
		byte code = bb.get();
		EquipmentTypeEnum returnValue = UNKNOWN;
		// Linear search in declaration order; the codes are distinct, so the first match is the
		// only one.
		for (EquipmentTypeEnum status : values())
		{
			if (status.value == code)
			{
				returnValue = status;
				break;
			}
		}

		// Any unmatched code, and also the byte 0xFF itself, ends here; for example 0x09 returns
		// UNKNOWN and logs "Unknown EquipmentTypeEnum 09".
		if (returnValue == UNKNOWN)
		{
			logger.log(Level.WARNING, String.format("Unknown " + EquipmentTypeEnum.class.getSimpleName() + " %02x", code));
		}
		return returnValue;
	}
}

/*
 * Maps a one-byte generation code to a constant, falling back to UNKNONWN when nothing matches.
 */
package de.lorrevia.devices.digitaltachograph.common.block.common.records;

import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

public enum GenerationEnum
{

	GENERATION_1((byte) 0x01), GENERATION_2((byte) 0x02),

	UNKNONWN((byte) 0xFF);

	private static Logger	logger	= Logger.getLogger(GenerationEnum.class.getName());

	private byte			value;

	private GenerationEnum(byte value)
	{
		this.value = value;
	}

	public static GenerationEnum parse(ByteBuffer bb)
	{
		// One byte is consumed in every case.
		byte code = bb.get();
		GenerationEnum returnValue = UNKNONWN;
		for (GenerationEnum status : values())
		{
			if (status.value == code)
			{
				returnValue = status;
				break;
			}
		}

		// Reached for unmatched codes and for 0xFF; for example 0x00 returns UNKNONWN and logs a
		// warning ending in "00".
		if (returnValue == UNKNONWN)
		{
			logger.log(Level.WARNING, String.format("Unknown " + GenerationEnum.class.getSimpleName() + " %02x", code));
		}
		return returnValue;
	}

}

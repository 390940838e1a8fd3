/*
 * Maps a one-byte operation code to loading, unloading or both, falling back to UNKNONWN
 * otherwise.
 */
package de.lorrevia.devices.digitaltachograph.common.block.common.records;

import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

public enum OperationTypeEnum
{
	LOADING((byte) 0x01), UNLOADING((byte) 0x02), LOADING_AND_UNLOADING((byte) 0x03),

	UNKNONWN((byte) 0xFF);

	private static Logger	logger	= Logger.getLogger(OperationTypeEnum.class.getName());

	private byte			value;

	private OperationTypeEnum(byte value)
	{
		this.value = value;
	}

	public static OperationTypeEnum parse(ByteBuffer bb)
	{
		// Consumes one byte in every case.
		byte code = bb.get();
		OperationTypeEnum returnValue = UNKNONWN;
		for (OperationTypeEnum status : values())
		{
			if (status.value == code)
			{
				returnValue = status;
				break;
			}
		}

		// Hit for unmatched codes and 0xFF alike; for example 0x00 returns UNKNONWN and logs
		// "Unknown OperationType 00".
		if (returnValue == UNKNONWN)
		{
			logger.log(Level.WARNING, String.format("Unknown OperationType %02x", code));
		}
		return returnValue;
	}

}

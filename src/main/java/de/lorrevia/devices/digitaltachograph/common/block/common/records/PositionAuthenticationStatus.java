/*
 * Maps the one-byte position authentication code to a status, with UNKNOWN for codes not listed.
 */
package de.lorrevia.devices.digitaltachograph.common.block.common.records;

import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

public enum PositionAuthenticationStatus
{
	/**
	 * Zero means authenticated and one means not, so a zeroed byte reads as AUTHENITCATED.
	 */
	AUTHENITCATED((byte) 0x00), NOT_AUTHENITCATED((byte) 0x01),

	UNKNOWN((byte) 0xFF);

	private static Logger	logger	= Logger.getLogger(PositionAuthenticationStatus.class.getName());

	private byte			value;

	private PositionAuthenticationStatus(byte value)
	{
		this.value = value;
	}

	public static PositionAuthenticationStatus parse(ByteBuffer bb)
	{
		byte code = bb.get();
		PositionAuthenticationStatus returnValue = UNKNOWN;
		for (PositionAuthenticationStatus status : values())
		{
			if (status.value == code)
			{
				returnValue = status;
				break;
			}
		}

		// Any other code, or 0xFF, lands here; 0x02 returns UNKNOWN and logs a warning.
		if (returnValue == UNKNOWN)
		{
			logger.log(Level.WARNING, String.format("Unknown " + PositionAuthenticationStatus.class.getSimpleName() + " %02x", code));
		}
		return returnValue;
	}

}

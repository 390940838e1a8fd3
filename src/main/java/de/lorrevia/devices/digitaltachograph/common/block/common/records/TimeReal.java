/*
 * Holds a point in time as an Instant, built either directly or by parse from four buffer bytes.
 */
package de.lorrevia.devices.digitaltachograph.common.block.common.records;

import java.nio.ByteBuffer;
import java.time.Instant;

public class TimeReal
{
	private Instant	value;

	public TimeReal(Instant value)
	{
		this.value = value;
	}

	// unsigned 32-bit seconds since the epoch
	public static TimeReal parse(ByteBuffer bb)
	{
		// 0x80000000 becomes 2147483648 seconds rather than a negative offset.
		long seconds = Integer.toUnsignedLong(bb.getInt());
		return new TimeReal(Instant.ofEpochSecond(seconds));
	}

	public Instant getValue()
	{
		return value;
	}
}

/*
 * Reads one byte as an unsigned nation code, so 0xFF yields 255, not -1.
 */
package de.lorrevia.devices.digitaltachograph.common.block.common.records;

import java.nio.ByteBuffer;

public class NationNumeric extends AbstractDataRecordValue<Integer>
{
	public NationNumeric(ByteBuffer bb)
	{
		super(bb);
		this.value = Integer.valueOf(Byte.toUnsignedInt(bb.get()));
	}
}

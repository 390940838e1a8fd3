/*
 * Decodes a one-character index by reading a 1-byte IA5String at the buffer's current position.
 */
package de.lorrevia.devices.digitaltachograph.common.block.common.records;

import java.nio.ByteBuffer;

public class CardConsecutiveIndex extends AbstractDataRecord
{
	private final IA5String	index;

	public CardConsecutiveIndex(ByteBuffer bb)
	{
		super(bb);
		index = new IA5String(bb, 1);
	}

	public IA5String getIndex()
	{
		return index;
	}

}

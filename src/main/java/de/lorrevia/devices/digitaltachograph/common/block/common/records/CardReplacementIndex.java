/*
 * Decodes the replacement index, reading a 1-byte IA5String from the buffer's current position
 * during construction.
 */
package de.lorrevia.devices.digitaltachograph.common.block.common.records;

import java.nio.ByteBuffer;

public class CardReplacementIndex extends AbstractDataRecord
{

	private final IA5String	index;

	public CardReplacementIndex(ByteBuffer bb)
	{
		super(bb);
		this.index = new IA5String(bb, 1);
	}

	public IA5String getIndex()
	{
		return index;
	}
}

/*
 * Wraps the generation byte decoded by GenerationEnum.parse as this record's value.
 */
package de.lorrevia.devices.digitaltachograph.common.block.common.records;

import java.nio.ByteBuffer;

public class Generation extends AbstractDataRecordValue<GenerationEnum>
{
	public Generation(ByteBuffer bb)
	{
		super(bb);
		this.value = GenerationEnum.parse(bb);
	}
}

/*
 * Base for records whose constructors parse fields straight from a shared buffer.
 */
package de.lorrevia.devices.digitaltachograph.common.block.common.records;

import java.nio.ByteBuffer;

public abstract class AbstractDataRecord
{
	public AbstractDataRecord(ByteBuffer bb)
	{
	}
}

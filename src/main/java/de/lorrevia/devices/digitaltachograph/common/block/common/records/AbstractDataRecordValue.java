/*
 * Record base holding one decoded value that each subclass constructor assigns after super
 * returns.
 */
package de.lorrevia.devices.digitaltachograph.common.block.common.records;

import java.nio.ByteBuffer;

public abstract class AbstractDataRecordValue<T> extends AbstractDataRecord
{
	protected T	value;

	public AbstractDataRecordValue(ByteBuffer bb)
	{
		super(bb);
	}

	public T getValue()
	{
		return value;
	}
}

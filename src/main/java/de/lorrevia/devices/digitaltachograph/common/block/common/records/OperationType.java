/*
 * Wraps the operation-type byte decoded by OperationTypeEnum.parse as this record's value.
 */
package de.lorrevia.devices.digitaltachograph.common.block.common.records;

import java.nio.ByteBuffer;

public class OperationType extends AbstractDataRecordValue<OperationTypeEnum>
{

	public OperationType(ByteBuffer bb)
	{
		super(bb);
		this.value = OperationTypeEnum.parse(bb);
	}
}

/*
 * Wraps the equipment-type byte, decoded by EquipmentTypeEnum.parse, as this record's value.
 */
package de.lorrevia.devices.digitaltachograph.common.block.common.records;

import java.nio.ByteBuffer;

public class EquipmentType extends AbstractDataRecordValue<EquipmentTypeEnum>
{
	public EquipmentType(ByteBuffer bb)
	{
		super(bb);
		value = EquipmentTypeEnum.parse(bb);
	}
}

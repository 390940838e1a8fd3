/*
 * Reads an ASCII string of the given length as its value, turning the checked ParsingException
 * into an unchecked IllegalArgumentException so record constructors need no throws clause.
 */
package de.lorrevia.devices.digitaltachograph.common.block.common.records;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.StringHelper;

import java.nio.ByteBuffer;

public class IA5String extends AbstractDataRecordValue<String>
{
	public IA5String(ByteBuffer bb, int length)
	{
		super(bb);
		try
		{
			this.value = StringHelper.getASCIIString(bb, length);
		}
		catch (ParsingException e)
		{
			throw new IllegalArgumentException("FAiled to parse string", e);
		}
	}
}

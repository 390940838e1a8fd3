package de.lorrevia.devices.digitaltachograph.common.block.common.records;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.nio.ByteBuffer;

/**
 * Reads 8 bytes in fixed order: a 4-byte serial, a 2-byte BCD monthYear, a type byte and a
 * manufacturer byte.
 */
public class ExtendedSerialNumber
{
	protected long	serialNumber		= 0;
	protected int	monthYear			= 0;
	protected int	type;
	protected int	manufacturerCode	= 0;

	public static ExtendedSerialNumber create(ByteBuffer bb) throws ParsingException
	{
		ExtendedSerialNumber ret = new ExtendedSerialNumber();
		// The mask keeps the serial unsigned. For example, bytes FF FF FF FF give 4294967295, not
		// -1.
		ret.serialNumber = bb.getInt() & 0xffffffffL;
		ret.monthYear = shortBCDtoInt(bb);
		// Masking keeps both single-byte fields in the range 0..255.
		ret.type = bb.get() & 0xff;
		ret.manufacturerCode = bb.get() & 0xff;
		return ret;
	}

	/**
	 * for instance the monthYear values will be read as BCD and translated to
	 * dec values
	 * <br>
	 * examples:
	 * <br>
	 * 0x0205 -&gt; 205
	 * <br>
	 * 0x0312 -&gt; 312
	 *
	 * @param bb
	 *            ByteBuffer the short BCD value is read from
	 * @return 0..9999
	 */
	public static int shortBCDtoInt(ByteBuffer bb)
	{
		short bcd = bb.getShort();
		int ret = 0;
		// Each nibble is masked after the shift, so the sign extension of a negative short cannot
		// leak in. For example, 0x9912 gives 9912.
		ret += (bcd >> 12 & 0xf) * 1000;
		ret += (bcd >> 8 & 0xf) * 100;
		ret += (bcd >> 4 & 0xf) * 10;
		// Nibbles A-F are not rejected: 0x00A0 gives 100.
		ret += bcd & 0xf;
		return ret;
	}

	public long getSerialNumber()
	{
		return serialNumber;
	}

	public int getMonthYear()
	{
		return monthYear;
	}

	public int getType()
	{
		return type;
	}

	public int getManufacturerCode()
	{
		return manufacturerCode;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof ExtendedSerialNumber)
		{
			ExtendedSerialNumber esn = (ExtendedSerialNumber) obj;
			return serialNumber == esn.serialNumber && monthYear == esn.monthYear && type == esn.type && manufacturerCode == esn.manufacturerCode;
		}
		return false;
	}
}

/*
 * Decodes a three-byte odometer reading into an Integer between 0 and 16777215.
 */
package de.lorrevia.devices.digitaltachograph.common.block.common.records;

import java.nio.ByteBuffer;

public class OdometerShort extends AbstractDataRecordValue<Integer>
{
	public OdometerShort(ByteBuffer bb)
	{
		super(bb);
		// 3-byte unsigned big-endian value
		byte[] bOdometerShort = new byte[3];
		bb.get(bOdometerShort);

		int ret = 0;
		// Masks strip sign extension; bytes 01 02 03 give 65536 + 512 + 3 = 66051.
		ret += (bOdometerShort[0] << 16 & 0xff0000);
		ret += (bOdometerShort[1] << 8 & 0xff00);
		ret += (bOdometerShort[2] & 0xff);
		this.value = Integer.valueOf(ret);
	}
}

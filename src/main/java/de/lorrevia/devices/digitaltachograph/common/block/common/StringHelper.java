package de.lorrevia.devices.digitaltachograph.common.block.common;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import de.ixsavio.tools.conversion.ISO8859;
import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

/**
 * Strings read from the current position of a block buffer. The bytes are consumed.
 */
public class StringHelper {

	/**
	 * IA5String of len bytes, blanks kept.
	 */
	public static String getASCIIString(ByteBuffer bb, int len) throws ParsingException {
		if (bb.remaining() < len)
			throw new ParsingException("TO_LESS_DATA");
		byte[] data = new byte[len];
		bb.get(data);
		return new String(data, StandardCharsets.US_ASCII);
	}

	/**
	 * String of len bytes coded in ISO/IEC 8859-codePage, blanks kept.
	 */
	public static String getISO8859String(ByteBuffer bb, int len, byte codePage) {
		byte[] data = new byte[len];
		bb.get(data);
		return new String(data, ISO8859.getCharset(codePage));
	}

	/**
	 * String of len bytes coded in ISO/IEC 8859-1, blanks kept.
	 */
	public static String getISO8859String(ByteBuffer bb, int len) {
		return getISO8859String(bb, len, (byte) 1);
	}
}

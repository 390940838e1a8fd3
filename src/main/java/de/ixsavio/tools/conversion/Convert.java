package de.ixsavio.tools.conversion;

import de.ixsavio.tools.convert.ConvertByteData;

/**
 * Big-endian conversion of unsigned tachograph data; the conversions themselves are those of
 * ConvertByteData.
 */
public class Convert extends ConvertByteData {

	/**
	 * String of at most len bytes from position, ending at the first zero byte, not trimmed.
	 */
	public static final String convertUnsignedByteArrayToString(byte[] data, int position, int len){
		return convertUnsignedByteArrayToString(data, position, len, false);
	}
}

package de.ixsavio.tools.conversion;

import java.nio.charset.Charset;

/**
 * Strings of the tachograph data dictionary (Annex 1B/1C): a code page byte names the part n of
 * ISO/IEC 8859 the following bytes are coded in.
 */
public class ISO8859 {

	/**
	 * Decodes len bytes from pos with ISO/IEC 8859-codePage. A code page Java does not know (0, 255
	 * for "no string", 10, 12, 14) is read as ISO/IEC 8859-1. Leading and trailing blanks and zero
	 * bytes are removed.
	 */
	public static String getStringCP(byte[] data, int pos, int len, byte codePage){
		int maxLen = Math.max(0, Math.min(len, data.length - pos));
		return new String(data, pos, maxLen, getCharset(codePage)).trim();
	}

	/**
	 * ISO/IEC 8859-codePage, or ISO/IEC 8859-1 where Java has no such part.
	 */
	public static Charset getCharset(byte codePage){
		int cp = codePage & 0xff;
		String name = cp == 11 ? "x-iso-8859-11" : "ISO-8859-" + cp;
		if (cp >= 1 && cp <= 16 && Charset.isSupported(name))
			return Charset.forName(name);
		return Charset.forName("ISO-8859-1");
	}
}

package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.ixsavio.tools.conversion.Convert;
import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.common.EfCommon;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * An elementary file read as one stored record: the header must name this file (any file for an
 * id of -1) and announce at least the minimum content length; the content is kept and handed to
 * parseContent.
 */
public abstract class EfTransparentCommon extends EfCommon {

	private final int efId;

	private final int minimumLength;

	protected byte[] content = new byte[0];

	protected EfTransparentCommon(int efId, int minimumLength) {
		this.efId = efId;
		this.minimumLength = minimumLength;
	}

	@Override
	public int parseData(byte[] data, int positionInFile) throws ParsingException {
		if (data == null || data.length < positionInFile + 5) {
			throw new ParsingException("DATASIZE_MISMATCH");
		}
		fid = Convert.convertUnsignedByteArrayToInt(data, positionInFile, 2);
		if (efId >= 0 && fid != efId) {
			throw new ParsingException(String.format("WRONG_FID %04X", fid));
		}
		len = Convert.convertUnsignedByteArrayToInt(data, positionInFile + 3, 2);
		if (len < minimumLength || data.length < positionInFile + 5 + len) {
			throw new ParsingException("DATASIZE_MISMATCH");
		}
		content = Arrays.copyOfRange(data, positionInFile + 5, positionInFile + 5 + len);
		parseContent(ByteBuffer.wrap(content));
		return positionInFile + 5 + len;
	}

	/**
	 * Reads the fields of the content; it holds at least the minimum length.
	 */
	protected void parseContent(ByteBuffer bb) throws ParsingException {
	}

	/**
	 * TimeReal: unsigned seconds since 1970-01-01 00:00 UTC.
	 */
	protected static long getTimeReal(ByteBuffer bb) {
		return bb.getInt() & 0xFFFFFFFFL;
	}
}

package de.lorrevia.devices.chipcard.common;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

/**
 * Base of the elementary files of a card download. parseData gets the stored record, the 5-byte
 * header (2 bytes file id, 1 byte type, 2 bytes length) included, and returns the position after
 * the bytes it read.
 */
public abstract class EfCommon {

	/** File id read from the record header. */
	protected int fid = 0;

	/** Content length read from the record header. */
	protected int len = 0;

	public abstract int parseData(byte[] data, int positionInFile) throws ParsingException;
}

package de.lorrevia.devices.annex1bcommon.exceptions;

/**
 * Data of a tachograph download or card file that does not match the structure expected.
 */
public class ParsingException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParsingException(String message) {
		super(message);
	}
}

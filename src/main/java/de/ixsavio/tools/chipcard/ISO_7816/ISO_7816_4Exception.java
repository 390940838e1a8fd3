/*
 * Checked exception for card-command failures, carrying a message, a cause, or a short error code.
 */
package de.ixsavio.tools.chipcard.ISO_7816;

public final class ISO_7816_4Exception extends Exception {
	/**
	 * Default serial uid
	 */
	private static final long serialVersionUID = -8419462083967916712L;
	/**
	 * Stays -1 unless the message-and-code constructor sets it, so -1 means no code was given.
	 */
	private short errorCode = -1;

	public ISO_7816_4Exception() {
		super();
	}

	public ISO_7816_4Exception(String message, Throwable cause) {
		super(message, cause);
	}

	public ISO_7816_4Exception(String message) {
		super(message);
	}

	public ISO_7816_4Exception(String message, short code) {
		super(message);
		this.errorCode = code;
	}

	public ISO_7816_4Exception(Throwable cause) {
		super(cause);
	}

	public short getErrorCode() {
		return errorCode;
	}
}

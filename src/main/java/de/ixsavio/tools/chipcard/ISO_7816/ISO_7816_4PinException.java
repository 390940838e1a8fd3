/*
 * Checked exception with an optional message and short error code; getErrorCode returns -1 when
 * the no-argument constructor was used.
 */
package de.ixsavio.tools.chipcard.ISO_7816;

public final class ISO_7816_4PinException extends Exception {
	/**
	 * Default serial uid
	 */
	private static final long serialVersionUID = -8419462083967916712L;
	private short errorCode = -1;

	public ISO_7816_4PinException() {
		super();
	}

	public ISO_7816_4PinException(String message, short code) {
		super(message);
		this.errorCode = code;
	}

	public short getErrorCode() {
		return errorCode;
	}
}

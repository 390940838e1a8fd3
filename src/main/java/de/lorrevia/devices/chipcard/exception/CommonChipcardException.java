package de.lorrevia.devices.chipcard.exception;

/**
 * A card download that cannot be read, split into its files or parsed.
 */
public class CommonChipcardException extends Exception {

	private static final long serialVersionUID = 1L;

	public CommonChipcardException(String message) {
		super(message);
	}

	public CommonChipcardException(Throwable cause) {
		super(cause);
	}
}

package de.lorrevia.devices.digitaltachograph.download.interfaces;

/**
 * An activity day was asked for that the download does not contain.
 */
public class ActivityOutOfRangeException extends Exception {

	private static final long serialVersionUID = 1L;

	public ActivityOutOfRangeException(String message) {
		super(message);
	}
}

/*
 * Carries the status byte and sub-status of a key response, as raised by DownloadKey.checkStatus,
 * and maps the known combinations to a readable message.
 */
package de.lorrevia.usb.hid;

/**
 * This class handles exceptions which are related to key access errors.
 */
public class KeyException extends Exception {
	private static final long	serialVersionUID			= 701671920026851186L;

	/*
	 * general status
	 */
	public static final int	HID_STAT_OK					= 0x00;
	public static final int	HID_STAT_PENDING			= 0x01;
	public static final int	HID_STAT_KO					= 0x02;
	public static final int	HID_STAT_REJECTED_SN		= 0x10;
	public static final int	HID_STAT_REJECTED_SECURITY	= 0x11;

	/*
	 * error status
	 */
	public static final int	HID_SUBSTAT_KO_INVALID_COMMAND	= 0x01;
	public static final int	HID_SUBSTAT_KO_INVALID_PARAM	= 0x02;
	public static final int	HID_SUBSTAT_KO_ERROR_PROCESSING	= 0x03;

	public int errorCode;

	public int errorSubCode;

	public String message;

	/**
	 * errorSubCode only matters when errorCode is HID_STAT_KO, since DownloadKey passes 0 for
	 * every other status. Codes without a mapping keep "unknown error", for example status 0x02
	 * with sub-status 0, or status 0x05.
	 */
	KeyException(int errorCode, int errorSubCode) {
		this.errorCode = errorCode;
		this.errorSubCode = errorSubCode;

		this.message = "unknown error";

		if (errorCode == HID_STAT_KO) {
			if (errorSubCode == HID_SUBSTAT_KO_ERROR_PROCESSING) {
				message = "processing error";
			}
			else if (errorSubCode == HID_SUBSTAT_KO_INVALID_COMMAND) {
				message = "invalid command";
			}
			else if (errorSubCode == HID_SUBSTAT_KO_INVALID_PARAM) {
				message = "invalid parameter";
			}
		}
		else if (errorCode == HID_STAT_REJECTED_SECURITY) {
			message = "rejected by security";
		}
		else if (errorCode == HID_STAT_REJECTED_SN) {
			message = "rejected by serial number";
		}
		else if (errorCode == HID_STAT_PENDING) {
			message = "request pending";
		}
	}

	/**
	 * Returns the mapped text, because the constructor passes no detail message to Exception.
	 */
	@Override
	public String getMessage() {
		return message;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getErrorSubCode() {
		return errorSubCode;
	}
}

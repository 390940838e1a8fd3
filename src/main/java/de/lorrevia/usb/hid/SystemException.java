package de.lorrevia.usb.hid;

/**
 * Failure of the system calls behind the download key (HID, setup and kernel functions). Takes
 * the code and message of the licensing package's SystemException, whose shape it shares.
 */
public class SystemException extends de.lorrevia.keytool.licensing.SystemException
{
	private static final long serialVersionUID = 1L;

	public SystemException(int id, String message)
	{
		super(id, message);
	}
}

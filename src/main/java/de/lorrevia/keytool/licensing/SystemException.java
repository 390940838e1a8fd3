/*
 * Checked exception pairing a message with a numeric error code, such as the constants below.
 */
package de.lorrevia.keytool.licensing;

public class SystemException extends Exception
{
	private static final long serialVersionUID = 7527267431008547968L;

	public static final int NOMD5ALGORITHMEXCEPTION	= 0;

	public static final int BADACIVATIONKEY	= 1;

	/**
	 * The only constructor overwrites this, so getErrorcode never returns -1.
	 */
	private int errorCode = -1;

	public SystemException(int id, String message)
	{
		super(message);
		errorCode = id;
	}

	public int getErrorcode()
	{
		return errorCode;
	}
}

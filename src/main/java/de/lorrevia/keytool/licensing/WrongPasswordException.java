package de.lorrevia.keytool.licensing;

/**
 * Thrown if a wrong password was entered.
 */
class WrongPasswordException extends Exception
{

	/**
	 * Constructor.
	 */
	public WrongPasswordException()
	{
	}

}

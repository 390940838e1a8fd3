/*
 * Checked exception with no fields of its own; each constructor passes its arguments straight to
 * Exception.
 */
package de.lorrevia.keytool.exception;

public class NodeNotFoundException extends java.lang.Exception
{
	public NodeNotFoundException(String s)
	{
		super(s);
	}

	public NodeNotFoundException (Throwable x)
	{
		super((x));
	}

	public NodeNotFoundException (String s, Throwable x)
	{
		super(s,x);
	}

}

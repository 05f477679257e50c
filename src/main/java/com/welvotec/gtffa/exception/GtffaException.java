/*
 * Unchecked base exception that keeps its own message string for toString and printStackTrace.
 */
package com.welvotec.gtffa.exception;

public class GtffaException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	private String errorString = null;

	public GtffaException(String s)
	{
		// The message is kept only in this field and not passed to the superclass, so getMessage
		// returns null while toString and printStackTrace use it.
		errorString = s;
	}

	public void printStackTrace()
	{
		if (errorString != null)
		{
			System.err.println(errorString);
		}
		super.printStackTrace();
	}

	public String toString()
	{
		return errorString != null ? errorString : super.toString();
	}

}

/*
 * Unchecked GtffaException whose stored message gets a "ViewException:" prefix.
 */
package com.welvotec.gtffa.exception;

public class ViewException extends GtffaException
{
	private static final long serialVersionUID = 1L;
	
	public ViewException(String s)
	{
		super("ViewException:" + s);
	}

}

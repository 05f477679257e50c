/*
 * Unchecked GtffaException whose stored message gets a "DbException:" prefix.
 */
package com.welvotec.gtffa.exception;

public class DbException extends GtffaException
{
	private static final long serialVersionUID = 1L;
	
	public DbException(String s)
	{
		super("DbException:" + s);
	}

}

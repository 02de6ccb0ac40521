/*
 * Checked exception, optionally carrying a message, that callers must catch or declare.
 */
package com.taldaro.cm.sdk;

public class ConnectException extends Exception
{

	public ConnectException()
	{
		super();
	}

	/**
	 * @param message
	 */
	public ConnectException(String message)
	{
		super(message);
	}

}

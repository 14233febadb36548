/*
 * Checked exception thrown by Date's constructors when a year, month, day or date string fails
 * validation.
 */
package com.sytavia.wfl.framework.base;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DateException extends Exception
{

	private static final Log log = LogFactory.getLog(DateException.class);

	public DateException()
	{
	}

	public DateException(String message)
	{
		super(message);
	}
}

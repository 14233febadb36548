/*
 * Checked exception raised when two DateTime values cannot be compared because a string form lacks
 * the expected field positions.
 */
package com.sytavia.wfl.framework.base;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DateTimeException extends java.lang.Exception
{
	private static final Log log = LogFactory.getLog(DateTimeException.class);
	
	public DateTimeException() {
		super();
	}
	
	public DateTimeException(String message) {
		super(message);
	}
}

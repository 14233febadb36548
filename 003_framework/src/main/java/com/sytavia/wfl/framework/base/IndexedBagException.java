/*
 * Unchecked exception IndexedBag.at throws for an index at or past the bag size;
 * IndexedBagEnumeration rethrows it as NoSuchElementException.
 */
package com.sytavia.wfl.framework.base;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * runtime exception thrown by indexed bag 
 * 
 */
public class IndexedBagException extends RuntimeException {
  @SuppressWarnings("unused")
	private static final Log log = LogFactory.getLog(IndexedBagException.class);
		public IndexedBagException () {
		}
	public IndexedBagException (String message) {
		super (message);
	}
}

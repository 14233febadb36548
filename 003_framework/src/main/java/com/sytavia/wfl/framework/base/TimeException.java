/*
 * A checked exception raised when a time of day cannot be built from the given parts or text.
 */
package com.sytavia.wfl.framework.base;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TimeException extends Exception {

  private static final Log log = LogFactory.getLog(TimeException.class);

  public TimeException() {
  }

  public TimeException(String message) {
    super(message);
  }
}

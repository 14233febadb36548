/*
 * Abstract holder for a server availability test outcome: a list entry or an error.
 */
package com.sytavia.wfl.framework.api;

abstract class ServerAvailabilityTestResult {
  protected Throwable error;
  
  abstract void set(final ServerListEntry e);
  
  abstract void setError(final Throwable error);

  /**
   * Reads the error while holding this object's lock.
   */
  public synchronized Throwable getError() {
    return error;
  }
}

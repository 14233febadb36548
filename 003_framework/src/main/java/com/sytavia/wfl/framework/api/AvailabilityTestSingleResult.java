/*
 * Holds the first server entry reported by concurrent availability tests, and the first error.
 * waitFor returns once an entry is present, once the timeout passes, or, when built with
 * waitForError, once an error is present.
 */
package com.sytavia.wfl.framework.api;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class AvailabilityTestSingleResult extends ServerAvailabilityTestResult {

	private static Log log = LogFactory.getLog(AvailabilityTestSingleResult.class);
	
	private ServerListEntry entry = null;
	
	private boolean waitForError;

	public AvailabilityTestSingleResult(boolean waitForError) {
		this.waitForError = waitForError;
	}
	
	public synchronized ServerListEntry get() {
		return entry;
	}
	
	public synchronized void set(ServerListEntry entry) {
		// Only the first entry is kept and wakes waiters; later calls change nothing.
		if (this.entry == null) {
			this.entry = entry;
			
			notifyAll();
		}
	}
	
	public synchronized void setError(Throwable error) {
		if (this.error == null) {
			this.error = error;
			
			// Without waitForError, an error is recorded but does not wake waitFor, which keeps
			// waiting for an entry or the timeout.
			if (waitForError) {
				notifyAll();
			}
		}
	}
		
	public synchronized void waitFor(long timeout) {
		long t = System.currentTimeMillis();
		while (entry == null) {
			if (waitForError && error != null) {
				break;
			}
			
			try {
				wait(timeout);
			}
			catch (InterruptedException e) {
			}
			
			if (System.currentTimeMillis() - t >= timeout) {
				log.debug("timeout for the availability-test(s) expired");
				
				break;
			}
		}
	}
}

/*
 * Collects the outcomes of several concurrent availability tests: reporting threads call set or
 * setError, and the waiting thread blocks in waitFor until successes plus errors reach
 * expectedCount or the timeout passes. waitFor sets ready in its finally block, after which
 * further reports are dropped, so getAll can then read the list without locking.
 */
package com.sytavia.wfl.framework.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class AvailabilityTestMultipleResult extends ServerAvailabilityTestResult {

	private static Log log = LogFactory.getLog(AvailabilityTestMultipleResult.class);
	
	private List results = null;
	
	private int expectedCount;
	
	private int errorCount;
	
	private boolean ready = false;

	public AvailabilityTestMultipleResult(int expectedCount) {
		this.expectedCount = expectedCount;
	}
	
	public synchronized void set(ServerListEntry entry) {
		if (!ready) {
			if (results == null) {
				results = new ArrayList();
			}
			results.add(entry);
			if (results.size() + errorCount == expectedCount) {
				notifyAll();
			}
		}
	}
	
	public synchronized void setError(Throwable error) {
		if (!ready) {
			// Only the first error is kept in the inherited field, but every error counts toward
			// completion.
			if (this.error == null) {
				this.error = error;
			}
			errorCount++;
			if ((results == null ? 0 : results.size()) + errorCount == expectedCount) {
				notifyAll();
			}
		}
	}
	
	public Iterator getAll() {
		return (results == null ? Collections.EMPTY_LIST : results).iterator();
	}
	
	public synchronized void waitFor(long timeout) {
		try {
			long t = System.currentTimeMillis();
			while (true) {
				int count = results == null ? 0 : results.size();
				if (count + errorCount >= expectedCount) {
					break;
				}
				
				try {
					// Each wait uses the full timeout while elapsed time is measured from entry,
					// so every wakeup re-checks the count and stops once the total timeout is
					// spent; interrupts are swallowed.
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
		finally {
			ready = true;
		}
	}
}

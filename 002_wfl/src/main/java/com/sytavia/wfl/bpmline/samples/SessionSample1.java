package com.sytavia.wfl.bpmline.samples;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.EnumSysRights;
import com.sytavia.wfl.bpmline.api.IWFSession;
import com.sytavia.wfl.bpmline.samples.common.BpmLineHelper;

import org.apache.log4j.Logger;

/**
 * The services of a session: versions, user, rights, configuration, counters and the refresh of
 * its caches.
 */
public class SessionSample1 {

	private static Logger log = Logger.getLogger("SessionSample1");

	/**
	 * Logs the server's version and the version of the framework this client runs on.
	 */
	public static void showVersions(IWFSession wfSession) throws BpmLineException {
		log.info("Server version: " + wfSession.getServerVersion());
		log.info("Framework version: " + wfSession.getVersion());
	}

	/** Logs the user and the kind of session; a system session has no user name. */
	public static boolean showUser(IWFSession wfSession) throws BpmLineException {
		boolean userSession = wfSession.isUserSession();
		log.info("User: " + wfSession.getUserName() + " user session: " + userSession);
		return userSession;
	}

	/**
	 * Logs the allowed rights, then asks checkRights for each system right; returns the rights it
	 * granted.
	 */
	public static long showRights(IWFSession wfSession) throws BpmLineException {
		log.info("Allowed rights: " + wfSession.getAllowedRights());
		long granted = 0;
		// Doubling the mask asks one bit at a time, from rtSYS_Metadata up to
		// rtSYS_CreateWfPIViewDef, so combined masks are never tried. With rights 1, 2, 4 and 8
		// granted, the result is 15.
		for (long right = EnumSysRights.rtSYS_Metadata; right <= EnumSysRights.rtSYS_CreateWfPIViewDef; right <<= 1) {
			boolean ok = wfSession.checkRights(right);
			log.info("Right " + right + ": " + (ok ? "granted" : "refused"));
			if (ok)
				granted |= right;
		}
		return granted;
	}

	/** A value of the server's configuration, or null if it has none. */
	public static String readConfiguration(IWFSession wfSession, String application, String section, String key) throws BpmLineException {
		String value = wfSession.getConfiguration().read(application, section, key);
		log.info("Configuration " + application + "/" + section + "/" + key + ": " + value);
		return value;
	}

	/** The first value of a counter and object name is the start value, each further one adds the increment. */
	public static int nextCounterValue(IWFSession wfSession, int counterId, int startValue, int increment, String objectName) throws BpmLineException {
		int value = wfSession.getNextCounterValue(counterId, startValue, increment, objectName);
		log.info("Counter " + counterId + " of " + objectName + ": " + value);
		return value;
	}

	/** Refreshes the lock infos of the cached objects, then clears and reloads the caches. */
	public static void refreshCaches(IWFSession wfSession) throws BpmLineException {
		// Lock infos are refreshed while the cached objects are still there, since clearCache
		// drops them.
		log.info("Lock infos refreshed: " + wfSession.refreshLockInfos());
		wfSession.clearCache();
		wfSession.refresh();
		log.info("Caches cleared and refreshed");
	}

	public static void main(String[] args) {
		try {
			IWFSession wfSession = BpmLineHelper.getSession();
			IWFSession systemSession = BpmLineHelper.getSystemSession();
			try {
				showVersions(wfSession);
				showUser(wfSession);
				showUser(systemSession);
				showRights(wfSession);
				// the counter's start value and increment come from the configuration
				int start = Integer.parseInt(readConfiguration(wfSession, "SAMPLES", "COUNTER", "START"));
				int increment = Integer.parseInt(readConfiguration(wfSession, "SAMPLES", "COUNTER", "INCREMENT"));
				nextCounterValue(wfSession, 1, start, increment, "Order");
				// With start 500 and increment 7, a fresh counter gives 500 and then 507 for
				// Order, then 500 again for Request.
				nextCounterValue(wfSession, 1, start, increment, "Order");
				nextCounterValue(wfSession, 1, start, increment, "Request");
				refreshCaches(wfSession);
			} finally {
				wfSession.logout();
				systemSession.logout();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

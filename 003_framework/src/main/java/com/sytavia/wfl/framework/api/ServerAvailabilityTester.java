/*
 * Runs one daemon thread per server entry that checks on request whether that server can be
 * reached and reports the outcome into a result object. Callers queue requests through
 * enqueueRequest, and run takes them out oldest first, using the sorted map both as the queue and
 * as the lock and wait/notify monitor. testServer first waits on an optional barrier. It then
 * either builds a new ApiServer and stores it in the entry, or checks the existing server and
 * reconnects once if that check fails. The thread starts in the constructor and ends when
 * stopThread is called.
 */
package com.sytavia.wfl.framework.api;

import com.sytavia.wfl.framework.base.Lock;

import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class ServerAvailabilityTester extends Thread
{
	private static Log log = LogFactory.getLog(ServerAvailabilityTester.class);
	private long timeout;
	private ApiServers apiServers;
	private ServerListEntry serverListEntry;
	/**
	 * Pending requests are keyed by enqueue time in milliseconds, so firstKey is the oldest
	 * request; a second request in the same millisecond replaces the first, because put overwrites
	 * an equal key.
	 */
	private SortedMap requests = new TreeMap();
	private volatile boolean stopThread = false;

	public ServerAvailabilityTester(long timeout, ApiServers apiServers, ServerListEntry serverListEntry)
	{
		super("WorkflowServerAvailabilityTester[" + serverListEntry.getHost() + ":" + serverListEntry.getPort() + "]");
		this.timeout = timeout;
		this.apiServers = apiServers;
		this.serverListEntry = serverListEntry;
		setDaemon(true);
		setPriority(Thread.MAX_PRIORITY);
		// The thread starts as soon as the object is built; as a daemon it does not keep the JVM
		// alive.
		start();
	}

	public void enqueueRequest(int trying, ServerAvailabilityTestResult result, Lock barriere)
	{
		synchronized (requests) {
			long t = System.currentTimeMillis();
			if (!requests.isEmpty()) {
				long oldestTimestamp = ((Long)requests.firstKey()).longValue();
				// A request is refused while the oldest queued one is older than timeout, e.g.
				// timeout 30000, oldest at 1000, now 32000: 32000-30000=2000 > 1000, so nothing is
				// queued and the caller's result is never set.
				if (t - timeout > oldestTimestamp) {
					log.warn("the server at " + serverListEntry.getHost() + ":" + serverListEntry.getPort() + " hasn't answered since " + (t - oldestTimestamp) / 1000 + " seconds.");
					return;
				}
			}
			requests.put(new Long(t), new Request(t, result, barriere, trying));
			requests.notifyAll();
		}
	}

	private static class Request
	{
		long timestamp;
		ServerAvailabilityTestResult serverAvailabilityTestResult;
		Lock barriere;
		int trying;
		
		public Request(long timestamp, ServerAvailabilityTestResult serverAvailabilityTestResult, Lock barriere, int trying)
		{
			this.trying = trying;
			this.timestamp = timestamp;
			this.serverAvailabilityTestResult = serverAvailabilityTestResult;
			this.barriere = barriere;
		}
	}

	public final void run()
	{
		stopThread = false;
		while (!stopThread) {
			Request r;
			synchronized (requests) {
				while (requests.isEmpty()) {
					try {
						// The wait is bounded to 100 ms so that stopThread is noticed without a
						// notify; interrupts are ignored.
						requests.wait(100);
					} catch (InterruptedException e) {}
					if (stopThread) {
						return;
					}
				}
				// The request is taken under the lock but tested outside it, so a slow connect
				// does not block enqueueRequest.
				r = (Request)requests.remove(requests.firstKey());
			}
			try {
				testServer(r);
			} catch (Throwable t) {
				// Any Throwable is only logged, so one failed test does not end the loop.
				log.warn(t, t);
			}
		}
	}

	public void stopThread() {
		stopThread = true;
	}
	
	public void testServer(Request request)
	{
		if (request.barriere != null) {
			try {
				// The barrier lets the caller hold the test back until it releases it; an
				// interrupt ends the wait and the test goes ahead.
				request.barriere.waitFor();
			} catch (java.lang.InterruptedException e) {
			}
		}
		ApiServer apiServer = serverListEntry.getServer();
		if (apiServer == null) {
			ApiServer newApiServer = null;
			try {
				log.info("Connect to: '" + serverListEntry.getHost() + "'; '" + serverListEntry.getPort() + "'");
				newApiServer = new ApiServer(serverListEntry.getHost(), serverListEntry.getPort());
				newApiServer.setExecuteRetries(apiServers.getExecuteRetries());
				newApiServer.enableHAMode();
				newApiServer.setApiServers(apiServers);
				String s;
				if ((s = apiServers.getCodePage()) != null && s.length() > 0) {
					newApiServer.setCodePage(s);
				}
				if (serverListEntry.hasBuildTimeCache()) {
					newApiServer.setCacheRefreshInterval(serverListEntry.getRefreshInterval());
					newApiServer.enableBuildTimeCache();
				}
				newApiServer.setSocketTimeout(serverListEntry.getSocketTimeout());
				// The server is stored in the entry before the result is set, so whoever reads the
				// result finds the entry already holding its server.
				serverListEntry.setServer(newApiServer);
				request.serverAvailabilityTestResult.set(serverListEntry);
			} catch (Exception ex) {
				log.info("Connection to: '" + serverListEntry.getHost() + "'; '" + serverListEntry.getPort() + "' failed (retry = " + request.trying + ") error <" + ex.getMessage() + "> (this can be a normal event in the high-availability mode)");
				request.serverAvailabilityTestResult.setError(ex);
			}
		} else {
			try {
				apiServer.getServerVersion(true);
				request.serverAvailabilityTestResult.set(serverListEntry);
			} catch (Exception ex) {
				try {
					log.info("getServerVersion failed! for: " + apiServer);
					// One reconnect attempt is made, and if it fails, the error from that second
					// attempt is reported.
					apiServer.reconnectServer();
					apiServer.getServerVersion(true);
					log.info("Connected to: '" + serverListEntry.getHost() + "'; '" + serverListEntry.getPort() + "' (retry = " + request.trying + ")");
					request.serverAvailabilityTestResult.set(serverListEntry);
				} catch (Exception ex2) {
					log.info("Reconnect to: '" + serverListEntry.getHost() + "'; '" + serverListEntry.getPort() + "' failed (retry = " + request.trying + ") (this can be a normal event in the high-availability mode)");
					request.serverAvailabilityTestResult.setError(ex2);
				}
			}
		}
	}
}

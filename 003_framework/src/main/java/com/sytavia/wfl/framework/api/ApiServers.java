/*
 * Keeps a list of API servers, picks one that passes an availability test, and retries with a
 * pause when none does. Each ServerListEntry has its own availability tester; getAvailableServer
 * hands requests to these testers and waits on a shared result object for up to serverTimeout
 * milliseconds. Most public methods are synchronized on this object, so server selection, list
 * changes and setting changes do not overlap, except while a retry pause is waiting. Selected
 * servers are returned as clones from getApiServerClone; disconnect stops each tester thread and
 * then closes its server.
 */
package com.sytavia.wfl.framework.api;

import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.base.IteratorWrapper;
import com.sytavia.wfl.framework.base.Lock;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ApiServers {
	
	private static final Log log = LogFactory.getLog(ApiServers.class);
	
	/**
	 * Strategy codes for the constructor; any other value is accepted there and only fails with
	 * IllegalArgumentException when a server is first selected.
	 */
	public static final int SELECTION_STRATEGY_RANDOM = 1;
	public static final int SELECTION_STRATEGY_FASTEST = 2;
	
	private List serverList = new ArrayList();
	/**
	 * Number of full selection passes, not extra passes after the first: the default of 1 means
	 * one pass and no pause.
	 */
	private int numberOfRetries = 1;
	/**
	 * Pause in milliseconds between failed passes; zero or less skips the pause.
	 */
	private int sleepTime = 100;
	/**
	 * Milliseconds to wait for availability results: per tested server with the random strategy,
	 * once per pass with the fastest strategy.
	 */
	private int serverTimeout = 2000;
	private int selectionStrategy = SELECTION_STRATEGY_RANDOM;
	private String codePage;
	
	public static final int DEFAULT_EXECUTE_RETRIES = 2;	
	private int executeRetries = DEFAULT_EXECUTE_RETRIES;
	
	public ApiServers() {
		this(SELECTION_STRATEGY_RANDOM);
	}
	
	public ApiServers(int selectionStrategy) {
		this.selectionStrategy = selectionStrategy;
	}
	
	/**
	 * Each entry gets a reference to this object and a socket timeout; the shorter overloads fill
	 * in the defaults (no build-time cache, refresh interval -1,
	 * ApiServer.DEFAULT_SOCKET_TIMEOUT).
	 */
	public synchronized void addServer(String hostName, int admPort, boolean enableBuildTimeCache, int cacheRefreshIntervall, int socketTimeout) {
		serverList.add(new ServerListEntry(this, hostName, admPort, enableBuildTimeCache, cacheRefreshIntervall, socketTimeout));
	}

	public synchronized void addServer(String hostName, int admPort, boolean enableBuildTimeCache, int cacheRefreshIntervall) {
		addServer(hostName, admPort, enableBuildTimeCache, cacheRefreshIntervall, ApiServer.DEFAULT_SOCKET_TIMEOUT);
	}

	public synchronized void addServer(String hostName, int admPort) {
		addServer(hostName, admPort, false, -1);
	}

	/**
	 * Values of zero or less are ignored, so at least one pass always runs.
	 */
	public synchronized void setNumberOfRetries(int numberOfRetries)
		{
		if (numberOfRetries > 0)
			this.numberOfRetries = numberOfRetries;
		}

	public synchronized void setSleepTime(int time) {
		this.sleepTime = time;
		}		
	
	public int getServerTimeout() {
		return serverTimeout;
	}
	
	public int getSelectionStrategy() {
		return selectionStrategy;		
	}
	
	public synchronized void setServerTimeout(int serverTimeout) {
		this.serverTimeout = serverTimeout;
	}
	
	public int getExecuteRetries() {
		return executeRetries;
	}

	/**
	 * Besides storing the value, pushes it to every server that entries already hold; entries
	 * whose server is still null are skipped.
	 */
	public synchronized void setExecuteRetries(int executeRetries) {
		this.executeRetries = executeRetries;
		
		for (Iterator i = serverList.iterator(); i.hasNext(); ) {
			ServerListEntry e = (ServerListEntry)i.next();			
			ApiServer s = e.getServer();
			if (s != null) {
			    s.setExecuteRetries(executeRetries);
				log.debug("ExecuteRetries updated to " + executeRetries + "for Server: " + s);
			}
		}
	}

    String getCodePage(){
        return codePage;
    }   
    
    public synchronized void setCodePage(String codePage){
        this.codePage = codePage;
    }
    
	protected ApiServer getValidApiServer() throws FrameworkException
		{
		return getAvailableServer(null);
		}	
	
	protected ApiServer getAvailableServer() throws FrameworkException
		{
		return getAvailableServer(null);
		}	
	
	/**
	 * Returns null when no server was ever added, but throws FrameworkException(30) when every
	 * server is excluded, so callers must handle both outcomes.
	 */
	protected synchronized ApiServer getAvailableServer(Set<InetSocketAddress> excluded) throws FrameworkException
		{
		if (serverList.isEmpty())
			return null;		
			
		Throwable lastError = null;
		
		for (int retry = 0; ; )
			{
			// The counter starts at 1 and is passed to each tester, so testers can tell which pass
			// a request belongs to.
			retry++;			
			log.info("getAvailableServer() - retry: " + retry);
			
			AvailabilityTestSingleResult result = null;
			// Each pass works on a fresh copy, because both strategies remove entries from the
			// list as they test them.
			List<ServerListEntry> servers = new ArrayList(serverList);
			
			// exclude servers if some server was alreay used
			//
			if (excluded != null && retry == 1)
				{
				for (Iterator<ServerListEntry> i = servers.iterator(); i.hasNext(); )
					{
					ServerListEntry e = i.next();
					if (excluded.contains(e.getAddress()))
						i.remove();
					}					
				}
			
			// all servers excluded?
			//
			if (servers.isEmpty())
				throw new FrameworkException(30);
			
			switch (selectionStrategy)
				{
				case SELECTION_STRATEGY_RANDOM:
					{
					// check servers one by one in random order until some available server found
					//
					while (servers.size() > 0 && (result == null || result.get() == null))
						{						
						// A new result per server, so a late answer from a server that timed out
						// cannot be mistaken for the one now being tested. With three unavailable
						// servers and a 2000 ms timeout, one pass can take up to 6000 ms.
						result = new AvailabilityTestSingleResult(true);				
						ServerListEntry e = servers.remove((int)(Math.random() * servers.size()));
						e.getAvailabilityTester().enqueueRequest(retry, result, null);						
						ApiServers.log.debug("Waiting for the availability-test ...");						
						result.waitFor(this.serverTimeout);
						}
					
					break;
					}
					
				case SELECTION_STRATEGY_FASTEST:
					{				
					// check servers in parallel in random order and return the first fastest available server
					//
					result = new AvailabilityTestSingleResult(false);
					Lock barriere = new Lock(true);
					while (servers.size() > 0)
						{			
						ServerListEntry e = servers.remove((int)(Math.random() * servers.size()));
						// The barrier holds every tester back until all requests are queued, so no
						// server gets a head start from being enqueued first.
						e.getAvailabilityTester().enqueueRequest(retry, result, barriere);						
						}

					// unlock all threads at the same time
					//
					barriere.setLocked(false);
					
					// wait for first result (which will be the fastest available server)
					//
					log.debug("Waiting for the availability-tests ...");
					result.waitFor(this.serverTimeout);
					
					break;
					}
				
				
				default:
					{
					throw new IllegalArgumentException("invalid selection strategy");
					}
				}
				
			// some server was available?
			//
			ServerListEntry e = result.get();
			if (e != null)
				{
				// The usage count is raised only for the server that is actually handed out.
				e.incrementUsage();
				return e.getServer();			
				}

			// remember some error
			//
			Throwable t = result.getError();
			// Only non-null errors replace lastError, so a later pass that just times out does not
			// hide a real error from an earlier one.
			if (t != null)
				lastError = t;
			if (retry >= this.numberOfRetries)
				break;
						
			// no available server
			//
			try 
				{
				if (ApiServers.log.isWarnEnabled())
					ApiServers.log.warn("no available server found due to " + (t == null ? "timeout expiration" : t.toString()) + "; WAIT for '" 
						+ this.sleepTime + "' milliseconds"); 
				if (this.sleepTime > 0)
					wait(this.sleepTime);
				} 
				catch (InterruptedException e1) {}
			}
	
		ApiServers.log.error("HA-Error! Number of numberOfRetries(" + this.numberOfRetries + ") reached -> no valid ApiServer found!");
		
		// A FrameworkException from a tester is rethrown as is; any other error is wrapped with
		// code 30.
		if (lastError != null)
			{
			if (lastError instanceof FrameworkException)
				throw (FrameworkException)lastError;
			else
				throw new FrameworkException(30, lastError);
			}
		else 
			{
			throw new FrameworkException(30);
			}
	}

	public ApiServer getApiServerCloneRandom() throws FrameworkException {
		return getAvailableApiServer();
	}

	public ApiServer getAvailableServerClone() throws FrameworkException
		{
		return getAvailableApiServer();
		}	

	/**
	 * A null result means the server list is empty; otherwise the caller gets a clone rather than
	 * the shared server.
	 */
	public ApiServer getAvailableApiServer() throws FrameworkException
		{
		ApiServer apiServer = getAvailableServer(null);
		return apiServer == null ? null : apiServer.getApiServerClone();
		}
	
	public Iterator getAvailableServers() throws FrameworkException
		{
		return getAvailableApiServers();
		}
	
	/**
	 * Tests all servers in parallel and returns every one that answered within serverTimeout. Each
	 * call to next on the returned iterator clones a server, and remove is rejected.
	 */
	public synchronized Iterator getAvailableApiServers()
			throws FrameworkException
		{
		AvailabilityTestMultipleResult result = null;
		
		for (int retry = 0; ; )
			{
			retry++;
			ApiServers.log.info("getAvailableServers() - retry: " + retry);
			
			// The result is sized to the whole list and rebuilt on each pass, so only the last
			// pass's error is reported after the final pass.
			result = new AvailabilityTestMultipleResult(this.serverList.size());			

			for (Iterator i = this.serverList.iterator(); i.hasNext(); )
				{
				ServerListEntry e = (ServerListEntry) i.next();
				e.getAvailabilityTester().enqueueRequest(retry, result, null);
				}
			
			// wait for the availability tests of all servers
			//
			ApiServers.log.debug("Waiting for the AvailabilityTester ...");
			result.waitFor(this.serverTimeout);
			
			Iterator i = result.getAll();
			if (i.hasNext()) 
				{
				return new IteratorWrapper(i) { 
					public void remove() { 
						throw new UnsupportedOperationException(); 
					}
					public Object next() {  
						return ((ServerListEntry)super.next()).getServer().getApiServerClone(); 
					}
				};					
				}

			if (retry >= this.numberOfRetries)
				break;
			
			// no available server
			//
			try 
				{		
				ApiServers.log.info("getAvailableServers(): no ApiServer available; WAIT for '" + this.sleepTime + "' milliseconds");
				if (this.sleepTime > 0)
					wait(this.sleepTime);
				} 
				catch (InterruptedException e) {}
			}
			
		ApiServers.log.error("HA-Error! numberOfRetries(" + this.numberOfRetries + ") reached -> no valid ApiServer found!");
		
		Throwable lastError = result == null ? null : result.getError();
		if (lastError != null)
			{
			if (lastError instanceof FrameworkException)
				throw (FrameworkException)lastError;
			else
				throw new FrameworkException(30, lastError);
			} 
		else 
			{
			throw new FrameworkException(30);
			}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();

		for (Iterator i = serverList.iterator(); i.hasNext(); )
			{
			ServerListEntry e = (ServerListEntry) i.next();
			// An empty buffer marks the first entry, which opens the bracket; with no entries the
			// text is "<no servers>".
			sb.append(sb.length() == 0 ? "ApiServers[" : ", ");
			sb.append(e);
			}
		sb.append(sb.length() > 0 ? "]" : "<no servers>");

		return sb.toString();
	}

	/**
	 * Copies the servers while holding the lock, so refreshBuildTimeCache can walk the copy
	 * without holding this object's monitor during each refresh.
	 */
	synchronized Enumeration enumRootApiServers() {
		List l = new ArrayList(serverList.size());

		for (Iterator i = this.serverList.iterator(); i.hasNext();) {
			ApiServer srv = ((ServerListEntry) i.next()).getServer();
			if (srv != null)
				l.add(srv);
		}

		return Collections.enumeration(l);
	}

	public void refreshBuildTimeCache() {	
		refreshBuildTimeCache(false);
	}
	
	public void refreshBuildTimeCache(boolean synch) {
		for (Enumeration e = enumRootApiServers(); e.hasMoreElements();) {
			ApiServer apiServer = (ApiServer) e.nextElement();
			apiServer.refreshBuildTimeCache(synch);
		}
	}
	
	/**
	 * Not synchronized. Each entry is handled inside its own try block, so an exception from one
	 * entry, including a null server, does not stop the others. The tester thread is stopped
	 * before the server is disconnected.
	 */
	public void disconnect() throws ApiException, FrameworkException, ApiServerException {		
		for (int i = 0; i < serverList.size(); i++) {
			try {
				final ServerListEntry serverListEntry = (ServerListEntry)serverList.get(i);				
				serverListEntry.getAvailabilityTester().stopThread();
				serverListEntry.getServer().disconnectServer();				
			} catch (Exception e) {
				// do nothing	
			}
		}		
	}

}

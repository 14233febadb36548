package com.sytavia.wfl.framework.api;

import com.sytavia.wfl.framework.Version;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.CWFException;
import com.sytavia.wfl.framework.base.CwfUtils;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.ApiCallDefinitions;
import com.sytavia.wfl.framework.obj.BuildTimeCache;
import com.sytavia.wfl.framework.obj.HeartBeatThread;
import com.sytavia.wfl.framework.obj.Session;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Represents a DOXiS4 application server running an API interface. This class implements functionality on the API
 * interface server level.
 *
 * <p>The ApiServer connects to the API-Interface, executes API-Interface functions (individual commands), transfers
 * files and keeps registered sessions alive by a heartbeat thread.</p>
 */
public class ApiServer
		implements Cloneable, ApiServerMBean {
	private static final Log log = LogFactory.getLog(ApiServer.class);
	public static final int DEFAULT_MAX_SESSION_COUNT = ApiUtils
			.getNumericSystemProperty("ser.doxis.cwf.maxSessionCount", 65536); // 2^16
	public static final int DEFAULT_SOCKET_TIMEOUT = ApiUtils
			.getNumericSystemProperty("ser.doxis.cwf.socketTimeout",
					0);
	
	/** The option name of the server option controlling simple locking; 'true' enables it */ 
	private static final String SERVER_OPTION_SIMPLE_LOCK_ENABLED = "srv.simpleLocking.enabled";
	/** The option name of the server option controlling the DOXiS4 adHoc feature; 'true' enables it */
	private static final String SERVER_OPTION_DOXIS4_ADHOC_ENABLED = "srv.DOXiS4.adHoc.enabled";
	/** The option name of the server option controlling whether custom attributes are added with default values */
	private static final String SERVER_OPTION_CUSTOM_ATTRIBUTES_WITH_DEFAULT_VALUES = "srv.addCustomAttributesWithDefaultValue";
	
	private Connections connections;
	private boolean connected = false;
	private String hostName;
	private int admPort;

	private HeartBeatThread heartbeat = null;

	private String workingDirectory = "";
	private int heartBeatTimeInSeconds = 60;
	private int maxSessionCount = DEFAULT_MAX_SESSION_COUNT;
	private BuildTimeCache btc = null;
	private ApiCallDefinitions callDefinitions = new ApiCallDefinitions();
	private ApiSystem apiSystem;
	private ApiServer rootApiServer = null;
	private String codePage = "Cp1252";
	private int socketTimeout = DEFAULT_SOCKET_TIMEOUT;
	private boolean isInHighAvailabilityMode = false;
	private ApiServers apiServersRef = null;

	private boolean cacheIsEnabled = false;
	private int refreshInterval = -1;

	private int currentCompatibilityLevel;

	private Boolean usesSimpleLocking;
	
	private int executeRetries = 1;

	public ApiServer() {
	}

	/**
	 * Creates a new ApiServer object by setting up a TCP/IP connection to an API-Interface server, addressed by its
	 * host name and port.
	 * 
	 * @param host
	 *            The name of the host where the API-Interface server is running.
	 * @param admport
	 *            The port of the API-Interface server on the given host, "DoxisAdm" port.
	 * @exception ApiException
	 *                on API errors while connecting
	 * @exception ApiServerException
	 *                on server errors while connecting
	 * @exception FrameworkException
	 *                if the connection can't be set up, e.g. because client and server aren't compatible
	 */
	public ApiServer(String host, int admport)
			throws ApiException, ApiServerException, FrameworkException {
		this(host, admport, null, DEFAULT_SOCKET_TIMEOUT, false);
	}

	/**
	 * Constructor; creates a new ApiServer object by setting up a TCP/IP connection to an API-Interface server,
	 * addressed by its host name and port.
	 * 
	 * @param host
	 *            The name of the host where the API-Interface server is running.
	 * @param admport
	 *            The port of the API-Interface server on the given host, "DoxisAdm" port.
	 * @param codePage
	 *            The code page to use by the framework when communicating with the API-Interface server, e.g. "Cp1252",
	 *            which is the standard Windows ANSI code page; null or empty keeps "Cp1252".
	 * @exception ApiException
	 *                on API errors while connecting
	 * @exception ApiServerException
	 *                on server errors while connecting
	 * @exception FrameworkException
	 *                if the connection can't be set up, e.g. because client and server aren't compatible
	 */
	public ApiServer(String host, int admport, String codePage)
			throws ApiException, ApiServerException, FrameworkException {
		this(host, admport, codePage, DEFAULT_SOCKET_TIMEOUT, false);
	}

	/**
	 * Constructor; creates a new ApiServer object by setting up a TCP/IP connection to an API-Interface server,
	 * addressed by its host name and port.
	 * 
	 * @param host
	 *            The name of the host where the API-Interface server is running.
	 * @param admport
	 *            The port of the API-Interface server on the given host, "DoxisAdm" port.
	 * @param forbiddenPort
	 *            ignored
	 * @exception ApiException
	 *                on API errors while connecting
	 * @exception ApiServerException
	 *                on server errors while connecting
	 * @exception FrameworkException
	 *                if the connection can't be set up, e.g. because client and server aren't compatible
	 */
	public ApiServer(String host, int admport, int forbiddenPort)
			throws ApiException, ApiServerException, FrameworkException {
		this(host, admport, null, DEFAULT_SOCKET_TIMEOUT, false);
	}

	/**
	 * Constructor with a socket timeout.
	 * 
	 * @param host
	 *            the host
	 * @param admport
	 *            the port
	 * @param forbiddenPort
	 *            ignored
	 * @param socketTimeout
	 *            a socket timeout in milliseconds
	 * @throws ApiServerException
	 *             as usual
	 * @throws ApiException
	 *             as usual
	 * @throws FrameworkException
	 *             as usual
	 */
	public ApiServer(String host, int admport, int forbiddenPort, int socketTimeout)
			throws ApiException, ApiServerException, FrameworkException {
		this(host, admport, null, socketTimeout, false);
	}

	/**
	 * Constructor with all connection options.
	 * 
	 * @param host
	 *            the host
	 * @param admport
	 *            the port
	 * @param codePage
	 *            code page
	 * @param socketTimeout
	 *            a socket timeout in milliseconds
	 * @param useBuildTimeCache
	 *            switch on/off the build time cache
	 * @throws ApiServerException
	 *             as usual
	 * @throws ApiException
	 *             as usual
	 * @throws FrameworkException
	 *             as usual
	 */
	public ApiServer(String host, int admport, String codePage, int socketTimeout,
			boolean useBuildTimeCache)
			throws ApiException, ApiServerException, FrameworkException {
		// A server made by a constructor is its own root; clones point at this root, and most
		// getters and setters read or write the root's fields.
		this.rootApiServer = this;
		// A null or empty code page keeps the default "Cp1252".
		if (codePage != null && codePage.length() > 0) {
			this.codePage = codePage;
		}
		this.socketTimeout = socketTimeout;
		// Connecting before enabling the cache is required, since the cache thread is created from
		// the connected server.
		connectServer(host, admport);
		if (useBuildTimeCache) {
			enableBuildTimeCache();
		}
	}

	@Override
	protected Object clone() {
		try {
			// The shallow copy would share the heartbeat, the cache thread and the connections
			// with the root; those are reset or cloned so the clone owns none of the root's
			// threads.
			ApiServer clone = (ApiServer) super.clone();
			clone.rootApiServer = (rootApiServer == null) ? this : rootApiServer;
			clone.heartbeat = null;
			clone.btc = null;
			clone.connected = false;
			clone.connections = (Connections) (connections == null ? null
					: this.connections.clone());
			if (clone.connections != null) {
				// The cloned Connections must read socket timeout, code page and working directory
				// from the clone, not from the object it was copied from.
				clone.connections.server = clone;
			}
			return clone;
		}
		catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns an a clone of this ApiServer with the same connection options as the root
	 * 
	 * @return the new ApiServer instance
	 */
	public ApiServer getApiServerClone() {
		if (log.isDebugEnabled()) {
			log.debug("ApiServer.getApiServerClone - enter");
		}
		return (ApiServer) clone();
	}

	/**
	 * Returns the ApiCallDefinitions storing generated ApiFunctions and their definitions.
	 * @see ApiCallDefinitions
	 * @return callDefinitions
	 */
	public ApiCallDefinitions getCallDefinitions() {
		return callDefinitions;
	}

	/**
	 * Returns the ApiSystem created for the compatibility level negotiated when connecting. The ApiSystem cares for
	 * the right structure of the different ApiFunctions concerning different API versions.
	 * @return apiSystem
	 * @throws IllegalStateException if this ApiServer isn't connected
	 */
	public ApiSystem getApiSystem() {
		// Double check under the lock so an ApiSystem being assigned on another thread is seen
		// before failing; it stays null until connectServer or reconnectServer has run.
		if (apiSystem == null) {
			synchronized (this) {
				if (apiSystem == null) {
					throw new IllegalStateException("not connected; the API-System is available on a connected ApiServer");
				}
			}
		}
		return apiSystem;
	}

	/**
	 * Returns the connections to be used to execute functions on the server.
	 * 
	 * @return the connections
	 * @see #execute(ApiFunction, int)
	 * @see #execute(ApiFunction, int, ApiFunction)
	 */
	Connections getConnections() {
		return connections;
	}

	/**
	 * Enables switching to another API server of the owning {@link ApiServers} when the current one isn't available.
	 */
	protected void enableHAMode() {
		isInHighAvailabilityMode = true;
	}

	/**
	 * Returns whether the currently used server has changed (due to an outage of its previous server).
	 * 
	 * @param previousConnections
	 *            the connections that had been used to make the current server object
	 * @param triedServerAddresses
	 *            the addresses tried so far (to get approrpiate exceptions)
	 * @return whether the server has changed
	 * @throws ApiServerException
	 *             if no other server can be used
	 * @throws FrameworkException
	 *             frameworkException
	 */
	private boolean changeApiServer(Connections previousConnections,
			Set<InetSocketAddress> triedServerAddresses)
			throws ApiServerException, FrameworkException {
		log.info("changeApiServer: " + this);
		// The class-wide lock serialises switches across all ApiServer instances, so only one
		// caller moves the sessions when several hit the same outage at once.
		synchronized (ApiServer.class) {
			// Only clones in high-availability mode switch; a root or an unlinked server returns
			// false and the caller rethrows the original error.
			if (rootApiServer == null || rootApiServer == this
					|| !isInHighAvailabilityMode) {
				// this is not a server to switch
				return false;
			}
			// not yet switched by another caller
			if (connections.equals(previousConnections)) {
				ApiServer root = rootApiServer;
				ApiServer newRootApiServer;
				try {
					newRootApiServer = root.apiServersRef.getAvailableServer(
							triedServerAddresses);
					// The same root was chosen again, so nothing is rebound; forcing its heartbeat
					// makes it check its sessions at once before the retry.
					if (root == newRootApiServer) {
						// try again - but notify HB
						newRootApiServer.heartbeat.forceTask();
						return true;
					}
				}
				catch (FrameworkException e) {
					// Errno 38 (no usable compatibility level) and 37 from the server search are
					// mapped to the same server statuses 1481 and 1480 that the compatibility
					// check in getPortsAndCheckCompatibility reacts to.
					if (e.getErrno() == 38) {
						throw new ApiServerException(1481);
					}
					else if (e.getErrno() == 37) {
						throw new ApiServerException(1480);
					}
					else {
						throw e;
					}
				}
				if (log.isWarnEnabled()) {
					log.warn(this + " initiates the switch of " + root + " to "
							+ newRootApiServer.hostName + ":"
							+ newRootApiServer.admPort + " because "
							+ root.hostName + ":" + root.admPort + " isn't available");
				}

				boolean thisRebound = false;
				// Every server that owns a session stored in the old root's heartbeat is
				// repointed, so sessions created through other clones follow the switch too.
				for (Iterator it = root.heartbeat.getStoredSessions(); it.hasNext();) {
					// repoint all sessions to the new Master
					Session aSession = (Session) it.next();
					ApiServer srv = aSession.getApiServer();
					if (srv == this) {
						thisRebound = true;
					}
					if (srv != null) {
						srv.rebind(newRootApiServer);
					}
					if (log.isDebugEnabled()) {
						log.debug("session " + aSession.getSid() + " moved to " + newRootApiServer);
					}
				}
				// This server may have no stored session; it must still be rebound, or its next
				// retry would use the dead connections again.
				if (!thisRebound) {
					// in case this was not among the sessions existing at the
					// time of the switch:
					rebind(newRootApiServer);
				}
				/*
				 * the heartbeat-sessions must be transferred to the new master
				 */
				root.heartbeat.moveSessions(newRootApiServer.heartbeat);
				// ensure the switch of all sessions ASAP:
				newRootApiServer.heartbeat.forceTask();
			}
			else if (log.isDebugEnabled()) {
				log.debug(this + " already switched from "
						+ previousConnections.getHost() + ":" + previousConnections.getAdmPort() + " to "
						+ connections.getHost() + ":" + connections.getAdmPort());
			}
			return true;
		}
	}

	/**
	 * Rebinds this ApiServer to a new root to which the connections are to be made. The host name and the ports are
	 * also taken from the new root to have it match the connections.
	 * 
	 * @param newRoot
	 *            the new root ApiServer
	 */
	private void rebind(ApiServer newRoot) {
		if (log.isDebugEnabled()) {
			log.debug(this + " rebound to " + newRoot);
		}
		setHostName(newRoot.getHostName());
		setAdmPort(newRoot.getAdmPortNo());
		// A clone of the new root's connections is taken so that later equality checks in
		// changeApiServer can tell this server has already switched.
		connections = (Connections) newRoot.connections.clone();
		rootApiServer = newRoot;
	}

	/**
	 * Saves a link to all ApiServers of the ApiServers-Application
	 * 
	 * @param apiServersRef
	 *            the reference to the owning {@link ApiServers}
	 */
	protected void setApiServers(ApiServers apiServersRef) {
		this.apiServersRef = apiServersRef;
	}

	/**
	 * Returns the BuildTimeCache of the root ApiServer, or null if there is none.
	 */
	public BuildTimeCache getBuildTimeCache() {
		if (log.isDebugEnabled()) {
			log.debug("ApiServer.getBuildTimeCache - enter");
		}
		// The cache lives only on the root; a clone has btc reset to null and always reads the
		// root's.
		return rootApiServer.btc;
	}
	
	public ApiServer getRootApiServer() {
		return rootApiServer;
	}

	/**
	 * Enables the BuildTimeCache and starts a BuildTimeCache thread.
	 * 
	 * @exception ApiServerException
	 * @exception ApiException
	 * @exception FrameworkException
	 */
	public void enableBuildTimeCache()
			throws ApiServerException, ApiException, FrameworkException {
		if (log.isDebugEnabled()) {
			log.debug("ApiServer.enableBuildTimeCache - enter");
		}
		// Must be set before the thread is created, because createBuildTimeCacheThread starts the
		// cache only when the root's flag is on.
		rootApiServer.cacheIsEnabled = true;
		createBuildTimeCacheThread();

		// The half-second sleep is not a guarantee that the cache exists; an interrupt simply ends
		// the wait early.
		try {
			/*
			 * wait a 1/2 sec. to give the btc-Thread time to create the cache
			 */
			Thread.sleep(500);
		}
		catch (InterruptedException ee) {
		}
	}

	/**
	 * Defines the time (interval in seconds) after which the BuildTimeCache will be reloaded and updated. Positive
	 * values below 60 are raised to 60.
	 * 
	 * @param interval
	 *            Time interval (in seconds) to refresh the btc
	 */
	public void setCacheRefreshInterval(int interval) {
		if (log.isDebugEnabled()) {
			log.debug("ApiServer.setCacheRefreshInterval - enter - " + interval);
		}
		// Values from 1 to 59 become 60; 0 and negative values are stored as they are, and the
		// default -1 is kept until set.
		if (interval < 60 && interval > 0) {
			rootApiServer.refreshInterval = 60; // default for small values != 0
		}
		else {
			rootApiServer.refreshInterval = interval;
		}
	}

	/**
	 * Sets the codepage of the ApiServer; as Default, "Cp1252" is used.
	 * 
	 * @param codePage
	 *            desired codepage
	 * @throws FrameworkException
	 *             if the codepage is null, empty or blank
	 */
	public void setCodePage(String codePage)
			throws FrameworkException {
		// Only null, "" and a single blank are rejected; other blank strings such as two spaces
		// are accepted.
		if (codePage == null || codePage.equals("") || codePage.equals(" ")) {
			throw new FrameworkException(23, "Please set a valid codepage (!=null)");
		}
		rootApiServer.codePage = codePage;
	}

	public String getCodePage() {
		return rootApiServer.codePage;
	}

	/**
	 * @return the socketTimeout
	 */
	public int getSocketTimeout() {
		return rootApiServer.socketTimeout;
	}

	/**
	 * @param socketTimeout
	 *            the socketTimeout to set
	 */
	public void setSocketTimeout(int socketTimeout) {
		rootApiServer.socketTimeout = socketTimeout;
	}

	public int getCacheRefreshInterval() {
		if (log.isDebugEnabled()) {
			log.debug("ApiServer.getCacheRefreshInterval - enter");
		}
		// Unlike the setter this reads the field of this instance, not of the root, so on a clone
		// it returns the value copied at clone time.
		return refreshInterval;
	}

	/**
	 * Gets the Compatibility-Level for the current API-Version.
	 * 
	 * @return The compatibility level of this API Version.
	 */
	public int getCurrentCompatibilityLevel() {
		return currentCompatibilityLevel;
	}

	/**
	 * Creates the heartbeat thread and starts it.
	 * 
	 * @param maxSessionCount
	 *            Maximum number of sessions.
	 */
	private void createHeartbeatThread(int maxSessionCount) {
		if (log.isDebugEnabled()) {
			log.debug("ApiServer.createHeartbeatThread - enter");
		}
		heartbeat = new HeartBeatThread(this, heartBeatTimeInSeconds, maxSessionCount);
		heartbeat.setDaemon(true);
		// Priority is raised by two but capped at 10, the highest Java thread priority; e.g. a
		// default of 5 becomes 7.
		int newPriority = heartbeat.getPriority();
		newPriority = newPriority + 2;
		if (newPriority > 10) {
			heartbeat.setPriority(10);
		}
		else {
			heartbeat.setPriority(newPriority);
		}
		heartbeat.start();
	}

	private void createBuildTimeCacheThread()
			throws ApiServerException, ApiException, FrameworkException {
		if (log.isDebugEnabled()) {
			log.debug("ApiServer.createBuildTimeCacheThread - enter");
		}
		if (rootApiServer.isCacheEnabled()) {
			// Uses this server's own refreshInterval, so the value must be set on this instance
			// before the cache is enabled.
			btc = new BuildTimeCache(this, refreshInterval);
			btc.setDaemon(true);
			btc.start();
		}
	}

	/**
	 * Registers a session to get monitored together with all other sessions on this server
	 * 
	 * @param session
	 *            the sessions to observe
	 * @throws ApiServerException
	 *             as usual by the API
	 * @throws ApiException
	 *             as usual by the API
	 * @see #removeSession(Session)
	 */
	public void
			registerSession(Session session)
			throws ApiServerException, ApiException {
		if (log.isDebugEnabled()) {
			log.debug("ApiServer.registerSession - enter - " + session.getSid());
		}
		// Sessions are always kept by the root's heartbeat; a clone has no heartbeat of its own.
		rootApiServer.heartbeat.registerSession(session);
	}

	/**
	 * Method to check whether BuildTimeCache was enabled before
	 */
	public boolean isCacheEnabled() {
		if (log.isDebugEnabled()) {
			log.debug("ApiServer.isCacheEnabled - enter");
		}
		return rootApiServer.cacheIsEnabled;
	}

	/**
	 * Removes a session from being observed by the heartbeat thread. A logoff should be executed in any case by the
	 * ApiSession using this ApiServer!
	 * 
	 * @param session
	 *            the session not to be observed anymore
	 * @throws ApiServerException
	 *             as usual by the API
	 * @throws ApiException
	 *             as usual by the API
	 * @see #registerSession(Session)
	 */
	public void
			removeSession(Session session)
			throws ApiServerException, ApiException {
		if (log.isDebugEnabled()) {
			log.debug("ApiServer.removeSession - enter: " + session.getSid());
		}
		// With an owning ApiServers the session is removed from every root's heartbeat, because an
		// earlier switch may have moved it to another root.
		ApiServers serverList = (rootApiServer == null) ? apiServersRef : rootApiServer.apiServersRef;
		if (serverList == null) {
			rootApiServer.heartbeat.removeSession(session);
		}
		else {
			for (Enumeration e = serverList.enumRootApiServers(); e.hasMoreElements();) {
				ApiServer srv = (ApiServer) e.nextElement();
				HeartBeatThread heartBeat;
				// The heartbeat is read under the server's lock, the same lock disconnectServer
				// holds while it stops and clears it, so a cleared heartbeat is seen as null and
				// skipped.
				synchronized (srv) {
					heartBeat = srv.heartbeat;
				}
				if (heartBeat != null) {
					heartBeat.removeSession(session);
				}
			}
		}
	}

	/**
	 * Returns the working directory that is used by the different execute function within this ApiServerclient.
	 * 
	 * @return Returns the working directory.
	 */
	public String getWorkingDirectory() {
		if (log.isDebugEnabled()) {
			log.debug("ApiServer.getWorkingDirectory - enter");
		}
		return workingDirectory;
	}

	/**
	 * Sets the working directory that is needed to move the temp. versioning files between the local working directory
	 * (used by the client application) and the temporary directory of the DOXiS4 server.
	 * 
	 * @param directory
	 *            Auxiliary file name for a path, such as "C:\\" or "C:\\Templates".
	 * @exception FrameworkException
	 *                Error when trying to get a working directory, e.g. no write permissions.
	 */
	public void
			setWorkingDirectory(String directory)
			throws FrameworkException {
		if (log.isDebugEnabled()) {
			log.debug("ApiServer.setWorkingDirectory - enter - " + directory);
		}
		if (directory == null) {
			throw new FrameworkException(24);
		}
		// A trailing platform separator is always added, so callers can append file names
		// directly, e.g. "C:\\Templates" becomes "C:\\Templates\\" on Windows.
		String delim = System.getProperty("file.separator");
		boolean created = false;
		File tmp = new File(directory);
		//create the working out directory if not exists
		if (!tmp.exists()) {
			created = tmp.mkdirs();
			//if the Directory could not be created
			if (!created) {
				throw new FrameworkException(24);
			}
		}
		if (directory.endsWith(delim)) {
			workingDirectory = directory;
		}
		else {
			workingDirectory = directory + delim;
		}
	}

	/**
	 * Get both ports from server and check compatibility.
	 * 
	 * @return ApiRecord with serverports
	 * @throws FrameworkException
	 */
	private ApiRecord getPortsAndCheckCompatibility()
			throws FrameworkException, ApiException, ApiServerException {
		ApiFunction fun = new ApiFunction(ApiSystem.getInstance(), "ApiServer",
				GET_SERVER_PORTS);
		ApiRecord rec = fun.getRecordDefinition();
		//put client version into field "CLIENT_VERSION"
		rec.addValue(CLIENT_VERSION, ApiSystem.VERSION);
		fun.addRecord(rec);

		// Negotiation starts at compatibility level 10 and steps down by one on each 1481 status;
		// below level 5 it gives up with errno 38. For example, a server rejecting 10 and 9 is
		// asked again with 8.
		int n = 10;
		// Ports 0 are used for the server and WFS ports because they are only known from this
		// call's result.
		Connections c = new Connections(this, getHostName(), getAdmPortNo(), 0, 0);
		for (;;) {
			if (n < 5) {
				throw new FrameworkException(38);
			}
			// put compatibility level into field "CLIENTID"
			rec.addValue(CLIENTID, n);
			ApiResult res;
			try {
				res = c.execute(fun, 0);
			}
			catch (ApiServerException e) {
				if (e.getErrno() == 1481) {
					/* retry with a lower compatibility level */
					n--;
					continue;
				}
				else if (e.getErrno() == 1480) {
					throw new FrameworkException(37);
				}
				else {
					throw e;
				}
			}
			/*
			 * server and client are compatible
			 */
			rec = (ApiRecord) res.getRecordSet(UNNAMED).enumRecords().nextElement();
			/* the compatibility level of the server */
			n = rec.getValue(COMP_ID).asInt();
			if (n < 5) {
				throw new FrameworkException(38);
			}
			if (n > 10) {
				n = 10;
			}
			break;
		}
		/*
		 * the compatibility level that this client library shall use
		 */
		currentCompatibilityLevel = n;
		return rec;
	}

	/**
	 * Re-creates the connecting socket. It assumes the host and port of this ApiServer are already set correctly.
	 * 
	 * @see #connectServer(String, int) for more information
	 */
	public void reconnectServer()
			throws ApiException, ApiServerException, FrameworkException {
		log.info("reconnectServer for: " + this);
		if (log.isDebugEnabled()) {
			log.debug("ApiServer.reconnectServer");
		}
		ApiRecord rec = getPortsAndCheckCompatibility();
		// Connections are replaced with the ports the server reports now; the heartbeat and cache
		// threads are kept and only triggered.
		connections = new Connections(this, getHostName(), getAdmPortNo(),
				rec.getValue(SRV_PORT).asInt(), rec.getValue(WFS_PORT).asInt());
		apiSystem = new ApiSystem(currentCompatibilityLevel);
		heartBeatTimeInSeconds = rec.getValue(HEART_BEAT_TIME).asInt();
		/*
		 * Everything else mustn't be touched here.
		 */
		refreshBuildTimeCache();
		/* trigger heartbeat sessions keep-alive immediately */
		if (heartbeat != null) {
			heartbeat.forceTask();
		}
		if (log.isInfoEnabled()) {
			log.info("ApiServer.connectServer - reconnected (" + connections + ")");
		}
	}

	/**
	 * Create a new Connection to the ApiServer.
	 * 
	 * @param host
	 *            The name of the host where the API-interface server is running.
	 * @param admport
	 *            The port of the API-interface server being used by the host "DoxisAdm" port.
	 * @exception ApiException
	 *                on API errors while connecting
	 * @exception ApiServerException
	 *                on server errors while connecting
	 */
	public void
			connectServer(String host, int admport)
					throws ApiException, ApiServerException, FrameworkException {
		if (log.isDebugEnabled()) {
			log.debug("ApiServer.connectServer - enter - " + host + "; " + admport);
		}
		ApiRecord rec = null;
		hostName = host;
		admPort = admport;
		// Reconnecting a connected root first stops its cache and heartbeat threads, so new ones
		// can be created below without leaving the old ones running.
		if (connected) {
			disconnectServer();
		}

		boolean allowed = false;

		/* general communication */
		rec = getPortsAndCheckCompatibility();
		int srvPort = rec.getValue(SRV_PORT).asInt();

		connections = new Connections(this, host, admport, srvPort, rec.getValue(WFS_PORT).asInt());

		heartBeatTimeInSeconds = rec.getValue(HEART_BEAT_TIME).asInt();
		allowed = true;

		if (!allowed) {
			throw new ApiServerException(23, "ADM ERROR");
		}

		/*
		 * Everything else mustn't be touched here.
		 */
		connected = true;
		apiSystem = new ApiSystem(currentCompatibilityLevel);
		createHeartbeatThread(maxSessionCount);
		// Creates the cache thread only if the root has the cache enabled; the constructor enables
		// it afterwards when asked.
		createBuildTimeCacheThread();
		if (log.isInfoEnabled()) {
			log.info("ApiServer.connectServer - connected (" + connections + ")");
		}
	}

	/**
	 * Create a new Connection to the ApiServer.
	 * 
	 * @param host
	 *            The name of the host where the API-interface server is running.
	 * @param admport
	 *            The port of the API-interface server being used by the host "DoxisAdm" port.
	 * @param forbiddenPort
	 *            ignored
	 * @param haRetryMode
	 *            No usage at the moment
	 * @exception ApiException
	 *                on API errors while connecting
	 * @exception ApiServerException
	 *                on server errors while connecting
	 */
	public void connectServer(String host, int admport, int forbiddenPort,
			boolean haRetryMode)
			throws ApiException, ApiServerException, FrameworkException {
		connectServer(host, admport);
	}

	/**
	 * Refresh the BuildtimeCache.
	 * 
	 * @param waitForCompletion
	 *            If <code>true</code>, waits until the cache is available before the function exits,
	 * otherwise, it might complete asynchronously.
	 */
	public void refreshBuildTimeCache(boolean waitForCompletion) {
		// Clones have btc reset to null, so the refresh must run on the root.
		if (rootApiServer != null && rootApiServer != this) {
			// ApiServer clones can only forward their calls to their root
			rootApiServer.refreshBuildTimeCache(waitForCompletion);
			return;
		}

		if (btc != null) {
			btc.forceTask();
			if (waitForCompletion) {
				// wait until the cache is available
				btc.isCacheAvailable();
			}
		}
	}

	/**
	 * Refreshes the BuildtimeCache without waiting for reloading to complete.
	 */
	public void refreshBuildTimeCache() {
		if (rootApiServer != null && rootApiServer != this) {
			// ApiServer clones can only forward their calls to their root
			rootApiServer.refreshBuildTimeCache();
			return;
		}

		if (btc != null) {
			btc.forceTask();
		}
	}

	/**
	 * Close the connection to the ApiServer
	 * 
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 *             if called on an ApiServerClone
	 */
	public void disconnectServer()
			throws ApiServerException, ApiException, FrameworkException {
		log.debug("ApiServer.disconnectServer() - enter");

		// Only a root owns the threads; a clone is rejected with errno 48.
		if (!getRootApiServer().equals(this)) {
			throw new FrameworkException(48,
					"Disconnect not valid for ApiServerClone");
		}

		connected = false;

		if (btc != null) {
			// destroy the cache and wait for its thread to stop
			btc.destroyCache();
			CwfUtils.quietJoin(btc);
			btc = null;
		}

		synchronized (this) {
			// stop the HB-Thread
			heartbeat.destroyHeartbeatThread();
			CwfUtils.quietJoin(heartbeat);
			heartbeat = null;
		}

		log.debug("ApiServer.disconnectServer() - leave");
	}

	/**
	 * Execute a specified API-interface-command. This method handles the main job of any client application using an
	 * API-interface server, such as DOXiS4: Executing commands.
	 * 
	 * @param fun
	 *            The pointer to the ApiFunction object, that includes the desired function.
	 * @param sid
	 *            The session ID, or 0 if not yet logged in.
	 * @exception ApiException
	 *                various errors
	 * @exception ApiServerException
	 *                various errors
	 * @return The result of executing the function is contained in the ApiResult object. Its data (if existing) can be
	 *         received by using the getRecordSet methods.
	 */
	public ApiResult execute(ApiFunction fun, int sid)
			throws ApiException, ApiServerException {
		return execute(fun, sid, null);
	}

public Enumeration executeOnAllAvailableServers(ApiFunction fun, int sid)
			throws ApiException, ApiServerException, FrameworkException {
		// Without an owning ApiServers the function runs only here and a single-element
		// enumeration is returned.
		ApiServers serverList = (rootApiServer == null) ? apiServersRef : rootApiServer.apiServersRef;
		if (serverList == null) {
			return CwfUtils.singleElementEnumeration(execute(fun, sid));
		}
		else {
			List results = null;
			Throwable lastError = null;
			// Every available server is tried even after a failure; the results of all successes
			// are collected and then discarded if any server failed.
			for (Iterator i = serverList.getAvailableApiServers(); i.hasNext();) {
				try {
					ApiResult r = ((ApiServer) i.next()).execute(fun, sid);
					if (results == null) {
						results = new ArrayList();
					}
					results.add(r);
				}
				catch (Throwable t) {
					lastError = t;
				}
			}
			// Any single failure is rethrown as the last error seen; an empty list of available
			// servers gives an empty enumeration.
			if (lastError != null) {
				if (lastError instanceof ApiException) {
					throw (ApiException) lastError;
				}
				else if (lastError instanceof ApiServerException) {
					throw (ApiServerException) lastError;
				}
				else if (lastError instanceof RuntimeException) {
					throw (RuntimeException) lastError;
				}
				else if (lastError instanceof Error) {
					throw (Error) lastError;
				}
				else {
					throw new RuntimeException("unexpected exception", lastError); // should never happen
				}
			}
			return Collections.enumeration(results == null ? java.util.Collections.EMPTY_LIST : results);
		}
	}

	/**
	 * Execute a specified API-interface-command. This method handles the main job of any client application using an
	 * API-interface server, such as DOXiS4: Executing commands.
	 * 
	 * @param fun
	 *            The pointer to the ApiFunction object, that includes the desired function.
	 * @param sid
	 *            The session ID, or 0 if not yet logged in.
	 * @param origFunction
	 *            The original function, if the function to be sent is a wrapped one
	 * @exception ApiException
	 *                various errors
	 * @exception ApiServerException
	 *                various errors
	 * @return The result of executing the function is contained in the ApiResult object. Its data (if existing) can be
	 *         received by using the getRecordSet methods.
	 */
	public ApiResult execute(ApiFunction fun, int sid, ApiFunction origFunction)
			throws ApiException, ApiServerException {
		return execute(fun, sid, origFunction, false);
	}
	
	/**
	 * Returns the number of retries executing a function is retried on failures.
	 * 
	 * @return the number of retries
	 * @see #setExecuteRetries(int)
	 */
	public int getExecuteRetries() {
		return executeRetries;
	}

	/**
	 * Sets the number of retries a function is retried on failures. (the default is 1)
	 * 
	 * @param executeRetries
	 *            the number of retries; values below 1 are ignored
	 * @see #getExecuteRetries()
	 */
	public void setExecuteRetries(int executeRetries) {
		// Zero and negative values are ignored, so at least one retry round always remains.
		if (executeRetries > 0) {
			this.executeRetries = executeRetries;
		}
	}

	/**
	 * @param fun
	 *            the function to be executed
	 * @param sid
	 *            the session ID
	 * @param origFunction the original function
	 * @param noServerChange
	 *            if to avoid server changing
	 * @return the result from the server
	 * @throws ApiException
	 *             on API errors
	 * @throws ApiServerException
	 *             on server errors
	 */
	public ApiResult execute(ApiFunction fun, int sid, ApiFunction origFunction, boolean noServerChange)
			throws ApiException, ApiServerException {
		long starttime = 0;
		if (log.isDebugEnabled()) {
			starttime = System.currentTimeMillis();
		}
		try {
			// The loop runs executeRetries + 1 times; with the default of 1 a call gets one
			// attempt plus one retry round, and a new set of tried addresses starts each round.
			for (int retries = executeRetries; retries >= 0; retries--) {
				Set<InetSocketAddress> triedServerAddresses = null;
				/*
				 * stays true until no intact server is found
				 */
				boolean serversAvailable = true;
				while (serversAvailable) {
					// Copied to a local because changeApiServer may replace connections on another
					// thread; the tried address and the equality check in changeApiServer must
					// refer to the connections this attempt actually used.
					Connections c = connections;
					try {
						return c.execute(fun, sid, origFunction);
					}
					catch (CWFException e) {
						CWFException cwfEx = e;
						// Only these statuses are treated as the server being unreachable and may
						// trigger a switch to another server; every other error is rethrown
						// without retrying.
						if ((cwfEx instanceof ApiServerException
								&& (cwfEx.getErrno() == 532
										|| cwfEx.getErrno() == 7))
								|| (cwfEx instanceof ApiException
										&& (cwfEx.getErrno() == 1
												|| cwfEx.getErrno() == 2))) {
							// On the last round (retries == 0) or with noServerChange no switch is
							// tried, so the error falls through and is rethrown below.
							if (!noServerChange && retries > 0) {
								if (triedServerAddresses == null) {
									triedServerAddresses = new HashSet<InetSocketAddress>();
								}
								triedServerAddresses.add(new InetSocketAddress(c.getHost(), c.getAdmPort()));
								try {
									// A true result means connections now point at another server,
									// or the same root was picked again after its heartbeat was
									// forced; the inner loop then retries on the current
									// connections.
									if (changeApiServer(c, triedServerAddresses)) {
										log.info("HA-Mode -> changed ApiServer successfully");
										// switch was successfully -> start another round
										continue;
									}
								}
								catch (FrameworkException frameworkEx) {
									// Errno 30 ends the inner loop without throwing, so the outer
									// loop starts another round with a new tried set; other
									// framework errors are only logged and the original error is
									// rethrown.
									if (frameworkEx.getErrno() == 30) {
										serversAvailable = false;
										continue;
									}
									log.error(frameworkEx, frameworkEx);
								}
							}
						}
						if (cwfEx instanceof ApiServerException) {
							// for these statuses the session and the server
							// are added to the error message
							if (THROW_SERVER_AND_SESSION_INFO_STATUSES
									.contains(new Integer(cwfEx.getErrno()))) {
								String s = cwfEx.getMessage();
								if (s != null && s.length() > 0) {
									s = s + "; ";
								}
								String info = "sid=" + sid
										+ ", server=" + this.toString();
								s = (s == null ? "" : s) + info;

								CWFException wrapped = new ApiServerException(
										cwfEx.getErrno(), s);
								wrapped.setStackTrace(cwfEx.getStackTrace());
								cwfEx = wrapped;
							}

							throw (ApiServerException) cwfEx;
						}
						else if (cwfEx instanceof ApiException) {
							throw (ApiException) cwfEx;
						}
						else {
							throw new RuntimeException(cwfEx);
						}
					}
				} // no server switched to, but now check the outer loop condition for retrying
				if (log.isDebugEnabled()) {
					log.debug("executing " + fun
							+ " failed on all the apparently available server "
							+ "with an error meaning the server isn't available; retrying ...");
				}
			}
			// Reached only after every round ended with no server left to try, because each
			// successful path returns and each other error throws.
			throw new RuntimeException("unreacheable");
		}
		finally {
			if (log.isDebugEnabled()) {
				long endtime = System.currentTimeMillis();
				log.debug("real duration of " + fun
						+ " (including subordinated IP-calls and HA-switches): " + (endtime - starttime) + "ms");
			}
		}
	}

	/**
	 * Uploads a file from a local drive to a temporary directory on the server.
	 * 
	 * @param localFilename
	 *            full local filename and path
	 * @param sid
	 *            the session id
	 * @return the file name on the server
	 * @exception ApiException
	 *                various errors
	 * @exception ApiServerException
	 *                various errors
	 */
	public String putFile(String localFilename, int sid)
			throws ApiException, ApiServerException {
		Connections c = connections;
		// Read once into a local so a concurrent switch cannot null or replace it between the
		// check and the call.
		if (c == null) {
			throw new ApiException(113);
		}
		return c.putFile(apiSystem, localFilename, sid);
	}

	/**
	 * Uploads a file from a stream to a temporary directory on the server.
	 * 
	 * @param fileContent
	 *            of the file to upload
	 * @param sid
	 *            the session id
	 * @exception ApiException
	 *                various errors
	 * @exception ApiServerException
	 *                various errors
	 */
	public void putFile(InputStream fileContent, int sid)
			throws ApiException, ApiServerException {
		Connections c = connections;
		if (c == null) {
			throw new ApiException(113);
		}
		c.putFile(apiSystem, fileContent, sid);
	}

	/**
	 * Gets a unique file name to be used for uploads (putFile).
	 * 
	 * @param sid
	 *            the session id
	 * @return the unique file name
	 * @exception ApiException
	 *                various errors
	 * @exception ApiServerException
	 *                various errors
	 */
	public String getUniqueFileName(int sid)
			throws ApiException, ApiServerException {
		Connections c = connections;
		if (c == null) {
			throw new ApiException(113);
		}
		return c.getUniqueFileName(apiSystem, sid);
	}

	/**
	 * Uploads a file from a local drive to the server.
	 * 
	 * @param localFilename
	 *            full local filename and path
	 * @param serverFilename
	 *            full server filename and path
	 * @param sid
	 *            the session ID
	 * @param dir
	 *            the directory selector passed to the server
	 * @return the file name on the server
	 * @exception ApiException
	 *                various errors
	 * @exception ApiServerException
	 *                various errors
	 */
	public String putFile(String localFilename, String serverFilename,
			int sid, int dir)
			throws ApiException, ApiServerException {
		Connections c = connections;
		if (c == null) {
			throw new ApiException(113);
		}
		return c.putFile(apiSystem, localFilename, serverFilename, sid, dir);
	}

	/**
	 * Uploads a file from a stream to the server.
	 * 
	 * @param fileContent
	 *            the content of the file to upload
	 * @param serverFilename
	 *            full server filename and path
	 * @param sid
	 *            the session ID
	 * @param dir
	 *            the directory selector passed to the server
	 * @return the file name on the server
	 * @exception ApiException
	 *                various errors
	 * @exception ApiServerException
	 *                various errors
	 */
	public String putFile(InputStream fileContent, String serverFilename, int sid, int dir)
			throws ApiException, ApiServerException {
		Connections c = connections;
		if (c == null) {
			throw new ApiException(113);
		}
		return c.putFile(apiSystem, fileContent, serverFilename, sid, dir);
	}

	public void
			delFile(String serverFilename, int sid)
			throws ApiException, ApiServerException {
		// Unlike putFile, this and the getFile variants read the field twice, so a concurrent
		// switch between check and use would be seen.
		if (connections == null) {
			throw new ApiException(113);
		}
		connections.delFile(apiSystem, serverFilename, sid);
	}

	/**
	 * Loads a file from the server's temp directory to the working directory of this ApiServer.
	 * 
	 * @param serverFilename
	 *            the name of the file on the server to download
	 * @param sid
	 *            the session id
	 * @return the filename of the file that was transferred to the working directory.
	 * @exception ApiException
	 *                various errors
	 * @exception ApiServerException
	 *                various errors
	 */
	public String getFile(String serverFilename, int sid)
			throws ApiException, ApiServerException {
		if (log.isDebugEnabled()) {
			log.debug("ApiServer.getFile - enter - " + serverFilename + "; " + sid);
		}
		return getFile(serverFilename, sid, 1);
	}

	/**
	 * Loads a file from the server and returns its local filename.
	 * 
	 * @param serverFilename
	 *            the name of the file on the server to download
	 * @param sid
	 *            the session id
	 * @param direction
	 *            the directory selector passed to the server
	 * @return the local filename
	 * @exception ApiException
	 *                various errors
	 * @exception ApiServerException
	 *                various errors
	 */
	public String
			getFile(String serverFilename, int sid, int direction)
					throws ApiException, ApiServerException {
		if (connections == null) {
			throw new ApiException(113);
		}
		return connections.getFile(apiSystem, serverFilename, sid, direction);
	}

	/**
	 * Like public String getFile(String serverFilename, int sid, int direction), but instead of a filename this method
	 * uses an OutputStream to directly pass the content of the server-file to.
	 * 
	 * @param serverFilename
	 *            the name of the file on the server to download
	 * @param sid
	 *            the session id
	 * @param direction
	 *            the directory selector passed to the server
	 * @param dest
	 *            the destination output stream to write the server-file to
	 * @exception ApiException
	 *                various errors
	 * @exception ApiServerException
	 *                various errors
	 */
	public void getFile(String serverFilename, int sid, int direction,
			OutputStream dest)
			throws ApiException, ApiServerException {
		if (connections == null) {
			throw new ApiException(113);
		}
		connections.getFile(apiSystem, serverFilename, sid, direction, dest);
	}

	public String getFile(String serverFilename, String localFilename, int sid)
			throws ApiException, ApiServerException {
		if (connections == null) {
			throw new ApiException(113);
		}
		return connections.getFile(apiSystem, serverFilename, localFilename, sid);
	}

	/**
	 * Like public String getFile(String serverFilename, int sid, int direction), but instead of a filename this method
	 * uses an OutputStream to directly pass the content of the server-file to.
	 * 
	 * @param serverFilename
	 *            the name of the file on the server to download
	 * @param sid
	 *            the session id
	 * @param dest
	 *            the destination output stream to write the server-file to
	 * @exception ApiException
	 *                various errors
	 * @exception ApiServerException
	 *                various errors
	 */
	public void getFile(String serverFilename, OutputStream dest, int sid)
			throws ApiException, ApiServerException {
		if (connections == null) {
			throw new ApiException(113);
		}
		connections.getFile(apiSystem, serverFilename, dest, sid);
	}

	public ApiResult
			getListFileResult(ApiFunction fun, String serverFilename, int sid)
					throws ApiException, ApiServerException {
		if (connections == null) {
			throw new ApiException(113);
		}
		return connections.getListFileResult(fun, serverFilename, sid);
	}

	public String
			getHostName() {
		if (log.isDebugEnabled()) {
			log.debug("ApiServer.getHostName - enter");
		}
		// Host name and port are always read from the root; getAdmPortNo reads this instance's own
		// port instead.
		return rootApiServer.hostName;
	}

	/**
	 * Returns the adm port of the root ApiServer.
	 * 
	 * @return The adm port of the API-Interface server.
	 */
	public int getPortNo() {
		if (log.isDebugEnabled()) {
			log.debug("ApiServer.getPortNo - enter");
		}
		return rootApiServer.admPort;
	}

	protected int getAdmPortNo() {
		return admPort;
	}

	protected int getApiPortNo() {
		return connections == null ? 0 : connections.getSrvPort();
	}

	protected int getWfsPortNo() {
		return connections == null ? 0 : connections.getWfsPort();
	}

	/**
	 * Sets the adm port of the API Interface Server.
	 * 
	 * @param portNr
	 *            the adm port
	 */
	protected void setAdmPort(int portNr) {
		this.admPort = portNr;
	}

	protected void setApiPort(int portNr) {
		// now the API port is contained in Connections (sharing the host and the admport)
	}

	protected void setWfsPort(int portNr) {
		// the WFS port is contained in Connections
	}

	protected void setHostName(String hostName) {
		this.hostName = hostName;
	}

	/**
	 * Returns a boolean value that describes if the APIServer is connected or not.
	 * 
	 * @return true, if the root APIServer is connected; false otherwise
	 */
	public boolean isConnected() {
		if (log.isDebugEnabled()) {
			log.debug("ApiServer.isConnected - enter");
		}
		return rootApiServer.connected;
	}

	/**
	 * @see ApiServerMBean#getJavaFrameworkVersion()
	 */
	public String
			getJavaFrameworkVersion() {
		return Version.VERSION;
	}

	/**
	 * @see ApiServerMBean#getServerVersion()
	 */
	public String
			getServerVersion()
					throws ApiException, ApiServerException {
		return getServerVersion(false);
	}

	/**
	 * @see ApiServerMBean#getServerVersion()
	 * @param noServerChange
	 *            if to avoid server changes
	 * @return the server version
	 * @throws ApiException
	 *             as usual by the API
	 * @throws ApiServerException
	 *             as usual by the API
	 */
	String
			getServerVersion(boolean noServerChange)
					throws ApiException, ApiServerException {
		if (log.isDebugEnabled()) {
			log.debug("ApiServer.getServerVersion - enter");
		}
		ApiFunction fun = new ApiFunction(getApiSystem(), "ApiServer",
				GET_SERVER_VERSION);
		ApiResult res = execute(fun, 0, null, noServerChange);
		ApiRecordSet rs = res.getRecordSet(UNNAMED);
		Enumeration enumR = rs.enumRecords();
		ApiRecord rec = (ApiRecord) enumR.nextElement();
		String version = rec.getValue(SERVER_VERSION).asString();
		return version;
	}
		
  public boolean usesSimpleLocking() throws ApiException, ApiServerException {
    // Computed once and cached; below compatibility level 8 the option is not asked for and false
    // is assumed.
    if (usesSimpleLocking == null) {
      synchronized (this) {
        if (usesSimpleLocking == null) {
          if (getCurrentCompatibilityLevel() < 8) {
            usesSimpleLocking = Boolean.FALSE;
          }
          else {
            try {
              usesSimpleLocking = CwfUtils.booleanServerParameterIsTrue(getServerOption(SERVER_OPTION_SIMPLE_LOCK_ENABLED));
            }
            catch (ApiServerException e) {
              // Status 2 means the server does not know the option; it is cached as false. Other
              // errors are rethrown and the value stays uncached, so the next call asks again.
              if (e.getErrno() == 2) {
                // the server doesn't know this option
                usesSimpleLocking = Boolean.FALSE;
              }
              else {
                throw e;
              }
            }
          }
        }
      }
    }
    return usesSimpleLocking;
  }

  private Boolean usesNullableCustomAttributes = null;

  public boolean usesNullableCustomAttributes() throws ApiException, ApiServerException {
    if (usesNullableCustomAttributes == null) {
      synchronized (this) {
        if (usesNullableCustomAttributes == null) {
          if (getCurrentCompatibilityLevel() < 8) {
            usesNullableCustomAttributes = Boolean.FALSE;
          }
          else {
            try {
              // This flag is true only when the option that adds custom attributes with default
              // values is explicitly false.
              usesNullableCustomAttributes = CwfUtils.booleanServerParameterIsFalse(getServerOption(SERVER_OPTION_CUSTOM_ATTRIBUTES_WITH_DEFAULT_VALUES));
            }
            catch (ApiServerException e) {
              if (e.getErrno() == 2) {
                // the server doesn't know this option
                usesNullableCustomAttributes = Boolean.FALSE;
              }
              else {
                throw e;
              }
            }
          }
        }
      }
    }
    return usesNullableCustomAttributes;
  }
	
	private Boolean doxis4AdHocEnabled = null;

	/**
	 * Returns whether the server option for the DOXiS4 adHoc feature is enabled; the value is cached.
	 * 
	 * @return the cached adHoc setting
	 * @throws ApiException a broken API
	 * @throws ApiServerException
	 *             as usual by the API
	 */
	public boolean isDoxis4AdHocEnabled() throws ApiException, ApiServerException {
		if (doxis4AdHocEnabled == null) {
			synchronized (this) {
				if (doxis4AdHocEnabled == null) {
					if (getCurrentCompatibilityLevel() < 8) {
						doxis4AdHocEnabled = Boolean.FALSE;
					}
					else {
						try {
							// Same caching and fallback rules as usesSimpleLocking.
							doxis4AdHocEnabled = CwfUtils.booleanServerParameterIsTrue(getServerOption(SERVER_OPTION_DOXIS4_ADHOC_ENABLED));
						}
						catch (ApiServerException e) {
							if (e.getErrno() == 2) {
								// the server doesn't know this option
								doxis4AdHocEnabled = Boolean.FALSE;
							}
							else {
								throw e;
							}
						}
					}
				}
			}
		}
		return doxis4AdHocEnabled;
	}

	/** Defines a constant for a parameter of getServerOption(int) identifying "srv.UseSearchDeleteRights" */
	public static final int SERVER_OPTION_USE_SEARCH_DELETE_RIGHTS = 0;
	/** Defines a constant for a parameter of getServerOption(int) identifying "srv.parallelDelegateCompatibilityMode" */
	public static final int SERVER_OPTION_PARALLEL_DELEGATE_COPATIBILITY_MODE = 1;
	/** Defines a constant for a parameter of getServerOption(int) identifying "srv.parallelActorReleaseCompatibilityMode" */
	public static final int SERVER_OPTION_PARALLEL_ACTOR_RELEASE_COMPATIBILITY_MODE = 2;

	/**
	 * Defines a dictionary of valid server options to be used with the function getServerOption.
	 * 
	 * @see #getServerOption(int)
	 */
	public enum ServerOption {
		/**
		 * The server option "srv.UseSearchDeleteRights".
		 */
		SRV_USE_SEARCH_DELETE_RIGHTS("srv.UseSearchDeleteRights"),

		/**
		 * The server option "srv.parallelDelegateCompatibilityMode".
		 */
		SRV_PARALLEL_DELEGATE_COPATIBILITY_MODE("srv.parallelDelegateCompatibilityMode"),

		/**
		 * The server option "srv.parallelActorReleaseCompatibilityMode".
		 */
		SRV_PARALLEL_ACTOR_RELEASE_COMPATIBILITY_MODE("srv.parallelActorReleaseCompatibilityMode"),

		/**
		 * The server option "srv.checkDeleteOnlyLogicalDeleted".
		 */
		SRV_CHECK_DELETE_ONLY_LOGICAL_DELETED("srv.checkDeleteOnlyLogicalDeleted");

		private String optionName;

		/**
		 * Returns the option name for this option
		 * 
		 * @return the option name
		 */
		public String getOptionName() {
			return optionName;
		}

		ServerOption(String optionName) {
			this.optionName = optionName;
		}
	}

	/**
	 * Allows access to ApiServer Parameter-Value by offering a particular option and gets back the parameter as a
	 * string. The possible parameters are saved as constants (see <b>SERVER_OPTION_*</b>).
	 * 
	 * @param option The ApiServer Parameter to retrieve (see public static final int SERVER_OPTION_*)
	 * @exception ApiException on API errors
	 * @exception ApiServerException on server errors
	 * @exception FrameworkException
	 *                if the option code is unknown
	 */
	public String getServerOption(int option)
			throws ApiException, ApiServerException, FrameworkException {
		if (log.isDebugEnabled()) {
			log.debug("ApiServer.getServerOption - enter");
		}
		String ret = null;
		String optionString = null;
		// Only the three int constants are mapped; SRV_CHECK_DELETE_ONLY_LOGICAL_DELETED is
		// reachable only through getServerOption(ServerOption).
		switch (option) {
			case SERVER_OPTION_USE_SEARCH_DELETE_RIGHTS:
				optionString = ServerOption.SRV_USE_SEARCH_DELETE_RIGHTS.getOptionName();
				break;
			case SERVER_OPTION_PARALLEL_DELEGATE_COPATIBILITY_MODE:
				optionString = ServerOption.SRV_PARALLEL_DELEGATE_COPATIBILITY_MODE.getOptionName();
				break;
			case SERVER_OPTION_PARALLEL_ACTOR_RELEASE_COMPATIBILITY_MODE:
				optionString = ServerOption.SRV_PARALLEL_ACTOR_RELEASE_COMPATIBILITY_MODE.getOptionName();
				break;
			default:
				throw new FrameworkException(40,
						"no such option-code \"" + option + "\"");
		}
		ret = getServerOption(optionString);
		return ret;
	}

	public String getServerOption(ServerOption serverOption)
			throws ApiException, ApiServerException, FrameworkException {
		if (log.isDebugEnabled()) {
			log.debug("ApiServer.getServerOption - enter");
		}
		return getServerOption(serverOption.getOptionName());
	}

	public String getServerOption(String optionString)
			throws ApiException, ApiServerException {
		if (log.isDebugEnabled()) {
			log.debug("ApiServer.getServerOption - enter");
		}
		ApiFunction fun = new ApiFunction(getApiSystem(), "ApiServer", GET_SERVER_OPTION);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(SERVER_OPTION_STRING, optionString);
		fun.addRecord(rec);
		ApiResult res = execute(fun, 0);
		/*
		 * only one object in result expected
		 */
		if (res == null) {
			throw new ApiServerException(2, "no such option-code \"" + optionString + "\"");
		}
		ApiRecordSet rs = res.getRecordSet(UNNAMED);
		Enumeration enumR = rs.enumRecords();
		rec = (ApiRecord) enumR.nextElement();
		return rec.getValue(SERVER_OPTION_VALUE).asString();
	}

	/*
	 * Server statuses for which the session id and the server are appended to the error text.
	 */
	private Set THROW_SERVER_AND_SESSION_INFO_STATUSES = new TreeSet(Arrays
			.asList(new Integer[] { new Integer(2010),
					new Integer(2011) }));
	private static final int GET_SERVER_PORTS = 1;
	private static final int GET_SERVER_VERSION = 19;
	private static final int GET_SERVER_OPTION = 26;
	private static final int UNNAMED = -1;
	private static final int CLIENTID = 1;
	private static final int SRV_PORT = 2;
	private static final int WFS_PORT = 3;
	private static final int LICENSE_STRING = 5;
	private static final int SERVER_VERSION = 7;
	private static final int HEART_BEAT_TIME = 9;
	private static final int COMP_ID = 10;
	private static final int CLIENT_VERSION = 11;
	private static final int SERVER_OPTION_STRING = 12;
	private static final int SERVER_OPTION_VALUE = 13;

	static { // register call defs
		// The negotiation call is registered under compatibility level 0 so it can be built before
		// a level is known; getPortsAndCheckCompatibility uses the static ApiSystem instance for
		// it.
		List sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(CLIENTID, "1", 1, false));
		sndSlots.add(new ApiSlot(CLIENT_VERSION, null, 1, false));
		List rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(SRV_PORT, null, 3, false));
		rcvSlots.add(new ApiSlot(WFS_PORT, null, 3, false));
		rcvSlots.add(new ApiSlot(LICENSE_STRING, null, 1, false));
		rcvSlots.add(new ApiSlot(HEART_BEAT_TIME, null, 3, false));
		rcvSlots.add(new ApiSlot(COMP_ID, null, 3, false));
		ApiDefinition definition = new ApiDefinition(0, "ApiServer", GET_SERVER_PORTS, sndSlots, rcvSlots);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList();
		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(SERVER_VERSION, null, 1, false));
		definition = new ApiDefinition(2, "ApiServer", GET_SERVER_VERSION, sndSlots, rcvSlots);
		ApiSystem.addDefinition(definition);
		definition = null;
		sndSlots = null;
		rcvSlots = null;

		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(SERVER_OPTION_STRING, "", 1, false));
		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(SERVER_OPTION_VALUE, null, 1, false));
		definition = new ApiDefinition(0, "ApiServer", GET_SERVER_OPTION, sndSlots, rcvSlots);
		ApiSystem.addDefinition(definition);
		definition = null;
		sndSlots = null;
		rcvSlots = null;
	}

	/**
	 * Returns the heartbeat thread of this ApiServer or, if it has none, of its roots.
	 * 
	 * @return the heartbeat thread, or null
	 */
	private HeartBeatThread getHeartBeatThread() {
		HeartBeatThread heartBeatThread = null;
		// Walks up the root chain until a heartbeat is found; the walk stops at a server that is
		// its own root, so it ends even when no server in the chain has one.
		for (ApiServer srv = this; (heartBeatThread = srv.heartbeat) == null
				&& srv.rootApiServer != null && srv.rootApiServer != srv;
				srv = srv.rootApiServer) {
		}
		return heartBeatThread;
	}

	/**
	 * Returns a human-readable description of this ApiServer and its status.
	 * 
	 * @return the description
	 */
	public String describe() {
		HeartBeatThread heartBeat = getHeartBeatThread();
		return "Host=" + getHostName() + ", Port=" + getPortNo()
				+ (heartBeat == null ? ""
						: (", ActualSessionCount=" + heartBeat.getSessionCount()
								+ ", MaxSessionCount=" + heartBeat.getMaxSessionCount()
								+ ", SessionFIFOOverflowCount=" + heartBeat.getFifoOverflowCount()));
	}

	/**
	 * Returns a snapshot about the current heartbeat data.
	 */
	@Override
	public HeartBeatStatistics getHeartBeatStatistics() {
		return new HeartBeatStatistics(this);
	}

	/**
	 * A snapshot copied at construction; all values stay -1 and the ids null when no heartbeat is
	 * found.
	 */
	public class HeartBeatStatistics {
		private int sessionCount = -1;
		private int maxSessionCount = -1;
		private int fifoOverfolwCount = -1;
		private int intervallInSeconds = -1;
		private Set sids = null;

		/**
		 * Takes the data from the heartbeat of the ApiServer, or of its roots if it has none; no switching of
		 * ApiServer happens here.
		 * 
		 * @param apiServer
		 *            the ApiServer or ApiServerClone to describe
		 */
		public HeartBeatStatistics(ApiServer apiServer) {
			HeartBeatThread heartBeatThread = null;
			ApiServer srv = apiServer;
			for (; (heartBeatThread = srv.heartbeat) == null && srv.rootApiServer != null
					&& srv.rootApiServer != srv; srv = srv.rootApiServer) {
			}
			if (heartBeatThread != null) {
				sessionCount = heartBeatThread.getSessionCount();
				maxSessionCount = heartBeatThread.getMaxSessionCount();
				fifoOverfolwCount = heartBeatThread.getFifoOverflowCount();
				intervallInSeconds = heartBeatThread.getIntervalInSeconds();
				sids = heartBeatThread.getStoredSessionIds();
			}
		}

		public int getFifoOverfolwCount() {
			return fifoOverfolwCount;
		}

		public int getMaxSessionCount() {
			return maxSessionCount;
		}

		public int getSessionCount() {
			return sessionCount;
		}

		public int getIntervallInSeconds() {
			return intervallInSeconds;
		}

		public Set getSids() {
			return sids;
		}
	}

	/**
	 * Returns a readable string representation for this object containing almost all of it's state; it isn't intented
	 * for functional use.
	 * 
	 * @return the string
	 */
	@Override
	public String toString() {
		// Roots and clones are told apart here, and describe() shows the host and port of the root
		// in both cases.
		return (this == rootApiServer ? "ApiServerRoot" : "ApiServerClone")
				+ "@" + hashCode() + "[" + describe() + "]";
	}

	private static class Connections
			extends
			com.sytavia.wfl.framework.api.Connections {
		ApiServer server;

		public Connections(ApiServer server, String host, int admPort,
				int srvPort, int wfsPort) {
			super(host, admPort, srvPort, wfsPort);
			this.server = server;
		}

		@Override
		public int getSocketTimeout() {
			// These values are read through the owning server on each call, so changes to socket
			// timeout or code page apply to later calls on existing connections.
			return server.socketTimeout;
		}

		@Override
		public String getCodePage() {
			return server.codePage;
		}

		@Override
		public String getWorkingDirectory() {
			return server.workingDirectory;
		}

		@Override
		public int getCurrentCompatibilityLevel() {
			return server.getCurrentCompatibilityLevel();
		}
	}
}

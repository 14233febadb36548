/*
 * Holds one server's address and connection settings, together with its live ApiServer once
 * connected, its own availability tester thread and a usage counter.
 */
package com.sytavia.wfl.framework.api;

import java.net.InetSocketAddress;

class ServerListEntry
{
	private InetSocketAddress address;
	private boolean hasBuildTimeCache;
	private int refreshInterval;
	private int socketTimeout;
	private ApiServer server;
	private ServerAvailabilityTester availabilityTester;
	private int usage;

	public ServerListEntry(ApiServers servers, String host, int port, boolean hasBuildTimeCache, int refreshInterval, int socketTimeout)
	{
		this.socketTimeout = socketTimeout;
		this.address = new InetSocketAddress(host, port);
		this.hasBuildTimeCache = hasBuildTimeCache;
		this.refreshInterval = refreshInterval;
		// The tester thread is started here, so every entry owns one running thread from
		// construction on; it uses the servers' timeout to refuse stale queued requests.
		this.availabilityTester = new ServerAvailabilityTester(servers.getServerTimeout(), servers, this);
		this.usage = 0;
	}

	public InetSocketAddress getAddress()
	{
		return address;
	}

	public String getHost()
	{
		// InetSocketAddress.getHostName may do a reverse lookup when the entry was built from an
		// IP literal.
		return address.getHostName();
	}

	public int getPort()
	{
		return address.getPort();
	}

	public boolean hasBuildTimeCache()
	{
		return hasBuildTimeCache;
	}

	public int getRefreshInterval()
	{
		return refreshInterval;
	}

	public int getSocketTimeout() {
		return socketTimeout;
	}

	public ApiServer getServer()
	{
		return server;
	}

	public void setServer(ApiServer server)
	{
		this.server = server;
	}

	public ServerAvailabilityTester getAvailabilityTester()
	{
		return availabilityTester;
	}

	public int getUsage()
	{
		return usage;
	}

	public void incrementUsage()
	{
		// Usage starts at 0 and is only ever increased here.
		usage++;
	}

	public String toString()
	{
		return "ServerEntry[" + address + ", usage=" + usage + "]";
	}
}

/*
 * Management interface exposing the server's heartbeat statistics.
 */
package com.sytavia.wfl.framework.api;

public interface ApiServerMBean {

	public ApiServer.HeartBeatStatistics getHeartBeatStatistics();
	
}

package com.sytavia.wfl.bpmlineimpl.util;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmlineimpl.WFSession;
import com.sytavia.wfl.framework.api.ApiServer;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class is a static registry that manages multiple connections to the API servers that the
 * application connects. This class ensures that duplicate ApiServer objects are not created
 * for the same context and that ApiServer objects whose session has expired is not returned. It caters to 
 * destroying that ApiServer object whose reference count goes to zero.  
 * 
 */


public class CWFApiServer {	
	//ApiServer objects held by key
    private static Map apiServersMap = new HashMap();
    /**
     * The map is a plain HashMap with no synchronization, so concurrent callers must coordinate
     * access themselves.
     */
    private static Logger logger = Logger.getLogger("CWFApiServer");  

    private CWFApiServer() {
    }
	
    /**
     * Decrements reference count for an apiServer object. A apiserver object
     * is directed to disconnect when the ref count goes to 0
	 * @param wfSession session
	 * @return int  new reference count, -1 if no apiServer object is registered
	 * @throws BpmLineException
     */
    public static int decrementReferenceCount(WFSession wfSession) throws BpmLineException{
		ApiServer apiServer = null;
    	// This key is server plus system, while getAPIServer stores entries under server name plus
    	// port; counting only finds an entry when both strings match.
    	String key = wfSession.getServer()+wfSession.getSystem();
    	
    	if (apiServersMap.containsKey(key)) {
			APIServerObject apiServerObject = (APIServerObject)apiServersMap.get(key);
			apiServer = apiServerObject.apiServer;
			// The count is not allowed to go below zero.
			if (apiServerObject.referenceCount >= 1) {
				apiServerObject.referenceCount --;
			}
    		logger.debug("Reference count being decremented... New count:"+apiServerObject.referenceCount);         		        		        		
		
			// At zero the server is disconnected and removed; if disconnecting throws, the entry
			// stays in the map with a count of zero.
			if (apiServerObject.referenceCount == 0 ){
				//disconnect from apiServer
        		logger.debug("Disconnecting APIServer....... " + apiServer.getHostName());         		        		        		
				try {
					apiServer.disconnectServer();
					apiServer = null;
					apiServersMap.remove(key);
					return 0;
				}
				catch (ApiException e) {
					throw new BpmLineException(
							1,
							e.getErrno(),
							e.getErrorText(),
							e);
				}
				catch (ApiServerException e) {
					throw new BpmLineException(
							2,
							e.getErrno(),
							e.getErrorText(),
							e);
				}
				catch (FrameworkException e) {
					throw new BpmLineException(
							0,
							e.getErrno(),
							e.getErrorText(),
							e);
				}			
				catch (Exception e) {
					throw new BpmLineException(
							99,
							0,
							"",
							e);
				}
			}
			else {
				return apiServerObject.referenceCount;
			}
		}
		// -1 means no entry was registered under this key.
		return -1;
    }
    
    /**
    * Returns an APIServer object for the paramaters submitted
	 * @param serverName server
	 * @param port port
	 * @param buildTimeCache enable build time cache
	 * @return APIServer  Returns an apiServer object
    */
    public static ApiServer getAPIServer(String serverName, int port, boolean buildTimeCache) throws BpmLineException {
		ApiServer apiServer = null;
		try {
			String key = serverName + port;
			if (apiServersMap.containsKey(key)) {
				logger.debug("APIServer [" + key + "] instance found in map.... ");         		        		
				APIServerObject apiServerObject =
					(APIServerObject) apiServersMap.get(key);
				apiServer = apiServerObject.apiServer;
			}
			if (apiServer != null) {
				try {
					// A cheap call tests whether the cached connection is still usable.
					apiServer.getServerVersion();
				}
				catch (ApiException e) {
					// Only error number 2 drops the cached server; other errors pass to the outer
					// handlers.
					if (e.getErrno() == 2) {
						//APIServer invalid
						logger.info("Removing invalid ApiServer : ");
						apiServer = null;
						apiServersMap.remove(key);
					}
				}
			}

			if (apiServer == null) {
				logger.debug("Creating APIServer [" + key + "] instance found in map.... ");         		
				apiServer = new ApiServer(serverName, port);
				// The build time cache is enabled only when the server is created, not on a cache
				// hit.
				if (buildTimeCache) {
					apiServer.enableBuildTimeCache();
				}
				// A new entry starts with the default reference count, which is never incremented
				// here.
				APIServerObject apiServerObject = new APIServerObject();
				apiServerObject.apiServer = apiServer;
				apiServersMap.put(key, apiServerObject);
			}
			
			return apiServer;
		}
		catch (ApiException e) {
			throw new BpmLineException(
				1,
				e.getErrno(),
				e.getErrorText(),
				e);
		}
		catch (ApiServerException e) {
			throw new BpmLineException(
				2,
				e.getErrno(),
				e.getErrorText(),
				e);
		}
		catch (FrameworkException e) {
			throw new BpmLineException(
				0,
				e.getErrno(),
				e.getErrorText(),
				e);
		}
		catch (Exception e) {
			throw new BpmLineException(
				99,
				0,
				"",
                e);
		}
    }

    /**
     * Increments Reference count. This count is used to manage sharing of the ApiServer 
     * object if it is already registered. 
	 * @param wfSession session
	 * @return int  reference count, -1 if no apiServer object is registered
	 * @throws BpmLineException
     */
    public static int incrementReferenceCount(WFSession wfSession) throws BpmLineException{
		ApiServer apiServer = null;
    	String key = wfSession.getServer()+wfSession.getSystem();
    	
    	if (apiServersMap.containsKey(key)) {
			APIServerObject apiServerObject = (APIServerObject)apiServersMap.get(key);
			apiServer = apiServerObject.apiServer;
			// There is no upper bound, and the entry must already exist.
			apiServerObject.referenceCount ++;
			
    		logger.debug("Reference count being incremented... New count:"+apiServerObject.referenceCount);         		        		
			return apiServerObject.referenceCount;
		}
		
		return -1;
    
    }
}

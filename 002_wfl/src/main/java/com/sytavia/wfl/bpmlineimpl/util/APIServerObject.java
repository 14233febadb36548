package com.sytavia.wfl.bpmlineimpl.util;

import com.sytavia.wfl.framework.api.ApiServer;

/**
 * The class contains an ApiServer object and a reference count to it.
 */
public class APIServerObject
{
	/**
	 * The ApiServer held by this object
	 */
	protected ApiServer apiServer = null;
	
	/**
	 * Reference count to the ApiServer object
	 */
	protected int referenceCount = 0;
}

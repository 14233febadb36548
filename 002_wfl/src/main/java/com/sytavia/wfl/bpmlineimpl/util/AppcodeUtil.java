package com.sytavia.wfl.bpmlineimpl.util;

import com.sytavia.wfl.framework.api.ApiServer;

public class AppcodeUtil {
	
	/**
	 * Returns the application code matching the java framework version of the api server,
	 * or the default application code if no api server is given
	 * @param apiServer
	 * @return application code
	 */
	
	public static String getApplicationCode(ApiServer apiServer){
		// A null server skips the version lookup, so no call is made on it.
		if (apiServer != null) {
			String javaFrameWorkVersion = apiServer.getJavaFrameworkVersion();
			return getApplicationCode(javaFrameWorkVersion);
		}
		return "<APPLICATION_CODE>";
	}
	
	public static String getApplicationCode(String javaFrameWorkVersion){
		// An empty version string gets the default code; null also falls through to the default at
		// the end.
		if (javaFrameWorkVersion != null && javaFrameWorkVersion.compareTo("") == 0) {
			//Default code, if the javaframework returns an empty string
			return "<APPLICATION_CODE>";
		}
		// The 3.1 prefix is the only input that yields the legacy code; every other value returns
		// the default.
		if (javaFrameWorkVersion != null && javaFrameWorkVersion.startsWith(BpmLineUtilResource.JAVA_FRAMEWORK_VERSION_3_1)) {
			return "<LEGACY_APPLICATION_CODE>";
		}
		if (javaFrameWorkVersion != null && javaFrameWorkVersion.startsWith(BpmLineUtilResource.JAVA_FRAMEWORK_VERSION_5_0)) {
			return "<APPLICATION_CODE>";
		}
		return "<APPLICATION_CODE>";
	}

}

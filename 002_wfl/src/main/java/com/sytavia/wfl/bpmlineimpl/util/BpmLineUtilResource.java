/*
 * Shared constants: placeholder tokens for application and user codes in V3 and V5 forms, two
 * framework version labels, and a numeric product id.
 */
package com.sytavia.wfl.bpmlineimpl.util;

public class BpmLineUtilResource
{
	
	public static final String APPPLICATIONCODE = "<APPLICATION_CODE_V3>";
	public static final String APPPLICATIONCODE_5 = "<APPLICATION_CODE_V5>";
	public static final String USERCODE = "<USER_CODE_V3>";
	public static final String USERCODE_5 = "<USER_CODE_V5>";
	
	public static final String JAVA_FRAMEWORK_VERSION_3_1 = "V3.1";
	public static final String JAVA_FRAMEWORK_VERSION_5_0 = "V5.0";
	
	public static final int PRODUCTID = 6;
}

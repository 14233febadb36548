/*
 * Holds the security class names that the rights classes pass to RightsHelper.checkRight, one for
 * each kind of workflow object, plus the fixed object ID for system-wide rights.
 */
package com.sytavia.wfl.bpmlineimpl.rightsdefinition;

public class SecurityClassName {
	public static final String WFSystems = "wfSystems";
	public static final String WFWorkbaskets = "wfWorkbaskets";
	public static final String WFWorkbasketDefinitions = "wfWorkbasketDefinitions";
	public static final String WFWorkbasketViewDefinitions = "wfWorkbasketViewDefinitions";
	public static final String WFProcessDefinitions = "wfProcessDefinitions";
	public static final String WFQueryClasses = "wfQueryClasses";
	public static final String WFResultDlgDefinitions = "wfResultDlgDefinitions";
	public static final String WFPIViewDefinitions = "wfPIViewDefinitions";
	public static final String WFDocRefListDefinitions = "wfDocRefListDefinitions";
	
	// Fixed security object ID used for WFSystems
	public static final String WFSystemGUID = "0000"; 

}

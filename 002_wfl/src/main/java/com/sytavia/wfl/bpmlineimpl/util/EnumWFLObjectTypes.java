/*
 * Integer codes for workflow object types, from organisation at 2000 through user, work group,
 * process definition and version, process instance and work basket to process step at 2400.
 */
package com.sytavia.wfl.bpmlineimpl.util;

public interface EnumWFLObjectTypes {
	public static final int wflOT_ORGANISATION = 2000;
	public static final int wflOT_USER = 2010;
	public static final int wflOT_WORKGROUP = 2020;
	public static final int wflOT_PROCESSDEFINITION = 2100;
	public static final int wflOT_PROCESSDEFINITIONVERSION = 2120;
	public static final int wflOT_PROCESSINSTANCE = 2200;
	public static final int wflOT_WORKBASKET = 2300;
	public static final int wflOT_PROCESSSTEP = 2400;
}

/*
 * Computes and tests the system-wide workflow rights of the session's user. getAllowedRights asks
 * RightsHelper for right numbers 1 to 11 on the fixed wfSystems object and packs the answers into
 * a bit mask. checkRights intersects a requested mask with that result. The string constants are
 * plain labels, and no method here reads them.
 */
package com.sytavia.wfl.bpmlineimpl.rightsdefinition;

import org.apache.log4j.Logger;

public class WFSystems {
	
	public static final String rtSYS_Metadata = "Create descriptors";
	public static final String rtSYS_Baskets = "Create shared workbaskets";
	public static final String rtSYS_QueryPI = "Perform query";
	public static final String rtSYS_CreatePersonalWB = "Create personal workbaskets";
	public static final String rtSYS_CreateWfWBDef = "Create workbasket definitions";
	public static final String rtSYS_CreateWfWBViewDef = "Create workbasket displays";
	public static final String rtSYS_CreateWfProcDef = "Create process definitions";
	public static final String rtSYS_CreateWfQueryClass = "Create query classes";
	public static final String rtSYS_CreateWfResultDlgDef = "Create result lists";
	public static final String rtSYS_CreateWfDocRefListDef = "Create document lists";
	public static final String rtSYS_CreateWfPIViewDef = "Create process displays";
	
	private RightsHelper rightsHelper;
	
	private Logger log;
	
	public WFSystems(RightsHelper rightsHelper) {
		this.rightsHelper = rightsHelper;
		this.log = Logger.getLogger(this.getClass());
	}
	
	public long getAllowedRights() throws Exception {
		long retVal = 0L;
		
		// Throws before any query, so a missing helper never yields a mask of 0.
		if (this.rightsHelper == null) {
			this.log.info("No Right Helper Object Found");
			throw new Exception("No Right Helper Object Found");
		}
		
		String securityClassName = SecurityClassName.WFSystems;
		// System rights hang on one fixed object ID, so callers pass none.
		String securityObjectID = SecurityClassName.WFSystemGUID;
		
		// Right numbers 1..11 are mapped to the bit values 1..1024
		if (this.rightsHelper.checkRight(securityClassName, securityObjectID, 
				1L)) {
			retVal = retVal + 1L;
		}
		if (this.rightsHelper.checkRight(securityClassName, securityObjectID, 
				2L)) {
			retVal = retVal + 2L;
		}
		if (this.rightsHelper.checkRight(securityClassName, securityObjectID, 
				3L)) {
			retVal = retVal + 4L;
		}
		if (this.rightsHelper.checkRight(securityClassName, securityObjectID, 
				4L)) {
			retVal = retVal + 8L;
		}
		if (this.rightsHelper.checkRight(securityClassName, securityObjectID, 
				5L)) {
			retVal = retVal + 16L;
		}
		if (this.rightsHelper.checkRight(securityClassName, securityObjectID, 
				6L)) {
			retVal = retVal + 32L;
		}
		if (this.rightsHelper.checkRight(securityClassName, securityObjectID, 
				7L)) {
			retVal = retVal + 64L;
		}
		if (this.rightsHelper.checkRight(securityClassName, securityObjectID, 
				8L)) {
			retVal = retVal + 128L;
		}
		if (this.rightsHelper.checkRight(securityClassName, securityObjectID, 
				9L)) {
			retVal = retVal + 256L;
		}
		if (this.rightsHelper.checkRight(securityClassName, securityObjectID, 
				10L)) {
			retVal = retVal + 512L;
		}
		if (this.rightsHelper.checkRight(securityClassName, securityObjectID, 
				11L)) {
			// With all eleven rights granted the mask is 2047, so every result fits in the int
			// cast used by checkRights.
			retVal = retVal + 1024L;
		}
		
		this.log.info("Allowed Rights: [" + retVal + "]");
		return retVal;
	}
	
	
	/**
	 * True when any of the eleven bits 1 to 1024 set in the mask is among the allowed rights.
	 */
	public boolean checkRights(long rights) throws Exception {
		boolean retVal = false;
		// Each call queries the security manager eleven times again. Example: requesting 6 (bits 2
		// and 4) with allowed 5 (bits 1 and 4) leaves 4, so the result is true. Requesting 2 with
		// allowed 5 leaves 0 and gives false.
		int in = (int) (rights & getAllowedRights());
		// The order of the chain does not change the result: it is true exactly when in is not
		// zero, since in can only hold bits 1 to 1024.
		if ((in & 1024) == 1024) {
			retVal = true;
		}
		else if ((in & 512) == 512) {
			retVal = true;
		}
		else if ((in & 256) == 256) {
			retVal = true;
		}
		else if ((in & 128) == 128) {
			retVal = true;
		}
		else if ((in & 64) == 64) {
			retVal = true;
		}
		else if ((in & 32) == 32) {
			retVal = true;
		}
		else if ((in & 16) == 16) {
			retVal = true;
		}
		else if ((in & 8) == 8) {
			retVal = true;
		}
		else if ((in & 4) == 4) {
			retVal = true;
		}
		else if ((in & 2) == 2) {
			retVal = true;
		}
		else if ((in & 1) == 1) {
			retVal = true;
		}
		
		return retVal;
	}

}

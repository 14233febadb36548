/*
 * Answers rights questions for one process definition by asking RightsHelper under the
 * wfProcessDefinitions security class.
 */
package com.sytavia.wfl.bpmlineimpl.rightsdefinition;

import org.apache.log4j.Logger;

public class WFProcessDefinitions {
	
	private RightsHelper rightsHelper;
	
	private Logger log;
	
	public WFProcessDefinitions(RightsHelper rightsHelper) {
		this.rightsHelper = rightsHelper;
		this.log = Logger.getLogger(this.getClass());
	}
	
	/**
	 * Hands rights on unchanged as a single right number, whereas getAllowedRights turns right
	 * numbers into bits.
	 */
	public boolean checkRights(String securityObjectID, long rights) throws Exception {
		boolean retVal = false;
		
		String securityClassName = SecurityClassName.WFProcessDefinitions;
		retVal = this.rightsHelper.checkRight(securityClassName, securityObjectID, rights);
		
		return retVal;
	}
	
	/**
	 * Asks once for each right number n from 1 to 7 and adds bit 2^(n-1) when that right is
	 * granted, giving a mask from 0 to 127. For example, rights 1 and 3 granted give 1 + 4 = 5. A
	 * missing helper throws before any query is made.
	 */
	public long getAllowedRights(String securityObjectID) throws Exception {
		long retVal = 0L;
		
		if (this.rightsHelper == null) {
			this.log.debug("No Right Helper Object Found");
			throw new Exception("No Right Helper Object Found");
		}
		
		String securityClassName = SecurityClassName.WFProcessDefinitions;
		
		// Right numbers 1..7 are mapped to the bit values 1..64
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
		
		return retVal;
	}

}

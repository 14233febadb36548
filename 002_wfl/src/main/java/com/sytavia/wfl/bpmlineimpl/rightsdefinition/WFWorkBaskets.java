/*
 * Reads and tests the rights of one workbasket under the wfWorkbaskets security class, packing
 * right numbers 1 to 4 into bits 1, 2, 4 and 8.
 */
package com.sytavia.wfl.bpmlineimpl.rightsdefinition;

import org.apache.log4j.Logger;

public class WFWorkBaskets {

	private RightsHelper rightsHelper;

	private Logger log;

	public WFWorkBaskets(RightsHelper rightsHelper) {
		this.rightsHelper = rightsHelper;
		this.log = Logger.getLogger(this.getClass());
	}

	public long getAllowedRights(String securityObjectID) throws Exception {
		long retVal = 0L;

		if (this.rightsHelper == null) {
			this.log.info("No Right Helper Object Found");
			throw new Exception("No Right Helper Object Found");
		}

		String securityClassName = SecurityClassName.WFWorkbaskets;

		// Right numbers 1..4 are mapped to the bit values 1..8
		if (this.rightsHelper.checkRight(securityClassName, securityObjectID,
				1L)) {
			// Assigning instead of adding gives the same value here because retVal is still 0.
			retVal = 1L;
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

		this.log.info("Allowed Rights: [" + retVal + "]");
		return retVal;
	}

	public boolean checkRights(long rights) throws Exception {
		boolean retVal = false;
		// Unlike WFSystems.checkRights, this looks only at the given mask and asks no one. A mask
		// of 12 gives true and 16 gives false, since only bits 1, 2, 4 and 8 count.
		int in = (int) rights;

		if ((in & 1) == 1) {
			retVal = true;
		} else if ((in & 2) == 2) {
			retVal = true;
		} else if ((in & 8) == 8) {
			retVal = true;
		} else if ((in & 4) == 4) {
			retVal = true;
		}

		return retVal;
	}

}

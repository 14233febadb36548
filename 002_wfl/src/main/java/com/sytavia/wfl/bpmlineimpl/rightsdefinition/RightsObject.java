/*
 * Carries the security class name and object ID that RightsHelper.checkRight hands to the security
 * manager as the object whose rights are asked for.
 */
package com.sytavia.wfl.bpmlineimpl.rightsdefinition;

import com.sytavia.blueline.security.ISecurityObject;

public class RightsObject implements ISecurityObject {

	public RightsObject() {
		
	}
	
	private String securityObjectID;
	
	private String securityObjectClassName;
	/**
	 * Package-private, unlike the other fields, and 0 until setRights is called.
	 */
	long rights;



	public String getSecurityObjectID() {
		return securityObjectID;
	}

	public void setSecurityObjectID(String securityObjectID) {
		this.securityObjectID = securityObjectID;
	}

	public String getSecurityObjectClassName() {
		return securityObjectClassName;
	}

	public void setSecurityObjectClassName(String securityObjectClassName) {
		this.securityObjectClassName = securityObjectClassName;
	}
	
	public long getRights() {
		return rights;
	}

	public void setRights(long rights) {
		this.rights = rights;
	}
}

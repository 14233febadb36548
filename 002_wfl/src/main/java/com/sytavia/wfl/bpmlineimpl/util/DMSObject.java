/*
 * Plain holder pairing a document's DMS id with its null version; fields are package-visible and
 * unvalidated.
 */
package com.sytavia.wfl.bpmlineimpl.util;

public class DMSObject {
	
	String dmsId;
	String nullVersion;
	
	public String getDmsId() {
		return dmsId;
	}
	public void setDmsId(String dmsId) {
		this.dmsId = dmsId;
	}
	public String getNullVersion() {
		return nullVersion;
	}
	public void setNullVersion(String nullVersion) {
		this.nullVersion = nullVersion;
	}

}

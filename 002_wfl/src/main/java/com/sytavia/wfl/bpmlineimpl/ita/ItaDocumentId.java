package com.sytavia.wfl.bpmlineimpl.ita;

import com.sytavia.blueline.IDocumentID;

import java.util.Date;

/**
 * Plain holder for a document reference; every field starts null and is only filled through the
 * setters, so getID may return null.
 */
public class ItaDocumentId implements IDocumentID {

	public ItaDocumentId() {
	}
	
	private String ID;
	
	private String databaseName;
		
	private Date documentDate;
	
	/**
	 * @return the databaseName
	 */
	public String getDatabaseName() {
		return databaseName;
	}

	

	/**
	 * @param databaseName the databaseName to set
	 */
	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}



	/**
	 * @return the documentDate
	 */
	public Date getDocumentDate() {
		return documentDate;
	}
	
	/**
	 * @param documentDate the documentDate to set
	 */
	public void setDocumentDate(Date documentDate) {
		this.documentDate = documentDate;
	}
	

	@Override
	public String getID() {
		return this.ID;
	}
	
	public void setID(String ID) {
		this.ID = ID;
	}

}

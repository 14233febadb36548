/*
 * Moves a document's DMS id and null version between framework Document fields and a DMSObject
 * holder, and asks a document server for a null version. getDmsId and setDmsId use the external
 * reference field for the id and the Udc5 field for the version. Caught framework, API and API
 * server exceptions are logged and rethrown as BpmLineException with first code 0, 1 or 2; any
 * other Exception gets 99.
 */
package com.sytavia.wfl.bpmlineimpl.util;

import com.sytavia.blueline.IDocument;
import com.sytavia.blueline.IDocumentServer;
import com.sytavia.blueline.ISession;
import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.Document;

public class DMSTools {
	
	public static final int ITA_DOC_DMSID = 5;
	/**
	 * External reference type that marks a document carrying a DMS id; getDmsId ignores other
	 * types and setDmsId writes this one.
	 */
	public static final int ITA_DOC_TYPE = 11;
	
	/**
	 * 
	 * @param doc docment in question
	 * @return DMSObject holding dmsId and null version
	 */

	public static DMSObject getDmsId(Document doc) throws BpmLineException{
		DMSObject dmsObj = new DMSObject();
		
		// A null document yields an empty holder with both fields null, not an error.
		if(doc == null)
			return dmsObj;
		
		try {
			int objType = doc.getExternalDocumentReferenceType();		
			// For any other reference type the holder keeps null fields, just as for a null
			// document.
			if (objType == ITA_DOC_TYPE) {
				
				String dmsId = null;
				String nullVer = null;
				dmsId = doc.getExternalDocumentReference();
				nullVer = doc.getUdc5();
				
				dmsObj.setDmsId(dmsId);
				dmsObj.setNullVersion(nullVer);
			}
		
		} catch (FrameworkException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
					0,
					e.getErrno(), e.getErrorText(), e);

		} catch (ApiException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1,
					e.getErrno(), e.getErrorText(), e);
		
		} catch (ApiServerException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
					2,
					e.getErrno(), e.getErrorText(), e);
		} catch (Exception e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
					99, 0, e.getMessage(), e);
		}
		
		return dmsObj;
	}
	
	
	/**
	 * 
	 * @param session
	 * @param docServer
	 * @param doc
	 * @return version
	 */
	public static String getNullVersion(ISession session, IDocumentServer docServer, IDocument doc) throws BpmLineException{
		String nullVersion = null;
		
		try {
			// Unlike getDmsId, a null document is an error here.
			if (doc == null)
				throw new BpmLineException(99, 0);
			
			IDocument nullVersionDoc = docServer.getDocumentNullVersion(doc, session);
			if (nullVersionDoc != null) {
				nullVersion = nullVersionDoc.getDocumentID().getID();
				// The result is null when no null-version document is found, but an empty string
				// when that document has a null id.
				if(nullVersion == null)
					nullVersion = "";
			}
		} catch (Exception e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
					99, 0, e.getMessage(), e);
		}		
		
		return nullVersion;
	}
	
	
	/**
	 * 
	 * @param doc
	 * @param dmsObj
	 * @return
	 * 
	 * sets the DmsID amd version info to a ser document
	 */
	public static DMSObject setDmsId(Document doc, DMSObject dmsObj) throws BpmLineException{
		
		try {
			if(doc == null)
				throw new BpmLineException(99, 0);
			
			// A null dmsObj fails on the next line, after the type is already written.
			doc.setExternalDocumentReferenceType(ITA_DOC_TYPE);
			doc.setExternalDocumentReference(dmsObj.getDmsId());
			doc.setUdc5(dmsObj.getNullVersion());
			
		
		} catch (FrameworkException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
					0,
					e.getErrno(), e.getErrorText(), e);

		} catch (ApiException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1,
					e.getErrno(), e.getErrorText(), e);
		
		} catch (ApiServerException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
					2,
					e.getErrno(), e.getErrorText(), e);
		} catch (Exception e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
					99, 0, e.getMessage(), e);
		}		
		
		// The same holder that was passed in is returned.
		return dmsObj;
	}

}

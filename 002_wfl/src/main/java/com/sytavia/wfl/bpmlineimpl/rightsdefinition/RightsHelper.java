package com.sytavia.wfl.bpmlineimpl.rightsdefinition;

import com.sytavia.blueline.IDocumentServer;
import com.sytavia.blueline.ISession;
import com.sytavia.blueline.security.ISecurityManager;

import org.apache.log4j.Logger;

/**
 * Asks the document server's security manager whether the session user holds one right on one
 * security object.
 */
public class RightsHelper {
	
	private IDocumentServer docServer;
	
	private ISession session;
	
	private Logger log = Logger.getLogger(getClass());
	
	public RightsHelper(){}
	
	public RightsHelper(IDocumentServer docServer, ISession session) {
		this.docServer = docServer;
		this.session = session;
	}
	
	/**
	 * Gibt true zurück, wenn der User, welcher mit der Session verbunden ist,
	 * das entsprechende Recht zu einem Security Object hat<br>
	 * 
	 * 
	 * @param securityClassName Name der Security Class
	 * @param securityObjectID ID des Security Objects, für welches die Rechte
	 * abgefragt werden sollen
	 * @param rights Rechte-Long-Wert
	 */
	public boolean checkRight(String securityClassName, String securityObjectID,
			long rights) {
		ISecurityManager secManager = this.docServer.getSecurityManager();
		boolean hasRight = false;
		
		// A fresh object is built per call, carrying only the class name and id; its rights field
		// is left at zero.
		RightsObject rObj = new RightsObject();
		rObj.setSecurityObjectID(securityObjectID);
		rObj.setSecurityObjectClassName(securityClassName);
		
		// The rights value is passed as a right number, not a bit mask.
		hasRight = secManager.hasRight(this.session, rObj, rights);
		return hasRight;
	}
	
	public IDocumentServer getDocServer() {
		return docServer;
	}

	public void setDocServer(IDocumentServer docServer) {
		this.docServer = docServer;
	}

	public ISession getSession() {
		return session;
	}

	public void setSession(ISession session) {
		this.session = session;
	}

}

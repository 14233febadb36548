package com.sytavia.wfl.bpmline.samples.common;

import com.sytavia.blueline.BlueLineException;
import com.sytavia.blueline.IDocumentServer;
import com.sytavia.blueline.ISession;
import com.sytavia.blueline.ISystem;
import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFSession;
import com.sytavia.wfl.bpmlineimpl.WFFrame;

/**
 * Static helpers that open workflow sessions on top of a document server login; each call performs
 * a fresh login.
 */
public class BpmLineHelper {
	//DOXIS_SERVER_NAME, NAME OF MACHINE AND SERATIO SERVER
    public static final String DOXIS_SERVER_NAME = BlueLineHelper.SERATIO_SERVER_NAME;
	//DOXIS_SYSTEM_NAME, this is the name of the System, use the Bpm Administrator Console to identify system
    public static final String DOXIS_SYSTEM_NAME = System.getProperty("bpmline.samples.system", "3466");
    /**
     * Application code passed to the system login in getSystemSession.
     */
    public static final String APPLICATION_CODE = "<application-code>";
    /**
	 * 
	 * Gets the BPMSession for the server. This session is used as the Main object for connecting to the Bpm Server.
	 * Using this BPMSession we get all the other objects.
	 * WFFrame is the class constructed implementing com.sytavia.wfl.bpmline.api.IWFFrame interface
	 * It is used here to connect to the user
	 */
	
	public static IWFSession getSession() throws BpmLineException {
		// Logging is reconfigured on every call, which resets any configuration set by the caller.
		BlueLineHelper.initializeLogger();	
		try{
			IDocumentServer itaServer = BlueLineHelper.getITAServer();
			ISystem itaSystem = BlueLineHelper.getITASystem();
			//getting the ITASession
			ISession itaSession = itaServer.login(itaSystem, BlueLineHelper.USERNAME, BlueLineHelper.PASSWORD);
			// The buffer holds the user id and GUID but is never read afterwards, so the session
			// user is only dereferenced here.
			StringBuffer buf = new StringBuffer();
	        buf.append(itaSession.getUser().getId());
	        buf.append(" : ");
	        buf.append(itaSession.getUser().getGUID());
			//Server instance
			WFFrame frame = new WFFrame();
			// The BPM frame uses the same host as the document server, and the system given by
			// DOXIS_SYSTEM_NAME.
			frame.setServer(DOXIS_SERVER_NAME);
			frame.setSystem(DOXIS_SYSTEM_NAME);
			/*
			 * Establish connection to BPM server
			 * userConnect() method is invoked using the ITASession instance and ITADocumentServer context
			*/
			IWFSession wfSession = frame.userConnect(itaSession,itaServer);
					// Only BlueLineException is caught; BpmLineException from userConnect reaches
					// the caller.
					return wfSession;
		}catch(BlueLineException bl){
			bl.printStackTrace();
		}
		// Null means the document server login failed and its trace was printed.
		return null;
		}
	
     /**
 	 * 
 	 * Gets the BPMSession for the user "User1". This session is used as the Main object for connecting to the Bpm Server.
 	 * Using this BPMSession we get all the other objects.
 	 * WFFrame is the class constructed implementing com.sytavia.wfl.bpmline.api.IWFFrame interface
 	 * It is used here to connect to the user
 	 */
 	
 	public static IWFSession getUser1Session() throws BpmLineException {
 		// Same flow as getSession, but the login uses the user "User1" with the shared password.
 		BlueLineHelper.initializeLogger();	
		try{
			IDocumentServer itaServer = BlueLineHelper.getITAServer();
			ISystem itaSystem = BlueLineHelper.getITASystem();
			//getting the ITASession
			ISession itaSession = itaServer.login(itaSystem, "User1", BlueLineHelper.PASSWORD);
			StringBuffer buf = new StringBuffer();
	        buf.append(itaSession.getUser().getId());
	        buf.append(" : ");
	        buf.append(itaSession.getUser().getGUID());
			//Server instance
			WFFrame frame = new WFFrame();
			frame.setServer(DOXIS_SERVER_NAME);
			frame.setSystem(DOXIS_SYSTEM_NAME);
			/*
			 * Establish connection to BPM server
			 * userConnect() method is invoked using the ITASession instance and ITADocumentServer context
			*/
			IWFSession wfSession = frame.userConnect(itaSession,itaServer);
					return wfSession;
		}catch(BlueLineException bl){
			bl.printStackTrace();
		}
		return null;
 		
 	}
 	
	/**
	 * 
	 * Gets a system BPMSession for the server. This session is used as the Main object for connecting to the Bpm Server.
	 * Using this BPMSession we get all the other objects.
	 * WFFrame is the class constructed implementing com.sytavia.wfl.bpmline.api.IWFFrame interface
	 * It is used here for a system login with the application code
	 */
	
	public static IWFSession getSystemSession() throws BpmLineException {
		
		// Unlike the two user sessions, this method does not reinitialize logging.
		try{
			IDocumentServer docServer = BlueLineHelper.getITAServer();
			ISystem itaSystem = BlueLineHelper.getITASystem();
			//getting the ITASession
			ISession itaSession = docServer.login(itaSystem, BlueLineHelper.USERNAME, BlueLineHelper.PASSWORD);
			StringBuffer buf = new StringBuffer();
	        buf.append(itaSession.getUser().getId());
	        buf.append(" : ");
	        buf.append(itaSession.getUser().getGUID());
			//Server instance
			WFFrame frame = new WFFrame();
			frame.setServer(DOXIS_SERVER_NAME);
			frame.setSystem(DOXIS_SYSTEM_NAME);
			/*
			 * Establish connection to BPM server
			 * systemLogin() method is invoked using the application code, the ITASession instance and ITADocumentServer context
			*/
			IWFSession wfSession = frame.systemLogin( APPLICATION_CODE, itaSession,docServer);
					// systemLogin uses the application code in addition to the document server
					// session.
					return wfSession;
		}catch(BlueLineException bl){
			bl.printStackTrace();
		}
		return null;
	}
}

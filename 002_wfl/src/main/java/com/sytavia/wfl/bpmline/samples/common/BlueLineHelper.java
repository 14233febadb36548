package com.sytavia.wfl.bpmline.samples.common;

import com.sytavia.blueline.BlueLineException;
import com.sytavia.blueline.IDocumentServer;
import com.sytavia.blueline.IProperties;
import com.sytavia.blueline.ISession;
import com.sytavia.blueline.ISystem;

import de.serac.bluelineimpl.SERACClassFactory;

import org.apache.log4j.LogManager;
import org.apache.log4j.xml.DOMConfigurator;

public class BlueLineHelper {
	//SERATIO_SERVER_NAME, NAME OF MACHINE AND SERATIO SERVER (setting bpmline.samples.server)
	public static final String SERATIO_SERVER_NAME = System.getProperty("bpmline.samples.server", "doxis-host.example");
	//port number for connecting server
	public static final String ARCHIVE_PORT = "2000" ; 
	public static final String SERATIO_PORT = "2005" ; 

	//repository name
	public static final String SYSTEM_NAME =   "SYSTEM";
	//username to use for Doxis logon
	public static final String USERNAME =  "sampleuser";
	//password for the username
	public static final String PASSWORD = "<password>";
	//bluline ini file path, for the configurations
	private static String strPathBlueLineIni = System.getProperty("bpmline.samples.blueline.ini",
			"D:/work/evitaweb_3.1/evITA-Web_1_02/src/evitaweb/WEB-INF/classes/conf/Blueline.ini");
	
	//log4j file path
	private static String strPathLog4j = System.getProperty("bpmline.samples.log4j",
			"D:/work/evitaweb_3.1/evITA-Web_1_02/src/evitaweb/WEB-INF/classes/conf/log4j.xml");
	/**
	 * 
	 * Gets the document server configured from the Blueline ini file and the server settings above.
	 * Returns null if the server instance cannot be created.
	 */
	public static IDocumentServer getITAServer()
    {
    	// A new factory is created for each call, so callers get an independent document server
    	// and nothing is cached between calls.
    	SERACClassFactory classFactory = new SERACClassFactory();
        String blueline_ini = strPathBlueLineIni;
    	try{
    
    		String formIniFile="";
    		String FMTXTINI = "";
    		// The ini file is read first and the settings below override its global section, so
    		// these constants win over whatever the file holds.
    		IProperties ita_p = new SERACClassFactory().getPropertiesInstance(blueline_ini);
    		ita_p.setProperty("global", "ArchivServerName", SERATIO_SERVER_NAME);
    		ita_p.setProperty("global", "SeratioServerName", SERATIO_SERVER_NAME);
    		ita_p.setProperty("global", "ArchivPort", ARCHIVE_PORT);
    		ita_p.setProperty("global", "SeratioPort", SERATIO_PORT);
    		ita_p.setProperty("global", "SysDBname", SYSTEM_NAME);
    		// FormIniFile and FMTXTINI are set to empty strings, which overrides any value the ini
    		// file supplies for them.
    		ita_p.setProperty("global", "FormIniFile", formIniFile);  
    		
    		ita_p.setProperty("global", "FMTXTINI", FMTXTINI);
    		// Built as host:port:system, for example "doxis-host.example:2005:SYSTEM" with the
    		// constants above.
    		String metadata = SERATIO_SERVER_NAME + ":" + SERATIO_PORT + ":" + SYSTEM_NAME;
    		ita_p.setProperty("global", "MetaDataInit", metadata);    		

    		/*Get document server instance */
    		IDocumentServer docServer = classFactory.getDocumentServerInstance(ita_p);

    		return  docServer;
    	}catch(BlueLineException e){
    		e.printStackTrace();
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}

    	// Reached only after an exception was printed; callers must check for null before using
    	// the server.
    	return null;
    }

	/*
	 *	Gets the ITASession for the server. Returns the object for   the Session. This ITASession is used internally for BPM Session
	 */
	public static ISession getITASession() throws BlueLineException{

		// The server and the system are fetched separately, so two document server instances are
		// created per session. A null server here makes the login call throw a
		// NullPointerException.
		IDocumentServer itaServer = getITAServer();
		ISystem itaSystem = getITASystem();
		ISession session = itaServer.login(itaSystem,USERNAME,PASSWORD);
		return session;
	}

	/*
	 *	Gets the ITASystem for the server. Returns the object for the system from the Server which is retrived from getITAServer()
	 */
	public static ISystem getITASystem() throws BlueLineException
	{
		// This builds its own server instance, independent of any server a caller already holds.
		IDocumentServer  server = getITAServer();
		if( server != null )
		{
			ISystem[] systems = server.getSystems();
			// When several systems exist, only the first in the returned order is used; an empty
			// or null array yields null.
			if( systems != null && systems.length > 0)
			{
				//Get first System in the array of systems
				return systems[0];
			}
		}
		return null;
	}

	/*
	 *	Configures Log4j from the log4j xml file
	 */
	public static void initializeLogger()
	{
		/**
		 * This below line resets the configuration before we configure
		 */
		LogManager.resetConfiguration();
		// Configuration was reset first so that appenders from an earlier call are not kept
		// alongside the new ones.
		DOMConfigurator.configure(strPathLog4j);
	}
	 /*
		 Get an ITA System object from the repository
		*/
		public ISystem getITASystem(String systemName) throws BlueLineException {

			// Unlike the static overload, this looks the system up by name; the result is returned
			// as the server gives it, including null.
			IDocumentServer  server = getITAServer();
			if( server != null )
			{
				ISystem system = server.getSystem(systemName);
				return system;
			}
			return null;
		}
}

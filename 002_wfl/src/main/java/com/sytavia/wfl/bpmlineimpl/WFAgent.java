package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFAgent;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.Agent;

import org.apache.log4j.Logger;

/**
 * Snapshot of one engine Agent. All values are copied in setDoxisAgent, so later engine changes
 * are not seen until it is called again.
 */
public class WFAgent implements IWFAgent{

	/**
	 * Throws BpmLineException when reading any engine attribute fails.
	 */
	public static WFAgent createAgent( WFSession wfSession, WFAgents wfAgents, Agent agent ) throws BpmLineException {
		WFAgent wfAgent = new WFAgent( wfSession );
		wfAgent.setDoxisAgent( agent );
		wfAgent.setParent( wfAgents );
		return wfAgent; 
	}
	
	/**	
	 * Backwards reference to the doxis agent
	 */
	private Agent doxisAgent;
	/**	
	 * The configuration string of the agent - always empty	 
	 */
	private String configuration;
	/**	
	 * The execution type of the agent
	 */
	private int executionType;
	/**	
	 *  The extension of the agent file
	 */
	private String extension;
	/**	
	 * The filename of the agent file
	 */
	private String fileName;
	/**							
	 * The execution location flag of the agent
	 */
	private int executionLocation;
	/**	
	 * The unique identifier of the Agent
	 */
	private java.lang.String id = "";
	/**	
	 * The information text of the agent
	 */
	private java.lang.String info;
	/**	
	 * Helper for logger output messages
	 */
	private Logger log = Logger.getLogger(this.getClass());
	/**	
	 * Symbolic name of the agent
	 */
	private java.lang.String name;
	/**	
	 * The parent Agents collection 
	 */
	private WFAgents parent;
	/**	
	 * The sequence number of the agent - always 0
	 */
	private int sequenceNumber;
	/**	
	 * The execution type
	 */
	private int type;
	/**	
	 * The cached session handle
	 */
	private WFSession wfSession = null;
	
	
	
	
	/**
	 * Constructor to init a new agent
	 * @param wfSession			cached session handle
	 */
	public WFAgent( WFSession wfSession ) {
		this.wfSession = wfSession;
	}
	
	/**
	 * Tests if the Doxis WFL object is available
	 * @throws BpmLineException
	 */
	private void checkWflObj() throws BpmLineException {
		// Written to the debug log on every getter call.
		log.debug("checkWflObj() begins...");
		if (doxisAgent == null) {
			// Uses code 571, unlike the 553 used by the timer wrappers.
			throw new BpmLineException(99, 571);
		}
	}

	/**
	 * Returns the configuration string of the agent
	 * @see com.sytavia.wfl.bpmline.api.IWFAgent#getConfiguration()
	 */
	public String getConfiguration() throws BpmLineException {
		checkWflObj();
		return configuration;
	}

	/**
	 * @return Returns the internal Doxis WFL object
	 */
	protected Agent getDoxisAgent() {
		return this.doxisAgent;
	}

	/**
	 * @see com.sytavia.wfl.bpmline.api.IWFAgent#getExecType()
	 */
	public int getExecType() throws BpmLineException {
		checkWflObj();
		return executionType;
	}
	
	/**
	 * @see com.sytavia.wfl.bpmline.api.IWFAgent#getExtension()
	 */
	public String getExtension() throws BpmLineException {
		checkWflObj();
		return extension;
	}

	/**
	 * @see com.sytavia.wfl.bpmline.api.IWFAgent#getFileName()
	 */
	public String getFileName() throws BpmLineException {
		checkWflObj();
		return fileName;
	}

	/**
	 * @see com.sytavia.wfl.bpmline.api.IWFAgent#getId()
	 */
	public String getId() throws BpmLineException {
		checkWflObj();
		return id;
	}
	
	/**
	 * @see com.sytavia.wfl.bpmline.api.IWFAgent#getInfo()
	 */
	public String getInfo() throws BpmLineException {
		checkWflObj();
		return info;
	}

	/**
	 * @see com.sytavia.wfl.bpmline.api.IWFAgent#getLocation()
	 */
	public int getLocation() throws BpmLineException {
		checkWflObj();
		return executionLocation;
	}
	/**
	 * Name comparison in WFAgents.getItemByName goes through this getter, so an agent without an
	 * engine object throws there.
	 */
	public String getName() throws BpmLineException {
		checkWflObj();
		return name;
	}

	/**
	 * @see com.sytavia.wfl.bpmline.api.IWFAgent#getSequenceNumber()
	 */
	public long getSequenceNumber() throws BpmLineException {
		checkWflObj();
		return sequenceNumber;
	}

	/**
	 * @see com.sytavia.wfl.bpmline.api.IWFAgent#getType()
	 */
	public int getType() throws BpmLineException {
		checkWflObj();
		return type;
	}

	/**
	 * @see com.sytavia.wfl.bpmline.api.IWFAgent#isFromRepository()
	 */
	public boolean isFromRepository() throws BpmLineException {
		// Always returns false.
		return false;
	}
	
	/**
	 * Sets the Doxis internal WFL object 
	 * @param agent
	 */
	public void setDoxisAgent( Agent agent) throws BpmLineException {
		this.doxisAgent = agent;	
		if( this.doxisAgent != null ) {
			try {
				// A numeric engine id becomes its decimal string, for example 7 becomes "7", which
				// is the map key in WFAgents.
				id = ""+doxisAgent.getId();
				// getExecType and getType both return this same engine execution type.
				executionType = doxisAgent.getExecutionType();
				info = doxisAgent.getInformationText();
				name = doxisAgent.getName();
				type = doxisAgent.getExecutionType();
				fileName = doxisAgent.getFileName();
				extension = doxisAgent.getExtension();
				executionLocation = doxisAgent.getExecutionLocation();
				// Fixed to an empty string and 0 rather than read from the engine.
				configuration = "";
				sequenceNumber = 0;
			} catch( FrameworkException e ) {
				log.debug( "setDoxisAgent Error:" + e.getErrorText());
				throw new BpmLineException( 0, e.getErrno(), e.getErrorText(), e );
			} catch( ApiException e ) {
				log.debug( "setDoxisAgent Error:" + e.getErrorText());
				throw new BpmLineException( 1, e.getErrno(), e.getErrorText(), e );
			} catch( ApiServerException e ) {
				log.debug( "setDoxisAgent Error:" + e.getErrorText());
				throw new BpmLineException( 2, e.getErrno(), e.getErrorText(), e );
			} catch( Exception e ) {
				log.debug( "setDoxisAgent Error:" + e.getMessage());
				throw new BpmLineException( 99, 0, e.getMessage(), e );
			}
		}
	}
	/**
	 * Sets the ID	
	 * @param id
	 */
	public void setId(String id) {
		// Changing the id after loading does not re-key the entry in WFAgents, so getItemByGUID
		// still finds it under the old id.
		this.id = id;
	}

	/**
	 * Sets the parent property
	 * @param wfAgents
	 */
	public void setParent(WFAgents wfAgents) {
		this.parent = wfAgents;
	}

}

package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFAgent;
import com.sytavia.wfl.bpmline.api.IWFAgents;
import com.sytavia.wfl.bpmlineimpl.util.OrderedMap;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.Agent;
import com.sytavia.wfl.framework.obj.Session;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Lazy, session-wide list of agents, loaded once and never reloaded.
 */
public class WFAgents implements IWFAgents {
	/**
	 * Collection of agents, wrapped into the WFAgent objects
	 */
	private OrderedMap agentsMap = new OrderedMap(); 	
	/**
	 * Boolean flag whether engine object were already initialized or not
	 */
	private boolean bInited = false;
	/**
	 * Helper object for log messages
	 */
	private Logger log = Logger.getLogger(this.getClass());
	/**
	 * Cached instance of the BPMLine Session object
	 */
	private WFSession wfSession;

	public WFAgents( WFSession wfSession ) {
		this.wfSession = wfSession;				
	}

	
	/**
	 * Returns the number of agents is contained in the collection
	 * @see com.sytavia.wfl.bpmline.api.IWFAgents#getCount()
	 */
	public long getCount() throws BpmLineException {
		init();
		return agentsMap.getCount();
	}

	/**
	 * Retrieves an item from the internal collection by index 
	 * @see com.sytavia.wfl.bpmline.api.IWFAgents#getItem(long)
	 */
	public IWFAgent getItem(long index) throws BpmLineException {
		init();
		try {
			WFAgent item = (WFAgent)agentsMap.getItem(index);
			return( item );
		} catch (Exception e ) {
			log.debug("getItem Error: Unable to get Item by index[" + index + "]" + e.getMessage() );
			throw new BpmLineException(99, 0, "Unable to get Item by index[" + index + "]", e);
		}
	}
	/**
	 * Retrieves an item from the internal collection by unique identifier 
	 * @see com.sytavia.wfl.bpmline.api.IWFAgents#getItemByGUID(String)
	 */
	public IWFAgent getItemByGUID(String GUID) throws BpmLineException {
		init();
		try {
			WFAgent item = (WFAgent)agentsMap.getItem(GUID);
			return( item );
		} catch (Exception e ) {
			log.debug("getItemByGUID Error: Unable to get Item by GUID[" + GUID+ "]" + e.getMessage() );
			throw new BpmLineException(99, 0, "Unable to get Item by GUID[" + GUID + "]", e);
		}
	}
	
	
	/**
	 * Retrieves the first item of the internal collection with the given name
	 * @see com.sytavia.wfl.bpmline.api.IWFAgents#getItemByName(String)
	 */
	public IWFAgent getItemByName(String inName) throws BpmLineException {
		init();

		try {
			Vector vect = agentsMap.getObjectVector();
			Iterator iter = vect.iterator();
			while (iter.hasNext()) {	
				WFAgent agent = (WFAgent)iter.next();
				String name = agent.getName(); 
				if( name == null ) {
					continue;
				}
				// compareTo throws for a null inName; that becomes a BpmLineException through the
				// catch block below.
				if( name.compareTo(inName) == 0 ) {
					// Returns the first match in load order; later agents with the same name
					// cannot be reached by name.
					return agent;
				}

			}	
		} catch (Exception e ) {
			log.debug("getItemByGUID Error: Unable to get Item by Name[" + inName + "]" + e.getMessage() );
			throw new BpmLineException(99, 0, "Unable to get Item by Name[" + inName + "]", e);
		}
		return null;
	}

	
	/**
	 * Perform the initialisation of the list
	 * @throws BpmLineException
	 */
	private void init() throws BpmLineException {
		
	 	if( bInited ) return;
		
	 	// A null session fails here, outside the try block, as a NullPointerException.
	 	Session doxSession = wfSession.getDoxisSession();
		
	 	try {
	 		Enumeration enumAgents = doxSession.enumAgents();
			while ( enumAgents.hasMoreElements() ) {
							
				Agent agent = (Agent) enumAgents.nextElement();		
				// agents with execution location 2 or 0 are not part of the collection
				if( agent.getExecutionLocation() == 2 || (agent.getExecutionLocation() == 0) ) {
					continue;
				}

				WFAgent wfAgent = WFAgent.createAgent( wfSession, this, agent );						
				agentsMap.add( wfAgent.getId(), wfAgent );								
			}
			// Set only after every agent is added; after a failure the partly filled map is kept
			// and the next call adds the agents again.
			bInited = true;
		} catch( FrameworkException e ) {
			log.debug( "init Error:" + e.getErrorText());
			throw new BpmLineException( 0, e.getErrno(), e.getErrorText(), e );
		} catch( ApiException e ) {
			log.debug( "init Error:" + e.getErrorText());
			throw new BpmLineException( 1, e.getErrno(), e.getErrorText(), e );
		} catch( ApiServerException e ) {
			log.debug( "init Error:" + e.getErrorText());
			throw new BpmLineException( 2, e.getErrno(), e.getErrorText(), e );
		} catch (Throwable e) {
			log.debug( "init Error:" + e.getMessage());
			throw new BpmLineException( 99, 0, e.getMessage(), e );
		}	
		
	}

}

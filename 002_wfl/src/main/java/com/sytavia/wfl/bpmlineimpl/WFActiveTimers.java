package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFActiveTimer;
import com.sytavia.wfl.bpmline.api.IWFActiveTimers;
import com.sytavia.wfl.bpmlineimpl.util.OrderedMap;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.ActiveTimer;
import com.sytavia.wfl.framework.obj.ProcessInstance;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Lazy collection of a process instance's timers keyed by id string; it loads on first access and
 * reloads after setWFLTimers.
 */
public class WFActiveTimers implements IWFActiveTimers {
	/**
	 * Collection of active timer objects, synchronised with the engine object
	 */
	private OrderedMap activeTimersMap = new OrderedMap();
	/**
	 * Indicates whether the timer wrapped engine objects were already initialized
	 */
	private boolean bInited = false;
	/**
	 * Helper to perform the logging
	 */
	private Logger log = Logger.getLogger(this.getClass());
	/**
	 * Parent of the timer collection
	 */
	private WFProcessInstance parent;
	/**
	 * Cached BPMLine session object
	 */
	private WFSession wfSession;

	/**
	 * Constructor
	 * @param wfSession		Cached BPMLine Session object
	 */
	public WFActiveTimers(WFSession wfSession) {
		this.wfSession = wfSession; 
	}

	/**
	 * Resets the status update flag in the object map for all Timer objects
	 */
	private void clearStatus() throws BpmLineException {
		activeTimersMap.clearStatus();
	}
	
	/**
	 * @return Returns the number of active timers is contained in the instance
	 */
	public long getCount() throws BpmLineException {
		init();
		return activeTimersMap.getCount();
	}
	/**
	 * Retrieves an item from the orderedlist by index
	 * @see com.sytavia.wfl.bpmline.api.IWFActiveTimers#getItem(long)
	 */
	public IWFActiveTimer getItem(long index) throws BpmLineException {
		init();
		try {
			WFActiveTimer timer = (WFActiveTimer)activeTimersMap.getItem(index);
			return( timer );
		} catch (Exception e ) {
			log.debug("getItem Error: Unable to get Item by index[" + index + "]" + e.getMessage() );
			throw new BpmLineException(99, 0, "Unable to get Item by index[" + index + "]", e);
		}

	}
	/**
	 * Retrieves an item from the orderedlist by unique identifier
	 * @see com.sytavia.wfl.bpmline.api.IWFActiveTimers#getItemByGUID(String)
	 */
	public IWFActiveTimer getItemByGUID(String GUID) throws BpmLineException {
		init();
		try {
			WFActiveTimer timer = (WFActiveTimer)activeTimersMap.getItem(GUID);
			return( timer );
		} catch (Exception e ) {
			log.debug("getItemByGUID Error: Unable to get Item by GUID[" + GUID+ "]" + e.getMessage() );
			throw new BpmLineException(99, 0, "Unable to get Item by GUID[" + GUID + "]", e);
		}
	}
	/**
	 * Return the parent object
	 * @return
	 */
	protected WFProcessInstance getParent() {
		return parent;
	}

	/**
	 * Performs the initialisation of the collection
	 */		
	protected void init() throws BpmLineException {
		// parent.isNew() is called before the null check below, so a null parent fails here with a
		// NullPointerException.
		if( bInited ) return;
		if( parent.isNew() ) {
			// A new process instance has no stored timers, so it is marked loaded while empty.
			bInited = true;
			return;
		}		
		// A subprocess copies the main instance's timers instead of querying its own engine
		// object.
		if( parent != null && parent.isMain() == false ) {
			WFProcessInstance wfMainPI = parent.getMainPI();
			if (wfMainPI != null ) {
				wfMainPI.loadActiveTimers();
				makeCopyFrom( (WFActiveTimers) wfMainPI.getActiveTimers());
				// Returns without setting bInited, so the copy is redone on every access; if the
				// main collection is not yet loaded, makeCopyFrom copies nothing.
				return;
			}
		}		
		// Clearing first keeps a reload after setWFLTimers from mixing old wrappers with new ones.
		activeTimersMap.removeAll();			
		clearStatus();
		ProcessInstance spWflPI = parent.getDoxisProcessInstance();
		if( spWflPI == null ) {
			throw new BpmLineException(99, 553);
		}
		Enumeration enumActiveTimers = null;
		try {
			enumActiveTimers = spWflPI.enumActiveTimers();
			// A null enumeration is an error; an empty enumeration gives an empty, loaded
			// collection.
			if( enumActiveTimers == null ) {
				log.debug("No active timers");
				throw new BpmLineException(99, 553);						
			}
			while ( enumActiveTimers.hasMoreElements() ) {
				ActiveTimer activeTimer = (ActiveTimer)enumActiveTimers.nextElement();
				
				WFActiveTimer wfActiveTimer = WFActiveTimer.createActiveTimer(activeTimer, wfSession, this);
				String strId = wfActiveTimer.getId();
				// Keyed by the timer id string, the same key getItemByGUID expects.
				activeTimersMap.add( strId, wfActiveTimer );
			}
		} catch( FrameworkException e ) {
			log.debug( "init Error:" + e.getErrorText());
			throw new BpmLineException( 0, e.getErrno(), e.getErrorText(), e );
		} catch( ApiException e ) {
			log.debug( "init Error:" + e.getErrorText());
			throw new BpmLineException( 1, e.getErrno(), e.getErrorText(), e );
		} catch( ApiServerException e ) {
			log.debug( "init Error:" + e.getErrorText());
			throw new BpmLineException( 2, e.getErrno(), e.getErrorText(), e );
		} catch (Exception e) {
			log.debug( "init Error:" + e.getMessage());
			throw new BpmLineException( 99, 0, e.getMessage(), e );
		}				
		clearStatus();	
		// Set only after a complete load, so a failed load is retried on the next access.
		bInited = true;	
	}
	/**
	 * @return Returns whether the collection was already initialized
	 */
	private boolean isInitialized() {
		return bInited;
	}
	/**
	 * Copies the timers of an initialized collection into this collection
	 */
	private void makeCopyFrom( WFActiveTimers wfTimers ) throws BpmLineException {
		// Copying from a source that has not been loaded would just empty this collection, so it
		// is skipped.
		if( wfTimers == null || wfTimers.isInitialized() == false )return;
		activeTimersMap.removeAll();
		try {		
			Vector vect = wfTimers.activeTimersMap.getObjectVector();
			Iterator iter = vect.iterator();
			while (iter.hasNext()) {	
				WFActiveTimer wfOldTimer = (WFActiveTimer)iter.next();
				ActiveTimer timerOldObj = wfOldTimer.getDoxisActiveTimer();
				String id = ""+timerOldObj.getId();
				// Builds fresh wrappers that share the engine timer objects, so each copy points
				// back to this collection as its parent.
				WFActiveTimer wfTimerNew = new WFActiveTimer( wfSession );
				wfTimerNew.setDoxisActiveTimer( timerOldObj );
				wfTimerNew.setParent(this);			
				activeTimersMap.add(id, wfTimerNew );		
			}	
		} catch( FrameworkException e ) {
			log.debug( "makeCopyFrom Error:" + e.getErrorText());
			throw new BpmLineException( 0, e.getErrno(), e.getErrorText(), e );
		}			
		clearStatus();
	}

	/**
	 * Store the parent object
	 * @param parent
	 */
	protected void setParent(WFProcessInstance parent) {
		this.parent = parent;
	}

	/**
	 * Marks the collection to be initialized again on next access
	 */
	protected void setWFLTimers() {
		bInited = false;
	}

}

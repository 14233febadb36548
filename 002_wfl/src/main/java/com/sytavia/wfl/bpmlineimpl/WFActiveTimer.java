/*
 * Wraps one engine ActiveTimer for the BPMLine API and answers questions about its dates, id,
 * process step, creator work basket and current receiver. Instances are built through
 * createActiveTimer, which stores the engine timer (caching its stop date at that moment) and the
 * owning WFActiveTimers collection. Each accessor except getToDate first requires an engine timer
 * to be set. Work baskets are looked up in the session's work basket collection using the actor id
 * turned into a string. Engine failures are logged and rethrown as BpmLineException, tagged 0 for
 * FrameworkException, 1 for ApiException and 2 for ApiServerException, with the original kept as
 * cause.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFActiveTimer;
import com.sytavia.wfl.bpmline.api.IWFProcessStep;
import com.sytavia.wfl.bpmline.api.IWFReceiver;
import com.sytavia.wfl.bpmline.api.IWFWorkBasket;
import com.sytavia.wfl.bpmline.api.WFClassFactory;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.ActiveTimer;
import com.sytavia.wfl.framework.obj.Actor;
import com.sytavia.wfl.framework.obj.ManualActivity;
import com.sytavia.wfl.framework.obj.WorkItem;

import java.util.Date;

import org.apache.log4j.Logger;

public class WFActiveTimer implements IWFActiveTimer {

	/**
	 * setDoxisActiveTimer must run before the object is used, because it both supplies the engine
	 * timer and fixes the value later returned by getToDate.
	 */
	public static WFActiveTimer createActiveTimer(ActiveTimer activeTimer, WFSession wfSession, WFActiveTimers wfActiveTimers ) {
		WFActiveTimer wfActiveTimer = new WFActiveTimer(wfSession);
		wfActiveTimer.setDoxisActiveTimer(activeTimer);
		wfActiveTimer.setParent(wfActiveTimers);
		return wfActiveTimer;
	}
	
	/**
	 * Reference to the corresponding SmartProcess API Objects 
	 */
	private ActiveTimer activeTimer;			
	/**
	 * Helper to perform logging
	 */
	private Logger log = Logger.getLogger(this.getClass());
	/**
	 * Reference to the parent active timers
	 */
	private WFActiveTimers parent = null;
	/**
	 * Date the Timer stops
	 */
	private java.util.Date toDate;
	/**
	 * The cached BPMLine session object
	 */
	private WFSession wfSession;
	
	
	
	/**
	 * Constructor
	 * @param wfSession		cached BPMLine session object
	 */
	public WFActiveTimer(WFSession wfSession) {
		this.wfSession = wfSession; 
	}
	
	
	/**
	 * Throws BpmLineException(99, 553) when no engine timer has been assigned, so accessors fail
	 * up front instead of raising a NullPointerException.
	 */
	private void checkWFLObj() throws BpmLineException {
		if( activeTimer==null) {
			throw new BpmLineException(99, 553);
		}	
	}

	/**
	 * @see com.sytavia.wfl.bpmline.api.IWFActiveTimer#getCreatorWorkBasket()
	 */
	public IWFWorkBasket getCreatorWorkBasket() throws BpmLineException {		
		checkWFLObj();
		IWFWorkBasket wb = null;
		try {
			Actor creatingActor = activeTimer.getCreatingActor();
			// A timer without a creating actor yields null rather than an exception.
			if( creatingActor != null ) {			
				int objId = creatingActor.getId();
				// The work basket collection is keyed by string GUID, so an actor id of 42 is
				// looked up as "42".
				String id = ""+objId;
				wb = wfSession.getWorkBaskets().getItemByGUID(id);
			}
		} catch( FrameworkException e ) {
			log.debug( "getCreatorWorkBasket Error:" + e.getErrorText());
			throw new BpmLineException( 0, e.getErrno(), e.getErrorText(), e );
		} catch( ApiException e ) {
			log.debug( "getCreatorWorkBasket Error:" + e.getErrorText());
			throw new BpmLineException( 1, e.getErrno(), e.getErrorText(), e );
		} catch( ApiServerException e ) {
			log.debug( "getCreatorWorkBasket Error:" + e.getErrorText());
			throw new BpmLineException( 2, e.getErrno(), e.getErrorText(), e );
		}
		return wb;
	}

	/**
	 * @return Returns the SmartProcess internal activeTimer object
	 */
	protected ActiveTimer getDoxisActiveTimer() {
		return activeTimer;
	}
	/**
	 * @see com.sytavia.wfl.bpmline.api.IWFActiveTimer#getFromDate()
	 */
	public java.util.Date getFromDate() throws BpmLineException {
		checkWFLObj();
		// The start date is read from the engine timer on each call, unlike the stop date, which
		// is cached when the timer is set.
		java.util.Date val = BpmLineUtil.convertToDate( activeTimer.getStartedAt());
		return val;
	}

	/**
	 * @see com.sytavia.wfl.bpmline.api.IWFActiveTimer#getId()
	 */
	public String getId() throws BpmLineException {
		checkWFLObj();
		String val = null;
		try {
			// Gives the same string form of the id that WFActiveTimers uses as the map key for
			// this timer.
			val = ""+activeTimer.getId();
		} catch( FrameworkException e ) {
			log.debug( "getId Error:" + e.getErrorText());
			throw new BpmLineException( 0, e.getErrno(), e.getErrorText(), e );
		}
		return val;
	}

	/**
	 * @see com.sytavia.wfl.bpmline.api.IWFActiveTimer#getProcessStep()
	 */
	public IWFProcessStep getProcessStep() throws BpmLineException {
		checkWFLObj();
		IWFProcessStep val = null;
		try {
			ManualActivity manualActivity =  activeTimer.getActivity();
			// Unlike a missing creator, a missing activity is an error here.
			if( manualActivity == null ) {
				throw new BpmLineException(99, 553);
			}			
			val = WFProcessStep.createPStep(manualActivity, wfSession, false);
		} catch( FrameworkException e ) {
			log.debug( "getProcessStep Error:" + e.getErrorText());
			throw new BpmLineException( 0, e.getErrno(), e.getErrorText(), e );
		} catch( ApiException e ) {
			log.debug( "getProcessStep Error:" + e.getErrorText());
			throw new BpmLineException( 1, e.getErrno(), e.getErrorText(), e );
		} catch( ApiServerException e ) {
			log.debug( "getProcessStep Error:" + e.getErrorText());
			throw new BpmLineException( 2, e.getErrno(), e.getErrorText(), e );
		}
		return val;
	}

	/**
	 * @see com.sytavia.wfl.bpmline.api.IWFActiveTimer#getReceiver()
	 */
	public IWFReceiver getReceiver() throws BpmLineException {
  		// Returns null if the active work item has no current actor; a missing activity or work
  		// item throws BpmLineException(99, 553) instead.
  		IWFReceiver receiver = null;
  		checkWFLObj();
		try {
			ManualActivity activity = activeTimer.getActivity();
			if( activity == null ) {
				throw new BpmLineException(99, 553);
			}
			WorkItem workItem = activity.getActiveWorkItem();
			if( workItem == null ) {
				throw new BpmLineException(99, 553);
			}
			Actor actor = workItem.getCurrentActor();	
			if( actor != null ) {
				int wfObjId = actor.getId();			
				String workBasketId = ""+wfObjId;	
				IWFWorkBasket wf = wfSession.getWorkBaskets().getItemByGUID(workBasketId);								
				// A new receiver object is created on every call and given the current actor's
				// work basket as its participant.
				receiver = WFClassFactory.createReceiver(wfSession);
				receiver.setParticipant(wf);
			}
		} catch( FrameworkException e ) {
			log.debug( "getReceiver Error:" + e.getErrorText());
			throw new BpmLineException( 0, e.getErrno(), e.getErrorText(), e );
		} catch( ApiException e ) {
			log.debug( "getReceiver Error:" + e.getErrorText());
			throw new BpmLineException( 1, e.getErrno(), e.getErrorText(), e );
		} catch( ApiServerException e ) {
			log.debug( "getReceiver Error:" + e.getErrorText());
			throw new BpmLineException( 2, e.getErrno(), e.getErrorText(), e );
		}			
		return receiver;
	}

	
	/**
	 * @see com.sytavia.wfl.bpmline.api.IWFActiveTimer#getToDate()
	 */
	public java.util.Date getToDate() throws BpmLineException {		
		// Returns the stop date cached by setDoxisActiveTimer without checking the engine object,
		// so it gives null instead of throwing when no timer was set.
		return toDate;
	}

	
	/**
	 * Sets the Doxis WFL internal object 
	 * @param activeTimer			Active timer object of the engine
	 */
	protected void setDoxisActiveTimer(ActiveTimer activeTimer) {
		this.activeTimer = activeTimer;	
		// Passing null clears activeTimer but leaves any previously cached toDate in place.
		if( activeTimer != null ) {
			this.toDate = BpmLineUtil.convertToDate ( activeTimer.getStoppedAt());
		}
	}
	

	/**
	 * Sets the parent active time collection 
	 * @param parent
	 */
	protected void setParent(WFActiveTimers parent) {
		this.parent = parent;
	}

}

package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFWorkBasket;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.Actor;
import com.sytavia.wfl.framework.obj.User;

/**
 * 
 * <p> This class represents the absence information of <code>IWFWorkBasket</code> objects 
 * identifed by a user object.
 * 
 * <p> The absence information is only available for workbaskets whose Doxis actor
 * is a user. It consists of the attribute <code>absent</code> and an optional
 * deputy workbasket.
 * 
 * <p> On creation and on <code>refresh()</code> the absence status and the deputy are
 * read from the user object; changes are kept locally until <code>commit()</code>
 * persists them or <code>rollback()</code> discards them.
 * 
 * @see com.sytavia.wfl.bpmline.api.IWFWorkBasket
 * @see com.sytavia.wfl.bpmlineimpl.WFWorkBasket
 */
public class Absence {
	/**
	 * Null only when the constructor received null; then no data is read and the methods that
	 * dereference it will fail.
	 */
	private WFWorkBasket workBasket = null;
	private boolean absent = false;
	private IWFWorkBasket absenceDeputy = null;
	/**
	 * Set by every local change and cleared by init and by a successful commit; commit does
	 * nothing while it is false.
	 */
	private boolean dirty = false;
	/**
	 * 
	 * <p> This constructor assigns the owning 'WFWorkBasket' object and invokes a 
	 * 	   retrieval of the persistent absence information
	 * 
	 * @param
	 * 		workBasket 
	 * 				<code>WFWorkBasket</code> object that
	 * 				contains this <code>Absence</code> object
	 * @throws
	 * 		BpmLineException 
	 * @see	#init
	 */
	public Absence(WFWorkBasket workBasket) throws BpmLineException {
		this.workBasket = workBasket;
		if(this.workBasket != null){
			Actor doxisActor = this.workBasket.getDoxisActor();
			// Only user actors carry absence data; a missing actor or a non-user actor is rejected
			// with different error codes.
			if(doxisActor == null)
				throw new BpmLineException(99,662);
			if(doxisActor instanceof User)
				init();
			else
				throw new BpmLineException(99,3029);
		}
	}
	/**
	 * Checks if change rights are available
	 * 
	 * @throws BpmLineException
	 */
	private void checkChangeRight() throws BpmLineException{
		// rights are only checked for workbaskets of type 1
		if(this.workBasket.getType() == 1){ 
			// Right value 8 is checked only for type 1 workbaskets; other types are never checked
			// here.
			if(!this.workBasket.checkRights(8L)){
				throw new BpmLineException(99,3033,""+this.workBasket.getName());
			}
		}
	}
	/**
	 * 	Clear data 
	 */
	private void clear(){
		this.dirty = false;
		this.absent = false;
		this.absenceDeputy = null;
	}
	/**
	 * 
	 * <p> If the absence information has been changed since instanciation or calling
	 * <code>refresh()</code> the <code>User</code> object is asked to persist the
	 * changed absence information.
	 * 
	 * @throws BpmLineException
	 * thrown during the access of the DoxisWFL objects
	 * @see com.sytavia.wfl.framework.obj.User#markAbsent(Actor collAddressee)
	 * @see com.sytavia.wfl.framework.obj.User#markPresent()
	 */
	public void commit() throws BpmLineException {
		if(this.dirty){
			// The cast holds because the constructor accepted only a User actor, unless
			// setWorkBasket replaced the basket later.
			User doxisUser = (User)this.workBasket.getDoxisActor();
			try {
				if(this.absenceDeputy != null){
					// The deputy must be a WFWorkBasket implementation, otherwise the cast throws
					// and is wrapped by the generic handler below.
					Actor absenceDeputy = ((WFWorkBasket)this.absenceDeputy).getDoxisActor();
					if(absenceDeputy == null)
						throw new BpmLineException(99,662);
					// Marking present ignores the deputy; marking absent passes the deputy, or
					// null when none is set.
					if(this.absent)
						doxisUser.markAbsent(absenceDeputy);
					else
						doxisUser.markPresent();
				}
				else{ //deputy = null
					if(this.absent)
						doxisUser.markAbsent(null);
					else
						doxisUser.markPresent();
				}
				// Cleared only after the server call succeeded, so a failed commit can be retried.
				this.dirty = false;
			} catch (ApiException e) {
				BpmLineUtil.printStackTrace(e);
				// Exception origin maps to the first code: 1 API, 2 API server, 0 other framework,
				// 99 anything else.
				throw new BpmLineException(1,
					e.getErrno(),e.getErrorText(),e);
			} catch (ApiServerException e) {
				BpmLineUtil.printStackTrace(e);
				throw new BpmLineException(2,
					e.getErrno(),e.getErrorText(),e);
			}catch(FrameworkException e){
				BpmLineUtil.printStackTrace(e);
				throw new BpmLineException(0,
					e.getErrno(),e.getErrorText(),e);
			}catch(Exception e){
				BpmLineUtil.printStackTrace(e);
				throw new BpmLineException(99,
					0,e.getMessage(),e);
			}
		}
	}
	/**
	 * <p> Returns the current 'deputy' workbasket information
	 * 
	 * @return Workbasket object which represents the deputy user
	 */
	public IWFWorkBasket getAbsenceDeputy() {
		return absenceDeputy;
	}
	/**
	 * <p> Gets the assigned <code>WFWorkBasket</code> object
	 * 
	 * @return inner <code>WFWorkBasket</code> object which is responsible 
	 * 		for this absence information
	 */
	public WFWorkBasket getWorkBasket(){
		return workBasket;
	}
	/**
	 * 
	 * <p> Inits instance data with persistent information 
	 * 
	 * @throws BpmLineException
	 */
	private void init() throws BpmLineException{
		// Local changes are discarded first, so a failed read leaves the object clean rather than
		// half-updated.
		clear();		
		try {
			Actor doxisActor = this.workBasket.getDoxisActor();
			if(doxisActor instanceof User){
				User doxisUser = (User)doxisActor;
				int status = doxisUser.retrieveAbsenceStatus();
				// status 1 means absent
				if(status == 1)
					this.absent = true;
				else
					this.absent = false;
				Actor alternateDeputy = doxisUser.retrieveAbsenceDeputy();
				if(alternateDeputy != null){
					// The actor id is used as the workbasket GUID; a deputy with no matching
					// workbasket in the session fails with 3031.
					String strWBID = ""+alternateDeputy.getId();
					this.absenceDeputy = this.workBasket.getWFSession().getWorkBaskets().getItemByGUID(strWBID);
					if(this.absenceDeputy == null)
						throw new BpmLineException(99,3031,strWBID);
				}
			}
		} catch (ApiException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1,
				e.getErrno(),e.getErrorText(),e);
		} catch (ApiServerException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2,
				e.getErrno(),e.getErrorText(),e);
		}catch(FrameworkException e){
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0,
				e.getErrno(),e.getErrorText(),e);
		}catch(Exception e){
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99,
				0,e.getMessage(),e);
		}
	}
	/**
	 * <p> Determines if the user is marked as absent
	 * 
	 * @return true if absence active otherwise false
	 */
	public boolean isAbsent() {
		return absent;
	}
	/**
	 * 
	 * <p> Defines if the absence information is 'dirty' and therefore has 
	 * to be persisted via <code>commit()</code>
	 * 
	 * @return true if absence informaiton is dirty otherwise false
	 */
	public boolean isDirty() {
		return dirty;
	}
	/**
	 * 
	 * <p> Changes the absence attribute of the <code>Absence</code> object in the 
	 * local cache
	 * 
	 * @param	absent new status of absence information
	 * @throws BpmLineException
	 * @see	#commit
	 */
	public void markAbsent(boolean absent)  throws BpmLineException{
		// The rights check comes first, so a denied change leaves the cached state untouched.
		checkChangeRight();
		this.absent = absent;
		this.dirty = true;
	}
	/**
	 * 
	 * <p> Resets the information about the absence identical to the initializing
	 * of an <code>Absence</code> object, i.e. acquires new informaion of absence
	 * 
	 * @throws BpmLineException
	 */
	public void refresh() throws BpmLineException {
		init();
	}
	/**
	 * 
	 * <p> Reinitializes the <code>Absence</code> object
	 * 
	 * @throws BpmLineException
	 */
	public void rollback()throws BpmLineException {
		// Nothing is reloaded when there are no local changes.
		if(this.dirty){
			init();
		}
	}
	/**
	 * 
	 * <p> Specifies a new absence deputy to the cached information
	 * 
	 * @param absenceDeputy 
	 * 			<code>IWFWorkBasket</code> object to be set as deputy
	 * 			Must NOT be the same user as the owning <code>WFWorkBasket</code>
	 * @throws BpmLineException
	 */
	public void setAbsenceDeputy(IWFWorkBasket absenceDeputy) throws BpmLineException{
		checkChangeRight();
		if(absenceDeputy != null){
			// Only a basket equal to its own owner is rejected; null clears the deputy.
			if(this.workBasket.getId().compareTo(absenceDeputy.getId()) == 0)
				throw new BpmLineException(99,3032,"");
		}
		this.dirty = true;
		this.absenceDeputy = absenceDeputy;
	}
	/**
	 * 
	 * <p> defines internally that a commit is needed
	 * 
	 * @param dirty attribute new state of 'dirty' flag
	 */
	public void setDirty(boolean dirty){
		// Setting false stops commit from persisting pending changes, and they are not reloaded
		// either.
		this.dirty = dirty;
	}
	/**
	 * 
	 * <p> Sets the owning <code>WFWorkBasket</code> object
	 * 
	 * @param workBasket <code>WFWorkBasket</code> object that contains this object
	 */
	public void setWorkBasket(WFWorkBasket workBasket)
	{
		// Cached absence data is not reloaded for the new basket until refresh is called.
		this.workBasket = workBasket;
	}
}

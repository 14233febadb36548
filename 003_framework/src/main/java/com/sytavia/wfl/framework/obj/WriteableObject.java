package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Root of model classes which provide write access to the server.
 */
public abstract class WriteableObject extends Object {
	
	@SuppressWarnings("unused")
	private static final Log log = LogFactory.getLog(WriteableObject.class);

	/** Object's state. */
	private int iState = Integer.MIN_VALUE;
	
	/**
	 * Instantiates a new writeable object.
	 *
	 * @param session the session object
	 */
	protected WriteableObject(Session session) {
		super(session);
	}
	
	/**
	 * Create business object in database.
	 *
	 * @throws FrameworkException the framework exception
	 * @throws ApiException If the operation has not been successful.
	 * @throws ApiServerException the api server exception
	 */
	abstract void createDB() throws FrameworkException, ApiException, ApiServerException;
	
	/**
	 * Creates the business object in database.
	 * 
	 * @throws FrameworkException If an exception occurs.
	 * @throws ApiException If the operation has not been successful.
	 * @throws ApiServerException If API server returned an error.
	 */
	public final void create() throws FrameworkException, ApiException, ApiServerException {
		// The transition check runs before any database write, so if it throws, nothing is
		// created.
		stateTransition(101);
		createDB();
		// State 3 is set only after createDB returns; if it throws, the state stays as the
		// transition left it.
		setState(3);
	}
	
	/**
	 * Updates the business object on server database.
	 * 
	 * @throws FrameworkException If an exception occurs.
	 * @throws ApiException If the operation has not been successful.
	 * @throws ApiServerException If API server returned an error.
	 */
	abstract void updateDB() throws FrameworkException, ApiException, ApiServerException;
	
	/**
	 * Updates the business object on database.<br>
	 * If the object is still in the get state, it is loaded first. The update is only written
	 * when the state transition yields the complete state.
	 * 
	 * @throws FrameworkException If an exception occurs.
	 * @throws ApiException If the operation has not been successful.
	 * @throws ApiServerException If API server returned an error.
	 */
	public final void update() throws FrameworkException, ApiException, ApiServerException {
		// The pending flag is set while a possible get() runs, so loading happens in an update
		// context, and it is cleared before the transition check.
		setUpdatePending(true);
		// An object still in state 6 is loaded first, so the update builds on server data.
		if (getState() == 6)
			get();
		setUpdatePending(false);
		// The write happens only when the transition yields state 3; any other result skips
		// updateDB silently.
		if (stateTransition(102) == 3) {
			updateDB();
			setState(3);
		}
	}

	/**
	 * Delete business object on database server.
	 *
	 * @return true, if successful
	 * @throws FrameworkException If an exception occurs.
	 * @throws ApiException If the operation has not been successful.
	 * @throws ApiServerException If API server returned an error.
	 */
	abstract boolean deleteDB() throws FrameworkException, ApiException, ApiServerException;
	
	/**
	 * Deletes the business object on database server.
	 * 
	 * @throws FrameworkException If an exception occurs.
	 * @throws ApiException If the operation has not been successful.
	 * @throws ApiServerException If API server returned an error.
	 */
	public final void delete() throws FrameworkException, ApiException, ApiServerException {
		stateTransition(103);
		// State 1 is set only when deleteDB reports success; on false, the state is left as the
		// transition set it.
		if (deleteDB())
			setState(1);
	}

	/**
	 * Undelete business object on database server.
	 * 
	 * @throws FrameworkException If an exception occurs.
	 * @throws ApiException If the operation has not been successful.
	 * @throws ApiServerException If API server returned an error.
	 */
	abstract void undeleteDB() throws FrameworkException, ApiException, ApiServerException;

	/**
	 * reverses prior delete() of the business object.
	 * 
	 * @throws FrameworkException If an exception occurs.
	 * @throws ApiException If the operation has not been successful.
	 * @throws ApiServerException If API server returned an error.
	 */
	public final void undelete() throws FrameworkException, ApiException, ApiServerException {
		stateTransition(104);
		undeleteDB();
		// After undelete, the object is in state 2, not the state it had before deletion.
		setState(2);
	}

	/**
	 * Gets the iState object.
	 *
	 * @return the iState
	 * @throws ApiException the api exception
	 * @throws ApiServerException the api server exception
	 * @throws FrameworkException the framework exception
	 */
	public int getIState() throws ApiException, ApiServerException, FrameworkException {
		// Unlike _getIState, this goes through accessor first, which may load or check the object
		// before the value is returned.
		accessor(iState);
		return iState;
	}
	
	/**
	 * Gets the iState object.
	 *
	 * @return the iState
	 * @throws ApiException the api exception
	 * @throws ApiServerException the api server exception
	 * @throws FrameworkException the framework exception
	 */
	int _getIState() throws ApiException, ApiServerException, FrameworkException {
		return iState;
	}

	/**
	 * Sets the iState object.
	 *
	 * @param iState the iState
	 * @throws FrameworkException the framework exception
	 */
	void setIState(int iState) throws FrameworkException {
		this.iState = iState;
	}

}

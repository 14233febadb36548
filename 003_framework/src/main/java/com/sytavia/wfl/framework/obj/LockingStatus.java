package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Result of one lock attempt, filled through the protected setters by Locking.setLock.
 */
public class LockingStatus extends com.sytavia.wfl.framework.obj.Object {
    static private final Log log = LogFactory.getLog(com.sytavia.wfl.framework.obj.LockingStatus.class);

    private boolean isLocked = false;
	/**
	 * Filled only through addLockingUser and never cleared, so users accumulate across calls on
	 * the same instance.
	 */
	private List lockingUsers = new ArrayList();
	private boolean isNewLock = false;
	/**
	 * Integer and string object ids are kept separately. Integer.MIN_VALUE and null mean the id
	 * was not set.
	 */
	private int objectIdInt = Integer.MIN_VALUE;
	private String objectIdString = null;
	private int lockType = Integer.MIN_VALUE;
	private Locking lock = null;

    protected LockingStatus(Session session) {
        super(session);
    }
    
	/**
	 * Information darueber, ob das Objekt gesperrt ist.
	 * 
	 * @param session
	 * @param isLocked
	 *            Objekt ist gesperrt
	 */
	/* package private */LockingStatus(Session session, boolean isLocked) {
		// The lock object stays null and the user list stays empty.
		super(session);
		this.isLocked = isLocked;
	}    
    
    /**
     * Not possible with a LockingStatus.
     */
    @Override
    void getDB(int dummyID) throws FrameworkException, ApiException, ApiServerException {
        throwMethodNotImplemented("getDB(id)");
    }
    
	/**
	 * Sperrzustand setzen.
	 * 
	 * @param isLocked
	 *            true, wenn das Objekt gesperrt ist
	 */
	protected void setLocked(boolean isLocked) throws FrameworkException, ApiException, ApiServerException {
		this.isLocked = isLocked;
	}
	
	protected void setLockType(int type) {
		lockType = type;
	}

	public int getLockType() {
		return lockType;
	}
	
	protected void setObjectId(int objectID) {
		objectIdInt = objectID;
	}

	public int getObjectId() {
		return objectIdInt;
	}
	
	protected void setObjectId(String objectID) {
		objectIdString = objectID;
	}

	public String getObjectUId() {
		return objectIdString;
	}
	
	protected void setLockObject(Locking lock) {
		this.lock = lock;
	}
	
	protected Locking getLockObject() {
		return lock;
	}

	/**
	 * Festlegen, ob es sich um ein neues Lock handelt.
	 * 
	 * @param isNewLock
	 */
	protected void setIsNewLock(boolean isNewLock) throws FrameworkException {
	
		this.isNewLock = isNewLock;
	}
    
	/**
	 * Feststellen, ob dies objekt gesperrt ist.
	 * 
	 * @return true, wenn das Objekt gesperrt ist
	 */
	public boolean isLocked() throws FrameworkException {
	
		return isLocked;
	}
	
	/**
	 * Benutzer hinzufuegen, der eine Sperre auf das Objekt haelt.
	 * 
	 * @param lockingUser
	 */
	protected void addLockingUser(User lockingUser) throws FrameworkException, ApiException, ApiServerException {
		lockingUsers.add(lockingUser);
	}

	/**
	 * Liste aller Benutzer, die Sperren auf das Objekt halten.
	 * 
	 * @return Enumeration of locking users
	 */
	public Enumeration enumLockingUsers() throws FrameworkException {
		// The enumeration walks the live list, so adding users while it is in use can make it
		// fail.
		return Collections.enumeration(lockingUsers);
	}

	/**
	 * Erkenne, ob es sich um ein neues Lock handelt.
	 * 
	 * @return Is a new lock
	 */
	public boolean isNewLock() throws FrameworkException {
	
		return isNewLock;
	}

    
}

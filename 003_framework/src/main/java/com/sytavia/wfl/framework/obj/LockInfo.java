/*
 * Describes one lock as a record that same-package code fills in through package-private setters:
 * lock and object ids, the owning session id, two actor ids, start and end times, and a
 * request-type code. The constructor sets the numeric ids it touches to Integer.MIN_VALUE, the
 * GUID to an empty string and the request type to NO_REQUEST. The two Actor getters resolve their
 * ids lazily through the stored session, and only when extendedInfo is true. When the two ids are
 * equal and one Actor is already loaded, the other getter reuses it, so a single lookup serves
 * both.
 */
package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.DateTime;
import com.sytavia.wfl.framework.base.FrameworkException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

    /**
     * 
     * Lock-Informationen.
     *
     * Stellt Informationen ueber ein Lock zur Verfuegung.
     *
     */
public class LockInfo {
    static private final Log log = LogFactory.getLog(com.sytavia.wfl.framework.obj.LockInfo.class);
    
    /**
     * Request-type codes kept by setRequestType and returned by getRequestType. This class only
     * stores the chosen code.
     */
    static public final int NO_REQUEST 			= 0;
    static public final int LOCK_INFO_BY_ID		= 1;	
    static public final int LOCK_INFO_FOR_ALL_WI			= 2;	
    static public final int LOCK_INFO_FOR_ALL_PI 			= 3;	
    static public final int LOCK_INFO_FOR_ALL_DOC       	= 4;		
    static public final int LOCK_INFO_FOR_ALL          		= 5;	
    static public final int LOCK_INFO_FOR_WI				= 6;	
    static public final int LOCK_INFO_FOR_PI 				= 7;	
    static public final int LOCK_INFO_FOR_DOC 	= 8;
    static public final int LOCK_INFO_FOR_SESSION	= 9;
    static public final int LOCK_INFO_FOR_USER		= 10;
    static public final int LOCK_INFO_BY_LOCK_TYPE	= 11;	
    
    /**
     * Session given at construction and used by getActor and getLoggedOnUser to look actors up.
     */
    private Session session;
    private int requestType;

    private int lockId;
    private int lockType;
    private int objectId;
    private String objectGuid;
    private int sessionId;
    
    private int actorId;
    /**
     * Cache for getActor; it stays null until a lookup runs with extendedInfo set.
     */
    private Actor actor = null;
    
    private int loggedOnActorId; 
    private Actor loggedOnActor = null;
    
    private DateTime startTime;
    private DateTime endTime;
    
    private boolean extendedInfo;
    
    LockInfo(Session ses) {
        session = ses;
        setRequestType(NO_REQUEST);
        setLockId(Integer.MIN_VALUE); 
        setLockType(Integer.MIN_VALUE); 
        setObjectId(Integer.MIN_VALUE);
        setObjectGuid("");         
        setSessionId(Integer.MIN_VALUE);   
        setActorId(Integer.MIN_VALUE);
        setExtendedInfo(false);
        // Both times stay null until set. loggedOnActorId is not set here and keeps Java's default
        // 0, while actorId starts at MIN_VALUE, so the two ids differ until both are assigned.
        startTime = null; 
        endTime = null;
    }
    
    void setRequestType(int requestType) {
        this.requestType = requestType;
    }
    
    public int getRequestType() {
    	return requestType;
    }
    
    public int getLockId() {
        return lockId;
    }

    void setLockId(int lockId) {
        this.lockId = lockId;
    }

    public int getObjectId() {
        return objectId;
    }
   
    void setObjectId(int objectId) {
        this.objectId = objectId;
    }
    
    public int getLockType() {
        return lockType;
    }
    
    void setLockType(int lockType) {
        this.lockType = lockType;
    }

    public String getObjectGuid() {
        return objectGuid;
    }
   
    void setObjectGuid(String objectGuid) {
        this.objectGuid = objectGuid;
    }

    /**
     * Compares the stored session id with the session's id. A null argument throws
     * NullPointerException.
     */
    public boolean isLockedBySession(Session ses) {
        return (sessionId == ses.getSid());
    }

    public boolean isLockedBySession(int sesionId) {
        return (sessionId == sesionId);
    }
    
    int getSessionId() {
        return sessionId;
    }
 
    void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Without extendedInfo it returns the field as it is, null unless set before. Otherwise it
     * reuses loggedOnActor when the ids match and it is loaded, or fetches through
     * Actor.getRealActor. The result is cached; a null result leaves the cache empty, so the next
     * call looks up again.
     */
    public Actor getActor() throws FrameworkException,ApiServerException,ApiException {
    	if (actor == null && extendedInfo) {
    		if (actorId == loggedOnActorId && loggedOnActor != null) {
    			actor = loggedOnActor;
    		} else { 
    			actor = Actor.getRealActor(session, actorId);
    		}
    	}    	
    	return actor;
    }
    
    int getActorId() {
        return actorId;
    }
   
    void setActorId(int actorId) {
        this.actorId = actorId;
    }    
 
    /**
     * Same scheme as getActor with the roles swapped. For example, with both ids 5 and getActor
     * already run, the cached actor is reused and no second lookup happens.
     */
    public Actor getLoggedOnUser() throws FrameworkException,ApiServerException,ApiException {
    	if (loggedOnActor == null && extendedInfo) {
    		if ( loggedOnActorId == actorId && actor != null) {
    			loggedOnActor = actor;
    		} else { 
    			loggedOnActor = Actor.getRealActor(session, loggedOnActorId);
    		}
    	}    	
    	return loggedOnActor;
    }

    int getLoggedOnActorId() {
        return loggedOnActorId;
    }
   
    void setLoggedOnActorId(int loggedOnActorId) {
        this.loggedOnActorId = loggedOnActorId;
    }
    
    public DateTime getStartTime() {
    	return startTime;
    }
       
    void setStartTime(DateTime startTime) {
    	this.startTime = startTime;
    }

    public DateTime getEndTime() {
    	return endTime;
    }
       
    void setEndTime(DateTime endTime) {
    	this.endTime = endTime;
    }
    
    public boolean isExtendedInfo() {
		return extendedInfo;
	}

	/**
	 * Gates both Actor getters, so it must be true before they are called for them to fetch
	 * anything.
	 */
	void setExtendedInfo(boolean extendedInfo) {
		this.extendedInfo = extendedInfo;
	}
	
}

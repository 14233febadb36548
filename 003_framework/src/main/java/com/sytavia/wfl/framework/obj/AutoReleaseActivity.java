/*
 * Models an auto-release activity with participants, bound to a process instance, a process, or
 * only an id. Each constructor records the identifying keys and sets state 2 and type 1. No data
 * is fetched until getRuntimeObject runs. It asks the server for the object, passes the main
 * record and the agent and participant record sets to loadData, and then sets state 3. loadData
 * lets the superclass fill the common fields, requires the resulting type to be 9, and then reads
 * the history text, password flag and function-right GUID that the getters return.
 */
package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;

import java.util.Enumeration;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AutoReleaseActivity extends ActivityWithParticipants 
{
	private static final Log log = LogFactory.getLog(AutoReleaseActivity.class);
	
	/**
	 * Filled from field 50 of the main record in loadData and null until then.
	 */
	private String historyLog;
    /**
     * Boxed so that "not loaded yet" (null) can be told apart from false; isPasswordNeeded maps
     * null to false.
     */
    private Boolean passwordNeeded;
    private String functionRightGUID;

    /**
     * The held lock, if any; releaseLock releases it once and resets it to null, so a second call
     * does nothing.
     */
    private Locking lock;
    
    public final static int WHOLE = 8;
	public final static int WRITE = 1;
	public final static int READ = 2;
    
    //runtime-Konstruktor
    public AutoReleaseActivity(Session session, int activityId, ProcessInstance processInstance)
			throws com.sytavia.wfl.framework.base.FrameworkException,
			com.sytavia.wfl.framework.base.ApiException,
			com.sytavia.wfl.framework.base.ApiServerException {
    	
    	super(session, activityId);
    	
    	if ( log.isDebugEnabled() )
    		log.debug("AutoReleaseActivity.AutoReleaseActivity - enter: " + session.getLogonSid() + " - " + activityId + " - " + processInstance.getId() );

		// Copies the instance's id and its active work item UId as they are at construction, so
		// they form the key for the later server read.
		setId( activityId );
		setProcessInstanceId(processInstance.getId());
		setActiveWorkItemUId(processInstance.getActiveWorkItemUId());
		// Keeps the instance itself as well as its id.
		this.processInstance = processInstance;
		setState(2);
		setType(1);
	}

    public AutoReleaseActivity(Session session, int autoReleaseActivityId) 
    	throws FrameworkException, ApiException, ApiServerException 
    {
    	super(session, autoReleaseActivityId);
    	setId(autoReleaseActivityId);
        setState( 2 );
        setType( 1 );
    }
    
    public AutoReleaseActivity(Session session, int activityId, Process process) 
    	throws FrameworkException, ApiException, ApiServerException
	{
		super(session, activityId);
		setId( activityId );
		setProcessId( process.getId() );
		setState(  2 );
        setType( 1 );
	}

    
    /**
     * floating- Konstruktor
     * 
      * @param session
      * @param id
      * @param instanceId
      * @param objectType <code>RUNTIME</code> oder <code> VALUETEMPLATE
      * </code>
     */
    public AutoReleaseActivity(Session session, int id, int instanceId, int objectType) 
    	throws FrameworkException, ApiException, ApiServerException
    {
    	super(session, id);
		setId(id);
    	// Only objectType 1 is accepted; any other value, for example 2, throws FrameworkException
    	// 25 before type or state are set.
    	if (objectType == 1) {
			setProcessInstanceId(instanceId);
			setType(1);
			setState( 2 );
		} else {
			throw new FrameworkException(25);
		}
    }

    @Override
    public String toString() 
    {
        // If getId throws, the exception is swallowed and the identity-hash form is returned, so
        // toString does not pass the failure on.
        try {  return getClass().getName() + "-" + getId(); }
        catch (Exception ex) { }  // discard
        return getClass().getName() + '@' + Integer.toHexString (hashCode ());
    }

    /* Getter */
    /**
     * Zu dieser Aktivitã¤t gehã¶rende Historienmeldung
     */
    public String getHistoryLog() {
        return historyLog;
    }

    void setHistoryLog(String historyLog) {
        this.historyLog = historyLog;
    }
    
    /**
     * Erfragt, ob die Delegationsberechtigung ein Passwort fordert
     */
    public boolean isPasswordNeeded() {
        return passwordNeeded != null && passwordNeeded.booleanValue();
    }

    /**
     * Ob die Delegationsberechtigung ein Passwort enthalten soll
     */
    public void setPasswordNeeded(boolean passwordNeeded) {
        this.passwordNeeded = new Boolean(passwordNeeded);
    }

    /**
     * Erfragt die GUID der Funktionsberechtigung
     */
    public String getFunctionRightGUID() {
        return functionRightGUID;
    }

    /**
     * Setzt die GUID der Funktionsberechtigung
     */
    void setFunctionRightGUID(String functionRightGUID) {
        this.functionRightGUID = functionRightGUID;
    }
    
    
    @Override
    protected void getRuntimeObject()
		throws FrameworkException, ApiException, ApiServerException 
	{
        ApiRecordSet rs = null;
        Enumeration enumR = null;
        ApiRecord rec = null;
        ApiResult res;

    
        // Validates the key before any server call is made.
        testForValidKey();
        
        res = super.executeProcessObjectGet();
        // A null result leaves the object and its state unchanged.
        if (res != null) {
        	rs = res.getRecordSet(1);
	        enumR = rs.enumRecords();
	        // Only the first record of set 1 is used; set 2 is passed as the agent block and set 3
	        // as the participant block.
	        rec = (ApiRecord) enumR.nextElement();
	        loadData(rec, res.getRecordSet(2), res.getRecordSet(3));
	        // State 3 is set only after loadData returns; if loadData throws, the state stays as
	        // it was.
	        setState(3);
        }
    }
  
    @Override
    void loadData(ApiRecord rec, ApiRecordSet agentBlock, ApiRecordSet participantBlock)
    	throws FrameworkException, ApiServerException, ApiException
    {
    	super.loadData(rec, agentBlock, participantBlock);
        // The check uses the type left by super.loadData; anything other than 9 is rejected with
        // FrameworkException 25 before the fields below are read.
        if (getType() != 9)
            throw new FrameworkException(25,"expected an autorelease-activity (9), got " + getType());
        setHasTransferParticipants(rec.getValue(46).asInt());
        // Any nonzero value in field 49, such as 1 or -1, means a password is needed; only 0 means
        // it is not.
        passwordNeeded = new Boolean(rec.getValue(49).asInt() != 0);
        historyLog = (rec.getValue(50)).asString();
        functionRightGUID = rec.getValue(51).asString();
    }

    
    public void releaseLock()
		throws ApiException, ApiServerException, FrameworkException
	{
    	// The key is checked even when there is no lock to release.
    	testForValidKey();
    	if ( lock != null )
    	{
    		lock.releaseLock();
    		lock = null;
    	}
	}
}

/*
 * Represents an automatic activity read from the server by id, optionally tied to a process
 * instance or a process. Constructors set the keys, type 2 and a state: 5 for the session-only
 * form, 3 for most keyed forms, and 2 for the floating form, which then calls get() at once.
 * getRuntimeObject fetches the object and passes the first record of set 1 and the agent set to
 * loadData, which accepts only types 2 and 8.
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

public class AutomaticActivity extends Activity 
{
	private static final Log log = LogFactory.getLog(AutomaticActivity.class);
	
    public final static int AGENT =         1;
    public final static int RULE_BASED =    2;
    
    
    public AutomaticActivity(Session session)
		throws FrameworkException, ApiException, ApiServerException
	{
		super(session);
		// Unlike the keyed constructors, this one sets no id, and the state is 5.
		setState(5);
		setType(2);
	}

    public AutomaticActivity(Session session, int autoActivityId)
		throws FrameworkException, ApiException, ApiServerException
	{
		super(session, autoActivityId);
		setId(autoActivityId);
		setState(3);
		setType(2);
	}
    
    
    public AutomaticActivity(Session session, int activityId, ProcessInstance processInstance)
		throws FrameworkException, ApiException, ApiServerException
	{
		super(session, activityId);
		setId(activityId);
		setProcessInstanceId(processInstance.getId());
		setActiveWorkItemUId(processInstance.getActiveWorkItemUId());
		setState(3);
		setType(2);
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
    public AutomaticActivity(Session session, int id, int instanceId, int objectType) 
    	throws FrameworkException, ApiException, ApiServerException
    {
    	super(session, id);
		setId(id);
    	// Only objectType 1 is accepted; anything else throws FrameworkException 25. For 1, get()
    	// loads the object immediately, so server errors surface from this constructor.
    	if (objectType == 1) {
			setProcessInstanceId(instanceId);
			setType(2);
			setState( 2 );
			get();
		} else {
			throw new FrameworkException(25);
		}
    }

    public AutomaticActivity(Session session, int activityId, Process process) 
	throws FrameworkException, ApiException, ApiServerException
	{
		super(session, activityId);
		setId( activityId );
		setProcessId( process.getId() );
		setState( 3 );
		setType( 2 );
	}

    
    @Override
    public String toString() 
    {
        try {  return getClass().getName() + "-" + getId(); }
        catch (Exception ex) { }  // discard
        return getClass().getName() + '@' + Integer.toHexString (hashCode ());
    }

    @Override
    protected void getRuntimeObject() throws FrameworkException, ApiException, ApiServerException 
	{
        ApiRecordSet rs = null;
        Enumeration enumR = null;
        Agent agent = null;
        ApiRecord rec = null;
        ApiResult res;

    
        testForValidKey();
        
        // No state is set here after loading; a null result simply leaves the object unchanged.
        res = super.executeProcessObjectGet();
        if (res != null) {
        	rs = res.getRecordSet(1);
	        enumR = rs.enumRecords();
	        rec = (ApiRecord) enumR.nextElement();
	        // No participant block is passed, so only record set 2, the agent block, reaches
	        // loadData.
	        loadData(rec, res.getRecordSet(2), null);
        }
    }
    
	/**
	 * Returns true unconditionally, without consulting any server data.
	 */
	public boolean isRestartable() 
		throws FrameworkException, ApiException, ApiServerException
	{
		return true;
	}

    @Override
    void loadData(ApiRecord rec, ApiRecordSet agentBlock, ApiRecordSet participantBlock)
    	throws FrameworkException, ApiServerException, ApiException
    {
    	super.loadData(rec, agentBlock, participantBlock);

		int t = getType(); 

		// The type left by super.loadData must be 2 or 8; for example, 9 fails with
		// FrameworkException 25.
		if (t != 2 && t != 8)
			throw new FrameworkException(25, "expected an automatic-activity (2, 8), got " + t);
		
    }

}

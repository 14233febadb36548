package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiFunction;
import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;

import java.util.Enumeration;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A Split represents an object storing information about splitting an automatic activities. 
 * Instances of this class allow to retrieve and modify the properties of their corresponding objects.
 * New objects can be created on demand.
 * 
 */
public class Split extends ProcessObject
{
	private static final Log log = LogFactory.getLog(Split.class);

	/** 
	 * The relation type XOR (one of the relation tools).
	 */
	public static final int XOR = 1;
	/** 
	 * The relation type OR (one of the relation tools).
	 */

	public static final int OR = 2;

	/** 
	 * The relation type AND (one of the relation tools).
	 */
	public static final int AND = 3;
	//
	//Variables
	//
	//default since not defined by api
	private int relationType = OR;

	/**
	 * Constructor of Split object. This is only an 
	 * unspecified object, that is not in database yet.
	 * Normally this Split object is created by the 
	 * definite control sequence of an AutomaticActivity 
	 * object's split mode logic.
	 * @param session is the session context of this Split in 
	 * the current thread.
	 * @throws FrameworkException on runtime error
	 * @throws ApiException on api communication error
	 * @throws ApiServerException on server response error
	 */
	public Split(Session session)
	 throws FrameworkException, ApiException, ApiServerException
	{
		// A new Split gets state 5 and type 3 and has no database id. The constructors taking an
		// id use state 2 instead, so values are read from the server on access.
		super(session);
		// Demarkate id as never be used before
		setState(5);
		// Continue definition as object of type
		// 3 - TYPE.Automatic
		super.setType(3);
	}
	/**
	 * Constructor of split object. This is only an 
	 * unspecified object, that is not in database yet.
	 * Normally this Split object is created by the 
	 * definite control sequence of an AutomaticActivity 
	 * object's split mode logic.
	 * @param session is the session context of this Split in 
	 * the current thread.
	 * @param objectId is the output parameter id (s. 
	 * AutomaticActivity#executeAPI()) of the calling activity.
	 * @throws FrameworkException on runtime error
	 * @throws ApiException on api communication error
	 * @throws ApiServerException on server response error
	 */
	public Split(Session session, int objectId)
	 throws FrameworkException, ApiException, ApiServerException
	{
		super(session, objectId);
		setId(objectId);
		setState(2); // set to examine the remote
		// Continue definition as object of type
		// 3 - TYPE.Automatic
		super.setType(3);
	}

	public String toString()
	{
		try
		{
			// getId can throw; the default class@hash form is then returned so toString does not
			// propagate the exception.
			return this.getClass().getName()+"-"+getId();
		}
		catch(Exception ex)
		{
			return this.getClass().getName() + '@' +
			Integer.toHexString(hashCode());
		}
	}
	/**
	 * Internal Constructor of Split object.
	 * Only for an Agent as parent
	 * @param session is a valid session
	 * @param objectId is the output parameter id (s. 
	 * AutomaticActivity#executeAPI()) of the calling activity.
	 * @param type is the object type
	 * @throws FrameworkException on runtime 
	 * exception
	 * @throws ApiException on API error
	 * @throws ApiServerException on Scan Server Exception
	 */
	protected Split(Session session, int objectId, int type)
	 throws FrameworkException, ApiException, ApiServerException
	{
		// Unlike the public constructors, the type here comes from the caller.
		super(session, objectId);
		setId(objectId);
		setState(2); // set to examine the remote
		// Continue definition as object of type 'type'
		// (normaly will be set to
		// 3 - TYPE.Automatic
		super.setType(type);
	}
	/**
	 * Constructor of Split object. This is only an 
	 * unspecified object, that is not in database yet.
	 * Normally this Split object is created by the 
	 * definite control sequence of an AutomaticActivity 
	 * object's split mode logic.
	 * @param session is the session context of this Split in 
	 * the current thread.
	 * @param processInstance is the calling process instance.
	 * @param objectId is the output parameter id (s. 
	 * AutomaticActivity#executeAPI()) of the calling activity.
	 * @throws FrameworkException on runtime error
	 * @throws ApiException on api communication error
	 * @throws ApiServerException on server response error
	 */
	public Split(Session session, int objectId, ProcessInstance processInstance)
	 throws FrameworkException, ApiException, ApiServerException
	{
		super(session, objectId);
		setId(objectId);
		// The process instance id and active work item uid are copied once; later changes to
		// processInstance are not seen here.
		setProcessInstanceId(processInstance.getId());
		setActiveWorkItemUId(processInstance.getActiveWorkItemUId());
		setState(2); // set to examine the remote
		// Continue definition as object of type
		// 3 - TYPE.Automatic
		super.setType(3);
	}

	/**
	 * Internal Constructor of Split object
	 * @param session is a valid session
	 * @param objectId is the output parameter id (s. 
	 * AutomaticActivity#executeAPI()) of the calling activity.
	 * @param processInstanceId is the id of a root process instance id
	 * @param objectType is a fetch hint
	 * @throws FrameworkException on runtime 
	 * exception
	 * @throws ApiException on API error
	 * @throws ApiServerException on Scan Server Exception
	 */
	public Split(Session session, int objectId, int processInstanceId,
	 int objectType)
	 throws FrameworkException, ApiException, ApiServerException
	{
		super(session, objectId);
		setId(objectId);
		//
		// Only a ProcessInstance is allowed
		//
		if (objectType == 1)
		{
			setProcessInstanceId(processInstanceId);
			setType(3);
			setState(2); // set to examine the remote
		}
		else
			throw new FrameworkException(25);
	}
	/**
	 * Internal Constructor of Split object
	 * @param session is a valid session
	 * @param objectId is the output parameter id (s. 
	 * AutomaticActivity#executeAPI()) of the calling activity.
	 * @param process is the process template belonging to this split object 
	 * (s. {@link Session#getProcess}).
	 * @throws FrameworkException on runtime 
	 * exception
	 * @throws ApiException on API error
	 * @throws ApiServerException on Scan Server Exception
	 */
	public Split(Session session, int objectId, Process process)
	 throws FrameworkException, ApiException, ApiServerException
	{
		super(session, objectId);
		setId(objectId);
		// Only the process id is linked. getRelationType then no longer loads from the server,
		// because its check requires getProcessId to be Integer.MIN_VALUE.
		setProcessId(process.getId());
		setState(2); // set to examine the remote
		// Continue definition as object of type
		// 3 - TYPE.Automatic
		super.setType(3);
	}
	protected void getRuntimeObject()
	 throws FrameworkException, ApiException, ApiServerException
	{
		java.util.Enumeration enumR = null;
		ApiRecord rec = null;
		ApiResult res = null;
		ApiRecordSet rs = null;
		Agent agent = null;
		testForValidKey();
		// execute remote call to a generic function call
		res = super.executeProcessObjectGet();
		if (res != null)
		{
			// values
			rs = res.getRecordSet(1);
			enumR = rs.enumRecords();
			rec = null;
			rec = (ApiRecord)enumR.nextElement();
			loadData(rec, res.getRecordSet(2), null);
		}
		else
		{
			throwInvalidObjectId();
		}
	}

	boolean deleteDB()
	 throws FrameworkException, ApiException, ApiServerException
	{
		ApiFunction fun = null;
		ApiRecord rec = null;
		int id = this.getId();
		// Only ids of zero or below reach the delete call (function 5526 under
		// "AutomaticActivity"); positive ids go to throwMethodNotImplemented first.
		if (id > 0)
			throwMethodNotImplemented("delete ProcessObject for id's >0");
		fun = new ApiFunction(getSession().getApiSystemSave(), "AutomaticActivity",
		 5526);
		rec = fun.getRecordDefinition();
		rec.addValue(1, id);
		fun.addRecord(rec);
		execute(fun);
		return true;
	}

	
	/** 
	 * Returns the type of a split (see {@link #AND}, {@link #OR} and {@link #XOR}). 
	 * @return The type of relations between the objects of class WorkItem that correspond to the follow-up activities. 
	 * <br>
	 * Possible relations:
	 * <ul>
	 * <li> AND: all WorkItem objects {@link WorkItem} will be processed
	 * at the same time. At the follow-up activity's side, there will be only
	 * one WorkItem object, that can be processed with all documents as an 
	 * aggregation but no longer split up. There are some side effects as well:
	 * <ul>
	 * <li>Attributes of the WorkItem objects are no longer available after
	 * aggregating them.
	 * <li>The AutomaticActivity {@link AutomaticActivity} class will only provide
	 * the {@link AutomaticActivity#run(WorkItem)} method with the first
	 * WorkItem.
	 * </ul>
	 * <li> OR: all the WorkItem objects will be processed simultaneously or one by one.
	 * In the follow-up activities the WorkItems will be scheduled separately, while
	 * being stored in the folder of their activity.
	 * Each WorkItem corresponds to the processing of the parent activity.
	 * <li> XOR: only one WorkItem will be added to the folder of the follow-up activity depending
	 * on the conditions defined in the outgoing control sequences. In a way, the logical link of the control sequence
	 * then corresponds to the OR link. This kind of relation is only possible with automatic
	 * activities.
	 * </ul>
	 */
	public int getRelationType()
	 throws FrameworkException, ApiException, ApiServerException
	{

		// auto-load
		if (getState() == 2 && getProcessId() == Integer.MIN_VALUE)
			accessor(relationType);
		// This loads from the server only for a Split in state 2 with no process id. Otherwise it
		// returns the stored value, which is OR if never set or loaded.
		return relationType;
	}
	/** 
	 * Sets the type of a split (see {@link #AND}, {@link #OR} and {@link #XOR}). 
	 * @param relationType is a switch describing the types of relations between
	 * follow-up objects WorkItem. {@link #getRelationType()}.
	 */
	public void setRelationType(int relationType)
	 throws FrameworkException
	{
		// Any int is stored; nothing checks it against XOR, OR or AND.
		this.relationType = relationType;
	}

	void loadData(ApiRecord rec, ApiRecordSet agentBlock,
	 ApiRecordSet participantBlock)
	 throws FrameworkException, ApiServerException, ApiException
	{
		super.loadData(rec, agentBlock, participantBlock);
		// This runs after super.loadData, so slot 5 of the record replaces the OR default.
		setRelationType(rec.getValue(5).asInt());
	}
}

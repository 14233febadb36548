package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiBlock;
import com.sytavia.wfl.framework.api.ApiDefinition;
import com.sytavia.wfl.framework.api.ApiFunction;
import com.sytavia.wfl.framework.api.ApiOutputRecord;
import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.api.ApiSlot;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A Timer object represents a timer which is assigned to a
 * ProcessInstance-Activity combination.
 * 
 * 
 * @see ProcessInstance#getTimers
 */
public class Timer extends WriteableObject {

	private static final Log log = LogFactory.getLog(Timer.class);

	// Attributes
	private int processInstanceId = Integer.MIN_VALUE;
	/**
	 * Integer.MIN_VALUE is the unset marker for every int attribute here; createDB and getActivity
	 * test against it.
	 */
	private int objectId = Integer.MIN_VALUE;
	private int routeId = Integer.MIN_VALUE;
	private int timeout = Integer.MIN_VALUE;
	private int timerFlag = Integer.MIN_VALUE;
	private int defFlag = Integer.MIN_VALUE;
	private int creatingActorId = Integer.MIN_VALUE;
	private Agent agent = null;
	private String activeWorkItemUId = null;

	private ProcessInstance processInstance = null;
	// version 8 attributes
	/**
	 * if the timer is configured to use holidays the calculation can be done at
	 * the server (true) or the client (false), default is server
	 */
	private boolean serverCalculateHolidays = true;


	// Timer execution types
	/**
	 * Timer flag of a timer bound to the process instance only.
	 */

	public final static int PI_TIMER = 0;

	/**
	 * Timer flag of a timer bound to an activity.
	 */
	public final static int ACTIVITY_TIMER = 1;
	/**
	 * Timer flag of a timer bound to a route participant.
	 */
	public final static int PARTICIPANT_TIMER = 2;

	// Function Ids
	private static final int CREATE_TIMER = 1325;
	private static final int DELETE_TIMER = 1326;
	private static final int GET_TIMER = 1327;

	// General
	private static final int UNNAMED = -1;
	private static final int BLOCK1 = 1;
	private static final int BLOCK2 = 2;

	// SlotNos, Unnamed Block
	private static final int TIMER_ID = 1;

	// SlotNos, Block1
	private static final int PROCESSINSTANCE_ID = 2;
	private static final int OBJECT_ID = 3;
	private static final int TIMER_FLAG = 4;
	private static final int ROUTE_ID = 5;
	private static final int TIMEOUT = 6;
	private static final int AGENT_NAME = 7;
	private static final int OPTION_FILE_NAME = 8;
	private static final int DEF_FLAG = 9;
	private static final int OWNER_ID = 10;
	private static final int AGENT_INFO = 12;
	private static final int AGENT_TYPE = 13;
	private static final int EXTENSION = 14;
	private static final int OBJECT_NAME = 15;
	private static final int OBJECT_CODE = 16;
	private static final int OBJECT_TYPE = 17;
	private static final int WORKITEM_ID = 18;
	private static final int CREATING_ACT_IS_ROLE = 19;
	private static final int CREATING_ACT_NAME = 20;
	private static final int EXECUTION_LOCATION = 21;
	private static final int EXECUTION_TYPE = 22;
	private static final int SERVER_CALCULATE_HOLIDAYS = 23;

	static {

		// create timer
		List sndBlocks = new ArrayList();
		List sndSlots = new ArrayList();
		// ProcInstId
		sndSlots.add(new ApiSlot(PROCESSINSTANCE_ID, null, 3, false));
		// ObjectId
		sndSlots.add(new ApiSlot(OBJECT_ID, "0", 3, false));
		// TimerFlag
		sndSlots.add(new ApiSlot(TIMER_FLAG, null, 3, false));
		// RouteId
		sndSlots.add(new ApiSlot(ROUTE_ID, null, 3, false));
		// Timeout
		sndSlots.add(new ApiSlot(TIMEOUT, null, 3, false));
		// AgentName
		sndSlots.add(new ApiSlot(AGENT_NAME, null, 1, false));
		// File name
		sndSlots.add(new ApiSlot(OPTION_FILE_NAME, null, 4, false));

		// Agent type
		sndSlots.add(new ApiSlot(AGENT_TYPE, null, 3, false));
		// Extension
		sndSlots.add(new ApiSlot(EXTENSION, null, 1, false));
		// Information
		sndSlots.add(new ApiSlot(AGENT_INFO, null, 1, false));
		// execution type
		sndSlots.add(new ApiSlot(EXECUTION_TYPE, "0", 3, false));

		// Server calculate holidays
		sndSlots.add(new ApiSlot(SERVER_CALCULATE_HOLIDAYS, "1", 3, false, 8));

		// Block 1 carries the timer fields and block 2 the work item id; createDB and deleteDB
		// read the blocks in this order from enumSendBlocks.
		sndBlocks.add(new ApiBlock(BLOCK1, 1, '\r', sndSlots));

		sndSlots = new ArrayList();
		// WorkItemUId
		sndSlots.add(new ApiSlot(WORKITEM_ID, null, 1, true));
		sndBlocks.add(new ApiBlock(BLOCK2, 1, '\0', sndSlots));

		// create rcv
		List rcvBlocks = new ArrayList();
		List rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(TIMER_ID, null, 3, false));
		rcvBlocks.add(new ApiBlock(UNNAMED, 1, '\0', rcvSlots));

		ApiDefinition definition = new ApiDefinition(2, "Timer",
				CREATE_TIMER, false, sndBlocks, rcvBlocks);
		addDefinition(definition);

		// delete timer
		sndBlocks = new ArrayList();
		sndSlots = new ArrayList();
		// ProcInstId
		sndSlots.add(new ApiSlot(PROCESSINSTANCE_ID, null, 3, false));
		// TimerId
		sndSlots.add(new ApiSlot(TIMER_ID, null, 3, false));
		sndBlocks.add(new ApiBlock(BLOCK1, 1, '\r', sndSlots));

		sndSlots = new ArrayList();
		// WorkItemUId
		sndSlots.add(new ApiSlot(WORKITEM_ID, null, 1, true));
		sndBlocks.add(new ApiBlock(BLOCK2, 1, '\0', sndSlots));

		rcvBlocks = new ArrayList();
		rcvSlots = new ArrayList();
		// no rcv parameters necessary
		definition = new ApiDefinition(2, "Timer",
				DELETE_TIMER, false, sndBlocks, rcvBlocks);
		addDefinition(definition);

		// get timer
		sndSlots = new ArrayList();
		// TimerId
		sndSlots.add(new ApiSlot(TIMER_ID, null, 3, false));
		// ProcInstId
		sndSlots.add(new ApiSlot(PROCESSINSTANCE_ID, null, 3, false));
		// The get call receives no holiday setting, so serverCalculateHolidays keeps its local
		// value after getDB.
		rcvSlots = new ArrayList();
		// ObjectId
		rcvSlots.add(new ApiSlot(OBJECT_ID, null, 3, false));
		// TimerFlag
		rcvSlots.add(new ApiSlot(TIMER_FLAG, null, 3, false));
		// RouteId
		rcvSlots.add(new ApiSlot(ROUTE_ID, null, 3, false));
		// Timeout
		rcvSlots.add(new ApiSlot(TIMEOUT, null, 3, false));
		// AgentName
		rcvSlots.add(new ApiSlot(AGENT_NAME, null, 1, false));
		// Option file name
		rcvSlots.add(new ApiSlot(OPTION_FILE_NAME, null, 1, false));
		// DefFlag
		rcvSlots.add(new ApiSlot(DEF_FLAG, null, 3, false));
		// Creating Actor Id
		rcvSlots.add(new ApiSlot(OWNER_ID, null, 3, false));
		// Information
		rcvSlots.add(new ApiSlot(AGENT_INFO, null, 1, false));
		// Agent Type
		rcvSlots.add(new ApiSlot(AGENT_TYPE, null, 3, false));
		// Extension
		rcvSlots.add(new ApiSlot(EXTENSION, null, 1, false));
		// ObjectName
		rcvSlots.add(new ApiSlot(OBJECT_NAME, null, 1, false));
		// ObjectCode
		rcvSlots.add(new ApiSlot(OBJECT_CODE, null, 1, false));
		// ObjectType
		rcvSlots.add(new ApiSlot(OBJECT_TYPE, null, 3, false));
		// CreatingActorIsRole
		rcvSlots.add(new ApiSlot(CREATING_ACT_IS_ROLE, null, 3, false));
		// CreatingActorName
		rcvSlots.add(new ApiSlot(CREATING_ACT_NAME, null, 1, false));
		// ExecutionLocation
		rcvSlots.add(new ApiSlot(EXECUTION_LOCATION, null, 3, false));
		// ExecutionType
		rcvSlots.add(new ApiSlot(EXECUTION_TYPE, null, 3, false));

		definition = new ApiDefinition(2, "Timer", GET_TIMER,
				sndSlots, rcvSlots);
		addDefinition(definition);

	}

	/**
	 * Creates a new, empty timer bound to a session.
	 * 
	 * @param session
	 *            d3framework session this timer is bound to
	 */
	public Timer(final Session session) {
		super(session);
	}

	/**
	 * Creates a Timer object to an existing process.
	 * 
	 * @param session
	 *            d3framework session this timer is bound to
	 * @param processInstance
	 *            processInstance which has the activity this timer is bound to
	 * @param timerId
	 *            id of timer which is bound to the workItem which is contained
	 *            in processInstance
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	public Timer(final Session session, ProcessInstance processInstance, int timerId)
			throws ApiException, ApiServerException, FrameworkException {
		super(session);
		this.processInstance = processInstance;
		this.processInstanceId = processInstance.getId();
		this.activeWorkItemUId = processInstance.getActiveWorkItemUId();
		setId(timerId);
		setState(2);
	}

	/**
	 * Returns a string representation of this object. If the id is already set,
	 * it looks like...
	 * 
	 * <PRE>
	 * com.sytavia.wfl.framework.obj.Timer-199
	 * </PRE>
	 * 
	 * ... otherwise it looks like ...
	 * 
	 * <PRE>
	 * com.sytavia.wfl.framework.obj.Timer@1dc3923
	 * </PRE>
	 * 
	 * @return the string representation
	 */
	@Override
	public String toString() {
		try {
			return getClass().getName() + "-" + getId();
		} catch (Exception ex) {
			return getClass().getName() + '@' + Integer.toHexString(hashCode());
		}
	}

	/**
	 * Creates a timer in the database.
	 * 
	 * @throws ApiException
	 *             an API error occured
	 * @throws ApiServerException
	 *             an internal server error occured
	 * @throws FrameworkException
	 *             the timer could not be created
	 */
	@Override
	void createDB() throws ApiException, ApiServerException, FrameworkException {

		ApiFunction fun = null;
		ApiResult res = null;
		ApiRecord rec = null;
		ApiDefinition def = null;
		ApiBlock blk = null;
		ApiRecordSet set = null;
		Enumeration blocks = null;

		// Timeout and agent name are required; the object id may remain unset, and timerFlag is
		// then derived below.
		if (processInstanceId == Integer.MIN_VALUE)
			throw new ApiException(107, "processInstance is required!");
		if (timeout == Integer.MIN_VALUE)
			throw new ApiException(107, "timeout is required!");
		if (agent != null) {
			if (agent.getName() == null)
				throw new ApiException(107, "agentName is required!");
		} else {
			throw new ApiException(107, "agent is required!");
		}

		fun = new ApiFunction(getSession().getApiSystemSave(), "Timer", CREATE_TIMER);

		def = fun.getFunctionDefinition();
		blocks = def.enumSendBlocks();
		blk = (ApiBlock) blocks.nextElement();
		set = new ApiRecordSet(blk);
		rec = new ApiOutputRecord(blk);
		rec.addValue(PROCESSINSTANCE_ID, processInstanceId);
		rec.addValue(OBJECT_ID, objectId);
		// set timer flag
		if (timerFlag == Integer.MIN_VALUE) {
			// Because processInstanceId is already checked above, this chain never reaches the
			// PARTICIPANT_TIMER branch; with no object id the flag always becomes PI_TIMER unless
			// it was set explicitly.
			if (objectId != Integer.MIN_VALUE) {
				timerFlag = ACTIVITY_TIMER;
			} else if (processInstanceId != Integer.MIN_VALUE) {
				timerFlag = PI_TIMER;
			} else if (routeId != Integer.MIN_VALUE) {
				timerFlag = PARTICIPANT_TIMER;
			} else {
				timerFlag = PI_TIMER;
			}
		}
		rec.addValue(TIMER_FLAG, timerFlag);
		if (timerFlag == PARTICIPANT_TIMER) {
			rec.addValue(ROUTE_ID, routeId);
		} else {
			// Route id is sent only for participant timers; every other kind sends 0 instead of
			// the local value.
			rec.addValue(ROUTE_ID, 0);
		}
		rec.addValue(TIMEOUT, timeout);
		rec.addValue(AGENT_NAME, agent.getName());
		// check executable?
		if (agent.isExecutable()) {
			rec.addValue(OPTION_FILE_NAME, "");
		} else {
			rec.addValue(OPTION_FILE_NAME, agent.getFileName());
		}
		// set type
		if (agent.isExecutable()) {
			rec.addValue(AGENT_TYPE, 1);
		} else {
			rec.addValue(AGENT_TYPE, 2);
		}
		// extension
		rec.addValue(EXTENSION, agent.getExtension());
		// Agent information
		rec.addValue(AGENT_INFO, agent.getInformationText());

		// calculation of holidays is only sent from compatibility level 8 on
		if (getServerCompatibilityLevel() >= 8)
			rec.addValue(SERVER_CALCULATE_HOLIDAYS, isServerCalculateHolidays() ? 1 : 0);

		// add rec to sndSet
		set.addRecord(rec);
		fun.addRecordSet(set);

		// work item block
		if (activeWorkItemUId != null) {
			// The second send block is taken only when a work item id exists, so the enumeration
			// is advanced exactly once more.
			blk = (ApiBlock) blocks.nextElement();
			set = new ApiRecordSet(blk);
			rec = new ApiOutputRecord(blk);
			rec.addValue(WORKITEM_ID, activeWorkItemUId);
			set.addRecord(rec);
			fun.addRecordSet(set);
		}

		// execute
		res = execute(fun);
		if (res != null) {
			ApiRecordSet rs = res.getRecordSet(UNNAMED);
			Enumeration enumR = rs.enumRecords();
			rec = (ApiRecord) enumR.nextElement();
			// The new timer id is read from the single record of the unnamed result set; a null
			// result leaves the id unset.
			setId(rec.getValue(TIMER_ID).asInt());
		}
	}

	/**
	 * Deletes the timer from database.
	 * 
	 * @throws FrameworkException
	 *             the timer could not be deleted
	 * @throws ApiException
	 *             an API error occured
	 * @throws ApiServerException
	 *             an internal server error occured
	 */
	@Override
	boolean deleteDB() throws FrameworkException, ApiException, ApiServerException {
		ApiFunction fun = null;
		ApiRecord rec = null;
		ApiDefinition def = null;
		ApiBlock blk = null;
		ApiRecordSet set = null;
		Enumeration blocks = null;

		fun = new ApiFunction(getSession().getApiSystemSave(), "Timer", DELETE_TIMER);

		def = fun.getFunctionDefinition();
		blocks = def.enumSendBlocks();
		blk = (ApiBlock) blocks.nextElement();
		set = new ApiRecordSet(blk);
		rec = new ApiOutputRecord(blk);
		rec.addValue(TIMER_ID, getId());
		rec.addValue(PROCESSINSTANCE_ID, processInstanceId);
		set.addRecord(rec);
		fun.addRecordSet(set);

		// work item block
		if (activeWorkItemUId != null) {
			blk = (ApiBlock) blocks.nextElement();
			set = new ApiRecordSet(blk);
			rec = new ApiOutputRecord(blk);
			rec.addValue(WORKITEM_ID, activeWorkItemUId);
			set.addRecord(rec);
			fun.addRecordSet(set);
		}

		execute(fun);

		// After the server delete, the id and all attributes return to their unset markers, but
		// the processInstance reference and the holiday setting are kept.
		this.setId(Integer.MIN_VALUE);
		// delete all attributes
		processInstanceId = Integer.MIN_VALUE;
		objectId = Integer.MIN_VALUE;
		timerFlag = Integer.MIN_VALUE;
		routeId = Integer.MIN_VALUE;
		timeout = Integer.MIN_VALUE;
		defFlag = Integer.MIN_VALUE;
		creatingActorId = Integer.MIN_VALUE;
		agent = null;
		activeWorkItemUId = null;
		return true;
	}

	/**
	 * Gets the object's attributes from database.
	 * 
	 * @param timerId
	 *            id of the timer to get
	 * @throws FrameworkException
	 * @throws ApiException
	 *             an API error occured
	 * @throws ApiServerException
	 *             an internal server error occured
	 */
	@Override
	void getDB(int timerId) throws FrameworkException, ApiException, ApiServerException {

		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "Timer", GET_TIMER);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(TIMER_ID, getId());
		// Lookup needs both the timer id and the process instance id, so processInstanceId must be
		// set before get.
		rec.addValue(PROCESSINSTANCE_ID, processInstanceId);
		fun.addRecord(rec);
		ApiResult res = execute(fun);

		if (res != null) {
			ApiRecordSet rs = res.getRecordSet(UNNAMED);
			Enumeration enumR = rs.enumRecords();
			rec = (ApiRecord) enumR.nextElement();
			objectId = rec.getValue(OBJECT_ID).asInt();
			timerFlag = rec.getValue(TIMER_FLAG).asInt();
			routeId = rec.getValue(ROUTE_ID).asInt();
			timeout = rec.getValue(TIMEOUT).asInt();
			defFlag = rec.getValue(DEF_FLAG).asInt();
			creatingActorId = rec.getValue(OWNER_ID).asInt();
			// The agent is rebuilt from the received fields and given this timer's id; file
			// location 2 is fixed for every loaded agent.
			agent = new Agent(getSession(), getId());
			agent.setName(rec.getValue(AGENT_NAME).asString());
			agent.setFileName4Server(rec.getValue(OPTION_FILE_NAME).asString());
			agent.setFileLocation(2);
			agent.setExtension(rec.getValue(EXTENSION).asString());
			agent.setInformationText(rec.getValue(AGENT_INFO).asString());

		} else {
			throwInvalidObjectId();
		}
	}

	/**
	 * Updating a timer is not supported.
	 * 
	 * @throws FrameworkException
	 *             always, the method is not implemented
	 */
	@Override
	void updateDB() throws FrameworkException {
		throwMethodNotImplemented("updateDB(id)");
	}

	@Override
	void undeleteDB() throws FrameworkException {
		throwMethodNotImplemented("undeleteDB()");
	}

	/**
	 * Gets the processInstance of this timer. This does not mean that the
	 * activity of this timer is assigned to the workItem the returned
	 * processInstance has at the moment. The timer might be an input timer for
	 * another workitem.
	 * 
	 * @return processInstance this timer is currently running under. The
	 *         returned ProcessInstance might be a different workItem than this
	 *         timer is assigned to
	 * @throws ApiException
	 *             an API error occured
	 * @throws ApiServerException
	 *             an internal server error occured
	 * @throws FrameworkException
	 *             a processInstance is not assigned
	 * @see #getActivity
	 */
	public ProcessInstance getProcessInstance() throws ApiException, ApiServerException, FrameworkException {
		// A new instance is built on each call from the stored id and work item id; the
		// processInstance field set in the constructor is not returned here.
		ProcessInstance processInstance = new ProcessInstance(getSession(), processInstanceId);
		processInstance.setActiveWorkItemUId(activeWorkItemUId);
		return processInstance;
	}

	/**
	 * Assigns a processInstance as running instance to this timer.
	 * 
	 * @param processInstance
	 *            processInstance to assign
	 * @throws ApiException
	 *             an API error occured
	 * @throws ApiServerException
	 *             an internal server error occured
	 * @throws FrameworkException
	 *             the processInstance object could not be assigned properly
	 */
	public void setProcessInstance(ProcessInstance processInstance)
			throws ApiException, ApiServerException, FrameworkException {
		this.processInstance = processInstance;
		this.processInstanceId = processInstance.getId();
		this.activeWorkItemUId = processInstance.getActiveWorkItemUId();
	}

	/**
	 * @return processInstanceId currently assigned
	 * @throws FrameworkException
	 *             a processInstanceId is not assigned
	 */
	protected int getProcessInstanceId() throws ApiException, ApiServerException, FrameworkException {
		return this.processInstanceId;
	}

	/**
	 * 
	 * @param processInstanceId
	 *            assigned to set.
	 */
	protected void setProcessInstanceId(int processInstanceId) throws FrameworkException {
		this.processInstanceId = processInstanceId;
	}

	/**
	 * 
	 * @return workItemUId bound to this
	 * @throws FrameworkException
	 *             a workItemUId is not assigned
	 */
	protected String getActiveWorkItemUId() throws ApiException, ApiServerException, FrameworkException {
		return activeWorkItemUId;
	}

	/**
	 * 
	 * @param activeWorkItemUId
	 *            to bind to this
	 * @throws FrameworkException
	 */
	protected void setActiveWorkItemUId(String activeWorkItemUId) throws FrameworkException {
		this.activeWorkItemUId = activeWorkItemUId;
	}

	/**
	 * Gets the activity which is bound to this timer. This timer was defined in
	 * this activity but can run either under the same or under a different
	 * workItem/processInstance.
	 * 
	 * @return Activity which is bound to this timer
	 * @throws ApiException
	 *             an API error occured
	 * @throws ApiServerException
	 *             an internal server error occured
	 * @throws FrameworkException
	 *             a framework error occured
	 * @see #getProcessInstance
	 */
	public ManualActivity getActivity() throws ApiException, ApiServerException, FrameworkException {
		accessor(objectId);
		// Both 0, the default sent on create, and the unset marker mean the timer has no activity.
		if (objectId == 0 || objectId == Integer.MIN_VALUE) {
			// timer not bound to an activity
			return null;
		} else {
			return new ManualActivity(getSession(), objectId, processInstance);
		}
	}

	/**
	 * Binds an Activity to this timer.
	 * 
	 * @param activity
	 *            Activity to bind
	 * @throws FrameworkException
	 *             an activity could not be assigned
	 */
	public void setActivity(ManualActivity activity) throws FrameworkException {
		mutator();
		this.objectId = activity.getId();
	}

	/**
	 * 
	 * @param activityId
	 *            activity Id to bind to this
	 * @throws FrameworkException
	 */
	protected void setActivityId(int activityId) throws FrameworkException {
		mutator();
		this.objectId = activityId;
	}

	/**
	 * Gets the flag which determines which type this timer belongs to.
	 * 
	 * @return timerFlag. either {@link #ACTIVITY_TIMER},
	 *         {@link #PARTICIPANT_TIMER} or {@link #PI_TIMER}.
	 * @throws ApiException
	 *             an API error occured
	 * @throws ApiServerException
	 *             an internal server error occured
	 * @throws FrameworkException
	 *             timer flag could not be accessed
	 */
	public int getTimerFlag() throws ApiException, ApiServerException, FrameworkException {
		accessor(timerFlag);
		return timerFlag;
	}

	/**
	 * Sets the timer flag.
	 * 
	 * @param timerFlag
	 *            timer flag that determined which Type this timer belongs to
	 *            This can be either {@link #ACTIVITY_TIMER},
	 *            {@link #PARTICIPANT_TIMER} or {@link #PI_TIMER}.
	 * @throws FrameworkException
	 *             the timer flag could not be assigned properly
	 */
	public void setTimerFlag(int timerFlag) throws FrameworkException {
		mutator();
		this.timerFlag = timerFlag;
	}

	/**
	 * Gets the routeId of this timer. The routeId is only sent to the server
	 * for participant timers.
	 * 
	 * @return routeId
	 * @throws ApiException
	 *             an API error occured
	 * @throws ApiServerException
	 *             an internal server error occured
	 * @throws FrameworkException
	 *             a framework error occured
	 */
	public int getRouteId() throws ApiException, ApiServerException, FrameworkException {
		accessor(routeId);
		return routeId;
	}

	/**
	 * Sets the routeId of this timer.
	 * 
	 * @param routeId
	 *            the related route Id.
	 * @throws FrameworkException
	 *             the routeId could not be set
	 */
	public void setRouteId(int routeId) throws FrameworkException {
		mutator();
		this.routeId = routeId;
	}

	/**
	 * Gets the timeout in seconds when this timer should be active.
	 * 
	 * @return timeout in seconds
	 * @throws ApiException
	 *             an API error occured
	 * @throws ApiServerException
	 *             an internal server error occured
	 * @throws FrameworkException
	 *             timeout could not be accessed
	 */
	public int getTimeout() throws ApiException, ApiServerException, FrameworkException {
		accessor(timeout);
		return timeout;
	}

	/**
	 * Sets the timeout in seconds when this timer should be active.
	 * 
	 * @param timeout
	 *            the timeout in seconds before the timer will be activated.
	 * @throws FrameworkException
	 *             the timeout could not be set
	 */
	public void setTimeout(int timeout) throws FrameworkException {
		mutator();
		this.timeout = timeout;
	}

	/**
	 * Gets the definition flag (its info-category) of this timer.
	 * 
	 * @return definition flag
	 * @throws ApiException
	 *             an API error occured
	 * @throws ApiServerException
	 *             an internal server error occured
	 * @throws FrameworkException
	 *             definition flag could not be accessed
	 */
	public int getDefFlag() throws ApiException, ApiServerException, FrameworkException {
		accessor(defFlag);
		return defFlag;
	}

	/**
	 * Sets the definition flag (its info-category) of this timer.
	 * 
	 * @param defFlag
	 *            definition flag
	 * @throws FrameworkException
	 *             definition flag could not be set
	 */
	protected void setDefFlag(int defFlag) throws FrameworkException {
		mutator();
		this.defFlag = defFlag;
	}

	/**
	 * Get the actor who created this timer.
	 * 
	 * @return creator actor
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	public Actor getCreatingActor() throws ApiException, ApiServerException, FrameworkException {
		accessor(creatingActorId);
		return Actor.getRealActor(getSession(), creatingActorId);
	}

	/**
	 * 
	 * @param creatingActor
	 *            actor property to set
	 * @throws FrameworkException
	 */
	protected void setCreatingActor(Actor creatingActor) throws FrameworkException {
		mutator();
		this.creatingActorId = creatingActor.getId();
	}

	/**
	 * 
	 * @param creatingActorId
	 *            to bind to this
	 * @throws FrameworkException
	 */
	protected void setCreatingActorId(int creatingActorId) throws FrameworkException {
		mutator();
		this.creatingActorId = creatingActorId;
	}

	/**
	 * Gets the agent that should be run in this timer.
	 * 
	 * @return agent that should be run
	 * @throws FrameworkException
	 *             the agent could not be accessed
	 */
	public Agent getAgent() throws FrameworkException, ApiException, ApiServerException {
		accessor(agent);
		return agent;
	}

	/**
	 * Set the agent that should be run in this timer.
	 * 
	 * @param agent
	 *            agent to run
	 * @throws FrameworkException
	 *             the agent could not be set
	 */
	public void setAgent(Agent agent) throws FrameworkException {
		// Unlike the other setters, this one does not call mutator.
		this.agent = agent;
	}

	/**
	 * <h1>Version 8</h1><br>
	 * When {@link AgentConfiguration#setUseHolidays(boolean)} is set to
	 * <em>true</em>, you can set the calculation to be done at the server or the
	 * client. The default value is server.
	 * 
	 * @return true if the server calculates the change, default is true
	 */
	public boolean isServerCalculateHolidays() {
		return serverCalculateHolidays;
	}

	/**
	 * <h1>Version 8</h1><br>
	 * See {@link #isServerCalculateHolidays()}. Default is true.
	 * 
	 * @param calculateHolidays
	 *            set to true if the calculation should be done on server side,
	 *            otherwise set to false.
	 */
	public void setServerCalculateHolidays(boolean calculateHolidays) {
		// This value is sent only to servers at compatibility level 8 or higher.
		this.serverCalculateHolidays = calculateHolidays;
	}
}

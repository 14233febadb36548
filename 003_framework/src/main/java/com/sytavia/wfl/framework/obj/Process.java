/*
 * Represents one workflow process definition: it loads, saves, deletes and undeletes the process
 * on a server and reads the versions, access rules, privileges, process classes and start objects
 * that belong to it. The static block registers one request and response slot layout per function
 * code under "Process". Instance methods fill the first record of a function's definition, call
 * execute, and walk the returned ApiRecordSets. Constructors prefer the session's cached Process
 * objects. updateDB, deleteDB and undeleteDB copy their changes into the BuildTimeCache copy.
 * Version lists and start objects are loaded once and kept until getDB clears the version lists.
 */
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
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The Process class provides methods to administrate a Business Framework
 * Application process.
 * 
 * @see com.sytavia.wfl.framework.obj
 */
public class Process extends WriteableObject
{
	/**
	 * Used only by isAppliable, to log failures while the session's appliable list is built or
	 * searched.
	 */
	private static final Log log = LogFactory.getLog(Process.class);
    /**
     * Public, non-final ints; process types and transfer types share the values 1 to 4, so for
     * example PROCESS_TYPE_REGULATE and TRANSFER_TYPE_INSTRUCT compare equal.
     */
    public static int NORMAL_TRANSFER = 1;
    public static int    PROCESS_TYPE_NORMAL = 1;
    public static int    TRANSFER_TYPE_NORMAL = 1;
    public static int INSTRUCT = 2;
    public static int    PROCESS_TYPE_REGULATE = 2;
    public static int    TRANSFER_TYPE_INSTRUCT = 2;
    public static int    PROCESS_TYPE_TEMPLATE_ACTIVITIES           = 3;
    public static int    TRANSFER_TYPE_TEMPLATE_ACTIVITIES          = 3;
    public static int    PROCESS_TYPE_TEMPLATE_PROCESSES            = 4;
    public static int    TRANSFER_TYPE_TEMPLATE_PROCESSES           = 4;
	
	// Properties
	private String processName					= null;
	/**
	 * Stays at Integer.MIN_VALUE unless one of the two constructors taking an assigned value is
	 * used; getAssigned returns it unchanged.
	 */
	private int assigned						= Integer.MIN_VALUE; 
	private boolean isAppliable					= false;
	/**
	 * Separate from the inherited state set through setState; only setProcessState writes it and
	 * getProcessState reads it.
	 */
	private int state							= Integer.MIN_VALUE;								
	/**
	 * Start process objects filled by enumStartProcessObjects; an empty list is what tells that
	 * method to query the server, so a process with no start objects queries again on each call.
	 */
	private ArrayList startPOs					= new ArrayList();
	/**
	 * Integer.MIN_VALUE marks the transfer type as not yet known; getDB relies on this while an
	 * update is pending.
	 */
	private int transferType					= Integer.MIN_VALUE;

	/**
	 * Bare instance with no id; isAppliable builds one only to call searchProcesses.
	 */
	protected Process(Session currentSession)
	{
		super(currentSession);
	}

	/**
	 * Loads by id without a server call: a cached process of the session supplies all values;
	 * otherwise only the id is set, the state becomes 2 and the object is registered in the
	 * build-time cache when that cache is available.
	 */
	public Process(Session currentSession, int id) throws FrameworkException, ApiException, ApiServerException
	{
		super(currentSession);

		// Set building up process state
		setId(id);
		Process cacheProc = currentSession.getCacheProcess(id);
		if (cacheProc != null) {
			getValuesFromCacheObject(cacheProc);
		}
		else{
			setState(2);
			BuildTimeCache btc = getSession().getBuildTimeCache();
			if (btc != null) {
				if (btc.isCacheAvailable()) {
					btc.addProcess(this);
				}
			}
		}
	}

	/**
	 * Resolves a name to exactly one process, first through the session cache by name and
	 * otherwise through a search; zero matches go to throwInvalidObjectName and two or more throw
	 * FrameworkException code 6.
	 */
	public Process(Session currentSession, String processName) throws FrameworkException, ApiException, ApiServerException
	{
		super(currentSession);

		Process cacheProcess = getSession().getCacheProcessByName(processName);
		if (cacheProcess != null) {
			getValuesFromCacheObject(cacheProcess);
		}
		else{
			// The name is embedded in a quoted search literal, so quoteLiteral doubles its single
			// quotes; for example O'Neil becomes Name = 'O''Neil'.
			Collection foundProcs = searchProcesses(currentSession,"Name = '" + quoteLiteral(processName) + "'");
			if (foundProcs.size() == 0){
				throwInvalidObjectName(processName);
			}
			if (foundProcs.size() > 1){
				throw new FrameworkException(6,"More than one process with name: " + processName);
			}
			// The cast holds because searchProcesses always builds an ArrayList; the found object
			// is only a value source, and this instance is what gets cached.
			Process aProcess = (Process)((ArrayList)foundProcs).get(0);
			getValuesFromCacheObject(aProcess);
			BuildTimeCache btc = getSession().getBuildTimeCache();
			if (btc != null) {
				if (btc.isCacheAvailable()) {
					btc.addProcess(this);
				}
			}

		}
	}

	/**
	 * Doubles each single quote so the value can sit inside a '...' literal; a null value is
	 * returned as null.
	 */
	private static String quoteLiteral(String value)
	{
		if (value == null)
			return null;
		return value.replace("'", "''");
	}

	/**
	 * Runs search statement through executeApiCall844 and turns each result record into a new
	 * Process with state 3; a null result gives an empty ArrayList rather than null.
	 */
	protected Collection searchProcesses(Session currentSession,String statement)throws FrameworkException, 
	ApiException, ApiServerException
	{
		Collection foundProcesses = new ArrayList();
	
		// Execute the search
		ApiResult res = currentSession.getApiCallDefinitions().executeApiCall844(currentSession,statement);

		if (res == null)
			return foundProcesses;

		// Collect the found processes
		ApiRecordSet rs = res.getRecordSet(-1);                
		Enumeration enumR = rs.enumRecords();
		ApiRecord rec = null;

		while (enumR.hasMoreElements()){
			rec = (ApiRecord)enumR.nextElement();
			// Any nonzero value counts as appliable, so both 1 and -1 give true.
			boolean pcIsAppliable = ((rec.getValue(108).asInt() != 0) ? true : false);
			// Field 36 supplies the id and field 8 the name given to the constructor below.
			int procId = rec.getValue(36).asInt();
			Process process = new Process(currentSession,procId,rec.getValue(8).asString(),pcIsAppliable);
			// Uses setTransfereType, which skips mutator, since the object has only just been
			// built from server data.
			process.setTransfereType(rec.getValue(137).asInt());
			process.setIState(rec.getValue(93).asInt());
			// Repeats the state 3 that the four-argument constructor has already set, after the
			// internal state is copied in.
			process.setState(3);
			foundProcesses.add(process);
		}
		return foundProcesses;
	}

	/**
	 * The only constructor with id and name that sets state 2; the three below set state 3.
	 */
	protected Process(Session currentSession, int id, String name)
	{
		super(currentSession);

		setId(id);
		processName = name;
		setState(2);
	}

	/**
	 * Sets state 3 at once, so the name and assigned value given here are taken as already loaded.
	 */
	protected Process(Session currentSession, int id, String name, int assigned)
	{
		super(currentSession);

		setId(id);
		processName = name;
		this.assigned = assigned;
		setState(3);
	}

	/**
	 * Same as the constructor above but records the appliable flag instead of the assigned value.
	 */
	protected Process(Session currentSession, int id, String name, boolean isAppliable)
	{
		super(currentSession);

		setId(id);
		processName = name;
		this.isAppliable = isAppliable;
		setState(3);
	}

	/**
	 * Combines both flags; assigned and isAppliable are taken as given, with no server check.
	 */
	protected Process(Session currentSession, int id, String name, int assigned, boolean isAppliable)
	{
		super(currentSession);
		
		setId(id);
		processName = name;
		this.assigned = assigned;
		this.isAppliable = isAppliable;	
		setState(3);
	}

	/**
	 * Copies id, appliable flag, name, transfer type, internal state and state from another
	 * instance; assigned, state field, version lists and start objects are not copied. Name and
	 * transfer type come through the source's getters, so their accessor calls run on the source.
	 */
	protected void getValuesFromCacheObject(Process cacheProcess) throws FrameworkException, ApiException, ApiServerException
	{
		setId(cacheProcess.getId());
		isAppliable = cacheProcess.isAppliable;
		processName = cacheProcess.getName();
		transferType = cacheProcess.getTransferType();
		setIState(cacheProcess.getIState());
		setState(cacheProcess.getState());
	}
	
	/**
	 * Falls back to the class name and hash code when getId throws.
	 */
	public String toString() {
		try {
			return getClass().getName() + "-" + getId();
		} catch (Exception ex) {
			return getClass().getName() + '@' + Integer.toHexString(hashCode());
		}
	}

	// Inherited from Object
	void updateDB() throws FrameworkException, ApiException, ApiServerException
	{
		// PROCESS_UPDATE
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(),"Process",PROCESS_UPDATE);
		// Sends the id, the name and the internal state as STATE; DUMMY is never set here, so the
		// request carries the "0" listed for it in the static block.
		ApiRecord rec = fun.getRecordDefinition();

		// Put values into the send block
		rec.addValue(PROCESS_ID,getId());

		rec.addValue(NAME,processName);
		rec.addValue(STATE,getIState());
		fun.addRecord(rec);

		// Execute
		execute(fun);
		// and set values to Cache
		BuildTimeCache btc = getSession().getBuildTimeCache();
		// After a successful save, the cached copy takes this object's values and is marked state
		// 3; nothing is done when no cache or no cached copy exists.
		if (btc != null) {
			Process proc = btc.getReferenceToProcess(getId());
			if (proc!=null) {
				proc.getValuesFromCacheObject(this);
				proc.setState(3);	
			}
		}
	}

	/**
	 * Links a process class to this process by sending both ids; testForValidKey runs first so no
	 * request is built for an invalid key.
	 */
	public void addProcessClass(ProcessClass processClass) throws ApiException, ApiServerException, FrameworkException
	{
			testForValidKey();
		// PROCESS_ASSIGN_PROCESS_CLASS
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(),"Process",PROCESS_ASSIGN_PROCESS_CLASS);
		ApiRecord rec = fun.getRecordDefinition();

		// Put values into the send block
		rec.addValue(PROCESS_CLASS_ID,processClass.getId());

		rec.addValue(PROCESS_ID,getId());

		fun.addRecord(rec);

		// Execute
		execute(fun);
	}

	/**
	 * Mirror of addProcessClass with the remove function code; its definition lists no DUMMY slot.
	 */
	public void deleteProcessClass(ProcessClass processClass) throws ApiException, ApiServerException, FrameworkException
	{
			testForValidKey();
		// PROCESS_REMOVE_PROCESS_CLASS
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(),"Process",PROCESS_REMOVE_PROCESS_CLASS);
		ApiRecord rec = fun.getRecordDefinition();

		// Put values into the send block
		rec.addValue(PROCESS_CLASS_ID,processClass.getId());

		rec.addValue(PROCESS_ID,getId());

		fun.addRecord(rec);

		// Execute
		execute(fun);
	}

	// Inherited from Object
	boolean deleteDB() throws FrameworkException, ApiException, ApiServerException
	{
		// PROCESS_DELETE
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(),"Process",PROCESS_DELETE);
		// Sends only the process id.
		ApiRecord rec = fun.getRecordDefinition();

		// Put values into the send block
		rec.addValue(PROCESS_ID,getId());

		fun.addRecord(rec);

		// Execute
		execute(fun);

		// Marks this object and its cached copy with internal state 2 only after execute returns
		// without throwing.
		setIState(2);

		// and set values to Cache
		BuildTimeCache btc = getSession().getBuildTimeCache();
		if (btc != null) {
			Process proc = btc.getReferenceToProcess(getId());
			if (proc!=null) {			
				proc.setIState(2);
			}
		}
		// Always returns false.
		return false;
	}

	// Inherited from Object
	void getDB(int id) throws FrameworkException, ApiException, ApiServerException
	{
		// PROCESS_GET
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(),"Process",PROCESS_GET);
		// The request uses getId(), not the id argument; the argument is only applied with setId
		// after the call.
		ApiRecord rec = fun.getRecordDefinition();

		// Put values into the send block
		rec.addValue(PROCESS_ID,getId());

		fun.addRecord(rec);

		// Execute
		ApiResult res = execute(fun);

		// A null result means the id was not found; throwInvalidObjectId is used instead of
		// reading an empty result.
		if (res == null) {
			throwInvalidObjectId();
		}

		// Get the result records from current block 
		ApiRecordSet rs = res.getRecordSet(-1);                
		Enumeration enumR = rs.enumRecords();
			
		// Only the first record is read; the code expects at least one when the result is not
		// null.
		rec = (ApiRecord)enumR.nextElement();
		setId(id);

		// while an update is pending, only unset values are taken from the record
		if (isUpdatePending()){
			// Keeps a name set locally before the pending update; only a null name is filled from
			// the record.
			if (processName == null)
				processName = rec.getValue(NAME).asString();
			// Both branches leave isAppliable as it was, so a pending update never changes the
			// flag.
			if (isAppliable)
				isAppliable = true;
			else
				isAppliable = false;
			// Field 73 equals TRANSFER_TYPE; it is read only when the transfer type is still
			// Integer.MIN_VALUE.
			if (transferType == Integer.MIN_VALUE)
				transferType = rec.getValue(73).asInt();
		}
		else{
			processName = rec.getValue(NAME).asString();
			// Field 52 equals OU_IS_APPLIABLE; zero means not appliable and any other value means
			// appliable.
			if (rec.getValue(52).asInt() ==0 )
				isAppliable = false;
			else
				isAppliable = true;
			transferType = rec.getValue(TRANSFER_TYPE).asInt();
			
		}
		setIState(rec.getValue(STATE).asInt());	
		// Clears the version lists so the next version query reloads them against the freshly read
		// data.
		resetProcessDefinitions();
	}

	/**
	 * Lazily loaded by enumProcessDefinitions; null processDefinitions means not loaded yet, and
	 * resetProcessDefinitions returns all five to null.
	 */
	List processDefinitions = null;
	List pastProcessDefinitions = null;
	ProcessDefinition activeProcessDefinition = null;
	ProcessDefinition futureProcessDefinition = null;
	ProcessDefinition incompleteProcessDefinition = 
				null;

	// Constants

	// Function Constants
	private static final int PROCESS_UPDATE                               = 5138;
	private static final int PROCESS_ASSIGN_PROCESS_CLASS                 = 5143;
	private static final int PROCESS_REMOVE_PROCESS_CLASS                 = 5144;
	private static final int PROCESS_DELETE                               = 5254;
	private static final int PROCESS_GET                                  = 858;
	private static final int PROCESS_VERSIONS                             = 5396;
	private static final int PROCESS_GET_PROCESS_CLASSES                  = 5837;
	private static final int PROCESS_DEFINITION_GET_START_PROCESS_OBJECTS = 6002;


	// Subdivision Constants
	private static final int UNNAMED                      = -1;
	/**
	 * Block numbers: UNNAMED names the unnamed blocks, and BLOCK1 to BLOCK3 select the record sets
	 * read by enumStartProcessObjects.
	 */
	private static final int BLOCK1                       = 1;
	private static final int BLOCK2                       = 2;
	private static final int BLOCK3						  = 3;

	// Field Constants
	private static final int PROCESS_ID                   = 1;
	private static final int NAME                         = 4;
	private static final int STATE                        = 5;
	private static final int DOMAIN_ID                    = 7;
	private static final int PROCESS_DEFINITION_ID        = 8;
	private static final int VERSION_NUMBER               = 9;
	private static final int ACTIVATION_DATE              = 10;
	private static final int PROCESS_CLASS_ID             = 11;
	private static final int PARTICIPANT_ID               = 15;
	private static final int PARTICIPANT_TYPE             = 17;
	private static final int SEQUENCE_TYPE                = 18;
	private static final int OBJECT_ID                    = 19;
	private static final int OBJECT_TYPE                  = 20;
	private static final int OBJECT_NAME                  = 21;
	private static final int OBJECT_CODE                  = 22;
	private static final int RELATION_TYPE                = 23;
	private static final int SKIP_PARTICIPANTS            = 24;
	private static final int NO_AD_HOC_TRISTATE            = 25;
	private static final int NO_SYNC                      = 26;
	private static final int RESTARTABLE                  = 27;
	private static final int INFORMATION_TEXT             = 28;
	private static final int AGENT_TYPE                   = 29;
	private static final int AGENT_NAME                   = 30;
	private static final int FILE_NAME                    = 31;
	private static final int EXTENSION                    = 32;
	private static final int AGENT_INFO                   = 33;
	private static final int TIMER_ID                     = 34;
	private static final int TIMEOUT                      = 35;
	private static final int TIMER_AGENT_TYPE             = 36;
	private static final int TIMER_AGENT_NAME             = 37;
	private static final int TIMER_FILE_NAME              = 38;
	private static final int TIMER_EXTENSION              = 39;
	private static final int TIMER_AGENT_INFO             = 40;
	private static final int ROUTE_ID                     = 41;
	private static final int POSITION_TYPE                = 42;
	private static final int CONCURRENCY_MODE             = 43;
	private static final int INSTRUCTION                  = 44;
	private static final int OWNER_ID                     = 45;
	private static final int DUMMY                       = 47;
	private static final int LOCATION                     = 48;
	private static final int EXEC_TYPE                    = 49;
	private static final int TIMER_LOCATION               = 50;
	private static final int TIMER_EXEC_TYPE              = 51;
	private static final int OU_IS_APPLIABLE              = 52;
	private static final int FORCE_TRANSFER_MODE          = 53;
	private static final int IS_VISIBLE                     = 59;
	private static final int AUTO_START                     = 60;
	private static final int DEFINED_AT_BUILD_OR_RUNTIME    = 61;
	private static final int RELEASE_INFO                   = 62;
	private static final int DEFINED_USER_ID                = 63;
	private static final int PROCESS_DEF_OWNER_ID           = 65;
	private static final int PROCESS_DEF_OWNER_IS_ROLE      = 66;
	private static final int HAS_TRANSFER_PARTICIPANTS      = 67;
	private static final int NEED_PASSWORD                  = 68;
	private static final int HISTORY_LOG                    = 69;
	private static final int FUNCTION_RIGHT_GUID            = 70;
	private static final int PARTICIPANT_ONLY_ONCE          = 71;
	private static final int PIID                           = 72;
	private static final int TRANSFER_TYPE                  = 73;
	private static final int PROCESS_OBJECT_ONLY_ONCE       = 74;
	

	/**
	 * Builds each function's layout once per class load: send slots, receive slots, optional block
	 * grouping, then addDefinition. Slot order follows the order of the add calls.
	 */
	static
	{
		// PROCESS_UPDATE
		List sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(PROCESS_ID                      ,null    ,3   ,false));
		sndSlots.add(new ApiSlot(NAME                   		 ,null    ,1,false));
		sndSlots.add(new ApiSlot(DUMMY              			 ,"0"     ,3	,false));
		sndSlots.add(new ApiSlot(STATE                	 		 ,"0"	  ,3   ,false));

		List rcvSlots = new ArrayList();
		// An empty receive list means the caller reads no data back from an update.
		ApiDefinition definition = new ApiDefinition(2,"Process",PROCESS_UPDATE,sndSlots,rcvSlots);
		addDefinition(definition);
		
		// PROCESS_ASSIGN_PROCESS_CLASS
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(PROCESS_CLASS_ID                 ,null    ,3   ,false));
		sndSlots.add(new ApiSlot(PROCESS_ID                       ,null    ,3   ,false));
		sndSlots.add(new ApiSlot(DUMMY               	  		  ,"0"     ,3  ,false));

		rcvSlots = new ArrayList();

		definition = new ApiDefinition(2,"Process",PROCESS_ASSIGN_PROCESS_CLASS,sndSlots,rcvSlots);
		addDefinition(definition);
		// PROCESS_REMOVE_PROCESS_CLASS
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(PROCESS_CLASS_ID          ,null    ,3   ,false));
		sndSlots.add(new ApiSlot(PROCESS_ID                ,null    ,3   ,false));

		rcvSlots = new ArrayList();

		definition = new ApiDefinition(2,"Process",PROCESS_REMOVE_PROCESS_CLASS,sndSlots,rcvSlots);
		addDefinition(definition);
		// PROCESS_DELETE
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(PROCESS_ID,null,3,false));

		rcvSlots = new ArrayList();

		definition = new ApiDefinition(2,"Process",PROCESS_DELETE,sndSlots,rcvSlots);
		addDefinition(definition);
		// PROCESS_GET
		sndSlots = new ArrayList();
		// getDB reads every receive slot here except DOMAIN_ID.
		sndSlots.add(new ApiSlot(PROCESS_ID                    ,null,3,false));

		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(NAME                           ,null,1,false));
		rcvSlots.add(new ApiSlot(DOMAIN_ID                      ,"0",3,false));
		rcvSlots.add(new ApiSlot(OU_IS_APPLIABLE                ,null,3,false));

		rcvSlots.add(new ApiSlot(STATE                    	    ,null,3,false));
		rcvSlots.add(new ApiSlot(TRANSFER_TYPE     			    ,null,3,false));
		
		definition = new ApiDefinition(2,"Process",PROCESS_GET,sndSlots,rcvSlots);
		addDefinition(definition);
		// PROCESS_VERSIONS
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(PROCESS_ID,null,3,false));

		List sndBlocks = new ArrayList();
		sndBlocks.add(new ApiBlock(UNNAMED,BLOCK1,'\0',sndSlots));

		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(PROCESS_DEFINITION_ID ,null    ,3   ,false));
		rcvSlots.add(new ApiSlot(VERSION_NUMBER        ,null    ,3   ,false));
		rcvSlots.add(new ApiSlot(ACTIVATION_DATE       ,null    ,2  ,false));
		rcvSlots.add(new ApiSlot(STATE,					null	 ,3   ,false));
		rcvSlots.add(new ApiSlot(PROCESS_DEF_OWNER_ID      ,null		 ,3   ,false));
		rcvSlots.add(new ApiSlot(PROCESS_DEF_OWNER_IS_ROLE      ,null		 ,3   ,false));
		// PIID uses a longer ApiSlot constructor with a "0" default and extra arguments unlike the
		// other slots.
		rcvSlots.add(new ApiSlot(PIID,					"0"		  ,3,"\r\n",false,6));

		List rcvBlocks = new ArrayList();
		rcvBlocks.add(new ApiBlock(UNNAMED,0,'\0',rcvSlots));

		definition = new ApiDefinition(2,"Process",PROCESS_VERSIONS,false,sndBlocks,rcvBlocks);
		addDefinition(definition);
		// PROCESS_GET_PROCESS_CLASSES
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(PROCESS_ID,null,3,false));

		sndBlocks = new ArrayList();
		sndBlocks.add(new ApiBlock(UNNAMED,BLOCK1,'\0',sndSlots));

		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(PROCESS_CLASS_ID,null,3,"\r\n",false));

		rcvBlocks = new ArrayList();
		rcvBlocks.add(new ApiBlock(UNNAMED,0,"\t\0",rcvSlots));

		definition = new ApiDefinition(2,"Process",PROCESS_GET_PROCESS_CLASSES,false,sndBlocks,rcvBlocks);
		addDefinition(definition);
		
		// PROCESS_DEFINITION_GET_START_PROCESS_OBJECTS
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(PROCESS_ID      ,"0"    ,3   ,false));
		sndSlots.add(new ApiSlot(PROCESS_DEFINITION_ID        ,"0"    ,3   ,false));
		sndSlots.add(new ApiSlot(SEQUENCE_TYPE   ,"1"    ,3   ,false));

		sndBlocks = new ArrayList();

		sndBlocks.add(new ApiBlock(UNNAMED, BLOCK1,'\0', sndSlots));

		rcvBlocks = new ArrayList();

		rcvSlots = new ArrayList();
		// BLOCK1 receives one record per start object, including its flags and timer agent.
		rcvSlots.add(new ApiSlot(OBJECT_ID                     ,null    ,3   ,false));
		rcvSlots.add(new ApiSlot(OBJECT_TYPE                   ,null    ,3   ,false));
		rcvSlots.add(new ApiSlot(OBJECT_NAME                   ,null    ,1,false));
		rcvSlots.add(new ApiSlot(OBJECT_CODE                   ,null    ,1,false));
		rcvSlots.add(new ApiSlot(RELATION_TYPE                 ,null    ,3   ,false));
		rcvSlots.add(new ApiSlot(SEQUENCE_TYPE                 ,null    ,3   ,false));
		rcvSlots.add(new ApiSlot(SKIP_PARTICIPANTS             ,null    ,3   ,false));
		rcvSlots.add(new ApiSlot(NO_AD_HOC_TRISTATE             ,null    ,3   ,false));
		rcvSlots.add(new ApiSlot(NO_SYNC                       ,null    ,3   ,false));
		rcvSlots.add(new ApiSlot(RESTARTABLE                   ,null    ,3   ,false));
		rcvSlots.add(new ApiSlot(INFORMATION_TEXT              ,null    ,1,false));
		rcvSlots.add(new ApiSlot(IS_VISIBLE                 ,null    ,3   ,false));
		rcvSlots.add(new ApiSlot(AUTO_START                 ,null    ,3   ,false));
		rcvSlots.add(new ApiSlot(HAS_TRANSFER_PARTICIPANTS    ,null    ,3   ,false));
		rcvSlots.add(new ApiSlot(NEED_PASSWORD          ,null    ,3   ,false));
		rcvSlots.add(new ApiSlot(HISTORY_LOG          ,""    ,1,false));
		rcvSlots.add(new ApiSlot(FUNCTION_RIGHT_GUID          ,""    ,1,false));
		// PROCESS_OBJECT_ONLY_ONCE takes an extra argument 9; enumStartProcessObjects reads it
		// only at server compatibility level 9 or higher.
		rcvSlots.add(new ApiSlot(PROCESS_OBJECT_ONLY_ONCE,"0"			,3,false,9));
		rcvSlots.add(new ApiSlot(TIMER_ID                      ,null    ,3   ,false));
		rcvSlots.add(new ApiSlot(TIMEOUT                       ,null    ,3   ,false));
		rcvSlots.add(new ApiSlot(TIMER_AGENT_TYPE              ,null    ,3   ,false));
		rcvSlots.add(new ApiSlot(TIMER_AGENT_NAME              ,null    ,1,false));
		rcvSlots.add(new ApiSlot(TIMER_FILE_NAME               ,null    ,1,false));
		rcvSlots.add(new ApiSlot(TIMER_EXTENSION               ,null    ,1,false));
		rcvSlots.add(new ApiSlot(TIMER_AGENT_INFO              ,null    ,1,false));
		rcvSlots.add(new ApiSlot(TIMER_LOCATION                ,null    ,3   ,false));
		rcvSlots.add(new ApiSlot(TIMER_EXEC_TYPE               ,null	,3,'\f' ,false));

		rcvBlocks.add(new ApiBlock(BLOCK1,0,"\r",rcvSlots));
		rcvSlots = new ArrayList();
		// BLOCK2 receives one agent record per object, joined to BLOCK1 objects by OBJECT_ID.
		rcvSlots.add(new ApiSlot(OBJECT_ID                     ,null    ,3   ,false));
		rcvSlots.add(new ApiSlot(AGENT_TYPE                    ,null    ,3   ,false));
		rcvSlots.add(new ApiSlot(AGENT_NAME                    ,null    ,1,false));
		rcvSlots.add(new ApiSlot(FILE_NAME                     ,null    ,1,false));
		rcvSlots.add(new ApiSlot(EXTENSION                     ,null    ,1,false));
		rcvSlots.add(new ApiSlot(AGENT_INFO                    ,null    ,1,false));
		rcvSlots.add(new ApiSlot(LOCATION                      ,null    ,3   ,false));
		rcvSlots.add(new ApiSlot(EXEC_TYPE                     ,null    ,3   ,'\f',false));

		rcvBlocks.add(new ApiBlock(BLOCK2,0,"\r",rcvSlots));
		rcvSlots = new ArrayList();
		// BLOCK3 receives predefined participants, joined to the start objects by OBJECT_ID, each
		// with its own timer and agent fields.
		rcvSlots.add(new ApiSlot(OBJECT_ID                     ,null    ,3   ,false));
		rcvSlots.add(new ApiSlot(ROUTE_ID                      ,null    ,3   ,false));
		rcvSlots.add(new ApiSlot(PARTICIPANT_TYPE              ,null    ,3   ,false));
		rcvSlots.add(new ApiSlot(POSITION_TYPE           		  ,null ,3   ,false));
		rcvSlots.add(new ApiSlot(PARTICIPANT_ID                ,null    ,3   ,false));
		rcvSlots.add(new ApiSlot(CONCURRENCY_MODE              ,null    ,3   ,false));
		rcvSlots.add(new ApiSlot(INSTRUCTION                   ,null    ,1,false));
		rcvSlots.add(new ApiSlot(OWNER_ID                      ,null    ,3   ,false));
		rcvSlots.add(new ApiSlot(DEFINED_AT_BUILD_OR_RUNTIME   ,null    ,3   ,false));
		rcvSlots.add(new ApiSlot(RELEASE_INFO                  ,null    ,1,false));
		rcvSlots.add(new ApiSlot(DEFINED_USER_ID               ,null    ,3   ,false));
		rcvSlots.add(new ApiSlot(TIMER_ID                      ,null    ,3   ,false));
		rcvSlots.add(new ApiSlot(TIMEOUT                       ,null    ,3   ,false));
		rcvSlots.add(new ApiSlot(AGENT_TYPE                    ,null    ,3   ,false));
		rcvSlots.add(new ApiSlot(AGENT_NAME                    ,null    ,1,false));
		rcvSlots.add(new ApiSlot(FILE_NAME                     ,null    ,1,false));
		rcvSlots.add(new ApiSlot(EXTENSION                     ,null    ,1,false));
		rcvSlots.add(new ApiSlot(AGENT_INFO                    ,null    ,1,false));
		rcvSlots.add(new ApiSlot(LOCATION                      ,null    ,3   ,false));
		rcvSlots.add(new ApiSlot(EXEC_TYPE                     ,null    ,3   ,false));
		rcvSlots.add(new ApiSlot(FORCE_TRANSFER_MODE           ,"-1"    ,3   ,false));
		rcvSlots.add(new ApiSlot(PARTICIPANT_ONLY_ONCE         ,null    ,3   ,'\f',false));
		rcvBlocks.add(new ApiBlock(BLOCK3,0,"\r",rcvSlots));

		definition = new ApiDefinition(2,"Process",PROCESS_DEFINITION_GET_START_PROCESS_OBJECTS,false,sndBlocks,rcvBlocks);
		// Within this class only this definition is put in raw mode.
		definition.setRawMode(true);
		addDefinition(definition);
	}


	/**
	 * Called by getDB so that versions are queried again after a reload.
	 */
	private void resetProcessDefinitions()
	{
		processDefinitions = null;
		pastProcessDefinitions = null;
		activeProcessDefinition = null;
		futureProcessDefinition = null;
		incompleteProcessDefinition = null;
	}

	/**
	 * Loads every version on first call and sorts each by its STATE: 0 active, 1 future, 2 past, 3
	 * incomplete; the full list holds all of them. Later calls reuse the lists until
	 * resetProcessDefinitions runs.
	 */
	public Enumeration enumProcessDefinitions()
		throws ApiException, ApiServerException, FrameworkException
	{
		if (processDefinitions == null) {
			processDefinitions = new ArrayList();
			pastProcessDefinitions = new ArrayList();

			ProcessDefinition processDefinition = null;
			// Runs after the empty lists are created, so if it throws, later calls see non-null
			// lists and return them empty without querying.
			testForValidKey();

			// PROCESS_VERSIONS
			ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(),"Process",PROCESS_VERSIONS);
			ApiRecord rec = fun.getRecordDefinition();

			// Put values into the send block
			rec.addValue(PROCESS_ID,getId());

			fun.addRecord(rec);

			// Execute
			ApiResult res = execute(fun);
			// A null result leaves both lists empty and cached, so the server is not asked again
			// until a reset.
			if (res != null) {
				ApiRecordSet rs = res.getRecordSet(-1);                
				Enumeration enumR = rs.enumRecords();
				while (enumR.hasMoreElements()){
					rec = (ApiRecord)enumR.nextElement();
					processDefinition = new ProcessDefinition(getSession(),getId(),rec.getValue(PROCESS_DEFINITION_ID).asInt());
					processDefinition.setActiveFrom(rec.getValue(ACTIVATION_DATE).asDateTime());
					processDefinition.setVersionNumber(rec.getValue(VERSION_NUMBER).asInt());
					processDefinition.setPiId(rec.getValue(PIID).asInt());
					// Each version takes this process's current name field, not a name from the
					// record.
					processDefinition.setProcessName(this.processName);
					processDefinition.setOwner(Actor.getRealActor(getSession(),rec.getValue(PROCESS_DEF_OWNER_ID).asInt()));

					int processDefinitionState = rec.getValue(STATE).asInt();
					processDefinition.setIState(processDefinitionState);
					// When two records share state 0, 1 or 3, the later one wins; for example two
					// state-0 records leave the second as active. States outside 0 to 3 appear
					// only in the full list.
					switch (processDefinitionState) {
						case 0:
							activeProcessDefinition = processDefinition;
							break;
						case 1:
							futureProcessDefinition = processDefinition;
							break;
						case 2:
							pastProcessDefinitions.add(processDefinition);
							break;
						case 3:
							incompleteProcessDefinition = processDefinition;
					}
					processDefinitions.add(processDefinition);
				}
			}
		}
		return Collections.enumeration(processDefinitions);
	}

	/**
	 * Calls enumProcessDefinitions for its loading side effect, then returns only the state-2
	 * versions.
	 */
	public Enumeration enumPastProcessDefinitions()
		throws ApiException, ApiServerException, FrameworkException
	{
		enumProcessDefinitions();
		return Collections.enumeration(pastProcessDefinitions);
	}

	/**
	 * Null when no version had state 0.
	 */
	public ProcessDefinition getActiveProcessDefinition()
		throws ApiException, ApiServerException, FrameworkException
	{
		enumProcessDefinitions();
		return activeProcessDefinition;
	}

	/**
	 * Null when no version had state 1.
	 */
	public ProcessDefinition getFutureProcessDefinition()
		throws ApiException, ApiServerException, FrameworkException
	{
		enumProcessDefinitions();
		return futureProcessDefinition;
	}

	/**
	 * Null when no version had state 3.
	 */
	public ProcessDefinition getIncompleteProcessDefinition()
		throws ApiException, ApiServerException, FrameworkException
	{
		enumProcessDefinitions();
		return incompleteProcessDefinition;
	}

	/**
	 * Builds function 5510 by number alone and sends the process id, a 0 and accessType. Rule type
	 * 20 looks up an actor, else a User when field 132 is 1 or a WorkGroup otherwise; rule type 21
	 * looks up an organization.
	 */
	public Enumeration enumAccessRules(int accessType)
		throws ApiException, ApiServerException, FrameworkException
	{
		List accessRules = null;
		AccessRule accessRule = null;
		Participant participant = null;

		testForValidKey();
		// PROCESS_GET_ACCESS_RULES
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(),5510);
		ApiRecord rec = fun.getRecordDefinition();

		// Put values into the send block
		rec.addValue(36		,getId());
		rec.addValue(133				,0);
		rec.addValue(135			,accessType);

		fun.addRecord(rec);

		// Execute
		ApiResult res = execute(fun);

		// The list is created even for a null result, so callers always get an enumeration,
		// possibly empty.
		accessRules = new ArrayList();

		if (res != null) {
			ApiRecordSet rs = res.getRecordSet(-1);                
			Enumeration enumR = rs.enumRecords();

			while (enumR.hasMoreElements())
			{
				rec = (ApiRecord)enumR.nextElement();

				int ruleType = rec.getValue(131).asInt();
				int participantId = rec.getValue(19).asInt();
				String participantName = rec.getValue(134).asString();

				if (ruleType == 20)
				{
					// The session cache is tried first so that known participants are reused.
					participant = getSession().getCacheActor(participantId);
					if (participant == null)
					{
						if (rec.getValue(132).asInt() == 1)
							participant = new User(getSession(),participantId,participantName);
						else
							participant = new WorkGroup(getSession(),participantId,participantName);
					}
				}

				if (ruleType == 21)
				{
					participant = getSession().getCacheOrganization(participantId);
					if (participant == null)
					{
						participant = new Organization(getSession(),participantId,participantName);
					}
				}

				// Each rule takes the requested access type, not one read from the record.
				accessRule = new AccessRule(getSession(),accessType,ruleType,participant);
				accessRules.add(accessRule);
			}
		}

		return Collections.enumeration(accessRules);
	}

	/**
	 * Sends one request in two blocks: the first rule supplies the header with the process id, a 0
	 * and its access type, then every rule becomes a record in the second block. Rule types 20 and
	 * 21 send their participant's id and name; others send -1 and "".
	 */
	public void assignAccessRules(Enumeration accessRules)
		throws ApiException, ApiServerException, FrameworkException
	{
		ApiFunction fun = null;
		ApiRecord rec = null;
		ApiDefinition def = null;
		ApiBlock blk = null;
		ApiRecordSet set = null;
		Enumeration blocks = null;
		AccessRule accessRule = null;
		boolean first = false;

		testForValidKey();

		// Create function for assign access rules
		fun = new ApiFunction(getSession().getApiSystemSave(),5511);
		def = fun.getFunctionDefinition();

		// Get enumeration of block definitions
		blocks = def.enumSendBlocks();
		// The first send block of function 5511's definition holds the header record.
		blk = (ApiBlock)blocks.nextElement();

		set = new ApiRecordSet(blk);
		rec = new ApiOutputRecord(blk);

		// Put id in block 1
		while (accessRules.hasMoreElements())
		{
			accessRule = (AccessRule)accessRules.nextElement();

			// The header is written once; later rules only add to the second block, so the access
			// type of the first rule applies to the whole request.
			if (!first)
			{
				first = true;

				rec.addValue(36,getId());
				rec.addValue(133,0);
				rec.addValue(135,accessRule.getAccessType());
				set.addRecord(rec);
				fun.addRecordSet(set);

				// go to block 2
				blk = (ApiBlock)blocks.nextElement();
				set = new ApiRecordSet(blk);
			}

			// put values in block 2
			rec = new ApiOutputRecord(blk);
			rec.addValue(131,accessRule.getRuleType());

			if (accessRule.getRuleType() == 20 || accessRule.getRuleType() == 21) {
				rec.addValue(19,accessRule.getParticipant().getId());
				rec.addValue(134,accessRule.getParticipant().getName());
			}
			else {
				rec.addValue(19,-1);
				rec.addValue(134,"");
			}
				

			set.addRecord(rec);
		}

		// With an empty enumeration, no header was added and this adds the empty first-block set
		// before execute.
		fun.addRecordSet(set);

		execute(fun);
	}

	/**
	 * Deletes one rule; participant id and name are sent only for rule types 20 and 21.
	 */
	public void deleteAccessRule(AccessRule accessRule)
			throws ApiException, ApiServerException, FrameworkException
	{
			testForValidKey();
		// PROCESS_DELETE_ACCESS_RULE
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(),5512);
		ApiRecord rec = fun.getRecordDefinition();

		// Put values into the send block
		rec.addValue(36	,getId());
		rec.addValue(133   		,0);
		rec.addValue(135		,accessRule.getAccessType());
		rec.addValue(131,accessRule.getRuleType());

		if (accessRule.getRuleType() == 20 || accessRule.getRuleType() == 21)
		{
			rec.addValue(19,accessRule.getParticipant().getId());
			rec.addValue(134,accessRule.getParticipant().getName());
		}

		fun.addRecord(rec);

		// Execute
		execute(fun);
	}

	/**
	 * Sends rule type -1 with no participant, in contrast to the overload that names one rule.
	 */
	public void deleteAccessRule(int accessType)
			throws ApiException, ApiServerException, FrameworkException
	{
			testForValidKey();
		// PROCESS_DELETE_ACCESS_RULE
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(),5512);
		ApiRecord rec = fun.getRecordDefinition();

		// Put values into the send block
		rec.addValue(36,getId());
		rec.addValue(133,0);
		rec.addValue(135,accessType);
		rec.addValue(131,-1);

		fun.addRecord(rec);

		// Execute
		execute(fun);
	}

	/**
	 * Same lookup as enumAccessRules with function 5516, without an access type; participants are
	 * built from id only since no name field is read.
	 */
	public Enumeration enumPrivileges()
			throws ApiException, ApiServerException, FrameworkException
	{
			List privileges = null;
			Privilege privilege = null;
			Participant participant = null;

			testForValidKey();
		// PROCESS_GET_PRIVILEGES
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(),5516);
		ApiRecord rec = fun.getRecordDefinition();

		// Put values into the send block
		rec.addValue(36,getId());
		rec.addValue(133,0);

		fun.addRecord(rec);

		// Execute
		ApiResult res = execute(fun);

		privileges = new ArrayList();

		if (res != null) {
			// Get the result records from current block 
			ApiRecordSet rs = res.getRecordSet(-1);                
			Enumeration enumR = rs.enumRecords();
			while (enumR.hasMoreElements())
			{
				rec = (ApiRecord)enumR.nextElement();

				int ruleType = rec.getValue(131).asInt();
				int participantId = rec.getValue(19).asInt();

				if (ruleType == 20)
				{
					participant = getSession().getCacheActor(participantId);

					if (participant == null)
					{
						if (rec.getValue(132).asInt() == 1)
							participant = new User(getSession(),participantId);
						else
							participant = new WorkGroup(getSession(),participantId);
					}
				}

				if (ruleType == 21)
				{
					participant = getSession().getCacheOrganization(participantId);

					if (participant == null)
					{
						participant = new Organization(getSession(),participantId);
					}
				}

				privilege = new Privilege(getSession(),ruleType,participant);
				privileges.add(privilege);
			}
		}
		return Collections.enumeration(privileges);
	}

	/**
	 * Always writes the header record, so an empty enumeration still sends the process id with an
	 * empty second block.
	 */
	public void assignPrivileges(Enumeration privileges)
			throws ApiException, ApiServerException, FrameworkException
	{
			ApiFunction fun = null;
			ApiRecord rec = null;
			ApiDefinition def = null;
			ApiBlock blk = null;
			ApiRecordSet set = null;
			Enumeration blocks = null;
			Privilege privilege = null;

			testForValidKey();

		// Create function for assign privileges
		fun = new ApiFunction(getSession().getApiSystemSave(),5517);
		def = fun.getFunctionDefinition();

		// Get enumeration of block definitions
		blocks = def.enumSendBlocks();
		blk = (ApiBlock)blocks.nextElement();

		set = new ApiRecordSet(blk);
		rec = new ApiOutputRecord(blk);

		// Put id in block 1
		rec.addValue(36,getId());
		rec.addValue(133,0);
		set.addRecord(rec);
		fun.addRecordSet(set);

		// go to block 2
		blk = (ApiBlock)blocks.nextElement();
		set = new ApiRecordSet(blk);

		// put values in block 2
		while (privileges.hasMoreElements())
		{
			privilege = (Privilege)privileges.nextElement();

			rec = new ApiOutputRecord(blk);
			rec.addValue(131,privilege.getRuleType());
			// Only rule types 20 and 21 send a participant; other privileges send just their rule
			// type.
			if (privilege.getRuleType() == 20 || privilege.getRuleType() == 21) {
				rec.addValue(19,privilege.getParticipant().getId());
				rec.addValue(134,privilege.getParticipant().getName());
			}
			
			set.addRecord(rec);
		}

		fun.addRecordSet(set);

		execute(fun);
	}

	/**
	 * Deletes one privilege; participant fields follow the same 20 or 21 rule as assignPrivileges.
	 */
	public void deletePrivilege(Privilege privilege)
			throws ApiException, ApiServerException, FrameworkException
	{
		testForValidKey();

		// PROCESS_DELETE_PRIVILEGE
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(),5518);
		ApiRecord rec = fun.getRecordDefinition();

		// Put values into the send block
		rec.addValue(36	,getId());
		rec.addValue(133			,0);
		rec.addValue(131,privilege.getRuleType());
		if (privilege.getRuleType() == 20 || privilege.getRuleType() == 21) {
			rec.addValue(19,privilege.getParticipant().getId());
			rec.addValue(134,privilege.getParticipant().getName());
		}
			

		fun.addRecord(rec);

		// Execute
		execute(fun);
	}

	/**
	 * Sends rule type -1 with no participant fields.
	 */
	public void deletePrivilege()
			throws ApiException, ApiServerException, FrameworkException
	{
			testForValidKey();
		// PROCESS_DELETE_PRIVILEGE
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(),5518);
		ApiRecord rec = fun.getRecordDefinition();

		// Put values into the send block
		rec.addValue(36,getId());
		rec.addValue(133,0);
		rec.addValue(131,-1);

		fun.addRecord(rec);

		// Execute
		execute(fun);
	}

	/**
	 * Returns the process classes linked to this process, reusing cached ProcessClass objects
	 * where the session has them.
	 */
	public Enumeration enumProcessClasses() throws ApiException, ApiServerException, FrameworkException
	{
			List processClasses = null;

			testForValidKey();
		// PROCESS_GET_PROCESS_CLASSES
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(),"Process",PROCESS_GET_PROCESS_CLASSES);
		ApiRecord rec = fun.getRecordDefinition();

		// Put values into the send block
		rec.addValue(PROCESS_ID,getId());

		fun.addRecord(rec);

		// Execute
		ApiResult res = execute(fun);

		processClasses = new ArrayList();

		if (res != null) {
			// Get the result records from current block 
			ApiRecordSet rs = res.getRecordSet(-1);                
			Enumeration enumR = rs.enumRecords();
			while (enumR.hasMoreElements())
			{
				rec = (ApiRecord)enumR.nextElement();
				int id = rec.getValue(PROCESS_CLASS_ID).asInt();
				ProcessClass processClass = getSession().getCacheProcessClass(id);
				if (processClass == null) {
					processClass = new ProcessClass(getSession(),id);
				}
				// Only classes whose internal state is 0 are returned; others are read and
				// dropped.
				if (processClass.getIState() == 0)
					processClasses.add(processClass);
			}
		}

		return Collections.enumeration(processClasses);
	}

	/**
	 * Loads start objects on first call from three blocks: BLOCK1 builds the objects, BLOCK2
	 * attaches agents, BLOCK3 attaches predefined participants to manual activities. The built
	 * list is kept in startPOs and reused.
	 */
	public Enumeration enumStartProcessObjects()
		throws ApiException, ApiServerException, FrameworkException
	{
		if (startPOs.size()==0) 
		{
			ProcessObject processObject = null;
			ApiRecordSet rs = null;
			Enumeration enumR = null;
			Participant participant = null;
			ProcessTimer processTimer = null;
			Agent agent = null;
			Vector agents = new Vector(3,1);

			testForValidKey();

			// PROCESS_DEFINITION_GET_START_PROCESS_OBJECTS
			ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(),"Process",PROCESS_DEFINITION_GET_START_PROCESS_OBJECTS);
			ApiRecord rec = fun.getRecordDefinition();

			// Put values into the send block
			rec.addValue(PROCESS_ID               ,getId());
			// PROCESS_DEFINITION_ID is left out, so the request uses its "0" default from the
			// static block.
			rec.addValue(SEQUENCE_TYPE                 ,1);

			fun.addRecord(rec);

			// Execute
			ApiResult res = execute(fun);

			if (res != null) {
				// Get the result records from current block 
				rs = res.getRecordSet(BLOCK1);
				enumR = rs.enumRecords();

				while (enumR.hasMoreElements())
				{
					rec = (ApiRecord)enumR.nextElement();

					// Type 1 becomes a ManualActivity and types 2 and 8 an AutomaticActivity; any
					// other type hits continue and is never added to startPOs.
					switch (rec.getValue(OBJECT_TYPE).asInt())
					{
						case 1:
							processObject = new ManualActivity(getSession(),rec.getValue(OBJECT_ID).asInt(),this);
							processObject.setSequenceType(rec.getValue(SEQUENCE_TYPE).asInt());
							((ManualActivity)processObject).setSkipPredefinedParticipants(rec.getValue(SKIP_PARTICIPANTS).asBoolean());
							((ManualActivity)processObject).setNoAdHocTristate(rec.getValue(NO_AD_HOC_TRISTATE).asInt());
							((ManualActivity)processObject).setFcfs(rec.getValue(NO_SYNC).asBoolean());
							((ManualActivity)processObject).setRestartable(rec.getValue(RESTARTABLE).asBoolean());
							// The only-once flag is read only from servers at compatibility level
							// 9 or higher.
							if(getServerCompatibilityLevel() >= 9) {
								((ManualActivity)processObject).setOnlyOnce(rec.getValue(PROCESS_OBJECT_ONLY_ONCE).asBoolean());
							}
							((ManualActivity)processObject).setHasTransferParticipants(rec.getValue(HAS_TRANSFER_PARTICIPANTS).asInt());
							break;
						case 2:
						case 8:
							processObject = new AutomaticActivity(getSession(),rec.getValue(OBJECT_ID).asInt(),this);
							break;
						default:
							continue;
					}
					processObject.setType(rec.getValue(OBJECT_TYPE).asInt());
					processObject.setName(rec.getValue(OBJECT_NAME).asString());
					processObject.setCode(rec.getValue(OBJECT_CODE).asString());
					processObject.setInformationText(rec.getValue(INFORMATION_TEXT).asString());

					// For manual activities get the timer
					if (rec.getValue(TIMER_ID).asInt() != 0  && rec.getValue(OBJECT_TYPE).asInt() == 1)
					{
						processTimer = new ProcessTimer(getSession(), rec.getValue(TIMER_ID).asInt());
						agent = new Agent(getSession(), rec.getValue(TIMER_ID).asInt());
						processTimer.setTimeout(rec.getValue(TIMEOUT).asInt());
						// Agent type 1 makes an executable agent; any other value makes a script.
						if (rec.getValue(TIMER_AGENT_TYPE).asInt() == 1)
							agent.setExecutable();
						else
							agent.setScript();
						agent.setName(rec.getValue(TIMER_AGENT_NAME).asString());
						agent.setFileName4Server(rec.getValue(TIMER_FILE_NAME).asString());
						agent.setExtension(rec.getValue(TIMER_EXTENSION).asString());
						agent.setInformationText(rec.getValue(TIMER_AGENT_INFO).asString());
						processTimer.setAgent(agent);
						((ManualActivity)processObject).setProcessTimer(processTimer);
					}

					startPOs.add(processObject);

				}

				// Get the agent for automatic activities
				rs = res.getRecordSet(BLOCK2);
				enumR = rs.enumRecords();
				while (enumR.hasMoreElements())
				{
					rec = (ApiRecord)enumR.nextElement();
					// Agent type 0 means the record carries no agent, so none is built.
					if (rec.getValue(AGENT_TYPE).asInt() != 0)
					{
						agent = new Agent(getSession(), rec.getValue(OBJECT_ID).asInt());
						if (rec.getValue(AGENT_TYPE).asInt() == 1)
							agent.setExecutable();
						else
							agent.setScript();
						agent.setName(rec.getValue(AGENT_NAME).asString());
						agent.setFileName4Server(rec.getValue(FILE_NAME).asString());
						agent.setExtension(rec.getValue(EXTENSION).asString());
						agent.setInformationText(rec.getValue(AGENT_INFO).asString());
						agents.addElement(agent);
					}
					ProcessObject object = null;
					// BLOCK2 records are matched to start objects by OBJECT_ID. Every object with
					// that id gets the record's agent; a record of agent type 0 carries none.
					for (int i = 0; i < startPOs.size(); i++) {
						object = (ProcessObject)startPOs.get(i);
						// Every start object with the record's OBJECT_ID gets the agent, so
						// duplicate ids share one Agent instance.
						if (object.getId() == rec.getValue(OBJECT_ID).asInt() && rec.getValue(AGENT_TYPE).asInt() != 0) {
							object.setAgent(agent);
						}
					}
				}

				// Get the predefined participants of the manual activities
				rs = res.getRecordSet(BLOCK3);
				enumR = rs.enumRecords();
				while (enumR.hasMoreElements())
				{
					rec = (ApiRecord)enumR.nextElement();
					// Records without a PARTICIPANT_ID value are skipped.
					if (rec.getValue(PARTICIPANT_ID) != null)
					{
						int participantId = rec.getValue(PARTICIPANT_ID).asInt();
						// Participant types: 1 actor or User, 2 Organization, 3 Position, 4 actor
						// or WorkGroup; cached objects are reused before new ones are built.
						switch (rec.getValue(PARTICIPANT_TYPE).asInt())
						{
							case 1:
								participant = getSession().getCacheActor(participantId);
								if (participant == null)
									participant = new User(getSession(),participantId);
								break;
							case 2:
								participant = getSession().getCacheOrganization(participantId);
								if (participant == null)
									participant = new Organization(getSession(),participantId);
								((Organization)participant).setForceTransferMode(rec.getValue(FORCE_TRANSFER_MODE).asInt());
								break;
							case 3:
								// Position types below 101 are based on an organization, 101 to
								// 200 on an actor, 201 and above on a process instance; for
								// example 150 resolves through getCacheActor or
								// Actor.getRealActor.
								if (rec.getValue(POSITION_TYPE).asInt() < 101) {
									Organization org = getSession().getCacheOrganization(participantId);
									if (org == null) {
										participant = new Position(getSession(),rec.getValue(POSITION_TYPE).asInt(),new Organization(getSession(),participantId));
									}
									else {
										participant = new Position(getSession(),rec.getValue(POSITION_TYPE).asInt(),org);
									}
								}
								else if (rec.getValue(POSITION_TYPE).asInt() < 201){
									Actor act = getSession().getCacheActor(participantId);
									if (act == null) {
										participant = new Position(getSession(),rec.getValue(POSITION_TYPE).asInt(),Actor.getRealActor(getSession(),participantId));
									}
									else {
										participant = new Position(getSession(),rec.getValue(POSITION_TYPE).asInt(),act);
									}

								}
								else { // EI Processes
									participant = new Position(getSession(),rec.getValue(POSITION_TYPE).asInt(),new ProcessInstance(getSession(),participantId));
								}
								((Position)participant).setForceTransferMode(rec.getValue(FORCE_TRANSFER_MODE).asInt());
								break;
							case 4:
								participant = getSession().getCacheActor(participantId);
								if (participant == null)
									participant = new WorkGroup(getSession(),participantId);
								((WorkGroup)participant).setForceTransferMode(rec.getValue(FORCE_TRANSFER_MODE).asInt());
						}
						// the following values belongs to all kinds of participants

						participant.setOnlyOnce((rec.getValue(PARTICIPANT_ONLY_ONCE).asInt()>0));
						participant.setRouteId(rec.getValue(ROUTE_ID).asInt());
						participant.setConcurrencyMode(rec.getValue(CONCURRENCY_MODE).asInt());
						participant.setInstruction(rec.getValue(INSTRUCTION).asString());
						participant.setOwnerId(rec.getValue(OWNER_ID).asInt());
						// Participant timers read the AGENT_* fields of the same record, not the
						// TIMER_AGENT_* fields used in BLOCK1.
						if (rec.getValue(TIMER_ID).asInt() != 0  )
						{
							processTimer = new ProcessTimer(getSession(), rec.getValue(TIMER_ID).asInt());
							agent = new Agent(getSession(), rec.getValue(TIMER_ID).asInt());
							processTimer.setTimeout(rec.getValue(TIMEOUT).asInt());
							if (rec.getValue(AGENT_TYPE).asInt() == 1)
								agent.setExecutable();
							else
								agent.setScript();
							agent.setName(rec.getValue(AGENT_NAME).asString());
							agent.setFileName4Server(rec.getValue(FILE_NAME).asString());
							agent.setExtension(rec.getValue(EXTENSION).asString());
							agent.setInformationText(rec.getValue(AGENT_INFO).asString());
							processTimer.setAgent(agent);
							participant.setTimer(processTimer);
						}

						ProcessObject object = null;
						int maxObjs = startPOs.size();
						// Each start object whose id matches the record's OBJECT_ID gets the
						// participant as a ManualActivity.
						for (int i = 0; i < maxObjs; i++) {
							object = (ProcessObject)startPOs.get(i);
							if (object.getId() == rec.getValue(OBJECT_ID).asInt()) {
								((ManualActivity)object).addPredefinedParticipantBuildTime(participant);
								startPOs.set(i,object);
							}
						}
	
					}
				}
			}
			// Both branches return an enumeration over the shared list, not a copy.
			return Collections.enumeration(startPOs);

		}
		else {
			return Collections.enumeration(startPOs);
		}
	}

	// Inherited from Object: undeletes the process
	void undeleteDB() throws FrameworkException, ApiException, ApiServerException
	{
		// The internal state is set to 0 before update(), so any save it makes through updateDB
		// sends STATE 0.
		setIState(0);
		update();
		// and set values to Cache
		BuildTimeCache btc = getSession().getBuildTimeCache();
		// The cached copy is marked state 0 and state 3, then its values are copied back into this
		// object.
		if (btc != null) {
			Process proc = btc.getReferenceToProcess(getId());
			if (proc!=null) {			
				proc.setIState(0);
				proc.setState(3);
				getValuesFromCacheObject(proc);
			}
		}
	}

	//------------------------------------------------------------------------------
	public String getName()
		throws ApiException, ApiServerException, FrameworkException
	{
		// The current value is passed to accessor before it is returned, so accessor runs first on
		// every read.
		accessor(processName);
		return processName;
	}
	//------------------------------------------------------------------------------
	public void setName(String processName)
		throws ApiException, ApiServerException, FrameworkException
	{
		// mutator runs before the assignment.
		mutator();
		this.processName = processName;
	}
	//------------------------------------------------------------------------------
	public int getAssigned()
	{
		return assigned;
	}
	//------------------------------------------------------------------------------
	public boolean isAppliable()
	{
		// Answers from a session-wide list of appliable ids, filled once by searching every
		// process with ID > 0. If no process is appliable the list stays empty, so the search runs
		// again on each call.
		ArrayList processAppliableList = getSession().getProcessAppliableList();
		if (processAppliableList.size() == 0) {
			try{
				Process dummyProc = new Process(getSession());
				Collection foundProcs = dummyProc.searchProcesses(getSession(),"ID > 0");
				Iterator it = foundProcs.iterator();
				Process proc = null;
				while (it.hasNext()) {
					proc =(Process)it.next();
					// Reads the field, not this method, so checking the found processes does not
					// run this method again for each of them.
					if (proc.isAppliable)
						processAppliableList.add(new Integer(proc.getId()));
				}
			}
			catch(Exception ex){
				// Search failures are logged and the lookup below still runs against whatever the
				// list holds.
				log.error(ex, ex);
			}
		}
		try{
			// Boxed ids are compared with equals, so value equality decides membership.
			return processAppliableList.contains(new Integer(this.getId()));
		}
		catch(Exception ex){
			log.error(ex, ex);
		}
		// Reached only when getId throws; that error is logged and false returned.
		return false;
	}
	//------------------------------------------------------------------------------
	protected void setProcessState(int state) throws FrameworkException
	{
		mutator();
		this.state = state;
	}
	//------------------------------------------------------------------------------
	protected void setTransfereType(int type)
	{
	    transferType = type;
	}
        	//------------------------------------------------------------------------------
	public int getTransferType()
		throws FrameworkException, ApiException, ApiServerException
	{
		// accessor gets the current value first, which may still be Integer.MIN_VALUE.
		accessor(transferType);
		return transferType;
	}
	//------------------------------------------------------------------------------
	protected boolean getProcessState() throws FrameworkException
	{
		mutator();
		if (state == 0) 
			return true;
		else
			return false;
	}

	

	// Inherited from Object
	void createDB() throws FrameworkException, ApiException, ApiServerException 
	{
		// Creating a process is not supported here; the call goes straight to
		// throwMethodNotImplemented.
		throwMethodNotImplemented("createDB");
	}

}

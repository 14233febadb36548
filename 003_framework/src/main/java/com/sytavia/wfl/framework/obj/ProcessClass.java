package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiDefinition;
import com.sytavia.wfl.framework.api.ApiFunction;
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

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The ProcessClass class represents a process class of the process class hierarchy, with its
 * subjects.
 * Process class 0 stands for the root of the hierarchy: its sub process classes are the process
 * classes without a parent process class.
 *
 * @see com.sytavia.wfl.framework.obj.Subject
 * @see com.sytavia.wfl.framework.obj.BuildTimeCache
 */
public class ProcessClass extends WriteableObject
{
	private static final Log log = LogFactory.getLog(ProcessClass.class);

	// Properties
	private String name							= null;
	private String code							= null;
	private String caseCode						= null;
	/**
	 * 0 marks a process class without a parent; Integer.MIN_VALUE marks the value as not loaded.
	 */
	private int parentProcessClassId			= Integer.MIN_VALUE;
	/**
	 * Whether the process class was listed under a negative id, as a parent of other process
	 * classes.
	 */
	private boolean parentProcessClass			= false;
	private int organizationId					= Integer.MIN_VALUE;
	private boolean hasSubProcessClasses		= false;
	private boolean isAppliable					= false;
	private String udc1							= null;
	private String udc2							= null;
	private String udc3							= null;
	private int dateType						= Integer.MIN_VALUE;
	private int rightId							= Integer.MIN_VALUE;

	// Function Constants
	// No existing code fixes these two calls; 5145 and 5147 are used by no registered call.
	private static final int SUBJECT_CREATE		= 5145;
	private static final int SUBJECT_DELETE		= 5147;

	// Subdivision Constants
	private static final int UNNAMED			= -1;

	// Field Constants, numbered as in the calls of Subject
	private static final int SUBJECT_ID			= 1;
	private static final int SUBJECT_NAME		= 2;
	private static final int PROCESS_CLASS_ID	= 3;

	/**
	 * The layouts of the two subject calls are registered once, when the class is loaded; each
	 * value must be added under the slot id listed here. The slot kind matches the value: 3 for
	 * the int ids, 1 for the name.
	 */
	static
	{
		// SUBJECT_CREATE
		List sndSlots = new ArrayList();
		// Slots are listed in send order: the process class id first, then the subject name.
		sndSlots.add(new ApiSlot(PROCESS_CLASS_ID	,null	,3	,false));
		sndSlots.add(new ApiSlot(SUBJECT_NAME		,null	,1	,false));

		List rcvSlots = new ArrayList();
		// The reply of a create carries only the id of the new subject.
		rcvSlots.add(new ApiSlot(SUBJECT_ID			,null	,3	,false));

		ApiDefinition definition = new ApiDefinition(2,"ProcessClass",SUBJECT_CREATE,sndSlots,rcvSlots);
		addDefinition(definition);

		// SUBJECT_DELETE
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(PROCESS_CLASS_ID	,null	,3	,false));
		sndSlots.add(new ApiSlot(SUBJECT_ID			,null	,3	,false));

		// The delete reply has no fields.
		rcvSlots = new ArrayList();

		definition = new ApiDefinition(2,"ProcessClass",SUBJECT_DELETE,sndSlots,rcvSlots);
		addDefinition(definition);
	}

	protected ProcessClass(Session currentSession)
	{
		super(currentSession);
	}

	/**
	 * The data of the process class is loaded from the server when it is first needed.
	 */
	public ProcessClass(Session currentSession, int id)
	{
		super(currentSession);
		setId(id);
	}

	/**
	 * The name is taken as given and state 6 is set, unlike the id-only constructor, which leaves
	 * the state to the base class.
	 */
	protected ProcessClass(Session currentSession, int id, String name)
	{
		super(currentSession);
		setId(id);
		this.name = name;
		setState(6);
	}

	/**
	 * Searches the process classes matching the statement (function 843). A cache call hands the
	 * unparsed reply to the BuildTimeCache and returns an empty collection.
	 */
	protected Collection searchProcessClasses(Session currentSession, String statement, boolean isCacheCall)
		throws FrameworkException, ApiException, ApiServerException
	{
		Collection foundProcessClasses = new ArrayList();

		// Execute the search
		ApiResult res = currentSession.getApiCallDefinitions().executeApiCall843(currentSession, statement, isCacheCall);

		// For a cache call the reply goes to the BuildTimeCache unparsed, and a null reply is
		// passed on as null. No ProcessClass objects are built, so the caller always gets an empty
		// collection.
		if (isCacheCall) {
			BuildTimeCache btc = currentSession.getBuildTimeCache();
			if (btc != null) {
				btc.setApiTelegramResultForPCCache(res != null ? res.getApiTelegramResult() : null);
			}
			return foundProcessClasses;
		}

		// A null reply gives an empty collection, not an exception.
		if (res == null)
			return foundProcessClasses;

		// Collect the found process classes
		ApiRecordSet rs = res.getRecordSet(UNNAMED);
		Enumeration enumR = rs.enumRecords();
		ApiRecord rec = null;

		while (enumR.hasMoreElements()){
			rec = (ApiRecord)enumR.nextElement();
			// The id and the other values are read with the slot ids of ApiCallDefinitions, not
			// with the local constants, which number only the two subject calls.
			ProcessClass processClass = new ProcessClass(currentSession, rec.getValue(ApiCallDefinitions.PROCESS_CLASS_ID).asInt());
			// The object is new, so every value is taken from the record.
			processClass.setValuesFromRecord(rec, false);
			processClass.setState(3);
			foundProcessClasses.add(processClass);
		}
		return foundProcessClasses;
	}

	/**
	 * Takes the values of a search record; with onlyUnset only the values not set yet.
	 */
	private void setValuesFromRecord(ApiRecord rec, boolean onlyUnset)
		throws FrameworkException, ApiException, ApiServerException
	{
		// null for the name and Integer.MIN_VALUE for the parent id are the "not set" markers
		// tested with onlyUnset. The IState is taken from the record in every case, even with
		// onlyUnset.
		if (!onlyUnset || name == null)
			name = rec.getValue(ApiCallDefinitions.NAME).asString();
		if (!onlyUnset || parentProcessClassId == Integer.MIN_VALUE)
			parentProcessClassId = rec.getValue(ApiCallDefinitions.PARENT_PROCESS_CLASS_ID).asInt();
		setIState(rec.getValue(ApiCallDefinitions.STATE).asInt());
	}

	/**
	 * This copies all values of the given process class, a cached or a found one, into this one.
	 */
	protected void getValuesFromCacheObject(ProcessClass cacheProcessClass) throws FrameworkException, ApiException, ApiServerException
	{
		// Every field is copied, including the IState and the state, so this object ends in the
		// same loaded state as the source.
		setId(cacheProcessClass.getId());
		name = cacheProcessClass.getName();
		code = cacheProcessClass.code;
		caseCode = cacheProcessClass.caseCode;
		parentProcessClassId = cacheProcessClass.parentProcessClassId;
		parentProcessClass = cacheProcessClass.parentProcessClass;
		organizationId = cacheProcessClass.organizationId;
		hasSubProcessClasses = cacheProcessClass.hasSubProcessClasses;
		isAppliable = cacheProcessClass.isAppliable;
		udc1 = cacheProcessClass.udc1;
		udc2 = cacheProcessClass.udc2;
		udc3 = cacheProcessClass.udc3;
		dateType = cacheProcessClass.dateType;
		rightId = cacheProcessClass.rightId;
		setIState(cacheProcessClass.getIState());
		setState(cacheProcessClass.getState());
	}

	// Inherited from Object
	void getDB(int id) throws FrameworkException, ApiException, ApiServerException
	{
		// The class is loaded by a search for "ID = id" with call 843, and only the first record
		// of a non-null reply is read.
		ApiResult res = getSession().getApiCallDefinitions().executeApiCall843(getSession(), "ID = " + id, false);

		if (res == null) {
			throwInvalidObjectId();
		}

		ApiRecord rec = (ApiRecord)res.getRecordSet(UNNAMED).enumRecords().nextElement();
		setId(id);

		// while an update is pending, only values not set yet are taken from the record
		setValuesFromRecord(rec, isUpdatePending());
	}

	// Inherited from Object
	void createDB() throws FrameworkException, ApiException, ApiServerException
	{
		throwMethodNotImplemented("createDB");
	}

	// Inherited from Object
	void updateDB() throws FrameworkException, ApiException, ApiServerException
	{
		throwMethodNotImplemented("updateDB");
	}

	// Inherited from Object
	boolean deleteDB() throws FrameworkException, ApiException, ApiServerException
	{
		throwMethodNotImplemented("deleteDB");
		return false;
	}

	// Inherited from Object
	void undeleteDB() throws FrameworkException, ApiException, ApiServerException
	{
		throwMethodNotImplemented("undeleteDB");
	}

	/**
	 * Creates a subject with the given name in this process class.
	 *
	 * @return the id of the new subject, 0 if the server returned none
	 */
	protected int addSubject(String subjectName) throws ApiException, ApiServerException, FrameworkException
	{
		// The key is checked before getId() is sent as the process class id.
		testForValidKey();
		// SUBJECT_CREATE
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(),"ProcessClass",SUBJECT_CREATE);
		ApiRecord rec = fun.getRecordDefinition();

		// Put values into the send block
		rec.addValue(PROCESS_CLASS_ID,getId());
		rec.addValue(SUBJECT_NAME,subjectName);

		fun.addRecord(rec);

		// Execute
		ApiResult res = execute(fun);

		// 0 is returned when the server gives no reply.
		int subjectId = 0;
		if (res != null) {
			ApiRecordSet rs = res.getRecordSet(UNNAMED);
			Enumeration enumR = rs.enumRecords();
			// Only the first reply record is read.
			rec = (ApiRecord)enumR.nextElement();
			subjectId = rec.getValue(SUBJECT_ID).asInt();
		}
		return subjectId;
	}

	/**
	 * Deletes the given subject of this process class.
	 */
	protected void deleteSubject(Subject subject) throws ApiException, ApiServerException, FrameworkException
	{
		testForValidKey();
		// SUBJECT_DELETE
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(),"ProcessClass",SUBJECT_DELETE);
		ApiRecord rec = fun.getRecordDefinition();

		// Put values into the send block
		rec.addValue(PROCESS_CLASS_ID,getId());
		rec.addValue(SUBJECT_ID,subject.getId());

		fun.addRecord(rec);

		// Execute
		execute(fun);
	}

	/**
	 * Enumerates the active sub process classes of the first level below this process class.
	 */
	public Enumeration enumSubProcessClasses() throws ApiException, ApiServerException, FrameworkException
	{
		return enumSubProcessClasses(0);
	}

	/**
	 * Enumerates the inactive sub process classes of the first level below this process class.
	 */
	public Enumeration enumInactiveSubProcessClasses() throws ApiException, ApiServerException, FrameworkException
	{
		return enumSubProcessClasses(2);
	}

	/**
	 * The state is 0 for active and 2 for inactive sub process classes, as passed by the two
	 * public methods.
	 */
	private Enumeration enumSubProcessClasses(int state) throws ApiException, ApiServerException, FrameworkException
	{
		BuildTimeCache btc = getSession().getBuildTimeCache();
		if (btc != null && btc.isCacheAvailable()) {
			// The cache is asked first; a null list from it falls back to a server search, while
			// an empty list is returned as it is.
			ArrayList subProcessClasses = btc.getSubProcessClassesFor(getSession(), getId(), state);
			if (subProcessClasses != null) {
				return Collections.enumeration(subProcessClasses);
			}
		}
		// Without the cache the same choice is made from all process classes of the state.
		ArrayList subProcessClasses = new ArrayList();
		// The search skips id 0, the root, and keeps only classes whose parent id equals this id.
		// For the root (id 0) that gives the classes without a parent, since 0 marks a missing
		// parent.
		Iterator it = searchProcessClasses(getSession(), "ID != 0 AND State = " + state, false).iterator();
		while (it.hasNext()) {
			ProcessClass processClass = (ProcessClass)it.next();
			if (processClass.parentProcessClassId == getId())
				subProcessClasses.add(processClass);
		}
		return Collections.enumeration(subProcessClasses);
	}

	/**
	 * Returns the parent process class, or null for a process class without a parent.
	 */
	public ProcessClass getParentProcessClass() throws ApiException, ApiServerException, FrameworkException
	{
		// accessor loads the data on first use, so the parent id is set before the test; 0 means
		// no parent and gives null.
		accessor(parentProcessClassId);
		if (parentProcessClassId == 0)
			return null;
		// A cached instance is preferred; otherwise a new instance is built that loads itself when
		// first read.
		ProcessClass processClass = getSession().getCacheProcessClass(parentProcessClassId);
		if (processClass == null)
			processClass = new ProcessClass(getSession(), parentProcessClassId);
		return processClass;
	}

	//------------------------------------------------------------------------------
	public String getName()
		throws ApiException, ApiServerException, FrameworkException
	{
		accessor(name);
		return name;
	}
	//------------------------------------------------------------------------------
	protected void setParentProcessClassId(int parentProcessClassId)
	{
		this.parentProcessClassId = parentProcessClassId;
	}
	//------------------------------------------------------------------------------
	protected void setCode(String code)
	{
		this.code = code;
	}
	//------------------------------------------------------------------------------
	protected void setCaseCode(String caseCode)
	{
		this.caseCode = caseCode;
	}
	//------------------------------------------------------------------------------
	/**
	 * Marks this process class as listed under a negative id.
	 */
	protected void setParentProcessClass()
	{
		// The flag can only be set, never cleared.
		parentProcessClass = true;
	}
	//------------------------------------------------------------------------------
	protected void setHasSubProcessClasses(boolean hasSubProcessClasses)
	{
		this.hasSubProcessClasses = hasSubProcessClasses;
	}
	//------------------------------------------------------------------------------
	protected void setOrganizationId(int organizationId)
	{
		this.organizationId = organizationId;
	}
	//------------------------------------------------------------------------------
	protected void setIsAppliable(boolean isAppliable)
	{
		this.isAppliable = isAppliable;
	}
	//------------------------------------------------------------------------------
	/**
	 * Sets one of the user defined attributes "UDC1" to "UDC3".
	 */
	protected void setAttribute(String attributeName, String value)
	{
		// The names are compared exactly and case-sensitively; any other name is ignored.
		if (attributeName.compareTo("UDC1") == 0)
			udc1 = value;
		else if (attributeName.compareTo("UDC2") == 0)
			udc2 = value;
		else if (attributeName.compareTo("UDC3") == 0)
			udc3 = value;
	}
	//------------------------------------------------------------------------------
	protected void setDateType(int dateType)
	{
		this.dateType = dateType;
	}
	//------------------------------------------------------------------------------
	protected void setRightId(int rightId)
	{
		this.rightId = rightId;
	}

}

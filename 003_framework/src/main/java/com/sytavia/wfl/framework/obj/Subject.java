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
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A subject belonging to a process class. Subjects are identified by their id
 * and carry a name.
 */
public class Subject extends WriteableObject {

	private static final Log log = LogFactory.getLog(Subject.class);

	// Attributes
	private String name = null;
	/**
	 * Integer.MIN_VALUE marks the process class id as not yet known; createDB rejects it and getDB
	 * fills it in only while it still holds this value during a pending update.
	 */
	private int processClassId = Integer.MIN_VALUE;

	// Function Ids
	private static final int SUBJECT_UPDATE = 5146;
	private static final int SUBJECT_GET = 5148;

	// General
	private static final int UNNAMED = -1;

	// SlotNos
	private static final int SUBJECT_ID = 1;
	private static final int NAME = 2;
	private static final int PROCESS_CLASS_ID = 3;

	static {
		// update Subject
		List<ApiSlot> sndSlots = new ArrayList<ApiSlot>();
		// Slot types follow the same pattern throughout this class: ids and process class ids use
		// type 3 and the name uses type 1, so a slot's type must match the Java value passed to
		// addValue for it.
		sndSlots.add(new ApiSlot(SUBJECT_ID, null, 3, false));
		sndSlots.add(new ApiSlot(NAME, null, 1, false));

		List<ApiSlot> rcvSlots = new ArrayList<ApiSlot>();

		// The update call sends only id and name; the process class id is never sent, so a subject
		// cannot be moved to another process class through updateDB.
		ApiDefinition definition = new ApiDefinition(2, "Subject",
				SUBJECT_UPDATE, sndSlots, rcvSlots);

		addDefinition(definition);

		// get Subject
		sndSlots = new ArrayList<ApiSlot>();
		// The get call sends only the id; name and process class id come back in the receive slots
		// read by getDB.
		sndSlots.add(new ApiSlot(SUBJECT_ID, null, 3, false));

		rcvSlots = new ArrayList<ApiSlot>();
		rcvSlots.add(new ApiSlot(NAME, null, 1, false));
		rcvSlots.add(new ApiSlot(PROCESS_CLASS_ID, null, 3, false));

		definition = new ApiDefinition(2, "Subject",
				SUBJECT_GET, sndSlots, rcvSlots);

		addDefinition(definition);

	}



	/**
	 * Creates a new, empty subject bound to a session.
	 * 
	 * @param session
	 *            d3framework session this subject is bound to
	 */
	public Subject(final Session session) {
		super(session);
	}

	/**
	 * Creates a new subject, which represents the server side subject with the
	 * given id.
	 * 
	 * @param session
	 *            d3framework session this subject is bound to
	 * @param subjectId
	 *            id of the subject to get
	 */
	public Subject(final Session session, int subjectId) {
		super(session);
		setId(subjectId);
		// The subject exists on the server but no values are loaded yet; state 2 is what
		// distinguishes this from the empty constructor, which leaves the default state.
		setState(2);
	}

	/**
	 * Creates a new subject with the given id and name.
	 * 
	 * @param session
	 *            d3framework session this subject is bound to
	 * @param id
	 *            current id
	 * @param name
	 *            name to set
	 */
	protected Subject(final Session session, int id, String name) {
		super(session);
		setId(id);
		this.name = name;
		// Id and name are supplied together here, so the object starts in state 6 rather than the
		// state 2 used when only the id is known.
		setState(6);
	}

	/**
	 * Returns a string representation of this object. If the id is already set,
	 * it looks like...
	 * 
	 * <PRE>
	 * com.sytavia.wfl.framework.obj.Subject-199
	 * </PRE>
	 * 
	 * ... otherwise it looks like ...
	 * 
	 * <PRE>
	 * com.sytavia.wfl.framework.obj.Subject@1dc3923
	 * </PRE>
	 * 
	 * @return the string representation
	 */
	@Override
	public String toString() {
		try {
			// getId may throw while no id is set, so the catch falls back to the identity form
			// shown above.
			return getClass().getName() + "-" + getId();
		} catch (Exception ex) {
			return getClass().getName() + '@' + Integer.toHexString(hashCode());
		}
	}

	/**
	 * Updates the subject in the database.
	 * 
	 * @throws FrameworkException
	 *             the subject could not be updated
	 * @throws ApiException
	 *             an API error occured
	 * @throws ApiServerException
	 *             an internal server error occured
	 */
	@Override
	void updateDB() throws FrameworkException, ApiException, ApiServerException {

		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "Subject",
				SUBJECT_UPDATE);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(SUBJECT_ID, getId());
		rec.addValue(NAME, name);

		fun.addRecord(rec);

		execute(fun);

	}

	/**
	 * Gets the properties of the object.
	 * 
	 * @param subjectId
	 *            id of subject to get
	 * @throws ApiException
	 *             an API error occured
	 * @throws ApiServerException
	 *             an internal server error occured
	 * @throws FrameworkException
	 *             id is invalid
	 */
	@Override
	void getDB(int subjectId) throws ApiException, ApiServerException, FrameworkException {
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "Subject",
				SUBJECT_GET);
		ApiRecord rec = fun.getRecordDefinition();
		// The request uses the subjectId parameter; it is applied to this object afterwards
		// through setId.
		rec.addValue(SUBJECT_ID, subjectId);
		fun.addRecord(rec);
		ApiResult res = execute(fun);
		if (res == null) {
			// A null result is reported as an invalid id; the record set read below assumes
			// exactly one record comes back.
			throwInvalidObjectId();
		}
		ApiRecordSet rs = res.getRecordSet(UNNAMED);
		Enumeration enumR = rs.enumRecords();
		rec = (ApiRecord) enumR.nextElement();
		setId(subjectId);
		setIState(0);
		// while an update is pending, only take values from server which are not set already
		if (isUpdatePending()) {
			if (name == null) {
				name = rec.getValue(NAME).asString();
			}
			if (processClassId == Integer.MIN_VALUE) {
				processClassId = rec.getValue(PROCESS_CLASS_ID).asInt();
			}
		} else {
			name = rec.getValue(NAME).asString();
			processClassId = rec.getValue(PROCESS_CLASS_ID).asInt();
		}
	}

	/**
	 * Creates the subject in the database.
	 * 
	 * @throws FrameworkException
	 *             the subject could not be created
	 * @throws ApiException
	 *             an API error occured
	 * @throws ApiServerException
	 *             an internal server error occured
	 */
	@Override
	void createDB() throws FrameworkException, ApiException, ApiServerException {
		// Both name and process class are required because creation is delegated to the owning
		// process class, which returns the new id.
		if (name == null)
			throw new ApiException(107, "name is required!");
		if (processClassId == Integer.MIN_VALUE)
			throw new ApiException(107, "processClass is required!");
		// The cached process class is preferred; a fresh one is built only when the cache has none
		// for this id.
		ProcessClass processClass = getSession().getCacheProcessClass(processClassId);
		if (processClass == null) {
			processClass = new ProcessClass(getSession(), processClassId);
		}
		setId(processClass.addSubject(name));
		
		// State 3 is set right after creation; deleteDB skips its reload when the state is 3,
		// relying on processClassId already being set.
		setState(3);
	}

	/**
	 * Deletes a subject object from server.
	 * 
	 * @throws FrameworkException
	 *             the subject could not be deleted
	 * @throws ApiException
	 *             an API error occured
	 * @throws ApiServerException
	 *             an internal server error occured
	 */
	@Override
	boolean deleteDB() throws FrameworkException, ApiException, ApiServerException {

		// Any other state triggers get() first so that processClassId is known before the owning
		// process class is looked up.
		if (getState() != 3) {
			get();
		}
		ProcessClass processClass = getSession().getCacheProcessClass(processClassId);
		if (processClass == null) {
			processClass = new ProcessClass(getSession(), processClassId);
		}

		// Deletion goes through the process class rather than a subject API call of its own.
		processClass.deleteSubject(this);

		// set database status
		setIState(2);
		return true;
	}

	@Override
	void undeleteDB() throws FrameworkException {
		throwMethodNotImplemented("undeleteDB()");
	}

	/**
	 * Gets the subject name.
	 * 
	 * @return subject name
	 * @throws ApiException
	 *             an API error occured
	 * @throws ApiServerException
	 *             an internal server error occured
	 * @throws FrameworkException
	 *             a framework error occured
	 */
	public String getName() throws ApiException, ApiServerException, FrameworkException {
		// accessor is given the field value and is called before it is read, so it can load the
		// object first when the value is not yet known.
		accessor(name);
		return name;
	}

	/**
	 * Sets the name property.
	 * 
	 * @param name
	 *            subject name to set
	 * @throws FrameworkException
	 *             the name property could not be set
	 */
	public void setName(String name) throws FrameworkException {
		mutator();
		this.name = name;
	}

	/**
	 * Gets the processClass property.
	 * 
	 * @return ProcessClass
	 * @throws ApiException
	 *             an API error occured
	 * @throws ApiServerException
	 *             an internal server error occured
	 * @throws FrameworkException
	 *             a framework error occured
	 */
	public ProcessClass getProcessClass() throws ApiException, ApiServerException, FrameworkException {
		// The process class is resolved by id on every call, using the session cache first and a
		// new unloaded instance otherwise.
		accessor(processClassId);
		ProcessClass pc = getSession().getCacheProcessClass(processClassId);
		if (pc == null)
			pc = new ProcessClass(getSession(), processClassId);
		return pc;
	}

	/**
	 * Sets the processClass property.
	 * 
	 * @param processClass
	 *            ProcessClass to set
	 * @throws FrameworkException
	 *             the processClass could not be set
	 */
	public void setProcessClass(ProcessClass processClass) throws FrameworkException {
		mutator();
		// Only the id is kept, so later calls to getProcessClass may return a different instance
		// than the one passed in here.
		processClassId = processClass.getId();
	}

	/**
	 * Sets the processClass Id property.
	 * 
	 * @param processClassId
	 *            ProcessClass Id to set
	 * @throws FrameworkException
	 *             the processClass could not be set
	 */
	protected void setProcessClassId(int processClassId) throws FrameworkException {
		mutator();
		this.processClassId = processClassId;
	}
}

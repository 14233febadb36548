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

/**
 * This class represents an activity with or-, and-, no- join.
 */
public class Join extends ProcessObject {

	/**
	 * log4j logger
	 */
	private static final Log log = LogFactory.getLog(Join.class);
	
	/**
	 * Default relation type is OR (2) until it is loaded from the runtime record.
	 */
	private int relationType = 2;

	public static final int XOR = 1;

	public static final int OR = 2;

	public static final int AND = 3;

	public Join(Session session) throws FrameworkException, ApiException, ApiServerException {
		super(session);
		setState(5);
		// Type 6 is set for every constructor except the protected one, which takes any type.
		super.setType(6);
	}

	public Join(Session session, int objectId) throws FrameworkException, ApiException, ApiServerException {
		super(session, objectId);
		setId(objectId);
		setState(2);
		super.setType(6);
	}

	protected Join(Session session, int objectId, int type) throws FrameworkException, ApiException, ApiServerException {
		super(session, objectId);
		setId(objectId);
		setState(2);
		super.setType(type);
	}

	/**
	 * Instance represents predefined ProcessObject within Process template
	 * definition (PT), which is located at ProcessInstance (PI)
	 * 
	 * @param session
	 * @param objectId -
	 *            ProcessObjectId (POI) within process definition.
	 * @param processInstance
	 * @throws FrameworkException
	 * @throws ApiException
	 * @throws ApiServerException
	 */
	public Join(Session session, int objectId, ProcessInstance processInstance) throws FrameworkException, ApiException,
	        ApiServerException {
		super(session, objectId);
		setId(objectId);
		setProcessInstanceId(processInstance.getId());
		setActiveWorkItemUId(processInstance.getActiveWorkItemUId());
		setState(2);
		super.setType(6);
	}

	/**
	 * Returns a string representation of the component
	 * 
	 * @return String representation of the component
	 */
	@Override
	public String toString() {
		try {
			return getClass().getName() + '-' + getId();
		} catch (Exception ex) {
			return getClass().getName() + '@' + Integer.toHexString(hashCode());
		}
	}

	/**
	 * Instance represents predefined ProcessObject located at a
	 * ProcessInstance (PI).
	 * 
	 * @param session
	 * @param objectId
	 * @param processInstanceId
	 * @param objectType -
	 *            binding level, only 1 -> PI is supported
	 * @throws FrameworkException
	 *             if objectType unknown to framework (allowed: 1)
	 * @throws ApiException
	 * @throws ApiServerException
	 */
	public Join(Session session, int objectId, int processInstanceId, int objectType) throws FrameworkException, ApiException,
	        ApiServerException {
		super(session, objectId);
		setId(objectId);

		// Only binding level 1 (process instance) is accepted; any other level throws error 25
		// before get() loads anything.
		if (objectType == 1) {
			setProcessInstanceId(processInstanceId);
			setType(6);
			setState(2);

			get();// get all the values from the ProcessObject of the
			// Runtime
		} else
			throw new FrameworkException(25);

	}

	/**
	 * Instance represents predefined ProcessObject within a Process
	 * template (PT).
	 * 
	 * @param session
	 * @param objectId
	 * @param process
	 */
	public Join(Session session, int objectId, Process process) throws FrameworkException, ApiException, ApiServerException {
		super(session, objectId);
		setId(objectId);

		setProcessId(process.getId());
		setState(2);
		super.setType(6);
	}

	@Override
	protected void getRuntimeObject() throws FrameworkException, ApiException, ApiServerException {
		ApiRecordSet rs = null;
		Enumeration enumR = null;
		Agent agent = null;

		testForValidKey();
		ApiResult res = super.executeProcessObjectGet();

		ApiRecord rec = null;
		if (res != null) {
			// Record set 1 holds the definition and set 2 the agents; no participant block is
			// passed.
			rs = res.getRecordSet(1);// the definition-block
			enumR = rs.enumRecords();
			rec = (ApiRecord) enumR.nextElement();

			loadData(rec, res.getRecordSet(2), null);

			
		} else
			throwInvalidObjectId();
	}

	/**
	 * The join does not know its possible releases.
	 */
	public Enumeration releaseTo() throws FrameworkException {
		throwMethodNotImplemented("releaseTo()");
		return null;
	}

	/**
	 * The join must either be of type <code>XOR</code>, <code>OR</code> or
	 * <code>AND</code>.
	 * 
	 * @return <code>int</code>
	 */
	public int getRelationType() throws FrameworkException, ApiException, ApiServerException {
		// Only a process-instance-bound join in state 2 loads lazily; a template-bound join
		// returns the stored value without loading.
		if (getState() == 2) {
			if (getProcessId() == Integer.MIN_VALUE) {
				accessor(relationType);
			}
		}

		return relationType;
	}

	public void setRelationType(int relationType) throws FrameworkException {
		this.relationType = relationType;
	}

	/**
	 * Load data into this instance
	 * 
	 * @param rec
	 * @param agentBlock
	 * @param participantBlock
	 * @throws FrameworkException
	 */
	@Override
	void loadData(ApiRecord rec, ApiRecordSet agentBlock, ApiRecordSet participantBlock) throws FrameworkException, ApiServerException, ApiException {
		super.loadData(rec, agentBlock, participantBlock);
		int t = getType();
		// Only types 6 and 7 are accepted, and the relation type comes from record slot 5.
		if (t != 7 && t != 6)
			throw new FrameworkException(25, "expected an automatic-activity (2, 8), got " + t);
		else
			setRelationType(rec.getValue(5).asInt());
	}
}

package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is not yet implemented.
 * A process timer holds a timeout and an attached agent.
 */
public class ProcessTimer extends Object {
	private static final Log log =
		LogFactory.getLog(ProcessTimer.class);

	/**
	 * Integer.MIN_VALUE marks a timeout that has not been set. No shown code sets it except
	 * setTimeout.
	 */
	private int timeout = Integer.MIN_VALUE;
	private Agent agent = null;

	/**
	 * Constructor.
	 *
	 * @param session Session object this object is coupled to.
	 *
	 * @throws FrameworkException internal error.
	 */
	public ProcessTimer(Session session) throws FrameworkException  {
		// Timers created this way have no id and keep the default state.
		super(session);
	}

	/**
	 * Constructor.
	 *
	 * @param session Session object this object is coupled to.
	 * @param timerId define the ID of the object.
	 *
	 * @throws FrameworkException internal error.
	 */
	public ProcessTimer(Session session,int timerId) throws FrameworkException {
		super(session);
		setId(timerId);
		// Giving an id and state 2 marks the timer as existing in the database. Its fields are
		// still never loaded, because getDB throws.
		setState(2);
	}

	/**
	 * get the standard string represenation.
	 * @return name of class plus ID
	 */
	@Override
	public String toString() {
		try {
			// getId can throw, so the catch falls back to the identity form, for example
			// "ProcessTimer@1b6d3586".
			return (getClass().getName() + "-" + getId());
		} catch(Exception ex) {
			return (getClass().getName() + '@' + Integer.toHexString(hashCode()));
		}
	}

	/**
	 * Get timeout.
	 * @return Timeout value.
	 *
	 * @throws ApiServerException serious server error.
	 * @throws ApiException all standard exceptions.
	 * @throws FrameworkException internal error.
	 */
	public int getTimeout() throws ApiException, ApiServerException, FrameworkException {
		return timeout;
	}

	/**
	 * Set timeout of this timer.
	 *
	 * @param timeout Timeout value.
	 *
	 * @throws FrameworkException internal error.
	 */
	public void setTimeout(int timeout) throws FrameworkException {
		this.timeout = timeout;
	}

	/**
	 * Get agent attached.
	 * @return Agent object.
	 *
	 * @throws ApiServerException serious server error.
	 * @throws ApiException all standard exceptions.
	 * @throws FrameworkException internal error.
	 */
	public Agent getAgent() throws ApiException, ApiServerException, FrameworkException {
		return agent;
	}

	/**
	 * Attach agent to this timer.
	 *
	 * @param agent Agent object.
	 *
	 * @throws FrameworkException internal error.
	 */
	public void setAgent(Agent agent) throws FrameworkException {
		this.agent = agent;
	}

	/**
	 * Retrieve database object.
	 * To be used internally only.
	 *
	 * @param timerId Object ID.
	 *
	 * @throws ApiServerException serious server error.
	 * @throws ApiException all standard exceptions.
	 * @throws FrameworkException internal error.
	 */
	@Override
	void getDB(int timerId) throws FrameworkException, ApiException, ApiServerException {
		// Every load of a timer from the database fails here with a not-implemented error.
		throwMethodNotImplemented("getDB");
	}

}

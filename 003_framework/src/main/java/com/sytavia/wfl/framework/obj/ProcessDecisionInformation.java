package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The <code>ProcessDecisionInformation</code> represents the information of a condition
 * based decision point inside a process.<br/>
 * It holds the related process object and the error and okay information of the decision.
 *
 */

public class ProcessDecisionInformation extends Object {

    private static final Log log = LogFactory.getLog(ProcessDecisionInformation.class);

    private ProcessObject processObject = null;
    private String errorInfo = null;
    private String okayInfo = null;

    /**
     * Constructs a general <code>ProcessDecisionInformation</code> object with the given
     * <code>Session</code> object.
     *
     * @param session
     *            <code>Session</code> object
     * @throws FrameworkException
     * exception
     */
    public ProcessDecisionInformation(final Session session) throws FrameworkException {
        super(session);
    }

    /**
     * Constructs an information object with the given process object and information texts.
     *
     * @param session
     *            <code>Session</code> object.
     * @param processObject
     *            <code>ProcessObject</code>
     * @param errorInfo
     *      The error information
     * @param okayInfo
     *      The okay information
     * @throws FrameworkException
     */
    public ProcessDecisionInformation(Session session, ProcessObject processObject, String errorInfo, String okayInfo) throws FrameworkException {
        // The state is set to 3 only after all fields are assigned; the session-only constructor
        // leaves the state as it is.
        super(session);
        this.processObject = processObject;
        this.errorInfo = errorInfo;
        this.okayInfo = okayInfo;
        setState(3);
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getOkayInfo() {
        return okayInfo;
    }

    public ProcessObject getProcessObject() {
        return processObject;
    }

    @Override
    void getDB(final int variableId) throws FrameworkException, ApiException, ApiServerException {
        // No database lookup exists, so instances carry only the values passed to the constructor.
        throwMethodNotImplemented("getDB");
    }
}

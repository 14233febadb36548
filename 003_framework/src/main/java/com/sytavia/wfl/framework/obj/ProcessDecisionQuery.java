package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The <code>ProcessDecisionQuery</code> represents a query of a condition
 * based decision point inside a process.<br/>
 * It holds the name, condition type, statement, information texts and join type of the query.
 *
 */
public class ProcessDecisionQuery extends Object {

    private static final Log log = LogFactory.getLog(ProcessDecisionQuery.class);

    private String name = null;
    private int conditionType = Integer.MIN_VALUE;
    private String statement = null;
    private String info = null;
    private String errorInfo = null;
    private String okayInfo = null;
    private int joinType = Integer.MIN_VALUE;

    /**
     * Constructs a general <code>ProcessDecisionQuery</code> with the given
     * <code>Session</code> object.
     *
     * @param session
     *            <code>Session</code> object to which this query is related to.
     * @throws FrameworkException
     *             exception
     */
    public ProcessDecisionQuery(Session session) throws FrameworkException {
        // This sets no id or state; the fields keep their unset defaults, null or
        // Integer.MIN_VALUE.
        super(session);
    }

    /**
     * Constructs a <code>ProcessDecisionQuery</code> object for the given id. Only the id
     * is set.
     *
     * @param session
     *            <code>Session</code> object to which this query is related to.
     * @param queryId
     *            id of the query
     * @throws FrameworkException
     *             exception
     */
    public ProcessDecisionQuery(Session session, int queryId) throws FrameworkException {
        super(session);
        setId(queryId);
        // State 2 marks a query with only an id set, unlike state 3 in the full constructor.
        setState(2);
    }

    /**
     * Constructs a <code>ProcessDecisionQuery</code> object with the given values for the given
     * id.
     *
     * @param session
     *            <code>Session</code> object to which this query is related to.
     * @param queryId
     *            id of the query
     * @param name
     * Name of the query
     * @param conditionType
     * Specifies the typ of the condition
     * @param statement
     * Statement of the condition
     * @param info
     * Description of the query
     * @param errorInfo
     * Error information of the query
     * @param okayInfo
     * Okay information of the query
     * @param joinType
     * Join type of the query
     * @throws FrameworkException
     */
    public ProcessDecisionQuery(Session session, int queryId, String name, int conditionType, String statement, String info, String errorInfo, String okayInfo, int joinType) throws FrameworkException {
        super(session);
        setId(queryId);
        this.name = name;
        this.conditionType = conditionType;
        this.statement = statement;
        this.info = info;
        this.errorInfo = errorInfo;
        this.okayInfo = okayInfo;
        this.joinType = joinType;
        setState(3);
    }

    @SuppressWarnings("MagicCharacter")
    @Override
    public String toString() {
        try {
            // getId may throw, so the fallback uses the identity hash instead of the id.
            return (getClass().getName() + '-' + getId());
        } catch (final Exception ex) {
            return (getClass().getName() + '@' + Integer.toHexString(this.hashCode()));
        }
    }

    /**
     * The setters below change only the fields here and do not call mutator or change the state.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setConditionType(int conditionType) {
        this.conditionType = conditionType;
    }

    public int getConditionType() {
        return conditionType;
    }

    public void setStatement(String statement) {
        this.statement = statement;
    }

    public String getStatement() {
        return statement;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setOkayInfo(String okayInfo) {
        this.okayInfo = okayInfo;
    }

    public String getOkayInfo() {
        return okayInfo;
    }

    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }

    public int getJoinType() {
        return joinType;
    }

    @Override
    void getDB(int variableId) throws FrameworkException, ApiException, ApiServerException {
        // Values cannot be loaded by id, so a query made from an id alone keeps its fields unset.
        throwMethodNotImplemented("getDB");
    }
}

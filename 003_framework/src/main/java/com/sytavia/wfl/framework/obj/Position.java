package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiBlock;
import com.sytavia.wfl.framework.api.ApiDefinition;
import com.sytavia.wfl.framework.api.ApiFunction;
import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.api.ApiSlot;
import com.sytavia.wfl.framework.api.ApiSystem;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The <code>Position</code> represents the <em>position</em> of an <em>actor</em> inside an
 * <em>organization</em> or a user.<br/>
 * <br/>
 * <br/>
 * The positions can be addressed via a position id. The following position ids are
 * pre-defined: <br/>
 * ...ORG_MANAGER - Manager<br/>
 * ...ORG_RECIPIENT - Recipient<br/>
 * ...ORG_POSITION3 - Position 3<br/>
 * ...ORG_POSITION4 - Position 4<br/>
 * ...ORG_POSITION5 - Position 5<br/>
 * ...ORG_POSITION6 - Position 6<br/>
 * ...ORG_POSITION7 - Position 7<br/>
 * ...ORG_POSITION8 - Position 8<br/>
 * ...ORG_POSITION9 - Position 9<br/>
 * ...ORG_POSITION10 - Position 10<br/>
 * ...USER_MY_MANAGER - current user's manager<br/>
 * ...USER_MY_ORGANIZATION - current user's organization<br/>
 * ...WORKITEM_LAST_USER - last user who edited the workitem<br/>
 * ...PROCESSINSTANCE_CREATED_BY_ORG - organization which the starter or the creator of the
 * process is a member of <br/>
 * ...PROCESSINSTANCE_CREATED_BY_ACTOR - the starter user of the process or the one who
 * created an inserted workitem<br/>
 *
 */
public class Position extends Participant {

    private static final Log log = LogFactory.getLog(Position.class);

    /**
     * Integer.MIN_VALUE marks every int field below as not set; getPositionType and
     * getAssignedActor test against it, so a new default would change their results.
     */
    private int relatedId = Integer.MIN_VALUE;
    private int objectType = Integer.MIN_VALUE;
    private int userId = Integer.MIN_VALUE;
    private int organizationId = Integer.MIN_VALUE;
    private Object relatedObject = null;
    private int assignedActorId = Integer.MIN_VALUE;
    private int forceTransferMode = Integer.MIN_VALUE;

    public final static int USER_RELATED = 1;
    public final static int ORGANIZATION_RELATED = 2;
    public final static int PROCESSINSTANCE_RELATED = 3;
    public final static int ACTOR_RELATED = 4;

    public final static int ORG_MANAGER = 1;
    public final static int ORG_RECIPIENT = 2;
    public final static int ORG_POSITION3 = 3;
    public final static int ORG_POSITION4 = 4;
    public final static int ORG_POSITION5 = 5;
    public final static int ORG_POSITION6 = 6;
    public final static int ORG_POSITION7 = 7;
    public final static int ORG_POSITION8 = 8;
    public final static int ORG_POSITION9 = 9;
    public final static int ORG_POSITION10 = 10;

    public final static int USER_MY_MANAGER = 101;
    public final static int USER_MY_ORGANIZATION = 102;

    public final static int WORKITEM_LAST_USER = 201;
    public final static int PROCESSINSTANCE_CREATED_BY_ORG = 202;
    public final static int PROCESSINSTANCE_CREATED_BY_ACTOR = 203;
    public final static int UNDEFINED = -1;
    public static final int NORMAL = 0;
    public static final int PARALLEL = 1;
    public static final int FCFS = 2;
    public static final int SEQUENTIAL = 3;

    /**
     * Constructs a general position object, which is not related to an organization, a user,
     * an actor or a process instance.
     *
     * @param session
     *            <code>Session</code> to which this Position is related to
     * @throws FrameworkException
     *             Occurring when constructing the participant
     */
    public Position(final Session session) throws FrameworkException {
        super(session);
        setType(3);
    }

    /**
     * Constructs a general position object, with the given id, which isn't yet related to
     * an organization, a user, an actor or a process instance.<br/>
     * <br/>
     * <i>Note</i>: A position related to organizations must be in an <em>organization</em>
     * and therefore it has an id below 100.
     *
     * @param session
     *            <code>Session</code> to which this Position is related to
     * @param positionId
     *            id of the Position to fetch.
     * @throws FrameworkException
     *             Occurring when setting the object id to the <code>Position</code>
     * @see #Position(Session, int, int)
     */
    public Position(final Session session, final int positionId) throws FrameworkException {
        super(session);
        setId(positionId);
        setType(3);
        setState(6);
    }

    @Override
    public Enumeration enumFunctionRightEntries() throws FrameworkException, ApiException, ApiServerException {
        throw new FrameworkException(21);
    }

    @Override
    public void deleteFunctionRightEntries() throws FrameworkException, ApiException, ApiServerException {
        throw new FrameworkException(21);

    }

    @Override
    public void updateFunctionRightEntries(Enumeration rightEntries) throws FrameworkException, ApiException,
            ApiServerException {
        throw new FrameworkException(21);

    }

    /**
     * Constructs a position object related to an organization object. The position id is
     * the predefined id of the position and must be in the range of 1 to 100.
     *
     * @param session
     *            <code>Session</code> to which this Position is related to
     * @param positionId
     *            id of the position inside the <em>organization</em>.
     * @param organization
     *            the <em>organization</em> in which the position is located
     * @throws FrameworkException
     *             is thrown if the postion id is not inside the range of 1 to 100
     * @throws ApiException
     *             Occurring when retrieving the id of the <code>Organization</code>
     * @throws ApiServerException
     *             Occurring when retrieving the id of the <code>Organization</code>
     */
    public Position(final Session session, final int positionId, final Organization organization)
            throws FrameworkException, ApiServerException, ApiException {
        super(session);
        // Organization positions take ids 1 to 100; 0 and 101 are both rejected, and 101 is the
        // first actor id.
        if (positionId < ORG_MANAGER || positionId >= USER_MY_MANAGER) {
            throw new FrameworkException(14);
        }
        this.setId(positionId);
        this.organizationId = organization.getId();
        relatedObject = organization;
        relatedId = organization.getId();
        objectType = ORGANIZATION_RELATED;
        setState(6);
        setType(3);
    }

    /**
     * Constructs a position object related to an user/actor object. The position id is the
     * predefined id of the position and must be in the range of 101 to 200.
     *
     * @param session
     *            <code>Session</code> to which this Position is related to
     * @param positionId
     *            id of the position inside the <em>actor</em>.
     * @param actor
     *            the <em>actor</em> in which the position is located
     * @throws FrameworkException
     *             is thrown if the postion id is not inside the range of 101 to 200
     */
    public Position(final Session session, final int positionId, final Actor actor) throws FrameworkException,
            ApiServerException, ApiException {
        super(session);
        // Actor positions take ids 101 to 200; 201 is the first process instance id and is
        // rejected here.
        if (positionId < USER_MY_MANAGER || positionId >= WORKITEM_LAST_USER) {
            throw new FrameworkException(14);
        }
        this.setId(positionId);
        // A null actor is accepted, and then relatedId stays Integer.MIN_VALUE and
        // getRelatedObject finds no cached object for it.
        if (actor != null) {
            relatedObject = actor;
            relatedId = actor.getId();
            // userId is set only when the actor is a user; for other actors it stays
            // Integer.MIN_VALUE.
            if (actor.isUser()) {
                userId = actor.getId();
            }
        }
        objectType = ACTOR_RELATED;
        setState(6);
        setType(3);
    }

    /**
     * Constructs a position object with the given id, related to the object with the given id.
     *
     * @param session
     *            <code>Session</code> to which this Position is related to
     * @param positionId
     *            id of the position
     * @param relatedObjectId
     *            id of the related object
     * @throws FrameworkException
     * @throws ApiServerException
     * @throws ApiException
     */
    protected Position(final Session session, final int positionId, final int relatedObjectId)
            throws FrameworkException, ApiServerException, ApiException {
        // objectType is left unset here, so getPositionType later derives it from positionId.
        super(session);
        setId(positionId);
        relatedId = relatedObjectId;
        setState(6);
        setType(3);
    }

    /**
     * Constructs a position object related to an process instance.
     *
     * @param session
     *            <code>Session</code> to which this Position is related to
     * @param processInstance The current process instance
     * @param positionId
     *            predefined process instance position id. It never will be used to identify an
     *            existing process
     * @throws FrameworkException
     *             exception is thrown if the position id is below 201.
     */
    public Position(final Session session, final int positionId, ProcessInstance processInstance) throws FrameworkException {
        super(session);
        // There is no upper bound here, so every id from 201 upward is taken as a process instance
        // position.
        if (positionId < WORKITEM_LAST_USER) {
            throw new FrameworkException(14);
        }
        setId(positionId);
        // processInstance must not be null, because its id is read before anything is stored.
        relatedId = processInstance.getId();
        objectType = PROCESSINSTANCE_RELATED;
        relatedObject = processInstance;
        setState(6);
        setType(3);
    }

    private static final int POSITION_INSTANCE = 107;
    private static final int POSITION_GET = 863;
    private static final int POSITION_UPDATE = 5376;
    private static final int POSITION_INSTANCE_GET_ALL = 108;

    private static final int UNNAMED = -1;
    private static final int POSITION_ID = 1;
    private static final int NAME = 2;
    private static final int PARTICIPANT_ID = 3;
    private static final int USER_ID = 4;
    private static final int IS_ROLE = 5;
    private static final int ORGANIZATION_ID = 6;
    private static final int STATE = 7;
    private static final int USERNAME = 8;
    private static final int NODE_ID = 9;
    private static final int TITLE_ID = 10;
    private static final int TITLE = 11;
    private static final int FIRSTNAME = 12;
    private static final int LASTNAME = 13;
    private static final int FUNCTION_ID = 14;
    private static final int SHORT_NAME = 15;
    private static final int IS_WF_USER = 16;
    private static final int PHONE_EXTENSION = 17;
    private static final int DOMAIN_ID = 18;
    private static final int EXTERNAL_ADDRESS = 19;
    private static final int LOGIN_DATE = 20;
    private static final int LOGIN_ATTEMPTS = 21;

    static {
        List<ApiSlot> slots;
        List<ApiSlot> rcvSlots;
        List<ApiBlock> sndBlocks;
        List<ApiBlock> rcvBlocks;
        ApiDefinition definition;

        slots = new ArrayList<ApiSlot>();
        // POSITION_INSTANCE sends a position id and a participant id and receives a user id and a
        // role flag.
        slots.add(new ApiSlot(POSITION_ID, null, 3, false));
        slots.add(new ApiSlot(PARTICIPANT_ID, null, 3, false));
        sndBlocks = new ArrayList<ApiBlock>();
        sndBlocks.add(new ApiBlock(UNNAMED, 1, '\0', slots));

        slots = new ArrayList<ApiSlot>();
        slots.add(new ApiSlot(USER_ID, null, 3, false));
        slots.add(new ApiSlot(IS_ROLE, null, 3, false));
        rcvBlocks = new ArrayList<ApiBlock>();
        rcvBlocks.add(new ApiBlock(UNNAMED, 0, '\0', slots));

        definition = new ApiDefinition(2, "Position", POSITION_INSTANCE,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);

        slots = new ArrayList<ApiSlot>();
        slots.add(new ApiSlot(POSITION_ID, null, 3, false));
        sndBlocks = new ArrayList<ApiBlock>();
        sndBlocks.add(new ApiBlock(UNNAMED, 1, '\0', slots));

        slots = new ArrayList<ApiSlot>();
        slots.add(new ApiSlot(NAME, null, 1, false));
        rcvBlocks = new ArrayList<ApiBlock>();
        rcvBlocks.add(new ApiBlock(UNNAMED, 0, '\0', slots));

        definition = new ApiDefinition(2, "Position", POSITION_GET,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);

        slots = new ArrayList<ApiSlot>();
        slots.add(new ApiSlot(POSITION_ID, null, 3, false));
        slots.add(new ApiSlot(NAME, null, 1, false));
        sndBlocks = new ArrayList<ApiBlock>();
        sndBlocks.add(new ApiBlock(UNNAMED, 1, '\0', slots));

        // This list is never filled; the definition below is built from the blocks made before it.
        slots = new ArrayList<ApiSlot>();

        // the receive blocks of POSITION_GET are reused here
        definition = new ApiDefinition(2, "Position", POSITION_UPDATE,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);

        // the send blocks of POSITION_UPDATE are reused here
        slots = new ArrayList<ApiSlot>();
        rcvSlots = new ArrayList<ApiSlot>();
        rcvSlots.add(new ApiSlot(ORGANIZATION_ID, "0", 3, true));
        rcvSlots.add(new ApiSlot(POSITION_ID, "0", 3, true));
        rcvSlots.add(new ApiSlot(USER_ID, "0", 3, true));
        rcvSlots.add(new ApiSlot(STATE, "0", 3, true));
        rcvSlots.add(new ApiSlot(USERNAME, null, 1, true));
        rcvSlots.add(new ApiSlot(NODE_ID, "1", 3, true));
        rcvSlots.add(new ApiSlot(TITLE_ID, "0", 3, true));
        rcvSlots.add(new ApiSlot(TITLE, "0", 3, true));
        rcvSlots.add(new ApiSlot(FIRSTNAME, null, 1, true));
        rcvSlots.add(new ApiSlot(LASTNAME, null, 1, true));
        rcvSlots.add(new ApiSlot(FUNCTION_ID, "0", 3, true));
        rcvSlots.add(new ApiSlot(SHORT_NAME, null, 1, true));
        rcvSlots.add(new ApiSlot(IS_WF_USER, null, 1, true));
        rcvSlots.add(new ApiSlot(PHONE_EXTENSION, null, 1, true));
        rcvSlots.add(new ApiSlot(DOMAIN_ID, "0", 3, true));
        rcvSlots.add(new ApiSlot(EXTERNAL_ADDRESS, null, 1, true));
        rcvSlots.add(new ApiSlot(LOGIN_DATE, null, 2, true));
        // LOGIN_ATTEMPTS is the last slot and the only one given a "\r\n" argument.
        rcvSlots.add(new ApiSlot(LOGIN_ATTEMPTS, "0", 3, "\r\n", true));

        rcvBlocks = new ArrayList<ApiBlock>();
        rcvBlocks.add(new ApiBlock(UNNAMED, 0, '\0', rcvSlots));
        // This is the only definition here created with true, and it is registered through
        // ApiSystem directly, not through addDefinition.
        definition = new ApiDefinition(2, "Position", POSITION_INSTANCE_GET_ALL, true, sndBlocks, rcvBlocks);
        ApiSystem.addDefinition(definition);

    }

    @Override
    void getDB(final int id) throws FrameworkException, ApiException, ApiServerException {
        ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "Position", POSITION_GET);
        ApiRecord rec = fun.getRecordDefinition();
        rec.addValue(POSITION_ID, id);
        fun.addRecord(rec);
        ApiResult res = execute(fun);
        // A null result is treated as an unknown id. The lookup reads only the first record and
        // expects at least one.
        if (res == null) {
            throwInvalidObjectId();
        }
        ApiRecordSet rs = res.getRecordSet(UNNAMED);
        Enumeration enumR = rs.enumRecords();
        rec = (ApiRecord) enumR.nextElement();
        setId(id);
        setState(3);
        // A pending update keeps an already set name, so a reload does not overwrite an unsaved
        // rename.
        if (isUpdatePending()) {
            // a pending update keeps an already set name
            if (name == null) {
                setName(rec.getValue(NAME).asString());
            }
        } else {
            setName(rec.getValue(NAME).asString());
        }
    }

    @Override
    void createDB() throws FrameworkException, ApiException, ApiServerException {
        throwMethodNotImplemented("createDB");
    }

    @Override
    boolean deleteDB() throws FrameworkException, ApiException, ApiServerException {
        throwMethodNotImplemented("deleteDB");
        return true;
    }

    @Override
    void undeleteDB() throws FrameworkException, ApiException, ApiServerException {
        throwMethodNotImplemented("undeleteDB");
    }

    /**
     * Only the id and the name are written; relation fields and forceTransferMode are not sent.
     */
    @Override
    void updateDB() throws FrameworkException, ApiException, ApiServerException {
        ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "Position", POSITION_UPDATE);
        ApiRecord rec = fun.getRecordDefinition();

        rec.addValue(POSITION_ID, getId());
        rec.addValue(NAME, getName());
        fun.addRecord(rec);
        execute(fun);
    }

    public int getRelatedId() {
        return relatedId;
    }

    /**
     * Returns the related object
     *
     * @return <code>User</code>, <code>Actor</code>, <code>Organization</code>,
     *         <code>ProcessInstance</code> related to this position, or <code>null</code>
     * @throws ApiException
     *             is thrown if fetching the related object fails.
     * @throws ApiServerException
     *             is thrown if fetching the related object fails.
     * @throws FrameworkException
     *             is thrown if fetching the related object fails.
     */
    public Object getRelatedObject() throws ApiException, ApiServerException, FrameworkException {
        // An object given to a constructor is returned as it is. Otherwise a new one is resolved
        // on every call and is not stored.
        if (relatedObject != null) {
            return relatedObject;
        }

        switch (objectType) {
        case USER_RELATED:
            // The cached actor is cast to User, so a cached actor of another kind throws
            // ClassCastException.
            User user = (User) getSession().getCacheActor(relatedId);
            if (user == null) {
                user = new User(getSession(), relatedId);
            }
            return user;
        case ORGANIZATION_RELATED:
            Organization organization = getSession().getCacheOrganization(relatedId);
            if (organization == null) {
                organization = new Organization(getSession(), relatedId);
            }
            return organization;
        case PROCESSINSTANCE_RELATED:
            // A process instance is always built new, with no cache lookup.
            ProcessInstance processInstance = new ProcessInstance(getSession(), relatedId);
            return processInstance;
        case ACTOR_RELATED:
            Actor actor = getSession().getCacheActor(relatedId);
            if (actor == null) {
                actor = Actor.getRealActor(this.getSession(), relatedId);
            }
            return actor;
        }

        // Reached when objectType is unset, for example with the protected constructor;
        // getPositionType is not used to derive a type here.
        return null;
    }

    /**
     * Returns the force transfer mode of this position. The possible modes are:<br/>
     * <br/>
     * - <code>{@link #NORMAL}</code> - No force transfer.<br/>
     * - <code>{@link #PARALLEL}</code> - Parallel force transfer.<br/>
     * - <code>{@link #FCFS}</code> - First come first serve transfer.<br/>
     * - <code>{@link #SEQUENTIAL}</code> - Sequential transfer.<br/>
     *
     * @return the force transfer mode or <code>Integer.MIN_VALUE</code> if it has not been set.
     * @throws FrameworkException
     *             never thrown.
     * @throws ApiServerException
     *             never thrown.
     * @throws ApiException
     *             never thrown.
     */
    public int getForceTransferMode() throws FrameworkException, ApiException, ApiServerException {
        return forceTransferMode;
    }

    /**
     * Returns the position type of this position. If it is not set, it is derived from the
     * position id.
     *
     * @return the position type
     */
    public int getPositionType() {
        if (objectType != Integer.MIN_VALUE) {
            return objectType;
        }
        // If getId throws, id stays Integer.MIN_VALUE and the position counts as organization
        // related.
        int id = Integer.MIN_VALUE;
        try {
            id = getId();
        } catch (FrameworkException e) {
        }

        // 100 counts as actor related here, while the organization constructor accepts 100. For
        // example, id 5 gives ORGANIZATION_RELATED, 150 gives ACTOR_RELATED and 250 gives
        // PROCESSINSTANCE_RELATED.
        if (id < 100) {
            // The derived type is stored, so later calls return it even if the id changes.
            objectType = ORGANIZATION_RELATED;
        } else if (id >= 100 && id <= 200) {
            objectType = ACTOR_RELATED;
        } else if (id > 200) {
            objectType = PROCESSINSTANCE_RELATED;
        }
        return objectType;
    }

    protected void setPositionType(int posType) {
        objectType = posType;
    }

    /**
     * Sets the force transfer mode for this position. The possible modes are:<br/>
     * <br/>
     * - <code>{@link #NORMAL}</code> - No force transfer.<br/>
     * - <code>{@link #PARALLEL}</code> - Parallel force transfer.<br/>
     * - <code>{@link #FCFS}</code> - First come first serve transfer.<br/>
     * - <code>{@link #SEQUENTIAL}</code> - Sequential transfer.<br/>
     *
     * @param forceTransferMode
     *            Mode constant, see above.
     * @throws FrameworkException
     *             is thrown if this object may not be modified.
     * @throws ApiServerException
     *             is never thrown.
     * @throws ApiException
     *             is never thrown.
     */
    public void setForceTransferMode(final int forceTransferMode) throws FrameworkException, ApiException, ApiServerException {
        // mutator runs before the assignment, so a position that may not be changed throws and
        // keeps its old mode.
        mutator();
        this.forceTransferMode = forceTransferMode;
    }

    protected void setAssignedActorId(int actId) {
        // Ids of zero or less are ignored and the earlier value is kept.
        if (actId > 0) {
            this.assignedActorId = actId;
        }
    }

    public Actor getAssignedActor() throws ApiException, ApiServerException, FrameworkException {
        // This check goes through getPositionType, so a position with an unset type but an id
        // below 100 passes.
        if (this.getPositionType() != Position.ORGANIZATION_RELATED) {
            throw new FrameworkException(23, " Current position is not from type ORGANIZATION_RELATED!");
        }
        // A preset actor id avoids the server call.
        if (assignedActorId != Integer.MIN_VALUE) {
            Actor act = Actor.getRealActor(this.getSession(), this.assignedActorId);
            return act;
        }

        ApiCallDefinitions acd = getSession().getApiCallDefinitions();
        // This looks up the records for the related organization and returns the actor of the
        // first record whose position id matches this id. It returns null when nothing matches or
        // the result is null.
        ApiResult res = acd.executeApiCall_104(this.getSession(), this.getRelatedId());
        if (res != null) {
            ApiRecordSet set = res.getRecordSet(UNNAMED);
            for (Enumeration allRecords = set.enumRecords(); allRecords.hasMoreElements();) {
                ApiRecord rec = (ApiRecord) allRecords.nextElement();
                int posId = rec.getValue(21).asInt();
                if (posId == this.getId()) {
                    int actId = rec.getValue(117).asInt();
                    Actor act = Actor.getRealActor(this.getSession(), actId);
                    return act;
                }
            }
        }
        return null;
    }

    @Override
    public String properties2String() {
        return super.toString() + "\n" +"Position{" +
               "relatedId=" + relatedId +
               ", objectType=" + objectType +
               ", userId=" + userId +
               ", organizationId=" + organizationId +
               ", relatedObject=" + relatedObject +
               ", assignedActorId=" + assignedActorId +
               ", forceTransferMode=" + forceTransferMode +
               '}';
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

}

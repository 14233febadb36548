package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The <code>Organization</code> represents an <em>organization</em> (organization unit) of the
 * organization hierarchy. It is a participant of type {@link Participant#ORGANIZATION}; its
 * positions are {@link Position}s related to it.<br/>
 * <br/>
 * Organization 0 stands for the root of the hierarchy: its sub-organizations are the
 * organizations without a parent organization.
 *
 * @see Position
 * @see BuildTimeCache
 */
public class Organization extends Participant {

    private static final Log log = LogFactory.getLog(Organization.class);

    /**
     * Not read from the search record; set only through setCode or a copy.
     */
    private String code = null;
    /**
     * 0 marks an organization without a parent; Integer.MIN_VALUE marks the value as not loaded.
     */
    private int parentOrganizationId = Integer.MIN_VALUE;
    /**
     * Whether the organization has sub-organizations.
     */
    private boolean parent = false;
    /**
     * Force transfer mode and expand mode of the organization as a participant of an activity;
     * they are not loaded from the organization data.
     */
    private int forceTransferMode = Integer.MIN_VALUE;
    /**
     * Integer.MIN_VALUE until setExpandMode or a copy sets it.
     */
    private int expandMode = Integer.MIN_VALUE;

    /**
     * Key of the unnamed record set in the results of calls 842 and 104.
     */
    private static final int UNNAMED = -1;

    /**
     * Constructs an organization without an id, used for searches and as the target of cache
     * copies.
     *
     * @param session
     *            <code>Session</code> to which this organization is related to
     */
    protected Organization(final Session session) {
        super(session);
        // The type is set here too, so a search or copy target is an organization participant from
        // the start.
        setType(ORGANIZATION);
    }

    /**
     * Constructs the organization with the given id. Its data is loaded from the server when it is
     * first needed.
     *
     * @param session
     *            <code>Session</code> to which this organization is related to
     * @param organizationId
     *            id of the organization
     */
    public Organization(final Session session, final int organizationId) {
        super(session);
        setId(organizationId);
        setType(ORGANIZATION);
    }

    /**
     * Constructs the organization with the given id and name.
     *
     * @param session
     *            <code>Session</code> to which this organization is related to
     * @param organizationId
     *            id of the organization
     * @param name
     *            name of the organization
     * @throws FrameworkException
     *             Occurring when setting the name
     */
    protected Organization(final Session session, final int organizationId, final String name)
            throws FrameworkException {
        super(session);
        setId(organizationId);
        setName(name);
        setState(6);
        setType(ORGANIZATION);
    }

    /**
     * Searches the organizations matching the given statement (function 842).
     *
     * @param session
     *            <code>Session</code> to search with
     * @param statement
     *            the search condition, e.g. "ID > 0 AND State = 0"
     * @return an <code>ArrayList</code> of the found organizations, possibly empty
     */
    protected static Collection searchOrganizations(final Session session, final String statement)
            throws FrameworkException, ApiException, ApiServerException {
        // With no result, the list is empty; the method never returns null.
        ArrayList foundOrganizations = new ArrayList();
        ApiResult res = session.getApiCallDefinitions().executeApiCall842(session, statement);
        if (res != null) {
            ApiRecordSet rs = res.getRecordSet(UNNAMED);
            for (Enumeration enumR = rs.enumRecords(); enumR.hasMoreElements();) {
                ApiRecord rec = (ApiRecord) enumR.nextElement();
                Organization organization = new Organization(session,
                        rec.getValue(ApiCallDefinitions.ORGANIZATION_ID).asInt());
                // false takes every value from the record, since the object was just made.
                organization.setValuesFromRecord(rec, false);
                organization.setState(3);
                foundOrganizations.add(organization);
            }
        }
        return foundOrganizations;
    }

    /**
     * Takes the values of a search record; with <code>onlyUnset</code> only the values not set
     * yet.
     */
    private void setValuesFromRecord(final ApiRecord rec, final boolean onlyUnset)
            throws FrameworkException, ApiException, ApiServerException {
        // "Not set" means a null name, but Integer.MIN_VALUE for the parent id, since 0 is a real
        // value: no parent.
        if (!onlyUnset || name == null) {
            name = rec.getValue(ApiCallDefinitions.NAME).asString();
        }
        if (!onlyUnset || parentOrganizationId == Integer.MIN_VALUE) {
            parentOrganizationId = rec.getValue(ApiCallDefinitions.PARENT_ORGANIZATION_ID).asInt();
        }
        // The state is always taken, even when only unset values are wanted.
        setIState(rec.getValue(ApiCallDefinitions.STATE).asInt());
    }

    /**
     * Copies the values of another organization, a cached one or a found one, into this one.
     */
    protected void getValuesFromCacheObject(final Organization organization)
            throws FrameworkException, ApiException, ApiServerException {
        // forceTransferMode is not among the copied values; this object keeps its own.
        setId(organization.getId());
        name = organization.getName();
        code = organization.code;
        parentOrganizationId = organization.parentOrganizationId;
        parent = organization.parent;
        expandMode = organization.expandMode;
        // Both the internal state and the object state are copied, so the copy matches in both.
        setIState(organization.getIState());
        setState(organization.getState());
    }

    @Override
    void getDB(final int id) throws FrameworkException, ApiException, ApiServerException {
        // One record is looked up by id; a null result marks the id as unknown.
        ApiResult res = getSession().getApiCallDefinitions().executeApiCall842(getSession(), "ID = " + id);
        if (res == null) {
            throwInvalidObjectId();
        }
        ApiRecord rec = (ApiRecord) res.getRecordSet(UNNAMED).enumRecords().nextElement();
        setId(id);
        // while an update is pending, only values not set yet are taken from the record
        setValuesFromRecord(rec, isUpdatePending());
    }

    @Override
    void createDB() throws FrameworkException, ApiException, ApiServerException {
        // Organizations are only read through this class; the create, update, delete and undelete
        // paths all go to throwMethodNotImplemented.
        throwMethodNotImplemented("createDB");
    }

    @Override
    void updateDB() throws FrameworkException, ApiException, ApiServerException {
        throwMethodNotImplemented("updateDB");
    }

    @Override
    boolean deleteDB() throws FrameworkException, ApiException, ApiServerException {
        throwMethodNotImplemented("deleteDB");
        return false;
    }

    @Override
    void undeleteDB() throws FrameworkException, ApiException, ApiServerException {
        throwMethodNotImplemented("undeleteDB");
    }

    /**
     * Sets the code of the organization.
     *
     * @param code
     *            the code
     */
    protected void setCode(final String code) {
        this.code = code;
    }

    /**
     * Sets whether the organization has sub-organizations.
     *
     * @param parent
     *            <code>true</code> if it has sub-organizations
     */
    protected void setParent(final boolean parent) {
        this.parent = parent;
    }

    /**
     * Sets the expand mode of this organization as a participant of an activity.
     *
     * @param expandMode
     *            the expand mode as read with the participant
     */
    protected void setExpandMode(final int expandMode) {
        this.expandMode = expandMode;
    }

    /**
     * Returns the parent organization.
     *
     * @return the parent organization, or <code>null</code> for an organization at the top of the
     *         hierarchy
     */
    public Organization getParentOrganization() throws FrameworkException, ApiException, ApiServerException {
        // Goes through accessor before the field is read; the constructor by id leaves it at
        // Integer.MIN_VALUE.
        accessor(parentOrganizationId);
        if (parentOrganizationId == 0) {
            return null;
        }
        // A cached organization is preferred; otherwise a new one loads its data when first
        // needed.
        Organization organization = getSession().getCacheOrganization(parentOrganizationId);
        if (organization == null) {
            organization = new Organization(getSession(), parentOrganizationId);
        }
        return organization;
    }

    /**
     * Enumerates the active sub-organizations of the first level below this organization; for
     * organization 0 the organizations without a parent.
     *
     * @return an enumeration of <code>Organization</code>s
     */
    public Enumeration enumSubOrganizations() throws FrameworkException, ApiException, ApiServerException {
        BuildTimeCache btc = getSession().getBuildTimeCache();
        // The cache is used only when it is available and has an answer; a null answer falls
        // through to the search.
        if (btc != null && btc.isCacheAvailable()) {
            ArrayList subOrganizations = btc.getSubOrganizationsFor(getSession(), getId(), 0);
            if (subOrganizations != null) {
                return Collections.enumeration(subOrganizations);
            }
        }
        // Without the cache the same choice is made from all active organizations.
        ArrayList subOrganizations = new ArrayList();
        // Without the cache, each call runs one search over all active organizations and filters
        // it here. For organization 0, the matches are those whose parent id is 0, the top level.
        Iterator it = searchOrganizations(getSession(), "ID > 0 AND State = 0").iterator();
        while (it.hasNext()) {
            Organization organization = (Organization) it.next();
            // The found organizations' parent ids are set from their records, so this compares
            // loaded values.
            if (organization.parentOrganizationId == getId()) {
                subOrganizations.add(organization);
            }
        }
        return Collections.enumeration(subOrganizations);
    }

    /**
     * Returns the positions of this organization (function 104), each with its name and the actor
     * assigned to it.
     *
     * @return a collection of <code>Position</code>s related to this organization
     */
    public Collection getRelatedPositions() throws FrameworkException, ApiException, ApiServerException {
        ArrayList positions = new ArrayList();
        // Call 104 is made on every call, without the cache; a null result gives an empty
        // collection.
        ApiResult res = getSession().getApiCallDefinitions().executeApiCall_104(getSession(), getId());
        if (res != null) {
            ApiRecordSet rs = res.getRecordSet(UNNAMED);
            for (Enumeration enumR = rs.enumRecords(); enumR.hasMoreElements();) {
                ApiRecord rec = (ApiRecord) enumR.nextElement();
                // Each position is given this organization as its own.
                Position position = new Position(getSession(), rec.getValue(ApiCallDefinitions.POSITION_ID).asInt(), this);
                position.setName(rec.getValue(ApiCallDefinitions.POSITION_NAME).asString());
                position.setAssignedActorId(rec.getValue(ApiCallDefinitions.ACTOR_ID).asInt());
                positions.add(position);
            }
        }
        return positions;
    }

    /**
     * Returns the force transfer mode of this organization as a participant.
     *
     * @return the mode, see {@link Position#getForceTransferMode()}, or
     *         <code>Integer.MIN_VALUE</code> if it has not been set
     */
    public int getForceTransferMode() {
        return forceTransferMode;
    }

    /**
     * Sets the force transfer mode of this organization as a participant.
     *
     * @param forceTransferMode
     *            mode constant, see {@link Position#setForceTransferMode(int)}
     * @throws FrameworkException
     *             is thrown if this object may not be modified.
     */
    public void setForceTransferMode(final int forceTransferMode) throws FrameworkException, ApiException,
            ApiServerException {
        // mutator comes before the write, so an object that may not be modified throws with its
        // mode unchanged.
        mutator();
        this.forceTransferMode = forceTransferMode;
    }

}

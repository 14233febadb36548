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
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <b>Actor.</b>
 * <br>
 * <br>Most methods of this class test for the existence of the key before accessing the server.
 * It is recommended to store the object and reuse it.
 */
public abstract class Actor extends Participant
{
	private static final Log	log	= LogFactory.getLog(Actor.class);

	/**
	 * the overall count of top-level folders
	 */
	private int countOfTopFolders	= Integer.MIN_VALUE;

	/**
	 * The system actor id.
	 */
	public static final int		ACTOR_ID_SYSTEM	= 2;

	/**
	 * The telephone extension.
	 */
	protected String	extension		= null;
	/**
	 * The e-mail address.
	 */
	protected String	emailAddress	= null;
	/**
	 * The fax number.
	 */
	protected String faxNumber = null;
	/**
	 * The room.
	 */
	protected String room = null;
	/**
	 * The function
	 */
	protected String userFunction = null;
	/**
	 * The office.
	 */
	protected String officeName = null;
	/**
	 * The job specification.
	 */
	protected String jobSpecification = null;
	/**
	 * The primary organization.
	 */
	protected Organization	primaryOrg	= null;
	/**
	 * The primary organization id.
	 */
	protected int orgId = Integer.MIN_VALUE;
	/**
	 * State filter values sent as slot 93; ALL is 1 and INACTIVE is 2, not in ascending order.
	 */
	private static final int STATE_ACTIVE = 0;
	private static final int STATE_INACTIVE = 2;
	private static final int STATE_ALL = 1;
	protected static final int ORGANIZATION_NAME = 9;
	protected static final int DESCRIPTION = 7;
	protected static final int NAME = 13;
	protected static final int ACTOR_ID = 38;
	protected static final int IS_OBJECT_PROFILE = 39;
	protected static final int USER_OE_LESEN = 5109;
	protected static final int ASSIGN_SECONDARY_ORGANIZATION = 5112;
	protected static final int DELETE_SECONDARY_ORGANIZATION = 5113;
	protected static final int ACTOR_RESOLVED_ACL_GET = 6090;
	protected static final int PARTICIPANT_PROFILE_LIST = 6060;
	protected static final int PARTICIPANT_PROFILE_UPDATE = 6061;
	protected static final int PARTICIPANT_PROFILE_DELETE = 6062;
	private static final int ACTOR_FOLDER_COUNT = 1308;
	protected static final int ACTOR_UPDATE = 5107;
	protected static final int ACTOR_CREATE = 5108;

	/**
	 * Registers the call layouts for this class once, at class load. Each definition lists the
	 * send slots and receive slots by field number; a slot given "0" as a default sends or
	 * receives 0 when no value is set. A "\r\n" slot marks the end of a record in multi-record
	 * answers.
	 */
	static
	{
		List sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(23, null, 3, false));
		sndSlots.add(new ApiSlot(18, null, 3, false));
		List rcvSlots = new ArrayList();
		ApiDefinition definition = new ApiDefinition(2, "Actor", ASSIGN_SECONDARY_ORGANIZATION, sndSlots,
				rcvSlots);
		addDefinition(definition);

		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(23, null, 3, false));
		sndSlots.add(new ApiSlot(18, null, 3, false));
		rcvSlots = new ArrayList();
		definition = new ApiDefinition(2, "Actor", DELETE_SECONDARY_ORGANIZATION, sndSlots, rcvSlots);
		addDefinition(definition);

		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(23, null, 3, false));
		sndSlots.add(new ApiSlot(93, "0", 3, false));
		List sndBlocks = new ArrayList();
		// Block id -1 with count 1 and no separator marks a single send record; the receive block
		// with count 0 allows any number of rows.
		sndBlocks.add(new ApiBlock( -1, 1, (char) 0, sndSlots));
		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(18, null, 3, false));
		rcvSlots.add(new ApiSlot(ORGANIZATION_NAME, null, 1, false));
		rcvSlots.add(new ApiSlot(20, null, 3, false));
		rcvSlots.add(new ApiSlot(94, "0", 3, "\r\n", false));
		List rcvBlocks = new ArrayList();
		rcvBlocks.add(new ApiBlock( -1, 0, (char) 0, rcvSlots));
		definition = new ApiDefinition(2, "Actor", USER_OE_LESEN, false, sndBlocks, rcvBlocks);
		addDefinition(definition);

		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(ACTOR_ID, null, 3, false));
		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(0, null, 1, false));
		rcvSlots.add(new ApiSlot(1, null, 1, false));
		definition = new ApiDefinition(2, "Actor", ACTOR_RESOLVED_ACL_GET, sndSlots, rcvSlots);
		addDefinition(definition);

		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(2, null, 3, false));
		sndSlots.add(new ApiSlot(3, null, 3, false));
		sndSlots.add(new ApiSlot(5, "0", 3, false));
		sndBlocks = new ArrayList();
		sndBlocks.add(new ApiBlock( -1, 1, (char) 0, sndSlots));
		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(4, null, 3, false));
		rcvSlots.add(new ApiSlot(NAME, null, 1, false));
		rcvSlots.add(new ApiSlot(DESCRIPTION, null, 1, false));
		rcvSlots.add(new ApiSlot(0, null, 1, false));
		rcvSlots.add(new ApiSlot(1, null, 1, false));
		rcvSlots.add(new ApiSlot(IS_OBJECT_PROFILE, null, 3, "\r\n", false));
		rcvBlocks = new ArrayList();
		rcvBlocks.add(new ApiBlock( -1, 0, (char) 0, rcvSlots));
		definition = new ApiDefinition(2, "Actor", PARTICIPANT_PROFILE_LIST, false, sndBlocks, rcvBlocks);
		addDefinition(definition);

		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(2, null, 3, false));
		sndSlots.add(new ApiSlot(3, null, 3, false));
		sndSlots.add(new ApiSlot(5, "0", 3, false));
		sndBlocks = new ArrayList();
		// Profile update and delete send two blocks: block 1, separated by a tab, names the
		// participant; block 2 lists profile ids.
		sndBlocks.add(new ApiBlock( 1, 1, '\t', sndSlots));
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(4, null, 3, false));
		sndBlocks.add(new ApiBlock( 2, 0, (char) 0, sndSlots));
		rcvBlocks = new ArrayList();
		definition = new ApiDefinition(2, "Actor", PARTICIPANT_PROFILE_UPDATE, false, sndBlocks, rcvBlocks);
		addDefinition(definition);

		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(2, null, 3, false));
		sndSlots.add(new ApiSlot(3, null, 3, false));
		sndSlots.add(new ApiSlot(5, "0", 3, false));
		sndBlocks = new ArrayList();
		sndBlocks.add(new ApiBlock( 1, 1, '\t', sndSlots));
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(4, null, 3, false));
		sndBlocks.add(new ApiBlock( 2, 0, (char) 0, sndSlots));
		rcvBlocks = new ArrayList();
		definition = new ApiDefinition(2, "Actor", PARTICIPANT_PROFILE_DELETE, false, sndBlocks, rcvBlocks);
		addDefinition(definition);
	}

	//------------------------------------------------------------------------------------------------------------------

	/**
	 * @param session
	 * 		the session
	 */
	public Actor(Session session)
	{
		super(session);
	}

	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Gets actor.
	 *
	 * @param session
	 * 		the session
	 * @param actorID
	 * 		the actor id
	 *
	 * @return Actor
	 *
	 * @throws FrameworkException
	 * 		on any framework error
	 * @throws ApiException
	 * 		on any API error generated by the API layer
	 * @throws ApiServerException
	 * 		on API server error
	 */
	public static Actor getRealActor(Session session, int actorID) throws FrameworkException, ApiException, ApiServerException
	{
		// try the cache first
		Actor cacheActor = session.getCacheActor(actorID);
		if (cacheActor != null)
		{
			return cacheActor;
		}

		// Checked after the cache so that a cached entry for id 0 is still returned; otherwise id
		// 0 never reaches the server and yields null.
		if (actorID == 0)
		{
			return null;
		}
		ApiResult res = session.getApiCallDefinitions().executeApiCall101(session, actorID);
		if (res != null)
		{
			// Only the first record is read; if the result set holds no records, nextElement
			// throws NoSuchElementException rather than returning null.
			ApiRecordSet rs = res.getRecordSet( -1);
			Enumeration enumR = rs.enumRecords();
			ApiRecord rec = (ApiRecord) enumR.nextElement();
			// A nonzero value in field 102 means a work group; zero means a user. The two branches
			// read different field sets from the same record.
			int type = rec.getValue(102).asInt();
			if (type != 0)
			{
				WorkGroup wg = new WorkGroup(session, actorID);
				wg.setIState(rec.getValue(93).asInt());
				wg.setName(rec.getValue(8).asString());
				wg.setDescription(rec.getValue(59).asString());
				wg.setFax(rec.getValue(97).asString());
				wg.setEmailAddress(rec.getValue(95).asString());
				wg.setExternalAddress(rec.getValue(101).asString());
				wg.setUserFunction(rec.getValue(121).asString());
				wg.setJobSpecification(rec.getValue(100).asString());
				wg.setOffice(rec.getValue(99).asString());
				wg.setExtension(rec.getValue(10).asString());
				wg.setRoom(rec.getValue(98).asString());
				wg.setOrganizationId(rec.getValue(18).asInt());
				wg.setTransferMode(rec.getValue(145).asInt());
				// Work groups get type 4 and users get type 1; getType() is sent as slot 3 in the
				// profile calls, so these values must match what the server expects.
				wg.setType(4);
				wg.setVisible(rec.getValue(179).asInt() != 0);
				wg.setSyncWithOE(rec.getValue(183).asInt() != 0);
				// State 3 is set last, after every setter has run; the setters call mutator() and
				// may depend on the state the object is in before it is marked as loaded.
				wg.setState(3);
				return wg;
			}
			else
			{
				User user = new User(session, actorID);
				user.setTitle(rec.getValue(88).asString());
				user.setFirstName(rec.getValue(58).asString());
				user.setLastName(rec.getValue(59).asString());
				user.setOrganizationId(rec.getValue(18).asInt());
				user.setUserFunction(rec.getValue(121).asString());
				user.setLastLoginDate(rec.getValue(91).asDateTime());
				user.setLoginAttempts(rec.getValue(92).asInt());
				user.setExtension(rec.getValue(10).asString());
				user.setName(rec.getValue(8).asString());
				user.setIState(rec.getValue(93).asInt());
				user.setEmailAddress(rec.getValue(95).asString());
				user.setFax(rec.getValue(97).asString());
				user.setRoom(rec.getValue(98).asString());
				user.setOffice(rec.getValue(99).asString());
				user.setJobSpecification(rec.getValue(100).asString());
				user.setExternalAddress(rec.getValue(101).asString());
				user.setHasWorkList(rec.getValue(144).asInt() == 1);
				user.setConfidentialLevel(rec.getValue(203).asInt());
				user.setType(1);
				user.setState(3);
				return user;
			}
		}
		else
		{
			// A null result is the only case that throws; a found actor always returns a new
			// WorkGroup or User.
			throw new FrameworkException(2, "Actor.get(" + String.valueOf(actorID) + ")");
		}
	}

    //------------------------------------------------------------------------------------------------------------------

	/**
	 * Gets the document templates related to this actor.
	 *
	 * @return Collection
	 *
	 * @throws FrameworkException
	 * 		on any framework error
	 * @throws ApiException
	 * 		on any API error generated by the API layer
	 * @throws ApiServerException
	 * 		on API server error
	 */
    public Collection getRelatedDocumentTemplates() throws FrameworkException, ApiException, ApiServerException
    {
        // An empty list, not null, is returned when the call yields no result.
        ArrayList templates = new ArrayList();
        ApiResult res = getSession().getApiCallDefinitions().executeApiCall5884(getSession(), getId());
        if(res != null)
        {
            ApiRecordSet set = res.getRecordSet( -1);
            Enumeration records = set.enumRecords();
            ApiRecord rec = null;
			DocumentTemplate template = null;
            // These defaults are overwritten for every record; they are never used when the result
            // has no records.
            int tempId = 0, mediumId = 0, docType = 0, state = 0;
            String tempCode = "", tempName = "", extension = "",category = "";
            boolean isRegistered = false;
            while(records.hasMoreElements())
            {
                rec = (ApiRecord)records.nextElement();
                tempId = rec.getValue(53).asInt();
                tempCode = rec.getValue(122).asString();
                tempName = rec.getValue(54).asString();
                mediumId = rec.getValue(123).asInt();
                isRegistered = false;
                // Only a lowercase "j" in field 124 marks the template as registered; every other
                // value leaves it false.
                if(rec.getValue(124).asString().equals("j"))
                {
                    isRegistered = true;
                }
                docType = rec.getValue(125).asInt();
                state = rec.getValue(93).asInt();
                // The value is read and dropped; the call has no effect on the template.
                rec.getValue(111).asInt();
                extension = rec.getValue(10).asString();
                category = rec.getValue(141).asString();
                template = new DocumentTemplate(getSession(), tempId, tempName, tempCode, mediumId, isRegistered, extension);
                template.setCategory(category);
                template.setGroup(docType);
                // The group comes from field 125 and the type from field 12, so these two must not
                // be swapped.
                template.setType(rec.getValue(12).asInt());
                template.setIState(state);
                template.setState(3);
                templates.add(template);
            }
        }
        return templates;
    }

    //------------------------------------------------------------------------------------------------------------------

	/**
	 * Tells whether this actor is a user.
	 *
	 * @return boolean
	 *
	 * @throws ApiServerException
	 * 		on API server error
	 * @throws ApiException
	 * 		on any API error generated by the API layer
	 * @throws FrameworkException
	 * 		on any framework error
	 */
	public abstract boolean isUser() throws ApiServerException, ApiException, FrameworkException;

    //------------------------------------------------------------------------------------------------------------------

	/**
	 * Sets count of top-level folders.
	 *
	 * @param countOfTopFolders
	 * 		the count of top folders
	 */
	protected void setCountOfTopLevelFolders(int countOfTopFolders)
	{
		this.countOfTopFolders = countOfTopFolders;
	}

    //------------------------------------------------------------------------------------------------------------------

	/**
	 * Gets count of top-level folders.
	 *
	 * @return the count of top folders
	 *
	 * @throws ApiServerException
	 * 		on API server error
	 * @throws ApiException
	 * 		on any API error generated by the API layer
	 * @throws FrameworkException
	 * 		on any framework error
	 */
	public int getCountOfTopLevelFolders() throws ApiServerException, ApiException, FrameworkException
	{
		// Integer.MIN_VALUE means the count has not been loaded yet; any other value, including 0
		// or a value set by setCountOfTopLevelFolders, is returned without a server call.
		if (countOfTopFolders != Integer.MIN_VALUE)
		{
			return countOfTopFolders;
		}
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), ACTOR_FOLDER_COUNT);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(117, getId());
		fun.addRecord(rec);
		ApiResult res = execute(fun);

		// When the call returns null, the field stays at Integer.MIN_VALUE and that value is
		// returned, so the next call asks the server again.
		if (res != null)
		{
			// Assumes the first record set holds at least one record; an empty answer throws
			// NoSuchElementException.
			ApiRecordSet set = (ApiRecordSet) res.enumRecordSets().nextElement();
			rec = (ApiRecord) set.enumRecords().nextElement();
			countOfTopFolders = rec.getValue(143).asInt();
		}
		return countOfTopFolders;
	}

	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Gets the main folder where all top-level folders - usually called inbox folders - exist.
	 *
	 * @return the top-level folder as {@link com.sytavia.wfl.framework.obj.Folder}
	 *
	 * @throws ApiServerException
	 * 		on API server error
	 * @throws ApiException
	 * 		on any API error generated by the API layer
	 * @throws FrameworkException
	 * 		on any framework error
	 */
	public Folder getMainFolder() throws ApiServerException, ApiException, FrameworkException
	{
		testForValidKey();
		// The main folder uses the actor id as its own folder id.
		return new Folder(getSession(), getId());
	}

	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Gets the telephone extension number.
	 *
	 * @return the extension
	 *
	 * @throws ApiException
	 * 		on any API error generated by the API layer
	 * @throws ApiServerException
	 * 		on API server error
	 * @throws FrameworkException
	 * 		on any framework error
	 */
	public String getExtension() throws ApiException, ApiServerException, FrameworkException
	{
		// accessor loads the object from the server when it has not been loaded yet, so a getter
		// can make a server call.
		accessor(extension);
		return extension;
	}

	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Sets the telephone extension number.
	 *
	 * @param phoneNumber
	 *            the extension
	 *
	 * @throws FrameworkException
	 *             on any framework error
	 */
	public void setExtension(String phoneNumber) throws FrameworkException
	{
		// mutator runs before the field is assigned, so if it throws, the field keeps its old
		// value.
		mutator();
		this.extension = phoneNumber;
	}

	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Sets the e-mail address of the user.
	 *
	 * @param emailAddress
	 *            the e-mail address
	 *
	 * @throws FrameworkException
	 *             on any framework error
	 */
	public void setEmailAddress(String emailAddress) throws FrameworkException
	{
		mutator();
		this.emailAddress = emailAddress;
	}

	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Gets the e-mail address of the user.
	 *
	 * @return the e-mail address
	 *
	 * @throws ApiException
	 *             on any API error generated by the API layer
	 * @throws ApiServerException
	 * 		on API server error
	 * @throws FrameworkException
	 *             on any framework error
	 */
	public String getEmailAddress() throws ApiException, ApiServerException, FrameworkException
	{
		accessor(emailAddress);
		return emailAddress;
	}

	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Sets the function of the user by a free-text description.
	 *
	 * @param userFunction the function
	 *
	 * @throws FrameworkException
	 *             on any framework error
	 */
	public void setFunctionDescription(String userFunction) throws FrameworkException
	{
		mutator();
		this.userFunction = userFunction;
	}

	/**
	 * Sets the function of the user by a free-text description.
	 *
	 * @param function the function
	 *
	 * @throws FrameworkException
	 *             on any framework error
	 */
	public void setUserFunction(String function) throws FrameworkException
	{
		// Writes the same field as setFunctionDescription; the two setters are interchangeable.
		mutator();
		this.userFunction = function;
	}

	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Gets the function of the user by a free-text description.
	 *
	 * @return the function
	 *
	 * @throws ApiException
	 *             on any API error generated by the API layer
	 * @throws ApiServerException
	 * 		on API server error
	 * @throws FrameworkException
	 *             on any framework error
	 */
	public String getFunctionDescription() throws ApiException, ApiServerException, FrameworkException
	{
		accessor(userFunction);
		return userFunction;
	}

	/**
	 * Reads the same field as getFunctionDescription.
	 */
	public String getUserFunction() throws ApiServerException, ApiException, FrameworkException
	{
		accessor(userFunction);
		return userFunction;
	}

	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Sets the fax number of the user.
	 *
	 * @param fax the fax number
	 *
	 * @throws FrameworkException on any framework error
	 */
	public void setFax(String fax) throws FrameworkException
	{
		mutator();
		this.faxNumber = fax;
	}

	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Gets the fax number of the user.
	 *
	 * @return the fax number
	 *
	 * @throws ApiException
	 *             on any API error generated by the API layer
	 * @throws ApiServerException
	 * 		on API server error
	 * @throws FrameworkException
	 *             on any framework error
	 */
	public String getFax() throws ApiException, ApiServerException, FrameworkException
	{
		accessor(faxNumber);
		return faxNumber;
	}

	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Sets the room.
	 *
	 * @param room
	 *            the room
	 *
	 * @throws FrameworkException on any framework error
	 */
	public void setRoom(String room) throws FrameworkException
	{
		mutator();
		this.room = room;
	}

	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Gets the room.
	 *
	 * @return the room
	 *
	 * @throws ApiException on any API error generated by the API layer
	 * @throws ApiServerException 	on API server error
	 * @throws FrameworkException on any framework error
	 */
	public String getRoom() throws ApiException, ApiServerException, FrameworkException
	{
		accessor(room);
		return room;
	}

	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Sets the office.
	 *
	 * @param office
	 *            the office
	 *
	 * @throws FrameworkException on any framework error
	 */
	public void setOffice(String office) throws FrameworkException
	{
		mutator();
		this.officeName = office;
	}

	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Gets the office.
	 *
	 * @return the office
	 *
	 * @throws ApiException on any API error generated by the API layer
	 * @throws ApiServerException 	on API server error
	 * @throws FrameworkException on any framework error
	 */
	public String getOffice() throws ApiException, ApiServerException, FrameworkException
	{
		accessor(officeName);
		return officeName;
	}

	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Sets the job specification of the user.
	 *
	 * @param jobSpecification the job specification
	 *
	 * @throws FrameworkException on any framework error
	 */
	public void setJobSpecification(String jobSpecification) throws FrameworkException
	{
		mutator();
		this.jobSpecification = jobSpecification;
	}

	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Gets the job specification of the user.
	 *
	 * @return the job specification
	 *
	 * @throws ApiException
	 *             on any API error generated by the API layer
	 * @throws ApiServerException
	 * 		on API server error
	 * @throws FrameworkException
	 *             on any framework error
	 */
	public String getJobSpecification() throws ApiException, ApiServerException, FrameworkException
	{
		accessor(jobSpecification);
		return jobSpecification;
	}

	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Gets the primary organization.
	 *
	 * @return the organization
	 *
	 * @throws ApiException
	 *            on any API error generated by the API layer
	 * @throws ApiServerException
	 * 		on API server error
	 * @throws FrameworkException
	 *            on any framework error
	 */
	public Organization getOrganization() throws ApiException, ApiServerException, FrameworkException
	{
		// An organization set through setOrganization is returned as is. Otherwise orgId is
		// resolved on every call: the session cache is tried first, and a new Organization is
		// built without being stored in primaryOrg.
		if (primaryOrg == null)
		{
			// Loads the actor's properties if needed, so that orgId holds the server value before
			// it is looked up.
			accessor(orgId);
			Organization org = getSession().getCacheOrganization(orgId);
			if (org == null)
			{
				return new Organization(getSession(), orgId);
			}
			else
			{
				return org;
			}
		}
		else
		{
			return primaryOrg;
		}
	}

	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Gets organization id.
	 *
	 * @return the id of the primary organization
	 */
	protected int getOrganizationId()
	{
		return orgId;
	}

	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Sets the primary organization.
	 *
	 * @param organization
	 *            the organization object
	 *
	 * @throws ApiException
	 *            on any API error generated by the API layer
	 * @throws ApiServerException
	 * 		on API server error
	 * @throws FrameworkException
	 *            on any framework error
	 */
	public void setOrganization(Organization organization) throws ApiException, ApiServerException, FrameworkException
	{
		mutator();
		// Reads the id before assigning, so a null organization throws NullPointerException and
		// leaves both fields unchanged.
		orgId = organization.getId();
		primaryOrg = organization;
	}

	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Sets the primary organization by id.
	 *
	 * @param organizationId
	 *            the id of the primary organization
	 *
	 * @throws ApiException
	 *            on any API error generated by the API layer
	 * @throws ApiServerException
	 * 		on API server error
	 * @throws FrameworkException
	 *            on any framework error
	 */
	public void setOrganizationId(int organizationId) throws ApiException, ApiServerException, FrameworkException
	{
		mutator();
		// primaryOrg is left as it was, so after this call getOrganization still returns any
		// organization set earlier instead of the new id.
		orgId = organizationId;
	}

	//------------------------------------------------------------------------------------------------------------------

	private Enumeration enumOrganizations(int state) throws ApiException, ApiServerException, FrameworkException
	{
		testForValidKey();
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "Actor", USER_OE_LESEN);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(23, getId());
		// Slot 93 carries the state filter: STATE_ACTIVE is 0, STATE_ALL is 1 and STATE_INACTIVE
		// is 2, as the public enum methods pass them.
		rec.addValue(93, state);
		fun.addRecord(rec);
		ApiResult res = execute(fun);
		List org = new ArrayList();

		if (res != null)
		{
			ApiRecordSet rs = res.getRecordSet( -1);
			Enumeration enumR = rs.enumRecords();
			while (enumR.hasMoreElements())
			{
				rec = (ApiRecord) enumR.nextElement();
				int orgId = rec.getValue(18).asInt();
				// Cached organizations are reused; only an organization missing from the cache is
				// built from the name returned in the same row.
				Organization orga = getSession().getCacheOrganization(orgId);
				if (orga == null)
				{
					String orgName = rec.getValue(ORGANIZATION_NAME).asString();
					org.add(new Organization(getSession(), orgId, orgName));
				}
				else
				{
					org.add(orga);
				}
			}
		}
		return Collections.enumeration(org);
	}

	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Enumerate organizations.
	 *
	 * @return an enumeration of {link com.sytavia.wfl.framework.obj.Organization} objects
	 *
	 * @throws ApiException
	 *            on any API error generated by the API layer
	 * @throws ApiServerException
	 * 		on API server error
	 * @throws FrameworkException
	 *            on any framework error
	 */
	public Enumeration enumOrganizations() throws ApiException, ApiServerException, FrameworkException
	{
		// Same filter as enumActiveOrganizations, so both return only active organizations.
		return enumOrganizations(STATE_ACTIVE);
	}

	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Enumerate active organizations.
	 *
	 * @return an enumeration of {link com.sytavia.wfl.framework.obj.Organization} objects
	 *
	 * @throws ApiException
	 *            on any API error generated by the API layer
	 * @throws ApiServerException
	 * 		on API server error
	 * @throws FrameworkException
	 *            on any framework error
	 */
	public Enumeration enumActiveOrganizations() throws ApiException, ApiServerException, FrameworkException
	{
		return enumOrganizations(STATE_ACTIVE);
	}

	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Enumerate inactive organizations.
	 *
	 * @return an enumeration of {link com.sytavia.wfl.framework.obj.Organization} objects
	 *
	 * @throws ApiException
	 *            on any API error generated by the API layer
	 * @throws ApiServerException
	 * 		on API server error
	 * @throws FrameworkException
	 *            on any framework error
	 */
	public Enumeration enumInactiveOrganizations() throws ApiException, ApiServerException, FrameworkException
	{
		return enumOrganizations(STATE_INACTIVE);
	}

	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Enumerate all organizations.
	 *
	 * @return an enumeration of {link com.sytavia.wfl.framework.obj.Organization} objects
	 *
	 * @throws ApiException
	 *            on any API error generated by the API layer
	 * @throws ApiServerException
	 * 		on API server error
	 * @throws FrameworkException
	 *            on any framework error
	 */
	public Enumeration enumAllOrganizations() throws ApiException, ApiServerException, FrameworkException
	{
		return enumOrganizations(STATE_ALL);
	}

	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Assign organization as secondary organization.
	 *
	 * @param organization
	 *            the organization
	 *
	 * @throws ApiException
	 *            on any API error generated by the API layer
	 * @throws ApiServerException
	 * 		on API server error
	 * @throws FrameworkException
	 *            on any framework error
	 */
	public void assignSecondaryOrganization(Organization organization) throws ApiException, ApiServerException, FrameworkException
	{
		testForValidKey();
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "Actor", ASSIGN_SECONDARY_ORGANIZATION);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(23, getId());
		rec.addValue(18, organization.getId());
		fun.addRecord(rec);

		execute(fun);
	}

	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Delete secondary organization.
	 *
	 * @param organization
	 *            the organization to delete
	 *
	 * @throws ApiException
	 *            on any API error generated by the API layer
	 * @throws ApiServerException
	 * 		on API server error
	 * @throws FrameworkException
	 *            on any framework error
	 */
	public void deleteSecondaryOrganization(Organization organization) throws ApiException, ApiServerException, FrameworkException
	{
		testForValidKey();
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "Actor", DELETE_SECONDARY_ORGANIZATION);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(23, getId());
		rec.addValue(18, organization.getId());
		fun.addRecord(rec);

		execute(fun);
	}

	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Enumerate resolved function right entries.
	 *
	 * @return an enumeration of {@link com.sytavia.wfl.framework.obj.RightEntry} objects
	 *
	 * @throws FrameworkException
	 *             on any framework error
	 * @throws ApiException
	 * 		on any API error generated by the API layer
	 * @throws ApiServerException
	 * 		on API server error
	 */
	public Enumeration enumResolvedFunctionRightEntries() throws FrameworkException, ApiException, ApiServerException
	{
		testForValidKey();
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "Actor", ACTOR_RESOLVED_ACL_GET);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(ACTOR_ID, getId());
		fun.addRecord(rec);
		ApiResult res = execute(fun);
		String internalBitStr = null;
		String externalBitStr = null;

		if (res != null)
		{
			ApiRecordSet rs = res.getRecordSet( -1);
			Enumeration enumR = rs.enumRecords();
			// Only the first record of the result is read; its two values hold one character per
			// function right, internal and external.
			rec = (ApiRecord) enumR.nextElement();
			internalBitStr = rec.getValue(0).asString();
			externalBitStr = rec.getValue(1).asString();
		}

		List resolvedRightEntries = new ArrayList();
		Enumeration enumRights = getSession().enumCurrentRights();
		while (enumRights.hasMoreElements())
		{
			Right right = (Right) enumRights.nextElement();
			if (right.isFunctionRight())
			{
				if (right.isInternal())
				{
					if (internalBitStr != null)
					{
						// Function right positions are 1-based, so position 1 reads the first
						// character of the string; a position beyond the string's length throws
						// StringIndexOutOfBoundsException.
						char accessType = internalBitStr.charAt(right.getFunctionRightPosition() - 1);
						RightEntry rightEntry = new RightEntry(getSession(), right, accessType);
						resolvedRightEntries.add(rightEntry);
					}
					else
					{
						// When no resolved string was returned, every internal function right gets
						// access value 2 instead of a character read from the server.
						RightEntry rightEntry = new RightEntry(getSession(), right, 2);
						resolvedRightEntries.add(rightEntry);
					}
				}
				else
				{
					if (externalBitStr != null)
					{
						// Same lookup as the internal branch but against the external string;
						// internal and external rights are numbered separately, so each reads its
						// own string.
						char accessType = externalBitStr.charAt(right.getFunctionRightPosition() - 1);
						RightEntry rightEntry = new RightEntry(getSession(), right, accessType);
						resolvedRightEntries.add(rightEntry);
					}
					else
					{
						RightEntry rightEntry = new RightEntry(getSession(), right, 2);
						resolvedRightEntries.add(rightEntry);
					}
				}
			}
		}
		return Collections.enumeration(resolvedRightEntries);
	}

	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Enumerate assigned profiles.
	 *
	 * @return an enumeration of {link com.sytavia.wfl.framework.obj.Profile} objects
	 *
	 * @throws FrameworkException
	 *             on any framework error
	 * @throws ApiException
	 * 		on any API error generated by the API layer
	 * @throws ApiServerException
	 * 		on API server error
	 */
	public Enumeration enumProfiles() throws FrameworkException, ApiException, ApiServerException
	{
		testForValidKey();
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "Actor", PARTICIPANT_PROFILE_LIST);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(2, getId());
		rec.addValue(3, getType());
		fun.addRecord(rec);
		ApiResult res = execute(fun);
		List profiles = new ArrayList();

		if (res != null)
		{
			ApiRecordSet rs = res.getRecordSet( -1);
			Enumeration enumR = rs.enumRecords();
			while (enumR.hasMoreElements())
			{
				rec = (ApiRecord) enumR.nextElement();
				int profileId = rec.getValue(4).asInt();
				String name = rec.getValue(NAME).asString();
				String description = rec.getValue(DESCRIPTION).asString();
				// Only the value 1 marks an object profile; any other value counts as false.
				boolean isObjectProfile = (rec.getValue(IS_OBJECT_PROFILE).asInt() == 1);
				String internalBitStr = rec.getValue(0).asString();
				String externalBitStr = rec.getValue(1).asString();
				Profile profile = new Profile(getSession(), profileId, name, description, isObjectProfile, internalBitStr,
						externalBitStr);
				profiles.add(profile);
			}
		}
		return Collections.enumeration(profiles);
	}

	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Assign a certain profile.
	 *
	 * @param profile
	 *            the profile
	 *
	 * @throws ApiException
	 *            on any API error generated by the API layer
	 * @throws ApiServerException
	 * 		on API server error
	 * @throws FrameworkException
	 *            on any framework error
	 */
	public void assignProfile(Profile profile) throws ApiException, ApiServerException, FrameworkException
	{
		ApiFunction fun = null;
		ApiRecord rec = null;
		ApiDefinition def = null;
		ApiBlock blk = null;
		ApiRecordSet set = null;
		Enumeration blocks = null;

		testForValidKey();
		// Create the function
		fun = new ApiFunction(getSession().getApiSystemSave(), "Actor", PARTICIPANT_PROFILE_UPDATE);

		// Fill in the first block
		def = fun.getFunctionDefinition();
		// Send blocks come back in the order the static block registered them: first the
		// participant block (slots 2, 3, 5), then the profile-id block (slot 4). The two
		// nextElement calls below rely on that order.
		blocks = def.enumSendBlocks();
		blk = (ApiBlock) blocks.nextElement();
		set = new ApiRecordSet(blk);
		rec = new ApiOutputRecord(blk);
		rec.addValue(2, getId());
		rec.addValue(3, getType());
		set.addRecord(rec);
		fun.addRecordSet(set);

		// Fill in the second block
		blk = (ApiBlock) blocks.nextElement();
		set = new ApiRecordSet(blk);
		rec = new ApiOutputRecord(blk);
		rec.addValue(4, profile.getId());
		set.addRecord(rec);
		fun.addRecordSet(set);

		execute(fun);
	}

	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Assign set of profiles.
	 *
	 * @param profiles
	 *            the profiles
	 *
	 * @throws ApiException
	 * 		on any API error generated by the API layer
	 * @throws ApiServerException
	 * 		on API server error
	 * @throws FrameworkException on any framework error
	 */
	public void assignProfile(Enumeration profiles) throws ApiException, ApiServerException, FrameworkException
	{
		ApiFunction fun = null;
		ApiRecord rec = null;
		ApiDefinition def = null;
		ApiBlock blk = null;
		ApiRecordSet set = null;
		Enumeration blocks = null;
		Profile profile = null;

		testForValidKey();

		// Create the function
		fun = new ApiFunction(getSession().getApiSystemSave(), "Actor", PARTICIPANT_PROFILE_UPDATE);

		// Fill in the first block
		def = fun.getFunctionDefinition();
		blocks = def.enumSendBlocks();
		blk = (ApiBlock) blocks.nextElement();
		set = new ApiRecordSet(blk);
		rec = new ApiOutputRecord(blk);
		rec.addValue(2, getId());
		rec.addValue(3, getType());
		set.addRecord(rec);
		fun.addRecordSet(set);

		// Fill in the second block
		blk = (ApiBlock) blocks.nextElement();
		set = new ApiRecordSet(blk);
		// One output record per profile goes into the single second-block record set, so all
		// profiles are sent in one call. An empty enumeration still sends the call with an empty
		// profile block.
		while (profiles.hasMoreElements())
		{
			profile = (Profile) profiles.nextElement();
			rec = new ApiOutputRecord(blk);
			rec.addValue(4, profile.getId());
			set.addRecord(rec);
		}
		fun.addRecordSet(set);

		execute(fun);
	}

	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Delete profile.
	 *
	 * @param profile
	 *         	the profile to delete
	 *
	 * @throws ApiException
	 * 		on any API error generated by the API layer
	 * @throws ApiServerException
	 * 		on API server error
	 * @throws FrameworkException on any framework error
	 */
	public void deleteProfile(Profile profile) throws ApiException, ApiServerException, FrameworkException
	{
		ApiFunction fun = null;
		ApiRecord rec = null;
		ApiDefinition def = null;
		ApiBlock blk = null;
		ApiRecordSet set = null;
		Enumeration blocks = null;

		testForValidKey();
		// Create the function
		fun = new ApiFunction(getSession().getApiSystemSave(), "Actor", PARTICIPANT_PROFILE_DELETE);

		// Fill in the first block
		def = fun.getFunctionDefinition();
		blocks = def.enumSendBlocks();
		blk = (ApiBlock) blocks.nextElement();
		set = new ApiRecordSet(blk);
		rec = new ApiOutputRecord(blk);
		rec.addValue(2, getId());
		rec.addValue(3, getType());
		set.addRecord(rec);
		fun.addRecordSet(set);

		// Fill in the second block
		blk = (ApiBlock) blocks.nextElement();
		set = new ApiRecordSet(blk);
		rec = new ApiOutputRecord(blk);
		rec.addValue(4, profile.getId());
		set.addRecord(rec);
		fun.addRecordSet(set);
		execute(fun);
	}

	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Delete all profiles assigned to this participant.
	 *
	 * @throws ApiException
	 * 		on any API error generated by the API layer
	 * @throws ApiServerException
	 * 		on API server error
	 * @throws FrameworkException on any framework error
	 */
	public void deleteProfile() throws ApiException, ApiServerException, FrameworkException
	{
		ApiFunction fun = null;
		ApiRecord rec = null;
		ApiDefinition def = null;
		ApiBlock blk = null;
		ApiRecordSet set = null;
		Enumeration blocks = null;

		testForValidKey();
		// Create the function
		fun = new ApiFunction(getSession().getApiSystemSave(), "Actor", PARTICIPANT_PROFILE_DELETE);

		// Fill in the first block
		def = fun.getFunctionDefinition();
		// Only the first block is filled; the profile-id block is left out, which is what
		// separates this from deleting a single profile.
		blocks = def.enumSendBlocks();
		blk = (ApiBlock) blocks.nextElement();
		set = new ApiRecordSet(blk);
		rec = new ApiOutputRecord(blk);
		rec.addValue(2, getId());
		rec.addValue(3, getType());
		set.addRecord(rec);
		fun.addRecordSet(set);

		execute(fun);
	}

	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Properties 2 string.
	 *
	 * @return the object properties as String
	 */
	@Override
	public String properties2String()
	{
		try
		{
			// Any exception while building the text falls back to the identity-style form below,
			// so this method never throws.
			return super.toString() + "\n" +
					"Actor{" +
					"extension='" + extension + '\'' +
					", emailAddress='" + emailAddress + '\'' +
					", faxNumber='" + faxNumber + '\'' +
					", room='" + room + '\'' +
					", userFunction='" + userFunction + '\'' +
					", officeName='" + officeName + '\'' +
					", jobSpecification='" + jobSpecification + '\'' +
					", countOfTopFolders=" + countOfTopFolders +
					", orgId=" + orgId +
					'}';
		}
		catch(Exception ex)
		{
			return getClass().getName() + '@' + Integer.toHexString(hashCode());
		}
	}

	/**
	 * To string.
	 *
	 * @return the class name and the id of the object
	 */
	@Override
	public String toString()
	{
		try{
			// If getId() throws, the class name and hash code are used instead, so toString never
			// fails.
			return getClass().getName() +'-'+ getId();
		}catch(Exception ex){
			return getClass().getName() +'@'+ Integer.toHexString(hashCode());
		}
	}

	//------------------------------------------------------------------------------------------------------------------
}

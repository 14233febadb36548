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
import com.sytavia.wfl.framework.base.DateTime;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.base.Password;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class User extends Employee  {
	private static final Log log = LogFactory.getLog(User.class);
	/**
	 * Integer.MIN_VALUE marks an int field as not yet loaded or not set. getDB keeps any field
	 * that no longer holds this value while an update is pending, and createDB treats an orgId
	 * that still holds it as missing. Don't use it as a real value.
	 */
	private int adminTitleId = Integer.MIN_VALUE;
	private String title = null;
	private String firstName = null;
	private String lastName = null;
	private int functionId = Integer.MIN_VALUE;
	private String code = null;
	/**
	 * New users default to "j", and both updateDB and the 5108 create definition send "j" for slot
	 * 206.
	 */
	private String isProcessUser = "j";
	private String externalAddress = null;
	private DateTime lastLogOn = null;
	private int unsuccessfulLogOns = Integer.MIN_VALUE;

	private int templateUserId = Integer.MIN_VALUE;
	private String actorGUID = null;
	private DateTime lockDate = null;
	/**
	 * Lock fields are filled only through the protected lock setters. Neither getDB nor the cache
	 * copy touches them.
	 */
	private int lockType = 0;
	private String objectIdOfLock = null;
	private boolean isLockFromCurrentSession = false;
	private int confidentialLevel = Integer.MIN_VALUE;

	/**
	 * This is kept as an int, not a boolean, so it can hold three states: 1 means a worklist, 0
	 * means none, and MIN_VALUE means not known yet.
	 */
	private int hasWorkList = Integer.MIN_VALUE;

	/**
	 * A value of 1 means the password must be changed. Every other value counts as no change
	 * required.
	 */
	private int pwdChangeFlag = 0;
	private DateTime pwdChangeDate = null;

	public static final int PROCESS_INSTANCE_WHOLE = 1;
	public static final int PROCESS_INSTANCE_CONTROL_DATA = 2;
	public static final int DOCUMENT_CONTROL_DATA= 3;
	public static final int DOCUMENT_FILE = 4;
	public static final int DOCUMENT_WHOLE = 5;
	public static final int REFERENCES = 6;
	public static final int PROCESS_OBJECT = 8;
	public static final int ACCESS_RULES = 9;
	public static final int ACCESS_RIGHTS = 10;
	public static final int KEYWORDS = 11;
	public static final int HISTORY = 12;
	public static final int DOCUMENTS = 14;
	public static final int WORK_ITEM = 15;


	// --- Absence stuff
	private Absence absence	 = null;

	/**
	 * These are the values written to the is_absent column by setAbsence.
	 */
	public static final int ABSENCE_STATUS_PRESENT	= 0;
	public static final int ABSENCE_STATUS_ABSENT	= 1;

	
	// API Call constants
	private static final int SYS_PASSWD_SET = 33;
	private static final int DEPUTY_LIST = 40;
	private static final int DEPUTIZE_LIST = 43;
	private static final int SI_POSITION_LIST = 177;
	private static final int PROCESSINSTANCE_ACCESS_KEYS_GET = 1349;
	private static final int USER_ACTIVATE_LOGIN = 5110;
	private static final int ASSIGN_WORKGROUP_DEPUTY = 5168;
	private static final int DELETE_WORKGROUP_DEPUTY = 5169;
	private static final int DEPUTIZE_FOR_READ = 5218;
	private static final int USER_DELETE = 5251;
	private static final int USER_ACTIVATE = 5706;	
	
	// API slot constants
    private static final int WORKGROUPS = 2;
    private static final int PASSWORD = 22;
    private static final int ACCESS_KEYS = 23;
	private static final int ACTOR_ID = 26;
	private static final int FROM_DATE = 27;
	private static final int TO_DATE = 28;
	private static final int POSITION_ID = 30; 
	private static final int POSITION_NAME = 34;
	private static final int IS_OBJECT_PROFILE = 42;
	private static final int DATE_FROM = 48;
	private static final int DATE_TO = 49;
	private static final int DEPUTY_STATE = 50;
	private static final int IS_ROLE = 51;
	private static final int RETURN_FLAG = 53;
	private static final int OLD_PASSWORD = 54;
	private static final int PASSWORD_CHECK = 55;
	private static final int COUNT_OF_TOP_FOLDERS = 56;
	
	static {
		// Registers the wire layout of every API call this class uses. It runs once, when the
		// class loads, so the definitions exist before any ApiFunction for "User" is built. Slot
		// ids must match the server, and the order of the slots in each list is the order in which
		// they are sent.
		List sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(ACCESS_KEYS, null, 3, false));
		sndSlots.add(new ApiSlot(PASSWORD, null, 1, false));
		sndSlots.add(new ApiSlot(OLD_PASSWORD, null, 1, true));
		sndSlots.add(new ApiSlot(PASSWORD_CHECK, "0", 3, true));
		List rcvSlots = new ArrayList();
		// Password set call. OLD_PASSWORD and PASSWORD_CHECK are the entries marked true, and
		// PASSWORD_CHECK defaults to "0".
		ApiDefinition definition = new ApiDefinition (WORKGROUPS, "User", SYS_PASSWD_SET, sndSlots, rcvSlots);
		ApiSystem.addDefinition(definition);

		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(ACCESS_KEYS, null, 3, false));
		List sndBlocks = new ArrayList();
		// From here on, calls are defined with send and receive blocks rather than flat slot
		// lists.
		sndBlocks.add(new ApiBlock(-1, 1, '\0', sndSlots));

		rcvSlots = new ArrayList();
		// The receive slot for this call ends with a "\r\n" separator, unlike the slots around it.
		rcvSlots.add(new ApiSlot(ACCESS_KEYS, null, 1, "\r\n", false));
		List rcvBlocks = new ArrayList();
		rcvBlocks.add(new ApiBlock(-1, 0, '\0', rcvSlots));
		
		// The access keys for one user id come back as a single string value.
		definition = new ApiDefinition(2, "User", PROCESSINSTANCE_ACCESS_KEYS_GET, false, sndBlocks, rcvBlocks);
		addDefinition(definition);

		// Layout for update call 5107. Entries with a non-null default fall back to that default
		// when updateDB adds no value for them.
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(ACCESS_KEYS, null, 3, false));
		sndSlots.add(new ApiSlot(93, null, 3, false));
		sndSlots.add(new ApiSlot(8, null, 1, false));
		sndSlots.add(new ApiSlot(20, "1", 3, false));
		sndSlots.add(new ApiSlot(87, "-1", 3, false));
		sndSlots.add(new ApiSlot(88, null, 1, false));
		sndSlots.add(new ApiSlot(58, null, 1, false));
		sndSlots.add(new ApiSlot(59, null, 1, false));
		sndSlots.add(new ApiSlot(18, null, 3, false));
		sndSlots.add(new ApiSlot(89, "1", 3, false));
		sndSlots.add(new ApiSlot(90, null, 1, false));
		sndSlots.add(new ApiSlot(206, "j", 1, false));
		sndSlots.add(new ApiSlot(101, null, 1, false));
		sndSlots.add(new ApiSlot(95, "", 1, true));
		sndSlots.add(new ApiSlot(121, "", 1, true));
		sndSlots.add(new ApiSlot(10, "", 1, true));
		sndSlots.add(new ApiSlot(97, "", 1, true));
		sndSlots.add(new ApiSlot(98, "", 1, true));
		sndSlots.add(new ApiSlot(99, "", 1, true));
		sndSlots.add(new ApiSlot(100, "", 1, true));
		sndSlots.add(new ApiSlot(144, "-1", 3, false));
		sndSlots.add(new ApiSlot(145, "0", 3, false));
		sndSlots.add(new ApiSlot(179, "1", 3, false));
		sndSlots.add(new ApiSlot(183, "0", 3, false));
		// This slot carries an extra argument of 6, the same number getConfidentialLevel and
		// setConfidentialLevel compare against the server compatibility level.
		sndSlots.add(new ApiSlot(203, "0", 3, false, 6));
		rcvSlots = new ArrayList();
		definition = new ApiDefinition (2, "User", 5107, sndSlots, rcvSlots);
		addDefinition(definition);

		// Layout for create call 5108. Unlike 5107 it has no ACCESS_KEYS send slot, because the
		// new id is read back from the receive slot.
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(93, "0", 3, false));
		sndSlots.add(new ApiSlot(8, null, 1, false));
		sndSlots.add(new ApiSlot(20, "1", 3, false));
		sndSlots.add(new ApiSlot(87, "-1", 3, false));
		sndSlots.add(new ApiSlot(88, "", 1, false));
		sndSlots.add(new ApiSlot(58, "", 1, false));
		sndSlots.add(new ApiSlot(59, "", 1, false));
		sndSlots.add(new ApiSlot(18, null, 3, false));
		sndSlots.add(new ApiSlot(89, "1", 3, false));
		sndSlots.add(new ApiSlot(90, "", 1, false));
		sndSlots.add(new ApiSlot(206, "j", 1, false));
		// The default of "0" is sent whenever createDB doesn't set a template user.
		sndSlots.add(new ApiSlot(204, "0", 3, false));  // template user
		sndSlots.add(new ApiSlot(10, "", 1, false));
		sndSlots.add(new ApiSlot(205, "", 1, false));
		sndSlots.add(new ApiSlot(102, "0", 3, false));
		sndSlots.add(new ApiSlot(101, "", 1, false));
		sndSlots.add(new ApiSlot(95, "", 1, true));
		sndSlots.add(new ApiSlot(121, "", 1, true));
		sndSlots.add(new ApiSlot(97, "", 1, true));
		sndSlots.add(new ApiSlot(98, "", 1, true));
		sndSlots.add(new ApiSlot(99, "", 1, true));
		sndSlots.add(new ApiSlot(100, "", 1, true));
		sndSlots.add(new ApiSlot(144, "1", 3, false));
		sndSlots.add(new ApiSlot(145, "0", 3, false));
		sndSlots.add(new ApiSlot(179, "1", 3, false));
		sndSlots.add(new ApiSlot(183, "0", 3, false));
		sndSlots.add(new ApiSlot(203, "0", 3, false, 6));
		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(ACCESS_KEYS, null, 3, false));
		definition = new ApiDefinition (2, "User", 5108, sndSlots, rcvSlots);
		addDefinition(definition);

		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(ACCESS_KEYS, null, 3, false));
		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(91, null, 2, false));
		definition = new ApiDefinition(2, "User", USER_ACTIVATE_LOGIN, sndSlots, rcvSlots);
		addDefinition(definition);

		// The same definition serves both assignWorkGroup and assignDeputy. Only the meaning of
		// ACTOR_ID and ACCESS_KEYS changes between the two, so the order of the arguments matters.
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(ACTOR_ID, null, 3, false));
		sndSlots.add(new ApiSlot(ACCESS_KEYS, null, 3, false));
		// FROM_DATE and TO_DATE default to empty strings, which is what gets sent when a deputy
		// has no dates.
		sndSlots.add(new ApiSlot(FROM_DATE, "", 1, false));
		sndSlots.add(new ApiSlot(TO_DATE, "", 1, false));
		rcvSlots = new ArrayList();
		definition = new ApiDefinition(2, "User", ASSIGN_WORKGROUP_DEPUTY, sndSlots, rcvSlots);
		addDefinition(definition);

		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(ACTOR_ID, null, 3, false));
		sndSlots.add(new ApiSlot(ACCESS_KEYS, null, 3, false));
		rcvSlots = new ArrayList();
		definition = new ApiDefinition(2, "User", DELETE_WORKGROUP_DEPUTY, sndSlots, rcvSlots);
		addDefinition(definition);

		// Used by enumInactiveWorkGroups, which overrides WORKGROUPS and slot 93.
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(ACCESS_KEYS, null, 3, false));
		sndSlots.add(new ApiSlot(WORKGROUPS, "0", 3, false));
		sndSlots.add(new ApiSlot(93, "0", 3, false));
		sndSlots.add(new ApiSlot(RETURN_FLAG, "1", 3, false));
		sndBlocks = new ArrayList();
		sndBlocks.add(new ApiBlock(-1, 1, '\0', sndSlots));

		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(ACCESS_KEYS, null, 3, false));
		rcvSlots.add(new ApiSlot(DATE_FROM, null, 2, false));
		rcvSlots.add(new ApiSlot(DATE_TO, null, 2, false));
		rcvSlots.add(new ApiSlot(DEPUTY_STATE, null, 3, '\f', false));
		rcvBlocks = new ArrayList();
		rcvBlocks.add(new ApiBlock(-1,
				0, "\0", rcvSlots));

		definition = new ApiDefinition(2, "User", DEPUTIZE_FOR_READ, false, sndBlocks, rcvBlocks);
		addDefinition(definition);

		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(ACCESS_KEYS, null, 3, false));
		rcvSlots = new ArrayList();
		definition = new ApiDefinition(2, "User", USER_DELETE, sndSlots, rcvSlots);
		addDefinition(definition);

		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(ACCESS_KEYS, null, 3, false));
		rcvSlots = new ArrayList();
		definition = new ApiDefinition(2, "User", USER_ACTIVATE, sndSlots, rcvSlots);
		addDefinition(definition);

		// The position list call sends no slots at all, so enumPositions adds an empty record.
		sndSlots = new ArrayList();
		sndBlocks = new ArrayList();
		sndBlocks.add(new ApiBlock(-1, 1, '\0', sndSlots));

		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(POSITION_ID, null, 3, false));
		rcvSlots.add(new ApiSlot(POSITION_NAME, null, 1, "\r\n", false));
		rcvBlocks = new ArrayList();
		rcvBlocks.add(new ApiBlock(-1,
				0, '\0', rcvSlots));

		definition = new ApiDefinition(2, "User", SI_POSITION_LIST, false, sndBlocks, rcvBlocks);
		addDefinition(definition);

		// One call lists either users or work groups. IS_ROLE selects which: 0 for users, 1 for
		// work groups.
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(ACCESS_KEYS, null, 3, false));
		sndSlots.add(new ApiSlot(IS_ROLE, "0", 3, true));
		sndBlocks = new ArrayList();
		sndBlocks.add(new ApiBlock(-1, 1, '\0', sndSlots));

		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(8, null, 1, false));
		rcvSlots.add(new ApiSlot(ACCESS_KEYS, null, 3, false));
		rcvSlots.add(new ApiSlot(58, null, 1, false));
		rcvSlots.add(new ApiSlot(59, null, 1, false));
		rcvSlots.add(new ApiSlot(91, null, 2, false));
		rcvSlots.add(new ApiSlot(92, null, 3, false));
		rcvSlots.add(new ApiSlot(95, null, 1, false));
		rcvSlots.add(new ApiSlot(121, null, 1, false));
		rcvSlots.add(new ApiSlot(10, null, 1, false));
		rcvSlots.add(new ApiSlot(97, null, 1, false));
		rcvSlots.add(new ApiSlot(98, null, 1, false));
		rcvSlots.add(new ApiSlot(99, null, 1, false));
		rcvSlots.add(new ApiSlot(100, null, 1, false));
		rcvSlots.add(new ApiSlot(DATE_FROM, null, 2, false));
		rcvSlots.add(new ApiSlot(DATE_TO, null, 2, false));
		rcvSlots.add(new ApiSlot(DEPUTY_STATE, null, 3, false));
		rcvSlots.add(new ApiSlot(101, null, 1, false));
		// Only this receive layout includes COUNT_OF_TOP_FOLDERS and slot 179. enumDeputies uses
		// the other layout and must not read them.
		rcvSlots.add(new ApiSlot(COUNT_OF_TOP_FOLDERS, null, 3, false));
		rcvSlots.add(new ApiSlot(179, null, 3, "\r\n", false));
		rcvBlocks = new ArrayList();
		rcvBlocks.add(new ApiBlock(-1, 0, '\0', rcvSlots));

		definition = new ApiDefinition(2, "User", DEPUTY_LIST, false, sndBlocks, rcvBlocks);
		ApiSystem.addDefinition(definition);

		// Lists the deputies of a user. Its receive layout ends at slot 101.
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(ACCESS_KEYS, null, 3, false));
		sndBlocks = new ArrayList();
		sndBlocks.add(new ApiBlock(-1, 1, '\0', sndSlots));

		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(8, null, 1, false));
		rcvSlots.add(new ApiSlot(ACCESS_KEYS, null, 3, false));
		rcvSlots.add(new ApiSlot(58, null, 1, false));
		rcvSlots.add(new ApiSlot(59, null, 1, false));
		rcvSlots.add(new ApiSlot(91, null, 2, false));
		rcvSlots.add(new ApiSlot(92, null, 3, false));
		rcvSlots.add(new ApiSlot(95, null, 1, false));
		rcvSlots.add(new ApiSlot(121, null, 1, false));
		rcvSlots.add(new ApiSlot(10, null, 1, false));
		rcvSlots.add(new ApiSlot(97, null, 1, false));
		rcvSlots.add(new ApiSlot(98, null, 1, false));
		rcvSlots.add(new ApiSlot(99, null, 1, false));
		rcvSlots.add(new ApiSlot(100, null, 1, false));
		rcvSlots.add(new ApiSlot(DATE_FROM, null, 2, false));
		rcvSlots.add(new ApiSlot(DATE_TO, null, 2, false));
		rcvSlots.add(new ApiSlot(DEPUTY_STATE, null, 3, false));
		rcvSlots.add(new ApiSlot(101, null, 1, "\r\n", false));
		rcvBlocks = new ArrayList();
		rcvBlocks.add(new ApiBlock(-1, 0, '\0', rcvSlots));

		definition = new ApiDefinition(2, "User", DEPUTIZE_LIST, false, sndBlocks, rcvBlocks);
		ApiSystem.addDefinition(definition);
	}

	/**
	 * Type 1 marks the actor as a user. Every constructor that doesn't copy from the cache sets
	 * it.
	 */
	public User(Session session) {
		super(session);
		super.setType(1);
	}

	protected User(Session session, int userId, String name)	throws FrameworkException {
		super(session);
		this.setId (userId);
		this.setName (name);
		super.setType (1);
	}

	/**
	 * When the build-time cache holds the id, the values are copied from there. Otherwise this
	 * half-filled object is itself added to the cache, so fields set later on this instance are
	 * what the cache holds.
	 */
	public User(Session session, int userId) {
		super(session);
		super.setId(userId);

		User cacheUser = (User)session.getCacheActor(userId);
		if (cacheUser != null) {
			try {
				getValuesFromCacheObject(cacheUser);
			} catch (Exception ex) {
				// A failed cache copy is logged at debug level only. The object keeps its id and
				// whatever values were copied before the failure.
				log.debug (ex, ex);
			}
		} else {
			super.setType (1);
			BuildTimeCache btc = getSession().getBuildTimeCache();
			if (btc != null && btc.isCacheAvailable()) {
				btc.addActor(this);
			}

		}
	}

	public User(Session session, String name) throws FrameworkException, ApiException, ApiServerException {
		super(session);
		// A cache hit by name skips the server search entirely.
		User cacheUser = session.getCacheUserByName(name);
		if (cacheUser != null) {
			getValuesFromCacheObject(cacheUser);
		} else {
			// quotes in the name are doubled so they cannot end the literal
			String quotedName = name == null ? null : name.replace("'", "''");
			Collection foundUser = searchUsers(session, "Name = '" + quotedName + "'");

			if (foundUser.size() == 0) {
				this.throwInvalidObjectName(name);
			}
			// A name must match exactly one user. If it matches more, FrameworkException 6 is
			// thrown rather than one being picked.
			if (foundUser.size() > 1) {
				throw new FrameworkException(6, "More than one user-object with username: " + name);
			}

			// The cast relies on searchUsers returning an ArrayList.
			User aUser = (User)((ArrayList)foundUser).get(0);
			getValuesFromCacheObject(aUser);
		}
	}

	/**
	 * Runs API call 840 with the given where-text and builds one User per record. If the call
	 * returns no result, the list is empty, never null.
	 */
	protected Collection searchUsers(Session session, String statement) throws ApiException, ApiServerException, FrameworkException {
		ArrayList userList = new ArrayList();

		ApiResult res;
		res = session.getApiCallDefinitions().executeApiCall840(session, statement, 1);
		if (res != null) {
			ApiRecordSet rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			while (enumR.hasMoreElements()) {
				ApiRecord rec = (ApiRecord)enumR.nextElement();
				// This constructor may return a cached object or register a new one with the
				// cache. The setters below then write into that shared object.
				User user = new User(session, rec.getValue(ACCESS_KEYS).asInt());

				user.setName(rec.getValue(8).asString());
				user.setIState(rec.getValue(93).asInt());
				user.setFirstName(rec.getValue(58).asString());
				user.setLastName(rec.getValue(59).asString());
				user.setCode(rec.getValue(90).asString());
				user.setTitle(rec.getValue(88).asString());
				user.setExtension(rec.getValue(10).asString());
				user.setAdminTitleId(rec.getValue(87).asInt());
				user.setFunctionId(rec.getValue(89).asInt());
				user.setOrganizationId(rec.getValue(18).asInt());
				user.setLastLoginDate(rec.getValue(91).asDateTime());
				user.setUnsuccessfulLogOns(rec.getValue(92).asInt());
				user.setEmailAddress(rec.getValue(95).asString());
				user.setUserFunction(rec.getValue(121).asString());
				user.setFax(rec.getValue(97).asString());
				user.setRoom(rec.getValue(98).asString());
				user.setOffice(rec.getValue(99).asString());
				user.setJobSpecification(rec.getValue(100).asString());
				user.setExternalAddress(rec.getValue(101).asString());
				// Slot 144 is turned into a boolean here: only a value of 1 counts as having a
				// worklist.
				user.setHasWorkList(rec.getValue(144).asInt() == 1);
				user.setConfidentialLevel(rec.getValue(203).asInt());
				// State 3 is set after all the setters run, so the values filled from the record
				// count as loaded.
				user.setState(3);
				userList.add(user);
			}
		}

		return userList;
	}

	/**
	 * Copies every attribute from the given user into this one. Both the cache and the post-save
	 * refresh use it. Exceptions are logged and swallowed, so a failure partway through leaves
	 * some fields copied and others not.
	 */
	protected void getValuesFromCacheObject(User cacheUser)	throws FrameworkException, ApiException, ApiServerException {
		try {
			this.setId(cacheUser.getId());
			this.adminTitleId = cacheUser.getAdminTitleId();
			this.title = cacheUser.getTitle();
			this.firstName = cacheUser.getFirstName();
			this.lastName = cacheUser.getLastName();
			// Fields inherited from Employee are assigned directly, which bypasses their setters.
			this.orgId = cacheUser.getOrganizationId();
			this.code = cacheUser.getCode();
			this.extension = cacheUser.getExtension();
			this.externalAddress = cacheUser.getExternalAddress();
			this.emailAddress = cacheUser.getEmailAddress();
			this.userFunction = cacheUser.getUserFunction();
			this.faxNumber = cacheUser.getFax();
			this.room = cacheUser.getRoom();
			this.officeName = cacheUser.getOffice();
			this.jobSpecification = cacheUser.getJobSpecification();

			this.setName(cacheUser.getName());

			this.functionId = cacheUser.getFunctionId();
			this.isProcessUser = cacheUser.getIsProcessUser();
			this.lastLogOn = cacheUser.getLastLoginDate();
			this.unsuccessfulLogOns = cacheUser.getUnsuccessfulLogOns();
			// Going through hasWorkList() may trigger a load on the source object. The result is
			// normalized to 1 or 0, so MIN_VALUE never gets copied.
			if (cacheUser.hasWorkList()) {
				this.hasWorkList = 1;
			} else {
				this.hasWorkList = 0;
			}
			// IState, state and type are copied last, so they aren't changed by the setters above.
			this.setIState(cacheUser.getIState());
			this.setState(cacheUser.getState());
			this.setType(cacheUser.getType());
			this.setConfidentialLevel(cacheUser.getConfidentialLevel());
		} catch (Exception ex) {
			log.error(ex, ex);
		}

	}

	 /**
	 * Check if user has an attached worklist.
	 * @return true is user has a worklist, otherwise false.
	 * @throws FrameworkException
	 * @throws ApiException
	 * @throws ApiServerException
	 */
	public boolean hasWorkList ()
			throws FrameworkException, ApiException, ApiServerException {
		// accessor receives the raw int, so MIN_VALUE is what signals a value not yet loaded.
		accessor(hasWorkList);
		// A value of MIN_VALUE counts as false.
		return this.hasWorkList == 1;
	}

	/**
	 * User has to change his password on next login?
	 * @return true if user has to change his password.
	 */
	public boolean hasToChangePassword() {
		return this.pwdChangeFlag == 1;
	}

	/**
	 * Sets the password change flag; 1 means the user has to change the password.
	 * @param hasToChangePassword the password change flag.
	 */
	protected void setHasToChangePassword(int hasToChangePassword) {
		this.pwdChangeFlag = hasToChangePassword;
	}

	/**
	 * User flag to describe if has a worklist or not.
	 * @param hasWorkList true if a worklist must be created else false.
	 * @throws FrameworkException
	 */
	public void setHasWorkList (boolean hasWorkList)
			throws FrameworkException {
		// mutator runs before the field changes, so the object is marked modified even when the
		// value stays the same.
		mutator();
		if (hasWorkList)
			this.hasWorkList = 1;
		else
			this.hasWorkList = 0;
	}

	/**
	 * This constructor and the next set adminTitleId and functionId to -1 instead of MIN_VALUE and
	 * mark the object loaded (state 3). The version, nodeId, password and logOnFlag arguments are
	 * never stored.
	 */
	protected User(Session session, int userId, String name, int iState,
			int version, String firstName, String lastName, int orgId,
			int nodeId, String title, String code, String password,
			DateTime lastLogOn, int unsuccessfulLogOns, int logOnFlag,
			String _extension) throws FrameworkException {
		super(session);
		this.setId (userId);
		this.setName (name);
		this.setIState (iState);
		this.firstName = firstName;
		this.lastName = lastName;
		this.orgId = orgId;
		this.title = title;
		adminTitleId = -1;
		functionId = -1;
		this.code = code;
		this.lastLogOn = lastLogOn;
		this.unsuccessfulLogOns = unsuccessfulLogOns;
		extension = _extension;
		isProcessUser = "j";
		this.setState(3);
		super.setType (1);
	}

	protected User(Session session, int userId, String name, int iState,
			String firstName, String lastName, int orgId, String title,
			String code, DateTime lastLogOn, int unsuccessfulLogOns,
			String extension) throws FrameworkException {
		super(session);
		this.setId(userId);
		this.setName(name);
		this.setIState(iState);
		this.firstName = firstName;
		this.lastName = lastName;
		this.orgId = orgId;
		this.title = title;
		adminTitleId = -1;
		functionId = -1;
		this.code = code;
		this.lastLogOn = lastLogOn;
		this.unsuccessfulLogOns = unsuccessfulLogOns;
		this.extension = extension;
		isProcessUser = "j";
		this.setState(3);
		super.setType (1);
	}

	/**
	 * Checks if the password is correct.
	 * @param password the password to check.
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	public void checkPassword(Password password) throws ApiException, ApiServerException, FrameworkException {
		// The server checks the password itself. A wrong password shows up only as an exception
		// from call 32, never as a return value.
		this.testForValidKey();
		// Only the encrypted form is sent.
		String encryptedPassword = password.getEncryptedPwd();
		getSession().getApiCallDefinitions().executeApiCall32(getSession(), encryptedPassword);
	}

	/**
	 * Check if user´s password is correct.
	 * @param password user´s password.
	 * @return true if password is correct, otherwise false.
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	public boolean checkUsersPassword(Password password)
			throws ApiException, ApiServerException, FrameworkException {
		this.testForValidKey();
		// Unlike checkPassword, this returns the session's verdict as a boolean instead of
		// throwing on mismatch.
		return getSession().checkPassword(password);
	}

	/**
	 * Checks if the password is correct.
	 * @param password the password to check.
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	public void checkPassword (String password) throws ApiException, ApiServerException, FrameworkException {
		checkPassword(new Password(password));
	}

	/**
	 * Check if user´s password is correct.
	 * @param password user´s password.
	 * @return true if password is correct, otherwise false.
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	public boolean checkUsersPassword(String password)
			throws ApiException, ApiServerException, FrameworkException {
		return checkUsersPassword(new Password(password));
	}

	/**
	 * User password setting.
	 * @param newPassword (String) The new password to set.
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	public void setPassword(String newPassword) throws ApiException, ApiServerException, FrameworkException{
		// An empty old password is passed, so the server's old-password check is used only when
		// the caller isn't exempt, as decided below.
		setPassword("", newPassword);
	}

	/**
	 * User password setting.
	 * @param oldPassword (String) The old password.
	 * @param newPassword (String) The new password to set.
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	public void setPassword(String oldPassword, String newPassword) throws ApiException, ApiServerException, FrameworkException{
		if (log.isDebugEnabled()) {
			log.debug("user.setPassword - enter");
		}
		this.testForValidKey();
		// The syntax is checked on the plain new password before anything is sent.
		getSession().checkPasswordSyntax(newPassword);
		ApiFunction fun =  new ApiFunction(getSession().getApiSystemSave(), "User", SYS_PASSWD_SET);
		ApiRecord rec = fun.getRecordDefinition();
		Password pwd = new Password(newPassword);
		int bDoOldPasswordCheck = 1;
		// no old password check when the current actor is actor 2 or the user itself
		if (getSession().getCurrentActor().getId() == 2 || getSession().getCurrentActor().getId() == this.getId()){
			bDoOldPasswordCheck = 0;
		}
		rec.addValue(ACCESS_KEYS, this.getId());
		rec.addValue(PASSWORD, pwd.getEncryptedPwd());
		// The old password goes out exactly as given, while the new one is sent encrypted.
		rec.addValue(OLD_PASSWORD, oldPassword);
		rec.addValue(PASSWORD_CHECK, bDoOldPasswordCheck);
		fun.addRecord(rec);
		execute (fun);
    }

	/**
	 * Sets the new password of the user.
	 * @param newPassword the new password.
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	public void setPassword (Password newPassword) throws ApiException, ApiServerException, FrameworkException{
	   	// This overload always sends PASSWORD_CHECK 0 with an empty old password, whoever the
	   	// current actor is.
	   	this.testForValidKey();
	   	// only a syntax check of the original password in the password class object
	   	String passwd = newPassword.getOriginalPwd();
	   	getSession().checkPasswordSyntax(passwd);
	   	passwd = newPassword.getEncryptedPwd();
		ApiFunction fun =  new ApiFunction(getSession().getApiSystemSave(), "User", SYS_PASSWD_SET);
		  ApiRecord rec = fun.getRecordDefinition();
		  rec.addValue(ACCESS_KEYS, this.getId());
		  rec.addValue(PASSWORD, passwd);
	    	rec.addValue(OLD_PASSWORD, "");
	    	rec.addValue(PASSWORD_CHECK, 0);
		  fun.addRecord(rec);
		  execute (fun);
   	}

   	/**
   	 * Returns a string of the access keys for the corresponding user.
   	 * @return a string containing the list of access keys, or null if the call returned no result.
   	 * @throws ApiException
   	 * @throws ApiServerException
   	 * @throws FrameworkException
   	 */
   	public String getProcessInstanceAccessKeys() throws ApiException, ApiServerException, FrameworkException{
	   	this.testForValidKey();
	   	ApiFunction fun =  new ApiFunction(getSession().getApiSystemSave(), "User", PROCESSINSTANCE_ACCESS_KEYS_GET);
		  ApiRecord rec = fun.getRecordDefinition();
		  rec.addValue(ACCESS_KEYS, this.getId());
		  fun.addRecord(rec);
		  // A null result returns null.
		  ApiResult res = execute (fun);
		  if(res!=null){
			  ApiRecordSet rs = res.getRecordSet(-1);
			  Enumeration enumR = rs.enumRecords();
			  // This assumes at least one record whenever the result is not null. An empty record
			  // set would throw here.
			  rec = (ApiRecord) enumR.nextElement();
			  return rec.getValue(ACCESS_KEYS).asString();
		  }
		  else
			  return null;
   	}

   	/**
   	* Reads the user data from the server. Values modified locally and not yet saved are kept.
   	* @param userId Database key of the user to initialize
   	* @throws ApiException
   	* @throws ApiServerException
   	* @throws FrameworkException
   	*/
	@Override
	void getDB(int userId) throws ApiException, ApiServerException, FrameworkException{
		// A null result is treated as an unknown id.
		ApiResult res = getSession().getApiCallDefinitions().executeApiCall101(getSession(), userId);
		if (res == null) {
			this.throwInvalidObjectId();
		}

		// --- set the given attributes..
		ApiRecordSet rs = res.getRecordSet(-1);
		Enumeration enumR = rs.enumRecords();
		// Only the first record is used.
		ApiRecord rec = (ApiRecord)enumR.nextElement();
		// While a local update is pending, only fields still at their "unset" value (null or
		// MIN_VALUE) are filled from the server. Locally changed values survive the reload.
		if (isUpdatePending() == true) {
			// don't overwrite modified values
			if (title == null) title = rec.getValue(88).asString();
			if (firstName == null) firstName = rec.getValue(58).asString();
			if (lastName == null) lastName = rec.getValue(59).asString();
			if (orgId == Integer.MIN_VALUE) orgId = rec.getValue(18).asInt();
			if (code == null) code = rec.getValue(90).asString();
			if (extension == null) extension = rec.getValue(10).asString();
			if (externalAddress == null) externalAddress = rec.getValue(101).asString();
			if (emailAddress == null) emailAddress = rec.getValue(95).asString();
			if (userFunction == null) userFunction = rec.getValue(121).asString();
			if (faxNumber == null) faxNumber = rec.getValue(97).asString();
			if (room == null) room = rec.getValue(98).asString();
			if (officeName == null) officeName = rec.getValue(99).asString();
			if (jobSpecification == null) jobSpecification = rec.getValue(100).asString();
			// The name is checked through isNameNull because it is stored in the superclass.
			if (isNameNull() == true) setName(rec.getValue(8).asString());
			if (hasWorkList == Integer.MIN_VALUE) hasWorkList = rec.getValue(144).asInt();
			if (confidentialLevel == Integer.MIN_VALUE) confidentialLevel = rec.getValue(203).asInt();
		}
		else {
			title = rec.getValue(88).asString();
			firstName = rec.getValue(58).asString();
			lastName = rec.getValue(59).asString();
			orgId = rec.getValue(18).asInt();
			code = rec.getValue(90).asString();
			extension = rec.getValue(10).asString();
			externalAddress =  rec.getValue(101).asString();
			emailAddress = rec.getValue(95).asString();
			userFunction = rec.getValue(121).asString();
			faxNumber = rec.getValue(97).asString();
			room = rec.getValue(98).asString();
			officeName = rec.getValue(99).asString();
			jobSpecification = rec.getValue(100).asString();
			hasWorkList =  rec.getValue(144).asInt();
			setName(rec.getValue(8).asString());
			confidentialLevel = rec.getValue(203).asInt();
		}

		// Login data and IState are always taken from the server, even with pending changes.
		lastLogOn = rec.getValue(91).asDateTime();
		unsuccessfulLogOns = rec.getValue(92).asInt();
		this.setId(userId);
		this.setIState(rec.getValue(93).asInt());
	}

	/**
   	* The user object will be updated on the server. Afterwards the cached user is refreshed.
   	* @throws ApiException
   	* @throws ApiServerException
   	* @throws FrameworkException
   	*/
	@Override
	void updateDB() throws FrameworkException, ApiException, ApiServerException {
		// Sends every attribute. A field still null or MIN_VALUE is sent as it stands, not
		// skipped.
		ApiFunction fun = new ApiFunction (getSession().getApiSystemSave(), "User", 5107);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(ACCESS_KEYS, this.getId());
		rec.addValue(93, this.getIState());
		rec.addValue(8, this.getName());
		// Slot 87 is always sent as -1 and 206 always as "j", whatever the fields hold.
		rec.addValue(87, -1);
		rec.addValue(88, title);
		rec.addValue(58, firstName);
		rec.addValue(59, lastName);
		rec.addValue(18, orgId);
		rec.addValue(89, functionId);
		rec.addValue(90, code);
		rec.addValue(206, "j");
		rec.addValue(101, externalAddress);
		rec.addValue(95, emailAddress);
		rec.addValue(121, userFunction);

		rec.addValue(10, extension);
		rec.addValue(97, faxNumber);
		rec.addValue(98, room);
		rec.addValue(99, officeName);
		rec.addValue(100, jobSpecification);
		// This goes through hasWorkList(), which can load the value first, so MIN_VALUE is never
		// sent as slot 144.
		if (hasWorkList() == true)
			rec.addValue(144, 1);
		else
			rec.addValue(144, 0);
		rec.addValue(203, confidentialLevel);
		fun.addRecord(rec);
		execute(fun);
		// After a successful update, the cached copy takes over this object's values and is marked
		// loaded (state 3), so later cache hits see the saved data.
		BuildTimeCache btc = getSession().getBuildTimeCache();
		if (btc != null) {
			Actor act = btc.getReferenceToActor(getId());
			if (act != null) {
				((User)act).getValuesFromCacheObject(this);
				act.setState(3);
			}
		}

	}

	/**
   	* The user object will be created on the server and the new generated key is taken over.
   	* @throws ApiException
   	* @throws ApiServerException
   	* @throws FrameworkException
   	*/
	@Override
	void createDB() throws FrameworkException, ApiException, ApiServerException{
		// Name and organization are required. Each missing one raises ApiException 107 before any
		// call is made.
		if (name == null) {
			throw new ApiException(107, "name is required!");
		}
		else if (orgId == Integer.MIN_VALUE) {
			throw new ApiException(107, "organization is required!");
		}

		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "User", 5108);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(8, this.getName());
		rec.addValue(88, title);
		rec.addValue(58, firstName);
		rec.addValue(59, lastName);
		rec.addValue(18, orgId);
		rec.addValue(90, code);
		rec.addValue(10, extension);
		rec.addValue(101, externalAddress);
		// actorGUID is sent even when null.
		rec.addValue(205, this.actorGUID);
		// The template slot is sent only when a template was set. Otherwise its definition default
		// of "0" applies.
		if (this.templateUserId != Integer.MIN_VALUE) rec.addValue(204, this.templateUserId);
		rec.addValue(95, emailAddress);
		rec.addValue(121, userFunction);
		rec.addValue(97, faxNumber);
		rec.addValue(98, room);
		rec.addValue(99, officeName);
		rec.addValue(100, jobSpecification);
		// a user without an explicit setting gets a worklist
		if (hasWorkList == Integer.MIN_VALUE) hasWorkList = 1;
		rec.addValue(144, hasWorkList);
		rec.addValue(203, confidentialLevel);

		fun.addRecord(rec);
		ApiResult res = execute(fun);

		// Without a result, the id, IState and cache are left untouched.
		if (res != null) {
			ApiRecordSet rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			rec = (ApiRecord)enumR.nextElement();
			// The server-generated key replaces the local id. The new user is marked active
			// (IState 0) and only then added to the cache.
			setId(rec.getValue(ACCESS_KEYS).asInt());
			this.setIState(0);

			// --- update the cache
			BuildTimeCache btc = getSession().getBuildTimeCache();
			if (btc != null && btc.isCacheAvailable()) {
				btc.addActor(this);
			}
		}
	}
	
	/**
	 * setzt Funktion for this User
	 * @param position
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	public void assignPosition(Position position) throws ApiException, ApiServerException, FrameworkException{
		// Only a position of type 2 can be assigned. Any other type raises FrameworkException 15
		// before the key check.
		if (position.getPositionType() != 2)
			throw new FrameworkException(15);
		this.testForValidKey();
		// The same call, 5123, is used to assign and to remove: "j" adds the position and "n"
		// removes it.
		getSession().getApiCallDefinitions().executeApiCall5123(getSession(), position.getRelatedObject().getId(), this.getId(), position.getId(), "j"); 
	}
	
	/**
	 * entfernt Funktion for this User
	 * @param position
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	public void deletePosition(Position position) throws ApiException, ApiServerException, FrameworkException{
		this.testForValidKey();
		getSession().getApiCallDefinitions().executeApiCall5123(getSession(), position.getRelatedObject().getId(), this.getId(), position.getId(), "n");		
	}

	/**
	 * Diese Methode dient zum Hinzufügen des Users zu einer übergebenen Arbeitsgruppe.
	 * @param workGroup
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	public void assignWorkGroup(WorkGroup workGroup) throws ApiException, ApiServerException, FrameworkException {

		this.testForValidKey();
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "User", ASSIGN_WORKGROUP_DEPUTY);
		ApiRecord rec = fun.getRecordDefinition();
		// For work groups, ACTOR_ID is the group and ACCESS_KEYS is this user. assignDeputy uses
		// the opposite roles.
		rec.addValue(ACTOR_ID, workGroup.getId());
		rec.addValue(ACCESS_KEYS, this.getId());
		fun.addRecord(rec);
		execute(fun);
	}

	public void deleteWorkGroup(WorkGroup workGroup) throws ApiException, ApiServerException, FrameworkException {
		this.testForValidKey();
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "User", DELETE_WORKGROUP_DEPUTY);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(ACTOR_ID, workGroup.getId());
		rec.addValue(ACCESS_KEYS, this.getId());
		fun.addRecord(rec);
		execute(fun);
	}

	/**
   	* Activate the user login.
   	* @throws ApiException
   	* @throws ApiServerException
   	* @throws FrameworkException
   	*/
	public void activateUserLogin() throws FrameworkException, ApiException, ApiServerException {
		ApiResult res;
		ApiRecordSet set;
		ApiFunction fun = new ApiFunction (getSession().getApiSystemSave(), "User", USER_ACTIVATE_LOGIN);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(ACCESS_KEYS, this.getId());
		fun.addRecord(rec);
		res = execute(fun);
		// This assumes a non-null result with at least one record set and one record. Otherwise it
		// throws here.
		set = (ApiRecordSet) res.enumRecordSets().nextElement();
		rec = (ApiRecord) set.enumRecords().nextElement();
		lastLogOn = rec.getValue(91).asDateTime();
		// The failed-attempt counter is reset locally and not read back, and the cached copy is
		// refreshed from this object.
		unsuccessfulLogOns = 0;

		BuildTimeCache btc = getSession().getBuildTimeCache();
		if (btc != null) {
			Actor act = btc.getReferenceToActor(this.getId());
			if (act != null) {
				((User)act).getValuesFromCacheObject(this);
				act.setState(3);
			}
		}
	}

   	/**Assign an user to this user as a deputy.
	 * The from date and to date of the deputy are taken over if set.
	 * @param deputy The user to be included as deputy.
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 * @see User.getDeputyModeDateFrom()
   	 * @see User.getDeputyModeDateTo()
   	 */
	public void assignDeputy(User deputy)
			throws ApiException, ApiServerException, FrameworkException {
		this.testForValidKey();
		ApiFunction fun = new ApiFunction (getSession().getApiSystemSave(), "User", ASSIGN_WORKGROUP_DEPUTY);
		ApiRecord rec = fun.getRecordDefinition();
		// This user is the actor being deputized, and the argument is the deputy.
		rec.addValue(ACTOR_ID, getId());
		rec.addValue(ACCESS_KEYS, deputy.getId());
		// The dates come from the deputy object. A date that isn't set is not added, so an empty
		// string is sent.
		if (deputy.deputyStart != null)
			rec.addValue(FROM_DATE, deputy.getDeputyModeDateFrom().asString());
		if (deputy.deputyStop != null)
			rec.addValue(TO_DATE, deputy.getDeputyModeDateTo().asString());
		fun.addRecord(rec);
		execute(fun);
	}

   	/**
   	* Removes the deputy from this user
   	* @param deputy
   	* @throws ApiException
   	* @throws ApiServerException
   	* @throws FrameworkException
   	*/
	public void deleteDeputy(User deputy) throws ApiException, ApiServerException, FrameworkException {
		this.testForValidKey();
		ApiFunction fun = new ApiFunction (getSession().getApiSystemSave(), "User", DELETE_WORKGROUP_DEPUTY);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(ACTOR_ID, this.getId());
		rec.addValue(ACCESS_KEYS, deputy.getId());
		fun.addRecord(rec);
		execute(fun);
	}

   	/**
   	* Returns the users this user is deputy for, with their deputy settings.
   	* @return All deputy users.
   	* @throws ApiException
   	* @throws ApiServerException
   	* @throws FrameworkException
   	*/
	public Enumeration enumDeputyUsers()
			throws ApiException, ApiServerException, FrameworkException {
		if (log.isDebugEnabled()) {
			log.debug("---> User.enumDeputyUsers()");
		}

		ApiResult res;
		ApiRecord rec;
		this.testForValidKey();
		ApiFunction fun = new ApiFunction (getSession().getApiSystemSave(), "User", DEPUTY_LIST);
		rec = fun.getRecordDefinition();
		rec.addValue(ACCESS_KEYS, this.getId());
		// IS_ROLE 0 limits the list to users. enumWorkGroups sends 1 on the same call.
		rec.addValue(IS_ROLE, 0);
		fun.addRecord(rec);
		res = execute(fun);
		List deputizeFor = new ArrayList();

		if (res != null) {
			ApiRecordSet rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			while (enumR.hasMoreElements()) {
				rec = (ApiRecord)enumR.nextElement();
				int userId = rec.getValue(ACCESS_KEYS).asInt();
				// --- retrieve the cached info
				User user = (User)getSession().getCacheActor(userId);
				if (user == null) {
					user = new User (getSession(), userId);
					user.setName(rec.getValue(8).asString());
					user.setFirstName(rec.getValue(58).asString());
					user.setLastName(rec.getValue(59).asString());
					user.setLastLoginDate(rec.getValue(91).asDateTime());
					// setLoginAttempts goes through mutator, unlike setUnsuccessfulLogOns.
					user.setLoginAttempts(rec.getValue(92).asInt());
					user.setEmailAddress(rec.getValue(95).asString());
					user.setUserFunction(rec.getValue(121).asString());
					user.setExtension(rec.getValue(10).asString());
					user.setFax(rec.getValue(97).asString());
					user.setRoom(rec.getValue(98).asString());
					user.setOffice(rec.getValue(99).asString());
					user.setJobSpecification(rec.getValue(100).asString());
					user.setExternalAddress(rec.getValue(101).asString());
				}
				user.setDeputyModeDateFrom(rec.getValue(DATE_FROM).asDateTime());
				user.setDeputyModeDateTo(rec.getValue(DATE_TO).asDateTime());
				user.setActiveDeputyMode(rec.getValue(DEPUTY_STATE).asInt());
				// Only DEPUTY_LIST returns this slot.
				user.setCountOfTopLevelFolders(rec.getValue(COUNT_OF_TOP_FOLDERS).asInt());
				deputizeFor.add(user);
			}
		}

		if (log.isDebugEnabled()) {
			log.debug("<--- User.enumDeputyUsers() - " + System.currentTimeMillis());
		}

		// The result is an enumeration over a fresh list, empty when the call returned nothing.
		return Collections.enumeration(deputizeFor);
	}

   	/**
   	* Returns all deputies of this user, with their deputy settings.
   	* @return Enumeration of all deputies
   	* @throws ApiException
   	* @throws ApiServerException
   	* @throws FrameworkException
   	* @see User.enumDeputyUsers()
   	*/
	public Enumeration enumDeputies() throws ApiException, ApiServerException, FrameworkException {
		ApiResult res;
		ApiRecord rec;
		this.testForValidKey();
		ApiFunction fun = new ApiFunction (getSession().getApiSystemSave(), "User", DEPUTIZE_LIST);
		rec = fun.getRecordDefinition();
		rec.addValue(ACCESS_KEYS, this.getId());
		fun.addRecord(rec);
		res = execute(fun);
		List deputies = new ArrayList();
		if (res != null) {
			ApiRecordSet rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			while (enumR.hasMoreElements()) {
				rec = (ApiRecord)enumR.nextElement();

				int userId = rec.getValue(ACCESS_KEYS).asInt();

				// --- retrieve the cached info
				User user = (User)getSession().getCacheActor(userId);
				if (user == null) {
					user = new User (getSession(), userId);
					user.setName(rec.getValue(8).asString());
					user.setFirstName(rec.getValue(58).asString());
					user.setLastName(rec.getValue(59).asString());
					user.setLastLoginDate(rec.getValue(91).asDateTime());
					user.setLoginAttempts(rec.getValue(92).asInt());
					user.setEmailAddress(rec.getValue(95).asString());
					user.setUserFunction(rec.getValue(121).asString());
					user.setExtension(rec.getValue(10).asString());
					user.setFax(rec.getValue(97).asString());
					user.setRoom(rec.getValue(98).asString());
					user.setOffice(rec.getValue(99).asString());
					user.setJobSpecification(rec.getValue(100).asString());
					user.setExternalAddress(rec.getValue(101).asString());
					// Only this list marks users it builds itself as loaded (state 3).
					// enumDeputyUsers doesn't.
					user.setState(3);
				}
				user.setDeputyModeDateFrom(rec.getValue(DATE_FROM).asDateTime());
				user.setDeputyModeDateTo(rec.getValue(DATE_TO).asDateTime());
				user.setActiveDeputyMode(rec.getValue(DEPUTY_STATE).asInt());
				deputies.add(user);
			}
		}
		return Collections.enumeration(deputies);
	}

   	/**
   	* Sets the user last login date.
   	* @param lastLoginDate the user last login date
   	*/
	protected void setLastLoginDate (DateTime lastLoginDate) throws FrameworkException {
		mutator();
		this.lastLogOn = lastLoginDate;
	}

	/**
     * Returns the user last login date.
     * @return date value. Converted to DateTime
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     */
	public DateTime getLastLoginDate() throws ApiException, ApiServerException, FrameworkException {
		accessor(lastLogOn);
		return lastLogOn;
	}

	/**
     * Sets the user login attempts count.
     * @param loginAttempts the attempts count.
     * @throws FrameworkException
     */
	protected void setLoginAttempts(int loginAttempts) throws FrameworkException{
		mutator();
		this.unsuccessfulLogOns = loginAttempts;
	}

   	/**
     * Returns the user login attempts count.
     * @return The login attemps count.
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     * @see User.activateUserLogin()
     */
	public int getLoginAttempts() throws ApiException, ApiServerException, FrameworkException {
		accessor(unsuccessfulLogOns);
		return unsuccessfulLogOns;
	}

   	/**
	* Sets the deputies from-date.
    * @param deputyStart The deputy mode rights from date.
    * @throws FrameworkException
    */
	public void setDeputyModeDateFrom (DateTime deputyStart) throws FrameworkException {
		// The deputy dates and the deputy state are not persisted by updateDB. assignDeputy reads
		// these dates from the deputy object.
		this.deputyStart = deputyStart;
	}

   	/**
    * Returns the date from which the deputy mode is active.
    * @return the begin-date of deputy-mode on the user.
    * @throws FrameworkException
    */
	public DateTime getDeputyModeDateFrom () throws FrameworkException {
		return deputyStart;
	}

   	/**
   	* Sets the date until to which the deputy rights are available.
    * @param deputyStop the end-date of deputy-mode on the user.
    * @throws FrameworkException
   	*/
	public void setDeputyModeDateTo (DateTime deputyStop) throws FrameworkException {
		this.deputyStop = deputyStop;
	}

	/**
    * Returns the date until the deputy mode is active.
    * @return the end-date of deputy-mode on the user.
    * @throws FrameworkException
    */
	public DateTime getDeputyModeDateTo () throws FrameworkException {
		return deputyStop;
	}

	/**
     * Sets the state of deputy mode.
     * 0 = inactive, otherwise active.
     * @param deputyState The new state of deputy mode of user.
     * @throws FrameworkException
     */
    protected void setActiveDeputyMode(int deputyState) throws FrameworkException {
    	// mutator marks the object modified, though updateDB never sends deputyState.
    	mutator();
		this.deputyState = deputyState;
	}

    /**
    * Returns if deputy mode is activated for this user.
    * @return true if deputy mode is active.
    * @throws ApiException
	* @throws ApiServerException
	* @throws FrameworkException
    */
	public boolean isActiveDeputyMode() throws ApiException, ApiServerException, FrameworkException {
		// Any nonzero state counts as active.
		if (deputyState == 0)
			return false;
		return true;
	}

	/**
	 * Über die Methode enumWorkGroups können alle Arbeitsgruppen abgefragt werden, in denen der Benutzer ist.
	 * @return Enumeration mit allen Arbeitsgruppen-Objekten (Class: WorkGroup), in denen der Benutzer ist.
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	public Enumeration enumWorkGroups() throws ApiException, ApiServerException, FrameworkException {
		ApiResult res;
		ApiRecord rec;
		ApiRecordSet rs;
		this.testForValidKey();
		// Same call as enumDeputyUsers, but IS_ROLE 1 selects work groups.
		ApiFunction fun = new ApiFunction (getSession().getApiSystemSave(), "User", DEPUTY_LIST);
		rec = fun.getRecordDefinition();
		rec.addValue(ACCESS_KEYS, this.getId());
		rec.addValue(IS_ROLE, 1);
		fun.addRecord(rec);
		res = execute(fun);
		List workGroups = new ArrayList();;
		WorkGroup workGroup = null;
		if (res != null) {
			rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			while (enumR.hasMoreElements()) {
				rec = (ApiRecord)enumR.nextElement();
				int workGroupId = rec.getValue(ACCESS_KEYS).asInt();

				// --- retrieve the cached info
				workGroup = (WorkGroup)getSession().getCacheActor(workGroupId);
				if (workGroup == null) {
					workGroup = new WorkGroup (getSession(), workGroupId);

					workGroup.setName(rec.getValue(8).asString());
					workGroup.setDescription(rec.getValue(59).asString());

					workGroup.setExtension(rec.getValue(10).asString());
					workGroup.setEmailAddress(rec.getValue(95).asString());
					workGroup.setUserFunction(rec.getValue(121).asString());
					workGroup.setFax(rec.getValue(97).asString());
					workGroup.setRoom(rec.getValue(98).asString());
					workGroup.setOffice(rec.getValue(99).asString());
					workGroup.setJobSpecification(rec.getValue(100).asString());
					workGroup.setExternalAddress(rec.getValue(101).asString());
				}
				// Only a value of 0 in slot 179 makes the group invisible.
				workGroup.setVisible(rec.getValue(179).asInt() != 0);
				workGroup.setCountOfTopLevelFolders(rec.getValue(COUNT_OF_TOP_FOLDERS).asInt());
				workGroups.add(workGroup);
			}
		}
		return Collections.enumeration(workGroups);
	}

	/**
   	* Returns the inactive work groups the user is a member of.
   	* @throws ApiException
   	* @throws ApiServerException
   	* @throws FrameworkException
   	* @see User.enumWorkGroups
   	* @return Enumeration of the inactive user work-groups.
   	*/
	public Enumeration enumInactiveWorkGroups() throws ApiException, ApiServerException, FrameworkException {
		if (log.isDebugEnabled()) {
			log.debug("enter User.enumInactiveWorkGroups()");
		}

		ApiResult res;
		ApiRecord rec;
		ApiRecordSet rs;
		this.testForValidKey();
		ApiFunction fun = new ApiFunction (getSession().getApiSystemSave(), "User", DEPUTIZE_FOR_READ);
		rec = fun.getRecordDefinition();
		rec.addValue(ACCESS_KEYS, this.getId());
		// WORKGROUPS 1 and slot 93 set to 2 override the defaults of 0 in the DEPUTIZE_FOR_READ
		// definition.
		rec.addValue(WORKGROUPS, 1);
		rec.addValue(93, 2);
		fun.addRecord(rec);
		res = execute(fun);
		List workGroups = new ArrayList();
		if (res != null) {
			rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			while (enumR.hasMoreElements()) {
				rec = (ApiRecord) enumR.nextElement();
				int workGroupId = rec.getValue(ACCESS_KEYS).asInt();
				WorkGroup wg = (WorkGroup)getSession().getCacheActor(workGroupId);
				if (wg == null)
					workGroups.add (new WorkGroup (getSession(), workGroupId));
				else
					workGroups.add(wg);
			}

		}
		if (log.isDebugEnabled()) {
			log.debug("leave User.enumInactiveWorkGroups()");
		}

		return Collections.enumeration(workGroups);
	}

   	/**
   	* Deletes the user on the server and marks it and its cached copy as deleted.
   	* @return always false
   	* @throws ApiException
   	* @throws ApiServerException
   	* @throws FrameworkException
   	*/
	@Override
	boolean deleteDB() throws FrameworkException, ApiException, ApiServerException {
		ApiFunction fun = new ApiFunction (getSession().getApiSystemSave(), "User", USER_DELETE);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(ACCESS_KEYS, this.getId());
		fun.addRecord(rec);

		execute(fun);

		// mark object as deleted ...
		this.setIState(2);

		// ... and the cached copy as well
		BuildTimeCache btc = getSession().getBuildTimeCache();
		if (btc != null) {
			Actor act = btc.getReferenceToActor(this.getId());
			if (act != null)
				act.setIState(2);
		}
		return false;
	}

   	/**
   	* Reactivates the user on the server and marks it and its cached copy as active.
   	* @throws ApiException
   	* @throws ApiServerException
   	* @throws FrameworkException
   	*/
	@Override
	void undeleteDB() throws FrameworkException, ApiException, ApiServerException {
		this.testForValidKey();
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "User", USER_ACTIVATE);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(ACCESS_KEYS, this.getId());
		fun.addRecord(rec);

		execute(fun);

		// mark object as active ...
		this.setIState(0);

		// ... and refresh the cached copy
		BuildTimeCache btc = getSession().getBuildTimeCache();
		if (btc != null) {
			Actor act = btc.getReferenceToActor(this.getId());
			if (act != null) {
				act.setIState(0);
				act.setState (3);
				getValuesFromCacheObject ((User) act);
			}
		}
	}

	public Enumeration enumWorkItems() throws FrameworkException, ApiException, ApiServerException{
		this.testForValidKey();
		// Each call builds a new Folder for this user, so no worklist state is kept between calls.
		return new Folder (this.getSession(), this).enumWorkList();
	}

	/**
   	* Erzeugt den Posteingang und gibt alle ProzessInstanzen, die sich im Posteingang befinden, zurück.
   	* @param extendedFrom String, some additional from clauses to join into the statement
   	* @param extendedWhere String, some where clauses to join into the statement
   	* @return Enumeration of all work items
   	*/
	public Enumeration enumWorkItems(String extendedFrom, String extendedWhere) throws FrameworkException, ApiException, ApiServerException{
		this.testForValidKey();
		Folder folder = new Folder(this.getSession(), this);
		// Both texts are handed to the Folder unchanged.
		folder.setExtendedFrom(extendedFrom);
		folder.setExtendedWhere(extendedWhere);
		return folder.enumWorkList();
	}

	/**
   	* Erzeugt den Posteingang und gibt alle ProzessInstanzen, die sich im Posteingang befinden, zurück.
   	* @param extendedWhere String, some where clauses to join into the statement
   	* @return Enumeration of all work items
   	*/
	public Enumeration enumWorkItems(String extendedWhere) throws FrameworkException, ApiException, ApiServerException{
		this.testForValidKey();
		Folder folder = new Folder(this.getSession(), this);
		folder.setExtendedWhere(extendedWhere);
		return folder.enumWorkList();
	}

	/**
	* Erzeugt den Posteingang und gibt alle ProzessInstanzen, die sich im Posteingang befinden und den
	* angegebenen WorkingStatus haben, zurück.
	* @param workingStatus the working status of the work items
	* @return Enumeration of work items according to workingStatus
	* @throws FrameworkException
	*/
	public Enumeration enumWorkItems(int workingStatus) throws FrameworkException, ApiException, ApiServerException {
		this.testForValidKey();
		return new Folder (this.getSession(), this).enumWorkList(workingStatus);
	}

	/**
   	* Erzeugt den Posteingang und gibt alle ProzessInstanzen, die sich im Posteingang befinden und den
   	* angegebenen WorkingStatus haben, zurück.
   	* @param workingStatus the working status of the work items
   	* @param extendedFrom String, some additional from clauses to join into the statement
   	* @param extendedWhere String, some additional where clauses to join into the statement
   	* @return Enumeration of work items according to workingStatus of this user
   	*/
	public Enumeration enumWorkItems(int workingStatus, String extendedFrom, String extendedWhere) throws FrameworkException, ApiException, ApiServerException {
		this.testForValidKey();
		Folder folder = new Folder(this.getSession(), this);
		folder.setExtendedFrom(extendedFrom);
		folder.setExtendedWhere(extendedWhere);
		return folder.enumWorkList(workingStatus);
	}

	/**
	* Erzeugt den Posteingang und gibt alle ProzessInstanzen, die sich im Posteingang befinden und den
	* angegebenen WorkingStatus haben, zurück.
	* @param workingStatus the working status of the work items
	* @param extendedWhere String, some additional where clauses to join into the statement
	* @return Enumeration of all processes according to workingStatus and given statement
	* @throws FrameworkException
	*/
	public Enumeration enumWorkItems(int workingStatus, String extendedWhere) throws FrameworkException, ApiException, ApiServerException {
		this.testForValidKey();
		Folder folder = new Folder (this.getSession(), this);
		folder.setExtendedWhere(extendedWhere);
		return folder.enumWorkList(workingStatus);
	}

	@Override
	public Folder getMainFolder() throws FrameworkException {
		this.testForValidKey();
		// A new Folder is returned on each call.
		return new Folder (this.getSession(), this);
	}

	/**
   	* Sets the user name.
   	* @param userName
   	* @throws FrameworkException
	*/
	@Override
	public void setName(String userName) throws FrameworkException {
		super.setName(userName);
	}

	/**
	 * Sets the admin title id for the user object.
	 * @param adminTitleId the admin title id.
	 */
    protected void setAdminTitleId (int adminTitleId) {
    	this.adminTitleId = adminTitleId;
	}

    /**
    * Returns the administration title identification of the user.
    * @return the users administration title-id as integer value.
    */
    protected int getAdminTitleId() {
    	return adminTitleId;
	}

    /**
    * Sets the user function id key.
    * @param functionId the function id or -1 if not applicable.
    */
    protected void setFunctionId (int functionId) {
    	this.functionId = functionId;
	}

    /**
    * Returns the users function id key.
    * @return the function id as integer value or -1 if not used.
    */
    protected int getFunctionId() {
    	return functionId;
	}

    /**
    * Sets whether the user is a process user.
    * @param isProcessUser "j" for a process user.
    */
    protected void setIsProcessUser (String isProcessUser) {
    	this.isProcessUser = isProcessUser;
    }

    /**
    * Returns whether the user is a process user.
    * @return the process user flag.
    */
    protected String getIsProcessUser () {
    	return isProcessUser;
    }

    /**
     * Sets failed login attempts.
     * @param failedLogOns the new attempts count.
     */
    protected void setUnsuccessfulLogOns (int failedLogOns) {
    	this.unsuccessfulLogOns = failedLogOns;
    }

    /**
     * Returns the password change date.
     * @return the last change date or null.
     */
    public DateTime getPasswordChangeDate () {
    	return this.pwdChangeDate;
    }

    /**
     * Sets the password change date.
     * @param changeDate the date the password was changed.
     */
    protected void setPasswordChangeDate (DateTime changeDate) {
    	this.pwdChangeDate = changeDate;
    }

    /**
     * Returns the position with the given key for this user.
     * @param positionKey
     * @return Corresponding Position-object.
     * @throws FrameworkException
     * @throws ApiException
     * @throws ApiServerException
     */
    public Position getPosition(int positionKey) throws FrameworkException, ApiException, ApiServerException {
    	// The Position is built for the given key without a server check here.
    	return new Position(getSession(), positionKey, this);
    }

   	public Enumeration enumSearchRequests() throws FrameworkException, ApiException, ApiServerException {
   		// This always returns null, never an empty enumeration.
   		return null;
   	}

	/**
	* Returns a personal code identification User.
	* @return personal code identification User.
	* @throws ApiException
	* @throws ApiServerException
	* @throws FrameworkException
	*/
	public String getCode() throws ApiException, ApiServerException, FrameworkException {
		accessor(code);
		return code;

	}

	/**
	* Sets a personal code identification User.
	* @param code the new user code.
	* @throws FrameworkException
	*/
	public void setCode (String code) throws FrameworkException {
		mutator();
	    this.code = code;
	}

	/**
	* Returns the first name of the user.
	* @return first name of this user.
	* @throws ApiException
	* @throws ApiServerException
	* @throws FrameworkException
	*/
	public String getFirstName() throws ApiException, ApiServerException, FrameworkException {
		accessor(firstName);

		return firstName;
	}

	/**
	* Sets the first name of the user.
	* @param firstName the new first name of user.
	* @throws FrameworkException
	*/
	public void setFirstName(String firstName) throws FrameworkException{
		mutator();
		this.firstName = firstName;
    }

	/**
	* Returns the last name of the user.
	* @return last name of this user.
	* @throws ApiException
	* @throws ApiServerException
	* @throws FrameworkException
	*/
	public String getLastName() throws ApiException, ApiServerException, FrameworkException {
		accessor(lastName);
		return lastName;
	}

   	/**
   	* Sets the last name of the user.
   	* @param lastName the new last name of user.
   	* @throws FrameworkException
   	*/
	public void setLastName(String lastName) throws FrameworkException {
		mutator();
		this.lastName = lastName;
    }

	/**
	* Returns the title of the user.
	* @return title of this user.
	* @throws ApiException
	* @throws ApiServerException
	* @throws FrameworkException
	*/
	public String getTitle() throws ApiException, ApiServerException, FrameworkException {
		accessor(title);
   		return title;
   	}

	/**
	* Sets the title of the user.
	* @param title the new title of user.
	* @throws FrameworkException
	*/
	public void setTitle (String title) throws FrameworkException {
		mutator();
		this.title = title;
    }

	/**
	* Returns the external address of the user.
	* @return external address of this user.
	* @throws ApiException
	* @throws ApiServerException
	* @throws FrameworkException
	*/
	public String getExternalAddress() throws ApiException, ApiServerException, FrameworkException {
		accessor(externalAddress);
		return externalAddress;
	}

	/**
	* Sets the external address of the user.
	* @param externalAddress the new external address of user.
	* @throws FrameworkException
	*/
	public void setExternalAddress (String externalAddress) throws FrameworkException{
   		mutator();
   		this.externalAddress = externalAddress;
    }

	/**
	* Sets a user for templating this user.
	* @param templateUser the template user.
	* @throws FrameworkException
	*/
	public void setTemplateUser(User templateUser) throws FrameworkException {
		mutator();
		// Only the id is stored. It is used by createDB alone.
		templateUserId = templateUser.getId();
   }

	 /**
	* Sets the template user id for this user.
	* @param templateUserId id of the template user.
	* @throws FrameworkException
	*/
	protected void setTemplateUserId(int templateUserId) throws FrameworkException {
		mutator();
		this.templateUserId = templateUserId;
   	}

   	/**
   	* Returns the last logon time of the user.
   	* @return last logon time.
   	* @throws ApiException
   	* @throws ApiServerException
   	* @throws FrameworkException
   	*/
	public DateTime getLastLogOn() throws ApiException, ApiServerException, FrameworkException {
		accessor(lastLogOn);
		return lastLogOn;
	}

	/**
	* Returns the number of unsuccessful logons.
	* @return number of unsuccessful logons.
	* @throws ApiException
	* @throws ApiServerException
	* @throws FrameworkException
	*/
	public int getUnsuccessfulLogOns() throws ApiException, ApiServerException, FrameworkException {
		accessor(unsuccessfulLogOns);
		return unsuccessfulLogOns;
	}

	/**
	 * Mit der Methode enumPositions können alle Positionen abgefragt werden, denen der Benutzer angehört.
	 * @return Enumeration mit allen Positions-Objekten (Class: Position), in denen der Benutzer ist.
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	public Enumeration enumPositions() throws FrameworkException, ApiException, ApiServerException {
		ApiResult res;
		ApiRecord rec;
		ApiRecordSet rs;
		List positions = null;

		this.testForValidKey();
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "User", SI_POSITION_LIST);
		rec = fun.getRecordDefinition();
		fun.addRecord(rec);
		res = execute(fun);
		positions = new ArrayList();
		if (res != null) {
			rs = res.getRecordSet(-1);

			Enumeration enumR = rs.enumRecords();
			while (enumR.hasMoreElements()) {
				rec = (ApiRecord)enumR.nextElement();
				int positionId = rec.getValue(POSITION_ID).asInt();
				String positionName = rec.getValue(POSITION_NAME).asString();
				// Only position ids from 11 to 200 inclusive are returned. Others are skipped.
				if (positionId > 10 && positionId < 201) {
					Position position = new Position(this.getSession(), positionId, this);
					position.setName(positionName);
					positions.add(position);
				}
			}
		}

		return Collections.enumeration(positions);
	}

	/**
	 * liefert das Lock-Datum des Benutzers
	 * @return the lock date or null
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	public DateTime getLockDate() throws ApiException, ApiServerException, FrameworkException{
		 // The lock getters return only what the protected setters stored. No load is triggered.
		 return lockDate;
	}

	/**
	 * liefert den Lock-Typ des Benutzers
	 * @return the lock type
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	public int getLockType() throws ApiException, ApiServerException, FrameworkException{
		 return lockType;
	}

	/**
	 * liefert die Objekt-Id des Locks
	 * @return the objectIdOfLock or null
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	public String getObjectIdOfLock() throws ApiException, ApiServerException, FrameworkException{
		 return objectIdOfLock;
	}

	 /**
	 * returns the confidential level of the user; 0 for servers below compatibility level 6.
	 * @return The confidential level
	 * @throws FrameworkException
	 * @throws ApiException
	 * @throws ApiServerException
	 */
	public int getConfidentialLevel() throws FrameworkException, ApiServerException, ApiException {
			  // Below compatibility level 6 the field is neither loaded nor returned, and the
			  // getter always yields 0.
			  if (getServerCompatibilityLevel() >= 6) {
					accessor(confidentialLevel);
			      return confidentialLevel;
			  } else
			      return 0;
	}

	 /**
	 * Sets the confidential level of the user; ignored for servers below compatibility level 6.
	 * @param confidentialLevel The confidential level
	 * @throws FrameworkException
	 * @throws ApiException
	 * @throws ApiServerException
	 */
	public void setConfidentialLevel(int confidentialLevel) throws FrameworkException, ApiServerException, ApiException {
			  // Below level 6 the call does nothing and doesn't mark the object modified.
			  if (getServerCompatibilityLevel() >= 6) {
			  	mutator();
			      this.confidentialLevel = confidentialLevel;
			  }
	}

	/**
	 * liefert true, wenn Benutzer über diese Session gelockt ist
	 * @return true, wenn Benutzer über diese Session gelockt ist
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	public boolean isLockedFromCurrentSession() throws ApiException, ApiServerException, FrameworkException{
		return isLockFromCurrentSession;
	}

	/**
	 * setzt die Objekt-Id des Locks
	 * @param objId
	 */
	protected void setLockedObjectId(String objId) {
			  objectIdOfLock = objId;
	}

	/**
	 * setzt, ob der Benutzer über diese Session gelockt ist
	 * @param isCurrentSession 1 - true or 0 - false
	 */
	protected void setIsLockedFromCurrentSession(int isCurrentSession) {
				// Only 1 means locked from this session. Every other value clears the flag.
				if(isCurrentSession == 1){
						this.isLockFromCurrentSession = true;
				}
	            else{
	            	this.isLockFromCurrentSession = false;
	            }
	}

	/**
	 * setzt das Lock-Datum des Benutzers
	 * @param lockDate
	 * @throws FrameworkException
	 * @throws ApiException
	 * @throws ApiServerException
	 */
	protected void setLockDate(DateTime lockDate) throws ApiException, ApiServerException, FrameworkException
	{
			  this.lockDate = lockDate;
	}

	/**
	 * setzt den Lock-Typ des Benutzers
	 * @param lockType
	 * @throws FrameworkException
	 * @throws ApiException
	 * @throws ApiServerException
	 */
	protected void setLockType(int lockType) throws ApiException, ApiServerException, FrameworkException{
			  this.lockType = lockType;
	}

	/**
	 * liefert true for User objects
	 * @return true - this object is an user object
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	@Override
	public boolean isUser() throws ApiException, ApiServerException, FrameworkException{
		return true;
	}

	/**
	 * Setzt den Abwesenheitsstatus des Benutzers.
	 *
	 * @param absenceStatus
	 * 				Abwesenheitsstatus (Konstanten ABSENCE_STATUS_xxx)
	 * @param absenceDeputy
	 * 				Der optionale Abwesenheitsvertreter
	 * @throws FrameworkException
	 * @throws ApiServerException
	 * @throws ApiException
	 */
	private void setAbsence( int absenceStatus, Actor absenceDeputy)
			throws FrameworkException,
				   ApiServerException,
				   ApiException {

		// Every appended value is an int, so the statement contains only numbers besides its fixed
		// text.
		StringBuffer sb = new StringBuffer() ;

		sb.append("UPDATE mitarbeiter SET is_absent=")
		  .append(absenceStatus);

		// the deputy is only written when the user is absent
		if (absenceStatus != ABSENCE_STATUS_PRESENT) {
			sb.append(", absence_deputyid=")
			  .append(absenceDeputy == null ? 0 : absenceDeputy.getId());
		}

		sb.append(" where usernr=")
		  .append(this.getId());

		SQLTransaction t = new SQLTransaction(getSession(), sb.toString()) ;
		// Both SQL statements set the same user code before running.
		t.setUserCode("USER_CODE_PLACEHOLDER");
		t.getResultRows();
	
		// Nach erfolgreichem Datenbank-Update wird der lokale Status entsprechend gesetzt.
		absence = new Absence(absenceStatus, absenceDeputy);

	}

	/**
	 * Liest die Informationen über die Abwesenheit des Benutzers
	 *
	 * @return <I><b>Absence-Object</b></I>
	 * @throws FrameworkException
	 * @throws ApiServerException
	 * @throws ApiException
	 */
	private Absence getAbsence()
			throws FrameworkException,
				   ApiServerException,
				   ApiException {

		// The left join keeps the user row even when no deputy exists. coalesce then gives 0 for
		// the role flag.
		SQLTransaction t = new SQLTransaction(getSession(),
											  "SELECT u.usernr, u.is_absent, u.absence_deputyid," +
											  " coalesce(d.ist_rolle, 0)" +
											  " FROM mitarbeiter u" +
											  " LEFT JOIN mitarbeiter d ON (u.absence_deputyid = d.usernr)" +
											  " WHERE u.usernr = " + this.getId()) ;
		t.setUserCode("USER_CODE_PLACEHOLDER");

		Iterator rows = t.getResultRows().iterator() ;

		// A missing user raises ApiServerException 2.
		if (!rows.hasNext())
			throw new ApiServerException(2, "user[name=\"" + this.getName() +
											"\", deputyId=\"" + this.getId() +
											"\"] doesn't exist") ;
		SQLRow row = (SQLRow) rows.next() ;

		// Columns are read from 1 to 3. Index 0, the usernr, is not used.
		int absentStatus = row.getAsInt(1) ;
		int deputyId = row.getAsInt(2) ;
		int istRole = row.getAsInt(3);

		// the deputy is a work group when it is a role, otherwise a user
		return new Absence(absentStatus, deputyId == 0 ? null : istRole == 0 ? new User(this.getSession(), deputyId) : new WorkGroup(this.getSession(), deputyId));
	}

	public void markAbsent( Actor absenceDeputy)
			throws FrameworkException,
				   ApiServerException,
				   ApiException {
		this.setAbsence(ABSENCE_STATUS_ABSENT, absenceDeputy) ;
	}

	public void markPresent()
			throws FrameworkException,
				   ApiServerException,
				   ApiException {
		this.setAbsence(ABSENCE_STATUS_PRESENT, null) ;
	}

	public Actor retrieveAbsenceDeputy()
			throws FrameworkException,
				   ApiServerException,
				   ApiException {

		// Absence is loaded once and then kept. Changes made through other sessions are not seen
		// until setAbsence replaces it.
		if (this.absence == null)
			this.absence = this.getAbsence() ;
		return this.absence.deputy ;
	}

	public int retrieveAbsenceStatus()
			throws FrameworkException,
				   ApiServerException,
				   ApiException {
		if (this.absence == null)
			this.absence = this.getAbsence() ;
		return this.absence.absenceStatus ;
	}

	/**
	 * <code>Absence</code> bezeichnet den Anwesenheitsstatus eines Benutzers
	 * und die eventuelle Stellvertretung.
	 */
	private static class Absence {

		/**
		 * These repeat the values of the outer constants and must stay equal to them.
		 */
		public static final int ABSENCE_STATUS_PRESENT	= 0;
		public static final int ABSENCE_STATUS_ABSENT		= 1;

		int absenceStatus ;
		Actor deputy ;

		public Absence(int absentStatus, Actor deputy) {
			this.absenceStatus = absentStatus;
			this.deputy = deputy;
		}


	}

	/**
	 * Any exception while building the text falls back to the class name with the identity hash.
	 */
	@Override
	public String properties2String() {
		try {
			return super.toString() + "\n" +
					"User{" +
					"title='" + title + '\'' +
					", firstName='" + firstName + '\'' +
					", lastName='" + lastName + '\'' +
					", code='" + code + '\'' +
					", isProcessUser='" + isProcessUser + '\'' +
					", externalAddress='" + externalAddress + '\'' +
					", lastLogOn=" + (lastLogOn == null ? "null" : lastLogOn.asString()) +
					", unsuccessfulLogOns=" + unsuccessfulLogOns +
					", actorGUID='" + actorGUID + '\'' +
					", lockDate=" + (lockDate == null ? "null" : lockDate.asString()) +
					", lockType=" + lockType +
					", objectIdOfLock='" + objectIdOfLock + '\'' +
					", isLockFromCurrentSession=" + isLockFromCurrentSession +
					", hasWorkList=" + hasWorkList +
					", pwdChangeFlag=" + pwdChangeFlag +
					", pwdChangeDate=" + (pwdChangeDate == null ? "null" : pwdChangeDate.asString()) +
					", absence=" + absence +
					", confidentialLevel=" + confidentialLevel +
				'}';
		} catch (Exception ex) {
			return getClass().getName() + '@' + Integer.toHexString(this.hashCode());

		}
	}

	@Override
	public String toString() {
		try {
			// This uses only the class name and id, so it never triggers a load of the other
			// fields.
			return getClass().getName() + '-' + getId();
		} catch (Exception ex) {
			return getClass().getName() + '@' + Integer.toHexString(this.hashCode());

		}
	}
}

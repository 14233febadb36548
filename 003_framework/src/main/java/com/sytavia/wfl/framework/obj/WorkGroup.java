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
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Diese Klasse stellt die Workgroups dar.
 * <p>
 * Die Gruppe dient oft nur als Container für User. Im Gegensatz dazu ist es eine
 * wichtige Voraussetzung, dass ein Actor (WorkGroup, User, etc.)
 * bzw. eine Arbeitsliste verfügbar ist, wenn ein Workitem an einen Actor(User, 
 * Workgroup, etc.) weitergeleitet wird.
 * <p>
 * Die Klasse enthält Methoden zum Anlegen, Updaten oder Löschen einer Workgroup in der Datenbank.
 * Außerdem können die zugeordneten {@link com.sytavia.wfl.framework.obj.User} ermittelt sowie Positionen
 * zugeordnet oder entfernt werden.
 * Weiterhin kann auf die Workitems der Workgroup zugegriffen werden.<br><br>
 * <font face="Courier New" color="black">
 * w = <b>new WorkGroup</b>( session, name );<br>
 * w.<b>setDescription( String )</b><br>
 * w.<b>setExternalAddress( String )</b><br>
 * w.<b>setTransferMode</b>( WorkGroup.PARALLEL )<br>
 * <br>
 * Enumeration e = w.<b>enumUsers()</b>;<br>
 * Enumeration wi = w.<b>enumWorkItems()</b>;<br>
 * <br>
 * w.<b>assignPosition( position )</b>;<br>
 * </font>
 */
public class WorkGroup extends Employee {
	
	private static final Log log = LogFactory.getLog(WorkGroup.class);
	private String description=null;						//(7) optional
	private String isProcessWorkGroup="j";					//(16) optional
	private String externalAddress=null;					//(24) optional
	private String actorGUID=null;							//(31) optional
	private boolean visible=true;					//(53)
	private boolean visibleSet=false;				// setVisible was called
	/**
	 * Integer.MIN_VALUE means "not set": it is left out of create and update, and filled from the
	 * database when an update is pending.
	 */
	private int transferMode=Integer.MIN_VALUE;				//(52) optional
	private int forceTransferMode=Integer.MIN_VALUE;		//optional
	private int syncWithOE = Integer.MIN_VALUE;				//(54) optional
	

	
	/**
	 * Konstante TransferMode - nicht festgelegt
	 */
	public static final int UNDEFINED = -1;

	/**
	 * Konstante TransferMode - Weiterleitung nicht gleichzeitig
	 */
	public static final int NORMAL    = 0;
	
	/**
	 * Konstante TransferMode - Weiterleitung gleichzeitig
	 */
	public static final int PARALLEL  = 1;

	/**
	 * Konstante TransferMode - Erstmalige Weiterleitung gleichzeitig
	 */
	public static final int FCFS      = 2;

	/**
	 * Konstante TransferMode - Weiterleitung hintereinander
	 */
	public static final int SEQUENTIAL= 3;

// fields definition

	private static final int WORKGROUP_SEARCH	= 841;
	private static final int WORKGROUP_USERS_READ	= 43;
	private static final int WORKGROUP_DELETE	= 5251;
	private static final int WORKGROUP_ACTIVATE	= 5706;

    private static final int WORKGROUP_ID				= 1;			
    private static final int STATE 						= 3;
    private static final int DOMAIN_ID 					= 4;
    private static final int TITLE 						= 5;
    private static final int FIRST_NAME 				= 6;			
    private static final int ORGANIZATION_ID			= 8;			
    private static final int ORGANIZATION_NAME			= 9;			
    private static final int LAST_LOGON 				= 10;			
    private static final int UNSUCCESSFUL_LOGONS 		= 11;			
    private static final int EXTENSION 					= 12;			
	private static final int CODE 						= 15;			


    private static final int IS_PROCESS_WORKGROUP		= 16;			
    private static final int ADMIN_TITLE_ID				= 17;
    private static final int FUNCTION_ID				= 19;			
    private static final int NODE_ID					= 20;			
    private static final int IS_WORKGROUP				= 21;			
    private static final int EXTERNAL_ADDRESS			= 24;			

    private static final int TEMPLATE_WORKGROUP_ID		= 25;			
    private static final int USER_ID			        = 26;			
    private static final int RECEIVE	         		= 29;
    private static final int STATEMENT		         	= 30;
    private static final int ACTOR_GUID		         	= 31;
    private static final int FUNCTION_NAME		        = 32;
    private static final int HAS_WORKLIST		        = 37;

    private static final int EMAIL         = 43;			
	private static final int FAX           = 44;
	private static final int ROOM_NUMBER   = 45;	
	private static final int OFFICE        = 46;
	private static final int JOB_SPECIFICATION = 47;
	
	private static final int LAST_NAME         = 48;
	private static final int DATE_FROM         = 49;	
	private static final int DATE_TO           = 50;
	private static final int DEPUTY_STATE      = 51;
	private static final int TRANSFER_MODE     = 52;
	private static final int IS_VISIBLE        = 53;
	private static final int SYNC_WITH_OE      = 54;
	

 
	
// create Api-Definitions
	static {

	// Each block below builds the send and receive slots for one API function and registers it
	// under the name "WorkGroup". The number passed to ApiDefinition selects the function, for
	// example 841 for the search and 5107 for the update.
	List sndSlots;
	List rcvSlots;
	List sndBlocks;
	List rcvBlocks;
	ApiDefinition definition;

// Search
	sndSlots = new ArrayList();
	// The search sends one record holding the statement built by the caller; STATEMENT carries the
	// where clause text.
	sndSlots.add(new ApiSlot(RECEIVE,     "1", 3, false));
	sndSlots.add(new ApiSlot(STATEMENT,    null, 1, false));

	sndBlocks = new ArrayList();
    sndBlocks.add(new ApiBlock(-1, 1, '\0', sndSlots));

	
	rcvSlots = new ArrayList();
    rcvSlots.add(new ApiSlot(WORKGROUP_ID,    null, 3, false));
    rcvSlots.add(new ApiSlot(13 ,    null, 1, false));
    rcvSlots.add(new ApiSlot(FIRST_NAME ,    null, 1, false));
    rcvSlots.add(new ApiSlot(ORGANIZATION_ID ,    null, 3, false));
    rcvSlots.add(new ApiSlot(STATE       ,    null, 3, false));
	rcvSlots.add(new ApiSlot(DOMAIN_ID       ,    "0", 3, false));
    rcvSlots.add(new ApiSlot(EMAIL        ,    null, 1, false));
    rcvSlots.add(new ApiSlot(FUNCTION_NAME        ,    null, 1, false));
    rcvSlots.add(new ApiSlot(EXTENSION        ,    null, 1, false));
    rcvSlots.add(new ApiSlot(FAX        ,    null, 1, false));
    rcvSlots.add(new ApiSlot(ROOM_NUMBER        ,    null, 1, false));
    rcvSlots.add(new ApiSlot(OFFICE        ,    null, 1, false));
    rcvSlots.add(new ApiSlot(JOB_SPECIFICATION,    null, 1, false));
    rcvSlots.add(new ApiSlot(EXTERNAL_ADDRESS,    null, 1, false));
    rcvSlots.add(new ApiSlot(CODE,    null, 1, false));
    rcvSlots.add(new ApiSlot(HAS_WORKLIST,    null, 3, false));
    rcvSlots.add(new ApiSlot(TRANSFER_MODE,    "0", 3, false));
    rcvSlots.add(new ApiSlot(IS_VISIBLE,    "1", 3, false));
    // The last receive slot carries the "\r\n" terminator; the users read definition below ends
    // the same way.
    rcvSlots.add(new ApiSlot(SYNC_WITH_OE,    "0", 3, "\r\n", false));

    rcvBlocks= new ArrayList();
    rcvBlocks.add(new ApiBlock(-1, 0, '\0', rcvSlots));


    definition = new ApiDefinition(2, "WorkGroup", WORKGROUP_SEARCH, false, sndBlocks, rcvBlocks);
    addDefinition(definition);

// Update
	sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(WORKGROUP_ID,    null, 3, false));
    sndSlots.add(new ApiSlot(STATE, null, 3, false));
    sndSlots.add(new ApiSlot(13,              null, 1, false));
    sndSlots.add(new ApiSlot(NODE_ID,         "1", 3, false));
    sndSlots.add(new ApiSlot(ADMIN_TITLE_ID,  "0", 3, false));
    sndSlots.add(new ApiSlot(TITLE,           "", 1, false));
    sndSlots.add(new ApiSlot(FIRST_NAME,      "", 1, false));
    sndSlots.add(new ApiSlot(7,               null, 1, false));
    sndSlots.add(new ApiSlot(ORGANIZATION_ID, null, 3, false));
    sndSlots.add(new ApiSlot(FUNCTION_ID,     "1", 3, false));
    sndSlots.add(new ApiSlot(CODE,            "", 1, false));
    sndSlots.add(new ApiSlot(IS_PROCESS_WORKGROUP,      null, 1, false));
    sndSlots.add(new ApiSlot(EXTERNAL_ADDRESS,null,       1, false));
    // The trailing true flag is set only on the contact fields (email, function, fax, room,
    // office, job).
    sndSlots.add(new ApiSlot(EMAIL		    ,"",   1, true));
    sndSlots.add(new ApiSlot(FUNCTION_NAME	,"",   1, true));
    sndSlots.add(new ApiSlot(EXTENSION		,"",   1, true));
    sndSlots.add(new ApiSlot(FAX			,"",     1, true));
    sndSlots.add(new ApiSlot(ROOM_NUMBER	,"",   1, true));
    sndSlots.add(new ApiSlot(OFFICE			,"",     1, true));
    sndSlots.add(new ApiSlot(JOB_SPECIFICATION ,"", 1, true));
    sndSlots.add(new ApiSlot(144	,"-1",   3, false));
    sndSlots.add(new ApiSlot(TRANSFER_MODE	,"0",   3, false));
    sndSlots.add(new ApiSlot(IS_VISIBLE	,"1",   3, false));
    sndSlots.add(new ApiSlot(SYNC_WITH_OE	,"0",   3, false));

	rcvSlots = new ArrayList();

    definition = new ApiDefinition(2, "WorkGroup", 5107, sndSlots, rcvSlots);
    addDefinition(definition);

    
// addWorkGroup
   
	sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(STATE,    "0", 3, false));
    sndSlots.add(new ApiSlot(13,              null, 1, false));
    sndSlots.add(new ApiSlot(NODE_ID,         "1", 3, false));
    sndSlots.add(new ApiSlot(ADMIN_TITLE_ID,  "0", 3, false));
    sndSlots.add(new ApiSlot(TITLE,           "", 1, false));
    sndSlots.add(new ApiSlot(FIRST_NAME,      "", 1, false));
    sndSlots.add(new ApiSlot(7,               "", 1, false));
    sndSlots.add(new ApiSlot(ORGANIZATION_ID, null, 3, false));
    sndSlots.add(new ApiSlot(FUNCTION_ID,     "1", 3, false));
    sndSlots.add(new ApiSlot(CODE,            "", 1, false));
    sndSlots.add(new ApiSlot(IS_PROCESS_WORKGROUP,      "j", 1, false));
    sndSlots.add(new ApiSlot(TEMPLATE_WORKGROUP_ID,"0",    3, false));
    sndSlots.add(new ApiSlot(EXTENSION        ,"",	   1, false));
    sndSlots.add(new ApiSlot(ACTOR_GUID,       "",	   1, false));
    sndSlots.add(new ApiSlot(IS_WORKGROUP,     "1",     3, false));
    sndSlots.add(new ApiSlot(EXTERNAL_ADDRESS, "",      1, false));
    sndSlots.add(new ApiSlot(EMAIL		    ,"",   1, true));
    sndSlots.add(new ApiSlot(FUNCTION_NAME	,"",   1, true));
    sndSlots.add(new ApiSlot(FAX			,"",     1, true));
    sndSlots.add(new ApiSlot(ROOM_NUMBER	,"",   1, true));
    sndSlots.add(new ApiSlot(OFFICE			,"",     1, true));
    sndSlots.add(new ApiSlot(JOB_SPECIFICATION ,"", 1, true));
    sndSlots.add(new ApiSlot(HAS_WORKLIST 	,"1",   3, false));
    sndSlots.add(new ApiSlot(TRANSFER_MODE	,"0",   3, false));
    sndSlots.add(new ApiSlot(IS_VISIBLE	,"1",   3, false));
    sndSlots.add(new ApiSlot(SYNC_WITH_OE	,"0",   3, false));
    
    
	rcvSlots = new ArrayList();
	rcvSlots.add(new ApiSlot(WORKGROUP_ID, null, 3, false));

    definition = new ApiDefinition(2, "WorkGroup", 5108, sndSlots, rcvSlots);
    addDefinition(definition);

// Users der WorkGroup lesen
	sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(WORKGROUP_ID, null, 3, false));
	sndBlocks = new ArrayList();
    sndBlocks.add(new ApiBlock(-1, 1, '\0', sndSlots));
	rcvSlots = new ArrayList();
	rcvSlots.add(new ApiSlot(13,    null, 1, false));
	rcvSlots.add(new ApiSlot(USER_ID,     null, 3, false));
    rcvSlots.add(new ApiSlot(FIRST_NAME,      null, 1, false));
    rcvSlots.add(new ApiSlot(LAST_NAME,      null, 1, false));
    rcvSlots.add(new ApiSlot(LAST_LOGON, null, 2, false));
    rcvSlots.add(new ApiSlot(UNSUCCESSFUL_LOGONS,    null, 3, false));
    rcvSlots.add(new ApiSlot(EMAIL    ,null,       1, false));
    rcvSlots.add(new ApiSlot(FUNCTION_NAME	,null,   1, false));
    rcvSlots.add(new ApiSlot(EXTENSION		,null,   1, false));
    rcvSlots.add(new ApiSlot(FAX			,null,     1, false));
    rcvSlots.add(new ApiSlot(ROOM_NUMBER	,null,   1, false));
    rcvSlots.add(new ApiSlot(OFFICE			,null,     1, false));
    rcvSlots.add(new ApiSlot(JOB_SPECIFICATION ,null, 1, false));
    rcvSlots.add(new ApiSlot(DATE_FROM        ,null,        2, false));
    rcvSlots.add(new ApiSlot(DATE_TO          ,null,        2, false));
    rcvSlots.add(new ApiSlot(DEPUTY_STATE     ,null,        3, false));
    rcvSlots.add(new ApiSlot(EXTERNAL_ADDRESS ,null,        1,"\r\n", false));
    rcvBlocks= new ArrayList();
    rcvBlocks.add(new ApiBlock(-1, 0, '\0', rcvSlots));

    definition = new ApiDefinition(2, "WorkGroup", WORKGROUP_USERS_READ, false, sndBlocks, rcvBlocks);
    // This definition is registered through ApiSystem.addDefinition directly, while the others use
    // the inherited addDefinition.
    ApiSystem.addDefinition(definition);
	
// Loeschen
	sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(WORKGROUP_ID,     null, 3, false));
	rcvSlots = new ArrayList();

    definition = new ApiDefinition(2, "WorkGroup", WORKGROUP_DELETE, sndSlots, rcvSlots);
    addDefinition(definition);

// Reaktivieren
	sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(WORKGROUP_ID,     null, 3, false));
	rcvSlots = new ArrayList();

    definition = new ApiDefinition(2, "WorkGroup", WORKGROUP_ACTIVATE, sndSlots, rcvSlots);
    addDefinition(definition);

	}

	
	// Methoden

	public WorkGroup (Session requestSession) {
		super(requestSession);
		// Type 4 marks this actor as a workgroup; every constructor and search result sets it.
		setType(4);
	}

	public WorkGroup(Session requestSession, int wgId) throws FrameworkException,ApiException,ApiServerException {
		super(requestSession);
		setId(wgId);
		setType(4);
		/** do we already have a buildtimecache object? get data from buildtimecache */
		WorkGroup cachedWG = (WorkGroup)requestSession.getCacheActor(wgId);

		// A cached workgroup supplies all values; otherwise only id and type are set here, and
		// this object is registered as the cached actor so later lookups reuse it.
		if (cachedWG != null) {
			getValuesFromCacheObject(cachedWG);
		} else {
			setType(4);
			BuildTimeCache btc = getSession().getBuildTimeCache();
			if(btc != null && btc.isCacheAvailable())
				btc.addActor(this);
		}
	}

	protected WorkGroup(Session requestSession, int wgId, String wgName) throws FrameworkException {
		super(requestSession);
		setId(wgId);
		setName(wgName);
		// The protected constructor only sets id and name, with state 6, and does no database or
		// cache lookup; enumUsers uses state 6 for objects built from partial data in the same
		// way.
		setState(6);
		setType(4);
	}


	public WorkGroup(Session requestSession, String wgName) throws FrameworkException,ApiException,ApiServerException {
		super(requestSession);
		Collection foundWGs;
		/** do we already have a buildtimecache object? get data from buildtimecache */
		WorkGroup cachedWG = (WorkGroup)requestSession.getCacheActorByName(wgName);
		if(cachedWG != null)
			getValuesFromCacheObject(cachedWG);
		else {
			// Hochkommas im Namen fuer das Statement verdoppeln
			foundWGs = searchWorkGroups(requestSession, new StringBuffer().append("Name = '").append(String.valueOf(wgName).replace("'", "''")).append("'").toString());
			// No match ends with an invalid-name error, and more than one match with error 6, so
			// the constructor only ever copies a unique hit.
			if(foundWGs.size() == 0) {
				throwInvalidObjectName(wgName);
			}
			if(foundWGs.size() > 1) {
				throw new FrameworkException(6, new StringBuffer().append("More than one workgroup-object with name: ").append(wgName).toString());
			}
			// searchWorkGroups always returns an ArrayList, so this cast holds.
			WorkGroup foundWG = (WorkGroup)((ArrayList)foundWGs).get(0);
			getValuesFromCacheObject(foundWG);
			/** we have to create a buildtime cache and register it, if we don't already have one */
			BuildTimeCache btc = getSession().getBuildTimeCache();
			if(btc != null && btc.isCacheAvailable())
				btc.addActor(this);
		}
	}


	/**
	 * Hier findet die eigentliche Suche in der Datenbank statt.
	 */
	protected Collection searchWorkGroups(Session session,
	                                      String where) throws FrameworkException,ApiException,ApiServerException {
		ArrayList foundWorkGroups = new ArrayList();
	    ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "WorkGroup", WORKGROUP_SEARCH);
        ApiRecord rec = fun.getRecordDefinition();
        rec.addValue(STATEMENT, where);
        fun.addRecord(rec);
        ApiResult res = execute(fun);
        if (res != null) {
            ApiRecordSet rs = res.getRecordSet(-1);
            for (Enumeration enumR = rs.enumRecords(); enumR.hasMoreElements(); ) {
            	rec = (ApiRecord)enumR.nextElement();
            	WorkGroup wg = new WorkGroup(session);
                
                wg.setType(4);
                wg.setId(rec.getValue(WORKGROUP_ID).asInt());
                wg.setName(rec.getValue(13).asString());
                wg.setDescription(rec.getValue(FIRST_NAME).asString());
				wg.setExtension(rec.getValue(EXTENSION).asString());
                wg.setIState(rec.getValue(STATE).asInt());
                wg.setOrganizationId(rec.getValue(ORGANIZATION_ID).asInt());
                wg.setEmailAddress(rec.getValue(EMAIL).asString());
				wg.setUserFunction(rec.getValue(FUNCTION_NAME).asString());
				wg.setFax(rec.getValue(FAX).asString());
				wg.setRoom(rec.getValue(ROOM_NUMBER).asString());
				wg.setOffice(rec.getValue(OFFICE).asString());
				wg.setJobSpecification(rec.getValue(JOB_SPECIFICATION).asString());
                wg.setExternalAddress(rec.getValue(EXTERNAL_ADDRESS).asString());
				wg.setTransferMode(rec.getValue(TRANSFER_MODE).asInt());
				// Any nonzero value counts as true for both visible and syncWithOE.
				wg.setVisible(rec.getValue(IS_VISIBLE).asInt() != 0);
				wg.setSyncWithOE(rec.getValue(SYNC_WITH_OE).asInt() != 0);
				// Objects built from a search get state 3, the same state set on cached actors
				// after update or undelete.
				wg.setState(3);
	            foundWorkGroups.add(wg); 
			}
        }
	return foundWorkGroups; 
	}

	/**
	 * Copies the fields of another workgroup into this one; it is used both for cache hits and to
	 * push saved values back into the cached actor. ActorGUID and forceTransferMode are
	 * not copied.
	 */
	protected void getValuesFromCacheObject(WorkGroup wg) throws FrameworkException,ApiException,ApiServerException {
		setId(wg.getId());
		// Several fields are assigned directly instead of through setters, which skips mutator for
		// them; name, description, state and syncWithOE still go through their setters.
		orgId = wg.getOrganizationId();
		isProcessWorkGroup = wg.getIsProcessWorkGroup();
		externalAddress = wg.getExternalAddress();
		emailAddress = wg.getEmailAddress();
		extension = wg.getExtension();
		userFunction = wg.getUserFunction();
		faxNumber = wg.getFax();
		room = wg.getRoom();
		officeName = wg.getOffice();
		jobSpecification = wg.getJobSpecification();

		setName(wg.getName());
		setDescription(wg.getDescription());
		transferMode = wg.getTransferMode();
		setIState(wg.getIState());
		setState(wg.getState());
		setType(wg.getType());
		setSyncWithOE(wg.isSyncWithOE());
		visible = wg.isVisible();
	}

	/**
	Liest die Daten der WorkGroup aus der Datenbank.
	@param wgId
	@throws ApiException,FrameworkException,ApiServerException
	*/
	void getDB(int wgId) throws ApiException,ApiServerException,FrameworkException {

	ApiResult res = getSession().getApiCallDefinitions().executeApiCall101(getSession(),wgId);

	// A null result is treated as an unknown id; without it the record set access below would
	// fail.
	if (res == null)
      throwInvalidObjectId();

    ApiRecordSet rs = res.getRecordSet(-1);
    Enumeration enumR = rs.enumRecords();
	// Only the first record is read; the call is expected to return exactly one row for the id.
	ApiRecord rec = (ApiRecord)enumR.nextElement();

	// When an update is pending, only fields still unset (null or Integer.MIN_VALUE) are filled
	// from the database, so values set locally before the load are kept and later written by
	// updateDB.
	if (isUpdatePending()) {
		if (description == null)
			description = rec.getValue(59).asString();
		if(orgId == Integer.MIN_VALUE)
			orgId = rec.getValue(18).asInt();
		if (extension == null)
			extension = rec.getValue(10).asString();
		if (externalAddress == null) 
			externalAddress = rec.getValue(101).asString();
		if(emailAddress == null)
			emailAddress = rec.getValue(95).asString();
		if(userFunction == null)
			userFunction = rec.getValue(121).asString();
		if(faxNumber == null)
			faxNumber = rec.getValue(97).asString();
		if(room == null)
			room = rec.getValue(98).asString();
		if(officeName == null)
			officeName = rec.getValue(99).asString();
		if(jobSpecification == null)
			jobSpecification = rec.getValue(100).asString();
		if(name == null)
			name = rec.getValue(8).asString();

		if (transferMode == Integer.MIN_VALUE)
			transferMode = rec.getValue(145).asInt();
		// syncWithOE starts at Integer.MIN_VALUE, so it is filled from the database unless it
		// was set locally; a locally set 0 or 1 is kept as it is.
		if (syncWithOE == Integer.MIN_VALUE)
			syncWithOE = rec.getValue(183).asInt();
	}
	else {
		description = rec.getValue(59).asString();
		orgId = rec.getValue(18).asInt();
		extension = rec.getValue(10).asString();
		externalAddress = rec.getValue(101).asString();
		emailAddress = rec.getValue(95).asString();
		userFunction = rec.getValue(121).asString();
		faxNumber = rec.getValue(97).asString();
		room = rec.getValue(98).asString();
		officeName = rec.getValue(99).asString();
		jobSpecification = rec.getValue(100).asString();
		name = rec.getValue(8).asString();

		transferMode = rec.getValue(145).asInt();
		syncWithOE = rec.getValue(183).asInt();
	}

	// Visibility is taken from the record unless an update is pending and setVisible was called.
	if (!isUpdatePending() || !visibleSet)
		visible = rec.getValue(179).asInt() != 0;

	setId(wgId);
	setIState(rec.getValue(93).asInt());

	} // End of getDB( int wgId )

	/**
	Speichert die infos, so sie schon gesetzt wurden.
	Hinweis: es wird nur der globale Record(global Slots)
	behandelt
	@throws FrameworkException,ApiException,ApiServerException
	*/
	void updateDB() throws FrameworkException,ApiException,ApiServerException {

	ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "WorkGroup", 5107);
	ApiRecord rec = fun.getRecordDefinition();
	rec.addValue(WORKGROUP_ID, getId());
	rec.addValue(STATE,getIState());
    rec.addValue(13, getName());
    rec.addValue(7, description);
    rec.addValue(ORGANIZATION_ID, orgId);
    rec.addValue(IS_PROCESS_WORKGROUP, "j");
	rec.addValue(EXTERNAL_ADDRESS, externalAddress);
	rec.addValue(EXTENSION, extension);
	rec.addValue(EMAIL, emailAddress);
	rec.addValue(FUNCTION_NAME, userFunction);
	rec.addValue(FAX, faxNumber);
	rec.addValue(ROOM_NUMBER, room);
	rec.addValue(OFFICE, officeName);
	rec.addValue(JOB_SPECIFICATION, jobSpecification);

	// Integer.MIN_VALUE means "never set", so the slot is left out and its default of "0" from the
	// update definition is sent instead.
	if (transferMode != Integer.MIN_VALUE)
		rec.addValue(TRANSFER_MODE, transferMode);
	// Visibility is always sent, because a boolean has no "unset" state.
	rec.addValue(IS_VISIBLE, visible ? 1 : 0);
	if (syncWithOE != Integer.MIN_VALUE)
		rec.addValue(SYNC_WITH_OE, syncWithOE);

	    fun.addRecord(rec);
	    execute(fun);

		// The cached actor with the same id is refreshed from this object, so later lookups
		// through the session cache see the saved values.
		BuildTimeCache btc = getSession().getBuildTimeCache();
		if (btc != null) {
			Actor act = btc.getReferenceToActor(getId());
			if (act != null) {
				((WorkGroup)act).getValuesFromCacheObject(this);
				act.setState(3);
			}
		}
	}

	/**
	Speichert die infos, so sie schon gesetzt wurden.
	Hinweis: es wird nur der globale Record(global Slots)
	behandelt
	@throws FrameworkException,ApiException,ApiServerException
	*/
	void createDB() throws FrameworkException,ApiException,ApiServerException {

	// Name and organization are checked before the call so that the create function is never sent
	// without them; both fail with code 107.
	if (name == null)
		throw new ApiException(107, "name is required!");
	if (orgId == Integer.MIN_VALUE)
		throw new ApiException(107, "organization is required!");

	ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "WorkGroup", 5108);
	ApiRecord rec = fun.getRecordDefinition();
	rec.addValue(13, getName());
	rec.addValue(7, description);
	rec.addValue(ORGANIZATION_ID, orgId);
	rec.addValue(EXTERNAL_ADDRESS, externalAddress);
	rec.addValue(ACTOR_GUID, actorGUID);
	rec.addValue(EMAIL, emailAddress);
	rec.addValue(FUNCTION_NAME, userFunction);
	rec.addValue(FAX, faxNumber);
	rec.addValue(ROOM_NUMBER, room);
	rec.addValue(OFFICE, officeName);
	rec.addValue(JOB_SPECIFICATION, jobSpecification);

	if (transferMode != Integer.MIN_VALUE)
		rec.addValue(TRANSFER_MODE, transferMode);
	rec.addValue(IS_VISIBLE, visible ? 1 : 0);
	if (syncWithOE != Integer.MIN_VALUE)
		rec.addValue(SYNC_WITH_OE, syncWithOE);

	    fun.addRecord(rec);
		ApiResult res = execute(fun);

        // The new id comes from the first returned record; if the result is null the object keeps
        // no id and is not added to the cache.
        if (res != null) {
            ApiRecordSet rs = res.getRecordSet(-1);
            Enumeration enumR = rs.enumRecords();
            rec = (ApiRecord)enumR.nextElement();
            setId(rec.getValue(WORKGROUP_ID).asInt());
			// After a successful create the internal state is 0, the same value undeleteDB sets
			// for an active workgroup.
			setIState(0);
			BuildTimeCache btc = getSession().getBuildTimeCache();
			if(btc != null && btc.isCacheAvailable())
				btc.addActor(this);
		}
 	} // End of createDB(...)

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		visibleSet = true;
	}
	
	public boolean isSyncWithOE() throws FrameworkException,ApiServerException,ApiException {
		accessor(syncWithOE);
		// Only values above 0 count as enabled, so both 0 and Integer.MIN_VALUE read as false.
		return syncWithOE > 0;
	}
	
	public void setSyncWithOE(boolean syncWithOE) throws FrameworkException {
		mutator();
		if (syncWithOE)
			this.syncWithOE = 1;
		else
			this.syncWithOE = 0;
		}


	/**
	Ordnet eine Organisationseinheit zur workgroup zu.
	@param position die WorkGroup-Position
	*/
	public void assignPosition(Position position) throws ApiException,ApiServerException,FrameworkException {


		// Only positions of type 2 can be assigned; any other type fails with error 15 before a
		// call is made.
		if (position.getPositionType() != 2)
			throw new FrameworkException(15);
		testForValidKey();

		// The same call 5123 assigns with "j" and removes with "n" in deletePosition.
		getSession().getApiCallDefinitions().executeApiCall5123(getSession(),position.getRelatedObject().getId(),getId(),position.getId(),"j");

	}

	/**
	 * Entfernt eine Organisationseinheit von der Workgroup.
	 * @param position der Workgroup-Position-Knoten
	 */
	public void deletePosition(Position position) throws ApiException,ApiServerException,FrameworkException {

		testForValidKey();

		// testForValidKey runs before these null checks, so a missing key is reported first; the
		// message embeds the position, which is null at that point.
		if (position == null)
			throw new FrameworkException(23,"Necessary parameter 'position' is invalid. position = '"+ position+"'");

		if (position.getRelatedObject() == null)
			throw new FrameworkException(23,"Necessary parameter 'position.getRelatedObject()' is invalid (not set).");


		getSession().getApiCallDefinitions().executeApiCall5123(getSession(),position.getRelatedObject().getId(),getId(),position.getId(),"n");
		// After removal the position is marked as having no actor, using Integer.MIN_VALUE for
		// "unset".
		position.setAssignedActorId(Integer.MIN_VALUE);

	}	


	
	/**
	Liefert alle User die der Workgroup zugeordnet sind.
	@return die Enumeration of Users.
	*/
	public Enumeration enumUsers() throws ApiException,ApiServerException,FrameworkException {

	ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "WorkGroup", 43);
	ApiRecord rec = fun.getRecordDefinition();
	rec.addValue(1, getId());
	fun.addRecord(rec);

	ApiResult res = execute(fun);
	List users = new ArrayList();

	if (res != null) {
		ApiRecordSet rs = res.getRecordSet(-1);
		for (Enumeration enumR = rs.enumRecords(); enumR.hasMoreElements(); ) {
			rec = (ApiRecord)enumR.nextElement();
			int userId = rec.getValue(USER_ID).asInt();
			// Users already in the session cache are reused as they are; only users missing from
			// the cache are built from the record, with internal state 0 and state 6.
			User user = (User)getSession().getCacheActor(userId);
			if (user == null) { // noch nicht im Cache
				user = new User(getSession(),userId);
				user.setName(rec.getValue(13).asString());
				user.setFirstName(rec.getValue(FIRST_NAME).asString());
				user.setLastName(rec.getValue(LAST_NAME).asString());
				user.setLastLoginDate(rec.getValue(LAST_LOGON).asDateTime());
				user.setLoginAttempts(rec.getValue(UNSUCCESSFUL_LOGONS).asInt());
				user.setEmailAddress(rec.getValue(EMAIL).asString());
				user.setUserFunction(rec.getValue(FUNCTION_NAME).asString());
				user.setExtension(rec.getValue(EXTENSION).asString());
				user.setFax(rec.getValue(FAX).asString());
				user.setRoom(rec.getValue(ROOM_NUMBER).asString());
				user.setOffice(rec.getValue(OFFICE).asString());
				user.setJobSpecification(rec.getValue(JOB_SPECIFICATION).asString());
				user.setDeputyModeDateFrom(rec.getValue(DATE_FROM).asDateTime());
				user.setDeputyModeDateTo(rec.getValue(DATE_TO).asDateTime());
				user.setActiveDeputyMode(rec.getValue(DEPUTY_STATE).asInt());
				user.setExternalAddress(rec.getValue(EXTERNAL_ADDRESS).asString());
				user.setIState(0);
				user.setState(6);
			}

			users.add(user);
		}
	}

	// Returns an empty enumeration when the call gives no result.
	return Collections.enumeration(users);

	} // End of enumUsers()

	/**
	Loescht das aktuelle Objekt.
	*/
	boolean deleteDB() throws FrameworkException,ApiException,ApiServerException {

	ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "WorkGroup", 5251);
	ApiRecord rec = fun.getRecordDefinition();
	rec.addValue(1, getId());
	fun.addRecord(rec);
	execute(fun);
   	// Internal state 2 marks the workgroup as deleted; the cached actor is marked the same way so
   	// the cache agrees with the database.
   	setIState(2);
	BuildTimeCache btc = getSession().getBuildTimeCache();
	if (btc != null) {
		Actor act = btc.getReferenceToActor(getId());
		if (act != null)
			act.setIState(2);
	}
	// Always returns false, whatever the call did.
	return false;
	}

	/**
	Liefert alle offenen Workitems der einzelnen User.
	@return Enumeration of workitems.
	*/
	public Enumeration enumWorkItems() throws FrameworkException,ApiException,ApiServerException {

		testForValidKey();
		return new Folder(getSession(),this).enumWorkList();

	}

    /**
     Liefert Workitems fuer alle User, deren zusaetzliche Daten
     in den Where-Parametern angegeben sind.
     @param extendedFrom erweiterte zusaetzlichen from-Angaben bei SQL to Techservice
     @param extendedWhere Wird als weitere Bedingung in SQL Statement mit AND gekoppelt
     @return Enumeration of workitems.
     */
    public Enumeration enumWorkItems(String extendedFrom,String extendedWhere) throws FrameworkException,ApiException,ApiServerException {


        testForValidKey();
        Folder folder = new Folder(getSession(),this);
        folder.setExtendedFrom(extendedFrom);
        folder.setExtendedWhere(extendedWhere);
        return folder.enumWorkList();

    }


    /**
     Liefert Workitems fuer alle User, deren zusaetzliche Daten
     in den Where-Parametern angegeben sind.
     @param extendedWhere Wird als weitere Bedingung in SQL Statement mit AND gekoppelt
     @return Enumeration of workitems.
     */
    public Enumeration enumWorkItems(String extendedWhere) throws FrameworkException,ApiException,ApiServerException {


        testForValidKey();
        Folder folder = new Folder(getSession(),this);
         folder.setExtendedWhere(extendedWhere);
        return folder.enumWorkList();

    }
    
	void undeleteDB() throws FrameworkException,ApiException,ApiServerException {
	testForValidKey();

	ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "WorkGroup", 5706);
	ApiRecord rec = fun.getRecordDefinition();
	rec.addValue(1, getId());
	fun.addRecord(rec);

	execute(fun);
    	// Reactivation resets the internal state to 0 on this object and on the cached actor; the
    	// cached values are then copied back into this object.
    	setIState(0);
	BuildTimeCache btc = getSession().getBuildTimeCache();
	if (btc != null) {
		Actor act = btc.getReferenceToActor(getId());
		if (act != null) {
			act.setIState(0);
			act.setState(3);
			getValuesFromCacheObject((WorkGroup)act);
		}
	}
	}

	/**
	Liefert alle offene Workitems der einzelnen User mit dem 
	Arbeitsstatus.
	@param workingStatus der Arbeitsstatus
	@return Enumeration of workitems.
	*/
	public Enumeration enumWorkItems(int workingStatus) throws FrameworkException,ApiException,ApiServerException {

		testForValidKey();
		return new Folder(getSession(),this).enumWorkList(workingStatus);

	} // End of enumWorkItems(int)

	/**
     Liefert Workitems fuer alle User, deren zusaetzliche Daten
     in den Where-Parametern angegeben sind mit dem 
	 Arbeitsstatus.
	 @param workingStatus der Arbeitsstatus
	 @param extendedFrom erweiterte zusaetzche Angaben bei from to Techservice
     @param extendedWhere Wird als weitere Bedingung in SQL Statement mit AND gekoppelt
     @return Enumeration of workitems.
	 */
	public Enumeration enumWorkItems(int workingStatus, String extendedFrom,String extendedWhere) throws FrameworkException,ApiException,ApiServerException {

		testForValidKey();
		Folder folder = new Folder(getSession(),this);
		folder.setExtendedFrom(extendedFrom);
		folder.setExtendedWhere(extendedWhere);
		return folder.enumWorkList(workingStatus);

	} // End of enumWorkItems(int, String, String)

    /**
     * Liefert Workitems fuer alle User, deren zusaetzliche Daten
     * in den Where-Parametern angegeben sind mit dem
     * Arbeitsstatus.
     * @param workingStatus der Arbeitsstatus
     * @param extendedWhere Wird als weitere Bedingung in SQL Statement mit AND gekoppelt
     * @return Enumeration of workitems.
     */
    public Enumeration enumWorkItems(int workingStatus, String extendedWhere) throws FrameworkException, ApiException, ApiServerException {

        testForValidKey();
        Folder folder = new Folder(getSession(), this);
        folder.setExtendedWhere(extendedWhere);
        return folder.enumWorkList(workingStatus);

    } // End of enumWorkItems(int, String)

	public Folder getMainFolder() throws FrameworkException{
		testForValidKey();
		return new Folder(getSession(),this);
	}


	protected void setIsProcessWorkGroup(String isProcessWorkGroup) {
		this.isProcessWorkGroup = isProcessWorkGroup;
	}

	protected String getIsProcessWorkGroup() {
		return isProcessWorkGroup;
	}

	/**
	Liefert die Beschreibung der WorkGroup.
	@return String die Beschreibung.
	*/
	public String getDescription() throws ApiException,ApiServerException,FrameworkException {
		accessor(description);
		return description;
	}
	/**
	Setzt die Beschreibung der WorkGroup.
	@param desc die Beschreibung.
	@throws FrameworkException
	*/
	public void setDescription(String desc) throws FrameworkException {
		mutator();
		description = desc;
	}

	/**
	Liefert die External-Adresse der WorkGroup.
	@return String die External-Adresse.
	*/
	public String getExternalAddress() throws ApiException,ApiServerException,FrameworkException {
		accessor(externalAddress);
		return externalAddress;
	}

	/**
	Setzt die External-Adresse der WorkGroup.
	@param ext die External-Adresse.
	@throws FrameworkException
	*/
	public void setExternalAddress(String ext) throws FrameworkException {
		mutator();
		externalAddress = ext;
	}

	/**
	 * setzt den TransferMode
	 * <ul>
	 * 	<li>UNDEFINED = -1</li>
	 *	<li>NORMAL = 0</li>
	 *	<li>PARALLEL = 1</li>
	 * 	<li>FCFS = 2</li>
	 * 	<li>SEQUENTIAL= 3</li>
	 * </ul>
	 */
	public void setTransferMode(int transfer) throws FrameworkException, ApiException, ApiServerException {
		mutator();
		transferMode = transfer;
	}

	/**
	 * setzt den ForceTransferMode
	 * <ul>
	 * 	<li>UNDEFINED = -1</li>
	 *	<li>NORMAL = 0</li>
	 *	<li>PARALLEL = 1</li>
	 * 	<li>FCFS = 2</li>
	 * 	<li>SEQUENTIAL= 3</li>
	 * </ul>
	 */
	public void setForceTransferMode(int forceTransfer) throws FrameworkException, ApiException, ApiServerException {
		mutator();
		forceTransferMode = forceTransfer;
	}

	/**
	 * liefert  den TransferMode
	 * <ul>
	 * 	<li>UNDEFINED = -1</li>
	 *	<li>NORMAL = 0</li>
	 *	<li>PARALLEL = 1</li>
	 * 	<li>FCFS = 2</li>
	 * 	<li>SEQUENTIAL= 3</li>
	 * </ul>
	 */
	public int getTransferMode() throws FrameworkException, ApiException, ApiServerException {
		accessor(transferMode);
		return transferMode;
	}

	/**
	 * liefert  den ForceTransferMode
	 * <ul>
	 * 	<li>UNDEFINED = -1</li>
	 *	<li>NORMAL = 0</li>
	 *	<li>PARALLEL = 1</li>
	 * 	<li>FCFS = 2</li>
	 * 	<li>SEQUENTIAL= 3</li>
	 * </ul>
	 */
	public int getForceTransferMode() {
		return forceTransferMode;
	}

	/**
	 * setzt die ActorGUID der Workgroup
	 * @param actorGUID 
	 */
	
	public void setActorGUID(String actorGUID) throws FrameworkException {
		mutator();
		this.actorGUID = actorGUID;
	}

	/**
	 * stellt fest ob die workgroup ein User ist oder nicht
	 */
	public boolean isUser() throws ApiException, ApiServerException, FrameworkException {
		// A workgroup is never a user.
		return false;
	}

	public String properties2String() {
		try {
			return new StringBuffer().append(super.toString()).append("\n")
					.append("WorkGroup{")
					.append("description='").append(description).append('\'')
					.append(", isProcessWorkGroup='").append(isProcessWorkGroup).append('\'')
					.append(", externalAddress='").append(externalAddress).append('\'')
					.append(", actorGUID='").append(actorGUID).append('\'')
					.append(", visible=").append(visible)
					.append(", transferMode=").append(transferMode)
					.append(", forceTransferMode=").append(forceTransferMode)
					.append(", syncWithOE=").append(syncWithOE)
					.append('}').toString();
		} catch (Exception ex) {
			// If building the text throws, for example through super.toString, this falls back to
			// class name and hash code.
			return new StringBuffer().append(this.getClass().getName()).append("@").append(Integer.toHexString(hashCode())).toString();
		}
	}

	/**
	 * Liefert eine Darstellung des aktuellen Objekts im Format
	 * '{klassenname}-{id}'; im Fehlerfall '{klassenname}@{hashcode}'.
	 * @return String mit Klassenname und Id
	 */
	public String toString() {
		try {
			return new StringBuffer().append(this.getClass().getName()).append("-").append(getId()).toString();
		} catch (Exception ex) {
			return new StringBuffer().append(this.getClass().getName()).append('@').append(Integer.toHexString(hashCode())).toString();
		}
	}


}

package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiDefinition;
import com.sytavia.wfl.framework.api.ApiFunction;
import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.api.ApiSlot;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.DateTime;
import com.sytavia.wfl.framework.base.FrameworkException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The root class for all participants. 
 * A distinction between organization, position, workgroup and user participants is given.
 * @see Actor
 * @see DirectoryObject
 * @see Organization
 * @see Position
 * @see User
 * @see Workgroup
 * @see Role
 */
public abstract class Participant extends WriteableObject {

	private static final Log log = LogFactory.getLog(Participant.class);	
	
	private int type = USER; 
	protected String name = null; 
	/**
	 * Integer.MIN_VALUE marks an int property that has not been set. This applies to the route ID,
	 * concurrency, owner ID, deputy state and definedAt.
	 */
	private int routeId = Integer.MIN_VALUE;
	/**
	 * If the mode is still unset, both isSequential and isParallel return false.
	 */
	private int concurrency = Integer.MIN_VALUE; 
	private String instruction = null;
	private int ownerId = Integer.MIN_VALUE; 
	private String ownerName = null; 
	private ProcessTimer timer = null;
	private boolean onlyOnce = false;	
	protected DateTime deputyStart = null;
	protected DateTime deputyStop = null;
	protected int deputyState = Integer.MIN_VALUE;
	private int definedAt = Integer.MIN_VALUE;
	protected String releaseInformation = null;
	private Participant originator = null;

	/**
	 * Type value for participants of type user.
	 */
	public final static int USER = 1; 
	
	/**
	 * Type value for participants of type organization.
	 */
	public final static int ORGANIZATION = 2; 
	
	/**
	 * Type value for participants of type position.
	 */
	public final static int POSITION = 3; 
	
	/**
	 * Type value for participants of type workgroup.
	 */
	public final static int WORKGROUP = 4; 
	
	/**
	 * Identifies which was defined at build time.
	 */
	public final static int DEFINED_AT_BUILDTIME = 0;
	
	/**
	 * Identifies which was defined at runtime.
	 */
	public final static int DEFINED_AT_RUNTIME = 1;
	
	/**
	 * Band on unknown origin.
	 */
	public final static int DEFINED_AT_UNKNOWN = 2;
	
	/**
	 * Represents sequential processing.
	 */
	public final static int CONCURRENCY_SEQUENTIAL = 1; 
	
	/**
	 * Represents parallel processing.
	 */
	public final static int CONCURRENCY_PARALLEL = 2; 
	
	/**
	 * Constructor.
	 * @param session the session
	 */
	public Participant(Session session) {
		super(session);			
	}
				
	/**
	 * Returns the type of the participant.
	 * @return the type
	 * @throws FrameworkException if the connection to the server is not available
	 * @throws ApiException if an API error occurs
	 * @throws ApiServerException if an API error occurs
	 */
	public int getType() throws FrameworkException, ApiException, ApiServerException {
		// accessor is called before type is read so the value is ready when it is returned.
		accessor(type);
		return type;
	}

	/**
	 * Returns whether this participant is an actor. A participant is an actor, if its type is USER or WORKGROUP.
	 * @return <code>true</code> if the participant is an actor; <code>false</code> otherwise
	 * @throws ApiException if an API error occurs
	 * @throws FrameworkException if the connection to the server is not available
	 * @throws ApiServerException if an API error occurs
	 */
	public boolean isActor() throws ApiException, FrameworkException, ApiServerException {
		// Only USER and WORKGROUP count as actors. ORGANIZATION and POSITION do not.
		int type = getType();
		return (type == USER || type == WORKGROUP);
	}
	
	/**
	 * Sets the type of the participant. Types are defined as constants of this class:<br>
	 * USER, ORGANIZATION, POSITION, WORKGROUP<br>
	 * These constants are only for the property system. All these types are an object class.
	 * @param type the actor type
	 */
	protected void setType(int type) {
		this.type = type;
	}
		
	/**
	 * sets the user right entries on this participant
	 * @param rightEntries the right entry enumeration
	 * @throws FrameworkException if the connection to the server is not available as well as for any other ApiExceptions
	 * @throws ApiServerException if an API error occurs
	 */
	public void updateFunctionRightEntries(Enumeration rightEntries) throws FrameworkException, ApiException, ApiServerException {
		testForValidKey();
				
		//ACL for Participant -- Look if there is a PA Acl with default definition
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "Participant", PARTICIPANT_ACL_GET);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(PARTICIPANT_ID, getId());
		rec.addValue(PARTICIPANT_TYPE, getType());
		fun.addRecord(rec);
		ApiResult res = execute(fun);
		
		String internalBitStr = null;
		String externalBitStr = null;
		// Reads the first record only. The two bit strings hold one character per function right,
		// and a right's 1-based function right position picks its character.
		if (res != null) {
			ApiRecordSet rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			rec = (ApiRecord)enumR.nextElement();

			internalBitStr = rec.getValue(INTERNAL_BIT_STRING).asString();
			externalBitStr = rec.getValue(EXTERNAL_BIT_STRING).asString();
		}
		
		int intern = 0;
		int extern = 0;
		int i = 0;
		char undefined = '2';
		
		// Rights are counted only when the server returned no string for one side; the counts size
		// the placeholder strings below.
		if (internalBitStr == null || externalBitStr == null) {
			Enumeration enumRights = getSession().enumCurrentRights();
			while (enumRights.hasMoreElements()) {
				Right right = (Right)enumRights.nextElement();
				if (right.isFunctionRight()) {
					if (right.isInternal()) {
						intern++;
					} else {
						extern++;
					}
				}		
			}
		}
		
		// With no stored string, every internal function right starts as undefined ('2'). For
		// example, 3 internal rights give "222". If there are no internal rights, the string stays
		// null.
		if (internalBitStr == null && intern > 0) {
			StringBuffer internBitStr = new StringBuffer();
			for (i=0 ; i < intern ; i++) {
				internBitStr.append(undefined);
			}
			internalBitStr = new String(internBitStr);
		}
		
		// The external string is built the same way, from the count of external function rights.
		if (externalBitStr == null && extern > 0) {
			StringBuffer externBitStr = new StringBuffer();
			for (i=0 ; i<extern ; i++) {
				externBitStr.append(undefined);
			}
			externalBitStr = new String(externBitStr);
		}

		// update ACL
		fun = new ApiFunction(getSession().getApiSystemSave(), "Participant", PARTICIPANT_ACL_SET);
		rec = fun.getRecordDefinition();
		rec.addValue(PARTICIPANT_ID, getId());
		rec.addValue(PARTICIPANT_TYPE, getType());
		// The position type and profile ID are always sent as 0 here, which matches the slot
		// defaults.
		rec.addValue(POSITION_TYPE, 0);
		rec.addValue(PROFILE_ID, 0);

		RightEntry rightEntry = null;
		Right right = null;
		// Each entry overwrites only its own character, and all other positions keep their stored
		// or placeholder value. For example, "222" with an entry at position 2 and access char 'x'
		// becomes "2x2". Later entries for the same right replace earlier ones.
		while (rightEntries.hasMoreElements()) {
			rightEntry = (RightEntry)rightEntries.nextElement();
			right = rightEntry.getRight();
			if (right.isFunctionRight()) {
				if (right.isInternal()) {
					// A fresh copy is made for each change because String is immutable.
					StringBuffer internBitStr = new StringBuffer(internalBitStr);							
					internBitStr.setCharAt(right.getFunctionRightPosition()-1, rightEntry.getAccessTypeChar());							
					internalBitStr = new String(internBitStr);
				} else {
					StringBuffer externBitStr = new StringBuffer(externalBitStr);							
					externBitStr.setCharAt(right.getFunctionRightPosition()-1, rightEntry.getAccessTypeChar());							
					externalBitStr = new String(externBitStr);					
				}				
			}
		}
		
		// Both strings are always sent, so the server gets the full set of rights rather than only
		// the changed ones.
		rec.addValue(INTERNAL_BIT_STRING, internalBitStr);
		rec.addValue(EXTERNAL_BIT_STRING, externalBitStr);
		fun.addRecord(rec);
		execute(fun);
	}
	
	/**
	 * Get all RightsEntries that the participant possibly has.
	 * @return the enumeration of right entries
	 * @throws ApiException if an API error occurs
	 * @throws FrameworkException if the connection to the server is not available
	 * @throws ApiServerException if an API error occurs
	 */
	public Enumeration enumFunctionRightEntries() throws FrameworkException, ApiException, ApiServerException {
		// Unlike the update, this builds one entry for every function right of the session, not
		// only for those stored on the participant.
		testForValidKey();
		//ACL for Participant
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "Participant", PARTICIPANT_ACL_GET);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(PARTICIPANT_ID, getId());
		rec.addValue(PARTICIPANT_TYPE, getType());
		fun.addRecord(rec);
		ApiResult res = execute(fun);
		
		String internalBitStr = null, externalBitStr = null;
		if (res != null) {
			ApiRecordSet rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			rec = (ApiRecord)enumR.nextElement();
			
			internalBitStr = rec.getValue(INTERNAL_BIT_STRING).asString();
			externalBitStr = rec.getValue(EXTERNAL_BIT_STRING).asString();
		}
		
		List rightEntries = new ArrayList();
		RightEntry rightEntry = null;

		Enumeration enumRights = getSession().enumCurrentRights();
		Right right;
		char accessType;
		while (enumRights.hasMoreElements()) {
			right = (Right)enumRights.nextElement();
			if (right.isFunctionRight()) {
				if (right.isInternal()) {
					if (internalBitStr != null) {
						// Positions are 1-based, so position 1 reads charAt(0).
						accessType = internalBitStr.charAt(right.getFunctionRightPosition()-1);
						rightEntry = new RightEntry(getSession(), right, accessType);
						rightEntries.add(rightEntry);
					} else {
						// Without a stored string, the entry is created with access value 2.
						rightEntry = new RightEntry(getSession(), right, 2);
						rightEntries.add(rightEntry);
					}
				} else {
					if (externalBitStr != null) {
						accessType = externalBitStr.charAt(right.getFunctionRightPosition()-1);
						rightEntry = new RightEntry(getSession(), right, accessType);
						rightEntries.add(rightEntry);
					} else {
						rightEntry = new RightEntry(getSession(), right, 2);
						rightEntries.add(rightEntry);
					}
				}
			}
		}
		
		// A snapshot list is returned, so later server changes do not affect an enumeration
		// already handed out.
		return Collections.enumeration(rightEntries);
	}
	
	/**
	 * Deletes all right entries from the user. After this call, the participant has no right entries.
	 * @throws ApiException if an API error occurs
	 * @throws FrameworkException if the connection to the server is not available
	 * @throws ApiServerException if an API error occurs
	 */
	public void deleteFunctionRightEntries() throws FrameworkException, ApiException, ApiServerException {
		// A single delete call removes the participant's whole function ACL. It does not delete
		// entry by entry.
		testForValidKey();
		
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "Participant", PARTICIPANT_ACL_DELETE);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(PARTICIPANT_ID, getId());
		rec.addValue(PARTICIPANT_TYPE, getType());
		fun.addRecord(rec);
		execute(fun);
	}
	
	/**
	 * Returns the name of the participant.
	 * @return the name
	 * @throws FrameworkException if the connection to the server is not available; also for other ApiExceptions
	 * @throws ApiServerException if an API error occurs
	 */
	public String getName() throws FrameworkException, ApiException, ApiServerException {
	    // accessor is called before name is read so the value is ready when it is returned.
	    accessor(name);
		return name;
	}

	/**
	 * Indicates whether there is a name set.
	 * @return <code>true</code> if the name is <code>null</code>; <code>false</code> otherwise
	 */
	protected boolean isNameNull() {
		return name == null;
	}

	/**
	 * Sets the name.
	 * @param name the name to set
	 * @throws FrameworkException if the session is read-only
	 */
	public void setName(String name) throws FrameworkException {
		// mutator() runs before the assignment, so a rejected change leaves the name untouched.
		mutator();
		this.name = name;
	}

	/**
	 * Returns the route ID.
	 * @return the routeID
	 * @throws FrameworkException if RTF is invalid or the connection to the server is not available
	 * @throws ApiException if an API error occurs
	 * @throws ApiServerException if an API error occurs
	 */
	public int getRouteId() throws FrameworkException, ApiException, ApiServerException {
		return routeId;
	}
	
	/**
	 * Sets the route ID.
	 * @param routeId the ID
	 * @throws FrameworkException if the session is read-only
	 */
	protected void setRouteId(int routeId) throws FrameworkException {
		this.routeId = routeId;
	}

	/**
	 * Indicates whether the item is sequentially processed. Either the sequence mode or the grouping mode is defined.
	 * @return <code>true</code> if sequential; <code>false</code> otherwise
	 * @throws FrameworkException if the connection to the server is not available
	 * @throws ApiException if an API error occurs
	 * @throws ApiServerException if an API error occurs
	 */
	public boolean isSequential() throws FrameworkException, ApiException, ApiServerException {
		return concurrency == CONCURRENCY_SEQUENTIAL;
	}
	
	/**
	 * Indicates whether the resource is parallel processed. Either the sequence mode or the grouping mode is defined.
	 * @return <code>true</code> if parallel; <code>false</code> otherwise
	 * @throws FrameworkException if the connection to the server is not available
	 * @throws ApiException if an API error occurs
	 * @throws ApiServerException if an API error occurs
	 */
	public boolean isParallel() throws FrameworkException, ApiException, ApiServerException {
		return concurrency == CONCURRENCY_PARALLEL;
	}
	
	/**
	 * Sets sequential processing.  Sequential and parallel are mutually exclusive.
	 * @throws FrameworkException if the session is read-only
	 */
	public void setSequential() throws FrameworkException {
		// This overwrites any previous mode, which keeps sequential and parallel exclusive.
		concurrency = CONCURRENCY_SEQUENTIAL;
	}

	/** 
	 * Sets parallel processing. Sequential and parallel are mutually exclusive. 
	 * @throws FrameworkException if the session is read-only
	 */	
	public void setParallel() throws FrameworkException {
		concurrency = CONCURRENCY_PARALLEL;
	}

	/**
	 *  Sets sequential or parallel processing. Sequential and parallel are mutually exclusive.
     *
	 * @param value CONCURRENCY_SEQUENTIAL or CONCURRENCY_PARALLEL
	 */
	protected void setConcurrencyMode(int value) {
		concurrency = value;
	}
	
	/**
	 * Returns whether the resource is processed sequential or parallel.
	 *
	 * @return the concurrency mode
	 */
	protected int getConcurrencyMode() {
		return concurrency;
	}
    
    private String taskName = null;

    public void setTaskName(String taskName) throws FrameworkException, ApiException, ApiServerException {
        // Task names are only accepted when ad hoc tasks are enabled on the server; otherwise
        // error 46 is thrown.
        if (!getSession().getApiServer().isDoxis4AdHocEnabled()) {
            throw new FrameworkException(46);
        }

        // Names are limited to 30 characters (error 51). Null passes this check and clears the
        // instruction below.
        if (taskName != null && taskName.length() > 30) {
            throw new FrameworkException(51);
        }

        this.taskName = taskName;
        // The instruction is stored as "name|description". For example, name "Check" with
        // description "Invoice" gives "Check|Invoice". A null or blank name sets the instruction
        // to null, which also drops any description.
        if (this.taskName != null && this.taskName.trim().length() > 0) {
            instruction = this.taskName + "|" + (taskDescription != null ? taskDescription : "");
        } else {
            instruction = null;
        }
    }//end setTaskName

    /**
     * This Method returns the TaskName parsed from the instruction in case of an adhoc task.
     * Returns an empty string, when there was no task name or the server does not support it.
     *@return taskName
     */
    public String getTaskName() throws FrameworkException, ApiException, ApiServerException {
        // Below compatibility level 8 the task name is always reported as empty, whatever the
        // instruction holds.
        if (getServerCompatibilityLevel() < 8) {
            taskName = "";
        } else if (taskName == null) { //--- lazy access
            taskName = "";
            String instruction = getInstruction(); //returns NULL, if no instruction was defined
            if (instruction != null) {
                int index = instruction.indexOf('|');
                // Without a '|' separator the instruction has no task name part, so the name stays
                // empty.
                if (index >= 0) {
                    taskName = instruction.substring(0, index);
                }
            }
        }
        return taskName;
    }//end getTaskName

    private String taskDescription = null;

    // function codes for accessing participant function acl
    protected static final int PARTICIPANT_ACL_GET = 6050;
    protected static final int PARTICIPANT_ACL_SET = 6051;
    protected static final int PARTICIPANT_ACL_DELETE = 6052;
    // symbolic constant for unnamed slots
    protected static final int UNNAMED = -1;
    // symbolic constants for parameter blocks
    protected static final int BLOCK1 = 1;
    protected static final int BLOCK2 = 2;
    // symbolic constants for slot numbers
    protected static final int INTERNAL_BIT_STRING = 0;
    protected static final int EXTERNAL_BIT_STRING = 1;
    protected static final int PARTICIPANT_ID = 2;
    protected static final int PARTICIPANT_TYPE = 3;
    protected static final int PROFILE_ID = 4;
    protected static final int POSITION_TYPE = 5;

    static {
        // This registers the layout of the three ACL functions once per class load. execute()
        // relies on these definitions being present before any ACL call.
        List sndSlots = null, rcvSlots = null;
        ApiDefinition definition = null;

        // definition of the PARTICIPANT_ACL_GET
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(PARTICIPANT_ID, null, 3, false)); // no backreference
        sndSlots.add(new ApiSlot(PARTICIPANT_TYPE, null, 3, false)); // no backreference
        // The position type has a default of "0", so callers that do not set it still send a
        // value.
        sndSlots.add(new ApiSlot(POSITION_TYPE, "0", 3, false)); // no backreference
        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(INTERNAL_BIT_STRING, null, 1, false));
        rcvSlots.add(new ApiSlot(EXTERNAL_BIT_STRING, null, 1, false));
        definition = new ApiDefinition(2, "Participant", PARTICIPANT_ACL_GET, sndSlots, rcvSlots);
        addDefinition(definition);

        // definition of the PARTICIPANT_ACL_SET
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(PARTICIPANT_ID, null, 3, false)); // no backreference
        sndSlots.add(new ApiSlot(PARTICIPANT_TYPE, null, 3, false)); // no backreference
        sndSlots.add(new ApiSlot(POSITION_TYPE, "0", 3, false)); // no backreference
        sndSlots.add(new ApiSlot(PROFILE_ID, "0", 3, false)); // no backreference
        // The bit strings default to empty strings, so a null value is sent as "".
        sndSlots.add(new ApiSlot(INTERNAL_BIT_STRING, "", 1, false));
        sndSlots.add(new ApiSlot(EXTERNAL_BIT_STRING, "", 1, false));
        rcvSlots = new ArrayList();
        definition = new ApiDefinition(2, "Participant", PARTICIPANT_ACL_SET, sndSlots, rcvSlots);
        addDefinition(definition);

        // definition of the PARTICIPANT_ACL_DELETE
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(PARTICIPANT_ID, null, 3, false)); // no backreference
        sndSlots.add(new ApiSlot(PARTICIPANT_TYPE, null, 3, false)); // no backreference
        sndSlots.add(new ApiSlot(POSITION_TYPE, "0", 3, false)); // no backreference
        rcvSlots = new ArrayList();
        definition = new ApiDefinition(2, "Participant", PARTICIPANT_ACL_DELETE, sndSlots, rcvSlots);
        addDefinition(definition);
    } // end explicit class initialization

    /**
	 * Sets the short description of the task.
	 * @param taskDescription the short description to set
	 * @throws FrameworkException if ad hoc tasks are not enabled on the server
	 * @throws ApiException if an API error occurs
	 * @throws ApiServerException if an API error occurs
	 */
	public void setTaskDescription(String taskDescription) throws FrameworkException, ApiException, ApiServerException {
		if (!getSession().getApiServer().isDoxis4AdHocEnabled()) {
			throw new FrameworkException(46);
		}

		// A null description is stored as "", so the instruction never contains the text "null".
		if (taskDescription != null) {						 
			this.taskDescription = taskDescription;
		} else {
			this.taskDescription = "";
		}

		// The instruction is only rebuilt when a non-blank task name exists. Setting only a
		// description leaves the instruction unchanged.
		if (taskName != null && taskName.trim().length() > 0) {
			instruction = this.taskName + "|" + this.taskDescription;
		}
	}

	/**
	 * Returns the short description of the task.
	 *
	 * @return the short description
	 * @throws FrameworkException if the connection to the server is not available or for other ApiExceptions
	 * @throws ApiException if an API error occurs
	 * @throws ApiServerException if an API error occurs
	 */
	public String getTaskDescription() throws FrameworkException, ApiException, ApiServerException
	{
		// Task description is only supported from server compatibility level 8 on.

		if (getServerCompatibilityLevel() < 8)
		{
			// As with the task name, levels below 8 always report an empty description.
			taskDescription = "";
		}
		else if (taskDescription == null)
		{
			taskDescription = "";
			String instruction = getInstruction();//returns NULL, if no instruction was defined
			if (instruction != null)
			{
				int index	= instruction.indexOf('|');
				// Everything after the first '|' is the description, so the description itself may
				// contain '|'. For example, "a|b|c" gives the description "b|c".
				if(index >= 0)
				{
					taskDescription = instruction.substring(index +1);
				}
			}
		}
		return taskDescription;
	}//end getTaskDescription


	/**
	 * Returns the instruction.
	 * @return the instruction
	 * @throws FrameworkException if the connection to the server is not available; also for other ApiExceptions
	 * @throws ApiException if an API error occurs
	 * @throws ApiServerException if an API error occurs
	 */
	public String getInstruction() throws FrameworkException, ApiException, ApiServerException {
        return instruction;
	}	

	/**
	 * Sets the instruction.
	 * @param instruction the value to set
	 * @throws FrameworkException if the session is read-only
	 */
	public void setInstruction(String instruction) throws FrameworkException {
		this.instruction = instruction;
	}

	/**
	 * Returns the owner of the participant.
	 * @return the owner
	 * @throws FrameworkException if the connection to the server is not available
	 * @throws ApiException if an API error occurs
	 * @throws ApiServerException if an API error occurs
	 */
	public User getOwner() throws FrameworkException, ApiException, ApiServerException {
		// The cached actor is preferred so that the same ID maps to the same object. If none is
		// cached, a new User is built from the stored owner ID and name, which may still be the
		// unset values.
		User u = (User)getSession().getCacheActor(ownerId);
		if (u == null) { //Um Konsistenz der Objekte zu gewÃ¤hrleisten 
			// This returns a fresh object on every call while the owner is not cached.
			return new User(getSession(), ownerId, ownerName); //Benutzer-Objekt erzeugen
		} else {
			return u;
		}
	}

	/**
	 * Sets the ID of the owner.
	 * @param ownerId the ID
	 * @throws FrameworkException if the session is read-only
	 */
	protected void setOwnerId(int ownerId) throws FrameworkException {
		this.ownerId = ownerId;
	}

	/**
	 * Sets the name of the owner.
	 * @param ownerName the name to set
	 *
	 * @throws FrameworkException if the session is read-only
	 */
	protected void setOwnerName(String ownerName) throws FrameworkException {
		this.ownerName = ownerName;
	}

	/**
	 * Returns the timer.
	 * @return the timer
	 * @throws FrameworkException if the connection to the server is not available; also for other ApiExceptions
	 * @throws ApiException if an API error occurs
	 * @throws ApiServerException if an API error occurs
	 */
	public ProcessTimer getTimer() throws FrameworkException, ApiException, ApiServerException {
		return timer;
	}

	/**
	 * Sets the timer.
	 * @param timer the timer
	 * @throws FrameworkException if the session is read-only
	 */
	public void setTimer(ProcessTimer timer) throws FrameworkException {
		this.timer = timer;
	}
	
	/**
	 * Sets whether this participant was defined at build time or at runtime.
	 * @param definedAt Must be one of the following values<br>
	 * DEFINED_AT_BUILDTIME<br>
	 * DEFINED_AT_RUNTIME<br>
	 * DEFINED_AT_UNKNOWN 
	 * @throws FrameworkException if the session is read-only
	 */
	protected void setDefinedAt(int definedAt) throws FrameworkException {
		this.definedAt = definedAt;
	}
	
	/**
	 * Gets the information whether this participant was defined at build time or at runtime.
	 * @return DEFINED_AT_BUILDTIME<br>
	 * DEFINED_AT_RUNTIME<br>
	 * DEFINED_AT_UNKNOWN  
	 * @throws FrameworkException if the session is read-only
	 */
	public int getDefinedAt() throws FrameworkException {
		return definedAt;
	}
	
	/**
	 * Sets the release information for the resource.
	 * @param releaseInformation the information to set
	 * @throws FrameworkException if the session is read-only
	 */
	public void setReleaseInformation(String releaseInformation) throws FrameworkException {
		this.releaseInformation = releaseInformation;
	}
	
	/**
	 * Returns the release information of the resource.
	 * @return the information of the resource
	 * @throws FrameworkException if the connection to the server is not available
	 */
	public String getReleaseInformation() throws FrameworkException {
		return releaseInformation;
	}	
	
	/**
	 * Saves the originator.
	 */
	protected void setOriginator(Actor originator) throws FrameworkException {
		this.originator = originator;
	}
	
	/**
	 * Returns the originator.
	 */
	public Participant getOriginator() throws FrameworkException {
		return originator;
	}
	
	/**
	 * Indicates whether the writeback of resources is limited to the first.
	 * @return the limit
	 */
	public boolean isOnlyOnce() {
		return onlyOnce;
	}
	
	/**
	 * Sets the value for the limitation of resources writeback to first.
	 * @param onlyOnce the value to set
	 */
	public void setOnlyOnce(boolean onlyOnce) {
		this.onlyOnce = onlyOnce;
	}
	
	/**
	 * Returns a string representation of this object: <code>getClassname()</code> + "-" + <code>getId()</code>
	 * @return the string representation
	 */
	@Override
	public String toString() {		
		try {
			// getId can throw. In that case the identity hash form is used, so toString itself
			// never throws.
			return getClass().getName() + "-" + getId();
		} catch (Exception ex) {
			return getClass().getName() + '@' + Integer.toHexString(hashCode()); 
		}
	}
	
	public String properties2String() {
		try {
			// Fields are read directly, without accessor calls, so this output shows only the
			// values already loaded.
			return "Participant{" +
					"type=" + type +
					", name='" + name + '\'' +
					", routeId=" + routeId +
					", concurrency=" + concurrency +
					", instruction='" + instruction + '\'' +
					", ownerId=" + ownerId +
					", ownerName='" + ownerName + '\'' +
					", timer=" + timer +
					", onlyOnce=" + onlyOnce +
					", deputyStart=" + deputyStart +
					", deputyStop=" + deputyStop +
					", deputyState=" + deputyState +
					", definedAt=" + definedAt +
					", releaseInformation='" + releaseInformation + '\'' +
					", originator=" + originator +
					'}';
		} catch (Exception ex) {
			return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}
}

package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiBlock;
import com.sytavia.wfl.framework.api.ApiDefinition;
import com.sytavia.wfl.framework.api.ApiFunction;
import com.sytavia.wfl.framework.api.ApiOutputRecord;
import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class ProcessInstance extends WriteableObject {

	static int LOGICAL_UNDELETED = 0x00000000;
	static int LOGICAL_DELETED   = 0x00000002;
	
  /**
   * Sent as INHERIT_TO_SUB_DMS when a single privilege is deleted.
   */
  private int inheritPrivilegesForContainers = 0;
  /**
   * Integer.MIN_VALUE marks a confidential level that is not yet known.
   */
  private int confidentialLevel = Integer.MIN_VALUE;

  /**
   * Lock types accepted by isLocked(int) and getLock; a lookup for any other type throws
   * IllegalArgumentException. The order of these entries only affects the text of that exception
   * message.
   */
  private static final Set VALID_LOCK_TYPES = new HashSet(Arrays.asList(
      new Object[] {
          new Integer(1),
          new Integer(2),
          new Integer(6),
          new Integer(9),
          new Integer(10),
          new Integer(12),
          new Integer(20),
          new Integer(13)
      }
  ));

	private static final int SI_POSITION_LIST          = 0x000000B1;
	private static final int PI_ATTR_SET               = 0x00000135;
	private static final int PI_ATTR_GET               = 0x00000136;
	private static final int PI_MD_CREATE              = 0x00000140;
	private static final int PI_MD_UPDATE              = 0x00000142;
	private static final int PI_ADD_REFERENCES         = 0x0000015D;
	private static final int PI_DEL_REFERENCES         = 0x0000015C;
	private static final int PI_SET_REFERENCES         = 0x0000015E;
	private static final int PI_GET_REFERENCES         = 0x00000161;
	private static final int PI_REMOVE                 = 0x0000017C;
	private static final int PI_CHANGE_STATUS          = 0x0000017D;
	private static final int PI_CC_REMOVE              = 0x00000187;
	private static final int PI_DMS_DOC_CREATE         = 0x000001CC;
	private static final int GET_ACTIVE_TIMER          = 0x0000052B;
	private static final int TIMER_LIST                = 0x00000530;
	private static final int PI_ACCESS_RULES_GET       = 0x00000532;
	private static final int PI_ACCESS_RULES_SET       = 0x00000533;
	private static final int PI_ACCESS_RULES_DEL       = 0x00000534;
	private static final int PI_CHANGE_PRIVS_GET       = 0x00000538;
	private static final int PI_CHANGE_PRIVS_SET       = 0x00000539;
	private static final int PI_CHANGE_PRIVS_DEL       = 0x0000053A;
	private static final int PI_CHANGE_PRIVS_CHECK     = 0x0000053B;
	private static final int PI_MD_GET                 = 0x000005DC;
	private static final int PI_WI_LIST                = 0x000005DD;
	private static final int PI_XML_DOC_GET            = 0x000005E0;
	private static final int PI_XML_DOC_SET            = 0x000005E1;
	private static final int PI_XML_SCHEMA_GET         = 0x000005E2;
	private static final int PI_PROCESS_OBJECTS_GET    = 0x000005E4;
	private static final int CHANGE_PI_PD_OWNER        = 0x000005F0;
	private static final int PI_GET_ALL_LOCKS          = 0x000005FC;
	private static final int PI_GET_RELATION           = 0x00000600;
	private static final int PI_UPD_RELATION           = 0x000005FF;
	private static final int DOMEXP_START              = 0x000016E1;
	private static final int PI_SUBORDINATE            = 0x000005EB;
	private static final int PI_REMOVE_SUBORDINATION   = 0x000005EC;
	private static final int PI_CHANGE_TO_CONTAINER    = 0x000005FB;
	private static final int UNNAMED          = -1;
	private static final int BLOCK1           = 1;
	private static final int BLOCK2           = 2;
	private static final int BLOCK3           = 3;
	private static final int BLOCK4           = 4;
	private static final int PROCESSINSTANCE_ID         = 1;
	private static final int PROCESSINSTANCE_NAME       = 2;
	private static final int PCLASS_ID                  = 3;
	private static final int PROCESS_ID                 = 6;
	private static final int CREATED_BY_OU_ID           = 8;
	private static final int CREATED_AT                 = 13;
	private static final int COMMENT                    = 14;
	private static final int SUBJECT_ID	                = 15;
	private static final int PRIORITYLEVEL_ID           = 17;
	private static final int WI_PROCESSING_STATUS       = 20;
	private static final int NO_OF_WORKITEMS            = 21;
	private static final int NO_OF_ACTIVE_TIMER         = 22;
	private static final int DEPUTY_LOCK                = 23;
	private static final int UDI1                       = 28;
	private static final int UDI2                       = 29;
	private static final int UDI3                       = 30;
	private static final int UDC1                       = 31;
	private static final int UDC2                       = 32;
	private static final int UDC3                       = 33;
	private static final int UDC4                       = 34;
	private static final int UDC5                       = 35;
	private static final int UDC6                       = 36;
	private static final int UDC7                       = 37;
	private static final int UDC8                       = 38;
	private static final int KEYWORD_ID                 = 43;
	private static final int KEYWORD_NAME               = 44;
	private static final int DOMAIN_ID                  = 47;
	private static final int NODE_ID                    = 48;
	private static final int DESCRIPTION                = 49;
	private static final int EXPORT_TYPE                = 50;
	private static final int CURRENT_PROCESS_OBJECT_ID  = 52;
	private static final int CURRENT_PROCESS_OBJECT_CODE= 53;
	private static final int CURRENT_PROCESS_OBJECT_NAME= 54;
	private static final int CURRENT_ACTOR_ID           = 55;
	private static final int RECEIVE_DATE               = 57;
	private static final int RESUME_DATE                = 58;
	private static final int WORKING_STATUS             = 59;
	private static final int CONCURRENCY_MODE           = 60;
	private static final int FOLDER_ID                  = 61;
	private static final int PARTICIPANT_TYPE           = 62;
	private static final int PARTICIPANT_ID             = 63;
	private static final int FILENAME                   = 67;
	private static final int TIMER_ID                   = 68;
	private static final int TIMER_FLAG                 = 69;
	private static final int TIMEOUT                    = 70;
	private static final int ROUTE_ID                   = 71;
	private static final int AGENT_NAME                 = 72;
	private static final int FILE_NAME                  = 73;
	private static final int DEF_FLAG                   = 74;
	private static final int DOCUMENT_ID                = 75;
	private static final int DOCUMENT_NAME              = 76;
	private static final int MEDIUM                     = 80;
	private static final int METHOD_ID                  = 81;
	private static final int TEMPLATE_ID                = 83;
	private static final int EXTENSION                  = 86;
	private static final int FIRST_NAME                 = 87;
	private static final int LAST_NAME                  = 88;
	private static final int EXTERNAL_DATE              = 90;
	private static final int REFERENCE_PROCESSINSTANCE_ID= 92;
	private static final int REFERENCE_NAME             = 93;
	private static final int REFERENCE_ID               = 94;
	private static final int STARTED_AT                 = 95;
	private static final int STOPPED_AT                 = 96;
	private static final int IS_SUSPENDED               = 97;
	private static final int PROCESS_DEFINITION_ID      = 98;
	private static final int HAS_AGENT                  = 99;
	private static final int WORKITEM_ID                = 100;
	private static final int IS_PARALLEL_ACTOR          = 101;
	private static final int IS_PARALLEL_ACTIVITY       = 102;
	private static final int OBJECT_ID                  = 103;
	private static final int OBJECT_TYPE                = 104;
	private static final int OBJECT_NAME                = 105;
	private static final int OBJECT_CODE                = 106;
	private static final int RELATION_TYPE		          = 107;
	private static final int SEQUENCE_TYPE              = 108;
	private static final int SKIP_PARTICIPANTS	        = 109;
	private static final int NO_AD_HOC_TRISTATE         = 110;
	private static final int NO_SYNC                    = 111;
	private static final int INFORMATION_TEXT           = 112;
	private static final int PARTICIPANT_NAME           = 113;
	private static final int INSTRUCTION                = 114;
	private static final int OWNER_ID                   = 115;
	private static final int AGENT_TYPE                 = 117;
	private static final int POSITION_TYPE              = 118;
	private static final int AGENT_INFO                 = 119;
	private static final int CURRENT_PROCESS_OBJECT_TYPE= 120;
	private static final int ACTIVE_TIMER_ID            = 121;
	private static final int TIMER_AGENT_TYPE           = 122;
	private static final int TIMER_AGENT_NAME           = 123;
	private static final int TIMER_FILE_NAME            = 124;
	private static final int TIMER_EXTENSION            = 125;
	private static final int TIMER_AGENT_INFO           = 126;
	private static final int RESTARTABLE                = 127;
	private static final int START_OBJECT_ID            = 128;
	private static final int DATA_OBJECT_ID             = 129;
	private static final int ATTRIBUTE_NAME             = 130;
	private static final int ATTRIBUTE_VALUE            = 131;
	private static final int DUMMY                      = 133;
	private static final int DUMMY1                     = 134;
	private static final int DUMMY2                     = 135;
	private static final int DUMMY3                     = 136;
	private static final int DUMMY4                     = 137;
	private static final int DUMMY5                     = 138;
	private static final int DUMMY6                     = 139;
	private static final int DUMMY7                     = 140;
	private static final int DUMMY8                     = 141;
	private static final int POSITION_ID                = 143;
	private static final int POSITION_NAME              = 144;
	private static final int IS_CONTAINER               = 145;
	private static final int ACCESS_TYPE                = 146;
	private static final int DOCUMENT_TYPE              = 147;
	private static final int EXTERNAL_REFERENCE         = 148;
	private static final int EXTERNAL_REFERENCE_TYPE    = 149;
	private static final int LOCATION                   = 150;
	private static final int EXEC_TYPE                  = 151;
	private static final int TIMER_LOCATION             = 152;
	private static final int TIMER_EXEC_TYPE            = 153;
	private static final int DOCUMENT_NUMBER            = 154;
	private static final int EXTERNAL_COMMENT           = 155;
	private static final int EXTERNAL_ID                = 156;
	private static final int ENCLOSURES                 = 157;
	private static final int XML_FILE                   = 158;
	private static final int XML_FILE_EXTENSION         = 159;
	private static final int DOC_TYPE_ID                = 160;
	private static final int DOC_NAME                   = 161;
	private static final int DOC_DESCRIPTION            = 162;
	private static final int DOC_SEQUENCE_NUMBER        = 163;
	private static final int DOC_IS_ARCHIVED            = 164;
	private static final int FILE_EXTENSION             = 165;
	private static final int FILE_GUID                  = 166;
	private static final int FORCE_TRANSFER_MODE        = 167;
	private static final int PD_OWNER_ID                = 168;
	private static final int NUM_OF_SUB_PI              = 169;
	private static final int IS_CHILD                   = 170;
	private static final int IS_VISIBLE                 = 172;
	private static final int AUTO_START                 = 173;
	private static final int DEFINED_AT_BUILD_OR_RUNTIME= 174;
	private static final int RELEASE_INFO               = 175;
	private static final int DEFINED_USER_ID            = 176;
	private static final int PARENT_WORKITEM_ID         = 177;
	private static final int SUB_WORKITEM_ID            = 178;
	private static final int OLD_WORKITEM_ID            = 179;
	private static final int RULE_TYPE                  = 180;
	private static final int RELATED_WI_ID              = 181;
	private static final int DOC_FOLDER_ID              = 183;
	private static final int IN_DATE                    = 184;
	private static final int PAPER_TEMPLATE_ID          = 185;
	protected static final int STATUS                   = 186;
	protected static final int REAL_PREV_ACTOR_ID       = 187;
	private static final int HAS_USER_INFO              = 194;
	private static final int LOCK_TIME                  = 196;
	private static final int SESSION_LOCK               = 197;
	private static final int INFO_TEXT                  = 198;
	private static final int HAS_TRANSFER_PARTICIPANTS  = 199;
	private static final int IS_RESTARTABLE             = 200;
	private static final int INHERIT_TO_SUB_DMS         = 201;
	private static final int WI_CREATED_AT              = 202;
	private static final int NEED_PASSWORD              = 203;
	private static final int HISTORY_LOG                = 204;
	private static final int FUNCTION_RIGHT_GUID        = 205;
	protected static final int ONLY_ONCE                = 206;
	protected static final int CONFIDENTIAL_LEVEL       = 207;
	private static final int XML_CONTENT								= 208;
	private static final int PROCESS_OBJECT_ONLY_ONCE   = 209;
	
	/**
	 * Creates a new relation between a work item and this process instance.
	 * @param relatedWorkItem The related work item.
	 * @throws FrameworkException Something not specified in the XFL API is not OK.
	 * @throws ApiException An API exception occured.
	 * @throws ApiServerException A server exception occured.
	 */
  public void assignRelatedWorkItem(WorkItem relatedWorkItem) throws FrameworkException, ApiException, ApiServerException {
    // Checked before any server call so that a null argument never sends a half-filled record.
    if (relatedWorkItem == null) {
      throw new FrameworkException(19, "relatedWorkItem must be != null!");
    }
    ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", PI_UPD_RELATION);
    ApiRecord rec = fun.getRecordDefinition();
    rec.addValue(PROCESSINSTANCE_ID, getId());
    rec.addValue(RELATED_WI_ID, relatedWorkItem.getUId());
    fun.addRecord(rec);
    execute(fun);
  }

	/**
	 * Deletes an existing relation between a work item and this process instance.
	 * @throws FrameworkException Something not specified in the XFL API is not OK.
	 * @throws ApiException An API exception occured.
	 * @throws ApiServerException A server exception occured.
	 */
  public void deleteRelatedWorkItem() throws FrameworkException, ApiException, ApiServerException {
    ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", PI_UPD_RELATION);
    ApiRecord rec = fun.getRecordDefinition();
    rec.addValue(PROCESSINSTANCE_ID, getId());
    // An empty related work item id in the same update call removes the relation instead of
    // setting one.
    rec.addValue(RELATED_WI_ID, "");
    fun.addRecord(rec);
    execute(fun);
  }

	/**
	 * Gets the related work item.
	 * @return The related work item or <code>null</code> if the server returned no result.
	 * @throws FrameworkException Something not specified in the XFL API is not OK.
	 * @throws ApiException An API exception occured.
	 * @throws ApiServerException A server exception occured.
	 */
  public WorkItem getRelatedWorkItem()
      throws FrameworkException, ApiException, ApiServerException {

    ApiFunction fun = new ApiFunction(
        getSession().getApiSystemSave(),
        "ProcessInstance",
        PI_GET_RELATION
    );
    ApiRecord rec = fun.getRecordDefinition();
    rec.addValue(PROCESSINSTANCE_ID, getId());
    fun.addRecord(rec);

    ApiResult res = execute(fun);
    // A null result means no relation; otherwise the first record of the first record set is
    // assumed to exist and carries the related work item id.
    if(res == null) {
      return null;
    }
    ApiRecordSet set = (ApiRecordSet)res.enumRecordSets().nextElement();
    rec = (ApiRecord)set.enumRecords().nextElement();
    String relatedWiUID = rec.getValue(RELATED_WI_ID).asString();
    return new WorkItem(getSession(), relatedWiUID);
  }

	/**
	 * Deletes the given privilege from this process instance.
	 */
	public void deletePrivilege(Privilege privilege) throws ApiException, ApiServerException, FrameworkException {

		testForValidKey();

		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "PI_", PI_CHANGE_PRIVS_DEL);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(PROCESSINSTANCE_ID, getId());
		rec.addValue(RULE_TYPE, privilege.getRuleType());
		// Rule types 20 and 21 identify the privilege by participant, so id and name are sent only
		// for those; for other rule types the participant is not read.
		if (privilege.getRuleType() == 20 || privilege.getRuleType() == 21) {
			rec.addValue(PARTICIPANT_ID, privilege.getParticipant().getId());
			rec.addValue(PARTICIPANT_NAME, privilege.getParticipant().getName());
		}
		// The current container inheritance flag travels with every single privilege deletion. It
		// is 0 unless changed elsewhere in the class.
		rec.addValue(INHERIT_TO_SUB_DMS, inheritPrivilegesForContainers);
		fun.addRecord(rec);

		execute(fun);
	}

	/**
	 * Deletes all privileges of this process instance.
	 */
	public void deletePrivilege() throws ApiException, ApiServerException, FrameworkException {
    
		testForValidKey();
    
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", PI_CHANGE_PRIVS_DEL);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(PROCESSINSTANCE_ID, getId());
		// -1 in RULE_TYPE asks the server to delete every rule of this process instance in one
		// call.
		rec.addValue(RULE_TYPE, -1); // all rules
		fun.addRecord(rec);
    
		execute(fun);
	}
  
	/**
	 * Gets the process instance's access rights for the current user.
	 * @return The access rights as an old style bit mask.
	 * @throws ApiException Thrown by the TeamWork Server.
	 * @throws ApiServerException Thrown by the TeamWork Server.
	 * @throws FrameworkException Thrown by the framework.
	 */
	public int checkAccess() throws ApiException, ApiServerException, FrameworkException {
		testForValidKey();
		return getAccessRights().toOldAccess();
	}

	/**
	 * Gets the detailed access rights for the process instance.
	 * @return The detailed access rights for this process instance.
	 * @throws ApiException Thrown by the TeamWork Server.
	 * @throws ApiServerException Thrown by the TeamWork Server.
	 * @throws FrameworkException Thrown by the framework.
	 */
	public AccessRights getAccessRights() throws ApiException, ApiServerException, FrameworkException {
		
		testForValidKey();
	
		// Access rights are fetched for the currently logged-in actor, not for an arbitrary user.
		ApiResult res = getSession().getApiCallDefinitions().executeApiCall1335(getSession(), this.getId(), getSession().getCurrentActor().getId());
	
		if (res != null)
		{	
			ApiRecordSet rs  = res.getRecordSet(UNNAMED);
			Enumeration enumR= rs.enumRecords();
			ApiRecord rec    = (ApiRecord)enumR.nextElement();
			// Field 31 of the first returned record holds the rights bit mask.
			return new AccessRights(rec.getValue(31).asInt());
		}
		else {
			// With no server result, no rights are granted: a mask of 0.
			return new AccessRights(0);
		}
	}

  /**
   * Makes this process instance a container.
   * @return The new work item or <code>null</code> if the server returned none.
   * @throws FrameworkException Something is not OK
   * @throws ApiException A generic functional error has occured.
   * @throws ApiServerException General server-side error.
   */
  public WorkItem changeToContainer() throws ApiException, ApiServerException, FrameworkException {
    ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", PI_CHANGE_TO_CONTAINER);
    ApiRecord rec = fun.getRecordDefinition();
    // The request is keyed by the active work item, not by the process instance id.
    rec.addValue(WORKITEM_ID, getActiveWorkItemUId());
    fun.addRecord(rec);
    ApiResult res = execute(fun);

		if (res != null)
		{
			ApiRecordSet rs  = res.getRecordSet(UNNAMED);
			Enumeration enumR= rs.enumRecords();
			// An empty record set is treated like a missing result and yields null, leaving the
			// old work item unchanged.
			if (enumR.hasMoreElements())
			{
				rec = (ApiRecord) enumR.nextElement();
				WorkItem newWI = new WorkItem(getSession(), rec.getValue(WORKITEM_ID).asString());
				// update the status of the formerly active work item
				WorkItem oldWorkItem = this.getActiveWorkItem();
				oldWorkItem.setWorkingStatus(8);
				oldWorkItem.setProcessingStatus(3);
				return newWI;
			}
		}

    return null;
  }

	/**
	 * Gets all locking users - all which have locked the process instance, for all modes.
	 * @throws FrameworkException Something not specified in the XFL API is not OK.
	 * @throws ApiException An API exception occured.
	 * @throws ApiServerException A server exception occured.
	 * @return an enumeration of User objects.
	 */
	public Enumeration enumAllLockingUsers () throws ApiException, ApiServerException, FrameworkException {
        ApiRecordSet   set  = null;
        ApiBlock       blk  = null;
        ApiFunction    fun  = null;
        ApiResult      res  = null;
        Enumeration    blocks      = null;
        Vector         lockingUsers = new Vector();
        ApiDefinition  def  = null;
        ApiRecord      rec  = null;
        fun = new ApiFunction
        (getSession().getApiSystemSave(), "ProcessInstance", PI_GET_ALL_LOCKS);
        def = fun.getFunctionDefinition();
        blocks = def.enumSendBlocks();
        // PI_GET_ALL_LOCKS uses only its first send block; the request carries just the process
        // instance id.
        blk = (ApiBlock) blocks.nextElement();
        set = new ApiRecordSet(blk);
        rec = new ApiOutputRecord(blk);
        rec.addValue(PROCESSINSTANCE_ID, getId());
        set.addRecord(rec);
        fun.addRecordSet(set);
        // execute
        res = this.execute(fun);
        if(res != null) {
         ApiRecordSet rs  = res.getRecordSet(-1);
         Enumeration enumR= rs.enumRecords();
         User user = null;
         while (enumR.hasMoreElements()) {
             rec = (ApiRecord) enumR.nextElement();
             int userId = rec.getValue(PARTICIPANT_ID).asInt();
             // A cached actor object is reused when present, so the lock details below are also
             // written onto that shared cached instance.
             user = (User)getSession().getCacheActor(userId);
             if (user == null) 
                user = new User(getSession(), userId);
	         // Each record describes one lock, so a user holding several locks is added once per
	         // lock.
	         user.setLockDate(rec.getValue(LOCK_TIME).asDateTime());
	         user.setLockType(rec.getValue(OBJECT_TYPE).asInt());
	         user.setIsLockedFromCurrentSession(rec.getValue(SESSION_LOCK).asInt());
	         user.setLockedObjectId(rec.getValue(OBJECT_ID).asString());
             // all ok, add user to vector
             lockingUsers.add(user);
         }
        }
        // An empty enumeration is returned when the server gives no result or no locks.
        return lockingUsers.elements();  
	}

	/**
	 * Test for a lock of any type.
	 * This is just a convennience method
	 * @return <code>true</code> if a lock exists for this process instance.<br>
	 *         <code>false</code> if no lock exists for this process instance.
	 * @throws FrameworkException Thrown by the framework.
	 * @throws ApiServerException Thrown by the TeamWork Server.
	 * @throws ApiException Thrown by the TeamWork Server.
	 */
	public boolean isLocked() throws FrameworkException, ApiServerException, ApiException {
        Enumeration lockInfoList = getLocks();
		// Any lock of any type counts; the list is fetched without extended information.
		if (lockInfoList.hasMoreElements()) {
			return true;
		}
		return false;
	}

	public boolean isLocked(int objectType)
	throws FrameworkException, ApiServerException, ApiException {
		
		Integer _objectType = new Integer(objectType);
		if(!VALID_LOCK_TYPES.contains(_objectType)) {
			throw new IllegalArgumentException(
					"no such object-type \"" + objectType + "\"; " +
					"valid object-types are " + VALID_LOCK_TYPES);
		}
		
		LockInfo li = getLock(objectType);
		
		if(li != null) {
			return true;
		}
		return false;
	}

	public LockInfo getLock(int lockType, boolean extendedInfo)
	throws FrameworkException, ApiServerException, ApiException {
		
		Integer type = new Integer(lockType);
		// Only the lock types listed in VALID_LOCK_TYPES are accepted; any other value throws
		// IllegalArgumentException before the server is contacted.
		if(!VALID_LOCK_TYPES.contains(type)) {
			throw new IllegalArgumentException(
					"no such object-type \"" + type + "\"; " +
					"valid object-types are " + VALID_LOCK_TYPES);
		}
		
		Enumeration lockInfoList = getSession().enumAllLockInfosForPI(this, extendedInfo);
		LockInfo lockInfo = null;

		// The first lock whose type matches is returned; further locks of the same type are
		// ignored.
		while (lockInfoList.hasMoreElements()) {
			lockInfo = (LockInfo) lockInfoList.nextElement();
			if (lockInfo.getLockType() == lockType) {
				return lockInfo;
			}
		}
		
		// Null means no lock of the requested type exists.
		return null;
	}
	
	
	/**
	 * Gets the lock though which the process instance is locked.
	 * Return only one <code>LockInfo</code> object.
	 * For multiple lock the method has not all information.
	 * @return The lock or <code>null</code> if the process instance isn't locked.
	 * @throws FrameworkException Thrown by the framework.
	 * @throws ApiServerException Thrown by the TeamWork Server.
	 * @throws ApiException Thrown by the TeamWorkflow Server.
	 */
	public LockInfo getLock(int lockType)
	throws FrameworkException, ApiServerException, ApiException {
		return getLock(lockType, false);
	}
	
	
	/**
	 * Gets all locks though which the process instance is locked.
	 * @param extendedInfo extended infomations like user information and location
	 * @return An Enumeration of <code>LockInfo</code> objects.
	 * @throws FrameworkException Thrown by the framework.
	 * @throws ApiServerException Thrown by the TeamWork Server.
	 * @throws ApiException Thrown by the TeamWorkflow Server.
	 */
	public Enumeration getLocks(boolean extendedInfo)
	throws FrameworkException, ApiServerException, ApiException {
		return getSession().enumAllLockInfosForPI(this, extendedInfo);
	}

	/**
	 * Gets all locks though which the process instance is locked.
	 * Shortcut to <code>getLocks(false)</code>.
	 * @see #getLocks(boolean extendedInfo)
	 * @return An Enumeration of <code>LockInfo</code> objects.
	 * @throws FrameworkException Thrown by the framework.
	 * @throws ApiServerException Thrown by the TeamWork Server.
	 * @throws ApiException Thrown by the TeamWorkflow Server.
	 */
	public Enumeration getLocks()
	throws FrameworkException, ApiServerException, ApiException {
		return getSession().enumAllLockInfosForPI(this, false);
	}
	
	/**
	 * Gets the lock type.
	 * @return the type of the first lock found, or <code>Integer.MIN_VALUE</code> if none is found
	 * @throws FrameworkException Thrown by the framework.
	 * @throws ApiServerException Thrown by the TeamWork Server.
	 * @throws ApiException Thrown by the TeamWorkflow Server.
	 */
	public int getLockType() throws FrameworkException, ApiServerException, ApiException {
		// The order of checks decides which type is reported when several locks exist at once, for
		// example a lock of type 1 wins over type 2. Each call fetches the full lock list again,
		// so up to seven server round trips can happen here.
		if (isLocked(1))   return 1;
		if (isLocked(2))   return 2;
		if (isLocked(12))  return 12;
		if (isLocked(6))   return 6;	
		if (isLocked(9))   return 9;
		if (isLocked(10))  return 10;
		// Type 13 is accepted by isLocked but never tested here, so a process instance locked only
		// with type 13 reports Integer.MIN_VALUE.
		if (isLocked(20))  return 20;
		return Integer.MIN_VALUE;
	}	

	/**
	 * Gets the confidential level of this object.
	 * 
	 * @return the confidential level.
	 * @throws ApiException 				Thrown by TeamWork Server.
	 * @throws ApiServerException		Thrown by TeamWork Server.
	 * @throws FrameworkException		Thrown by the framework.
	 */
	public int getConfidentialLevel() throws FrameworkException, ApiServerException, ApiException {
		
		// Confidential level is only read on servers at compatibility level 6 or higher; below
		// that the field keeps Integer.MIN_VALUE, its initial value, and that is what callers get
		// back.
		if (getServerCompatibilityLevel() >= 6) {
			// The telegram value replaces the cached field; Integer.MIN_VALUE signals that the
			// local telegram had no entry for key 45.
			confidentialLevel = telegramAccessor(confidentialLevel, 45);
			if (confidentialLevel == Integer.MIN_VALUE) {
				// no map entry exists in local telegram
				// -> try to get it from attributes
				accessor(confidentialLevel);
			}
		}
		return confidentialLevel;	
	}
	
	/**
	 * Sets the confidential level of this object.
	 * @param confidentialLevel the new confidential level
	 */
	public void setConfidentialLevel(int confidentialLevel) throws FrameworkException, ApiServerException, ApiException {
		// Below compatibility level 6 the call is silently ignored: neither mutator() nor the
		// field assignment runs, so the value is not sent.
		if (getServerCompatibilityLevel() >= 6) {
			// mutator() runs before the field is assigned, so the object is marked as changed only
			// once the new value is about to be stored.
			mutator();
			this.confidentialLevel = confidentialLevel;
		}
	}	
}

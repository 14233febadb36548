/*
 * Represents one work-list folder of a user on the workflow server and runs the server calls that
 * load, create, rename, delete and list folders and fetch their work items. The static block
 * registers one ApiDefinition per call. Each lifecycle hook (getDB, createDB, updateDB, deleteDB)
 * fills one ApiFunction record with the user id from getId() and the folder id kept in workListId,
 * then runs it through execute. The work-list queries read filter state held in fields: working
 * status, date range, extended from/where clauses, item limit, the unlocked flag and custom
 * attribute names. Setters for these fields must therefore be called before getWorkList or
 * getNextFreeWorkItemWithLock.
 */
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
import com.sytavia.wfl.framework.base.DateTime;
import com.sytavia.wfl.framework.base.FrameworkException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A folder is addressed by two ids: getId() is the owning user or actor, and workListId is the
 * folder's own id on the server. Every request sends the first as USER_ID and the second as
 * FOLDER_ID.
 */
public class Folder extends WriteableObject {
  private static final Log log = LogFactory.getLog(Folder.class);

  /**
   * Stays null until it is set or loaded; getDB treats null as "not yet known" while an update is
   * pending.
   */
  private String folderName = null;

  private int workListId = 0;
  
  private int workingStatus = 0;
  
  /**
   * Holds the status array from the last getWorkList call; that array is what goes to the server.
   */
  private int[] workingStati = null;

  /**
   * Integer.MIN_VALUE marks the parent id as not yet loaded, so getDB can tell it apart from any
   * real id during a pending update.
   */
  private int parentFolderId = Integer.MIN_VALUE;

  /**
   * Kept in step locally: getDB loads it, createSubFolder adds one and enumSubFolders replaces it
   * with the number of rows returned.
   */
  private int noOfSubFolder = 0;
  
  /**
   * A null date means no lower bound; getNextFreeWorkItemWithLock then leaves the slot at its
   * empty default.
   */
  private DateTime fromDate = null;
  
  /**
   * A null date means no upper bound, handled the same way as fromDate.
   */
  private DateTime toDate = null;
  
  /**
   * Passed as is to the list call and used by getNextFreeWorkItemWithLock when its own
   * extendedFrom argument is null.
   */
  private String extendedFrom;
  
  /**
   * Counterpart of extendedFrom for the where clause, with the same fallback rule.
   */
  private String extendedWhere;
  
  /**
   * Sent as the item limit of the list call; only setNoOfWorkItems changes it.
   */
  private int noOfWorkItems = 0;

  /**
   * Integer flag sent unchanged to the list call.
   */
  private int unlockedWorkItemsOnly = 0;
  
  private String extFrom = null;
  
  private String extWhere = null;
  
  /**
   * A TreeSet keeps attribute names sorted and drops duplicates: adding "B", "A" and "B" leaves
   * [A, B]. These names go to the list call.
   */
  protected SortedSet customAttributes = new TreeSet();
  
  /**
   * Last sort direction given to getWorkList; getUnsortedWorkList passes it on again.
   */
  protected boolean ascending = false;
  
  /**
   * Last sort method given to getWorkList; starts at Integer.MIN_VALUE, which getComparator maps
   * to no sorting.
   */
  protected int sortMethod = Integer.MIN_VALUE;
  
  
  /* Sort methods for Folder.getWorkList */
  public static final int NOT_ORDERED_WORK_LIST = 0;
  /**
   * getComparator builds a comparator only for this value; 0 and any other value leave the server
   * order unchanged.
   */
  public static final int ORDER_BY_RECEIVE_DATE = 1;
  
  
  
  /* API function numbers */

  private static final int FOLDER_GET = 1309;

  /**
   * Shared by createDB and createSubFolder; both send the current workListId as the parent.
   */
  private static final int FOLDER_CREATE = 1310;

  private static final int FOLDER_UPDATE = 1311;

  private static final int FOLDER_DELETE = 1312;

  private static final int FOLDER_SUB_LIST = 1313;

  /**
   * Only definition built from blocks with two send blocks; getNextFreeWorkItemWithLock fills them
   * in registration order.
   */
  private static final int WI_GET_NEXT_WITH_LOCK = 1560;
  
  /**
   * The receive blocks of the sub-list and next-work-item definitions are registered under this
   * id, which matches the -1 that every method passes to getRecordSet.
   */
  private static final int UNNAMED = -1;

  private static final int BLOCK1 = 1;

  private static final int BLOCK2 = 2;

  
  /*Spaltennummern die bei einem getDefinition-Aufruf erscheinen*/
  
  private static final int PROCESSINSTANCE_ID = 1;

  private static final int PROCESSINSTANCE_NAME = 2;

  private static final int PCLASS_ID = 3;

  private static final int PROCESS_ID = 6;

  private static final int CREATED_BY_OU_ID = 8;

  private static final int CREATED_BY_ACTOR_ID = 11;

  private static final int CREATED_AT = 13;

  private static final int COMMENT = 14;

  private static final int SUBJECT_ID = 15;

  private static final int SUBJECT = 16;

  private static final int NO_OF_DOCS = 19;

  private static final int WI_PROCESSING_STATUS = 20;

  private static final int NO_OF_WORKITEMS = 21;
  
  private static final int NO_OF_ACTIVE_TIMER = 22;

  private static final int DEPUTY_LOCK = 23;
  
  private static final int FROM_DATE = 24;
  
  private static final int PI_PROCESSING_STATUS = 25;

  private static final int TYPE = 26;

  private static final int ACCESS_MODE = 27;

  private static final int UDI1 = 28;

  private static final int UDI2 = 29;

  private static final int UDI3 = 30;

  private static final int UDC1 = 31;

  private static final int UDC2 = 32;

  private static final int UDC3 = 33;

  private static final int UDC4 = 34;

  private static final int UDC5 = 35;

  private static final int UDC6 = 36;

  private static final int UDC7 = 37;

  private static final int UDC8 = 38;

  private static final int CURRENT_PROCESS_OBJECT_ID = 39;

  private static final int CURRENT_PROCESS_OBJECT_CODE = 40;

  private static final int CURRENT_PROCESS_OBJECT_NAME = 41;

  private static final int CURRENT_ACTOR_ID = 42;

  private static final int RECEIVE_DATE = 44;

  private static final int RESUME_DATE = 45;

  private static final int WORKING_STATUS = 46;

  private static final int CONCURRENCY_MODE = 47;

  /**
   * Carries workListId, never getId(), in every request and result.
   */
  private static final int FOLDER_ID = 48;

  private static final int PARENT_FOLDER_ID = 49;

  /**
   * Carries getId(), the owning user or actor, in every request.
   */
  private static final int USER_ID = 50;

  private static final int FOLDER_NAME = 51;

  private static final int COUNT = 52;

  private static final int HAS_AGENT = 53;

  private static final int WORKITEM_ID = 54;

  private static final int IS_PARALLEL_ACTOR = 55;

  private static final int IS_PARALLEL_ACTIVITY = 56;

  private static final int CURRENT_PROCESS_OBJECT_TYPE = 57;

  private static final int PROCESS_DEFINITION_ID = 58;

  private static final int NO_OF_SUB_FOLDER = 59;

  private static final int TO_DATE = 60;

  private static final int DATA_OBJECT_ID = 63;

  private static final int LOCK_TYPE = 65;

  private static final int LOCK_ID = 66;

  /**
   * Appears only in the second send block of the next-work-item definition.
   */
  private static final int ATTRIBUTE_NAME = 67;

  private static final int PD_OWNER_ID = 70;

  private static final int NUM_OF_SUB_PI = 71;

  private static final int IS_CHILD = 72;

  private static final int PI_ROOT_DOC_FOLDER_COUNT = 74;

  private static final int PI_ROOT_DOC_COUNT = 75;

  private static final int HAS_USER_INFO = 76;

  private static final int INFO_TEXT = 77;

  private static final int IS_RESTARTABLE = 78;

  private static final int IN_DATE = 79;

  private static final int WI_CREATION_DATE = 80;

  private static final int SUSPEND_INFO = 81;
  
  private static final int EXTENDED_FROM = 82;
  
  private static final int EXTENDED_WHERE = 83;
  
  private static final int REAL_PREV_ACTOR_ID = 84;
  
  private static final int CONFIDENTIAL_LEVEL = 85; 
  
  private static final int STATUS = 86;

  static {
    // slot types: 1 = string, 2 = date, 3 = integer
    List sndSlots = new ArrayList();
    // FOLDER_GET sends user and folder id and returns name, parent id and subfolder count, the
    // three values getDB copies into fields.
    sndSlots.add(new ApiSlot(USER_ID, null, 3, false));
    sndSlots.add(new ApiSlot(FOLDER_ID, null, 3, false));
    List rcvSlots = new ArrayList();
    rcvSlots.add(new ApiSlot(FOLDER_NAME, null, 1, false));
    rcvSlots.add(new ApiSlot(PARENT_FOLDER_ID, null, 3, false));
    rcvSlots.add(new ApiSlot(NO_OF_SUB_FOLDER, null, 3, false));
    // Registered under the class name "Folder" and the function number; each ApiFunction here is
    // built from the same pair.
    ApiDefinition definition = new ApiDefinition(2, "Folder", FOLDER_GET, sndSlots, rcvSlots);
    addDefinition(definition);
    
    // FOLDER_CREATE sends name and parent id and returns only the new FOLDER_ID.
    sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(USER_ID, null, 3, false));
    sndSlots.add(new ApiSlot(FOLDER_NAME, null, 1, false));
    sndSlots.add(new ApiSlot(PARENT_FOLDER_ID, null, 3, false));
    rcvSlots = new ArrayList();
    rcvSlots.add(new ApiSlot(FOLDER_ID, null, 3, false));
    definition = new ApiDefinition(2, "Folder", FOLDER_CREATE, sndSlots, rcvSlots);
    addDefinition(definition);

    // FOLDER_UPDATE sends the name only and has an empty receive list, so updateDB ignores the
    // result.
    sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(USER_ID, null, 3, false));
    sndSlots.add(new ApiSlot(FOLDER_ID, null, 3, false));
    sndSlots.add(new ApiSlot(FOLDER_NAME, null, 1, false));
    rcvSlots = new ArrayList();
    definition = new ApiDefinition(2, "Folder", FOLDER_UPDATE, sndSlots, rcvSlots);
    addDefinition(definition);
    
    // FOLDER_DELETE needs just the two ids and returns nothing.
    sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(USER_ID, null, 3, false));
    sndSlots.add(new ApiSlot(FOLDER_ID, null, 3, false));
    rcvSlots = new ArrayList();
    definition = new ApiDefinition(2, "Folder", FOLDER_DELETE, sndSlots, rcvSlots);
    addDefinition(definition);

    // The sub-list call uses the block form, with one unnamed send block and one unnamed receive
    // block that may hold many rows.
    sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(USER_ID, null, 3, false));
    // The "0" default applies only if no folder id is added; enumSubFolders always adds
    // this.workListId.
    sndSlots.add(new ApiSlot(FOLDER_ID, "0", 3, false));
    List sndBlocks = new ArrayList();
    sndBlocks.add(new ApiBlock(UNNAMED, BLOCK1, '\0', sndSlots));
    rcvSlots = new ArrayList();
    rcvSlots.add(new ApiSlot(FOLDER_ID, null, 3, false));
    rcvSlots.add(new ApiSlot(FOLDER_NAME, null, 1, false));
    // COUNT is received for each row but enumSubFolders reads only id and name.
    rcvSlots.add(new ApiSlot(COUNT, null, 3, "\r\n", false));
    List rcvBlocks = new ArrayList();
    rcvBlocks.add(new ApiBlock(UNNAMED, 0, '\0', rcvSlots));
    definition = new ApiDefinition(2, "Folder", FOLDER_SUB_LIST, false, sndBlocks, rcvBlocks);
    addDefinition(definition);

    sndBlocks = new ArrayList();
    sndSlots = new ArrayList();
    // Block 1 defaults cover every filter that the caller leaves out: lock type "1", folder "-1",
    // working status "0", user "0" and empty dates and clauses.
    sndSlots.add(new ApiSlot(LOCK_TYPE, "1", 3, true));
    sndSlots.add(new ApiSlot(FOLDER_ID, "-1", 3, true));
    sndSlots.add(new ApiSlot(WORKING_STATUS, "0", 3, true));
    sndSlots.add(new ApiSlot(USER_ID, "0", 3, true));
    sndSlots.add(new ApiSlot(WI_PROCESSING_STATUS, "0", 3, true));
    sndSlots.add(new ApiSlot(FROM_DATE, "", 2, true));
    sndSlots.add(new ApiSlot(TO_DATE, "", 2, true));
    sndSlots.add(new ApiSlot(EXTENDED_FROM, "", 1, true));
    sndSlots.add(new ApiSlot(EXTENDED_WHERE, "", 1, true));
    sndBlocks.add(new ApiBlock(BLOCK1, BLOCK1, '\r', sndSlots));
    sndSlots = new ArrayList();
    // Block 2 holds attribute names separated by "\f"; getNextFreeWorkItemWithLock adds an empty
    // record here, so the default "" is what goes out.
    sndSlots.add(new ApiSlot(ATTRIBUTE_NAME, "", 1,"\f", false));
    sndBlocks.add(new ApiBlock(BLOCK2, 0, '\r', sndSlots));
    rcvBlocks = new ArrayList();
    rcvSlots = new ArrayList();
    // One receive row describes the locked work item, its process instance and its current process
    // object; the parsing in getNextFreeWorkItemWithLock reads it by these column numbers.
    rcvSlots.add(new ApiSlot(LOCK_ID, null, 3, false));
    rcvSlots.add(new ApiSlot(PROCESSINSTANCE_ID, null, 3, false));
    rcvSlots.add(new ApiSlot(PROCESSINSTANCE_NAME, null, 1, false));
    rcvSlots.add(new ApiSlot(PCLASS_ID, null, 3, false));
    rcvSlots.add(new ApiSlot(PROCESS_ID, null, 3, false));
    rcvSlots.add(new ApiSlot(CREATED_BY_OU_ID, null, 3, false));
    rcvSlots.add(new ApiSlot(CREATED_BY_ACTOR_ID, null, 3, false));
    rcvSlots.add(new ApiSlot(CREATED_AT, null, 2, false));
    rcvSlots.add(new ApiSlot(COMMENT, null, 1, false));
    rcvSlots.add(new ApiSlot(SUBJECT_ID, null, 3, false));
    rcvSlots.add(new ApiSlot(SUBJECT, null, 1, false));
    rcvSlots.add(new ApiSlot(NO_OF_DOCS, null, 3, false));
    rcvSlots.add(new ApiSlot(NO_OF_WORKITEMS, null, 3, false));
    rcvSlots.add(new ApiSlot(NO_OF_ACTIVE_TIMER, null, 3, false));
    rcvSlots.add(new ApiSlot(PI_PROCESSING_STATUS, null, 3, false));
    rcvSlots.add(new ApiSlot(TYPE, null, 3, false));
    rcvSlots.add(new ApiSlot(ACCESS_MODE, null, 3, false));
    rcvSlots.add(new ApiSlot(UDC1, null, 1, false));
    rcvSlots.add(new ApiSlot(UDC2, null, 1, false));
    rcvSlots.add(new ApiSlot(UDC3, null, 1, false));
    rcvSlots.add(new ApiSlot(UDC4, null, 1, false));
    rcvSlots.add(new ApiSlot(UDC5, null, 1, false));
    rcvSlots.add(new ApiSlot(UDC6, null, 1, false));
    rcvSlots.add(new ApiSlot(UDC7, null, 1, false));
    rcvSlots.add(new ApiSlot(UDC8, null, 1, false));
    rcvSlots.add(new ApiSlot(UDI1, null, 3, false));
    rcvSlots.add(new ApiSlot(UDI2, null, 3, false));
    rcvSlots.add(new ApiSlot(UDI3, null, 3, false));
    rcvSlots.add(new ApiSlot(PROCESS_DEFINITION_ID, null, 3, false));
    rcvSlots.add(new ApiSlot(CURRENT_PROCESS_OBJECT_ID, null, 3, false));
    rcvSlots.add(new ApiSlot(CURRENT_PROCESS_OBJECT_TYPE, null, 3, false));
    rcvSlots.add(new ApiSlot(CURRENT_PROCESS_OBJECT_CODE, null, 1, false));
    rcvSlots.add(new ApiSlot(CURRENT_PROCESS_OBJECT_NAME, null, 1, false));
    rcvSlots.add(new ApiSlot(CURRENT_ACTOR_ID, null, 3, false));
    rcvSlots.add(new ApiSlot(RECEIVE_DATE, null, 2, false));
    rcvSlots.add(new ApiSlot(RESUME_DATE, null, 2, false));
    rcvSlots.add(new ApiSlot(WORKING_STATUS, null, 3, false));
    rcvSlots.add(new ApiSlot(CONCURRENCY_MODE, null, 3, false));
    rcvSlots.add(new ApiSlot(FOLDER_ID, null, 3, false));
    rcvSlots.add(new ApiSlot(HAS_AGENT, null, 3, false));
    rcvSlots.add(new ApiSlot(WORKITEM_ID, null, 1, false));
    rcvSlots.add(new ApiSlot(IS_PARALLEL_ACTOR, null, 3, false));
    rcvSlots.add(new ApiSlot(IS_PARALLEL_ACTIVITY, null, 3, false));
    rcvSlots.add(new ApiSlot(DEPUTY_LOCK, null, 3, false));
    rcvSlots.add(new ApiSlot(WI_PROCESSING_STATUS, null, 3, false));
    rcvSlots.add(new ApiSlot(DATA_OBJECT_ID, null, 1, false));
    rcvSlots.add(new ApiSlot(NUM_OF_SUB_PI, null, 3, false));
    rcvSlots.add(new ApiSlot(IS_CHILD, null, 3, false));
    rcvSlots.add(new ApiSlot(PD_OWNER_ID, null, 3, false));
    rcvSlots.add(new ApiSlot(PI_ROOT_DOC_FOLDER_COUNT, null, 3, false));
    rcvSlots.add(new ApiSlot(PI_ROOT_DOC_COUNT, null, 3, false));
    rcvSlots.add(new ApiSlot(HAS_USER_INFO, null, 3, false));
    rcvSlots.add(new ApiSlot(INFO_TEXT, null, 1, false));
    rcvSlots.add(new ApiSlot(IS_RESTARTABLE, null, 3, false));
    rcvSlots.add(new ApiSlot(IN_DATE, null, 2, false));
    rcvSlots.add(new ApiSlot(WI_CREATION_DATE, null, 2, false));
    rcvSlots.add(new ApiSlot(SUSPEND_INFO, null, 1, false));
    // The trailing 7 and 8 match the server compatibility levels at which
    // getNextFreeWorkItemWithLock reads these three columns.
    rcvSlots.add(new ApiSlot(REAL_PREV_ACTOR_ID, "0", 3, false,7));
    rcvSlots.add(new ApiSlot(CONFIDENTIAL_LEVEL, "0", 3, false,8));
    rcvSlots.add(new ApiSlot(STATUS, "0", 3, false,8));
    
    rcvBlocks.add(new ApiBlock(UNNAMED, BLOCK1, '\0', rcvSlots));
    definition = new ApiDefinition(2, "Folder", WI_GET_NEXT_WITH_LOCK, false, sndBlocks, rcvBlocks);
    addDefinition(definition);
  }

  /**
   * Leaves workListId at 0, so getDB refuses to load until createDB has stored a server id;
   * createDB sends this 0 as the parent.
   */
  public Folder(Session session) {
    super(session);
    setId(0);
    workListId = 0;
  }

  /**
   * The participant id becomes the owner id sent as USER_ID.
   */
  public Folder(Session session, int participantId) {
    super(session);
    setId(participantId);
    workListId = 0;
  }

  /**
   * actor.getId() may throw FrameworkException, so this constructor declares it.
   */
  public Folder(Session session, Actor actor) throws FrameworkException {
    super(session);
    setId(actor.getId());
    workListId = 0;
  }
  /**
   * Sets state 6, the same state the protected constructor sets; the three constructors above keep
   * the state set by the super constructor.
   */
  public Folder(Session session, Actor actor, int workListId) throws FrameworkException{
    super(session);
    setId(actor.getId());
    this.workListId = workListId;
    setState(6);
  }
  
  /**
   * Used by createSubFolder and enumSubFolders to wrap a folder whose id and name just came back
   * from the server.
   */
  protected Folder(Session session, int userId, int workListId, String folderName) {
    super(session);
    setId(userId);
    this.workListId = workListId;
    this.folderName = folderName;
    setState(6);
  }
  
  /**
   * getId() may throw; the fallback then gives the identity form, such as "...Folder@1b6d3586", in
   * place of "...Folder-42".
   */
  public String toString() {
    try {
      return getClass().getName() + "-" + getId();
    } 
    catch (Exception ex) {
      return getClass().getName() + '@' + Integer.toHexString(hashCode());
    }
  }

  /**
   * Needs a non-zero workListId. Only the first returned record is read, and a null result raises
   * error 55 with the user and folder ids in the message.
   */
  void getDB(int userId) throws FrameworkException, ApiException, ApiServerException {
    if (workListId == 0) {
      throw new FrameworkException(29);
    }
    
    ApiFunction fun = null;
    fun = new ApiFunction(getSession().getApiSystemSave(), "Folder", FOLDER_GET);
    ApiRecord rec = fun.getRecordDefinition();
    rec.addValue(USER_ID, getId());
    rec.addValue(FOLDER_ID, workListId);
    fun.addRecord(rec);
    ApiResult res = execute(fun);
    if (res != null) {
      ApiRecordSet rs = res.getRecordSet(-1);
      Enumeration enumR = rs.enumRecords();
      rec = (ApiRecord) enumR.nextElement();
      // While an update is pending, local edits win: only fields still at their initial value are
      // filled. After setName("Inbox"), loading keeps "Inbox" but still fills the parent id from
      // MIN_VALUE.
      if (isUpdatePending()) {
        if (folderName == null)
          folderName = rec.getValue(FOLDER_NAME).asString();
        if (parentFolderId == Integer.MIN_VALUE)
          parentFolderId = rec.getValue(PARENT_FOLDER_ID).asInt();
        // A local count of 0 is always refilled from the server, because 0 is also the initial
        // value.
        if (noOfSubFolder == 0)
          noOfSubFolder = rec.getValue(NO_OF_SUB_FOLDER).asInt();
      }
      else {
        // With no pending update, all three fields are overwritten by the server values.
        folderName = rec.getValue(FOLDER_NAME).asString();
        parentFolderId = rec.getValue(PARENT_FOLDER_ID).asInt();
        noOfSubFolder = rec.getValue(NO_OF_SUB_FOLDER).asInt();
      }
    }
    else {
      throw new FrameworkException(55, "Folder(" + getId() + ")." + "workListId = " + getWorkListId());
    }
  }

	void createDB() throws ApiException, ApiServerException, FrameworkException {

		// Runs the same key check as the other hooks before anything is sent.
		testForValidKey();

		ApiFunction fun = null;
		fun = new ApiFunction(getSession().getApiSystemSave(), "Folder", FOLDER_CREATE);

		ApiRecord rec = fun.getRecordDefinition();

		rec.addValue(USER_ID, getId());
		rec.addValue(FOLDER_NAME, folderName);
		// The folder's workListId is sent as the parent, so the new folder is created beneath this
		// one; the new id from the returned record becomes this folder's workListId.
		rec.addValue(PARENT_FOLDER_ID, workListId);
		fun.addRecord(rec);

		ApiResult res = execute(fun);

		if (res != null) {
			ApiRecordSet rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			rec = (ApiRecord) enumR.nextElement();
			// From here on this object stands for the newly created folder, because the returned
			// id replaces the parent id it held before.
			workListId = rec.getValue(FOLDER_ID).asInt();
		}
	}

  /**
   * Creates a new subfolder
   * @throws ApiException 
   * @throws ApiServerException 
   * @throws FrameworkException 
   */
  public Folder createSubFolder(String name) throws ApiException, ApiServerException, FrameworkException {
      
    // Unlike createDB, this leaves this object's workListId unchanged. The new id goes only into
    // the returned Folder, which has the same owner. The local subfolder count goes up by one
    // without a reload. A null result returns null and leaves the count as it was.
    testForValidKey();
    ApiFunction fun = null;
    fun = new ApiFunction(getSession().getApiSystemSave(), "Folder", FOLDER_CREATE);

    ApiRecord rec = fun.getRecordDefinition();

    rec.addValue(USER_ID, getId());
    rec.addValue(FOLDER_NAME,name);
    rec.addValue(PARENT_FOLDER_ID, this.workListId);
    fun.addRecord(rec);

    ApiResult res = execute(fun);

    if (res != null) {
      ApiRecordSet rs = res.getRecordSet(-1);
      Enumeration enumR = rs.enumRecords();
      rec = (ApiRecord) enumR.nextElement();
      int workListId = rec.getValue(FOLDER_ID).asInt();
      noOfSubFolder++;
      return new Folder(getSession(),this.getId(),workListId,name);
    }
    
    else
      return null;

  }

  /**
   * Only the name is sent, so a folder cannot be moved to another parent through this call.
   */
  void updateDB() throws ApiException, ApiServerException, FrameworkException {

    testForValidKey();

    ApiFunction fun = null;
    fun = new ApiFunction(getSession().getApiSystemSave(), "Folder", FOLDER_UPDATE);

    ApiRecord rec = fun.getRecordDefinition();

    rec.addValue(USER_ID, getId());
    rec.addValue(FOLDER_ID, workListId);
    rec.addValue(FOLDER_NAME, folderName);
    fun.addRecord(rec);

    execute(fun);
  }
  /**
   * Public entry that delegates to the inherited update().
   */
  public void updateFolder() throws ApiException, ApiServerException,  FrameworkException{
      this.update();
  }

  /**
   * Deletes only the folder object, <i>not</i> its subfolders or
   * work items.
   * 
   * @return true
   * @throws FrameworkException
   */
  boolean deleteDB() throws ApiException, ApiServerException, FrameworkException {
    // No result is read; true comes back whenever execute returns without throwing.
    testForValidKey();

    ApiFunction fun = null;
    fun = new ApiFunction(getSession().getApiSystemSave(), "Folder", FOLDER_DELETE);

    ApiRecord rec = fun.getRecordDefinition();

    rec.addValue(USER_ID, getId());
    rec.addValue(FOLDER_ID, workListId);
    fun.addRecord(rec);

    execute(fun);

    return true;
  }

  /**
   * Each returned row becomes a Folder with this folder's owner and the row's id and name. The
   * local workListId shadows the field, which is why the request uses this.workListId.
   */
  public Enumeration enumSubFolders() throws ApiException, ApiServerException, FrameworkException {
    List folders = new ArrayList();
    testForValidKey();

    int workListId;
    Folder newFolder;

    ApiFunction fun = null;
    fun = new ApiFunction(getSession().getApiSystemSave(), "Folder", FOLDER_SUB_LIST);

    ApiRecord rec = fun.getRecordDefinition();
    rec.addValue(USER_ID, getId());
    rec.addValue(FOLDER_ID, this.workListId);
    fun.addRecord(rec);

    ApiResult res = execute(fun);

    if (res != null) {
      ApiRecordSet rs = res.getRecordSet(-1);
      Enumeration enumR = rs.enumRecords();
      while (enumR.hasMoreElements()) {
        rec = (ApiRecord) enumR.nextElement();
        // This local folderName shadows the field, so this folder's own name is not changed.
        String folderName = rec.getValue(FOLDER_NAME).asString();
        workListId = rec.getValue(FOLDER_ID).asInt();

        newFolder = new Folder(getSession(), getId(), workListId, folderName);
        folders.add(newFolder);
      }
    }
    // Runs even for a null result, so the count becomes 0 and the enumeration is empty.
    noOfSubFolder = folders.size();
    return Collections.enumeration(folders);
  }

  /**
   * Working status 0, newest receive date first, because the delegate passes ascending=false.
   */
  public Enumeration enumWorkList() throws ApiException, ApiServerException, FrameworkException {
    return enumWorkList(0);
  }

  public Enumeration enumWorkList(int workingStatus) throws ApiException, ApiServerException, FrameworkException {

    if(log.isDebugEnabled()) log.debug("Folder.enumWorkList - enter - "+workingStatus);
    
    // Kept so that isSuspended and a later getNextFreeWorkItemWithLock see the last requested
    // status.
    this.workingStatus = workingStatus;

    Enumeration workList = Collections.enumeration(getWorkList(new int[] {workingStatus},ORDER_BY_RECEIVE_DATE,false));
    return workList;

  }

  public Collection getSortedWorkList(int workingStatus, boolean ascending) throws ApiException, ApiServerException,
      FrameworkException {
    // Same request as enumWorkList, but the caller chooses the direction and gets a Collection
    // back.
    this.workingStatus = workingStatus;

    return getWorkList(new int[] {workingStatus}, ORDER_BY_RECEIVE_DATE, ascending);
    
  }
  
  
  
  
  /**
   * Return an unordered list of workitems with the given working status.
   * @param workingStatus
   * @return an unsorted list of workitems with the given status
   * @throws ApiException
   * @throws ApiServerException
   * @throws FrameworkException
   */
  public Collection getUnsortedWorkList(int workingStatus) throws ApiException, ApiServerException, FrameworkException{
    this.workingStatus = workingStatus;
    // The stored ascending value is passed again but has no effect, because NOT_ORDERED_WORK_LIST
    // gives no comparator.
    return getWorkList(new int[] {workingStatus}, NOT_ORDERED_WORK_LIST, ascending);
  }

  /**
   * Return an unordered list of workitems with working status 0.
   * @return an unsorted list of workitems
   * @throws ApiException
   * @throws ApiServerException
   * @throws FrameworkException
   */
  
  public Collection getUnsortedWorkList() throws ApiException, ApiServerException, FrameworkException {
    // Resetting to 0 also means a later getNextFreeWorkItemWithLock sends no working-status
    // filter.
    workingStatus = 0;
    return getWorkList(new int[] {0},NOT_ORDERED_WORK_LIST, ascending);
  }
  

  /**
   * @param workingStatusArray work working status of the returned workitems
   * @param sortMethod you can chose between an unsorted workitemlist: NOT_ORDERED_WORK_LIST or
   * ordered by date: ORDER_BY_RECEIVE_DATE
   * @param ascending sort the list either ascending or descending
   * @return a list of workitems
   * @throws ApiException
   * @throws ApiServerException
   * @throws FrameworkException
   */
  public Collection getWorkList(int[] workingStatusArray, int sortMethod, boolean ascending) throws ApiException, ApiServerException, FrameworkException{

    // The options are stored in fields before the call; the fields, not the parameters, are what
    // reach the server and getComparator.
    workingStati = workingStatusArray;
    this.sortMethod = sortMethod;
    this.ascending = ascending;
    
    if (workingStatusArray == null)
      throw new FrameworkException(23," paramter 'workingStatusArray' = null!");

    if(log.isDebugEnabled()) log.debug("Folder.getWorkList - enter "+workingStatusArray.toString()+" - "+sortMethod+" - "+ascending);
      
    
    // Every filter comes from fields: folder, owner, statuses, date range, item limit, custom
    // attributes, unlocked flag and extended clauses.
    ApiResult res = getSession().getApiCallDefinitions()
                                .executeApiCall1550(  getSession(), workListId, getId(),
                                                      workingStati, fromDate, toDate, noOfWorkItems, customAttributes,
                                                      unlockedWorkItemsOnly, extendedFrom, extendedWhere);
    
    // Stays empty when the call returns null, so callers get an empty list, not null.
    ArrayList finalWorkList = new ArrayList();

    
    if (res != null) {

      Helper helperObject = new Helper();
      // Helper turns the result rows into WorkItem objects tied to this folder; the comparator
      // below casts elements to WorkItem.
      finalWorkList = helperObject.parseApiCall_1550(res, this);
      
      // No comparator means the list keeps the order the server returned.
      Comparator comp = getComparator(this.sortMethod, this.ascending);
      if (comp != null && finalWorkList != null) {
         Collections.sort(finalWorkList,comp);
      }
      comp=null;
   }
    return finalWorkList;    
  }
  
    /**
     * Only ORDER_BY_RECEIVE_DATE yields a comparator. Ascending compares the first item's receive
     * date with the second's; descending swaps them. With times t1 < t2, ascending puts t1 first
     * and descending puts t2 first.
     */
    private Comparator getComparator( int sortMethod, boolean ascending) {
    
    Comparator comp = null;

    switch (sortMethod) {
      case NOT_ORDERED_WORK_LIST: //No comparator needed
        return null;
      case ORDER_BY_RECEIVE_DATE: 

        if ( ascending) {
          comp = new Comparator() {
            public int compare(java.lang.Object o1, java.lang.Object o2) {
              WorkItem wi1 =(WorkItem)o1;
              WorkItem wi2 =(WorkItem)o2;
              try {
                  DateTime receivedAt = wi1.receivedAt();
                  // A missing date on the first item makes it compare as smaller, so that item
                  // moves toward the front.
                  if(receivedAt==null)
                      return -1;
                  return receivedAt.compareTo(wi2.receivedAt());
              }catch(Exception ex){
                  // An error while reading a date is logged, and the pair then counts as "first
                  // item smaller".
                  log.error(ex,ex);
                  return -1;
              }
            }};
        }
        else {
          comp = new Comparator() {
            public int compare(java.lang.Object o1, java.lang.Object o2) {
              WorkItem wi1 =(WorkItem)o1;
              WorkItem wi2 =(WorkItem)o2;
              try {
                  DateTime receivedAt = wi2.receivedAt();
                  // In descending order the second item's date is checked, so a null there puts
                  // the first item ahead.
                  if(receivedAt==null)
                      return -1;
                  return receivedAt.compareTo(wi1.receivedAt());
              }catch(Exception ex){
                  log.error(ex,ex);
                  return -1;
              }
            }};
        }
        return comp;
      default:
        return null;
    }
  }

  public int getWorkListId() throws ApiException, ApiServerException, FrameworkException {
    // Goes through accessor before returning, like the other loaded properties.
    accessor(workListId);
    return workListId;
  }

  public String getName() throws FrameworkException, ApiException, ApiServerException {
    accessor(folderName);
    return folderName;
  }

  public void setName(String folderName) throws FrameworkException {
    // mutator() runs before the assignment, so the change is registered for the next update.
    mutator();
    this.folderName = folderName;
  }

  public boolean isSuspended() {
    // Reflects only the last status passed to a work-list method; true just when that status was
    // 7.
    return workingStatus == 7;
  }

  /**
   * Unlike setName, this skips mutator(): the dates are query filters and updateDB never sends
   * them.
   */
  public void setFromDate(DateTime fromDate) {
    this.fromDate = fromDate;
  }

  public void setToDate(DateTime toDate) {
    this.toDate = toDate;
  }
  
  public DateTime getFromDate() throws FrameworkException, ApiException, ApiServerException {
    return fromDate;
  }
  
  public DateTime getToDate() throws FrameworkException, ApiException, ApiServerException {
    return toDate;
  }
  public void setExtendedFrom(String extendedFrom) {
    this.extendedFrom = extendedFrom;
  }

  /**
   * Returns the stored field only, not the per-call extendedFrom argument of
   * getNextFreeWorkItemWithLock.
   */
  public String getExtendedfrom() throws FrameworkException, ApiException, ApiServerException {
    return extendedFrom;
  }
  
	public void setExtendedWhere(String extendedWhere) {	
		this.extendedWhere = extendedWhere;
	}  
	
	public String getExtendedWhere() throws FrameworkException, ApiException, ApiServerException {
		return extendedWhere;
	}	

  /**
   * For id 0 the subfolders are listed to count them, otherwise the
   * folder data is loaded if needed.
   * @return count of subfolders. 
   */
  public int getCountOfSubFolders() throws FrameworkException, ApiException, ApiServerException{
      // For owner id 0 the server list is fetched on each call, and the row count becomes the
      // answer (three rows give 3). Otherwise the loaded or cached count is returned.
      if (getId() == 0)
          enumSubFolders();
      else
          accessor(noOfSubFolder);
      return noOfSubFolder;
  }
  
  public Folder getParentFolder() throws ApiServerException, ApiException, FrameworkException {
      accessor(parentFolderId);
      // The parent is built with the owner's real actor and state 6, and its workListId is this
      // folder's parentFolderId.
      return new Folder(getSession(),Actor.getRealActor(getSession(),getId()),parentFolderId);
  }
  
  public int getNoOfWorkItems() throws FrameworkException, ApiException, ApiServerException {
    // Returns the stored limit; the list call does not change it.
    return noOfWorkItems;
  }
  
  public int getUnlockedWorkItemsOnly() throws FrameworkException, ApiException, ApiServerException {
    return unlockedWorkItemsOnly;
  }
  
  public void setUnlockedWorkItemsOnly(int unlockedWorkItemsOnly) {
    // No mutator call, because this flag only affects the next list request.
    this.unlockedWorkItemsOnly=unlockedWorkItemsOnly;
  }
  
  /**
   * Asks the server for the next free work item matching the stored filters, locks it with
   * lockType and returns it fully built. Non-null arguments override the stored extended clauses.
   * Returns null when the call yields no result.
   */
  public WorkItem getNextFreeWorkItemWithLock(int lockType, String extendedFrom, String extendedWhere) 
  throws ApiException, ApiServerException, FrameworkException{
    
      ApiRecord rec = null;
      ApiDefinition def = null;
      ApiBlock blk = null;
      ApiRecordSet set = null;
      Enumeration blocks = null;
      WorkItem workItem = null;

      ApiFunction fun = new ApiFunction(  getSession().getApiSystemSave(), 
                                          "Folder", 
                                          WI_GET_NEXT_WITH_LOCK);
      // The registered definition supplies the two send blocks in order: block 1 for filters,
      // block 2 for attribute names.
      def = fun.getFunctionDefinition();

      blocks = def.enumSendBlocks();

      // add slots for block 1

      blk = (ApiBlock) blocks.nextElement();

      set = new ApiRecordSet(blk);
      rec = new ApiOutputRecord(blk);
      
      rec.addValue(LOCK_TYPE, lockType);
      rec.addValue(FOLDER_ID, workListId);
      rec.addValue(USER_ID, getId());
      

      // Only positive statuses are sent; 0 leaves the "0" default in place.
      if ( workingStatus>0)
          rec.addValue(WORKING_STATUS,workingStatus);
        
      if (fromDate != null)
           rec.addValue(FROM_DATE,fromDate);      
      
      if (toDate != null)
           rec.addValue(TO_DATE,toDate);
 
      // The argument wins over the field; if both are null, the null field value is added.
      if (extendedFrom != null)
        rec.addValue(EXTENDED_FROM,extendedFrom);
      else
        rec.addValue(EXTENDED_FROM, this.extendedFrom);
 
      if (extendedWhere != null)
        rec.addValue(EXTENDED_WHERE,extendedWhere);
      else
        rec.addValue(EXTENDED_WHERE, this.extendedWhere);
      
      set.addRecord(rec);
      fun.addRecordSet(set);

      // add slots for block 2

      blk = (ApiBlock) blocks.nextElement();

      // Block 2 gets a record with no values, so no custom attribute names are sent here.
      set = new ApiRecordSet(blk);
      rec = new ApiOutputRecord(blk);
      set.addRecord(rec);
      fun.addRecordSet(set);

      ApiResult res = execute(fun);

      // Only the first returned record is parsed; with no result, workItem stays null.
      if (res != null) {

        ProcessObject processObject = null;
        ProcessInstance processInstance = null;
        ProcessClass processClass = null;
        Process process = null;
        Organization creatingOrganization = null;
        Actor creatingActor = null;
        Subject subject = null;
        Actor currentActor = null;
        rec = null;

        ApiRecordSet rs = res.getRecordSet(-1);
        Enumeration enumR = rs.enumRecords();
        rec = (ApiRecord) enumR.nextElement();

        processInstance = new ProcessInstance(getSession(), rec.getValue(PROCESSINSTANCE_ID).asInt());
        workItem = new WorkItem(getSession(), rec.getValue(WORKITEM_ID).asString());
        workItem.setIsRestartable(rec.getValue(IS_RESTARTABLE).asInt());

        processInstance.setName(rec.getValue(PROCESSINSTANCE_NAME).asString());

        int pcId = rec.getValue(PCLASS_ID).asInt();
        processInstance.setProcessClassId(pcId);
        // Class, process and organization come from session caches when present; otherwise a new
        // object is built from the id alone.
        processClass = getSession().getCacheProcessClass(pcId);
        if (processClass == null)
          processClass = new ProcessClass(getSession(), pcId);
        processInstance.setProcessClass(processClass);

        int procId = rec.getValue(PROCESS_ID).asInt();
        processInstance.setProcessId(procId);
        process = getSession().getCacheProcess(procId);
        if (process == null)
          process = new Process(getSession(), procId);
        processInstance.setProcess(process);

        int createdByOUId = rec.getValue(CREATED_BY_OU_ID).asInt();
        processInstance.setCreatingOrganizationId(createdByOUId);
        creatingOrganization = getSession().getCacheOrganization(createdByOUId);
        if (creatingOrganization == null)
          creatingOrganization = new Organization(getSession(), createdByOUId);
        processInstance.setCreatingOrganization(creatingOrganization);

        int createdByActId = rec.getValue(CREATED_BY_ACTOR_ID).asInt();
        processInstance.setCreatingActorId(createdByActId);
        // Actors are resolved through Actor.getRealActor, not the session caches.
        creatingActor = Actor.getRealActor(getSession(),createdByActId);
        processInstance.setCreatingActor(creatingActor);

        processInstance.setCreatedAt(rec.getValue(CREATED_AT).asDateTime());
        processInstance.setComment(rec.getValue(COMMENT).asString());
        processInstance.setSubjectId(rec.getValue(SUBJECT_ID).asInt());
        subject = new Subject(getSession(), rec.getValue(SUBJECT_ID).asInt(), rec.getValue(SUBJECT).asString());
        processInstance.setSubject(subject);
        processInstance.setCountOfDocuments(rec.getValue(NO_OF_DOCS).asInt());
        processInstance.setCountOfWorkItems(rec.getValue(NO_OF_WORKITEMS).asInt());
        processInstance.setCountOfActiveTimer(rec.getValue(NO_OF_ACTIVE_TIMER).asInt());
        processInstance.setCompleted(rec.getValue(PI_PROCESSING_STATUS).asInt());
        processInstance.setCopy(rec.getValue(TYPE).asInt());
        processInstance.setReadOnly(rec.getValue(ACCESS_MODE).asInt());
        // The user-defined columns are stored as named attributes on the process instance, all as
        // strings, even the integer UDI columns.
        processInstance.setAttribute("UDC1", rec.getValue(UDC1).asString());
        processInstance.setAttribute("UDC2", rec.getValue(UDC2).asString());
        processInstance.setAttribute("UDC3", rec.getValue(UDC3).asString());
        processInstance.setAttribute("UDC4", rec.getValue(UDC4).asString());
        processInstance.setAttribute("UDC5", rec.getValue(UDC5).asString());
        processInstance.setAttribute("UDC6", rec.getValue(UDC6).asString());
        processInstance.setAttribute("UDC7", rec.getValue(UDC7).asString());
        processInstance.setAttribute("UDC8", rec.getValue(UDC8).asString());
        processInstance.setAttribute("UDI1", rec.getValue(UDI1).asString());
        processInstance.setAttribute("UDI2", rec.getValue(UDI2).asString());
        processInstance.setAttribute("UDI3", rec.getValue(UDI3).asString());
        processInstance.setProcessDefinitionId(rec.getValue(PROCESS_DEFINITION_ID).asInt());
        processInstance.setDataObjectId(rec.getValue(DATA_OBJECT_ID).asString());
        processInstance.setCountOfSubProcessInstances(rec.getValue(NUM_OF_SUB_PI).asInt());
        processInstance.setIsSubProcessInstance(rec.getValue(IS_CHILD).asInt());
        processInstance.setProcessOwnerId(rec.getValue(PD_OWNER_ID).asInt());
        processInstance.setRootDocumentFolderCounter(rec.getValue(PI_ROOT_DOC_FOLDER_COUNT).asInt());
        processInstance.setRootDocumentCounter(rec.getValue(PI_ROOT_DOC_COUNT).asInt());
        processInstance.setInDate(rec.getValue(IN_DATE).asDateTime());
        // These two columns are read only at compatibility level 8 or above; below that the
        // instance keeps its own defaults.
        if ( getServerCompatibilityLevel()>=8){
          processInstance.setConfidentialLevel(rec.getValue(CONFIDENTIAL_LEVEL).asInt());
          processInstance.setStatus(rec.getValue(STATUS).asInt());
        }
        // The instance is linked to this work item by UID and set to state 6, the same state the
        // folder constructors use.
        processInstance.setActiveWorkItemUId(workItem.getUId());
        processInstance.setState(6);

        // process object type decides which activity class is created
        switch (rec.getValue(CURRENT_PROCESS_OBJECT_TYPE).asInt()) {
        case 1:
          processObject = new ManualActivity(getSession(), rec.getValue(CURRENT_PROCESS_OBJECT_ID).asInt(),
              processInstance);
          break;
        case 2:
        case 8:
          processObject = new AutomaticActivity(getSession(), rec.getValue(CURRENT_PROCESS_OBJECT_ID).asInt(),
              processInstance);
          break;
        case 3:
        case 4:
        case 5:
          processObject = new Split(getSession(), rec.getValue(CURRENT_PROCESS_OBJECT_ID).asInt(),
              processInstance);
          break;
        case 6:
        case 7:
          processObject = new Join(getSession(), rec.getValue(CURRENT_PROCESS_OBJECT_ID).asInt(),
              processInstance);
          break;
        }
        // A type outside 1 to 8 leaves processObject null, so this call then fails with a
        // NullPointerException.
        processObject.setType(rec.getValue(CURRENT_PROCESS_OBJECT_TYPE).asInt());
        processObject.setName(rec.getValue(CURRENT_PROCESS_OBJECT_NAME).asString());
        processObject.setCode(rec.getValue(CURRENT_PROCESS_OBJECT_CODE).asString());

        workItem.setCurrentProcessObject(processObject);
        workItem.setCurrentProcessObjectType(rec.getValue(CURRENT_PROCESS_OBJECT_TYPE).asInt());

        int currentActId = rec.getValue(CURRENT_ACTOR_ID).asInt();
        workItem.setCurrentActorId(currentActId);
        currentActor = Actor.getRealActor(getSession(),currentActId);
        workItem.setCurrentActor(currentActor);

        workItem.setReceivedDate(rec.getValue(RECEIVE_DATE).asDateTime());
        workItem.setResumeDate(rec.getValue(RESUME_DATE).asDateTime());
        workItem.setCreatedAt(rec.getValue(WI_CREATION_DATE).asDateTime());
        workItem.setWorkingStatus(rec.getValue(WORKING_STATUS).asInt());
        workItem.setConcurrencyMode(rec.getValue(CONCURRENCY_MODE).asInt());
        workItem.setFolderId(rec.getValue(FOLDER_ID).asInt());
        workItem.setActivityHasAgent(rec.getValue(HAS_AGENT).asInt());
        workItem.setParallelActor(rec.getValue(IS_PARALLEL_ACTOR).asInt());
        workItem.setParallelActivity(rec.getValue(IS_PARALLEL_ACTIVITY).asInt());
        workItem.setDeputyLock(rec.getValue(DEPUTY_LOCK).asInt());
        // Any non-zero value means the item has user info.
        if (rec.getValue(HAS_USER_INFO).asInt() == 0)
          workItem.setHasUserInfo(false);
        else
          workItem.setHasUserInfo(true);
        workItem.setInfoText(rec.getValue(INFO_TEXT).asString());
        workItem.setSuspendInfo(rec.getValue(SUSPEND_INFO).asString());
        // The real previous actor is read only at compatibility level 7 or above.
        if ( getServerCompatibilityLevel()>=7)
          workItem.setRealPrevActorId(rec.getValue(REAL_PREV_ACTOR_ID).asInt());
        
        // The lock is built from the server's lock id and the caller's lock type and marked as
        // held, so the returned item already carries the lock this call obtained.
        Locking lock = new Locking(getSession(), rec.getValue(LOCK_ID).asInt(), lockType, processInstance.getId(),
            processInstance.getId(), 1, workItem.getUId());
        lock.setLockingStatus(new LockingStatus(getSession(), true));
        workItem.addLock(lock);
        processInstance.setActiveWorkItem(workItem);
        
        workItem.setProcessInstance(processInstance);
        
        
        // Marks the ad-hoc UDI fields as already filled from this row.
        workItem.setWorkItemAdHocDataFilledInUdiFields(true);

      }
      return workItem;
    }

    public WorkItem getNextFreeWorkItemWithLock( int lockType)
            throws ApiException, ApiServerException, FrameworkException{
        // Null arguments make the stored extendedFrom and extendedWhere fields apply.
        return getNextFreeWorkItemWithLock( lockType, null,null);
    }
  
  public void setNoOfWorkItems(int noOfWorkItems) {
    // Takes effect on the next getWorkList call.
    this.noOfWorkItems = noOfWorkItems;
  }
  
  void undeleteDB() throws FrameworkException {
    throwMethodNotImplemented("undeleteDB()");
  }

  public void setCustomAttribute(String cAttributeName) throws FrameworkException{
      // Empty names are ignored and duplicates merge in the sorted set; a null name fails on
      // length() with a NullPointerException.
      if( cAttributeName.length()>0) {
           customAttributes.add(cAttributeName);
      }    
    }
  public void addCustomAttributesToFetch(String cAttributeName) throws FrameworkException{
	  // Does the same as setCustomAttribute; names gathered here are sent with the next
	  // getWorkList call.
	  if( cAttributeName.length()>0) {
		  customAttributes.add(cAttributeName);
	  }    
  }
}

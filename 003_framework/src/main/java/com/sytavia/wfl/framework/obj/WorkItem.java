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
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A work item of a process instance, identified by its uid and handled through the API functions
 * of the server.
 */
public class WorkItem extends WriteableObject
{
  /** Logger.*/
  private static final Log  log                                         = LogFactory.getLog(WorkItem.class);
  /** Process instance the work item belongs to.*/
  protected ProcessInstance processInstance                             = null;
  /** Id of the current process object.*/
  private int               currentProcessObjectId                      = Integer.MIN_VALUE;
  /** Type of the current process object.*/
  private int               currentProcessObjectType                    = Integer.MIN_VALUE;
  /** Name of the current process object.*/
  private String            currentProcessObjectName                    = null;
  /** Code of the current process object.*/
  private String            currentProcessObjectCode                    = null;
  /** Current process object.*/
  private ProcessObject     currentProcessObject                        = null;
  /** Id of the current actor.*/
  private int               currentActorId                              = Integer.MIN_VALUE;
  /** Current actor.*/
  private Actor             currentActor                                = null;
  /** Date the work item was received.*/
  private DateTime          receivedDate                                = null;
  /** Resume date of a suspended work item.*/
  private DateTime          resumeDate                                  = null;
  /** Date of create.*/
  private DateTime          createdAt                                   = null;
  /** Working status.*/
  private int               workingStatus                               = Integer.MIN_VALUE;
  /** Concurrency mode (1 sequential, 2 parallel).*/
  private int               concurrencyMode                             = Integer.MIN_VALUE;
  /** Flag: the work item belongs to a parallel actor.*/
  private int               parallelActor                               = Integer.MIN_VALUE;
  /** Flag: the work item belongs to a parallel activity.*/
  private int               parallelActivity                            = Integer.MIN_VALUE;
  /** Info text.*/
  private String            infoText                                    = null;
  /** Suspend info.*/
  private String            suspendInfo                                 = null;
  /** Id of the real previous actor.*/
  private int               realPrevActorId                             = Integer.MIN_VALUE;
  /** Processing status.*/
  private int               processingStatus                            = Integer.MIN_VALUE;
  /** Folder id.*/
  private int               folderId                                    = Integer.MIN_VALUE;
  /** Flag: the current activity has an agent.*/
  private int               activityHasAgent                            = Integer.MIN_VALUE;
  /** Deputy lock.*/
  private int               deputyLock                                  = Integer.MIN_VALUE;
  /** Flag: the work item carries a user info.*/
  private boolean           hasUserInfo                                 = false;
  /** Restartable flag.*/
  private int               isRestartable                               = Integer.MIN_VALUE;
  /** Comment.*/
  private String            comment                                     = null;
  /** Execution code of the server for the last process change.*/
  private int               errorStatus                                 = Integer.MIN_VALUE;
  /** Flag: the ad hoc data came with the list telegram.*/
  private boolean           workItemAdHocDataFilledInUdiFields          = false;
  /** Process decision informations of the last release, check or process change.*/
  private Vector            processDecisionInformations                 = new Vector();
  /** Lockings.*/
  private Map               lockings                                    = new HashMap(10);
  /** Lock type of the whole work item.*/
  private static final int  LOCK_WHOLE                                  = 15;
  /** Current process object type.*/
  protected static final int LCURRENT_PO_TYPE                           = 0;
  /** Current actor id.*/
  protected static final int LCURRENT_ACTOR_ID                          = 1;
  /** Received date.*/
  protected static final int LRECEIVED_DATE                             = 3;
  /** Resume date.*/
  protected static final int LRESUME_DATE                               = 4;
  /** Working status.*/
  protected static final int LWORKING_STATUS                            = 5;
  /** Concurrency mode.*/
  protected static final int LCONCURRENCY_MODE                          = 6;
  /** Parallel actor.*/
  protected static final int LPARALLEL_ACTOR                            = 9;
  /** Parallel activity.*/
  protected static final int LPARALLEL_ACTIVITY                         = 10;
  /** Current process object name.*/
  protected static final int LCURRENT_PO_NAME                           = 13;
  /** Current process object code.*/
  protected static final int LCURRENT_PO_CODE                           = 14;
  /** Current process object id.*/
  protected static final int LCURRENT_PO_ID                             = 15;
  /** Process instance id.*/
  protected static final int LPI_ID                                     = 18;
  /** Info text.*/
  protected static final int LINFO_TEXT                                 = 19;
  /** Created at.*/
  protected static final int LCREATED_AT                                = 21;
  /** Suspend info.*/
  protected static final int LSUSPEND_INFO                              = 22;
  /** Real previous actor id.*/
  protected static final int LREAL_PREV_ACTOR_ID                        = 23;

  /** Function codes of the work-item calls; the reply of 1556 is read by Helper.parseApiCall_1556.*/
  private static final int WI_ACCEPT                 = 1551;
  private static final int WI_DELEGATE               = 1552;
  private static final int WI_RELEASE                = 1553;
  private static final int WI_SUSPEND                = 1554;
  private static final int WI_RESUME                 = 1555;
  private static final int WI_GET                    = 1556;
  private static final int WI_SEND_COPY              = 1557;
  private static final int WI_STOP_PARALLEL          = 1558;
  private static final int WI_POST_CONDITION_CHECK   = 1559;
  private static final int WI_PREVIOUS_ACTORS        = 1561;
  private static final int WI_SUBSEQUENT_PARTICIPANTS= 1562;
  private static final int WI_RELEASABLE             = 1563;
  private static final int WI_HISTORY_EVENT_WRITE    = 1564;
  private static final int WI_REMOVE                 = 1565;
  /**
   * UNNAMED names the single block of a call; BLOCK1 to BLOCK3 name the numbered blocks.
   */
  private static final int UNNAMED          = -1;
  private static final int BLOCK1           = 1;
  private static final int BLOCK2           = 2;
  private static final int BLOCK3           = 3;
  /** Slot ids of the history log (see HistoryLog).*/
  private static final int EVENT_TYPE                 = 5;
  private static final int EVENT_ID                   = 6;
  private static final int EVENT_TEXT                 = 7;
  /** Slot ids as in the calls of ProcessInstance.*/
  private static final int RESUME_DATE                = 58;
  private static final int CONCURRENCY_MODE           = 60;
  private static final int PARTICIPANT_TYPE           = 62;
  private static final int PARTICIPANT_ID             = 63;
  private static final int ROUTE_ID                   = 71;
  private static final int WORKITEM_ID                = 100;
  private static final int OBJECT_ID                  = 103;
  private static final int POSITION_TYPE              = 118;
  private static final int RELEASE_INFO               = 175;
  private static final int INFO_TEXT                  = 198;
  /** Slot id of the suspend info as in the call 1560 of Folder.*/
  private static final int SUSPEND_INFO               = 81;
  /** Slot ids of the join actor and the releasable flag, used by no other call.*/
  private static final int JOIN_ACTOR_ID              = 210;
  private static final int IS_RELEASABLE              = 211;

  /**
   * Each call is registered under "WorkItem" and its function code. In the blocks, the count
   * argument is 1 for the single work-item block and 0 for blocks that carry one record per
   * receiver, target or reply entry.
   */
  static
  {
    List sndBlocks = new ArrayList();
    List sndSlots = new ArrayList();
    List rcvBlocks = new ArrayList();
    List rcvSlots = new ArrayList();
    ApiDefinition definition = null;

    // The reply of 1556 is one raw row of TAB separated fields ended by TAB NUL, the fields of the
    // reply of 1560 (see Folder) without its lock id. Helper.parseApiCall_1556 reads it.
    sndSlots.add(new ApiSlot(WORKITEM_ID, null, 1, false));
    sndBlocks.add(new ApiBlock(UNNAMED, 1, '\0', sndSlots));
    rcvBlocks.add(new ApiBlock(UNNAMED, 1, "\0", rcvSlots));
    definition = new ApiDefinition(2, "WorkItem", WI_GET, false, sndBlocks, rcvBlocks);
    // In raw mode the reply is not split into slots, which is why the receive slot list is empty;
    // Helper.parseApiCall_1556 reads the row.
    definition.setRawMode(true);
    addDefinition(definition);


    sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(WORKITEM_ID, null, 1, false));
    rcvSlots = new ArrayList();
    definition = new ApiDefinition(2, "WorkItem", WI_ACCEPT, sndSlots, rcvSlots);
    addDefinition(definition);


    // Block 1 holds the work item, block 2 one record per receiver. Without receivers the server
    // delegates to the predefined participants of the current activity.
    sndBlocks = new ArrayList();
    sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(WORKITEM_ID, null, 1, false));
    sndSlots.add(new ApiSlot(INFO_TEXT, "", 1, false));
    // Without a join actor the default "0" is sent.
    sndSlots.add(new ApiSlot(JOIN_ACTOR_ID, "0", 3, false));
    sndBlocks.add(new ApiBlock(BLOCK1, 1, '\r', sndSlots));

    sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(PARTICIPANT_TYPE, null, 3, false));
    sndSlots.add(new ApiSlot(PARTICIPANT_ID, null, 3, false));
    sndSlots.add(new ApiSlot(POSITION_TYPE, "0", 3, false));
    sndSlots.add(new ApiSlot(CONCURRENCY_MODE, "0", 3, false));
    // The '\f' after the release info ends each receiver record of block 2.
    sndSlots.add(new ApiSlot(RELEASE_INFO, "", 1, '\f', false));
    sndBlocks.add(new ApiBlock(BLOCK2, 0, '\0', sndSlots));

    rcvBlocks = new ArrayList();
    rcvSlots = new ArrayList();
    // The reply lists the uids of the new work items, each ended by CR LF.
    rcvSlots.add(new ApiSlot(WORKITEM_ID, null, 1, "\r\n", false));
    rcvBlocks.add(new ApiBlock(UNNAMED, 0, '\0', rcvSlots));

    definition = new ApiDefinition(2, "WorkItem", WI_DELEGATE, false, sndBlocks, rcvBlocks);
    addDefinition(definition);


    // Block 2 holds the target process objects, block 3 the ad hoc participants of the target
    // manual activities. Without targets the server chooses the next steps. The reply lists the
    // new work items and, as in 323, the process decision informations.
    sndBlocks = new ArrayList();
    sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(WORKITEM_ID, null, 1, false));
    sndSlots.add(new ApiSlot(INFO_TEXT, "", 1, false));
    sndBlocks.add(new ApiBlock(BLOCK1, 1, '\r', sndSlots));

    sndSlots = new ArrayList();
    // Target object ids are separated by '\f', and block 2 is ended by '\r'.
    sndSlots.add(new ApiSlot(OBJECT_ID, null, 3, '\f', false));
    sndBlocks.add(new ApiBlock(BLOCK2, 0, '\r', sndSlots));

    sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(OBJECT_ID, null, 3, false));
    sndSlots.add(new ApiSlot(PARTICIPANT_TYPE, null, 3, false));
    sndSlots.add(new ApiSlot(PARTICIPANT_ID, null, 3, false));
    sndSlots.add(new ApiSlot(POSITION_TYPE, "0", 3, false));
    sndSlots.add(new ApiSlot(CONCURRENCY_MODE, "0", 3, false));
    sndSlots.add(new ApiSlot(RELEASE_INFO, "", 1, '\f', false));
    sndBlocks.add(new ApiBlock(BLOCK3, 0, '\0', sndSlots));

    rcvBlocks = new ArrayList();
    rcvSlots = new ArrayList();
    rcvSlots.add(new ApiSlot(WORKITEM_ID, null, 1, '\f', false));
    rcvBlocks.add(new ApiBlock(BLOCK1, 0, '\r', rcvSlots));

    rcvSlots = new ArrayList();
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.OBJECT_ID, null, 3, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.OBJECT_NAME, null, 1, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.OBJECT_TYPE, null, 3, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.PDE_OK_INFO, null, 1, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.PDE_ERROR_INFO, null, 1, '\f', false));
    rcvBlocks.add(new ApiBlock(BLOCK2, 0, '\0', rcvSlots));

    definition = new ApiDefinition(2, "WorkItem", WI_RELEASE, false, sndBlocks, rcvBlocks);
    addDefinition(definition);


    // The participant is optional; without one its slots keep the default 0.
    sndBlocks = new ArrayList();
    sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(WORKITEM_ID, null, 1, false));
    sndSlots.add(new ApiSlot(RESUME_DATE, null, 2, false));
    sndSlots.add(new ApiSlot(SUSPEND_INFO, "", 1, false));
    // The three participant slots default to "0" when suspend is called without a participant.
    sndSlots.add(new ApiSlot(PARTICIPANT_TYPE, "0", 3, false));
    sndSlots.add(new ApiSlot(PARTICIPANT_ID, "0", 3, false));
    sndSlots.add(new ApiSlot(POSITION_TYPE, "0", 3, false));
    sndBlocks.add(new ApiBlock(UNNAMED, 1, '\0', sndSlots));

    rcvBlocks = new ArrayList();
    rcvSlots = new ArrayList();
    rcvSlots.add(new ApiSlot(WORKITEM_ID, null, 1, "\r\n", false));
    rcvBlocks.add(new ApiBlock(UNNAMED, 0, '\0', rcvSlots));

    definition = new ApiDefinition(2, "WorkItem", WI_SUSPEND, false, sndBlocks, rcvBlocks);
    addDefinition(definition);


    sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(WORKITEM_ID, null, 1, false));
    rcvSlots = new ArrayList();
    definition = new ApiDefinition(2, "WorkItem", WI_RESUME, sndSlots, rcvSlots);
    addDefinition(definition);


    sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(WORKITEM_ID, null, 1, false));
    sndSlots.add(new ApiSlot(INFO_TEXT, "", 1, false));
    sndSlots.add(new ApiSlot(PARTICIPANT_TYPE, null, 3, false));
    sndSlots.add(new ApiSlot(PARTICIPANT_ID, null, 3, false));
    sndSlots.add(new ApiSlot(POSITION_TYPE, "0", 3, false));
    rcvSlots = new ArrayList();
    definition = new ApiDefinition(2, "WorkItem", WI_SEND_COPY, sndSlots, rcvSlots);
    addDefinition(definition);


    // Actor 0 stops all parallel participants.
    sndBlocks = new ArrayList();
    sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(WORKITEM_ID, null, 1, false));
    sndSlots.add(new ApiSlot(PARTICIPANT_ID, "0", 3, false));
    sndBlocks.add(new ApiBlock(UNNAMED, 1, '\0', sndSlots));

    rcvBlocks = new ArrayList();
    rcvSlots = new ArrayList();
    rcvSlots.add(new ApiSlot(WORKITEM_ID, null, 1, "\r\n", false));
    rcvBlocks.add(new ApiBlock(UNNAMED, 0, '\0', rcvSlots));

    definition = new ApiDefinition(2, "WorkItem", WI_STOP_PARALLEL, false, sndBlocks, rcvBlocks);
    addDefinition(definition);


    // The reply records are the process decision informations as in 323.
    sndBlocks = new ArrayList();
    sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(WORKITEM_ID, null, 1, false));
    sndBlocks.add(new ApiBlock(UNNAMED, 1, '\0', sndSlots));

    rcvBlocks = new ArrayList();
    rcvSlots = new ArrayList();
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.OBJECT_ID, null, 3, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.OBJECT_NAME, null, 1, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.OBJECT_TYPE, null, 3, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.PDE_OK_INFO, null, 1, false));
    rcvSlots.add(new ApiSlot(ApiCallDefinitions.PDE_ERROR_INFO, null, 1, '\f', false));
    rcvBlocks.add(new ApiBlock(UNNAMED, 0, '\0', rcvSlots));

    definition = new ApiDefinition(2, "WorkItem", WI_POST_CONDITION_CHECK, false, sndBlocks, rcvBlocks);
    addDefinition(definition);


    sndBlocks = new ArrayList();
    sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(WORKITEM_ID, null, 1, false));
    sndBlocks.add(new ApiBlock(UNNAMED, 1, '\0', sndSlots));

    rcvBlocks = new ArrayList();
    rcvSlots = new ArrayList();
    rcvSlots.add(new ApiSlot(PARTICIPANT_ID, null, 3, "\r\n", false));
    rcvBlocks.add(new ApiBlock(UNNAMED, 0, '\0', rcvSlots));

    definition = new ApiDefinition(2, "WorkItem", WI_PREVIOUS_ACTORS, false, sndBlocks, rcvBlocks);
    addDefinition(definition);


    // One record per remaining predefined route of the current activity, as in block 3 of 1508.
    sndBlocks = new ArrayList();
    sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(WORKITEM_ID, null, 1, false));
    sndBlocks.add(new ApiBlock(UNNAMED, 1, '\0', sndSlots));

    rcvBlocks = new ArrayList();
    rcvSlots = new ArrayList();
    rcvSlots.add(new ApiSlot(ROUTE_ID, null, 3, false));
    rcvSlots.add(new ApiSlot(PARTICIPANT_TYPE, null, 3, false));
    rcvSlots.add(new ApiSlot(POSITION_TYPE, null, 3, false));
    rcvSlots.add(new ApiSlot(PARTICIPANT_ID, null, 3, false));
    rcvSlots.add(new ApiSlot(CONCURRENCY_MODE, null, 3, false));
    rcvSlots.add(new ApiSlot(RELEASE_INFO, null, 1, "\r\n", false));
    rcvBlocks.add(new ApiBlock(UNNAMED, 0, '\0', rcvSlots));

    definition = new ApiDefinition(2, "WorkItem", WI_SUBSEQUENT_PARTICIPANTS, false, sndBlocks, rcvBlocks);
    addDefinition(definition);


    sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(WORKITEM_ID, null, 1, false));
    rcvSlots = new ArrayList();
    rcvSlots.add(new ApiSlot(IS_RELEASABLE, null, 3, false));
    definition = new ApiDefinition(2, "WorkItem", WI_RELEASABLE, sndSlots, rcvSlots);
    addDefinition(definition);


    sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(WORKITEM_ID, null, 1, false));
    sndSlots.add(new ApiSlot(EVENT_TYPE, null, 3, false));
    sndSlots.add(new ApiSlot(EVENT_ID, null, 3, false));
    sndSlots.add(new ApiSlot(EVENT_TEXT, "", 1, false));
    rcvSlots = new ArrayList();
    definition = new ApiDefinition(2, "WorkItem", WI_HISTORY_EVENT_WRITE, sndSlots, rcvSlots);
    addDefinition(definition);


    sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(WORKITEM_ID, null, 1, false));
    rcvSlots = new ArrayList();
    definition = new ApiDefinition(2, "WorkItem", WI_REMOVE, sndSlots, rcvSlots);
    addDefinition(definition);
  }


  /**
   * Constructor.
   *
   * @param theSerSession        - The session
   * @param workItemUId          - UId of the work item
   */
  public WorkItem(Session theSerSession, String workItemUId)
  {
    super(theSerSession);
    setId(workItemUId);
  } // WorkItem


  /**
   * Loads the work item with call 1556. The int id is not used, the work item is keyed by its uid.
   */
  @Override
  void getDB(int dummyId) throws ApiException, ApiServerException, FrameworkException
  {
    if(log.isDebugEnabled())
      log.debug("WorkItem.getDB - enter");
    ApiFunction fun = new ApiFunction(this.getSession().getApiSystemSave(), "WorkItem", WI_GET);
    ApiRecord rec = fun.getRecordDefinition();
    rec.addValue(WORKITEM_ID, this.getUId());
    fun.addRecord(rec);
    ApiResult res = this.execute(fun);
    // The work item is keyed by its uid; the int id passed in is ignored.
    if(res == null)
      this.throwInvalidObjectId();
    Helper helperObject = new Helper();
    helperObject.parseApiCall_1556(res, this);
    // only reinit those members, which are not part of a running transaction
    if(!this.isUpdatePending())
    {
      // The fields below are reset to their not-loaded markers, MIN_VALUE or null, only when no
      // update is pending. The cached process object and actor are dropped too, so the getters
      // build them again. processingStatus, folderId and the other list fields are not reset.
      this.currentProcessObjectId = Integer.MIN_VALUE;
      this.currentProcessObjectType = Integer.MIN_VALUE;
      this.currentProcessObjectName = null;
      this.currentProcessObjectCode = null;
      this.currentProcessObject = null;
      this.currentActorId = Integer.MIN_VALUE;
      this.currentActor = null;
      this.receivedDate = null;
      this.resumeDate = null;
      this.createdAt = null;
      this.workingStatus = Integer.MIN_VALUE;
      this.concurrencyMode = Integer.MIN_VALUE;
      this.parallelActor = Integer.MIN_VALUE;
      this.parallelActivity = Integer.MIN_VALUE;
      this.infoText = null;
      this.suspendInfo = null;
      this.realPrevActorId = Integer.MIN_VALUE;
    }
  } // getDB


  /**
   * Work items are created by the server only.
   */
  @Override
  void createDB() throws FrameworkException
  {
    throwMethodNotImplemented("createDB()");
  } // createDB


  /**
   * A work item has no attribute the client can change, so there is nothing to write.
   */
  @Override
  void updateDB()
  {
    if(log.isDebugEnabled())
      log.debug("WorkItem.updateDB - nothing to write");
  } // updateDB


  /**
   * Deletes the work item with call 1565.
   */
  @Override
  boolean deleteDB() throws ApiException, ApiServerException, FrameworkException
  {
    // true is returned only after the call succeeds; a failure throws instead.
    this.executeForWorkItem(WI_REMOVE);
    return true;
  } // deleteDB


  @Override
  void undeleteDB() throws FrameworkException
  {
    throwMethodNotImplemented("undeleteDB()");
  } // undeleteDB


  /**
   * Sends a function whose only send slot is the uid of this work item.
   */
  private ApiResult executeForWorkItem(int functionCode) throws ApiException, ApiServerException, FrameworkException
  {
    ApiFunction fun = new ApiFunction(this.getSession().getApiSystemSave(), "WorkItem", functionCode);
    ApiRecord rec = fun.getRecordDefinition();
    rec.addValue(WORKITEM_ID, this.getUId());
    fun.addRecord(rec);
    return this.execute(fun);
  } // executeForWorkItem


  /**
   * Builds a work item for every record of the given block; no result gives none.
   */
  private Enumeration readWorkItems(ApiResult res, int blockId) throws ApiException, ApiServerException, FrameworkException
  {
    // A null reply gives an empty enumeration. Each record gives a WorkItem that holds only its
    // uid and loads the rest on first use.
    List workItems = new ArrayList();
    if(res != null)
    {
      Enumeration enumR = res.getRecordSet(blockId).enumRecords();
      while(enumR.hasMoreElements())
      {
        ApiRecord rec = (ApiRecord)enumR.nextElement();
        workItems.add(new WorkItem(this.getSession(), rec.getValue(WORKITEM_ID).asString()));
      }
    }
    return Collections.enumeration(workItems);
  } // readWorkItems


  /**
   * Adds type and id of a participant; a position is sent with its own id and the id of the object
   * it belongs to.
   */
  private void addParticipantValues(ApiRecord rec, Participant participant) throws ApiException, ApiServerException, FrameworkException
  {
    rec.addValue(PARTICIPANT_TYPE, participant.getType());
    // A participant of type 3 is a position: its own id goes into the POSITION_TYPE slot and the
    // id of its owner into PARTICIPANT_ID. Other types leave POSITION_TYPE at its default "0".
    if(participant.getType() == 3)
    {
      rec.addValue(POSITION_TYPE, participant.getId());
      rec.addValue(PARTICIPANT_ID, ((Position)participant).getRelatedId());
    }
    else
      rec.addValue(PARTICIPANT_ID, participant.getId());
  } // addParticipantValues


  /**
   * Creates the process object of the given type in the process instance of this work item.
   */
  private ProcessObject createProcessObject(int processObjectId, int processObjectType) throws ApiException, ApiServerException, FrameworkException
  {
    ProcessObject processObject = null;
    // Several types share one class: 2 and 8 are automatic activities, 3 to 5 splits and 6 and 7
    // joins. setType keeps the exact type on the object.
    switch(processObjectType)
    {
      case 1:
        processObject = new ManualActivity(this.getSession(), processObjectId, this.getProcessInstance());
        break;
      case 2:
      case 8:
        processObject = new AutomaticActivity(this.getSession(), processObjectId, this.getProcessInstance());
        break;
      case 3:
      case 4:
      case 5:
        processObject = new Split(this.getSession(), processObjectId, this.getProcessInstance());
        break;
      case 6:
      case 7:
        processObject = new Join(this.getSession(), processObjectId, this.getProcessInstance());
        break;
      case 9:
        processObject = new AutoReleaseActivity(this.getSession(), processObjectId, this.getProcessInstance());
        break;
    }
    processObject.setType(processObjectType);
    return processObject;
  } // createProcessObject


  /**
   * Returns the process instance of this work item; it is built from the process instance id when
   * it is not known yet.
   */
  public ProcessInstance getProcessInstance() throws ApiException, ApiServerException, FrameworkException
  {
    if(this.processInstance == null)
    {
      // loading the work item may build the process instance itself
      int processInstanceId = this.telegramAccessor(Integer.MIN_VALUE, LPI_ID);
      // The check is repeated because the telegram access above may load the work item, and that
      // load may already set the process instance.
      if(this.processInstance == null)
        this.processInstance = new ProcessInstance(this.getSession(), processInstanceId, this.getUId());
    }
    return this.processInstance;
  } // getProcessInstance


  protected void setProcessInstance(ProcessInstance processInstance)
  {
    this.processInstance = processInstance;
  }


  public ProcessObject getCurrentProcessObject() throws ApiException, ApiServerException, FrameworkException
  {
    if(this.currentProcessObject == null)
    {
      this.currentProcessObjectId = this.telegramAccessor(this.currentProcessObjectId, LCURRENT_PO_ID);
      this.currentProcessObjectType = this.telegramAccessor(this.currentProcessObjectType, LCURRENT_PO_TYPE);
      this.currentProcessObjectName = this.telegramAccessor(this.currentProcessObjectName, LCURRENT_PO_NAME);
      this.currentProcessObjectCode = this.telegramAccessor(this.currentProcessObjectCode, LCURRENT_PO_CODE);
      // The id, type, name and code are read before the object is built. The object is then cached
      // until getDB resets it.
      this.currentProcessObject = this.createProcessObject(this.currentProcessObjectId, this.currentProcessObjectType);
      this.currentProcessObject.setName(this.currentProcessObjectName);
      this.currentProcessObject.setCode(this.currentProcessObjectCode);
    }
    return this.currentProcessObject;
  }

  protected void setCurrentProcessObject(ProcessObject currentProcessObject)
  {
    this.currentProcessObject = currentProcessObject;
  }

  protected void setCurrentProcessObjectId(int currentProcessObjectId)
  {
    this.currentProcessObjectId = currentProcessObjectId;
  }

  protected void setCurrentProcessObjectType(int currentProcessObjectType)
  {
    this.currentProcessObjectType = currentProcessObjectType;
  }

  protected void setCurrentProcessObjectName(String currentProcessObjectName)
  {
    this.currentProcessObjectName = currentProcessObjectName;
  }

  protected void setCurrentProcessObjectCode(String currentProcessObjectCode)
  {
    this.currentProcessObjectCode = currentProcessObjectCode;
  }

  public Actor getCurrentActor() throws ApiException, ApiServerException, FrameworkException
  {
    if(this.currentActor == null)
    {
      this.currentActorId = this.telegramAccessor(this.currentActorId, LCURRENT_ACTOR_ID);
      this.currentActor = Actor.getRealActor(this.getSession(), this.currentActorId);
    }
    return this.currentActor;
  }

  protected void setCurrentActor(Actor currentActor)
  {
    this.currentActor = currentActor;
  }

  protected void setCurrentActorId(int currentActorId)
  {
    this.currentActorId = currentActorId;
  }

  public Actor getRealPrevActor() throws ApiException, ApiServerException, FrameworkException
  {
    // The previous actor is not cached; it is resolved again on every call.
    this.realPrevActorId = this.telegramAccessor(this.realPrevActorId, LREAL_PREV_ACTOR_ID);
    return Actor.getRealActor(this.getSession(), this.realPrevActorId);
  }

  protected void setRealPrevActorId(int realPrevActorId)
  {
    this.realPrevActorId = realPrevActorId;
  }

  /**
   * Returns the date the work item was received.
   */
  public DateTime receivedAt() throws ApiException, ApiServerException, FrameworkException
  {
    this.receivedDate = this.telegramAccessor(this.receivedDate, LRECEIVED_DATE);
    return this.receivedDate;
  }

  protected void setReceivedDate(DateTime receivedDate)
  {
    this.receivedDate = receivedDate;
  }

  public DateTime getResumeDate() throws ApiException, ApiServerException, FrameworkException
  {
    this.resumeDate = this.telegramAccessor(this.resumeDate, LRESUME_DATE);
    return this.resumeDate;
  }

  protected void setResumeDate(DateTime resumeDate)
  {
    this.resumeDate = resumeDate;
  }

  public DateTime getCreatedAt() throws ApiException, ApiServerException, FrameworkException
  {
    this.createdAt = this.telegramAccessor(this.createdAt, LCREATED_AT);
    return this.createdAt;
  }

  protected void setCreatedAt(DateTime createdAt)
  {
    this.createdAt = createdAt;
  }

  public int getWorkingStatus() throws ApiException, ApiServerException, FrameworkException
  {
    this.workingStatus = this.telegramAccessor(this.workingStatus, LWORKING_STATUS);
    return this.workingStatus;
  }

  protected void setWorkingStatus(int workingStatus)
  {
    this.workingStatus = workingStatus;
  }

  public boolean isParallel() throws ApiException, ApiServerException, FrameworkException
  {
    this.concurrencyMode = this.telegramAccessor(this.concurrencyMode, LCONCURRENCY_MODE);
    // Both tests read the same concurrency mode; a value other than the two constants makes both
    // return false.
    return this.concurrencyMode == Participant.CONCURRENCY_PARALLEL;
  }

  public boolean isSequential() throws ApiException, ApiServerException, FrameworkException
  {
    this.concurrencyMode = this.telegramAccessor(this.concurrencyMode, LCONCURRENCY_MODE);
    return this.concurrencyMode == Participant.CONCURRENCY_SEQUENTIAL;
  }

  protected void setConcurrencyMode(int concurrencyMode)
  {
    this.concurrencyMode = concurrencyMode;
  }

  public boolean isParallelActor() throws ApiException, ApiServerException, FrameworkException
  {
    this.parallelActor = this.telegramAccessor(this.parallelActor, LPARALLEL_ACTOR);
    // Only 1 counts as true; any other value gives false.
    return this.parallelActor == 1;
  }

  protected void setParallelActor(int parallelActor)
  {
    this.parallelActor = parallelActor;
  }

  public boolean isParallelActivity() throws ApiException, ApiServerException, FrameworkException
  {
    this.parallelActivity = this.telegramAccessor(this.parallelActivity, LPARALLEL_ACTIVITY);
    // Only 1 counts as true.
    return this.parallelActivity == 1;
  }

  protected void setParallelActivity(int parallelActivity)
  {
    this.parallelActivity = parallelActivity;
  }

  public String getInfoText() throws ApiException, ApiServerException, FrameworkException
  {
    this.infoText = this.telegramAccessor(this.infoText, LINFO_TEXT);
    return this.infoText;
  }

  protected void setInfoText(String infoText)
  {
    this.infoText = infoText;
  }

  public String getSuspendInfo() throws ApiException, ApiServerException, FrameworkException
  {
    this.suspendInfo = this.telegramAccessor(this.suspendInfo, LSUSPEND_INFO);
    return this.suspendInfo;
  }

  protected void setSuspendInfo(String suspendInfo)
  {
    this.suspendInfo = suspendInfo;
  }

  protected void setProcessingStatus(int processingStatus)
  {
    this.processingStatus = processingStatus;
  }

  protected void setFolderId(int folderId)
  {
    this.folderId = folderId;
  }

  protected void setActivityHasAgent(int activityHasAgent)
  {
    this.activityHasAgent = activityHasAgent;
  }

  protected void setDeputyLock(int deputyLock)
  {
    this.deputyLock = deputyLock;
  }

  protected void setHasUserInfo(boolean hasUserInfo)
  {
    this.hasUserInfo = hasUserInfo;
  }

  protected void setIsRestartable(int isRestartable)
  {
    this.isRestartable = isRestartable;
  }

  protected void setComment(String comment)
  {
    this.comment = comment;
  }

  protected void setErrorStatus(int errorStatus)
  {
    this.errorStatus = errorStatus;
  }

  protected void setWorkItemAdHocDataFilledInUdiFields(boolean filled)
  {
    this.workItemAdHocDataFilledInUdiFields = filled;
  }


  /**
   * Accepts the work item for the logged on user.
   */
  public void accept() throws ApiException, ApiServerException, FrameworkException
  {
    this.executeForWorkItem(WI_ACCEPT);
  } // accept


  /**
   * Delegates the work item to the predefined participants of its current activity.
   *
   * @return the new work items
   */
  public Enumeration delegateTo() throws ApiException, ApiServerException, FrameworkException
  {
    // null participants, info text and join actor send an empty receiver block.
    return this.delegateTo(null, null, null);
  } // delegateTo


  /**
   * Delegates the work item to the given participants. With a join actor the parallel work items
   * join back at that actor.
   *
   * @param participants Enumeration of Participant objects, or null for the predefined ones
   * @param infoText The info text for the receivers.
   * @param joinActor The actor to join back at, or null.
   * @return the new work items
   */
  public Enumeration delegateTo(Enumeration participants, String infoText, Actor joinActor) throws ApiException, ApiServerException, FrameworkException
  {
    ApiFunction fun = new ApiFunction(this.getSession().getApiSystemSave(), "WorkItem", WI_DELEGATE);
    // The send blocks are taken in their defined order, block 1 and then block 2. Adding a block
    // to the definition would shift the nextElement calls.
    ApiDefinition def = fun.getFunctionDefinition();
    Enumeration blocks = def.enumSendBlocks();
    ApiBlock blk = (ApiBlock)blocks.nextElement();
    ApiRecordSet set = new ApiRecordSet(blk);
    ApiRecord rec = new ApiOutputRecord(blk);
    rec.addValue(WORKITEM_ID, this.getUId());
    rec.addValue(INFO_TEXT, infoText);
    // Without a join actor the slot keeps its default "0".
    if(joinActor != null)
      rec.addValue(JOIN_ACTOR_ID, joinActor.getId());
    set.addRecord(rec);
    fun.addRecordSet(set);
    // one record per receiver
    blk = (ApiBlock)blocks.nextElement();
    set = new ApiRecordSet(blk);
    if(participants != null)
    {
      while(participants.hasMoreElements())
      {
        Participant participant = (Participant)participants.nextElement();
        rec = new ApiOutputRecord(blk);
        this.addParticipantValues(rec, participant);
        rec.addValue(CONCURRENCY_MODE, participant.getConcurrencyMode());
        rec.addValue(RELEASE_INFO, participant.getReleaseInformation());
        set.addRecord(rec);
      }
    }
    fun.addRecordSet(set);
    ApiResult res = this.execute(fun);
    return this.readWorkItems(res, UNNAMED);
  } // delegateTo


  /**
   * Releases the work item to the given process object.
   *
   * @param processObject The next process object.
   * @return the new work items
   */
  public Enumeration releaseTo(ProcessObject processObject) throws ApiException, ApiServerException, FrameworkException
  {
    // A single target with no info text; ad hoc participants are still sent if the target is a
    // manual activity.
    return this.releaseTo(Collections.enumeration(Collections.singletonList(processObject)), null);
  } // releaseTo


  /**
   * Releases the work item to the given process objects, together with the ad hoc participants of
   * the manual activities among them. Without process objects the server chooses the next steps.
   * If nothing was released, the process decision informations tell why.
   *
   * @param processObjects Enumeration of ProcessObject objects, or null
   * @param infoText The info text for the receivers.
   * @return the new work items, empty if the work item was not released
   */
  public Enumeration releaseTo(Enumeration processObjects, String infoText) throws ApiException, ApiServerException, FrameworkException
  {
    ApiFunction fun = new ApiFunction(this.getSession().getApiSystemSave(), "WorkItem", WI_RELEASE);
    ApiDefinition def = fun.getFunctionDefinition();
    Enumeration blocks = def.enumSendBlocks();
    ApiBlock blk = (ApiBlock)blocks.nextElement();
    ApiRecordSet set = new ApiRecordSet(blk);
    ApiRecord rec = new ApiOutputRecord(blk);
    rec.addValue(WORKITEM_ID, this.getUId());
    rec.addValue(INFO_TEXT, infoText);
    set.addRecord(rec);
    fun.addRecordSet(set);
    // block 2: target process objects, block 3: their ad hoc participants
    ApiBlock objectBlk = (ApiBlock)blocks.nextElement();
    ApiRecordSet objectSet = new ApiRecordSet(objectBlk);
    ApiBlock participantBlk = (ApiBlock)blocks.nextElement();
    ApiRecordSet participantSet = new ApiRecordSet(participantBlk);
    if(processObjects != null)
    {
      while(processObjects.hasMoreElements())
      {
        ProcessObject processObject = (ProcessObject)processObjects.nextElement();
        rec = new ApiOutputRecord(objectBlk);
        rec.addValue(OBJECT_ID, processObject.getId());
        objectSet.addRecord(rec);
        // Only manual activities add ad hoc participants. Each participant record carries the
        // object id of its target activity.
        if(processObject instanceof ManualActivity)
        {
          Enumeration adHocParticipants = ((ManualActivity)processObject).enumAdHocParticipants();
          while(adHocParticipants.hasMoreElements())
          {
            Participant participant = (Participant)adHocParticipants.nextElement();
            rec = new ApiOutputRecord(participantBlk);
            rec.addValue(OBJECT_ID, processObject.getId());
            this.addParticipantValues(rec, participant);
            rec.addValue(CONCURRENCY_MODE, participant.getConcurrencyMode());
            rec.addValue(RELEASE_INFO, participant.getReleaseInformation());
            participantSet.addRecord(rec);
          }
        }
      }
    }
    fun.addRecordSet(objectSet);
    fun.addRecordSet(participantSet);
    ApiResult res = this.execute(fun);
    // initialize and fill again process decision entries
    this.emptyProcessDecisionInformations();
    if(res != null)
      this.addPdeInformations(res.getRecordSet(BLOCK2));
    // The new work items are in reply block 1 and the decision informations in block 2.
    return this.readWorkItems(res, BLOCK1);
  } // releaseTo


  /**
   * Checks the post conditions of the current step.
   *
   * @return Enumeration of ProcessDecisionInformation objects, one per possible next step
   */
  public Enumeration postConditionCheck() throws ApiException, ApiServerException, FrameworkException
  {
    ApiResult res = this.executeForWorkItem(WI_POST_CONDITION_CHECK);
    // As in releaseTo, a null reply leaves the list empty.
    this.emptyProcessDecisionInformations();
    if(res != null)
      this.addPdeInformations(res.getRecordSet(UNNAMED));
    return this.enumProcessDecisionInformations();
  } // postConditionCheck


  /**
   * Adds a process decision information for every record of the given set.
   */
  private void addPdeInformations(ApiRecordSet rs) throws ApiException, ApiServerException, FrameworkException
  {
    Enumeration enumR = rs.enumRecords();
    while(enumR.hasMoreElements())
    {
      ApiRecord rec = (ApiRecord)enumR.nextElement();
      this.addPdeInformation(rec.getValue(ApiCallDefinitions.OBJECT_ID).asInt(),
                             rec.getValue(ApiCallDefinitions.OBJECT_NAME).asString(),
                             rec.getValue(ApiCallDefinitions.OBJECT_TYPE).asInt(),
                             rec.getValue(ApiCallDefinitions.PDE_OK_INFO).asString(),
                             rec.getValue(ApiCallDefinitions.PDE_ERROR_INFO).asString());
    }
  } // addPdeInformations


  protected void addPdeInformation(int pdeObjectId, String pdeObjectName, int pdeObjectType, String pdeOkayInfo, String pdeErrorInfo)
    throws ApiException, ApiServerException, FrameworkException
  {
    ProcessObject processObject = this.createProcessObject(pdeObjectId, pdeObjectType);
    processObject.setName(pdeObjectName);
    // The error info goes to the constructor before the okay info, the reverse of this method's
    // parameter order.
    this.processDecisionInformations.addElement(new ProcessDecisionInformation(this.getSession(), processObject, pdeErrorInfo, pdeOkayInfo));
  }

  protected void emptyProcessDecisionInformations()
  {
    this.processDecisionInformations.removeAllElements();
  }

  /**
   * Returns the process decision informations of the last release, post condition check or
   * process change.
   */
  public Enumeration enumProcessDecisionInformations() throws ApiException, ApiServerException, FrameworkException
  {
    // The enumeration is backed by the Vector, so a later release, check or process change alters
    // what it returns.
    return this.processDecisionInformations.elements();
  }


  /**
   * Suspends the work item until the given date.
   *
   * @param resumeDate The date the work item comes back.
   * @param participant The participant it comes back to, or null.
   * @param suspendInfo The reason.
   * @return the new work items
   */
  public Enumeration suspend(DateTime resumeDate, Participant participant, String suspendInfo) throws ApiException, ApiServerException, FrameworkException
  {
    ApiFunction fun = new ApiFunction(this.getSession().getApiSystemSave(), "WorkItem", WI_SUSPEND);
    ApiRecord rec = fun.getRecordDefinition();
    rec.addValue(WORKITEM_ID, this.getUId());
    rec.addValue(RESUME_DATE, resumeDate);
    // Without a participant the participant slots keep their default "0".
    rec.addValue(SUSPEND_INFO, suspendInfo);
    if(participant != null)
      this.addParticipantValues(rec, participant);
    fun.addRecord(rec);
    ApiResult res = this.execute(fun);
    // status, resume date and suspend info are the server's now
    this.refresh();
    // The reply was read before the refresh, so the refresh does not change the work items
    // returned.
    return this.readWorkItems(res, UNNAMED);
  } // suspend


  /**
   * Resumes the suspended work item.
   */
  public void resume() throws ApiException, ApiServerException, FrameworkException
  {
    this.executeForWorkItem(WI_RESUME);
    // status and basket are the server's now
    this.refresh();
  } // resume


  /**
   * Sends a copy of the work item to the given participant.
   */
  public void sendCCTo(Participant participant, String infoText) throws ApiException, ApiServerException, FrameworkException
  {
    ApiFunction fun = new ApiFunction(this.getSession().getApiSystemSave(), "WorkItem", WI_SEND_COPY);
    ApiRecord rec = fun.getRecordDefinition();
    rec.addValue(WORKITEM_ID, this.getUId());
    rec.addValue(INFO_TEXT, infoText);
    // The participant is required here; it is not checked for null.
    this.addParticipantValues(rec, participant);
    fun.addRecord(rec);
    this.execute(fun);
  } // sendCCTo


  /**
   * Stops all parallel participants of the work item.
   *
   * @return the work items returned by the server
   */
  public Enumeration stopParallelParticipants() throws ApiException, ApiServerException, FrameworkException
  {
    return this.stopParallelParticipants(null);
  } // stopParallelParticipants


  /**
   * Stops the given parallel actor, or all parallel participants if it is null.
   *
   * @return the work items returned by the server
   */
  public Enumeration stopParallelParticipants(Actor actor) throws ApiException, ApiServerException, FrameworkException
  {
    ApiFunction fun = new ApiFunction(this.getSession().getApiSystemSave(), "WorkItem", WI_STOP_PARALLEL);
    ApiRecord rec = fun.getRecordDefinition();
    rec.addValue(WORKITEM_ID, this.getUId());
    // With a null actor PARTICIPANT_ID keeps the default "0", which stops all parallel
    // participants.
    if(actor != null)
      rec.addValue(PARTICIPANT_ID, actor.getId());
    fun.addRecord(rec);
    ApiResult res = this.execute(fun);
    return this.readWorkItems(res, UNNAMED);
  } // stopParallelParticipants


  /**
   * Returns whether the work item can be released.
   */
  public boolean isReleasable() throws ApiException, ApiServerException, FrameworkException
  {
    ApiResult res = this.executeForWorkItem(WI_RELEASABLE);
    // A null reply counts as not releasable; only the value 1 means releasable.
    if(res == null)
      return false;
    ApiRecord rec = (ApiRecord)res.getRecordSet(UNNAMED).enumRecords().nextElement();
    return rec.getValue(IS_RELEASABLE).asInt() == 1;
  } // isReleasable


  /**
   * Returns the actors that had the work item before.
   *
   * @return Enumeration of Actor objects
   */
  public Enumeration enumPreviousActors() throws ApiException, ApiServerException, FrameworkException
  {
    List actors = new ArrayList();
    ApiResult res = this.executeForWorkItem(WI_PREVIOUS_ACTORS);
    if(res != null)
    {
      Enumeration enumR = res.getRecordSet(UNNAMED).enumRecords();
      while(enumR.hasMoreElements())
      {
        ApiRecord rec = (ApiRecord)enumR.nextElement();
        // The actors are resolved in reply order, and repeated ids are kept.
        actors.add(Actor.getRealActor(this.getSession(), rec.getValue(PARTICIPANT_ID).asInt()));
      }
    }
    return Collections.enumeration(actors);
  } // enumPreviousActors


  /**
   * Returns the predefined participants of the current activity that still follow, with their
   * route ids.
   *
   * @return Enumeration of Participant objects
   */
  public Enumeration enumSubSequentParticipants() throws ApiException, ApiServerException, FrameworkException
  {
    List participants = new ArrayList();
    ApiResult res = this.executeForWorkItem(WI_SUBSEQUENT_PARTICIPANTS);
    if(res != null)
    {
      Enumeration enumR = res.getRecordSet(UNNAMED).enumRecords();
      while(enumR.hasMoreElements())
      {
        ApiRecord rec = (ApiRecord)enumR.nextElement();
        int participantId = rec.getValue(PARTICIPANT_ID).asInt();
        int positionType = rec.getValue(POSITION_TYPE).asInt();
        Participant participant = null;
        // participant kinds as in ProcessInstance.enumProcessObjects
        switch(rec.getValue(PARTICIPANT_TYPE).asInt())
        {
          case 1:
            participant = this.getSession().getCacheActor(participantId);
            if(participant == null)
              participant = new User(this.getSession(), participantId);
            break;
          case 2:
            participant = this.getSession().getCacheOrganization(participantId);
            if(participant == null)
              participant = new Organization(this.getSession(), participantId);
            break;
          case 3:
            // the position id tells whose position it is: organization, actor or process instance
            if(positionType < 101)
            {
              Organization org = this.getSession().getCacheOrganization(participantId);
              if(org == null)
                org = new Organization(this.getSession(), participantId);
              participant = new Position(this.getSession(), positionType, org);
            }
            else if(positionType < 201)
              participant = new Position(this.getSession(), positionType, Actor.getRealActor(this.getSession(), participantId));
            else
              participant = new Position(this.getSession(), positionType, new ProcessInstance(this.getSession(), participantId));
            break;
          case 4:
            participant = this.getSession().getCacheActor(participantId);
            if(participant == null)
              participant = new WorkGroup(this.getSession(), participantId);
            break;
        }
        // The route id, concurrency mode and release info are set on every participant built
        // above, including those taken from the session cache.
        participant.setRouteId(rec.getValue(ROUTE_ID).asInt());
        participant.setConcurrencyMode(rec.getValue(CONCURRENCY_MODE).asInt());
        participant.setReleaseInformation(rec.getValue(RELEASE_INFO).asString());
        participants.add(participant);
      }
    }
    return Collections.enumeration(participants);
  } // enumSubSequentParticipants


  public Enumeration enumNextProcessObjects() throws ApiException, ApiServerException, FrameworkException
  {
    // Each of these loads the current process object first and passes this work item's uid.
    return this.getCurrentProcessObject().enumNextProcessObjects(this.getUId());
  }

  public Enumeration enumNextExecProcessObjects() throws ApiException, ApiServerException, FrameworkException
  {
    return this.getCurrentProcessObject().enumNextExecProcessObjects(this.getUId());
  }

  public Enumeration enumPreviousProcessObjects() throws ApiException, ApiServerException, FrameworkException
  {
    return this.getCurrentProcessObject().enumPreviousProcessObjects(this.getUId());
  }


  /**
   * Writes an event to the history of the process instance for this work item.
   */
  public void writeHistoryLogEvent(int eventId, String eventText, HistoryLogEventType eventType) throws ApiException, ApiServerException, FrameworkException
  {
    ApiFunction fun = new ApiFunction(this.getSession().getApiSystemSave(), "WorkItem", WI_HISTORY_EVENT_WRITE);
    ApiRecord rec = fun.getRecordDefinition();
    rec.addValue(WORKITEM_ID, this.getUId());
    rec.addValue(EVENT_TYPE, eventType.getId());
    rec.addValue(EVENT_ID, eventId);
    rec.addValue(EVENT_TEXT, eventText);
    fun.addRecord(rec);
    this.execute(fun);
  } // writeHistoryLogEvent


  /**
   * Sets a lock of type 15 (the whole work item).
   * Release the lock with {@link #releaseLock()} when done with it.
   */
  public LockingStatus setLock() throws ApiException, ApiServerException, FrameworkException
  {
    // 15 is the lock type of the whole work item.
    return this.setLock(LOCK_WHOLE);
  }

  /**
   * Locks the indicated part for this work item, on its process instance.
   * Locks of the same type that are already held are not requested again; their lock count is
   * increased instead.
   */
  public LockingStatus setLock(int objectType) throws ApiException, ApiServerException, FrameworkException
  {
    this.testForValidKey();

    // Locks are kept per object type. A type already held and still locked is not requested again;
    // its count is raised instead. For example, setLock(15) twice and releaseLock(15) once keeps
    // the lock, and a second releaseLock(15) frees it on the server.
    final Integer _objectType = new Integer(objectType);
    Locking locking = (Locking)this.lockings.get(_objectType);
    if(locking != null && locking.getLockingStatus().isLocked())
    {
      locking.incrementLockCount();
      return locking.getLockingStatus();
    }

    // The lock is set on the process instance id, passed twice, together with this work item's
    // uid.
    int processInstanceId = this.getProcessInstance().getId();
    locking = new Locking(this.getSession());
    final LockingStatus lockingStatus =
      locking.setLock(objectType, processInstanceId, processInstanceId, 1, this.getUId());
    // a refused lock is not remembered
    if(lockingStatus.isLocked())
      this.lockings.put(_objectType, locking);
    return lockingStatus;
  }

  /**
   * Takes a lock the server has already granted for this work item; it counts as set once.
   */
  protected void addLock(Locking lock) throws ApiException, ApiServerException, FrameworkException
  {
    // put replaces any Locking held under the same type, and a replaced Locking is not released
    // here.
    lock.incrementLockCount();
    this.lockings.put(new Integer(lock.getObjectType()), lock);
  }

  /**
   * Releases the lock of type 15 (the whole work item).
   */
  public void releaseLock() throws ApiException, ApiServerException, FrameworkException
  {
    this.releaseLock(LOCK_WHOLE);
  }

  /**
   * Releases the lock on the indicated part, or only decreases its lock count while it was set
   * more than once.
   */
  public void releaseLock(int objectType) throws ApiException, ApiServerException, FrameworkException
  {
    final Integer _objectType = new Integer(objectType);
    final Locking locking = (Locking)this.lockings.get(_objectType);
    // Releasing a type that holds no lock does nothing.
    if(locking == null)
      return;
    if(locking.getLockCount() > 1)
      locking.decrementLockCount();
    else
    {
      // The entry is removed before the server release, so it is gone from the map even if
      // releaseLock throws.
      this.lockings.remove(_objectType);
      locking.releaseLock();
    }
  }

  /**
   * Gets all locks on this work item.
   *
   * @param extendedInfo extended informations like user information and location
   * @return An Enumeration of <code>LockInfo</code> objects.
   */
  public Enumeration getLocks(boolean extendedInfo) throws ApiException, ApiServerException, FrameworkException
  {
    // Locks are read from the session, not from the local lockings map.
    return this.getSession().enumAllLockInfosForWI(this, extendedInfo);
  }
}

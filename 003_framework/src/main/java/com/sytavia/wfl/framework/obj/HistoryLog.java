/*
 * Loads the event history of a process instance or a document from the server and derives the
 * first and current participant and process object from it. The static block registers the request
 * and response layout for server function PROCESSINSTANCE_HISTORYLOG_GET, and getDB sends one
 * request record and turns each returned record into a HistoryLogEvent. The first and current
 * fields are set as side results of that same pass over the records. The public getters call
 * accessor on a field before returning it and then expose this state.
 */
package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiBlock;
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

public class HistoryLog extends Object {
  @SuppressWarnings("unused")
  private static final Log log = LogFactory.getLog(HistoryLog.class);
  
  /**
   * Holds HistoryLogEvent items in the order the server's record set enumerates them; getDB
   * replaces it with a fresh list on each call, so events from an earlier load are not kept.
   */
  private List historyLog;
  
  /**
   * Set from the earliest participant event (event type 2) that resolves to an actor; once
   * non-null it is never overwritten, even by a later getDB call.
   */
  private Participant firstParticipant =  null;
  private Participant currentParticipant =  null;
  /**
   * Only filled for PROCESS_INSTANCE_HISTORY, from the earliest process-object event (event type
   * 1) whose object type maps to a known class.
   */
  private ProcessObject firstProcessObject = null;
  private ProcessObject currentProcessObject = null;
  /**
   * Every constructor overwrites this sentinel; getDB treats any value other than
   * PROCESS_INSTANCE_HISTORY as a document history.
   */
  private int type = Integer.MIN_VALUE;
  /**
   * Passed on to each ProcessInstance and HistoryLogEvent built in getDB; null and "" both mean
   * that no active work item is set on the instance.
   */
  private String activeWorkItemUId = null;
  
  public static final int PROCESS_INSTANCE_HISTORY = 1;
  public static final int DOCUMENT_HISTORY = 2;
  
  private static final int PROCESSINSTANCE_HISTORYLOG_GET = 534;
  
  /**
   * Slot ids shared by the static definition and getDB; a value read in getDB must use the same id
   * as its slot in rcvSlots.
   */
  private static final int UNNAMED = -1;
  private static final int PROCESSINSTANCE_ID = 1;
  private static final int EVENT_LOG_ID = 2;
  private static final int DATE = 3;
  private static final int OBJECT_ID = 4;
  private static final int EVENT_TYPE = 5;
  private static final int EVENT_ID = 6;
  private static final int EVENT_TEXT = 7;
  private static final int PARTICIPANT_NAME = 8;
  private static final int PARTICIPANT_TYPE = 9;
  private static final int POSITION_TYPE = 10;
  private static final int OWNER_ID = 11;
  private static final int STEP_TYPE = 13;
  private static final int INFO_FLAG = 14;
  private static final int PRINT_FLAG = 15;
  private static final int DOMAIN_ID = 16;
  private static final int OBJECT_NAME = 17;
  private static final int OBJECT_CODE = 18;
  private static final int OBJECT_TYPE = 19;
  private static final int EVENT_DESCRIPTION = 20;
  private static final int FROZEN_ACTOR_NAME = 22;
  private static final int FROZEN_OU_NAME = 23;
  private static final int OU_ID = 24;
  private static final int CONCURRENCY_MODE = 25;
  private static final int IS_PARALLEL_ACTOR = 26;
  private static final int IS_PARALLEL_OBJECT = 27;
  private static final int DOCUMENT_ID = 28;
  private static final int PREVIOUS_LOG_ID = 29;
  private static final int UDC_1 = 30;
  private static final int INSTRUCTION = 31;
  private static final int USER_ID = 32;
  private static final int DEPUTY_ID = 33;
  
  static {
    // The send block carries both ids with default "0"; getDB fills exactly one with the real id
    // and sets the other to 0.
    List sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(PROCESSINSTANCE_ID, "0", 3, false));
    sndSlots.add(new ApiSlot(DOCUMENT_ID, "0", 3, true));
    
    List sndBlocks = new ArrayList();
    sndBlocks.add(new ApiBlock(UNNAMED, 1, (char)0, sndSlots));
    
    // Every value that getDB reads with rec.getValue needs a slot here, including USER_ID and
    // DEPUTY_ID, even though getDB reads those two only at compatibility level 8 or higher.
    List rcvSlots = new ArrayList();
    rcvSlots.add(new ApiSlot(EVENT_LOG_ID, null, 3, false));
    rcvSlots.add(new ApiSlot(DATE, null, 2, false));
    rcvSlots.add(new ApiSlot(OBJECT_ID, null, 3, false));
    rcvSlots.add(new ApiSlot(EVENT_TYPE, null, 3, false));
    rcvSlots.add(new ApiSlot(EVENT_ID, null, 3, false));
    rcvSlots.add(new ApiSlot(PARTICIPANT_NAME, null, 1, false));
    rcvSlots.add(new ApiSlot(EVENT_TEXT, null, 1, false));
    rcvSlots.add(new ApiSlot(PARTICIPANT_TYPE, null, 3, false));
    rcvSlots.add(new ApiSlot(POSITION_TYPE, null, 3, false));
    rcvSlots.add(new ApiSlot(OWNER_ID, null, 3, false));
    rcvSlots.add(new ApiSlot(STEP_TYPE, null, 3, false));
    rcvSlots.add(new ApiSlot(INFO_FLAG, null, 3, false));
    rcvSlots.add(new ApiSlot(PRINT_FLAG, null, 3, false));
    rcvSlots.add(new ApiSlot(DOMAIN_ID, "0", 3, false));
    rcvSlots.add(new ApiSlot(OBJECT_NAME, null, 1, false));
    rcvSlots.add(new ApiSlot(OBJECT_CODE, null, 1, false));
    rcvSlots.add(new ApiSlot(OBJECT_TYPE, null, 3, false));
    rcvSlots.add(new ApiSlot(EVENT_DESCRIPTION, null, 1, false));
    rcvSlots.add(new ApiSlot(FROZEN_ACTOR_NAME, null, 1, false));
    rcvSlots.add(new ApiSlot(FROZEN_OU_NAME, null, 1, false));
    rcvSlots.add(new ApiSlot(OU_ID, null, 3, false));
    rcvSlots.add(new ApiSlot(CONCURRENCY_MODE, null, 3, false));
    rcvSlots.add(new ApiSlot(IS_PARALLEL_ACTOR, null, 3, false));
    rcvSlots.add(new ApiSlot(IS_PARALLEL_OBJECT, null, 3, false));
    rcvSlots.add(new ApiSlot(PREVIOUS_LOG_ID, null, 3, false));
    rcvSlots.add(new ApiSlot(INSTRUCTION, null, 1, false));
    rcvSlots.add(new ApiSlot(UDC_1, null, 1, false));

    rcvSlots.add(new ApiSlot(USER_ID, "0", 3, false, 8));
    // DEPUTY_ID is the only slot given the extra "\r\n" argument.
    rcvSlots.add(new ApiSlot(DEPUTY_ID, "0", 3, "\r\n", false, 8));

    List rcvBlocks = new ArrayList();
    rcvBlocks.add(new ApiBlock(UNNAMED, 0, (char)0, rcvSlots));
    
    ApiDefinition definition = new ApiDefinition(2, "HistoryLog", PROCESSINSTANCE_HISTORYLOG_GET, false, sndBlocks, rcvBlocks);
    // Runs once when the class loads, so the definition is registered before any instance can call
    // getDB.
    addDefinition(definition);
  }
  
  public HistoryLog(Session session, int processInstanceId) {
    super(session);
    setId(processInstanceId);
    type = PROCESS_INSTANCE_HISTORY;
    setState(2);
  }
  
  /**
   * Only reachable from this package or subclasses; differs from the public process-instance
   * constructor only by storing the active work item id.
   */
  protected HistoryLog(Session session, int processInstanceId, String activeWorkItemUId) {
    super(session);
    setId(processInstanceId);
    this.activeWorkItemUId = activeWorkItemUId;
    type = PROCESS_INSTANCE_HISTORY;
    setState(2);
  }
  
  /**
   * The type is stored unchecked, so any value other than PROCESS_INSTANCE_HISTORY, such as 3, is
   * loaded as a document history.
   */
  public HistoryLog(Session session, int id, int type) {
    super(session);
    setId(id);
    this.type = type;
    setState(2);
  }
  
  @Override
  public String toString() {
    // If getId throws, the identity-style name with the hex hash code is returned instead, so
    // toString itself does not throw.
    try {
      return getClass().getName() + "-" + getId();
    } catch (Exception ex) {
      return getClass().getName() + '@' + Integer.toHexString(hashCode());
    }
  }
  
  
  @Override
  void getDB(int id) throws FrameworkException, ApiException, ApiServerException  {
    ApiRecord rec;
    
    // Zero means no matching event was seen; an event whose eventId is 0 is therefore
    // indistinguishable from none.
    int currentParticipantId = 0;
    int currentParticipantType = 0;
    int currentProcessObjectId = 0;
    int currentProcessObjectType = 0;
    
    historyLog = new ArrayList();
    ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "HistoryLog", PROCESSINSTANCE_HISTORYLOG_GET);
    ApiRecord rec_ = fun.getRecordDefinition();
    if (type == PROCESS_INSTANCE_HISTORY) {
      rec_.addValue(PROCESSINSTANCE_ID, id);
      rec_.addValue(DOCUMENT_ID, 0);
    } else {
      rec_.addValue(PROCESSINSTANCE_ID, 0);
      rec_.addValue(DOCUMENT_ID, id);
    }
    fun.addRecord(rec_);
    
    ApiResult res = execute(fun);
    
    if (res != null) {
    
      setId(id);
      
      ApiRecordSet rs = res.getRecordSet(UNNAMED);
      for (Enumeration enumR = rs.enumRecords(); enumR.hasMoreElements(); ) {
        rec = (ApiRecord)enumR.nextElement();
        
        int eventLogId = rec.getValue(EVENT_LOG_ID).asInt();
        DateTime date = rec.getValue(DATE).asDateTime();
        int objectId = rec.getValue(OBJECT_ID).asInt();
        int eventType = rec.getValue(EVENT_TYPE).asInt();
        int eventId = rec.getValue(EVENT_ID).asInt();
        String eventText = rec.getValue(EVENT_TEXT).asString();
        String participantName = rec.getValue(PARTICIPANT_NAME).asString();
        int participantType = rec.getValue(PARTICIPANT_TYPE).asInt();
        int positionType = rec.getValue(POSITION_TYPE).asInt();
        int creatingUserId = rec.getValue(OWNER_ID).asInt();
        int stepType = rec.getValue(STEP_TYPE).asInt();
        int infoFlag = rec.getValue(INFO_FLAG).asInt();
        int printFlag = rec.getValue(PRINT_FLAG).asInt();
        String objectName = rec.getValue(OBJECT_NAME).asString();
        String objectCode = rec.getValue(OBJECT_CODE).asString();
        int objectType = rec.getValue(OBJECT_TYPE).asInt();
        String eventDescription = rec.getValue(EVENT_DESCRIPTION).asString();
        String frozenActorName = rec.getValue(FROZEN_ACTOR_NAME).asString();
        String frozenOUName = rec.getValue(FROZEN_OU_NAME).asString();
        int concurrencyMode = rec.getValue(CONCURRENCY_MODE).asInt();
        int ofParallelActor = rec.getValue(IS_PARALLEL_ACTOR).asInt();
        int ofParallelObject = rec.getValue(IS_PARALLEL_OBJECT).asInt();
        String instruction = rec.getValue(INSTRUCTION).asString();
        String udc1 = rec.getValue(UDC_1).asString();
        
        // Integer.MIN_VALUE stays in the event as the marker for "not read" on older servers.
        int idUser = Integer.MIN_VALUE;
        int deputyUser = Integer.MIN_VALUE;

        // user and deputy ids are only read from compatibility level 8 on
        if(getServerCompatibilityLevel() >= 8) 
        {
            idUser = rec.getValue(USER_ID).asInt();
            deputyUser = rec.getValue(DEPUTY_ID).asInt();
        }
        
        // first participant event
        if (firstParticipant == null && eventType == 2)
        {
          firstParticipant = getSession().getCacheActor(eventId);
          if (firstParticipant == null) 
          {
            if (participantType == 1) 
            {
              firstParticipant = new User(getSession(), eventId, participantName);
            }
            else if (participantType == 4) 
            {
              firstParticipant = new WorkGroup(getSession(), eventId, participantName);
            }
          }
        }
        // if processinstance
        if (type == PROCESS_INSTANCE_HISTORY && firstProcessObject == null && eventType == 1)
        {
          ProcessInstance pi = new ProcessInstance(getSession(), getId());
          // The same instance pi is shared by the first process object; it is only built when a
          // type-1 event arrives and firstProcessObject is still null.
          if (activeWorkItemUId != null && !activeWorkItemUId.equals(""))
          {
            pi.setActiveWorkItemUId(activeWorkItemUId);
          }
          
          // Object types outside 1 to 8 match no case, which leaves firstProcessObject null so a
          // later type-1 event is tried instead.
          switch(objectType)
          {
            case 1:
              firstProcessObject = new ManualActivity(getSession(), eventId, pi);
              break;
              
            case 2:
            case 8:
              firstProcessObject = new AutomaticActivity(getSession(), eventId, pi);
              break;
            case 3:
            case 4:
            case 5:
              firstProcessObject = new Split(getSession(), eventId, pi);
              break;
            case 6:
            case 7:
              firstProcessObject = new Join(getSession(), eventId, pi);
              break;
          }
          
        }
        // Overwritten on every matching record, so after the loop these hold the last participant
        // and the last process-object event in server order.
        if (eventType == 2)
        {
          currentParticipantId = eventId;
          currentParticipantType = participantType;
        }
        
        if (eventType == 1)
        {
          currentProcessObjectId = eventId;
          currentProcessObjectType = objectType;
        }
        
        // The event gets getId() and this log's type, so every event of one load shares the same
        // owner id and history kind.
        historyLog.add(new HistoryLogEvent(getSession(), getId(), eventLogId, date, objectId,
                                           eventType, eventId, eventText, participantName, 
                                           participantType, positionType, creatingUserId, 
                                           stepType, infoFlag, printFlag, objectName,
                                           objectCode, objectType, eventDescription, 
                                           frozenActorName, frozenOUName, concurrencyMode,
                                           ofParallelActor, ofParallelObject, type, udc1, instruction, idUser, deputyUser, activeWorkItemUId));
      }
    }
    
    if (type == PROCESS_INSTANCE_HISTORY)
    {
      // Built even when no process object follows; the current object gets its own
      // ProcessInstance, separate from the one held by firstProcessObject.
      ProcessInstance pi = new ProcessInstance(getSession(), getId());
      if (activeWorkItemUId != null && !activeWorkItemUId.equals(""))
      {
        pi.setActiveWorkItemUId(activeWorkItemUId);
      }
      if (currentProcessObjectId != 0)
      {
        // Mirrors the first-object mapping; for example, a last type-1 event with eventId 12 and
        // objectType 8 yields an AutomaticActivity with id 12.
        switch(currentProcessObjectType)
        {
          case 1:
            currentProcessObject = new ManualActivity(getSession(), currentProcessObjectId, pi);
            break;            
          case 2:
            currentProcessObject = new AutomaticActivity(getSession(), currentProcessObjectId, pi);
            break;
          case 8:
            currentProcessObject = new AutomaticActivity(getSession(), currentProcessObjectId, pi);
            break;
          case 3:
          case 4:
          case 5:
            currentProcessObject = new Split(getSession(), currentProcessObjectId, pi);
            break;
          case 6:
          case 7:
            currentProcessObject = new Join(getSession(), currentProcessObjectId, pi);
            break;
        }
      }
    }
    // Unlike the first participant, a cache miss here builds the actor without a name; for
    // example, a last type-2 event with eventId 7 and participantType 4 yields a WorkGroup with id
    // 7 and no name.
    if (currentParticipantId != 0)
    {
      currentParticipant = getSession().getCacheActor(currentParticipantId);
      if (currentParticipant == null) 
      {
        if (currentParticipantType == 1) 
        {
          currentParticipant = new User(getSession(), currentParticipantId);
        }
        else if (currentParticipantType == 4) 
        {
          currentParticipant = new WorkGroup(getSession(), currentParticipantId);
        }
      }
    }
  }
  
  /**
   * Keeps only events whose type id is 1 and returns their process objects in log order; the
   * result enumerates a new list, so it does not reflect later reloads.
   */
  public Enumeration enumActivities() throws ApiException, ApiServerException, FrameworkException
  {
    accessor(historyLog);
    Enumeration enumHistoryLog = Collections.enumeration(historyLog);
    List objects = new ArrayList();
    while (enumHistoryLog.hasMoreElements())
    {
      HistoryLogEvent his = (HistoryLogEvent) enumHistoryLog.nextElement();
      if (his.getType().getId() == 1)
      {
        objects.add(his.getProcessObject());
      } 
    }
    return Collections.enumeration(objects);
  }
  
  public Enumeration enumHistoryLogEvents() throws ApiException, ApiServerException, FrameworkException
  {
    // The enumeration runs over historyLog itself, not a copy, so the list that getDB replaces on
    // a later load is not the one being enumerated.
    accessor(historyLog);
    return Collections.enumeration(historyLog);
  }
  
  public Participant getFirstParticipant() throws FrameworkException, ApiException, ApiServerException  
  {
    accessor(historyLog);
    return firstParticipant;
  }
  
  public Participant getCurrentParticipant() throws FrameworkException, ApiException, ApiServerException  
  {
    accessor(historyLog);
    return currentParticipant;
  }
  
  public ProcessObject getFirstProcessObject() throws FrameworkException, ApiException, ApiServerException  
  {
    // Unlike the participant getters, this passes firstProcessObject to accessor rather than
    // historyLog; for a document history the value returned is null.
    accessor(firstProcessObject);
    return firstProcessObject;
  }
  
  public ProcessObject getCurrentProcessObject() throws FrameworkException, ApiException, ApiServerException  
  {
    // Stays null when no type-1 event was seen, for a document history, or when the last object
    // type is outside 1 to 8.
    accessor(currentProcessObject);
    return currentProcessObject;
  }

}

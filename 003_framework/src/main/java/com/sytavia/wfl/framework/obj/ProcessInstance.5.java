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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Client-side view of one process instance. Integer fields start at Integer.MIN_VALUE as a "not
 * yet loaded" marker, and telegramAccessor fills them in on first read. The two inherit flags
 * start at 0 and nothing here changes them, so every access-rule and privilege call sends 0 for
 * field 201.
 */
public class ProcessInstance extends WriteableObject { 

  private String               activeWorkItemUId              = null;
  private WorkItem             activeWorkItem                 = null;
  private int                  container                      = Integer.MIN_VALUE;
  private int                  countOfSubProcessInstances     = Integer.MIN_VALUE;
  private int                  isSubProcessInstance           = Integer.MIN_VALUE;
  private int                  processOwnerId                 = Integer.MIN_VALUE;
  private int                  inheritAccessRulesForContainers = 0;
  private int                  inheritPrivilegesForContainers  = 0;

  /**
   * This method assigns the active work item to the process instance.
   * 
   * @param activeWorkItem
   * @throws FrameworkException
   * @throws ApiServerException
   * @throws ApiException
   */
  public void setActiveWorkItem(WorkItem activeWorkItem) throws FrameworkException, ApiServerException, ApiException {
    // Ensure that the process instance is not assigned to two different work items
    int piId = getId();
    // The ownership check runs only once this instance has a positive id. A new instance with id 0
    // or less accepts any work item, even one already bound to another instance.
    if (piId > 0) {
      if (activeWorkItem.processInstance != null) {
        if (activeWorkItem.processInstance.getId() != piId) {
          // the work item already belongs to another process instance
          throw new FrameworkException(42);
        }
      }
    }
    
    // The uid is stored next to the object so getActiveWorkItem can tell whether the cached object
    // is still current.
    this.activeWorkItem = activeWorkItem;
    
    // store the unique id of the active work item 
    this.activeWorkItemUId = activeWorkItem.getUId();
  
  }

  /**
   * This method returns the active work item of the process instance.
   * 
   * @return An object holding the active work item
   * @throws ApiException
   * @throws ApiServerException
   * @throws FrameworkException
   */
  public WorkItem getActiveWorkItem() throws ApiException, ApiServerException, FrameworkException {
    // Reload when nothing is cached, or when the cached work item's uid no longer matches the
    // stored uid, for example after setActiveWorkItemUId set a new uid. Clearing activeWorkItem
    // first means a failed reload never returns the stale object.
    if ((activeWorkItem == null) || (!(activeWorkItem.getUId().equals(activeWorkItemUId)))) {
      activeWorkItem = null;
      activeWorkItemUId = telegramAccessor(activeWorkItemUId, 40);
      // An empty uid from the server means there is no active work item. It is stored as null, so
      // callers only ever see null and never "".
      if ((activeWorkItemUId == null) || (activeWorkItemUId.equals(""))) {
        activeWorkItemUId = null;
      } else {
        activeWorkItem = new WorkItem(getSession(), activeWorkItemUId);
        // The new work item is bound back to this instance, so its getProcessInstance() returns
        // this object without another server lookup.
        activeWorkItem.setWorkItemAdHocDataFilledInUdiFields(false);
        activeWorkItem.setProcessInstance(this);
      }
    }
    return activeWorkItem;
  }

  /**
   * This method sets the active work item id of the process instance.
   * 
   * @param _activeWorkItemUId String unique id of the active work item to set.
   * @throws FrameworkException 
   */
  protected void setActiveWorkItemUId(String _activeWorkItemUId) throws FrameworkException {
    activeWorkItemUId = _activeWorkItemUId;
  }

  /**
   * This method returns the active work item id of the process instance.
   * 
   * @return String unique id of the active work item, or null if no active work item is available.
   * @throws ApiException 
   * @throws ApiServerException
   * @throws FrameworkException
   */
  protected String getActiveWorkItemUId() throws ApiException, ApiServerException, FrameworkException {
    // Called for its side effect: it loads the uid through telegramAccessor if needed, so the
    // field read next is current.
    getActiveWorkItem();
    return activeWorkItemUId;
  }

  /**
   * This method sets the container flag to the specified value
   * 
   * @param isContainer boolean Set to "true" to indicate that it is a container process.
   * @throws FrameworkException
   */
  public void setContainer(boolean isContainer) throws FrameworkException {
    mutator();

    // Only true is recorded. Passing false leaves any earlier value in place, so a flag once set
    // to 1 cannot be cleared here.
    if (isContainer) {
      container = 1;
    }
  }

  /**
   * This method returns whether the process instance is a container process.
   * 
   * @return boolean "true" if it is a container process; otherwise "false".
   * @throws ApiException 
   * @throws ApiServerException
   * @throws FrameworkException
   */
  public boolean isContainer() throws ApiException, ApiServerException,
      FrameworkException {
    // Any value other than 1 reads as false, including the MIN_VALUE "not loaded" marker if the
    // accessor leaves it unchanged.
    container = telegramAccessor(container, 41);
    return (container == 1);
  }
  
  /**
   * This method returns the internal name of the object.
   * 
   * @return String Objectname + id of the object.
   */
  @Override
  public String toString() {
    try {
      // getId may throw, for example on an invalid key. The fallback then produces a
      // representation in the style of Object.toString, so toString itself never throws.
      return (this.getClass().getName() + "-" + getId());
    } catch (Exception ex) {
      return (this.getClass().getName() + '@' + Integer.toHexString(hashCode()));
    }
  }

  /**
   * This method creates a soft link between the specified document and the object.
   * 
   * @param doc Document to create soft link to.
   * @throws ApiException 
   * @throws ApiServerException
   * @throws FrameworkException
   */
  public void createSoftLink(Document doc) throws ApiException, ApiServerException, FrameworkException {
    ApiFunction fun = null;
    ApiDefinition def = null;
    Enumeration blocks = null;
    ApiRecord rec = null;
    ApiBlock blk = null;
    ApiRecordSet set = null;
    ApiResult res = null;
    
    testForValidKey();
    // The active work item uid is required as field 100 of function 460. Without an active work
    // item the call stops with error 19 before anything is sent.
    activeWorkItemUId = telegramAccessor(activeWorkItemUId, 40);
    if (activeWorkItemUId == null) {
      throw new FrameworkException(19);
    }
    
    fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", 460);
    def = fun.getFunctionDefinition();
    blocks = def.enumSendBlocks();
    // Function 460 has four send blocks, and the order matters. The first carries the single link
    // record, and the remaining three are sent as empty record sets. Calling nextElement more
    // times than there are blocks would throw NoSuchElementException.
    blk = (ApiBlock) blocks.nextElement();
    set = new ApiRecordSet(blk);
    rec = new ApiOutputRecord(blk);    
    rec.addValue(1, getId());
    rec.addValue(100, activeWorkItemUId);
    rec.addValue(147, 4);
    rec.addValue(154, "");
    rec.addValue(80, 1); 
    rec.addValue(14, "");
    rec.addValue(155, "");
    rec.addValue(156, "");       
    rec.addValue(90, "");
    rec.addValue(157, "");
    rec.addValue(31, "");      
    rec.addValue(32, "");      
    rec.addValue(33, "");      
    rec.addValue(34, "");      
    rec.addValue(35, "");      
    rec.addValue(28, 0);
    rec.addValue(29, 0);       
    rec.addValue(30, 0);
    // The document id is sent as a string in field 148, unlike the integer ids in the other
    // fields.
    Integer tempId = new Integer(doc.getId());
    rec.addValue(148, tempId.toString());
    rec.addValue(149, 0);
    // 0 in field 183 is the value the two-argument overload replaces with a destination folder id.
    rec.addValue(183, 0);
    rec.addValue(184, "");
    rec.addValue(185, 0);
    set.addRecord(rec);
    fun.addRecordSet(set);
    blk = (ApiBlock) blocks.nextElement();
    set = new ApiRecordSet(blk);
    fun.addRecordSet(set);
    blk = (ApiBlock) blocks.nextElement();
    set = new ApiRecordSet(blk);
    fun.addRecordSet(set);
    blk = (ApiBlock) blocks.nextElement();
    set = new ApiRecordSet(blk);
    fun.addRecordSet(set);
    // A null result is treated as an invalid object id and reported through throwInvalidObjectId.
    res = execute(fun);
    if (res == null) {
      throwInvalidObjectId();
    }
  }

  /**
   * This method creates a soft link between the specified document and the object which will be stored in the specified folder.
   * 
   * @param doc Document to create soft link to.
   * @param docFolderId ProcessManager id of the destination document folder in which the softlink should be stored.
   * @throws ApiException 
   * @throws ApiServerException
   * @throws FrameworkException
   */
  public void createSoftLink(Document doc, int docFolderId) throws ApiException, ApiServerException, FrameworkException {
    ApiFunction fun = null;
    ApiDefinition def = null;
    Enumeration blocks = null;
    ApiRecord rec = null;
    ApiBlock blk = null;
    ApiRecordSet set = null;
    ApiResult res = null;
    
    testForValidKey();
    activeWorkItemUId = telegramAccessor(activeWorkItemUId, 40);
    if (activeWorkItemUId == null) {
      throw new FrameworkException(19);
    }
    
    fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", 460);
    def = fun.getFunctionDefinition();
    blocks = def.enumSendBlocks();
    blk = (ApiBlock) blocks.nextElement();
    set = new ApiRecordSet(blk);
    rec = new ApiOutputRecord(blk);    
    rec.addValue(1, getId());
    rec.addValue(100, activeWorkItemUId);
    rec.addValue(147, 4);
    rec.addValue(154, "");
    rec.addValue(80, 1); 
    rec.addValue(14, "");
    rec.addValue(155, "");
    rec.addValue(156, "");       
    rec.addValue(90, "");
    rec.addValue(157, "");
    rec.addValue(31, "");      
    rec.addValue(32, "");      
    rec.addValue(33, "");      
    rec.addValue(34, "");      
    rec.addValue(35, "");      
    rec.addValue(28, 0);
    rec.addValue(29, 0);       
    rec.addValue(30, 0);
    
    Integer tempId = new Integer(doc.getId());
    rec.addValue(148, tempId.toString());
    rec.addValue(149, 0);
    // The only field that differs from the one-argument overload.
    rec.addValue(183, docFolderId);
    rec.addValue(184, "");
    rec.addValue(185, 0);
    set.addRecord(rec);
    fun.addRecordSet(set);
    blk = (ApiBlock) blocks.nextElement();
    set = new ApiRecordSet(blk);
    fun.addRecordSet(set);
    blk = (ApiBlock) blocks.nextElement();
    set = new ApiRecordSet(blk);
    fun.addRecordSet(set);
    blk = (ApiBlock) blocks.nextElement();
    set = new ApiRecordSet(blk);
    fun.addRecordSet(set);
    res = execute(fun);
    if (res == null) {
      throwInvalidObjectId();
    }
  }

  /**
   * @param actorId actorId to set
   */
  protected void setProcessOwnerId(int actorId) throws FrameworkException {
    this.processOwnerId = actorId;
  }

  /**
   * This method assigns the specified actor as owner of the process.
   * 
   * @param actor Actor to assign.
   * @throws ApiException 
   * @throws ApiServerException
   * @throws FrameworkException
   */
  public void updateProcessOwner(Actor actor) throws ApiException,
      ApiServerException, FrameworkException {

    ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", 1520);

    ApiRecord rec = fun.getRecordDefinition();
    // getActiveWorkItemUId may make a server round trip to load the uid before the request is
    // sent.
    rec.addValue(100, getActiveWorkItemUId());
    rec.addValue(168, actor.getId());

    fun.addRecord(rec);
    execute(fun);

  }

  /**
   * This method returns the process owner.
   * 
   * @return Process owner.
   * @throws ApiException 
   * @throws ApiServerException
   * @throws FrameworkException
   */
  public Actor getProcessOwner() throws ApiException, ApiServerException,
      FrameworkException {

    // The owner id is loaded once and then served from the field. A value set through
    // setProcessOwnerId is taken as already loaded.
    processOwnerId = telegramAccessor(processOwnerId, 38);

    Actor act = getActorFromCache(processOwnerId);

    return act;
  }

  /**
   *  This method sets the number of subprocess instances
   *  
   * @param subProcessInstances 
   */
  protected void setCountOfSubProcessInstances(int subProcessInstances) {
    this.countOfSubProcessInstances = subProcessInstances;
  }
  
  /**
   * This method returns the number of subprocess instances
   *  
   * @return subProcessInstances returns the number of subprocess instances
   * @throws ApiException 
   * @throws ApiServerException
   * @throws FrameworkException
   */
  public int getCountOfSubProcessInstances() throws ApiException, ApiServerException, FrameworkException {
    countOfSubProcessInstances = telegramAccessor(countOfSubProcessInstances, 36);
    return countOfSubProcessInstances;
  }

  /**
   * Sets a flag whether this instance is a Subprocess instance or not.
   * 
   * @param isSubprocess 1 if this instance is a Subprocess instance.
   */
  protected void setIsSubProcessInstance(int isSubprocess) {
    this.isSubProcessInstance = isSubprocess;
  }
  
  /**
   * This method returns true if this instance is a Subprocess or not.
   *  
   * @return true if this instance is a Subprocess or not.
   * @throws ApiException 
   * @throws ApiServerException
   * @throws FrameworkException
   */
  public boolean isSubProcessInstance() throws ApiException, ApiServerException, FrameworkException {
    isSubProcessInstance = telegramAccessor(isSubProcessInstance, 37);
    if (isSubProcessInstance == 1) {
      return true;
    }
    return false;
  }

  /**
   * This method returns whether the process owner is a workgroup.
   * 
   * @return boolean true, if the process owner is not a user.
   * @throws ApiException 
   * @throws ApiServerException
   * @throws FrameworkException
   */
  public boolean getProcessOwnerIsWorkgroup() throws ApiException, ApiServerException, FrameworkException {

    Actor act = getProcessOwner();
    
    // Any non-user owner counts as a workgroup. If getActorFromCache returns null, this throws
    // NullPointerException.
    if (act.isUser()) {
      return false;
    }
    
    return true;
  }

  /**
   * This method subordinates the specified work item to the active work item of the process instance.
   * 
   * @param workItem The work item to subordinate.
   * 
   * @return WorkItem The given work item is returned. If the server returns work items, the last one in the
   *         list is returned.
   * @throws ApiException 
   * @throws ApiServerException
   * @throws FrameworkException
   */
  public WorkItem subOrdinate(WorkItem workItem) throws ApiException,
      ApiServerException, FrameworkException {

    ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", 1515);

    ApiRecord rec = fun.getRecordDefinition();
    // Refreshes the uid before getActiveWorkItemUId reads it again for field 177.
    activeWorkItemUId = telegramAccessor(activeWorkItemUId, 40);
    rec.addValue(177, getActiveWorkItemUId());
    rec.addValue(178, workItem.getUId());

    fun.addRecord(rec);
    ApiResult res = execute(fun);

    if (res != null) {
      // The local count is incremented without re-reading from the server. If it was still
      // MIN_VALUE, it becomes MIN_VALUE + 1, and telegramAccessor then sees a different value on
      // the next read.
      countOfSubProcessInstances++;
      ApiRecordSet rs = res.getRecordSet(-1);
      // Each returned work item becomes the active work item of the previous item's process
      // instance, and is then used as the handle for the next record. The last record in the set
      // becomes the return value.
      for (Enumeration enumR = rs.enumRecords(); enumR.hasMoreElements();) {
        rec = (ApiRecord) enumR.nextElement();
        String id = rec.getValue(100).asString();
        // Stops with error 19 on an empty uid, so a work item is never built from "". Work items
        // from records before this one have already been applied.
        if (id.length() == 0) {
          throw new FrameworkException(19, "subordinated workitem guid must be != empty!");
        }
        WorkItem newWI = new WorkItem(workItem.getSession(), id);
        workItem.getProcessInstance().setActiveWorkItem(newWI);
        workItem = newWI;
      }
    }
    return workItem;
  }

  /**
   * This method is the counterpart of {@link #subOrdinate(WorkItem)}.
   * 
   * @param workItem WorkItem work-item to remove subordination
   * @return WorkItem the work item returned by the server, or the given work item if none is returned.
   * @throws ApiException 
   * @throws ApiServerException
   * @throws FrameworkException
   */
  public WorkItem removeSubordination(WorkItem workItem) throws ApiException,
      ApiServerException, FrameworkException {

    ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", 1516);

    ApiRecord rec = fun.getRecordDefinition();

    rec.addValue(177, getActiveWorkItemUId());
    rec.addValue(178, workItem.getUId());

    fun.addRecord(rec);
    ApiResult res = execute(fun);

    if (res != null) {
      ApiRecordSet rs = res.getRecordSet(-1);

      // Only the first returned record is used. The loop returns on its first pass, and an empty
      // set falls through to return the given work item.
      for (Enumeration enumR = rs.enumRecords(); enumR.hasMoreElements();) {
        rec = (ApiRecord) enumR.nextElement();
        return new WorkItem(getSession(), rec.getValue(100).asString());
      }
    }
    return workItem;
  }

  /**
   * This method returns access rules that are defined for the process instance.
   * 
   * @param accessType Type of the requested rules.
   * @return An enumeration of AccessRule objects which can be iterated.
   * @throws ApiException 
   * @throws ApiServerException
   * @throws FrameworkException
   */
  public Enumeration enumAccessRules(int accessType) throws ApiException,
      ApiServerException, FrameworkException {
    List accessRules = null;
    AccessRule accessRule = null;

    testForValidKey();

    ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", 1330);
    ApiRecord rec = fun.getRecordDefinition();
    rec.addValue(1, getId());
    rec.addValue(146, accessType);
    fun.addRecord(rec);
    ApiResult res = execute(fun);
    accessRules = new ArrayList();
    if (res != null) {
      ApiRecordSet rs = res.getRecordSet(-1);
      for (Enumeration enumR = rs.enumRecords(); enumR.hasMoreElements();) {
        rec = (ApiRecord) enumR.nextElement();
        int ruleType = rec.getValue(180).asInt();
        int participantId = rec.getValue(63).asInt();
        String participantName = rec.getValue(113).asString();
        Participant participant = null;
        // Rule type 20 is an actor: the session cache is used first, and field 62 equal to 1
        // selects User, otherwise WorkGroup. Rule type 21 is an organization. For any other rule
        // type the participant stays null.
        if (ruleType == 20) {
          participant = getSession().getCacheActor(participantId);
          if (participant == null) {
            if (rec.getValue(62).asInt() == 1) {
              participant = new User(getSession(), participantId, participantName);
            } else {
              participant = new WorkGroup(getSession(), participantId, participantName);
            }
          }
        }
        if (ruleType == 21) {
          participant = getSession().getCacheOrganization(participantId);
          if (participant == null) {
            participant = new Organization(getSession(), participantId, participantName);
          }
        }
        accessRule = new AccessRule(getSession(), accessType, ruleType,
            participant);
        accessRules.add(accessRule);
      }
    }
    return Collections.enumeration(accessRules);
  }

  /**
   * This method assigns rules to the process instance.
   * 
   * @param accessRules Enumeration of the access rules that should be assigned to the process instance.
   * 
   * @throws ApiException 
   * @throws ApiServerException
   * @throws FrameworkException 
   */
  public void assignAccessRules(Enumeration accessRules) throws ApiException,
      ApiServerException, FrameworkException {
    ApiFunction fun = null;
    ApiRecord rec = null;
    ApiDefinition def = null;
    ApiBlock blk = null;
    ApiRecordSet set = null;
    Enumeration blocks = null;
    AccessRule accessRule = null;
    // The header and uid blocks must be written exactly once, before the first rule record, and
    // the flag ensures this. The access type for the whole call is taken from the first rule only.
    boolean first = false;

    testForValidKey();
    fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", 1331);
    def = fun.getFunctionDefinition();
    blocks = def.enumSendBlocks();
    blk = (ApiBlock) blocks.nextElement();
    set = new ApiRecordSet(blk);
    rec = new ApiOutputRecord(blk);
    // If the enumeration is empty, the first block's unfilled record set is sent on its own and
    // the header is never written.
    while (accessRules.hasMoreElements()) {
      accessRule = (AccessRule) accessRules.nextElement();
      if (!first) {
        first = true;
        rec.addValue(1, getId());
        rec.addValue(146, accessRule.getAccessType());
        rec.addValue(201, inheritAccessRulesForContainers);
        set.addRecord(rec);
        fun.addRecordSet(set);
        blk = (ApiBlock) blocks.nextElement();
        set = new ApiRecordSet(blk);

        // process instance "user id" = its active workitem's uid
        rec = new ApiOutputRecord(blk);
        // This field carries the active work item uid, not getUId() as in assignPrivileges.
        rec.addValue(100, getActiveWorkItemUId());

        set.addRecord(rec);
        fun.addRecordSet(set);
        blk = (ApiBlock) blocks.nextElement();
        set = new ApiRecordSet(blk);
      }
      rec = new ApiOutputRecord(blk);
      rec.addValue(180, accessRule.getRuleType());
      // Participant id and name are sent only for rule types 20 and 21. Other rule types carry
      // just the type.
      if ((accessRule.getRuleType() == 20)
          || (accessRule.getRuleType() == 21)) {
        rec.addValue(63, accessRule.getParticipant().getId());
        rec.addValue(113, accessRule.getParticipant().getName());
      }
      set.addRecord(rec);
    }
    // Adds the last set, which holds all rule records, or the first block's set if the enumeration
    // was empty.
    fun.addRecordSet(set);
    execute(fun);
  }

  /**
   * This method deletes the specific access rule from the process instance.
   * 
   * @param accessRule corresponding {@link AccessRule} object representing the access rule.
   * 
   * @throws ApiException 
   * @throws ApiServerException
   * @throws FrameworkException 
   */
  public void deleteAccessRule(AccessRule accessRule) throws ApiException,
      ApiServerException, FrameworkException {
    testForValidKey();
    ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", 1332);
    ApiDefinition def = fun.getFunctionDefinition();
    Enumeration sendBlocks = def.enumSendBlocks();
    ApiBlock block = (ApiBlock) sendBlocks.nextElement();
    ApiRecordSet set = new ApiRecordSet(block);
    ApiRecord rec = new ApiOutputRecord(block);
    rec.addValue(1, getId());
    rec.addValue(146, accessRule.getAccessType());
    rec.addValue(180, accessRule.getRuleType());
    if ((accessRule.getRuleType() == 20)
        || (accessRule.getRuleType() == 21)) {
      rec.addValue(63, accessRule.getParticipant().getId());
      rec.addValue(113, accessRule.getParticipant().getName());
    }
    rec.addValue(201, inheritAccessRulesForContainers);
    set.addRecord(rec);
    fun.addRecordSet(set);
    // Function 1332 is built here with two send blocks: the rule record and the active work item
    // uid.
    block = (ApiBlock) sendBlocks.nextElement();
    set = new ApiRecordSet(block);

    // process instance "user id" = its active workitem's uid
    rec = new ApiOutputRecord(block);
    rec.addValue(100, getActiveWorkItemUId());

    set.addRecord(rec);
    fun.addRecordSet(set);
    execute(fun);
  }

  /**
   * This method deletes all access rules of the specific access type from the process instance.
   * 
   * @param accessType Access type of the rule(s) which should be deleted.
   *                   
   * @throws ApiException 
   * @throws ApiServerException
   * @throws FrameworkException
   */
  public void deleteAccessRule(int accessType) throws ApiException,
      ApiServerException, FrameworkException {

    testForValidKey();

    ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", 1332);
    ApiRecord rec = fun.getRecordDefinition();
    rec.addValue(1, getId());
    rec.addValue(146, accessType);
    // A rule type of -1 is sent with the same function 1332, to remove every rule of this access
    // type. No participant or uid block is sent.
    rec.addValue(180, -1);
    fun.addRecord(rec);
    execute(fun);
  }

  /**
   * This method checks whether the current user has the privileges for the process instance.
   * 
   * @return 0 if the server reports execution code 2 (denied), otherwise 2 (granted).
   * 
   * @throws ApiException
   * @throws ApiServerException
   * @throws FrameworkException 
   */
  public int checkPrivileges() throws ApiException, ApiServerException,
      FrameworkException {
    ApiFunction fun = null;
    ApiRecord rec = null;

    testForValidKey();

    fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", 1339);
    rec = fun.getRecordDefinition();
    rec.addValue(1, getId());
    rec.addValue(63, getSession().getCurrentActor().getId());
    fun.addRecord(rec);
    execute(fun);
    // Only server execution code 2 maps to 0. Every other code, including success, maps to 2. This
    // is the only place function 1339's result is read; the result object itself is ignored.
    if (fun.getServerExecutionCode() == 2) {
      return 0;
    } else {
      return 2;
    }
  }

  /**
   * This method returns an enumeration of all privileges currently assigned to the process instance.
   * 
   * @return An enumeration of Privilege objects.
   * 
   * @throws ApiException 
   * @throws ApiServerException
   * @throws FrameworkException
   */
  public Enumeration enumPrivileges() throws ApiException,
      ApiServerException, FrameworkException {
    List privileges = null;
    ApiFunction fun = null;
    ApiRecord rec = null;
    Privilege privilege = null;
    // participant is declared outside the loop and is not reset for each record. A record whose
    // rule type is neither 20 nor 21 reuses the previous record's participant, or null if there
    // was none.
    Participant participant = null;

    testForValidKey();

    fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", 1336);
    rec = fun.getRecordDefinition();
    rec.addValue(1, getId());
    fun.addRecord(rec);
    ApiResult res = execute(fun);
    privileges = new ArrayList();
    if (res != null) {
      ApiRecordSet rs = res.getRecordSet(-1);
      for (Enumeration enumR = rs.enumRecords(); enumR.hasMoreElements();) {
        rec = (ApiRecord) enumR.nextElement();
        int ruleType = rec.getValue(180).asInt();
        int participantId = rec.getValue(63).asInt();
        String participantName = rec.getValue(113).asString();
        if (ruleType == 20) {
          participant = getSession().getCacheActor(participantId);
          if (participant == null) {
            if (rec.getValue(62).asInt() == 1) {
              participant = new User(getSession(), participantId, participantName);
            } else {
              participant = new WorkGroup(getSession(), participantId, participantName);
            }
          }
        }
        if (ruleType == 21) {
          participant = getSession().getCacheOrganization(participantId);
          if (participant == null) {
            participant = new Organization(getSession(), participantId, participantName);
          }
        }
        privilege = new Privilege(getSession(), ruleType, participant);
        privileges.add(privilege);
      }
    }
    return Collections.enumeration(privileges);
  }

  /**
   * This method assigns privileges to the process instance.
   * 
   * @param privileges Enumeration of {@link Privilege} objects containing participants that should get privileges.
   * 
   * @throws ApiException
   * @throws ApiServerException
   * @throws FrameworkException 
   */
  public void assignPrivileges(Enumeration privileges) throws ApiException,
      ApiServerException, FrameworkException {
    ApiFunction fun = null;
    ApiRecord rec = null;
    ApiDefinition def = null;
    ApiBlock blk = null;
    ApiRecordSet set = null;
    Enumeration blocks = null;
    Privilege privilege = null;

    testForValidKey();
    fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", 1337);
    def = fun.getFunctionDefinition();
    blocks = def.enumSendBlocks();
    blk = (ApiBlock) blocks.nextElement();
    set = new ApiRecordSet(blk);
    rec = new ApiOutputRecord(blk);
    rec.addValue(1, getId());
    rec.addValue(201, inheritPrivilegesForContainers);
    set.addRecord(rec);
    fun.addRecordSet(set);
    blk = (ApiBlock) blocks.nextElement();
    set = new ApiRecordSet(blk);
    rec = new ApiOutputRecord(blk);
    // This sends the instance's own uid, while the access-rule calls send the active work item uid
    // in the same field.
    rec.addValue(100, getUId());
    set.addRecord(rec);
    fun.addRecordSet(set);
    blk = (ApiBlock) blocks.nextElement();
    set = new ApiRecordSet(blk);
    // Unlike assignAccessRules, the header and uid blocks are always sent, so an empty enumeration
    // sends an empty privilege set.
    while (privileges.hasMoreElements()) {
      privilege = (Privilege) privileges.nextElement();
      rec = new ApiOutputRecord(blk);
      rec.addValue(180, privilege.getRuleType());
      if ((privilege.getRuleType() == 20)
          || (privilege.getRuleType() == 21)) {
        rec.addValue(63, privilege.getParticipant().getId());
        rec.addValue(113, privilege.getParticipant().getName());
      }
      set.addRecord(rec);
    }
    fun.addRecordSet(set);
    execute(fun);
  }


}

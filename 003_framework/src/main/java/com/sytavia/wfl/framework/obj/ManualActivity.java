/*
 * Models a manual workflow activity: its behaviour flags, the participants defined for it, the ad
 * hoc participants added to it, an optional timer and a lock. Flag fields start at
 * Integer.MIN_VALUE, and each getter passes its field to an accessor before reading it. loadData
 * fills the flags and the predefined participant list from a server record, and getRuntimeObject
 * clears that list before calling loadData so a reload does not duplicate entries. The run-time
 * add and remove methods send the change to the server first and then mirror it in the local list,
 * while the build-time adds only touch the list. Locking, updating and transfer lookups need a
 * process instance and an active work item.
 */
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
import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ManualActivity extends ActivityWithParticipants {
  private static final Log log = LogFactory.getLog(ManualActivity.class);

  /**
   * Each int flag below starts at Integer.MIN_VALUE, which is none of the stored values 0, 1 or
   * -1; a getter compares it against those values after calling the accessor.
   */
  private int skipPredefinedParticipants = Integer.MIN_VALUE;
  private int fcfs = Integer.MIN_VALUE;
  /**
   * Holds 1 (predefined participants only, no ad hoc), -1 (ad hoc only) or 0 (either), matching
   * the NO_AD_HOC_TRISTATE constants below.
   */
  private int no_ad_hoc_tristate = Integer.MIN_VALUE;
  private int restartable = Integer.MIN_VALUE;
  private int onlyOnce = Integer.MIN_VALUE;

  private ProcessTimer timer = null;
  /**
   * True only when the timer came from setProcessTimer, as loadData uses; setTimer clears it
   * again.
   */
  private boolean isProcTimerSet = false;

  /**
   * Filled at most once, by addAdHocParticipant or addAdHocParticipants, and guarded by
   * adHocParticipantsInserted.
   */
  private Vector<Participant> adHocParticipants = new Vector(3, 1);

  /**
   * Local mirror of the predefined participants; run-time adds and removes update it only after
   * the server call returns.
   */
  private Vector predefinedParticipants = new Vector(3, 1);

  /**
   * Set by the first ad hoc add, even an empty one, after which any further ad hoc add throws
   * error 16.
   */
  private boolean adHocParticipantsInserted = false;

  /**
   * The lock currently held by this object; setLock replaces it only when a new lock succeeds.
   */
  private Locking lock;

  public static final int WHOLE = 8;

  public static final int WRITE = 1;

  public static final int READ = 2;

  private static final int NO_AD_HOC_TRISTATE_AD_HOC_ONLY = -1;

  private static final int NO_AD_HOC_TRISTATE_AD_HOC_ANY = 0;

  private static final int NO_AD_HOC_TRISTATE_AD_HOC_NEVER = 1;

  public ManualActivity(Session session) throws FrameworkException, ApiException, ApiServerException {
    super(session);
    // A new activity starts in state 5, while the constructors that take an id start in state 2
    // and getRuntimeObject moves it to 3.
    setState(5);
    setType(1);
  }

  public ManualActivity(Session session, int id) throws FrameworkException, ApiException, ApiServerException {
    super(session, id);
    setId(id);
    setState(2);
    setType(1);
  }

  public ManualActivity(Session session, int id, ProcessInstance procInstance)
      throws FrameworkException, ApiException, ApiServerException {
    super(session, id);

    if (log.isDebugEnabled()) {
      log.debug("ManualActivity.ManualActivity - enter: " + session.getLogonSid() + " - " + id + " - "
          + procInstance.getId());
    }

    setId(id);
    setProcessInstanceId(procInstance.getId());
    setActiveWorkItemUId(procInstance.getActiveWorkItemUId());
    // Keeps the given instance directly, besides copying its id and active work item UId into this
    // object.
    processInstance = procInstance;
    setState(2);
    setType(1);
  }

  public ManualActivity(Session session, int id, Process proc) throws FrameworkException, ApiException, ApiServerException {
    super(session, id);
    setId(id);
    setProcessId(proc.getId());
    setState(2);
    setType(1);
  }

  public ManualActivity(Session session, int id, int idProcessInstance, int objectType)
      throws FrameworkException, ApiException, ApiServerException {
    super(session, id);
    setId(id);
    // Only object type 1 is accepted; any other value throws error 25 before a type or state is
    // set.
    if (objectType == 1) {
      setProcessInstanceId(idProcessInstance);
      setType(1);
      setState(2);
    } else {
      throw new FrameworkException(25);
    }
  }

  @Override
  public String toString() {
    try {
      // getId can throw, so a failure falls back to the default class-name-plus-hash form.
      return getClass().getName() + "-" + getId();
    } catch (Exception ex) {
    }
    return getClass().getName() + '@' + Integer.toHexString(hashCode());
  }

  public void addPredefinedParticipant(Participant pa, boolean append)
      throws FrameworkException, ApiException, ApiServerException {
    // Despite the name this goes straight to the run-time path, so it calls the server and needs a
    // process instance.
    addPredefinedParticipantRunTime(pa, append);
  }

  public void addAdHocTaskRunTime(AdHocTask adHocTask, boolean append)
      throws FrameworkException, ApiException, ApiServerException {
    // Ad hoc tasks can only be added when the mode is -1; the task's participant is then added as
    // a predefined one.
    if (canAddPredefinedParticipantsAdHocOnly()) {
      Participant pa = adHocTask.getParticipant();
      addPredefinedParticipantRunTime(pa, append);
    } else {
      throw new FrameworkException(53, "The type of this Activity is not NO_AD_HOC_TRISTATE_AD_HOC_ONLY");
    }
  }

  public void addPredefinedParticipantRunTime(Participant pa, boolean append)
      throws FrameworkException, ApiException, ApiServerException {
    // A process instance id still at Integer.MIN_VALUE means there is no instance yet, so the
    // server call cannot be built.
    if (getProcessInstanceId() == Integer.MIN_VALUE) {
      throw new FrameworkException(49);
    }

    ApiFunction fun = null;
    ApiRecord rec = null;
    ApiDefinition def = null;
    ApiBlock blk = null;
    ApiRecordSet set = null;
    Enumeration blocks = null;

    // Function 531 has two send blocks, read in order: the first holds the route entry and the
    // second the active work item UId.
    fun = new ApiFunction(getSession().getApiSystemSave(), "ManualActivity", 531);
    def = fun.getFunctionDefinition();
    blocks = def.enumSendBlocks();
    blk = (ApiBlock) blocks.nextElement();
    set = new ApiRecordSet(blk);
    rec = new ApiOutputRecord(blk);
    rec.addValue(26, getProcessInstanceId());
    // Field 11 carries the position: -1 appends and -2 inserts at the front, matching where the
    // participant is put in the local list at the end.
    if (append) {
      rec.addValue(11, -1);
    } else {
      rec.addValue(11, -2);
    }
    rec.addValue(1, getId());
    // Field 12 gets the participant type and field 14 its id; a position instead sends the id it
    // relates to as 14 and its own id as 13. Types outside 1 to 4 send none of these fields.
    switch (pa.getType()) {
      case 1:
        rec.addValue(14, pa.getId());
        rec.addValue(12, 1);
        rec.addValue(13, 0);
        break;
      case 2:
        rec.addValue(14, pa.getId());
        rec.addValue(12, 2);
        rec.addValue(13, 0);
        rec.addValue(47, ((Organization) pa).getForceTransferMode());
        break;
      case 3:
        rec.addValue(14, ((Position) pa).getRelatedId());
        rec.addValue(12, 3);
        rec.addValue(13, pa.getId());
        rec.addValue(47, ((Position) pa).getForceTransferMode());
        break;
      case 4:
        rec.addValue(14, pa.getId());
        rec.addValue(12, 4);
        rec.addValue(13, 0);
        rec.addValue(47, ((WorkGroup) pa).getForceTransferMode());
        break;
    }
    if (pa.isParallel()) {
      rec.addValue(6, 1);
    } else {
      rec.addValue(6, 0);
    }
    rec.addValue(52, pa.isOnlyOnce() ? 1 : 0);
    rec.addValue(10, pa.getReleaseInformation());
    set.addRecord(rec);
    fun.addRecordSet(set);
    blk = (ApiBlock) blocks.nextElement();
    set = new ApiRecordSet(blk);
    rec = new ApiOutputRecord(blk);
    rec.addValue(34, getActiveWorkItemUId());
    set.addRecord(rec);
    fun.addRecordSet(set);

    // The route id assigned by the server comes back in field 11 of the first result record and is
    // stored on the participant, since removal and the instruction call use it.
    ApiResult res = execute(fun);
    if (res != null) {
      ApiRecordSet rs = res.getRecordSet(-1);
      Enumeration enumR = rs.enumRecords();
      rec = (ApiRecord) enumR.nextElement();

      pa.setRouteId(rec.getValue(11).asInt());
      String s = null;
      // Only a non-empty instruction triggers function 520, which attaches the text to the route
      // just created.
      if ((s = pa.getInstruction()) != null && s.length() > 0) {
        fun = new ApiFunction(getSession().getApiSystemSave(), "ManualActivity", 520);
        def = fun.getFunctionDefinition();
        blocks = def.enumSendBlocks();
        blk = (ApiBlock) blocks.nextElement();
        set = new ApiRecordSet(blk);
        rec = new ApiOutputRecord(blk);
        rec.addValue(26, getProcessInstanceId());
        rec.addValue(11, pa.getRouteId());
        rec.addValue(17, s);
        set.addRecord(rec);
        fun.addRecordSet(set);

        execute(fun);
      }
    }
    // The local list is updated even when execute returns null, in which case the participant
    // keeps its old route id.
    if (append) {
      this.predefinedParticipants.addElement(pa);
    } else {
      this.predefinedParticipants.insertElementAt(pa, 0);
    }
  }

  public void addPredefinedParticipants(Enumeration predefinedparticipants, boolean append)
      throws FrameworkException, ApiException, ApiServerException {
    addPredefinedParticipantsRunTime(predefinedparticipants, append);
  }

  public void addAdHocTasksRunTime(Enumeration<AdHocTask> adHocTasks, boolean append)
      throws FrameworkException, ApiException, ApiServerException {
    if (canAddPredefinedParticipantsAdHocOnly()) {
      // The tasks are turned into participants first so the order-keeping logic of
      // addPredefinedParticipantsRunTime applies to them too.
      Vector<Participant> participants = new Vector<Participant>();
      while (adHocTasks.hasMoreElements()) {
        AdHocTask adHocTask = adHocTasks.nextElement();
        participants.add(adHocTask.getParticipant());
      }
      addPredefinedParticipantsRunTime(participants.elements(), append);
    } else {
      throw new FrameworkException(53, "The type of this Activity is not NO_AD_HOC_TRISTATE_AD_HOC_ONLY");
    }
  }

  public void addPredefinedParticipantsRunTime(Enumeration<Participant> predefinedparticipants, boolean append)
      throws FrameworkException, ApiException, ApiServerException {
    // In append mode each participant goes to the end in turn, so the given order is kept as is.
    if (append) {
      while (predefinedparticipants.hasMoreElements()) {
        Participant pa = predefinedparticipants.nextElement();
        addPredefinedParticipant(pa, append);
      }
    } else {
      // Collected first because an Enumeration can only be walked forwards, while the inserts must
      // go backwards. Example: given A, B, C, inserting C, then B, then A at the front leaves A,
      // B, C at the head of the list.
      ArrayList paList = new ArrayList();
      while (predefinedparticipants.hasMoreElements()) {
        Participant pa = predefinedparticipants.nextElement();
        paList.add(pa);
      }

      // each one is inserted at the front, so go backwards to keep the given order
      for (int i = paList.size() - 1; i >= 0; i--) {
        Participant pa = (Participant) paList.get(i);
        addPredefinedParticipant(pa, append);
      }
    }
  }

  public void updatePredefinedParticipant(Participant pa)
      throws FrameworkException, ApiException, ApiServerException {
    // Only run-time activities can update a route on the server.
    if (!isRunTime()) {
      throw new FrameworkException(49);
    }

    // The route is found by the participant's route id, so the participant must come from loadData
    // or a run-time add; the local list entry is not touched.
    getSession().getApiCallDefinitions().executeApiCall533(
        getSession(),
        getProcessInstance().getActiveWorkItem().getUId(),
        pa.getRouteId(),
        pa.getReleaseInformation(),
        pa.isOnlyOnce());
  }

  public void removePredefinedParticipant(Participant pa)
      throws FrameworkException, ApiException, ApiServerException {
    if (!isRunTime()) {
      throw new FrameworkException(49);
    }

    ApiFunction fun = null;
    ApiRecord rec = null;
    ApiDefinition def = null;
    ApiBlock blk = null;
    ApiRecordSet set = null;
    Enumeration blocks = null;

    // Function 532 mirrors 531: the first block names the route by process instance and route id,
    // the second gives the active work item UId.
    fun = new ApiFunction(getSession().getApiSystemSave(), "ManualActivity", 532);
    def = fun.getFunctionDefinition();
    blocks = def.enumSendBlocks();
    blk = (ApiBlock) blocks.nextElement();
    set = new ApiRecordSet(blk);
    rec = new ApiOutputRecord(blk);
    rec.addValue(26, getProcessInstanceId());
    rec.addValue(11, pa.getRouteId());
    set.addRecord(rec);
    fun.addRecordSet(set);

    blk = (ApiBlock) blocks.nextElement();
    set = new ApiRecordSet(blk);
    rec = new ApiOutputRecord(blk);
    rec.addValue(34, getActiveWorkItemUId());
    set.addRecord(rec);
    fun.addRecordSet(set);

    execute(fun);
    int maxP = this.predefinedParticipants.size();
    Participant curP = null;
    // Removes only the first local entry whose participant id and route id both match; if none
    // matches, the list stays as it is.
    for (int i = 0; i < maxP; i++) {
      curP = (Participant) this.predefinedParticipants.elementAt(i);
      if (curP.getId() == pa.getId() && curP.getRouteId() == pa.getRouteId()) {
        this.predefinedParticipants.removeElementAt(i);
        break;
      }
    }
  }

  @Override
  protected void getRuntimeObject()
      throws FrameworkException, ApiException, ApiServerException {
    ApiRecordSet rs = null;
    Enumeration enumR = null;
    Participant pa = null;
    ProcessTimer timer = null;
    Agent agent = null;

    // Checked before the server read so an object without a valid key never issues the request.
    testForValidKey();

    ApiResult res = super.executeProcessObjectGet();
    ApiRecord rec = null;

    // Cleared before loading because loadData appends every participant it reads, which would
    // duplicate them on a second load.
    this.predefinedParticipants.removeAllElements();

    if (res != null) {
      // Record set 1 holds the activity record, 2 the agent block and 3 the participant block
      // passed to loadData.
      rs = res.getRecordSet(1);
      enumR = rs.enumRecords();
      rec = (ApiRecord) enumR.nextElement();

      loadData(rec, res.getRecordSet(2), res.getRecordSet(3));
      // State 3 is set only when a result came back; with a null result the list stays empty and
      // the state is unchanged.
      setState(3);
    }
  }

  public boolean isSkippingAllowed()
      throws FrameworkException, ApiException, ApiServerException {
    return isSkippingPredefinedParticipantsAllowed();
  }

  public boolean isSkippingPredefinedParticipantsAllowed()
      throws FrameworkException, ApiException, ApiServerException {
    runTimeProcessObjectAccessor(this.skipPredefinedParticipants);
    // Only the stored value 1 counts as allowed; 0 and Integer.MIN_VALUE both give false.
    return this.skipPredefinedParticipants == 1;
  }
  
  public void skipParticipants() throws FrameworkException {
    skipPredefinedParticipants();
  }

  public void skipPredefinedParticipants() {
    this.skipPredefinedParticipants = 1;
  }

  public void setSkipParticipants(int value) {
    // Takes the raw int, so values other than 0 and 1 are kept and make
    // isSkippingPredefinedParticipantsAllowed return false.
    this.skipPredefinedParticipants = value;
  }

  public void setSkipPredefinedParticipants(boolean value) {
    this.skipPredefinedParticipants = value ? 1 : 0;
  }

  public void setFcfs(boolean bl) {
    this.fcfs = bl ? 1 : 0;
  }

  public boolean isFcfs()
      throws ApiException, FrameworkException, ApiServerException {
    runTimeProcessObjectAccessor(this.fcfs);
    return this.fcfs == 1;
  }

  public boolean isPredefinedOnly()
      throws FrameworkException, ApiException, ApiServerException {
    runTimeProcessObjectAccessor(this.no_ad_hoc_tristate);
    // Returns the same test as canAddPredefinedParticipantsBuildTimeOnly: true only for mode 1.
    return this.no_ad_hoc_tristate == 1;
  }

  public boolean isAdHocOnly()
      throws FrameworkException, ApiException, ApiServerException {
    return canAddPredefinedParticipantsAdHocOnly();
  }

  public boolean canAddPredefinedParticipantsBuildTimeOnly()
      throws FrameworkException, ApiException, ApiServerException {
    runTimeProcessObjectAccessor(this.no_ad_hoc_tristate);
    return this.no_ad_hoc_tristate == 1;
  }

  public boolean canAddPredefinedParticipantsAdHocOnly()
      throws FrameworkException, ApiException, ApiServerException {
    runTimeProcessObjectAccessor(this.no_ad_hoc_tristate);
    return this.no_ad_hoc_tristate == -1;
  }

  public boolean canAddPredefinedParticipantsAnywhere()
      throws FrameworkException, ApiException, ApiServerException {
    runTimeProcessObjectAccessor(this.no_ad_hoc_tristate);
    return this.no_ad_hoc_tristate == 0;
  }

  public void predefinedOnly() throws FrameworkException {
    this.no_ad_hoc_tristate = 1;
  }

  public void predefinedParticipantsBuildTimeOnly() {
    this.no_ad_hoc_tristate = 1;
  }

  public void predefinedParticipantsAdHocOnly()
      throws FrameworkException, ApiException, ApiServerException {
    // The ad hoc only mode is refused with error 46 unless the server reports ad hoc support.
    if (!getSession().getApiServer().isDoxis4AdHocEnabled()) {
      throw new FrameworkException(46);
    }
    this.no_ad_hoc_tristate = -1;
  }

  public void predefinedParticipantsAnywhere() {
    this.no_ad_hoc_tristate = 0;
  }

  /**
   * Stores the raw tristate value, so callers must pass 1, 0 or -1 for the tests above to match.
   */
  protected void setPredefinedOnly(int bl) {
    this.no_ad_hoc_tristate = bl;
  }
  
  void setNoAdHocTristate(int noAdHocTristate) {
    this.no_ad_hoc_tristate = noAdHocTristate;
  }
  
  int getNoAdHocTristate() throws ApiException, FrameworkException, ApiServerException {
    runTimeProcessObjectAccessor(this.no_ad_hoc_tristate);
    return this.no_ad_hoc_tristate;
  }

  public boolean isOnlyOnce() throws ApiException, FrameworkException, ApiServerException {
    // Below compatibility level 9, the only-once flag is neither loaded nor read, and the method
    // always returns false.
    if(getServerCompatibilityLevel() >= 9){
      runTimeProcessObjectAccessor(this.onlyOnce);
      return this.onlyOnce != 0;
    }    
    return false;
  }

  public void setOnlyOnce(boolean bl) throws FrameworkException {
    // Setting and reading the flag both need level 9. loadData also sets it only from level 9 on.
    if(getServerCompatibilityLevel() < 9) {
      throw new FrameworkException(46);
    }
    this.onlyOnce = bl ? 1 : 0;
    
  }
  
  /**
   * Same compatibility level check as setOnlyOnce(boolean), so both setters fail below level 9.
   */
  public void setOnlyOnce() throws FrameworkException {
    if(getServerCompatibilityLevel() < 9) {
      throw new FrameworkException(46);
    }
    this.onlyOnce = 1;
    
  }

  public boolean isNotSynchronized()
      throws FrameworkException, ApiException, ApiServerException {
    // isFcfs calls the accessor again itself, so the result is just the fcfs flag.
    runTimeProcessObjectAccessor(this.fcfs);
    return isFcfs();
  }

  public void noSynchronization() throws FrameworkException {
    setFcfs(true);
  }

  protected void setSynchronization(int value) {
    // Any non-zero value counts as true, so for example 5 stores fcfs as 1.
    setFcfs(value != 0);
  }

  public boolean isRestartable()
      throws FrameworkException, ApiException, ApiServerException {
    runTimeProcessObjectAccessor(this.restartable);
    // Tested with != 0, so a value still at Integer.MIN_VALUE after the accessor counts as
    // restartable.
    return this.restartable != 0;
  }

  public void setRestartable() throws FrameworkException {
    this.restartable = 1;
  }

  public void setRestartable(boolean value) {
    this.restartable = value ? 1 : 0;
  }

  public Enumeration enumParticipants()
      throws FrameworkException, ApiException, ApiServerException {
    return enumAdHocParticipants();
  }

  public Enumeration<Participant> enumAdHocParticipants()
      throws FrameworkException, ApiException, ApiServerException {
    // Returns a view over the live Vector, so later adds show through an enumeration that has not
    // finished.
    return this.adHocParticipants.elements();
  }

  public void addParticipant(Participant pa)
      throws FrameworkException, ApiServerException, ApiException {
    addAdHocParticipant(pa);
  }

  public void addAdHocParticipant(Participant pa)
      throws FrameworkException, ApiServerException, ApiException {
    // Mode 1 forbids ad hoc participants with error 17; a second ad hoc add of either kind fails
    // with error 16.
    runTimeProcessObjectAccessor(this.no_ad_hoc_tristate);
    if (this.no_ad_hoc_tristate == 1)
      throw new FrameworkException(17);
    if (this.adHocParticipantsInserted) {
      throw new FrameworkException(16);
    }
    this.adHocParticipants.addElement(pa);
    this.adHocParticipantsInserted = true;
  }

  protected void addPredefinedParticipant(Participant pa)
      throws FrameworkException, ApiException, ApiServerException {
    // The build-time path only appends to the local list and does not call the server or check the
    // mode.
    addPredefinedParticipantBuildTime(pa);
  }

  public void addPredefinedParticipantBuildTime(Participant pa)
      throws FrameworkException, ApiException, ApiServerException {
    this.predefinedParticipants.add(pa);
  }

  public void addAdHocTaskBuildTime(AdHocTask adHocTask)
      throws FrameworkException, ApiException, ApiServerException {
    // Unlike addAdHocTaskRunTime there is no mode check, so the task's participant is appended in
    // any mode.
    Participant pa = adHocTask.getParticipant();
    this.predefinedParticipants.add(pa);
  }

  public void addParticipants(Enumeration participants)
      throws FrameworkException, ApiServerException, ApiException {
    addAdHocParticipants(participants);
  }

  public void addAdHocParticipants(Enumeration<Participant> participants)
      throws FrameworkException, ApiServerException, ApiException {
    // Uses accessor rather than runTimeProcessObjectAccessor, unlike the single-participant
    // version.
    accessor(this.no_ad_hoc_tristate);
    if (this.no_ad_hoc_tristate == 1) {
      throw new FrameworkException(17);
    }
    if (this.adHocParticipantsInserted) {
      throw new FrameworkException(16);
    }

    Participant pa = null;
    while (participants.hasMoreElements()) {
      pa = participants.nextElement();
      // Every participant added here is marked parallel before it is stored.
      pa.setParallel();
      this.adHocParticipants.addElement(pa);
    }
    // Set even if the enumeration was empty, which still blocks any later ad hoc add.
    this.adHocParticipantsInserted = true;
  }

  public Enumeration enumPredefinedParticipants()
      throws FrameworkException, ApiException, ApiServerException {
    // Loads lazily: with a process instance and an empty list the accessor runs first, which can
    // fill the list before it is enumerated.
    if ((getProcessInstanceId() != Integer.MIN_VALUE) &&
        (this.predefinedParticipants.size() == 0)) {
      accessor(null);
    }
    return this.predefinedParticipants.elements();
  }

  public void setTimer(ProcessTimer timer)
      throws FrameworkException {
    this.timer = timer;
    this.isProcTimerSet = false;
  }

  protected boolean isProcTimerSet() {
    return this.isProcTimerSet;
  }

  public ProcessTimer getTimer()
      throws FrameworkException, ApiException, ApiServerException {
    runTimeProcessObjectAccessor(this.timer);
    return this.timer;
  }

  protected void setProcessTimer(ProcessTimer timer) {
    this.timer = timer;
    this.isProcTimerSet = true;
  }

  public LockingStatus setLock()
      throws ApiException, ApiServerException, FrameworkException {
    testForValidKey();

    // -2147483648 is Integer.MIN_VALUE, the unset process instance id; a lock also needs an active
    // work item, checked next.
    if (getProcessInstanceId() == -2147483648) {
      throw new FrameworkException(20);
    }
    if(getActiveWorkItem() == null) {
      throw new FrameworkException(19);
    }

    Locking lock = new Locking(getSession());
    // The literals 8 and 1 equal this class's WHOLE and WRITE constants; the lock covers this
    // activity within its process instance and active work item.
    LockingStatus lockingStatus = lock.setLock(8, getId(), getProcessInstanceId(), 1,
        getActiveWorkItemUId());

    // A failed attempt leaves any earlier lock in place; on success the old lock is released
    // before the new one takes its place, so at most one is held.
    if (lockingStatus.isLocked()) {
      if (this.lock != null) {
        this.lock.releaseLock();
      }
      this.lock = lock;
    }

    return lockingStatus;
  }

  public void releaseLock()
      throws ApiException, ApiServerException, FrameworkException {
    testForValidKey();

    // Does nothing when no lock is held, so calling it twice is harmless.
    if (this.lock != null) {
      this.lock.releaseLock();
      this.lock = null;
    }
  }

  @Override
  void loadData(ApiRecord rec, ApiRecordSet agentBlock, ApiRecordSet participantBlock)
      throws ApiException, FrameworkException, ApiServerException {
    ProcessTimer procTimer = null;

    super.loadData(rec, agentBlock, participantBlock);

    // The flags come from fields 7, 8, 9, 33 and 46 of the activity record; the setters are used
    // so the same conversions apply as for callers.
    setSkipPredefinedParticipants(rec.getValue(7).asBoolean());
    setNoAdHocTristate(rec.getValue(8).asInt());
    setFcfs(rec.getValue(9).asBoolean());
    setRestartable(rec.getValue(33).asBoolean());
    setHasTransferParticipants(rec.getValue(46).asInt());
    if(getServerCompatibilityLevel() >= 9) {
      setOnlyOnce(rec.getValue(53).asBoolean());
    }
   
    // The timer is stored only when one is present, and setProcessTimer marks it as loaded from
    // the server.
    if ((procTimer = loadProcessTimerData(rec)) != null) {
      setProcessTimer(procTimer);
    }

    Participant pa = null;
    
    // The participant block can hold routes of other activities, so only records whose field 1
    // equals this activity's id and that carry a field 14 are used.
    Enumeration e = participantBlock.enumRecords();
    while (e.hasMoreElements()) {
      rec = (ApiRecord) e.nextElement();

      int n = rec.getValue(1).asInt();
      if ((n == getId()) && (rec.getValue(14) != null)) {
        int participantId = rec.getValue(14).asInt();
        // This cached actor is the starting value: types 1 and 4 keep it when present, type 2
        // replaces it with the cached organization, and type 3 always builds a new Position.
        pa = getSession().getCacheActor(participantId);
        switch (rec.getValue(12).asInt()) {
          case 1:
            if (pa == null) {
              pa = new User(getSession(), participantId);
            }
            break;
          case 2:
            pa = getSession().getCacheOrganization(participantId);
            if (pa == null) {
              pa = new Organization(getSession(), participantId);
            }
            ((Organization) pa).setForceTransferMode(rec.getValue(47).asInt());
            break;
          case 3:
            // For a position, field 13 is the position id and its range picks the owner in field
            // 14: below 101 an organization, 101 to 200 an actor, 201 and up a process instance.
            // Example: 150 gives an actor owner; an owner id of 0 gives a position with no owner.
            if (participantId != 0) {
              if (rec.getValue(13).asInt() < 101) {
                Organization org = getSession().getCacheOrganization(participantId);
                if (org == null) {
                  pa = new Position(getSession(), rec.getValue(13).asInt(), new Organization(getSession(),
                      rec.getValue(14).asInt()));
                } else {
                  pa = new Position(getSession(), rec.getValue(13).asInt(), org);
                }
              } else {
                if (rec.getValue(13).asInt() < 201) {
                  Actor act = getSession().getCacheActor(participantId);
                  if (act == null) {
                    pa = new Position(getSession(), rec.getValue(13).asInt(), Actor.getRealActor(getSession(), rec.getValue(14).asInt()));
                  } else {
                    pa = new Position(getSession(), rec.getValue(13).asInt(), act);
                  }
                } else
                  pa = new Position(getSession(), rec.getValue(13).asInt(), new ProcessInstance(
                      getSession(), rec.getValue(14).asInt()));
              }
            } else {
              pa = new Position(getSession(), rec.getValue(13).asInt());
            }
            ((Position) pa).setForceTransferMode(rec.getValue(47).asInt());
            break;
          case 4:
            if (pa == null) {
              pa = new WorkGroup(getSession(), participantId);
            }
            ((WorkGroup) pa).setForceTransferMode(rec.getValue(47).asInt());
        }
        
        // Any positive field 52 counts as only-once; the remaining route data, from route id to
        // originator, is copied from the same record.
        pa.setOnlyOnce(rec.getValue(52).asInt() > 0);
        pa.setRouteId(rec.getValue(11).asInt());
        pa.setConcurrencyMode(rec.getValue(16).asInt());
        pa.setInstruction(rec.getValue(17).asString());
        pa.setOwnerId(rec.getValue(18).asInt());
        pa.setDefinedAt(rec.getValue(41).asInt());
        pa.setReleaseInformation(rec.getValue(42).asString());
        // The originator comes from the actor cache when there, otherwise from Actor.getRealActor.
        Actor a = getSession().getCacheActor(rec.getValue(43).asInt());
        if (a == null) {
          pa.setOriginator(Actor.getRealActor(getSession(), rec.getValue(43).asInt()));
        } else {
          pa.setOriginator(a);
        }
        // A non-zero field 20 gives the participant its own timer, and the agent is built with the
        // same id; field 22 equal to 1 makes it an executable, any other value a script.
        if (rec.getValue(20).asInt() != 0) {
          procTimer = new ProcessTimer(getSession(), rec.getValue(20).asInt());
          Agent agent = new Agent(getSession(), rec.getValue(20).asInt());

          procTimer.setTimeout(rec.getValue(21).asInt());
          if (rec.getValue(22).asInt() == 1)
            agent.setExecutable();
          else {
            agent.setScript();
          }
          agent.setName(rec.getValue(23).asString());

          agent.setFileName4Server(rec.getValue(24).asString());
          agent.setExtension(rec.getValue(25).asString());
          agent.setInformationText(rec.getValue(27).asString());
          agent.setExecutionLocation(rec.getValue(35).asInt());
          agent.setExecutionType(rec.getValue(36).asInt());
          procTimer.setAgent(agent);

          pa.setTimer(procTimer);
        }

        // Appended in the server's record order, after whatever the list already held.
        this.predefinedParticipants.add(pa);
      }
    }
  }
  @Override
  public Collection getTransferParticipants() throws FrameworkException, ApiException, ApiServerException {
    // The request is keyed by the active work item UId, so it cannot be built without one.
    if(this.getActiveWorkItem() == null) {
      throw new ApiException(107, "active workItem is required!");
    }
    
    ArrayList transferPAList = new ArrayList();
    // Function 1507 takes a single record with the work item UId and this activity's id, rather
    // than send blocks.
    ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ManualActivity", 1507);
    ApiRecord rec = fun.getRecordDefinition();
    rec.addValue(34, this.getActiveWorkItem().getUId());
    rec.addValue(1, this.getId());
    fun.addRecord(rec);
    
    ApiResult res = execute(fun);
    if (res != null) {
      ApiRecordSet set = res.getRecordSet(1);
      Enumeration enumR = set.enumRecords();
      while (enumR.hasMoreElements()) {
        rec = (ApiRecord) enumR.nextElement();
        Participant participant = null;
        int participantId = rec.getValue(14).asInt();
        // Decoded like loadData's participant block, except that organizations also read an expand
        // mode from field 48 and no route data is copied.
        switch (rec.getValue(12).asInt()) {
          case 1:
            participant = getSession().getCacheActor(participantId);
            if (participant == null) {
              participant = new User(getSession(), participantId);
            }
            break;
          case 2:
            participant = getSession().getCacheOrganization(participantId);
            if (participant == null) {
              participant = new Organization(getSession(), participantId);
            }
            ((Organization) participant).setForceTransferMode(rec.getValue(47).asInt());
            ((Organization) participant).setExpandMode(rec.getValue(48).asInt());
            break;
          case 3:
            if (participantId != 0) {
              if (rec.getValue(13).asInt() < 101) {
                Organization org = getSession().getCacheOrganization(participantId);
                if (org == null) {
                  participant = new Position(getSession(), rec.getValue(13).asInt(), new Organization(getSession(),
                      rec.getValue(14).asInt()));
                } else {
                  participant = new Position(getSession(), rec.getValue(13).asInt(), org);
                }
              } else {
                if (rec.getValue(13).asInt() < 201) {
                  Actor act = getSession().getCacheActor(participantId);
                  if (act == null) {
                    participant = new Position(getSession(), rec.getValue(13).asInt(), Actor.getRealActor(getSession(), rec.getValue(14).asInt()));
                  } else {
                    participant = new Position(getSession(), rec.getValue(13).asInt(), act);
                  }
                } else
                  participant = new Position(getSession(), rec.getValue(13).asInt(), new ProcessInstance(
                      getSession(), rec.getValue(14).asInt()));
              }
            } else {
              participant = new Position(getSession(), rec.getValue(13).asInt());
            }
            ((Position) participant).setForceTransferMode(rec.getValue(47).asInt());
            break;
          case 4:
            // A work group is first looked up in the actor cache and only created when not found.
            participant = getSession().getCacheActor(participantId);
            if (participant == null) {
              participant = new WorkGroup(getSession(), rec.getValue(14).asInt());
            }
            ((WorkGroup) participant).setForceTransferMode(rec.getValue(47).asInt());
        }
        transferPAList.add(participant);
      }
    }
    // With a null result the list comes back empty rather than null.
    return transferPAList;
  }
 
  }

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
import com.sytavia.wfl.framework.base.DateTime;
import com.sytavia.wfl.framework.base.FrameworkException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A process instance, stored in the database through the API functions of the server.
 */
public class ProcessInstance extends WriteableObject
{
  /** Logger.*/
  private static final Log  log                                         = LogFactory.getLog(ProcessInstance.class);
  /** Name.*/
  private String            processInstanceName                         = null;
  /** Process Class Id.*/
  private int               pClassId                                    = Integer.MIN_VALUE;
  /** Process Id.*/
  private int               processId                                   = Integer.MIN_VALUE;
  /** OU Id of user who created this process.*/
  private int               createdByOUId                               = Integer.MIN_VALUE;
  /** Actor Id of user who created this process.*/
  private int               createdByActorId                            = Integer.MIN_VALUE;
  /** Date of create.*/
  private DateTime          createdAt                                   = null;
  /** InDate.*/
  private DateTime          inDate                                      = null;
  /** Comment.*/
  private String            comment                                     = null;
  /** Subject Id.*/
  private int               subjectId                                   = Integer.MIN_VALUE;
  /** Subject.*/
  private String            subjectName                                 = null;
  /** Count of documents within this process instance.*/
  private int               noOfDocs                                    = Integer.MIN_VALUE;
  /** Count of workitems within this process instance.*/
  private int               noOfWorkItems                               = Integer.MIN_VALUE;
  /** Count of activated timer within this process instance.*/
  private int               noOfActiveTimer                             = Integer.MIN_VALUE;
  /** User defined integer value.*/
  private int               udi1                                        = Integer.MIN_VALUE;
  /** User defined integer value.*/
  private int               udi2                                        = Integer.MIN_VALUE;
  /** User defined integer value.*/
  private int               udi3                                        = Integer.MIN_VALUE;
  /** User defined char value.*/
  private String            udc1                                        = null;
  /** User defined char value.*/
  private String            udc2                                        = null;
  /** User defined char value.*/
  private String            udc3                                        = null;
  /** User defined char value.*/
  private String            udc4                                        = null;
  /** User defined char value.*/
  private String            udc5                                        = null;
  /** User defined char value.*/
  private String            udc6                                        = null;
  /** User defined char value.*/
  private String            udc7                                        = null;
  /** User defined char value.*/
  private String            udc8                                        = null;
  /** Start process object id.*/
  private int               startProcessObjectId                        = Integer.MIN_VALUE;
  /** Processing status.*/
  private int               processingStatus                            = Integer.MIN_VALUE;
  /** Original process instance id.*/
  private int               originalPiId                                = Integer.MIN_VALUE;
  /** Process definition Id.*/
  private int               processDefinitionId                         = Integer.MIN_VALUE;
  /** XML document.*/
  private org.w3c.dom.Document  xmlDocument                             = null;
  /** XML reader.*/
  private WeakReference     xmlReader                                   = null;
  /** XML writer.*/
  private WeakReference     xmlWriter                                   = null;
  /** First process object.*/
  private ProcessObject     firstProcessObject                          = null;
  /** Flag for process changed.*/
  private boolean           processChanged                              = false;
  /** Data object id.*/
  private String            dataObjectId                                = null;
  /** UId of active work item.*/
  private String            activeWorkItemUId                           = null;
  /** Active work item.*/
  private WorkItem          activeWorkItem                              = null;
  /** Custom attribute names.*/
  protected Set             customAttributeNames                        = new HashSet();
  /** Custom attribute map.*/
  protected HashMap         customAttributeMap                          = new HashMap();
  /** Flag for a directory folder: yes = I am a folder (and not a normal process).*/
  private int               container                                   = Integer.MIN_VALUE;
  /** UId of work item, that is related with this process instance.*/
  private String            relatedWIId                                 = null;
  /** Count of sub process instances, this PI contains as children.*/
  private int               countOfSubProcessInstances                  = Integer.MIN_VALUE;
  /** Flag, if this PI is contained in an other PI as children.*/
  private int               isSubProcessInstance                        = Integer.MIN_VALUE;
  /** Process owner OU Id.*/
  private int               processOwnerId                              = Integer.MIN_VALUE;
  /** Read only flag.*/
  private int               readOnly                                    = Integer.MIN_VALUE;
  /** Flag for recalculate access rights in method change process.*/
  private int               recalculateRights                           = 1;
  /** Lockings.*/
  private Map               lockings                                    = new HashMap(10);
  /** Root doc folder counter.*/
  private int               rootDocFolderCounter                        = Integer.MIN_VALUE;
  /** Root doc counter.*/
  private int               rootDocCounter                              = Integer.MIN_VALUE;
  /** Inheritance mode of the access rules for the objects in all sub folders.*/
  private int               inheritAccessRulesForContainers             = 0;
  /** Inheritance mode of the user privileges for the objects in all sub folders.*/
  private int               inheritPrivilegesForContainers              = 0;
  /**The confidential level.*/
  private int               confidentialLevel                           = Integer.MIN_VALUE;
  /**The status.*/
  private int               status                                      = Integer.MIN_VALUE;
  /** whole object.*/
  public static final int   WHOLE                                       = 1;
  /** whole object.*/
  public static final int   LOCK_WHOLE                                  = 1;
  /** metadata object.*/
  public static final int   CONTROL_DATA                                = 2;
  /** metadata object.*/
  public static final int   LOCK_META_DATA                              = 2;
  /** references.*/
  public static final int   REFERENCES                                  = 6;
  /** references.*/
  public static final int   LOCK_REFERENCES                             = 6;
  /** access rules object.*/
  public static final int   ACCESS_RULES                                = 9;
  /** access rules object.*/
  public static final int   LOCK_ACCESS_RULES                           = 9;
  /** access rights object.*/
  public static final int   ACCESS_RIGHTS                               = 10;
  /** access rights object.*/
  public static final int   LOCK_ACCESS_RIGHTS                          = 10;
  /** access history of this process instance.*/
  public static final int   HISTORY                                     = 12;
  /** access history of this process instance.*/
  public static final int   LOCK_HISTORY                                = 12;
  /** lock for delete.*/
  public static final int   LOCK_FOR_DELETE                             = 20;
  /** constant expressing a write lock.*/
  public static final int   WRITE                                       = 1;
  /** valid lock types.*/
  private static final Set  VALID_LOCK_TYPES                            = new HashSet( Arrays.asList( new Integer[] { new Integer( LOCK_WHOLE ), new Integer( LOCK_META_DATA ),
                                                                                                                      new Integer( LOCK_REFERENCES ), new Integer( LOCK_ACCESS_RULES ),
                                                                                                                      new Integer( LOCK_ACCESS_RIGHTS ), new Integer( LOCK_HISTORY ),
                                                                                                                      new Integer( LOCK_FOR_DELETE ), new Integer( 13 )
                                                                                            } ) );
  /** No privileges for user reading process instance*/
  public static final int   NO_PRIVILEGES                               = 0;
  /** Read privileges for user reading process instance*/
  public static final int   READ_PRIVILEGES                             = 1;
  /** Write privileges for user reading process instance*/
  public static final int   WRITE_PRIVILEGES                            = 2;
  /** Id.*/
  protected static final int LPI_ID                                     = 0;
  /** Name.*/
  protected static final int LPI_NAME                                   = 1;
  /** Process class id.*/
  protected static final int LP_CLASS_ID                                = 2;
  /** Process id.*/
  protected static final int LP_ID                                      = 5;
  /** OU Id creator.*/
  protected static final int LCREATING_ORG_ID                           = 7;
  /** Actor id creator.*/
  protected static final int LCREATING_ACT_ID                           = 10;
  /** Created at.*/
  protected static final int LCREATED_AT                                = 12;
  /** Comment.*/
  protected static final int LCOMMENT                                   = 13;
  /** Subject id.*/
  protected static final int LSUBJECT_ID                                = 14;
  /** Subject.*/
  protected static final int LSUBJECT_NAME                              = 15;
  /** Count of documents.*/
  protected static final int LCOUNT_OF_DOCUMENT                         = 16;
  /** Count of work items.*/
  protected static final int LCOUNT_OF_WIS                              = 17;
  /** Count of active timers.*/
  protected static final int LCOUNT_OF_ACT_TIMER                        = 18;
  /** Completed.*/
  protected static final int LCOMPLETED                                 = 19;
  /** Copy.*/
  protected static final int LCOPY                                      = 20;
  /** Read only.*/
  protected static final int LREAD_ONLY                                 = 21;
  /** UDC1.*/
  protected static final int LUDC1                                      = 22;
  /** UDC2.*/
  protected static final int LUDC2                                      = 23;
  /** UDC3.*/
  protected static final int LUDC3                                      = 24;
  /** UDC4.*/
  protected static final int LUDC4                                      = 25;
  /** UDC5.*/
  protected static final int LUDC5                                      = 26;
  /** UDC6.*/
  protected static final int LUDC6                                      = 27;
  /** UDC7.*/
  protected static final int LUDC7                                      = 28;
  /** UDC8.*/
  protected static final int LUDC8                                      = 29;
  /** UDI1.*/
  protected static final int LUDI1                                      = 30;
  /** UDI2.*/
  protected static final int LUDI2                                      = 31;
  /** UDI3.*/
  protected static final int LUDI3                                      = 32;
  /** Process definition Id.*/
  protected static final int LPD_ID                                     = 33;
  /** Data object id.*/
  protected static final int LDATA_OBJECT_ID                            = 35;
  /** Count of sub process instances.*/
  protected static final int LCOUNT_OF_SUB_PIS                          = 36;
  /** Is sub process instance.*/
  protected static final int LIS_SUB_PI                                 = 37;
  /** Process owner Id.*/
  protected static final int LPROCESS_OWN_ID                            = 38;
  /** WorkItem Id.*/
  protected static final int LWI_ID                                     = 40;
  /** Is container.*/
  protected static final int LIS_CONTAINER                              = 41;
  /** Root folder counter.*/
  protected static final int LROOT_DOC_FOLDER_COUNT                     = 42;
  /** Root document counter.*/
  protected static final int LROOT_DOC_COUNTER                          = 43;
  /** In date.*/
  protected static final int LIN_DATE                                   = 44;
  /** Confidential Level.*/
  protected static final int LCONFIDENTIAL_LEVEL                        = 45;
  /** The status.*/
  protected static final int LSTATUS                                    = 46;


  /**
   * Constructor.
   *
   * @param theSerSession        - The session
   */
  public ProcessInstance(Session theSerSession)
  {
    // Only binds the session; every field keeps its Integer.MIN_VALUE or null "not set" marker
    // until loaded or assigned.
    super(theSerSession);
  } // ProcessInstance


  /**
   * Constructor.
   *
   * @param theSerSession        - The session
   * @param processInstanceId    - ID of ProcessInstance
   */
  public ProcessInstance(Session theSerSession, int processInstanceId)
  {
    super(theSerSession);
    if(log.isDebugEnabled())
      log.debug("ProcessInstance.ProcessInstance - enter: " + theSerSession.getLogonSid() + " - " + processInstanceId);
    // Only the id is set here, no server call is made; the other attributes stay at their unset
    // markers.
    setId(processInstanceId);
  } // ProcessInstance


  /**
   * Constructor, initializes only workItemId
   *
   * @param theSerSession        - The session
   * @param processInstanceId    - Id of process instance
   * @param workItemId           - UID of work item
   */
  public ProcessInstance(Session theSerSession, int processInstanceId, String workItemId)
  {
    super(theSerSession);
    setId(processInstanceId);
    // The work item UId is kept as given; updateDB and setReference pass it through
    // telegramAccessor before sending it.
    this.activeWorkItemUId = workItemId;
  } // ProcessInstance


  /**
   * Creates this process instance in the database, together with its custom attributes.
   *
   * @throws ApiException If an API-exception occurs.
   * @throws ApiServerException If a server exception occurs.
   * @throws FrameworkException             If a framework exception occurs.
   */
  @Override
  void createDB() throws ApiException, ApiServerException, FrameworkException
  {
    if(log.isDebugEnabled())
        log.debug("ProcessInstance.createDB - enter");
    ApiFunction fun       = null;
    ApiResult res         = null;
    ApiRecord rec         = null;
    ApiDefinition def     = null;
    ApiBlock blk          = null;
    ApiRecordSet set      = null;
    Enumeration blocks    = null;
    // When no creating OU was set, the OU of the logged-on user is used, so the server always
    // receives a creator OU.
    if(this.createdByOUId == Integer.MIN_VALUE)
      this.createdByOUId  = this.getSession().getLoggedOnUser().getOrganization().getId();
    // Process class and process have no fallback; with either still at Integer.MIN_VALUE the
    // create fails with code 107 before any server call.
    if(this.pClassId == Integer.MIN_VALUE)
      throw new ApiException(107, "processClass is required!");
    if(this.processId == Integer.MIN_VALUE)
      throw new ApiException(107, "process is required!");
    // Function 320 expects two send blocks in order: the attribute record first, then the custom
    // attribute records. The enumeration below is read in that order.
    fun         = new ApiFunction(this.getSession().getApiSystemSave(),"ProcessInstance", 320);
    def         = fun.getFunctionDefinition();
    blocks      = def.enumSendBlocks();
    blk         = (ApiBlock)blocks.nextElement();
    set         = new ApiRecordSet(blk);
    rec         = new ApiOutputRecord(blk);
    rec.addValue(3, this.pClassId);
    rec.addValue(6, this.processId);
    // The confidential level is sent even when unset, so Integer.MIN_VALUE goes to the server as
    // is. The subject below is the only field skipped when unset.
    rec.addValue(207, this.confidentialLevel);

    if(this.subjectId != Integer.MIN_VALUE)
      rec.addValue(15, this.subjectId);
    rec.addValue(14, this.comment);
    rec.addValue(2, this.processInstanceName);
    rec.addValue(184, this.inDate);
    rec.addValue(8, this.createdByOUId);
    rec.addValue(31, this.udc1);
    rec.addValue(32, this.udc2);
    rec.addValue(33, this.udc3);
    rec.addValue(34, this.udc4);
    rec.addValue(35, this.udc5);
    rec.addValue(36, this.udc6);
    rec.addValue(37, this.udc7);
    rec.addValue(38, this.udc8);
    rec.addValue(28, this.udi1);
    rec.addValue(29, this.udi2);
    rec.addValue(30, this.udi3);
    // Unset int fields such as the UDIs, the start process object and the container flag are sent
    // with their Integer.MIN_VALUE marker.
    rec.addValue(128, this.startProcessObjectId);
    rec.addValue(129, this.dataObjectId);
    rec.addValue(145, this.container);
    rec.addValue(181, this.relatedWIId);

    set.addRecord(rec);
    fun.addRecordSet(set);
    // second send block: custom attributes
    blk         = (ApiBlock)blocks.nextElement();
    set         = new ApiRecordSet(blk);
    Map.Entry customAttributeEntry;
    // One record is added per map entry. Keys and values are cast to String, so a non-String entry
    // fails here with a ClassCastException.
    for(Iterator customAttributeIt = this.customAttributeMap.entrySet().iterator(); customAttributeIt.hasNext(); )
    {
      customAttributeEntry = (Map.Entry) customAttributeIt.next();
      rec = new ApiOutputRecord(blk);
      rec.addValue(130, (String)customAttributeEntry.getKey());
      rec.addValue(131, (String)customAttributeEntry.getValue());
      set.addRecord(rec);
    }
    fun.addRecordSet(set);
    res         = this.execute(fun);
    // A null result means nothing was created; this throws before the reply is parsed, so no
    // attribute is changed.
    if(null == res)
      throw new ApiServerException(2,"ProcessInstance not created!");
    Helper helperObject = new Helper();
    // The reply of call 320 is parsed into this object, which is where the server-assigned id and
    // other returned values come from.
    helperObject.parseApiCall_320(res, this);
    // initialize attributes
    this.processChanged = false;
    // After a create nothing is pending: there is no process change and no start object, and a new
    // instance starts with no sub instances, documents or folders.
    this.firstProcessObject = null;
    this.countOfSubProcessInstances = 0;
    this.noOfDocs = 0;
    this.rootDocCounter = 0;
    this.rootDocFolderCounter = 0;
  } // createDB


  /**
   * Writes the changes of this process instance to the database. If the process class or the process
   * was changed, the process is changed afterwards as well.
   *
   * @throws ApiException If an API-exception occurs.
   * @throws ApiServerException If a server exception occurs.
   * @throws FrameworkException             If a framework exception occurs.
   */
  @Override
  void updateDB() throws ApiException, ApiServerException, FrameworkException
  {
    if(log.isDebugEnabled())
      log.debug("ProcessInstance.updateDB - enter");
    // check all required attributes
    this.testForValidKey();
    ApiFunction fun             = null;
    ApiResult res               = null;
    ApiRecord rec               = null;
    ApiDefinition def           = null;
    ApiBlock blk                = null;
    ApiRecordSet set            = null;
    Enumeration blocks          = null;

    // Function 322 uses three send blocks in order: attributes, custom attributes, then the active
    // work item. They are taken from the enumeration in that order.
    fun                         = new ApiFunction(this.getSession().getApiSystemSave(),"ProcessInstance",322);
    def                         = fun.getFunctionDefinition();
    blocks                      = def.enumSendBlocks();
    blk                         = (ApiBlock)blocks.nextElement();  // block 1
    set                         = new ApiRecordSet(blk);
    rec                         = new ApiOutputRecord(blk);
    // get attributes of object
    rec.addValue(1, this.getId());
    rec.addValue(207, this.getConfidentialLevel());
    rec.addValue(14, this.getComment());
    rec.addValue(2, this.getName());
    rec.addValue(184, this.getInDate());
    // The user-defined fields are read by attribute name and not taken from the fields, so they go
    // through the same access path as callers use.
    rec.addValue(31, this.getAttribute("UDC1"));
    rec.addValue(32, this.getAttribute("UDC2"));
    rec.addValue(33, this.getAttribute("UDC3"));
    rec.addValue(34, this.getAttribute("UDC4"));
    rec.addValue(35, this.getAttribute("UDC5"));
    rec.addValue(36, this.getAttribute("UDC6"));
    rec.addValue(37, this.getAttribute("UDC7"));
    rec.addValue(38, this.getAttribute("UDC8"));
    rec.addValue(28, this.getAttribute("UDI1"));
    rec.addValue(29, this.getAttribute("UDI2"));
    rec.addValue(30, this.getAttribute("UDI3"));
    // test if subject is modified
    if((this.subjectId = telegramAccessor(this.subjectId, LSUBJECT_ID)) != Integer.MIN_VALUE)
      rec.addValue(15, this.subjectId);
    // test if data object id is modified
    rec.addValue(129, telegramAccessor(this.dataObjectId, LDATA_OBJECT_ID));

    set.addRecord(rec);
    fun.addRecordSet(set);
    blk                         = (ApiBlock)blocks.nextElement();   // block 2
    set                         = new ApiRecordSet(blk);
    Map.Entry customAttributeEntry;
    for(Iterator customAttributeIt = this.customAttributeMap.entrySet().iterator(); customAttributeIt.hasNext(); )
    {
      customAttributeEntry = (Map.Entry) customAttributeIt.next();
      rec = new ApiOutputRecord(blk);
      rec.addValue(130, (String)customAttributeEntry.getKey());
      rec.addValue(131, (String)customAttributeEntry.getValue());
      set.addRecord(rec);
    }
    fun.addRecordSet(set);
    blk = (ApiBlock)blocks.nextElement();   // block 3
    set = new ApiRecordSet(blk);
    rec = new ApiOutputRecord(blk);
    // get WorkItemId of active WorkItem, if we have it
    if((this.activeWorkItemUId = telegramAccessor(this.activeWorkItemUId, LWI_ID)) != null)
      rec.addValue(100, this.activeWorkItemUId);
    set.addRecord(rec);
    fun.addRecordSet(set);

    res = this.execute(fun);
    // A null result is reported as an invalid object id. The process change below runs only after
    // the attribute update has succeeded.
    if(res == null)
        this.throwInvalidObjectId();
    // if processClass or process was changed, we have to execute changeProcess
    if(this.processChanged)
    {
      // get process class and process from database or from object
      this.pClassId = telegramAccessor(this.pClassId, LP_CLASS_ID);
      // Class and process are looked up in the session cache. New objects are built from the ids
      // only when both lookups miss; if only one misses, the null is passed on as it is.
      ProcessClass pc = this.getSession().getCacheProcessClass(this.pClassId);
      this.processId = telegramAccessor(this.processId, LP_ID);
      Process proc = this.getSession().getCacheProcess(this.processId);
      // now we have everything together, execute changeProcess
      // process is changed without startProcessObjects
      if(this.firstProcessObject == null)
      {
        if(pc == null && proc == null)
          this.changeProcess(new ProcessClass(this.getSession(), this.pClassId), new Process(this.getSession(), this.processId));
        else
          this.changeProcess(pc, proc);
      }
      else   // change process with startProcessObjects
      {
        if(pc == null && proc == null)
          this.changeProcess(new ProcessClass(this.getSession(), this.pClassId), new Process(this.getSession(), this.processId), this.firstProcessObject);
        else
          this.changeProcess(pc, proc, this.firstProcessObject);
      }
    }
    // These are reset on every path that gets here, so a pending process change is tried only once
    // per update.
    this.processChanged = false;
    this.firstProcessObject = null;
} // updateDB


  /**
   * Changes the process class and the process of this process instance, starting at the given
   * start process object. The process decision informations of the active work item are refreshed.
   *
   * @param processClass The new process class.
   * @param process The new process.
   * @param startProcessObject StartObject
   * @return WorkItem
   * @throws ApiException If an API-exception occurs.
   * @throws ApiServerException If a server exception occurs.
   * @throws FrameworkException             If a framework exception occurs.
   */
  public WorkItem changeProcess(ProcessClass processClass, Process process, ProcessObject startProcessObject)
    throws ApiException, ApiServerException, FrameworkException
  {
    ApiFunction fun     = null;
    ApiResult res       = null;
    ApiRecord rec       = null;
    WorkItem wi         = null;
    WorkItem returnWi   = null;
    HashMap hash        = null;
    Enumeration enumR   = null;
    ApiRecordSet rs     = null;

    // A process change needs an active work item; without one it fails with error 19 and nothing
    // is sent.
    wi = this.getActiveWorkItem();
    if(wi == null)
      throw new FrameworkException(19);
    // Integer.MIN_VALUE is passed in the fourth argument as its unset value.
    hash = this.getSession().getApiCallDefinitions().executeApiCall323(this.getSession(), this, processClass, Integer.MIN_VALUE, process, startProcessObject, wi, this.recalculateRights);
    fun = (ApiFunction)hash.get("function");
    res = (ApiResult)hash.get("result");
    // A null result leads to throwInvalidObjectId, so the work item's decision data is cleared
    // only after a reply has arrived.
    if(res != null)
    {
      // set execution code, initialize and fill again process decision entries of work item
      wi.setErrorStatus(fun.getServerExecutionCode());
      rs = res.getRecordSet(1);
      enumR = rs.enumRecords();
      // When record set 1 holds several records, only the last one becomes the returned work item.
      // When it is empty, null is returned.
      while(enumR.hasMoreElements())
      {
        rec = (ApiRecord)enumR.nextElement();
        returnWi = new WorkItem(this.getSession(),rec.getValue(0).asString());
      }
      // Old decision entries are cleared before being refilled from record set 2, so entries from
      // the earlier process are not kept.
      wi.emptyProcessDecisionInformations();
      rs  = res.getRecordSet(2);
      enumR = rs.enumRecords();
      while(enumR.hasMoreElements())
      {
        rec = (ApiRecord)enumR.nextElement();
        int pdeObjectId = rec.getValue(38).asInt();
        String pdeObjectName = rec.getValue(39).asString();
        int pdeObjectType = rec.getValue(40).asInt();
        String pdeOkayInfo = rec.getValue(41).asString();
        String pdeErrorInfo = rec.getValue(42).asString();
        // add new information to work item
        wi.addPdeInformation(pdeObjectId, pdeObjectName, pdeObjectType, pdeOkayInfo, pdeErrorInfo);
      }
    }
    else
      throwInvalidObjectId();
    return returnWi;
  } // changeProcess


  /**
   * Changes only the process class of this process instance, using the active work item.
   *
   * @param newProcessClass The new process class.
   * @throws ApiException If an API-exception occurs.
   * @throws ApiServerException If a server exception occurs.
   * @throws FrameworkException             If a framework exception occurs.
   */
  public void changeProcessClass(ProcessClass newProcessClass)
    throws ApiException, ApiServerException, FrameworkException
  {
    // The work item is checked before the class argument, so with both missing error 19 is
    // reported and not 23.
    WorkItem wi = this.getActiveWorkItem();
    if(wi == null)
      throw new FrameworkException(19);
    if(newProcessClass == null)
      throw new FrameworkException(23,"Attribute 'newProcessClass' = " + newProcessClass);
    // Call 324 takes a single record: the work item UId, the new class id and the
    // recalculate-rights flag. Unlike changeProcess, the reply is not read.
    ApiFunction fun = new ApiFunction(this.getSession().getApiSystemSave(), 324);
    ApiRecord rec   = fun.getRecordDefinition();
    rec.addValue(0, wi.getUId());
    rec.addValue(34, newProcessClass.getId());

    // If the access rights setting should be recalculated
    rec.addValue(136, this.recalculateRights);
    fun.addRecord(rec);
    this.execute(fun);
  } // changeProcessClass


  /**
   * Changes the process class and the process of this process instance. The process decision
   * informations of the active work item are refreshed.
   *
   * @param processClass The new process class.
   * @param process The new process.
   * @return WorkItem
   * @throws ApiException If an API-exception occurs.
   * @throws ApiServerException If a server exception occurs.
   * @throws FrameworkException             If a framework exception occurs.
   */
  public WorkItem changeProcess(ProcessClass processClass, Process process) throws ApiException, ApiServerException, FrameworkException
  {
    ApiResult res   = null;
    ApiRecord rec   = null;
    WorkItem wi     = null;
    WorkItem returnWi = null;
    ApiFunction fun = null;
    HashMap hash    = null;
    int pdeObjectId;
    String pdeObjectName;
    int pdeObjectType;
    String pdeOkayInfo;
    String pdeErrorInfo;
    Enumeration enumR;
    ApiRecordSet rs;

    // Same steps as the three-argument overload, with a null start process object, so the server
    // picks where the new process starts.
    wi = getActiveWorkItem();
    if(wi == null)
      throw new FrameworkException(19);
    hash = this.getSession().getApiCallDefinitions().executeApiCall323(this.getSession(), this, processClass, Integer.MIN_VALUE, process, null, wi, this.recalculateRights);

    fun = (ApiFunction)hash.get("function");
    res = (ApiResult)hash.get("result");
    if(res != null)
    {
      // set execution code, initialize and fill again process decision entries of work item
      wi.setErrorStatus(fun.getServerExecutionCode());
      rs = res.getRecordSet(1);
      enumR = rs.enumRecords();
      while(enumR.hasMoreElements())
      {
        rec = (ApiRecord)enumR.nextElement();
        // Only the last record of set 1 becomes the returned work item; with no records the result
        // is null.
        returnWi = new WorkItem(this.getSession(),rec.getValue(0).asString());
      }
      // Clearing happens only on a non-null result, so a failed call leaves the previous decision
      // entries in place.
      wi.emptyProcessDecisionInformations();
      rs  = res.getRecordSet(2);
      enumR = rs.enumRecords();
      while(enumR.hasMoreElements())
      {
        rec = (ApiRecord)enumR.nextElement();
        pdeObjectId = rec.getValue(38).asInt();
        pdeObjectName = rec.getValue(39).asString();
        pdeObjectType = rec.getValue(40).asInt();
        pdeOkayInfo = rec.getValue(41).asString();
        pdeErrorInfo = rec.getValue(42).asString();
        // add new information to work item
        wi.addPdeInformation(pdeObjectId, pdeObjectName, pdeObjectType, pdeOkayInfo, pdeErrorInfo);
      }
    }
    else
      throwInvalidObjectId();

    return returnWi;
  } // changeProcess


  /**
   * Creates a reference of the given type from this process instance to the given process instance.
   *
   * @param refProcessInstance The process instance.
   * @param referenceType The reference type.
   * @throws ApiException If an API-exception occurs.
   * @throws ApiServerException If a server exception occurs.
   * @throws FrameworkException             If a framework exception occurs.
   */
  public void setReference(ProcessInstance refProcessInstance, ReferenceType referenceType) throws ApiException, ApiServerException, FrameworkException
  {
    // The key is checked here and again in the overload it calls; the comment is passed as null,
    // so field 93 is left out.
    testForValidKey();
    setReference(refProcessInstance, null, referenceType);
  } // setReference


  /**
   * The function returns the current count of references registered under the given link number.
   *
   * @param linkNumber The link number.
   * @return count of references to link number
   * @throws ApiException If an API-exception occurs.
   * @throws ApiServerException If a server exception occurs.
   * @throws FrameworkException             If a framework exception occurs.
   */
  public int getCountOfReferences(int linkNumber) throws ApiException, ApiServerException, FrameworkException
  {
    ApiResult res = null;
    ApiRecord rec = null;
    ApiRecordSet set = null;
    int referenceCount = 0;

    // Without a result the count stays 0, so a failed lookup and zero references look the same to
    // the caller.
    res = this.getSession().getApiCallDefinitions().executeApiCall354(this.getSession(), this.getId(), linkNumber);

    if (res != null)
    {
      // Only the first record of the first record set is read, and this assumes the reply holds at
      // least one of each.
      set = (ApiRecordSet) res.enumRecordSets().nextElement();
      rec = (ApiRecord) set.enumRecords().nextElement();
      referenceCount = rec.getValue(127).asInt();

      rec = null;
      set = null;
      res = null;
    }

    return referenceCount;
  } // getCountOfReferences


  /**
   * Creates a reference of the given type from this process instance to the given process instance,
   * with an optional comment. If an active work item is known, it is sent along.
   *
   * @param refProcessInstance The process instance.
   * @param comment Any notes added to the reference.
   * @param referenceType The reference type.
   * @throws ApiException If an API-exception occurs.
   * @throws ApiServerException If a server exception occurs.
   * @throws FrameworkException             If a framework exception occurs.
   */
  public void setReference(ProcessInstance refProcessInstance, String comment, ReferenceType referenceType) throws ApiException, ApiServerException, FrameworkException
  {
    testForValidKey();
    // create function
    ApiFunction fun = new ApiFunction(this.getSession().getApiSystemSave(),"ProcessInstance", 349);
    // fill "from"
    ApiDefinition def = fun.getFunctionDefinition();
    Enumeration enumB = def.enumSendBlocks();
    ApiBlock block = (ApiBlock)enumB.nextElement();
    ApiRecordSet rs = new ApiRecordSet(block);
    ApiRecord rec = new ApiOutputRecord(block);

    rec.addValue(1, this.getId());
    rs.addRecord(rec);
    fun.addRecordSet(rs);
    // fill "to"
    block = (ApiBlock)enumB.nextElement();
    rs = new ApiRecordSet(block);
    rec = new ApiOutputRecord(block);

    // A null target process instance is allowed; field 92 is then left out and only the type and
    // comment are sent.
    if(refProcessInstance != null)
      rec.addValue(92, refProcessInstance.getId());
    // add comment to reference
    if(comment != null)
      rec.addValue(93, comment);
    // The reference type is required; a null referenceType fails here, after the function has been
    // partly built but before anything is sent.
    rec.addValue(94, referenceType.getId());
    rs.addRecord(rec);
    fun.addRecordSet(rs);
    // fill "workItemId"
    if(this.activeWorkItemUId != null)
    {
      block = (ApiBlock)enumB.nextElement();
      rs = new ApiRecordSet(block);
      rec = new ApiOutputRecord(block);
      // get WorkItemId of active WorkItem, if we have it
      this.activeWorkItemUId = telegramAccessor(this.activeWorkItemUId, LWI_ID);
      rec.addValue(100, this.activeWorkItemUId);
      rs.addRecord(rec);
      fun.addRecordSet(rs);
    }
    // execute function
    execute(fun);
  } // setReference



}

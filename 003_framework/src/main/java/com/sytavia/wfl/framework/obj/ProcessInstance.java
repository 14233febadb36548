/*
 * Represents one process instance on the workflow server and keeps a local copy of its metadata,
 * custom attributes, XML document and locks. Each server operation builds an ApiFunction from a
 * definition registered in the static block at the end of the class, fills its send blocks in
 * order, runs execute and maps the reply onto fields or new framework objects. Fields start at
 * null or Integer.MIN_VALUE, meaning not set locally; getters pass each field with its telegram
 * index to telegramAccessor and store the result back. createDB, updateDB, getDB and deleteDB
 * carry the main life cycle, while processChanged and firstProcessObject make updateDB also run
 * changeProcess.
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
import com.sytavia.wfl.framework.base.CwfUtils;
import com.sytavia.wfl.framework.base.DOMParser;
import com.sytavia.wfl.framework.base.DateTime;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.base.XMLReader;
import com.sytavia.wfl.framework.base.XMLWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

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
    // A new instance starts with every numeric field at Integer.MIN_VALUE and every object field
    // at null; these markers mean "not set". createDB later requires pClassId and processId to be
    // set through setProcessClass and setProcess before it sends anything.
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
    // No server call happens here; only the id is stored. The other values stay at their unset
    // markers until a getter passes them to telegramAccessor or getDB parses a reply into this
    // object.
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
    // Only the UId is stored, not a WorkItem object; because activeWorkItem stays null, the first
    // getActiveWorkItem call builds the WorkItem for this UId.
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
    // Without an explicit creating organisation, the organisation of the logged-on user is used,
    // so field 8 (CREATED_BY_OU_ID) never goes out as the unset marker.
    if(this.createdByOUId == Integer.MIN_VALUE)
      this.createdByOUId  = this.getSession().getLoggedOnUser().getOrganization().getId();
    // Process class and process are the only required inputs; a missing one aborts with
    // ApiException 107 before the function is built, so no partial telegram reaches the server.
    if(this.pClassId == Integer.MIN_VALUE)
      throw new ApiException(107, "processClass is required!");
    if(this.processId == Integer.MIN_VALUE)
      throw new ApiException(107, "process is required!");
    // Function 320 is PI_MD_CREATE (0x140) in the constants below. Its static definition has two
    // send blocks, taken here in list order through enumSendBlocks: the first gets the single
    // metadata record, the second the custom attribute records.
    fun         = new ApiFunction(this.getSession().getApiSystemSave(),"ProcessInstance", 320);
    def         = fun.getFunctionDefinition();
    blocks      = def.enumSendBlocks();
    blk         = (ApiBlock)blocks.nextElement();
    set         = new ApiRecordSet(blk);
    rec         = new ApiOutputRecord(blk);
    rec.addValue(3, this.pClassId);
    rec.addValue(6, this.processId);
    rec.addValue(207, this.confidentialLevel);

    // Field 15 is added only for a subject that was set, so an unset subject leaves the slot to
    // what the 320 definition declares for it instead of sending Integer.MIN_VALUE.
    if(this.subjectId != Integer.MIN_VALUE)
      rec.addValue(15, this.subjectId);
    // The field numbers equal the record constants further down, for example 14 COMMENT, 2
    // PROCESSINSTANCE_NAME, 184 IN_DATE and 8 CREATED_BY_OU_ID. Unlike field 15, these are added
    // even while the field still holds null or Integer.MIN_VALUE.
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
    // Start object (128), data object id (129), container flag (145) and related work item (181)
    // come from setStartProcessObject, setDataObjectId, setContainer and setRelatedWorkItem.
    // updateDB sends only 129 of these, so 128, 145 and 181 take effect at creation.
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
    // Each entry of customAttributeMap becomes one record with the name in field 130 and the value
    // in field 131; with an empty map the second record set is still attached but holds no record.
    for(Iterator customAttributeIt = this.customAttributeMap.entrySet().iterator(); customAttributeIt.hasNext(); )
    {
      customAttributeEntry = (Map.Entry) customAttributeIt.next();
      rec = new ApiOutputRecord(blk);
      rec.addValue(130, (String)customAttributeEntry.getKey());
      rec.addValue(131, (String)customAttributeEntry.getValue());
      set.addRecord(rec);
    }
    fun.addRecordSet(set);
    // A null result is turned into ApiServerException 2, so the parse below always receives a
    // reply.
    res         = this.execute(fun);
    if(null == res)
      throw new ApiServerException(2,"ProcessInstance not created!");
    Helper helperObject = new Helper();
    // Helper.parseApiCall_320 receives the reply together with this object and fills the object
    // from it; the fields below are set after the parse, so they override whatever it stored for
    // them.
    helperObject.parseApiCall_320(res, this);
    // initialize attributes
    this.processChanged = false;
    // A freshly created instance has no documents, folders or sub instances, so these counters
    // start at 0 rather than the unset marker. The increase and decrease helpers only count while
    // a counter is not Integer.MIN_VALUE, so starting at 0 lets later additions be tracked without
    // a server read.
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

    // Function 322 is PI_MD_UPDATE (0x142). Its definition has three send blocks, walked here in
    // order: the metadata record, the custom attribute records, and one record for the active work
    // item.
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
    // UDC and UDI values go through getAttribute, which returns the UDI values as strings; when
    // the accessor also yields Integer.MIN_VALUE, a UDI goes out as "-2147483648".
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

    // Above, the subject id (field 15) is sent only when telegramAccessor yields a set id, while
    // the data object id (field 129) is always sent; both getter results are also written back
    // into their fields.
    set.addRecord(rec);
    fun.addRecordSet(set);
    // The second block repeats the whole customAttributeMap on every update, not only entries
    // changed since the last call, and setCustomAttribute never removes entries.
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
    // The third block always gets one record; field 100 is filled only when telegramAccessor
    // yields a work item UId, otherwise the record goes out without it.
    blk = (ApiBlock)blocks.nextElement();   // block 3
    set = new ApiRecordSet(blk);
    rec = new ApiOutputRecord(blk);
    // get WorkItemId of active WorkItem, if we have it
    if((this.activeWorkItemUId = telegramAccessor(this.activeWorkItemUId, LWI_ID)) != null)
      rec.addValue(100, this.activeWorkItemUId);
    set.addRecord(rec);
    fun.addRecordSet(set);

    res = this.execute(fun);
    // A null result is handed to throwInvalidObjectId; the change of process below is attempted
    // only after the metadata update returned.
    if(res == null)
        this.throwInvalidObjectId();
    // if processClass or process was changed, we have to execute changeProcess
    if(this.processChanged)
    {
      // get process class and process from database or from object
      this.pClassId = telegramAccessor(this.pClassId, LP_CLASS_ID);
      ProcessClass pc = this.getSession().getCacheProcessClass(this.pClassId);
      this.processId = telegramAccessor(this.processId, LP_ID);
      Process proc = this.getSession().getCacheProcess(this.processId);
      // now we have everything together, execute changeProcess
      // process is changed without startProcessObjects
      if(this.firstProcessObject == null)
      {
        // Fresh ProcessClass and Process objects are built only when neither session cache has an
        // entry; when at least one of the two lookups returned an object, both lookup results are
        // passed on as found. This branch covers the case where no start object was set.
        if(pc == null && proc == null)
          this.changeProcess(new ProcessClass(this.getSession(), this.pClassId), new Process(this.getSession(), this.processId));
        else
          this.changeProcess(pc, proc);
      }
      else   // change process with startProcessObjects
      {
        // A start object set through setFirstProcessObject selects the three-argument
        // changeProcess, which hands it to executeApiCall323.
        if(pc == null && proc == null)
          this.changeProcess(new ProcessClass(this.getSession(), this.pClassId), new Process(this.getSession(), this.processId), this.firstProcessObject);
        else
          this.changeProcess(pc, proc, this.firstProcessObject);
      }
    }
    // Both markers are cleared whether or not a process change ran, so a second updateDB does not
    // repeat the change; setProcessClass, setProcess or setFirstProcessObject must be called again
    // to trigger another one.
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

    // The active work item is required: it goes to executeApiCall323 and afterwards receives the
    // refreshed decision entries. Without one, FrameworkException 19 is thrown before any server
    // call.
    wi = this.getActiveWorkItem();
    if(wi == null)
      throw new FrameworkException(19);
    // executeApiCall323 returns a map holding the sent ApiFunction under "function" and the
    // ApiResult under "result"; the function is kept for its server execution code. The fourth
    // argument is Integer.MIN_VALUE and the last is recalculateRights from setRecalculateRights.
    hash = this.getSession().getApiCallDefinitions().executeApiCall323(this.getSession(), this, processClass, Integer.MIN_VALUE, process, startProcessObject, wi, this.recalculateRights);
    fun = (ApiFunction)hash.get("function");
    res = (ApiResult)hash.get("result");
    if(res != null)
    {
      // set execution code, initialize and fill again process decision entries of work item
      wi.setErrorStatus(fun.getServerExecutionCode());
      // Record set 1 lists work items; each record replaces returnWi, so the last one is returned,
      // and with no record the method returns null.
      rs = res.getRecordSet(1);
      enumR = rs.enumRecords();
      while(enumR.hasMoreElements())
      {
        rec = (ApiRecord)enumR.nextElement();
        returnWi = new WorkItem(this.getSession(),rec.getValue(0).asString());
      }
      // The old decision entries are emptied first, so afterwards the work item holds exactly the
      // entries of record set 2, one per record, built from fields 38 to 42.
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
    // returnWi stays null when the result was null and throwInvalidObjectId returned, or when
    // record set 1 had no record.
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
    // Unlike changeProcess, this sends no process, reads no reply and refreshes no decision
    // entries. It uses the two-argument ApiFunction constructor for function 324, with the active
    // work item UId in field 0 and the new class id in field 34.
    WorkItem wi = this.getActiveWorkItem();
    if(wi == null)
      throw new FrameworkException(19);
    // The null check on newProcessClass comes after the work item check, so without an active work
    // item FrameworkException 19 is raised even for a null argument.
    if(newProcessClass == null)
      throw new FrameworkException(23,"Attribute 'newProcessClass' = " + newProcessClass);
    ApiFunction fun = new ApiFunction(this.getSession().getApiSystemSave(), 324);
    ApiRecord rec   = fun.getRecordDefinition();
    rec.addValue(0, wi.getUId());
    rec.addValue(34, newProcessClass.getId());

    // If the access rights setting should be recalculated
    rec.addValue(136, this.recalculateRights);
    fun.addRecord(rec);
    // The result is not inspected; failures surface only as exceptions from execute, and pClassId
    // is not updated locally.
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

    // Same steps as the three-argument overload with null as start process object; updateDB calls
    // this form when processChanged is set and no start object was given.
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
      // Example: when record set 1 holds two records with UIds A and then B, returnWi is replaced
      // twice and the method returns the WorkItem for B.
      rs = res.getRecordSet(1);
      enumR = rs.enumRecords();
      while(enumR.hasMoreElements())
      {
        rec = (ApiRecord)enumR.nextElement();
        returnWi = new WorkItem(this.getSession(),rec.getValue(0).asString());
      }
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
    // The key is tested here and again in the three-argument overload, which this call forwards to
    // with a null comment, so field 93 is left out of the reference record.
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

    // executeApiCall354 receives the session, this id and the link number; no key test runs before
    // it.
    res = this.getSession().getApiCallDefinitions().executeApiCall354(this.getSession(), this.getId(), linkNumber);

    if (res != null)
    {
      // Only the first record of the first record set is read, and field 127 holds the count. A
      // null result leaves referenceCount at 0, the same answer as a link with no references.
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
    // Function 349 is PI_ADD_REFERENCES (0x15D). Its definition has three send blocks, filled in
    // order: the source instance id, the target with comment and type, and the active work item.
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

    // A null target leaves field 92 out of the record and a null comment leaves field 93 out; both
    // slots then stay as declared in the 349 definition.
    if(refProcessInstance != null)
      rec.addValue(92, refProcessInstance.getId());
    // add comment to reference
    if(comment != null)
      rec.addValue(93, comment);
    // referenceType is read without a null check; its id goes into field 94 (REFERENCE_ID).
    rec.addValue(94, referenceType.getId());
    rs.addRecord(rec);
    fun.addRecordSet(rs);
    // fill "workItemId"
    if(this.activeWorkItemUId != null)
    {
      // The third block is built only when the cached UId was non-null at the check above; the
      // accessor then refreshes the field before its value goes into field 100.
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


    /**
     * Delete the reference to another process instance
     * 
     * @param refProcessInstance reference process instance
     *        refType     type of reference
     *        
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     * 
     */
    public void deleteReference(ProcessInstance refProcessInstance,
                                ReferenceType refType) throws ApiException,
                                                              ApiServerException,
                                                              FrameworkException
    {
        // Function 348 is PI_DEL_REFERENCES (0x15C) and takes the same three blocks as 349. Both
        // arguments are required: a null one raises FrameworkException 26 after the key test.
        testForValidKey();
        
        if (refProcessInstance == null)    throw new FrameworkException(26, "refProcessInstance = " + refProcessInstance);
        if (refType == null)               throw new FrameworkException(26, "refType = " + refType);        

        ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", 348);
        ApiDefinition def = fun.getFunctionDefinition();
        Enumeration enumB = def.enumSendBlocks();

        ApiBlock block = (ApiBlock) enumB.nextElement();
        ApiRecordSet rs = new ApiRecordSet(block);
        ApiRecord rec = new ApiOutputRecord(block);
        rec.addValue(1, getId());
        rs.addRecord(rec);
        fun.addRecordSet(rs);
        
        // The second block names the reference to remove by target id (field 92) and type id
        // (field 94); no comment is sent.
        block = (ApiBlock) enumB.nextElement();
        rs = new ApiRecordSet(block);
        rec = new ApiOutputRecord(block);
        if (refProcessInstance != null) {
            rec.addValue(92, refProcessInstance.getId());
            rec.addValue(94, refType.getId());
        }
        rs.addRecord(rec);
        fun.addRecordSet(rs);
        
        // Here the UId is refreshed through telegramAccessor before the check, with 40 being
        // LWI_ID, so the third block is sent whenever the accessor yields a work item.
        activeWorkItemUId = telegramAccessor(activeWorkItemUId, 40);
        if (activeWorkItemUId != null) {
            block = (ApiBlock) enumB.nextElement();
            rs = new ApiRecordSet(block);
            rec = new ApiOutputRecord(block);
            rec.addValue(100, activeWorkItemUId);
            rs.addRecord(rec);
            fun.addRecordSet(rs);
        }
        execute(fun);
    }

    /**
     * Delete all references pointing to this process instance
     * ATTENTION: *all* references will be deleted, regardless of whether or not they are internal references
     * 
     * @throws FrameworkException
     * @throws ApiServerException
     * @throws ApiException
     */
    private void deleteAllReferences()
                            throws FrameworkException,
                                   ApiServerException,
                                   ApiException
    {
        // Version 2 of function 350 has a single send block in which the instance id and the
        // optional work item UId share one record. deleteReference(ProcessInstance) calls this
        // when every listed reference points to the instance being dropped.
        ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", 350, 2);
        ApiDefinition def = fun.getFunctionDefinition();
        Enumeration enumB = def.enumSendBlocks();
        ApiBlock block = (ApiBlock) enumB.nextElement();
        ApiRecordSet rs = new ApiRecordSet(block);
        ApiRecord rec = new ApiOutputRecord(block);
        rec.addValue(1, getId());
        activeWorkItemUId = telegramAccessor(activeWorkItemUId, 40);
        if (activeWorkItemUId != null) {
            rec.addValue(100, activeWorkItemUId);
        }
        rs.addRecord(rec);
        fun.addRecordSet(rs);
        execute(fun);
    }

    /**
     * Delete a reference to another process instance
     * 
     * @param refProcessInstance
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     */
    public void deleteReference(ProcessInstance refProcessInstance) throws ApiException,
                                                                           ApiServerException,
                                                                           FrameworkException
    {
        // Instead of deleting one entry, this sends a new reference list through function 350,
        // PI_SET_REFERENCES (0x15E): all current references are read with enumReferences and each
        // one whose target differs from refProcessInstance is written into block 2.
        testForValidKey();
        
        boolean internalRef = false;        
        int count = 0;
        
        ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", 350);
        ApiDefinition def = fun.getFunctionDefinition();
        Enumeration enumB = def.enumSendBlocks();
        ApiBlock block = (ApiBlock) enumB.nextElement();
        ApiRecordSet rs = new ApiRecordSet(block);
        ApiRecord rec = new ApiOutputRecord(block);
        rec.addValue(1, getId());
        rs.addRecord(rec);
        fun.addRecordSet(rs);
        block = (ApiBlock) enumB.nextElement();
        rs = new ApiRecordSet(block);
        // Example: references to instances 5, 7 and 7 with refProcessInstance 7 give count 3 and
        // one record for 5, sent through 350. References only to 7 give count 2 and no record, so
        // deleteAllReferences runs. No references, or a null argument, give count 0 and no server
        // call.
        Enumeration enumRef = enumReferences();
        while (enumRef.hasMoreElements()) {
           Reference ref = (Reference) enumRef.nextElement();
           if (refProcessInstance != null) {
               count++;
               if (ref.getProcessInstanceId() != refProcessInstance.getId()) {
                  rec = new ApiOutputRecord(block);
                  rec.addValue(92, ref.getProcessInstanceId());
                  rec.addValue(93, ref.getName());
                  rec.addValue(94, ref.getId());
                  rs.addRecord(rec);
                  internalRef = true;
                  }
               }
           }
        
        // The record set for block 2 is attached only in this branch, so function 350 is never
        // sent with an empty reference block; the work item block follows only when the accessor
        // yields a UId.
        if (internalRef == true) {
           fun.addRecordSet(rs);

           activeWorkItemUId = telegramAccessor(activeWorkItemUId, 40);
           if (activeWorkItemUId != null) {
               block = (ApiBlock) enumB.nextElement();
               rs = new ApiRecordSet(block);
               rec = new ApiOutputRecord(block);
               rec.addValue(100, activeWorkItemUId);
               rs.addRecord(rec);
               fun.addRecordSet(rs);
           }

           execute(fun);
        }
        else {
           if (count > 0)
              deleteAllReferences();
        }
    }

    /**
     * Creates an enumeration of all references
     * 
     * @return enumeration of the references that exists in the process instance
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     */
    public Enumeration enumReferences() throws ApiException,
                                               ApiServerException,
                                               FrameworkException
    {   
        testForValidKey();

        // Function 353 is PI_GET_REFERENCES (0x161). Only the id is sent, and the reply is one
        // unnamed record set, read with index -1, the value of UNNAMED below.
        ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(),
                                          "ProcessInstance",
                                          353);
        ApiRecord rec = fun.getRecordDefinition();

        rec.addValue(1, getId());
        fun.addRecord(rec);

        ApiResult res = execute(fun);
        List references = new ArrayList();
        
        if (res != null) {
            ApiRecordSet rs = res.getRecordSet(-1);
            Enumeration enumR = rs.enumRecords();

            while (enumR.hasMoreElements()) {
                rec = (ApiRecord) enumR.nextElement(); 

                // Field 94 carries the reference type id and field 93 its name, the same fields
                // setReference writes; fields 1 and 2 are the target instance id and name.
                int       refId         = rec.getValue(94).asInt();
                String    refName       = rec.getValue(93).asString();
                String    refPIName     = rec.getValue(2).asString();
                int       refPIId       = rec.getValue(1).asInt();
                int       refAccessType = rec.getValue(146).asInt();
                int       refIsContainer = rec.getValue(145).asInt();
                int       refCountOfSubPIs = rec.getValue(169).asInt();
                int       refIsChild = rec.getValue(170).asInt();
                int       refProcOwnerId = rec.getValue(168).asInt();
                String    refUdi1 = rec.getValue(28).asString();                
                
                // The first id is this instance and the second the target; the access type from
                // field 146 is wrapped in AccessRights and the container flag from field 145
                // passed as is.
                Reference reference = new Reference (getSession(),
                                                    getId (),
                                                    refPIId,
                                                    refPIName,
                                                    refId,
                                                    refName,
                                                    new AccessRights (refAccessType),
                                                    refIsContainer);
                reference.setIsChild (refIsChild);
                reference.setNumberOfSubPIs (refCountOfSubPIs);
                reference.setProcessOwnerId (refProcOwnerId);
                reference.setUdi1(refUdi1);
                references.add (reference);
            }
        }
        // A null result yields an empty enumeration, not null, so callers can iterate without a
        // check.
        return Collections.enumeration(references);
    }

    /**
     * @see com.sytavia.wfl.framework.obj.WriteableObject#deleteDB()
     */
    @Override
    boolean deleteDB() throws
                            FrameworkException,
                            ApiException,
                            ApiServerException
    {
        ApiFunction fun = null;
        ApiResult   res = null;
        ApiRecord   rec = null;
        ApiDefinition def = null;
        ApiBlock blk = null;
        ApiRecordSet set = null;
        Enumeration blocks = null;

        try {
            // isCopy counts any original id other than 0 as a copy. Copies are removed through
            // function 391, PI_CC_REMOVE (0x187), all other instances through 380, PI_REMOVE
            // (0x17C); both definitions have the same two send blocks.
            if (isCopy()) {
                fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", 391);
            }
            else {
                fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", 380);
            }
            
            def = fun.getFunctionDefinition();
            blocks = def.enumSendBlocks();
            blk = (ApiBlock) blocks.nextElement();
            set = new ApiRecordSet(blk);
            rec = new ApiOutputRecord(blk);
            rec.addValue(1, getId());
            set.addRecord(rec);
            fun.addRecordSet(set);
            
            // The work item block is the second send block of both definitions and is attached
            // only when the accessor yields a UId.
            activeWorkItemUId = telegramAccessor(activeWorkItemUId, 40);
            if (activeWorkItemUId != null) {
                blk = (ApiBlock) blocks.nextElement();
                set = new ApiRecordSet(blk);
                rec = new ApiOutputRecord(blk);
                rec.addValue(100, activeWorkItemUId);
                set.addRecord(rec);
                fun.addRecordSet(set);
            }
            
            res = execute(fun);
            if (res == null) {
                throwInvalidObjectId();
            }
            
            // Mark the process instance to be not in DB anymore
            setId(Integer.MIN_VALUE);
            // The reset reaches every cached attribute, so getters on this object afterwards work
            // from unset markers; the lockings map is handled in the finally block instead.
            processInstanceName = null;
            pClassId = Integer.MIN_VALUE;
            processId = Integer.MIN_VALUE;
            createdByOUId = Integer.MIN_VALUE;
            createdByActorId = Integer.MIN_VALUE;
            createdAt = null;
            subjectId = Integer.MIN_VALUE;
            subjectName = null;
            comment = null;
            noOfDocs = Integer.MIN_VALUE;
            noOfWorkItems = Integer.MIN_VALUE;
            noOfActiveTimer = Integer.MIN_VALUE;
            udc1 = null;
            udc2 = null;
            udc3 = null;
            udc4 = null;
            udc5 = null;
            udc6 = null;
            udc7 = null;
            udc8 = null;
            udi1 = Integer.MIN_VALUE;
            udi2 = Integer.MIN_VALUE;
            udi3 = Integer.MIN_VALUE;
            processingStatus = Integer.MIN_VALUE;
            originalPiId = Integer.MIN_VALUE;
            xmlDocument = null;
            activeWorkItemUId = null;
            startProcessObjectId = Integer.MIN_VALUE;
            processDefinitionId = Integer.MIN_VALUE;
            firstProcessObject = null;
            processChanged = false;
            dataObjectId = null;
            container = Integer.MIN_VALUE;
            // The custom attribute names are replaced by an empty set, so a later getDB on this
            // object requests no custom attributes.
            customAttributeNames = new HashSet();
            activeWorkItem = null;
            customAttributeMap.clear();
            customAttributeMap = new HashMap();

            // true is reached only after execute returned and throwInvalidObjectId let the method
            // go on; exceptions from either pass to the caller after the finally block has run.
            return true;
        }
        finally{
            // release every lock still held by this instance
            Set locks = new TreeSet(lockings.keySet());
            // The keys are copied into a TreeSet because releaseLock removes entries from
            // lockings, which would break an iterator over the map itself; the copy also releases
            // in ascending type order, e.g. 1, 2, 12. This runs even when the removal failed, and
            // a lock set more than once only has its count lowered.
            for (Iterator i = locks.iterator(); i.hasNext();) {
                try {
                    releaseLock(((Integer)i.next()).intValue());
                } catch (Throwable t) {
                    // A failed release is logged and the loop continues, so one failure does not
                    // keep the remaining locks and does not replace an exception already leaving
                    // the try block.
                    log.warn(t,t);
                }
            }
        }
        
    }

    /**
     * Lists the running timers through function 1323, GET_ACTIVE_TIMER (0x52B). Each record gives
     * timer id 68, start 95, stop 96, suspension flag 97 and active timer id 121, wrapped in an
     * ActiveTimer bound to this instance; a null result yields an empty enumeration.
     */
    public Enumeration enumActiveTimers()  throws ApiException,
                                                  ApiServerException,
                                                  FrameworkException
    {
        testForValidKey();
        
        ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", 1323);
        ApiRecord rec = fun.getRecordDefinition();

        rec.addValue(1, getId());
        fun.addRecord(rec);

        ApiResult res = execute(fun);
        List timers = new ArrayList();
        
        if (res != null) {
            ApiRecordSet rs = res.getRecordSet(-1);
            Enumeration enumR = rs.enumRecords();

            while (enumR.hasMoreElements()) {
                rec = (ApiRecord) enumR.nextElement();
                
                int     timerId = rec.getValue(68).asInt();
                DateTime startedAt = rec.getValue(95).asDateTime();
                DateTime stoppedAt = rec.getValue(96).asDateTime();
                int     suspended = rec.getValue(97).asInt();
                int     activeTimerId = rec.getValue(121).asInt();
                
                timers.add(new ActiveTimer(getSession(), this, timerId,startedAt,stoppedAt,suspended, activeTimerId));
            }
        }
        
        return Collections.enumeration(timers);
    }

    /**
     * Creates an enumeration of all timers
     * 
     * @return enumeration object of the timers that are existing in the process instance
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     * 
     */
    public Enumeration enumTimers() throws ApiException,
                                           ApiServerException,
                                           FrameworkException
    {
    	Timer timer = null;
    	Agent agent = null;
    	
        testForValidKey();

        // Function 1328 is TIMER_LIST (0x530); only the instance id is added to the record, and
        // the reply holds one record per defined timer.
        ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(),
                                          "ProcessInstance",
                                          1328);
        ApiRecord rec = fun.getRecordDefinition();

        rec.addValue(1, getId());
        fun.addRecord(rec);

        ApiResult res = execute(fun);
        List timers = new ArrayList();
        
        if (res != null) {
            ApiRecordSet rs = res.getRecordSet(-1);
            Enumeration enumR = rs.enumRecords();

            while (enumR.hasMoreElements()) {
                rec = (ApiRecord) enumR.nextElement();
                // Timer and agent are both constructed with the timer id from field 68; the agent
                // gets name, server file, extension and info text and is then attached to the
                // timer.
                timer = new Timer(getSession(), this, rec.getValue(68).asInt());
                agent = new Agent(getSession(), rec.getValue(68).asInt());
                
                timer.setActivityId(rec.getValue(103).asInt());
                timer.setTimerFlag(rec.getValue(69).asInt());
                timer.setRouteId(rec.getValue(71).asInt());
                timer.setTimeout(rec.getValue(70).asInt());
                timer.setDefFlag(rec.getValue(74).asInt());
                timer.setCreatingActorId(rec.getValue(55).asInt());
                
                agent.setName(rec.getValue(72).asString());
                agent.setFileName4Server(rec.getValue(73).asString());
                agent.setExtension(rec.getValue(86).asString());
                agent.setInformationText(rec.getValue(119).asString());
                // Only agent type 1 makes an executable; every other value, 0 included, makes a
                // script.
                if (rec.getValue(117).asInt() == 1)
                    agent.setExecutable();
                else
                    agent.setScript();

                timer.setAgent(agent);
                timers.add(timer);
            }
        }
        
        return Collections.enumeration(timers);
    }

    /**
     * Restore a process instance from database
     * 
     * @param processInstanceId
     * @throws FrameworkException
     * @throws ApiServerException
     * @throws ApiException
     */
    @Override
    void getDB(int processInstanceId) throws  ApiException,
                                             ApiServerException,
                                             FrameworkException
    {
        if (log.isDebugEnabled()) {
           log.debug("ProcessInstance.getDB - enter");
        }

        ApiFunction fun = null;
        ApiResult   res = null;
        ApiRecord   rec = null;
        ApiDefinition def = null;
        Enumeration blocks = null;
        ApiBlock blk = null;
        ApiRecordSet set = null;
        boolean     found = false;
        
        // Function 1500 is PI_MD_GET (0x5DC). Block 1 carries the requested id, block 2 one record
        // per custom attribute name requested through fetchCustomAttribute or
        // setCustomAttributesToFetch.
        fun = new ApiFunction (getSession().getApiSystemSave (), "ProcessInstance", 1500);
        
        def = fun.getFunctionDefinition();
        
        blocks = def.enumSendBlocks();
        blk = (ApiBlock) blocks.nextElement();
        
        set = new ApiRecordSet(blk);
        rec = new ApiOutputRecord(blk);
        rec.addValue (1, processInstanceId);
        set.addRecord(rec);
        
        fun.addRecordSet(set);
        
        // one record per requested custom attribute, or one empty record if there are none
        blk = (ApiBlock) blocks.nextElement();
        set = new ApiRecordSet(blk);
        
        for (Iterator i = customAttributeNames.iterator(); i.hasNext();) {
            found = true;
            rec = new ApiOutputRecord(blk);
            rec.addValue (130, (String) i.next());
            set.addRecord(rec);
        }
        if (!found) {
            rec = new ApiOutputRecord(blk);
            set.addRecord(rec);
        }
        
        fun.addRecordSet(set);
        
        // get the requested process instance's data
        res = execute(fun);
        if (res == null) {
            throwInvalidObjectId();
        }
        
        Helper helperObject = new Helper();
        // Helper.parseApiCall_1500 fills this object from the reply; setId runs afterwards, so the
        // stored id is the requested one regardless of what the parse set.
        helperObject.parseApiCall_1500(res, this);

        setId(processInstanceId);

        // only reinit those members, which are not part of a running transaction
        if (!isUpdatePending()) {
            processInstanceName = null;
            pClassId =  Integer.MIN_VALUE;
            processId =  Integer.MIN_VALUE;
            createdByOUId =  Integer.MIN_VALUE;
            createdByActorId =  Integer.MIN_VALUE;
            createdAt =  null;
            comment =  null;
            subjectId =  Integer.MIN_VALUE;
            subjectName =  null;
            udc1 =  null;
            udc2 =  null;
            udc3 =  null;
            udc4 =  null;
            udc5 =  null;
            udc6 =  null;
            udc7 =  null;
            udc8 =  null;
            udi1 =  Integer.MIN_VALUE;
            udi2 =  Integer.MIN_VALUE;
            udi3 =  Integer.MIN_VALUE;
            processDefinitionId =  Integer.MIN_VALUE;
            dataObjectId =  null;
            container = Integer.MIN_VALUE;

            countOfSubProcessInstances = Integer.MIN_VALUE;
            isSubProcessInstance = Integer.MIN_VALUE;
            processOwnerId = Integer.MIN_VALUE;
            
            // The UId is first cleared and then passed to telegramAccessor with index 40 (LWI_ID),
            // so the value from before this read is not reused.
            activeWorkItemUId = null;
            activeWorkItemUId = telegramAccessor(activeWorkItemUId, 40);
            inDate = null;
        }
        
        // These counters and status values are reset even while an update is pending, so their
        // getters go back to telegramAccessor after every read of the instance.
        noOfDocs = Integer.MIN_VALUE;
        noOfWorkItems = Integer.MIN_VALUE;
        noOfActiveTimer = Integer.MIN_VALUE;
        processingStatus =  Integer.MIN_VALUE;
        originalPiId =  Integer.MIN_VALUE;
        rootDocFolderCounter = Integer.MIN_VALUE; 
        rootDocCounter = Integer.MIN_VALUE;
    }

    /**
     * Set number of existing document folders 
     * 
     * @param count initial value
     */
    protected void setRootDocumentFolderCounter(int count) {
        // A value of Integer.MIN_VALUE here makes increaseTopLevelDocumentFolderCounter and
        // decreaseTopLevelDocumentFolderCounter leave the counter untouched.
        rootDocFolderCounter = count;
    }
    
    /**
     * Set number of existing document 
     * 
     * @param count initial value
     */
    protected void setRootDocumentCounter(int count) {
        // As with the folder counter, Integer.MIN_VALUE stops the increase and decrease helpers
        // from counting.
        rootDocCounter = count;
    }
    
    /**
     * Gets an enumeration of all workItems of the ProcessInstance
     * 
     * @return enumWorkItems
     * @throws ApiException, ApiServerException, FrameworkException
     */
    public Enumeration enumWorkItems() throws ApiException, ApiServerException, FrameworkException {
    	// 0 means no filter: enumWorkItems(int) adds field 59 only for a working status above 0.
    	return enumWorkItems(0);
    }

	/**
	 * Lists the work items of this instance through function 1501, PI_WI_LIST (0x5DD), optionally
	 * filtered by working status in field 59. Each listed item becomes the active work item in
	 * turn, so after the loop the last record's item is active. From compatibility level 3 the
	 * version 2 definition also returns creation date (202) and the previous actor (187).
	 */
	public Enumeration enumWorkItems(int workingStatus)
	  throws ApiException, ApiServerException, FrameworkException
	{
		List workItems;
		
		workItems = new ArrayList();
                   
		testForValidKey();
		
		ApiFunction fun;
		ApiRecord rec;
		ApiResult res;
		ApiRecordSet rs;
		Enumeration enumR;
		WorkItem workItem;
		
		// Level 3 selects version 2 of 1501, whose receive block carries slots 202 and 187; older
		// servers get version 1 without them, which is why the same level is checked again before
		// field 202 is read.
		if ( this.getServerCompatibilityLevel() >= 3 )
			fun = new ApiFunction(this.getSession().getApiSystemSave(), "ProcessInstance", 1501, 2);
		else
			fun = new ApiFunction(this.getSession().getApiSystemSave(), "ProcessInstance", 1501);
		rec = fun.getRecordDefinition();
		rec.addValue(1, this.getId()); // id
		if ( workingStatus > 0 )
			rec.addValue(59, workingStatus); // workingstatus
		fun.addRecord(rec);
		res = this.execute(fun);
		if ( res != null ) {
			rs = res.getRecordSet(-1);
			enumR = rs.enumRecords();
			while ( enumR.hasMoreElements() ) {
				rec = (ApiRecord)enumR.nextElement();
				workItem = new WorkItem(this.getSession(), rec.getValue(100).asString());
				workItem.setIsRestartable(rec.getValue(200).asInt());
				workItem.setCurrentProcessObjectId(rec.getValue(52).asInt());
				workItem.setCurrentProcessObjectType(rec.getValue(120).asInt());
				workItem.setCurrentProcessObjectCode(rec.getValue(53).asString());
				workItem.setCurrentProcessObjectName(rec.getValue(54).asString());
				workItem.setCurrentActorId(rec.getValue(55).asInt());
				workItem.setReceivedDate(rec.getValue(57).asDateTime());
				if ( this.getServerCompatibilityLevel() >= 3 )
					workItem.setCreatedAt(rec.getValue(202).asDateTime());
				workItem.setResumeDate(rec.getValue(58).asDateTime());
				workItem.setWorkingStatus(rec.getValue(59).asInt());
				workItem.setConcurrencyMode(rec.getValue(60).asInt());
				workItem.setActivityHasAgent(rec.getValue(99).asInt());
				workItem.setFolderId(rec.getValue(61).asInt());
				workItem.setParallelActor(rec.getValue(101).asInt());
				workItem.setParallelActivity(rec.getValue(102).asInt());
				workItem.setDeputyLock(rec.getValue(23).asInt());
				// setProcessInstance(this) runs before setActiveWorkItem, which compares the work
				// item's processInstance with this instance and raises FrameworkException 42 when
				// they differ.
				workItem.setProcessInstance(this);
				workItem.setProcessingStatus(rec.getValue(20).asInt());
				this.setActiveWorkItem(workItem);

				// Field 194 equal to 0 means no user info; any other value counts as present.
				if ( rec.getValue(194).asInt() == 0 )
					workItem.setHasUserInfo(false);
				else
					workItem.setHasUserInfo(true);
				workItem.setInfoText(rec.getValue(198).asString());
				// In the version 2 definition slot 187 carries a trailing 7, the same level
				// checked here before the field is read.
				if (this.getServerCompatibilityLevel() >= 7)
					workItem.setRealPrevActorId(rec.getValue(187).asInt());

				workItem.setWorkItemAdHocDataFilledInUdiFields(false);
				
				workItems.add(workItem);
			}
		}
		
		return Collections.enumeration(workItems);
	}

	/**
	 * Loads the XML document of this instance through function 1504, PI_XML_DOC_GET (0x5E0), and
	 * parses field 208 (XML_CONTENT) into a DOM. A null result or blank content gives an empty new
	 * document instead of an error. getAttribute and setAttribute call it once and keep the result
	 * in xmlDocument.
	 */
	private org.w3c.dom.Document getXMLDocument()
	  throws ApiException, ApiServerException, FrameworkException,
	         SAXException
	{
		this.testForValidKey();
		
		ApiFunction fun;
		ApiResult res;
		ApiRecord rec;
		ApiRecordSet set;
		
		fun = new ApiFunction(this.getSession().getApiSystemSave(), "ProcessInstance", 1504);
		rec = fun.getRecordDefinition();
		rec.addValue(1, this.getId()); // id
		fun.addRecord(rec);
		res = this.execute(fun);
		
	    try {
			if (res == null) {
				return DOMParser.getInstance().newDocument();
			}
			set = (ApiRecordSet)res.enumRecordSets().nextElement();
			rec = (ApiRecord)set.enumRecords().nextElement();
			// Only the first record of the first record set is read.
			final String s = rec.getValue(208).asString();
			if (s == null || s.trim().length() == 0) {
				return DOMParser.getInstance().newDocument();
			}
			Reader r = null;
			try {
				r = new StringReader(s);
				return DOMParser.getInstance().parse(r);
			} finally {
				// The reader is closed even when parse throws; a SAXException leaves the method as
				// is, while an IOException becomes FrameworkException 33.
				CwfUtils.quietClose(r);
			}
	    } catch (final IOException ioe) {
    		throw new FrameworkException(33);
	    }
	}
	
	/**
	 * Uploads a file holding the XML document through function 1505, PI_XML_DOC_SET (0x5E1): the
	 * id and the file go in block 1, the active work item UId, when the accessor yields one, in
	 * block 2. setAttribute passes a temporary file and deletes it after this call.
	 */
	private void updateXMLDocumentFile(File file)
	  throws ApiException, ApiServerException, FrameworkException
	{
		ApiFunction fun = null;
		ApiRecord rec = null;
		ApiDefinition def = null;
		ApiBlock blk = null;
		ApiRecordSet set = null;
		Enumeration blocks = null;

		fun = new ApiFunction(this.getSession().getApiSystemSave(), "ProcessInstance", 1505);
		def = fun.getFunctionDefinition();

		blocks = def.enumSendBlocks();

		blk = (ApiBlock)blocks.nextElement();
		set = new ApiRecordSet(blk);
		rec = new ApiOutputRecord(blk);
		rec.addValue(1, this.getId()); // ID
		// The File object itself is added; slot 67 is declared with type 4 in the 1505 definition.
		rec.addValue(67, file); // File-Spec.
		set.addRecord(rec);
		fun.addRecordSet(set);

		this.activeWorkItemUId = this.telegramAccessor(this.activeWorkItemUId, 40);
		if ( this.activeWorkItemUId != null ) {
			blk = (ApiBlock)blocks.nextElement();
			set = new ApiRecordSet(blk);
			rec = new ApiOutputRecord(blk);
			rec.addValue(100, this.activeWorkItemUId); // ActiveWorkItemUId
			set.addRecord(rec);
			fun.addRecordSet(set);
		}

		this.execute(fun);
	}
	
	/**
	 * Builds the process objects of this instance from function 1508, PI_PROCESS_OBJECTS_GET
	 * (0x5E4). The reply's three record sets are read in order: the objects, their agents and the
	 * predefined participants. Sets 2 and 3 find their objects by id (field 103) in the Vector
	 * filled from set 1, so set 1 must be read first; the enumeration returned runs over that
	 * Vector.
	 */
	public Enumeration enumProcessObjects()
	  throws ApiException, ApiServerException, FrameworkException
	{
		Vector objects;
		ProcessObject processObject;
		ApiRecordSet rs;
		Enumeration enumR;
		ApiRecord rec;
		Participant participant;
		ProcessTimer processTimer;
		Agent agent;
		
		objects = new Vector(3, 1);
		processObject = null;
		rs = null;
		enumR = null;
		participant = null;
		processTimer = null;
		agent = null;
		Vector agents = new Vector(3, 1);
		
		testForValidKey();
		
		ApiFunction fun = new ApiFunction(this.getSession().getApiSystemSave(), "ProcessInstance", 1508);
		rec = fun.getRecordDefinition();
		rec.addValue(1, this.getId()); // id
		fun.addRecord(rec);
		ApiResult res = this.execute(fun);
		if ( res != null ) {
			// Field 104 is the type code and field 103 the object id used to match records of sets
			// 2 and 3.
			rs = res.getRecordSet(1); 
			enumR = rs.enumRecords();
			while ( enumR.hasMoreElements() ) {
				rec = (ApiRecord)enumR.nextElement();
				// Record set 1 lists the process objects; the type code in field 104 picks the
				// class, and a record with a code outside 1 to 8 is skipped.
				switch ( rec.getValue(104).asInt() ) {
					// Type 1 becomes a ManualActivity with sequence type, participant skip, ad
					// hoc, first-come and restart settings; field 209 is read only from level 9,
					// the same value trailing slot 209 in the 1508 definition.
					case 1 :
						processObject = new ManualActivity(this.getSession(), rec.getValue(103).asInt(), this);
						processObject.setSequenceType(rec.getValue(108).asInt());
						((ManualActivity)processObject).setSkipPredefinedParticipants(rec.getValue(109).asBoolean());
						((ManualActivity)processObject).setNoAdHocTristate(rec.getValue(110).asInt());
						((ManualActivity)processObject).setFcfs(rec.getValue(111).asBoolean());
						((ManualActivity)processObject).setRestartable(rec.getValue(127).asBoolean());
						((ManualActivity)processObject).setHasTransferParticipants(rec.getValue(199).asInt());
						if (this.getServerCompatibilityLevel() >= 9)
							((ManualActivity)processObject).setOnlyOnce(rec.getValue(209).asBoolean());
						break;
					// Codes 2 and 8 both give an AutomaticActivity, 3 to 5 a Split and 6 or 7 a
					// Join; Split and Join also take their relation type from field 107.
					case 2 :
					case 8 :
						processObject = new AutomaticActivity(this.getSession(), rec.getValue(103).asInt(), this);
						break;
					case 3 :
					case 4 :
					case 5 :
						processObject = new Split(this.getSession(), rec.getValue(103).asInt(), this);
						((Split)processObject).setRelationType(rec.getValue(107).asInt());
						break;
					case 6 :
					case 7 :
						processObject = new Join(this.getSession(), rec.getValue(103).asInt(), this);
						((Join)processObject).setRelationType(rec.getValue(107).asInt());
						break;
					default :
						continue;
				}
				// The raw code from field 104 is stored as the type, so codes 2 and 8 stay
				// distinguishable on an AutomaticActivity, as do 3, 4, 5 on a Split.
				processObject.setType(rec.getValue(104).asInt());
				processObject.setName(rec.getValue(105).asString());
				processObject.setCode(rec.getValue(106).asString());
				processObject.setVisibility(rec.getValue(172).asInt());
				// Only 1 in field 173 turns auto-start on; other values leave setAutoStartable
				// uncalled.
				if ( rec.getValue(173).asInt() == 1 )
					processObject.setAutoStartable(true);
				processObject.setInformationText(rec.getValue(112).asString());

				// A timer is built only for a manual activity (type 1) with a non-zero timer id in
				// field 68; its agent uses the timer-specific fields 122 to 126, not the agent
				// fields 117, 72, 73, 86 and 119 used in sets 2 and 3.
				if ( (rec.getValue(68).asInt() != 0) && (rec.getValue(104).asInt() == 1) ) {
					processTimer = new ProcessTimer(this.getSession(), rec.getValue(68).asInt());
					agent = new Agent(this.getSession(), rec.getValue(68).asInt());
					processTimer.setTimeout(rec.getValue(70).asInt());

					if ( rec.getValue(122).asInt() == 1 ) 
						agent.setExecutable();
					else
						agent.setScript();
					agent.setName(rec.getValue(123).asString());
					agent.setFileName4Server(rec.getValue(124).asString());
					agent.setExtension(rec.getValue(125).asString());
					agent.setInformationText(rec.getValue(126).asString());
					          
					processTimer.setAgent(agent);
					((ManualActivity)processObject).setProcessTimer(processTimer);

				}

				objects.addElement(processObject);
			}

			// Record set 2 carries agents: each record names an object id in field 103, and the
			// agent built from it is given to the matching object from set 1.
			rs = res.getRecordSet(2);
			enumR = rs.enumRecords();
			while ( enumR.hasMoreElements() ) {
				rec = (ApiRecord)enumR.nextElement();
				// Where field 117 is 0, no new agent is built and the matching object gets none.
				if ( rec.getValue(117).asInt() != 0 ) {
					agent = new Agent(this.getSession(), rec.getValue(103).asInt());
					if ( rec.getValue(117).asInt() == 1 ) 
						agent.setExecutable();
					else
						agent.setScript();
					agent.setName(rec.getValue(72).asString());
					agent.setFileName4Server(rec.getValue(73).asString());
					agent.setExtension(rec.getValue(86).asString());
					agent.setInformationText(rec.getValue(119).asString());
					agents.addElement(agent);
				}
				ProcessObject object = null;
				// Every object in the Vector is compared, so an agent reaches each object with the
				// same id, not only the first.
				for ( int i = 0; i < objects.size(); i++ ) {
					object = (ProcessObject)objects.elementAt(i);
					if ( object.getId() == rec.getValue(103).asInt() && rec.getValue(117).asInt() != 0 )
						object.setAgent(agent);
				} 
			}

			// Record set 3 lists predefined participants; a record whose getValue(63) is null is
			// skipped.
			rs = res.getRecordSet(3); 
			enumR = rs.enumRecords();
			while ( enumR.hasMoreElements() ) {
				rec = (ApiRecord)enumR.nextElement();
				if ( rec.getValue(63) != null ) {
					int participantId = rec.getValue(63).asInt();
					Actor a;
					// The actor cache is asked first; field 62 then picks the kind: 1 user, 2
					// organisation (looked up in the organisation cache instead), 3 position, 4
					// work group. A new object is created only where the cache returned nothing,
					// except for positions, which are always built anew.
					participant = this.getSession().getCacheActor(participantId);
					switch ( rec.getValue(62).asInt() ) {
						case 1 :
							if ( participant == null )
								participant = new User(this.getSession(), participantId);
							break;
						case 2 :
						    participant = this.getSession().getCacheOrganization(participantId);
							if ( participant == null )
								participant = new Organization(this.getSession(), participantId);
							((Organization)participant).setForceTransferMode(rec.getValue(167).asInt());
							break;
						case 3 :
							// Field 118 picks the owner of the position: below 101 an
							// organisation, 101 to 200 an actor, 201 and above a process instance,
							// each with the id from field 63. Example: 50 gives a position of
							// organisation 63's id, 150 of that actor, 250 of that process
							// instance.
							if ( rec.getValue(118).asInt() < 101 ) {
								Organization org;
								org = this.getSession().getCacheOrganization(participantId);
								if ( org == null )
									participant = new Position(this.getSession(), rec.getValue(118).asInt(), new Organization(this.getSession(), participantId));
								else
									participant = new Position(this.getSession(), rec.getValue(118).asInt(), org);
							} else if ( rec.getValue(118).asInt() < 201 ) {
								if ( participant == null )
									participant = new Position(this.getSession(), rec.getValue(118).asInt(), 
							                                   Actor.getRealActor(this.getSession(), participantId));
								else
									participant = new Position(this.getSession(), rec.getValue(118).asInt(), (Actor)participant);
							} else
								participant = new Position(this.getSession(), rec.getValue(118).asInt(), new ProcessInstance(this.getSession(), participantId));

							((Position)participant).setForceTransferMode(rec.getValue(167).asInt());
							break;
						case 4 :
							if ( participant == null )
								participant = new WorkGroup(this.getSession(), participantId);
							((WorkGroup)participant).setForceTransferMode(rec.getValue(167).asInt());
							break;
					}
					// Field 206 above 0 marks the participant as only once; 0 or a negative value
					// clears the flag.
					participant.setOnlyOnce(rec.getValue(206).asInt() > 0);
					participant.setRouteId(rec.getValue(71).asInt());
					participant.setConcurrencyMode(rec.getValue(60).asInt());
					participant.setInstruction(rec.getValue(114).asString());
					participant.setOwnerId(rec.getValue(115).asInt());
					participant.setDefinedAt(rec.getValue(174).asInt());
					participant.setReleaseInformation(rec.getValue(175).asString());
					// The originator id in field 176 is looked up in the actor cache first and
					// resolved through Actor.getRealActor when the cache has none.
					a = this.getSession().getCacheActor(rec.getValue(176).asInt());
					if ( a == null )
						participant.setOriginator(Actor.getRealActor(this.getSession(), 
						                                             rec.getValue(176).asInt()));
					else
						participant.setOriginator(a);

					// A non-zero timer id in field 68 gives the participant its own ProcessTimer
					// and agent, built from the agent fields 117, 72, 73, 86 and 119 of the same
					// record.
					if ( rec.getValue(68).asInt() != 0 ) {
						processTimer = new ProcessTimer(this.getSession(), rec.getValue(68).asInt());
						agent = new Agent(this.getSession(), rec.getValue(68).asInt());
						processTimer.setTimeout(rec.getValue(70).asInt());

						if ( rec.getValue(117).asInt() == 1 ) 
							agent.setExecutable();
						else
							agent.setScript();
						agent.setName(rec.getValue(72).asString());
						agent.setFileName4Server(rec.getValue(73).asString());
						agent.setExtension(rec.getValue(86).asString());
						agent.setInformationText(rec.getValue(119).asString());
						          
						processTimer.setAgent(agent);
						participant.setTimer(processTimer);
					}
					ProcessObject object = null;
					int maxObjs = objects.size();
					for ( int i = 0; i < maxObjs; i++ ) {
						object = (ProcessObject)objects.elementAt(i);
						// The cast requires each object named by a participant record to be a
						// ManualActivity; the participant is added to every object in the Vector
						// with that id.
						if ( object.getId() == rec.getValue(103).asInt() ){
							((ManualActivity)object).addPredefinedParticipantBuildTime(participant);
							objects.setElementAt(object, i);
						}
					} 
				}
			}
		}
		
		return objects.elements();
	}
	
	/**
	 * Restoring a deleted process instance is not offered: this override calls
	 * throwMethodNotImplemented with its own signature.
	 */
	@Override
	void undeleteDB()
	  throws FrameworkException
	{
		throwMethodNotImplemented("undeleteDB()");
	}
    		
	/**
	 * Binds the given timer to this instance and its active work item, then stores it through
	 * timer.create(). Activity, timer flag and route are set to 0 and the definition flag to 1, so
	 * every timer set this way carries these fixed values; the UId may be null when no work item
	 * is active.
	 */
	public void setTimer(Timer timer)
	  throws ApiException, ApiServerException, FrameworkException
	{
		this.testForValidKey();
		
		timer.setProcessInstanceId(this.getId());
		timer.setActiveWorkItemUId(this.getActiveWorkItemUId());
		timer.setActivityId(0);
		timer.setTimerFlag(0);
		timer.setRouteId(0);
		timer.setDefFlag(1);
		timer.create();
	}
	
	/**
	 * Sets a lock of type 1 on this ticket.
	 * Release the lock with {@link #releaseLock()} when done with it.
	 * 
	 * @see Locking
	 * @see #releaseLock()
	 * @see #setLock(int)
	 * @see #releaseLock(int)
	 */
	public LockingStatus setLock()
	  throws ApiException, ApiServerException, FrameworkException
	{
		// 1 is LOCK_WHOLE, the lock on the whole instance.
		return this.setLock(1);
	}

	/**
	 * Locks the indicated part of this ticket for the active work item.
	 * Release the lock with {@link #releaseLock(int)} when done with it.
	 * 
	 * <p>
	 *   Locks of the same type that are already held are not requested
	 * again; their lock count is increased instead, and the lock is
	 * released once it has been released as often as it was set.
	 * 
	 * @see Locking
	 * @see #releaseLock(int)
	 * @see #setLock()
	 * @see #releaseLock()
	 */
	public LockingStatus setLock(int objectType)
	  throws FrameworkException, ApiServerException, ApiException
	{
		this.testForValidKey();
		
		final Integer _objectType = new Integer(objectType);
		
		// The work item UId is refreshed and required first; without one FrameworkException 19 is
		// thrown before the type check, so an invalid type is reported only when a work item
		// exists.
		this.activeWorkItemUId = this.telegramAccessor(this.activeWorkItemUId, 40);
		if ( this.activeWorkItemUId == null ) throw new FrameworkException(19);

		// VALID_LOCK_TYPES holds the seven LOCK_ constants plus 13; any other value fails with
		// IllegalArgumentException before a server call.
		if (!VALID_LOCK_TYPES.contains(_objectType)) {
			throw new IllegalArgumentException("no such object-type \"" + objectType + "\"; " +
			                                   "valid object-types are " + VALID_LOCK_TYPES);
		}

		// A lock already held in lockings only has its count raised, with no server call;
		// releaseLock lowers the count while it is above 1, so each repeated setLock needs one
		// matching releaseLock.
		Locking locking = (Locking)lockings.get(_objectType);
		if (locking != null && locking.getLockingStatus().isLocked()) {
			locking.incrementLockCount();
			return locking.getLockingStatus();
		}
		
		// A fresh Locking is created per type and requested with this id twice, 1, and the active
		// work item UId.
		locking = new Locking(getSession());
		final LockingStatus lockingStatus =
		  locking.setLock(objectType, this.getId(), this.getId(),
		                  1, this.activeWorkItemUId);
		
		// Only a granted lock is kept; a refused one is returned to the caller but not stored, so
		// a later releaseLock for that type finds no entry and does nothing.
		if (lockingStatus.isLocked()) {
			lockings.put(_objectType, locking);
		}
		
		return lockingStatus;
	}

	/**
	 * Releases the lock of type 1 on this ticket.
	 * 
	 * @see #setLock()
	 * @see #setLock(int)
	 * @see #releaseLock(int)
	 */
	public void releaseLock()
	  throws ApiException, ApiServerException, FrameworkException
	{
		this.releaseLock(1);
	}

	/**
	 * Steals the locks on this ticket for the active work item.
	 */
	public void stealLocks()
	  throws FrameworkException, ApiServerException, ApiException
	{
		// stealLocks, releaseAllForeignLocks and releaseStolenLocks differ only in the final
		// argument of Locking.setLock (1, 3 and 2); the type argument is marked irrelevant, and
		// none of them touches the lockings map of this object.
		this.testForValidKey();
		
		this.activeWorkItemUId = this.telegramAccessor(this.activeWorkItemUId, 40);
		if ( this.activeWorkItemUId == null ) throw new FrameworkException(19);

		final Locking locking = new Locking(this.getSession());
		locking.setLock(0 /* irrelevant */,
		                this.getId(), this.getId(),
		                1,
		                this.activeWorkItemUId,
		                1);
	}

	/**
	 * Releases the locks that other work items hold on this ticket.
	 */
	public void releaseAllForeignLocks()
	  throws FrameworkException, ApiServerException, ApiException
	{
		this.testForValidKey();
		
		this.activeWorkItemUId = this.telegramAccessor(this.activeWorkItemUId, 40);
		if ( this.activeWorkItemUId == null ) throw new FrameworkException(19);

		// Same call as stealLocks with 3 as final argument.
		final Locking locking = new Locking(this.getSession());
		locking.setLock(0 /* irrelevant */,
		                this.getId(), this.getId(),
		                1,
		                this.activeWorkItemUId,
		                3);
	}
	
	/**
	 * Releases the locks on this ticket that were stolen from other
	 * work items.
	 */
	public void releaseStolenLocks()
	  throws FrameworkException, ApiServerException, ApiException
	{
		this.testForValidKey();
		
		this.activeWorkItemUId = this.telegramAccessor(this.activeWorkItemUId, 40);
		if ( this.activeWorkItemUId == null ) throw new FrameworkException(19);

		// Same call as stealLocks with 2 as final argument.
		final Locking locking = new Locking(this.getSession());
		locking.setLock(0 /* irrelevant */,
		                this.getId(), this.getId(),
		                1,
		                this.activeWorkItemUId,
		                2);
	}

	/**
	 * Releases the lock on the indicated part of the ticket, or only
	 * decreases its lock count while it was set more than once.
	 * 
	 * @see #releaseLock()
	 * @see #setLock(int)
	 */
	public void releaseLock(int objectType)
	  throws ApiException, ApiServerException, FrameworkException
	{
		final Integer _objectType = new Integer(objectType);

		// The type is validated as in setLock; there is no key or work item check here.
		if (!VALID_LOCK_TYPES.contains(_objectType)) {
			throw new IllegalArgumentException("no such object-type \"" + objectType + "\"; " +
			                                   "valid object-types are " + VALID_LOCK_TYPES);
		}
		
		final Locking locking = (Locking)lockings.get(_objectType);
		// Nothing happens when this object holds no lock of the type. For types other than 1, 2
		// and 12, the lock is also kept unless its status reports a new lock.
		if (locking == null ||
		    (objectType != 1 && objectType != 2 &&
		     objectType != 12 && !locking.getLockingStatus().isNewLock())) return;
		
		// Example: with count 3 the call lowers it to 2 and returns. At count 1 the entry is
		// removed from lockings before the server release, so a failing release has already
		// dropped the local entry.
		if (locking.getLockCount() > 1) {
			locking.decrementLockCount();
			return;
		} else if (locking.getLockCount() == 1) {
			lockings.remove(_objectType);
			locking.releaseLock();
		}
	}

    /**
     * Builds a HistoryLog for this instance and the active work item UId. The UId refresh may
     * fail; the failure is swallowed, and the log is created with whatever the field holds then,
     * possibly null.
     */
    public HistoryLog getHistoryLog()
      throws FrameworkException
    {
        this.testForValidKey();
        
        try {
        	this.getActiveWorkItemUId();
        } catch (Exception e) {}
        
        return new HistoryLog(this.getSession(), this.getId(), this.activeWorkItemUId);
    }

	/**
	 * enumDocuments passes -1, getTopLevelDocuments 0 and getDocumentsFromFolder the folder id as
	 * the selector that finalEnumDocuments hands to executeApiCall1502.
	 */
	public Enumeration enumDocuments()
	  throws FrameworkException, ApiException, ApiServerException
	{
		return Collections.enumeration(finalEnumDocuments(false, null, -1));
	}
	
	/**
	 * The caller's enumeration is walked to the end by finalEnumDocuments and cannot be reused
	 * afterwards.
	 */
	public Enumeration enumDocuments(Enumeration customAttributes)
	  throws FrameworkException, ApiException, ApiServerException
	{
		return Collections.enumeration(finalEnumDocuments(true, customAttributes, -1));
	}
	
	/**
	 * Fetches the documents of the top-level folder.
	 */
	public Collection getTopLevelDocuments()
    throws FrameworkException, ApiException, ApiServerException
	{
		return finalEnumDocuments(false, null, 0);
	}
	
	/**
	 * Does the same as {@link #getTopLevelDocuments()}, also fetching
	 * the given <tt>customAttributes</tt>.
	 */
	public Collection getTopLevelDocuments(Enumeration customAttributes)
    throws FrameworkException, ApiException, ApiServerException
	{
		return finalEnumDocuments(true, customAttributes, 0);
	}
	
	/**
	 * documentFolder must not be null; its id is used as the selector.
	 */
	public Collection getDocumentsFromFolder(DocumentFolder documentFolder)
    throws FrameworkException, ApiException, ApiServerException
	{
		return finalEnumDocuments(false, null, documentFolder.getId());
	}
	
	public Collection getDocumentsFromFolder(DocumentFolder documentFolder, Enumeration customAttributes)
    throws FrameworkException, ApiException, ApiServerException
	{
		return finalEnumDocuments(true, customAttributes, documentFolder.getId());
	}
  
  /**
   * Shared path of every document listing: copies the requested custom attribute names into a
   * list, calls executeApiCall1502 with this id and the selector, and lets
   * Helper.parseApiCall_1502 build the documents. A null result gives an empty list.
   */
  protected Collection finalEnumDocuments(boolean withCAs, Enumeration cAttributes, int doc_types) throws FrameworkException, ApiException, ApiServerException {
    if (log.isDebugEnabled()) {	
    	log.debug("ProcessInstance.finalEnumDocuments - enter - " + withCAs + " - " + cAttributes + " - " + doc_types);
    	}
    
    testForValidKey();
    
    ArrayList docCustomAttributes = new ArrayList();    
    // The names are copied into a list because they are needed twice, for the request and for
    // parsing the reply, while an Enumeration can be walked only once.
    if (cAttributes != null) {
      while (cAttributes.hasMoreElements()) {
        docCustomAttributes.add(cAttributes.nextElement());
      }
    }
    
    ApiResult res = null;
    ArrayList documents = new ArrayList(3);
    res = getSession().getApiCallDefinitions().executeApiCall1502(getSession(), getId(), doc_types, docCustomAttributes,false);
    
    if (res != null) {
      Helper helperObject = new Helper();      
      documents = helperObject.parseApiCall_1502(res, docCustomAttributes, this);
    }           
       return documents;
  }
  
  /**
   * Stores the start object for the next updateDB. It does not set processChanged, so it has an
   * effect only together with setProcessClass or setProcess.
   */
  public void setFirstProcessObject(ProcessObject firstProcessObject) throws FrameworkException {
    mutator();
    this.firstProcessObject = firstProcessObject;
  }

  /**
   * Like the other getters, passes the field with its telegram index (1, LPI_NAME) to
   * telegramAccessor and keeps the result in the field.
   */
  public String getName( ) throws ApiException, ApiServerException, FrameworkException {
    if (log.isDebugEnabled()) {	
    	log.debug("ProcessInstance.getName - enter");
    	}
    
   processInstanceName = telegramAccessor( processInstanceName, 1 );

    return processInstanceName;
  }
  
  /**
   * mutator() is called before the field changes; updateDB sends the name as field 2.
   */
  public void setName(String processInstanceName) throws FrameworkException {
    mutator();
    this.processInstanceName = processInstanceName;
  }
  
  /**
   * Telegram index 13 is LCOMMENT.
   */
  public String getComment( ) throws ApiException, ApiServerException, FrameworkException {
    comment = telegramAccessor( comment, 13 );
    return comment;
  }  
  
  public void setComment(String comment) throws FrameworkException {
    mutator();
    this.comment = comment;
  }
  
  /**
   * Returns 0 when the creating actor is a user and 1 for any other actor.
   */
  public int getCreatingActorIsRole( ) throws ApiException, ApiServerException, FrameworkException {
    Actor act = getCreatingActor( );
    if (act.isUser( ))
      return 0;
    else
      return 1;
  }
  
  /**
   * Resolves the id through Actor.getRealActor with this session; getProcessOwner uses it.
   */
  private Actor getActorFromCache(int actorId) throws ApiException, ApiServerException, FrameworkException {			
		return Actor.getRealActor(getSession( ), actorId);
  }
  
  /**
   * Telegram index 35 is LDATA_OBJECT_ID; updateDB reads the same index before sending field 129.
   */
  public String getDataObjectId( ) throws ApiException, ApiServerException, FrameworkException {  
    dataObjectId = telegramAccessor( dataObjectId, 35 );
    return dataObjectId;
  }
  
  public void setDataObjectId(String dataObjectId) throws FrameworkException {
    mutator();
    this.dataObjectId = dataObjectId;
  }
  
  /**
   * Telegram index 12 is LCREATED_AT.
   */
  public DateTime getCreatedAt( ) throws ApiException, ApiServerException, FrameworkException {
    createdAt = telegramAccessor( createdAt, 12 );
    return createdAt;
  }
  
  /**
   * Telegram index 44 is LIN_DATE.
   */
  public DateTime getInDate( ) throws ApiException, ApiServerException, FrameworkException {
    inDate = telegramAccessor( inDate, 44 );
    return inDate;
  }
  
  protected void setCreatedAt(DateTime createdAt) throws FrameworkException {
    mutator();
    this.createdAt = createdAt;
  }

  /**
   * Sent as field 184 by both createDB and updateDB.
   */
  public void setInDate(DateTime inDate) throws FrameworkException {
    mutator();
    this.inDate = inDate;
  }
  
  /**
   * Stored as 1 or 0 without a mutator call; assignAccessRules and deleteAccessRule(AccessRule)
   * send it as field 201.
   */
  public void setInheritAccessRulesForContainers(boolean flag){
	    if (flag)
	    	inheritAccessRulesForContainers = 1;
	    else 
	    	inheritAccessRulesForContainers = 0;
	  }

  public boolean getInheritAccessRulesForContainers()
	  {
	    return inheritAccessRulesForContainers == 1;
	}
  
  /**
   * Same as for access rules; assignPrivileges and deletePrivilege(Privilege) send this flag as
   * field 201.
   */
  public void setInheritPrivilegesForContainers(boolean flag){
	    if (flag)
	    	inheritPrivilegesForContainers = 1;
	    else 
	    	inheritPrivilegesForContainers = 0;
	  }

  public boolean getInheritPrivilegesForContainers()
	  {
	    return inheritPrivilegesForContainers == 1;
	}

  /**
   * Returns the cached ProcessClass for the id from index 2, or a new object for that id when the
   * cache has none, so the result is never null.
   */
  public ProcessClass getProcessClass( ) throws ApiException, ApiServerException, FrameworkException {
    pClassId = telegramAccessor( pClassId, 2 );

    ProcessClass pc = getSession( ).getCacheProcessClass(pClassId);
    if (pc == null) pc = new ProcessClass(getSession( ), pClassId);
    
    return pc;
  }
  
  /**
   * Only the id is stored; marking processChanged makes the next updateDB call changeProcess with
   * this class.
   */
  public void setProcessClass(ProcessClass processClass) throws FrameworkException, ApiException, ApiServerException {
	mutator();
	pClassId = processClass.getId();
    processChanged = true;
  }
  
  /**
   * Unlike setProcessClass, this sets the id without mutator and without marking a process change.
   */
  protected void setProcessClassId(int processClassId) throws FrameworkException, ApiException, ApiServerException {	
	pClassId = processClassId;
  }
  
  
  /**
   * Telegram index 5 is LP_ID; a cache miss yields a new Process for the id.
   */
  public Process getProcess( ) throws ApiException, ApiServerException, FrameworkException {
    processId = telegramAccessor( processId, 5 );
    Process proc = getSession( ).getCacheProcess(processId);
    if (proc == null) return new Process(getSession(), processId);
    return proc;
  }
  
  /**
   * As with setProcessClass, only the id is kept and processChanged makes the next updateDB change
   * the process.
   */
  public void setProcess(Process process) throws FrameworkException, ApiException, ApiServerException {
	mutator();	
    processId = process.getId();
    processChanged = true;
  } 
  
  /**
   * Calls mutator but does not mark processChanged, so updateDB does not change the process for
   * this id.
   */
  protected void setProcessId(int processId) throws FrameworkException, ApiException, ApiServerException {
    mutator();
    this.processId = processId;
  }
  
  /**
   * Telegram index 16 is LCOUNT_OF_DOCUMENT.
   */
  public int getCountOfDocuments( ) throws ApiException, ApiServerException, FrameworkException {
    noOfDocs = telegramAccessor( noOfDocs, 16 );
    return noOfDocs;
  }
  
  protected void setCountOfDocuments(int count) throws FrameworkException {
    noOfDocs = count;
  }
  
  /**
   * The local count changes only once it is loaded: while it is Integer.MIN_VALUE it stays so and
   * the next getCountOfDocuments asks the accessor. Example: 3 becomes 4 here, and
   * decreaseNumberOfDocuments turns it back to 3.
   */
  protected void increaseNumberOfDocuments( ) throws FrameworkException, ApiServerException, ApiException {
    if (noOfDocs != Integer.MIN_VALUE) {
      noOfDocs = noOfDocs + 1;
    }
  }
  
  protected void decreaseNumberOfDocuments( ) throws FrameworkException, ApiServerException, ApiException {
    if (noOfDocs != Integer.MIN_VALUE) {
      noOfDocs = noOfDocs - 1;
    }
  }
  
  /**
   * Builds a new Subject from id (index 14) and name (index 15) on every call.
   */
  public Subject getSubject( ) throws ApiException, ApiServerException, FrameworkException {
    subjectId = telegramAccessor( subjectId, 14 );
    subjectName = telegramAccessor( subjectName, 15 );
    
    return new Subject(getSession( ), subjectId, subjectName);
  }
  
  /**
   * Stores both id and name of the subject; updateDB sends only the id, as field 15.
   */
  public void setSubject(Subject subject) throws FrameworkException, ApiException, ApiServerException {  
	  mutator();	
	  subjectId = subject.getId();
	  subjectName = subject.getName();
	  
  }
  
  protected void setSubjectId(int subjectId) throws FrameworkException {  
	  this.subjectId = subjectId;	  
	  
  }
  
  protected void setSubjectName(String subjectName) throws FrameworkException {  	  
	  this.subjectName = subjectName;
  }
  
  /**
   * Telegram index 7 is LCREATING_ORG_ID; a cache miss yields a new Organization for the id.
   */
  public Organization getCreatingOrganization( ) throws ApiException, ApiServerException, FrameworkException {
    createdByOUId = telegramAccessor( createdByOUId, 7 );
    Organization org = getSession( ).getCacheOrganization(createdByOUId);
    if (org == null)
      org = new Organization(getSession( ), createdByOUId);    
    return org;
  }
  
  protected void setCreatingOrganization(Organization createdByOU) throws FrameworkException, ApiException, ApiServerException {
	this.createdByOUId = createdByOU.getId(); 	  
  }
  
  protected void setCreatingOrganizationId(int createdByOUId) throws FrameworkException, ApiException, ApiServerException {
	this.createdByOUId = createdByOUId; 	  
}
  
  /**
   * Builds a position keyed by positionKey and owned by this instance without any server call.
   */
  public Position getPosition(int positionKey) throws FrameworkException, ApiException, ApiServerException {  
    return new Position(getSession( ), positionKey, this);  
  }
  
  public Enumeration enumPositions( ) throws FrameworkException, ApiException, ApiServerException {
    testForValidKey( );

    List positions = null;
    // Function 177 is SI_POSITION_LIST (0xB1) and is sent with an empty record, so the request
    // does not contain this id; the key check above is the only use of it.
    ApiFunction fun = new ApiFunction(getSession( ).getApiSystemSave( ), "ProcessInstance", 177);
    ApiRecord rec = fun.getRecordDefinition( );
    fun.addRecord(rec);
    
    ApiResult res = execute(fun);
    positions = new ArrayList( );
    if (res != null) {
      ApiRecordSet rs = res.getRecordSet(-1);
      Enumeration enumR = rs.enumRecords( );
      while (enumR.hasMoreElements( )) {
        rec = (ApiRecord)enumR.nextElement( );
        int positionId = rec.getValue(143).asInt();
        String positionName = rec.getValue(144).asString( );
        // only positions above the reserved id range are listed
        if (positionId > 102) {
          // Example: ids 101, 102 and 103 in the reply give a single position, the one for 103,
          // named from field 144.
          Position position = new Position(getSession( ), positionId, this);
          position.setName(positionName);          
          positions.add(position);
        }
      }
    }
    return Collections.enumeration(positions);
  }  
  
  /**
   * Returns Integer.MIN_VALUE on every call, and setRequestId ignores its argument.
   */
  public int getRequestId() throws ApiException, ApiServerException, FrameworkException {
    return Integer.MIN_VALUE;
  }  
  
  protected void setRequestId(int asynchSearchRequestId) throws ApiException, ApiServerException, FrameworkException {
  }
  
  /**
   * Stores only the UId, without mutator; createDB sends it as field 181. For an existing
   * instance, assignRelatedWorkItem changes the relation on the server.
   */
  public void setRelatedWorkItem(WorkItem relatedWorkItem) throws FrameworkException, ApiException, ApiServerException {
    this.relatedWIId = relatedWorkItem.getUId();
  }

  /**
   * Telegram index 10 is LCREATING_ACT_ID; the id is resolved through Actor.getRealActor.
   */
  public Actor getCreatingActor( ) throws ApiException, ApiServerException, FrameworkException {
    createdByActorId = telegramAccessor( createdByActorId, 10 );    
    return Actor.getRealActor(getSession( ), createdByActorId);
  }
  
  protected void setCreatingActor(Actor createdByActor) throws FrameworkException, ApiException, ApiServerException {
	createdByActorId = createdByActor.getId();  
  }
  
  protected void setCreatingActorId(int createdByActorId) throws FrameworkException, ApiException, ApiServerException {
	this.createdByActorId = createdByActorId;  
  }  
   
  /**
   * Telegram index 17 is LCOUNT_OF_WIS.
   */
  public int getCountOfWorkItems( ) throws ApiException, ApiServerException, FrameworkException {
    noOfWorkItems = telegramAccessor( noOfWorkItems, 17 );
    return noOfWorkItems;
  }  

  protected void setCountOfWorkItems(int count) throws FrameworkException {
    noOfWorkItems = count;
  }  

  
  /**
   * Telegram index 18 is LCOUNT_OF_ACT_TIMER.
   */
  public int getCountOfActiveTimer( ) throws ApiException, ApiServerException, FrameworkException {
    noOfActiveTimer = telegramAccessor( noOfActiveTimer, 18 );
    return noOfActiveTimer ;
  }

  protected void setCountOfActiveTimer(int count) throws FrameworkException {
    noOfActiveTimer = count;
  }  

  
  /**
   * Processing status 2 counts as completed; any other value, including an unset one, does not.
   */
  public boolean isCompleted( ) throws ApiException, ApiServerException, FrameworkException {
    processingStatus = telegramAccessor( processingStatus, 19 );
    return processingStatus == 2;
  }
  
  protected void setCompleted(int processingStatus) throws FrameworkException {
    this.processingStatus = processingStatus;
  }
  
  /**
   * Any original id other than 0 makes the instance a copy; deleteDB uses this to choose between
   * functions 391 and 380.
   */
  public boolean isCopy( ) throws ApiException, ApiServerException, FrameworkException {
    originalPiId = telegramAccessor( originalPiId, 20 );
    return originalPiId != 0;
  }
  
  protected void setCopy(int copy) throws FrameworkException {
    originalPiId = copy;
  }
  
  public int getOriginalPiId( ) throws ApiException, ApiServerException, FrameworkException {  
    originalPiId = telegramAccessor( originalPiId, 20 );
    return originalPiId;
}
  
  /**
   * After the accessor, accessor(readOnly) is called on the value; only 1 means read-only.
   */
  public boolean isReadOnly( ) throws ApiException, ApiServerException, FrameworkException {
    readOnly = telegramAccessor( readOnly, 21 );
    accessor(readOnly);
    return readOnly == 1;
  }
  
  protected void setReadOnly(int readOnly) throws FrameworkException {
    this.readOnly = readOnly;
  }
  
  /**
   * Stored as 1 or 0, default 1; changeProcess sends it through executeApiCall323 and
   * changeProcessClass as field 136.
   */
  public void setRecalculateRights(boolean enableRecalculation) {
    if (enableRecalculation)
    	recalculateRights = 1;
    else 
    	recalculateRights = 0;
  }
  
  public boolean getRecalculateRights() {
    return recalculateRights == 1;
  }     
  
  /**
   * Both the definition id (index 33) and the process id (index 5) are read, since
   * ProcessDefinition is built from the pair.
   */
  public ProcessDefinition getProcessDefinition() throws ApiException, ApiServerException, FrameworkException {
    processDefinitionId = telegramAccessor( processDefinitionId, 33 );
    processId = telegramAccessor( processId, 5 );
    return new ProcessDefinition(getSession( ), processId, processDefinitionId);
  }
  
  protected void setProcessDefinitionId(int processDefinitionId) throws FrameworkException {
    this.processDefinitionId = processDefinitionId;
  }    
  
  /**
   * Reads an attribute by exact, case-sensitive name: UDC1 to UDC8 and UDI1 to UDI3 come from
   * telegram indexes 22 to 32, and every other name is evaluated in the XML document, loaded on
   * first use by getXMLDocument and cached in xmlDocument. For example "udc1" in lower case goes
   * to the XML document.
   */
  public String getAttribute(String attributeName) throws ApiException, ApiServerException, FrameworkException {
    
    // known attributes are read directly, without the XML document
  
    if (attributeName.compareTo("UDC1") == 0) { udc1 = telegramAccessor( udc1, 22 ); return udc1; }
    if (attributeName.compareTo("UDC2") == 0) { udc2 = telegramAccessor( udc2, 23 ); return udc2; }
    if (attributeName.compareTo("UDC3") == 0) { udc3 = telegramAccessor( udc3, 24 ); return udc3; }
    if (attributeName.compareTo("UDC4") == 0) { udc4 = telegramAccessor( udc4, 25 ); return udc4; }
    if (attributeName.compareTo("UDC5") == 0) { udc5 = telegramAccessor( udc5, 26 ); return udc5; }
    if (attributeName.compareTo("UDC6") == 0) { udc6 = telegramAccessor( udc6, 27 ); return udc6; }
    if (attributeName.compareTo("UDC7") == 0) { udc7 = telegramAccessor( udc7, 28 ); return udc7; }
    if (attributeName.compareTo("UDC8") == 0) { udc8 = telegramAccessor( udc8, 29 ); return udc8; }

    // UDI values are returned as strings, so an unset one gives "-2147483648".
    if (attributeName.compareTo("UDI1") == 0) { udi1 = telegramAccessor( udi1, 30 ); return Integer.toString(udi1); }
    if (attributeName.compareTo("UDI2") == 0) { udi2 = telegramAccessor( udi2, 31 ); return Integer.toString(udi2); }
    if (attributeName.compareTo("UDI3") == 0) { udi3 = telegramAccessor( udi3, 32 ); return Integer.toString(udi3); }
    
    // The XMLReader is held through a WeakReference and is rebuilt from the cached document
    // whenever the garbage collector has cleared it; the document itself stays strongly
    // referenced.
    try {
      if (xmlDocument == null) {
        xmlDocument = getXMLDocument( );
      }
      
      XMLReader xmlReader = this.xmlReader == null ? null : (XMLReader)this.xmlReader.get( );
      if (xmlReader == null) {
        xmlReader = new XMLReader(xmlDocument);
        this.xmlReader = new WeakReference(xmlReader);
      }
      
      return xmlReader.evaluateAttribute(attributeName);
    } catch (SAXException e) {
      throw new FrameworkException(45, e);
    } catch (IOException e) {
      throw new ApiException(1, e);
    }
  }
  
  /**
   * Writes an attribute by exact name. UDC and UDI names only change the local field after mutator
   * and reach the server with updateDB; any other name is written into the XML document and
   * uploaded at once through updateXMLDocumentFile, without updateDB.
   */
  public void setAttribute(String attributeName, String value) throws FrameworkException, ApiException, ApiServerException {
    
    // For UDI names the value goes through Integer.parseInt, so a non-numeric value throws
    // NumberFormatException after mutator has already run.
    if (attributeName.compareTo("UDC1") == 0) { mutator( ); udc1 = value; } else 
    if (attributeName.compareTo("UDC2") == 0) { mutator( ); udc2 = value; } else
    if (attributeName.compareTo("UDC3") == 0) { mutator( ); udc3 = value; } else
    if (attributeName.compareTo("UDC4") == 0) { mutator( ); udc4 = value; } else
    if (attributeName.compareTo("UDC5") == 0) { mutator( ); udc5 = value; } else
    if (attributeName.compareTo("UDC6") == 0) { mutator( ); udc6 = value; } else
    if (attributeName.compareTo("UDC7") == 0) { mutator( ); udc7 = value; } else
    if (attributeName.compareTo("UDC8") == 0) { mutator( ); udc8 = value; } else
    
    if (attributeName.compareTo("UDI1") == 0) { mutator( ); udi1 = Integer.parseInt(value); } else
    if (attributeName.compareTo("UDI2") == 0) { mutator( ); udi2 = Integer.parseInt(value); } else
    if (attributeName.compareTo("UDI3") == 0) { mutator( ); udi3 = Integer.parseInt(value); } else
    {
      
      try {
        if (xmlDocument == null) {
          xmlDocument = getXMLDocument( );
        }
        
        XMLWriter xmlWriter = this.xmlWriter == null ? null : (XMLWriter)this.xmlWriter.get( );
        if (xmlWriter == null) {
          xmlWriter = new XMLWriter(xmlDocument);
          this.xmlWriter = new WeakReference(xmlWriter);
        }
        
        File tmpFile = null;
        Writer w = null;
        try {
          // The XMLWriter writes into a temporary file in DOMParser.FILE_ENCODING. The stream is
          // closed and nulled before the upload, so the content is complete on disk and the
          // finally block does not close it again; the file is deleted whether the upload succeeds
          // or not.
          tmpFile = File.createTempFile("cwf", ".tmp");
          w = new OutputStreamWriter(new FileOutputStream(tmpFile), DOMParser.FILE_ENCODING);
          xmlWriter.writeAttribute(attributeName, value, w);
          w.close( );
          w = null;
          
          updateXMLDocumentFile(tmpFile);
        } finally {
          CwfUtils.quietClose(w);
          CwfUtils.quietDelete(tmpFile);
        }
      } catch (IOException e) {
        throw new ApiException(1, e);
      } catch (SAXException e) {
        throw new FrameworkException(45, e);
      }
    }
  }
  
  /** 
   * Adds a custom attribute name to the set of custom attributes to fetch.
   @param  attributeName the custom attribute name to fetch.
   */ 
  public void fetchCustomAttribute(String attributeName) throws ApiException, ApiServerException, FrameworkException {
    // getDB sends one record per name in this set; adding a name twice keeps one entry.
    customAttributeNames.add(attributeName);
    mutator();
  }
  
  /** 
   * Custom attribute set 
   * This method sets the value of the specified custom attribute of the process instance.
   @param  attributeName the custom attribute name to set.
   @param  attributeValue the custom attribute value to set.
   */  
  public void setCustomAttribute(String attributeName, String attributeValue) throws ApiException, ApiServerException, FrameworkException {
    // Entries are sent in block 2 of both createDB and updateDB; putting an existing name again
    // replaces its value.
    mutator();
    customAttributeMap.put(attributeName, attributeValue);
  }
  
  /** 
   * Custom attribute get 
   * This method returns the custom attribute value of the process instance.
   @param  attributeName the custom attribute name to get.
   @return a String containing the custom attribute value or null if not present in process instance.
   */  
  public String getCustomAttribute(String attributeName) throws ApiException, ApiServerException, FrameworkException {
    // Returns null both for a missing name and for a name stored with a null value.
    if (customAttributeMap.containsKey(attributeName))
      return (String)customAttributeMap.get(attributeName);
    return null;
  }
  
  public Enumeration enumFetchCustomAttributes() throws ApiException, ApiServerException, FrameworkException {
    // The enumeration wraps an iterator over the live set, so changing the set while it is in use
    // makes the next step fail.
    return Collections.enumeration(customAttributeNames);    
  }
  
  /**
   * Replaces the whole set with the given names, duplicates collapsing; the argument enumeration
   * is consumed.
   */
  public void setCustomAttributesToFetch(Enumeration customAttributeNames) throws ApiException, ApiServerException, FrameworkException {
    mutator();
    Set newCANames = new HashSet();
    while (customAttributeNames.hasMoreElements()) {
      String s = (String)customAttributeNames.nextElement();
      newCANames.add(s);
    }
    this.customAttributeNames = newCANames;
  }
  
  /** 
   * Removes a custom attribute name from the set of custom attributes to fetch.
   @param  attributeName the custom attribute name to remove.
   */ 
  public void removeCustomAttribute(String attributeName) throws ApiException, ApiServerException, FrameworkException {
    // Unlike fetchCustomAttribute, there is no mutator call here.
    customAttributeNames.remove(attributeName);
  }  
  /** 
   * Removes all custom attribute names from the set of custom attributes to fetch.
   */ 
  public void removeAllCustomAttributes() throws ApiException, ApiServerException, FrameworkException {
    // Clears the set in place; like removeCustomAttribute, no mutator call.
    customAttributeNames.clear();
  }  
  
  /** 
   * Sets the process object that starts the instantiated process instance.
   @param  startProcessObject the process object that will be started first.
   */   
  public void setStartProcessObject(ProcessObject startProcessObject) throws FrameworkException {
    // Only the id is kept; createDB sends it as field 128.
    mutator();    
    startProcessObjectId = startProcessObject.getId();
  }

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
    // The check runs only for an instance with a positive id, so a new instance accepts any work
    // item; a work item whose processInstance has another id raises FrameworkException 42.
    if (piId > 0) {
      if (activeWorkItem.processInstance != null) {
        if (activeWorkItem.processInstance.getId() != piId) {
          // the work item already belongs to another process instance
          throw new FrameworkException(42);
        }
      }
    }
    
    // Object and UId are stored together, so getActiveWorkItem finds them matching and keeps the
    // object.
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
    // The cached object is kept only while its UId equals activeWorkItemUId. Example: after
    // setActiveWorkItemUId("B") with a cached item for "A", the next call drops A and builds a
    // WorkItem for the UId the accessor yields for "B".
    if ((activeWorkItem == null) || (!(activeWorkItem.getUId().equals(activeWorkItemUId)))) {
      activeWorkItem = null;
      activeWorkItemUId = telegramAccessor(activeWorkItemUId, 40);
      // An empty UId is treated like none and stored as null, so callers see null, not "".
      if ((activeWorkItemUId == null) || (activeWorkItemUId.equals(""))) {
        activeWorkItemUId = null;
      } else {
        activeWorkItem = new WorkItem(getSession(), activeWorkItemUId);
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
    // Changing only the UId makes the next getActiveWorkItem discard the cached object and rebuild
    // it.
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
    // getActiveWorkItem is called for its side effect of refreshing activeWorkItemUId.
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

    // Only true changes the flag; false leaves container as it was, Integer.MIN_VALUE for a new
    // instance, which createDB then sends as field 145.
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
    // Telegram index 41 is LIS_CONTAINER; only 1 counts as a container.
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
    // getId may throw, hence the fallback to the default class name and hash form.
    try {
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
    
    // Needs a valid key and an active work item, else FrameworkException 19. Function 460 is
    // PI_DMS_DOC_CREATE (0x1CC); here it gets document type 4 in field 147 and the linked
    // document's id in field 148, with the remaining metadata empty or 0.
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
    // The document id goes into field 148 as its decimal string, e.g. 4711 as "4711".
    rec.addValue(148, tempId.toString());
    rec.addValue(149, 0);
    // Field 183 (DOC_FOLDER_ID) is 0 here; the two-argument overload sends the target folder id
    // instead.
    rec.addValue(183, 0);
    rec.addValue(184, "");
    rec.addValue(185, 0);
    set.addRecord(rec);
    fun.addRecordSet(set);
    // Blocks 2 to 4 of the 460 definition, with attribute name and value, XML file, and file
    // slots, are each sent as an empty record set.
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
    // The only difference from createSoftLink(Document): the folder id goes into field 183.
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

    // Function 1520 is CHANGE_PI_PD_OWNER (0x5F0). It identifies the instance by the active work
    // item UId rather than by id, and sends the new owner in field 168.
    ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", 1520);

    ApiRecord rec = fun.getRecordDefinition();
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

    // Telegram index 38 is LPROCESS_OWN_ID; the id is resolved through getActorFromCache.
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
    // Telegram index 36 is LCOUNT_OF_SUB_PIS.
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
    // Telegram index 37 is LIS_SUB_PI; only 1 counts as a sub process instance.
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

    // Any owner that is not a user counts as a workgroup here.
    Actor act = getProcessOwner();
    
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

    // Function 1515 is PI_SUBORDINATE (0x5EB). The active work item UId goes in as parent (177)
    // and the given work item as sub item (178).
    ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", 1515);

    ApiRecord rec = fun.getRecordDefinition();
    activeWorkItemUId = telegramAccessor(activeWorkItemUId, 40);
    rec.addValue(177, getActiveWorkItemUId());
    rec.addValue(178, workItem.getUId());

    fun.addRecord(rec);
    ApiResult res = execute(fun);

    if (res != null) {
      // The local count is incremented without re-reading from the server, but only once it has
      // been loaded, so the MIN_VALUE marker stays intact for the next read.
      if (countOfSubProcessInstances != Integer.MIN_VALUE) {
        countOfSubProcessInstances++;
      }
      ApiRecordSet rs = res.getRecordSet(-1);
      for (Enumeration enumR = rs.enumRecords(); enumR.hasMoreElements();) {
        // Each returned UId becomes a new WorkItem that is made active on the process instance of
        // the current workItem and then replaces workItem, so with two records the second is
        // returned. An empty UId aborts with FrameworkException 19 after earlier records were
        // applied.
        rec = (ApiRecord) enumR.nextElement();
        String id = rec.getValue(100).asString();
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

    // Function 1516 is PI_REMOVE_SUBORDINATION (0x5EC); only the first record of the reply is
    // used, and without result or record the given work item comes back.
    ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", 1516);

    ApiRecord rec = fun.getRecordDefinition();

    rec.addValue(177, getActiveWorkItemUId());
    rec.addValue(178, workItem.getUId());

    fun.addRecord(rec);
    ApiResult res = execute(fun);

    if (res != null) {
      ApiRecordSet rs = res.getRecordSet(-1);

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

    // Function 1330 is PI_ACCESS_RULES_GET (0x532) and lists the rules of one access type; each
    // record gives rule type 180, participant id 63 and name 113.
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
        // Rule type 20 names an actor: a cache hit is used, otherwise field 62 equal to 1 gives a
        // User and any other value a WorkGroup. Type 21 names an organisation; any other rule type
        // leaves the participant null.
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
        // Each AccessRule carries the requested access type, not one read from the record.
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
    boolean first = false;

    testForValidKey();
    // Function 1331 is PI_ACCESS_RULES_SET (0x533), with three send blocks: id, access type and
    // inherit flag; the active work item UId; then one record per rule. The first two are written
    // on the first rule, using that rule's access type for all of them.
    fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", 1331);
    def = fun.getFunctionDefinition();
    blocks = def.enumSendBlocks();
    blk = (ApiBlock) blocks.nextElement();
    set = new ApiRecordSet(blk);
    rec = new ApiOutputRecord(blk);
    while (accessRules.hasMoreElements()) {
      accessRule = (AccessRule) accessRules.nextElement();
      // first stays false until a rule arrives, so the two header blocks are written once.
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
        rec.addValue(100, getActiveWorkItemUId());

        set.addRecord(rec);
        fun.addRecordSet(set);
        blk = (ApiBlock) blocks.nextElement();
        set = new ApiRecordSet(blk);
      }
      rec = new ApiOutputRecord(blk);
      rec.addValue(180, accessRule.getRuleType());
      // Only rule types 20 and 21 carry a participant id and name; other types send the rule type
      // alone.
      if ((accessRule.getRuleType() == 20)
          || (accessRule.getRuleType() == 21)) {
        rec.addValue(63, accessRule.getParticipant().getId());
        rec.addValue(113, accessRule.getParticipant().getName());
      }
      set.addRecord(rec);
    }
    // With no rules the loop never runs, so only the empty record set of block 1 is attached
    // before execute.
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
    // Function 1332 is PI_ACCESS_RULES_DEL (0x534) and removes one rule: block 1 names id, access
    // type, rule type, the participant for types 20 and 21, and the inherit flag; block 2 holds
    // the active work item UId.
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
    // -1 as rule type is the value deletePrivilege() labels "all rules"; unlike the other
    // overload, no work item block is added.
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

    // Function 1339 is PI_CHANGE_PRIVS_CHECK (0x53B), called with this id and the current actor.
    // Only the execution code is read, so READ_PRIVILEGES (1) is never returned: code 2 maps to
    // NO_PRIVILEGES and everything else to WRITE_PRIVILEGES.
    fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", 1339);
    rec = fun.getRecordDefinition();
    rec.addValue(1, getId());
    rec.addValue(63, getSession().getCurrentActor().getId());
    fun.addRecord(rec);
    execute(fun);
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
    Participant participant = null;

    testForValidKey();

    // Function 1336 is PI_CHANGE_PRIVS_GET (0x538); records are read like those of
    // enumAccessRules, with rule type 20 naming an actor and 21 an organisation.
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
    // Function 1337 is PI_CHANGE_PRIVS_SET (0x539), with three send blocks: id and inherit flag,
    // the getUId() value in field 100, then one record per privilege. Unlike assignAccessRules,
    // the first two blocks are written even when no privilege is given.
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
    rec.addValue(100, getUId());
    set.addRecord(rec);
    fun.addRecordSet(set);
    blk = (ApiBlock) blocks.nextElement();
    set = new ApiRecordSet(blk);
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

	/**
	 * Status values for changeStatus and the logical delete checks, compared with the status from
	 * telegram index 46.
	 */
	static int LOGICAL_UNDELETED = 0x00000000;
	static int LOGICAL_DELETED   = 0x00000002;

	/**
	 * Function ids in hexadecimal; they equal the decimal literals the methods above pass to
	 * ApiFunction, e.g. PI_MD_CREATE 0x140 is 320 in createDB, PI_REMOVE 0x17C is 380 and
	 * PI_CC_REMOVE 0x187 is 391 in deleteDB.
	 */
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
	/**
	 * UNNAMED is the record set index getAccessRights and changeToContainer read; other methods
	 * pass -1 directly.
	 */
	private static final int UNNAMED          = -1;
	private static final int BLOCK1           = 1;
	private static final int BLOCK2           = 2;
	private static final int BLOCK3           = 3;
	private static final int BLOCK4           = 4;
	/**
	 * Record field ids, matching the literals used in the records above, e.g. 1 for the instance
	 * id, 100 for a work item UId, 130 and 131 for attribute name and value. The L constants at
	 * the top are a separate numbering, the telegram indexes passed to telegramAccessor.
	 */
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
    // A null work item is rejected with FrameworkException 19 before anything is built; no key
    // test runs. Function PI_UPD_RELATION (1535) receives the id and the UId in field 181.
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
    // An empty UId in field 181 removes the relation through the same function
    // assignRelatedWorkItem uses.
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
    if(res == null) {
      return null;
    }
    // Only the first record of the first record set is read, and the UId from field 181 is wrapped
    // in a WorkItem without further checks.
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

		// Removes one privilege with PI_CHANGE_PRIVS_DEL (1338); participant id and name are added
		// for rule types 20 and 21 only, followed by the inherit flag in field 201.
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "PI_", PI_CHANGE_PRIVS_DEL);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(PROCESSINSTANCE_ID, getId());
		rec.addValue(RULE_TYPE, privilege.getRuleType());
		if (privilege.getRuleType() == 20 || privilege.getRuleType() == 21) {
			rec.addValue(PARTICIPANT_ID, privilege.getParticipant().getId());
			rec.addValue(PARTICIPANT_NAME, privilege.getParticipant().getName());
		}
		rec.addValue(INHERIT_TO_SUB_DMS, inheritPrivilegesForContainers);
		fun.addRecord(rec);

		execute(fun);
	}

	/**
	 * Deletes all privileges of this process instance.
	 */
	public void deletePrivilege() throws ApiException, ApiServerException, FrameworkException {
    
		testForValidKey();
    
		// Same function as the one-argument overload, with rule type -1 and no participant.
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", PI_CHANGE_PRIVS_DEL);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(PROCESSINSTANCE_ID, getId());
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
		// getAccessRights tests the key again before its call.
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
	
		// executeApiCall1335 receives this id and the current actor's id; field 31 of the first
		// record is the rights value, and a null result gives AccessRights(0).
		ApiResult res = getSession().getApiCallDefinitions().executeApiCall1335(getSession(), this.getId(), getSession().getCurrentActor().getId());
	
		if (res != null)
		{	
			ApiRecordSet rs  = res.getRecordSet(UNNAMED);
			Enumeration enumR= rs.enumRecords();
			ApiRecord rec    = (ApiRecord)enumR.nextElement();
			return new AccessRights(rec.getValue(31).asInt());
		}
		else {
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
    // Function PI_CHANGE_TO_CONTAINER (1531) is called with the active work item UId; the first
    // record of the reply names the new work item.
    ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", PI_CHANGE_TO_CONTAINER);
    ApiRecord rec = fun.getRecordDefinition();
    rec.addValue(WORKITEM_ID, getActiveWorkItemUId());
    fun.addRecord(rec);
    ApiResult res = execute(fun);

		if (res != null)
		{
			ApiRecordSet rs  = res.getRecordSet(UNNAMED);
			Enumeration enumR= rs.enumRecords();
			if (enumR.hasMoreElements())
			{
				rec = (ApiRecord) enumR.nextElement();
				WorkItem newWI = new WorkItem(getSession(), rec.getValue(WORKITEM_ID).asString());
				// update the status of the formerly active work item
				WorkItem oldWorkItem = this.getActiveWorkItem();
				// The former active work item is only marked locally, with working status 8 and
				// processing status 3; nothing is sent for it, and the new item does not become
				// active here.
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
        // Function PI_GET_ALL_LOCKS (1532) gets the instance id; each record names a locking user
        // in field 63 with lock time 196, lock type 104, session flag 197 and locked object id
        // 103.
        fun = new ApiFunction
        (getSession().getApiSystemSave(), "ProcessInstance", PI_GET_ALL_LOCKS);
        def = fun.getFunctionDefinition();
        blocks = def.enumSendBlocks();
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
             // A cached actor is cast to User, so the ids reported must belong to users; a cached
             // User is changed in place, so other holders of the cache see the lock data too.
             user = (User)getSession().getCacheActor(userId);
             if (user == null) 
                user = new User(getSession(), userId);
	         user.setLockDate(rec.getValue(LOCK_TIME).asDateTime());
	         user.setLockType(rec.getValue(OBJECT_TYPE).asInt());
	         user.setIsLockedFromCurrentSession(rec.getValue(SESSION_LOCK).asInt());
	         user.setLockedObjectId(rec.getValue(OBJECT_ID).asString());
             // all ok, add user to vector
             lockingUsers.add(user);
         }
        }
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
        // Any lock the session reports for this instance counts, whether or not this object set
        // it.
        Enumeration lockInfoList = getLocks();
		if (lockInfoList.hasMoreElements()) {
			return true;
		}
		return false;
	}

	public boolean isLocked(int objectType)
	throws FrameworkException, ApiServerException, ApiException {
		
		Integer _objectType = new Integer(objectType);
		// The type is validated as in setLock before getLock asks for it without extended info.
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
		if(!VALID_LOCK_TYPES.contains(type)) {
			throw new IllegalArgumentException(
					"no such object-type \"" + type + "\"; " +
					"valid object-types are " + VALID_LOCK_TYPES);
		}
		
		// The first lock info of the requested type is returned; further entries of the same type
		// are ignored.
		Enumeration lockInfoList = getSession().enumAllLockInfosForPI(this, extendedInfo);
		LockInfo lockInfo = null;

		while (lockInfoList.hasMoreElements()) {
			lockInfo = (LockInfo) lockInfoList.nextElement();
			if (lockInfo.getLockType() == lockType) {
				return lockInfo;
			}
		}
		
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
		// Same result as getLocks(false).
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
		// Types are tried in a fixed order, 1, 2, 12, 6, 9, 10, 20, and each isLocked call fetches
		// the lock list again, up to seven times. Type 13, though valid, is never reported.
		// Example: locks of types 6 and 2 give 2.
		if (isLocked(1))   return 1;
		if (isLocked(2))   return 2;
		if (isLocked(12))  return 12;
		if (isLocked(6))   return 6;	
		if (isLocked(9))   return 9;
		if (isLocked(10))  return 10;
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
		
		// Below compatibility level 6 neither the accessor nor accessor() is used, and the field
		// is returned as it stands, Integer.MIN_VALUE unless set earlier.
		if (getServerCompatibilityLevel() >= 6) {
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
		// Below level 6 the call changes nothing, without an error.
		if (getServerCompatibilityLevel() >= 6) {
			mutator();
			this.confidentialLevel = confidentialLevel;
		}
	}
    static {
        // Registers this type's API definitions with addDefinition: each ApiDefinition names
        // "ProcessInstance", a function id, and its send and receive blocks. Methods above get
        // them through ApiFunction and walk the send blocks in list order with enumSendBlocks, so
        // the order of blocks here decides which record set each nextElement call fills.
        List sndBlocks = new ArrayList();
        List sndSlots = new ArrayList();

        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndBlocks.add(new ApiBlock(1, 1, '\t', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(43, null, 3, false));
        sndBlocks.add(new ApiBlock(2, 0, '\t', sndSlots));

        List rcvSlots = new ArrayList();
        List rcvBlocks = new ArrayList();

        rcvBlocks.add(new ApiBlock(-1, 1, '\0', rcvSlots));

        // Function 309 (PI_ATTR_SET) with the id in block 1 and field 43 (KEYWORD_ID) in block 2.
        ApiDefinition definition = new ApiDefinition(2, "ProcessInstance", 309,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));

        sndBlocks = new ArrayList();
        sndBlocks.add(new ApiBlock(-1, 1, '\0', sndSlots));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(43, null, 3, ',', false));
        rcvSlots.add(new ApiSlot(44, null, 1, '\t', false));

        rcvBlocks = new ArrayList();
        rcvBlocks.add(new ApiBlock(-1, 0, '\0', rcvSlots));

        // Function 310 (PI_ATTR_GET) returns fields 43 and 44 for the id.
        definition = new ApiDefinition(2, "ProcessInstance", 310, false,
                sndBlocks, rcvBlocks);
        addDefinition(definition);


        // Definition for createDB (320): block 1 holds the metadata slots, block 2 the pairs 130
        // and 131, and the receive block the fields of the created instance together with work
        // item fields such as 100 and 52 to 61.
        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();

        sndSlots.add(new ApiSlot(3, null, 3, false));
        sndSlots.add(new ApiSlot(6, null, 3, false));
        sndSlots.add(new ApiSlot(134, "0", 3, false));
        sndSlots.add(new ApiSlot(135, "", 1, false));
        sndSlots.add(new ApiSlot(17, "0", 3, false));
        sndSlots.add(new ApiSlot(207, "0", 3, false));
        sndSlots.add(new ApiSlot(15, "-1", 3, false));
        sndSlots.add(new ApiSlot(14, null, 1, false));
        sndSlots.add(new ApiSlot(137, "0", 3, false));
        sndSlots.add(new ApiSlot(2, "", 1, false));
        sndSlots.add(new ApiSlot(184, "", 2, false));
        sndSlots.add(new ApiSlot(138, "", 1, false));
        sndSlots.add(new ApiSlot(139, "", 1, false));
        sndSlots.add(new ApiSlot(140, "", 2, false));
        sndSlots.add(new ApiSlot(8, null, 3, false));
        sndSlots.add(new ApiSlot(31, "", 1, false));
        sndSlots.add(new ApiSlot(32, "", 1, false));
        sndSlots.add(new ApiSlot(33, "", 1, false));
        sndSlots.add(new ApiSlot(28, "0", 3, false));
        sndSlots.add(new ApiSlot(29, "0", 3, false));
        sndSlots.add(new ApiSlot(30, "0", 3, false));
        sndSlots.add(new ApiSlot(141, "0", 3, false));
        sndSlots.add(new ApiSlot(34, "", 1, false));
        sndSlots.add(new ApiSlot(35, "", 1, false));
        sndSlots.add(new ApiSlot(36, "", 1, false));
        sndSlots.add(new ApiSlot(37, "", 1, false));
        sndSlots.add(new ApiSlot(38, "", 1, false));
        sndSlots.add(new ApiSlot(128, "0", 3, false));
        sndSlots.add(new ApiSlot(129, "", 1, false));
        sndSlots.add(new ApiSlot(145, "0", 3, false));
        sndSlots.add(new ApiSlot(181, "", 1, false));

        sndBlocks.add(new ApiBlock(1, 1, '\r', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(130, null, 1, true));
        sndSlots.add(new ApiSlot(131, null, 1, true));
        sndBlocks.add(new ApiBlock(2, 0, '\0', sndSlots));

        rcvBlocks = new ArrayList();

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(2, null, 1, false));
        rcvSlots.add(new ApiSlot(1, null, 3, false));
        rcvSlots.add(new ApiSlot(13, null, 2, false));
        rcvSlots.add(new ApiSlot(134, null, 1, false));
        rcvSlots.add(new ApiSlot(22, null, 3, false));
        rcvSlots.add(new ApiSlot(21, null, 3, false));
        rcvSlots.add(new ApiSlot(52, null, 3, false));
        rcvSlots.add(new ApiSlot(120, null, 3, false));
        rcvSlots.add(new ApiSlot(53, null, 1, false));
        rcvSlots.add(new ApiSlot(54, null, 1, false));
        rcvSlots.add(new ApiSlot(55, null, 3, false));
        rcvSlots.add(new ApiSlot(57, null, 2, false));
        rcvSlots.add(new ApiSlot(58, null, 2, false));
        rcvSlots.add(new ApiSlot(59, null, 3, false));
        rcvSlots.add(new ApiSlot(60, null, 3, false));
        rcvSlots.add(new ApiSlot(61, null, 3, false));
        rcvSlots.add(new ApiSlot(99, null, 3, false));
        rcvSlots.add(new ApiSlot(100, null, 1, false));
        rcvSlots.add(new ApiSlot(101, null, 3, false));
        rcvSlots.add(new ApiSlot(102, null, 3, false));
        rcvSlots.add(new ApiSlot(23, null, 3, false));
        rcvSlots.add(new ApiSlot(20, null, 3, false));
        rcvSlots.add(new ApiSlot(169, null, 3, false));
        rcvSlots.add(new ApiSlot(170, null, 3, false));
        rcvSlots.add(new ApiSlot(168, null, 3, false));
        rcvSlots.add(new ApiSlot(98, null, 3, false));
        rcvBlocks.add(new ApiBlock(-1, 1, '\0', rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 320,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        // Definition for updateDB (322) with three send blocks. Slots 3 and 6 are declared, yet
        // updateDB adds neither; a change of class or process goes through changeProcess after the
        // update.
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndSlots.add(new ApiSlot(17, "0", 3, false));
        sndSlots.add(new ApiSlot(207, "0", 3, false));
        sndSlots.add(new ApiSlot(135, "", 1, false));
        sndSlots.add(new ApiSlot(14, null, 1, false));
        sndSlots.add(new ApiSlot(2, null, 1, false));
        sndSlots.add(new ApiSlot(136, "", 1, false));
        sndSlots.add(new ApiSlot(137, "", 1, false));
        sndSlots.add(new ApiSlot(184, null, 2, false));
        sndSlots.add(new ApiSlot(138, "", 2, false));
        sndSlots.add(new ApiSlot(139, "0", 3, false));
        sndSlots.add(new ApiSlot(31, null, 1, false));
        sndSlots.add(new ApiSlot(32, null, 1, false));
        sndSlots.add(new ApiSlot(33, null, 1, false));
        sndSlots.add(new ApiSlot(28, "0", 3, false));
        sndSlots.add(new ApiSlot(29, null, 3, false));
        sndSlots.add(new ApiSlot(30, null, 3, false));
        sndSlots.add(new ApiSlot(3, "-1", 3, false));
        sndSlots.add(new ApiSlot(6, "-1", 3, false));
        sndSlots.add(new ApiSlot(15, "-1", 3, false));
        sndSlots.add(new ApiSlot(34, null, 1, false));
        sndSlots.add(new ApiSlot(35, null, 1, false));
        sndSlots.add(new ApiSlot(36, null, 1, false));
        sndSlots.add(new ApiSlot(37, null, 1, false));
        sndSlots.add(new ApiSlot(38, null, 1, false));
        sndSlots.add(new ApiSlot(129, "", 1, false));

        sndBlocks = new ArrayList();
        sndBlocks.add(new ApiBlock(1, 1, '\r', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(130, "", 1, false));
        sndSlots.add(new ApiSlot(131, "", 1, '\f', false));
        sndBlocks.add(new ApiBlock(2, 0, '\r', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(100, null, 1, true));
        sndBlocks.add(new ApiBlock(3, 1, '\0', sndSlots));

        rcvBlocks = new ArrayList();
        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(2, null, 1, false));
        rcvBlocks.add(new ApiBlock(-1, 1, '\0', rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 322,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        // Version 1 of 350, used by deleteReference(ProcessInstance): id, reference records with
        // fields 92 to 94, and the work item.
        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndBlocks.add(new ApiBlock(1, 1, '\t', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(92, "0", 3, false));
        sndSlots.add(new ApiSlot(93, "", 1, false));
        sndSlots.add(new ApiSlot(94, null, 3, false));
        sndBlocks.add(new ApiBlock(2, 0, '\r', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(100, null, 1, true));
        sndBlocks.add(new ApiBlock(3, 1, '\0', sndSlots));

        rcvSlots = new ArrayList();
        rcvBlocks = new ArrayList();
        rcvBlocks.add(new ApiBlock(-1, 1, '\0', rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 350, false, sndBlocks,
                rcvBlocks);
        addDefinition(definition);


        // Version 2 of 350, used by deleteAllReferences: a single block with id and work item UId.
        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, "\r", false));
        sndSlots.add(new ApiSlot(100, null, 1, true));
        sndBlocks.add(new ApiBlock(1, 1, '\0', sndSlots));

        rcvSlots = new ArrayList();
        rcvBlocks = new ArrayList();
        rcvBlocks.add(new ApiBlock(-1, 1, '\0', rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 350, 2, false,
                sndBlocks, rcvBlocks);
        addDefinition(definition);


        // Definition for setReference (349), same block layout as 350 version 1.
        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndBlocks.add(new ApiBlock(1, 1, '\t', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(92, "0", 3, false));
        sndSlots.add(new ApiSlot(93, "", 1, false));
        sndSlots.add(new ApiSlot(94, null, 3, false));
        sndBlocks.add(new ApiBlock(2, 0, '\r', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(100, null, 1, true));
        sndBlocks.add(new ApiBlock(3, 1, '\0', sndSlots));

        rcvSlots = new ArrayList();
        rcvBlocks = new ArrayList();
        rcvBlocks.add(new ApiBlock(-1, 1, '\0', rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 349,
                false, false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        // Definition for deleteReference(ProcessInstance, ReferenceType) (348), same layout as
        // 349.
        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndBlocks.add(new ApiBlock(1, 1, '\t', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(92, "0", 3, false));
        sndSlots.add(new ApiSlot(93, "", 1, false));
        sndSlots.add(new ApiSlot(94, null, 3, false));
        sndBlocks.add(new ApiBlock(2, 0, '\r', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(100, null, 1, true));
        sndBlocks.add(new ApiBlock(3, 1, '\0', sndSlots));

        rcvSlots = new ArrayList();
        rcvBlocks = new ArrayList();
        rcvBlocks.add(new ApiBlock(-1, 1, '\0', rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 348, false,
                sndBlocks, rcvBlocks);
        addDefinition(definition);


        // Definition for enumReferences (353); the receive slots are the fields it reads, from 94
        // to 28.
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));

        sndBlocks = new ArrayList();
        sndBlocks.add(new ApiBlock(-1, 1, '\0', sndSlots));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(94, null, 3, false));
        rcvSlots.add(new ApiSlot(93, null, 1, false));
        rcvSlots.add(new ApiSlot(2, null, 1, false));
        rcvSlots.add(new ApiSlot(1, null, 3, false));
        rcvSlots.add(new ApiSlot(146, null, 3, false));
        rcvSlots.add(new ApiSlot(145, null, 3, false));
        rcvSlots.add(new ApiSlot(169, null, 3, false));
        rcvSlots.add(new ApiSlot(170, null, 3, false));
        rcvSlots.add(new ApiSlot(168, null, 3, false));
        rcvSlots.add(new ApiSlot(28, "0", 3, "\r\n", false));

        rcvBlocks = new ArrayList();
        rcvBlocks.add(new ApiBlock(-1, 0, "\0", rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 353, false,
                sndBlocks, rcvBlocks);
        addDefinition(definition);


        // Definition for deleteDB on a normal instance (380): id, then work item.
        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndBlocks.add(new ApiBlock(1, 1, '\r', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(100, null, 1, true));
        sndBlocks.add(new ApiBlock(2, 1, '\0', sndSlots));

        rcvBlocks = new ArrayList();
        rcvSlots = new ArrayList();

        definition = new ApiDefinition(2, "ProcessInstance", 380,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        // Definition for deleteDB on a copy (391), same layout as 380.
        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndBlocks.add(new ApiBlock(1, 1, '\r', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(100, null, 1, true));
        sndBlocks.add(new ApiBlock(2, 1, '\0', sndSlots));

        rcvBlocks = new ArrayList();
        rcvSlots = new ArrayList();

        definition = new ApiDefinition(2, "ProcessInstance", 391,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        // Definition for enumActiveTimers (1323).
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));

        sndBlocks = new ArrayList();
        sndBlocks.add(new ApiBlock(-1, 1, '\0', sndSlots));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(95, null, 2, false));
        rcvSlots.add(new ApiSlot(96, null, 2, false));
        rcvSlots.add(new ApiSlot(68, null, 3, false));
        rcvSlots.add(new ApiSlot(97, null, 3, false));
        rcvSlots.add(new ApiSlot(100, null, 1, false));
        rcvSlots.add(new ApiSlot(121, null, 3, "\r\n", false));

        rcvBlocks = new ArrayList();
        rcvBlocks.add(new ApiBlock(-1, 0, '\0', rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 1323,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        // Definition for enumTimers (1328); send slot 103 is declared but the method adds only the
        // id.
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndSlots.add(new ApiSlot(103, "-1", 3, false));

        sndBlocks = new ArrayList();
        sndBlocks.add(new ApiBlock(-1, 1, '\0', sndSlots));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(68, null, 3, false));
        rcvSlots.add(new ApiSlot(103, null, 3, false));
        rcvSlots.add(new ApiSlot(69, null, 3, false));
        rcvSlots.add(new ApiSlot(71, null, 3, false));
        rcvSlots.add(new ApiSlot(70, null, 3, false));
        rcvSlots.add(new ApiSlot(72, null, 1, false));
        rcvSlots.add(new ApiSlot(73, null, 1, false));
        rcvSlots.add(new ApiSlot(74, null, 3, false));
        rcvSlots.add(new ApiSlot(55, null, 3, false));
        rcvSlots.add(new ApiSlot(119, null, 1, false));
        rcvSlots.add(new ApiSlot(117, null, 3, false));
        rcvSlots.add(new ApiSlot(86, null, 1, false));
        rcvSlots.add(new ApiSlot(105, null, 1, false));
        rcvSlots.add(new ApiSlot(106, null, 1, false));
        rcvSlots.add(new ApiSlot(104, null, 3, "\r\n", false));

        rcvBlocks = new ArrayList();
        rcvBlocks.add(new ApiBlock(-1, 0, '\0', rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 1328,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        // Definition for getDB (1500): id block and custom attribute name block.
        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndBlocks.add(new ApiBlock(1, 1, '\r', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(130, "", 1, "\f", false));
        sndBlocks.add(new ApiBlock(2, 0, '\r', sndSlots));

        rcvBlocks = new ArrayList();
        rcvSlots = new ArrayList();
        rcvBlocks.add(new ApiBlock(1, 1, "\0", rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 1500,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        // Version 1 of 1501 for enumWorkItems below level 3; slot 59 carries the optional working
        // status filter.
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndSlots.add(new ApiSlot(59, null, 3, true));

        sndBlocks = new ArrayList();
        sndBlocks.add(new ApiBlock(-1, 1, '\0', sndSlots));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(52, null, 3, false));
        rcvSlots.add(new ApiSlot(120, null, 3, false));
        rcvSlots.add(new ApiSlot(53, null, 1, false));
        rcvSlots.add(new ApiSlot(54, null, 1, false));
        rcvSlots.add(new ApiSlot(55, null, 3, false));
        rcvSlots.add(new ApiSlot(57, null, 2, false));
        rcvSlots.add(new ApiSlot(58, null, 2, false));
        rcvSlots.add(new ApiSlot(59, null, 3, false));
        rcvSlots.add(new ApiSlot(60, null, 3, false));
        rcvSlots.add(new ApiSlot(61, null, 3, false));
        rcvSlots.add(new ApiSlot(99, null, 3, false));
        rcvSlots.add(new ApiSlot(100, null, 1, false));
        rcvSlots.add(new ApiSlot(101, null, 3, false));
        rcvSlots.add(new ApiSlot(102, null, 3, false));
        rcvSlots.add(new ApiSlot(23, null, 3, false));
        rcvSlots.add(new ApiSlot(20, null, 3, false));
        rcvSlots.add(new ApiSlot(194, null, 3, false));
        rcvSlots.add(new ApiSlot(198, null, 1, false));
        rcvSlots.add(new ApiSlot(200, null, 3, false));

        rcvBlocks = new ArrayList();
        rcvBlocks.add(new ApiBlock(-1, 0, '\0', rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 1501,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        // Version 2 of 1501, used from level 3, adds receive slots 202 and 187; the trailing 7 on
        // 187 is the level enumWorkItems checks before reading it.
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndSlots.add(new ApiSlot(59, null, 3, true));

        sndBlocks = new ArrayList();
        sndBlocks.add(new ApiBlock(-1, 1, '\0', sndSlots));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(52, null, 3, false));
        rcvSlots.add(new ApiSlot(120, null, 3, false));
        rcvSlots.add(new ApiSlot(53, null, 1, false));
        rcvSlots.add(new ApiSlot(54, null, 1, false));
        rcvSlots.add(new ApiSlot(55, null, 3, false));
        rcvSlots.add(new ApiSlot(57, null, 2, false));
        rcvSlots.add(new ApiSlot(58, null, 2, false));
        rcvSlots.add(new ApiSlot(59, null, 3, false));
        rcvSlots.add(new ApiSlot(60, null, 3, false));
        rcvSlots.add(new ApiSlot(61, null, 3, false));
        rcvSlots.add(new ApiSlot(99, null, 3, false));
        rcvSlots.add(new ApiSlot(100, null, 1, false));
        rcvSlots.add(new ApiSlot(101, null, 3, false));
        rcvSlots.add(new ApiSlot(102, null, 3, false));
        rcvSlots.add(new ApiSlot(23, null, 3, false));
        rcvSlots.add(new ApiSlot(20, null, 3, false));
        rcvSlots.add(new ApiSlot(194, null, 3, false));
        rcvSlots.add(new ApiSlot(198, null, 1, false));
        rcvSlots.add(new ApiSlot(200, null, 3, false));
        rcvSlots.add(new ApiSlot(202, null, 2, false));
        rcvSlots.add(new ApiSlot(187, "0", 3, false, 7));

        rcvBlocks = new ArrayList();
        rcvBlocks.add(new ApiBlock(-1, 0, '\0', rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 1501, 2,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        // Definition for getXMLDocument (1504) in the single-list form; slot 208 carries the XML
        // content.
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(208, "", 1, "\r\n", false));

        definition = new ApiDefinition(2, "ProcessInstance", 1504,
                sndSlots, rcvSlots);
        addDefinition(definition);


        // Definition for updateXMLDocumentFile (1505): id and file, then the work item.
        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndSlots.add(new ApiSlot(67, null, 4, false));
        sndBlocks.add(new ApiBlock(1, 1, '\r', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(100, null, 1, true));
        sndBlocks.add(new ApiBlock(2, 1, '\0', sndSlots));

        rcvBlocks = new ArrayList();
        rcvSlots = new ArrayList();

        definition = new ApiDefinition(2, "ProcessInstance", 1505,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        // Function 1506 (PI_XML_SCHEMA_GET) with slot 67 in the reply.
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(67, null, 4, false));

        definition = new ApiDefinition(2, "ProcessInstance", 1506,
                sndSlots, rcvSlots);
        addDefinition(definition);


        // Definition for enumProcessObjects (1508) with three receive blocks, read as record sets
        // 1 to 3 in that method; raw mode is set on it.
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));

        sndBlocks = new ArrayList();
        sndBlocks.add(new ApiBlock(-1, 1, '\0', sndSlots));

        rcvBlocks = new ArrayList();

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(103, null, 3, false));
        rcvSlots.add(new ApiSlot(104, null, 3, false));
        rcvSlots.add(new ApiSlot(105, null, 1, false));
        rcvSlots.add(new ApiSlot(106, null, 1, false));
        rcvSlots.add(new ApiSlot(107, null, 3, false));
        rcvSlots.add(new ApiSlot(108, null, 3, false));
        rcvSlots.add(new ApiSlot(109, null, 3, false));
        rcvSlots.add(new ApiSlot(110, null, 3, false));
        rcvSlots.add(new ApiSlot(111, null, 3, false));
        rcvSlots.add(new ApiSlot(127, null, 3, false));
        rcvSlots.add(new ApiSlot(112, null, 1, false));
        rcvSlots.add(new ApiSlot(172, null, 3, false));
        rcvSlots.add(new ApiSlot(173, null, 3, false));
        rcvSlots.add(new ApiSlot(199, null, 3, false));
        rcvSlots.add(new ApiSlot(203, null, 3, false));
        rcvSlots.add(new ApiSlot(204, "", 1, false));
        rcvSlots.add(new ApiSlot(205, "", 1, false));
        rcvSlots.add(new ApiSlot(209, "0", 3, false, 9));
        rcvSlots.add(new ApiSlot(68, null, 3, false));
        rcvSlots.add(new ApiSlot(70, null, 3, false));
        rcvSlots.add(new ApiSlot(122, null, 3, false));
        rcvSlots.add(new ApiSlot(123, null, 1, false));
        rcvSlots.add(new ApiSlot(124, null, 1, false));
        rcvSlots.add(new ApiSlot(125, null, 1, false));
        rcvSlots.add(new ApiSlot(126, null, 1, false));
        rcvSlots.add(new ApiSlot(152, null, 3, false));
        rcvSlots.add(new ApiSlot(153, null, 3, '\f', false));
        rcvBlocks.add(new ApiBlock(1, 0, "\r", rcvSlots));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(103, null, 3, false));
        rcvSlots.add(new ApiSlot(117, null, 3, false));
        rcvSlots.add(new ApiSlot(72, null, 1, false));
        rcvSlots.add(new ApiSlot(73, null, 1, false));
        rcvSlots.add(new ApiSlot(86, null, 1, false));
        rcvSlots.add(new ApiSlot(119, null, 1, false));
        rcvSlots.add(new ApiSlot(150, null, 3, false));
        rcvSlots.add(new ApiSlot(151, null, 3, '\f', false));
        rcvBlocks.add(new ApiBlock(2, 0, "\r", rcvSlots));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(103, null, 3, false));
        rcvSlots.add(new ApiSlot(71, null, 3, false));
        rcvSlots.add(new ApiSlot(62, null, 3, false));
        rcvSlots.add(new ApiSlot(118, null, 3, false));
        rcvSlots.add(new ApiSlot(63, null, 3, false));
        rcvSlots.add(new ApiSlot(60, null, 3, false));
        rcvSlots.add(new ApiSlot(114, null, 1, false));
        rcvSlots.add(new ApiSlot(115, null, 3, false));
        rcvSlots.add(new ApiSlot(174, null, 3, false));
        rcvSlots.add(new ApiSlot(175, null, 1, false));
        rcvSlots.add(new ApiSlot(176, null, 3, false));
        rcvSlots.add(new ApiSlot(68, null, 3, false));
        rcvSlots.add(new ApiSlot(70, null, 3, false));
        rcvSlots.add(new ApiSlot(117, null, 3, false));
        rcvSlots.add(new ApiSlot(72, null, 1, false));
        rcvSlots.add(new ApiSlot(73, null, 1, false));
        rcvSlots.add(new ApiSlot(86, null, 1, false));
        rcvSlots.add(new ApiSlot(119, null, 1, false));
        rcvSlots.add(new ApiSlot(150, null, 3, false));
        rcvSlots.add(new ApiSlot(151, null, 3, false));
        rcvSlots.add(new ApiSlot(167, "-1", 3, false));
        rcvSlots.add(new ApiSlot(206, null, 3, '\f', false));
        rcvBlocks.add(new ApiBlock(3, 0, "\r", rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 1508, false, sndBlocks,
                rcvBlocks);
        definition.setRawMode(true);
        addDefinition(definition);


        // Function 5857 (DOMEXP_START) with id, domain, node and description slots.
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(50, "710", 3, false));
        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndSlots.add(new ApiSlot(47, "0", 3, false));
        sndSlots.add(new ApiSlot(48, "1", 3, false));
        sndSlots.add(new ApiSlot(49, null, 1, false));

        rcvSlots = new ArrayList();

        definition = new ApiDefinition(2, "ProcessInstance", 5857,
                sndSlots, rcvSlots);
        addDefinition(definition);


        // Definition for enumPositions (177), whose send block has no slots.
        sndSlots = new ArrayList();
        sndBlocks = new ArrayList();

        sndBlocks.add(new ApiBlock(-1, 1, '\0', sndSlots));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(143, null, 3, false));
        rcvSlots.add(new ApiSlot(144, null, 1, "\r\n", false));

        rcvBlocks = new ArrayList();
        rcvBlocks.add(new ApiBlock(-1, 0, '\0', rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 177,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        // Definition for createSoftLink (460) with four send blocks; slot 207 carries a trailing
        // 6, the level getConfidentialLevel checks.
        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();

        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndSlots.add(new ApiSlot(100, null, 1, false));
        sndSlots.add(new ApiSlot(147, null, 3, false));
        sndSlots.add(new ApiSlot(75, "0", 3, false));
        sndSlots.add(new ApiSlot(154, null, 1, false));
        sndSlots.add(new ApiSlot(80, null, 3, false));
        sndSlots.add(new ApiSlot(14, null, 1, false));
        sndSlots.add(new ApiSlot(155, null, 1, false));
        sndSlots.add(new ApiSlot(156, null, 1, false));
        sndSlots.add(new ApiSlot(90, null, 2, false));
        sndSlots.add(new ApiSlot(157, null, 2, false));
        sndSlots.add(new ApiSlot(31, null, 1, false));
        sndSlots.add(new ApiSlot(32, null, 1, false));
        sndSlots.add(new ApiSlot(33, null, 1, false));
        sndSlots.add(new ApiSlot(34, null, 1, false));
        sndSlots.add(new ApiSlot(35, null, 1, false));
        sndSlots.add(new ApiSlot(28, "0", 3, false));
        sndSlots.add(new ApiSlot(29, "0", 3, false));
        sndSlots.add(new ApiSlot(30, "0", 3, false));
        sndSlots.add(new ApiSlot(148, "", 1, true));
        sndSlots.add(new ApiSlot(149, "0", 3, true));
        sndSlots.add(new ApiSlot(183, "0", 3, false));
        sndSlots.add(new ApiSlot(184, null, 2, false));
        sndSlots.add(new ApiSlot(185, null, 2, false));
        sndSlots.add(new ApiSlot(207, "0", 3, false, 6));
        sndBlocks.add(new ApiBlock(1, 1, '\r', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(130, null, 1, true));
        sndSlots.add(new ApiSlot(131, null, 1, '\f', true));
        sndBlocks.add(new ApiBlock(2, 0, '\r', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(158, null, 1, true));
        sndSlots.add(new ApiSlot(159, null, 1, true));
        sndBlocks.add(new ApiBlock(3, 1, '\r', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(73, null, 4, false));
        sndSlots.add(new ApiSlot(165, null, 1, false));
        sndSlots.add(new ApiSlot(81, null, 3, false));
        sndSlots.add(new ApiSlot(83, null, 3, false));
        sndSlots.add(new ApiSlot(160, null, 3, false));
        sndSlots.add(new ApiSlot(161, null, 1, false));
        sndSlots.add(new ApiSlot(162, null, 1, false));
        sndSlots.add(new ApiSlot(163, null, 3, false));
        sndSlots.add(new ApiSlot(164, null, 3, '\f', false));
        sndBlocks.add(new ApiBlock(4, 0, '\0', sndSlots));

        rcvBlocks = new ArrayList();

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(75, null, 3, false));
        rcvSlots.add(new ApiSlot(76, null, 1, false));
        rcvSlots.add(new ApiSlot(87, null, 1, false));
        rcvSlots.add(new ApiSlot(88, null, 1, false));
        rcvSlots.add(new ApiSlot(13, null, 2, false));
        rcvSlots.add(new ApiSlot(145, null, 3, "\r", false));
        rcvBlocks.add(new ApiBlock(1, 1, "\0", rcvSlots));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(158, null, 1, "\r", false));
        rcvBlocks.add(new ApiBlock(2, 1, "\0", rcvSlots));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(166, null, 1, '\t', false));
        rcvBlocks.add(new ApiBlock(3, 0, "\0", rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 460,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        // Definition for updateProcessOwner (1520).
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(100, null, 1, false));
        sndSlots.add(new ApiSlot(168, null, 3, false));

        rcvSlots = new ArrayList();

        definition = new ApiDefinition(2, "ProcessInstance", 1520,
                sndSlots, rcvSlots);
        addDefinition(definition);


        // Definition for subOrdinate (1515); slot 179 is declared but not filled by that method.
        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();

        sndSlots.add(new ApiSlot(177, null, 1, false));
        sndSlots.add(new ApiSlot(178, null, 1, false));
        sndSlots.add(new ApiSlot(179, "", 1, false));

        sndBlocks.add(new ApiBlock(-1, 1, '\0', sndSlots));

        rcvBlocks = new ArrayList();
        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(100, null, 1, false));
        rcvBlocks.add(new ApiBlock(-1, 1, '\0', rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 1515,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        // Definition for removeSubordination (1516).
        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();

        sndSlots.add(new ApiSlot(177, null, 1, false));
        sndSlots.add(new ApiSlot(178, null, 1, false));

        sndBlocks.add(new ApiBlock(-1, 1, '\0', sndSlots));

        rcvBlocks = new ArrayList();
        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(100, null, 1, false));
        rcvBlocks.add(new ApiBlock(-1, 1, '\0', rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 1516,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        // Definition for changeToContainer (1531).
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(100, null, 1, false));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(100, null, 1, false));

        definition = new ApiDefinition(2, "ProcessInstance", 1531,
                sndSlots, rcvSlots);
        addDefinition(definition);


        // Definition for enumAccessRules (1330).
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndSlots.add(new ApiSlot(146, null, 3, false));

        sndBlocks = new ArrayList();
        sndBlocks.add(new ApiBlock(-1, 1, '\0', sndSlots));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(180, null, 3, false));
        rcvSlots.add(new ApiSlot(63, null, 3, false));
        rcvSlots.add(new ApiSlot(133, null, 1, false));
        rcvSlots.add(new ApiSlot(47, "0", 3, false));
        rcvSlots.add(new ApiSlot(113, null, 1, false));
        rcvSlots.add(new ApiSlot(62, null, 3, "\r\n", false));

        rcvBlocks = new ArrayList();
        rcvBlocks.add(new ApiBlock(-1, 0, '\0', rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 1330,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        // Definition for assignAccessRules (1331) with three send blocks.
        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();

        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndSlots.add(new ApiSlot(146, null, 3, false));
        sndSlots.add(new ApiSlot(201, "0", 3, false));
        sndBlocks.add(new ApiBlock(1, 1, '\r', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(100, null, 1, true));
        sndBlocks.add(new ApiBlock(2, 1, '\r', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(180, null, 3, false));
        sndSlots.add(new ApiSlot(63, "-1", 3, false));
        sndSlots.add(new ApiSlot(113, "", 1, false));
        sndSlots.add(new ApiSlot(47, "-1", 3, false));
        sndBlocks.add(new ApiBlock(3, 0, "\0", sndSlots));

        rcvSlots = new ArrayList();
        rcvBlocks = new ArrayList();

        definition = new ApiDefinition(2, "ProcessInstance", 1331,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        // Definition for both deleteAccessRule overloads (1332).
        sndSlots = new ArrayList();
        sndBlocks = new ArrayList();

        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndSlots.add(new ApiSlot(146, null, 3, false));
        sndSlots.add(new ApiSlot(180, null, 3, false));
        sndSlots.add(new ApiSlot(63, "-1", 3, true));
        sndSlots.add(new ApiSlot(113, "", 1, true));
        sndSlots.add(new ApiSlot(47, "-1", 3, true));
        sndSlots.add(new ApiSlot(201, "0", 3, true));
        sndBlocks.add(new ApiBlock(-1, 1, '\r', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(100, "", 1, true));
        sndBlocks.add(new ApiBlock(2, 1, '\0', sndSlots));

        rcvSlots = new ArrayList();
        rcvBlocks = new ArrayList();

        definition = new ApiDefinition(2, "ProcessInstance", 1332,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        // Definition for enumPrivileges (1336).
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndSlots.add(new ApiSlot(133, "0", 3, false));

        sndBlocks = new ArrayList();
        sndBlocks.add(new ApiBlock(-1, 1, '\0', sndSlots));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(180, null, 3, false));
        rcvSlots.add(new ApiSlot(63, null, 3, false));
        rcvSlots.add(new ApiSlot(133, null, 1, false));
        rcvSlots.add(new ApiSlot(47, "0", 3, false));
        rcvSlots.add(new ApiSlot(113, null, 1, false));
        rcvSlots.add(new ApiSlot(62, null, 3, "\r\n", false));

        rcvBlocks = new ArrayList();
        rcvBlocks.add(new ApiBlock(-1, 0, '\0', rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 1336,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        // Definition for assignPrivileges (1337) with three send blocks.
        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();

        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndSlots.add(new ApiSlot(201, "0", 3, false));
        sndBlocks.add(new ApiBlock(1, 1, "\r", sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(100, null, 1, true));
        sndBlocks.add(new ApiBlock(2, 1, "\r", sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(180, null, 3, false));
        sndSlots.add(new ApiSlot(63, "0", 3, false));
        sndSlots.add(new ApiSlot(113, "", 1, false));
        sndSlots.add(new ApiSlot(47, "-1", 3, false));
        sndBlocks.add(new ApiBlock(3, 0, '\0', sndSlots));

        rcvSlots = new ArrayList();
        rcvBlocks = new ArrayList();

        definition = new ApiDefinition(2, "ProcessInstance", 1337,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        // Definition for function 1338, PI_CHANGE_PRIVS_DEL, called by both deletePrivilege
        // overloads.
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndSlots.add(new ApiSlot(133, "0", 3, false));
        sndSlots.add(new ApiSlot(180, null, 3, false));
        sndSlots.add(new ApiSlot(63, "0", 3, true));
        sndSlots.add(new ApiSlot(113, "", 1, true));
        sndSlots.add(new ApiSlot(47, "-1", 3, true));
        sndSlots.add(new ApiSlot(201, "0", 3, true));

        rcvSlots = new ArrayList();

        definition = new ApiDefinition(2, "ProcessInstance", 1338,
                sndSlots, rcvSlots);
        addDefinition(definition);


        // Definition for checkPrivileges (1339); the reply has no slots, only the execution code
        // is used.
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndSlots.add(new ApiSlot(63, null, 3, false));
        sndSlots.add(new ApiSlot(133, "0", 3, false));

        rcvSlots = new ArrayList();

        definition = new ApiDefinition(2, "ProcessInstance", 1339,
                sndSlots, rcvSlots);
        addDefinition(definition);


        // Definition for enumAllLockingUsers (1532).
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));

        sndBlocks = new ArrayList();
        sndBlocks.add(new ApiBlock(-1, 1, '\r', sndSlots));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(63, null, 3, false));
        rcvSlots.add(new ApiSlot(104, null, 3, false));
        rcvSlots.add(new ApiSlot(196, null, 2, false));
        rcvSlots.add(new ApiSlot(103, null, 1, false));
        rcvSlots.add(new ApiSlot(197, null, 3, '\f', false));

        rcvBlocks = new ArrayList();
        rcvBlocks.add(new ApiBlock(-1, 0, '\0', rcvSlots));

        definition = new ApiDefinition(2, "ProcessInstance", 1532,
                false, sndBlocks, rcvBlocks);
        addDefinition(definition);


        // Definition for assignRelatedWorkItem and deleteRelatedWorkItem (1535).
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndSlots.add(new ApiSlot(181, null, 1, false));

        rcvSlots = new ArrayList();

        definition = new ApiDefinition(2, "ProcessInstance", 1535,
                sndSlots, rcvSlots);
        addDefinition(definition);


        // Definition for getRelatedWorkItem (1536).
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));

        rcvSlots = new ArrayList();
        rcvSlots.add(new ApiSlot(181, null, 1, false));

        definition = new ApiDefinition(2, "ProcessInstance", 1536,
                sndSlots, rcvSlots);
        addDefinition(definition);


        // Definition for changeStatus (381) with id and status in field 186.
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(1, null, 3, false));
        sndSlots.add(new ApiSlot(186, "0", 3, false));

        rcvSlots = new ArrayList();

        definition = new ApiDefinition(2, "ProcessInstance", 381,
                sndSlots, rcvSlots);
        addDefinition(definition);

    } 

    /**
     * This method returns whether this is a logical deleted process instance
     * 
     * @return true if this process instance is logical deleted otherwise false
     * @throws FrameworkException if an error occurred while testing the state
     * @throws ApiServerException
     * @throws ApiException
     */
    public boolean isLogicalDeleted()
        throws FrameworkException, ApiServerException, ApiException {
    	// From level 6 the status comes from telegram index 46 and is compared with
    	// LOGICAL_DELETED; below level 6 the method returns false without a key test.
    	if (this.getServerCompatibilityLevel() >= 6){
	        this.testForValidKey();
	        this.status = this.telegramAccessor(this.status, 46);
	        return (this.status == LOGICAL_DELETED);
    	}
    	return false;
    }

    /**
     * This method return whether the process instance is logically undeleted
     * 
     * @return true if the process instance is a logical undeleted process
     *         instance otherwise false
     * @throws FrameworkException
     * @throws ApiServerException
     * @throws ApiException
     */
    public boolean isLogicalUnDeleted()
        throws FrameworkException, ApiServerException, ApiException {
    	// Below level 6 an instance counts as undeleted, so the method returns true there.
    	if (this.getServerCompatibilityLevel() >= 6){
	        this.testForValidKey();
	        this.status = this.telegramAccessor(this.status, 46);
	        return (this.status == LOGICAL_UNDELETED);
    	}
    	return true;
    }

    /**
     * This method sets the process instance into a logical deleted state. fire a
     * exception if the server level is lower the 6
     * 
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     */
    public void setLogicalDeleted() throws ApiException, ApiServerException,
        FrameworkException {
    	// Below level 6 FrameworkException 46 is raised instead of calling changeStatus.
    	if (this.getServerCompatibilityLevel() < 6){
    		throw new FrameworkException(46);
    	}
        this.changeStatus(LOGICAL_DELETED);
    }

    /**
     * This method sets the process instance into a logical undeleted state. fire
     * a exception if the server level is lower the 6
     * 
     * @throws ApiException
     * @throws FrameworkException
     * @throws ApiServerException
     */
    public void setLogicalUndeleted() throws ApiException,
        FrameworkException, ApiServerException {
    	if (this.getServerCompatibilityLevel() < 6){
    		throw new FrameworkException(46);
    	}    	
        this.changeStatus(LOGICAL_UNDELETED);
    }

    /**
     * Sets the cached status without calling the server.
     * 
     * @param status
     */
    void setStatus(int status) {
        // Changes only the cached field, without mutator or server call.
        this.status = status;
    }

    /**
     * Changes the logical deleted status of the process instance; the server
     * is called only from compatibility level 6 on
     * 
     * @throws ApiServerException
     * @throws ApiException
     * @throws FrameworkException
     */
    protected void changeStatus(int status) throws ApiServerException, ApiException,
        FrameworkException {
    	// Function 381 is PI_CHANGE_STATUS (0x17D) and sends the id with the status in field 186;
    	// below level 6 only the local field changes. The field is set after execute, so a failing
    	// call leaves it as it was.
    	if (this.getServerCompatibilityLevel() >= 6){
	        ApiFunction fun =
	            new ApiFunction(this.getSession().getApiSystemSave(),
	                            "ProcessInstance",
	                            381);
	        ApiRecord rec = fun.getRecordDefinition();
	        rec.addValue(1, this.getId());
	        rec.addValue(186, status);
	        fun.addRecord(rec);
	        this.execute(fun);
    	}
        this.status = status;
    }


    /**
     * This method gets the number of the document folder at the process instance
     * top level folder
     * 
     * @return the Count of the top level document folders
     * @throws ApiException
     * @throws FrameworkException
     * @throws ApiServerException
     */
    public int getTopLevelDocumentFolderCount() throws FrameworkException,
        ApiException, ApiServerException {
        // Telegram index 42 is LROOT_DOC_FOLDER_COUNT.
        this.rootDocFolderCounter =
            this.telegramAccessor(this.rootDocFolderCounter,
                                  42);
        return this.rootDocFolderCounter;
    }

    protected void increaseTopLevelDocumentFolderCounter() {
        // Counts only once loaded; Integer.MIN_VALUE stays as is, e.g. 2 becomes 3.
        if (this.rootDocFolderCounter != Integer.MIN_VALUE) {
            this.rootDocFolderCounter++;
        }
    }

    protected void decreaseTopLevelDocumentFolderCounter() {
        if (this.rootDocFolderCounter != Integer.MIN_VALUE) {
            this.rootDocFolderCounter--;
        }
    }

    /**
     * get the count of document at the top folder
     * 
     * @return count of document at the top folder
     * @throws FrameworkException
     * @throws ApiException
     * @throws ApiServerException
     */
    public int getTopLevelDocumentCount() throws FrameworkException,
        ApiException, ApiServerException {
        // Telegram index 43 is LROOT_DOC_COUNTER.
        this.rootDocCounter =
            this.telegramAccessor(this.rootDocCounter,
                                  43);
        return this.rootDocCounter;
    }

    protected void increaseTopLevelDocumentCounter() {
        // Counts only once loaded; Integer.MIN_VALUE stays as is.
        if (this.rootDocCounter != Integer.MIN_VALUE) {
            this.rootDocCounter++;
        }
    }

    protected void decreaseTopLevelDocumentCounter() {
        if (this.rootDocCounter != Integer.MIN_VALUE) {
            this.rootDocCounter--;
        }
    }

    /**
     * get a list of containing folders.
     * 
     * @return collection of containing document folders
     * @throws FrameworkException
     * @throws ApiServerException
     * @throws ApiException
     */
    public Collection getTopLevelDocumentFolders()
        throws FrameworkException, ApiServerException, ApiException {

        // executeApiCall501 gets 0 as folder argument, the same selector getTopLevelDocuments
        // passes; each record gives id 4, name 2, description 3, sub folder count 5 and document
        // count 6.
        ApiResult res =
            this.getSession().getApiCallDefinitions().executeApiCall501(this.getSession(),
                                                                        this,
                                                                        0);

        ApiRecord rec = null;

        ArrayList enumVector = new ArrayList();

        if (res != null) {
            int docFolderId = 0;
            String docFolderName = null;
            String docFolderDesc = null;
            int childCount = 0;
            int documentCount = 0;
            DocumentFolder docFolder = null;

            ApiRecordSet rs =
                res.getRecordSet(-1);

            Enumeration enumR = rs.enumRecords();
            while (enumR.hasMoreElements()) {
                rec = (ApiRecord) enumR.nextElement();
                // id
                docFolderId =
                        rec.getValue(4).asInt();
                // name
                docFolderName =
                        rec.getValue(2).asString();
                // desc
                docFolderDesc =
                        rec.getValue(3).asString();

                childCount =
                        rec.getValue(5).asInt();

                documentCount =
                        rec.getValue(6).asInt();

                docFolder = new DocumentFolder(this.getSession());
                docFolder.setName(docFolderName);
                docFolder.setDescription(docFolderDesc);
                docFolder.setCountOfDocuments(documentCount);
                docFolder.setCountOfSubFolders(childCount);
                // Each folder gets parent 0, this instance, its id and state 3 before it is added;
                // a null result gives an empty list.
                docFolder.setParentFolderId(0);
                docFolder.setProcessInstance(this);
                docFolder.setDocumentFolderId(docFolderId);
                docFolder.setState(3);
                enumVector.add(docFolder);
            }
        }
        return enumVector;
    }
}

/*
 * Collects work-item search criteria through setters, turns them into one text filter expression
 * and runs the search as server function 473. The static block registers that function's
 * definition once per class load, with a single send slot at REQUEST_ID and no receive slots. Most
 * setters call mutator() before storing their value; includeCopies, setNoOfWorkItems,
 * setFetchLogicalDeleted and setFetchActive do not. buildRequestString walks the criteria in a
 * fixed order and hands most of them to an overloaded buildRequest, which skips null or
 * Integer.MIN_VALUE values and joins the rest with AND. getDB sends this search's id, sets the two
 * limit flags from the server execution code and has Helper parse the result into workItems.
 */
package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiBlock;
import com.sytavia.wfl.framework.api.ApiDefinition;
import com.sytavia.wfl.framework.api.ApiFunction;
import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.api.ApiSlot;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.DateTime;
import com.sytavia.wfl.framework.base.FrameworkException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class WorkItemSearch extends Search
{
  private final static Log log = LogFactory.getLog(WorkItemSearch.class);
  
  protected String request = null;
  protected String caseCode = null;
  protected int objectId = Integer.MIN_VALUE; // Current Object (the object to fetch)
  protected int processClassId = Integer.MIN_VALUE;
  protected String processClassName = null;
  protected int creatingOrganizationId = Integer.MIN_VALUE;
  protected String creatingOrganizationName = null;
  protected DateTime createFrom = null;
  protected DateTime createTo = null;
  protected DateTime inDateFrom = null;
  protected DateTime inDateTo = null;
  protected int processId = Integer.MIN_VALUE;
  protected String processName = null;
  protected int noOfWorkItems = 0;
  /**
   * Integer.MIN_VALUE makes buildRequestString add WFOBJ_WI_WORKING_STATUS <= 9; a positive value
   * adds an equality term; zero or another negative value adds no working-status term at all.
   */
  protected int workingStatus = Integer.MIN_VALUE;
  protected String comment = null;
  protected String subject = null;
  protected String processInstanceName = null;
  protected int creatingActorId = Integer.MIN_VALUE;
  protected String creatingActorName = null;
  protected int currentActorId = Integer.MIN_VALUE;
  protected String currentActorName = null;
  protected String udc6 = null;
  protected String udc7 = null;
  protected String udc8 = null;
  protected int processDefinitionId = Integer.MIN_VALUE;
  protected boolean inclCopies = false;
  protected String extendedFromClause = null;
  protected String extendedWhereClause = null;
  protected int toBracket = Integer.MIN_VALUE;
  /**
   * When false, buildRequestString appends CS_FLAG0 after a single space instead of joining it
   * with AND.
   */
  protected boolean caseSensitivity = true;
  /**
   * containerOnly and contAndPi are kept mutually exclusive: each of their setters sets one and
   * clears the other, and neither setter returns both to false.
   */
  private boolean containerOnly = false;
  private boolean contAndPi = false;
  /**
   * Set in getDB from server execution code 1400 and cleared by any other code, so it describes
   * only the last search run.
   */
  private boolean maxSearchReached = false; // Limit of rows in DB exceeded 
  /**
   * Set in getDB only for execution code 1401; like maxSearchReached it is reset on every call.
   */
  private boolean maxFetchReached = false;  // Limit of the user exceeded
  // Fetch only elements with this status (server compatibility level 6 or higher)
  protected boolean fetchLogicalDeleted = false;
  /**
   * With compatibility level 6 or higher the two flags choose the status term: logically deleted
   * only gives WFOBJ_STATUS = 2, active only (the default) gives WFOBJ_STATUS = 0, neither gives
   * WFOBJ_STATUS < 0, and both adds no status term.
   */
  protected boolean fetchActive = true;
  
  // Result
  protected List workItems = null;
  
  /**
   * Function number used both in the static definition and in the ApiFunction built by getDB, so
   * the two must match.
   */
  private final static int SEARCH_RESULT_GET = 473;
  protected final static int UNNAMED         = -1;
  protected final static int BLOCK1          = 1;
  protected final static int BLOCK2          = 2;
  /**
   * Index of the single send slot, also used as the block number of the receive block and as the
   * record slot filled in getDB.
   */
  private   final static int REQUEST_ID      = 0;
  
  static
  {
    // Prepare Function 473
    List sndSlots = new ArrayList();
           sndSlots.add(new ApiSlot(REQUEST_ID, null, 3, false)); // Slot for requestString
    List sndBlocks = new ArrayList();
         sndBlocks.add(new ApiBlock(UNNAMED, BLOCK1, (char)0, sndSlots));
    List rcvSlots = new ArrayList();
    List rcvBlocks = new ArrayList();
         // The receive block declares no slots; getDB passes the whole ApiResult to Helper for
         // parsing.
         rcvBlocks.add(new ApiBlock(UNNAMED, REQUEST_ID, "\0", rcvSlots));
    // Function definition
    ApiDefinition definition = new ApiDefinition(BLOCK2, "WorkItemSyncSearch", SEARCH_RESULT_GET, false, sndBlocks, rcvBlocks);
    definition.setRawMode(true);
    // Runs once when the class loads, so the definition is registered once and shared by every
    // instance and subclass.
    addDefinition(definition);
  }
  
  public WorkItemSearch(Session wfSession)
  {
    super(wfSession);
  }
  
  public boolean isSearchResultLimited()
    throws ApiException, ApiServerException, FrameworkException
  {
    return(maxSearchReached);
  }
  
  protected void setIsResultLimited(boolean pIsLimited)
  {
    maxSearchReached = pIsLimited;
  }
  
  public boolean isMaxFetchReached()
    throws ApiException, ApiServerException, FrameworkException
  {
    return(maxFetchReached);
  }
  
  /**
   * Worked example, with compatibility level 6 or higher, default flags, no custom attributes,
   * objectId 12, processClassId 5 and nothing else set: WFOBJ_CURRENT_ACTIVITY_ID = 12 AND
   * WFOBJ_PROCESS_CLASS_ID = 5 AND WFOBJ_STATUS = 0 AND WFOBJ_WI_WORKING_STATUS <= 9 AND WFOBJ_CC
   * = 0.
   */
  protected String buildRequestString()
    throws FrameworkException, ApiException, ApiServerException
  {
    StringBuffer rString = new StringBuffer();
    buildRequest(caseCode,                  "WFOBJ_CODE = \"",               rString);
    buildRequest(objectId,                  "WFOBJ_CURRENT_ACTIVITY_ID = ",  rString);
    buildRequest(processClassId,            "WFOBJ_PROCESS_CLASS_ID = ",     rString);
    
    // An id takes precedence over the name: the name term is added only while the id is unset, so
    // setting both searches by id alone. The same rule holds for organization, process and both
    // actors.
    if (processClassId == Integer.MIN_VALUE)
      buildRequest(processClassName,        "WFOBJ_PROCESS_CLASS = \"",      rString);
    
    buildRequest(creatingOrganizationId,    "WFOBJ_CREATED_BY_OU_ID = ",     rString);
    
    if (creatingOrganizationId == Integer.MIN_VALUE)
      buildRequest(creatingOrganizationName,"WFOBJ_CREATED_BY_OU = \"",      rString);
    
    buildRequest(createFrom,                "WFOBJ_CREATED_AT >= \"",        rString);
    buildRequest(createTo,                  "WFOBJ_CREATED_AT <= \"",        rString);
    buildRequest(inDateFrom,                "WFOBJ_INDATE_AT >= \"",         rString);
    buildRequest(inDateTo,                  "WFOBJ_INDATE_AT <= \"",         rString);
    buildRequest(processId,                 "WFOBJ_PROCESS_DEF_ID = ",       rString);
    
    if (processId == Integer.MIN_VALUE)
      buildRequest(processName,             "WFOBJ_PROCESS_DEF = \"",        rString);

    // Logical delete
    if (getServerCompatibilityLevel() >= 6)
    {
      // Reached only at level 6 or higher; below it the request carries no status term whatever
      // the flags say.
      if (fetchLogicalDeleted == true && fetchActive == false)
        buildRequest(2, "WFOBJ_STATUS = ", rString);
      else if (fetchLogicalDeleted == false && fetchActive == true)
        buildRequest(0, "WFOBJ_STATUS = ", rString);
      else if (fetchLogicalDeleted == false && fetchActive == false)
        buildRequest(0, "WFOBJ_STATUS < ", rString);
      // else
      // Nothing to append.
    }
    
    // WorkingStatus
    if (this.workingStatus == Integer.MIN_VALUE)
    {
      // When not set, the working status must be <= 9
      buildRequest(9, "WFOBJ_WI_WORKING_STATUS <= ", rString);
    }
    else if (this.workingStatus > 0)
      buildRequest(workingStatus,           "WFOBJ_WI_WORKING_STATUS = ",    rString);
    
    // Comment
    buildRequest(comment,                   "WFOBJ_COMMENT = \"",            rString);
    buildRequest(subject,                   "WFOBJ_SUBJECT = \"",            rString);
    buildRequest(processInstanceName,       "WFOBJ_NAME = \"",               rString);
    buildRequest(creatingActorId,           "WFOBJ_CREATED_BY_ACTOR_ID = ",  rString);
    
    if (creatingActorId == Integer.MIN_VALUE)
      buildRequest(creatingActorName,       "WFOBJ_CREATED_BY_ACTOR = \"",   rString);
    
    buildRequest(currentActorId,            "WFOBJ_CURRENT_ACTOR_ID = ",     rString);
    
    if (currentActorId == Integer.MIN_VALUE)
      buildRequest(currentActorName,        "WFOBJ_CURRENT_ACTOR = \"",      rString);
    
    // The user defined characteristics
    buildRequest(udc1,                      "WFOBJ_UDC_1 = \"",              rString);
    buildRequest(udc2,                      "WFOBJ_UDC_2 = \"",              rString);
    buildRequest(udc3,                      "WFOBJ_UDC_3 = \"",              rString);
    buildRequest(udc4,                      "WFOBJ_UDC_4 = \"",              rString);
    buildRequest(udc5,                      "WFOBJ_UDC_5 = \"",              rString);
    buildRequest(udc6,                      "WFOBJ_UDC_6 = \"",              rString);
    buildRequest(udc7,                      "WFOBJ_UDC_7 = \"",              rString);
    buildRequest(udc8,                      "WFOBJ_UDC_8 = \"",              rString);
    buildRequest(udi1,                      "WFOBJ_UDI_1 = ",                rString);
    buildRequest(udi2,                      "WFOBJ_UDI_2 = ",                rString);
    buildRequest(udi3,                      "WFOBJ_UDI_3 = ",                rString);

    // Copies are excluded by default through WFOBJ_CC = 0; includeCopies(true) drops that term.
    if (!inclCopies)
      buildRequest(0,                       "WFOBJ_CC = ",                   rString);

    // Containers only
    if (containerOnly == true)
    {
      // Adds the bare keyword with no value, joined with AND when something precedes it.
      buildRequest("WFOBJ_IS_CONTAINER", rString);
    }

    // Custom Attributes
    if (this.hasCustomAttributes())
    {
      // The returned buffer replaces rString, so the remaining appends go to whatever buffer the
      // helper hands back.
      rString = buildCustomAttributeSearchExpression(null, rString);
    }

    if (caseSensitivity == false)
      rString.append(" CS_FLAG0");
    
    // Containers and process instances
    if (contAndPi == true)
    {
      // WFOBJ_CONT_PI is separated by a space only, never by AND, and gets no leading space when
      // it is the only term.
      if (rString.length() != 0)
      {
        rString.append(" ");
      }
      rString.append("WFOBJ_CONT_PI");
    }
    
    // Finished
    return(rString.toString());
  }
  
  /**
   * String values are wrapped in double quotes; the opening quote is part of pStaticValue. A
   * value holding a double quote is refused, as it would end the literal early.
   */
  private void buildRequest(String pValue, String pStaticValue, StringBuffer pRequest)
    throws FrameworkException
  {
    // Nothing to add if no value is set
    if (pValue == null)
      return;
    
    // The first term written gets no AND, which is why each helper checks the buffer length.
    if (pRequest.length() > 0)
      pRequest.append(" AND ");
    
    pRequest.append(pStaticValue);
    pRequest.append(literal(pValue));
    pRequest.append("\"");
    return;
  }
  
  private void buildRequest(int pValue, String pStaticValue, StringBuffer pRequest)
  {
    // Integer.MIN_VALUE means unset, so it can never itself be searched for; fixed values such as
    // 0, 2 and 9 pass through.
    if (pValue == Integer.MIN_VALUE)
      return;
    
    // A static text beginning with a space and OR is appended without AND, so it can continue the
    // previous term; none of the calls in buildRequestString passes such text.
    if (pRequest.length() > 0 && !pStaticValue.startsWith(" OR"))
      pRequest.append(" AND ");
    
    pRequest.append(pStaticValue);
    pRequest.append((String.valueOf(pValue)));
    return;
  }
  
  
  private void buildRequest(String pStaticValue, StringBuffer pRequest)
  {
    if (pRequest.length() > 0 && !pStaticValue.startsWith(" OR"))
      pRequest.append(" AND ");
    
    pRequest.append(pStaticValue);
    return;
  }
  
  private void buildRequest(DateTime pValue, String pStaticValue, StringBuffer pRequest)
  {
    // Nothing to add if no value is set
    if (pValue == null)
      return;
    
    if (pRequest.length() > 0)
      pRequest.append(" AND ");
    
    pRequest.append(pStaticValue);
    // The date text goes in unchanged, not through literal(), and is closed with the quote that
    // pStaticValue opened.
    pRequest.append(pValue.asString());
    pRequest.append("\"");
    return;
  }
  
  void getDB(int pDefId)
    throws FrameworkException, ApiException, ApiServerException
  {
    ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "WorkItemSyncSearch", SEARCH_RESULT_GET);
    ApiRecord rec = fun.getRecordDefinition();
    // The record carries this search's id, not the text from buildRequestString.
    rec.addValue(REQUEST_ID, getId());
    fun.addRecord(rec);
    ApiResult res = this.execute(fun);
    
    // Both flags are recomputed on each call, before the result is checked, so they are set even
    // when the result is null.
    if (fun.getServerExecutionCode() == 1400)
      setIsResultLimited(true);
    else
      setIsResultLimited(false);

    if (fun.getServerExecutionCode() == 1401)
      this.maxFetchReached = true;
    else
      this.maxFetchReached = false;

    // A null result leaves an empty list in workItems rather than the list from an earlier run.
    if (res != null)
    {
      // Parse API
      Helper helperObject = new Helper();
      helperObject.parseApiCall_473_WiSearch(res, this);
    }
    else
      this.workItems = new ArrayList();
  }
  
  public String getExtendedFromClause()
  {
    return(this.extendedFromClause);
  }
  
  public String getExtendedWhereClause()
  {
    return(this.extendedWhereClause);
  }
  
  public void setCaseCode(String pCaseCode)
    throws FrameworkException
  {
    // As in the other criteria setters, mutator() runs before the field changes.
    mutator();
    caseCode = pCaseCode;
  }
  
  public void setProcessObject(ProcessObject pProcessObject)
    throws FrameworkException
  {
    mutator();
    this.objectId = pProcessObject.getId();
  }
  
  public void setProcessClass(ProcessClass pProcessClass)
    throws FrameworkException
  {
    mutator();
    this.processClassId = pProcessClass.getId();
  }
  
  public void setProcessClassName(String pProcessClass)
    throws FrameworkException
  {
    mutator();
    // Used only while no process class id is set; see buildRequestString.
    this.processClassName = pProcessClass;
  }
  
  public void setCreatingOrganization(Organization pCreatingOrganization)
    throws FrameworkException
  {
    mutator();
    creatingOrganizationId = pCreatingOrganization.getId();
  }
  
  public void setCreatingOrganizationName(String pCreatingOrganizationName)
    throws FrameworkException
  {
    mutator();
    creatingOrganizationName = pCreatingOrganizationName;
  }
  
  public void setCreateFrom(DateTime pCreateFrom)
    throws FrameworkException
  {
    mutator();
    createFrom = pCreateFrom;
  }
  
  public void setCreateTo(DateTime pCreateTo)
    throws FrameworkException
  {
    mutator();
    createTo = pCreateTo;
  }
  
  public void setInDateFrom(DateTime pInDateFrom)
    throws FrameworkException
  {
    mutator();
    inDateFrom = pInDateFrom;
  }
  
  public DateTime getInDateFrom()
  {
    return(this.inDateFrom);
  }
  
  public void setInDateTo(DateTime pInDateTo)
    throws FrameworkException
  {
    mutator();
    inDateTo = pInDateTo;
  }
  
  public DateTime getInDateTo()
  {
    return(this.inDateTo);
  }
  
  public void setProcess(Process pProcess)
    throws FrameworkException
  {
    mutator();
    processId = pProcess.getId();
  }
  
  public void setProcessName(String pProcessName)
    throws FrameworkException
  {
    mutator();
    processName = pProcessName;
  }
  
  /**
   * Unlike the criteria setters this skips mutator(), and buildRequestString does not read the
   * value.
   */
  public void setNoOfWorkItems(int pNoOfWorkItems)
  {
    noOfWorkItems = pNoOfWorkItems;
  }
  
  public void setWorkingStatus(int pWorkingStatus)
    throws FrameworkException
  {
    mutator();
    workingStatus = pWorkingStatus;
  }
  
  public void setComment(String pComment)
    throws FrameworkException
  {
    mutator();
    comment = pComment;
  }
  
  public void setSubject(String pSubject)
    throws FrameworkException
  {
    mutator();
    subject = pSubject;
  }
  
  public void setProcessInstanceName(String pProcessInstanceName)
    throws FrameworkException
  {
    mutator();
    processInstanceName = pProcessInstanceName;
  }
  
  public void setCreatingActor(Actor pCreatingActor)
    throws FrameworkException
  {
    mutator();
    creatingActorId = pCreatingActor.getId();
  }
  
  public void setCreatingActorName(String pCreatingActorName)
    throws FrameworkException
  {
    mutator();
    creatingActorName = pCreatingActorName;
  }
  
  public void setCurrentActor(Actor pCurrentActor)
    throws FrameworkException
  {
    mutator();
    currentActorId = pCurrentActor.getId();
  }
  
  public void setCurrentActorName(String pCurrentActorName)
    throws FrameworkException
  {
    mutator();
    currentActorName = pCurrentActorName;
  }
  
  /**
  * Include Copies.
  * @throws FrameworkException
  */
  public void includeCopies(boolean pIncludeCopies)
    throws FrameworkException
  {
    // No mutator() call here, unlike the other criteria setters; the flag only affects the
    // WFOBJ_CC term.
    inclCopies = pIncludeCopies;
  }
  
  /**
  * Sets a search attribute. UDC6 to UDC8 are handled here,
  * all others by setAttributeInternal.
  */
  public void setAttribute(String pName, String pValue)
    throws FrameworkException
  {
    // First the attributes known to the base search
    if (setAttributeInternal(pName, pValue) == false)
    {
      // Now UDC6 to UDC8
      if (pName.compareTo("UDC6") == 0)
      {
        // Reached only when setAttributeInternal returns false; compareTo needs an exact,
        // case-sensitive name, and a name other than UDC6 to UDC8 is ignored without error.
        mutator();
        udc6 = pValue;
      }
      else if (pName.compareTo("UDC7") == 0)
      {
        mutator();
        udc7 = pValue;
      }
      else if (pName.compareTo("UDC8") == 0)
      {
        mutator();
        udc8 = pValue;
      }
    }
  }
  
  /**
  * Sets the extended FROM clause.
  * @param pFrom String
  * @throws FrameworkException
  */
  public void setExtendedFromClause(String pFrom)
    throws FrameworkException
  {
    mutator();
    // Stored and returned by getExtendedFromClause; buildRequestString does not add it to the
    // request text.
    extendedFromClause = pFrom;
  }
  
  /**
  * Sets the extended WHERE clause.
  * @param pWhere String
  * @throws FrameworkException
  */
  public void setExtendedWhereClause(String pWhere)
    throws FrameworkException
  {
    mutator();
    // Stored and returned by getExtendedWhereClause; buildRequestString does not use it.
    extendedWhereClause = pWhere;
  }
  
  /**
  * Sets the to-bracket value.
  */
  public void toBracket(int pTo)
    throws FrameworkException
  {
    mutator();
    // Stored only; buildRequestString does not use it.
    toBracket = pTo;
  }
  
  /**
  * With this flag you can activate the search for containers
  */
  public void setContainerOnly()
    throws FrameworkException
  {
    mutator();
    containerOnly = true;
    contAndPi = false;
  }
  
  /**
  * The search for this activity returns only container and process instances.
  */
  public void setContainerAndProcessInstance()
    throws FrameworkException
  {
    mutator();
    contAndPi = true;
    containerOnly = false;
  }
  
  /**
  * Get the container only attribute.
  */
  public boolean getContainerOnly()
    throws FrameworkException
  {
    return(containerOnly);
  }
  
  /**
  * Sets whether the search is case sensitive.
  */
  public void setCaseSensitive(boolean pIsCaseSensitive)
    throws FrameworkException
  {
    mutator();
    // Only false changes the request, by appending CS_FLAG0.
    caseSensitivity = pIsCaseSensitive;
  }
  
  /**
  * Search logically deleted objects (server compatibility level 6 or higher).
  */
  public void setFetchLogicalDeleted(boolean pIsLogicalDeleted)
    throws FrameworkException
  {
    // Below level 6 the call is ignored and fetchLogicalDeleted keeps its value, which
    // buildRequestString also ignores at that level.
    if (getServerCompatibilityLevel() >= 6)
    {
      this.fetchLogicalDeleted = pIsLogicalDeleted;
    }
  }
  
  /**
  * Search active objects (server compatibility level 6 or higher).
  */
  public void setFetchActive(boolean pIsActive)
    throws FrameworkException
  {
    // Same level check as setFetchLogicalDeleted; below level 6 fetchActive keeps its value.
    if (getServerCompatibilityLevel() >= 6)
    {
      this.fetchActive = pIsActive;
    }
  }
}

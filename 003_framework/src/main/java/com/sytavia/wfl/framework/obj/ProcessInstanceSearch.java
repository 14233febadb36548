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

/**
 * Base for process instance searches: collects criteria in fields, turns them into a request
 * string joined by AND, and fetches results by request id with function 473.
 */
public abstract class ProcessInstanceSearch extends Search
{
  private static final Log log = LogFactory.getLog(ProcessInstanceSearch.class);

  protected String request = null;

  protected String caseCode = null;

  /**
   * Integer.MIN_VALUE is the "not set" marker for every id field; buildRequest(int, ...) skips
   * such values.
   */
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

  protected int noOfProcessInstances = 0;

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

  protected boolean inclCopies = false;

  private boolean containerOnly = false;

  private boolean contAndPi = false;

  protected String extendedFromClause = null;

  protected String extendedWhereClause = null;

  protected int toBracket = Integer.MIN_VALUE;

  protected boolean caseSensitivity = true;
  private boolean maxSearchReached = false;
  private boolean maxFetchReached = false;

  protected List processInstances = null;

  protected boolean fetchLogicalDeleted = false;

  protected boolean fetchActive = true;

  /*
   * Internal static variables
   */
  // Function codes
  private final static int SEARCH_RESULT_GET = 473;

  // Send records
  protected final static int UNNAMED = -1;

  /**
   * Block indexes are zero-based, so written as position minus one: 2 - 1 = 1 and 3 - 1 = 2.
   */
  protected final static int BLOCK1 = 2 - 1;

  protected final static int BLOCK2 = 3 - 1;

  // Send/Receive variables
  private final static int REQUEST_ID = 1;

  private final static int SERVER_FILE_NAME = 2;

  /**
   * Registers the layout used by getDB: it sends a request id and receives a server file name.
   */
  static
  {
    // ------------------------------------------------------------------------
    // ProcessInstanceSyncSearch - Start
    //	define send slots
    List sndSlots = new ArrayList();
    sndSlots.add(new ApiSlot(REQUEST_ID, null, 3, false));

    List sndBlocks = new ArrayList();
    sndBlocks.add(new ApiBlock(UNNAMED, 1, (char)0, sndSlots));

    //	define receive slots
    List rcvBlocks = new ArrayList();
    List rcvSlots = new ArrayList();
    rcvSlots.add(new ApiSlot(SERVER_FILE_NAME, null, 1, false));
    rcvBlocks.add(new ApiBlock(UNNAMED, 1, (char)0, rcvSlots));

    ApiDefinition d = new ApiDefinition(2, "ProcessInstanceSyncSearch", SEARCH_RESULT_GET, false, sndBlocks, rcvBlocks);
    addDefinition(d);
    // ProcessInstanceSyncSearch - End
    // ------------------------------------------------------------------------

  }

  public ProcessInstanceSearch(Session session)
  {
    super(session);
  }

  /**
   * Set whether the search result has exceeded the maximum search limit.
   * 
   * @param isResultLimited
   *          whether the result of the search was limited to max count
   */
  protected void setIsResultLimited(boolean isResultLimited)
  {
    maxSearchReached = isResultLimited;
  }

  /**
   * Return whether search result has exceeded maximum search limits.<br>
   * 
   * @return whether the result of the search was limited to max count or not
   *         during the search itself.
   */
  public boolean isSearchResultLimited() throws ApiException, ApiServerException, FrameworkException
  {
    return maxSearchReached;
  }

  /**
   * Return whether the fetched process instances has exceeded maximum fetch
   * limit.<br>
   * 
   * @return whether the fetched process instances was limited to max count or
   *         not during search and fetch. Returns <b>false</b> in case the
   *         search is only executed.
   */
  public boolean isMaxFetchReached() throws ApiException, ApiServerException, FrameworkException
  {
    return maxFetchReached;
  }

  /**
   * Each criterion adds a clause only when set; the first clause gets no " AND " prefix because
   * the buffer is still empty.
   */
  protected String buildRequestString() throws FrameworkException, ApiException, ApiServerException
  {
    StringBuffer rString = new StringBuffer();
    buildRequest(caseCode, "WFOBJ_CODE = \"", rString);
    buildRequest(processClassId, "WFOBJ_PROCESS_CLASS_ID = ", rString);
    // A name criterion is used only when the matching id is unset, so setting an id suppresses the
    // name.
    if (processClassId == Integer.MIN_VALUE)
    {
      buildRequest(processClassName, "WFOBJ_PROCESS_CLASS = \"", rString);
    }
    buildRequest(creatingOrganizationId, "WFOBJ_CREATED_BY_OU_ID = ", rString);
    if (creatingOrganizationId == Integer.MIN_VALUE)
    {
      buildRequest(creatingOrganizationName, "WFOBJ_CREATED_BY_OU = \"", rString);
    }
    buildRequest(createFrom, "WFOBJ_CREATED_AT >= \"", rString);
    buildRequest(createTo, "WFOBJ_CREATED_AT <= \"", rString);
    buildRequest(processId, "WFOBJ_PROCESS_DEF_ID = ", rString);
    buildRequest(inDateFrom, "WFOBJ_INDATE_AT >= \"", rString);
    buildRequest(inDateTo, "WFOBJ_INDATE_AT <= \"", rString);
    if (processId == Integer.MIN_VALUE)
    {
      buildRequest(processName, "WFOBJ_PROCESS_DEF = \"", rString);
    }
    // Status clauses apply only from compatibility level 6 on. Deleted only gives STATUS = 2,
    // active only gives STATUS = 0, neither gives STATUS < 0, and both adds no status clause at
    // all.
    if (getServerCompatibilityLevel() >= 6)
    {
      if (fetchLogicalDeleted && !fetchActive)
      {
        buildRequest(2, "WFOBJ_STATUS = ", rString);
      }
      else if (!fetchLogicalDeleted && fetchActive)
      {
        buildRequest(0, "WFOBJ_STATUS = ", rString);
      }
      else if (!fetchLogicalDeleted && !fetchActive)
      {
        buildRequest(0, "WFOBJ_STATUS < ", rString);
      }
    }
    buildRequest(comment, "WFOBJ_COMMENT = \"", rString);
    buildRequest(subject, "WFOBJ_SUBJECT = \"", rString);
    buildRequest(processInstanceName, "WFOBJ_NAME = \"", rString);
    buildRequest(creatingActorId, "WFOBJ_CREATED_BY_ACTOR_ID = ", rString);
    if (creatingActorId == Integer.MIN_VALUE)
    {
      buildRequest(creatingActorName, "WFOBJ_CREATED_BY_ACTOR = \"", rString);
    }
    buildRequest(udc1, "WFOBJ_UDC_1 = \"", rString);
    buildRequest(udc2, "WFOBJ_UDC_2 = \"", rString);
    buildRequest(udc3, "WFOBJ_UDC_3 = \"", rString);
    buildRequest(udc4, "WFOBJ_UDC_4 = \"", rString);
    buildRequest(udc5, "WFOBJ_UDC_5 = \"", rString);
    buildRequest(udc6, "WFOBJ_UDC_6 = \"", rString);
    buildRequest(udc7, "WFOBJ_UDC_7 = \"", rString);
    buildRequest(udc8, "WFOBJ_UDC_8 = \"", rString);
    buildRequest(udi1, "WFOBJ_UDI_1 = ", rString);
    buildRequest(udi2, "WFOBJ_UDI_2 = ", rString);
    buildRequest(udi3, "WFOBJ_UDI_3 = ", rString);
    // A copy clause is always emitted: "CC = 0" excludes copies and "CC >= 0" includes them, so
    // the request string is never empty at this point.
    if (!inclCopies)
    {
      buildRequest(0, "WFOBJ_CC = ", rString);
    }
    else
    {
      buildRequest(0, "WFOBJ_CC >= ", rString);
    }
    if (containerOnly)
    {
      buildRequest("WFOBJ_IS_CONTAINER", rString);
    }
    // Custom attribute handling may return a different buffer, so rString is reassigned here.
    if (hasCustomAttributes())
    {
      rString = buildCustomAttributeSearchExpression(null, rString);
    }
    // The flag is appended with a leading space and no AND, so it stays a trailing modifier rather
    // than a clause.
    if (!caseSensitivity)// case sensitive by default
    {
      rString.append(" CS_FLAG0");
    }
    // Appended without AND, separated by a single space only when text already precedes it.
    if (contAndPi)
    {
      if (rString.length() != 0)
      {
        rString.append(" ");
      }
      rString.append("WFOBJ_CONT_PI");
    }
    return rString.toString();
  }

  /**
   * String values are wrapped in quotes by the caller's prefix, which ends with a quote, plus the
   * closing quote added here; a value holding a quote is refused, as it would end the literal.
   */
  private void buildRequest(String value, String staticValue, StringBuffer rString)
    throws FrameworkException
  {
    if (value == null)
    {
      return;
    }

    if (rString.length() > 0)
    {
      rString.append(" AND ");
    }

    rString.append(staticValue);
    rString.append(literal(value));
    rString.append("\"");
  }

  private void buildRequest(int value, String staticValue, StringBuffer rString)
  {
    if (value == Integer.MIN_VALUE)
    {
      return;
    }

    // A prefix that starts with " OR" supplies its own connector, so no AND is inserted before it.
    if (rString.length() > 0 && !staticValue.startsWith(" OR"))
    {
      rString.append(" AND ");
    }

    rString.append(staticValue);
    rString.append(String.valueOf(value));
  }

  /**
   * Appends a bare keyword with no value, such as the container-only flag.
   */
  private void buildRequest(String staticValue, StringBuffer rString)
  {
    if (rString.length() > 0 && !staticValue.startsWith(" OR"))
    {
      rString.append(" AND ");
    }
    rString.append(staticValue);
  }

  /**
   * Dates are rendered via DateTime.asString between quotes; a null date adds nothing.
   */
  private void buildRequest(DateTime value, String staticValue, StringBuffer rString)
  {
    if (value == null)
    {
      return;
    }

    if (rString.length() > 0)
    {
      rString.append(" AND ");
    }

    rString.append(staticValue);
    rString.append(value.asString());
    rString.append("\"");
  }

  /**
   * Fetches the result set for the already-submitted request identified by getId(); the userId
   * argument is not used.
   */
  @Override
  void getDB(int userId) throws FrameworkException, ApiException, ApiServerException
  {
    // Each fetch replaces the previous list, so results from an earlier call are discarded.
    processInstances = new ArrayList();
    ApiFunction fun = null;

    ApiRecord rec = null;
    ApiResult res = null;

    // ------------------------------------------------------------------------
    // ProcessInstanceSyncSearch - Start
    fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstanceSyncSearch", SEARCH_RESULT_GET);

    // Set request ID
    rec = fun.getRecordDefinition();
    rec.addValue(REQUEST_ID, getId());
    fun.addRecord(rec);

    // Execute
    res = execute(fun);

    //Set Result limited flag
    if (fun.getServerExecutionCode() == 1400)
    {
      setIsResultLimited(true);
    }
    else
    {
      setIsResultLimited(false);
    }
    //Set Result limited due to maximum fetch limit reached
    if (fun.getServerExecutionCode() == 1401)
    {
      maxFetchReached = true;
    }
    else
    {
      maxFetchReached = false;
    }
    // Prepare result
    if (res != null)
    {
      // Parsing fills processInstances on this object through the helper.
      Helper helperObject = new Helper();
      helperObject.parseApiCall_473_PiSearch(res, this);
    }
  }

  public String getExtendedFromClause()
  {
    return extendedFromClause;
  }

  public String getExtendedWhereClause()
  {
    return extendedWhereClause;
  }

  private void prepareSearchResult(ApiResult result) throws FrameworkException, ApiException, ApiServerException
  {
    // Nothing to do...
  }

  public void setCaseCode(String caseCode) throws FrameworkException
  {
    // Every criterion setter calls mutator() before changing state; keep that order in new
    // setters.
    mutator();
    this.caseCode = caseCode;
  }

  /**
   * Return the value of the specified attribute<br>
   * 
   * WFOBJ_CODE
   * 
   * @return The value of the specified attribute as String
   * @throws ApiServerException
   * @throws ApiException
   * @throws FrameworkException
   */
  public String getCaseCode() throws ApiException, ApiServerException, FrameworkException
  {
    return caseCode;
  }

  public void setProcessClass(ProcessClass processClass) throws FrameworkException
  {
    mutator();
    // Throws NullPointerException on null; once an id is set, setProcessClassName no longer has
    // any effect on the request.
    processClassId = processClass.getId();
  }

  public void setProcessClassName(String processClassName) throws FrameworkException
  {
    mutator();
    this.processClassName = processClassName;
  }

  public void setCreatingOrganization(Organization creatingOrganization) throws FrameworkException
  {
    mutator();
    creatingOrganizationId = creatingOrganization.getId();
  }

  public void setCreatingOrganizationName(String creatingOrganizationName) throws FrameworkException
  {
    mutator();
    this.creatingOrganizationName = creatingOrganizationName;
  }

  public void setCreateFrom(DateTime createFrom) throws FrameworkException
  {
    mutator();
    this.createFrom = createFrom;
  }

  public void setCreateTo(DateTime createTo) throws FrameworkException
  {
    mutator();
    this.createTo = createTo;
  }

  public void setInDateFrom(DateTime inDateFrom) throws FrameworkException
  {
    mutator();
    this.inDateFrom = inDateFrom;
  }

  /**
   * @return the inDateFrom value
   */
  public DateTime getInDateFrom()
  {
    return inDateFrom;
  }

  public void setInDateTo(DateTime inDateTo) throws FrameworkException
  {
    mutator();
    this.inDateTo = inDateTo;
  }

  /**
   * @return the inDateTo value
   */
  public DateTime getInDateTo()
  {
    return inDateTo;
  }

  public void setProcess(Process process) throws FrameworkException
  {
    mutator();
    processId = process.getId();
  }

  public DateTime getCreateFrom() throws ApiException, ApiServerException, FrameworkException
  {
    return createFrom;
  }

  public DateTime getCreateTo() throws ApiException, ApiServerException, FrameworkException
  {
    return createTo;
  }

  public Process getProcess() throws ApiException, ApiServerException, FrameworkException
  {
    // Falls back to a new Process built from the id when the cache misses; this happens even if
    // processId is still MIN_VALUE.
    Process proc = getSession().getCacheProcess(processId);
    if (proc == null)
    {
      return new Process(getSession(), processId);
    }
    return proc;
  }

  public void setProcessName(String processName) throws FrameworkException
  {
    mutator();
    this.processName = processName;
  }

  /**
   * Unlike the criterion setters, this one skips mutator().
   */
  public void setNoOfProcessInstances(int noOfProcessInstances)
  {
    this.noOfProcessInstances = noOfProcessInstances;
  }

  /**
   * This restriction is valid for elements (POs) that were created since the
   * comments are stored on the element object. It doesn't matter in which
   * container the comment is placed! The search will always find the element
   * then.
   */
  public void setComment(String comment) throws FrameworkException
  {
    mutator();
    this.comment = comment;
  }

  /**
   * @return the comment
   */
  public String getComment() throws ApiException, ApiServerException, FrameworkException
  {
    return comment;
  }

  /**
   * If any of the parameters are set, the result will be limited accordingly.
   * The fields accept wildcards ("*") for subset search as well as comma
   * separated fields, and values for further limitation.<BR>
   * The subject of a document that has been filed separately is saved onto the
   * document object.<BR>
   * <BR>
   * The following example displays a potential filter:<BR>
   * Subject/File Type = "*facillity*, i3Data, i3Invoice"<BR>
   */
  public void setSubject(String subject) throws FrameworkException
  {
    mutator();
    this.subject = subject;
  }

  /**
   * If any of the parameters are set, the result will be limited accordingly.
   * The fields accept wildcards ("*") for subset search as well as comma
   * separated fields, and values for further limitation.<BR>
   * Note: if you search with processInstanceName on a case process instance and
   * the process is updating the process instance name during execution (the
   * default if you use Process Display Tags) the result might be different for
   * as the stored process instance name might have different values during the
   * execution of the Container.<BR>
   * The Instance Name of a case is responsible for the display on Task List.<BR>
   * <BR>
   * The following example displays a potential filter:<BR>
   * Subject/File Type = "*facillity*, i3Data, i3Invoice"<BR>
   */
  public void setProcessInstanceName(String processInstanceName) throws FrameworkException
  {
    mutator();
    this.processInstanceName = processInstanceName;
  }

  public void setCreatingActor(Actor creatingActor) throws FrameworkException
  {
    mutator();
    creatingActorId = creatingActor.getId();
  }

  public void setCreatingActorName(String creatingActorName) throws FrameworkException
  {
    mutator();
    this.creatingActorName = creatingActorName;
  }

  /**
   * @param inclCopies
   *          the inclCopies to set
   */
  public void includeCopies(boolean inclCopies) throws FrameworkException
  {
    // Skips mutator(), unlike the other criterion setters.
    this.inclCopies = inclCopies;
  }


  /**
   * Sets whether to fetch process instances which are logically deleted or not.
   * By default it is set to false.
   * 
   * @param fetchLogicalDeleted
   * @throws FrameworkException
   */
  public void setFetchLogicalDeleted(boolean fetchLogicalDeleted) throws FrameworkException
  {
    // Below level 6 the call is silently ignored and the default stays in place.
    if (getServerCompatibilityLevel() >= 6)
    {
      this.fetchLogicalDeleted = fetchLogicalDeleted;
    }

  }

  /**
   * Sets whether to fetch active process instances or not. By default it is set
   * to true.
   * 
   * @param fetchActive
   * @throws FrameworkException
   */
  public void setFetchActive(boolean fetchActive) throws FrameworkException
  {
    if (getServerCompatibilityLevel() >= 6)
    {
      this.fetchActive = fetchActive;
    }

  }

  public void setAttribute(String attributeName, String value) throws FrameworkException
  {
    // Base-class attributes take precedence; only names the base rejects are checked against UDC6
    // to UDC8, and any other unknown name is silently ignored.
    if (!setAttributeInternal(attributeName, value))
    {
      if (attributeName.compareTo("UDC6") == 0)
      {
        mutator();
        udc6 = value;
      }
      else if (attributeName.compareTo("UDC7") == 0)
      {
        mutator();
        udc7 = value;
      }
      else if (attributeName.compareTo("UDC8") == 0)
      {
        mutator();
        udc8 = value;
      }
    }
  }

  @Override
  public String getAttribute(String attributeName) throws ApiException, ApiServerException, FrameworkException
  {
    // A non-null base value wins, so UDC6 to UDC8 are read here only when the base returns null.
    String s = super.getAttribute(attributeName);
    if (s != null)
      return s;
    if (attributeName.compareTo("UDC6") == 0)
    {
      return udc6;
    }
    if (attributeName.compareTo("UDC7") == 0)
    {
      return udc7;
    }
    if (attributeName.compareTo("UDC8") == 0)
    {
      return udc8;
    }
    return null;
  }

  public void setExtendedFromClause(String extendedFromClause) throws FrameworkException
  {
    mutator();
    this.extendedFromClause = extendedFromClause;
  }

  public void setExtendedWhereClause(String extendedWhereClause) throws FrameworkException
  {
    mutator();
    this.extendedWhereClause = extendedWhereClause;
  }

  public void toBracket(int toBracket) throws FrameworkException
  {
    mutator();
    this.toBracket = toBracket;
  }

  /**
   * If this method is set the listing is filtered and only process containers
   * are considered (Process Instances are ignored)
   * 
   * @throws FrameworkException
   */
  public void setContainerOnly() throws FrameworkException
  {
    // Container-only and container-plus-instance are mutually exclusive; each setter clears the
    // other flag.
    mutator();
    containerOnly = true;
    contAndPi = false;
  }

  /**
   * If this method is set the listing considers process containers together
   * with process instances (WFOBJ_CONT_PI). The container-only filter is reset.
   * 
   * @throws FrameworkException
   */
  public void setContainerAndProcessInstance() throws FrameworkException
  {
    mutator();
    contAndPi = true;
    containerOnly = false;
  }

  /**
   * If this method returns true the listing is filtered and only process
   * containers are considered (Process Instances are ignored)
   * 
   * @throws FrameworkException
   */
  public boolean getContainerOnly() throws FrameworkException
  {
    return containerOnly;
  }

  /**
   * Sets whether the search is case sensitive. The search is case sensitive by
   * default.
   * 
   * @param caseSensitivity
   * @throws FrameworkException
   */
  public void setCaseSensitive(boolean caseSensitivity) throws FrameworkException
  {
    mutator();
    this.caseSensitivity = caseSensitivity;
  }
}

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
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
* Objekt für die Suche nach {@link Document Dokumenten} auf Basis von optionalen Suchparametern.
*
*/
public class DocumentSearch
  extends Search
{
  /**
   * org.apache.commons.logging.Log
   */
  private static final Log log =
    LogFactory.getLog ( DocumentSearch.class );
  
  private String docName = null;
  private String firstName = null;
  private String lastName = null;
  private String countryCode = null;
  private String zipCode  = null;
  private String town = null;
  private String street = null;
  private DateTime creationDateFrom = null;
  private DateTime creationDateTo = null;
  private DateTime extDateFrom = null;
  private DateTime extDateTo = null;
  private DateTime inDateFrom = null;
  private DateTime inDateTo = null;
  private String extId = null;
  private String subject = null;
  private String comment = null;
  /**
   * This holds 0 or 1 as the wire value for COPIES, not a count.
   */
  private int inclCopies = 0;
  private String companyName1 = null;
  private String companyName2 = null;
  /**
   * Integer.MIN_VALUE marks "not set". startSearch skips such int fields so the slot default
   * applies.
   */
  private int templId = Integer.MIN_VALUE;
  private int documentType = Integer.MIN_VALUE;
  private int maxCount = Integer.MIN_VALUE;
  private String docFolderName = null;
  private int processInstanceId = Integer.MIN_VALUE;
  private String enclosures = null;
  private boolean inheritRights = true;
  private boolean maxSearchReached = false;
  private boolean maxFetchReached = false;
  private String additionalClause = null;
  private String extendedFromClause = null;
  private String extendedWhereClause = null;
  private int toBracket = Integer.MIN_VALUE;
  
  /**
  * Interne Liste mit den {@link Document Dokumenten}.
  */
  protected List documents = null;
  
  private boolean caseSensitivity = true;
  
  /**
   * Parameter to search ONLY specific kind of documents
   */
  private int flagForDocTyeToSearch =  ALL_DOCUMENTS;
  
  
  private int creatingActorId = Integer.MIN_VALUE;
  
  /**
   * These two flags only change through setters at server compatibility level 6 or higher, and are
   * read in startSearch only at that level.
   */
  protected boolean fetchLogicalDeleted = false;

  protected boolean fetchActive = true;


  /**
   * if all documents are searched
   */
  public static int ALL_DOCUMENTS  = 1;
  
  /**
   * if searched documents are only DMS documents
   */
  public static int DMS_DOCUMENTS_ONLY = 2;
  
  /**
   * if searched documents are only workflow documents
   */
  public static int WFL_DOCUMENTS_ONLY  = 3;
  
  public static final int ARCHIV_DOC_ID  = 0;
  
  //==================================================================
  // PRIVATE CONST


  //== Block IDs
  private static final int UNNAMED = -1;

  private static final int BLOCK1 = 1;
  private static final int BLOCK2 = 2;
  private static final int BLOCK3 = 3;

  // Das API Function set ...
  private static final int DOCUMENT_SEARCH_SET = 414;

  // parameters of search block
  /**
  * Suchtyp
  */
  private static final int TYPE = 1;
  
  /**
  * Bereich
  */
  private static final int RANGE = 2;

  //constants for query parameters
  private static final int DOCNAME = 3;
  private static final int FIRSTNAME = 4;
  private static final int LASTNAME = 5;
  private static final int CODE = 6;
  private static final int ZIP = 7;
  private static final int TOWN = 8;
  private static final int STREET = 9;
  private static final int CREATIONFROM = 10;
  private static final int CREATIONTO = 11 ;
  private static final int EXTFROM = 12;
  private static final int EXTTO = 13;
  private static final int EXTID = 14;
  private static final int SUBJECT = 15;
  private static final int COMMENT = 16;
  private static final int COPIES = 17;
  private static final int COMPANY1 = 18;
  private static final int COMPANY2 = 19;
  private static final int TEMPLATE = 20; 
  private static final int UDC1 = 21;
  private static final int UDC2 = 22;
  private static final int UDC3 = 23;
  private static final int UDC4 = 24;
  private static final int UDC5 = 25;
  private static final int DOCNAME2 = 26;
  private static final int UDI1 = 27;
  private static final int UDI2 = 28;
  private static final int UDI3 = 29;
  
  private static final int IN_DATE_FROM = 30;
  private static final int IN_DATE_TO = 31;
  
  private static final int SOURCE = 37;
  private static final int CS_FLAG = 38;

  private static final int MAX_COUNT = 39;

  private static final int SEARCH_RULE = 40;
  
  private static final int DOCUMENT_TYPE = 41;
  
  //Extended properties settings
  private static final int EXT_FROM_CLAUSE = 44;
  private static final int EXT_WHERE_CLAUSE = 45;
  private static final int TO_BRACKET = 46;
  private static final int ENCLOSURES = 59;

  private static final int SERVER_FILE_NAME = 60;
  private static final int INHERIT_RIGHTS = 61;
  private static final int SEARCH_IGZ = 62;
  private static final int DOC_FOLDER_NAME = 63;
  
  private static final int FLAG_ALL_DOCUMENT = 64;
  
  private static final int CREATING_ACTOR_ID = 65;
  
  private static final int STATUS = 66;

  
  //==================================================================


  static
  {
    List blockDefs = null;
    List slotDefs = null;

    // API function set 414 ...
    blockDefs = new ArrayList ();

    // send
    slotDefs = new ArrayList();
    // The order and IDs of these slots define the request layout for function set 414. A slot ID
    // must match the constant passed to rec.addValue in startSearch.
    slotDefs.add(new ApiSlot(TYPE, "2", 3,false));
    slotDefs.add (new ApiSlot (RANGE, "0", 3, false));
    slotDefs.add (new ApiSlot (DOCNAME, null, 1, false));    
    slotDefs.add (new ApiSlot (DOCNAME2, "", 1, false));
    slotDefs.add (new ApiSlot (FIRSTNAME, null, 1, false));
    slotDefs.add (new ApiSlot (LASTNAME, null, 1, false));
    slotDefs.add (new ApiSlot (CODE, null, 1, false));
    slotDefs.add (new ApiSlot (ZIP, null, 1, false));
    slotDefs.add (new ApiSlot (TOWN, null, 1, false));
    slotDefs.add (new ApiSlot (STREET, null, 1, false));
    slotDefs.add (new ApiSlot (CREATIONFROM, null, 2, false));
    slotDefs.add (new ApiSlot (CREATIONTO, null, 2, false));
    slotDefs.add (new ApiSlot (EXTFROM, null, 2, false));
    slotDefs.add (new ApiSlot (EXTTO, null, 2, false));
    
    slotDefs.add (new ApiSlot (IN_DATE_FROM, null, 2, false));
    slotDefs.add (new ApiSlot (IN_DATE_TO, null, 2, false));
    
    slotDefs.add (new ApiSlot (EXTID, null, 1, false));
    slotDefs.add (new ApiSlot (SUBJECT, null, 1, false));
    slotDefs.add (new ApiSlot (COMMENT, null, 1, false));
    slotDefs.add (new ApiSlot (SOURCE, "0", 3,false));
    slotDefs.add (new ApiSlot (COPIES, "0", 3,false));
    slotDefs.add (new ApiSlot (COMPANY1, null, 1, false));
    slotDefs.add (new ApiSlot (COMPANY2, null, 1, false));
    slotDefs.add (new ApiSlot (TEMPLATE, "-1", 3,false));
    slotDefs.add (new ApiSlot (UDC1, null, 1, false));
    slotDefs.add (new ApiSlot (UDC2, null, 1, false));
    slotDefs.add (new ApiSlot (UDC3, null, 1, false));
    slotDefs.add (new ApiSlot (UDI1, "-1", 3,false));
    slotDefs.add (new ApiSlot (UDI2, "-1", 3,false));
    slotDefs.add (new ApiSlot (UDI3, "-1", 3,false));
    slotDefs.add (new ApiSlot (UDC4, null, 1, false));
    slotDefs.add (new ApiSlot (UDC5, null, 1, false));
    slotDefs.add (new ApiSlot (CS_FLAG, "1", 3,false));
    slotDefs.add (new ApiSlot (MAX_COUNT, "0", 3,false));
    slotDefs.add (new ApiSlot (DOCUMENT_TYPE, "0", 3,false));
    slotDefs.add (new ApiSlot (ENCLOSURES, null, 1, false));
    slotDefs.add (new ApiSlot (INHERIT_RIGHTS, "1", 3,false));
    slotDefs.add (new ApiSlot (SEARCH_IGZ, "-1", 3,false));
    slotDefs.add (new ApiSlot (DOC_FOLDER_NAME, null, 1, false));

    slotDefs.add (new ApiSlot (FLAG_ALL_DOCUMENT, "1", 3,false));
    slotDefs.add (new ApiSlot (CREATING_ACTOR_ID, "-1", 3,false));
    // STATUS is the only send slot with extra arguments (separator '\r' and 6). It is filled only
    // at server compatibility level 6 or higher.
    slotDefs.add (new ApiSlot (STATUS, "-1", 3,'\r',false, 6));
    
    // Block 1 ends with '\r', like block 2; block 3 uses '\000'.
    blockDefs.add (new ApiBlock (BLOCK1, 1, '\r', slotDefs));

    slotDefs = new ArrayList ();
    slotDefs.add (new ApiSlot (SEARCH_RULE, null, 1,'\r', false));
    
    blockDefs.add (new ApiBlock (BLOCK2, 1, '\r', slotDefs));
    
    // add params for extended properties search
    slotDefs = new ArrayList();
    slotDefs.add(new ApiSlot(EXT_FROM_CLAUSE, null, 1, false));
    slotDefs.add(new ApiSlot(EXT_WHERE_CLAUSE, null, 1, false));
    slotDefs.add(new ApiSlot(TO_BRACKET, "0", 3, false));

    blockDefs.add(new ApiBlock(BLOCK3, 1, '\000', slotDefs));

    // block definition
    List resultBlockDefs = new ArrayList();

    slotDefs = new ArrayList();
    slotDefs.add(new ApiSlot(SERVER_FILE_NAME, null, 1, false));
    resultBlockDefs.add(new ApiBlock(UNNAMED, 1, '\000', slotDefs));

    // This registers the definition once per class load. startSearch looks it up again through the
    // name "DocumentSearch" and set 414, so both must match here.
    ApiDefinition funDef = new ApiDefinition (2,
      "DocumentSearch", DOCUMENT_SEARCH_SET, false, blockDefs, resultBlockDefs);
    
    addDefinition (funDef);
  }

  /**
  * Konstruktor.
  *
  * @param session
  *   Aktuelle Session.
  */
  public DocumentSearch (Session session)
  {
    super (session);
  }


  //
  // Methoden
  //

  /**
  * Nicht implementiert.
  */
  @Override
  void getDB (int documentId)
    throws FrameworkException
  {
    // Searches are run through startSearch, so loading by id always throws here.
    throwMethodNotImplemented ("getDB()");
  }



  /**
    * Returns whether inherited rights are used (default value = true).
    * @return <code>true</code> if inherited rights are used
    */
  
  public boolean isInheritRights ()
  {
	return inheritRights;
	
  }

    
  
  /**
    * set inheritRights attribute.
    * This attribute decide if use inherited rights or not (default value = true).<br/>
    * @param inheritRights <code>boolean</code> which decide if use inherited rights
    *                      or not (default value = true).
    */
  public void setInheritRights (boolean inheritRights)
  {
	this.inheritRights = inheritRights;
  }
  
  /**
   * Get the extended from clause
   * @return extendedFromClause
   */
  
  public  String getExtendedFromClause()
  {
	  return extendedFromClause; // extended from clause

  }
  /**
   * 
    * get the extendedWhere Clause
   * @return extendedWhereClause
   */

  public String getExtendedWhereClause() {
	
	  return extendedWhereClause;
	  }
  
  /**
   * Unlike the other setters, this one does not call mutator().
   */
  public void  setDocumentTypeToSearchFor(int flagForDocTyeToSearch)
  {    
    this.flagForDocTyeToSearch =  flagForDocTyeToSearch;
    
  }

  
  /**
   * Führt die Dokumentsuche durch.
   *
   * @return die gefundenen Dokumente
   * @exception ApiServerException
   * @exception ApiException
   * @exception FrameworkException
   */
  public Enumeration startSearch ()
    throws FrameworkException, ApiException, ApiServerException
  {
    ApiFunction fun = null;
    ApiResult res = null;
    ApiDefinition def = null;
    ApiBlock blk = null;
    ApiRecordSet set = null;
    ApiRecord rec = null;
    Enumeration blocks = null;

    // Initialize the documents
    documents = new ArrayList();

    // Save für Sendung holen
    fun =
      new ApiFunction (getSession().getApiSystemSave(),
      "DocumentSearch", DOCUMENT_SEARCH_SET);

    // Definition holen
    def = fun.getFunctionDefinition ();

    // Zuerst nur die Block Liste
    blocks = def.enumSendBlocks ();

    // Ersten Block abrufen
    blk = (ApiBlock) blocks.nextElement ();

    // Record Liste anlegen
    set = new ApiRecordSet (blk);

    // Record nach Definition anlegen
    rec = new ApiOutputRecord (blk);

    // TYPE (immer => 2)
    rec.addValue (TYPE, 2);

    // RANGE (immer 0)
    rec.addValue (RANGE, 0);


    rec.addValue (DOCNAME, this.docName);
    rec.addValue (FIRSTNAME, this.firstName);
    rec.addValue (LASTNAME, this.lastName);


    rec.addValue (CODE, this.countryCode);
    rec.addValue (ZIP, this.zipCode);
    rec.addValue (TOWN, this.town);
    rec.addValue(STREET,this.street);
    
    rec.addValue (CREATIONFROM, this.creationDateFrom);
    rec.addValue (CREATIONTO, this.creationDateTo);
    rec.addValue (EXTFROM, this.extDateFrom);
    rec.addValue (EXTTO, this.extDateTo);
    rec.addValue (IN_DATE_FROM, this.inDateFrom);
    rec.addValue (IN_DATE_TO, this.inDateTo);
    
    rec.addValue (EXTID, this.extId);
    rec.addValue (SUBJECT, this.subject);
    rec.addValue (COMMENT, this.comment);

    // inclCopies starts at 0 and setInclCopies only writes 0 or 1, so this guard always passes and
    // COPIES is always sent.
    if (this.inclCopies != Integer.MIN_VALUE)
    {
      rec.addValue (COPIES, this.inclCopies);
    }

    rec.addValue (COMPANY1, this.companyName1);
    rec.addValue (COMPANY2, this.companyName2);
    // CS_FLAG defaults to "1" in the slot definition, so only case-insensitive searches need to
    // send a value.
    if(!caseSensitivity)
    {
      rec.addValue(CS_FLAG , 0);
    }
    
    if (this.templId != Integer.MIN_VALUE)
    {
      rec.addValue (TEMPLATE, this.templId);
    }

    rec.addValue (UDC1, this.udc1);
    
    rec.addValue (UDC2, this.udc2);
    
    rec.addValue (UDC3, this.udc3);
    
    rec.addValue (UDC4, this.udc4);
    
    rec.addValue (UDC5, this.udc5);
    
    
    if(this.udi1!=Integer.MIN_VALUE)
      rec.addValue (UDI1, this.udi1);
    if(this.udi2!=Integer.MIN_VALUE)
      rec.addValue (UDI2, this.udi2);
    if(this.udi3!=Integer.MIN_VALUE)
      rec.addValue (UDI3, this.udi3);
    
    if (this.maxCount != Integer.MIN_VALUE)
    {
      rec.addValue (MAX_COUNT, this.maxCount);
    }

    if (this.documentType != Integer.MIN_VALUE)
    {
      rec.addValue (DOCUMENT_TYPE, this.documentType);
    }

    rec.addValue(ENCLOSURES, enclosures);

    // INHERIT_RIGHTS defaults to "1", so only false is sent explicitly.
    if (!this.inheritRights)
    {
      rec.addValue (INHERIT_RIGHTS, 0);    	
    }
    
    // processInstanceId is sent unguarded. It defaults to Integer.MIN_VALUE, unlike SEARCH_IGZ's
    // slot default "-1".
    rec.addValue (SEARCH_IGZ, this.processInstanceId);
    
    rec.addValue(DOC_FOLDER_NAME, this.docFolderName);
    
    rec.addValue(FLAG_ALL_DOCUMENT, this.flagForDocTyeToSearch);
    
    // creatingActorId is sent unguarded as well, so its Integer.MIN_VALUE default is sent rather
    // than the slot default "-1".
    rec.addValue(CREATING_ACTOR_ID, this.creatingActorId);
    
    // Only servers at compatibility level 6 or higher receive STATUS. Level 7 and above get a bit
    // mask built from the two fetch flags, and level 6 gets a single code.
    if (this.getServerCompatibilityLevel() >= 6)
    {
      if (this.getServerCompatibilityLevel() >= 7)
      {
        // Bit 1 requests active documents and bit 2 requests logically deleted ones. Both set
        // gives 3, neither gives 0.
        int flag = 0;
        if (this.fetchActive)
          flag |= 1;
        
        if (this.fetchLogicalDeleted)
          flag |= 2;
        
        rec.addValue(STATUS,  flag);
      }
      else
      {
        // At level 6 the case with both flags true sends nothing, so the slot keeps its default
        // "-1". The case with both flags false also sends -1 explicitly, so those two combinations
        // reach the server identically.
        if (this.fetchLogicalDeleted && !this.fetchActive)
          rec.addValue(STATUS, 2);
        
        else if (!this.fetchLogicalDeleted && this.fetchActive)
          rec.addValue(STATUS, 0);
        
        else if (!this.fetchLogicalDeleted && !this.fetchActive)
          rec.addValue(STATUS, -1);
      }
    }

    set.addRecord (rec);
    fun.addRecordSet (set);


    // zweiter Block
    blk = (ApiBlock) blocks.nextElement ();
    set = new ApiRecordSet (blk);

    // Block 2 gets a record only when a search rule exists. Otherwise an empty record set is still
    // added, so the block order sent to the server stays 1, 2, 3.
    if ((additionalClause!= null) || (this.hasCustomAttributes()))
    {
      StringBuffer caStringBuffer = new StringBuffer();

      // When custom attributes exist, additionalClause is passed into the expression builder
      // instead of being appended directly. The builder's return value replaces the buffer.
      if (this.hasCustomAttributes())
      {
        caStringBuffer = buildCustomAttributeSearchExpression(additionalClause, caStringBuffer);
      }
      else
      {
        // add additional search clause
        caStringBuffer.append(additionalClause);
      }
      rec = new ApiOutputRecord(blk);

      rec.addValue(SEARCH_RULE, caStringBuffer.toString());
      set.addRecord(rec);
    }

    fun.addRecordSet(set);

    // third block
    blk = (ApiBlock) blocks.nextElement ();
    set = new ApiRecordSet (blk);
    rec = new ApiOutputRecord (blk);
    rec.addValue (EXT_FROM_CLAUSE, extendedFromClause);
    rec.addValue (EXT_WHERE_CLAUSE, extendedWhereClause);
    // toBracket defaults to Integer.MIN_VALUE and is sent without a guard, unlike the other int
    // fields.
    rec.addValue (TO_BRACKET, toBracket);
    set.addRecord (rec);
    fun.addRecordSet (set);


    // Ausführen ...
    res = execute (fun);
    // Both limit flags are recomputed after every execution, so they describe only the latest
    // search. Only code 1400 sets maxSearchReached and only code 1401 sets maxFetchReached, so at
    // most one of them is true at a time.
    if(fun.getServerExecutionCode() == 1400)
    {
        maxSearchReached = true;
    }
    else
    {
    	maxSearchReached = false;
    }
    if(fun.getServerExecutionCode() == 1401)
    {
        maxFetchReached = true;
    }
    else
    {
    	maxFetchReached = false;
    }
    // documents was reset to an empty list before the call. With a null result the returned
    // enumeration is therefore empty rather than holding the previous search's documents.
    if (res != null)
    {
      Helper helperObject = new Helper();
      helperObject.parseApiCall_414 (res, this);
    }
    // The enumeration reads the live documents list, so a later startSearch replaces the list and
    // the old enumeration keeps the previous list.
    return Collections.enumeration(this.documents);
  }

  //***** the "setters" ****************************

  public void setDocName(String docName)
    throws FrameworkException
  {
    mutator();
    this.docName = docName;
  }

  public void setFirstName(String firstName)
    throws FrameworkException
  {
    mutator();
    this.firstName = firstName;
  }

  public void setLastName(String lastName)
    throws FrameworkException
  {
    mutator();
    this.lastName = lastName;
  }

  public void setCreationDateFrom(DateTime creationDateFrom)
    throws FrameworkException
  {
    mutator();
    this.creationDateFrom = creationDateFrom;
  }

  /**
   * This method only declares FrameworkException; it neither stores the id nor calls mutator().
   */
  public void setCreatingUserId(int creatingUserId)
  throws FrameworkException
  {
    // has no effect; see setCreatingActorId
  }
  
  public void setCreatingActorId(int creatingActorId)
  throws FrameworkException
  {
    mutator();
    this.creatingActorId = creatingActorId;
  }

  public void setCreationDateTo(DateTime creationDateTo)
    throws FrameworkException
  {
    mutator();
    this.creationDateTo = creationDateTo;
  }

  public void setExtDateFrom(DateTime extDateFrom)
    throws FrameworkException
  {
    mutator();
    this.extDateFrom = extDateFrom;
  }

  public void setExtDateTo(DateTime extDateTo)
    throws FrameworkException
  {
    mutator();
    this.extDateTo = extDateTo;
  }
  
  public void setInDateFrom(DateTime inDateFrom)
  throws FrameworkException
  {
    mutator();
    this.inDateFrom = inDateFrom;
  }

public void setInDateTo(DateTime inDateTo)
  throws FrameworkException
{
    mutator();
    this.inDateTo = inDateTo;
}

  public void setExtId(String extId)
    throws FrameworkException
  {
    mutator();
    this.extId = extId;
  }

  public void setSubject(String subject)
    throws FrameworkException
  {
    mutator();
    this.subject = subject;
  }

  public void setComment(String comment)
    throws FrameworkException
  {
    mutator();
    this.comment = comment;
  }



  public void setInclCopies(boolean inclCopies)
    throws FrameworkException
  {
    mutator();
    if (inclCopies)
    {
      this.inclCopies = 1;
    }
    else
    {
      this.inclCopies = 0;
    }
  }

  /**
   * Defines the folder name
   * @param docFolderName
   * @throws FrameworkException
   */
  public void setDocumentFolderName(String docFolderName)
  throws FrameworkException
  {
    mutator();
    this.docFolderName = docFolderName;

  }

  /**
   * Defines the Process Instance from which document should
   * be fetched
   * @param processInstanceId
   * @throws FrameworkException
   */
  public void setProcessInstanceId(int processInstanceId)
  throws FrameworkException
  {
    mutator();
    this.processInstanceId = processInstanceId;
  }

  
  public void setTemplId(int templId)
    throws FrameworkException
  {
    mutator();
    this.templId = templId;
  }
  
/**
 * Sets the type of the document.
 * @param docuType
 * @throws ApiException
 * @throws ApiServerException
 * @throws FrameworkException
 */
  public void  setDocumentType(int docuType)
    throws ApiException, ApiServerException, FrameworkException
  {
    mutator();
    this.documentType = docuType;
  }
  
  
  /**
   * Sets the maximum number of documents.
   * @param maxCount
   * @throws ApiException
   * @throws ApiServerException
   * @throws FrameworkException
   */
  public void  setNoOfDocuments(int maxCount)
    throws ApiException, ApiServerException, FrameworkException
  {
    mutator();
    this.maxCount = maxCount;
  }
  
  /**
   * Returns whether the limit for the search result is exceeded.
   * @return true if the limit is exceeded
   */
  public boolean isSearchResultLimited()
    throws ApiException, ApiServerException, FrameworkException
  {
    return this.maxSearchReached;
  }
  
  /**
   * Returns whether the limit for the amount of documents which should be returned with a search is reached.
   * @return true if the limit is reached
   */
  public boolean isMaxFetchReached()
    throws ApiException, ApiServerException, FrameworkException
  {
      return maxFetchReached;
  }  
  
  /**
   * Sets an additional WHERE clause to search for document.
   * @param clause
   * @throws ApiException
   * @throws ApiServerException
   * @throws FrameworkException
   */
  public void setAdditionalClause(String clause)
    throws ApiException, ApiServerException, FrameworkException
  {
    mutator();
    this.additionalClause = clause;
  }  

  /**
   * Just adds the additional exended from clause
   * @param extFromClause
   * @throws ApiException
   * @throws ApiServerException
   * @throws FrameworkException
   */
  public void setExtendedFromClause(String extFromClause)
  throws ApiException, ApiServerException, FrameworkException
  {
    mutator();
    this.extendedFromClause = extFromClause;
  }
  /**
   * Sets the extended WHERE clause.
   *
   * @param extWhereclause
   *
   * @throws ApiException
   * @throws ApiServerException
   * @throws FrameworkException
   */
  public void setExtendedWhereClause(String extWhereclause)
  throws ApiException, ApiServerException, FrameworkException
  {
    mutator();
    this.extendedWhereClause = extWhereclause;
  }

  /**
   * Sets the bracket value sent with the extended clauses.
   *
   * @param toBracket
   *
   * @throws ApiException
   * @throws ApiServerException
   * @throws FrameworkException
   */
  public void toBracket(int toBracket)
  throws ApiException, ApiServerException, FrameworkException
  {
    mutator();
    this.toBracket = toBracket;
  }

  /**
   * Defines whether logically deleted documents are fetched.
   * Only applied if the server compatibility level is at least 6.
   *
   * @param value <tt>true</tt> to fetch logically deleted documents
   * @throws FrameworkException if any error occurs
   */
  public void setFetchLogicalDeleted(boolean value)
  throws FrameworkException
  {
    // Below level 6 the call is ignored silently and the field keeps its default. This setter does
    // not call mutator().
    if (this.getServerCompatibilityLevel() >= 6)
      this.fetchLogicalDeleted = value;
  }
  
  public void setFetchActive(boolean value)
  throws FrameworkException
  {
    // The same level 6 rule as setFetchLogicalDeleted applies; below it fetchActive stays true.
    if (this.getServerCompatibilityLevel() >= 6)
      this.fetchActive = value;
  }  
  
  /**
   * sets the attribute for case sensitive/in sensitive search
   * @param value, true for case sensitive 
   * false for case insensitive
   */
  public void setCaseSensitive(boolean value)
  throws FrameworkException
  {
    mutator();
    this.caseSensitivity = value;
  }
  
}

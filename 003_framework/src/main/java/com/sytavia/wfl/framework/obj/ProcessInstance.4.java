package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiFunction;
import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.CwfUtils;
import com.sytavia.wfl.framework.base.DateTime;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.base.XMLReader;
import com.sytavia.wfl.framework.base.XMLWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

/**
 * A process instance whose fields are loaded lazily. Integer.MIN_VALUE for ints and null for
 * objects mean "not loaded yet", and each getter fills its field through telegramAccessor with a
 * fixed field number.
 */
public class ProcessInstance extends WriteableObject {

  private static final Log log = LogFactory.getLog(ProcessInstance.class);

  private String processInstanceName = null;
  /**
   * Integer.MIN_VALUE is the "not loaded" marker for every int field below; code must not treat it
   * as a real count or id.
   */
  private int pClassId = Integer.MIN_VALUE;
  private int processId = Integer.MIN_VALUE;
  private int createdByOUId = Integer.MIN_VALUE;
  private int createdByActorId = Integer.MIN_VALUE;
  private DateTime createdAt = null;
  private DateTime inDate = null;
  private String comment = null;
  private int subjectId = Integer.MIN_VALUE;
  private String subjectName = null;
  private int noOfDocs = Integer.MIN_VALUE;
  private int noOfWorkItems = Integer.MIN_VALUE;
  private int noOfActiveTimer = Integer.MIN_VALUE;
  private int udi1 = Integer.MIN_VALUE;
  private int udi2 = Integer.MIN_VALUE;
  private int udi3 = Integer.MIN_VALUE;
  private String udc1 = null;
  private String udc2 = null;
  private String udc3 = null;
  private String udc4 = null;
  private String udc5 = null;
  private String udc6 = null;
  private String udc7 = null;
  private String udc8 = null;
  private int startProcessObjectId = Integer.MIN_VALUE;
  private int processingStatus = Integer.MIN_VALUE;
  private int originalPiId = Integer.MIN_VALUE;
  private int processDefinitionId = Integer.MIN_VALUE;
  private org.w3c.dom.Document xmlDocument = null;
  private WeakReference xmlReader = null;
  private WeakReference xmlWriter = null;
  private ProcessObject firstProcessObject = null;
  private boolean processChanged = false;
  private String dataObjectId = null;
  
  protected Set customAttributeNames = new HashSet();
  protected HashMap customAttributeMap = new HashMap();
  
  private String relatedWIId = null;
  private int readOnly = Integer.MIN_VALUE;
  /**
   * Recalculation is on by default; the 1/0 int encoding is kept for these flags rather than
   * boolean.
   */
  private int recalculateRights = 1;
  private int inheritAccessRulesForContainers = 0;
  private int inheritPrivilegesForContainers = 0;
  
  /**
   * Custom attribute names are copied into a list before the call; a null enumeration sends an
   * empty list. With no result an empty list is returned, never null.
   */
  protected Collection finalEnumDocuments(boolean withCAs, Enumeration cAttributes, int doc_types) throws FrameworkException, ApiException, ApiServerException {
    if (log.isDebugEnabled()) {	
    	log.debug("ProcessInstance.finalEnumDocuments - enter - " + withCAs + " - " + cAttributes + " - " + doc_types);
    	}
    
    // Fails before any server call when this object has no valid key.
    testForValidKey();
    
    ArrayList docCustomAttributes = new ArrayList();    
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
  
  public void setFirstProcessObject(ProcessObject firstProcessObject) throws FrameworkException {
    mutator();
    this.firstProcessObject = firstProcessObject;
  }

  public String getName( ) throws ApiException, ApiServerException, FrameworkException {
    if (log.isDebugEnabled()) {	
    	log.debug("ProcessInstance.getName - enter");
    	}
    
   processInstanceName = telegramAccessor( processInstanceName, 1 );

    return processInstanceName;
  }
  
  public void setName(String processInstanceName) throws FrameworkException {
    mutator();
    this.processInstanceName = processInstanceName;
  }
  
  public String getComment( ) throws ApiException, ApiServerException, FrameworkException {
    comment = telegramAccessor( comment, 13 );
    return comment;
  }  
  
  public void setComment(String comment) throws FrameworkException {
    mutator();
    this.comment = comment;
  }
  
  /**
   * Returns 0 when the creating actor is a user and 1 otherwise; this loads the creating actor,
   * which may require a server call.
   */
  public int getCreatingActorIsRole( ) throws ApiException, ApiServerException, FrameworkException {
    Actor act = getCreatingActor( );
    if (act.isUser( ))
      return 0;
    else
      return 1;
  }
  
  private Actor getActorFromCache(int actorId) throws ApiException, ApiServerException, FrameworkException {			
		return Actor.getRealActor(getSession( ), actorId);
  }
  
  public String getDataObjectId( ) throws ApiException, ApiServerException, FrameworkException {  
    dataObjectId = telegramAccessor( dataObjectId, 35 );
    return dataObjectId;
  }
  
  public void setDataObjectId(String dataObjectId) throws FrameworkException {
    mutator();
    this.dataObjectId = dataObjectId;
  }
  
  public DateTime getCreatedAt( ) throws ApiException, ApiServerException, FrameworkException {
    createdAt = telegramAccessor( createdAt, 12 );
    return createdAt;
  }
  
  public DateTime getInDate( ) throws ApiException, ApiServerException, FrameworkException {
    inDate = telegramAccessor( inDate, 44 );
    return inDate;
  }
  
  protected void setCreatedAt(DateTime createdAt) throws FrameworkException {
    mutator();
    this.createdAt = createdAt;
  }

  public void setInDate(DateTime creationDate) throws FrameworkException {
    mutator();
    this.inDate = creationDate;
  }
  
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

  public ProcessClass getProcessClass( ) throws ApiException, ApiServerException, FrameworkException {
    // The cached process class is preferred; when it is missing a new ProcessClass is built from
    // the id and is not added to the cache here.
    pClassId = telegramAccessor( pClassId, 2 );

    ProcessClass pc = getSession( ).getCacheProcessClass(pClassId);
    if (pc == null) pc = new ProcessClass(getSession( ), pClassId);
    
    return pc;
  }
  
  public void setProcessClass(ProcessClass processClass) throws FrameworkException, ApiException, ApiServerException {
	mutator();
	pClassId = processClass.getId();
    // processChanged is set only by the public setters; the protected id setters leave it alone
    // and setProcessClassId does not call mutator() either.
    processChanged = true;
  }
  
  protected void setProcessClassId(int processClassId) throws FrameworkException, ApiException, ApiServerException {	
	pClassId = processClassId;
  }
  
  
  public Process getProcess( ) throws ApiException, ApiServerException, FrameworkException {
    processId = telegramAccessor( processId, 5 );
    Process proc = getSession( ).getCacheProcess(processId);
    // A freshly built Process is returned uncached when the session has none, so repeated calls
    // can give distinct objects.
    if (proc == null) return new Process(getSession(), processId);
    return proc;
  }
  
  public void setProcess(Process process) throws FrameworkException, ApiException, ApiServerException {
	mutator();	
    processId = process.getId();
    processChanged = true;
  } 
  
  protected void setProcessId(int processId) throws FrameworkException, ApiException, ApiServerException {
    mutator();
    this.processId = processId;
  }
  
  public int getCountOfDocuments( ) throws ApiException, ApiServerException, FrameworkException {
    noOfDocs = telegramAccessor( noOfDocs, 16 );
    return noOfDocs;
  }
  
  protected void setCountOfDocuments(int count) throws FrameworkException {
    noOfDocs = count;
  }
  
  protected void increaseNumberOfDocuments( ) throws FrameworkException, ApiServerException, ApiException {
    // Counts that were never loaded stay at MIN_VALUE instead of moving away from the marker; this
    // also keeps MIN_VALUE - 1 from wrapping around to Integer.MAX_VALUE.
    if (noOfDocs != Integer.MIN_VALUE) {
      noOfDocs = noOfDocs + 1;
    }
  }
  
  protected void decreaseNumberOfDocuments( ) throws FrameworkException, ApiServerException, ApiException {
    if (noOfDocs != Integer.MIN_VALUE) {
      noOfDocs = noOfDocs - 1;
    }
  }
  
  public Subject getSubject( ) throws ApiException, ApiServerException, FrameworkException {
    subjectId = telegramAccessor( subjectId, 14 );
    subjectName = telegramAccessor( subjectName, 15 );
    
    // A new Subject is built on every call from the loaded id and name.
    return new Subject(getSession( ), subjectId, subjectName);
  }
  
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
  
  public Position getPosition(int positionKey) throws FrameworkException, ApiException, ApiServerException {  
    // No server call is made and the key is not checked; the position is only bound to this
    // instance.
    return new Position(getSession( ), positionKey, this);  
  }
  
  public Enumeration enumPositions( ) throws FrameworkException, ApiException, ApiServerException {
    testForValidKey( );

    List positions = null;
    // Function 177 is sent with one empty record taken from its own definition.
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
          Position position = new Position(getSession( ), positionId, this);
          position.setName(positionName);          
          positions.add(position);
        }
      }
    }
    // Returns an empty enumeration when the call yields no result.
    return Collections.enumeration(positions);
  }  
  
  /**
   * Always returns Integer.MIN_VALUE; setRequestId stores nothing.
   */
  public int getRequestId() throws ApiException, ApiServerException, FrameworkException {
    return Integer.MIN_VALUE;
  }  
  
  protected void setRequestId(int asynchSearchRequestId) throws ApiException, ApiServerException, FrameworkException {
  }
  
  public void setRelatedWorkItem(WorkItem relatedWorkItem) throws FrameworkException, ApiException, ApiServerException {
    // Only the work item's UId is kept, and mutator() is not called.
    this.relatedWIId = relatedWorkItem.getUId();
  }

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
   
  public int getCountOfWorkItems( ) throws ApiException, ApiServerException, FrameworkException {
    noOfWorkItems = telegramAccessor( noOfWorkItems, 17 );
    return noOfWorkItems;
  }  

  protected void setCountOfWorkItems(int count) throws FrameworkException {
    noOfWorkItems = count;
  }  

  
  public int getCountOfActiveTimer( ) throws ApiException, ApiServerException, FrameworkException {
    noOfActiveTimer = telegramAccessor( noOfActiveTimer, 18 );
    return noOfActiveTimer ;
  }

  protected void setCountOfActiveTimer(int count) throws FrameworkException {
    noOfActiveTimer = count;
  }  

  
  public boolean isCompleted( ) throws ApiException, ApiServerException, FrameworkException {
    processingStatus = telegramAccessor( processingStatus, 19 );
    // Only status 2 counts as completed.
    return processingStatus == 2;
  }
  
  protected void setCompleted(int processingStatus) throws FrameworkException {
    this.processingStatus = processingStatus;
  }
  
  public boolean isCopy( ) throws ApiException, ApiServerException, FrameworkException {
    originalPiId = telegramAccessor( originalPiId, 20 );
    // Any non-zero original id, including the unloaded marker, counts as a copy.
    return originalPiId != 0;
  }
  
  protected void setCopy(int copy) throws FrameworkException {
    originalPiId = copy;
  }
  
  public int getOriginalPiId( ) throws ApiException, ApiServerException, FrameworkException {  
    originalPiId = telegramAccessor( originalPiId, 20 );
    return originalPiId;
}
  
  public boolean isReadOnly( ) throws ApiException, ApiServerException, FrameworkException {
    readOnly = telegramAccessor( readOnly, 21 );
    // accessor(readOnly) is applied to the loaded value before comparing; only 1 means read-only.
    accessor(readOnly);
    return readOnly == 1;
  }
  
  protected void setReadOnly(int readOnly) throws FrameworkException {
    this.readOnly = readOnly;
  }
  
  public void setRecalculateRights(boolean enableRecalculation) {
    if (enableRecalculation)
    	recalculateRights = 1;
    else 
    	recalculateRights = 0;
  }
  
  public boolean getRecalculateRights() {
    return recalculateRights == 1;
  }     
  
  public ProcessDefinition getProcessDefinition() throws ApiException, ApiServerException, FrameworkException {
    processDefinitionId = telegramAccessor( processDefinitionId, 33 );
    // Both the definition id and the process id are loaded, because a ProcessDefinition is
    // addressed by the pair.
    processId = telegramAccessor( processId, 5 );
    return new ProcessDefinition(getSession( ), processId, processDefinitionId);
  }
  
  protected void setProcessDefinitionId(int processDefinitionId) throws FrameworkException {
    this.processDefinitionId = processDefinitionId;
  }    
  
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

    // Integer attributes come back as text; an unloaded value stays Integer.MIN_VALUE and would be
    // returned as "-2147483648", not null.
    if (attributeName.compareTo("UDI1") == 0) { udi1 = telegramAccessor( udi1, 30 ); return Integer.toString(udi1); }
    if (attributeName.compareTo("UDI2") == 0) { udi2 = telegramAccessor( udi2, 31 ); return Integer.toString(udi2); }
    if (attributeName.compareTo("UDI3") == 0) { udi3 = telegramAccessor( udi3, 32 ); return Integer.toString(udi3); }
    
    try {
      // The XML document is fetched once and then reused for all later custom XML attributes, so
      // values read here reflect the document as first loaded plus any later updateXMLDocumentFile
      // calls.
      if (xmlDocument == null) {
        xmlDocument = getXMLDocument( );
      }
      
      // The reader and writer are held only through weak references, so the garbage collector may
      // drop them at any time; a null from get() means rebuild it from the cached xmlDocument
      // rather than fail.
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
  
  public void setAttribute(String attributeName, String value) throws FrameworkException, ApiException, ApiServerException {
    
    // Known UDC and UDI names are stored in fields; every other name goes through the XML
    // document. Matching is exact and case sensitive, so "udc1" takes the XML path.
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
          // The attribute is written to a temporary file first and then applied through
          // updateXMLDocumentFile; the finally block closes and deletes the file on both success
          // and failure.
          tmpFile = File.createTempFile("cwf", ".tmp");
          w = new FileWriter(tmpFile);
          xmlWriter.writeAttribute(attributeName, value, w);
          // The writer is closed and set to null before the update so the file is fully flushed
          // when it is read, and quietClose in the finally block does not close it a second time.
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
    // Names form a set, so adding a duplicate has no effect; the name is added before mutator(),
    // so it stays in the set even if mutator() throws.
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
    // A key stored with a null value also yields null, the same as a key that is absent.
    if (customAttributeMap.containsKey(attributeName))
      return (String)customAttributeMap.get(attributeName);
    return null;
  }
  
  public Enumeration enumFetchCustomAttributes() throws ApiException, ApiServerException, FrameworkException {
    return Collections.enumeration(customAttributeNames);    
  }
  
  /**
   * Replaces the whole set with a new one; duplicates collapse and a non-String element throws
   * ClassCastException. A null enumeration throws before anything is replaced.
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
    // Removing names does not call mutator(), unlike adding them.
    customAttributeNames.remove(attributeName);
  }  
  /** 
   * Removes all custom attribute names from the set of custom attributes to fetch.
   */ 
  public void removeAllCustomAttributes() throws ApiException, ApiServerException, FrameworkException {
    customAttributeNames.clear();
  }  
  
  /** 
   * Sets the process object that starts the instantiated process instance.
   @param  startProcessObject the process object that will be started first.
   */   
  public void setStartProcessObject(ProcessObject startProcessObject) throws FrameworkException {
    mutator();    
    // Only the id is kept; a null argument throws after mutator() has run.
    startProcessObjectId = startProcessObject.getId();
  }

}

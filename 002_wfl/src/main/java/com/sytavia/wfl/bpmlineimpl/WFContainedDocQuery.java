/*
 * Builds and runs a search for workflow work items, process instances or documents that refer to
 * one given document within a date window, and wraps each hit in a workflow item object. A session
 * given through init or setWFSession supplies the document server and the Doxis session.
 * setDocumentType or one of the setWfl... setters picks which of three search objects is used, and
 * setDocument fixes the document whose ID is matched. execute then checks the search object and
 * the caller's rights and pushes the hit limit. It builds an extra FROM and WHERE clause from the
 * document ID and dates, starts the search and converts the returned enumeration into a WFItems
 * list.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.blueline.BlueLineException;
import com.sytavia.blueline.IDocument;
import com.sytavia.blueline.IDocumentServer;
import com.sytavia.blueline.IInformationObject;
import com.sytavia.blueline.ISession;
import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFContainedDocQuery;
import com.sytavia.wfl.bpmline.api.IWFItems;
import com.sytavia.wfl.bpmline.api.IWFWorkBasket;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.Document;
import com.sytavia.wfl.framework.obj.DocumentSearch;
import com.sytavia.wfl.framework.obj.ProcessInstance;
import com.sytavia.wfl.framework.obj.ProcessInstanceSyncSearch;
import com.sytavia.wfl.framework.obj.Session;
import com.sytavia.wfl.framework.obj.WorkItem;
import com.sytavia.wfl.framework.obj.WorkItemSyncSearch;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Implementation of WFContainedDocQuery
 * 
 */
public class WFContainedDocQuery implements IWFContainedDocQuery {
	/**
	 * Codes returned by getDocumentID to say how the matched ID was chosen; only cdqdt_FOLDER is
	 * compared afterwards, in createWhereClause, and cdqdt_NONE means no ID was set.
	 */
	private static final int cdqdt_NONE    = 0 ;
	private static final int cdqdt_ITA_NULL= 1 ;
	private static final int cdqdt_ITA_ACT = 2 ;
	private static final int cdqdt_FOLDER  = 3 ;
	/**
	 * Document whose ID the query matches; set through setDocument, which validates it, and read
	 * by getDocumentID on each execute.
	 */
	private IDocument document ;

	/**
	 * Accepts a document only if the information object looked up by its ID has type 2 or 0, the
	 * same two types getDocumentID handles. A null document returns false without touching the
	 * session, and a lookup failure becomes a BpmLineException.
	 */
	private static boolean validateITADocumentType( IDocument doc, WFSession wfSession ) throws BpmLineException{
		  boolean ret = false ;
		    if( doc != null ) {
		      IDocumentServer docServer = wfSession.getDocumentServer();
		      ISession session = wfSession.getItaSystem();
		      String docId = doc.getDocumentID().getID();
		      try {
				IInformationObject informationObject = docServer.getInformationObjectByID( docId, session );
				if( informationObject.getType() == 2 || informationObject.getType() == 0 )
				 ret = true ;
		      } catch (BlueLineException e) {
				BpmLineUtil.printStackTrace(e);
				throw new BpmLineException(99, 0, "Invalid null version");
			}
		    }
		    
		    return ret ;
		  }

	  /**
	   * Matched ID written into the WHERE clause; getDocumentID clears it and refills it from the
	   * document on every call, so a value from an earlier execute is not carried into the next
	   * clause.
	   */
	  private String documentID = "" ;
	  // 3 = process instances, 4 = work items, 5 = documents
	  private int documentType ;
	  private Session doxisSession ;
	  private Date endDate ;
	  /**
	   * Maximum number of hits; narrowed to int when handed to the search object, which keeps only
	   * the low 32 bits, so 4294967301 becomes 5.
	   */
	  private long hitLimit ;
	  /**
	   * When true and the document has type 0, the null version's ID is matched on udc_5 instead
	   * of the current ID on ext_ref.
	   */
	  private boolean ignoreVersion = false ;
	  private boolean includeCopies = false ;
	  private Logger log = Logger.getLogger( this.getClass( ) ) ;
	  /**
	   * One search object per document type; createSearchObject leaves at most one non-null, while
	   * the setWfl... setters inject one without clearing the others.
	   */
	  private DocumentSearch pWflDOCS ;
	  private ProcessInstanceSyncSearch pWflPISS ;
	  private WorkItemSyncSearch pWflWISS ;
	  private Date startDate ;
	  private WFSession wfSession ;

	  /**
	   * Constructor
	   * 
	   */
	  public WFContainedDocQuery( ) {
	    // The default window runs from 1900 up to the end of today and the default type is 4, but
	    // no search object exists until a session is supplied and createSearchObject runs.
	    resetStartDate( ) ;
	    resetEndDate( ) ;
	    this.documentType = 4 ;
	  }

	  /**
	   * Check the Doxis Sync Search with required.
	   * @throws BpmLineException : Checked Exception 
	   * 
	   */
	  private void checkSyncSearch( ) throws BpmLineException {
		    // Ensures the search object for the current type exists, so execute's branch for that
		    // type runs; each of the three error codes corresponds to one missing object.
		    if( ( this.documentType == 4 ) && ( this.pWflWISS == null ) )
		    	throw new BpmLineException( 99, 565 ) ;
		    if( ( this.documentType == 3 ) && ( this.pWflPISS == null ) )
		    	throw new BpmLineException( 99, 566 ) ;
		    if( ( this.documentType == 5 ) && ( this.pWflDOCS == null ) )
		    	throw new BpmLineException( 99, 567 ) ;
	  }

	  /**
	   *Function implementation of from Clause.
	   *@return String
	   *@throws BpmLineException : Checked Exception
	   * 
	   */
	  private String createFromClause( ) throws BpmLineException {
	    // The alias bpmsst is what createWhereClause joins on (g.igz = bpmsst.igz), so the two
	    // must change together.
	    final String fromClause = "sst bpmsst" ;
	    // alle Quantoris-Dokumenttypen haben gleiche Tabelle
	    return fromClause ;
	  }

	  /**
	   * Create Search Object for WF
	   *@throws BpmLineException : Checked Exception 
	   * 
	   */
	  private void createSearchObject( ) throws BpmLineException {
	    // Both sessions are needed because every search object is constructed on the Doxis
	    // session; if neither init nor setWFSession was called first, this throws.
	    if( this.wfSession == null )
	      throw new BpmLineException( 99, 704 ) ;
	    if( this.doxisSession == null )
	      throw new BpmLineException( 99, 522 ) ;
	    // All three are cleared before one is built, so an object injected earlier through a
	    // setWfl... setter is dropped.
	    this.pWflDOCS = null ;
	    this.pWflPISS = null ;
	    this.pWflWISS = null ;

	    switch( this.documentType ) {
	      case 4 :
	        this.pWflWISS = new WorkItemSyncSearch( this.doxisSession ) ;
	        break ;
	      case 3 :
	        this.pWflPISS = new ProcessInstanceSyncSearch( this.doxisSession ) ;
	        break ;
	      case 5 :
	        this.pWflDOCS = new DocumentSearch( this.doxisSession ) ;
	        break ;
	      default :
	        throw new BpmLineException( 564, 99 ) ;
	    }
	  }

	  /**
	   * Function implementation of create Time Range for where clause 
	   * @return String  :sqlRange
	   * @throws BpmLineException : Checked Exception 
	   * 
	   */
	  private String createTimeRange( ) throws BpmLineException {
		  String retVal = "";
	    // Rejects a window whose start lies after its end; a null start skips this check and is
	    // later formatted as an empty string.
	    if( ( this.startDate != null ) && startDate.after( this.endDate ) )
	      throw new BpmLineException( 99, 574 ) ;

	    final String strStartDate = date2SQLString( this.startDate ) ;
	    final String strEndDate = date2SQLString( this.endDate ) ;
	    String sqlRange = "and ";

	    
	    try{
	    	// Work items and process instances filter on g.prot_datum, documents on
	    	// s.einlaufdatum, with both bounds inclusive. For type 4 the result reads and
	    	// g.prot_datum >= '<start>' and g.prot_datum <= '<end>', each date written as
	    	// yyyy-MM-dd HH:mm:ss.
	    	switch( this.documentType ) {
		    case 4 :
		      sqlRange += "g.prot_datum >= '" ;
		      sqlRange += strStartDate ;
		      sqlRange += "' and g.prot_datum <= '" ;
		      break ;
		    case 3 :
		      sqlRange += "g.prot_datum >= '" ;
		      sqlRange += strStartDate ;
		      sqlRange += "' and g.prot_datum <= '" ;
		      break ;
		    case 5 :
		      sqlRange += "s.einlaufdatum >= '" ;
		      sqlRange += strStartDate ;
		      sqlRange += "' and s.einlaufdatum <= '" ;
		      break ;
		    default :
		      break ;
		    }
		    sqlRange += strEndDate ;
		    sqlRange += "' " ;
		  retVal = sqlRange;
		    
	    this.log.debug( "final sqlRange:[" + sqlRange + "]" ) ;
	    }
	    catch(Exception e)
	    {
	    	this.log.debug( "createTimeRange Error:" + e.getMessage( ) ) ;
		    BpmLineUtil.printStackTrace(e) ;
		    throw new BpmLineException(99, 0, e.getMessage(), e);	    	
	    }
	    return retVal;
	  }

	  
	  /**
	   * Function implementation of create Where Clause
	   * @return String :sqlWhere
	   * @throws BpmLineException : Checked Exception
	   * 
	   */
	  private String createWhereClause( ) throws BpmLineException {

	    // The time range is built first, so an invalid window fails before getDocumentID contacts
	    // the document server.
	    final String timeRange = createTimeRange( ) ;

	    String condition = "" ;
	    String sqlWhere = "and g.igz = bpmsst.igz and ";

	    // getDocumentID must run before documentID is read below because it rewrites that field;
	    // its return value only decides which column is matched.
	    int docType = this.getDocumentID();
	    // ignoring the version matches on udc_5, otherwise on ext_ref
	    if( docType != cdqdt_FOLDER && this.ignoreVersion ) {
	      condition = "bpmsst.udc_5 = '" ;
	    } else {
	      condition = "bpmsst.ext_ref = '" ;
	    }
	    	  
	    condition += this.documentID ;
	    condition += "' " ;
	    
	    sqlWhere += condition ;
	    
	    sqlWhere += timeRange ;
	
	    return sqlWhere ;
	  }

	 /**
	  * Function implementation to convert a date to sql string format
	  * @param date :date
	  * @return String :retVal
	  * @throws BpmLineException : Checked Exception 
	  * 
	  */
	  private String date2SQLString( Date date ) throws BpmLineException {
		  String retVal = "";
		  
		  // A null date yields an empty string, which createTimeRange places between the quotes.
		  if( date == null )
			  return retVal;
		  
		  // Formatted in the JVM's default time zone and without milliseconds.
		  SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ) ;
		  retVal = sdf.format( date ) ;
		  
		  return retVal;
	  }

	  /**
	   * Executes the query and returns the results as a IWFItems list
	   * object.
	   * 
	   * @return the found items
	   * @throws BpmLineException : Checked Exception 
	   */
	  
	  public IWFItems execute( ) throws BpmLineException {
		WFItems wfItems = null ;

	    // The search object must exist before setHitLimit and the clause setters use it, and the
	    // rights check runs before any query text is built.
	    checkSyncSearch( ) ;
	    if( !this.wfSession.checkGlobalRights( "wfSystems", 4L ) )
	      throw new BpmLineException( 99, 593 ) ;

	    setHitLimit( ) ;
	    final String fromClause = createFromClause( ) ;
	    final String whereClause = createWhereClause( ) ;
	    this.log.debug( "from Clause : " + fromClause ) ;
	    this.log.debug( "where Clause : " + whereClause ) ;

	    Enumeration spWorkItems = null;
		Enumeration spProcessInstances = null;
		Enumeration spDocuments = null;

	    // Only the branch matching documentType runs, so at most one of the three enumerations is
	    // non-null after this block.
	    try {
	      if( ( this.documentType == 4 ) && ( this.pWflWISS != null ) ) {
	        this.pWflWISS.includeCopies( this.includeCopies ) ;
	        this.pWflWISS.setExtendedFromClause( fromClause ) ;
	        this.pWflWISS.setExtendedWhereClause( whereClause ) ;
	        //load custom attributes defined for DoxisSystems datastructure
	        Vector doxisCustomAttributesPI = wfSession.getAttributesPI();
	        if(doxisCustomAttributesPI != null) { 
	          Iterator iter = doxisCustomAttributesPI.iterator();
	          while(iter.hasNext()) {
		          String attribute = (String)iter.next( ) ;
		          pWflWISS.fetchCustomAttribute(attribute) ;
	          }
	        }
	        
	        spWorkItems = this.pWflWISS.startSearch( ) ;
	      } else if( ( this.documentType == 3 ) && ( this.pWflPISS != null ) ) {
	        
		    this.pWflPISS.includeCopies( this.includeCopies ) ;
	        this.pWflPISS.setExtendedFromClause( fromClause ) ;
	        this.pWflPISS.setExtendedWhereClause( whereClause ) ;
	        //load custom attributes defined for DoxisSystems datastructure
	        Vector doxisCustomAttributesPI = wfSession.getAttributesPI();
	        if(doxisCustomAttributesPI != null) { 
	          Iterator iter = doxisCustomAttributesPI.iterator();
	          while(iter.hasNext()) {
		          String attribute = (String)iter.next( ) ;
		          pWflPISS.fetchCustomAttribute(attribute) ;
	          }
	        }
	
	        
	        spProcessInstances = this.pWflPISS.startSearch( ) ;

	      } else if( ( this.documentType == 5 ) && ( this.pWflDOCS != null ) ) {
	    	        
	    	    this.pWflDOCS.setInclCopies( this.includeCopies ) ;
	            this.pWflDOCS.setExtendedFromClause( fromClause ) ;
	            this.pWflDOCS.setExtendedWhereClause( whereClause ) ;
	            spDocuments = this.pWflDOCS.startSearch( ) ;
	      }
	    }
	    catch( FrameworkException e ) {
	      // Each exception family keeps its errno and text but gets its own first code (0, 1, 2);
	      // anything else becomes 99 with code 0. Java requires the generic handler to come last.
	      this.log.debug( "execute Error:" + e.getErrorText( ) ) ;
	      BpmLineUtil.printStackTrace(e) ;
	      throw new BpmLineException( 0, e.getErrno( ), e.getErrorText(), e ) ;
	    }
	    catch( ApiException e ) {
	      this.log.debug( "execute Error:" + e.getErrorText( ) ) ;
	      BpmLineUtil.printStackTrace(e) ;
	      throw new BpmLineException( 1, e.getErrno( ), e.getErrorText(), e ) ;
	    }
	    catch( ApiServerException e ) {
	      this.log.debug( "execute Error:" + e.getErrorText( ) ) ;
	      BpmLineUtil.printStackTrace(e) ;
	      throw new BpmLineException( 2, e.getErrno( ), e.getErrorText(), e ) ;
	    }
	    catch( Exception e ) {
	      this.log.debug( "execute Error:" + e.getMessage( ) ) ;
	      BpmLineUtil.printStackTrace(e) ;
	      throw new BpmLineException(99, 0, e.getMessage(), e) ;
	    }

	    wfItems = new WFItems(wfSession);
	    // 1. process work items
	    if( spWorkItems != null ) {
	    	// Each hit is reloaded, when possible, in the session of the work basket of its
	    	// current actor: the actor's numeric ID, as a string, is looked up as a basket GUID.
	    	// With no actor, no matching basket or no basket content, the item from the search is
	    	// kept.
	    	while(spWorkItems.hasMoreElements()) {
	    		WorkItem doxisWorkItem = (WorkItem)spWorkItems.nextElement() ;
	    		try {
				    WFWorkBasketContent currentWBC = null ;
				    IWFWorkBasket currentWorkBasket = null ;
				    if(doxisWorkItem != null  ) {
				      //reload the work item in the session of its current work basket
				      if ( doxisWorkItem.getCurrentActor() != null ) {
				        // The UId is read before doxisWorkItem is replaced, since the new WorkItem
				        // is built from it.
				        String id = doxisWorkItem.getUId() ;
				        int wbId = doxisWorkItem.getCurrentActor().getId();
				        currentWorkBasket = this.wfSession.getWorkBaskets().getItemByGUID( "" + wbId );
				        if( currentWorkBasket != null ) { 
					        currentWBC = (WFWorkBasketContent) currentWorkBasket.getWorkBasketContent( );
					        if( currentWBC != null ){
				                doxisWorkItem =  new WorkItem( currentWBC.getDoxisSession(), id );
						        }
						    }
				        }
				      //create the Framework WorkItem
    			      WFWorkItem wfWI = WFWorkItem.createWI(doxisWorkItem, wfSession, null, null, null);
    			      // A null wrapper raises BpmLineException inside the try, where the handlers
    			      // below catch it and rethrow it wrapped. Any failure aborts the whole result
    			      // rather than skipping the item.
    			      if(wfWI != null) {
    			        wfItems.appendDocument(wfWI);
    			      } else {
    			        //or fail as serious error in the framework environment
    			        throw new BpmLineException(99, 0);
    			      }
    			    }
				} catch (ApiException e) {
					this.log.error(e);
					throw new BpmLineException( 1, e.getErrno( ), e.getErrorText(), e ) ;
				} catch (ApiServerException e) {
					this.log.error(e);
					throw new BpmLineException( 2, e.getErrno( ), e.getErrorText(), e ) ;
				} catch (Exception e) {
					this.log.error(e);
					throw new BpmLineException(99, 0, e.getMessage(), e) ;
				}
	    	}
	    }

	    // 2. process Process Instances
	    if( spProcessInstances != null ) {
		    while( spProcessInstances.hasMoreElements( ) ) {
		      ProcessInstance pi = (ProcessInstance) spProcessInstances.nextElement( ) ;
		      // Process instances are wrapped without reloading; a null wrapper ends execute with
		      // an exception, and the items gathered so far are not returned.
		      WFProcessInstance wfPI = WFProcessInstance.createPI(wfSession, pi, null);
		      if(wfPI != null) {
		    	  wfItems.appendDocument(wfPI);
		      } else {
			      //or fail as serious error in the framework environment
		    	  throw new BpmLineException(99, 0);
		      }
		    }
	    }

	    // 3. process Document Results
	    if( spDocuments != null ) {
		    while( spDocuments.hasMoreElements( ) ) {
		      Document doc = (Document) spDocuments.nextElement( ) ;
		      // Document hits are wrapped as document references in the order the enumeration
		      // yields them.
		      WFDocumentReference wfDR = WFDocumentReference.createRDR(doc, wfSession);
		      
		      if(wfDR != null) {
		    	  wfItems.appendDocument( wfDR);
		      } else {
		        //or fail as serious error in the framework environment
		    	  throw new BpmLineException(99, 0);
		      }
		      
		    }
	    }

	    return wfItems;
	  }

	/**
	  * Get Document
	  * 
	  * 
	  */	
	public IDocument getDocument( ) throws BpmLineException {
		return this.document ;
	}
	
	/**
	 * Function implementation of get document ID .
	 * @return int:ret
	 * @throws BpmLineException : Checked Exception 
	 * 
	 */
	private int getDocumentID( ) throws BpmLineException {
		int ret = cdqdt_NONE ;
	    // Fails with 755 when there is neither a document nor a non-empty documentID.
	    if( ( this.document == null )  && (this.documentID == null || this.documentID.length( )==0) )
	    	throw new BpmLineException( 99, 755 ) ;
	    
	    // Cleared first, so the clause holds an empty ID when no branch below assigns one.
	    this.documentID = "" ;
	    IDocumentServer docServer = wfSession.getDocumentServer();
	    ISession session = wfSession.getItaSystem();
	    String docId = this.document.getDocumentID().getID();
	    IInformationObject informationObject;
		try {
			informationObject = docServer.getInformationObjectByID( docId, session );
	    // Type 2 resolves to the null version's ID and reports cdqdt_FOLDER. Type 0 uses the null
	    // version only when ignoreVersion is set (cdqdt_ITA_NULL) and the document's own ID
	    // otherwise (cdqdt_ITA_ACT). Any other type, or a missing null version, returns cdqdt_NONE
	    // with documentID left empty.
	    if( informationObject.getType() == 2 ) { 
	    	IDocument nullVersionDoc = null;
	    	try{nullVersionDoc = docServer.getDocumentNullVersion( this.document, session );}catch(com.sytavia.blueline.BlueLineException e){e.printStackTrace();throw new BpmLineException (99, 0, "Invalid null version");}
	    	if( nullVersionDoc != null ) { 
	    		// use the ID of the null version
	    		this.documentID = nullVersionDoc.getDocumentID().getID(); 
	    		ret = cdqdt_FOLDER ;
	    	}
	    } else if( informationObject.getType() == 0 ) { 
	    	if( this.ignoreVersion ) {
  		    	IDocument nullVersionDoc = null;
		    	try{nullVersionDoc = wfSession.getDocumentServer().getDocumentNullVersion(this.document, wfSession.getItaSystem());}catch(com.sytavia.blueline.BlueLineException e){e.printStackTrace();throw new BpmLineException (99, 0, "Invalid null version");}catch(BpmLineException e){e.printStackTrace();throw new BpmLineException (99, 0, "Invalid null version");}
		    	if( nullVersionDoc != null ) { 
		    		// use the ID of the null version
		    		this.documentID = nullVersionDoc.getDocumentID().getID( );
		    		ret = cdqdt_ITA_NULL ;
		    	}
	    	}
	    	else {
	    		this.documentID = this.document.getDocumentID().getID( );
	    		ret = cdqdt_ITA_ACT ;
	    	}
	    }
		} catch (com.sytavia.blueline.BlueLineException e) {
			// Every server failure here, including the type lookup itself, surfaces with the same
			// message text.
			e.printStackTrace();
			throw new BpmLineException (99, 0, "Invalid null version");
		}
	    
	    return ret ;
	}
	

	
	/**
	 * Get Document Type
	 * 
	 * 
	 */		
	public int getDocumentType( ) throws BpmLineException {
		return this.documentType ;
	}
	
	/**
	 * Get End Date
	 * 
	 * 
	 */	
	public Date getEndDate( ) throws BpmLineException {
		return this.endDate ;
	}
	
	/**
	 * Get Hit Limit
	 * 
	 * 
	 */	
	public long getHitLimit( ) throws BpmLineException {
		return this.hitLimit ;
	}
	
	/**
	 * Get Start Date
	 * 
	 * 
	 */	
	public Date getStartDate( ) throws BpmLineException {
		return this.startDate ;
	}
	
	/**
	 * If copies included
	 * 
	 * 
	 */	
	public boolean ifCopiesIncluded( ) {
		return this.includeCopies ;
	}
	
	/**
	 * If Version Ignored
	 * 
	 * 
	 */	
	public boolean ifVersionIgnored( ) {
		return this.ignoreVersion ;
	}
	
	/**
	 * Ignore Version
	 * 
	 * 
	 */	
	public void ignoreVersion( boolean ignoreVersion ) {
		this.ignoreVersion = ignoreVersion ;
	}
		
	/**
	 * Including Copies
	 * 
	 * 
	 */	
	public void includeCopies( boolean includeCopies ) {
		this.includeCopies = includeCopies ;
	}
	
	/**
	 * Initialize Session
	 * 
	 * 
	 */	
	public void init(WFSession wfSession) throws BpmLineException {
		// Unlike setWFSession, this only stores the sessions and builds no search object, so one
		// injected through a setWfl... setter survives; a null session leaves doxisSession
		// unchanged.
		this.wfSession = wfSession;
	    if( wfSession != null ) {
	    	this.doxisSession =  wfSession.getDoxisSession( ) ;
	    }
	}	
	
	/**
	 * Function implementation of reset End Date
	 * 
	 */	
	private void resetEndDate( ) {
		Calendar c = Calendar.getInstance( ) ;
		// Calendar fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND, so the end becomes
		// 23:59:59 today; milliseconds keep their current value, but date2SQLString drops them.
		c.set( 11, 23 ) ;
		c.set( 12, 59 ) ;
		c.set( 13, 59 ) ;
		this.endDate = c.getTime( ) ;
	}

	/**
	 * Function implementation of reset Start Date
	 * 
	 */	
	private void resetStartDate( ) {
		
		Calendar c = Calendar.getInstance( ) ;
		// Only year, month index and day are set; the time of day and milliseconds stay those of
		// the moment this runs.
		c.set( 1900, 1, 1 ) ;

		this.startDate = c.getTime( ) ;
	}
	
	/**
	 * Set Document
	 * 
	 * 
	 */	
	public void setDocument( IDocument document ) throws BpmLineException {
		// A null document skips validation and clears the field; a non-null one needs wfSession
		// set, because the check asks its document server.
		if( document != null )
	      if( !validateITADocumentType( document, this.wfSession ) )
	        throw new BpmLineException( 99, 564 ) ;
	    
		this.document = document;
	}
	
	/**
	 * Set Document Type
	 *
	 * 
	 */	
	public void setDocumentType( int docType ) throws BpmLineException {
	    // An unknown type throws before any field changes.
	    switch( docType ) {
	      case 3 :
	      case 4 :
	      case 5 :
	        // Setting the current type again keeps an existing search object, so one injected
	        // through a setWfl... setter is not replaced.
	        if( ( docType == this.documentType ) && !( ( docType == 4 && this.pWflWISS == null )
	            || ( docType == 3 && this.pWflPISS == null ) || ( docType == 5 && this.pWflDOCS == null ) ) )
	          break ;
	        // Any other case stores the type and calls createSearchObject, which discards every
	        // existing search object and needs both sessions.
	        this.documentType = docType ;
	        createSearchObject( ) ;
	        break ;
	      default :
	        throw new BpmLineException( 99, 564 ) ;
	    }
	}	
	
	/**
	 * Set End Date
	 * 
	 * 
	 */	
	public void setEndDate( Date newVal ) throws BpmLineException {
		// Stored unchecked; an end before the start is only rejected when execute builds the time
		// range.
		this.endDate = newVal;
	}		
	

	/**
	 * Function implementation of set Hit Limit.
	 * 
	 */
	private void setHitLimit( ) throws BpmLineException {
	    try {
			// Only the object matching documentType receives the limit, mirroring the branches in
			// execute.
			if( ( this.documentType == 4 ) && ( this.pWflWISS != null ) ) {
			    this.pWflWISS.setNoOfWorkItems( (int) this.hitLimit ) ;
			  } else if( ( this.documentType == 3 ) && ( this.pWflPISS != null ) ) {
			    this.pWflPISS.setNoOfProcessInstances( (int) this.hitLimit ) ;
			  } else if( ( this.documentType == 5 ) && ( this.pWflDOCS != null ) ) {
			    this.pWflDOCS.setNoOfDocuments( (int) this.hitLimit ) ;
			  }
	    } catch (FrameworkException e) {
	      this.log.debug( "setHitLimit Error:" + e.getErrorText( ) ) ;
	      BpmLineUtil.printStackTrace(e) ;
	      throw new BpmLineException( 0, e.getErrno( ), e.getErrorText(), e ) ;
		} catch (ApiException e) {
	      this.log.debug( "setHitLimit Error:" + e.getErrorText( ) ) ;
	      BpmLineUtil.printStackTrace(e) ;
	      throw new BpmLineException( 1, e.getErrno( ), e.getErrorText(), e ) ;
		} catch (ApiServerException e) {
	      this.log.debug( "setHitLimit Error:" + e.getErrorText( ) ) ;
	      BpmLineUtil.printStackTrace(e) ;
	      throw new BpmLineException( 2, e.getErrno( ), e.getErrorText(), e ) ;
		} catch (Exception e) {
	      this.log.debug( "setHitLimit Error:" + e.getMessage( ) ) ;
	      BpmLineUtil.printStackTrace(e) ;
	      throw new BpmLineException(99, 0, e.getMessage(), e) ;
		}
	}	
	
	/**
	 * Set Hit Limit
	 * 
	 * 
	 */	
	public void setHitLimit( long newVal ) throws BpmLineException {
		// Takes effect only at the next execute, which pushes it to the search object.
		this.hitLimit = newVal;
	}	

	/**
	 * Set Start Date
	 * 
	 * 
	 */	
	public void setStartDate( Date newVal ) throws BpmLineException {
		this.startDate = newVal;
	}	
	
	/**
	 * Set in order to get documents
	 * 
	 * 
	 */	
	public void setWflDocumentSearch(DocumentSearch pWflDOCS) {
		// Injecting a search object also switches documentType, so a later setDocumentType with
		// the same type keeps it; the other two objects are left as they were.
		this.pWflDOCS = pWflDOCS;
		this.documentType = 5;
	}

	/**
	 * Set in order to get process instances
	 * @param pWflPISS
	 */
	public void setWflProcessInstanceSyncSearch(ProcessInstanceSyncSearch pWflPISS) {
		this.pWflPISS =  pWflPISS;
		this.documentType = 3;
	}
	
	/**
	 * Set in order to get work items
	 * 
	 * @param pWflWISS
	 */
	public void setWflWorkItemSyncSearch(WorkItemSyncSearch pWflWISS) {
		this.pWflWISS = pWflWISS;
		this.documentType = 4;
	}
	
	/**
	 * set the WFSession environment and create the according search objects
	 * @param wfSession
	 * @throws BpmLineException 
	 */
	public void  setWFSession(WFSession wfSession) throws BpmLineException {
		// Replaces the sessions and immediately rebuilds the search object for the current
		// documentType, discarding any injected one, so the setWfl... setters must be called after
		// this for their object to be used.
		this.wfSession = wfSession;
		if( this.wfSession != null )
				this.doxisSession = this.wfSession.getDoxisSession( ) ;
		// create the search object
		if( this.wfSession != null)
			this.createSearchObject( ) ;		
	}
}

/*
 * Holds and filters the work items of one work basket. A factory binds the basket to a server
 * session in one of two ways: it opens a separate deputy or work group session for the basket's
 * actor, or it switches the actor of the shared session in place. getWorkItems loads lazily. load
 * builds extra from and where clauses out of the basket's query and descriptor mappings, fetches
 * the work list through a Folder, and creates one WFWorkItem per result with this object as owner.
 * onWICreated adds such items to the wfWorkItems cache unless their GUID is already there. Calling
 * any filter setter marks the content dirty, and from then on getWorkItems returns a filtered copy
 * of the cache instead of the cache itself.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFDescriptorDefinition;
import com.sytavia.wfl.bpmline.api.IWFDescriptorDefinitions;
import com.sytavia.wfl.bpmline.api.IWFWorkBasket;
import com.sytavia.wfl.bpmline.api.IWFWorkBasketContent;
import com.sytavia.wfl.bpmline.api.IWFWorkItem;
import com.sytavia.wfl.bpmline.api.IWFWorkItems;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.bpmlineimpl.util.DescriptorTools;
import com.sytavia.wfl.bpmlineimpl.util.QueryMapItem;
import com.sytavia.wfl.bpmlineimpl.util.RangeOffsetUnit;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.Actor;
import com.sytavia.wfl.framework.obj.Folder;
import com.sytavia.wfl.framework.obj.Session;
import com.sytavia.wfl.framework.obj.User;
import com.sytavia.wfl.framework.obj.WorkGroup;
import com.sytavia.wfl.framework.obj.WorkItem;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class WFWorkBasketContent implements IWFWorkBasketContent
{	
	private WFSession wfSession;
	/**
	 * Server session used for every count and work list query. The factories set it, and it stays
	 * null when createWBC gets a basket type other than 1, 2 or 4.
	 */
	private Session doxisSession;
	/**
	 * Rebuilt for the current actor by load and by getNextFreeWorkItem. setDatesToWflWorkList
	 * writes dates into it, so it must be set first.
	 */
	private Folder doxisWorkListFolder;
	private WFWorkBasket workBasket;
	/**
	 * True once load has run. clear resets it so that the next getWorkItems call reloads.
	 */
	private boolean initialised;
	private Logger log;

	private Date fromDate;
	private Date toDate;
	private long  range;
	private long  hitLimit;
	/**
	 * Bit mask of the working statuses accepted by getWIs. An item passes when all of its status
	 * bits are also set here.
	 */
	private long  status;
	private int   fromDateMode;
	private int   toDateMode;
	private int   rangeOffsetUnit;
	private int   type;
	private String rangeUnit;
	private WFWorkItems wfWorkItems;

	/**
	 * Set by the filter setters. While it is true, getWorkItems filters the cache in memory and
	 * refresh reloads even without force.
	 */
	private boolean bDirty;

	/**
	 * Rejects a null actor with the fixed error codes 553, 99. createWBC also calls it after its
	 * casts.
	 */
	private static void checkWflActor( Actor wflActor ) throws BpmLineException
	{
		if ( wflActor == null )
			throw new BpmLineException( 553, 99 );
	}
	
	private static void checkWflSession( Session wflSession ) throws BpmLineException
	{
		if ( wflSession == null )
			throw new BpmLineException( 553, 99 );
	}

	/**
	 * Builds content bound to its own server session, chosen by the basket type. Type 1 reuses the
	 * caller's current session. Type 4 opens a deputy session for the basket's actor as a User,
	 * and type 2 opens a work group session for it as a WorkGroup. Any other type leaves the
	 * session null. Server exceptions are rewrapped with category 1 for ApiException, 2 for
	 * ApiServerException and 0 for FrameworkException, keeping their errno and text.
	 */
	public static WFWorkBasketContent createWBC( WFWorkBasket wb, WFSession wfSession) throws BpmLineException
	{		
		try 
		{
			WFWorkBasketContent wbc = new WFWorkBasketContent( wb);
			int type = wb.getType();			
			wbc.setWFSession(wfSession);
			wbc.setType(type);
			
			Session doxisSession = null;
			
			Session doxisCurrSession = wfSession.getDoxisSession();
			checkWflSession( doxisCurrSession );

			switch ( type )
			{
				case 1 : 
					doxisSession = doxisCurrSession;
					break;
				
				case 4:
					Actor actor = wb.getDoxisActor();
					checkWflActor( actor );

					// A basket of type 4 must carry a User actor. Otherwise the cast throws
					// ClassCastException, which the catch blocks below do not translate.
					User user = (User) actor;
					checkWflActor( user );
															
					doxisSession = doxisCurrSession.startDeputySession(user);						
					checkWflSession( doxisSession );
					break;
					
				case 2:
					actor = wb.getDoxisActor();	
					checkWflActor( actor );
					
					WorkGroup wg = (WorkGroup) actor;
					checkWflActor( wg );
					
					doxisSession = doxisCurrSession.startWorkGroupSession( wg );										
					checkWflSession( doxisSession );
					break;

				default: 
					break;
			}
									
			wbc.setDoxisSession(doxisSession);			
			return wbc;
		} 
		catch (ApiException e) 
		{
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		} 
		catch (ApiServerException e) 
		{
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(),
					e);
		} 
		catch (FrameworkException e) 
		{
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(),
					e);
		} 		
	}

	
	/**
	 * Unlike createWBC, keeps the caller's session and switches its current actor to the basket's
	 * actor through setCurrentActor, so other users of that session see the change. Any exception,
	 * runtime ones included, becomes a BpmLineException with category 99 and errno 0.
	 */
	public static WFWorkBasketContent createWBC_New(WFWorkBasket wb, WFSession wfSession) throws BpmLineException
	{		
		try 
		{
			WFWorkBasketContent wbc = new WFWorkBasketContent(wb);
			int type = wb.getType();			
			wbc.setWFSession(wfSession);
			wbc.setType(type);
			wbc.setCurrentActor();
			return wbc;
		} 
		catch (Exception e) 
		{
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}  
	}

		
	/**
	 * Starts with no hit limit, both date modes at 0, type 1, the default status mask and range
	 * unit code 2. The date window runs from 1 January 1900 to the end of today. Nothing is loaded
	 * until getWorkItems is called.
	 */
	public WFWorkBasketContent(WFWorkBasket wb)
	{
		workBasket = wb;
		log = Logger.getLogger(this.getClass());		
		hitLimit = 0;
		fromDateMode = 0;
		toDateMode = 0;
		type = 1;
		status = 238L;
		rangeOffsetUnit = 2;
		resetFromDate();
		resetToDate();
		initialised = false;
		wfWorkItems = new WFWorkItems(wb.getWFSession());
		bDirty = false;
	}

	private void checkWflObj() throws BpmLineException
	{
	}

	/**
	 * Empties the cache, lifting its read only flag only for the removal. It then marks the
	 * content unloaded so the next getWorkItems call runs load again.
	 */
	public void clear() throws BpmLineException
	{
		log.debug("clear() begins..");
		
	    wfWorkItems.setReadOnly(false);
	    wfWorkItems.removeAll();
	    wfWorkItems.setReadOnly(true);
	    
		initialised = false;    
	}


	public Session getDoxisSession() {
		return doxisSession;
	}

	public Date getFromDate() throws BpmLineException {
		return fromDate;
	}

	public int getFromDateMode() throws BpmLineException {
		return fromDateMode;
	}

	public long getHitLimit() throws BpmLineException {
		return hitLimit;
	}

	public String getName() throws BpmLineException {
		checkWflObj();
		String name = "";		
		name = workBasket.getName();		
		return name;
	}

	/**
	 * Asks the server, so the count does not depend on the loaded cache or on the filters.
	 */
	public long getNewWorkItemCount() throws BpmLineException {
		checkWflObj();		
		try {
			return doxisSession.getCountOfNewWorkItems();			
		} catch (ApiException e) {
			log.debug("getNewWorkItemCount:"+e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
					1,
					e.getErrno(),
					e.getErrorText(),
					e);
		}
		catch (ApiServerException e) {
			log.debug("getNewWorkItemCount:"+e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
					2,
					e.getErrno(),
					e.getErrorText(),
					e);
		} catch (FrameworkException e) {
			log.debug("getNewWorkItemCount:"+e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
					0,
					e.getErrno(),
					e.getErrorText(),
					e);
		}
	}
	
	/**
	 * Asks the server for the next free item of the current actor and locks it with the given lock
	 * type. Returns null when no item is free. Unlike load, it passes the stored dates without
	 * recomputing a relative from date.
	 */
	public IWFWorkItem getNextFreeWorkItem(int lockType) throws BpmLineException
	{
		if(wfSession == null)
		throw new BpmLineException(0 , 99 );
		
		checkWflObj();
		
		try {
			doxisWorkListFolder = new Folder(doxisSession, doxisSession.getCurrentActor());		
			setDatesToWflWorkList(false);
			WorkItem wi = doxisWorkListFolder.getNextFreeWorkItemWithLock(lockType);
			if (wi == null)
			{				
				return null;				
			}			
			WFWorkItem wfWI = WFWorkItem.createWI(wi, wfSession, this, null, null);				
			return wfWI;			
		} 
		catch (ApiException e) 
		{
			log.debug("getNextFreeWorkItem:"+e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
					1,
					e.getErrno(),
					e.getErrorText(),
					e);
		} 
		catch (ApiServerException e) 
		{
			log.debug("getNextFreeWorkItem:"+e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
					2,
					e.getErrno(),
					e.getErrorText(),
					e);
		} 
		catch (FrameworkException e) 
		{
			log.debug("getNextFreeWorkItem:"+e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
					0,
					e.getErrno(),
					e.getErrorText(),
					e);
		}		
	}
	
	public long getRange() {
		return range;
	}

	/**
	 * Converts the stored numeric unit code back to its string form through RangeOffsetUnit.
	 * setRangeUnit does the reverse.
	 */
	public String getRangeUnit() throws BpmLineException {
		return RangeOffsetUnit.getOffsetUnit(rangeOffsetUnit);
	}

	public Date getToDate() throws BpmLineException {
		return toDate;
	}

	public int getToDateMode() throws BpmLineException {
		return toDateMode;
	}

	/**
	 * Builds a read only copy of the cache, filtered by the status mask and the received date
	 * window. It stops after hitLimit matches, and 0 means no limit. Example with status mask 6
	 * and hitLimit 2: an item with status 4 passes, since 6 & 4 equals 4, and one with status 1
	 * fails, since 6 & 1 is 0. Items received before fromDate, or after a non-null toDate, are
	 * skipped.
	 */
	private IWFWorkItems getWIs() throws BpmLineException
	{
		WFWorkItems wfWIs = new WFWorkItems(wfSession);
		long count = wfWorkItems.getCount();
		int nAdded = 0;
		long hitLimit = this.hitLimit;
		
		// Using the cache size as the limit lets the loop visit every item.
		if (0 == hitLimit)
			hitLimit = count;
				
		wfWIs.setReadOnly(false);
		
		for (int i = 0; i < count && nAdded < hitLimit; i++)
		{
			IWFWorkItem wfWI = wfWorkItems.getItem(i);
			int wStatus = wfWI.getWorkingStatus();
			if ((status & wStatus) == wStatus)
			{
				Date dt = wfWI.getReceivedDate();
				if (
						((toDate == null)||
						(dt.compareTo(toDate) <= 0)) &&
						(dt.compareTo(fromDate) >= 0))
				{
					wfWIs.add(wfWI);
					nAdded++;
				}
			}
		}
		wfWIs.setReadOnly(true);
		return wfWIs;
	}
	
	public IWFWorkBasket getWorkBasket() throws BpmLineException{
		return workBasket;
	}

	public long getWorkingStatus() throws BpmLineException {
		return status;
	}

	/**
	 * Loads on the first call. Afterwards it returns the cache itself when no filter has changed,
	 * or a new filtered copy from getWIs when one has.
	 */
	public IWFWorkItems getWorkItems() throws BpmLineException
	{
		if (!initialised)
		{
			load();
			initialised = true;
		}
		if(bDirty)
		{				
			return getWIs();
		}
		else
		{
			return wfWorkItems;
		}
		
	}

	/**
	 * Counted on the server for the bound session, not in the local cache, so the value ignores
	 * hitLimit and the filters.
	 */
	public long getWorkItemTotalCount()throws BpmLineException
	{
		checkWflObj();
								
		try {
			return doxisSession.getCountOfAllWorkItems();			
		} catch (ApiException e) 
		{
			log.debug("getWorkItemTotalCount:"+e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
					1,
					e.getErrno(),
					e.getErrorText(),
					e);
		}
		catch (ApiServerException e) {
			log.debug("getWorkItemTotalCount:"+e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
					2,
					e.getErrno(),
					e.getErrorText(),
					e);
		} catch (FrameworkException e) {
			log.debug("getWorkItemTotalCount:"+e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
					0,
					e.getErrno(),
					e.getErrorText(),
					e);
		}

	}

	/**
	 * Returns true when a filter setter has run, or as soon as it finds a cached item that reports
	 * itself dirty.
	 */
	public boolean isDirty() throws BpmLineException {
		if(bDirty) return true;
		
		checkWflObj();

		if (wfWorkItems != null)
		{
			for (int i = 0; i < wfWorkItems.getCount(); i++)
			{
				if (wfWorkItems.getItem(i).isDirty())
					return true;
			}
		}
		return false;
	}

	/**
	 * Rebuilds the cache from the server. It empties the cache, assembles the from and where text
	 * from the basket clauses and the mapped descriptor tables, and configures a fresh Folder for
	 * the current actor with dates, hit limit and custom attributes. It then fetches the work
	 * list. It sets initialised itself, so refresh can call it directly.
	 */
	private void load() throws BpmLineException
	{		
		try
		{
			if(wfSession == null)
				throw new BpmLineException(0 , 99 );
				
			checkWflObj();
								
			if (wfWorkItems == null)
			{
				wfWorkItems = new WFWorkItems(wfSession);
			}
			else
			{
				wfWorkItems.setReadOnly(false);				
				wfWorkItems.removeAll();
				wfWorkItems.setReadOnly(true);				
			}				
					
			String sqlFrom = "";
			String from = ""; //$NON-NLS-1$
		    
			from = workBasket.getFromClause();					
			
			String sqlWhere = "";
			String where = ""; //$NON-NLS-1$
			where = workBasket.getWhereClause();
			
			String orderby = ""; //$NON-NLS-1$			
			orderby = workBasket.getOrderByClause();
						
			// Element 0 is the extra from list and element 1 holds the join conditions, each of
			// which starts with "and ".
			Vector fjVect = createFromAndJoinClause(where, from, orderby);
			
			if(fjVect.size()>0)
				sqlFrom = (String)fjVect.elementAt(0);
			
			String joinConditions = "";
			
			if(fjVect.size() > 1)				
				joinConditions = (String)fjVect.elementAt(1);				
			
			// The where text starts with the join conditions, and the basket condition is appended
			// in brackets. For example, join "and d.id = w.id " with where "x = 1" gives "and d.id
			// = w.id and (x = 1)". With no join conditions the text begins with "and (".
			sqlWhere = joinConditions;
	
			if (where != null && where.length() > 0)
			{								
				sqlWhere += "and ("; //$NON-NLS-1$
				sqlWhere += where;
				sqlWhere += ")"; //$NON-NLS-1$
			}
	
			// The order by clause goes at the end of the where text, after one space when text
			// already precedes it.
			if (orderby != null && orderby.length() > 0)
			{
				if (sqlWhere.length() > 0)
					sqlWhere += " "; //$NON-NLS-1$
				sqlWhere += "order by "; //$NON-NLS-1$
				sqlWhere += orderby;
			}
		
	
			log.debug("from Clause : " + sqlFrom); //$NON-NLS-1$
			log.debug("where Clause : " + sqlWhere); //$NON-NLS-1$
			// A combined length above 25000 characters is rejected with error 99, 696 before any
			// server call.
			if ((sqlFrom.length() + sqlWhere.length()) > 25000)
			{
				throw new BpmLineException(99, 696);
			}
			
			int cnt = 0;
			doxisWorkListFolder = null;
	
			WorkItem workItem;
			doxisWorkListFolder = new Folder(doxisSession, doxisSession.getCurrentActor());
			doxisWorkListFolder.setExtendedFrom(sqlFrom.toString()); 
			doxisWorkListFolder.setExtendedWhere(sqlWhere.toString()); 
			// Passing true recomputes a relative from date from range before the dates are
			// applied.
			setDatesToWflWorkList(true);		
			
			// set hitlimit on folder, if not 0
			if(hitLimit != 0)
				doxisWorkListFolder.setNoOfWorkItems((int)hitLimit);
	
			//Set Custom Attributes to WorkItem
			Vector doxisCustomAttributesPI = wfSession.getAttributesPI();		
			// Each attribute name from the session is requested as a custom attribute of the
			// fetched items.
			if (doxisCustomAttributesPI != null) 
			{
				for (Iterator iter = doxisCustomAttributesPI.iterator(); iter.hasNext();) 
				{
					String attribute = (String) iter.next();
					doxisWorkListFolder.setCustomAttribute(attribute);	
				}
			}

			// Only these working status values are requested from the server. The status mask is
			// applied later, in getWIs.
			int[] workingStatus = {1, 2, 3, 5, 6, 7};
			
		
			Collection wiVect = doxisWorkListFolder.getWorkList(workingStatus, 1, true); 
				
			Iterator it = wiVect.iterator();
	
			while (it.hasNext())
			{					
				cnt++;
				workItem = (WorkItem) it.next();
	
				// The return value is dropped. Within this class, items enter the cache only
				// through onWICreated.
				WFWorkItem.createWI(workItem, wfSession, this, null, null);
	
			}
								
			initialised = true;				
		}				
		catch (ApiException e) {
			log.debug("load Error:"+e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
					1,
					e.getErrno(),
					e.getErrorText(),
					e);
		}
		catch (ApiServerException e) {
			log.debug("load Error:"+e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
					2,
					e.getErrno(),
					e.getErrorText(),
					e);
		} catch (FrameworkException e) {
			log.debug("load Error:"+e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
					0,
					e.getErrno(),
					e.getErrorText(),
					e);
		}
		
	}

	/**
	 * Adds a created item to the cache unless an item with the same GUID is already there, so
	 * repeated notifications do not duplicate entries. The read only flag is lifted only for the
	 * add.
	 */
	public void onWICreated(WFWorkItem wfWorkItem) throws BpmLineException {
		
		IWFWorkItem wi = null;
		
		if (wfWorkItems != null)
		{
			wi = wfWorkItems.getItemByGUID(wfWorkItem.getGUID());
		}
		
		if ( wi == null)
		{			
		    wfWorkItems.setReadOnly(false);
			wfWorkItems.add(wfWorkItem);
			wfWorkItems.setReadOnly(true);
		}
		
	}

	/**
	 * Delegation, deletion and release all drop the item from this basket's cache by GUID.
	 */
	public void onWIDelegated(String GUID) throws BpmLineException {
		removeWI(GUID);
	}

	public void onWIDeleted(String GUID) throws BpmLineException {
		removeWI(GUID);
	}

	public void onWIReleased(String GUID) throws BpmLineException {
		removeWI(GUID);
	}

	public void onWIRemoved(WFWorkItem wi, int reason) throws BpmLineException 
	{
	}

	public void onWIStatusChanged(String strId) throws BpmLineException 
	{
		
	}

	/**
	 * Reloads from the server when forced or when a filter has changed. Otherwise the cache stays
	 * as it is.
	 */
	public void refresh(boolean force) throws BpmLineException
	{
		checkWflObj();
		
		if(force || bDirty)
			load();
	}

	public void removeWI(String GUID) throws BpmLineException{
		wfWorkItems.removeByKey(GUID);
	}

	/**
	 * Calendar.set leaves the time of day from now in place, so the default lower bound is 1
	 * January 1900 at the current clock time.
	 */
	private void resetFromDate(){
		Calendar c = Calendar.getInstance();

		c.set(1900, 0, 1);
		fromDate = c.getTime();
	}

	/**
	 * The upper bound is today at 23:59:59, with the milliseconds kept from the current time.
	 */
	private void resetToDate(){
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		toDate = c.getTime();
	}
	/**
	 * Switches the current actor of the caller's session to the basket's actor. Before starting
	 * the new mode it stops any deputy or work group mode that no longer fits. Nothing changes
	 * when both actor ids match. doxisSession is set to the shared session first, so later queries
	 * of this content run on it.
	 */
	public void setCurrentActor() throws BpmLineException
	{
		boolean bLog = true;		

		if(bLog)log.info("########################################setting current actor..........");
		if(workBasket == null) {
			throw new BpmLineException(0, 0, "No Workbasket Found!!!!");
		}
		try 
		{				
			Session doxisCurrSession = wfSession.getDoxisSession();		
			checkWflSession( doxisCurrSession );
			
			doxisSession = doxisCurrSession;
			Actor currentActor = doxisCurrSession.getCurrentActor();
			boolean currentActorIsUser = currentActor.isUser() ;
			int currentActorId = currentActor.getId() ;
			
			if(bLog)log.info("******** current actor "+currentActor.getName()+"  id = "+currentActorId);		
			
			Actor newActor = workBasket.getDoxisActor();
			int newActorId = workBasket.getDoxisActor().getId();
			if(bLog)log.info("******** new actor "+newActor.getName()+" id = "+newActorId);
						
			int loggedOnId = 0;			
			loggedOnId = doxisSession.getLoggedOnUser().getId();
			
			if(bLog)log.info("******** logged on "+doxisSession.getLoggedOnUser().getName()+" id = "+loggedOnId);
			
			// check if the current actor assigned to the session, and the new actor to be assigned are different
			if(currentActorId != newActorId) {
				//yes. check the type of the new actor
				boolean newActorIsUser = newActor.isUser();
				// User example: logged on user 10, current actor work group 20, basket actor 10.
				// The work group is stopped, and no deputy starts because 10 is the logged on
				// user. With basket actor 30 instead, a login check for 30 runs and a deputy for
				// 30 starts.
				if(newActorIsUser){
					
					// new actor is a user
					if(bLog)log.info("new actor is user...");
					
					// check deputy mode
					if(doxisSession.isDeputyMode())
					{	
						// only if the new actor is not the actor for which deputy mode has been set, clear
						if(currentActorId != newActorId) // not needed anymore. but for clarity..
						{
							if(bLog)log.info("stopping deputy mode....");							
							doxisSession.stopDeputy();		
						}						
					}
					
					// check workgroup mode
					if(!currentActorIsUser)
					{
						if(bLog)log.info("stopping workgroup....");
						doxisSession.stopWorkGroup();
					}
					
					// if the new actor is not the logged in user, start deputy
					if(newActorId != loggedOnId)
					{
						if(currentActorId != newActorId)
						{
							try
							{ 
								if(bLog)log.info("new actor is not the logged in user... checking....");
								// If the login check for the new actor fails (it passes the same
								// id as both login and actor), the failure is reported as "user
								// already logged on" and no deputy is started.
								doxisSession.loginCheck(
										doxisSession.getProductId() ,
										newActor.getId(), 
										newActor.getId()// same id for login and actor 
										);
							}
							catch(Exception e)
							{							
								throw new BpmLineException(0, 0, "user already logged on");
							}						
							if(bLog)log.info("starting deputy....");
							doxisSession.startDeputy((User)newActor);
						}
					}
				}
				else {
					// new actor is workgroup
					
					if(bLog)log.info("new actor is wg...");
					
					// if currently a workgroup, stop it
					if(!currentActorIsUser)
					{
						// The old work group and any deputy mode are both stopped before the new
						// group starts, so the session ends up acting only for that group.
						if(bLog)log.info("Stopping workgroup...");						
						doxisSession.stopWorkGroup();					
					}

					// if deputy mode was set, stop when changing the actor. 
					if(doxisSession.isDeputyMode())
					{
						// only if the new actor is not the actor for which deputy mode has been set, clear
						if(currentActorId != newActorId)
						{
							if(bLog)log.info("stopping deputy mode....");
							doxisSession.stopDeputy(); 
						}
					}
					if(bLog)log.info("starting workgroup....");
					
					// start workgroup, for the new actor
					doxisSession.startWorkGroup((WorkGroup)newActor);
				}			
			}
			
		}
		catch (ApiException e) 
		{
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
					1,
					e.getErrno(),
					e.getErrorText(),
					e);
		}
		catch (ApiServerException e) 
		{
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
					2,
					e.getErrno(),
					e.getErrorText(),
					e);
		}
		catch (FrameworkException e) 
		{
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
					0,
					e.getErrno(),
					e.getErrorText(),
					e);
		}				
}

	/**
	 * Writes the date window into doxisWorkListFolder, which must already be set. toDate is
	 * applied only when toDateMode is 1, and fromDate only when fromDateMode is not 0. In other
	 * cases no date is set on the folder.
	 */
	private void setDatesToWflWorkList(boolean updateDate){
		if (updateDate) 
		{
			updateDates();
		}

		if (toDateMode == 1)
		{
			doxisWorkListFolder.setToDate(BpmLineUtil.convertToDateTime(toDate));
		}

		if (fromDateMode != 0)
		{
			doxisWorkListFolder.setFromDate(BpmLineUtil.convertToDateTime(fromDate));
		}

	}

	public void setDoxisSession(Session doxisSession) {
		this.doxisSession = doxisSession;
	}


	public void setFromDate(Date fromDate) throws BpmLineException {
		this.fromDate = fromDate;		
		bDirty = true;
	}

	public void setFromDateMode(int fromDateMode) throws BpmLineException {
		this.fromDateMode = fromDateMode;
		bDirty = true;
	}

	public void setHitLimit(long hitLimit) throws BpmLineException {
		this.hitLimit = hitLimit;
		bDirty = true;
	}

	/**
	 * Does not mark the content dirty. The range only takes effect when load recomputes the from
	 * date in mode 2.
	 */
	public void setRange(long range) {
		this.range = range;
	}

	/**
	 * Stores the unit as the numeric code from RangeOffsetUnit, which updateDates uses and
	 * getRangeUnit returns.
	 */
	public void setRangeUnit(String rangeUnit) throws BpmLineException {
		rangeOffsetUnit = RangeOffsetUnit.getOffsetUnit(rangeUnit);
	}

	public void setToDate(Date toDate) throws BpmLineException
	{
		this.toDate = toDate;
		bDirty = true;
	}

	public void setToDateMode(int toDateMode) throws BpmLineException 
	{
		this.toDateMode = toDateMode;
		bDirty = true;
	}

	public void setType(int type) throws BpmLineException {
		this.type = type;
	}

	public void setWFSession(WFSession wfSession) throws BpmLineException
	{
		this.wfSession = wfSession;
	}

	/**
	 * Sets a new status mask for getWIs and marks the content dirty so getWorkItems filters again.
	 */
	public void setWorkingStatus(long newVal) throws BpmLineException {
		status = newVal;
		bDirty = true;
	}

	public void setWorkItems(Folder doxisWorkListFolder) {
		this.doxisWorkListFolder = doxisWorkListFolder;
	}

	/**
	 * Only from date mode 2 is relative. With a positive range, the from date becomes now shifted
	 * back by range units of rangeOffsetUnit; for example, range 7 gives an offset of -7. A range
	 * of 0 or less restores the 1900 default. Other modes keep the stored date.
	 */
	private void updateDates(){
		switch (fromDateMode){
			case 2:			
				if (range > 0){
					Date dt = new Date();
					long offset = 0 - range;
					fromDate = BpmLineUtil.getOffsetSytemTime(dt, (int) offset, rangeOffsetUnit);
				} 
				else
					resetFromDate();
			break;
		}

	}
	/**
	 * Finds the mapped tables needed by the where and order by text and returns them as a from
	 * list plus join conditions. A descriptor counts when its retrieve mode is 2 and its query
	 * literal occurs in the text. If that literal splits into more than one part, its first part
	 * is taken as a table alias. Each alias is looked up in the session's query mapping and added
	 * once.
	 */
	private Vector createFromAndJoinClause(String whereClause, String fromClause, String orderby) throws BpmLineException
	{		
		String sqlFromClause = "";
		String sqlJoinClause = "";
		Vector tables = new Vector();
		if ((whereClause != null) && (whereClause.compareTo("") != 0))
		{				
			IWFDescriptorDefinitions wfDescriptorDefinitions = wfSession.getDescriptorDefinitions();
			long countDDs = wfDescriptorDefinitions.getCount();
		
			for (int i = 0; i < countDDs; i++)
			{
				IWFDescriptorDefinition wfDescriptorDefinition = wfDescriptorDefinitions.getItemWF(i);
				int retrieveMode = 0;
				if (wfDescriptorDefinition != null)
				{
					retrieveMode = wfDescriptorDefinition.getRerieveMode();
				}
				if (retrieveMode == 2){
					String queryLiteral = wfDescriptorDefinition.getQueryLiteral();
					if (whereClause.indexOf(queryLiteral) != -1){						
						Vector partCounterVector = new Vector();
						long partCounter = DescriptorTools.getQueryliteralParts(queryLiteral, partCounterVector);
						String aliasName = (String) partCounterVector.elementAt(0);
						String fieldName = (String) partCounterVector.elementAt(1);						
						// A literal with a single part names no alias, so no table is added.
						if (partCounter > 1)
							tables.addElement(aliasName);
					}
				}
			}
		}

		// The same scan runs over the order by text. An alias found in both texts is collected
		// twice, and the map below removes the duplicate.
		if ((orderby != null) && (orderby.compareTo("") != 0))
		{				
			IWFDescriptorDefinitions wfDescriptorDefinitions = wfSession.getDescriptorDefinitions();
			long countDDs = wfDescriptorDefinitions.getCount();
		
			for (int i = 0; i < countDDs; i++)
			{
				IWFDescriptorDefinition wfDescriptorDefinition = wfDescriptorDefinitions.getItemWF(i);
				int retrieveMode = 0;
				if (wfDescriptorDefinition != null)
				{
					retrieveMode = wfDescriptorDefinition.getRerieveMode();
				}
				if (retrieveMode == 2){
					String queryLiteral = wfDescriptorDefinition.getQueryLiteral();
					if (orderby.indexOf(queryLiteral) != -1){						
						Vector partCounterVector = new Vector();
						long partCounter = DescriptorTools.getQueryliteralParts(queryLiteral, partCounterVector);

						String aliasName = (String) partCounterVector.elementAt(0);
						String fieldName = (String) partCounterVector.elementAt(1);						
						
						if (partCounter > 1)
							tables.addElement(aliasName);
					}
				}
			}
		}	

		Map fromClauseTableMap = new HashMap();
		
		for (int i = 0; i < tables.size(); i++)
		{						
			String key = (String) tables.elementAt(i);
			QueryMapItem item = wfSession.getQueryMapping(key);

			// Mappings without a value are skipped, and the map stops an alias from being added
			// twice.
			if ((item != null) && (item.getValue() != null) && (item.getValue().length() > 0) && !fromClauseTableMap.containsKey(key))
			{					
				// The length test always holds, so every entry, the first included, gets a ", "
				// prefix. The leading separator is cut off after the loop.
				if (sqlFromClause.length() >= 0)
				{
					sqlFromClause += ", "; //$NON-NLS-1$	
				}
				sqlFromClause += item.getValue();
				sqlFromClause += " "; //$NON-NLS-1$
				sqlFromClause += key;
				fromClauseTableMap.put(key, key);											
				// Each join condition starts with "and " so that load can put it in front of the
				// basket's where text.
				sqlJoinClause += "and "; //$NON-NLS-1$	
				sqlJoinClause += item.getCondition();
				sqlJoinClause += " "; //$NON-NLS-1$
			}		
		}

		if (fromClause != null && fromClause.length() > 0)
		{
			if (sqlFromClause.length() >= 0)
			{
				sqlFromClause += ", "; //$NON-NLS-1$	
			}
			sqlFromClause += fromClause;
		}	
		
		// strip the leading ", "
		if(sqlFromClause.length()>2)
			sqlFromClause = sqlFromClause.substring(2);
		
		log.debug("final sqlFromClause:[" + sqlFromClause + "]"); //$NON-NLS-1$ //$NON-NLS-2$
		log.debug("final sqlJoinClause:[" + sqlJoinClause + "]"); //$NON-NLS-1$ //$NON-NLS-2$
		Vector retVal = new Vector();
		retVal.addElement(sqlFromClause);
		retVal.addElement(sqlJoinClause);
		return retVal;
	} 	
}

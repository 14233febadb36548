/*
 * Keeps a lazily built cache of lock states for a work item or a process instance, and turns
 * framework lock records into lock entries for callers. init fills lockInfoBase once from the
 * locks of whichever target was set through setWorkItem or setProcessInstance. The refresh methods
 * fetch the locks again and rebuild the cache only when hasChanged reports a difference in count,
 * lock type or ownership. Each cached item records whether the lock belongs to the session in use
 * (1) or to another session (2), and getForeignLocked and the lookup methods read that. A setter
 * must be called before init or a refresh, otherwise the cache stays empty.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFLockEntries;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.bpmlineimpl.util.OrderedMap;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.DateTime;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.Actor;
import com.sytavia.wfl.framework.obj.ProcessInstance;
import com.sytavia.wfl.framework.obj.Session;
import com.sytavia.wfl.framework.obj.WorkItem;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

public class LockInfos
{
	/**
	 * Set once the cache reflects a fetched lock list; init returns early while it is true, and
	 * update sets it before rebuilding.
	 */
	private boolean bInitialized = false;
	/**
	 * Holds WFWILockInfo or WFPILockInfo items keyed by their position as text and read back by
	 * index.
	 */
	protected OrderedMap lockInfoBase = new OrderedMap();
	private Logger log = Logger.getLogger(getClass());
	/**
	 * Targets whose locks are read; init and the refresh methods handle both when both are set,
	 * the process instance last, while update prefers the work item.
	 */
	private WFProcessInstance processInstance;
	private WFWorkItem workItem;
	
	/**
	 * Selects which cache item class addLockInfos creates: one for work item locks or one for
	 * process instance locks.
	 */
	private static final int LIT_WI = 1;
	private static final int LIT_PI = 2;
	
	/**
	 * Converts each framework lock record, in list order, into a lock entry; session s decides
	 * whether each entry is marked as an own or a foreign lock. An exception from any conversion
	 * stops the loop and propagates.
	 */
	public static IWFLockEntries createLockEntriesFromLockInfoList(Session s, WFSession wfSession, Vector lockInfos) throws BpmLineException {
		WFLockEntries lockEntries = new WFLockEntries();
		for (Enumeration e = lockInfos.elements(); e.hasMoreElements();) {
            com.sytavia.wfl.framework.obj.LockInfo li = (com.sytavia.wfl.framework.obj.LockInfo) e.nextElement();
            WFLockEntry lockEntry = createLockEntryFromLockInfo(s, wfSession, li);
            lockEntries.add(lockEntry);
		}
		return lockEntries;
	}	
	
	/**
	 * Builds one lock entry from the lock start time converted to Date, the lock id as text, the
	 * locked object's id or GUID, the locking actor's name, and whether s holds the lock.
	 */
	private static WFLockEntry createLockEntryFromLockInfo(Session s, WFSession wfSession, com.sytavia.wfl.framework.obj.LockInfo wflLockInfo) throws BpmLineException {
		WFLockEntry lockEntry = null;

		DateTime lockTime = wflLockInfo.getStartTime();
		Date lockDate = BpmLineUtil.convertToDate(lockTime);
		String lockId = ""+wflLockInfo.getLockId();
		int lockType = wflLockInfo.getLockType();
		String lockObject = null;
		
		// lock types 15 and 17 reference the locked object by GUID
		if ((lockType==15)||(lockType==17))
		{
			lockObject = wflLockInfo.getObjectGuid();
		}
		else
		{
			lockObject = ""+wflLockInfo.getObjectId();
		}

		// Stays empty when the record names no logged-on user.
		String lockActorName = "";
		// 1 = locked by own session, 2 = locked by another session
		int lockInfo = 1;
		try {
			if (wflLockInfo.getLoggedOnUser() != null)
			{
				Actor lockActor = wflLockInfo.getLoggedOnUser();
				long actorId = lockActor.getId();
				lockActorName = lockActor.getName();
	
				// throw exception only if name is missing and ID <> 2
				if (lockActorName==null||lockActorName.length()<=0)
					if (actorId!=2)
						// Invalid actor in lock entry object
						throw new BpmLineException(99, 3036, "lockActorID"+actorId);
			}

			// Ownership is judged against the session passed in, so the same record can be own for
			// one caller and foreign for another.
			if (wflLockInfo.isLockedBySession(s)==false)
				lockInfo = 2;
			
		}
		catch (com.sytavia.wfl.framework.base.ApiException e)
		{
			// Framework exceptions become BpmLineException with a category code (1 for API, 2 for
			// server, 0 for other framework errors) and keep the original errno, text and cause.
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(),
					e.getErrorText(), e);
		} catch (ApiServerException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(),
					e.getErrorText(), e);
		} catch (FrameworkException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(),
					e.getErrorText(), e);
		}
		
		lockEntry = new WFLockEntry();
		lockEntry.init(lockId,lockActorName,lockType,lockDate,lockObject, lockInfo);
		
		return lockEntry;
	}

	/**
	 * Copies the enumeration into a new Vector so the same lock list can be walked more than once,
	 * as refreshLockInfosAndGetLockEntries does for updating the cache and building entries. The
	 * enumeration is used up afterwards, and a null argument throws NullPointerException.
	 */
	public static Vector getCollection(Enumeration enumLockInfos)
	{
		Vector vectLockInfos = new Vector();
		
		while(enumLockInfos.hasMoreElements())
		{
			com.sytavia.wfl.framework.obj.LockInfo element = (com.sytavia.wfl.framework.obj.LockInfo) enumLockInfos.nextElement();
			vectLockInfos.add(element);
		}
		
		return vectLockInfos;
	}

	/**
	 * Appends one cache item per lock record, keyed by its 1-based position in lockInfos as text,
	 * so three records get keys "1", "2" and "3". A null list is only logged.
	 */
	private void addLockInfos(Vector lockInfos, Session s, int litType) throws BpmLineException {
		long cnt = 1;
		
		if (lockInfos==null)
		{
			log.debug("No lock infos found");
			return;
		}
		
		for (Enumeration e = lockInfos.elements(); e.hasMoreElements();) {
            com.sytavia.wfl.framework.obj.LockInfo doxisLockInfo = (com.sytavia.wfl.framework.obj.LockInfo) e.nextElement();

			// 1 when the lock belongs to session s, 2 when another session holds it.
			int lockInfoUserType = (doxisLockInfo.isLockedBySession(s) ? 1 : 2);
			LockInfo lockInfo = null;
			
			switch(litType)
			{
				case LIT_WI:
					lockInfo = new WFWILockInfo(lockInfoUserType, doxisLockInfo.getLockType());
					break;
					
				case LIT_PI:
					lockInfo = new WFPILockInfo(lockInfoUserType, doxisLockInfo.getLockType());
					break;
			}

			// Stays null for any litType other than LIT_WI or LIT_PI, so such records are skipped
			// while the counter still advances.
			if (lockInfo!=null)
			{
				lockInfoBase.add(String.valueOf(cnt), lockInfo);
			}

            cnt++;
		}
	}
	
	private void deleteItems() {
		lockInfoBase.removeAll();
	}

	/**
	 * Returns true as soon as any cached lock is held by another session (state 2) and false for
	 * an empty cache; the cache is loaded first if needed.
	 */
	public boolean getForeignLocked() throws BpmLineException {
		init();

		for (int i = 0; i < lockInfoBase.getCount(); i++) {
			LockInfo lockInfo = (LockInfo) lockInfoBase.getItem(i);

			if (lockInfo.getLockInfo() == 2) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Valid indexes run from 0 to getLocksCount()-1 and anything else raises BpmLineException(99,
	 * 0); with three locks, index 2 returns the last and index 3 fails.
	 */
	public LockInfo getLockInfoByIndex(long index)
			throws BpmLineException {
		init();

		if ((index < 0) || (index >= lockInfoBase.getCount())) {
			throw new BpmLineException(99, 0);
		}

		return (LockInfo) lockInfoBase.getItem(index);
	}
	
	/**
	 * Returns the first cached lock of the given type found by a linear scan, or null if none
	 * matches.
	 */
	public LockInfo getLockInfoByType(long type)
	throws BpmLineException {
		init();

		for(int i=0; i<lockInfoBase.getCount(); i++)
		{
			LockInfo lockInfo = (LockInfo)lockInfoBase.getItem(i);
			
			if (lockInfo.getLockType()==type)
			{
				return lockInfo;
			}
		}		
		
		return null;
	}	
	
	/**
	 * Loads the cache first, so the count reflects the first fetch unless a refresh has run since.
	 */
	public long getLocksCount() throws BpmLineException {
		init();
		return lockInfoBase.getCount();
	}	

	/**
	 * Compares a freshly fetched lock list with the cache: a different size, a lock type absent
	 * from the cache, or a changed own/foreign state counts as a change. Matching is by lock type
	 * only, so every new lock is compared with the first cached item of its type. Example: the
	 * cache holds one own lock of type 5 and the new list holds one type-5 lock now held
	 * elsewhere; the user type becomes 2, differs from 1, and the method returns true.
	 */
	private boolean hasChanged(Vector lockInfos) throws BpmLineException {
		long itemsCount = lockInfoBase.getCount();
		
		// A null or empty list counts as a change only if the cache still had items.
		if ((lockInfos==null)||(lockInfos!=null&&lockInfos.size()==0))
		{
			if (itemsCount>0)
				return true;
			else
				return false;
		}
		
		long count = lockInfos.size();

		if (count != itemsCount) {
			return true;
		}

		if (count == 0) {
			return false;
		}
		
		long wflSessionId = 0;
		Session doxisSession = null;
		
		// Picks the session for the ownership check: the work basket content's session or the work
		// item's workflow session, then the process instance's own session, which overrides the
		// work item choice when both are set.
		if (workItem!=null)
		{
			WorkItem doxisWorkItem = workItem.getDoxisWorkItem();
			wflSessionId = doxisWorkItem.getSession().getLogonSid();
	
			if (workItem.getCurrentWorkBasket()!=null)
			{
				WFWorkBasketContent wbContent = (com.sytavia.wfl.bpmlineimpl.WFWorkBasketContent)workItem.getCurrentWorkBasket().getWorkBasketContent();
				doxisSession = wbContent.getDoxisSession();
			}
			else
			{
				doxisSession = workItem.getWfSession().getDoxisSession();
			}
		}
		
		if (processInstance!=null)
		{
			ProcessInstance doxisProcessInstance = processInstance.getDoxisProcessInstance();
			wflSessionId = doxisProcessInstance.getSession().getLogonSid();
			
			doxisSession = doxisProcessInstance.getSession();
		}

		try {
            for (Enumeration e = lockInfos.elements(); e.hasMoreElements();) {
                    com.sytavia.wfl.framework.obj.LockInfo doxisLockInfo = (com.sytavia.wfl.framework.obj.LockInfo) e.nextElement();
                    int wflLockType = doxisLockInfo.getLockType();
                    boolean bFound = false;

                    LockInfo lockInfo = null;
                    for (Enumeration e1 = lockInfoBase.getObjectVector().elements(); e1
                                    .hasMoreElements();) {
                            lockInfo = (LockInfo) e1.nextElement();

                            if (lockInfo.getLockType() == wflLockType) {
                                    bFound = true;
                                    break;
                            }
                            // Cleared on each miss so that lockInfo is null after the loop unless
                            // a type matched.
                            lockInfo = null;
                    }

                    if (bFound == false) {
                            return true;
                    }
                    
                    int lockInfoUserType = (doxisLockInfo.isLockedBySession(doxisSession) ? 1 : 2);
                    
                    if ((lockInfo!=null)&&(lockInfoUserType!=lockInfo.getLockInfo()))
                    {
                    	return true;
                    }
            }
		} catch (Exception e) {
			BpmLineUtil.printStackTrace(e);
		}
		return false;
	}	
	
	/**
	 * Fills the cache on first use from whichever targets are set, fetching with getLocks(true);
	 * later calls return at once. If a fetch throws, bInitialized stays false and the cleared
	 * cache is refilled on the next call.
	 */
	public void init() throws BpmLineException {
		if (bInitialized == true) {
			return;
		}

		deleteItems();

		try {
			if (workItem!=null)
			{
				WorkItem doxisWorkItem = workItem.getDoxisWorkItem();
	
				// A work item inside a work basket is checked against the basket content's
				// session, otherwise against its workflow session.
				if (workItem.getCurrentWorkBasket()!=null)
				{
					WFWorkBasketContent wbContent = (com.sytavia.wfl.bpmlineimpl.WFWorkBasketContent)workItem.getCurrentWorkBasket().getWorkBasketContent();
					addLockInfos(getCollection(doxisWorkItem.getLocks(true)), wbContent.getDoxisSession(), LIT_WI);
				}
				else
				{
					addLockInfos(getCollection(doxisWorkItem.getLocks(true)), workItem.getWfSession().getDoxisSession(), LIT_WI);
				}
			}

			if (processInstance!=null)
			{
				ProcessInstance doxisProcessInstance = processInstance.getDoxisProcessInstance();
				addLockInfos(getCollection(doxisProcessInstance.getLocks(true)), processInstance.getWfSession().getDoxisSession(), LIT_PI);
			}
			
			bInitialized = true;
			
		} catch (ApiException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(),
					e.getErrorText(), e);
		} catch (ApiServerException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(),
					e.getErrorText(), e);
		} catch (FrameworkException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(),
					e.getErrorText(), e);
		}
	}
	
	/**
	 * Fetches the target's locks with getLocks(true), updates the cache if they differ, and
	 * returns them as lock entries whose ownership is judged against the object's own session.
	 * With both targets set, the process instance's entries replace the work item's; with neither
	 * set, it returns null.
	 */
	public IWFLockEntries refreshLockInfosAndGetLockEntries() throws BpmLineException {
		IWFLockEntries lockEntries = null; 
		
		try {
			
			if (workItem!=null)
			{
				WorkItem doxisWorkItem = workItem.getDoxisWorkItem();
				Enumeration enumLockInfos = doxisWorkItem.getLocks(true);
				
				Vector vectLockInfos = getCollection(enumLockInfos);

				this.updateLockInfos(vectLockInfos);
				
				lockEntries = createLockEntriesFromLockInfoList(doxisWorkItem.getSession(), workItem.getWfSession(), vectLockInfos);
			}

			if (processInstance!=null)
			{
				ProcessInstance doxisProcessInstance = processInstance.getDoxisProcessInstance();
				Enumeration enumLockInfos = doxisProcessInstance.getLocks(true);
				
				Vector vectLockInfos = getCollection(enumLockInfos);

				this.updateLockInfos(vectLockInfos);
				
				lockEntries = createLockEntriesFromLockInfoList(doxisProcessInstance.getSession(),processInstance.getWfSession(), vectLockInfos);
			}
			
			// Marks the cache as loaded even when no target was set, so a later init fetches
			// nothing.
			bInitialized = true;
			return lockEntries; 
		} catch (ApiException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(),
					e.getErrorText(), e);
		} catch (ApiServerException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(),
					e.getErrorText(), e);
		} catch (FrameworkException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(),
					e.getErrorText(), e);
		}
	}
	
	public void setProcessInstance(WFProcessInstance processInstance)
	{
		this.processInstance = processInstance;
	}
	
	public void setWorkItem(WFWorkItem workItem)
	{
		this.workItem = workItem;
	}
	
	/**
	 * Rebuilds the cache from lockInfos and returns true if a target is set and the list is
	 * non-empty, or if the list is empty but the cache had items. Only the work item branch runs
	 * when both targets are set.
	 */
	private boolean update(Vector lockInfos) throws BpmLineException {
		long itemsCount = lockInfoBase.getCount();
		
		// Cleared before the empty check, so a null or empty list leaves an empty cache.
		deleteItems();		
		
		bInitialized = true;
		
		if (lockInfos==null||(lockInfos!=null&&lockInfos.size()==0))
		{
			if (itemsCount>0)
				return true;
			else
				return false;
		}
		
		if (workItem!=null)
		{
			WorkItem doxisWorkItem = workItem.getDoxisWorkItem();

			// Unlike init, also requires non-null basket content before using its session.
			if (workItem.getCurrentWorkBasket()!=null&&workItem.getCurrentWorkBasket().getWorkBasketContent()!=null)
			{
				WFWorkBasketContent wbContent = (com.sytavia.wfl.bpmlineimpl.WFWorkBasketContent)workItem.getCurrentWorkBasket().getWorkBasketContent();
				addLockInfos(lockInfos, wbContent.getDoxisSession(), LIT_WI);
			}
			else
			{
				addLockInfos(lockInfos, workItem.getWfSession().getDoxisSession(), LIT_WI);
			}
			
			return true;
		}
		else if (processInstance!=null)
		{
			ProcessInstance doxisProcessInstance = processInstance.getDoxisProcessInstance();
			addLockInfos(lockInfos, processInstance.getWfSession().getDoxisSession(), LIT_PI);
			
			return true;
		}
		
		return false;
	}

	/**
	 * Rebuilds only when the cache was never loaded or hasChanged finds a difference, so
	 * hasChanged is not consulted on first load; returns update's result, or false when skipped.
	 */
	protected boolean updateLockInfos(Vector lockInfos) throws BpmLineException {
		boolean ret = false;
        
		if (!bInitialized || (bInitialized == true && hasChanged(lockInfos))) 
		{
			if (update(lockInfos)) 
			{
				ret = true;
			}
        }
        
        return ret;
	}
	
	/**
	 * Same flow as refreshLockInfosAndGetLockEntries but fetches with getLocks(false) and builds
	 * no entries; each target that is set triggers its own update.
	 */
	public void refreshLockInfos() throws BpmLineException {
		try {
			
			if (workItem!=null)
			{
				WorkItem doxisWorkItem = workItem.getDoxisWorkItem();
				Enumeration enumLockInfos = doxisWorkItem.getLocks(false);
				
				Vector vectLockInfos = getCollection(enumLockInfos);

				this.updateLockInfos(vectLockInfos);
			}

			if (processInstance!=null)
			{
				ProcessInstance doxisProcessInstance = processInstance.getDoxisProcessInstance();
				Enumeration enumLockInfos = doxisProcessInstance.getLocks(false);
				
				Vector vectLockInfos = getCollection(enumLockInfos);

				this.updateLockInfos(vectLockInfos);
			}
			
		} catch (ApiException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(),
					e.getErrorText(), e);
		} catch (ApiServerException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(),
					e.getErrorText(), e);
		} catch (FrameworkException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(),
					e.getErrorText(), e);
		}
	}

}

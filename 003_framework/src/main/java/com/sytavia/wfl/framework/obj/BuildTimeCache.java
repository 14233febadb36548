package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiFunction;
import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.api.ApiServer;
import com.sytavia.wfl.framework.api.ApiTelegramResult;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.DateTime;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.base.Password;
import com.sytavia.wfl.framework.base.PeriodicTaskExecutor;
import com.sytavia.wfl.framework.base.ReadWriteSynchro;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds a cache of the build-time objects of the WorkFLOW Server
 * (actors, process classes, processes, organizations, custom attributes
 * and confidential levels) and refreshes itself periodically.
 * It allows the developper to get entity objects from the repository
 * of the WorkFLOW Server, without connection directly to it.
 * This is possible by accessing the cache.
 */
public class BuildTimeCache extends PeriodicTaskExecutor
{
	private static final Log log = LogFactory.getLog(BuildTimeCache.class);
	private HashMap actorMap = new HashMap();	// stores Actors from WFS.
	private HashMap userMapByName = new HashMap();	// stores Users from WFS using Name as a key.
	private HashMap workGroupMapByName = new HashMap();	// stores WorkGroups from WFS using Name as a key.

	private HashMap processMap = new HashMap();	// stores Processes from WFS.
	private HashMap processMapByName = new HashMap();	// stores Processes from WFS using Name as a key.

	private HashMap processClassMap = new HashMap();	// stores ProcessClasses from WFS.
	private HashMap processClassMapByName = new HashMap();	// stores ProcessClasses from WFS using Name as a key.

	private HashMap organizationMap = new HashMap();	// stores Organizations from WFS.
	private HashMap organizationMapByName = new HashMap();		// stores Organizations from WFS using Name as a key.

	private HashMap confidentialLevelMap = new HashMap();	// stores confidential levels from WFS.
	private HashMap confidentialLevelMapByName = new HashMap();		// stores confidential levels from WFS using Name as a key.

	private ArrayList customAttributeCache = new ArrayList();		// stores custom attributes from WFS.
	private ArrayList docCustomAttributeCache = new ArrayList();	// stores custom attributes for documents from WFS.

	private ApiServer apiServer = null;
	private Session session = null;
	private boolean isCacheAvailable = false;
	private boolean firstRefreshDone = false;
	private long lastRefreshTime = Long.MIN_VALUE;
	private ReadWriteSynchro rwLock = new ReadWriteSynchro();

	private ApiTelegramResult actorAsTelegram = null;
	private boolean isCacheBuildCompleteInactive = false;
	private boolean isCacheBuildCompleteActive = false;

	private ApiTelegramResult pcAsTelegram = null;
	private boolean isPCCacheBuildCompleteInactive = false;
	private boolean isPCCacheBuildCompleteActive = false;

	/**
	 * Constructs this BuildTimeCache from a specific value.
	 * The PeriodicTaskExecutor refreshes the cache periodically once started.
	 * @param apiServer the ApiServer object that is used to get the cache-content from
	 * @param cacheInterval is the time in seconds to wait until next refresh occurs
	 * @exception	com.sytavia.wfl.framework.base.ApiServerException
	 * @exception	com.sytavia.wfl.framework.base.ApiException
	 * @see com.sytavia.wfl.framework.base.PeriodicTaskExecutor
	 */
	public BuildTimeCache(ApiServer apiServer, int cacheInterval)
		throws ApiServerException, ApiException, FrameworkException
	{
		// cacheInterval is given in seconds and converted to milliseconds with int arithmetic; for
		// example 300 s becomes 300000 ms. Values above about 2147483 s overflow.
		super(cacheInterval * 1000, true);
		this.setName("BuildTimeCache[server=" + apiServer.getHostName() + ":" + apiServer.getPortNo() + "]@" + hashCode());
		this.setDaemon(true);
		this.setPriority(Thread.MAX_PRIORITY);
		this.apiServer = apiServer;
	}	// BuildTimeCache ctor
	/**
	 * Indicates, if the cache is available.
	 * It is available when everything was set up correctly.
	 * @return true, if the cache is available
	 * @see #refresh()
	 */
	public boolean isCacheAvailable() {
		rwLock.startRead();
		try {
			return isCacheAvailable;
		} // try
		finally {
			rwLock.endRead();
		} // finally
	}	// isCacheAvailable
	/**
	 * Returns the time of last refresh (in milliseconds).
	 * @return the time of last refresh in milliseconds
	 */
	public long getLastRefreshTime() {
		// Read without the lock; the field is a long, and its writes are not guaranteed to be
		// atomic or visible to other threads.
		return lastRefreshTime;
	}	// getLastRefreshTime
	/**
	 * Destroy the cache and the corresponding Session object.
	 * After this point the cache cannot work any longer.
	 * @see #refresh()
	 */
	public void destroyCache()
		throws ApiServerException, ApiException, FrameworkException {

		log.debug("BTC.destroyCache() - enter");
		terminate();
	}	// destroyCache
	/**
	 * This function refreshes the cache.
	 * It is called by the PeriodicTaskExecutor.
	 * @return true, if refresh was successful
	 * @see #destroyCache()
	 */
	protected boolean refresh() {
		// The whole refresh runs under the write lock, so readers block until every map has been
		// rebuilt. isCacheAvailable stays false until all fill steps have succeeded.
		rwLock.startWrite();
		try {
			this.isCacheAvailable = false;
			if (this.session == null) {
				synchronized (this) {
					if (this.session == null) {
						// The system session is created lazily on the first refresh, and doCleanup
						// clears it again. Any exception here, like one from a fill step, makes
						// refresh return false.
						this.session = new Session(apiServer, 0, new Password("<system-session-password>"), false, 88888);
					}
				}
			}
			log.debug("BTC.refresh() with SystemSession");
			if (this.session != null) {
				// The actor and process class steps only load telegrams and clear their maps.
				// Their entries are built on demand by the getters, so right after a refresh those
				// maps are empty.
				fillActorCache();
				fillPCCache();
				fillProcessCache();
				fillOrganizationCache();
				fillCustomAttributeCache();
				fillDocumentCustomAttributeCache();
				fillConfidentialLevelCache();
			}
			this.isCacheAvailable = true;
			return true;
		} // try
		catch (Exception ex) {
			log.error("Error while refreshing BTC!");
			handleException(ex);
			return false;
		} // catch
		finally {
			// Whatever the outcome of the first refresh, start() is woken here. Without this
			// notify, start() would wait forever when the first refresh fails.
			synchronized (this) {
				if (!firstRefreshDone) {
					firstRefreshDone = true;
					this.notifyAll();
				}
			}

			// Set on failure as well, so this records the time of the last attempt, not the last
			// successful refresh.
			lastRefreshTime = System.currentTimeMillis();
			rwLock.endWrite();
		}
	}	// refresh
	/**
	 * Starts this BuildTimeCache, waiting until the first refresh is done.<br>
	 * Any further refresh operation will be invoked periodically.
	 * This method will return after the first refresh.
	 * @see #refresh()
	 */
	@Override
	public synchronized void start() {
		super.start();
		boolean interrupted = false;
		long t = System.currentTimeMillis();
		// The loop tolerates spurious wakeups. If the thread is interrupted, start returns early,
		// possibly before the first refresh has happened, and the interrupt status is not
		// restored.
		while (!this.firstRefreshDone && !interrupted) {
			try {
				this.wait();
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
		if (log.isDebugEnabled()) {
			t = System.currentTimeMillis() - t;
			log.debug("BTC initialized in " + t + "ms; the buildtime-cache " + 
					(isCacheAvailable ? "is" : "is not") + " available.");
		}
	}	// start
// ********************* Process Class section
	/**
	 * Look for all process classes with the given state.
	 * @return a list containing copies of all found process classes
	 * @exception com.sytavia.wfl.framework.base.ApiException
	 * @exception com.sytavia.wfl.framework.base.ApiServerException
	 * @exception com.sytavia.wfl.framework.base.FrameworkException
	 * @see com.sytavia.wfl.framework.obj.ProcessClass
	 */
	protected ArrayList getProcessClassList(int state)
		throws ApiException, ApiServerException, FrameworkException {

		// The process classes of this state are loaded from the telegram before the read lock is
		// taken, because the fill needs the write lock and must not run while a read lock is held.
		this.fillCompletePCCacheFromTelegram(state);
		rwLock.startRead();
		try {
			try {
				ArrayList pCList = new ArrayList();
				Iterator it = this.processClassMap.keySet().iterator();
				ProcessClass pc = null;
				while (it.hasNext()) {
					Integer key = (Integer)it.next();
					pc = (ProcessClass)this.processClassMap.get(key);
					ProcessClass newPc = new ProcessClass(this.session);
					newPc.getValuesFromCacheObject(pc);
					// Id 0 is never listed. Entries are copied so callers cannot change the cached
					// objects.
					if (newPc.getId() != 0 && newPc.getIState() == state) {
						pCList.add(newPc);
					}
				}
				return pCList;
			} // try
			catch (Exception ex) {
				handleException(ex);
				return null;
			} // catch
		} // try
		finally {
			rwLock.endRead();
		}
	}	/* getProcessClassList */
	/**
	 * Look for all sub process classes with the given state of the process class
	 * with the id <code>pcId</code>; with <code>pcId</code> 0 all process classes
	 * without a parent process class are returned.<br>
	 * @return a list containing all found process classes
	 */
	protected ArrayList getSubProcessClassesFor(Session session, int pcId, int state)
		throws ApiException, ApiServerException, FrameworkException {

		this.fillCompletePCCacheFromTelegram(state);
		rwLock.startRead();
		try {
			try {
				ArrayList pcList = new ArrayList();
				Iterator it = this.processClassMap.keySet().iterator();
				ProcessClass pc = null;
				ProcessClass parentPc = null;
				while (it.hasNext()) {
					Integer key = (Integer)it.next();
					pc = (ProcessClass)this.processClassMap.get(key);
					ProcessClass newPc = new ProcessClass(session);
					newPc.getValuesFromCacheObject(pc);
					parentPc = newPc.getParentProcessClass();
					// With pcId 0 only top-level classes count. The continue keeps them from also
					// being tested against a parent id of 0.
					if (pcId == 0) {
						if (parentPc == null) {
							if (newPc.getIState() == state) {
								pcList.add(newPc);
							}
						}
						continue;
					}
					if ((parentPc != null) && (parentPc.getId() == pcId) && (newPc.getIState() == state)) {
						pcList.add(newPc);
					}
				}
				return pcList;
			} // try
			catch (Exception ex) {
				handleException(ex);
				return null;
			} // catch
		} // try
		finally {
			rwLock.endRead();
		}
	}	/* getSubProcessClassesFor */
//********************* User section
	/**
	 * Get all Users with the given state out of the complete List of Actors.
	 * @return a list containing copies of all found users
	 */
	protected ArrayList getUserList(Session session, int state)
		throws ApiException, ApiServerException, FrameworkException {

		this.fillCompleteActorCacheFromTelegram(state);
		rwLock.startRead();
		try {
			try {
				ArrayList activeUserList = new ArrayList();
				Iterator it = this.actorMap.keySet().iterator();
				Actor actor = null;
				while (it.hasNext()) {
					Integer key = (Integer)it.next();
					actor = (Actor)this.actorMap.get(key);
					// The cast to User relies on isUser() being true only for User instances. The
					// actor map contains only actors of states that have already been loaded
					// through the telegram, or ones fetched one by one.
					if ((actor.isUser()) && (actor.getIState() == state)) {
						User newU = new User(session);
						newU.getValuesFromCacheObject((User)actor);
						activeUserList.add(newU);
					}
				}
				return activeUserList;
			} // try
			catch (Exception ex) {
				handleException(ex);
				return null;
			} // catch
		} // try
		finally {
			rwLock.endRead();
		}
	}	/* getUserList */
//******************* WorkGroup section
	/**
	 * Get all WorkGroups with the given state out of the complete List of Actors.
	 * @return a list containing copies of all found workgroups
	 */
	protected ArrayList getWorkGroupList(Session session, int state)
		throws ApiException, ApiServerException, FrameworkException {

		this.fillCompleteActorCacheFromTelegram(state);
		rwLock.startRead();
		try {
			try {
				ArrayList activeWGList = new ArrayList();
				Iterator it = this.actorMap.keySet().iterator();
				Actor actor = null;
				while (it.hasNext()) {
					Integer key = (Integer)it.next();
					actor = (Actor)this.actorMap.get(key);
					if ((!actor.isUser()) && (actor.getIState() == state)) {
						WorkGroup newWG = new WorkGroup(session);
						newWG.getValuesFromCacheObject((WorkGroup)actor);
						activeWGList.add(newWG);
					}
				}
				return activeWGList;
			} // try
			catch (Exception ex) {
				handleException(ex);
				return null;
			} // catch
		} // try
		finally {
			rwLock.endRead();
		}
	}	/* getWorkGroupList */
//***************************** Organization section
	/**
	 * Look for all organizations with the given state.
	 * @return a list containing copies of all found organizations
	 * @see com.sytavia.wfl.framework.obj.Organization
	 */
	protected ArrayList getOrganizationList(Session session, int state)
		throws ApiException, ApiServerException, FrameworkException {

		rwLock.startRead();
		try {
			try {
				ArrayList activeORGsList = new ArrayList();
				Iterator it = this.organizationMap.keySet().iterator();
				Organization org = null;
				while (it.hasNext()) {
					Integer key = (Integer)it.next();
					org = (Organization)this.organizationMap.get(key);
					// Only positive ids are listed; the organization map is filled completely
					// during refresh, so no on-demand load happens here.
					if ((org.getIState() == state) && (org.getId() > 0)) {
						Organization newOrg = new Organization(session);
						newOrg.getValuesFromCacheObject(org);
						activeORGsList.add(newOrg);
					}
				}
				return activeORGsList;
			} // try
			catch (Exception ex) {
				handleException(ex);
				return null;
			} // catch
		} // try
		finally {
			rwLock.endRead();
		}
	}	/* getOrganizationList */

	/**
	 * Look for all available confidential levels.<br>
	 * @return A list containing all confidential levels
	 * @see com.sytavia.wfl.framework.obj.ConfidentialLevel
	 */
	protected ArrayList getConfidentialLevelList()
		throws ApiException, ApiServerException, FrameworkException {

		rwLock.startRead();
		try {
			try {
				ArrayList activeCLsList = new ArrayList();
				Iterator it = this.confidentialLevelMap.keySet().iterator();
				ConfidentialLevel cl = null;
				while (it.hasNext()) {
					Integer key = (Integer)it.next();
					cl = (ConfidentialLevel)this.confidentialLevelMap.get(key);
					// The cached instances themselves are returned, not copies.
					activeCLsList.add(cl);
				}
				return activeCLsList;
			} // try
			catch (Exception ex) {
				handleException(ex);
				return null;
			} // catch
		} // try
		finally {
			rwLock.endRead();
		}
	}	/* getConfidentialLevelList */
//***************************** Process section
	/**
	 * Look for all processes with the given state.
	 * @return a list containing copies of all found processes
	 * @exception	com.sytavia.wfl.framework.base.ApiException
	 * @exception	com.sytavia.wfl.framework.base.ApiServerException
	 * @exception	com.sytavia.wfl.framework.base.FrameworkException
	 * @see com.sytavia.wfl.framework.obj.Process
	 */
	protected ArrayList getProcessList(Session session, int state)
		throws ApiException, ApiServerException, FrameworkException {

		rwLock.startRead();
		try {
			try {
				ArrayList processList = new ArrayList();
				Iterator it = this.processMap.keySet().iterator();
				Process proc = null;
				while (it.hasNext()) {
					Integer key = (Integer)it.next();
					proc = (Process)this.processMap.get(key);
					// As with organizations, ids of 0 or below are left out.
					if ((proc.getIState() == state) && (proc.getId() > 0)) {
						Process newProcess = new Process(session);
						newProcess.getValuesFromCacheObject(proc);
						processList.add(newProcess);
					}
				}
				return processList;
			} // try
			catch (Exception ex) {
				handleException(ex);
				return null;
			} // catch
		} // try
		finally {
			rwLock.endRead();
		}
	}	/* getProcessList */
	/**
	 * Look for all sub organizations with the given state of the organization
	 * with the id <code>orgId</code>; with <code>orgId</code> 0 all organizations
	 * without a parent organization are returned.<br>
	 * @return a list containing all found organizations
	 */
	protected ArrayList getSubOrganizationsFor(Session session, int orgId, int state)
		throws ApiException, ApiServerException, FrameworkException {

		rwLock.startRead();
		try {
			try {
				ArrayList organizationList = new ArrayList();
				Iterator it = this.organizationMap.keySet().iterator();
				Organization org = null;
				Organization parentOrg = null;
				while (it.hasNext()) {
					Integer key = (Integer)it.next();
					org = (Organization)this.organizationMap.get(key);
					Organization newOrg = new Organization(session);
					newOrg.getValuesFromCacheObject(org);
					parentOrg = newOrg.getParentOrganization();
					// Same parent rule as for sub process classes: orgId 0 selects organizations
					// that have no parent.
					if (orgId == 0) {
						if (parentOrg == null) {
							if (newOrg.getIState() == state) {
								organizationList.add(newOrg);
							}
						}
						continue;
					}
					if ((parentOrg != null) && (parentOrg.getId() == orgId) && (newOrg.getIState() == state)) {
						organizationList.add(newOrg);
					}
				}
				return organizationList;
			} // try
			catch (Exception ex) {
				handleException(ex);
				return null;
			} // catch
		} // try
		finally {
			rwLock.endRead();
		}
	}	/* getSubOrganizationsFor */
// ********************* Private members
	/**
	 * This function fills the cache with all ProcessClasses of the given state
	 * from a TelegramResult from WFS.
	 */
	private void fillCompletePCCacheFromTelegram(int stateFlag) {
		rwLock.startRead();
		try {
			if ((this.pcAsTelegram == null) || 
				((stateFlag == 0) && this.isPCCacheBuildCompleteActive) || 
				((stateFlag != 0) && this.isPCCacheBuildCompleteInactive)) {
				return;
			}
		} // try
		finally {
			rwLock.endRead();
		}

		// Double-checked pattern: the read-locked test above is a cheap early exit, and the same
		// test is repeated here under the write lock because another thread may have finished the
		// same state in the meantime.
		rwLock.startWrite();
		try {
			if ((this.pcAsTelegram == null) || 
				((stateFlag == 0) && this.isPCCacheBuildCompleteActive) || 
				((stateFlag != 0) && this.isPCCacheBuildCompleteInactive)) {
				return;
			}

			// The loop index i, not slotIndex[i], is passed on as the process class id, so this
			// depends on getSlotIndex returning an array indexed by id, where 0 marks an unused
			// id. Slot 6 holds the state; a non-numeric value throws, the catch below runs and the
			// completion flag for this state stays false.
			int[] slotIndex = this.pcAsTelegram.getSlotIndex(ApiTelegramResult.PC);
			for (int i = 0; i < slotIndex.length; i++) {
				if (slotIndex[i] != 0) {
					int state = Integer.parseInt(this.pcAsTelegram.getSlot(6, -1, 0, 4, slotIndex[i]));
					if (state == stateFlag) {
						ProcessClass pc = getProcessClassFromTelegram(i);
						addProcessClass(pc);
					}
				}
			}
			if (stateFlag == 0) {
				this.isPCCacheBuildCompleteActive = true;
			} else {
				this.isPCCacheBuildCompleteInactive = true;
			}
			// the telegram is no longer needed once both states are cached
			if (this.isPCCacheBuildCompleteActive && this.isPCCacheBuildCompleteInactive) {
				this.pcAsTelegram = null;
			}
		} // try
		catch (Exception ex) {
			handleException(ex);
			if (stateFlag == 0) {
				this.isPCCacheBuildCompleteActive = false;
			} else {
				this.isPCCacheBuildCompleteInactive = false;
			}
		} // catch
		finally {
			rwLock.endWrite();
		}
	}	// fillCompletePCCacheFromTelegram
	/**
	 * This function fills the cache with all Actors of the given state
	 * from a TelegramResult from WFS.
	 */
	private void fillCompleteActorCacheFromTelegram(int stateFlag) {
		rwLock.startRead();
		try {
			if ((this.actorAsTelegram == null) || 
				((stateFlag == 0) && this.isCacheBuildCompleteActive) || 
				((stateFlag != 0) && this.isCacheBuildCompleteInactive)) {
				return;
			}
		} // try
		finally {
			rwLock.endRead();
		}

		rwLock.startWrite();
		try {
			if ((this.actorAsTelegram == null) || 
				((stateFlag == 0) && this.isCacheBuildCompleteActive) || 
				((stateFlag != 0) && this.isCacheBuildCompleteInactive)) {
				return;
			}

			// Same scheme as for process classes. Slot 14 holds the actor state, and the array
			// index i is used as the actor id.
			int[] slotIndex = this.actorAsTelegram.getSlotIndex(ApiTelegramResult.ACTOR);
			for (int i = 0; i < slotIndex.length; i++) {
				if (slotIndex[i] != 0) {
					// Slot 14 is parsed as the state of each actor block. A non-numeric value ends
					// the pass through the catch.
					int state = Integer.parseInt(this.actorAsTelegram.getSlot(14, -1, 0, 4, slotIndex[i]));
					if (state == stateFlag) {
						Actor actor = getActorFromTelegram(this.actorAsTelegram, i);
						addActor(actor);
					}
				}
			}
			if (stateFlag == 0) {
				this.isCacheBuildCompleteActive = true;
			} else {
				this.isCacheBuildCompleteInactive = true;
			}
			if (this.isCacheBuildCompleteActive && this.isCacheBuildCompleteInactive) {
				this.actorAsTelegram = null;
			}
		} // try
		catch (Exception ex) {
			handleException(ex);
			if (stateFlag == 0) {
				this.isCacheBuildCompleteActive = false;
			} else {
				this.isCacheBuildCompleteInactive = false;
			}
		} // catch
		finally {
			rwLock.endWrite();
		}
	}	// fillCompleteActorCacheFromTelegram
	
	private Actor getActorFromTelegram(String actorName) {
		if (this.actorAsTelegram == null)
			return null;

		try {
			int slotIndex[] = this.actorAsTelegram.getSlotIndex(ApiTelegramResult.ACTOR);
			for (int i = 0; i < slotIndex.length; i++) {
				if (slotIndex[i] != 0) {
					// The first actor with a matching name wins, whether it is a user or a
					// workgroup.
					String name = this.actorAsTelegram.getSlot(2, -1, 0, 4, slotIndex[i]);
					if (name.equals(actorName)) {
						return getActorFromTelegram(this.actorAsTelegram, i);
					}
				}
			}
			return null;
		} // try
		catch (Exception ex) {
			handleException(ex);
			return null;
		} // catch
	}	// getActorFromTelegram
	/**
	 * Looks up an Actor by name in the Telegram.
	 * @param actorName is the name of the actor in telegram
	 * @param isRole defines if the provided actor-name is a role or a user
	 * @return the filled Actor object, null if there was an error
	 */
	private Actor getActorFromTelegram(String actorName, boolean isRole) {

		if (this.actorAsTelegram == null)
			return null;

		try {
			int slotIndex[] = this.actorAsTelegram.getSlotIndex(ApiTelegramResult.ACTOR);
			for (int i = 0; i < slotIndex.length; i++) {
				if (slotIndex[i] != 0) {
					String isWorkGroup = this.actorAsTelegram.getSlot(0, -1, 0, 4, slotIndex[i]);
					String name = this.actorAsTelegram.getSlot(2, -1, 0, 4, slotIndex[i]);
					// Slot 0 is "1" for a workgroup and "0" for a user. Any other value matches
					// neither kind.
					if ((isRole && isWorkGroup.equals("1") || !isRole && isWorkGroup.equals("0")) && name.equals(actorName)) {
						return getActorFromTelegram(this.actorAsTelegram, i);
					}
				}
			}
			return null;
		} // try
		catch (Exception ex) {
			handleException(ex);
			return null;
		} // catch
	}	// getActorFromTelegram
	/**
	 * Looks up a ProcessClass by name in the Telegram.
	 * @param pcName is the name of the ProcessClass in telegram
	 * @return the filled ProcessClass object, null if there was an error
	 */
	private ProcessClass getProcessClassFromTelegram(String pcName) {

		if (this.pcAsTelegram == null)
			return null;
		try {
			int slotIndex[] = this.pcAsTelegram.getSlotIndex(ApiTelegramResult.PC);
			ProcessClass pc = null;
			for (int i = 0; i < slotIndex.length; i++) {
				if (slotIndex[i] != 0) {
					String name = this.pcAsTelegram.getSlot(2, -1, 0, 4, slotIndex[i]);
					if (name.equals(pcName)) {
						pc = getProcessClassFromTelegram(i);
						return pc;
					}
				}
			}
			return pc;
		} // try
		catch (Exception ex) {
			handleException(ex);
			return null;
		} // catch
	}	// getProcessClassFromTelegram
	/**
	 * Fill one ProcessClass out of a Telegram.
	 * @param pcId is the id of the ProcessClass which is requested
	 */
	private ProcessClass getProcessClassFromTelegram(int pcId) {

		if ((this.pcAsTelegram == null) || (pcId == 0)) {
			return null;
		}
		try {
			int startIndex = this.pcAsTelegram.getBlockStartFor(pcId, ApiTelegramResult.PC);
			if (startIndex == Integer.MIN_VALUE)
				return null;

			// A negative pcId is stored as its absolute value, and setParentProcessClass is then
			// called further down.
			ProcessClass newPc = new ProcessClass(this.session, Math.abs(pcId), this.pcAsTelegram.getSlot(2, -1, 0, 4, startIndex));
			newPc.setCode(this.pcAsTelegram.getSlot(1, -1, 0, 4, startIndex));
			newPc.setCaseCode(this.pcAsTelegram.getSlot(4, -1, 0, 4, startIndex));
			newPc.setIState(Integer.parseInt(this.pcAsTelegram.getSlot(6, -1, 0, 4, startIndex)));
			newPc.setParentProcessClassId(Integer.parseInt(this.pcAsTelegram.getSlot(3, -1, 0, 4, startIndex)));
			newPc.setOrganizationId(Integer.parseInt(this.pcAsTelegram.getSlot(9, -1, 0, 4, startIndex)));
			// The flag counts as set only when slot 10 is "j", in any case.
			newPc.setHasSubProcessClasses(this.pcAsTelegram.getSlot(10, -1, 0, 4, startIndex).equalsIgnoreCase("j"));
			// Any non-zero number in slot 11 makes the class appliable.
			if (Integer.parseInt(this.pcAsTelegram.getSlot(11, -1, 0, 4, startIndex)) == 0)
				newPc.setIsAppliable(false);
			else
				newPc.setIsAppliable(true);
			newPc.setAttribute("UDC1", this.pcAsTelegram.getSlot(12, -1, 0, 4, startIndex));
			newPc.setAttribute("UDC2", this.pcAsTelegram.getSlot(13, -1, 0, 4, startIndex));
			newPc.setAttribute("UDC3", this.pcAsTelegram.getSlot(14, -1, 0, 4, startIndex));
			if (pcId < 0) {
				newPc.setParentProcessClass();
			}
			newPc.setDateType(Integer.parseInt(this.pcAsTelegram.getSlot(15, -1, 0, 4, startIndex)));
			newPc.setRightId(Integer.parseInt(this.pcAsTelegram.getSlot(16, -1, 0, 4, startIndex)));
			newPc.setState(3);
			return newPc;
		} // try
		catch (Exception ex) {
			handleException(ex);
			return null;
		} // catch
	}	// getProcessClassFromTelegram
	/**
	 * Fill one Actor (User or WorkGroup) out of a Telegram.
	 * @param actorAsTelegram is the telegram where the information must come from
	 * @param actorId is the id of the Actor which has to be looked up
	 */
	private Actor getActorFromTelegram(ApiTelegramResult actorAsTelegram, int actorId) {

		if ((actorAsTelegram == null) || (actorId == 0)) {
			return null;
		}
		try {
			int startIndex = actorAsTelegram.getBlockStartFor(actorId, ApiTelegramResult.ACTOR);
			if (startIndex == Integer.MIN_VALUE)
				return null;

			String isWorkGroup = actorAsTelegram.getSlot(0, -1, 0, 4, startIndex);
			// Only "1" yields a WorkGroup; every other value in slot 0 is treated as a User.
			if (isWorkGroup.equals("1")) {
				WorkGroup newWg = new WorkGroup(this.session, actorId, actorAsTelegram.getSlot(2, -1, 0, 4, startIndex));
				newWg.setDescription(actorAsTelegram.getSlot(7, -1, 0, 4, startIndex));
				newWg.setOrganizationId(Integer.parseInt(actorAsTelegram.getSlot(8, -1, 0, 4, startIndex)));
				newWg.setExtension(actorAsTelegram.getSlot(13, -1, 0, 4, startIndex));
				newWg.setIState(Integer.parseInt(actorAsTelegram.getSlot(14, -1, 0, 4, startIndex)));
				newWg.setEmailAddress(actorAsTelegram.getSlot(16, -1, 0, 4, startIndex));
				newWg.setUserFunction(actorAsTelegram.getSlot(17, -1, 0, 4, startIndex));
				newWg.setFax(actorAsTelegram.getSlot(18, -1, 0, 4, startIndex));
				newWg.setRoom(actorAsTelegram.getSlot(19, -1, 0, 4, startIndex));
				newWg.setOffice(actorAsTelegram.getSlot(20, -1, 0, 4, startIndex));
				newWg.setJobSpecification(actorAsTelegram.getSlot(21, -1, 0, 4, startIndex));
				newWg.setExternalAddress(actorAsTelegram.getSlot(22, -1, 0, 4, startIndex));
				newWg.setTransferMode(Integer.parseInt(actorAsTelegram.getSlot(24, -1, 0, 4, startIndex)));
				newWg.setVisible(Integer.parseInt(actorAsTelegram.getSlot(25, -1, 0, 4, startIndex)) != 0);
				newWg.setSyncWithOE(Integer.parseInt(actorAsTelegram.getSlot(26, -1, 0, 4, startIndex)) != 0);
				newWg.setIsProcessWorkGroup("1");
				newWg.setState(3);
				newWg.setType(4);
				return newWg;
			} // workgroup
			else {
				User newU = new User(this.session, actorId, actorAsTelegram.getSlot(2, -1, 0, 4, startIndex));
				newU.setAdminTitleId(Integer.parseInt(actorAsTelegram.getSlot(4, -1, 0, 4, startIndex)));
				newU.setTitle(actorAsTelegram.getSlot(5, -1, 0, 4, startIndex));
				newU.setFirstName(actorAsTelegram.getSlot(6, -1, 0, 4, startIndex));
				newU.setLastName(actorAsTelegram.getSlot(7, -1, 0, 4, startIndex));
				newU.setOrganizationId(Integer.parseInt(actorAsTelegram.getSlot(8, -1, 0, 4, startIndex)));
				newU.setFunctionId(Integer.parseInt(actorAsTelegram.getSlot(9, -1, 0, 4, startIndex)));
				newU.setCode(actorAsTelegram.getSlot(10, -1, 0, 4, startIndex));
				newU.setLastLoginDate(new DateTime(actorAsTelegram.getSlot(11, -1, 0, 4, startIndex)));
				newU.setUnsuccessfulLogOns(Integer.parseInt(actorAsTelegram.getSlot(12, -1, 0, 4, startIndex)));
				newU.setExtension(actorAsTelegram.getSlot(13, -1, 0, 4, startIndex));
				newU.setIState(Integer.parseInt(actorAsTelegram.getSlot(14, -1, 0, 4, startIndex)));
				newU.setEmailAddress(actorAsTelegram.getSlot(16, -1, 0, 4, startIndex));
				newU.setUserFunction(actorAsTelegram.getSlot(17, -1, 0, 4, startIndex));
				newU.setFax(actorAsTelegram.getSlot(18, -1, 0, 4, startIndex));
				newU.setRoom(actorAsTelegram.getSlot(19, -1, 0, 4, startIndex));
				newU.setOffice(actorAsTelegram.getSlot(20, -1, 0, 4, startIndex));
				newU.setJobSpecification(actorAsTelegram.getSlot(21, -1, 0, 4, startIndex));
				newU.setExternalAddress(actorAsTelegram.getSlot(22, -1, 0, 4, startIndex));
				newU.setHasWorkList((Integer.parseInt(actorAsTelegram.getSlot(23, -1, 0, 4, startIndex)) == 1 ? true : false));
				// Slot 27 is read only at compatibility level 7 or above.
				if (this.session.getApiServer().getCurrentCompatibilityLevel() >= 7) {
					newU.setConfidentialLevel(Integer.parseInt(actorAsTelegram.getSlot(27, -1, 0, 4, startIndex)));
				} // if
				newU.setIsProcessUser("1");
				newU.setState(3);
				newU.setType(1);
				return newU;
			} // user
		} // try
		catch (Exception ex) {
			handleException(ex);
			return null;
		} // catch
	}	// getActorFromTelegram
	/**
	 * This function loads the telegram with all actors of the current WFS
	 * and clears the actor maps; the actors are taken into the cache on demand.
	 */
	private boolean fillActorCache()
		throws ApiException, ApiServerException, FrameworkException {

		if (this.session == null) {
			return false;
		} // if has no server session

		// Only the telegram is stored and indexed here. The maps are cleared afterwards and filled
		// as actors are requested.
		ApiResult res = this.session.getApiCallDefinitions().executeApiCall839(this.session, "ID > 0", 1);
		this.actorAsTelegram = res.getApiTelegramResult();
		this.actorAsTelegram.buildBlockIndexForSlot(1, 4, 0, ApiTelegramResult.ACTOR);
		this.isCacheBuildCompleteActive = false;
		this.isCacheBuildCompleteInactive = false;
		this.actorMap.clear();
		this.userMapByName.clear();
		this.workGroupMapByName.clear();
		return true;
	} // fillActorCache
	/**
	 * Add an Actor to the internal ObjectCache of this BuildTimeCache.
	 * @param act is an Actor; this may be a User as well as a WorkGroup.
	 * @see #actorMap
	 * @see #userMapByName
	 * @see #workGroupMapByName
	 */
	protected void addActor(Actor act) {
		try {
			// Actors with id 0 are never cached. The id is checked again on the copy, since the
			// copy is what gets stored.
			if (act.getId() == 0)
				return;

			rwLock.startWrite();
			try {
				Actor newAct = null;
				if (act.isUser()) {
					newAct = new User(this.session);
					((User)newAct).getValuesFromCacheObject((User)act);
				} else {
					newAct = new WorkGroup(this.session);
					((WorkGroup)newAct).getValuesFromCacheObject((WorkGroup)act);
				}

				if (newAct.getId() != 0) {
					this.actorMap.put(new Integer(newAct.getId()), newAct);
					// An actor of the same name replaces the earlier entry, while the id map keeps
					// both.
					if (act.isUser())
						this.userMapByName.put(newAct.getName(), newAct);
					else
						this.workGroupMapByName.put(newAct.getName(), newAct);
				}
			}
			finally {
				rwLock.endWrite();
			}
		} // try
		catch (Exception ex) {
			handleException(ex);
		} // catch
	}	// addActor
	
	/**
	 * Add an confidential levels to the internal ObjectCache of this BuildTimeCache.
	 * @param cl is an ConfidentialLevel
	 * @see #confidentialLevelMap
	 * @see #confidentialLevelMapByName
	 */
	protected void addConfidentialLevel(ConfidentialLevel cl) {

		rwLock.startWrite();
		try {
			ConfidentialLevel newCl = null;

			// Exceptions here are only logged, so a failing level leaves the maps unchanged or
			// partly updated.
			newCl = new ConfidentialLevel(cl.getLevel(), cl.getDescription());
			confidentialLevelMap.put(new Integer(newCl.getLevel()), newCl);
			confidentialLevelMapByName.put(newCl.getDescription(), newCl);
		} catch (Exception ex) {
			log.warn(ex, ex);
		}
		finally {
			rwLock.endWrite();
		}
	}	// addConfidentialLevel
	/**
	 * Sets the telegram from which the ProcessClass cache is filled.
	 */
	protected void setApiTelegramResultForPCCache(ApiTelegramResult pcCache) {

		// Set without the lock; searchProcessClasses in fillPCCache is expected to call this while
		// refresh holds the write lock.
		this.pcAsTelegram = pcCache;
	}	// setApiTelegramResultForPCCache

	/**
	 * This function loads the telegram with all processClasses
	 * of the current session and clears the process class maps.
	 */
	private boolean fillPCCache()
		throws ApiException, ApiServerException, FrameworkException {

		if (this.session == null) {
			return false;
		}
		ProcessClass pc = new ProcessClass(this.session);
		// The process class telegram reaches this cache only through
		// setApiTelegramResultForPCCache; if none arrives, it stays null and the process class
		// maps fill only by direct adds.
		pc.searchProcessClasses(session, "ID > 0", true);
		if (this.pcAsTelegram != null) {
			this.pcAsTelegram.buildBlockIndexForSlot(0, 4, 0, ApiTelegramResult.PC);
		}

		this.isPCCacheBuildCompleteActive = false;
		this.isPCCacheBuildCompleteInactive = false;
		this.processClassMap.clear();
		this.processClassMapByName.clear();
		return true;
	} // fillPCCache
	/**
	 * Add a ProcessClass to the internal ObjectCache of this BuildTimeCache.
	 * @see #processClassMap
	 * @see #processClassMapByName
	 */
	protected void addProcessClass(ProcessClass pc)
		throws ApiException, ApiServerException, FrameworkException {

		try {
			if (pc.getId() == 0)
				return;

			rwLock.startWrite();
			try {
				ProcessClass pcNew = new ProcessClass(this.session);
				pcNew.getValuesFromCacheObject(pc);
				if (pcNew.getId() != 0) {
					this.processClassMap.put(new Integer(pcNew.getId()), pcNew);
					this.processClassMapByName.put(pcNew.getName(), pcNew);
				}
			}
			finally {
				rwLock.endWrite();
			}
		} // try
		catch (Exception ex) {
			handleException(ex);
		} // catch
	}	// addProcessClass

	/**
	 * This function fills an internal cache with all processes of the current WFS.
	 * The only way to get information about a current Process is to use these cache functions.
	 * It is quite fast and inexpensive.
	 */
	private boolean fillProcessCache()
		throws ApiException, ApiServerException, FrameworkException {

		if (this.session == null) {
			return false;
		}

		this.processMap.clear();
		this.processMapByName.clear();
		Process proc = new Process(this.session);
		Collection foundProcs = proc.searchProcesses(session, "ID > 0");	/* ID > 0 is a criteria which is true for all existing processes */
		// No processes leaves both maps empty and the refresh still counts as successful, since
		// the return value is ignored.
		if (foundProcs.size() == 0) {
			return false;
		}
		Iterator it = foundProcs.iterator();
		while (it.hasNext()) {
			proc = (Process)it.next();
			this.processMap.put(new Integer(proc.getId()), proc);
			this.processMapByName.put(proc.getName(), proc);
		}
		return true;
	}	// fillProcessCache
	/**
	 * Add a Process to the internal ObjectCache of this BuildTimeCache.
	 * @see #processMap
	 * @see #processMapByName
	 */
	protected void addProcess(Process pr)
		throws ApiException, ApiServerException, FrameworkException {

		try {
			if (pr.getId() == 0)
				return;

			rwLock.startWrite();
			try {
				Process procNew = new Process(this.session);
				procNew.getValuesFromCacheObject(pr);
				if (procNew.getId() != 0) {
					this.processMap.put(new Integer(procNew.getId()), procNew);
					this.processMapByName.put(procNew.getName(), procNew);
				}
			}
			finally {
				rwLock.endWrite();
			}
		} // try
		catch (Exception ex) {
			handleException(ex);
		} // catch
	}	// addProcess

	/**
	 * This function fills an internal cache with all organizations of the current WFS.
	 * The only way to get information about a current Organization
	 * is to use these cache functions.
	 * It is quite fast and inexpensive.
	 */
	private boolean fillOrganizationCache()
		throws ApiException, ApiServerException, FrameworkException {

		if (this.session == null) {
			return false;
		}

		this.organizationMap.clear();
		this.organizationMapByName.clear();
		Organization org = new Organization(this.session);
		Collection foundOrgs = org.searchOrganizations(this.session, "ID > 0");	/* ID > 0 is a criteria which is true for all existing organizations */
		if (foundOrgs.size() == 0) {
			return false;
		}
		Iterator it = foundOrgs.iterator();
		while (it.hasNext()) {
			org = (Organization)it.next();
			this.organizationMap.put(new Integer(org.getId()), org);
			this.organizationMapByName.put(org.getName(), org);
		}
		return true;
	}	// fillOrganizationCache
	/**
	 * This function fills an internal cache with all confidential levels of the current WFS.
	 */
	private boolean fillConfidentialLevelCache()
		throws ApiException, ApiServerException, FrameworkException {

		if (this.session == null) {
			return false;
		}

		// Below compatibility level 6 the levels are neither cleared nor loaded, so the maps stay
		// empty.
		if (this.session.getApiServer().getCurrentCompatibilityLevel() < 6) {
			return false;
		} // if
		this.confidentialLevelMap.clear();
		this.confidentialLevelMapByName.clear();
		SQLTransaction sqlt = new SQLTransaction(this.session, "SELECT conflevel, description FROM confidential_levels ORDER BY conflevel ASC");
		sqlt.setUserCode(new Password("<sql-user-code>"));
		Enumeration result = sqlt.enumLine();
		if (!result.hasMoreElements())
			return false;	// nothing found
		while (result.hasMoreElements()) {
			StringTokenizer stok = new StringTokenizer((String)result.nextElement(), "\t");
			// Each row must hold exactly the level and the description separated by a tab;
			// anything else aborts the whole refresh with error 40.
			if (stok.countTokens() != 2) {
				throw new FrameworkException(40);
			}
			Integer level = Integer.valueOf(stok.nextToken());
			String desc = stok.nextToken();
			ConfidentialLevel cl = new ConfidentialLevel(level, desc);
			this.confidentialLevelMap.put(new Integer(cl.getLevel()), cl);
			this.confidentialLevelMapByName.put(cl.getDescription(), cl);
		}
		return true;
	}	// fillConfidentialLevelCache
	/**
	 * Add a Organization to the internal ObjectCache of this BuildTimeCache.
	 * @see #organizationMap
	 * @see #organizationMapByName
	 */
	protected void addOrganization(Organization org) {
		try {
			if (org.getId() == 0)
				return;

			rwLock.startWrite();
			try {
				Organization orgNew = new Organization(this.session);
				orgNew.getValuesFromCacheObject(org);
				if (orgNew.getId() != 0) {
					this.organizationMap.put(new Integer(orgNew.getId()), orgNew);
					this.organizationMapByName.put(orgNew.getName(), orgNew);
				}
			}
			finally {
				rwLock.endWrite();
			}
		} // try
		catch (Exception ex) {
			handleException(ex);
		} // catch
	}	// addOrganization
	/**
	 * Add a CustomAttribute to the internal ObjectCache of this BuildTimeCache.
	 * @see #customAttributeCache
	 */
	protected void addCustomAttribute(String attributeName) {

		rwLock.startWrite();
		try {
			// Entries are appended without checking, so the same name can appear more than once.
			this.customAttributeCache.add(new String(attributeName));
		}
		finally {
			rwLock.endWrite();
		}
	}	// addCustomAttribute
	/**
	 * Add a custom attribute for documents to the internal ObjectCache of this BuildTimeCache.
	 * @see #docCustomAttributeCache
	 */
	protected void addDocumentCustomAttribute(String attributeName) {

		rwLock.startWrite();
		try {
			this.docCustomAttributeCache.add(new String(attributeName));
		}
		finally {
			rwLock.endWrite();
		}
	}	// addDocumentCustomAttribute
	/**
	 * This function fills an internal cache with all custom attribute names of the current WFS.
	 * The only way to get information about the custom attribute names
	 * is to use these cache functions.
	 * It is quite fast and inexpensive.
	 */
	private boolean fillCustomAttributeCache()
		throws ApiException, ApiServerException, FrameworkException {

		// Cleared before the session check, so without a session the list ends up empty.
		this.customAttributeCache.clear();

		if (this.session == null) {
			return false;
		}

		ApiResult res = this.session.getApiCallDefinitions().executeApiCall71(this.session);
	    if (res != null) {
			ApiRecordSet rs = res.getRecordSet(-1);
	        java.util.Enumeration enumR = rs.enumRecords();
			while (enumR.hasMoreElements())
	        {
				ApiRecord rec = (ApiRecord) enumR.nextElement();
				// Field 142 holds the attribute name for both API calls 71 and 73.
				String customAttribute = rec.getValue(142).asString();
				this.customAttributeCache.add(customAttribute);
	        } // while
			return true;
	    } // if api call returned some data
		return false;
	}	// fillCustomAttributeCache
	/**
	 * This function fills an internal cache with all custom document attribute names of the current WFS.
	 * The only way to get information about the document custom attribute names
	 * is to use these cache functions.
	 * It is quite fast and inexpensive.
	 */
	private boolean fillDocumentCustomAttributeCache()
		throws ApiException, ApiServerException, FrameworkException {

		this.docCustomAttributeCache.clear();

		if (this.session == null) {
			return false;
		}

		ApiFunction fun = new ApiFunction(this.session.getApiSystemSave(), 73);
		ApiRecord rec = fun.getRecordDefinition();
		// The empty record definition is added as the single request record before executing.
		fun.addRecord(rec);
		ApiResult res = this.session.execute(fun);
	    if (res != null) {
			ApiRecordSet rs = res.getRecordSet(-1);
	        java.util.Enumeration enumR = rs.enumRecords();
			while (enumR.hasMoreElements())
	        {
				rec = (ApiRecord) enumR.nextElement();
				String customAttribute = rec.getValue(142).asString();
				this.docCustomAttributeCache.add(customAttribute);
	        } // while
			return true;
	    } // if api call returned some data
		return false;
	}	// fillDocumentCustomAttributeCache

	/**
	 * Return a reference to the actor out of the cache.
	 * The actor has the original id from the server.
	 * IMPORTANT: Do not change anything on this object!!!
	 * Do only read-operations on it. For write-operations
	 * use <code>getCacheActor()</code>
	 */
	protected Actor getReferenceToActor(int actorId) {

		try {
			rwLock.startRead();
			try {
				Actor actor = (Actor)this.actorMap.get(new Integer(actorId));
				if (actor != null)
					return actor;
			}
			finally {
				rwLock.endRead();
			}

			// The map is read again under the write lock because another thread may have added the
			// actor between endRead and startWrite; without this second check the actor would be
			// built and added twice.
			rwLock.startWrite();
			try {
				Actor actor = (Actor)this.actorMap.get(new Integer(actorId));
				if (actor != null)
					return actor;

				// Ids below 11 are not looked up in the telegram but loaded directly with getDB;
				// every other id is built from the actor telegram, which yields null once the
				// telegram has been dropped after both states were cached.
				if (actorId < 11) {
					actor = new User(this.session);
					actor.getDB(actorId);
				} else {
					actor = this.getActorFromTelegram(this.actorAsTelegram, actorId);
				}
				if (actor == null) {
					return null;
				}
				// addActor stores a copy made with getValuesFromCacheObject, not this object, so
				// the reference returned here is not the instance kept in actorMap. addActor takes
				// the write lock again while it is already held, so ReadWriteSynchro must allow
				// the writer to re-enter.
				addActor(actor);	// put new Actor to the cache
				return actor;
			}
			finally {
				rwLock.endWrite();
			}
		} // try
		catch (Exception ex) {
			handleException(ex);
			return null;
		} // catch
	}	// getReferenceToActor
	/**
	 * Return a reference to the user out of the cache.
	 * IMPORTANT: Do not change anything on this object!!!
	 * Do only read-operations on it. For write-operations
	 * use <code>getCacheActorByName()</code>.
	 */
	protected User getReferenceToUser(String name) {
		return (User)getReferenceToActor(name, false);
	}	// getReferenceToUser
	/**
	 * Return a reference to the workgroup out of the cache.
	 * IMPORTANT: Do not change anything on this object!!!
	 * Do only read-operations on it. For write-operations
	 * use <code>getCacheActorByName()</code>.
	 */
	protected WorkGroup getReferenceToWorkGroup(String name) {
		return (WorkGroup)getReferenceToActor(name, true);
	}	// getReferenceToWorkGroup
	/**
	 * Return a reference to the actor out of the cache.
	 * IMPORTANT: Do not change anything on this object!!!
	 * Do only read-operations on it. For write-operations
	 * use <code>getCacheActorByName()</code>.
	 */
	protected Actor getReferenceToActor(String name, boolean isRole) {
		Actor actor = null;
		try {
			if (name == null)
				return null;

			rwLock.startRead();
			try {
				if (isRole)
					actor = (WorkGroup)this.workGroupMapByName.get(name);
				else
					actor = (User)this.userMapByName.get(name);
				if (actor != null)
					return actor;
			}
			finally {
				rwLock.endRead();
			}

			rwLock.startWrite();
			try {
				if (isRole)
					actor = (WorkGroup)this.workGroupMapByName.get(name);
				else
					actor = (User)this.userMapByName.get(name);
				if (actor != null)
					return actor;

				actor = this.getActorFromTelegram(name, isRole);
				if (actor == null) {
					Iterator it = null;
					if (isRole)
						it = (new SQLTransaction(this.session, "SELECT usernr FROM mitarbeiter WHERE username='" + name.replace("'", "''") + "' AND ist_rolle = 1")).getResultRows().iterator();
					else
						it = (new SQLTransaction(this.session, "SELECT usernr FROM mitarbeiter WHERE username='" + name.replace("'", "''") + "' AND ist_rolle = 0")).getResultRows().iterator();
					if (it.hasNext()) {
						if (isRole)
							actor = new WorkGroup(this.session, ((SQLRow)it.next()).getAsInt(0));
						else
							actor = new User(this.session, ((SQLRow)it.next()).getAsInt(0));
						// Only the first matching row is used.
						actor.get();
					}
				}
				
				if (actor == null)
					return null;
				addActor(actor);	// put new Actor to the cache
				return actor;
			}
			finally {
				rwLock.endWrite();
			}
		}	// try
		catch (Exception ex) {
			handleException(ex);
			return null;
		}	// catch
	}	// getReferenceToActor
	/**
	 * Return a deep copy of a actor object out of the cache.
	 */
	public Actor getCacheActor(Session userS, int actorId) {

		try {
			Actor actor = getReferenceToActor(actorId);
			if (actor == null)
				return null;

			if (actor.isUser()) {	// get a deep copy
				User u = new User(userS);
				u.getValuesFromCacheObject((User)actor);
				return u;
			} // if user
			WorkGroup wg = new WorkGroup(userS);
			wg.getValuesFromCacheObject((WorkGroup)actor);
			return wg;
		} // try
		catch (Exception ex) {
			handleException(ex);
			return null;
		} // catch
	}	// getCacheActor
	/**
	 * Return a deep copy of an actor object out of the cache.
	 */
	public Actor getCacheActorByName(Session userS, String actorName, boolean isRole) {

		try {
			Actor actor = getReferenceToActor(actorName, isRole);
			if (actor == null)
				return null;

			if (actor.isUser()) {	// get a deep copy
				User u = new User(userS);
				u.getValuesFromCacheObject((User)actor);
				return u;
			} // if user
			WorkGroup wg = new WorkGroup(userS);
			wg.getValuesFromCacheObject((WorkGroup)actor);
			return wg;
		} // try
		catch (Exception ex) {
			handleException(ex);
			return null;
		} // catch
	}	// getCacheActorByName
	/**
	 * Return a reference to the ProcessClass out of the cache using the id.
	 * GO AHEAD AND USE THIS REFERENCE. DO NOT CHANGE ANYTHING ON IT: IMPORTANT!
	 * Do only read-operations on it. For write-operations
	 * use <code>getCacheProcessClass()</code>.
	 */
	protected ProcessClass getReferenceToProcessClass(int processClassId) {
		try {
			rwLock.startRead();
			try {
				ProcessClass pc = (ProcessClass)this.processClassMap.get(new Integer(processClassId));
				if (pc != null)
					return pc;
			}
			finally {
				rwLock.endRead();
			}

			rwLock.startWrite();
			try {
				ProcessClass pc = (ProcessClass)this.processClassMap.get(new Integer(processClassId));
				if (pc != null)
					return pc;

				pc = this.getProcessClassFromTelegram(processClassId);
				if (pc == null)
					return null;
				this.addProcessClass(pc);	// put new PC to the cache
				return pc;
			}
			finally {
				rwLock.endWrite();
			}
		} // try
		catch (Exception ex) {
			handleException(ex);
			return null;
		} // catch
	}	// getReferenceToProcessClass
	/**
	 * Return a reference to the ProcessClass out of the cache using the name.
	 * GO AHEAD AND USE THIS REFERENCE. DO NOT CHANGE ANYTHING ON IT: IMPORTANT!
	 * Do only read-operations on it. For write-operations
	 * use <code>getCacheProcessClassByName()</code>.
	 */
	protected ProcessClass getReferenceToProcessClass(String processClassName) {
		try {
			rwLock.startRead();
			try {
				ProcessClass pc = (ProcessClass)this.processClassMapByName.get(processClassName);
				if (pc != null)
					return pc;
			}
			finally {
				rwLock.endRead();
			}

			rwLock.startWrite();
			try {
				ProcessClass pc = (ProcessClass)this.processClassMapByName.get(processClassName);
				if (pc != null)
					return pc;

				pc = this.getProcessClassFromTelegram(processClassName);
				if (pc == null)
					return null;
				this.addProcessClass(pc);	// put new PC to the cache
				return pc;
			}
			finally {
				rwLock.endWrite();
			}
		} // try
		catch (Exception ex) {
			handleException(ex);
			return null;
		} // catch
	}	// getReferenceToProcessClassByName
	/**
	 * Returns a deep copy of a ProcessClass out of the cache.
	 */
	public ProcessClass getCacheProcessClass(Session userS, int processClassId) {

		try {
			ProcessClass pc = getReferenceToProcessClass(processClassId);
			if (pc == null)
				return null;
			ProcessClass pcNew = new ProcessClass(userS);
			pcNew.getValuesFromCacheObject(pc);
			return pcNew;
		} // try
		catch (Exception ex) {
			handleException(ex);
			return null;
		} // catch
	}	// getCacheProcessClass
	/**
	 * Returns a deep copy of a ProcessClass out of the cache.
	 */
	public ProcessClass getCacheProcessClassByName(Session userS, String pcName) {

		try {
			ProcessClass pc = getReferenceToProcessClass(pcName);
			if (pc == null)
				return null;
			ProcessClass pcNew = new ProcessClass(userS);
			pcNew.getValuesFromCacheObject(pc);
			return pcNew;
		} // try
		catch (Exception ex) {
			handleException(ex);
			return null;
		} // catch
	}	// getCacheProcessClassByName
	/**
	 * Returns a copy of the custom attribute names out of the cache.
	 */
	protected ArrayList getCustomAttributeNames() {

		ArrayList customAttributeNames = null;
		rwLock.startRead();
		try {
			// A shallow clone of a list of Strings, so callers can change their copy freely.
			customAttributeNames = (ArrayList)this.customAttributeCache.clone();
			return customAttributeNames;
		}
		finally {
			rwLock.endRead();
		}
	}	// getCustomAttributeNames
	/**
	 * Returns a copy of the document custom attribute names out of the cache.
	 */
	protected ArrayList getDocumentCustomAttributeNames() {

		ArrayList docCustomAttributeNames = null;
		rwLock.startRead();
		try {
			docCustomAttributeNames = (ArrayList)this.docCustomAttributeCache.clone();
			return docCustomAttributeNames;
		}
		finally {
			rwLock.endRead();
		}
	}	// getDocumentCustomAttributeNames
	/**
	 * Return a reference to the Process out of the cache using the id.
	 * GO AHEAD AND USE THIS REFERENCE. DO NOT CHANGE ANYTHING ON IT: IMPORTANT!
	 * Do only read-operations on it. For write-operations
	 * use <code>getCacheProcess()</code>
	 */
	protected Process getReferenceToProcess(int processId) {

		rwLock.startRead();
		try {
			Process proc = (Process)this.processMap.get(new Integer(processId));
			return proc;
		} // try
		catch (Exception ex) {
			handleException(ex);
			return null;
		} // catch
		finally {
			rwLock.endRead();
		}
	}	// getReferenceToProcess
	/**
	 * Return a reference to the Process out of the cache using the name.
	 * GO AHEAD AND USE THIS REFERENCE. DO NOT CHANGE ANYTHING ON IT: IMPORTANT!
	 * Do only read-operations on it. For write-operations
	 * use <code>getCacheProcessByName()</code>
	 */
	protected Process getReferenceToProcess(String processName) {

		rwLock.startRead();
		try {
			Process proc = (Process)this.processMapByName.get(processName);
			return proc;
		} // try
		catch (Exception ex) {
			handleException(ex);
			return null;
		} // catch
		finally {
			rwLock.endRead();
		}
	}	// getReferenceToProcessByName
	/**
	 * Returns a deep copy of a Process out of the cache.
	 */
	public Process getCacheProcess(Session userS, int processId) {

		try {
			Process proc = getReferenceToProcess(processId);
			if (proc == null)
				return null;
			Process procNew = new Process(userS);
			procNew.getValuesFromCacheObject(proc);
			return procNew;
		} // try
		catch (Exception ex) {
			handleException(ex);
			return null;
		} // catch
	}	// getCacheProcess
	/**
	 * Returns a deep copy of a Process out of the cache.
	 */
	public Process getCacheProcessByName(Session userS, String procName) {

		try {
			Process proc = getReferenceToProcess(procName);
			if (proc == null)
				return null;
			Process procNew = new Process(userS);
			procNew.getValuesFromCacheObject(proc);
			return procNew;
		} // try
		catch (Exception ex) {
			handleException(ex);
			return null;
		} // catch
	}	// getCacheProcessByName
	/**
	 * Return a reference to the Organization out of the cache using the id.
	 * GO AHEAD AND USE THIS REFERENCE. DO NOT CHANGE ANYTHING ON IT: IMPORTANT!
	 * Do only read-operations on it. For write-operations
	 * use <code>getCacheOrganization()</code>
	 */
	protected Organization getReferenceToOrganization(int organizationId) {

		rwLock.startRead();
		try {
			Organization org = (Organization)this.organizationMap.get(new Integer(organizationId));
			return org;
		} // try
		catch (Exception ex) {
			handleException(ex);
			return null;
		} // catch
		finally {
			rwLock.endRead();
		}
	}	// getReferenceToOrganization
	/**
	 * Return a reference to the Organization out of the cache using the name.
	 * GO AHEAD AND USE THIS REFERENCE. DO NOT CHANGE ANYTHING ON IT: IMPORTANT!
	 * Do only read-operations on it. For write-operations
	 * use <code>getCacheOrganizationByName()</code>
	 */
	protected Organization getReferenceToOrganization(String organizationName) {

		rwLock.startRead();
		try {
			Organization org = (Organization)this.organizationMapByName.get(organizationName);
			return org;
		} // try
		catch (Exception ex) {
			handleException(ex);
			return null;
		} // catch
		finally {
			rwLock.endRead();
		}
	}	// getReferenceToOrganizationByName
	/**
	 * Returns a deep copy of a Organization out of the cache.
	 */
	public Organization getCacheOrganization(Session userS, int organizationId) {

		try {
			Organization org = getReferenceToOrganization(organizationId);
			if (org == null) {
				return null;
			}
			Organization orgNew = new Organization(userS);
			orgNew.getValuesFromCacheObject(org);
			return orgNew;
		} // try
		catch (Exception ex) {
			handleException(ex);
			return null;
		} // catch
	}	// getCacheOrganization
	/**
	 * Returns a deep copy of a Organization out of the cache.
	 */
	public Organization getCacheOrganizationByName(Session userS, String organizationName) {

		try {
			Organization org = getReferenceToOrganization(organizationName);
			if (org == null)
				return null;
			Organization orgNew = new Organization(userS);
			orgNew.getValuesFromCacheObject(org);
			return orgNew;
		} // try
		catch (Exception ex) {
			handleException(ex);
			return null;
		} // catch
	}	// getCacheOrganizationByName
	/**
	 * Returns a copy of a Confidential Level out of the cache.
	 * @return the confidential level, or null if it is not found
	 * or the server does not support confidential levels
	 */
	public ConfidentialLevel getCacheConfidentialLevel(int confLevel)
		throws FrameworkException {

		// session is dereferenced without a null check; after doCleanup or before the first
		// refresh this throws.
		if (session.getApiServer().getCurrentCompatibilityLevel() < 6) {
			return null;
		}
		try {
			ConfidentialLevel cl;
			rwLock.startRead();
			try {
				cl = (ConfidentialLevel)this.confidentialLevelMap.get(new Integer(confLevel));
			}
			finally {
				rwLock.endRead();
			}
			if (cl == null) {
				return null;
			}
			ConfidentialLevel clNew = new ConfidentialLevel(cl.getLevel(), cl.getDescription());
			return clNew;
		} // try
		catch (Exception ex) {
			handleException(ex);
			return null;
		} // catch
	}	// getCacheConfidentialLevel
	/**
	 * Returns a copy of a Confidential Level out of the cache using its description.
	 * @return the confidential level, or null if it is not found
	 * or the server does not support confidential levels
	 */
	public ConfidentialLevel getCacheConfidentialLevelByDesc(String levelDesc)
		throws FrameworkException {

		if (session.getApiServer().getCurrentCompatibilityLevel() < 6) {
			return null;
		}
		try {
			ConfidentialLevel cl;
			rwLock.startRead();
			try {
				cl = (ConfidentialLevel)this.confidentialLevelMapByName.get(levelDesc);
			}
			finally {
				rwLock.endRead();
			}
			if (cl == null) {
				return null;
			}
			ConfidentialLevel clNew = new ConfidentialLevel(cl.getLevel(), cl.getDescription());
			return clNew;
		} // try
		catch (Exception ex) {
			handleException(ex);
			return null;
		} // catch
	}	// getCacheConfidentialLevelByDesc
	@Override
	protected void doTask()
	{
		refresh();
	}
	@Override
	protected void doCleanup()
	{
		// This runs after terminate(), so destroyCache makes the cache unusable.
		Session.quietLogout(session);
		session = null;
	}
	private void handleException(Exception ex) {
		if (ex instanceof ApiServerException) {
			ApiServerException ase = (ApiServerException)ex;
			// Error 2010 marks an invalid system session, which is reinitialized here so the next
			// call can succeed; every other error is only logged.
			if (ase.getErrno() == 2010) {
				log.warn("BTC detect an invalid SystemSession -> start to reinitialize it");
				if (session.reInitialize(0, new Password("<system-session-password>")))
					log.warn("BTC: SystemSession reinitialize successful!");
				else {
					if (log.isErrorEnabled()) {
						log.error("BTC: Could not reinitialize the SystemSession -> restart your system!");
						log.error(ex, ex);
					}
				}
			} // SessionErrors
			else {
				log.error(ex, ex);
			}
		} // if ApiServerException
		else
			log.error(ex, ex);
	} // handleException
}	// class BuildTimeCache

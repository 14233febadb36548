/*
 * Wraps a backing framework ProcessInstance as an IWFProcessInstance for a single actor's view
 * (strActorId) and manages its life from an unsaved new instance through commit, refresh, locking
 * and deletion. createNewPI builds an unsaved instance and internalCommit later creates the
 * backing instance from the creation context. createPI reuses per-actor objects kept in the
 * session's PICache, keyed by instance id and then by actor id. Descriptors, document references,
 * file objects, timers and lock infos are child collections that point back to this instance. A
 * non-main instance copies its descriptors and references from wfMainPI, and PICacheObj callbacks
 * spread committed changes to the other views.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFAccessRightEntries;
import com.sytavia.wfl.bpmline.api.IWFActiveTimers;
import com.sytavia.wfl.bpmline.api.IWFConfiguration;
import com.sytavia.wfl.bpmline.api.IWFDescriptor;
import com.sytavia.wfl.bpmline.api.IWFDescriptorDefinition;
import com.sytavia.wfl.bpmline.api.IWFDescriptors;
import com.sytavia.wfl.bpmline.api.IWFDocumentReference;
import com.sytavia.wfl.bpmline.api.IWFDocumentReferences;
import com.sytavia.wfl.bpmline.api.IWFFileObjects;
import com.sytavia.wfl.bpmline.api.IWFHistoryEvents;
import com.sytavia.wfl.bpmline.api.IWFLockEntries;
import com.sytavia.wfl.bpmline.api.IWFLockEntry;
import com.sytavia.wfl.bpmline.api.IWFLockState;
import com.sytavia.wfl.bpmline.api.IWFPILockInfos;
import com.sytavia.wfl.bpmline.api.IWFProcessCreationContext;
import com.sytavia.wfl.bpmline.api.IWFProcessDefinition;
import com.sytavia.wfl.bpmline.api.IWFProcessDefinitionVersion;
import com.sytavia.wfl.bpmline.api.IWFProcessDefinitionVersions;
import com.sytavia.wfl.bpmline.api.IWFProcessDefinitions;
import com.sytavia.wfl.bpmline.api.IWFProcessInstance;
import com.sytavia.wfl.bpmline.api.IWFProcessStep;
import com.sytavia.wfl.bpmline.api.IWFProcessSteps;
import com.sytavia.wfl.bpmline.api.IWFReceiver;
import com.sytavia.wfl.bpmline.api.IWFReceivers;
import com.sytavia.wfl.bpmline.api.IWFTimers;
import com.sytavia.wfl.bpmline.api.IWFWorkBasket;
import com.sytavia.wfl.bpmline.api.IWFWorkBasketContent;
import com.sytavia.wfl.bpmline.api.IWFWorkBaskets;
import com.sytavia.wfl.bpmline.api.IWFWorkItem;
import com.sytavia.wfl.bpmline.api.IWFWorkItems;
import com.sytavia.wfl.bpmlineimpl.cache.ObjCache;
import com.sytavia.wfl.bpmlineimpl.cache.PICache;
import com.sytavia.wfl.bpmlineimpl.cache.PICacheObj;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.bpmlineimpl.util.CustomDescriptorFormatter;
import com.sytavia.wfl.bpmlineimpl.util.DateUtil;
import com.sytavia.wfl.bpmlineimpl.util.SmartLock;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.Activity;
import com.sytavia.wfl.framework.obj.Actor;
import com.sytavia.wfl.framework.obj.LockingStatus;
import com.sytavia.wfl.framework.obj.ProcessClass;
import com.sytavia.wfl.framework.obj.ProcessInstance;
import com.sytavia.wfl.framework.obj.ProcessObject;
import com.sytavia.wfl.framework.obj.Session;
import com.sytavia.wfl.framework.obj.User;
import com.sytavia.wfl.framework.obj.WorkItem;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Bits set in the inherited lock bookkeeping, together with WflSetLock and WflReleaseLock from the
 * base class, track which lock types this view holds.
 */
public class WFProcessInstance extends LockableObject implements IWFProcessInstance {
	private Logger log;
	private Date creationDate;
	private boolean bDeleted;
	private boolean bFetchDescriptors;
	/**
	 * True for the cache's main instance, whose descriptors are fetched from the session instead
	 * of copied from wfMainPI.
	 */
	private boolean bMainPI;
	/**
	 * True until internalCommit has created the backing ProcessInstance. While it is set, most
	 * getters return empty or fixed results instead of reading the backing instance.
	 */
	private boolean bNew;
	/**
	 * Set by delete and cleared by a successful commit or by rollback; isDirty also looks at the
	 * descriptor and document reference collections.
	 */
	private boolean dirty;
	private WFProcessInstance wfMainPI;
	private IWFProcessInstance wfSourcePI;
	/**
	 * Custom attribute name lists taken from the session. DOC is passed to enumDocuments and PI is
	 * passed to setCustomAttributesToFetch before a refresh.
	 */
	private Vector doxisCustomAttributesDOC;
	private Vector doxisCustomAttributesPI;

	private ProcessInstance doxisProcessInstance;
	private String id;
	/**
	 * Bit set of held lock types: type 1 is 0x4, 2 is 0x8, 6 is 0x10, 9 is 0x20 and 10 is 0x40.
	 */
	private long lockMask;
	/**
	 * Per-instance cache entry that holds the main instance and the per-actor views. It is null
	 * unless setPICacheObj was called, and then every cache notification is skipped.
	 */
	private PICacheObj piCacheObj;
	/**
	 * Lazily resolved instance named by the backing record's source column; filled by
	 * getOriginalProcessInstance.
	 */
	private IWFProcessInstance sourcePI;
	/**
	 * Actor or work basket id this view belongs to; it keys the view inside PICacheObj and decides
	 * whether a target basket means delegation.
	 */
	private String strActorId;
	private WFDescriptors wfDescriptors;
	private WFDocumentReferences wfDocumentReferences;
	private IWFProcessCreationContext wfProcessCreationContext;
	private WFSession wfSession;
	/**
	 * Routing target for a new instance; it is used once during the first commit and then cleared.
	 */
	private IWFWorkBasket wfTargetWorkBasket;
	protected WFFileObjects fileObjects;
	private WFPILockInfos lockInfos;

	private Session doxisSession;

	/**
	 * Builds an unsaved instance owned by the current actor, with creation date set to now. No
	 * backing ProcessInstance exists until commit, and any failure is wrapped as error category
	 * 99.
	 */
	public static WFProcessInstance createNewPI(WFSession wfSession) throws BpmLineException {
		WFProcessInstance wfPI = null;
		try {
			wfPI = new WFProcessInstance(wfSession);
			wfPI.setCurrentWBID(String.valueOf(wfSession.getDoxisSession().getCurrentActor().getId()));
			wfPI.setNew(true);
			wfPI.setCreationDate(Calendar.getInstance().getTime());
			return wfPI;
		}
		catch(Exception e) {
			BpmLineUtil.printStackTrace(e); 
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	/**
	 * Returns the wrapper for an existing backing instance seen by actor wbId, or by the session's
	 * current actor when wbId is null. When caching is allowed, an existing per-actor view from
	 * PICacheObj is reused instead of a new object.
	 */
	public static WFProcessInstance createPI(WFSession wfSession, ProcessInstance pi, String wbId) throws BpmLineException {
		boolean cachingAllowed = wfSession.isCachingAllowed();
		PICache piCache;
		PICacheObj piCacheObj;
		WFProcessInstance wfPI = null;
		Logger.getLogger("test");
		piCache = null;
		piCacheObj = null;
		try {
			piCache = wfSession.getPICache();
			String id = String.valueOf(pi.getId());
			// The cache lookup runs only when the session allows caching; otherwise every call
			// builds a fresh wrapper.
			if(cachingAllowed && piCache != null) {
				piCacheObj = piCache.getPICacheObj(id);
			}
			String strActorId = "";
			if (wbId == null) {
				Session doxisSession = wfSession.getDoxisSession();
				if(doxisSession == null) {
					throw new BpmLineException(553, 99);
				}
				strActorId = String.valueOf(doxisSession.getCurrentActor().getId());
			}
			else {
				strActorId = wbId;
			}
			Object obj = null;
			if(cachingAllowed && piCacheObj != null) {
				obj = piCacheObj.get(strActorId);
			}
			// Cached entries of other types are ignored and treated as a miss.
			if (obj != null && (obj instanceof WFProcessInstance)) {
				wfPI = (WFProcessInstance)obj;
			}
			if (wfPI == null) {
				wfPI = new WFProcessInstance(wfSession);
				wfPI.setNew(false);
				wfPI.setDoxisProcessInstance(pi);
				wfPI.setId(id);
				wfPI.setCurrentWBID(strActorId);
				// A new wrapper is registered in the cache only when the cache already has an
				// entry for this instance id; this method never creates that entry.
				if(cachingAllowed && piCacheObj != null) {
					piCacheObj.add(strActorId, wfPI);
				}
			}
			else {
				// Reused view: the backing object is swapped in, and the document references of
				// the view and the main instance are reloaded only when neither has uncommitted
				// changes, so pending edits survive.
				wfPI.setDoxisProcessInstance(pi);
				WFProcessInstance wfMainPI = wfPI.getMainPI();
				if (!wfPI.isDirty() && !wfMainPI.isDirty()) {
					wfMainPI.wfDocumentReferences.reload();
					wfPI.wfDocumentReferences.reload();
				}
				wfPI.wfDocumentReferences.print();
			}
			return wfPI;
		}
		catch(FrameworkException e) {
			BpmLineUtil.printStackTrace(e); 
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		}
		catch(ApiException e) {
			BpmLineUtil.printStackTrace(e); 
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		}
		catch(ApiServerException e) {
			BpmLineUtil.printStackTrace(e); 
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		}
		catch(Exception e) {
			BpmLineUtil.printStackTrace(e); 
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	/**
	 * Creates the child collections and gives each a parent link back to this instance. With a
	 * null session the attribute lists stay null, and descriptors are flagged for lazy fetching.
	 */
	public WFProcessInstance(WFSession wfSession) throws BpmLineException {
		this.wfSession = wfSession;
		if (this.wfSession != null) {
			doxisCustomAttributesDOC = this.wfSession.getAttributesDOC();
			doxisCustomAttributesPI = this.wfSession.getAttributesPI();
		}
		wfTargetWorkBasket = null;
		lockMask = 0L;
		piCacheObj = null;
		bMainPI = false;
		wfMainPI = null;
		log = Logger.getLogger(getClass());
		wfDescriptors = new WFDescriptors();
		wfDescriptors.setParent(this);
		wfDocumentReferences = new WFDocumentReferences(wfSession);
		wfDocumentReferences.setPI(this);
		bFetchDescriptors = true;
		fileObjects = new WFFileObjects(wfSession);
		fileObjects.setPI(this);
		lockInfos = new WFPILockInfos();
		lockInfos.setParent(this);
		// timers and activeTimers are declared near the end of the class with null initializers,
		// which Java runs before this constructor body, so these assignments stay in place.
		timers = new WFTimers(wfSession);
		timers.setParent(this);
		activeTimers = new WFActiveTimers(wfSession);
		activeTimers.setParent(this);
	}
	
	/**
	 * Loads the descriptor set first if it is still pending, then adds the descriptor through the
	 * collection's internal path.
	 */
	public void add(WFDescriptor wfDescriptor) throws BpmLineException {
		createDescriptors();
		wfDescriptors.addInternal(wfDescriptor);		
	}

	/**
	 * Puts this view into the per-instance cache entry under strActorId, replacing any earlier
	 * view for that actor. Nothing is stored when the session cache has no entry for this id.
	 */
	private void addToCache() throws BpmLineException {
		checkSession();
		PICache piCache = wfSession.getPICache();
		PICacheObj piCacheObj = piCache.getPICacheObj(id);
		if(piCacheObj != null) {
			Object obj = piCacheObj.get(strActorId);
			if(obj != null) {
				obj = null;
			}
			piCacheObj.add(strActorId, this);
		}
	}
	
	/**
	 * Sets the bit for a lock type; unknown types leave the mask unchanged. Example: mask 0x4
	 * (type 1 held), then adding type 2 gives 0x4 | 0x8 = 0xC.
	 */
	public void addToLockMask(int lockType) throws BpmLineException {
		switch(lockType) {
		case 1:
			lockMask = lockMask | 0x4L;
			break;

		case 2:
			lockMask = lockMask | 0x8L;
			break;

		case 6:
			lockMask = lockMask | 0x10L;
			break;

		case 9:
			lockMask = lockMask | 0x20L;
			break;

		case 10:
			lockMask = lockMask | 0x40L;
			break;

		}
	}

	/**
	 * Moves this instance to the process definition of newPCC. Right bit 64 is required; if the
	 * new context has a start step, the instance is moved to that activity, otherwise to the
	 * process's default start.
	 */
	public void changeProcessCreationContext(IWFProcessCreationContext newPCC) throws BpmLineException {
		ProcessClass wflProcessClass;
		IWFProcessStep spStep;
		ProcessObject wflPO;
		Activity activity;
		checkSession();
		if (!isAllowed(64L)) {
			log.debug("Changing process context not allowed");
			throw new BpmLineException(99, 3025);
		}
		String id = "";
		IWFProcessDefinition defn = newPCC.getProcessDefinition();
		if (defn != null)
			id = defn.getId();
		wflProcessClass = wfSession.getProcessClass();
		com.sytavia.wfl.framework.obj.Process wflProcessDefn = ((WFProcessDefinition)defn).getDoxisProcess();
		if (wflProcessDefn == null)
			throw new BpmLineException(99, 553);
		// Work item GUIDs are collected before the change, so removal events can be sent for them
		// once the instance has moved.
		Vector ids = getWorkItemsVector();
		boolean changed = false;
		if ((spStep = newPCC.getStartProcessStep()) != null) {
			wflPO = ((WFProcessStep)spStep).getDoxisProcessObject();
			if (wflPO == null)
				throw new BpmLineException(99, 553);
			activity = (Activity)wflPO;
			if (activity == null)
				throw new BpmLineException(99, 9999);
			try {
				// Lock type 1 is held around changeProcess and released in finally. Errors from
				// the release are only logged, so they never hide the original exception.
				doxisProcessInstance.setLock(1);
				doxisProcessInstance.changeProcess(wflProcessClass, wflProcessDefn, activity);
				changed = true;
			}
			catch(FrameworkException e) {
				log.debug((new StringBuilder("changeProcessCreationContext Error:")).append(e.getErrorText()).toString());
				BpmLineUtil.printStackTrace(e);
				throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
			}
			catch(ApiException e) {
				log.debug((new StringBuilder("changeProcessCreationContext Error:")).append(e.getErrorText()).toString());
				BpmLineUtil.printStackTrace(e);
				throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
			}
			catch(ApiServerException e) {
				log.debug((new StringBuilder("changeProcessCreationContext Error:")).append(e.getErrorText()).toString());
				BpmLineUtil.printStackTrace(e);
				throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
			}
			catch(Exception e) {
				log.debug((new StringBuilder("changeProcessCreationContext Error:")).append(e.getMessage()).toString());
				BpmLineUtil.printStackTrace(e);
				throw new BpmLineException(99, 0, e.getMessage(), e);
			}
			finally {
				try {
					doxisProcessInstance.releaseLock(1);
				}
				catch(ApiException e) {
					log.debug((new StringBuilder("releaseLock Error:")).append(e.getMessage()).toString());
				}
				catch(ApiServerException e) {
					log.debug((new StringBuilder("releaseLock Error:")).append(e.getMessage()).toString());
				}
				catch(FrameworkException e) {
					log.debug((new StringBuilder("releaseLock Error:")).append(e.getMessage()).toString());
				}
			}
		}
		else
		try {
			doxisProcessInstance.setLock(1);
			doxisProcessInstance.changeProcess(wflProcessClass, wflProcessDefn);
			changed = true;
		}
		catch(FrameworkException e) {
			log.debug((new StringBuilder("changeProcessCreationContext Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		}
		catch(ApiException e) {
			log.debug((new StringBuilder("changeProcessCreationContext Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		}
		catch(ApiServerException e) {
			log.debug((new StringBuilder("changeProcessCreationContext Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		}
		catch(Exception e) {
			log.debug((new StringBuilder("changeProcessCreationContext Error:")).append(e.getMessage()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
		finally {
			try {
				doxisProcessInstance.releaseLock(1);
			}
			catch(ApiException e) {
				log.debug((new StringBuilder("releaseLock Error:")).append(e.getMessage()).toString());
			}
			catch(ApiServerException e) {
				log.debug((new StringBuilder("releaseLock Error:")).append(e.getMessage()).toString());
			}
			catch(FrameworkException e) {
				log.debug((new StringBuilder("releaseLock Error:")).append(e.getMessage()).toString());
			}
		}
		// After a successful change the backing instance is re-read, and the cached creation
		// context is dropped so loadPCC rebuilds it from the new definition. Descriptors are then
		// refetched and other views are told about the change.
		if (changed) {
			try {
				doxisProcessInstance.refresh(); 
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (ApiServerException e) {
				e.printStackTrace();
			} catch (FrameworkException e) {
				e.printStackTrace();
			}
			wfProcessCreationContext = null;
			bFetchDescriptors = true;
			updateMainPI(false);
			fireChangeEvents(ids);
		}
	}

	/**
	 * Guards used before changes: deleted instances, new instances, a missing session and a
	 * missing backing object each raise their own error number.
	 */
	private void checkDeleted() throws BpmLineException {
		if (bDeleted)
			throw new BpmLineException(99, 637);
		else
			return;
	}
	
	private void checkNew() throws BpmLineException {
		if (bNew) 
			throw new BpmLineException(99, 672);
		else
			return;
	}
	
	private void checkNewError() throws BpmLineException {
		if (bNew) 
			throw new BpmLineException(99, 673);
		else
			return;
	}
	
	/**
	 * Delegates to the rights check of the instance's process definition; returns false when no
	 * creation context exists, for example for a new instance before a context is set.
	 */
	public boolean checkRights(long nRights) throws BpmLineException {
		loadPCC();
		if (wfProcessCreationContext != null)
			return wfProcessCreationContext.getProcessDefinition().checkRights(nRights);
		return false;
	}

	private void checkSession() throws BpmLineException {
		if (wfSession == null)
			throw new BpmLineException(99, 0);
		else
			return;
	}
	
	private void checkWflObj() throws BpmLineException {
		if (doxisProcessInstance == null)
			throw new BpmLineException(99, 529);
		else
			return;
	}
	
	public void commit() throws BpmLineException {
		checkSession();
		internalCommit();
	}

	/**
	 * Replaces this instance's descriptor values with those of another instance. Right bit 1 is
	 * checked only when a creation context can be loaded; without one the copy proceeds unchecked.
	 */
	public void copyDescriptors(IWFProcessInstance wfProcessInstance) throws BpmLineException {
		checkSession();
		checkDeleted();
		checkWflObj();
		loadPCC();
		boolean result = true;
		if (wfProcessCreationContext != null) {
			IWFProcessDefinition wfPD = wfProcessCreationContext.getProcessDefinition();
			result = wfPD.checkRights(1L);
			if (!result)
				throw new BpmLineException(99, 605);
		}
		if (result) 
			internalCopyDescriptors(wfProcessInstance);		
	}

	/**
	 * Lazy descriptor load that returns the number of descriptors fetched, or 0 when nothing was
	 * fetched or the values were copied from the main instance.
	 */
	private long createDescriptors() throws BpmLineException {
		if (bFetchDescriptors) {
			long count = 0L;
			// The main instance, or a view without a main, pulls the active descriptor definitions
			// from the session. Any other view copies the main instance's values.
			if (isMain() || wfMainPI == null) {
				checkSession();
				wfDescriptors.setDirty(false);
				Vector descriptorsToFetch = wfSession.getActivePIDDs();
				if (descriptorsToFetch != null) {
					wfDescriptors.setDescriptorDefinitions(descriptorsToFetch);
					count = wfDescriptors.getCount();
					// The fetch flag is cleared only when the session returned definitions, so a
					// null list makes the next access try again.
					bFetchDescriptors = false;
				}
			}
			else
			internalCopyDescriptors(wfMainPI);
			return count;
		} else
			return 0L;
	}

	/**
	 * Only marks the instance for deletion after checking right bit 4; the backing instance is
	 * removed by internalDelete at the next commit, and rollback can undo the mark.
	 */
	public void delete() throws BpmLineException {
		checkDeleted();
		loadPCC();
		IWFProcessDefinition wfPD = wfProcessCreationContext.getProcessDefinition();
		if (wfPD == null)
			throw new BpmLineException(99, 627);
		if (!wfPD.checkRights(4L)) 
			throw new BpmLineException(99, 603);
		dirty = true;		
		setDeleted(true);
	}

	/**
	 * Removes this actor's view from the cache entry; the main instance is never removed here.
	 */
	public void deleteFromCache() throws BpmLineException {
		if (!isMain() && piCacheObj != null) 
			piCacheObj.delete(strActorId);
	}

	/**
	 * Creates the backing ProcessInstance for a new wrapper and returns null for an existing one.
	 * The creation context falls back to the creator basket's default, and the process class name
	 * comes from configuration entry BPMLINE / PROCESSCLASS / STANDARD.
	 */
	private ProcessInstance finalCreatePI() throws BpmLineException {
		if (!bNew)
			return null;
		try {
			ProcessInstance doxisProcessInstance = null;
			IWFWorkBasket wfWorkBasket = getCreatorWorkBasket();
			IWFProcessCreationContext wfPCC = getProcessCreationContext();
			if (wfPCC == null && wfWorkBasket != null)
				wfPCC = wfWorkBasket.getDefaultCreationContext();
			if (wfPCC == null) 
				throw new BpmLineException(99, 668);
			IWFConfiguration wfConf = wfSession.getConfiguration();
			String bStrApp = "BPMLINE";
			String bStrSection = "PROCESSCLASS";
			String bStrKey = "STANDARD";
			String procStructLabel = wfConf.read(bStrApp, bStrSection, bStrKey);
			if (procStructLabel == null || procStructLabel.length() == 0) 
				throw new BpmLineException(664, 99);
			IWFProcessDefinition wfPD = wfPCC.getProcessDefinition();
			if (wfPD == null) 
				throw new BpmLineException(99, 627);
			// Creating an instance requires right bit 2 on the chosen process definition.
			if (!wfPD.checkRights(2L)) 
				throw new BpmLineException(99, 602);
			com.sytavia.wfl.framework.obj.Process doxisProcess = ((WFProcessDefinition)wfPD).getDoxisProcess();
			if (doxisProcess == null) 
				throw new BpmLineException(99, 531);
			// The process class is looked up by exact name, and the first search result is used
			// when several match.
			String sqlDyn = new StringBuffer().append("Name='").append(procStructLabel).append("'").toString();
			Session doxisSession = wfSession.getDoxisSession();
			Collection procClasses = doxisSession.searchProcessClasses(sqlDyn);
			if (procClasses.isEmpty()) 
				throw new BpmLineException(99, 543);
			Iterator it = procClasses.iterator();
			ProcessClass doxisProcessClass = (ProcessClass)it.next();
			IWFProcessStep wfProcessStep = wfPCC.getStartProcessStep();
			doxisProcessInstance = new ProcessInstance(doxisSession);
			doxisProcessInstance.setProcessClass(doxisProcessClass);
			doxisProcessInstance.setProcess(doxisProcess);
			// A start step is optional; without one the process's own start is used.
			if (wfProcessStep != null) {
				ProcessObject doxisProcessObject = ((WFProcessStep)wfProcessStep).getDoxisProcessObject();
				if (doxisProcessObject != null)
					doxisProcessInstance.setStartProcessObject(doxisProcessObject);
			}
			doxisProcessInstance.create();
			return doxisProcessInstance;
		}
		catch(FrameworkException e) {
			log.debug((new StringBuilder("finalCreatePI Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		}
		catch(ApiException e) {
			log.debug((new StringBuilder("finalCreatePI:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		}
		catch(ApiServerException e) {
			log.debug((new StringBuilder("finalCreatePI:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		}
		catch(Exception e) {
			log.debug((new StringBuilder("finalCreatePI Error:")).append(e.getMessage()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}
	/**
	 * For each work item GUID, a cached wrapper is notified through its parent content with reason
	 * code 5, and the session is notified as well. The session call happens even when the wrapper
	 * is not cached, in which case it receives a null item and basket.
	 */
	private void fireChangeEvents(Vector ids) throws BpmLineException {
		if (wfSession != null) {
			ObjCache pCache = wfSession.getWICache();
			if (ids != null) {
				Iterator iter = ids.iterator();
				while (iter.hasNext()) {
					String wiid = (String)iter.next();
					WFWorkItem wi = (WFWorkItem)pCache.get(wiid);
					WFWorkBasketContent parent;
					IWFWorkBasket spWB = null;
					if (wi != null) {
						parent = wi.getParent();
						if (parent != null) {
							parent.onWIRemoved(wi, 5);
							spWB = parent.getWorkBasket();
						}
					}
					wfSession.onWIRemoved(wi, 5, spWB);
				}

			}
		}
	}

	/**
	 * Returns an empty rights collection for a new instance; otherwise it is filled from this
	 * instance for the given access type.
	 */
	public IWFAccessRightEntries getAccessRightEntries(int accessType) throws BpmLineException {
		WFAccessRightsEntries wfAccessRights = new WFAccessRightsEntries(wfSession);
		if (!bNew) {
			checkWflObj();
			wfAccessRights.init(this, accessType);
		}
		return wfAccessRights;
	}
	
	/**
	 * A new instance reports the fixed value 2; otherwise the rights come from the backing
	 * instance's checkAccess.
	 */
	public long getAccessRights() throws BpmLineException {
		if (bNew)
			return 2L;
		checkWflObj();
		try {
			log.debug("getAccessRights begins..");
			return doxisProcessInstance.checkAccess();
		}
		catch(FrameworkException e) {
			log.debug((new StringBuilder("getAccessRights Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		}
		catch(ApiException e) {
			log.debug((new StringBuilder("getAccessRights:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		}
		catch(ApiServerException e) {
			log.debug((new StringBuilder("getAccessRights:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		}
		catch(Exception e) {
			log.debug((new StringBuilder("getAccessRights Error:")).append(e.getMessage()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	/**
	 * Returns the backing instance's active work item wrapped for the creator's work basket. If
	 * none is active, the first enumerated work item is made active, and null is returned when
	 * there are none.
	 */
	private IWFWorkItem getActiveWI() throws BpmLineException {
		if (bNew)
			return null;
		try {
			checkWflObj();
			WorkItem doxisWorkItem = doxisProcessInstance.getActiveWorkItem();
			if (doxisWorkItem == null) {
				Enumeration workItems = doxisProcessInstance.enumWorkItems(0);
				if (workItems.hasMoreElements()) {
					doxisWorkItem = (WorkItem)workItems.nextElement();
					doxisProcessInstance.setActiveWorkItem(doxisWorkItem);
				}
			}
			if (doxisWorkItem == null){
				return null;
			} else {
			IWFWorkBasket wfWorkBasket = null;
			IWFWorkBasketContent wfWBC = null;
			IWFWorkItem wfWorkItem = null;
			wfWorkBasket = getCreatorWorkBasket();
			// Failure to obtain the basket content is logged and ignored; the work item is then
			// wrapped without a parent content.
			try {
				if(wfWorkBasket!=null)
					wfWBC = wfWorkBasket.getWorkBasketContent();
			} catch (Throwable e) {
				log.error("avoiding unexpected exceptions",e);
			}			
			wfWorkItem = WFWorkItem.createWI(doxisWorkItem, wfSession, (WFWorkBasketContent)wfWBC, null, null);
			return wfWorkItem;
			}
		}
		catch(FrameworkException e) {
			log.debug((new StringBuilder("getActiveWI Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		}
		catch(ApiException e) {
			log.debug((new StringBuilder("getActiveWI Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		}
		catch(ApiServerException e) {
			log.debug((new StringBuilder("getActiveWI Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		}
		catch(Exception e) {
			log.debug((new StringBuilder("getActiveWI Error:")).append(e.getMessage()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	/**
	 * Finds the session work basket whose GUID equals the current actor's id for a new instance,
	 * or the creating actor's id otherwise. Returns null when that actor has no basket in the
	 * session.
	 */
	public IWFWorkBasket getCreatorWorkBasket() throws BpmLineException {
		checkSession();
		try {
			IWFWorkBasket wb = null;
			if (bNew) {
				IWFWorkBaskets wbs = wfSession.getWorkBaskets();
				String GUID = String.valueOf(wfSession.getDoxisSession().getCurrentActor().getId());
				wb = wbs.getItemByGUID(GUID);
			}
			else {
				Actor actor = doxisProcessInstance.getCreatingActor();
				IWFWorkBaskets wbs = wfSession.getWorkBaskets();
				String GUID = String.valueOf(actor.getId());
				wb = wbs.getItemByGUID(GUID);
			}
			return wb;
		}
		catch(FrameworkException e) {
			log.debug((new StringBuilder("getCreatorWorkBasket Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		}
		catch(ApiException e) {
			log.debug((new StringBuilder("getCreatorWorkBasket:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		}
		catch(ApiServerException e) {
			log.debug((new StringBuilder("getCreatorWorkBasket:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		}
	}
	
	public String getCurrentWBID()  {
		return strActorId;
	}
	
	/**
	 * A new instance reports the local creation date set by createNewPI; an existing one converts
	 * the backing instance's creation timestamp.
	 */
	public Date getDate() throws BpmLineException {
		Date dt = null;
		try {
			if (bNew) 
				dt = creationDate;
			else {
				checkWflObj();
				dt = BpmLineUtil.convertToDate(doxisProcessInstance.getCreatedAt());
			}
			return dt;
		}
		catch(ApiException e) {
			BpmLineUtil.printStackTrace(e); 
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		}
		catch(Exception e) {
			BpmLineUtil.printStackTrace(e); 
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	public IWFDescriptors getDescriptorsWF() throws BpmLineException {
		checkSession();
		createDescriptors();	
		return wfDescriptors;	
	}

	/**
	 * Looks up the display name rule configured for this instance's process definition and expands
	 * its $$...$$ placeholders. An empty rule is returned unchanged, and a null rule from the
	 * session comes back as null.
	 */
	public String getDisplayName() throws BpmLineException {
		String rule = "";
		String value = "";
		loadPCC();
		if(wfProcessCreationContext != null) {
			String processId = "";
			IWFProcessDefinition pd = wfProcessCreationContext.getProcessDefinition();
			
			if(pd != null)
				processId = pd.getId();

			if( processId != null && processId.compareTo("") != 0) {
				rule = wfSession.getDisplayNameRule(processId);
			}
		}
		value = rule;
		if(rule != null && rule.compareTo("") != 0) {
			value = getStringFromRule(rule);
		} 
		return value;
	}

	/**
	 * Same as getDisplayName but uses the session's display type rule.
	 */
	public String getDisplayType() throws BpmLineException {
		String rule = "";
		String value = "";
		loadPCC();
		if(wfProcessCreationContext != null) {
			String processId = "";
			IWFProcessDefinition pd = wfProcessCreationContext.getProcessDefinition();
			
			if(pd != null)
				processId = pd.getId();

			if( processId != null && processId.compareTo("") != 0) {
				rule = wfSession.getDisplayTypeRule(processId);
			}
		}
		value = rule;
		if(rule != null && rule.compareTo("") != 0) {
			value = getStringFromRule(rule);
		}
		return value;
	}

	public IWFDocumentReferences getDocumentReferences() throws BpmLineException {
		return wfDocumentReferences;
	}

	/**
	 * Enumerates the backing instance's documents, asking for the session's document custom
	 * attributes.
	 */
	public Enumeration getDoxisDocuments() throws BpmLineException {
		try {
			return doxisProcessInstance.enumDocuments(doxisCustomAttributesDOC.elements());
		}
		catch(FrameworkException e) {
			log.debug((new StringBuilder("getDoxisDocuments Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		}
		catch(ApiException e) {
			log.debug((new StringBuilder("getDoxisDocuments Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		}
		catch(ApiServerException e) {
			log.debug((new StringBuilder("getDoxisDocuments Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		}
		catch(Exception e) {
			log.debug((new StringBuilder("getDoxisDocuments Error:")).append(e.getMessage()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}
	
	public ProcessInstance getDoxisProcessInstance() {
		return doxisProcessInstance;
	}

	/**
	 * Instance id as a string; it is null for a new instance until the first commit sets it.
	 */
	public String getGUID() throws BpmLineException {
		return id;
	}

	/**
	 * Returns null for a new instance, since there is no backing history yet.
	 */
	public IWFHistoryEvents getHistoryEvents() throws BpmLineException {
		WFHistoryEvents wfhe = null;
		if (!bNew) {
			wfhe = new WFHistoryEvents(wfSession);
			wfhe.init(wfSession, doxisProcessInstance);
		}
		return wfhe;
	}

	/**
	 * Lists the work baskets of users that hold locks on the instance. Users without a basket in
	 * the session are skipped, and the result is read-only and empty for a new instance.
	 */
	public IWFWorkBaskets getLockingWorkBaskets() throws BpmLineException {
		checkSession();
		try {
			WFWorkBaskets wbs = new WFWorkBaskets();
			if (!bNew) {
				checkWflObj();
				Enumeration allLockingUsers = doxisProcessInstance.enumAllLockingUsers();
				while (allLockingUsers.hasMoreElements()) {
					User user = (User)allLockingUsers.nextElement();
					IWFWorkBaskets allWBs = wfSession.getWorkBaskets();
					String GUID = String.valueOf(user.getId());
					IWFWorkBasket wb = allWBs.getItemByGUID(GUID);
					if(wb != null)
						wbs.add(wb);
				}
			}
			wbs.setReadOnly(true);
			return wbs;
		}
		catch(FrameworkException e) {
			log.debug((new StringBuilder("getLockingWorkBaskets Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		}
		catch(ApiException e) {
			log.debug((new StringBuilder("getLockingWorkBaskets Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		}
		catch(ApiServerException e) {
			log.debug((new StringBuilder("getLockingWorkBaskets Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		}
		catch(Exception e) {
			log.debug((new StringBuilder("getLockingWorkBaskets Error:")).append(e.getMessage()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	/**
	 * Main document id stored in backing attribute UDC6, which internalCommit writes as the main
	 * reference's GUID or "0" when there is none.
	 */
	public String getMainDocumentReferenceId() throws BpmLineException {
		checkWflObj();
		try {
			return doxisProcessInstance.getAttribute("UDC6"); 
		}
		catch(FrameworkException e) {
			log.debug((new StringBuilder("getMainDocumentReferenceId Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		}
		catch(ApiException e) {
			log.debug((new StringBuilder("getMainDocumentReferenceId Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		}
		catch(ApiServerException e) {
			log.debug((new StringBuilder("getMainDocumentReferenceId Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		}
		catch(Exception e) {
			log.debug((new StringBuilder("getMainDocumentReferenceId Error:")).append(e.getMessage()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	public WFProcessInstance getMainPI() {
		return wfMainPI;
	}

	/**
	 * Resolves the instance this one was copied from and keeps it once found. A system-session
	 * query keyed by this id yields rows whose first column is parsed as a process instance id;
	 * each nonzero id is wrapped for the current actor, so a later row replaces an earlier one.
	 */
	public IWFProcessInstance getOriginalProcessInstance() throws BpmLineException {
		checkSession();
		checkWflObj();
		try {
			// When no row gives a nonzero id, sourcePI stays null and the query runs again on the
			// next call.
			if(sourcePI == null) {
				String sqlStatement = new StringBuffer().append("select ccflag from gst where igz = ").append(id).toString();
 				Session doxisSystemSession = wfSession.getDoxisSystemSession();
 				if (doxisSystemSession == null) {
 					throw new BpmLineException(99, 522);
 				}
				Vector result = BpmLineUtil.getSQLResult(wfSession.getDoxisSystemSession(), sqlStatement);
				if (result != null) {
					for (int vRow = 0; vRow < result.size(); vRow++) {
						Vector row = (Vector)result.get(vRow);
						if (row != null) {
							// Long.parseLong throws on a non-numeric value, and that ends up
							// wrapped as category 99 by the catch below.
							long piId = Long.parseLong((String)row.get(0));
							if (piId != 0L) {
								ProcessInstance pi = new ProcessInstance(wfSession.getDoxisSession(), (int) piId);
								if (pi != null)
									sourcePI = createPI(wfSession, pi, null);
							}
						}
					}
				}
			}
		}
		catch(Exception e) { 
			log.debug((new StringBuilder("getOriginalProcessInstance Error:")).append(e.getMessage()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e); 
		}
		return sourcePI;
	}
	
	/**
	 * For existing instances the context is built on first use from the process definition; for
	 * new instances it is whatever setProcessCreationContext stored.
	 */
	public IWFProcessCreationContext getProcessCreationContext() throws BpmLineException {
		checkSession();
		loadPCC();
		return wfProcessCreationContext;
	}

	/**
	 * Maps the backing instance's process id to the matching definition in the session; null when
	 * the session does not know it.
	 */
	public IWFProcessDefinition getProcessDefinition() throws BpmLineException {
		IWFProcessDefinition wfPD = null;
		try {
			checkSession();
			checkWflObj();
			IWFProcessDefinitions wfPDs = wfSession.getProcessDefinitions();
			com.sytavia.wfl.framework.obj.Process spProcess = doxisProcessInstance.getProcess();
			wfPD = wfPDs.getItemByGUID(String.valueOf(spProcess.getId()));
		}
		catch(ApiException e) {
			log.debug((new StringBuilder("getProcessDefintion Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		}
		catch(Exception e) {
			log.debug((new StringBuilder("getProcessDefintion Error:")).append(e.getMessage()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
		return wfPD;
	}

	/**
	 * Finds the definition version whose id string equals the backing instance's version id by
	 * scanning all versions. Returns null when none matches.
	 */
	public IWFProcessDefinitionVersion getProcessDefinitionVersion() throws BpmLineException {
		IWFProcessDefinition wfPD = null;
		IWFProcessDefinitionVersion wfPDV = null;
		try {
			checkSession();
			checkWflObj();
			IWFProcessDefinitions wfPDs = wfSession.getProcessDefinitions();
			com.sytavia.wfl.framework.obj.Process spProcess = doxisProcessInstance.getProcess();
			wfPD = wfPDs.getItemByGUID(String.valueOf(spProcess.getId()));
			int spID = doxisProcessInstance.getProcessDefinition().getVersionId();
			String strPDV = String.valueOf(spID);
			//now try to retrieve pdv;
			IWFProcessDefinitionVersion tmpPDV;
			IWFProcessDefinitionVersions pdvs = wfPD.getProcessDefinitionVersions();
			for(long i=0;i<pdvs.getCount();i++) {
				tmpPDV = pdvs.getItem(i);
				if (tmpPDV.getId().compareTo(strPDV) == 0) {
					wfPDV = tmpPDV;
					break;
				}
			}
		}
		catch(ApiException e) {
			log.debug((new StringBuilder("getProcessDefintion Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		}
		catch(Exception e) {
			log.debug((new StringBuilder("getProcessDefintion Error:")).append(e.getMessage()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
		return wfPDV;
	}

	/**
	 * Returns an empty step collection for a new instance; otherwise it is filled from the backing
	 * instance's process objects.
	 */
	public IWFProcessSteps getProcessSteps() throws BpmLineException {
		WFProcessSteps processSteps = null;
		checkSession();
		try {
			processSteps = new WFProcessSteps(wfSession);
			if(!bNew) {
				checkWflObj();
				processSteps.initialise(doxisProcessInstance.enumProcessObjects(), false, this);
			}
			return processSteps;
		}
		catch(ApiException e) {
			log.debug((new StringBuilder("getProcessSteps Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		}
		catch(Exception e) {
			log.debug((new StringBuilder("getProcessSteps Error:")).append(e.getMessage()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	/**
	 * Start step of the creation context, or else the step marked isStart in the active definition
	 * version; when several are marked, the last one wins. It reads the field without calling
	 * loadPCC, so it returns null if the context has not been loaded or set yet.
	 */
	private IWFProcessStep getStartPS() throws BpmLineException {
		IWFProcessStep startProcessStep = null;
		if (wfProcessCreationContext != null) {
			startProcessStep = wfProcessCreationContext.getStartProcessStep();
			if (startProcessStep == null) {
				IWFProcessDefinition pd = wfProcessCreationContext.getProcessDefinition();
				if (pd != null) {
					IWFProcessDefinitionVersions pdVersions = pd.getProcessDefinitionVersions();
					if (pdVersions != null) {
						IWFProcessDefinitionVersion pdVersion = pdVersions.getActiveVersion();
						if (pdVersion != null) {
							IWFProcessSteps steps = pdVersion.getProcessSteps();
							if (steps != null) {
								long count = steps.getCount();
								for (int i = 0; i < count; i++) {
									IWFProcessStep step = steps.getItem(i);
									if(step.isStart())
										startProcessStep = step;
								}
							}
						}
					}
				}
			}
		}
		return startProcessStep;
	}
	
	/**
	 * Expands a display rule by replacing each $$descriptorId$$ with that descriptor's first
	 * value. Example: "Order $$D1$$ of $$D2$$" with D1 = 42 and D2 missing gives "Order 42 of ".
	 */
	private String getStringFromRule(String rule) throws BpmLineException {
		String display = "";
		String pattern = "$$";
		if(rule != null) {
			while(rule.length() > 0) {
				int pos = rule.indexOf(pattern);
				if ( pos > -1) {
					//found start
					display = display.concat(rule.substring(0, pos));
					// Cuts the text through the opening marker; the marker is two characters long,
					// hence pos+2.
					rule = rule.substring(pos+2);
					//try to find end
					pos = rule.indexOf(pattern);
					if (pos > -1) {
						//found end
						String descId = rule.substring(0, pos).trim();
						rule = rule.substring(pos + 2);
						//find descriptor
						IWFDescriptors wfDescriptors = getDescriptorsWF();
						String value = null;
						if(wfDescriptors != null) {
							IWFDescriptor descriptor = wfDescriptors.getItemByGUIDWF(descId);
							Object descValue = null;
							if(descriptor != null)
								descValue = descriptor.getValue(0L);
							if(descValue != null) {
								// Dates are formatted with the session locale, descriptors whose
								// definition has fetch mode 2 use the custom formatter, and
								// everything else uses toString.
								if(descValue instanceof Date)
									value = DateUtil.getDateTime(wfSession.getLocaleConfiguration(), (Date)descValue , true);
								else
								if (descriptor.getDescriptorDefinitionWF().getFetchMode() == 2) 
									value = CustomDescriptorFormatter.getFormattedCustomAttribute(wfSession.getLocaleConfiguration(), descriptor);
								else									
									value = descValue.toString();
							}
						}
						// A descriptor that is missing or has no value drops its placeholder
						// entirely; the loop goes on with the rest of the rule.
						if(value == null)
							continue;
						display = display.concat(value);
					}
					else {
						//no end found
						display = display.concat(new StringBuffer().append("$$").append(rule).toString());
						rule = "";
					}
				} else {
					display = display.concat(rule);
					rule = "";
				}
			}
		}
		return display;
	}
	
	public IWFWorkBasket getTargetWorkBasket() throws BpmLineException {
		return wfTargetWorkBasket;
	}

	public int getType() throws BpmLineException {
		return 3;
	}

	public boolean getUsesDocStorage() throws BpmLineException {
		return false;
	}

	public WFSession getWfSession() {
		return wfSession;
	}

	/**
	 * Builds a new read-only work item collection on each call, bound to the backing instance and
	 * this view's actor id.
	 */
	public IWFWorkItems getWorkItems() throws BpmLineException {
		WFWorkItems wfWIs = new WFWorkItems(wfSession);
		wfWIs.setReadOnly(true);
		wfWIs.setDoxisProcessInstance(doxisProcessInstance);
		wfWIs.setActorId(strActorId);
		return wfWIs;
	}

	/**
	 * Snapshot of work item GUIDs, taken before changeProcess so change events can be fired
	 * afterwards.
	 */
	private Vector getWorkItemsVector() throws BpmLineException {
		Vector v = new Vector();
		IWFWorkItems wis = getWorkItems();
		if (wis != null) {
			long count = wis.getCount();
			for (int i = 0; i < count; i++) {
				IWFWorkItem wi = wis.getItem(i);
				v.add(wi.getGUID());
			}
		}
		return v;
	}

	/**
	 * Writes pending changes to the backend. A deleted instance is only deleted. Otherwise a new
	 * instance is created first, dirty children are saved under lock type 2, and a new instance is
	 * routed to its target basket or predefined receivers; most failures roll local state back.
	 */
	private void internalCommit() throws BpmLineException {
		checkSession();
		try {
			boolean bNeedUpdate = false;
			boolean bWasNew = bNew;
			// Deletion takes precedence, and no other pending changes are written.
			if (bDeleted)
				internalDelete();
			else {
				//Check if descriptors, refDocs are dirty
				boolean isDescDirty = false;
				if (wfDescriptors != null) {
					isDescDirty = wfDescriptors.isDirty();
					if (isDescDirty)
						bNeedUpdate = true;
				}
				boolean isRDRDirty = false;
				if (wfDocumentReferences != null) {
					isRDRDirty = wfDocumentReferences.isDirty();
					if (isRDRDirty)
						bNeedUpdate = true;
				}
				boolean isFODirty = false;
				if (fileObjects != null) {
					isFODirty = fileObjects.isDirty();
					if (isFODirty)
						bNeedUpdate = true;
				}
				IWFWorkItem wfWorkItem = null;
				WorkItem doxisWorkItem = null;

				IWFProcessStep spPS = null;
				boolean isPredefined = false;
				IWFReceivers spReceivers = null;

				// Routing is predefined when the start step is predefined-only or has at least one
				// predefined receiver. Example: a step that is not predefined-only but has 2
				// predefined receivers counts as predefined; with 0 it does not.
				spPS = getStartPS();
				if (spPS != null) {
					isPredefined = spPS.isPredefinedOnly();
					if (!isPredefined) {
						spReceivers = spPS.getPredefinedReceivers();
						long count = spReceivers.getCount();
						if (count > 0L)
							isPredefined = true;
						// Cleared so that, for predefined routing, delegateWI later gets null
						// rather than the step's receiver list.
						spReceivers = null;
					}
				}
				if (bNew) {
					ProcessInstance doxisProcessInstance = finalCreatePI();
					if (doxisProcessInstance == null)
						throw new BpmLineException(99, 0);
					// Routing needs the work item the create call made active; missing it aborts
					// the commit.
					if (wfTargetWorkBasket != null || isPredefined) {
						doxisWorkItem = doxisProcessInstance.getActiveWorkItem();
						if (doxisWorkItem == null)
							throw new BpmLineException(99, 0);
					}
					setDoxisProcessInstance(doxisProcessInstance);
					setId(String.valueOf(doxisProcessInstance.getId()));
					// From here on the instance counts as existing; bWasNew keeps the original
					// state for the routing and caching steps below.
					bNew = false;
				}
				else
					wfWorkItem = getActiveWI();
				if (bNeedUpdate) {
					try {
						doxisProcessInstance.setLock(2);
						log.debug("Able to set Lock....");
						// DescriptorsWF
						if (isDescDirty)
							wfDescriptors.commit();
						boolean bNeedMainUpdate = false;
						// Whether the main document changed is read before the references are
						// committed, since that commit comes first and UDC6 is set from the
						// result.
						if (isRDRDirty) {
							bNeedMainUpdate = wfDocumentReferences.isMainDocChanged();
							wfDocumentReferences.internalCommit();
						}
						if (bNeedMainUpdate) {
							String strMainId = "0";
							IWFDocumentReference wfDR = wfDocumentReferences.getMainDocument();
							if (wfDR != null)
								strMainId = wfDR.getGUID();
							doxisProcessInstance.setAttribute("UDC6", strMainId);
						}
						if (isFODirty)
							fileObjects.internalCommit();
						// One update call writes descriptors, references, file objects and UDC6
						// together while lock type 2 is held.
						doxisProcessInstance.update();
						log.debug("Unlocking workitem");
						doxisProcessInstance.releaseLock(2);
					}
					catch(FrameworkException e) {
						// Each failure path releases lock type 2, rolls back local state and
						// rethrows, so the backing lock is not left held.
						doxisProcessInstance.releaseLock(2);
						log.debug((new StringBuilder("internalCommit Error:")).append(e.getErrorText()).toString());
						BpmLineUtil.printStackTrace(e);
						restoreState();
						throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
					}
					catch(ApiException e) {
						doxisProcessInstance.releaseLock(2);
						log.debug((new StringBuilder("internalCommit Error:")).append(e.getErrorText()).toString());
						BpmLineUtil.printStackTrace(e);
						restoreState();
						throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
					}
					catch(ApiServerException e) {
						doxisProcessInstance.releaseLock(2);
						log.debug((new StringBuilder("internalCommit Error:")).append(e.getErrorText()).toString());
						BpmLineUtil.printStackTrace(e);
						restoreState();
						throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
					}
					catch(BpmLineException e) {
						doxisProcessInstance.releaseLock(2);
						BpmLineUtil.printStackTrace(e);
						restoreState();
						throw new BpmLineException(99, e.getErrno(), e.getErrorText(), e);
					}
					// Descriptors are refetched on next access so they reflect the committed
					// state.
					bFetchDescriptors = true;
				}
				if(bWasNew) {
					bFetchDescriptors = true;
					addToCache();
				}
				if (wfTargetWorkBasket != null || isPredefined) {
					if (bWasNew) {
						IWFWorkBasket wfWorkBasket = null;
						IWFWorkBasketContent wfWBC = null;
						// Without a target basket, the work item is wrapped in the creator's
						// basket content. With a target, content is attached only when the target
						// is this view's own basket.
						if (wfTargetWorkBasket == null) {
							wfWorkBasket = getCreatorWorkBasket();
							if (wfWorkBasket != null) 
								wfWBC = wfWorkBasket.getWorkBasketContent(); 
						}
						else {
							String strTargetId = wfTargetWorkBasket.getId();
							if (strTargetId.compareTo(strActorId) == 0)
								wfWBC = wfTargetWorkBasket.getWorkBasketContent();
						}
						wfWorkItem = WFWorkItem.createWI(doxisWorkItem, wfSession, (WFWorkBasketContent)wfWBC, null, this);
					}
					if (wfWorkItem == null) 
						throw new BpmLineException(99, 0);
					// A target that is not this view's basket, without predefined routing, becomes
					// a single receiver of type 5, so the new work item is delegated there.
					if (wfTargetWorkBasket != null && !isPredefined) {
						String strTargetId = wfTargetWorkBasket.getId();
						if (strTargetId.compareTo(strActorId) != 0) {
							WFReceivers wfReceivers = new WFReceivers(wfSession);
							wfReceivers.setType(5);
							IWFReceiver wfReceiver = wfReceivers.addNew();
							wfReceiver.setParticipant(wfTargetWorkBasket);
							spReceivers = wfReceivers;
						}
					}
					// Delegation happens only on the first commit; for existing instances the
					// target basket is just cleared.
					if (bWasNew && (isPredefined || spReceivers != null))
						wfWorkItem.delegateWI(spReceivers, null);
					wfTargetWorkBasket = null;
				}
				dirty = false;
				if (bNeedUpdate || bWasNew) {
					timers.setWFLTimers();
					activeTimers.setWFLTimers();
					fileObjects.refresh();
					// Existing instances update the cache silently, while a newly created one also
					// fires onMainPIChanged to the other views.
					updateMainPI(!bWasNew);
					if (bWasNew)
						doxisProcessInstance.refresh();
				}
			}
			return;
		}
		catch(FrameworkException e) {
			log.debug((new StringBuilder("internalCommit Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			restoreState();
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		}
		catch(ApiException e) {
			log.debug((new StringBuilder("internalCommit Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			restoreState();
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		}
		catch(ApiServerException e) {
			log.debug((new StringBuilder("internalCommit Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			restoreState();
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		}
	}

	/**
	 * Copies descriptor values from another instance into this one with access checks turned off,
	 * commits each target descriptor, and leaves the collection clean with fetching turned off. A
	 * null source raises error 556.
	 */
	private void internalCopyDescriptors(IWFProcessInstance wfProcessInstance) throws BpmLineException {
		if (wfProcessInstance != null) {
			IWFDescriptors spDescriptors = wfProcessInstance.getDescriptorsWF();
			wfDescriptors.setAccessCheck(false);
			if (spDescriptors != null) {
				// The target's base list is emptied before copying, so descriptors that the source
				// lacks do not remain.
				wfDescriptors.descriptorsBase.removeAll();
				for (int i = 0; i < spDescriptors.getCount(); i++) {
					IWFDescriptor spDescriptor = spDescriptors.getItemWF(i);
					IWFDescriptorDefinition spDD = spDescriptor.getDescriptorDefinitionWF();
					String strGUID = spDD.getGUID();
					IWFDescriptor spTargetDescriptor = wfDescriptors.getItemByGUIDWF(strGUID);
					boolean bNewLocal = false;
					if(spTargetDescriptor == null) {
						bNewLocal = true;
					}
					// An existing target descriptor is reused after its values are cleared;
					// otherwise a new one is added by the definition GUID.
					if (spTargetDescriptor != null) {
						((WFDescriptor)spTargetDescriptor).setAccessCheck(false);
						spTargetDescriptor.removeValues();
					} else {
						spTargetDescriptor = wfDescriptors.addNewByGUIDWF(strGUID);
						((WFDescriptor)spTargetDescriptor).setAccessCheck(false);
					}
					// Only the value at index 0 is transferred. A new target gets it only when the
					// source has values, while an existing target always gets changeValue at index
					// 0, even when the source is empty.
					Object val = spDescriptor.getValue(0L);
					int valCount = spDescriptor.getValueCount();
					if (valCount > 0) {
						if(bNewLocal) {
							spTargetDescriptor.addValue(val);
						} else {
							spTargetDescriptor.changeValue(0L, val);
						}
					} 
					else {
						if(!bNewLocal)
						spTargetDescriptor.changeValue(0L, val);
					}
					((WFDescriptor)spTargetDescriptor).setAccessCheck(true);
				}
				// Each target descriptor is committed locally so the copied values count as the
				// clean state and do not mark this view dirty.
				long lCount = wfDescriptors.getCount();
				for (int i = 0; i < lCount; i++) {
					IWFDescriptor spDescriptor = wfDescriptors.getItemWF(i);
					((WFDescriptor)spDescriptor).commit();
				}
			}
			wfDescriptors.setDirty(false);
			wfDescriptors.setAccessCheck(true);
			bFetchDescriptors = false;
		} 
		else
			throw new BpmLineException(556, 99);
	}

	/**
	 * Deletes the backing instance under lock type 1 taken through SmartLock; it runs only when
	 * the instance is marked deleted or dirty. Failing to get the lock raises error 535, and the
	 * lock is released if delete throws.
	 */
	private void internalDelete() throws BpmLineException {
		try {
			if (bDeleted || dirty) {
				SmartLock piLock = new SmartLock();
				if(!piLock.lock(doxisProcessInstance, 1)) {
					log.debug("Unable to set Lock....");
					throw new BpmLineException(99, 535);
				}
				log.debug("Able to set Lock....");
				try {
					doxisProcessInstance.delete();
				} catch (Exception de) {
					piLock.unLock();
					throw de;
				}
				log.debug("Unlocking workitem");
			}
			return;
		}
		catch(FrameworkException e) {
			log.debug((new StringBuilder("internalDelete Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		}
		catch(ApiException e) {
			log.debug((new StringBuilder("internalDelete Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		}
		catch(ApiServerException e) {
			log.debug((new StringBuilder("internalDelete Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		}
		catch(Exception e) {
			log.debug((new StringBuilder("internalDelete Error Error:")).append(e.getMessage()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	/**
	 * Like checkRights, but also returns false when the context has no process definition.
	 */
	private boolean isAllowed(long nRights) throws BpmLineException {
		loadPCC();
		if (wfProcessCreationContext != null) {
			IWFProcessDefinition defn = wfProcessCreationContext.getProcessDefinition();
			if (defn != null) {
				return defn.checkRights(nRights);
			}
		}
		return false;
	}

	/**
	 * A new instance is never a copy; otherwise the backing instance answers.
	 */
	public boolean isCopy() throws BpmLineException {
		boolean retVal = false;
		if(bNew) return false;
		checkWflObj();
		try {
			retVal = doxisProcessInstance.isCopy();
		}
		catch(FrameworkException e) {
			log.debug((new StringBuilder("isCopy Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		}
		catch(ApiException e) {
			log.debug((new StringBuilder("isCopy Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		}
		catch(ApiServerException e) {
			log.debug((new StringBuilder("isCopy Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		}
		catch(Exception e) {
			log.debug((new StringBuilder("isCopy Error:")).append(e.getMessage()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
		return retVal;
	}

	public boolean isDeleted() {
		return bDeleted;
	}
	
	/**
	 * Returns the fetch-pending flag: true means descriptors still have to be fetched, false means
	 * they are loaded or copied.
	 */
	public boolean isDescriptorsFetched() {
		return bFetchDescriptors;
	}
	
	/**
	 * A view is dirty when delete marked it or when its descriptors or document references have
	 * uncommitted changes; file objects are not considered.
	 */
	public boolean isDirty() throws BpmLineException {
		boolean retVal = false;
		if (dirty) 
			retVal = true;
		else {
			if (wfDescriptors != null)
				retVal = wfDescriptors.isDirty();
			if (!retVal) //second chance
				retVal = wfDocumentReferences.isDirty();
		} 
		return retVal;
	}

	public boolean isMain() {
		return bMainPI;
	}

	public boolean isNew() throws BpmLineException {
		return bNew;
	}

	/**
	 * Builds the creation context only for existing instances, and only once. It is marked clean
	 * so that loading it does not count as a change.
	 */
	private void loadPCC() throws BpmLineException {
		if (wfProcessCreationContext == null && !bNew) {
			checkSession();
			IWFProcessDefinition wfPD = getProcessDefinition();
			if (wfPD != null) {
				wfProcessCreationContext = wfSession.createProcessCreationContext();
				wfProcessCreationContext.setProcessDefinition(wfPD);
				wfProcessCreationContext.setDirty(false);
			}
		}
	}

	public void loadRDRs() throws BpmLineException {
		wfDocumentReferences.load();		
	}

	/**
	 * Refreshes this view from another committed view of the same instance; the source must be
	 * neither new nor dirty. A deleted source only marks this view deleted.
	 */
	public void makeCopy(WFProcessInstance wfProcessInstance) throws BpmLineException {
		if (wfProcessInstance.isDeleted()) 
			setDeleted(true);
		else {
			if (wfProcessInstance.isNew() || wfProcessInstance.isDirty())
				throw new BpmLineException(99, 0);
			wfProcessCreationContext = null;
			wfDocumentReferences.makeCopyFrom((WFDocumentReferences)wfProcessInstance.getDocumentReferences());
			// the file objects of the committed state are read again on next access
			fileObjects.refresh();
			// If the source has its descriptors loaded they are copied over; otherwise this view
			// is flagged to fetch its own.
			if(!wfProcessInstance.isDescriptorsFetched())
				internalCopyDescriptors(wfProcessInstance);
			else
				bFetchDescriptors = true;
		}	
	}

	public void onBeforeWIDelete() throws BpmLineException {
	}

	public void onDocChanged(String oldDocId, WFDocumentReference wfDocRef) throws BpmLineException {
	}

	public void onDocCreated(WFDocumentReference wfDocRef) throws BpmLineException {
	}
	
	public void onDocDeleted(WFDocumentReference wfDocRef) throws BpmLineException {
	}
	
	public void onMainDocumentChanged(String oldGUID, String newGUID) throws BpmLineException {
	}
	
	/**
	 * Cache callback: non-main views take over the main instance's committed state; the main
	 * instance ignores it.
	 */
	public void onMainPIChanged() throws BpmLineException {
		if (!isMain())
			if (wfMainPI != null) 
				makeCopy(wfMainPI);			
	}
	
	public void onWIDelegated(String GUID) throws BpmLineException {
	}
	
	public void onWIDeleted(String GUID) throws BpmLineException {
	}
	
	public void onWIReleased(String GUID) throws BpmLineException {
	}

	/**
	 * Re-reads the backing instance and discards cached child state; it fails with error 638 when
	 * there are uncommitted changes. A non-main view refreshes the backing object and pushes it to
	 * the main instance, while the main instance only resets its local state.
	 */
	public void refresh() throws BpmLineException { 
		if (isDirty())
			throw new BpmLineException(99, 638);
		try {
			if (!isMain()) {
				if (doxisCustomAttributesPI != null)
					doxisProcessInstance.setCustomAttributesToFetch(doxisCustomAttributesPI.elements());
				checkWflObj();
				doxisProcessInstance.refresh();
				if (wfMainPI != null) {
					wfMainPI.setDoxisProcessInstance(doxisProcessInstance);
					wfMainPI.refresh();
				}
			}
			wfDocumentReferences.setPI(this);
			// wfSourcePI is cleared here, while sourcePI, which getOriginalProcessInstance uses,
			// is left as is.
			wfSourcePI = null;
			bFetchDescriptors = true;
			timers.setWFLTimers();
			activeTimers.setWFLTimers();
			fileObjects.refresh();
		}
		catch(FrameworkException e) {
			log.debug((new StringBuilder("refresh Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		}
		catch(ApiException e) {
			log.debug((new StringBuilder("refresh Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		}
		catch(ApiServerException e) {
			log.debug((new StringBuilder("refresh Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		}
		catch(Exception e) {
			log.debug((new StringBuilder("refresh Error:")).append(e.getMessage()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	/**
	 * No-op for a new instance. Otherwise it releases through the base class and then re-reads the
	 * lock infos so getLockEntries matches the backend.
	 */
	public void releaseLockWF(int lockType) throws BpmLineException {
		if (bNew)
			return;
		checkWflObj();
		releaseWflLock(lockType);
		lockInfos.refreshLockInfos();
	}
	
	/**
	 * Releases the lock type, clears its mask bit and then walks the current locks. Each lock held
	 * by this session is set and released again, and locks of other sessions are only logged.
	 */
	public void releaseLockWF_old(int lockType) throws BpmLineException {
		checkWflObj();
		try {
			doxisProcessInstance.releaseLock(lockType);
			removeFromLockMask(lockType);
			Enumeration lockInfos = doxisProcessInstance.getLocks(true);
			while (lockInfos.hasMoreElements()) {
				com.sytavia.wfl.framework.obj.LockInfo doxisLockInfo = (com.sytavia.wfl.framework.obj.LockInfo)lockInfos.nextElement();
				boolean lockedBySelf = doxisLockInfo.isLockedBySession(doxisProcessInstance.getSession());
				if(lockedBySelf) {
					log.debug("**********SELF LOCKED... but....");
					doxisProcessInstance.setLock(lockType);
					doxisProcessInstance.releaseLock(lockType);
				}
				else {
					log.debug("********LOCKED BY OTHER");
				}
			}
		}
		catch(FrameworkException e) {
			log.debug((new StringBuilder("releaseLockWF Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		}
		catch(ApiException e) {
			log.debug((new StringBuilder("releaseLockWF Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		}
		catch(ApiServerException e) {
			log.debug((new StringBuilder("releaseLockWF Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		}
		catch(Exception e) {
			log.debug((new StringBuilder("releaseLockWF Error:")).append(e.getMessage()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}
	
	/**
	 * Clears the bit for a lock type; unknown types leave the mask unchanged. Example: 0xC with
	 * type 1 removed gives 0xC & ~0x4 = 0x8.
	 */
	public void removeFromLockMask(int lockType) throws BpmLineException {
		switch(lockType) {
		case 1:
			lockMask = lockMask & ~0x4L;
			break;

		case 2:
			lockMask = lockMask & ~0x8L;
			break;

		case 6:
			lockMask = lockMask & ~0x10L;
			break;

		case 9:
			lockMask = lockMask & ~0x20L;
			break;

		case 10:
			lockMask = lockMask & ~0x40L;
			break;
		}
	}
	
	private void restoreState() throws BpmLineException {
		rollback();
	}
	
	/**
	 * Rolls back dirty descriptors and document references, drops the target basket, and drops the
	 * creation context of a new instance. The delete mark is undone only when the dirty flag is
	 * set, which delete always sets.
	 */
	public void rollback() throws BpmLineException {
		boolean isDirty = false;
		if (wfDescriptors != null && wfDescriptors.isDirty()) 
			wfDescriptors.rollback();
		if (wfDocumentReferences != null && wfDocumentReferences.isDirty())
			wfDocumentReferences.rollback();
		wfTargetWorkBasket = null;
		if (bNew)
			wfProcessCreationContext = null;
		if (dirty) {
			dirty = false;
			bDeleted = false;
		}
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public void setCurrentWBID(String strActorId) {
		this.strActorId = strActorId;
	}

	public void setDeleted(boolean bDeleted) {
		this.bDeleted = bDeleted;
	}

	/**
	 * Assigning an object equal to the current one does nothing. Otherwise the id is taken from
	 * it, descriptors are flagged for refetch unless local edits are pending, the cache is
	 * notified, and timers and file objects are reloaded.
	 */
	public void setDoxisProcessInstance(ProcessInstance doxisProcessInstance) throws BpmLineException {
		if (this.doxisProcessInstance != null) {
			boolean areEqual = this.doxisProcessInstance.equals(doxisProcessInstance);
			if (areEqual)
				return;
		}
		this.doxisProcessInstance = doxisProcessInstance;
		try {
			if (this.doxisProcessInstance != null)
				setId(String.valueOf(this.doxisProcessInstance.getId()));
		} 
		catch(Exception e) {
		e.printStackTrace();
		} catch (Throwable e) {
		e.printStackTrace();
		}
		if(!bFetchDescriptors && !isDirty()) {
			bFetchDescriptors = true;
		}
		if (piCacheObj != null) {
			piCacheObj.updateMainPI(this);	
			piCacheObj.onMainPIChanged(this);
		}
		timers.setWFLTimers();
		activeTimers.setWFLTimers();
		fileObjects.refresh();
	}

	public void setFetchDescriptors(boolean fetchDescriptors) {
		bFetchDescriptors = fetchDescriptors;
	}
	
	public void setId(String id) {
		this.id = id;
	}

	public void setIsMain(boolean bMainPI) {
		this.bMainPI = bMainPI;
	}

	public void setLockMask(long mask) {
		// keep only the lock type bits
		lockMask = mask & 0x7cL;
	}
	
	/**
	 * Locks the instance through the base class and reports the result with the refreshed lock
	 * entries; returns null for a new instance. lockingStatus stays null here, so the state is
	 * built from the returned flag and the entries.
	 */
	public IWFLockState setLockWF(int lockType) throws BpmLineException {
		if (bNew)
			return null;
		checkDeleted();
		checkWflObj();
		boolean ret;
		LockingStatus lockingStatus = null;
		ret = setWflLock(lockType, lockingStatus, true);
		IWFLockEntries wfLockEntries = getLockEntries();
		boolean spWfLockState = false;
		WFLockState wfLockState = null;
		try {
			if(ret) {
				if(lockingStatus!=null) {
					spWfLockState = lockingStatus.isLocked();
				}
				else {
					spWfLockState = true;
				}
			}
			wfLockState = new WFLockState();
			wfLockState.init(ret, lockingStatus, wfLockEntries);
		}
		catch(FrameworkException e) {
			log.debug((new StringBuilder("setLockWF Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		}
		return wfLockState;
	}

	/**
	 * Skips locking when an entry of the same type already exists and reports not locked and not
	 * new. Otherwise it sets the lock and records the mask bit only when the backend reports it
	 * locked.
	 */
	public IWFLockState setLockWF_old(int lockType) throws BpmLineException {
		if (bNew)
			return null;
		WFLockState wfLockState = null;
		checkWflObj();
		try {
			wfLockState = new WFLockState();
			IWFLockEntries wfLockEntries = getLockEntries();
			if(wfLockEntries.getCount() >0L) {
				boolean alreadyFound = false;
				for(int i=0;i<wfLockEntries.getCount();i++) {
					IWFLockEntry le = wfLockEntries.getItem(i);
					if(le.getLockType() == lockType) 
						alreadyFound = true;
				}
				if(alreadyFound) {
					wfLockState.init(false, false, wfLockEntries);
					return wfLockState;
				}
			}
			LockingStatus lockStatus = doxisProcessInstance.setLock(lockType);
			wfLockEntries = getLockEntries();
			boolean isLocked = lockStatus.isLocked();
			if (isLocked) 
				addToLockMask(lockType);
			boolean isNewLock = lockStatus.isNewLock();
			wfLockState.init(isLocked, isNewLock, wfLockEntries);
			return wfLockState;
		}
		catch(FrameworkException e) {
			log.debug((new StringBuilder("setLockWF Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		}
		catch(ApiException e) {
			log.debug((new StringBuilder("setLockWF Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		}
		catch(ApiServerException e) {
			log.debug((new StringBuilder("setLockWF Error:")).append(e.getErrorText()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		}
		catch(Exception e) {
			log.debug((new StringBuilder("setLockWF Error:")).append(e.getMessage()).toString());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}
	
	public void setMainPI(WFProcessInstance wfMainPI) {
		this.wfMainPI = wfMainPI;
	}
	
	public void setNew(boolean newFlag) {
		bNew = newFlag;
	}
	
	public void setPICacheObj(PICacheObj piCacheObj) {
		this.piCacheObj = piCacheObj;
	}

	/**
	 * Ignored for existing instances; for a new one it stores the context and flags descriptors
	 * for refetch, since they depend on the definition.
	 */
	public void setProcessCreationContext(IWFProcessCreationContext newVal) throws BpmLineException {
		if (!bNew)
			return;
		checkDeleted();
		bFetchDescriptors = true;
		wfProcessCreationContext = newVal;
	}
	
	/**
	 * Ignored for existing instances; the stored basket is used and cleared by the first commit.
	 */
	public void setTargetWorkBasket(IWFWorkBasket newVal) throws BpmLineException {
		if (!bNew)
			return;
		checkDeleted();
		wfTargetWorkBasket = newVal;
	}
	
	/**
	 * Also reloads the custom attribute lists, so the next document enumeration or refresh uses
	 * the new session's settings.
	 */
	public void setWfSession(WFSession wfSession) throws BpmLineException {
		this.wfSession = wfSession;
		if (this.wfSession != null) {
			doxisCustomAttributesDOC = this.wfSession.getAttributesDOC();
			doxisCustomAttributesPI = this.wfSession.getAttributesPI();
		}
	}

	/**
	 * Makes this view the cache's main instance state and flags descriptors for refetch. Unless
	 * silent, the other views are told, and they call makeCopy through onMainPIChanged.
	 */
	private void updateMainPI(boolean bSilentUpdate) throws BpmLineException {
		if (piCacheObj != null) {
			bFetchDescriptors = true;
			piCacheObj.updateMainPI(this);
			if(!bSilentUpdate)
			piCacheObj.onMainPIChanged(this);
		}	
	}
	
	public IWFFileObjects getFileObjects() throws BpmLineException {
		return (IWFFileObjects)(fileObjects);
	}
	
	public IWFPILockInfos getLockInfos() throws BpmLineException {
		return (IWFPILockInfos)(lockInfos);
	}

	/**
	 * Re-reads lock infos on each call, so the entries reflect the backend at call time.
	 */
	public IWFLockEntries getLockEntries() throws BpmLineException {
		return lockInfos.refreshLockInfosAndGetLockEntries();
	}

	/**
	 * Replaces the lock info list with data supplied by the caller, without asking the backend.
	 */
	public void refreshLockInfos(Vector lockInfoList) throws BpmLineException {
		lockInfos.updateLockInfos(lockInfoList);
	}
	
	private WFTimers timers = null;
	public IWFTimers getTimers() throws BpmLineException {
		return (IWFTimers)this.timers;
	};
	public void loadTimers() throws BpmLineException {
		this.timers.init();
	}
	
	private WFActiveTimers activeTimers = null;
	public IWFActiveTimers getActiveTimers() throws BpmLineException {
		return (IWFActiveTimers)this.activeTimers;
	};
	public void loadActiveTimers() throws BpmLineException {
		this.activeTimers.init();
	}
	
	/**
	 * True when the base class counts at least one held lock of this type.
	 */
	public boolean haveLock(int lockType) throws BpmLineException {
    	long count = getWflLockCount(lockType);
    	if(count > 0L) { 
    		return true;
    	}
    	return false;
	}
	
	/**
	 * When refreshing is requested and no lock of this type is held yet, the instance is refreshed
	 * before the first lock. That refresh throws error 638 if the view has unsaved changes.
	 */
	protected boolean setWflLock(int LockType, LockingStatus pVal, boolean withRefresh) throws BpmLineException {
		if(withRefresh) {
	    	long counter = getWflLockCount(LockType);
			if(counter <= 0L) {
				refresh();
			}
		}
		return WflSetLock(this, this.doxisProcessInstance, LockType, pVal);
	}

	/**
	 * Releases through the base class with no locking status.
	 */
	protected void releaseWflLock(int LockType) throws BpmLineException {
		WflReleaseLock(this, this.doxisProcessInstance, null, LockType);
	}


}

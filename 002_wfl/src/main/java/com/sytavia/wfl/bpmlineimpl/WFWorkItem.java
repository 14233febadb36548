/*
 * Wraps one framework WorkItem behind the IWFWorkItem interface and passes each call on to the
 * wrapped item. Most methods turn a FrameworkException, ApiException or ApiServerException into a
 * BpmLineException with category 0, 1 or 2; other exceptions become category 99. createWI hands
 * out wrappers from the session's work item cache, keyed by the item's UId. Each wrapper builds
 * its current process step, its WFProcessInstance (through getPI) and its descriptor definitions
 * lazily on first use. Delegation, release, deletion, suspension and resumption run the framework
 * call, several of them under lock type 15. They then notify the parent work basket content, the
 * process instance and the session by GUID, and most drop the cached process step. Locks go to
 * either the process instance or the work item, as isWflPILock decides, and the bits of recorded
 * lock types are kept in lockMask.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFDescriptor;
import com.sytavia.wfl.bpmline.api.IWFDescriptorDefinitions;
import com.sytavia.wfl.bpmline.api.IWFDescriptors;
import com.sytavia.wfl.bpmline.api.IWFLockEntries;
import com.sytavia.wfl.bpmline.api.IWFLockEntry;
import com.sytavia.wfl.bpmline.api.IWFLockState;
import com.sytavia.wfl.bpmline.api.IWFProcessDecisionInformations;
import com.sytavia.wfl.bpmline.api.IWFProcessDefinition;
import com.sytavia.wfl.bpmline.api.IWFProcessInstance;
import com.sytavia.wfl.bpmline.api.IWFProcessStep;
import com.sytavia.wfl.bpmline.api.IWFProcessSteps;
import com.sytavia.wfl.bpmline.api.IWFReceiver;
import com.sytavia.wfl.bpmline.api.IWFReceivers;
import com.sytavia.wfl.bpmline.api.IWFWILockInfos;
import com.sytavia.wfl.bpmline.api.IWFWorkBasket;
import com.sytavia.wfl.bpmline.api.IWFWorkBaskets;
import com.sytavia.wfl.bpmline.api.IWFWorkItem;
import com.sytavia.wfl.bpmlineimpl.cache.ObjCache;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.bpmlineimpl.util.CustomDescriptorFormatter;
import com.sytavia.wfl.bpmlineimpl.util.DateUtil;
import com.sytavia.wfl.bpmlineimpl.util.DescriptorTools;
import com.sytavia.wfl.bpmlineimpl.util.SmartLock;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.base.WflUtils;
import com.sytavia.wfl.framework.obj.Actor;
import com.sytavia.wfl.framework.obj.AutomaticActivity;
import com.sytavia.wfl.framework.obj.HistoryLogEventType;
import com.sytavia.wfl.framework.obj.LockingStatus;
import com.sytavia.wfl.framework.obj.ManualActivity;
import com.sytavia.wfl.framework.obj.Organization;
import com.sytavia.wfl.framework.obj.Participant;
import com.sytavia.wfl.framework.obj.ProcessDecisionInformation;
import com.sytavia.wfl.framework.obj.ProcessInstance;
import com.sytavia.wfl.framework.obj.ProcessObject;
import com.sytavia.wfl.framework.obj.Session;
import com.sytavia.wfl.framework.obj.WorkGroup;
import com.sytavia.wfl.framework.obj.WorkItem;

import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Wrapper type built on LockableObject, whose WflSetLock, WflReleaseLock, getWflLockCount and
 * isWflPILock the lock methods at the end depend on. A wrapper can outlive the framework object it
 * wraps, because createWI swaps in a freshly fetched WorkItem on every cache hit. setDoxisWorkItem
 * therefore resets the state derived from the old object.
 */
@SuppressWarnings("deprecation")
public class WFWorkItem extends LockableObject implements IWFWorkItem {

    /**
     * Holds one bit per lock type recorded by addToLockMask and cleared by removeFromLockMask. The
     * bits are 1 for type 15, 2 for 17, 4 for 1, 8 for 2, 0x10 for 6, 0x20 for 9 and 0x40 for 10;
     * every other type has no bit. Each change is mirrored to the process instance, and getPI
     * copies the whole mask into a newly built instance.
     */
    private long lockMask; 
    /**
     * Process instance custom attribute list, copied from the session by setWfSession. It stays
     * null for a wrapper whose session was only passed to the constructor.
     */
    private Vector customAttributesPI;

    // --------------------------------------------------------------------------------------------------
	private WorkItem doxisWorkItem;
	/**
	 * Owning session, used for the caches, the participant mapper and the framework session.
	 * checkSession throws (99, 0) when it is null, and createWI returns null instead of building a
	 * wrapper without one.
	 */
	private WFSession wfSession;
	/**
	 * Parent content, set by setParent. When present, it answers getCurrentWorkBasket directly and
	 * is the first party told about delegation, release, deletion and status changes.
	 */
	private WFWorkBasketContent wfWorkBasketContent;
	/**
	 * Descriptor container created once per wrapper and parented to it. Only its definitions are
	 * replaced, by createDescriptors, and only while fetchDescriptors is true.
	 */
	private WFDescriptors wfDescriptors;
	/**
	 * True means the descriptor definitions must be reassigned on the next getDescriptorsWF. The
	 * constructor, setDoxisWorkItem and refresh set it; createDescriptors clears it only after the
	 * session has supplied a definition list.
	 */
	private boolean fetchDescriptors;

	/**
	 * Step built from the framework's current process object by getCurrentProcessStep. Delegation,
	 * release and deletion set it to null, so the next read asks the framework again.
	 */
	private WFProcessStep wfCurrentProcessStep;
	/**
	 * Built lazily by getPI and shared by the lock, commit, rollback and descriptor methods.
	 * setDoxisWorkItem drops it when it has no unsaved changes, so the next getPI rebuilds it from
	 * the new framework item.
	 */
	private WFProcessInstance wfProcessInstance;
	/**
	 * When true, refresh throws (99, 638) instead of reloading anything. This also affects
	 * setWflLock, which calls refresh before a first lock. The constructor starts it at false.
	 */
	private boolean dirty;

	private Logger log;
	/**
	 * Lock information container parented to this item. releaseLockWF refreshes it after every
	 * release, and getLockEntries refreshes it before returning the entries.
	 */
	private WFWILockInfos lockInfos;

	// --------------------------------------------------------------------------------------------------

	/**
	 * Creates or loads an instance of {@link WFWorkItem}
	 * 
	 * @param doxisWorkItem
	 * @param wfSession
	 * @param wfWBC
	 * @param wdDs
	 * @param wfPI
	 * @return
	 * @throws BpmLineException
	 */
	public static WFWorkItem createWI(WorkItem doxisWorkItem, WFSession wfSession, WFWorkBasketContent wfWBC,
			IWFDescriptorDefinitions wdDs, WFProcessInstance wfPI) throws BpmLineException {
		// Computed before the try block, so a null session gives both no caching and, just below,
		// a null result instead of a wrapper.
		boolean cachingAllowed = wfSession != null && wfSession.isCachingAllowed();
		WFWorkItem wfWorkItem = null;
		try {

			// - if the session is null return null
			if (wfSession == null)
				return null;

			// - get the cache
			ObjCache cacheWI = wfSession.getWICache();

			// the UId of the doxis work item is used as cache key
			String id = "" + doxisWorkItem.getUId();

			// The cache lookup is skipped when caching is off; obj then stays null and every call
			// builds a fresh wrapper. The key is the UId as a string, the same string that getGUID
			// returns and that deleteFromCache uses, so entries added here are the ones deleted
			// there.
			Object obj = null; // obj may contain a cached wi

			// - load from cache
			if (cachingAllowed)
				obj = cacheWI.get(id);

			if (obj == null) // wi is not cached: create a new WFWorkItem
								// instance

			{
				wfWorkItem = new WFWorkItem(wfSession, doxisWorkItem);
				// On a new wrapper, setDoxisWorkItem only re-stores the item and the descriptor
				// flag, because no process instance exists yet. The current process step is then
				// built eagerly, so a wrapper put into the cache already carries it.
				wfWorkItem.setDoxisWorkItem(doxisWorkItem);

				// - create the current process step
				wfWorkItem.getCurrentProcessStep();

				// - store the workitem into the cache
				if (cachingAllowed)
					cacheWI.add(id, wfWorkItem);
			} else // wi is cached : retrieve it from there
			{
				// A cache hit reuses the wrapper with its step, descriptor container and lock
				// state, but swaps in the newly fetched framework item. setDoxisWorkItem also
				// drops the cached process instance when that instance has no unsaved changes, so
				// later reads rebuild it from the new item.
				wfWorkItem = (WFWorkItem) obj;
				wfWorkItem.setDoxisWorkItem(doxisWorkItem); // set the current
															// doxisWorkItem
			}

			// - set the wi parent if not null and add current to it
			if (wfWBC != null) {
				// New and cached wrappers alike are re-parented to the content passed in, so a
				// wrapper first reached through another content now reports to this one.
				// onWICreated hands the wrapper to that content.
				wfWorkItem.setParent(wfWBC);
				wfWBC.onWICreated(wfWorkItem);
			}

		}

		catch (FrameworkException ex) {
            BpmLineUtil.printStackTrace(ex);
			// Only FrameworkException is mapped here. A BpmLineException from
			// getCurrentProcessStep or setDoxisWorkItem, and any unchecked exception, propagates
			// unchanged.
			throw new BpmLineException(0, ex.getErrno(), ex.getErrorText(), ex);
		}

		// Null is returned only on the early exit for a missing session.
		return wfWorkItem;
	}

	// --------------------------------------------------------------------------------------------------

	/**
	 * 
	 * Constructor of a WFWorkItem instance 
	 * 
	 * @param pSession
	 *            The session associated to this WorkItem
	 * @param pDoxisWorkItem
	 *            The underlying doxisWorkItem instance
	 */
	public WFWorkItem(WFSession pSession, WorkItem pDoxisWorkItem) {
		// - initialization
		wfSession = pSession;
		doxisWorkItem = pDoxisWorkItem;
		log = Logger.getLogger(getClass());

		dirty = false;
		// The container exists from construction onward, so getDescriptorsWF always has an object
		// to return even before definitions are attached.
		wfDescriptors = new WFDescriptors(); // Instantiate the WFDescriptors container ...
		wfDescriptors.setParent(this);
		wfProcessInstance = null;
		// The mask starts empty; getPI copies it into the process instance when that instance is
		// first built.
		lockMask = 0;

		// - Descriptor handling : descriptors are fetched on first access
		fetchDescriptors = true;

		// - customAttributesPI are initially null and filled when the session is set
		customAttributesPI = null;
		// The lock info container is parented to this item; getLockEntries refreshes it on demand
		// rather than at construction.
		lockInfos = new WFWILockInfos();
		lockInfos.setParent(this);
	}

	// --------------------------------------------------------------------------------------------------

	/**
	 * accepts this wf item
	 * 
	 * @throws BpmLineException
	 *             generic exception
	 */
	@Override
	public void accept() throws BpmLineException {
		// Fails with (99, 528) before touching the framework when no item is wrapped.
		checkWflObj();
		try {
			doxisWorkItem.accept();
		} catch (FrameworkException fe) {
			// This catch ladder recurs in most methods below. FrameworkException becomes category
			// 0, ApiException 1 and ApiServerException 2, each keeping the framework errno and
			// error text; any other exception becomes category 99 with errno 0 and its message.
			// The specific catches have to stay ahead of the generic one, because Java rejects a
			// catch for a subclass placed after a catch for its superclass.
			log.debug("accept Error:" + fe.getErrorText());
			BpmLineUtil.printStackTrace(fe);
			throw new BpmLineException(0, fe.getErrno(), fe.getErrorText(), fe);
		} catch (ApiException ae) {
			log.debug("accept Error:" + ae.getErrorText());
			BpmLineUtil.printStackTrace(ae);
			throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
		} catch (ApiServerException apse) {

			log.debug("accept Error:" + apse.getErrorText());
			BpmLineUtil.printStackTrace(apse);
			throw new BpmLineException(2, apse.getErrno(), apse.getErrorText(), apse);
		} catch (Exception e) {

			log.debug("accept Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

    /**
     * Sets the lockMask bit for lockType. Example: starting from 0, addToLockMask(1) followed by
     * addToLockMask(15) gives 0x4 | 0x1 = 0x5. A type without a bit, such as 3, leaves the mask
     * unchanged but is still passed on to the process instance below.
     */
    private void addToLockMask(int lockType) throws BpmLineException
    {
        switch(lockType)
        {
            case 1:
                lockMask |= 4L;
                break;
            case 2:
                lockMask |= 8L;
                break;
            case 6:
                lockMask |= 0x10L;
                break;
            case 9:
                lockMask |= 0x20L;
                break;
            case 10:
                lockMask |= 0x40L;
                break;
            case 15:
                lockMask |= 1L;
                break;
            case 17:
                lockMask |= 2L;
                break;
            default:
                break;
        }

        // The process instance keeps its own mask, so each change is mirrored there once the
        // instance is loaded. Before that, getPI copies this whole mask into the instance it
        // builds.
        if (wfProcessInstance != null) {
            wfProcessInstance.addToLockMask(lockType);
        }
    }

	/**
	 * 
	 * Checks an Actor
	 * 
	 * @param actor
	 *            the actor to check
	 * @throws BpmLineException
	 *             generic exception
	 */
	private void checkActor(Actor actor) throws BpmLineException {
		// Raises (99, 553) for a null actor; getCurrentWorkBasket calls it before reading the
		// actor's id.
		if (actor == null)
			throw new BpmLineException(99, 553);
	}

	/**
	 * 
	 * Check a participant (receiver or sender)
	 * 
	 * @param participant
	 *            the participant to check
	 * @throws BpmLineException
	 *             generic exception
	 */
	private void checkParticipant(Participant participant) throws BpmLineException {
		// Raises (99, 568) when a receiver converted by createDoxisParticipant came back null; the
		// delegation paths call it for each receiver.
		if (participant == null)
			throw new BpmLineException(99, 568);

	}

	/**
	 * Checks the post conditions of this work item and returns the decision
	 * elements, each of them representing a possible next step in the process
	 * path.
	 * 
	 * @throws BpmLineException
	 *             generic exception
	 * @returns list of decision elements
	 */
	public IWFProcessDecisionInformations checkPostCondition() throws BpmLineException {
		checkSession();
		checkWflObj();
		try {
            // A new result list is built on every call; nothing is cached on the wrapper.
            WFProcessDecisionInformations wfPDIs = new WFProcessDecisionInformations();
			Enumeration enumInfo = doxisWorkItem.postConditionCheck();
			while (enumInfo.hasMoreElements()) {
                ProcessDecisionInformation pdi = (ProcessDecisionInformation)enumInfo.nextElement();
				// Each framework decision info is wrapped by createPDI, and a null wrapper is left
				// out. The result can therefore hold fewer entries than the framework enumerated.
				WFProcessDecisionInformation wfPDI = WFProcessDecisionInformation.createPDI(wfSession, pdi);
				if (wfPDI != null)
					wfPDIs.add(wfPDI);
			}

			return wfPDIs;
		} catch (FrameworkException fe) {
			log.debug("checkPostCondition Error:" + fe.getErrorText());
			BpmLineUtil.printStackTrace(fe);
			throw new BpmLineException(0, fe.getErrno(), fe.getErrorText(), fe);
		} catch (ApiException ae) {
			log.debug("checkPostCondition Error:" + ae.getErrorText());
			BpmLineUtil.printStackTrace(ae);
			throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
		} catch (ApiServerException apse) {

			log.debug("checkPostCondition Error:" + apse.getErrorText());
			BpmLineUtil.printStackTrace(apse);
			throw new BpmLineException(2, apse.getErrno(), apse.getErrorText(), apse);
		} catch (Exception e) {

			log.debug("checkPostCondition Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	/**
	 * check the current session
	 * 
	 * @throws BpmLineException
	 *             generic exception
	 */
	private void checkSession() throws BpmLineException {
		// Guards every method that uses the session's caches, mapper or framework session.
		if (wfSession == null)
			throw new BpmLineException(99, 0);
	}

	/**
	 * checks the current wrapped doxis work item
	 * @throws BpmLineException
	 *             generic exception
	 */
	private void checkWflObj() throws BpmLineException {
		// Guards every method that calls the wrapped framework item.
		if (this.doxisWorkItem == null)
			throw new BpmLineException(99, 528);
	}

	/**
	 * Commits the underlying process instance.

	 * @throws BpmLineException
	 *             generic exception
	 */
	@Override
    public void commit() throws BpmLineException {
		checkSession();
		checkWflObj();

		// - get the underlying PI and just forward the call to the PI

		getPI();
		// Committing is the process instance's job. getPI loads the instance on demand, and
		// nothing is committed if no instance results.
		if (this.wfProcessInstance != null)
			this.wfProcessInstance.commit();
	}

	// --------------------------------------------------------------------------------------------------

	/**
	 * copies the passed descriptors into the descriptor classes of this
	 * work item
	 * @param wfSourceWorkItem
	 *            WFWorkItem which descriptors must be copied 
	 */
	@Override
	public void copyDescriptors(IWFWorkItem wfSourceWorkItem) throws BpmLineException {
		checkWflObj();

		// - check the source
		if (wfSourceWorkItem != null) {
			// this and the source must not be the same
			boolean eq = false;
			// Sameness is detected either by object equality or by GUIDs that are equal ignoring
			// case, so two distinct wrappers of one framework item are also refused. A null source
			// is refused separately below.
			if (this.equals(wfSourceWorkItem))
				eq = true;
			if ((this.getGUID().compareToIgnoreCase(wfSourceWorkItem.getGUID()) == 0))
				eq = true;
			if (eq)
				throw new BpmLineException(583, 99);
			// The source's descriptors are written through setDescriptors, which needs this item's
			// process instance and fails without one.
			IWFDescriptors wfSourceDescriptors = wfSourceWorkItem.getDescriptorsWF();
				setDescriptors(wfSourceDescriptors);
		} else
			throw new BpmLineException(528, 99);

	}

	// --------------------------------------------------------------------------------------------------

	/**
	 * assigns the active work item descriptor definitions of the session to
	 * the descriptor container
	 * @throws BpmLineException
	 *             generic exception
	 */
	private void createDescriptors() throws BpmLineException {

		// - has the descriptors never been fetched ?
		if (fetchDescriptors) {
			// - Init the wfDescriptor collection
			wfDescriptors.setDirty(false); // by default, the collection is not
											// dirty
			// - retrieve the DescriptorDefinitions from session
            Vector DDs = wfSession.getActiveWIDDs();
			// A null definition list from the session leaves fetchDescriptors true, so the next
			// call tries again. The container's dirty flag is reset in either case.
			if (DDs != null) {
				wfDescriptors.setDescriptorDefinitions(DDs);
				fetchDescriptors = false;
			}
		}
	}

    /**
     * Plain delegation: there is no send-back, so no server option is checked before
     * internalDelegate runs.
     */
    public void delegateWI(IWFReceivers pParticipant, String infoText) throws BpmLineException
    {
        internalDelegate(pParticipant, infoText, false);
    } // delegateWI

    /**
     * Delegation variant that also rewrites the predefined participants of the current manual
     * activity. It reads the activity's subsequent participants and looks for where that block
     * sits in the receiver list. Receivers before the block become "pre" and receivers after it
     * become "post", and the activity is updated under its own lock. Finally the item is delegated
     * under lock type 15. For an automatic activity, only the locked delegateTo runs.
     */
    public void delegateWI_New(IWFReceivers pParticipant, String infoText) throws BpmLineException
    {
        // enables the diagnostic logging of this method
        boolean addLogMessage = true;

        checkSession();
        getPI();
        // Delegating a copied process instance is refused with (99, 693). getPI runs first so that
        // the instance is loaded before isCopy is asked.
        if (wfProcessInstance != null && wfProcessInstance.isCopy()) {
            log.debug("cannot delegate as the current PI is a copy");
            throw new BpmLineException(99, 693);
        }
        
        checkWflObj();
        // The GUID is read before delegation, so the notifications at the end can name the item
        // after it has been handed on.
        String strId = getDocumentId();

        if (wfCurrentProcessStep != null)
        {
            ProcessObject stepObject = wfCurrentProcessStep.getWflObj();

            // Fails with (99, 530) when the cached step has no process object.
            if (stepObject == null)
                throw new BpmLineException(99, 530);

            if (stepObject instanceof ManualActivity)
            {
                //create a vector of preexisting predefined participants
                ManualActivity doxisManualActivity = null;
                try
                {
                	
                    doxisManualActivity = (ManualActivity)stepObject;

                    // Two parallel vectors in enumeration order: the framework participants
                    // themselves and their integer ids. Receivers are matched against the ids,
                    // while the participants are used for updates and removals.
                    Vector predefined = new Vector();
                    Vector predefinedIds = new Vector();
                    for (Enumeration subsequent = doxisWorkItem.enumSubSequentParticipants(); subsequent.hasMoreElements(); )
                    {
                        Participant aPart = (Participant)subsequent.nextElement();
                        predefined.add(aPart);
                        predefinedIds.add(new Integer(aPart.getId()));
                    }
                    long numberOfSubsequentReceivers = predefined.size();

                    Vector tempParticipantsPreIds = new Vector();
                    Vector tempParticipantsPostIds = new Vector();

                   	Vector tempParticipantsPre = new Vector();
                    Vector tempParticipantsPost = new Vector();                   
                    
                    long count = 0;

                    if (pParticipant != null)
                        count = pParticipant.getCount();

                    // Defaults: the predefined block starts at receiver index 0 and ends before
                    // index N, where N is the number of subsequent participants. With N = 0, endp
                    // is also 0, so every receiver index counts as post.
                    long beginning = 0;
                    long endp = beginning + numberOfSubsequentReceivers;

                    // With no predefined participants, all receiver ids become post ids and the
                    // pre list stays empty.
                    if (numberOfSubsequentReceivers == 0)
                    {
                        if (pParticipant != null)
                        {
                            Vector rcvrIds = new Vector();
                            for (int i = 0; i < count; i++)
                            {
                                IWFReceiver receiver = pParticipant.getItem(i);
                                Integer rId = new Integer(receiver.getId());
                                rcvrIds.add(rId);
                            }

                            tempParticipantsPostIds = new Vector(rcvrIds);
                        }
                    }

                    else
                    {
                        if (pParticipant != null)
                        {
                            Vector rcvrIds = new Vector();

                            for (int i = 0; i < count; i++)
                            {
                                IWFReceiver receiver = pParticipant.getItem(i);
                                Integer rId = new Integer(receiver.getId());
                                rcvrIds.add(rId);
                            }

                            Vector possibleSubsequentBeginning = new Vector();

                            // For each receiver whose id equals any predefined id, this decides
                            // whether its index i is a candidate start of the predefined block.
                            // Candidates are collected in increasing order of i.
                            for (int i = 0; i < count; i++)
                            {
                                //check if receiver is part of the subsequent participants
                                Integer receiverId = (Integer)rcvrIds.elementAt(i);
                                boolean firstReceiverMatched = false;
                                for (int y = 0; y < predefinedIds.size(); y++)
                                {
                                    Integer predefinedId = (Integer)predefinedIds.elementAt(y);
                                    int predefinedIdValue = predefinedId;
                                    if (predefinedIdValue == receiverId.intValue())
                                    {
                                        firstReceiverMatched = true;
                                        break;
                                    }
                                }

                                if (firstReceiverMatched)
                                {
                                    boolean lastRcvrWithingRange = false;

                                    //check if the last receiver is still in the collection and within the range
                                    if ((i + numberOfSubsequentReceivers) <= count)
                                    {
                                        IWFReceiver receiver1 = pParticipant.getItem(i + numberOfSubsequentReceivers - 1);
                                        if (numberOfSubsequentReceivers == 1 && receiver1 != null)
                                            lastRcvrWithingRange = true;
                                    }

                                    // allMatch starts true, and only the positional comparison
                                    // below can clear it. A matching receiver therefore becomes a
                                    // candidate unless that comparison finds a differing id.
                                    boolean allMatch = true;

                                    if (lastRcvrWithingRange)
                                    {
                                        // Compares predefined id y with the receiver id at
                                        // position i + y for every y after the first.
                                        for (int y = 0; y < predefinedIds.size(); y++)
                                        {
                                            if (y != 0)
                                            {
                                                Integer predefinedId = (Integer)predefinedIds.elementAt(y);
                                                int predefinedIdValue = predefinedId;
                                                int newReceiverIdPosition = i + y;
                                                Integer newReceiverId = (Integer)rcvrIds.elementAt(newReceiverIdPosition);

                                                if(predefinedIdValue != newReceiverId)
                                                {
                                                    allMatch = false;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (allMatch)
                                        possibleSubsequentBeginning.add(new Integer(i));
                                }
                            }

                            // Picks the middle candidate: index size / 2 for an even size and
                            // (size - 1) / 2 for an odd one, so 4 candidates pick index 2 and 3
                            // pick index 1. Example: predefined [7] and receivers [3, 7, 9] give
                            // candidates [1]. That yields beginning = 1, endp = 2, pre ids [3] and
                            // post ids [9].
                            int size = possibleSubsequentBeginning.size();

                            int y = 0;
                            if(size != 0)
                            {
                                if(size%2 == 0)
                                    y = size/2;
                                else
                                    y = (size - 1)/2;
                            }

                            // With no candidate, beginning stays 0 and endp becomes N, so the
                            // first N receivers land in neither list. Example: N = 2 and receivers
                            // [3, 4, 5] give no pre ids and post ids [5].
                            if (size > 0)
                                beginning = ((Integer)possibleSubsequentBeginning.elementAt(y)).intValue();

							endp = beginning + numberOfSubsequentReceivers;                            

                            // Indices from beginning up to endp - 1 form the predefined block
                            // itself and go into neither id list.
                            for (int i = 0; i < count; i++)
                            {
                                Integer receiverId = (Integer)rcvrIds.elementAt(i);

                                if (i < beginning)
                                    tempParticipantsPreIds.add(receiverId);

                                if (i >= endp)
                                    tempParticipantsPostIds.add(receiverId);
                            }
                        }
                    }


                    // Diagnostic output at info level, gated by the local addLogMessage flag set
                    // at method entry.
                    if (addLogMessage)
                    {
	                    log.info("beginning : " + beginning);
	                    log.info("postvbeginning : "+ endp);
	                    log.info("PRE PARTICIPANT IDS : " + tempParticipantsPreIds);
	                    log.info("POST PARTICIPANT IDS : " + tempParticipantsPostIds);
                    }

					Map	transferParts = null;

					// Transfer participants are keyed by their id as a decimal string. The same
					// key is used below to look up each receiver's force transfer mode.
					if (doxisManualActivity.hasTransferParticipants()) {
						transferParts = new HashMap();

						Collection tParts = doxisManualActivity.getTransferParticipants();

						Iterator iter = tParts.iterator();

						while (iter.hasNext()) {

							Participant part = (Participant) iter.next();

							transferParts.put(Integer.toString(part.getId()), part);

						}

					}                    

              // parallel / transfer participants
					Map tempPredefined = new HashMap();

					// Second pass over the receivers. Each one is converted to a framework
					// participant, given its parallel type and the info text, and then sorted into
					// a predefined update, the pre list or the post list.
					if (pParticipant != null) {
						boolean addFlag = true;

						count = pParticipant.getCount();

						for (int i = 0; i < count; i++) {

							IWFReceiver receiver = pParticipant.getItem(i);

							Participant tempParticipant = WFReceiver.createDoxisParticipant(receiver, wfSession.getMapper());

							checkParticipant(tempParticipant);

							// Parallel type 2 marks the participant parallel and type 1 marks it
							// sequential; any other value leaves the converted participant as
							// created.
							if (receiver.getParallelType() == 2) {
								tempParticipant.setParallel();

							}

							if (receiver.getParallelType() == 1) {
								tempParticipant.setSequential();

							}

							tempParticipant.setReleaseInformation(infoText);

							// Only when the activity has transfer participants: for participant
							// types 4 and 2, the force transfer mode is copied from the transfer
							// participant with the same id. Type 4 is cast to WorkGroup and type 2
							// to Organization; other types are left alone.
							if (transferParts != null) {

								if (tempParticipant.getType() == 4)
									((WorkGroup) tempParticipant).setForceTransferMode(((WorkGroup) transferParts.get(Integer.toString(tempParticipant.getId()))).getForceTransferMode());

								if (tempParticipant.getType() == 2)
									((Organization) tempParticipant).setForceTransferMode(((Organization) transferParts.get(Integer.toString(tempParticipant.getId()))).getForceTransferMode());

							}

							boolean isAlreadyPresent = false;

							// A receiver counts as already predefined only when its id matches and
							// its release information is non-empty. The matching predefined entry
							// then takes the new release text and is written back to the activity
							// while the activity is locked.
							for (int k = 0; k < predefined.size(); k++) {

								if (tempParticipant.getId() == ((Participant) predefined.elementAt(k)).getId()) {
									if (tempParticipant.getReleaseInformation() != null && tempParticipant.getReleaseInformation().length() != 0) {

										isAlreadyPresent = true;

										((Participant) predefined.elementAt(k)).setReleaseInformation(tempParticipant.getReleaseInformation());


										doxisManualActivity.setLock();

										doxisManualActivity.updatePredefinedParticipant((Participant) predefined.elementAt(k));
										doxisManualActivity.releaseLock();
										break;

									}
								}
							}

							if (isAlreadyPresent) {

								if (addLogMessage)
									log.info("Old participant: " + tempParticipant.getName());

								// Records the index of each receiver that was already predefined;
								// the removal pass below consults this map.
								tempPredefined.put(new Integer(i), new Integer(i));

							} else {
                                if (addLogMessage)
									log.info("*************Adding a new Participant" + tempParticipant.getName());

								// New receivers are placed by their index: below beginning into
								// the pre list, at or beyond endp into the post list. A new
								// receiver inside the predefined block goes into neither list.
								if (i < beginning) {

									if (addLogMessage)

										log.info("Adding PRE Participant" + tempParticipant.getName());

									tempParticipantsPre.add(tempParticipant);
								}


								if (i >= endp) {
									if (addLogMessage)
										log.info("Adding POST Participant" + tempParticipant.getName());
									tempParticipantsPost.add(tempParticipant);
								}
							}

						}
					}


                    // The activity is told which work item is active before its lock is taken and
                    // its predefined participants are changed.
                    doxisManualActivity.setActiveWorkItem(doxisWorkItem);

                    // One activity lock covers the removals and both additions. It is released
                    // before the work item itself is locked for delegation.
                    doxisManualActivity.setLock();

                    for (int z = 0; z < predefined.size(); z++)
                    {
                        if (!tempPredefined.containsKey(new Integer(z + 1)))
                        {
                            doxisManualActivity.removePredefinedParticipant((Participant)predefined.get(z));
                            if (addLogMessage)
                                log.info("---------removed predefined: " + ((Participant)predefined.get(z)).getName());
                        }
                    }

                    for(int y = 0; y < tempParticipantsPre.size(); y++)
                        if (addLogMessage)
                            log.info("+++++++++++predefinedpre " + y + " :" + ((Participant)tempParticipantsPre.get(y)).getName());

                    // Pre participants are added with the flag false and post participants with
                    // the flag true, each group in receiver list order.
                    doxisManualActivity.addPredefinedParticipants(tempParticipantsPre.elements(), false);

                    for(int y = 0; y < tempParticipantsPost.size(); y++)
                        if (addLogMessage)
                            log.info("+++++++++++predefinedpost " + y + " :" + ((Participant)tempParticipantsPost.get(y)).getName());

                    doxisManualActivity.addPredefinedParticipants(tempParticipantsPost.elements(), true);

                    doxisManualActivity.releaseLock();
                    // delegateTo runs between setLock(15) and releaseLock(15) on the work item. If
                    // any step fails, the catch below releases the locks instead.
                    doxisWorkItem.setLock(15);
                    doxisWorkItem.delegateTo();
                    doxisWorkItem.releaseLock(15);

                 }
                catch (Exception ex)
                {
                    // For framework errnos 2006, 2001 and 2016, only the work item lock is
                    // released; for any other failure, the activity lock is released as well. The
                    // original exception is then rethrown as (99, 0). If releasing itself fails,
                    // that release failure is thrown instead.
                    if (ex instanceof ApiServerException && (((ApiServerException)ex).getErrno() == 2006
                            || (((ApiServerException)ex).getErrno() == 2001) || (((ApiServerException)ex).getErrno()==2016)))
                    {
                        try
                        {
                            if (doxisWorkItem != null)
                                doxisWorkItem.releaseLock(15);
                        }
                        catch (Exception exe)
                        {
                            log.debug("delegateWI Error:" + exe.getMessage());
                            BpmLineUtil.printStackTrace(exe);
                            throw new BpmLineException(99, 0, exe.getMessage(), exe);
                        }
                    }
                    else
                    {
                        try
                        {
                            if (doxisManualActivity != null)
                                doxisManualActivity.releaseLock();
                            if (doxisWorkItem != null)
                                doxisWorkItem.releaseLock(15);
                        }
                        catch (Exception exe)
                        {
                            log.debug("delegateWI Error:" + exe.getMessage());
                            BpmLineUtil.printStackTrace(exe);
                            throw new BpmLineException(99, 0, exe.getMessage(), exe);
                        }
                    }

                    log.debug("delegateWI Error:" + ex.getMessage());
                    BpmLineUtil.printStackTrace(ex);
                    throw new BpmLineException(99, 0, ex.getMessage(), ex);
                }
            }
            else if (stepObject instanceof AutomaticActivity)
            {
                try
                {
                    doxisWorkItem.setLock(15);
                    log.debug("Able to set Lock....");
                    doxisWorkItem.delegateTo();
                    doxisWorkItem.releaseLock(15);
                }
                catch (Exception ex)
                {
                    if (ex instanceof ApiServerException && (((ApiServerException)ex).getErrno() == 2006
                            || (((ApiServerException)ex).getErrno() == 2001) || (((ApiServerException)ex).getErrno()==2016)))
                    {
                        try
                        {
                            if (doxisWorkItem != null)
                                doxisWorkItem.releaseLock(15);
                        }
                        catch (Exception exe)
                        {
                            log.debug("delegateWI Error:" + exe.getMessage());
                            BpmLineUtil.printStackTrace(exe);
                            throw new BpmLineException(99, 0, exe.getMessage(), exe);
                        }
                    }
                    else
                    {
                        try
                        {
                            if (doxisWorkItem != null)
                                doxisWorkItem.releaseLock(15);
                        }
                        catch (Exception exe)
                        {
                            log.debug("delegateWI Error:" + exe.getMessage());
                            BpmLineUtil.printStackTrace(exe);
                            throw new BpmLineException(99, 0, exe.getMessage(), exe);
                        }
                    }
                    log.debug("delegateWI Error:" + ex.getMessage());
                    BpmLineUtil.printStackTrace(ex);
                    throw new BpmLineException(99, 0, ex.getMessage(), ex);
                }
            }
        }
        // Notifications go in the same order as in the other delegation paths: content, then
        // process instance (loaded by getPI first), then session, each by the GUID read before
        // delegation.
        if (wfWorkBasketContent != null)
        {
            log.debug("delegating workitem from workbasket content...");  
            wfWorkBasketContent.onWIDelegated(strId);
        }
        getPI();
        if (wfProcessInstance != null)
        {
            log.debug("delegating workitem from Process Instance...");  
            wfProcessInstance.onWIDelegated(strId);
        }
        if (wfSession != null)
        {
            log.debug("delegating workitem from Session...");          
            wfSession.onWIDelegated(strId);
        }
        // The cached step no longer matches the framework's current process object, so it is
        // dropped and rebuilt on the next read.
        wfCurrentProcessStep = null;
    } // delegateWI_New

	/**
	 * Two-argument form: delegates to the basket without send-back.
	 */
	public void delegateWIToWB(IWFWorkBasket workBasket, String infoText) throws BpmLineException {
		internalDelegateWIToWB(workBasket, infoText, false);
	}

	// --------------------------------------------------------------------------------------------------

	public void delete() throws BpmLineException {
		checkSession();
		checkWflObj();
		try {
			// The process instance is told before the item is deleted, while the item still
			// exists.
			getPI();
			if (wfProcessInstance != null)
				wfProcessInstance.onBeforeWIDelete();

			String strId = getDocumentId();
		    // weakLock on type 15 must succeed; otherwise the method fails with (99, 535) before
		    // anything is deleted.
		    SmartLock wiLock = new SmartLock();
		    if(!wiLock.weakLock(doxisWorkItem, 15)) 
		    {
		    	log.debug("Unable to set Lock....");
		    	throw new BpmLineException(99,535);
		    }		    

			// If the framework delete fails, the lock is released here before rethrowing, and the
			// outer catches map the exception according to its type.
			try {
				doxisWorkItem.delete();
			} catch (Exception de) {
				wiLock.unLock();
				throw de;
			}
			log.debug("Able to set Lock....");
			
            if (wfWorkBasketContent != null)  
                wfWorkBasketContent.onWIDeleted(strId);
            if (wfProcessInstance != null)  
                wfProcessInstance.onWIDeleted(strId);
            if (wfSession != null)  
                wfSession.onWIDeleted(strId);

			//unlock the workitem
			log.debug("Unlocking workitem");
			doxisWorkItem.releaseLock(15);			



			// - informs the parent wfWorkBasketContent
			if (wfWorkBasketContent != null) {
				log.debug("deleting workitem from workbasket content...");  
				wfWorkBasketContent.onWIDeleted(strId);
			}

			// - informs the parent process instance
			if (wfProcessInstance != null) {
				log.debug("deleting workitem from Process Instance...");  
				wfProcessInstance.onWIDeleted(strId);
			}

			// - inform the wfSession
			if (wfSession != null) {
				log.debug("deleting workitem from Session...");  
				wfSession.onWIDeleted(strId);
			}

			// The deleted item has no current step any more, so the cached one is discarded.
			wfCurrentProcessStep = null;

		} catch (FrameworkException fe) {
			log.debug("delegateWI Error:" + fe.getErrorText());
			BpmLineUtil.printStackTrace(fe);
			throw new BpmLineException(0, fe.getErrno(), fe.getErrorText(), fe);
		} catch (ApiException ae) {
			log.debug("delegateWI Error:" + ae.getErrorText());
			BpmLineUtil.printStackTrace(ae);
			throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
		} catch (ApiServerException apse) {

			log.debug("delegateWI Error:" + apse.getErrorText());
			BpmLineUtil.printStackTrace(apse);
			throw new BpmLineException(2, apse.getErrno(), apse.getErrorText(), apse);
		} catch (Exception e) {

			log.debug("delegateWI Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}

	}

	// --------------------------------------------------------------------------------------------------

	/**
	 * deletes this WFWorkItem from WFSession cache
	 * 
	 * @param bPI
	 *            if true, the parent PI will be deleted too
	 * @throws BpmLineException
	 */
	private void deleteFromCache(boolean bPI) throws BpmLineException {
		// - get the cache
		ObjCache cache = wfSession.getWICache();

		// Removes the wrapper's cache entry by its GUID. The GUID is the same UId string that
		// createWI used as the cache key.
		String bstrID = getDocumentID();
		cache.delete(bstrID);

		// With bPI, the process instance's own cache entry is removed too. Every caller in this
		// class passes false.
		if (bPI) {
			if (wfProcessInstance != null)
				wfProcessInstance.deleteFromCache();
		}

	}

	// --------------------------------------------------------------------------------------------------

	/**
	 * Returns the concurrency mode of this WorkItem.
	 * 
	 * @return 1 (sequential), 2 (parallel) or 3 (neither parallel nor
	 *         sequential)
	 * @throws BpmLineException
	 */
	public long getConcurrencyMode() throws BpmLineException {
		checkWflObj();
		try {
			// Parallel is checked first, so an item reporting both parallel and sequential yields
			// 2. Neither flag yields 3, and sequential alone yields 1.
			if (doxisWorkItem.isParallel())
				return 2L;
			else if (!doxisWorkItem.isSequential())
				return 3L;
			else
				return 1L;
		} catch (FrameworkException fe) {
			log.debug("getConcurrencyMode Error:" + fe.getErrorText());
			BpmLineUtil.printStackTrace(fe);
			throw new BpmLineException(0, fe.getErrno(), fe.getErrorText(), fe);
		} catch (ApiException ae) {
			log.debug("getConcurrencyMode Error:" + ae.getErrorText());
			BpmLineUtil.printStackTrace(ae);
			throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
		} catch (ApiServerException apse) {

			log.debug("getConcurrencyMode Error:" + apse.getErrorText());
			BpmLineUtil.printStackTrace(apse);
			throw new BpmLineException(2, apse.getErrno(), apse.getErrorText(), apse);
		} catch (Exception e) {

			log.debug("getConcurrencyMode Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}

	}

	// --------------------------------------------------------------------------------------------------

	/**
	 * returns the creator work basket of the process instance associated to
	 * this WorkItem
	 * 
	 * @return the creator work basket of the process instance
	 * @throws BpmLineException
	 */
	@Override
	public IWFWorkBasket getCreatorWorkBasket() throws BpmLineException {

		// Loads the process instance through getProcessInstance and returns null when there is
		// none.
		IWFProcessInstance wfPI = getProcessInstance();
		if (wfPI != null)
			return wfPI.getCreatorWorkBasket();
		else
			return null;
	}

	// --------------------------------------------------------------------------------------------------

	/**
	 * returns the current process step associated to this workitem
	 * 
	 * @return
	 * @throws BpmLineException
	 */
	@Override
    public IWFProcessStep getCurrentProcessStep() throws BpmLineException {
		checkWflObj();
		try {
			// - processStep is null : get it from the currentProcessObject
			// attached to this workitem
			if (wfCurrentProcessStep == null) {
				checkWflObj();
				// Built once from the framework's current process object and kept. Delegation,
				// release and deletion clear it, so this branch runs again after them.
				ProcessObject po = doxisWorkItem.getCurrentProcessObject();
				wfCurrentProcessStep = (WFProcessStep) WFProcessStep.createPStep(po, wfSession,false, this);

			}

            // - get the step
            return wfCurrentProcessStep;
			

		} catch (FrameworkException fe) {
			log.debug("getCurrentProcessStep Error:"+ fe.getErrorText());
			BpmLineUtil.printStackTrace(fe);
			throw new BpmLineException(0, fe.getErrno(), fe.getErrorText(), fe);
		} catch (ApiException ae) {
			log.debug("getCurrentProcessStep:" + ae.getErrorText());
			BpmLineUtil.printStackTrace(ae);
			throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
		} catch (ApiServerException apse) {

			log.debug("getCurrentProcessStep:" + apse.getErrorText());
			BpmLineUtil.printStackTrace(apse);
			throw new BpmLineException(2, apse.getErrno(), apse.getErrorText(), apse);
		} catch (Exception e) {

			log.debug("getCurrentProcessStep Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}

	}


	/**
	 * gets a WFWorkBasket instance according to the current actor
	 * 
	 * @return a WFWorkBasket instance
	 * @throws BpmLineException
	 */
	@Override
	public IWFWorkBasket getCurrentWorkBasket() throws BpmLineException {
		try {
			// - check the underlying doxiswi instance
			checkWflObj();
            // - the parent work basket content knows its work basket
            if (wfWorkBasketContent != null) {
                    // The content's basket is returned without any actor lookup, so a wrapper with
                    // a parent content reports that basket.
                    return wfWorkBasketContent.getWorkBasket();
            }
			// - otherwise get the actor attached to the workitem
			Actor actor =doxisWorkItem.getCurrentActor(); 
			checkActor(actor);
			
			// - get the corresponding work basket
			IWFWorkBaskets wfWBs = this.wfSession.getWorkBaskets();

			String strId = "" + actor.getId();
			return wfWBs.getItemByGUID(strId);

		} catch (FrameworkException fe) {
			log.debug("getCurrentWorkBasket Error:" + fe.getErrorText());
			BpmLineUtil.printStackTrace(fe);
			throw new BpmLineException(0, fe.getErrno(), fe.getErrorText(), fe);
		} catch (ApiException ae) {
			log.debug("getCurrentWorkBasket Error:" + ae.getErrorText());
			BpmLineUtil.printStackTrace(ae);
			throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
		} catch (ApiServerException apse) {

			log.debug("getCurrentWorkBasket Error:" + apse.getErrorText());
			BpmLineUtil.printStackTrace(apse);
			throw new BpmLineException(2, apse.getErrno(), apse.getErrorText(), apse);
		} catch (Exception e) {

			log.debug("getCurrentWorkBasket Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	/**
	 * 
	 * returns the date of the underlying process instance
	 * 
	 * @return date of the process instance
	 * @throws BpmLineException
	 *             generic exception
	 */
	@Override
	public Date getDate() throws BpmLineException {
		checkSession();
		getPI();
		// The date comes from the process instance, which is loaded on demand; null when none
		// could be loaded.
		if (wfProcessInstance != null)
			return wfProcessInstance.getDate();
		else
			return null;

	}

	/**
	 * 
	 * gets the descriptors associated with the current work item
	 * 
	 * @return current descriptors associated with the work item
	 * @throws BpmLineException
	 *             generic exception
	 */
	public IWFDescriptors getDescriptorsWF() throws BpmLineException {
		checkSession();
		checkWflObj();
		// Definitions are attached on first access or after a refresh or item swap. The wrapper's
		// own container is then returned.
		createDescriptors(); // transform the DoxisDescriptorDefinitions into
		// WFDescriptors
		return wfDescriptors;
	}

    /**
     *
     * get the display name of the ProcessInstance
     *
     * @return display name of the process instance
     * @throws BpmLineException
     */
    public String getDisplayName() throws BpmLineException
    {
        // The display rule is looked up by the id of the creation context's process definition.
        // The rule stays empty unless all of these are present: a loaded process instance, a
        // creation context, a definition and a non-empty id. The field is read directly rather
        // than through getPI.
        String rule = "";
        String val = "";

        if (wfProcessInstance != null && wfProcessInstance.getProcessCreationContext() != null)
        {
            String strProcDefId = "";

            IWFProcessDefinition wfPDef = wfProcessInstance.getProcessCreationContext().getProcessDefinition();
            if (wfPDef != null)
                strProcDefId = wfPDef.getId();
            if (strProcDefId != null && strProcDefId.compareTo("") != 0)
                rule = wfSession.getDisplayNameRule(strProcDefId);
        }

        val = rule;

        // A non-empty rule is expanded by getStringFromRule; a null rule from the session is
        // returned as null.
        if (rule != null && rule.compareTo("") != 0)
            val = getStringFromRule(rule);

        return val;
    }

    /**
     *
     * get the display type of the ProcessInstance
     *
     * @return display type of the process instance
     * @throws BpmLineException
     */
    public String getDisplayType() throws BpmLineException
    {
        // Same lookup as getDisplayName, but using the session's display type rule.
        String rule = "";
        String val = "";

        if (wfProcessInstance != null && wfProcessInstance.getProcessCreationContext() != null)
        {
            String strProcDefId = "";

            IWFProcessDefinition wfPDef = wfProcessInstance.getProcessCreationContext().getProcessDefinition();
            if (wfPDef != null)
                strProcDefId = wfPDef.getId();
            if (strProcDefId != null && strProcDefId.compareTo("") != 0)
                rule = wfSession.getDisplayTypeRule(strProcDefId);
        }

        val = rule;

        if (rule != null && rule.compareTo("") != 0)
            val = getStringFromRule(rule);

        return val;
    }

	/**
	 * shortcut for getGUID()
	 * @return
	 * @throws BpmLineException
	 */
    private String getDocumentId() throws BpmLineException 
    {
           // Both spellings return getGUID and so fail with (99, 528) when no item is wrapped.
           return getGUID(); 
    }

    private String getDocumentID() throws BpmLineException 
    {
           return getGUID(); 
    }

	/**
	 * gets the underlying doxisWorkItem
	 * 
	 * @return doxisWorkItem instance
	 */
	public WorkItem getDoxisWorkItem() {
		return doxisWorkItem;
	}

	// --------------------------------------------------------------------------------------------------

	/**
	 * gets the unique id of this workitem
	 * 
	 * @return unique id of this workitem
	 * @throws BpmLineException
	 *             generic exception
	 */
	@Override
    public String getGUID() throws BpmLineException {
		checkWflObj();
		try {
			// The GUID is the UId as a decimal string, identical to the cache key built in
			// createWI. ApiException and ApiServerException are not singled out here and fall
			// through to category 99.
			return ""+ doxisWorkItem.getUId();
		} catch (FrameworkException fe) {
			log.debug("getGUID Error:" + fe.getErrorText());
			BpmLineUtil.printStackTrace(fe);
			throw new BpmLineException(0, fe.getErrno(), fe.getErrorText(), fe);
		} catch (Exception e1) {

			BpmLineUtil.printStackTrace(e1);
			throw new BpmLineException(99, 0, e1.getMessage(), e1);
		}

	}

	// --------------------------------------------------------------------------------------------------

	/**
	 * 
	 * returns the info text of this work item
	 * 
	 * @return info text of this work item
	 * @throws BpmLineException
	 *             generic exception
	 */
	@Override
	public String getInfoText() throws BpmLineException {
		checkWflObj();
		try {
			return doxisWorkItem.getInfoText();
		} catch (FrameworkException fe) {
			log.debug("getInfoText Error:"+ fe.getErrorText());
			BpmLineUtil.printStackTrace(fe);
			throw new BpmLineException(0, fe.getErrno(), fe.getErrorText(), fe);
		} catch (ApiException ae) {
			log.debug("getInfoText Error:"+ ae.getErrorText());
			BpmLineUtil.printStackTrace(ae);
			throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
		} catch (ApiServerException apse) {

			log.debug("getInfoText Error:" + apse.getErrorText());
			BpmLineUtil.printStackTrace(apse);
			throw new BpmLineException(2, apse.getErrno(), apse.getErrorText(), apse);
		} catch (Exception e) {

			log.debug("getInfoText Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}

	}

	/**
	 * 
	 * returns the process steps that can be executed next after the
	 * current one
	 * 
	 * @return process steps
	 * @throws BpmLineException
	 *             generic exception
	 */
	@Override
	public IWFProcessSteps getNextActivities() throws BpmLineException {
		try
		{
			checkWflObj();

			// Uses enumNextExecProcessObjects, while getNextProcessSteps uses
			// enumNextProcessObjects. Both wrap the enumeration with createPSs, passing false and
			// this item as owner.
			return WFProcessSteps.createPSs(doxisWorkItem.enumNextExecProcessObjects(), wfSession,false, this);
		} catch (FrameworkException fe) {
			BpmLineUtil.printStackTrace(fe);
			throw new BpmLineException(0, fe.getErrno(), fe.getErrorText(), fe);
		} catch (ApiException ae) {
			log.debug("getNextActivities Error:" + ae.getErrorText());
			BpmLineUtil.printStackTrace(ae);
			throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
		} catch (ApiServerException apse) {

			log.debug("getNextActivities Error:" + apse.getErrorText());
			BpmLineUtil.printStackTrace(apse);
			throw new BpmLineException(2, apse.getErrno(), apse.getErrorText(), apse);
		} catch (Exception e) {

			log.debug("getNextActivities Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	// --------------------------------------------------------------------------------------------------

	/**
	 * Returns the next process steps of this work item.
	 * 
	 * @return {@link IWFProcessSteps}
	 * @throws BpmLineException
	 */
	@Override
    public IWFProcessSteps getNextProcessSteps() throws BpmLineException {
		try
		{
			checkWflObj();			

			// Same wrapping as getNextActivities, over the framework's full list of next process
			// objects.
			return WFProcessSteps.createPSs(doxisWorkItem.enumNextProcessObjects(), wfSession,false,this);
		} catch (FrameworkException fe) {
			BpmLineUtil.printStackTrace(fe);
			throw new BpmLineException(0, fe.getErrno(), fe.getErrorText(), fe);
		} catch (ApiException ae) {
			log.debug("getNextProcessSteps Error:" + ae.getErrorText());
			BpmLineUtil.printStackTrace(ae);
			throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
		} catch (ApiServerException apse) {

			log.debug("getNextProcessSteps Error:" + apse.getErrorText());
			BpmLineUtil.printStackTrace(apse);
			throw new BpmLineException(2, apse.getErrno(), apse.getErrorText(), apse);
		} catch (Exception e) {

			log.debug("getNextProcessSteps Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	public WFWorkBasketContent getParent() {
		return wfWorkBasketContent;
	}

	/**
	 * loads the WFProcessInstance corresponding to this workitem, if not yet done
	 * @throws BpmLineException
	 */
	private void getPI() throws BpmLineException {
		try {
			// The instance is built only once. The basket id given to createPI comes from
			// getCurrentWorkBasket, so the parent content's basket is preferred; the id stays
			// empty when no basket is returned.
			if (wfProcessInstance == null) {
				//retrieve the id of the workbasket containing this workitem
				String strId = "";
				IWFWorkBasket wb = getCurrentWorkBasket();
				if (wb != null)
					strId = wb.getId();
				// create the PI
                wfProcessInstance = WFProcessInstance.createPI(wfSession, doxisWorkItem.getProcessInstance(), strId);
                // The wrapper's lock bits are copied into the new instance, so lock types recorded
                // before the instance existed carry over.
                wfProcessInstance.setLockMask(lockMask);
            }
		} catch (ApiException ae) {
			// There is no generic catch here, so a BpmLineException from getCurrentWorkBasket or
			// createPI, or any unchecked exception, passes through unchanged.
			log.debug("getPI Error:" + ae.getErrorText());
			BpmLineUtil.printStackTrace(ae);
			throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
		} catch (ApiServerException apse) {

			log.debug("getPI Error:" + apse.getErrorText());
			BpmLineUtil.printStackTrace(apse);
			throw new BpmLineException(2, apse.getErrno(), apse.getErrorText(), apse);
		} catch (FrameworkException fe) {
			log.debug("getPI Error:" + fe.getErrorText());
			BpmLineUtil.printStackTrace(fe);
			throw new BpmLineException(0, fe.getErrno(), fe.getErrorText(), fe);
		}

	}

	/**
	 * returns the previous process steps of this work item
	 * 
	 * @return {@link IWFProcessSteps}
	 * @throws BpmLineException
	 */
	public IWFProcessSteps getPreviousProcessSteps() throws BpmLineException {
		try
		{
			checkWflObj();
			// Same wrapping as getNextActivities, over the framework's previous process objects.
			return WFProcessSteps.createPSs(doxisWorkItem.enumPreviousProcessObjects(), wfSession,false, this);
		} catch (FrameworkException fe) {
			log.debug("getPreviousProcessSteps Error:" + fe.getErrorText());
			BpmLineUtil.printStackTrace(fe);
			throw new BpmLineException(0, fe.getErrno(), fe.getErrorText(), fe);
		} catch (ApiException ae) {
			log.debug("getPreviousProcessSteps Error:" + ae.getErrorText());
			BpmLineUtil.printStackTrace(ae);
			throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
		} catch (ApiServerException apse) {

			log.debug("getPreviousProcessSteps Error:" + apse.getErrorText());
			BpmLineUtil.printStackTrace(apse);
			throw new BpmLineException(2, apse.getErrno(), apse.getErrorText(), apse);
		} catch (Exception e) {

			log.debug("getPreviousProcessSteps Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}

	}

	/**
	 * returns WorkBaskets that have already dealt with this WorkItem
	 * 
	 * @throws BpmLineException
	 */
	@Override
	public IWFWorkBaskets getPreviousWorkBaskets() throws BpmLineException {
		try
		{
			checkSession();
			checkWflObj();
			IWFWorkBaskets wfAllWBs = wfSession.getWorkBaskets();
			WFWorkBaskets wfWBs = new WFWorkBaskets();
			Actor actor;
			IWFWorkBasket wfWB;
			// Previous actors that have no matching basket in the session are skipped, so the
			// result can be shorter than the actor history.
			for (Enumeration prevActors = doxisWorkItem.enumPreviousActors(); prevActors.hasMoreElements();) {
				actor = (Actor) prevActors.nextElement();
				String strId = "" + actor.getId();
				wfWB = wfAllWBs.getItemByGUID(strId);
				if (wfWB != null)
					wfWBs.add(wfWB);
			}
			return wfWBs;
		} catch (FrameworkException fe) {
			log.debug("getPreviousWorkBaskets Error:" + fe.getErrorText());
			BpmLineUtil.printStackTrace(fe);
			throw new BpmLineException(0, fe.getErrno(), fe.getErrorText(), fe);
		} catch (ApiException ae) {
			log.debug("getPreviousWorkBaskets Error:" + ae.getErrorText());
			BpmLineUtil.printStackTrace(ae);
			throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
		} catch (ApiServerException apse) {

			log.debug("getPreviousWorkBaskets Error:" + apse.getErrorText());
			BpmLineUtil.printStackTrace(apse);
			throw new BpmLineException(2, apse.getErrno(), apse.getErrorText(), apse);
		} catch (Exception e) {

			log.debug("getPreviousWorkBaskets Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}

	}

	// --------------------------------------------------------------------------------------------------
	/**
	 * 
	 * returns the process instance of this work item
	 * 
	 * @return the process instance of this work item
	 * @throws BpmLineException
	 *             generic exception
	 */
	@Override
	public IWFProcessInstance getProcessInstance() throws BpmLineException {
		this.getPI();
		// Returns null when no process instance could be built.
		return wfProcessInstance;
	}

	/**
	 * 
	 * returns the date/time when the work item was received
	 * 
	 * @return date/time when the work item was received
	 * @throws BpmLineException
	 *             generic exception
	 */
	@Override
	public Date getReceivedDate() throws BpmLineException {
		checkWflObj();
		try {
			// The framework timestamp is converted to a java.util.Date by
			// BpmLineUtil.convertToDate.
			return BpmLineUtil.convertToDate(doxisWorkItem.receivedAt());
		} catch (FrameworkException fe) {
			log.debug("getReceivedDate Error:" + fe.getErrorText());
			BpmLineUtil.printStackTrace(fe);
			throw new BpmLineException(0, fe.getErrno(), fe.getErrorText(), fe);
		} catch (ApiException ae) {
			log.debug("getReceivedDate Error:" + ae.getErrorText());
			BpmLineUtil.printStackTrace(ae);
			throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
		} catch (ApiServerException apse) {

			log.debug("getReceivedDate Error:" + apse.getErrorText());
			BpmLineUtil.printStackTrace(apse);
			throw new BpmLineException(2, apse.getErrno(), apse.getErrorText(), apse);
		} catch (Exception e) {

			log.debug("getReceivedDate Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	/**
	 * 
	 * returns the resume date/time of the suspended work item
	 * 
	 * @return resume date/time of the work item
	 * @throws BpmLineException
	 *             generic exception
	 */
	public Date getResumeDate() throws BpmLineException {
		checkWflObj();
		try {
			// Same conversion as getReceivedDate, applied to the framework's resume timestamp.
			return BpmLineUtil.convertToDate(this.doxisWorkItem.getResumeDate());
		} catch (FrameworkException fe) {
			log.debug("getResumeDate Error:" + fe.getErrorText());
			BpmLineUtil.printStackTrace(fe);
			throw new BpmLineException(0, fe.getErrno(), fe.getErrorText(), fe);
		} catch (ApiException ae) {
			log.debug("getResumeDate Error:" + ae.getErrorText());
			BpmLineUtil.printStackTrace(ae);
			throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
		} catch (ApiServerException apse) {

			log.debug("getResumeDate Error:" + apse.getErrorText());
			BpmLineUtil.printStackTrace(apse);
			throw new BpmLineException(2, apse.getErrno(), apse.getErrorText(), apse);
		} catch (Exception e) {

			log.debug("getResumeDate Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

    /**
     *
     * get the string value from the rule; descriptor ids enclosed in "$$"
     * are replaced by the descriptor values
     *
     * @return the string value from the rule
     */
    private String getStringFromRule(String rule) throws BpmLineException
    {
        // Expands a rule by replacing each pair of $$ markers around an id with the value of the
        // descriptor whose GUID is that id. Example: "Ref $$ D1 $$!" copies "Ref ", trims " D1 "
        // to "D1", inserts that descriptor's value and then appends "!". An opening $$ without a
        // closing one is copied literally along with the rest, so "x $$y" stays "x $$y".
        String str = "";

        String token = "$$";

        if (rule != null)
        {
            while (rule.length() > 0)
            {
                // Each branch either cuts the rule past a token or empties it, so the loop ends.
                int pos = rule.indexOf(token);
                if (pos > -1)
                {
                    str = str.concat(rule.substring(0, pos));
                    rule = rule.substring(pos+2);
                    pos = rule.indexOf(token);

                    if (pos > -1)
                    {
                        String descId = rule.substring(0, pos).trim();
                        rule = rule.substring(pos+2);

                        IWFDescriptors descrs = getDescriptorsWF();
                        String description = null;

                        if (descrs != null)
                        {
                            // Only the descriptor's first value, at index 0, is used. An unknown
                            // id or a null value inserts nothing at that position.
                            IWFDescriptor cursor = descrs.getItemByGUIDWF(descId);
                            Object value = null;

                            if (cursor!=null)
                              value = cursor.getValue(0);

                            if (value != null)
                            {
                                // Dates are formatted with the session's locale. Descriptors whose
                                // definition has fetch mode 2 go through
                                // CustomDescriptorFormatter, and everything else uses toString.
                                if (value instanceof Date) {
                                    description = DateUtil.getDateTime(wfSession.getLocaleConfiguration(),(Date)value, true);
                                } 
                                else if (cursor.getDescriptorDefinitionWF().getFetchMode()==2) {
                                	description = CustomDescriptorFormatter.getFormattedCustomAttribute(wfSession.getLocaleConfiguration(), cursor);
                                }
                                else {
                                    description = value.toString();
                                }
                            }
                        }
                        if (description != null)
                            str = str.concat(description);
                    }
                    else
                    {
                        str = str.concat(token + rule);
                        rule = "";
                    }
                }
                else
                {
                    str = str.concat(rule);
                    rule = "";
                }
            }
        }
        return str;
    }

    @Override
    public int getType() throws BpmLineException
    {
        // Constant type code 4, independent of the wrapped item.
        return 4;
    }

    public boolean getUsesDocStorage() throws BpmLineException {
		// Constant false, independent of the wrapped item.
		return false;
	}

	public WFSession getWfSession() {
		return wfSession;
	}

	/**
	 * 
	 * returns the working status of a working work item
	 * 
	 * @return type of the working status
	 * @throws BpmLineException
	 *             generic exception
	 */
	@Override
	public int getWorkingStatus() throws BpmLineException
	{
		// Framework status codes become single-bit values: 1→2, 2→4, 3→8, 5→32, 6→64, 7→128, 8→256
		// and 9→512. An unlisted code, such as 4 or 0, yields 0.
		int iRet = 0;
		checkWflObj();
		try {
			int rStatus = doxisWorkItem.getWorkingStatus();
            switch (rStatus)
            {
                case 1: iRet = 2; break;
                case 2: iRet = 4; break;
                case 3: iRet = 8; break;
                case 5: iRet = 32; break;
                case 6: iRet = 64; break;
                case 7: iRet = 128; break;
                case 8: iRet = 256; break;
                case 9: iRet = 512; break;
                default: break;
            }

			return iRet;
		} catch (FrameworkException fe) {
			log.debug("getWorkingStatus Error:" + fe.getErrorText());
			BpmLineUtil.printStackTrace(fe);
			throw new BpmLineException(0, fe.getErrno(), fe.getErrorText(), fe);
		} catch (ApiException ae) {
			log.debug("getWorkingStatus Error:" + ae.getErrorText());
			BpmLineUtil.printStackTrace(ae);
			throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
		} catch (ApiServerException apse) {

			log.debug("getWorkingStatus Error:" + apse.getErrorText());
			BpmLineUtil.printStackTrace(apse);
			throw new BpmLineException(2, apse.getErrno(), apse.getErrorText(), apse);
		} catch (Exception e) {

			log.debug("getWorkingStatus Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}

	}

	/**
	 * 
	 * tests whether a work item is inserted into a parallel branch or not
	 * 
	 * @return true if the work item is inserted into a parallel branch
	 * @throws BpmLineException
	 *             generic exception
	 */
	@Override
	public boolean hasParallelActivities() throws BpmLineException {
		checkWflObj();
		try {
			// Answered directly by the framework item; errors are mapped by the usual ladder.
			return doxisWorkItem.isParallelActivity();
		} catch (FrameworkException fe) {
			log.debug("hasParallelActivities Error:" + fe.getErrorText());
			BpmLineUtil.printStackTrace(fe);
			throw new BpmLineException(0, fe.getErrno(), fe.getErrorText(), fe);
		} catch (ApiException ae) {
			log.debug("hasParallelActivities Error:" + ae.getErrorText());
			BpmLineUtil.printStackTrace(ae);
			throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
		} catch (ApiServerException apse) {

			log.debug("hasParallelActivities Error:" + apse.getErrorText());
			BpmLineUtil.printStackTrace(apse);
			throw new BpmLineException(2, apse.getErrno(), apse.getErrorText(), apse);
		} catch (Exception e) {

			log.debug("hasParallelActivities Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	/**
	 * 
	 * gets if a work item is routed to any parallel Actor or not
	 * 
	 * @return true if a work item is routed to any parallel Actor or not
	 * @throws BpmLineException
	 *             generic exception
	 */
	@Override
	public boolean hasParallelActors() throws BpmLineException {
		checkWflObj();
		try {
			// Answered directly by the framework item, like hasParallelActivities.
			return doxisWorkItem.isParallelActor();
		} catch (FrameworkException fe) {
			log.debug("hasParallelActors Error:" + fe.getErrorText());
			BpmLineUtil.printStackTrace(fe);
			throw new BpmLineException(0, fe.getErrno(), fe.getErrorText(), fe);
		} catch (ApiException ae) {
			log.debug("hasParallelActors Error:" + ae.getErrorText());
			BpmLineUtil.printStackTrace(ae);
			throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
		} catch (ApiServerException apse) {

			log.debug("hasParallelActors Error:" + apse.getErrorText());
			BpmLineUtil.printStackTrace(apse);
			throw new BpmLineException(2, apse.getErrno(), apse.getErrorText(), apse);
		} catch (Exception e) {

			log.debug("hasParallelActors Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}

	}

	/**
	 * Checks if the underlying PI is dirty or not
	 * 
	 * @return true or false
	 * @throws BpmLineException
	 */
	public boolean isDirty() throws BpmLineException {
		checkWflObj();

		// - get the underlying PI and just forward the call to the PI
		getPI();
		// Dirtiness lives on the process instance. Without an instance the answer is false.
		if (this.wfProcessInstance != null)
			return this.wfProcessInstance.isDirty();

		return false;
	}

	public boolean isLocked() throws BpmLineException {
	    try {
    		// Only the framework process instance is checked, for lock value 1, through
    		// SmartLock.checkLocked.
    		ProcessInstance doxisPI = doxisWorkItem.getProcessInstance();
    		
    		SmartLock smartLock = new SmartLock();
    	    return smartLock.checkLocked(doxisPI, 1L);
	    }
		catch (FrameworkException fe) {
			log.debug("checkLocked Error:" + fe.getErrorText());
			BpmLineUtil.printStackTrace(fe);
			throw new BpmLineException(0, fe.getErrno(), fe.getErrorText(), fe);
		} catch (ApiException ae) {
			log.debug("checkLocked Error:" + ae.getErrorText());
			BpmLineUtil.printStackTrace(ae);
			throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
		} catch (ApiServerException apse) {

			log.debug("checkLocked Error:" + apse.getErrorText());
			BpmLineUtil.printStackTrace(apse);
			throw new BpmLineException(2, apse.getErrno(), apse.getErrorText(), apse);
		}
	}

	/**
	 * Is this workitem releasable or not?
	 * 
	 * @return true if this workitem is releasable
	 * @throws BpmLineException
	 *             generic exception
	 */
	public boolean isReleasable() throws BpmLineException {
		try {
			checkWflObj();
			// Answered by the framework item after the null guard.
			return doxisWorkItem.isReleasable();

		} catch (FrameworkException fe) {
			log.debug("isReleasable Error:" + fe.getErrorText());
			BpmLineUtil.printStackTrace(fe);
			throw new BpmLineException(0, fe.getErrno(), fe.getErrorText(), fe);
		} catch (ApiException ae) {
			log.debug("isReleasable Error:" + ae.getErrorText());
			BpmLineUtil.printStackTrace(ae);
			throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
		} catch (ApiServerException apse) {

			log.debug("isReleasable Error:" + apse.getErrorText());
			BpmLineUtil.printStackTrace(apse);
			throw new BpmLineException(2, apse.getErrno(), apse.getErrorText(), apse);
		} catch (Exception e) {

			log.debug("isReleasable Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}

	}

	/**
	 * reloads this wf item from the correspondent doxisWorkItem
	 * 
	 * @throws BpmLineException
	 */
	@Override
    public void refresh() throws BpmLineException {
		checkWflObj();
		try {
			// IS MODIFIED CHECK
			if (dirty)
				throw new BpmLineException(99, 638);
			else
				doxisWorkItem.refresh();

			// - refresh the underlying descriptors
			fetchDescriptors = true;
			// - get the PI associated
			getPI();
			// - refresh the process instance
			if (this.wfProcessInstance != null)
				this.wfProcessInstance.refresh();
		} catch (FrameworkException fe) {
			log.debug("refresh Error:" + fe.getErrorText());
			BpmLineUtil.printStackTrace(fe);
			throw new BpmLineException(0, fe.getErrno(), fe.getErrorText(), fe);
		} catch (ApiException ae) {
			log.debug("refresh:" + ae.getErrorText());
			BpmLineUtil.printStackTrace(ae);
			throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
		} catch (ApiServerException apse) {

			log.debug("refresh:" + apse.getErrorText());
			BpmLineUtil.printStackTrace(apse);
			throw new BpmLineException(2, apse.getErrno(), apse.getErrorText(), apse);
		} catch (Exception e) {

			log.debug("refresh Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}

	}

	/**
	 * releases a lock.
	 * 
	 * @param lockType
	 *            the lock type
	 * @throws BpmLineException
	 *             generic exception
	 */
	@Override
    public void releaseLockWF(int lockType) throws BpmLineException
    {
        checkWflObj();
			// The lock is released on the process instance or on the item, as isWflPILock decides.
			// The lock info container is refreshed afterwards, so getLockInfos reflects the
			// release.
			releaseWflLock(lockType);
        lockInfos.refreshLockInfos(); // a lock was released, so refresh the lock infos
	}

	/**
	 * Releases the lock and clears its mask bit. Then, for each lock entry held by this item's own
	 * session, it sets and releases the same lock type once more. Entries held by other sessions
	 * are only logged.
	 */
	private void releaseLockWF_old(int lockType) throws BpmLineException
    {
        checkWflObj();
		try {

			doxisWorkItem.releaseLock(lockType);
            removeFromLockMask(lockType);

			Enumeration lockInfos = doxisWorkItem.getLocks(true);

			while (lockInfos.hasMoreElements())
            {
                com.sytavia.wfl.framework.obj.LockInfo doxisLockInfo = (com.sytavia.wfl.framework.obj.LockInfo) lockInfos.nextElement();
				boolean lockedBySelf = doxisLockInfo.isLockedBySession(doxisWorkItem.getSession());

                if (lockedBySelf)
                {
                    log.debug("**********SELF LOCKED... but....");
					doxisWorkItem.setLock(lockType);
					doxisWorkItem.releaseLock(lockType);
                }
                else log.debug("********LOCKED BY OTHER");
			}
		} catch (FrameworkException fe) {
			log.debug("releaseLockWF Error:" + fe.getErrorText());
			BpmLineUtil.printStackTrace(fe);
			throw new BpmLineException(0, fe.getErrno(), fe.getErrorText(), fe);
		} catch (ApiException ae) {
			log.debug("releaseLockWF Error:" + ae.getErrorText());
			BpmLineUtil.printStackTrace(ae);
			throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
		} catch (ApiServerException apse) {

			log.debug("releaseLockWF Error:" + apse.getErrorText());
			BpmLineUtil.printStackTrace(apse);
			throw new BpmLineException(2, apse.getErrno(), apse.getErrorText(), apse);
		} catch (Exception e) {

			log.debug("releaseLockWF Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

    /**
	 * 
	 * releases the work item to the given following process steps. If the
	 * release did not take place, the process decision informations are
	 * returned.
	 * 
	 * @param psteps
	 *            steps where it shall be handed to
	 * @param infoText
	 *            info text for the log
	 * @return enumeration of PDIs
	 * @throws BpmLineException
	 *             generic exception
	 */
	@Override
	public IWFProcessDecisionInformations releaseWI(IWFProcessSteps psteps, String infoText) throws BpmLineException
	{
		WFProcessDecisionInformations wfPDIs = null;
		checkSession();
		checkWflObj();
		if (wfProcessInstance != null && wfProcessInstance.isCopy()) 
		{
			log.debug("cannot delegate as the current PI is a copy");
			throw new BpmLineException(99, 692);
		}


		String strId = getDocumentId();
		int count = 0;
		ProcessObject processObject = null;
		Vector processObjects = new Vector(); // empty vector chosen if no process objects

		// Each step must wrap a process object; one without fails with (99, 530) before any lock
		// is taken. The cast expects WFProcessStep instances.
		if (psteps != null)
		{	WFProcessStep wfPS;
			count = (int) psteps.getCount();
			for (int i = 0; i < count; i++)
			{
				wfPS = (WFProcessStep) psteps.getItem(i);
				processObject = wfPS.getDoxisProcessObject();
				if (processObject == null)
                throw new BpmLineException(99, 530);
				processObjects.addElement(processObject);
			}
		}

		Enumeration workItemsEnum = null;

        try
        {
            // SmartLock.lock on type 15 must succeed, or the release fails with (99, 535). The
            // finally block below unlocks whether releaseTo returned or threw.
            SmartLock wiLock = new SmartLock();
            if (!wiLock.lock(doxisWorkItem,15))
            	throw new BpmLineException(99,535);
		  
            try
            {
                // With no steps, null is passed to releaseTo instead of an empty enumeration.
                switch (count)
                        {
                case 0:
                    workItemsEnum = doxisWorkItem.releaseTo((Enumeration) null, infoText);
                    break;
                default:
                    workItemsEnum = doxisWorkItem.releaseTo(processObjects.elements(), infoText);
                    break;
                        }
            }
            catch (FrameworkException fe)
            {
                log.debug("releaseWI Error:" + fe.getErrorText());
                BpmLineUtil.printStackTrace(fe);
                throw new BpmLineException(0, fe.getErrno(), fe.getErrorText(), fe);
            } catch (ApiException ae)
            {
                log.debug("releaseWI Error:" + ae.getErrorText());
                BpmLineUtil.printStackTrace(ae);
                throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
            } catch (ApiServerException apse)
            {

                log.debug("releaseWI Error:" + apse.getErrorText());
                BpmLineUtil.printStackTrace(apse);
                throw new BpmLineException(2, apse.getErrno(), apse.getErrorText(), apse);
            } finally {
                wiLock.unLock();
            }

            // IS RELEASED CHECK
            boolean releaseStatus = false;

            // the release took place if the returned enumeration contains
            // at least one work item

            if ((workItemsEnum != null) && workItemsEnum.hasMoreElements())
            {
                 WorkItem element = (WorkItem)workItemsEnum.nextElement();
                releaseStatus = true;
            }

            // - collect the PDIs into the WFPDIs after the release
            wfPDIs = new WFProcessDecisionInformations();
            // When nothing was released, the framework's decision informations are wrapped, each
            // also given its framework object through setDoxisProcessDecisionInfo. When the
            // release happened, the parents are notified and the returned list stays empty.
            if(!releaseStatus)
            {
                for (Enumeration resultenum = doxisWorkItem.enumProcessDecisionInformations(); resultenum.hasMoreElements();) {
                    ProcessDecisionInformation pdi = (ProcessDecisionInformation)resultenum.nextElement();
                    WFProcessDecisionInformation wfPDI = WFProcessDecisionInformation.createPDI(wfSession, pdi);
                    wfPDI.setDoxisProcessDecisionInfo(pdi);
                    wfPDIs.add(wfPDI);

                } // for

            } else {
                // RELEASED WORKITEMs CACHE MANAGEMENT
                // - informs all parents with this wi
                if (wfWorkBasketContent != null)
                    wfWorkBasketContent.onWIReleased(strId);

                getPI();

                if (wfProcessInstance != null)
                    wfProcessInstance.onWIReleased(strId);

                if (wfSession != null)
                    wfSession.onWIReleased(strId);
            }
		}
		catch (Exception e)
		{
			// Exceptions reaching this catch are rewrapped as category 99 with errno 0 and the
			// caught exception's message.
			log.debug("releaseWI Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
		// The step is cleared only when the method gets this far without an exception.
		wfCurrentProcessStep = null;
		
		return wfPDIs;
	}

	/**
	 * Removes the lock type from the lock mask.
	 * @param lockType the lock type to remove
	 */
	private void removeFromLockMask(int lockType) throws BpmLineException
	{
        // Clears the bit that addToLockMask sets. Example: a mask of 0x5 with type 1 becomes 0x5 &
        // ~0x4 = 0x1. Unlisted types leave the mask unchanged, and the change is mirrored to the
        // process instance when it is loaded.
        switch(lockType) {
            case 1:
                lockMask &= ~4L;
                break;
            case 2:
                lockMask &= ~8L;
                break;
            case 6:
                lockMask &= ~0x10L;
                break;
            case 9:
                lockMask &= ~0x20L;
                break;
            case 10:
                lockMask &= ~0x40L;
                break;
            case 15:
                lockMask &= ~1L;
                break;
            case 17:
                lockMask &= ~2L;
                break;
            default:
                break;
        }
        if (wfProcessInstance != null) {
            wfProcessInstance.removeFromLockMask(lockType);
        }
	}

	/**
	 * resumes a previously suspended work item.
	 * 
	 * @throws BpmLineException
	 *             generic exception
	 */
	public void resume() throws BpmLineException {
		checkSession();
		checkWflObj();
		try {
			// After resuming, the content and the session are told the status changed; the process
			// instance is not notified.
			this.doxisWorkItem.resume();

			String strId = getDocumentId();
			if (wfWorkBasketContent != null)
				wfWorkBasketContent.onWIStatusChanged(strId);
			if (wfSession != null)
				wfSession.onWIStatusChanged(strId);

		} catch (FrameworkException fe) {
			log.debug("resume Error:" + fe.getErrorText());
			BpmLineUtil.printStackTrace(fe);
			throw new BpmLineException(0, fe.getErrno(), fe.getErrorText(), fe);
		} catch (ApiException ae) {
			log.debug("resume Error:" + ae.getErrorText());
			BpmLineUtil.printStackTrace(ae);
			throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
		} catch (ApiServerException apse) {

			log.debug("resume Error:" + apse.getErrorText());
			BpmLineUtil.printStackTrace(apse);
			throw new BpmLineException(2, apse.getErrno(), apse.getErrorText(), apse);
		} catch (Exception e) {

			log.debug("resume Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	// --------------------------------------------------------------------------------------------------

	/**
	 * rolls back the underlying process instance.
	 * 
	 * @throws BpmLineException
	 *             generic exception
	 */
	@Override
    public void rollback() throws BpmLineException {
		checkSession();
		checkWflObj();

		// - get the underlying PI and just forward the call to the PI
		getPI();
		// Like commit, this is forwarded to the process instance loaded on demand, and nothing is
		// rolled back if none results.
		if (this.wfProcessInstance != null)
			this.wfProcessInstance.rollback();
	}

	/**
	 * sends a copy of this WorkItem to the given participant.
	 * 
	 * @param pParticipant
	 *            the participant that will receive the copy
	 * @param infoText
	 *            The info text
	 * @throws BpmLineException
	 *             generic exception
	 */
	@Override
	public void sendCopy(IWFReceiver pParticipant, String infoText) throws BpmLineException {
		checkSession();
		checkWflObj();
		try {
			// The receiver is converted with the session's mapper. A null result fails with (99,
			// 568) before anything is sent.
			Participant doxisParticipant = WFReceiver.createDoxisParticipant(pParticipant, wfSession.getMapper());
			if (doxisParticipant==null)
                throw new BpmLineException(99, 568);

			doxisWorkItem.sendCCTo(doxisParticipant,infoText);
		} catch (FrameworkException fe) {
			log.debug("sendCopy Error:" + fe.getErrorText());
			BpmLineUtil.printStackTrace(fe);
			throw new BpmLineException(0, fe.getErrno(), fe.getErrorText(), fe);
		} catch (ApiException ae) {
			log.debug("sendCopy Error:" + ae.getErrorText());
			BpmLineUtil.printStackTrace(ae);
			throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
		} catch (ApiServerException apse) {

			log.debug("sendCopy Error:" + apse.getErrorText());
			BpmLineUtil.printStackTrace(apse);
			throw new BpmLineException(2, apse.getErrno(), apse.getErrorText(), apse);
		} catch (Exception e) {

			log.debug("sendCopy Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	// --------------------------------------------------------------------------------------------------

	/**
	 * sets the descriptors into the wrapped doxis work item
	 * 
	 * @param wfDescriptors
	 *            the descriptors to set
	 * @throws BpmLineException
	 *             generic exception
	 */
	private void setDescriptors(IWFDescriptors wfDescriptors) throws BpmLineException {
		//check parameters
		if (wfDescriptors == null)
			throw new BpmLineException(99, 0);
		// Loads the process instance if needed and fails with 553 when there is none.
		getPI();
		// DescriptorTools receives both this item and its process instance, with null as the last
		// argument.
		WFProcessInstance wfPI = this.wfProcessInstance;
		if (wfPI == null)
			throw new BpmLineException(553, 99);
			
		//set the descriptors
		DescriptorTools.setDescriptors(wfDescriptors, this, wfPI, null);
	}

	/**
	 * 
	 * sets the given work item as the wrapped doxisWorkItem
	 * 
	 * @param doxisWorkItem
	 *            of the work item
	 * @throws BpmLineException
	 *             generic exception
	 */
	public void setDoxisWorkItem(WorkItem doxisWorkItem) throws BpmLineException {
		// Swapping the framework item marks descriptors for refetch. A cached process instance
		// without unsaved changes first receives the new item's framework process instance, then
		// is dropped so getPI rebuilds it. A dirty instance is kept together with its changes.
		// Exceptions during the handover are printed and do not stop the swap.
		this.doxisWorkItem = doxisWorkItem;

		fetchDescriptors = true; // update the fetchDescriptors

		if (wfProcessInstance != null) {
			boolean bDirty = this.wfProcessInstance.isDirty();

			if (!bDirty && this.doxisWorkItem != null) {
				try {
					wfProcessInstance.setDoxisProcessInstance(this.doxisWorkItem.getProcessInstance());
				} catch (FrameworkException e) {
					e.printStackTrace();
				} catch (ApiException e) {
					e.printStackTrace();
				} catch (ApiServerException e) {
					e.printStackTrace();
				} catch (BpmLineException e) {
					e.printStackTrace();
				}

				wfProcessInstance = null; // will be reread in future
			}
		}
	}

	/**
	 * sets a lock on this work item or, for process instance locks, on its
	 * process instance.
	 * 
	 * @param pLockType
	 *            the lock type
	 * @return success: lock state
	 * @throws BpmLineException
	 *             generic exception
	 */
	@Override
	public IWFLockState setLockWF(int pLockType) throws BpmLineException 
	{
		// Routes the request through setWflLock with refresh enabled. It then reads the current
		// lock entries and packs the result into a new WFLockState.
		checkDeleted();
		checkWflObj();
		LockingStatus lockingStatus = null;

		boolean ret = setWflLock(pLockType, lockingStatus, true);

		IWFLockEntries wfLockEntries = getLockEntries();
		boolean spWfLockState = false;
		WFLockState wfLockState = null;
		try {
			if (ret) {

				if (lockingStatus != null) {
					spWfLockState = lockingStatus.isLocked();
				} else {
					spWfLockState = true;
				}

			}
			wfLockState = new WFLockState();
			wfLockState.init(ret, lockingStatus, wfLockEntries);

		} catch (FrameworkException fe) {
			log.debug("setLockWF Error:" + fe.getErrorText());
			BpmLineUtil.printStackTrace(fe);
			throw new BpmLineException(0, fe.getErrno(), fe.getErrorText(), fe);
		}
		return wfLockState;
	}
	private void checkDeleted(){
	}

	// --------------------------------------------------------------------------------------------------

	/**
	 * sets a lock on this wf object
	 * 
	 * @param pLockType
	 *            the lock type
	 * @return success: lock state
	 * @throws BpmLineException
	 *             generic exception
	 */
	public IWFLockState setLockWF_old(int pLockType) throws BpmLineException {

		// A lock type already present among the entries is answered with a state initialised to
		// false, false, without calling the framework. Otherwise the item is locked, and the bit
		// is recorded in lockMask when the framework reports it locked.
		checkWflObj();
		WFLockState wfLockState = new WFLockState();
		try {

            IWFLockEntries wfLockEntries = getLockEntries();            

            if(wfLockEntries.getCount() > 0)
            {            // must find out if lock type is already here
                boolean alreadyFound = false;

                for (int i = 0; i < wfLockEntries.getCount(); i++)
                {
                    IWFLockEntry le = wfLockEntries.getItem(i);
                    if(le.getLockType() == pLockType)
                    {
                        alreadyFound = true;
                    }
                }

                if(alreadyFound)
                {
                    wfLockState.init(false, false, wfLockEntries);
                    return wfLockState;
                }
            }

            //need to set this lock for doxis-instance too...

            LockingStatus spWflLockingStatus = doxisWorkItem.setLock(pLockType);

			log.debug("****locked workitem " + getGUID());
			wfLockEntries = getLockEntries();
			
			boolean isLocked = spWflLockingStatus.isLocked();
			if (isLocked){
				addToLockMask(pLockType);
			}
			
			boolean isNewLock = spWflLockingStatus.isNewLock();
			wfLockState.init(isLocked, isNewLock ,wfLockEntries);
		} catch (FrameworkException fe) {
			log.debug("setLockWF Error:" + fe.getErrorText());
			BpmLineUtil.printStackTrace(fe);
			throw new BpmLineException(0, fe.getErrno(), fe.getErrorText(), fe);
		} catch (ApiException ae) {
			log.debug("setLockWF Error:" + ae.getErrorText());
			BpmLineUtil.printStackTrace(ae);
			throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
		} catch (ApiServerException apse) {

			log.debug("setLockWF Error:" + apse.getErrorText());
			BpmLineUtil.printStackTrace(apse);
			throw new BpmLineException(2, apse.getErrno(), apse.getErrorText(), apse);
		} catch (Exception e) {

			log.debug("setLockWF Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
		return wfLockState;
	}

	// --------------------------------------------------------------------------------------------------

	/**
	 * 
	 * sets the parent work item container that contains this work item
	 * 
	 * @param parentWBC
	 *            parent work item container
	 */
	public void setParent(WFWorkBasketContent parentWBC) {
		wfWorkBasketContent = parentWBC;
	}

	// --------------------------------------------------------------------------------------------------

	/**
	 * sets the session that this object is associated with
	 * @param wfSession
	 *            the session
	 * @throws BpmLineException
	 *             generic exception
	 */
	public void setWfSession(WFSession wfSession) throws BpmLineException {
		// The custom attribute list is refreshed only for a non-null session; a null session keeps
		// the previous list.
		this.wfSession = wfSession;
		// - set the customAttributesPI field
		if (wfSession != null)
			customAttributesPI = wfSession.getAttributesPI();
	}

	/*
	 * Suspends a workitem until the given date.
	 * @throws BpmLineException
	 *             generic exception
	 */
	@Override
	public void suspend(Date holdUntilDate) throws BpmLineException {
		// Suspension with no info text and no participant.
		internalSuspend(holdUntilDate, null, null);

	}

	// -----------------------------------------------------------------------------------

	/*
	 * Writes a history log event for this work item
	 * @throws BpmLineException
	 *             generic exception
	 */
	@Override
	public void writeHistoryEvent(long eventTypeID, String eventText) throws BpmLineException {
		log.debug("writeHistoryEvent begins..");
		checkSession();
		checkWflObj();
		try {
			Session doxisSession = wfSession.getDoxisSession();
            // The event type id is narrowed to int, so values outside the int range wrap; for
            // example, 4294967297L becomes 1. The same narrowed id builds the HistoryLogEventType
            // from the framework session and is passed alongside it.
            HistoryLogEventType hlEventType = new HistoryLogEventType(doxisSession, (int)eventTypeID);
			doxisWorkItem.writeHistoryLogEvent((int)eventTypeID, eventText, hlEventType);
		} catch (FrameworkException fe) {
			log.debug("writeHistoryEvent Error:"+ fe.getErrorText());
			BpmLineUtil.printStackTrace(fe);
			throw new BpmLineException(0, fe.getErrno(), fe.getErrorText(), fe);
		} catch (ApiException ae) {
			log.debug("writeHistoryEvent Error:"+ ae.getErrorText());
			BpmLineUtil.printStackTrace(ae);
			throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
		} catch (ApiServerException apse) {

			log.debug("writeHistoryEvent Error:" + apse.getErrorText());
			BpmLineUtil.printStackTrace(apse);
			throw new BpmLineException(2, apse.getErrno(), apse.getErrorText(), apse);
		} catch (Exception e) {

			log.debug("writeHistoryEvent Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
}

	// -----------------------------------------------------------------------------------------------------------------

	/**
	 * returns the info text of a suspended work item
	 * 
	 * @return String info text of a suspended work item
	 * @throws BpmLineException
	 *             generic exception
	 */
	@Override
	public String getSuspendInfo() throws BpmLineException {
		checkWflObj();
		try {
			// Read directly from the framework item after the null guard.
			return doxisWorkItem.getSuspendInfo();
		} catch (FrameworkException fe) {
			log.debug("getInfoText Error:"+ fe.getErrorText());
			BpmLineUtil.printStackTrace(fe);
			throw new BpmLineException(0, fe.getErrno(), fe.getErrorText(), fe);
		} catch (ApiException ae) {
			log.debug("getInfoText Error:"+ ae.getErrorText());
			BpmLineUtil.printStackTrace(ae);
			throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
		} catch (ApiServerException apse) {

			log.debug("getInfoText Error:" + apse.getErrorText());
			BpmLineUtil.printStackTrace(apse);
			throw new BpmLineException(2, apse.getErrno(), apse.getErrorText(), apse);
		} catch (Exception e) {

			log.debug("getInfoText Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}

	}

	/*
	 * Suspends a workitem until the given date.
	 * @throws BpmLineException
	 *             generic exception
	 */
	@Override
	public void suspend(Date holdUntilDate, String pInfoText, IWFReceiver pParticipant) throws BpmLineException {
		// Full form; both suspend overloads share internalSuspend.
		internalSuspend(holdUntilDate, pInfoText, pParticipant);

	}

	// --------------------------------------------------------------------------------------------------

	/*
	 * Suspends a workitem until the given date, optionally for the given
	 * participant.
	 * @throws BpmLineException
	 *             generic exception
	 */
	private void internalSuspend(Date holdUntilDate, String pInfoText, IWFReceiver pParticipant)
			throws BpmLineException {
		checkSession();
		checkWflObj();
		try {
			Participant doxisParticipant = null;
			if (pParticipant != null) {
				// The participant is optional. A given participant that converts to null fails
				// with (99, 568) before suspending.
				doxisParticipant = WFReceiver.createDoxisParticipant(pParticipant, wfSession.getMapper());
				if (doxisParticipant==null)
                    throw new BpmLineException(99, 568);
			}
			// The date is converted by BpmLineUtil.convertToDateTime before the framework suspend
			// call.
			Enumeration spWIs = this.doxisWorkItem.suspend(BpmLineUtil.convertToDateTime(holdUntilDate),doxisParticipant, pInfoText);

			// - if a new workitem was generated at the suspension, it must be
			// removed
			// from the cache

			if (spWIs != null) {
				// When suspension returns any work item, this wrapper's entry is removed from the
				// work item cache; the process instance entry stays.
				if (spWIs.hasMoreElements())
					deleteFromCache(false);
			}

			//-----------------
			// SUSPENDED STATE
			//-----------------

			String strId = getDocumentId();
			// The status change goes to the content and the session, as in resume.
			if (wfWorkBasketContent != null)
				wfWorkBasketContent.onWIStatusChanged(strId);
			if (wfSession != null)
				wfSession.onWIStatusChanged(strId);

		} catch (FrameworkException fe) {
			log.debug("suspend Error:" + fe.getErrorText());
			BpmLineUtil.printStackTrace(fe);
			throw new BpmLineException(0, fe.getErrno(), fe.getErrorText(), fe);
		} catch (ApiException ae) {
			log.debug("suspend Error:" + ae.getErrorText());
			BpmLineUtil.printStackTrace(ae);
			throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
		} catch (ApiServerException apse) {

			log.debug("suspend Error:" + apse.getErrorText());
			BpmLineUtil.printStackTrace(apse);
			throw new BpmLineException(2, apse.getErrno(), apse.getErrorText(), apse);
		} catch (Exception e) {

			log.debug("suspend Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	/*
	 * Delegates the work item to the given receivers. If sendBackToMe is set,
	 * the server option "srv.parallelDelegateCompatibilityMode" must be at
	 * least 5.0.0.0.
	 * @param pParticipant
	 *            the receivers
	 * @param infoText
	 *            info text
	 * @throws BpmLineException
	 *             generic exception
	 */

	public void delegateWI(IWFReceivers pParticipant, String infoText, boolean sendBackToMe) throws BpmLineException
    	{
		if (sendBackToMe)
		{
			try
			{
				Session doxisSession = wfSession.getDoxisSession();

				String val = doxisSession.getApiServer().getRootApiServer().getServerOption("srv.parallelDelegateCompatibilityMode");
	
				if (WflUtils.compareWorkflowVersionStrings(val, "5.0.0.0") < 0)
					throw new BpmLineException(99,3034,"srv.parallelDelegateCompatibilityMode");
			}
			catch (ApiException ae) 
			{
				log.debug("delegating workitem from workbasket content...");                
			} 
			catch (ApiServerException apse) 
			{		
				log.debug("delegating workitem from workbasket content...");                
			} 
			
		}

        internalDelegate(pParticipant, infoText, sendBackToMe);
    	}

	/**
	 * Delegates the item to the given receivers. A copied process instance is refused with (99,
	 * 693). Each receiver is converted with its parallel type and the info text, and the item is
	 * delegated under lock type 15. The content, instance and session are then notified and the
	 * step is cleared. If the framework returned work items, this wrapper is also dropped from the
	 * cache.
	 */
	public void internalDelegate(IWFReceivers pParticipant, String infoText, boolean sendBackToMe) throws BpmLineException
    	{
		checkSession();
        	try
        	{
            		getPI();
			if (wfProcessInstance != null && wfProcessInstance.isCopy()) 
			{
				log.debug("cannot delegate as the current PI is a copy");
				throw new BpmLineException(99, 693);
			}
            
			checkWflObj();
			String strId = getDocumentId();
			Vector vectParticipants;

        	long count = 0;
	    	// find out all the participants and hand them over to delegate
	    	Participant tempParticipant;
	    	// Receivers are converted in list order. A null conversion fails with (99, 568) before
	    	// the lock is taken.
	    	vectParticipants = new Vector();
	    	if (pParticipant != null)
	    	{
	    	    count = pParticipant.getCount();
	    	    for (int i = 0; i < count; i++)
	    	    {
	        		IWFReceiver receiver = pParticipant.getItem(i);
	                tempParticipant = WFReceiver.createDoxisParticipant(receiver,wfSession.getMapper());
	            	checkParticipant(tempParticipant);
	        		if (receiver.getParallelType() == 2)
					tempParticipant.setParallel();
	        		if (receiver.getParallelType() == 1)
					tempParticipant.setSequential();
				tempParticipant.setReleaseInformation(infoText);
	    	        vectParticipants.addElement(tempParticipant);
	    	    }
	    	}

        	Enumeration spWIs = null;

		SmartLock wiLock = new SmartLock();
		 try {
				 // The SmartLock is released on success and in each catch below, before the
				 // exception is mapped.
				 if (!wiLock.lock(doxisWorkItem, 15) ){
					log.debug("Unable to set Lock....");
					 throw new BpmLineException(99, 535);
				 }
				log.debug("Able to set Lock....");
				 spWIs = wflDelegateWI(vectParticipants, infoText, sendBackToMe);

				log.debug("Unlocking workitem");
				wiLock.unLock();
			 }
	     catch (FrameworkException fe) {
			 	log.debug("Lock Error:" + fe.getErrorText());
			 	wiLock.unLock();
	        	BpmLineUtil.printStackTrace(fe);
	        	throw new BpmLineException(0, 
	                                           fe.getErrno(), fe.getErrorText(), fe);
	   	 } catch (ApiException ae) {
			 log.debug("Lock Error:" + ae.getErrorText());
			 wiLock.unLock();
	    	    	BpmLineUtil.printStackTrace(ae);
	    		throw new BpmLineException(1, 
	                                   ae.getErrno(), ae.getErrorText(), ae);
	    	    } catch (ApiServerException apse) {
	    	        
	    	log.debug("Lock Error:" + apse.getErrorText());
				wiLock.unLock();
	    	        BpmLineUtil.printStackTrace(apse);
	    	throw new BpmLineException(2, 
	                                       apse.getErrno(), apse.getErrorText(), apse);
			} catch (Exception e) {
    	   	 
				log.debug("Lock Error:" + e.getMessage());
				wiLock.unLock();
    	    	        BpmLineUtil.printStackTrace(e);
    	        throw new BpmLineException(99, 0, 
    	                                   e.getMessage(), e);
       	}

//------------------------------
// DELEGATED WORKITEM CACHE MANAGEMENT
//------------------------------
	    // - informs the parent wfWorkBasketContent
			if (wfWorkBasketContent != null) 	
				{
														log.debug("delegating workitem from workbasket content...");  
					wfWorkBasketContent.onWIDelegated(strId);
				}
         // - informs the parent process instance
			getPI();
			if (wfProcessInstance != null) 
				{
														log.debug("delegating workitem from Process Instance...");  
        			wfProcessInstance.onWIDelegated(strId);
     				}
	    // - inform the wfSession
    			if (wfSession != null) 
				{
														log.debug("delegating workitem from Session...");  
	        		wfSession.onWIDelegated(strId);
	    			}

				wfCurrentProcessStep = null;

        	// This wrapper's cache entry is removed only when delegation returned work items; the
        	// process instance entry stays.
        	if (spWIs != null)
        	    	if (spWIs.hasMoreElements())
        	           deleteFromCache(false);

        } catch (Exception e) {
            
            	// Exceptions reaching this catch are rewrapped as category 99 with errno 0.
            	log.debug("delegateWI Error:" + e.getMessage());
            	BpmLineUtil.printStackTrace(e);
            	throw new BpmLineException(99, 0, e.getMessage(), e);
        }
    }

	private Enumeration wflDelegateWI(Vector participants, String infoText, boolean sendBackToMe)
            throws BpmLineException, ApiException, 
                   ApiServerException, FrameworkException
    {
        		// Decides how the item comes back to the current actor. Without sendBackToMe, no
        		// join actor is set. With it and more than one receiver, the current actor becomes
        		// the join actor given to delegateTo. With one receiver or none, the current
        		// basket's actor is added as a predefined participant of the current manual
        		// activity, under that activity's lock, and the join actor stays null.
        		Enumeration spWIs = null;
        		long count = 0;
        		Actor joinActor = null;

        		Enumeration doxisParticipants = null;
        		if (participants != null) 
        		{
           			 doxisParticipants = participants.elements();
				count = participants.size();
			}

        	if(sendBackToMe)
		{
	        // several receivers: the work item joins back at the current actor
	        if(count > 1)
		{
	            joinActor = doxisWorkItem.getCurrentActor();
	        }
	        else
	        	{
			// single receiver: the current actor is added as subsequent predefined participant
			IWFWorkBasket currentWB = getCurrentWorkBasket(); 
			// The cast expects the current basket to be a WFWorkBasket with a framework actor.
			Actor actor = ((WFWorkBasket)currentWB).getDoxisActor();
			currentWB.getName();
			currentWB.getId();

	         	IWFProcessStep step = getCurrentProcessStep();
	         	ProcessObject po = ((WFProcessStep)step).getDoxisProcessObject(); 
					
	         	if (po instanceof ManualActivity)
			{
			   ManualActivity doxisManualActivity = (ManualActivity)po;
			   doxisManualActivity.setLock();
			   doxisManualActivity.addPredefinedParticipant(actor, true);						
			   doxisManualActivity.releaseLock();
			}
               }
		}

  		            // The participants enumeration is null only when the vector was null;
  		            // internalDelegate uses the result for its cache check.
  		            spWIs = doxisWorkItem.delegateTo(doxisParticipants, infoText, joinActor);

        		return spWIs;
    	}

	public void delegateWIToWB(IWFWorkBasket pWorkBasket, String pInfoText, boolean pSendBackToMe) throws BpmLineException 
	{
		// Same server option check as the three-argument delegateWI. The check runs again inside
		// delegateWI after internalDelegateWIToWB has built the receivers.
		if (pSendBackToMe)
		{
			try
			{
				Session doxisSession = wfSession.getDoxisSession();

				String val = doxisSession.getApiServer().getRootApiServer().getServerOption("srv.parallelDelegateCompatibilityMode");
	
				if (WflUtils.compareWorkflowVersionStrings(val, "5.0.0.0") < 0)
					throw new BpmLineException(99,3034,"srv.parallelDelegateCompatibilityMode");
			}
			catch (ApiException ae) 
			{
				log.debug("delegating workitem from workbasket content...");                
			} 
			catch (ApiServerException apse) 
			{		
				log.debug("delegating workitem from workbasket content...");                
			} 
			
		}
        internalDelegateWIToWB(pWorkBasket,pInfoText, pSendBackToMe);
	}

	public void internalDelegateWIToWB(IWFWorkBasket pWorkBasket, String pInfoText, boolean pSendBackToMe) throws BpmLineException
    	{
			checkSession();
			try {
            getPI();
			if (wfProcessInstance != null && wfProcessInstance.isCopy()) 
			{
				log.debug("cannot delegate as the current PI is a copy");
				throw new BpmLineException(99, 693);
			}
            
            // Wraps the basket in a one-entry receiver collection of type 5 and delegates through
            // delegateWI, so basket delegation follows the same receiver path.
            WFReceivers wfReceivers = 
                	new WFReceivers(wfSession);
            wfReceivers.setType(5);
            IWFReceiver wfReceiver = wfReceivers.addNew();
            wfReceiver.setParticipant(pWorkBasket);
            delegateWI(wfReceivers,pInfoText, pSendBackToMe); 
        } catch (Exception e) {
            	log.debug("delegateWIToWB Error:" + e.getMessage());
            	BpmLineUtil.printStackTrace(e);
            	throw new BpmLineException(99, 0, e.getMessage(), e);
        	}

    	}

	/**
	 * Returns the lock information container of this workitem.
	 */
	public IWFWILockInfos getLockInfos() throws BpmLineException {
		
		// Returns the container without refreshing it; getLockEntries is the method that refreshes
		// on each call.
		return lockInfos;
	}

	public IWFLockEntries getLockEntries() throws BpmLineException {

		// Each call refreshes the lock infos before returning the entries, so the entries reflect
		// the latest state.
		return lockInfos.refreshLockInfosAndGetLockEntries();
	}

	public void refreshLockInfos(Vector lockInfoList) throws BpmLineException {
		// Replaces the container's content with the given list.
		lockInfos.updateLockInfos(lockInfoList);
	}

	public void stopParallelReceivers(IWFReceiver pParticipant) throws BpmLineException 
	{

		// Stops parallel receivers either for one participant, whose converted framework
		// participant is cast to Actor, or for all of them when none is given. The item is locked
		// with type 1, not 15. Afterwards the same notifications and cache cleanup run as after a
		// delegation.
		checkSession();
		checkWflObj();
		Participant tempParticipant = null;
		if (pParticipant != null)
			tempParticipant = WFReceiver.createDoxisParticipant(pParticipant,
					wfSession.getMapper());
				
		String strId = getDocumentId();
		Enumeration spWIs = null;
	   	 SmartLock wiLock = new SmartLock();	   	 
	   	 try {
	           // Fails with (99, 535) when lock 1 cannot be taken. Framework, API and API-server
	           // exceptions release the lock before they are mapped.
	           if(!wiLock.lock(doxisWorkItem, 1)) 
	           {
					log.debug("Unable to set Lock....");
					throw new BpmLineException(	99,535);
				}		   	            
			if (tempParticipant != null)
			{
				Actor actor = (Actor) tempParticipant;
				spWIs = doxisWorkItem.stopParallelParticipants(actor);
			}
			else
				spWIs = doxisWorkItem.stopParallelParticipants();
	   	// unlock the work item
	   	wiLock.unLock();
	   	} catch(FrameworkException fe)
	   	{
	   		log.debug("Lock Error:" + fe.getErrorText());
            wiLock.unLock();
	   	   	BpmLineUtil.printStackTrace(fe);
	   	   	throw new BpmLineException(
	                0,
	                fe.getErrno(),
	                fe.getErrorText(),
	                fe);
	   	} catch(ApiException ae)
	   	{
	   	    log.debug("Lock Error:" + ae.getErrorText());
            wiLock.unLock();
	   	   	BpmLineUtil.printStackTrace(ae);
	   	   	throw new BpmLineException(
	                1,
	                ae.getErrno(),
	                ae.getErrorText(),
	                ae);
	   	} catch(ApiServerException apse)
	   	{
	             
            log.debug("Lock Error:" + apse.getErrorText());
            wiLock.unLock();
	        	BpmLineUtil.printStackTrace(apse);
	        	throw new BpmLineException(
	                2,
	                apse.getErrno(),
	                apse.getErrorText(),
	                apse);
	         }				
					
//------------------------------
// DELEGATED WORKITEM CACHE MANAGEMENT
//------------------------------
	    // - informs the parent wfWorkBasketContent
			if (wfWorkBasketContent != null) 	
				{
					log.debug("delegating workitem from workbasket content...");  
					wfWorkBasketContent.onWIDelegated(strId);
				}
         // - informs the parent process instance
			getPI();
			if (wfProcessInstance != null) 
				{
					log.debug("delegating workitem from Process Instance...");  
					wfProcessInstance.onWIDelegated(strId);
				}
	    // - inform the wfSession
			if (wfSession != null) 
				{
					log.debug("delegating workitem from Session...");  
					wfSession.onWIDelegated(strId);
				}

			wfCurrentProcessStep = null;

        	if (spWIs != null)
        	    	if (spWIs.hasMoreElements())
        	           deleteFromCache(false);
	}

/**
 * Sets a lock, routing process instance lock types to the instance and all other types to this
 * item. With withRefresh, a current lock count of zero or less first refreshes the item, and for
 * instance locks the instance as well. Because refresh rejects a dirty item with (99, 638), such a
 * first lock fails on a dirty wrapper.
 */
protected boolean setWflLock(int LockType, LockingStatus pVal, boolean withRefresh) throws BpmLineException
{
	try
	{
		if (isWflPILock(LockType) == true)
		{
			ProcessInstance spWflPI;

            getPI();
            if (wfProcessInstance == null)
            {
                throw new BpmLineException(99,553);
            }

            if(withRefresh)
            {
	            long counter = wfProcessInstance.getWflLockCount(LockType);
	            if (counter <= 0)
	            {
	                refresh();
	                getPI();
	                if (wfProcessInstance == null)
	                {
	                    throw new BpmLineException(99,553);
	                }
	                wfProcessInstance.refresh();
	            }
            }

            if (wfProcessInstance != null)
            	spWflPI = wfProcessInstance.getDoxisProcessInstance();
            else
            {
                getPI();
                if (wfProcessInstance == null)
                {
                    throw new BpmLineException(99,553);
                }
                spWflPI = wfProcessInstance.getDoxisProcessInstance();
            }

            if (wfProcessInstance == null)
            {
                throw new BpmLineException(99,553);
            }

            // The active work item is set on the framework instance only when the wrapper's
            // instance does not already hold this lock type.
            boolean isLocked = wfProcessInstance.haveLock(LockType);

            if (isLocked == false)
            {
            spWflPI.setActiveWorkItem(doxisWorkItem);
            }
			// WflSetLock from LockableObject performs the actual lock on the process instance and
			// its framework object.
			return WflSetLock(wfProcessInstance, spWflPI, LockType, pVal);
		}
		else
		{
			if(withRefresh)
			{
	            long counter = getWflLockCount(LockType);
	            if (counter <= 0)
	            {
	            	refresh();
	            }
            }
			// Item locks go through the same WflSetLock, with this wrapper and its framework item.
			return WflSetLock(this, doxisWorkItem, LockType, pVal);
		}
	}
	catch (ApiException ae)
	{
		log.debug("setWflLock Error:" + ae.getErrorText());
		BpmLineUtil.printStackTrace(ae);
		throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
	}
	catch (ApiServerException apse)
	{
		log.debug("setWflLock Error:" + apse.getErrorText());
		BpmLineUtil.printStackTrace(apse);
		throw new BpmLineException(2, apse.getErrno(), apse.getErrorText(), apse);
	}
	catch (FrameworkException fe)
	{	log.debug("setWflLock Error:" + fe.getMessage());
		BpmLineUtil.printStackTrace(fe);
		throw new BpmLineException(99, 0, fe.getMessage(), fe);
	}
}

protected void releaseWflLock(int LockType) throws BpmLineException
{
	// Instance lock types are released on the instance unless it is deleted, in which case nothing
	// is released. Other types are released on this item through WflReleaseLock.
	if (isWflPILock(LockType) == true)
	{
		ProcessInstance spWflPI;

        if (wfProcessInstance != null)
            spWflPI = wfProcessInstance.getDoxisProcessInstance();
        else
        {
            getPI();
            if (wfProcessInstance == null)
            {
                throw new BpmLineException(99,553);
            }
            spWflPI = wfProcessInstance.getDoxisProcessInstance();
        }
		
		// a deleted process instance has no lock to release
		if ( !wfProcessInstance.isDeleted() ) 
		{
			if (wfProcessInstance == null)
				throw new BpmLineException(99,553);
					
	        WflReleaseLock(wfProcessInstance, spWflPI, doxisWorkItem, LockType);
		}
	}
	else
	{	
		WflReleaseLock(this, doxisWorkItem, LockType);
	}
}

protected long getWflLockCount2(int LockType) throws BpmLineException
{
	 // For instance lock types, the count comes from the process instance, loaded first if needed;
	 // (99, 553) is raised when none results. Other types use this item's own count.
	 if (isWflPILock(LockType) == true)
     {
        // The instance is loaded here when needed, and its count is returned in either case.
        if (wfProcessInstance == null)
        {
        	getPI();
            if (wfProcessInstance == null)
            {
                throw new BpmLineException(99,553);
            }
            return wfProcessInstance.getWflLockCount(LockType);
        }
        else
        return wfProcessInstance.getWflLockCount(LockType);
    }
    else
    return getWflLockCount(LockType);
}

public boolean haveLock(int lockType) throws BpmLineException
{
	// True exactly when the routed count is positive, so a count of 0 or a negative count gives
	// false.
	long count = getWflLockCount2(lockType);
	if (count > 0)
	return true;
	else
	return false;
}


}

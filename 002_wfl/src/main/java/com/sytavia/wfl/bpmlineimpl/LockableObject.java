/*
 * Keeps a per-object count of workflow locks by lock type, so that the server lock is taken only
 * on the first hold and released only on the last one. The WflSetLock overloads read the count
 * with getWflLockCount and call setLock on the document, process instance or work item only when
 * the count is zero, then record the hold with incrementWflLock. The WflReleaseLock overloads
 * mirror this: they call the server releaseLock only when one hold remains, then call
 * decrementWflLock. Framework, API and API-server exceptions are printed and rethrown as
 * BpmLineException with codes 0, 1 and 2.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.Document;
import com.sytavia.wfl.framework.obj.LockingStatus;
import com.sytavia.wfl.framework.obj.ProcessInstance;
import com.sytavia.wfl.framework.obj.WorkItem;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

abstract class LockableObject {
	/**
	 * The logger is named after the runtime subclass, because getClass() is called on the instance
	 * rather than on this class literal.
	 */
	private Logger log = Logger.getLogger(this.getClass());


	/**
	 * Returns true only for lock types 1, 2, 6, 9 and 10; every other value, negatives included,
	 * gives false.
	 */
	protected static boolean isWflPILock(int id) {
		boolean res = false;

		switch (id) {
		case 1:
		case 2:
		case 6:
		case 9:
		case 10:
			res = true;
			break;
		default:
			res = false;
			break;
		}

		return res;
	}

	// lock type -> number of times this object holds that lock
	protected Map mLocks = new HashMap();

	protected void clearAllLocks() throws BpmLineException {
		// Drops only the local bookkeeping; nothing is released on the server here, so any locks
		// still held there stop being counted.
		mLocks.clear();
	}

	protected void decrementWflLock(int lockID) throws BpmLineException {
		Integer id = new Integer(lockID);

		// Unknown lock types are ignored. An entry that reaches zero is kept rather than removed.
		if (mLocks.containsKey(id)) {
			long lockCount = ((Long) mLocks.get(id)).longValue();
			lockCount--;
			mLocks.put(id, new Long(lockCount));
		}
	}

	protected long getWflLockCount(int lockID) throws BpmLineException {
		long val = 0;

		// a negative lock type asks for the number of distinct lock types held
		if (lockID < 0) {
			// Counts map keys, so a type whose count has dropped to zero through decrementWflLock
			// is still included.
			val = mLocks.size();
		} else {
			Integer id = new Integer(lockID);
			if (mLocks.containsKey(id))
				val = ((Long) mLocks.get(id)).longValue();
			else
				val = 0;
		}

		return val;

	}


	protected void incrementWflLock(int lockID, LockingStatus val) throws BpmLineException {
		boolean res = true;

		// A null status counts as locked; WflSetLock relies on this to record a nested hold for
		// which no server call was made.
		if (val != null) {
			try {
				res = val.isLocked();
			} catch (FrameworkException fwe) {
				// Wrapped with code 0 and no cause, unlike the wrappers in the methods below.
				throw new BpmLineException(0, fwe.getErrno(), fwe.getErrorText());
			}
		}

		if (res == true) {
			Integer id = new Integer(lockID);

			// The first hold creates the entry at 1, and each later hold adds one, so 1 becomes 2.
			if (mLocks.containsKey(id)) {
				long lockCount = ((Long) mLocks.get(id)).longValue();
				lockCount++;
				mLocks.put(id, new Long(lockCount));
			} else {
				mLocks.put(id, new Long(1));
			}
		}
	}

	/**
	 * Makes sure the process instance has an active work item. Returns true if one is already set;
	 * otherwise makes the first element of enumWorkItems(0) active. Returns false for a null
	 * instance, a null enumeration or an empty one.
	 */
	protected boolean setActiveWorkItem(ProcessInstance spWflPI) throws BpmLineException {
		WorkItem spWflWI = null;
		Enumeration wis;

		if (spWflPI == null)
			return false;

		try {
			spWflWI = spWflPI.getActiveWorkItem();

			if (spWflWI != null)
				return true;

			wis = spWflPI.enumWorkItems(0);
			if (wis == null)
				return false;

			if (wis.hasMoreElements())
				spWflWI = (WorkItem) wis.nextElement();

			if (spWflWI == null)
				return false;

			spWflPI.setActiveWorkItem(spWflWI);

		} catch (FrameworkException fwe) {
			// Codes 0, 1 and 2 tell the caller which of the three caught exception types occurred,
			// and every method below uses the same mapping.
			BpmLineUtil.printStackTrace(fwe);
			throw new BpmLineException(0, fwe.getErrno(), fwe.getErrorText(), fwe);
		} catch (ApiException ae) {
			BpmLineUtil.printStackTrace(ae);
			throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
		} catch (ApiServerException ase) {
			BpmLineUtil.printStackTrace(ase);
			throw new BpmLineException(2, ase.getErrno(), ase.getErrorText(), ase);
		}

		return true;

	}

	protected void WflReleaseLock(WFDocumentReference pWflDocRef, Document spWflDoc, int lockID) throws BpmLineException {
		long lockCount;

		if (pWflDocRef == null)
			return;

		// Release is reference-counted: a count of 0 does nothing, a count of 1 releases on the
		// server, and a higher count only decrements, so 3 becomes 2 and the document stays
		// locked.
		lockCount = pWflDocRef.getWflLockCount(lockID);

		if (lockCount > 0) {

			// Counts are whole numbers, so together with the check above this branch means exactly
			// one hold remains.
			if (lockCount <= 1) {

				try {

					spWflDoc.releaseLock(lockID);

				} catch (FrameworkException fwe) {
					BpmLineUtil.printStackTrace(fwe);
					throw new BpmLineException(0, fwe.getErrno(), fwe.getErrorText(), fwe);
				} catch (ApiException ae) {
					BpmLineUtil.printStackTrace(ae);
					throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
				} catch (ApiServerException ase) {
					BpmLineUtil.printStackTrace(ase);
					throw new BpmLineException(2, ase.getErrno(), ase.getErrorText(), ase);
				}
			}

			// Runs after a successful server release, or on its own for nested holds; if
			// releaseLock throws, the count is left unchanged.
			pWflDocRef.decrementWflLock(lockID);

		}

	}

	protected void WflReleaseLock(WFProcessInstance pWflPI, ProcessInstance spWflPI, WorkItem spWflWI, int lockID) throws BpmLineException {
		long lockCount;

		if (pWflPI == null)
			return;

		lockCount = pWflPI.getWflLockCount(lockID);

		if (lockCount > 0) {

			if (lockCount <= 1) {

				try {

					spWflPI.releaseLock(lockID);
					// getLocks(true) is read after the release, so the loop handles any lock that
					// is still reported for this session.
					Enumeration ele = spWflPI.getLocks(true);

					// locks still held by this session are re-acquired and released once more
					while (ele.hasMoreElements()) {

						com.sytavia.wfl.framework.obj.LockInfo info = (com.sytavia.wfl.framework.obj.LockInfo) ele.nextElement();
						boolean res = info.isLockedBySession(spWflPI.getSession());
						log.debug("**********WflReleaseLock pi ACTIVE WORKITEM... " + (spWflPI.getActiveWorkItem() != null ? spWflPI.getActiveWorkItem().getUId() : ""));

						if (res == true) {
							log.debug("**********SELF LOCKED... but....");

							// If a work item was passed, it is made active again before the
							// set/release pair; otherwise the instance's current active work item
							// stays in place.
							if (spWflWI != null) {
								spWflPI.setActiveWorkItem(spWflWI);
							}

							log.debug("**********WflReleaseLock Updated ACTIVE WORKITEM... " + (spWflPI.getActiveWorkItem() != null ? spWflPI.getActiveWorkItem().getUId() : ""));
							// Sets and then releases lockID itself, not the type in the LockInfo
							// entry, once for each entry held by this session.
							spWflPI.setLock(lockID);
							spWflPI.releaseLock(lockID);
						} else
							log.debug("********LOCKED BY OTHER");

					}

				} catch (FrameworkException fwe) {
					BpmLineUtil.printStackTrace(fwe);
					throw new BpmLineException(0, fwe.getErrno(), fwe.getErrorText(), fwe);
				} catch (ApiException ae) {
					BpmLineUtil.printStackTrace(ae);
					throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
				} catch (ApiServerException ase) {
					BpmLineUtil.printStackTrace(ase);
					throw new BpmLineException(2, ase.getErrno(), ase.getErrorText(), ase);
				}
			}

			pWflPI.decrementWflLock(lockID);

		}
	}

	protected void WflReleaseLock(WFWorkItem pWflWorkItem, WorkItem spWflWorkItem, int lockID) throws BpmLineException {
		long lockCount;

		if (pWflWorkItem == null)
			return;

		lockCount = pWflWorkItem.getWflLockCount(lockID);

		if (lockCount > 0) {

			if (lockCount <= 1) {

				try {

					spWflWorkItem.releaseLock(lockID);
					// Follows the same flow as the process-instance overload, but with no
					// active-work-item step.
					Enumeration ele = spWflWorkItem.getLocks(true);

					// locks still held by this session are re-acquired and released once more
					while (ele.hasMoreElements()) {

						com.sytavia.wfl.framework.obj.LockInfo info = (com.sytavia.wfl.framework.obj.LockInfo) ele.nextElement();
						boolean res = info.isLockedBySession(spWflWorkItem.getSession());

						if (res == true) {
							log.debug("**********SELF LOCKED... but....");
							spWflWorkItem.setLock(lockID);
							spWflWorkItem.releaseLock(lockID);
						} else
							log.debug("********LOCKED BY OTHER");

					}

				} catch (FrameworkException fwe) {
					BpmLineUtil.printStackTrace(fwe);
					throw new BpmLineException(0, fwe.getErrno(), fwe.getErrorText(), fwe);
				} catch (ApiException ae) {
					BpmLineUtil.printStackTrace(ae);
					throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
				} catch (ApiServerException ase) {
					BpmLineUtil.printStackTrace(ase);
					throw new BpmLineException(2, ase.getErrno(), ase.getErrorText(), ase);
				}
			}

			pWflWorkItem.decrementWflLock(lockID);

		}
	}

	protected boolean WflSetLock(WFDocumentReference pWflDocRef, com.sytavia.wfl.framework.obj.Document spWflDoc, int lockID, LockingStatus val) throws BpmLineException {
		boolean isLocked = false;
		LockingStatus spLockingStatus = null;
		long lockCount;

		lockCount = 0;
		// A negative lockID makes getWflLockCount return the number of tracked types, and that
		// value then goes through the checks below.
		lockCount = pWflDocRef.getWflLockCount(lockID);

		if (lockCount >= 0) {

			// Only the first hold contacts the server; when the count is already 1 or more,
			// spLockingStatus stays null and the hold is only counted.
			if (lockCount < 1) {

				try {

					spLockingStatus = spWflDoc.setLock(lockID);
					isLocked = spLockingStatus.isLocked();
					// A refused lock returns false and leaves the count alone, so a later release
					// will not try to free it.
					if (isLocked == false) {
						val = spLockingStatus;
						return false;
					}

				} catch (FrameworkException fwe) {
					BpmLineUtil.printStackTrace(fwe);
					throw new BpmLineException(0, fwe.getErrno(), fwe.getErrorText(), fwe);
				} catch (ApiException ae) {
					BpmLineUtil.printStackTrace(ae);
					throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
				} catch (ApiServerException ase) {
					BpmLineUtil.printStackTrace(ase);
					throw new BpmLineException(2, ase.getErrno(), ase.getErrorText(), ase);
				}

			}

			// A count of 0 with a granted lock becomes 1; a count of 1 becomes 2 with no server
			// call, because the null status is treated as locked.
			pWflDocRef.incrementWflLock(lockID, spLockingStatus);
			val = spLockingStatus;
		}

		return true;
	}

	protected boolean WflSetLock(WFProcessInstance wfWorkItem, ProcessInstance spWflPI, int lockID, LockingStatus val) throws BpmLineException {
		boolean isLocked = false;
		LockingStatus spLockingStatus = null;
		long lockCount;

		lockCount = 0;
		lockCount = wfWorkItem.getWflLockCount(lockID);

		if (lockCount >= 0) {

			if (lockCount < 1) {

				try {

					WorkItem wi = spWflPI.getActiveWorkItem();
					String wiwid = "";
					if (wi != null)
						wiwid = wi.getUId();

					log.info("**********WflSetLock pi ACTIVE WORKITEM... " + wiwid);

					// The active work item is logged before and after this call. Its boolean
					// result is not checked, so setLock is attempted even when no work item could
					// be made active.
					wfWorkItem.setActiveWorkItem(spWflPI);

					wi = spWflPI.getActiveWorkItem();
					if (wi != null)
						wiwid = wi.getUId();

					log.info("**********WflSetLock pi ACTIVE WORKITEM... " + wiwid);

					// The lock is requested on the process instance only after the active work
					// item has been settled above.
					spLockingStatus = spWflPI.setLock(lockID);
					isLocked = spLockingStatus.isLocked();
					if (isLocked == false) {
						val = spLockingStatus;
						return false;
					}

				} catch (FrameworkException fwe) {
					BpmLineUtil.printStackTrace(fwe);
					throw new BpmLineException(0, fwe.getErrno(), fwe.getErrorText(), fwe);
				} catch (ApiException ae) {
					BpmLineUtil.printStackTrace(ae);
					throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
				} catch (ApiServerException ase) {
					BpmLineUtil.printStackTrace(ase);
					throw new BpmLineException(2, ase.getErrno(), ase.getErrorText(), ase);
				}

			}

			wfWorkItem.incrementWflLock(lockID, spLockingStatus);
			val = spLockingStatus;
		}

		return true;
	}

	protected boolean WflSetLock(WFWorkItem pWflWorkItem, WorkItem spWflWI, int lockID, LockingStatus val) throws BpmLineException {
		boolean isLocked = false;
		LockingStatus spLockingStatus = null;
		long lockCount;

		lockCount = 0;
		lockCount = pWflWorkItem.getWflLockCount(lockID);

		if (lockCount >= 0) {

			if (lockCount < 1) {

				try {

					// Work-item locks go straight to setLock, with no active-item step.
					spLockingStatus = spWflWI.setLock(lockID);
					isLocked = spLockingStatus.isLocked();
					if (isLocked == false) {
						val = spLockingStatus;
						return false;
					}

				} catch (FrameworkException fwe) {
					BpmLineUtil.printStackTrace(fwe);
					throw new BpmLineException(0, fwe.getErrno(), fwe.getErrorText(), fwe);
				} catch (ApiException ae) {
					BpmLineUtil.printStackTrace(ae);
					throw new BpmLineException(1, ae.getErrno(), ae.getErrorText(), ae);
				} catch (ApiServerException ase) {
					BpmLineUtil.printStackTrace(ase);
					throw new BpmLineException(2, ase.getErrno(), ase.getErrorText(), ase);
				}

			}

			// Increments exactly as in the other overloads, whether the lock was just granted or
			// was already held.
			pWflWorkItem.incrementWflLock(lockID, spLockingStatus);
			val = spLockingStatus;
		}

		return true;
	}

}

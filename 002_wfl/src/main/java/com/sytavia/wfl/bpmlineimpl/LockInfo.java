package com.sytavia.wfl.bpmlineimpl;

/**
 * Contains information about the type and state of a lock.
 *
 */
public class LockInfo {

	/**
	 * 1 means locked by the current session and 2 means locked by another session, as set in
	 * LockInfos.
	 */
	private int lockInfo;

	private int lockType;

	/**
	 * The constructor takes the lock state first and the lock type second.
	 */
	public LockInfo(int info, int type) {
		lockInfo = info;
		lockType = type;
	}

	/**
	 * Returns information on lockstate.
	 *
	 * @return Information of lockstate.
	 *
	 * @see #setLockInfo
	 */
	public int getLockInfo() {
		return lockInfo;
	}

	/**
	 * Returns the locktype.
	 *
	 * @return Locktype
	 *
	 * @see #setLockType
	 */
	public int getLockType() {
		return lockType;
	}

	/**
	 * Sets information on lockstate.
	 *
	 * @param lockInfo Information on lockstate.
	 *
	 * @see #getLockInfo
	 */
	public void setLockInfo(int lockInfo) {
		this.lockInfo = lockInfo;
	}

	/**
	 * Sets the locktype.
	 *
	 * @param lockType Locktype
	 *
	 * @see #getLockType
	 */
	public void setLockType(int lockType) {
		this.lockType = lockType;
	}
}

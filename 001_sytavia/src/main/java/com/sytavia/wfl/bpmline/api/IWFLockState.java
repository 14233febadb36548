/*
 * Result of a lock request: a locked flag, a new-lock flag and the IWFLockEntries with the lock
 * details.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

public abstract interface IWFLockState
{
  public abstract boolean isLocked()
    throws BpmLineException;

  public abstract boolean isNewLock()
    throws BpmLineException;

  public abstract IWFLockEntries getLockEntries()
    throws BpmLineException;
}

/*
 * Holds a lock flag, a new-lock flag and a lock-entries object, which one of two init overloads
 * sets and the getters return unchanged. The LockingStatus overload derives both flags from
 * bLocked and pLocking instead of taking them directly.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFLockEntries;
import com.sytavia.wfl.bpmline.api.IWFLockState;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.LockingStatus;

import org.apache.log4j.Logger;

public class WFLockState implements IWFLockState
{
	private Logger log;
	private IWFLockEntries wfLockEntries;
	private boolean locked;
	private boolean newLock;
	
	@Override
	public IWFLockEntries getLockEntries() throws BpmLineException
	{
		return wfLockEntries;
	}

	public void init(boolean bLocked, boolean bNewLock,	IWFLockEntries pLockEntries) throws BpmLineException
	{
		locked = bLocked;
		newLock = bNewLock;
		wfLockEntries = pLockEntries;
	}


	public void init(boolean bLocked, LockingStatus pLocking, IWFLockEntries pLockEntries) throws FrameworkException
	{
		wfLockEntries = pLockEntries;
		// If bLocked is false, both flags end up false. If it is true, newLock is always true and
		// locked comes from pLocking, or is true when pLocking is null.
		if(bLocked)
		{
			if(pLocking != null)
			{
				
				locked = pLocking.isLocked();
				newLock = true;
			}
			else	
			{
				locked = true;
				newLock = true;
			}
		}
		else	
		{
			locked = false;
			newLock = false;
		}
	}


	@Override
	public boolean isLocked() throws BpmLineException
	{
		return locked ;
	}

	@Override
	public boolean isNewLock() throws BpmLineException
	{
		return newLock;
	}

}

package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFPILockInfo;
import com.sytavia.wfl.bpmline.api.IWFPILockInfos;

/**
 * This class contains all WFPILockInfo items of the instances
 * It encapsulates processing of the list of the instance locks
 */
public class WFPILockInfos extends LockInfos implements IWFPILockInfos
{

	private WFProcessInstance parent;

	/* (non-Javadoc)
	 * @see com.sytavia.wfl.bpmline.api.IWFPILockInfos#getCount()
	 */
	public long getCount() throws BpmLineException
	{
		return getLocksCount();
	}

	/* (non-Javadoc)
	 * @see com.sytavia.wfl.bpmline.api.IWFPILockInfos#getItem(long)
	 */
	public IWFPILockInfo getItem(long index) throws BpmLineException
	{
		// The cast requires every stored lock info to implement IWFPILockInfo, otherwise
		// ClassCastException.
		return (IWFPILockInfo)getLockInfoByIndex(index);
	}

	/* (non-Javadoc)
	 * @see com.sytavia.wfl.bpmline.api.IWFPILockInfos#getItemByType(int)
	 */
	public IWFPILockInfo getItemByType(int type) throws BpmLineException
	{
		return (IWFPILockInfo)getLockInfoByType(type);
	}

	public WFProcessInstance getParent()
	{
		return parent;
	}

	/* (non-Javadoc)
	 * @see com.sytavia.wfl.bpmline.api.IWFPILockInfos#isForeignLocked()
	 */
	public boolean isForeignLocked() throws BpmLineException
	{
		return getForeignLocked();
	}

	/**
	 * Sets the owning process instance and passes it on to the lock infos
	 */
	public void setParent(WFProcessInstance pi)
	{
		parent = pi;
		setProcessInstance(pi);
	}

}

package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFWILockInfo;
import com.sytavia.wfl.bpmline.api.IWFWILockInfos;

/**
 * WFWILockInfos is an implementation of <code>IWFWILockInfos</code>.
 * Enumeration wrapper for lock information of a workitem in a process
 * instance.<br>
 *
 * @see IWFWILockInfo
 * @see IWFWILockInfos
 */
public class WFWILockInfos extends LockInfos implements IWFWILockInfos
{
    private WFWorkItem parent;

    public long getCount()
            throws BpmLineException
    {
        return getLocksCount();
    }

    public IWFWILockInfo getItem(long index)
            throws BpmLineException
    {
        // The cast assumes the stored entries are IWFWILockInfo; any other type throws a
        // ClassCastException.
        return (IWFWILockInfo) getLockInfoByIndex(index);
    }

    public IWFWILockInfo getItemByType(int type)
            throws BpmLineException
    {
        return (IWFWILockInfo) getLockInfoByType(type);
    }

    /**
     * Get the WFWorkItem that is the parent of this lock
     * @return the parent WFWorkItem.
     */
    public WFWorkItem getParent()
    {
        return this.parent;
    }

    public boolean isForeignLocked()
            throws BpmLineException
    {
        return getForeignLocked();
    }

    /**
     * Set the WFWorkItem that is the parent of this lock
     * @param parent - the parent WFWorkItem
     */
    public void setParent(WFWorkItem parent)
    {
        this.parent = parent;
        // Also passed to the LockInfos base so lock lookups work on the same work item.
        setWorkItem(parent);
    }
}

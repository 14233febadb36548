package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFWILockInfo;

/**
 * WFWILockInfo is an implementation of <code>IWFWILockInfo</code>.
 * Contains lock information of a workitem in a process instance.<br>
 *
 * @see IWFWILockInfo
 * @see IWFWILockInfos
 */
public class WFWILockInfo extends LockInfo implements IWFWILockInfo
{
    /**
     * Creates a new instance of the object.
     * @param lockInfo - the lock information
     * @param lockType - the lock type
     */
    public WFWILockInfo(int lockInfo, int lockType)
    {
        super(lockInfo, lockType);
    }

    /**
     * Returns the lock info value passed to the constructor through LockInfo.
     */
    public int getInfo()
            throws BpmLineException
    {
        return getLockInfo();
    }

    public int getType()
            throws BpmLineException
    {
        // Returns the lock type value passed to the constructor through LockInfo.
        return getLockType();
    }
}

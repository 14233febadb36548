/*
 * Holds the data of one lock: GUID, user name, lock type, time, locked object and an info code,
 * each with a getter. The constructor leaves the strings null, the numbers 0 and the lock time at
 * the moment of construction. init then overwrites all six values in one call.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFLockEntry;

import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Implementation of a lock entry.
 *
 */
public class WFLockEntry implements IWFLockEntry
{

    public WFLockEntry()
    {
        GUID = null;
        lockObject = null;
        userName = null;
        lockTime = null;
        lockInfo = 0;
        GUID = null;
        lockType = 0;
        userName = null;
        lockObject = null;
        // The default lock time is the construction time; it is kept only if init is never called,
        // because init replaces it even with null.
        Calendar c = Calendar.getInstance();
        lockTime = c.getTime();
        lockInfo = 0;
        log = Logger.getLogger(this.getClass());
    }

    public String getGUID()
        throws BpmLineException
    {
        return GUID;
    }

    public int getLockInfo()
        throws BpmLineException
    {
        return lockInfo;
    }

    public String getLockObject()
        throws BpmLineException
    {
        return lockObject;
    }

    public Date getLockTime()
        throws BpmLineException
    {
        return lockTime;
    }

    public int getLockType()
        throws BpmLineException
    {
        return lockType;
    }

    public String getUserName()
        throws BpmLineException
    {
        return userName;
    }

    public void init(String lockGUID, String userName, int lockType, Date lockDate, String lockObject, int lockInfo)
        throws com.sytavia.wfl.bpmline.BpmLineException
    {
        // init does no validation; each argument is stored exactly as given.
        GUID = lockGUID;
        this.userName = userName;
        this.lockType = lockType;
        lockTime = lockDate;
        this.lockObject = lockObject;
        this.lockInfo = lockInfo;
    }

    private String GUID;
    private String lockObject;
    private String userName;
    private Date lockTime;
    private int lockInfo;
    private int lockType;
    private Logger log;
}

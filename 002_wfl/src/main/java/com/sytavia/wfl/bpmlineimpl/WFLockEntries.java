/*
 * Keeps lock entries in an OrderedMap keyed by each entry's GUID and reads them back by position
 * through getItem. A readOnly flag, off at construction and switchable either way by setReadOnly,
 * makes add throw BpmLineException(99, 0).
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFLockEntries;
import com.sytavia.wfl.bpmline.api.IWFLockEntry;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.bpmlineimpl.util.OrderedMap;

import org.apache.log4j.Logger;

/**
 * Collection class for lock entries.
 *
 */
public class WFLockEntries implements IWFLockEntries
{
    public WFLockEntries()
    {
        lockEntriesBase = new OrderedMap();
        readOnly = false;
        log = Logger.getLogger(this.getClass());
    }

    public void add(WFLockEntry wfLockEntry) throws BpmLineException
    {
        log.debug("add begins");
        if(readOnly)
            throw new BpmLineException(99, 0);
        String key = "";
        // The entry's GUID is the key. It is read without a null check, so wfLockEntry must be
        // non-null.
        key = wfLockEntry.getGUID();
        lockEntriesBase.add(key, wfLockEntry);
        log.debug("add ends");
    }

    public long getCount()
        throws BpmLineException
    {
        log.debug("getCount()");

        return lockEntriesBase.getCount();
    }

    public IWFLockEntry getItem(long index)
        throws BpmLineException
    {
        log.debug("getItem begins");
        WFLockEntry wfLockEntry = null;
        try
        {
            // Any failure from the map lookup or the cast is rethrown as BpmLineException with the
            // index in its message.
            wfLockEntry = (WFLockEntry) lockEntriesBase.getItem(index);
            log.debug("getItem ends");
            return wfLockEntry;
        }
        catch(Exception e)
        {
            BpmLineUtil.printStackTrace(e);
            log.debug((new StringBuilder("Unable to get Item by index[")).append(index).append("]").toString());
            throw new BpmLineException(99, 0, (new StringBuilder("Unable to get Item by index[")).append(index).append("]").toString(), e);
        }
    }

    public void setReadOnly(boolean newReadOnly)
    {
        readOnly = newReadOnly;
    }

    private OrderedMap lockEntriesBase;
    private boolean readOnly;
    private Logger log;
}

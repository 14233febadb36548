/*
 * Holds the timers of one process instance in an ordered map keyed by timer id, filled lazily on
 * first access. A new instance gets an empty collection. A non-main instance that has a main
 * instance copies that instance's timers, and any other instance wraps each timer the framework
 * enumerates for it. Building the map calls getId on each wrapper, which runs that wrapper's own
 * init. setWFLTimers forces a rebuild on the next access.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFTimer;
import com.sytavia.wfl.bpmline.api.IWFTimers;
import com.sytavia.wfl.bpmlineimpl.util.OrderedMap;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.ProcessInstance;
import com.sytavia.wfl.framework.obj.Timer;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public class WFTimers implements IWFTimers
{
    private boolean                                                        bInited    = false;

    private Logger                                                         log        = Logger.getLogger(getClass());

    private WFProcessInstance parent   = null;

    /**
     * Keys are timer ids as strings in enumeration order; values are WFTimer wrappers whose parent
     * is this collection.
     */
    private OrderedMap        timersMap = new OrderedMap();

    private WFSession                        wfSession;

    public WFTimers(WFSession session)
    {
        wfSession = session;
    }

    private void clearStatus() throws BpmLineException
    {
        timersMap.clearStatus();
    }

    public long getCount() throws BpmLineException
    {
        init();
        return timersMap.getCount();
    }

    /**
     * Any exception from the map lookup is logged and rethrown as code 99 naming the index, with
     * the original kept as cause.
     */
    public IWFTimer getItem(long index) throws BpmLineException
    {
        init();
        try
        {
            WFTimer timer = (WFTimer) timersMap.getItem(index);
            return timer;
        }
        catch (Exception e)
        {
            log.debug(new StringBuffer("getItem Error: Unable to get Item by index[").append(index).append("]").append(e
                    .getMessage()).toString());
            throw new BpmLineException(99, 0,
                    new StringBuffer("Unable to get Item by index[").append(index).append("]").toString(), e);

        }
    }

    /**
     * The GUID is the id string used as key, e.g. "17" for framework timer id 17.
     */
    public IWFTimer getItemByGUID(String GUID) throws BpmLineException
    {
        init();
        try
        {
            WFTimer timer = (WFTimer) timersMap.getItem(GUID);
            return timer;
        }
        catch (Exception e)
        {
            log.debug(new StringBuffer("getItemByGUID Error: Unable to get Item by GUID[").append(GUID).append("]").append(e.getMessage()).toString());
            throw new BpmLineException(99, 0,
                    new StringBuffer("Unable to get Item by GUID[").append(GUID).append("]").toString(), e);

        }
    }

    protected WFProcessInstance getParent()
    {
        return parent;
    }

    protected void init() throws BpmLineException
    {
        if (bInited)
            return;
        
        // Nothing is loaded for a new instance; the collection stays empty but counts as
        // initialized.
        if (parent.isNew())
        {
            bInited = true;
            return;
        }
        // This path returns without setting bInited, so each access repeats the copy; if the main
        // collection is not initialized, makeCopyFrom leaves this map as it was.
        if (parent != null && !parent.isMain())
        {
            //获得主流程instance
            WFProcessInstance wfMainPI = parent.getMainPI();
            if(wfMainPI != null)
            {//采用mainPI对象的timer
                wfMainPI.loadTimers();
                makeCopyFrom((WFTimers) wfMainPI.getTimers());
                return;
                
            }
        }
        
        // Emptied first so a rebuild after setWFLTimers keeps no earlier wrappers.
        timersMap.removeAll();
        clearStatus();

        ProcessInstance spWflPI = parent.getDoxisProcessInstance();
        if (spWflPI == null)
        {
            throw new BpmLineException(99, 553);
        }
        Enumeration enumTimers = null;
        try
        {
            enumTimers = spWflPI.enumTimers();
            if (enumTimers == null)
            {
                log.debug("No timers");
                throw new BpmLineException(99,
                        553);
            }

            while (enumTimers.hasMoreElements())
            {
                Timer timer = (Timer) enumTimers.nextElement();
                // The getId call runs the wrapper's init, so each timer's step, agent and agent
                // info are loaded here rather than on first use.
                WFTimer wfTimer = WFTimer.createTimer(timer, wfSession, this);
                String strId = wfTimer.getId();
                timersMap.add(strId, wfTimer);
            }
        }
        catch (FrameworkException e)
        {
            log.debug(new StringBuffer("init Error:").append(e.getErrorText()).toString());
            throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
        }
        catch (ApiException e)
        {
            log.debug(new StringBuffer("init Error:").append(e.getErrorText()).toString());
            throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
        }
        catch (ApiServerException e)
        {
            log.debug(new StringBuffer("init Error:").append(e.getErrorText()).toString());
            throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
        }
        catch (Exception e)
        {
            log.debug(new StringBuffer("init Error:").append(e.getMessage()).toString());
            throw new BpmLineException(99, 0, e.getMessage(),
                    e);
        }
        clearStatus();
        // Reached only after every timer was added; a failure above leaves bInited false, and the
        // next access empties the map and starts over.
        bInited = true;
    }
    
    private boolean isInitialized()
    {
        return bInited;
    }
    
    /**
     * Builds new wrappers around the same framework Timer objects, parented to this collection,
     * skipping entries marked new; each copy keeps the source id as its key.
     */
    private void makeCopyFrom(WFTimers timers) throws BpmLineException
    {
        if(timers == null || !timers.isInitialized() )
            return;
        
        timersMap.removeAll();
        Vector vect = timers.timersMap.getObjectVector();
        Iterator iter = vect.iterator();
        while(iter.hasNext())
        {
            WFTimer wfTimer = (WFTimer)iter.next();
            
            if(!wfTimer.isNew())
            {
                Timer wflTimer = wfTimer.getDoxisTimer();
                String id = wfTimer.getId();
                WFTimer wfTimerNew = new WFTimer(wfSession);
                wfTimerNew.setDoxisTimer(wflTimer);
                wfTimerNew.setParent(this);
                wfTimerNew.setNew(false);
                timersMap.add(id, wfTimerNew);
            }
        }
        clearStatus();        
    }

    protected void setParent(WFProcessInstance parent)
    {
        this.parent = parent;
    }

    /**
     * Only clears the flag; the map is rebuilt on the next getCount or getItem call.
     */
    protected void setWFLTimers()
    {
        bInited = false;
    }
}

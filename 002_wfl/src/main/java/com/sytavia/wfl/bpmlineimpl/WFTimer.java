/*
 * Wraps one workflow timer from the framework layer, either an instance Timer or a
 * definition-level ProcessTimer, behind the IWFTimer interface. A factory method picks which
 * object is wrapped, and the setter it calls copies the id and timeout at once while clearing the
 * lazily loaded parts. Most getters first check for a session and then call init. On its first
 * successful run, init resolves the activity step, the session's agent of the same name and the
 * agent info text, reading that text from the timer_definition table unless the timer is marked
 * new. Setting a new framework object clears bInited, so the next getter reloads.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFAgent;
import com.sytavia.wfl.bpmline.api.IWFProcessStep;
import com.sytavia.wfl.bpmline.api.IWFReceiver;
import com.sytavia.wfl.bpmline.api.IWFTimer;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.Agent;
import com.sytavia.wfl.framework.obj.ProcessObject;
import com.sytavia.wfl.framework.obj.ProcessTimer;
import com.sytavia.wfl.framework.obj.Timer;

import java.util.Vector;

import org.apache.log4j.Logger;

public class WFTimer implements IWFTimer
{
    /**
     * Set once init has loaded data; cleared by both setters when they receive a non-null object.
     */
    private boolean           bInited = false;

    /**
     * When true, init skips loading step and agent from the framework object and takes agent info
     * from the agent instead of the database, and setDoxisTimer keeps the id given through setId.
     */
    private boolean           bNew    = false;

    private Logger            log     = Logger.getLogger(getClass());

    /**
     * Filled in init by looking up the framework agent's name in the session's agent collection;
     * null until then or when the timer has no agent.
     */
    private WFAgent           agent   = null;

    private String            agentInfo = "";

    private WFProcessStep     step    = null;

    private String            name    = "";

    private String            strGUID = "";

    private int               timeOut = 0;

    private boolean           buildTime;

    private Timer             timer;

    private WFSession         wfSession;

    private ProcessTimer      processTimer;

    private WFReceiver        rcvr = null;

    private WFProcessStep     parentStep = null;
    
    private WFTimers          parent = null;

    public WFTimer(WFSession wfSession)
    {
        this.wfSession = wfSession;
    }

    /**
     * Builds a wrapper for a definition-level timer attached to the given step; framework errors
     * raised while reading id and timeout surface here as BpmLineException.
     */
    public static WFTimer createProcessTimer(ProcessTimer doxisProcessTimer, WFSession wfSession,
            WFProcessStep step) throws BpmLineException
    {
        WFTimer wfTimer = new WFTimer(wfSession);
        wfTimer.setDoxisProcessTimer(doxisProcessTimer);
        wfTimer.setParentStep(step);
        return wfTimer;
    }

    /**
     * Builds a wrapper for a running instance's timer owned by the given collection; id and
     * timeout are read now, while step, agent and info wait for init.
     */
    public static WFTimer createTimer(Timer doxisTimer, WFSession wfSession, WFTimers parent)
            throws BpmLineException
    {
        WFTimer wfTimer = new WFTimer(wfSession);
        wfTimer.setDoxisTimer(doxisTimer);
        wfTimer.setParent(parent);
        return wfTimer;
    }

    /**
     * Every public getter except isNew calls this first, so a wrapper built without a session
     * fails with code 99 before any framework call.
     */
    private void checkSession() throws BpmLineException
    {
        if (wfSession == null)
        {
            throw new BpmLineException(99, 0);
        }
    }

    public IWFAgent getAgent() throws BpmLineException
    {
        checkSession();
        init();
        return agent;
    }
    
    public String getAgentInfo() throws BpmLineException
    {
        checkSession();
        init();
        return agentInfo;
    }

    protected Timer getDoxisTimer()
    {
        return timer;
    }

    public String getId() throws BpmLineException
    {
        checkSession();
        init();
        return strGUID;
    }

    /**
     * Only a wrapped instance Timer has an activity step; for a ProcessTimer wrapper init leaves
     * step null and this throws code 553 instead.
     */
    public IWFProcessStep getProcessStep() throws BpmLineException
    {
        checkSession();
        init();
        if (timer == null)
        {
            throw new BpmLineException(99, 553);
        }
        return step;
    }

    /**
     * Unlike the other getters this does not call init.
     */
    public IWFReceiver getReceiver() throws BpmLineException
    {
        checkSession();
        return rcvr;
    }
    
    public long getTimeout() throws BpmLineException
    {
        checkSession();
        init();
        return timeOut;
    }

    /**
     * bInited is set only when a branch actually loads data, so a ProcessTimer without an agent,
     * or a new timer (whose agent is never loaded), goes through init again on every getter call.
     * Framework exceptions are logged and rethrown with source code 0, 1 or 2.
     */
    protected void init() throws BpmLineException
    {
        if (bInited)
            return;
        try
        {
            if (!bNew)
            {
                checkSession();
                if (timer != null)
                {
                    // Cleared first so that a failure in createPStep leaves no step from an
                    // earlier load.
                    step = null;
                    ProcessObject po = timer.getActivity();
                    step = WFProcessStep.createPStep(po, wfSession, false);
                    Agent agent = timer.getAgent();
                    if (agent != null)
                    {
                        // Looks the agent up by name in the session's collection rather than
                        // wrapping the framework Agent directly.
                        this.agent = (WFAgent) wfSession.getAgents().getItemByName(agent.getName());
                    }

                    bInited = true;
                }
                else if (processTimer != null)
                {
                    Agent agent = processTimer.getAgent();
                    if (agent != null)
                    {
                        this.agent = (WFAgent) wfSession.getAgents().getItemByName(agent.getName());
                    }
                }
            }


            // Here agent is the WFAgent field filled above, since the local framework Agent is
            // scoped to the earlier block; with no resolved agent, agentInfo stays as it was.
            if (timer != null && agent != null)
            {
                if (bNew)
                {
                    agentInfo = agent.getInfo();
                    
                }else
                {
                    if (timer != null && wfSession != null)
                    {
                        // For timer id 17 this gives "select info from timer_definition where
                        // timernr =17"; only the first column of the first row is used, and an
                        // empty result keeps the previous agentInfo.
                        String strSQL_GETTIMERAGENTINFO = new StringBuffer().append("select info from timer_definition where timernr =")
                                .append(timer.getId()).toString();
                        Vector result = BpmLineUtil.getSQLResult(wfSession.getDoxisSystemSession(),
                                strSQL_GETTIMERAGENTINFO);
                        if (result.size() > 0)
                        {
                            Vector row = (Vector) result.get(0);
                            if (row != null && row.size() > 0)
                                agentInfo = (String) row.get(0);
                        }
                    }
                }
                bInited = true;
            }

            // Same lookup keyed by the ProcessTimer id; each factory fills only one of timer and
            // processTimer, so for wrappers built that way only one of these two blocks runs.
            if (processTimer != null && agent != null)
            {
                if (bNew)
                {
                    agentInfo = agent.getInfo();
                    
                }else
                {
                    if (processTimer != null && wfSession != null)
                    {
                        String strSQL_GETTIMERAGENTINFO = new StringBuffer().append("select info from timer_definition where timernr =")
                                .append(processTimer.getId()).toString();
                        Vector result = BpmLineUtil.getSQLResult(wfSession.getDoxisSystemSession(),
                                strSQL_GETTIMERAGENTINFO);
                        if (result.size() > 0)
                        {
                            Vector row = (Vector) result.get(0);
                            if (row != null && row.size() > 0)
                                agentInfo = (String) row.get(0);
                        }
                    }
                }
                bInited = true;
            }
        }
        catch (FrameworkException e)
        {
            log.debug(new StringBuffer("init Error:").append(e.getErrorText()).toString());
            throw new BpmLineException(0,
                    e.getErrno(), e.getErrorText(), e);
        }
        catch (ApiException e)
        {
            log.debug(new StringBuffer("init Error:").append(e.getErrorText()).toString());
            throw new BpmLineException(1, e.getErrno(), e
                    .getErrorText(), e);
        }
        catch (ApiServerException e)
        {
            log.debug(new StringBuffer("init Error:").append(e.getErrorText()).toString());
            throw new BpmLineException(2, e.getErrno(),
                    e.getErrorText(), e);
        }
    }

    public boolean isNew()
    {
        return bNew;
    }

    /**
     * Forces bNew to false, so a ProcessTimer wrapper always loads from the framework; a null
     * argument clears processTimer, rcvr, agent and step but leaves id, timeout and bInited
     * unchanged.
     */
    protected void setDoxisProcessTimer(ProcessTimer doxisProcessTimer) throws BpmLineException
    {
        rcvr = null;
        agent = null;
        step = null;
        buildTime = true;
        processTimer = doxisProcessTimer;
        if (processTimer != null)
        {
            try
            {
                bNew = false;
                strGUID = String.valueOf(processTimer.getId());
                timeOut = processTimer.getTimeout();
            }
            catch (FrameworkException e)
            {
                log.debug(new StringBuffer("setDoxisProcessTimer Error:").append(e.getErrorText()).toString());
                throw new BpmLineException(0,
                        e.getErrno(), e.getErrorText(), e);
            }
            catch (ApiException e)
            {
                log.debug(new StringBuffer("setDoxisProcessTimer Error:").append(e.getErrorText()).toString());
                throw new BpmLineException(1, e.getErrno(),
                        e.getErrorText(), e);
            }
            catch (ApiServerException e)
            {
                log.debug(new StringBuffer("setDoxisProcessTimer Error:").append(e.getErrorText()).toString());
                throw new BpmLineException(2, e
                        .getErrno(), e.getErrorText(), e);
            }
            // Cleared only after id and timeout were read, so a failed read keeps the previous
            // init state.
            bInited = false;
        }
    }

    /**
     * Unlike setDoxisProcessTimer this keeps bNew and overwrites the id only for a timer that is
     * not new; a null argument likewise leaves id, timeout and bInited as they were.
     */
    protected void setDoxisTimer(Timer doxisTimer) throws BpmLineException
    {
        rcvr = null;
        agent = null;
        step = null;
        timer = doxisTimer;
        if (timer != null)
        {
            try
            {
                if (!bNew)
                    strGUID = String.valueOf(timer.getId());
                buildTime = false;
                timeOut = timer.getTimeout();
            }
            catch (FrameworkException e)
            {
                log.debug(new StringBuffer("setDoxisTimer Error:").append(e.getErrorText()).toString());
                throw new BpmLineException(0,
                        e.getErrno(), e.getErrorText(), e);
            }
            catch (ApiException e)
            {
                log.debug(new StringBuffer("setDoxisTimer Error:").append(e.getErrorText()).toString());
                throw new BpmLineException(1, e.getErrno(), e
                        .getErrorText(), e);
            }
            catch (ApiServerException e)
            {
                log.debug(new StringBuffer("setDoxisTimer Error:").append(e.getErrorText()).toString());
                throw new BpmLineException(2, e.getErrno(),
                        e.getErrorText(), e);
            }
            bInited = false;
        }
    }

    /**
     * Lets a new timer carry its own id, which setDoxisTimer will not overwrite while bNew is
     * true.
     */
    public void setId(String id)
    {
        strGUID = id;
    }
    
    public void setNew(boolean newValue)
    {
        bNew = newValue;
    }

    protected void setParent(WFTimers parent)
    {
        this.parent = parent;
    }
    
    private void setParentStep(WFProcessStep step) throws BpmLineException
    {
        parentStep = step;
    }
}

/*
 * Holds the process steps of one process definition version in an insertion-ordered map, wrapping
 * each framework ProcessObject as a WFProcessStep whose parent is this collection. A static
 * createPSs overload builds the collection and runs the matching initialise overload. Outside
 * build time, that overload also stamps definition and version ids on each step, taken from
 * strings, a process instance or a work item's instance. Every read and edit calls init first, and
 * a build-time collection not yet initialised fills itself lazily from the parent version's
 * ProcessDefinition, so setParent and setBuildTime must come before the first access. Edits are
 * refused once setReadOnly(true) is set.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFProcessDefinition;
import com.sytavia.wfl.bpmline.api.IWFProcessDefinitionVersion;
import com.sytavia.wfl.bpmline.api.IWFProcessStep;
import com.sytavia.wfl.bpmline.api.IWFProcessSteps;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.bpmlineimpl.util.OrderedMap;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.ProcessDefinition;
import com.sytavia.wfl.framework.obj.ProcessObject;

import java.util.Enumeration;

import org.apache.log4j.Logger;

public class WFProcessSteps implements IWFProcessSteps
{

    /**
     * Steps in insertion order, reachable by position and by string key; initialise keys them by
     * the process object's id, while add keys them by the step's own getId.
     */
    private OrderedMap processStepsBase;

    /**
     * When true, add, remove and removeAll fail in checkForReadOnly before touching the map; reads
     * stay allowed.
     */
    private boolean readOnly;

    private Logger  log;

    /**
     * Any failure, including a BpmLineException thrown by initialise itself, is caught, its stack
     * trace printed and rethrown as a new BpmLineException with code 99, so callers see one error
     * shape.
     */
    public static IWFProcessSteps createPSs(Enumeration enumProcessObjects, WFSession wfSession, boolean buildTime) throws BpmLineException
    {
        WFProcessSteps wfPSs = null;
        try
        {
            wfPSs = new WFProcessSteps(wfSession);
            wfPSs.initialise(enumProcessObjects, buildTime);
        } catch (Exception e)
        {
            BpmLineUtil.printStackTrace(e);
            throw new BpmLineException(99, 0, e.getMessage(), e);
        }
        return wfPSs;
    }

    /**
     * Same as the two-argument form, but pdId and pdvId are stamped on every step when buildTime
     * is false.
     */
    public static IWFProcessSteps createPSs(Enumeration enumProcessObjects, WFSession wfSession, boolean buildTime, String pdId, String pdvId)
            throws BpmLineException
    {
        WFProcessSteps wfPSs = null;
        try
        {
            wfPSs = new WFProcessSteps(wfSession);
            wfPSs.initialise(enumProcessObjects, buildTime, pdId, pdvId);
        } catch (Exception e)
        {
            BpmLineUtil.printStackTrace(e);
            throw new BpmLineException(99, 0, e.getMessage(), e);
        }
        return wfPSs;
    }

    /**
     * Takes the definition and version ids from wfPI; see the matching initialise overload.
     */
    public static IWFProcessSteps createPSs(Enumeration enumProcessObjects, WFSession wfSession, boolean buildTime, WFProcessInstance wfPI) throws BpmLineException
    {
        WFProcessSteps wfPSs = null;
        try
        {
            wfPSs = new WFProcessSteps(wfSession);
            wfPSs.initialise(enumProcessObjects, buildTime, wfPI);
        } catch (Exception e)
        {
            BpmLineUtil.printStackTrace(e);
            throw new BpmLineException(99, 0, e.getMessage(), e);
        }
        return wfPSs;
    }

    /**
     * Takes the definition and version ids from the process instance behind wfWI; see the matching
     * initialise overload.
     */
    public static IWFProcessSteps createPSs(Enumeration enumProcessObjects, WFSession wfSession, boolean buildTime, WFWorkItem wfWI) throws BpmLineException
    {
        WFProcessSteps wfPSs = null;
        try
        {
            wfPSs = new WFProcessSteps(wfSession);
            wfPSs.initialise(enumProcessObjects, buildTime, wfWI);
        } catch (Exception e)
        {
            BpmLineUtil.printStackTrace(e);
            throw new BpmLineException(99, 0, e.getMessage(), e);
        }
        return wfPSs;
    }

    /**
     * buildTime decides in init whether an uninitialised collection loads from the parent
     * definition or just counts as ready; inited is set once any initialise finishes its loop and
     * stops init from loading again.
     */
    private boolean   buildTime;
    private WFSession wfSession;
    private boolean   inited;

    /**
     * Starts empty, writable and uninitialised; nothing is loaded until initialise runs or init
     * fires on first access.
     */
    public WFProcessSteps(WFSession wfSession)
    {
        super();
        this.wfSession = wfSession;
        processStepsBase = new OrderedMap();
        readOnly = false;

        log = Logger.getLogger(this.getClass());
    }

    /**
     * A null step is ignored even on a read-only collection, because the null check runs before
     * checkForReadOnly. init runs before the insert so a lazily loaded build-time collection gets
     * its stored steps first and the new step lands after them.
     */
    public void add(IWFProcessStep newVal) throws BpmLineException
    {
        if (newVal == null)
            return;

        checkForReadOnly();

        init();

        String key = newVal.getId();
        processStepsBase.add(key, newVal);
    }

    private void checkForReadOnly() throws BpmLineException
    {
        if (readOnly)
        {
            throw new BpmLineException(0, 99);
        }
    }

    /**
     * Counts after init so a build-time collection reports its loaded steps rather than zero.
     */
    public long getCount() throws BpmLineException
    {
        init();
        return processStepsBase.getCount();
    }

    /**
     * Any exception from the map lookup or from the cast to WFProcessStep is logged and rethrown
     * as a code 99 BpmLineException naming the index.
     */
    public IWFProcessStep getItem(long index) throws BpmLineException
    {
        init();
        try
        {
            WFProcessStep ps = (WFProcessStep) processStepsBase.getItem(index);
            return ps;
        } catch (Exception e)
        {
            BpmLineUtil.printStackTrace(e);
            log.debug("Unable to get Item by index[" + index + "]");
            throw new BpmLineException(99, 0, "Unable to get Item by index[" + index + "]",e);
        }
    }

    /**
     * Looks up by string key, which for loaded steps is the decimal text of the process object's
     * numeric id; what comes back for an unknown key depends on OrderedMap.getItem.
     */
    public IWFProcessStep getItemByGUID(String GUID) throws BpmLineException
    {
        init();
        try
        {
            WFProcessStep ps = (WFProcessStep) processStepsBase.getItem(GUID);
            return ps;
        } catch (Exception e)
        {
            BpmLineUtil.printStackTrace(e);
            log.debug("Unable to get Item by GUID[" + GUID + "]");
            throw new BpmLineException(99, 0, "Unable to get Item by GUID[" + GUID + "]",e);
        }
    }

    /**
     * Appends one WFProcessStep per element to the existing map without clearing it first. Each
     * element must be a ProcessObject, or the cast fails and the call ends in a code 99 error;
     * steps added before the failing element stay in the map and inited stays false.
     */
    public void initialise(Enumeration enumProcessObjects, boolean buildTime) throws BpmLineException
    {
        try
        {
            String key;
            this.buildTime = buildTime;
            while (enumProcessObjects.hasMoreElements())
            {
                ProcessObject doxisProcessObject = (ProcessObject) enumProcessObjects.nextElement();
                WFProcessStep wfPS = WFProcessStep.createPStep(doxisProcessObject, wfSession, buildTime);
                wfPS.setParent(this);
                // Keys use the framework object's id, so id 42 is stored under "42" and
                // getItemByGUID must be given that text.
                key = String.valueOf(doxisProcessObject.getId());
                processStepsBase.add(key, wfPS);
            }
            inited = true;
        } catch (Exception e)
        {
            log.debug(e.getMessage());
            throw new BpmLineException(99, 0, e.getMessage(), e);
        }
    }

    public void initialise(Enumeration enumProcessObjects, boolean buildTime, String pdId, String pdvId) throws BpmLineException
    {
        try
        {
            this.buildTime = buildTime;
            while (enumProcessObjects.hasMoreElements())
            {
                ProcessObject doxisProcessObject = (ProcessObject) enumProcessObjects.nextElement();
                WFProcessStep wfPS = WFProcessStep.createPStep(doxisProcessObject, wfSession, buildTime);
                wfPS.setParent(this);
                String key = String.valueOf(doxisProcessObject.getId());
                processStepsBase.add(key, wfPS);
                // Build-time steps describe only a definition, so ids are stamped only at run
                // time; with buildTime true, pdId and pdvId are ignored.
                if (!this.buildTime)
                {
                    wfPS.setIds(pdId, pdvId);
                }
            }
            inited = true;
        } catch (Exception e)
        {
            log.debug(e.getMessage());
            throw new BpmLineException(99, 0, e.getMessage(), e);
        }
    }

    /**
     * Run-time ids come from wfPI's definition and version; a null instance, definition or version
     * leaves the matching id as the empty string, which setIds then receives.
     */
    public void initialise(Enumeration enumProcessObjects, boolean buildTime, WFProcessInstance wfPI) throws BpmLineException
    {
        try
        {
            String pdId = "";
            String pdvId = "";

            this.buildTime = buildTime;
            if (!buildTime && wfPI != null)
            {
                IWFProcessDefinition wfPD = wfPI.getProcessDefinition();
                if (wfPD != null)
                {
                    pdId = wfPD.getId();
                }
                IWFProcessDefinitionVersion wfPDV = wfPI.getProcessDefinitionVersion();
                if (wfPDV != null)
                {
                    pdvId = wfPDV.getId();
                }

            }
            while (enumProcessObjects.hasMoreElements())
            {
                ProcessObject doxisProcessObject = (ProcessObject) enumProcessObjects.nextElement();
                WFProcessStep wfPS = WFProcessStep.createPStep(doxisProcessObject, wfSession, buildTime);
                wfPS.setParent(this);
                String key = String.valueOf(doxisProcessObject.getId());
                processStepsBase.add(key, wfPS);
                if (!this.buildTime)
                {
                    wfPS.setIds(pdId, pdvId);
                }
            }
            inited = true;
        } catch (Exception e)
        {
            log.debug(e.getMessage());
            throw new BpmLineException(99, 0, e.getMessage(), e);
        }
    }

    /**
     * Same as the process-instance form, but the instance is reached through
     * wfWI.getProcessInstance(), and the cast requires it to be a WFProcessInstance.
     */
    public void initialise(Enumeration enumProcessObjects, boolean buildTime, WFWorkItem wfWI) throws BpmLineException
    {
        try
        {
            String pdId = "";
            String pdvId = "";

            this.buildTime = buildTime;
            if (!buildTime && wfWI != null)
            {
                WFProcessInstance wfPI = (WFProcessInstance) wfWI.getProcessInstance();
                if (wfPI != null)
                {
                    IWFProcessDefinition wfPD = wfPI.getProcessDefinition();
                    if (wfPD != null)
                    {
                        pdId = wfPD.getId();
                    }
                    IWFProcessDefinitionVersion wfPDV = wfPI.getProcessDefinitionVersion();
                    if (wfPDV != null)
                    {
                        pdvId = wfPDV.getId();
                    }
                }
            }
            while (enumProcessObjects.hasMoreElements())
            {
                ProcessObject doxisProcessObject = (ProcessObject) enumProcessObjects.nextElement();
                WFProcessStep wfPS = WFProcessStep.createPStep(doxisProcessObject, wfSession, buildTime);
                wfPS.setParent(this);
                String key = String.valueOf(doxisProcessObject.getId());
                processStepsBase.add(key, wfPS);
                if (!this.buildTime)
                {
                    wfPS.setIds(pdId, pdvId);
                }
            }
            inited = true;
        } catch (Exception e)
        {
            log.debug(e.getMessage());
            throw new BpmLineException(99, 0, e.getMessage(), e);
        }
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    /**
     * Resolves the position to a step and removes it by that step's getId, so removal finds the
     * entry only when getId matches the key the step was stored under. A null item at that
     * position leaves the map unchanged.
     */
    public void remove(long index) throws BpmLineException
    {
        checkForReadOnly();
        init();

        try
        {
            WFProcessStep ps = (WFProcessStep) processStepsBase.getItem(index);
            if (ps != null)
            {
                String key = ps.getId();
                processStepsBase.removeByKey(key);
            }
        } catch (Exception e)
        {
            BpmLineUtil.printStackTrace(e);

            log.debug("Unable to remove Item by index[" + index + "]");
            throw new BpmLineException(99, 0, "Unable to remove Item by index[" + index + "]", e);
        }
    }

    /**
     * Clears the steps after init; because inited stays true, the collection does not reload from
     * the definition afterwards.
     */
    public void removeAll() throws BpmLineException
    {
        checkForReadOnly();
        init();

        try
        {
            processStepsBase.removeAll();
        } catch (Exception e)
        {
            BpmLineUtil.printStackTrace(e);
            log.debug("Unable to remove Items");
            throw new BpmLineException(99, 0, "Unable to remove items", e);
        }
    }

    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }
    /**
     * Owning definition version; init reads its ProcessDefinition when loading lazily in build
     * time.
     */
    private WFProcessDefinitionVersion parent = null;

    public WFProcessDefinitionVersion getPDV() throws BpmLineException
    {
        if (parent != null)
            return parent;
        else
            return null;
    }

    public WFProcessDefinitionVersion getParent()
    {
        return parent;
    }

    public void setParent(WFProcessDefinitionVersion parent)
    {
        this.parent = parent;
    }

    /**
     * Has no effect on loading once inited is set, because init then returns at once.
     */
    public void setBuildTime(boolean b)
    {
        this.buildTime = b;
    }

    /**
     * Lazy loader run by every read and edit. In build time it loads steps from the parent's
     * ProcessDefinition through the two-argument initialise, turning framework, API and API-server
     * exceptions into a BpmLineException with first code 0, 1 or 2 plus their error number and
     * text. If the definition is null nothing loads and inited stays false, so the next call tries
     * again. Outside build time it only marks the collection initialised, leaving it empty unless
     * filled by other means.
     */
    private void init() throws BpmLineException
    {
        if(inited) return;
        
        if (buildTime)
        {
            ProcessDefinition pd = parent.getDoxisProcessDefinition();
            try
            {
                if (pd != null)
                    initialise(pd.enumProcessObjects(), buildTime);
            } catch (FrameworkException e)
            {
                log.debug("getProcessSteps Error:" + e.getErrorText());
                BpmLineUtil.printStackTrace(e);
                throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
            } catch (ApiException e)
            {
                log.debug("getProcessSteps Error:" + e.getErrorText());
                BpmLineUtil.printStackTrace(e);
                throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
            } catch (ApiServerException e)
            {
                log.debug("getProcessSteps Error:" + e.getErrorText());
                BpmLineUtil.printStackTrace(e);
                throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
            }
        }
        else
        {
            inited = true;
        }
    }
}

/*
 * Builds, through its factory, the set of transitions of a process's active definition, keyed
 * "fromId_toId", and serves them by position or by that key. The map is filled once when the
 * factory runs, with no lazy loading or reload, so count and lookups reflect the definition as it
 * was at creation.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFTransition;
import com.sytavia.wfl.bpmline.api.IWFTransitions;
import com.sytavia.wfl.bpmlineimpl.util.OrderedMap;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.ProcessDefinition;
import com.sytavia.wfl.framework.obj.ProcessObject;
import com.sytavia.wfl.framework.obj.Transition;

import java.util.Enumeration;

import org.apache.log4j.Logger;

public class WFTransitions implements IWFTransitions
{

    private WFSession  wfSession;

    /**
     * Ordered map from "fromId_toId" keys to WFTransition wrappers, in the order the definition
     * enumerates them.
     */
    private OrderedMap transitionsBase;
	
    private Logger     log;

    public WFTransitions(WFSession wfSession)
    {
        this.wfSession = wfSession;
        transitionsBase = new OrderedMap();
        log = Logger.getLogger(getClass());
    }

    /**
     * No loading happens here; an instance made with the public constructor instead of
     * createTransitions stays empty.
     */
    public long getCount() throws BpmLineException
    {
        return transitionsBase.getCount();
    }

    /**
     * Any exception from the map is logged and rethrown as code 99 naming the index, with the
     * original kept as cause.
     */
    public IWFTransition getItem(long index) throws BpmLineException
    {
        try
        {
            WFTransition wft = (WFTransition) transitionsBase.getItem(index);
            return wft;
        }
        catch (Exception e)
        {
            log.debug(new StringBuffer("Unable to get Item by index[").append(index).append("]").toString());
			
			throw new BpmLineException(99, 0, new StringBuffer("Unable to get Item by index[").append(index).append("]").toString(), e);
        	
        }
    }

    /**
     * The GUID is the composed key, e.g. "401_402" for the transition from step 401 to step 402,
     * not a framework id.
     */
    public IWFTransition getItemByGUID(String GUID) throws BpmLineException
    {
        try
        {
            WFTransition wft = (WFTransition) transitionsBase.getItem(GUID);
            return wft;
        }
        catch (Exception e)
        {
            log.debug(new StringBuffer("Unable to get Item by GUID[").append(GUID).append("]").toString());
			
            throw new BpmLineException(99, 0, new StringBuffer("Unable to get Item by GUID[").append(GUID).append("]").toString(), e);
        }
    }

    /**
     * A missing session is rejected before anything is created; a loading failure propagates, so
     * no partly filled collection is returned.
     */
    public static WFTransitions createTransitions(WFSession wfSession, ProcessObject doxisProcessObject) throws BpmLineException
    {
        if (wfSession == null)
        {
            throw new BpmLineException(0, 99);
        }
        WFTransitions wfTransitions = new WFTransitions(wfSession);
        wfTransitions.intialise(doxisProcessObject);
        return wfTransitions;
    }

    // loads the transitions of the active definition of the object's process
    private void intialise(ProcessObject doxisProcessObject) throws BpmLineException
        {
        if (doxisProcessObject == null)
        {
            throw new BpmLineException(0, 99);
        }

        try
        {
            // Only the process is taken from the object; the loop below adds every transition of
            // the active definition, including ones not touching this object.
            com.sytavia.wfl.framework.obj.Process doxisProcess = doxisProcessObject.getProcess();
            if (doxisProcess == null)
            {
                throw new BpmLineException(531, 99);
            }

            ProcessDefinition doxisPD = doxisProcess.getActiveProcessDefinition();
            Enumeration doxisTransitions = doxisPD.enumTransitions();
            Transition doxisTransition;
            WFTransition wfTransition;

            while (doxisTransitions.hasMoreElements())
            {
                doxisTransition = (Transition) doxisTransitions.nextElement();
                wfTransition = new WFTransition(wfSession);
                wfTransition.setDoxisTransition(doxisTransition);
                String key = "";
                // A transition has no id of its own (getId is its definition's), so the key is made
                // of the ids of the two steps it joins, e.g. "401_402".
                key = doxisTransition.getFromObjectId() + "_" + doxisTransition.getToObjectId();

                // Entries are added in enumeration order, which getItem(index) then follows.
                transitionsBase.add(key, wfTransition);
            }
        }
        catch (ApiException e)
        {
            log.debug(new StringBuffer("intialise Error:").append(e.getErrorText()).toString());
			e.printStackTrace();
            throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
        }
        catch (ApiServerException e1)
        {
            log.debug(new StringBuffer("intialise Error:").append(e1.getErrorText()).toString());
			e1.printStackTrace();
            throw new BpmLineException(2, e1.getErrno(), e1.getErrorText(),
                    e1);
        }
        catch (FrameworkException e2)
        {
            log.debug(new StringBuffer("intialise Error:").append(e2.getErrorText()).toString());
			e2.printStackTrace();
            throw new BpmLineException(0, e2.getErrno(), e2.getErrorText(),
                    e2);
        }
        catch (Exception e3)
        {
            log.debug(new StringBuffer("intialise Error:").append(e3.getMessage()).toString());
			e3.printStackTrace();
            throw new BpmLineException(99, 0, e3
                    .getMessage(), e3);
        }
    }
}

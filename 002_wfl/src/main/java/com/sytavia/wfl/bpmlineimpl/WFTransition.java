/*
 * Wraps one framework Transition and exposes its two end steps and its information text. Each end
 * is found by the object id stored on the transition and wrapped in a new WFProcessStep on every
 * call, with nothing cached. Every framework failure is logged and rethrown as BpmLineException
 * with source code 1 for ApiException, 2 for ApiServerException, 0 for FrameworkException and 99
 * for anything else. The transition must be set through setDoxisTransition before any getter is
 * called.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFProcessStep;
import com.sytavia.wfl.bpmline.api.IWFTransition;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.ProcessObject;
import com.sytavia.wfl.framework.obj.Transition;

import org.apache.log4j.Logger;

public class WFTransition implements IWFTransition
{
    private WFSession  wfSession;

    /**
     * Created from the runtime class, so a subclass logs under its own name.
     */
    private Logger     log;

    /**
     * Null until setDoxisTransition runs; a getter called before that fails inside its try and
     * surfaces as code 99.
     */
    private Transition doxisTransition;

    public WFTransition(WFSession wfSession)
    {
        this.wfSession = wfSession;
        log = Logger.getLogger(getClass());
    }

    public IWFProcessStep getSourceProcessStep() throws BpmLineException
    {
        WFProcessStep wfPS = null;
        try
        {
            log.debug("getSourceProcessStep begins");
            // The source step is resolved from the transition's from-object id.
            int fromObjectId = doxisTransition.getFromObjectId();
            ProcessObject doxisProcessObject = null;
            // The transition is passed with the id; the step wrapper is then built with flag true,
            // unlike the false used for timer activities in WFTimer.
            doxisProcessObject = WFProcessStep.getDoxisProcessObjectFromId(fromObjectId, doxisTransition);

            // A new wrapper is returned on each call, so two calls give distinct objects for the
            // same step.
            wfPS = WFProcessStep.createPStep(doxisProcessObject, wfSession, true);
            log.debug("getSourceProcessStep ends");
            return wfPS;
        }
        catch (ApiException e)
        {
            log.debug(new StringBuffer("getSourceProcessStep Error:").append(e.getErrorText()).toString());
            throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
        }
        catch (ApiServerException e1)
        {
            log.debug(new StringBuffer("getSourceProcessStep Error:").append(e1.getErrorText()).toString());
            throw new BpmLineException(2, e1.getErrno(), e1.getErrorText(),
                    e1);
        }
        catch (FrameworkException e2)
        {
            log.debug(new StringBuffer("getSourceProcessStep Error:").append(e2.getErrorText()).toString());
            throw new BpmLineException(0, e2.getErrno(), e2.getErrorText(),
                    e2);
        }
        catch (Exception e3)
        {
            log.debug(new StringBuffer("getSourceProcessStep Error:").append(e3.getMessage()).toString());
            throw new BpmLineException(99, 0, e3
                    .getMessage(), e3);
        }
    }

    public IWFProcessStep getTargetProcessStep() throws BpmLineException
    {
        WFProcessStep wfPS = null;
        try
        {
            // Mirrors getSourceProcessStep with the to-object id, but also prints each failure's
            // stack trace before rethrowing.
            int toObjectId = doxisTransition.getToObjectId();
            ProcessObject doxisProcessObject = null;
            doxisProcessObject = WFProcessStep.getDoxisProcessObjectFromId(toObjectId, doxisTransition);

            wfPS = WFProcessStep.createPStep(doxisProcessObject, wfSession, true);
            return wfPS;
        }
        catch (ApiException e)
        {
            log.debug(new StringBuffer("getTargetProcessStep Error:").append(e.getErrorText()).toString());
			e.printStackTrace();
            throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
        }
        catch (ApiServerException e1)
        {
            log.debug(new StringBuffer("getTargetProcessStep Error:").append(e1.getErrorText()).toString());
			e1.printStackTrace();
            throw new BpmLineException(2, e1.getErrno(), e1.getErrorText(),
                    e1);
        }
        catch (FrameworkException e2)
        {
            log.debug(new StringBuffer("getTargetProcessStep Error:").append(e2.getErrorText()).toString());
			e2.printStackTrace();
            throw new BpmLineException(0, e2.getErrno(), e2.getErrorText(),
                    e2);
        }
        catch (Exception e3)
        {
            log.debug(new StringBuffer("getTargetProcessStep Error:").append(e3.getMessage()).toString());
			e3.printStackTrace();
            throw new BpmLineException(99, 0, e3
                    .getMessage(), e3);
        }
    }

    /**
     * The initial "" is never returned; a failure throws instead.
     */
    public String getTransitionText() throws BpmLineException
    {
        String txt = "";
        try
        {
            txt = doxisTransition.getInformationText();
            return txt;
        }
        catch (ApiException e)
        {
            log.debug(new StringBuffer("getTransitionText Error:").append(e.getErrorText()).toString());
			e.printStackTrace();
            throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
        }
        catch (ApiServerException e1)
        {
            log.debug(new StringBuffer("getTransitionText Error:").append(e1.getErrorText()).toString());
			e1.printStackTrace();
            throw new BpmLineException(2, e1.getErrno(), e1.getErrorText(),
                    e1);
        }
        catch (FrameworkException e2)
        {
            log.debug(new StringBuffer("getTransitionText Error:").append(e2.getErrorText()).toString());
			e2.printStackTrace();
            throw new BpmLineException(0, e2.getErrno(), e2.getErrorText(),
                    e2);
        }
        catch (Exception e3)
        {
            log.debug(new StringBuffer("getTransitionText Error:").append(e3.getMessage()).toString());
			e3.printStackTrace();
            throw new BpmLineException(99, 0, e3
                    .getMessage(), e3);
        }
    }

    /**
     * Replaces the wrapped transition; later calls to both step getters resolve against the new
     * one.
     */
    public void setDoxisTransition(Transition doxisTransition)
    {
        this.doxisTransition = doxisTransition;
    }
}

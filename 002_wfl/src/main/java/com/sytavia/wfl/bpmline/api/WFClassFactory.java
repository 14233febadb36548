/*
 * Static factories that build the concrete bpmlineimpl objects behind the API interfaces, along
 * with the version constants. Every factory except createFrame takes an IWFSession and casts it to
 * WFSession. A session from another implementation therefore fails with a ClassCastException, and
 * only createProcessSteps wraps that failure in BpmLineException.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmlineimpl.WFFrame;
import com.sytavia.wfl.bpmlineimpl.WFProcessSteps;
import com.sytavia.wfl.bpmlineimpl.WFReceiver;
import com.sytavia.wfl.bpmlineimpl.WFReceivers;
import com.sytavia.wfl.bpmlineimpl.WFSession;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;

/**
 * Fabrik zur Erzeugung von wFlow-Objekten.
 */
public class WFClassFactory
{
    /**
     * bot!flow Version.
     */
    public static final int    MAJOR_VERSION  = 5;

    /**
     * bot!flow Version.
     */
    public static final int    MINOR_VERSION  = 4;

    /**
     * bot!flow Version.
     */
    public static final int    FIX_VERSION    = 0;

    /**
     * bot!flow Build-Version.
     */
    public static final String BPM_Version    = MAJOR_VERSION + "." + MINOR_VERSION + "." + FIX_VERSION;

    /**
     * Erzeugt eine Frame-Referenz.
     * 
     * @exception BpmLineException
     */
    public static IWFFrame createFrame() throws BpmLineException
    {
        // No session is needed here, because the frame's systemLogin or userConnect is what yields
        // the IWFSession that the other factories take.
        return new WFFrame();
    }

    public static IWFProcessSteps createProcessSteps(IWFSession wfSession) throws BpmLineException
    {
        WFProcessSteps wfPSs = null;
        // Any exception from the cast or the constructor is logged through BpmLineUtil and
        // rethrown as BpmLineException with code 99 and the original exception as its cause.
        try {
	        wfPSs = new WFProcessSteps((WFSession)wfSession);
        } catch (Exception e) {
        	BpmLineUtil.printStackTrace(e);
        	throw new BpmLineException(99, 0, e.getMessage(), e);
        }
        
        return wfPSs;
    }

    /**
     * Erzeugt ein Empfängerobjekt (Receiver).
     * 
     * @return Receiver-Objekt.
     * @exception BpmLineException
     */
    public static IWFReceiver createReceiver(IWFSession wfSession) throws BpmLineException
    {
        WFReceiver wfReceiver = new WFReceiver((WFSession)wfSession);
        // Only receivers made here are flagged with setNew(true).
        wfReceiver.setNew(true);
        
        return wfReceiver;
    }

    /**
     * Erzeugt eine Menge von Empfängerobjekten (Receivers).
     */
    public static IWFReceivers createReceivers(IWFSession wfSession) throws BpmLineException
    {
        WFReceivers wfReceivers = new WFReceivers((WFSession)wfSession);
    	
        // Every receivers collection returned by this factory gets type 5.
        wfReceivers.setType(5);

        return wfReceivers;
    }
}

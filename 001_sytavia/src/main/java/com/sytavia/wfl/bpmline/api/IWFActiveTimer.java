/*
 * Read-only view of an active timer that exposes its identity, the workbasket that created it, its
 * process step and receiver, and a from–to date span; every getter may throw BpmLineException.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

import java.util.Date;

public interface IWFActiveTimer {

    IWFWorkBasket getCreatorWorkBasket() throws BpmLineException;

    Date getFromDate() throws BpmLineException;

    String getId() throws BpmLineException;

    IWFProcessStep getProcessStep() throws BpmLineException;

    IWFReceiver getReceiver() throws BpmLineException;

    Date getToDate() throws BpmLineException;

}

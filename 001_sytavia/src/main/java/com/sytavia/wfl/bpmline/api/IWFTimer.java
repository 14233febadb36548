/*
 * A timer with an id, a long timeout, its IWFProcessStep, and an agent given both as an info
 * string and as an IWFAgent.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

public abstract interface IWFTimer
{
  public abstract String getId()
    throws BpmLineException;

  public abstract long getTimeout()
    throws BpmLineException;

  public abstract IWFProcessStep getProcessStep()
    throws BpmLineException;

  public abstract String getAgentInfo()
    throws BpmLineException;

  public abstract IWFAgent getAgent()
    throws BpmLineException;
}

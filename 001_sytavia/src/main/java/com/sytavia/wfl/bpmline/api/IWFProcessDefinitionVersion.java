/*
 * One version of a process definition: id, activation date, an int status that can be read and
 * set, and its own steps and object links.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

import java.util.Date;

public abstract interface IWFProcessDefinitionVersion
{
  public abstract String getId()
    throws BpmLineException;

  public abstract Date getActiveFrom()
    throws BpmLineException;

  public abstract void setStatus(int status)
    throws BpmLineException;

  public abstract int getStatus()
    throws BpmLineException;

  public abstract IWFProcessSteps getProcessSteps()
    throws BpmLineException;

  public abstract IWFObjectLinks getObjectLinks()
    throws BpmLineException;
}

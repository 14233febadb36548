/*
 * A read-only view of a process definition: id, name, steps, its versions, an active flag and a
 * display string.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

public abstract interface IWFProcessDefinition
{
  public abstract String getId()
    throws BpmLineException;

  public abstract String getName()
    throws BpmLineException;

  public abstract IWFProcessSteps getProcessSteps()
    throws BpmLineException;

  public abstract IWFProcessDefinitionVersions getProcessDefinitionVersions()
    throws BpmLineException;

  /**
   * checkRights tests a long rights value, and getAllowedRights returns a long, the same type used
   * by the rights methods of IWFSession and IWFProcessInstance.
   */
  public abstract boolean checkRights(long rights)
    throws BpmLineException;

  public abstract long getAllowedRights()
    throws BpmLineException;

  public abstract boolean isActive()
    throws BpmLineException;

  public abstract String getDisplayString()
    throws BpmLineException;
}

/*
 * Settings for creating a process instance, namely a process definition and a start step, plus a
 * dirty flag.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

public abstract interface IWFProcessCreationContext
{
  public abstract IWFProcessDefinition getProcessDefinition()
    throws BpmLineException;

  public abstract void setProcessDefinition(IWFProcessDefinition processDefinition)
    throws BpmLineException;

  public abstract IWFProcessStep getStartProcessStep()
    throws BpmLineException;

  public abstract void setStartProcessStep(IWFProcessStep processStep)
    throws BpmLineException;

  public abstract boolean isDirty()
    throws BpmLineException;

  /**
   * Unlike most dirty flags in this package, this one also has a public setter, so callers can set
   * or clear it directly.
   */
  public abstract void setDirty(boolean dirty)
    throws BpmLineException;
}

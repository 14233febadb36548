/*
 * A mutable list of IWFProcessStep entries reached by long index, GUID or name. There is no
 * addNew, so steps join only through add with an existing step.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

public abstract interface IWFProcessSteps
{
  public abstract long getCount()
    throws BpmLineException;

  public abstract IWFProcessStep getItem(long index)
    throws BpmLineException;

  public abstract IWFProcessStep getItemByGUID(String guid)
    throws BpmLineException;

  public abstract void add(IWFProcessStep processStep)
    throws BpmLineException;

  public abstract void remove(long index)
    throws BpmLineException;

  public abstract void removeAll()
    throws BpmLineException;

  public abstract IWFProcessStep getItemByName(String name)
    throws BpmLineException;
}

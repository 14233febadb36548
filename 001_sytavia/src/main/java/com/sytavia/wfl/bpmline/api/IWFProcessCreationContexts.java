/*
 * A list of IWFProcessCreationContext entries reached by long index or GUID. Entries join either
 * through add, which takes an existing context, or through addNew, which returns the created
 * context.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

public abstract interface IWFProcessCreationContexts
{
  public abstract long getCount()
    throws BpmLineException;

  public abstract IWFProcessCreationContext getItem(long index)
    throws BpmLineException;

  public abstract IWFProcessCreationContext getItemByGUID(String guid)
    throws BpmLineException;

  public abstract void remove(long index)
    throws BpmLineException;

  public abstract void removeAll()
    throws BpmLineException;

  public abstract void add(IWFProcessCreationContext creationContext)
    throws BpmLineException;

  public abstract IWFProcessCreationContext addNew()
    throws BpmLineException;
}

/*
 * The list of process definitions, reached by long index or GUID.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

public abstract interface IWFProcessDefinitions
{
  public abstract long getCount()
    throws BpmLineException;

  public abstract IWFProcessDefinition getItem(long index)
    throws BpmLineException;

  public abstract IWFProcessDefinition getItemByGUID(String guid)
    throws BpmLineException;

  /**
   * remove, removeAll and addNew are all deprecated, so the lookup methods above are the only
   * members of this list that are not deprecated.
   */
  @Deprecated
  public abstract void remove(long index)
    throws BpmLineException;

  @Deprecated
  public abstract void removeAll()
    throws BpmLineException;

  @Deprecated
  public abstract IWFProcessDefinition addNew()
    throws BpmLineException;
}

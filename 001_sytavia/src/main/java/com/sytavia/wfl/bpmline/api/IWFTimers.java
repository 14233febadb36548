/*
 * A read-only list of IWFTimer entries; getItem takes a long parameter named id, and lookup by
 * GUID is also offered.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

public abstract interface IWFTimers
{
  public abstract long getCount()
    throws BpmLineException;

  public abstract IWFTimer getItem(long id)
    throws BpmLineException;

  public abstract IWFTimer getItemByGUID(String guid)
    throws BpmLineException;
}

/*
 * A mutable list of blueline IUser objects: add, read by long index or GUID, remove one or all,
 * and a dirty flag for pending changes.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.blueline.IUser;
import com.sytavia.wfl.bpmline.BpmLineException;

public abstract interface IWFPersons
{
  public abstract long getCount()
    throws BpmLineException;

  public abstract void add(IUser itaUser)
    throws BpmLineException;

  public abstract IUser getItem(long index)
    throws BpmLineException;

  public abstract IUser getItemByGUID(String guid)
    throws BpmLineException;

  public abstract void remove(long index)
    throws BpmLineException;

  public abstract void removeAll()
    throws BpmLineException;

  public abstract boolean isDirty()
    throws BpmLineException;
}

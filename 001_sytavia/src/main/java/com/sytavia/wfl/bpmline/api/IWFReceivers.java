/*
 * A mutable list of IWFReceiver entries with index and GUID access, add, addNew and removal. It
 * also has its own isDirty, commit and rollback, which IWFPersons and IWFFileObjects lack: they
 * have a dirty flag but no commit or rollback.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

public abstract interface IWFReceivers
{
  public abstract long getCount()
    throws BpmLineException;

  public abstract IWFReceiver getItem(long index)
    throws BpmLineException;

  public abstract IWFReceiver getItemByGUID(String guid)
    throws BpmLineException;

  public abstract void add(IWFReceiver receiver)
    throws BpmLineException;

  public abstract IWFReceiver addNew()
    throws BpmLineException;

  public abstract void remove(long index)
    throws BpmLineException;

  public abstract void removeAll()
    throws BpmLineException;

  public abstract boolean isDirty()
    throws BpmLineException;

  public abstract void commit()
    throws BpmLineException;

  public abstract void rollback()
    throws BpmLineException;
}

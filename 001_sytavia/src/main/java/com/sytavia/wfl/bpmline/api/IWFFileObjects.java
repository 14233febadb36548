/*
 * A collection of IWFFileObject entries reached by long index or by name, supporting removal,
 * creation through addNew and a dirty flag for the whole collection.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

public abstract interface IWFFileObjects
{
  public abstract long getCount()
    throws BpmLineException;

  public abstract IWFFileObject getItem(long index)
    throws BpmLineException;

  public abstract IWFFileObject getItemByName(String name)
    throws BpmLineException;

  public abstract void remove(long index)
    throws BpmLineException;

  public abstract void removeByName(String name)
    throws BpmLineException;

  public abstract void removeAll()
    throws BpmLineException;

  /**
   * Returns the created entry, so the caller can then call setName and setFile on it.
   */
  public abstract IWFFileObject addNew()
    throws BpmLineException;

  public abstract boolean isDirty()
    throws BpmLineException;
}

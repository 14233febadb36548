/*
 * A read-only list of IWFLockEntry records, read by long index and long count.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

public abstract interface IWFLockEntries
{
  public abstract IWFLockEntry getItem(long index)
    throws BpmLineException;

  public abstract long getCount()
    throws BpmLineException;
}

/*
 * A list of IWFPILockInfo records reached by long index or by int type, plus a boolean from
 * isForeignLocked.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

public abstract interface IWFPILockInfos
{
  public abstract long getCount()
    throws BpmLineException;

  public abstract IWFPILockInfo getItem(long index)
    throws BpmLineException;

  public abstract IWFPILockInfo getItemByType(int type)
    throws BpmLineException;

  public abstract boolean isForeignLocked()
    throws BpmLineException;
}

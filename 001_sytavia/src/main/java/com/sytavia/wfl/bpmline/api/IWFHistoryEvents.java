/*
 * A read-only list of IWFHistoryEvent records, read by long count and long index.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

public abstract interface IWFHistoryEvents
{
  public abstract long getCount()
    throws BpmLineException;

  public abstract IWFHistoryEvent getItem(long index)
    throws BpmLineException;
}

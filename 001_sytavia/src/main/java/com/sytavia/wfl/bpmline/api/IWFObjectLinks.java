/*
 * An indexed list of string links, each with an int type and an int filter, plus a lookup by type
 * and id that returns an int.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

public abstract interface IWFObjectLinks
{
  public abstract long getCount()
    throws BpmLineException;

  public abstract String getItem(long index)
    throws BpmLineException;

  public abstract int getItemType(long index)
    throws BpmLineException;

  public abstract int getFilter(long index)
    throws BpmLineException;

  public abstract int lookup(int itemType, String itemId)
    throws BpmLineException;
}

/*
 * A list of IWFProcessDecisionInformation entries with long count and index. No addNew is
 * declared, so entries join only by add with an existing object.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

public abstract interface IWFProcessDecisionInformations
{
  public abstract long getCount()
    throws BpmLineException;

  public abstract IWFProcessDecisionInformation getItem(long index)
    throws BpmLineException;

  public abstract void remove(long index)
    throws BpmLineException;

  public abstract void removeAll()
    throws BpmLineException;

  public abstract void add(IWFProcessDecisionInformation decisionInformation)
    throws BpmLineException;
}

/*
 * One lock-info record made of two int values, a type and an info code.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

public abstract interface IWFPILockInfo
{
  public abstract int getType()
    throws BpmLineException;

  public abstract int getInfo()
    throws BpmLineException;
}

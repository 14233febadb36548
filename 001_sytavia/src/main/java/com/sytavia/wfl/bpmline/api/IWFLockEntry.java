/*
 * A read-only description of one lock: its GUID, the locked object as a string, the time it was
 * taken, an int lock type, the user name and an int info code.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

import java.util.Date;

public abstract interface IWFLockEntry
{
  public abstract String getGUID()
    throws BpmLineException;

  public abstract String getLockObject()
    throws BpmLineException;

  public abstract Date getLockTime()
    throws BpmLineException;

  public abstract int getLockType()
    throws BpmLineException;

  public abstract String getUserName()
    throws BpmLineException;

  public abstract int getLockInfo()
    throws BpmLineException;
}

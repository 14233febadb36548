/*
 * A named file attachment whose content is set by a file name string, can be erased, and has a
 * dirty flag for unsaved changes.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

public abstract interface IWFFileObject
{
  public abstract String getName()
    throws BpmLineException;

  public abstract void setName(String name)
    throws BpmLineException;

  public abstract String getFileName()
    throws BpmLineException;

  public abstract void setFile(String fileContentName)
    throws BpmLineException;

  /**
   * Deprecated two-argument overload that adds a boolean flag; the one-argument setFile above is
   * not deprecated.
   */
  @Deprecated
  public abstract void setFile(String fileContentName, boolean deleteAfterUse)
    throws BpmLineException;

  public abstract void eraseFile()
    throws BpmLineException;

  public abstract boolean isDirty()
    throws BpmLineException;
}

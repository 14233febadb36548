/*
 * The version list of a process definition, with indexed access, a getter for the active version,
 * and addNew to create a version.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

public abstract interface IWFProcessDefinitionVersions
{
  public abstract long getCount()
    throws BpmLineException;

  public abstract IWFProcessDefinitionVersion getItem(long index)
    throws BpmLineException;

  public abstract IWFProcessDefinitionVersion getActiveVersion()
    throws BpmLineException;

  public abstract IWFProcessDefinitionVersion addNew()
    throws BpmLineException;
}

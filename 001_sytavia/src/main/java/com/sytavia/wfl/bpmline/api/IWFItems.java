/*
 * A result container whose entries come back as plain Object, with a single int document type for
 * the whole set. Entries can be appended, removed or replaced through overloads for process
 * instances, document references and work items.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

public abstract interface IWFItems
{
  /**
   * Total and available counts are separate values, so code that loops over getDocument must
   * choose which of the two bounds its index.
   */
  public abstract long getTotalCount()
    throws BpmLineException;

  public abstract long getAvailableCount()
    throws BpmLineException;

  /**
   * Because the static type is Object, callers cast each entry to one of the three types the
   * append overloads accept, guided by getDocumentType.
   */
  public abstract Object getDocument(long index)
    throws BpmLineException;

  public abstract int getDocumentType()
    throws BpmLineException;

  public abstract void appendDocument(IWFProcessInstance processInstance)
    throws BpmLineException;

  public abstract void appendDocument(IWFDocumentReference documentReference)
    throws BpmLineException;

  public abstract void appendDocument(IWFWorkItem workItem)
    throws BpmLineException;

  public abstract void removeDocument(IWFProcessInstance processInstance)
    throws BpmLineException;

  public abstract void removeDocument(IWFDocumentReference documentReference)
    throws BpmLineException;

  public abstract void removeDocument(IWFWorkItem workItem)
    throws BpmLineException;

  public abstract void replaceDocument(IWFProcessInstance oldProcessInstance, IWFProcessInstance newProcessInstance)
    throws BpmLineException;

  public abstract void replaceDocument(IWFDocumentReference oldDocumentReference, IWFDocumentReference newDocumentReference)
    throws BpmLineException;

  public abstract void replaceDocument(IWFWorkItem oldWorkItem, IWFWorkItem newWorkItem)
    throws BpmLineException;
}

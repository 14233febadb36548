/*
 * Declares a workflow handle on a blueline IDocument that can get and replace the document, report
 * identity and state flags, save or discard changes, and lock itself. Every method can throw the
 * checked BpmLineException, so callers must handle it even for simple getters such as getGUID or
 * isMain.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.blueline.IDocument;
import com.sytavia.wfl.bpmline.BpmLineException;

import java.util.Date;

public abstract interface IWFDocumentReference
{
  public abstract IDocument getDocument()
    throws BpmLineException;

  public abstract void setDocument(IDocument doc)
    throws BpmLineException;

  /**
   * Returns an IWFLockState describing the outcome, while releaseLockWF takes the same int lock
   * type, so callers pair the two calls with matching values.
   */
  public abstract IWFLockState setLockWF(int lockType)
    throws BpmLineException;

  public abstract void releaseLockWF(int lockType)
    throws BpmLineException;

  public abstract String getGUID()
    throws BpmLineException;

  public abstract boolean isMain()
    throws BpmLineException;

  public abstract boolean isNew()
    throws BpmLineException;

  public abstract boolean isDirty()
    throws BpmLineException;

  public abstract void commit()
    throws BpmLineException;

  public abstract void rollback()
    throws BpmLineException;

  public abstract void refresh()
    throws BpmLineException;

  public abstract IWFProcessInstance getProcessInstance()
    throws BpmLineException;

  public abstract Date getDate()
    throws BpmLineException;

  public abstract IWFDescriptors getDescriptorsWF()
    throws BpmLineException;

  public abstract String getExternalDocumentID()
    throws BpmLineException;

  public abstract void updateReference()
    throws BpmLineException;

  public abstract boolean usesDocStorage()
    throws BpmLineException;
}

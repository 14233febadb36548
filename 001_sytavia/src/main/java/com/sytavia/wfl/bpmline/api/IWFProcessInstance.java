/*
 * A workflow case tied to a process definition, carrying its steps, document references, work
 * items, file objects, descriptors, history events, timers and lock data. Pending state is shown
 * by isNew and isDirty, and changes are handled through commit, rollback, refresh and delete.
 * Copies are linked to their source through isCopy and getOriginalProcessInstance. Every method
 * can throw BpmLineException.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

import java.util.Date;

public abstract interface IWFProcessInstance
{
  public abstract int getType()
    throws BpmLineException;

  public abstract IWFProcessDefinition getProcessDefinition()
    throws BpmLineException;

  public abstract IWFProcessSteps getProcessSteps()
    throws BpmLineException;

  public abstract IWFDocumentReferences getDocumentReferences()
    throws BpmLineException;

  public abstract IWFWorkItems getWorkItems()
    throws BpmLineException;

  public abstract boolean getUsesDocStorage()
    throws BpmLineException;

  public abstract String getDisplayType()
    throws BpmLineException;

  public abstract String getDisplayName()
    throws BpmLineException;

  public abstract String getGUID()
    throws BpmLineException;

  public abstract boolean isNew()
    throws BpmLineException;

  public abstract boolean isDirty()
    throws BpmLineException;

  public abstract void commit()
    throws BpmLineException;

  public abstract void delete()
    throws BpmLineException;

  public abstract void rollback()
    throws BpmLineException;

  public abstract void refresh()
    throws BpmLineException;

  /**
   * The creation context has one getter and two setters taking the same type:
   * setProcessCreationContext and changeProcessCreationContext below.
   */
  public abstract IWFProcessCreationContext getProcessCreationContext()
    throws BpmLineException;

  public abstract void setProcessCreationContext(IWFProcessCreationContext processCreationContext)
    throws BpmLineException;

  public abstract void changeProcessCreationContext(IWFProcessCreationContext processCreationContext)
    throws BpmLineException;

  public abstract Date getDate()
    throws BpmLineException;

  /**
   * Takes another instance as the source of the descriptors to copy into this one.
   */
  public abstract void copyDescriptors(IWFProcessInstance toCopy)
    throws BpmLineException;

  public abstract IWFDescriptors getDescriptorsWF()
    throws BpmLineException;

  public abstract boolean isCopy()
    throws BpmLineException;

  public abstract boolean checkRights(long rights)
    throws BpmLineException;

  /**
   * Unlike the collections, which use long indices, this takes an int index and returns a whole
   * IWFAccessRightEntries set.
   */
  public abstract IWFAccessRightEntries getAccessRightEntries(int index)
    throws BpmLineException;

  public abstract long getAccessRights()
    throws BpmLineException;

  public abstract IWFProcessInstance getOriginalProcessInstance()
    throws BpmLineException;

  public abstract IWFHistoryEvents getHistoryEvents()
    throws BpmLineException;

  public abstract IWFWorkBasket getCreatorWorkBasket()
    throws BpmLineException;

  /**
   * Two work baskets are kept apart: the creator basket is read-only, while the target basket has
   * a setter.
   */
  public abstract IWFWorkBasket getTargetWorkBasket()
    throws BpmLineException;

  public abstract void setTargetWorkBasket(IWFWorkBasket creatorWorkBasket)
    throws BpmLineException;

  /**
   * The lock pair mirrors IWFDocumentReference: both take an int type, and setLockWF returns an
   * IWFLockState.
   */
  public abstract void releaseLockWF(int type)
    throws BpmLineException;

  public abstract IWFLockState setLockWF(int type)
    throws BpmLineException;

  public abstract IWFFileObjects getFileObjects()
    throws BpmLineException;

  /**
   * Lock data is exposed three ways: IWFPILockInfos here, the locking work baskets, and the
   * IWFLockEntries from getLockEntries.
   */
  public abstract IWFPILockInfos getLockInfos()
    throws BpmLineException;

  public abstract IWFWorkBaskets getLockingWorkBaskets()
    throws BpmLineException;

  /**
   * Timers and active timers come from separate getters with different collection types, IWFTimers
   * and IWFActiveTimers.
   */
  public abstract IWFTimers getTimers()
    throws BpmLineException;

  public abstract IWFActiveTimers getActiveTimers()
    throws BpmLineException;

  public abstract IWFLockEntries getLockEntries()
    throws BpmLineException;
}

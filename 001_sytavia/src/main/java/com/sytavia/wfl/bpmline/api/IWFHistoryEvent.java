/*
 * A read-only record of one history entry: who acted, at which step and task, when, with int id
 * and type codes, and optionally a related document.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

import java.util.Date;

public abstract interface IWFHistoryEvent
{
  public abstract String getActorName()
    throws BpmLineException;

  public abstract String getStepName()
    throws BpmLineException;

  public abstract String getDescription()
    throws BpmLineException;

  public abstract String getEventText()
    throws BpmLineException;

  public abstract int getEventId()
    throws BpmLineException;

  public abstract int getEventType()
    throws BpmLineException;

  public abstract Date getEventDate()
    throws BpmLineException;

  public abstract String getStepId()
    throws BpmLineException;

  public abstract String getTaskName()
    throws BpmLineException;

  public abstract String getTaskDescription()
    throws BpmLineException;

  /**
   * Boolean companion to getRelatedDocument below, to be checked before fetching the related
   * document.
   */
  public abstract boolean hasReleatedDocument()
    throws BpmLineException;

  public abstract IWFDocumentReference getRelatedDocument()
    throws BpmLineException;

  public abstract String getAdditionalInfo()
    throws BpmLineException;

  /**
   * Both actor getters return an IWFWorkBasket object, while getActorName above returns only a
   * string.
   */
  public abstract IWFWorkBasket getOriginalActor()
    throws BpmLineException;

  public abstract IWFWorkBasket getCreatingActor()
    throws BpmLineException;
}

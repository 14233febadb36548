/*
 * One receiver entry: id, name, an int from getDefinedAt, an only-once flag and an int parallel
 * type that can be set.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.blueline.IOrgaElement;
import com.sytavia.wfl.bpmline.BpmLineException;

public abstract interface IWFReceiver
{
  public abstract String getId()
    throws BpmLineException;

  public abstract String getName()
    throws BpmLineException;

  public abstract int getDefinedAt()
    throws BpmLineException;

  public abstract boolean isOnlyOnce()
    throws BpmLineException;

  public abstract void setOnlyOnce(boolean onlyOnce)
    throws BpmLineException;

  public abstract int getParallelType()
    throws BpmLineException;

  public abstract void setParallelType(int parallelType)
    throws BpmLineException;

  /**
   * Returns Object because the participant can be set as either a blueline IOrgaElement or an
   * IWFWorkBasket through the two overloads below.
   */
  public abstract Object getParticipant()
    throws BpmLineException;

  public abstract void setParticipant(IOrgaElement participant)
    throws BpmLineException;

  public abstract void setParticipant(IWFWorkBasket participant)
    throws BpmLineException;
}

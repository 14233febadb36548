/*
 * Read-only decision data tied to an IWFProcessStep, with one text from getFullfilledText and
 * another from getUnFullfilledText.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

public abstract interface IWFProcessDecisionInformation
{
  public abstract String getFullfilledText()
    throws BpmLineException;

  public abstract IWFProcessStep getProcessStep()
    throws BpmLineException;

  public abstract String getUnFullfilledText()
    throws BpmLineException;
}

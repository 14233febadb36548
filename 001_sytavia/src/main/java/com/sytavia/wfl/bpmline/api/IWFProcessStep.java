/*
 * A node of a process graph: id, name, int step type and relation type, flags for start, final,
 * skipping, restart, visibility, build time, ad hoc and predefined-only, plus links to
 * neighbouring steps, receivers, outgoing transitions, timer and agent.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

public abstract interface IWFProcessStep
{
  public abstract String getId()
    throws BpmLineException;

  public abstract String getName()
    throws BpmLineException;

  /**
   * The next and previous steps are the graph neighbours, while getNextExecutableProcessSteps is a
   * separate query that returns the same collection type.
   */
  public abstract IWFProcessSteps getNextProcessSteps()
    throws BpmLineException;

  public abstract IWFProcessSteps getPreviousProcessSteps()
    throws BpmLineException;

  /**
   * Four receiver lists are declared, for subsequent, predefined, transfer and ad hoc receivers,
   * each returned as IWFReceivers.
   */
  public abstract IWFReceivers getSubsequentReceivers()
    throws BpmLineException;

  public abstract int getStepType()
    throws BpmLineException;

  public abstract boolean isPredefinedOnly()
    throws BpmLineException;

  public abstract boolean isStart()
    throws BpmLineException;

  public abstract boolean isFinal()
    throws BpmLineException;

  public abstract boolean isSkippingAllowed()
    throws BpmLineException;

  public abstract int getRelationType()
    throws BpmLineException;

  public abstract IWFReceivers getPredefinedReceivers()
    throws BpmLineException;

  public abstract IWFReceivers getTransferReceivers()
    throws BpmLineException;

  public abstract IWFTransitions getOutgoingTransitions()
    throws BpmLineException;

  public abstract IWFProcessSteps getNextExecutableProcessSteps()
    throws BpmLineException;

  public abstract boolean isRestartable()
    throws BpmLineException;

  public abstract boolean isBuildTime()
    throws BpmLineException;

  public abstract boolean isVisible()
    throws BpmLineException;

  /**
   * The agent is given both as an info string and as an IWFAgent object, and IWFTimer declares the
   * same pair.
   */
  public abstract String getAgentInfo()
    throws BpmLineException;

  public abstract IWFTimer getTimer()
    throws BpmLineException;

  public abstract IWFAgent getAgent()
    throws BpmLineException;

  public abstract IWFReceivers getAdhocReceivers()
    throws BpmLineException;

  public abstract boolean isAdHoc()
    throws BpmLineException;

  public abstract String getDisplayString()
    throws BpmLineException;

  public abstract IWFObjectLinks getObjectLinks()
    throws BpmLineException;

  public abstract String getInfoText()
    throws BpmLineException;
}

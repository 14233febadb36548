package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

/**
 * Prozessschritt.
 */
public interface IWFProcessStep
{
	public abstract IWFReceivers getAdhocReceivers() throws BpmLineException;

	public abstract String getId() throws BpmLineException;

	public abstract String getName() throws BpmLineException;

	/**
	 * Unlike getNextProcessSteps, returns only the successors that can actually be executed.
	 */
	public abstract IWFProcessSteps getNextExecutableProcessSteps() throws BpmLineException;

	public abstract IWFProcessSteps getNextProcessSteps() throws BpmLineException;

	/**
	 * The outgoing transitions decide which of the next steps are reached.
	 */
	public abstract IWFTransitions getOutgoingTransitions() throws BpmLineException;

	/**
	 * Receivers fixed in the model; the ad-hoc, subsequent and transfer getters return receiver
	 * sets kept separately.
	 */
	public abstract IWFReceivers getPredefinedReceivers() throws BpmLineException;

	public abstract IWFProcessSteps getPreviousProcessSteps() throws BpmLineException;

	/**
	 * Liefert den Transitionstyp. Je nach Typ bestimmt er den Prozesspfad.
	 * 
	 * @return Transitionstyp, der als Prozesspfad zum nächsten oder vorherigen
	 *         Schritt interpretiert wird.
	 * @exception BpmLineException
	 */
	public abstract int getRelationType() throws BpmLineException;

	/**
	 * Liefert den Typ des Schritts.
	 * 
	 * @return Schritttyp.
	 * @exception BpmLineException
	 */
	public abstract int getStepType() throws BpmLineException;

	public abstract IWFReceivers getSubsequentReceivers() throws BpmLineException;

	public abstract IWFReceivers getTransferReceivers() throws BpmLineException;

	public abstract boolean isBuildTime() throws BpmLineException;

	public abstract boolean isFinal() throws BpmLineException;

	/**
	 * When true, only the predefined receivers may be used for this step.
	 */
	public abstract boolean isPredefinedOnly() throws BpmLineException;

	/**
	 * Liefert, ob der Schritt wiederanlaufen kann oder nicht.
	 * 
	 * @return Restartable.
	 * @exception BpmLineException
	 */
	public abstract boolean isRestartable() throws BpmLineException;

	public abstract boolean isSkippingAllowed() throws BpmLineException;

	/**
	 * Liefert, ob der Schritt ein Startschritt ist.
	 * 
	 * @return Start.
	 * @exception BpmLineException
	 */
	public abstract boolean isStart() throws BpmLineException;

	/**
	 * Liefert, ob der Schritt angezeigt wird oder nicht.
	 * 
	 * @return Visible.
	 * @exception BpmLineException
	 */
	public abstract boolean isVisible() throws BpmLineException;

	/**
	 * Liefert die Agenteninformation des Schritts.
	 * 
	 * @return Agenteninformation.
	 * @exception BpmLineException
	 */
	public String getAgentInfo() throws BpmLineException;

	/**
	 * Liefert den Timer des Schritts.
	 */
	public IWFTimer getTimer() throws BpmLineException;

	/**
	 * Liefert den Agenten des Schritts.
	 */
	public IWFAgent getAgent() throws BpmLineException;

}

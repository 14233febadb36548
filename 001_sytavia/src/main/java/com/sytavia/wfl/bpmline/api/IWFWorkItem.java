/*
 * Declares a work item within a process instance. It exposes the item's state (type, working
 * status, dates, descriptors, texts) and its position (current step and work basket, creator and
 * sender baskets, previous and next steps). It also declares the operations that move it on:
 * accept, delegate, release, send copy, suspend, resume and delete. Edits are tracked with isDirty
 * and handled by commit, rollback and refresh. Locking goes through setLockWF and releaseLockWF
 * and is shown by the lock info and lock entry collections.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

import java.util.Date;

public interface IWFWorkItem
{
	void accept() throws BpmLineException;

	/**
	 * Returns IWFProcessDecisionInformations, the same type that releaseWI returns.
	 */
	IWFProcessDecisionInformations checkPostCondition() throws BpmLineException;

	void commit() throws BpmLineException;

	void copyDescriptors(IWFWorkItem sourceWorkItem) throws BpmLineException;

	/**
	 * delegateWI targets a set of receivers, whereas delegateWIToWB targets a single work basket;
	 * both take a text.
	 */
	void delegateWI(IWFReceivers receivers, String text) throws BpmLineException;

	void delegateWIToWB(IWFWorkBasket workBasket, String text) throws BpmLineException;

	void delete() throws BpmLineException;

	long getConcurrencyMode() throws BpmLineException;

	IWFWorkBasket getCreatorWorkBasket() throws BpmLineException;

	IWFProcessStep getCurrentProcessStep() throws BpmLineException;

	IWFWorkBasket getCurrentWorkBasket() throws BpmLineException;

	Date getDate() throws BpmLineException;

	IWFDescriptors getDescriptorsWF() throws BpmLineException;

	String getDisplayName() throws BpmLineException;

	String getDisplayType() throws BpmLineException;

	String getGUID() throws BpmLineException;

	String getInfoText() throws BpmLineException;

	IWFProcessSteps getNextActivities() throws BpmLineException;

	IWFProcessSteps getNextProcessSteps() throws BpmLineException;

	IWFProcessSteps getPreviousProcessSteps() throws BpmLineException;

	IWFWorkBaskets getPreviousWorkBaskets() throws BpmLineException;

	IWFProcessInstance getProcessInstance() throws BpmLineException;

	Date getReceivedDate() throws BpmLineException;

	Date getResumeDate() throws BpmLineException;

	int getType() throws BpmLineException;

	boolean getUsesDocStorage() throws BpmLineException;

	int getWorkingStatus() throws BpmLineException;

	boolean hasParallelActivities() throws BpmLineException;

	boolean hasParallelActors() throws BpmLineException;

	boolean isDirty() throws BpmLineException;

	boolean isReleasable() throws BpmLineException;

	void refresh() throws BpmLineException;

	void releaseLockWF(int alertResume) throws BpmLineException;

	/**
	 * Takes the chosen next steps and a text, and returns decision informations.
	 */
	IWFProcessDecisionInformations releaseWI(IWFProcessSteps selectedProcessSteps, String text)
			throws BpmLineException;

	void resume() throws BpmLineException;

	void rollback() throws BpmLineException;

	void sendCopy(IWFReceiver receiver, String text) throws BpmLineException;

	/**
	 * Both setLockWF and releaseLockWF take an int argument, but only setLockWF returns a result,
	 * an IWFLockState.
	 */
	IWFLockState setLockWF(int delegateAAD) throws BpmLineException;

	void suspend(Date resumeDate) throws BpmLineException;

	void writeHistoryEvent(long eventType, String histEventForward) throws BpmLineException;

	String getSuspendInfo() throws BpmLineException;

	/**
	 * Overload of suspend(Date) that also takes a suspend text and a receiver.
	 */
	void suspend(Date resumeDate, String suspendText, IWFReceiver resumeReceiver) throws BpmLineException;

	/**
	 * Overloads of the two-argument delegate methods that add a boolean parallelActors flag.
	 */
	void delegateWI(IWFReceivers receivers, String text, boolean parallelActors) throws BpmLineException;

	void delegateWIToWB(IWFWorkBasket workBasket, String text, boolean parallelActors) throws BpmLineException;

	IWFWILockInfos getLockInfos() throws BpmLineException;

	IWFLockEntries getLockEntries() throws BpmLineException;

	/**
	 * Takes one receiver, the same IWFReceiver type that sendCopy and suspend accept.
	 */
	void stopParallelReceivers(IWFReceiver receiver) throws BpmLineException;

	boolean isAlive() throws BpmLineException;

	Date getCreationDate() throws BpmLineException;

	IWFWorkBasket getSentby() throws BpmLineException;

	long getCurrentRouteId() throws BpmLineException;

	boolean isAdHoc() throws BpmLineException;

	String getTaskName() throws BpmLineException;

	String getTaskDescription() throws BpmLineException;
}

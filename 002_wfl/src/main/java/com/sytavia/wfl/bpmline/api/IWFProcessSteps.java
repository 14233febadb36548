/*
 * Collection of process steps, used for the next, previous and executable steps of a step or work
 * item, and passed to releaseWI as the chosen follow-up steps.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

public interface IWFProcessSteps
{
	/**
	 * Step collections are built by WFClassFactory.createProcessSteps and then filled through add.
	 */
	public abstract void add(IWFProcessStep ps) throws BpmLineException;

	public abstract long getCount() throws BpmLineException;

	public abstract IWFProcessStep getItem(long index) throws BpmLineException;

	public abstract IWFProcessStep getItemByGUID(String guid) throws BpmLineException;

	public abstract void remove(long index) throws BpmLineException;

	public abstract void removeAll() throws BpmLineException;

}

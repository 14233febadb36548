/*
 * Declares a transition as a source and a target process step plus a text, each fetched by a
 * getter that may throw BpmLineException.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

public interface IWFTransition
{
	IWFProcessStep getSourceProcessStep() throws BpmLineException;

	IWFProcessStep getTargetProcessStep() throws BpmLineException;

	String getTransitionText() throws BpmLineException;
}

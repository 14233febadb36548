/*
 * Collection of process definitions that can be reached by a long index or by GUID, and can be
 * grown with addNew.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

public interface IWFProcessDefinitions
{
	public abstract IWFProcessDefinition addNew() throws BpmLineException;

	public abstract long getCount() throws BpmLineException;

	public abstract IWFProcessDefinition getItem(long index) throws BpmLineException;

	public abstract IWFProcessDefinition getItemByGUID(String guid) throws BpmLineException;

	/**
	 * Removal works only by index; no removal by GUID is offered here.
	 */
	public abstract void remove(long index) throws BpmLineException;

	public abstract void removeAll() throws BpmLineException;

}

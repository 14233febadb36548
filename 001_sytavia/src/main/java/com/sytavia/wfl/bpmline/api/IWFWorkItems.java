/*
 * Declares a mutable list of work items: add one, remove by long index or remove all, and look up
 * by index or GUID with a long count.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

public interface IWFWorkItems
{
	void add(IWFWorkItem workItem) throws BpmLineException;

	long getCount() throws BpmLineException;

	IWFWorkItem getItem(long index) throws BpmLineException;

	IWFWorkItem getItemByGUID(String id) throws BpmLineException;

	void remove(long index) throws BpmLineException;

	void removeAll() throws BpmLineException;
}

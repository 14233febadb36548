/*
 * Implements the process-creation-context collection interface with no stored state: lookups and
 * addNew return null, getCount returns 0, and add, remove and removeAll change nothing, so callers
 * always see an empty collection.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFProcessCreationContext;
import com.sytavia.wfl.bpmline.api.IWFProcessCreationContexts;

public class WFProcessCreationContexts implements IWFProcessCreationContexts
{

	public IWFProcessCreationContext getItem(long index) throws BpmLineException
	{
		return null;
	}

	/**
	 * A loop from 0 up to this count runs zero times.
	 */
	public long getCount() throws BpmLineException
	{
		return 0;
	}

	public void remove(long index) throws BpmLineException
	{
		
	}

	public void removeAll() throws BpmLineException
	{
		
	}

	public IWFProcessCreationContext addNew() throws BpmLineException
	{
		return null;
	}

	public IWFProcessCreationContext getItemByGUID(String GUID) throws BpmLineException
	{
		return null;
	}

	public void add(IWFProcessCreationContext newVal) throws BpmLineException
	{
		
	}

}

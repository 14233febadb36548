/*
 * Declares lookup of transitions by long index or by GUID string, alongside a long count.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

public interface IWFTransitions
{
	long getCount() throws BpmLineException;

	IWFTransition getItem(long index) throws BpmLineException;

	IWFTransition getItemByGUID(String guid) throws BpmLineException;
}

/*
 * Declares lookup of work baskets by long index or GUID string, with a long count.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

public interface IWFWorkBaskets
{
	long getCount() throws BpmLineException;

	IWFWorkBasket getItem(long index) throws BpmLineException;

	IWFWorkBasket getItemByGUID(String id) throws BpmLineException;

	/**
	 * Unlike the single-item getters, this one returns an array of matches for a long filter flag.
	 */
	IWFWorkBasket[] getItemsByFilter(long filterFlag) throws BpmLineException;
}

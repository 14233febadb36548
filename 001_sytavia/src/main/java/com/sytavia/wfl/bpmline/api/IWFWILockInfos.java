/*
 * Declares a collection of lock infos with a long count, lookup by long index or by int type, and
 * a foreign-lock flag.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

public interface IWFWILockInfos
{
	long getCount() throws BpmLineException;

	IWFWILockInfo getItem(long index) throws BpmLineException;

	IWFWILockInfo getItemByType(int type) throws BpmLineException;

	boolean isForeignLocked() throws BpmLineException;
}

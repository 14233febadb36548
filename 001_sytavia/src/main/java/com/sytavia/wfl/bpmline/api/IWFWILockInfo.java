/*
 * Declares a lock info as two int values: a type and an info.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

public interface IWFWILockInfo
{
	int getType() throws BpmLineException;

	int getInfo() throws BpmLineException;
}

package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFPILockInfo;

/**
 * This class provides access to lock information of ProcessInstance 
 */
public class WFPILockInfo extends LockInfo implements IWFPILockInfo
{

	/**
	 * @param info
	 * @param type
	 */
	public WFPILockInfo(int info, int type) 
	{
		// Stores info and type in the LockInfo base; getInfo and getType only read them back.
		super(info, type);
	}

	/* (non-Javadoc)
	 * @see com.sytavia.wfl.bpmline.api.IWFPILockInfo#getInfo()
	 */
	public int getInfo() throws BpmLineException
	{
		return getLockInfo();
	}

	/* (non-Javadoc)
	 * @see com.sytavia.wfl.bpmline.api.IWFPILockInfo#getType()
	 */
	public int getType() throws BpmLineException
	{
		return getLockType();
	}

	

}

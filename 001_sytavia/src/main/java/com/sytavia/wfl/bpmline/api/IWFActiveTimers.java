/*
 * Collection of active timers, read by a long index bounded by getCount or looked up by a GUID
 * string.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

public interface IWFActiveTimers {

    long getCount() throws BpmLineException;

    IWFActiveTimer getItem(long index) throws BpmLineException;

    IWFActiveTimer getItemByGUID(String GUID) throws BpmLineException;
}

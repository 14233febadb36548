/*
 * Agent collection, read by a long index bounded by getCount or looked up by GUID or by agent
 * name.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

public interface IWFAgents {

    long getCount() throws BpmLineException;

    IWFAgent getItem(long index) throws BpmLineException;

    IWFAgent getItemByGUID(String GUID) throws BpmLineException;

    IWFAgent getItemByName(String AgentName) throws BpmLineException;
}

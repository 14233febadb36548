package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

/**
 * Interface for IWFAccessRightEntry class. The IWFAccessRightEntry represents a
 * reference to an item in the collection of IWFAccessRightEntries.
 */
public interface IWFAccessRightEntry {

    /**
     * Returns the wfAccessType enum value.
     *
     * @return Access type
     * @throws BpmLineException
     */
    int getAccessType() throws BpmLineException;

    /**
     * Returns the Workbasket, which produces the access rights on the attached
     * Process Definition or Process Cycle.
     *
     * @return Participant
     * @throws BpmLineException
     */
    IWFWorkBasket getParticipant() throws BpmLineException;

    /**
     * Returns the wfRuleType enum value.
     *
     * @return Rule type
     * @throws BpmLineException
     */
    int getRuleType() throws BpmLineException;
}

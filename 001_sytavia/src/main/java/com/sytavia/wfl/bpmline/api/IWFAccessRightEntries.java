package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

/**
 * Interface for a collection entity of IWFAccessRightEntry objects. This collection
 * has a list where the IWFAccessRightEntry value can be changed. The
 * collection is a container that has write access on the attached Workbaskets
 * or the stored rules.
 */
public interface IWFAccessRightEntries {

    /**
     * Saves the changes in the collection on the BPMLine server.
     *
     * @throws BpmLineException
     */
    void update() throws BpmLineException;

    /**
     * Method to add a new IWFAccessRightEntry to the collection. If the
     * accessType is wfAT_NOACCESS the entry will be removed.
     *
     * @param workBasket
     * @param accessType
     * @param ruleType
     * @return New entry
     * @throws BpmLineException
     */
    IWFAccessRightEntry addNewEntry(IWFWorkBasket workBasket, int accessType, int ruleType) throws BpmLineException;

    /**
     * Removes an object at the corresponding index.
     *
     * @param index
     * @throws BpmLineException
     */
    void remove(long index) throws BpmLineException;

    /**
     * Removes all IWFAccessRightEntry objects.
     *
     * @throws BpmLineException
     */
    void removeAll() throws BpmLineException;

    /**
     * Returns the wfAccessType enum value.
     *
     * @return Access type
     * @throws BpmLineException
     */
    int getAccessType() throws BpmLineException;

    /**
     * Returns the number of IWFAccessRightEntry items.
     *
     * @return Size of list
     * @throws BpmLineException
     */
    long getCount() throws BpmLineException;

    /**
     * Returns the object at the corresponding index.
     *
     * @param index
     * @return List item
     * @throws BpmLineException
     */
    IWFAccessRightEntry getItem(long index) throws BpmLineException;
}

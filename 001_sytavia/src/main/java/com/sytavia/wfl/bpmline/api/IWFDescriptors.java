package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

/**
 * Descriptors of a task. Entries can be added by GUID or as blank entries, and removed by index or
 * by GUID.
 */
public interface IWFDescriptors {

    /**
     * Adds a descriptor whose definition is given by GUID.
     */
    IWFDescriptor addNewByGUIDWF(String GUID) throws BpmLineException;

    /**
     * Adds a descriptor with no definition; setDescriptorDefinitionWF sets the definition
     * afterwards.
     */
    IWFDescriptor addNewWF() throws BpmLineException;

    /**
     * Returns the number of Descriptors associated with the current task or subtask.
     */
    long getCount() throws BpmLineException;

    /**
     * Returns the Descriptor object specified by GUID from current task/subtask.
     */
    IWFDescriptor getItemByGUIDWF(String GUID) throws BpmLineException;

    /**
     * Returns the Descriptor object at the specified index in the Descriptors collection.
     */
    IWFDescriptor getItemWF(long index) throws BpmLineException;

    /**
     * Reports whether the collection has changed.
     */
    boolean isDirty() throws BpmLineException;

    void remove(long index) throws BpmLineException;

    void removeAll() throws BpmLineException;

    /**
     * Removes the entry whose GUID matches, rather than removing by position.
     */
    void removeByGUID(String GUID) throws BpmLineException;

}

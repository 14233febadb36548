package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

import java.util.Vector;

/**
 * Interface for a list of IWFDescriptorDefinition items.
 */
public interface IWFDescriptorDefinitions {

    /**
     * Still declared but deprecated; clone and getItemWF are the other ways to obtain definitions.
     */
    @Deprecated
    IWFDescriptorDefinition addNewWF() throws BpmLineException;

    /**
     * Clones a DescriptorDefinition within a range, specified by the values of lowerBound
     * and upperBound, and adds it to the tail of the list. If the DescriptorDefinition 
     * is encoded, it will also be decoded.
     * @param index index of the descriptor definition, with which the decoding of the 
     *         descriptor value begins
     * @param lowerBound beginning of the range, specified with the index parameter
     * @param upperBound end of the range, specified with the index parameter
     * @return a collection of IWFDescriptorDefinition objects of the cloned descriptor
     * @throws BpmLineException
     */
    Vector<IWFDescriptorDefinition> clone(int index, int lowerBound, int upperBound) throws BpmLineException;

    /**
     * Commits all changes to the Descriptor Definition and stores them to the the database. 
     * Before committing descriptors get locked. 
     */
    void commit() throws BpmLineException;

    /**
     * Returns the number of descriptors permitted at the specified Participant/Actor and Abstract.
     */
    long getCount() throws BpmLineException;

    /**
     * Locates the IWFDescriptorDefinition object in the collection with the specified GUID.
     * If the search for the IWFDescriptorDefinition object does not find any items, 
     * then the null value is returned.
     * @param GUID - GUID, which is associated with the
     *         IWFDescriptorDefinition object to be found
     * @return the found IWFDescriptorDefinition object, otherwise the null value
     */
    IWFDescriptorDefinition getItemByGUIDWF(String GUID) throws BpmLineException;

    /**
     * Returns the IWFDescriptorDefinition item at the specified index in the IWFDescriptorDefinition 
     * collection.
     * An exception is thrown if the item does not exist in the collection.
     * @return IWFDescriptorDefinition object with the specified index
     * @throws BpmLineException
     */
    IWFDescriptorDefinition getItemWF(long index) throws BpmLineException;

    /**
     * Returns information, whether the descriptor list has been changed.
     * @return TRUE if the DescriptorDefinition object has changed.
     * @throws BpmLineException
     */
    boolean isDirty() throws BpmLineException;

    /**
     * Removes a descriptor from the collection of descriptors at the specified Participant/Actor and Abstract.
     */
    void remove(long index) throws BpmLineException;

    /**
     * Removes all IWFDescriptorDefinition objects from the attached collection.
     */
    void removeAll() throws BpmLineException;

    /**
     * Removes the descriptor definition with the specified GUID.
     */
    void removeByGUID(String descriptorGUID) throws BpmLineException;

    /**
     * Restores the previous state of the IWFDescriptorDefinitions object since the last call to Commit().
     * @throws BpmLineException
     */
    void rollback() throws BpmLineException;

}

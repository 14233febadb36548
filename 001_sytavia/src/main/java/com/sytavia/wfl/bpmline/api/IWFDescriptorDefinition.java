package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

/**
 * Definition of a descriptor. Changes stay local, and isDirty reports true, until commit writes
 * them or rollback discards them.
 */
public interface IWFDescriptorDefinition {

    /**
     * Saves changes to the descriptor. The changes are made permanently and immediately to the BPMLine Database.
     */
    void commit() throws BpmLineException;

    /**
     * Returns the access mode of this descriptor. There are specified enumeration values for the return value.
     * @return the access mode from enumeration EnumDDAccessMode
     * @throws BpmLineException
     */
    int getAccessMode() throws BpmLineException;

    /**
     * Returns the descriptor type of this descriptor. There are specified enumeration values for the return 
     * value.
     * @return the descriptor type from enumeration EnumDDType
     * @throws BpmLineException
     */
    int getDescriptorType() throws BpmLineException;

    /**
     * Returns the fetch mode of this descriptor. There are specified enumeration values for the return value.
     * @return the fetch mode from enumeration EnumDDFetchMode
     * @throws BpmLineException
     */
    int getFetchMode() throws BpmLineException;

    /**
     * Returns the length of this descriptor.
     * @return the length
     * @throws BpmLineException
     */
    int getLength() throws BpmLineException;

    /**
     * Returns the globally unique identifier of the DescriptorDefinition objekt.
     * @return the internally used GUID
     * @throws BpmLineException
     */
    String getGUID() throws BpmLineException;

    /**
     * Returns the meta type of this descriptor. There are specified enumeration values for the return value.
     * @return the meta type from enumeration EnumDDMetaType
     * @throws BpmLineException
     */
    int getMetaType() throws BpmLineException;

    /**
     * Returns the name of this descriptor.
     * @return the name of this descriptor.
     * @throws BpmLineException
     */
    String getName() throws BpmLineException;

    /**
     * Returns the query literal of this descriptor.   
     * If the query literal is valid, it returns a string that can be set as property in an IWFAttributeQuery or 
     * an IWFDescriptorQuery.
     * If the query literal is not valid, it returns an emtpy string.
     * @return a string with the query literal
     * @throws BpmLineException
     */
    String getQueryLiteral() throws BpmLineException;

    /**
     * Returns all allowed query operators to this descriptor.
     * @return an array of all allowed query operators.
     * @throws BpmLineException
     */
    String[] getQueryOperators() throws BpmLineException;

    /**
     * Returns the RetrieveMode of this descriptor. There are specified enumeration values for the return value.
     * @return the RetrieveMode from enumeration EnumDDRetrieveMode
     * @throws BpmLineException
     */
    int getRerieveMode() throws BpmLineException;

    /**
     * Returns the type of this descriptor. There are specified enumeration values for the return value.
     * @return the value type from enumeration EnumDDType
     * @throws BpmLineException
     */
    int getValueType() throws BpmLineException;

    /**
     * Returns true if this descriptor differs from the IWFDescriptorDefinition object in the database.
     * @return true, if this descriptor is dirty. Otherwise false.
     * @throws BpmLineException
     */
    boolean isDirty() throws BpmLineException;

    /**
     * Returns true if the descriptor is read-only.
     * The descriptors Created and CreatedAccount are read-only.
     * @return true, if the descriptor is read-only. Otherwise false.
     * @throws BpmLineException
     */
    boolean isReadOnly() throws BpmLineException;

    /**
     * Undoes all modifications made to the descriptor.
     * The changes that were made since the last call to Commit are reset.
     * @throws BpmLineException
     */
    void rollback() throws BpmLineException;

    /**
     * Sets the allowed query operators of this descriptor.
     * @param operators - array of query operators 
     * @throws BpmLineException
     */
    void setQueryOperators(String[] operators) throws BpmLineException;

    /**
     * Returns a user friendly representation of this descriptor definition. This method should be used to assist
     * candidates for human-readable identification of the descriptor definition.
     * @return the display string
     * @throws BpmLineException
     */
    String getDisplayString() throws BpmLineException;
}

package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

/**
 * Interface for a descriptor object of a process instance (IWFWorkItem or IWFProcessInstance). Descriptor  
 * object can be used like query properties in query objects.
 */
public interface IWFDescriptor {

    /**
     * Adds a value to the list. The type of the value should be the same like the specified data type.
     * @param value new loaded vale
     * @throws BpmLineException
     */
    void addValue(Object value) throws BpmLineException;

    /**
     * Changes a value at the specified index. The type of the value should be the same like the specified data type.
     * @param index of the object
     * @param newValue objects
     * @throws BpmLineException
     */
    void changeValue(long index, Object newValue) throws BpmLineException;

    /**
     * Returns an IWFDescriptorDefinition object of the corresponding IWFDescriptor.
     * @return IWFDescriptorDefinition object
     * @throws BpmLineException
     */
    IWFDescriptorDefinition getDescriptorDefinitionWF() throws BpmLineException;

    /**
     * Returns a query operator. The handling of a query operator is similar to IBPMLineQuery
     * @return query operator as string
     * @throws BpmLineException
     */
    String getQueryOperator() throws BpmLineException;

    /**
     * Returns a value as object from the list at the specified index.
     * @param index of the object
     * @return value as object
     * @throws BpmLineException
     */
    Object getValue(long index) throws BpmLineException;

    /**
     * Returns the total number of values.
     * @return number of values
     * @throws BpmLineException
     */
    int getValueCount() throws BpmLineException;

    /**
     * Returns if it is allowed to delete the this attribute in the graphic user interface.
     * @return true, if deletable; otherwise false
     * @throws BpmLineException
     */
    boolean isDeletable() throws BpmLineException;

    /**
     * Returns if the values of the descriptor object has been changed.
     * @return true, if dirty; otherwise false
     * @throws BpmLineException
     */
    boolean isDirty() throws BpmLineException;

    /**
     * Removes a value from the list at the specified index.
     * @param index of the entry
     * @throws BpmLineException
     */
    void removeValue(int index) throws BpmLineException;

    /**
     * Removes all values from the list.
     * @throws BpmLineException
     */
    void removeValues() throws BpmLineException;

    /**
     * Sets an IWFDescriptorDefinition object of the corresponding IWFDescriptor.
     * @param descriptorDefinition IWFDescriptorDefinition object
     * @throws BpmLineException
     */
    void setDescriptorDefinitionWF(IWFDescriptorDefinition descriptorDefinition) throws BpmLineException;

    /**
     * Sets a query operator. The handling of a query operator is similar to IBPMLineQuery.Operator.
     * @param operator used query operator
     * @throws BpmLineException
     */
    void setQueryOperator(String operator) throws BpmLineException;

}

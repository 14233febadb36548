package com.sytavia.wfl.bpmline.api;

/**
 * Specifies whether property values can be retrieved.
 */
public interface EnumDDRetrieveMode {
    //// Enumeration: EnumDDRetrieveMode
    //// EnumDDRetrieveMode Values
    
    int wfDD_RM_INVALID = -1;
    /**
     * All retrieve modes.
     **/
    int wfDD_RM_ALL = 0;
    /**
     * Property values cannot be retrieved.
     **/
    int wfDD_NOTRETRIEVABLE = 1;
    /**
     * Simple retrievable property.
     **/
    int wfDD_SIMPLE = 2;
    /**
     * Enhanced retrievable property.
     **/
    int wfDD_ENHANCED = 3;
    /**
     * Property values can be retrieved.
     **/
    int wfDD_RETRIEVABLE = 4;

}

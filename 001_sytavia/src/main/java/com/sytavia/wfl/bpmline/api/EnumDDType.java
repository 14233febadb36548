package com.sytavia.wfl.bpmline.api;

/**
 * Specifies data types for properties.
 */
public interface EnumDDType {
    //// Enumeration: EnumDDType
    //// EnumDDType Values
    
    int wfDD_TP_INVALID = -1;
    /**
     * All data types.
     **/
    int wfDD_TP_ALL = 0;
    /**
     * For integer (long) values.
     **/
    int wfDD_LONG = 1;
    /**
     * For string values.
     **/
    int wfDD_STRING = 12;
    /**
     * For DateTime values.
     **/
    int wfDD_DATETIME = 14;
    /**
     * For all other TName values.
     **/
    int wfDD_UNKNOWN = 65535;

}

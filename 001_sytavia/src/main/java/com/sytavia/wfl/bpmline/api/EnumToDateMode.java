package com.sytavia.wfl.bpmline.api;

/**
 * Specifies the mode to retrieve the end-time.
 */
public interface EnumToDateMode {
    //// Enumeration: EnumToDateMode
    //// EnumToDateMode Values
    
    /**
     * Search mode for an open end time.
     **/
    int wfTDM_OPEN = 0;
    /**
     * Search mode for an explicit end time.
     **/
    int wfTDM_EXPLICIT = 1;

}

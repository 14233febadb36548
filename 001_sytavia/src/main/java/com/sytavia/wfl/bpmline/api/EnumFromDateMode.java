package com.sytavia.wfl.bpmline.api;

/**
 * Specifies the mode to retrieve items between start time and end time.
 */
public interface EnumFromDateMode {
    //// Enumeration: EnumFromDateMode
    //// EnumFromDateMode Values
    
    /**
     * Search mode for an open start time.
     **/
    int wfFDM_OPEN = 0;
    /**
     * Search mode for an explicit start time.
     **/
    int wfFDM_EXPLICIT = 1;
    /**
     * Search mode for start time within user range.
     **/
    int wfFDM_USERANGE = 2;

}

package com.sytavia.wfl.bpmline.api;

/**
 * Specifies property activity.
 */
public interface EnumDDState {
    //// Enumeration: EnumDDState
    //// EnumDDState Values
    
    int wfDD_ST_INVALID = -1;
    /**
     * All states.
     **/
    int wfDD_ST_ALL = 0;
    /**
     * Property is not active.
     **/
    int wfDD_INACTIVE = 1;
    /**
     * Property is active.
     **/
    int wfDD_ACTIVE = 2;

}

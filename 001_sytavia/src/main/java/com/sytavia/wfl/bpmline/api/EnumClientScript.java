package com.sytavia.wfl.bpmline.api;

/**
 * Client script trigger points as int constants, starting at 0.
 */
public interface EnumClientScript {
    //// Enumeration: EnumClientScript
    //// EnumClientScript Values
    
    int wfCS_ONOPEN = 0;
    int wfCS_ONTRANSFER = 1;

}

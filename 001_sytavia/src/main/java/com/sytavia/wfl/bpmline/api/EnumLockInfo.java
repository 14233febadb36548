package com.sytavia.wfl.bpmline.api;

/**
 * Lock owner codes; EnumWFLockInfo declares the same two values.
 */
public interface EnumLockInfo {
    //// Enumeration: EnumLockInfo
    //// EnumLockInfo Values
    
    int wfLI_LOCKEDBYSELF = 1;
    int wfLI_LOCKEDBYOTHER = 2;

}

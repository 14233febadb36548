package com.sytavia.wfl.bpmline.api;

/**
 * Same values as EnumLockInfo, declared in the opposite order.
 */
public interface EnumWFLockInfo {
    //// Enumeration: EnumWFLockInfo
    //// EnumWFLockInfo Values
    
    int wfLI_LOCKEDBYOTHER = 2;
    int wfLI_LOCKEDBYSELF = 1;

}

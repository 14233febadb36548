/*
 * Process-instance lock-type codes; the same five values appear under other names in EnumLockType
 * and EnumWILockType.
 */
package com.sytavia.wfl.bpmline.api;

public interface EnumPILockType {
    //// Enumeration: EnumPILockType
    //// EnumPILockType Values
    
    int wfLT_PI_PROCINSTWHOLE = 1;
    int wfLT_PI_PROCINSTMETADATA = 2;
    int wfLT_PI_PROCINSTREFERENCES = 6;
    int wfLT_PI_PROCINSTACCESSRULES = 9;
    int wfLT_PI_PROCINSTPRIVILEGES = 10;

}

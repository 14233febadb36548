/*
 * Work-item lock-type codes: the five process-instance values 1, 2, 6, 9 and 10 plus whole 0xf and
 * read 0x11, matching the numbers in EnumLockType.
 */
package com.sytavia.wfl.bpmline.api;

public interface EnumWILockType {
    //// Enumeration: EnumWILockType
    //// EnumWILockType Values
    
    int wfLT_WI_PROCINSTWHOLE = 1;
    int wfLT_WI_PROCINSTMETADATA = 2;
    int wfLT_WI_PROCINSTREFERENCES = 6;
    int wfLT_WI_PROCINSTACCESSRULES = 9;
    int wfLT_WI_PROCINSTPRIVILEGES = 10;
    int wfLT_WI_WHOLE = 0xf;
    int wfLT_WI_READ = 0x11;

}

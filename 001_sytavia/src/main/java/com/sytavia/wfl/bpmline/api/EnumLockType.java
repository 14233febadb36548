/*
 * General lock-type codes for work items, process instances and documents. The process-instance
 * values 1, 2, 6, 9 and 10 and the work-item values 0xf and 0x11 are the same numbers used in
 * EnumPILockType and EnumWILockType.
 */
package com.sytavia.wfl.bpmline.api;

public interface EnumLockType {
    //// Enumeration: EnumLockType
    //// EnumLockType Values
    
    int wfLT_NONE = 0;
    int wfLT_WIWHOLE = 0xf;
    int wfLT_WIREAD = 0x11;
    int wfLT_PIPROCINSTWHOLE = 1;
    int wfLT_PIPROCINSTMETADATA = 2;
    int wfLT_PIPROCINSTREFERENCES = 6;
    int wfLT_PIPROCINSTACCESSRULES = 9;
    int wfLT_PIPROCINSTPRIVILEGES = 10;
    int wfLT_DOCMETADATA = 3;
    int wfLT_DOCFILE = 4;
    int wfLT_DOCWHOLE = 5;
    int wfLT_DOCACCESSRULES = 16;
    int wfLT_DOCREFERENCES = 18;

}

/*
 * Type codes 0 to 4 for manual and automatic activities and splits, plus a manual join.
 */
package com.sytavia.wfl.bpmline.api;

public interface EnumPSType {
    //// Enumeration: EnumPSType
    //// EnumPSType Values
    
    int wfPS_T_MANUALACTIVITY = 0;
    int wfPS_T_AUTOMATICACTIVITY = 1;
    int wfPS_T_MANUALSPLIT = 2;
    int wfPS_T_AUTOMATICSPLIT = 3;
    int wfPS_T_MANUALJOIN = 4;

}

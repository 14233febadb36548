/*
 * Workbasket right flags 0x1 to 0x8, one bit each and combinable with bitwise OR; all four
 * together give 0xF.
 */
package com.sytavia.wfl.bpmline.api;

public interface EnumWBRights {
    //// Enumeration: EnumWBRights
    //// EnumWBRights Values
    
    int rtWB_Edit = 0x1;
    int rtWB_Delete = 0x2;
    int rtWB_ChangeMembers = 0x4;
    int rtWB_ChangeAbsence = 0x8;

}

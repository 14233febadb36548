/*
 * Version status codes for a process definition; -1 marks undefined, and 0 to 4 are the real
 * states.
 */
package com.sytavia.wfl.bpmline.api;

public interface EnumPDVersionStatus {
    //// Enumeration: EnumPDVersionStatus
    //// EnumPDVersionStatus Values
    
    int wfPD_VS_UNDEFINED = -1;
    int wfPD_VS_ACTIVE = 0;
    int wfPD_VS_FUTURE = 1;
    int wfPD_VS_PAST = 2;
    int wfPD_VS_INCOMPLETE = 3;
    int wfPD_VS_COMPLETE = 4;

}

/*
 * Removal reason codes 0 to 5, with 0 as unknown; the constants are not declared in numeric order.
 */
package com.sytavia.wfl.bpmline.api;

public interface EnumWFRemoveReason {
    //// Enumeration: EnumWFRemoveReason
    //// EnumWFRemoveReason Values
    
    int wfRR_CHANGEPCC = 5;
    int wfRR_DELEGATED = 3;
    int wfRR_DELETED = 1;
    int wfRR_RELEASED = 2;
    int wfRR_RESTARTED = 4;
    int wfRR_UNKNOWN = 0;

}

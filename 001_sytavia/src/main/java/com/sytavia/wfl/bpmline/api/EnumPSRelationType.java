/*
 * Relation codes: -1 invalid, 0 undefined, then XOR, OR and AND as 1 to 3.
 */
package com.sytavia.wfl.bpmline.api;

public interface EnumPSRelationType {
    //// Enumeration: EnumPSRelationType
    //// EnumPSRelationType Values
    
    int wfPS_RT_INVALID = -1;
    int wfPS_RT_UNDEFINED = 0;
    int wfPS_RT_XOR = 1;
    int wfPS_RT_OR = 2;
    int wfPS_RT_AND = 3;

}

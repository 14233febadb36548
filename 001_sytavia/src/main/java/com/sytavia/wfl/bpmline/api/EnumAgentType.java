package com.sytavia.wfl.bpmline.api;

/**
 * Agent kinds as int constants; 0 is not assigned to any kind.
 */
public interface EnumAgentType {
    //// Enumeration: EnumAgentType
    //// EnumAgentType Values
    
    int wfAT_EXECUTABLE = 1;
    int wfAT_SCRIPT = 2;

}

/*
 * Int codes for where something executes; 0 is the all-locations value and 1 to 4 name specific
 * locations.
 */
package com.sytavia.wfl.bpmline.api;

public interface EnumExecLocation {
    //// Enumeration: EnumExecLocation
    //// EnumExecLocation Values
    
    int wfEL_ALL = 0;
    int wfEL_SERVER = 1;
    int wfEL_CLIENT = 2;
    int wfEL_SERVERTIMER = 3;
    int wfEL_SERVERAGENT = 4;

}

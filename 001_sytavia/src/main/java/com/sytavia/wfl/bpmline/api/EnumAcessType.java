/*
 * Integer access-level constants running 0 to 3, from no access up to admin access.
 */
package com.sytavia.wfl.bpmline.api;

public interface EnumAcessType {
    //// Enumeration: EnumAcessType
    //// EnumAcessType Values
    
    int wfAT_NOACCESS = 0;
    int wfAT_READACCESS = 1;
    int wfAT_WRITEACCESS = 2;
    int wfAT_ADMINACCESS = 3;

}

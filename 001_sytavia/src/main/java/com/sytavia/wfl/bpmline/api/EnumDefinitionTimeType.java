/*
 * Three int constants, 0 to 2, that tag a definition as build time, runtime or undefined.
 */
package com.sytavia.wfl.bpmline.api;

public interface EnumDefinitionTimeType {
    //// Enumeration: EnumDefinitionTimeType
    //// EnumDefinitionTimeType Values
    
    int wfDTT_BUILDTIME = 0;
    int wfDTT_RUNTIME = 1;
    int wfDTT_UNDEFTIME = 2;

}

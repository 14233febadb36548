package com.sytavia.wfl.bpmline.api;

/**
 * Specifies access rights on a property.
 */
public interface EnumDDAccessMode {
    //// Enumeration: EnumDDAccessMode
    //// EnumDDAccessMode Values
    
    int wfDD_AM_INVALID = -1;
    /**
     * All access modes.
     **/
    int wfDD_AM_ALL = 0;
    /**
     * Property cannot be read.
     **/
    int wfDD_NOACCESS = 1;
    /**
     * Property is read-only.
     **/
    int wfDD_READONLY = 2;
    /**
     * Property can be written.
     **/
    int wfDD_WRITEACCESS = 3;
    /**
     * Property is accessible (totally).
     **/
    int wfDD_ACCESSIBLE = 4;

}

package com.sytavia.wfl.bpmline.api;

/**
 * Basic type of a workbasket.
 * Specific types are ORed together to specify, which Workbaskets should be
 * returned from the WorkBaskets or the FindWorkBaskets method.
 */
public interface EnumWBType {
    //// Enumeration: EnumWBType
    //// EnumWBType Values
    
    /**
     * Default type represents user personal Workbaskets.
     **/
    int wfWB_PERSONAL = 1;
    /**
     * Workgroup with read access rights.
     **/
    int wfWB_FOREIGNWORKGROUP_WITH_ACCESS = 2;
    /**
     * Personal Workbaskets of other uers with read access rights.
     **/
    int wfWB_FOREIGNPERSONAL_WITH_ACCESS = 4;
    /**
     * Workgroup without read access rights.
     **/
    int wfWB_FOREIGNWORKGROUP_WITH_NOACCESS = 8;
    /**
     * Personal Workbaskets of other users without read access rights.
     **/
    int wfWB_FOREIGNPERSONAL_WITH_NOACCESS = 16;
    /**
     * Own deactivated workbasket.
     * (Must be used explicitely for retrieving.)
     **/
    int wfWB_PERSONAL_DEACTIVATED = 32;
    /**
     * Foreign personal deactivated workbasket.
     * (Must be used explicitely for retrieving.)
     **/
    int wfWB_FOREIGNPERSONAL_DEACTIVATED = 64;

}

/*
 * Execution environment codes 0 to 6. Unlike the other constant interfaces here, these are
 * declared long, so storing one in an int variable needs an explicit cast.
 */
package com.sytavia.wfl.bpmline.api;

public interface EnumExecEnvironmentType {
    //// Enumeration: EnumExecEnvironmentType
    //// EnumExecEnvironmentType Values
    
    long wfET_NOTDEFINED = 0;
    long wfET_WIN32 = 1;
    long wfET_JAVA = 2;
    long wfET_USERDEFINED = 3;
    long wfET_SAXBASICONOPEN = 4;
    long wfET_SAXBASICONPRERELEASE = 5;
    long wfET_SAXBASICONRELEASE = 6;

}

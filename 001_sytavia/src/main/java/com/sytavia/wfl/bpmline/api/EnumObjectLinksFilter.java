/*
 * Object-link filter modes 1 to 3: disallow all, use the default, or use a list.
 */
package com.sytavia.wfl.bpmline.api;

public interface EnumObjectLinksFilter {
    //// Enumeration: EnumObjectLinksFilter
    //// EnumObjectLinksFilter Values
    
    int wfOF_DISALLOWALL = 1;
    int wfOF_USEDEFAULT = 2;
    int wfOF_USELIST = 3;

}

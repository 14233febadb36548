package com.sytavia.wfl.bpmline.api;

/**
 * Specifies optional filtering on metadata type.
 */
public interface EnumDDMetaType {
    //// Enumeration: EnumDDMetaType
    //// EnumDDMetaType Values
    
    int wfDD_MT_INVALID = -1;
    /**
     * All metadata types.
     **/
    int wfDD_MT_ALL = 0;
    /**
     * Property has no metadata.
     **/
    int wfDD_NOTSPECIFIC = 1;
    /**
     * Property is used in BLUELINE:ABSTRACT.
     **/
    int wfDD_PI = 3;
    /**
     * Property is used in BLUELINE:WORK ITEM.
     **/
    int wfDD_WI = 4;
    /**
     * Property is used in BLUELINE:DOCUMENT.
     **/
    int wfDD_DOC = 5;

}

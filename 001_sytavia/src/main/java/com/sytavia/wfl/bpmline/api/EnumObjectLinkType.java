/*
 * Int codes 1 to 5 for the kind of object a link points to; the declaration order is not the
 * numeric order.
 */
package com.sytavia.wfl.bpmline.api;

public interface EnumObjectLinkType {
    //// Enumeration: EnumObjectLinkType
    //// EnumObjectLinkType Values
    
    int wfOT_DOCUMENTCLASS = 2;
    int wfOT_DOCUMENTTEMPLATE = 3;
    int wfOT_FILINGENVIRONMENT = 1;
    int wfOT_WEBCLIENT_PIDIALOG = 5;
    int wfOT_WINCLIENT_PIDIALOG = 4;

}

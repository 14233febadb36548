/*
 * Int lock-type codes for documents; the whole-document code 5 equals metadata 1 ORed with file 4.
 */
package com.sytavia.wfl.bpmline.api;

public interface EnumDocLockType {
    //// Enumeration: EnumDocLockType
    //// EnumDocLockType Values
    
    int wfLT_DOC_METADATA = 1;
    int wfLT_DOC_FILE = 4;
    int wfLT_DOC_WHOLE = 5;
    int wfLT_DOC_ACCESSRULES = 0x10;
    int wfLT_DOC_REFERENCES = 0x12;

}

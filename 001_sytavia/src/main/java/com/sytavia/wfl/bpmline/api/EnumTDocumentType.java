package com.sytavia.wfl.bpmline.api;

/**
 * Defines the original source  when using the DocBridge.  A document reference
 * can be
 * an existing ita document, an existing reference or an existing Business PI or
 * WorkItem.  Depending on which Enum is used when creating a document
 * reference,
 * there might be more information and processing required.
 * No information required here. 
 */
public interface EnumTDocumentType {
    //// Enumeration: EnumTDocumentType
    //// EnumTDocumentType Values
    
    @Deprecated
    /**
     * An existing ITA document - no information required
     **/
    int ItaDocument = 1;
    /**
     * Like ItaDocument above, the annotation marks the field below; only the values 3 to 5 are not
     * deprecated.
     */
    @Deprecated
    /**
     * An existing ITA reference - no information required
     **/
    int Reference = 2;
    /**
     * An existing Business PI - the parent of the document reference
     **/
    int BPMProcessInstance = 3;
    /**
     * An existing Work Item - a parent of the document reference
     **/
    int BPMWorkItem = 4;
    /**
     * An existing Business Document reference - the native Business reference.
     **/
    int BPMDocumentReference = 5;

}

package com.sytavia.wfl.bpmline.api;

/**
 * Rights currently assignable to Process Cycle or WorkFlow.
 * PD_KeyChange = Right to change a key attribute
 * PD_CreatePI = Right to create Process Instances of this Workflow or PCC
 * PD_DeletePI = Right to delete Process Instances of this Workflow or PCC
 * PD_CreateDocumentReferences = Right to create Document References within this
 * Process Instance
 * PD_DeleteDocumentReferences = Right to delete Document References from this
 * Process Instance
 * PD_Edit = Right to change this WorkFlow, e.g. new version or new agents
 * PD_ChangePCC = Right to move MessageURS within Process Cycle
 * PD_Delete = Right to delete this Process Cycle or WorkFlow
 */
public interface EnumPDRights {
    //// Enumeration: EnumPDRights
    //// EnumPDRights Values
    
    int rtPD_ChangePCC = 0x40;
    /**
     * Each right is a separate bit from 0x1 to 0x100, so rights are combined with | and tested
     * with &. For example, rtPD_CreatePI | rtPD_DeletePI gives 0x6.
     */
    int rtPD_CreateDocumentReferences = 0x8;
    int rtPD_CreatePI = 0x2;
    int rtPD_DeleteDocumentReferences = 0x10;
    int rtPD_DeletePI = 0x4;
    int rtPD_Edit = 0x20;
    int rtPD_KeyChange = 0x1;
    int rtPD_Delete = 0x80;
    int rtPD_Adhoc = 0x100;

}

package com.sytavia.wfl.bpmline.api;

/**
 * Specifies modes to fetch IWFDescriptorDefinition values.
 */
public interface EnumDDFetchMode {
    //// Enumeration: EnumDDFetchMode
    //// EnumDDFetchMode Values
    
    int wfDD_FM_INVALID = -1;
    /**
     * All properties.
     **/
    int wfDD_FM_ALL = 0;
    /**
     * System properties only.
     **/
    int wfDD_FM_SYSTEM = 1;
    /**
     * Only customer-specific properties.
     **/
    int wfDD_FM_CUSTOM = 2;
    /**
     * Only standard properties of the system.
     **/
    int wfDD_FM_STANDARD = 3;

}

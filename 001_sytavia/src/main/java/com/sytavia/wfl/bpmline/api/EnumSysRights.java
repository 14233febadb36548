/*
 * System right flags, each a distinct power of two from 0x1 to 0x2000, so several rights combine
 * with bitwise OR into one int.
 */
package com.sytavia.wfl.bpmline.api;

public interface EnumSysRights {
    //// Enumeration: EnumSysRights
    //// EnumSysRights Values
    
    int rtSYS_Metadata = 0x1;
    int rtSYS_Baskets = 0x2;
    /**
     * A right is tested as (rights & flag) != 0; for example, 0x5 holds Metadata (0x1) and QueryPI
     * (0x4) but not Baskets (0x2).
     */
    int rtSYS_QueryPI = 0x4;
    int rtSYS_CreatePersonalWB = 0x8;
    int rtSYS_CreateWfWBDef = 0x10;
    int rtSYS_CreateWfWBViewDef = 0x20;
    int rtSYS_CreateWfProcDef = 0x40;
    int rtSYS_CreateWfQueryClass = 0x80;
    int rtSYS_CreateWfResultDlgDef = 0x100;
    int rtSYS_CreateWfDocRefListDef = 0x200;
    int rtSYS_CreateWfPIViewDef = 0x400;
    int rtSYS_CreateAggregationSummaryDef = 0x800;
    int rtSYS_DesignPrivateAdhocTempl = 0x1000;
    /**
     * This is the highest flag, bit 13, so all fourteen rights together make 0x3FFF.
     */
    int rtSYS_DesignGlobalAdhocTempl = 0x2000;

}

package com.sytavia.wfl.framework;

import com.sytavia.wfl.framework.base.CwfUtils;

/**
 * General WFL/Api Version infos.
 * 
 */
public interface Version
{
    /**
     * Get this WFL/Api Version.
     */
    String VERSION = CwfUtils.parseWflVersion( "wfl-cwf-version" );
    /**
     * Compatibility ids rise by one with each release, so a larger number always means a newer
     * protocol level; MIN and MAX below bound the accepted range by plain integer comparison.
     */
    int WFL_COMPATIBILITY_SP4 = 2;
    int WFL_COMPATIBILITY_3_1_4_201 = 3;

    int WFL_COMPATIBILITY_5_0_0_0 = 4;
    int WFL_COMPATIBILITY_5_1_0_0 = 5;
    int WFL_COMPATIBILITY_5_1_1_0 = 6;
    int WFL_COMPATIBILITY_5_1_2_0 = 7;
    int WFL_COMPATIBILITY_5_1_4_0 = 8;
    int WFL_COMPATIBILITY_5_1_5_0 = 9;
    int WFL_COMPATIBILITY_5_1_7_0 = 10;

    /* the oldest compatibility we can support */
    int MIN_COMPATIBILITY_ID = WFL_COMPATIBILITY_5_1_0_0;

    /* the newest compatibility we can support */
    int MAX_COMPATIBILITY_ID = WFL_COMPATIBILITY_5_1_7_0;
}

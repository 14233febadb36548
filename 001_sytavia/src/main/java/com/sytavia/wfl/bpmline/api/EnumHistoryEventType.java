/*
 * Int codes for history event types, in the groups 1 to 6, 10, and 32 to 42, with gaps between the
 * groups.
 */
package com.sytavia.wfl.bpmline.api;

public interface EnumHistoryEventType {
    //// Enumeration: EnumHistoryEventType
    //// EnumHistoryEventType Values
    
    int EVENT_PROCESS_OBJECT = 1;

    int EVENT_PART_ACCEPT = 2;

    int EVENT_PART_RELEASE = 3;

    int EVENT_PART_DELEGATE = 4;

    int EVENT_PART_RESTART = 5;

    int EVENT_PART_RECEIVED = 6;

    int EVENT_TIMER = 10;

    int EVENT_ACT_CHGPCLASS = 32;

    int EVENT_ACT_PROCESSINSTANCE_COPY = 33;

    int EVENT_ACT_DOC_MOVE = 34;

    int EVENT_SUSPENDED = 35;

    int EVENT_RESUMED = 36;

    int EVENT_ACT_CHGPROCESS = 37;

    int EVENT_ACTION_WI_DELETED = 38;

    int EVENT_ACTION_DOC_CHANGED = 39;

    int EVENT_ACTION_DOC_DELETED = 40;

    int EVENT_ACTION_DOC_CP = 41;

    int EVENT_ACTION_DOC_CREATED = 42;

    /**
     * Shares the value 34 with EVENT_ACT_DOC_MOVE, so the two cannot be told apart at runtime and
     * cannot both be case labels in one switch.
     */
    int EVENT_ACTION_DOC_MOVED = 34;

}

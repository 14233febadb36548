package com.sytavia.wfl.bpmline.api;

/**
 * Types of rules that are considered grouped in decision points of steps (IWFProcessStep).
 * There's a set of rolerelated rule types and a set of actorrelated rule types.
 */
public interface EnumRuleType {
    //// Enumeration: EnumRuleType
    //// EnumRuleType Values
    
    /**
     * No role checking and no presetting of participant workbaskets.
     **/
    int wfRT_NONE = 0;
    /**
     * Role will be checked and participant Workbaskets can be selected from a list.
     **/
    int wfRT_PUBLIC = 1;
    /**
     * Participant will be preset as the creator or acknowledger of a Process Instance.
     **/
    int wfRT_CREATINGACTOR = 5;
    /**
     * Participant will be preset as the creator or acknowledger of a Process Instance.
     **/
    int wfRT_CREATOR = 5;
    /**
     * Participant will be preset as the Workbasket which has processed the preceding (one or more) Workitem(s)
     * Use wfRT_CURRENT for all actorrelated preset rules!
     **/
    int wfRT_PRECEEDINGPARTS = 6;
    /**
     * Participant will be preset as the Workbasket which has processed the preceding (one or more) Workitem(s)
     * Use wfRT_CURRENT for all actorrelated preset rules!
     **/
    int wfRT_PRECEEDINGS = 6;
    /**
     * Participant will be preset as the Workbasket which is currently processing the Workitem(s)
     **/
    int wfRT_CURRENTACTOR = 7;
    /**
     * Participant will be preset as the Workbasket which is currently processing the Workitem(s)
     **/
    int wfRT_CURRENT = 7;
    /**
     * Participant should be preset as the Workbasket specified in the process definition.
     **/
    int wfRT_SPECIFICACTOR = 20;
    /**
     * Participant should be preset as the Workbasket specified in the process definition.
     **/
    int wfRT_SPECIFIC = 20;

}

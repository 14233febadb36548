package com.sytavia.wfl.bpmline.api;

/**
 * Status values for Workitems.
 */
public interface EnumWorkingStatus {
    //// Enumeration: EnumWorkingStatus
    //// EnumWorkingStatus Values
    
    /**
     * The status is set when a Workitem is accepted.
     **/
    int wfWS_ACCEPTED = 8;
    /**
     * The status is set when a Workitem is completed.
     **/
    int wfWS_COMPLETED = 512;
    /**
     * The status is set when a Workitem is finished.
     **/
    int wfWS_FINISHED = 64;
    /**
     * The status is set when a Workitem is new.
     **/
    int wfWS_NEW = 2;
    /**
     * Status value when a Workitem had the status seen at least once, but
     * currently not
     * accepted.
     **/
    int wfWS_RELEASED = 256;
    /**
     * The status is set when a Workitem had been delivered to the Workbasket at
     * least once after the last time accepted.
     **/
    int wfWS_SEEN = 4;
    /**
     * Status value for a suspended Workitem.
     **/
    int wfWS_SUSPENDED = 128;
    /**
     * Executed-Status: Current set of Wi can be transferred forward.
     **/
    int wfWS_EXECUTED = 32;
    /**
     * Wildcard which includes the status New, Seen, Accepted, Executed and Finished.
     **/
    int wfWS_ALLACTIVE = 110;
    /**
     * Default-WorkingStatus: Wildcard which includes the status New, Seen,
     * Accepted, Executed, Finished and Suspended.
     **/
    int wfWS_DEFAULT = 238;

}

package com.sytavia.wfl.bpmline.api;

/**
 * Specified type of execution for participant workbaskets.
 */
public interface EnumParallelType {
    //// Enumeration: EnumParallelType
    //// EnumParallelType Values
    
    /**
     * Undefined type of processing - not determined yet.
     **/
    int wfPT_UNDEF = 0;
    /**
     * Sequential processing, e.g. one member processes at one time.
     **/
    int wfPT_SEQUENTIAL = 1;
    /**
     * Parallel processing, e.g. all members get WorkItems.
     **/
    int wfPT_PARALLEL = 2;
    /**
     * The annotation applies to the wfPT_FCFS field below; the Javadoc comes after it, and the
     * field is still declared and usable.
     */
    @Deprecated
    /**
     * First-come-first-serve, e.g. first Account getting WorkItem will get
     * exclusive rights to process.
     **/
    int wfPT_FCFS = 3;

}

package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;

/**************************************************************************************************************
 * AdHocTask: represents an ad-hoc task
 **************************************************************************************************************/
public class AdHocTask {
	/**
	 * The ad-hoc task keeps no state of its own. Every getter and setter goes to this actor, which
	 * the constructor changes.
	 */
	private Actor participant = null;

    /**
	 * The constructor initializes with a sequential ad-hoc task.
     */
    public AdHocTask(Actor actor, String taskName, String taskDescription) throws ApiException, FrameworkException, ApiServerException {
		// Defaults: the task is sequential, and onlyOnce is true.
		this(actor, taskName, taskDescription, false, true);
    }

    /**
	 * The constructor initializes with a parallel or sequential ad-hoc task.
     */
    public AdHocTask(Actor actor, String taskName, String taskDescription, boolean parallel) throws ApiException, FrameworkException, ApiServerException {
		this(actor, taskName, taskDescription, parallel, true);
    }

    /**
	 * The constructor initializes with a parallel or sequential ad-hoc task
	 * and additionally specify if the participant can get this ad-hoc task for only one time (onlyOnce = true) or multiple times
	 * (onlyOnce = false). 
     */
    public AdHocTask(Actor actor, String taskName, String taskDescription, boolean parallel, boolean onlyOnce) throws ApiException, FrameworkException, ApiServerException {
		// Null for the actor or a blank name, including one that is only whitespace, is rejected
		// with code 40 before the actor is changed. The description may be null.
		if (actor == null)
			throw new FrameworkException(40, "actor must not be null!");
		
		if (taskName == null || taskName.trim().length() < 1)
			throw new FrameworkException(40, "taskName must be defined!");

		// The actor passed in is changed in place and not copied, so the same Actor in several
		// tasks will only show the values from the last one set.
		this.participant = actor;
		this.participant.setTaskName(taskName);
		this.participant.setTaskDescription(taskDescription);
		if (parallel)
			this.participant.setParallel();
		else
			this.participant.setSequential();
		this.participant.setOnlyOnce(onlyOnce);
	}

    /**
     * Returns the participant.
     */
	public Participant getParticipant() {
		return participant;
	}

    /**
     * Returns the task name of this ad-hoc task.
     */
	public String getTaskName() throws ApiException, FrameworkException, ApiServerException {
		return participant.getTaskName();
	}

    /**
     * This method returns the description of this ad-hoc task
     */
	public String getTaskDescription() throws ApiException, FrameworkException, ApiServerException {
		return participant.getTaskDescription();
	}

    /**
     * Returns the timer for the activity.
     */
	public ProcessTimer getTimer() throws ApiException, FrameworkException, ApiServerException {
		return participant.getTimer();
	}
	
    /**
     * Returns true if this task is sequential.
     */
	public boolean isSequential() throws ApiException, FrameworkException, ApiServerException {
		return participant.isSequential();
	}

    /**
     * Returns true if this task is parallel.
     */
	public boolean isParallel() throws ApiException, FrameworkException, ApiServerException {
		return participant.isParallel();
	}

   /**
	* If there can be multiple workitems for the actor for this ad-hoc task, this will return false. 
	* Default is true.
	*/
	public boolean isOnlyOnce() {
		return participant.isOnlyOnce();
	}

   /**
	* If there can be multiple workitems for the actor for this ad-hoc task, then here should be false. 
	* Default is true.
	*/
	public void setOnlyOnce(boolean onlyOnce) {
		participant.setOnlyOnce(onlyOnce);
	}

}

/*
 * Holds an actor together with two work item counts, set once by the package-private constructor
 * and read through getters. No setter exists, so the counts stay as given at construction.
 */
package com.sytavia.wfl.framework.obj;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**************************************************************************************************************
 * ActorRuntimeData: contains runtime information about an actor.
 **************************************************************************************************************/
public class ActorRuntimeData {
	private static final Log log = LogFactory.getLog(ActorRuntimeData.class);

	private Actor actor;
	private int countOfWorkItems;
	private int countOfNewWorkItems;

	/**
	 * Package-private, so only classes in this package can create instances; the counts are stored
	 * exactly as passed, with no checks for negative values.
	 */
	ActorRuntimeData(Actor actor, int countOfWorkItems, int countOfNewWorkItems) {
		this.actor = actor;
		this.countOfWorkItems = countOfWorkItems;
		this.countOfNewWorkItems = countOfNewWorkItems;
	}

	public Actor getActor() {
		return actor;
	}

	public int getCountOfWorkItems() {
		return countOfWorkItems;
	}

	public int getCountOfNewWorkItems() {
		return countOfNewWorkItems;
	}

}

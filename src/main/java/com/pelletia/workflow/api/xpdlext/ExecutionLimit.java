package com.pelletia.workflow.api.xpdlext;

import java.util.List;

/**
 * 
 * An execution limit of an activity, with its execution time, pre-reminder
 * and list of events
 */
public abstract interface ExecutionLimit extends ExtObject {

	/**
	 * Return the sequence number of this execution limit
	 * 
	 * @return
	 */
	public abstract String getId();

	/**
	 * Return the name of this execution limit
	 * 
	 * @return
	 */
	public abstract String getName();

	/**
	 * Return the type of this execution limit
	 * 
	 * @return
	 */
	public abstract String getType();

	/**
	 * Return the execution time of this execution limit
	 * 
	 * @return
	 */
	public abstract String getExecutionTime();

	/**
	 * Return the pre-reminder of this execution limit
	 * 
	 * @return
	 */
	public abstract PreReminder getPreReminder();

	/**
	 * Return the list of events of this execution limit
	 * 
	 * @return
	 */
	public abstract List getEventList();
}

package com.pelletia.workflow.xpdl.entity.ext;

import com.pelletia.workflow.api.xpdlext.ExecutionEvent;

import java.util.List;

/**
 * Event of an execution limit: the class to run and its list of ContextEntity; the list is kept
 * by reference.
 */
public class ExecutionEventEntity implements ExecutionEvent {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String executionClass;
	/**
	 * A raw List: its elements are meant to be ContextEntity, but the type does not enforce it.
	 */
	private List contextList;

	public ExecutionEventEntity(String id, String name, String executionClass, List contextList) {
		this.id = id;
		this.name = name;
		this.executionClass = executionClass;
		this.contextList = contextList;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getExecutionClass() {
		return executionClass;
	}

	/**
	 * Returns the caller's list itself, so a change made through either side is seen by both.
	 */
	public List getContextList() {
		return contextList;
	}
}

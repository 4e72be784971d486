package com.pelletia.workflow.xpdl.entity.ext;

import com.pelletia.workflow.api.xpdlext.ExecutionLimit;
import com.pelletia.workflow.api.xpdlext.PreReminder;

import java.util.List;

/**
 * Holds an execution limit: id, name, type, an execution time kept as a string, a list of events
 * and an optional pre-reminder, with complex content kept by ExtObjectEntity.
 */
public class ExecutionLimitEntity extends ExtObjectEntity implements ExecutionLimit{
	public ExecutionLimitEntity(){
		
	}
	private static final long serialVersionUID = -1654228711253358784L;
	private String id;
	private String name;
	private String type;
	private String executionTime;
	private List eventList;
	private PreReminder preReminder;
	
	public ExecutionLimitEntity(String id, String name,
			String type, String executionTime, List eventList,
			String comlexContent, PreReminder preReminder) {
		super(comlexContent);
		this.id = id;
		this.name = name;
		this.type = type;
		this.executionTime = executionTime;
		this.eventList = eventList;
		this.preReminder = preReminder;
	}
	
	/**
	 * Copies complex content through super(el) and the other values field by field. The event list
	 * is the same List object as the source's, so changes to it show in both.
	 */
	public ExecutionLimitEntity(ExecutionLimitEntity el) {
		super(el);
		this.id = el.id;
		this.name = el.name;
		this.type = el.type;
		this.executionTime = el.executionTime;
		this.eventList = el.eventList;
	}

	public List getEventList() {
		return eventList;
	}
	public String getExecutionTime() {
		return executionTime;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getType() {
		return type;
	}

	public PreReminder getPreReminder() {
		return preReminder;
	}

	/**
	 * This is the only setter; the other values are fixed once the object is constructed.
	 */
	public void setPreReminder(PreReminder preReminder) {
		this.preReminder = preReminder;
	}
	
}

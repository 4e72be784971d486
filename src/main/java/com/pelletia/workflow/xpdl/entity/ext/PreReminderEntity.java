/*
 * Holds the pre-reminder data an execution limit can carry: a list of ExecutionEvent entries, an
 * execution time and an execution count. The time and count are both kept as strings and are not
 * parsed here.
 */
package com.pelletia.workflow.xpdl.entity.ext;

import com.pelletia.workflow.api.xpdlext.ExecutionEvent;
import com.pelletia.workflow.api.xpdlext.PreReminder;

import java.io.Serializable;
import java.util.List;

public class PreReminderEntity implements PreReminder, Serializable{
	private static final long serialVersionUID = -6220683867721008089L;
	private List<ExecutionEvent> eventList;
	private String exeTime;
	private String exeCount;
	
	public PreReminderEntity(List<ExecutionEvent> eventList, String exeTime,
			String exeCount) {
		super();
		this.eventList = eventList;
		this.exeTime = exeTime;
		this.exeCount = exeCount;
	}
	public List<ExecutionEvent> getEventList() {
		return eventList;
	}
	/**
	 * Despite its name, this setter replaces eventList, the list that getEventList returns, and
	 * stores the list as given without copying it.
	 */
	public void setContextList(List<ExecutionEvent> contextList) {
		this.eventList = contextList;
	}
	public String getExeTime() {
		return exeTime;
	}
	public void setExeTime(String exeTime) {
		this.exeTime = exeTime;
	}
	public String getExeCount() {
		return exeCount;
	}
	public void setExeCount(String exeCount) {
		this.exeCount = exeCount;
	}
	
}

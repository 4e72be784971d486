/*
 * Base for all workflow lifecycle events. It holds the instance as EventObject source, plus the
 * definition, an event id, a creation timestamp and a context map, and makes each subclass build a
 * listener key.
 */
package com.pelletia.workflow.api.event;

import com.pelletia.workflow.api.WorkflowDefinition;
import com.pelletia.workflow.api.WorkflowInstance;
import com.pelletia.workflow.util.TimeUtil;

import java.util.EventObject;
import java.util.Map;

public abstract class WorkflowEvent extends EventObject {

	private static final long serialVersionUID = -6472691797649791906L;

	private int eventId;
	private long timestamp;
	private Map context;
	protected WorkflowDefinition workflowDef;
	
	protected WorkflowEvent(WorkflowInstance instance,int eventId,Class sourceClass,WorkflowDefinition wd,Map context){
		// EventObject rejects a null instance with IllegalArgumentException; its source field is
		// transient, so a deserialized event has a null source.
		super(instance);
		this.workflowDef = wd;
		this.eventId = eventId;
		// The timestamp is fixed once at construction, in milliseconds from getTime.
		timestamp = TimeUtil.getCurrentTimeStamp().getTime();
		this.context = context;
	}
	
	public final int getEventId(){
		return eventId;
	}
	
	public long getTimestamp(){
		return timestamp;
	}
	
	public WorkflowDefinition getWorkflowDef(){
		return this.workflowDef;
	}
	
	public abstract String getListnerKey();
	
	public Map getContext(){
		return this.context;
	}
	
}

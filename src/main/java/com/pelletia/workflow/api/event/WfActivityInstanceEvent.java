/*
 * Carries one activity-instance lifecycle notification: the WfActivityInstance as event source,
 * its WfActivityDefinition and a context map, with a listener key built from both.
 */
package com.pelletia.workflow.api.event;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfActivityInstance;

import java.util.HashMap;
import java.util.Map;

public class WfActivityInstanceEvent extends WorkflowEvent {

	private static final long serialVersionUID = -8234018530412706008L;
	
	/**
	 * Supplies a fresh empty HashMap, so getContext is non-null for events built this way.
	 */
	public WfActivityInstanceEvent(WfActivityInstance instance,int eventId,WfActivityDefinition activityDef){
		super(instance,eventId,WfActivityInstance.class,activityDef,new HashMap());
	}
	 
	public WfActivityInstanceEvent(WfActivityInstance instance,int eventId,WfActivityDefinition activityDef,Map context){
		super(instance,eventId,WfActivityInstance.class,activityDef,context);
	}
	
	public WfActivityDefinition getActivityDef(){
		return (WfActivityDefinition)this.workflowDef;
	}
	
	public WfActivityInstance getActivityInstance(){
		return (WfActivityInstance)this.source;
	}
	
	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WorkflowEvent#getListnerKey()
	 */
	public String getListnerKey() {
		// The key is the instance's process model id, a colon, then the definition id; model 7
		// with activity "review" gives "7:review", and a null part shows as "null".
		return new StringBuilder(String.valueOf(getActivityInstance().getProcessModelId())).append(":").append(getActivityDef().getId()).toString();
	}
}

/*
 * Carries one work-item lifecycle notification: the WfWorkItem as source, its WfActivityDefinition
 * and the given context map.
 */
package com.pelletia.workflow.api.event;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfWorkItem;

import java.util.Map;

public class WfWorkItemEvent extends WorkflowEvent{

	private static final long serialVersionUID = -401122396308034701L;

	public WfWorkItemEvent(WfWorkItem workItem,int eventId,WfActivityDefinition activityDef,Map context) {
		super(workItem, eventId, WfWorkItem.class, activityDef, context);
	}
	
	public WfActivityDefinition getActivityDef(){
		return (WfActivityDefinition)this.workflowDef;
	}
	
	public WfWorkItem getWfWorkItem(){
		return (WfWorkItem)this.source;
	}
	
	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WorkflowEvent#getListnerKey()
	 */
	@Override
	public String getListnerKey() {
		// Same key shape as activity-instance events: the work item's model id, a colon, then the
		// definition id, as in "7:review".
		return new StringBuilder(String.valueOf(getWfWorkItem().getProcessModelId())).append(":").append(getActivityDef().getId()).toString();
	}
}

/*
 * Carries one process-instance lifecycle notification: the WfProcessInstance as source, its
 * WfProcessDefinition and the given context map, with a listener key taken from a process model
 * id.
 */
package com.pelletia.workflow.api.event;

import com.pelletia.workflow.api.WfProcessDefinition;
import com.pelletia.workflow.api.WfProcessInstance;

import java.util.Map;

public class WfProcessInstanceEvent extends WorkflowEvent {

	private static final long serialVersionUID = 463951317764029376L;

	public WfProcessInstanceEvent(WfProcessInstance instance,int eventId,WfProcessDefinition definition,Map context){
		super(instance,eventId,WfProcessInstance.class,definition,context);
	}
	
	public WfProcessDefinition getProcessDef(){
		return (WfProcessDefinition)this.workflowDef;
	}
	
	public WfProcessInstance getProcessInstance(){
		return (WfProcessInstance)this.source;
	}
	
	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WorkflowEvent#getListnerKey()
	 */
	public String getListnerKey() {
		// Prefers the definition's model id and falls back to the instance's when that is null or
		// empty; "" on the definition with "order" on the instance gives "order". No activity part
		// is added.
		String key = getProcessDef().getProcessModelId();
		if(key ==null || key.length()<1)
			key = getProcessInstance().getProcessModelId();
		return key;
	}
}

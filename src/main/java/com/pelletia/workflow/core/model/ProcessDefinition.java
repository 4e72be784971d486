/*
 * Process definition with copy support and setters for its model id, department id and UUID.
 */
package com.pelletia.workflow.core.model;

import com.pelletia.workflow.api.WfProcessDefinition;

public interface ProcessDefinition extends WfProcessDefinition {
	public ProcessDefinition cloneProcessDefinition();

	public void setProcessModelId(String processModelId);
	
	public void setDepartId(String id);
	
	public void setUuid(String uuid);
}

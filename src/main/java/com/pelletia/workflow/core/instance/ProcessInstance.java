/*
 * Adds process-level navigation to ExecutionObject: its activity instances, work items, active
 * activities, and the parent ActivityInstance, the counterpart of
 * ActivityInstance.getSubFlowInstance. Version and revive count are Integer, so they can be null
 * where an int could not.
 */
package com.pelletia.workflow.core.instance;

import com.pelletia.workflow.api.WfDataField;
import com.pelletia.workflow.api.exception.WorkflowStoreException;

import java.util.Set;

/**
 * 流程运行实例
 */
public interface ProcessInstance extends ExecutionObject {

	public String getCreator();

	public void setCreator(String creator);

	public Set getActivityInstances();

	public Set getWorkItems();

	public ActivityInstance getParentActivityInstance();
	
	public String getAssignMode();

	public void setAssignMode(String assignMode);

	/**
	 * Declares WorkflowStoreException, so reading an entity property of relevant data can fail on
	 * storage access.
	 */
	public Object getEntityProperty(WfDataField relevantData, String propertyName)
			throws WorkflowStoreException;

	public Set getAllActiveActivities();

	/**
	 * Returns Object, whereas the same-named method on ActivityInstance returns String.
	 */
	public Object getSystemVariableValue(String name);

	public Integer getVersion();

	public void setVersion(Integer version);

	public Integer getReviveNum();

	public void setReviveNum(Integer reviveNum);
	
	public Long getParentActInstId();
	
	public void setParentActInstId(Long parentActInstId);

	public Set getProcessRelevantDataEntities();
}

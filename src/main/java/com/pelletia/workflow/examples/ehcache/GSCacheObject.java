/*
 * Defines the cache entry GSWorkflowCache builds from each listed work item. It holds process and
 * activity instance ids and names, the work item id, performer, start time and current state, each
 * exposed as a string property with a getter and setter.
 */
package com.pelletia.workflow.examples.ehcache;

import com.pelletia.workflow.api.ehcache.WorkflowCacheObject;

public interface GSCacheObject extends WorkflowCacheObject {

	String getProcessInstanceId();

	void setProcessInstanceId(String processInstanceId);

	String getProcessInstanceName();

	void setProcessInstanceName(String processInstanceName);

	String getActivityInstanceId();

	void setActivityInstanceId(String activityInstanceId);

	String getActivityInstanceName();

	void setActivityInstanceName(String activityInstanceName);

	String getWorkItemId();

	void setWorkItemId(String workItemId);

	String getPerformer();

	void setPerformer(String performer);

	/**
	 * Holds text; GSWorkflowCache fills it by concatenating the work item's receive time with an
	 * empty string.
	 */
	String getStartTime();

	void setStartTime(String startTime);
	
	String getCurState();
	
	void setCurState(String curState);

}

/*
 * Declares the work item fields an application cache entry adds to WorkflowCacheObject. Only the
 * work item id can be read back through this interface; the others are set-only here.
 */
package com.pelletia.workflow.examples.ehcache;

import com.pelletia.workflow.api.ehcache.WorkflowCacheObject;

public interface AppCacheObject extends WorkflowCacheObject{

	String getWorkItemId();

	void setWorkItemId(String workItemId);

	void setCurState(String curState);

	void setCompleteTime(String completeTime);

	void setProcessDefId(String processDefId);

	void setActivityDefId(String activityDefId);
	
}

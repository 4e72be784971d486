/*
 * Removes GSCacheObject entries from the ParallelCache when the workflow cancels an activity
 * instance, a process instance or a single work item. Group removals query the cache by an
 * attribute and remove each non-null match. A single work item is fetched by its id and removed.
 */
package com.pelletia.workflow.examples.ehcache.listener;

import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.ehcache.listener.DestroyWorkItemListener;
import com.pelletia.workflow.ehcache.ParallelCache;
import com.pelletia.workflow.examples.ehcache.GSCacheObject;

import java.util.List;

public class GSDestroyWorkItemListener extends DestroyWorkItemListener {
	public GSDestroyWorkItemListener() {
		super();
	}

	public GSDestroyWorkItemListener(ParallelCache manager){
		super(manager);
	}

	/*
	 * 活动实例撤销时，工作项清除规则
	 * @see com.pelletia.workflow.api.ehcache.listener.DestroyWorkItemListener#destroyActivityInstance(com.pelletia.workflow.api.WfActivityInstance)
	 */
	public void destroyActivityInstance(WfActivityInstance activityInstance) throws Exception{
		// Every cached entry whose activityInstanceId matches is removed, and null slots in the
		// result list are skipped.
		List list = this.getManager().get("activityInstanceId",activityInstance.getId());
		for(int i = 0;i < list.size();i++){
			GSCacheObject ao = (GSCacheObject)list.get(i);
			if(ao != null){
				this.getManager().remove(ao);
			}
		}
	}

	/*
	 * 流程实例撤销时，工作项清除规则
	 * @see com.pelletia.workflow.api.ehcache.listener.DestroyWorkItemListener#destroyProcess(java.lang.String)
	 */
	public void destroyProcess(String procInstId) throws Exception{
		// Here the match is on processInstanceId, so all entries of the process are removed,
		// whatever activity they belong to.
		List list = this.getManager().get("processInstanceId",procInstId);
		for(int i = 0;i < list.size();i++){
			GSCacheObject ao = (GSCacheObject)list.get(i);
			if(ao != null){
				this.getManager().remove(ao);
			}
		}
	}

	/*
	 * 工作项撤销时，工作项清除规则
	 * @see com.pelletia.workflow.api.ehcache.listener.DestroyWorkItemListener#destroyWorkItem(com.pelletia.workflow.api.WfWorkItem)
	 */
	public void destroyWorkItem(WfWorkItem workItem) throws Exception{
		// The work item id is the cache key, so one lookup finds the single entry to remove.
		GSCacheObject ao = (GSCacheObject)this.getManager().get(workItem.getId());
		this.getManager().remove(ao);
	}


	/**
	 * This overload, keyed by user and state, removes nothing.
	 */
	@Override
	public void destroyWorkItem(String userId, String state) throws Exception {
		
	}
}

/*
 * Declares the callbacks that a cache listener subclass implements when the states of work items,
 * activity instances or processes change. It also covers updates to a work item's performers, a
 * process code, an activity's from-nodes or a work item's expiration time. Every callback
 * identifies its targets by string ids.
 */
package com.pelletia.workflow.api.ehcache.listener;

import com.pelletia.workflow.ehcache.ParallelCache;

import java.util.List;
import java.util.Map;

public abstract class UpdateWorkItemListener extends DatastoreListener4Cache{
	public UpdateWorkItemListener(){}
	public UpdateWorkItemListener(ParallelCache mgr){
		super(mgr);
	}
	public abstract void changeWorkItemState(
		String workItemId,
		String activityInstId,
		String processId,
		String newState,
		String reason,
		String performerId)
		throws Exception;

		/**
		 * Parameter order differs from changeWorkItemState: here reason comes after performerId,
		 * so callers must not pass arguments positionally by analogy.
		 */
		public abstract void changeActivityState(
		String activityInstId,
		String processId,
		String newState,
		String action,
		String performerId,
		String reason) 
		throws Exception;

		public abstract void changeProcessState(
		String processId,
		String newState,
		String action,
		String performerId) 
		throws Exception;

		public abstract void updateWorkItemPerformer(
		String processId,
		String workItemId,
		Map performerMap )
		throws Exception;

		public abstract void updateProcessInstCode(
		String processId, 
		String procInstCode)
		throws Exception;

		public abstract void updateActivityFromNodes(
		String processId, 
		List fromNodes)
		throws Exception;
		
		/**
		 * Unlike the other callbacks this one declares no checked exception, so implementations
		 * cannot throw one from it.
		 */
		public abstract void updateWorkItemExpirationTime(
			String workItemId,String expirationTime);

}

/*
 * Handles workflow update events by finding the affected entries in the ParallelCache passed to
 * the base class. Activity and process events query the cache by a named attribute,
 * "activityInstanceId" or "processInstanceId", and walk every match. Work item events fetch one
 * entry directly by its work item id. Every entry is read as an AppCacheObject.
 */
package com.pelletia.workflow.examples.ehcache.listener;

import com.pelletia.workflow.api.ehcache.listener.UpdateWorkItemListener;
import com.pelletia.workflow.ehcache.ParallelCache;
import com.pelletia.workflow.examples.ehcache.AppCacheObject;

import java.util.List;
import java.util.Map;

public class AppUpdateWorkItemListener2 extends UpdateWorkItemListener {
	public AppUpdateWorkItemListener2() {
		super();
	}

	public AppUpdateWorkItemListener2(ParallelCache manager){
		super(manager);
	}
	
	public void changeActivityState(String actInstId,String previousState,String curState,String startTime,String lastStateChangeTime,String completeTime) throws Exception{
		// The attribute name must match the one the cache indexes entries under. The result is
		// walked by index and each element is cast, so an entry of another type raises
		// ClassCastException.
		List list = this.getManager().get("activityInstanceId",actInstId);
		for(int i = 0;i < list.size();i++){
			AppCacheObject ao = (AppCacheObject)list.get(i);
		}

	}

	public void changeProcessState(String procInstId,String previousState,String curState,String lastStateChangeTime) throws Exception{
		List list = this.getManager().get("processInstanceId",procInstId);
		for(int i = 0;i < list.size();i++){
			AppCacheObject ao = (AppCacheObject)list.get(i);
		}
	}
	
	public void changeWorkItemState(String workItemId,String previousState,String curState,String receiveTime,String lastStateChangeTime,String completeTime) throws Exception{
		// This is a single keyed lookup, unlike the attribute queries. The cast applies to
		// whatever object is stored under workItemId.
		AppCacheObject ao = (AppCacheObject)this.getManager().get(workItemId);

	}
	
	public void updateActivityFromNodes(String actInstId,List fromNodes) throws Exception{
		List list = this.getManager().get("activityInstanceId",actInstId);
		for(int i = 0;i < list.size();i++){
			AppCacheObject ao = (AppCacheObject)list.get(i);
			

		}
	}
	
	public void updateProcessInstCode(String procInstId,String instCode) throws Exception{
		List list = this.getManager().get("processInstanceId",procInstId);
		for(int i = 0;i < list.size();i++){
			AppCacheObject ao = (AppCacheObject)list.get(i);
			
		}
	}
	
	public void updateWorkItemPerformer(String workItemId,String newParticipantId,Map masterUsers) throws Exception{
		AppCacheObject ao = (AppCacheObject)this.getManager().get(workItemId);

	}
	
	public void updateWorkItemExpirationTime(String workitemId,String expirationTime){
		
	}
}

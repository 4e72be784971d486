/*
 * Applies workflow update events in place to cached GSCacheObject entries. Activity and process
 * events find all entries that share the instance id through an attribute query. Work item events
 * look up one entry by its id. Several handlers write fixed marker text instead of values from the
 * event.
 */
package com.pelletia.workflow.examples.ehcache.listener;

import com.pelletia.workflow.api.ehcache.listener.UpdateWorkItemListener;
import com.pelletia.workflow.ehcache.ParallelCache;
import com.pelletia.workflow.examples.ehcache.GSCacheObject;

import java.util.List;
import java.util.Map;

public class GSUpdateWorkItemListener extends UpdateWorkItemListener {
	public GSUpdateWorkItemListener() {
		super();
	}

	public GSUpdateWorkItemListener(ParallelCache manager){
		super(manager);
	}

	public void changeActivityState(String actInstId,String previousState,String curState,String startTime,String lastStateChangeTime,String completeTime) throws Exception{
		List list = this.getManager().get("activityInstanceId",actInstId);
		for(int i = 0;i < list.size();i++){
			GSCacheObject ao = (GSCacheObject)list.get(i);

			if(ao != null){
				// The start time becomes startTime with a fixed marker suffix appended. For
				// example, "10:00" turns into "10:00" followed by the marker, and a null startTime
				// yields "null" plus the marker.
				ao.setStartTime(startTime + "------------时间赋值成功");

			}
			
		}

	}

	public void changeProcessState(String procInstId,String previousState,String curState,String lastStateChangeTime) throws Exception{
		List list = this.getManager().get("processInstanceId",procInstId);
		for(int i = 0;i < list.size();i++){
			GSCacheObject ao = (GSCacheObject)list.get(i);
			if(ao != null){
				// Each matching entry's process instance name is replaced with the same fixed
				// marker string, whatever states were passed.
				ao.setProcessInstanceName("------------修改流程状态成功");
			}
		}
	}
	
	public void changeWorkItemState(String workItemId,String previousState,String curState,String receiveTime,String lastStateChangeTime,String completeTime) throws Exception{
		GSCacheObject ao = (GSCacheObject)this.getManager().get(workItemId);
		if(ao != null){
			// The start time is set from receiveTime and the current state is updated. The null
			// check leaves the cache untouched when no entry exists under workItemId.
			ao.setStartTime(receiveTime);
			ao.setCurState(curState);
		}

	}
	
	public void updateActivityFromNodes(String actInstId,List fromNodes) throws Exception{
		List list = this.getManager().get("activityInstanceId",actInstId);
		for(int i = 0;i < list.size();i++){
			GSCacheObject ao = (GSCacheObject)list.get(i);
			if(ao != null){
				// Every entry of the activity gets the same fixed marker as its activity instance
				// name.
				ao.setActivityInstanceName("------------修改fromnodes成功");
			}
		}
	}
	
	public void updateProcessInstCode(String procInstId,String instCode) throws Exception{
		List list = this.getManager().get("processInstanceId",procInstId);
		for(int i = 0;i < list.size();i++){
			GSCacheObject ao = (GSCacheObject)list.get(i);
			if(ao != null){
				// Matching entries receive a fixed marker as their process instance name.
				ao.setProcessInstanceName("------------修改instCode成功");
			}
		}
	}
	
	public void updateWorkItemPerformer(String workItemId,String newParticipantId,Map masterUsers) throws Exception{
		GSCacheObject ao = (GSCacheObject)this.getManager().get(workItemId);
		if(ao != null){
			// The new participant replaces the cached performer of that single work item.
			ao.setPerformer(newParticipantId);
		}
	}
	
	public void updateWorkItemExpirationTime(String workitemId,String expirationTime){
		
	}


}

/*
 * Defines the callbacks that a cache listener subclass implements when a process is created,
 * revived or recovered, and when work items are created for an activity. The ParallelCache passed
 * to the constructor is held by the parent class.
 */
package com.pelletia.workflow.api.ehcache.listener;

import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.WfProcessInstance;
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.ehcache.ParallelCache;

import java.util.List;
import java.util.Map;

public abstract class CreateWorkItemListener extends DatastoreListener4Cache {
	public CreateWorkItemListener(){}
	public CreateWorkItemListener(ParallelCache mgr){
		super(mgr);
	}
	public abstract void afterReviveProcess(
		String processId) throws Exception;
	
	public abstract void afterCreateProcess(
		ProcessInstance processInstance)throws Exception;

	public abstract void afterRecoverProcess(
		String processId)throws Exception;
	
	/**
	 * workItems and data are raw List and Map types, so their element and key types are set by
	 * caller and implementation, not checked here.
	 */
	public abstract void afterCreate(
		List workItems, 
		WfActivityInstance activityInst, 
		WfProcessInstance procInst, 
		Map data)throws Exception;

}

/*
 * Keeps the cache of GSCacheObject entries in step with the workflow engine. afterCreate caches
 * each newly created work item, and afterReviveProcess reloads the work items of a revived process
 * from the engine and caches them. Both paths copy the same seven fields from a WfWorkItem and
 * differ only in where the cache object comes from, which depends on CacheUtil's pool setting.
 * With the pool on, a WorkflowCacheObject is taken from the shared objects pool and its inner
 * GSCacheObject is filled through getMyself(). The pooled wrapper is then put into the cache.
 */
package com.pelletia.workflow.examples.ehcache.listener;

import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfProcessInstance;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.ehcache.WorkflowCacheObject;
import com.pelletia.workflow.api.ehcache.listener.CreateWorkItemListener;
import com.pelletia.workflow.core.instance.ProcessInstance;
import com.pelletia.workflow.ehcache.CacheUtil;
import com.pelletia.workflow.ehcache.ParallelCache;
import com.pelletia.workflow.examples.ehcache.GSCacheObject;
import com.pelletia.workflow.examples.ehcache.GSCacheObjectImpl;

import java.util.List;
import java.util.Map;

public class GSCreateWorkItemListener extends CreateWorkItemListener {
	public GSCreateWorkItemListener() {
		super();
	}

	public GSCreateWorkItemListener(ParallelCache manager){
		super(manager);
	}

	public void afterCreate(List wis,WfActivityInstance activity,WfProcessInstance process,Map processAttribute) throws Exception{

		// Every work item in wis is cached; an empty list caches nothing.
		for(int i = 0;i < wis.size();i++){
		WfWorkItem workItem = (WfWorkItem)wis.get(i);
		// The pool setting is read again for every work item here, whereas afterReviveProcess
		// reads it once before its loop.
		if(CacheUtil.getInstance().isUseCacheObjectsPool()){
			WorkflowCacheObject db = (WorkflowCacheObject)CacheUtil.getInstance().getObjectsPool().get();
			GSCacheObject obj = (GSCacheObject)db.getMyself();
			obj.setWorkItemId(workItem.getId());
			obj.setPerformer(workItem.getParticipant());
			// Concatenating with an empty string gives the String form of the receive time that is
			// stored as the start time.
			obj.setStartTime(workItem.getReceiveTime()+"");
			obj.setActivityInstanceId(workItem.getActivityInstanceId());
			obj.setActivityInstanceName(workItem.getName());
			obj.setProcessInstanceId(workItem.getProcessInstanceId());
			obj.setCurState(workItem.getState());
			// The wrapper db is stored, not obj, so the cache holds the pooled object that carries
			// the filled GSCacheObject.
			this.getManager().put(db);
		}else{
			// Without the pool, a new GSCacheObjectImpl is created for each work item and stored
			// directly.
			GSCacheObject obj = new GSCacheObjectImpl();
			obj.setWorkItemId(workItem.getId());
			obj.setPerformer(workItem.getParticipant());
			obj.setStartTime(workItem.getReceiveTime()+"");
			obj.setActivityInstanceId(workItem.getActivityInstanceId());
			obj.setActivityInstanceName(workItem.getName());
			obj.setProcessInstanceId(workItem.getProcessInstanceId());
			obj.setCurState(workItem.getState());
			this.getManager().put(obj);
		}
		}
	}

	

	/**
	 * Creating a process adds nothing to the cache; entries appear only when work items are
	 * created or a process is revived.
	 */
	@Override
	public void afterCreateProcess(ProcessInstance processInstance)
			throws Exception {
	}

	@Override
	public void afterRecoverProcess(String procInstId) throws Exception {
	}

	/*
	 * 恢复流程实例
	 */
	@Override
	public void afterReviveProcess(String procInstId) throws Exception {
		
		// The work items are read through a client connected under the System identity. The client
		// is disconnected as soon as the list is in hand, before any caching begins.
		WfClient client = WfClientManager.getInstance().getWfClient();
		WfConnectInfo connectInfo = new WfConnectInfo("System");
		client.connect(connectInfo);
		// The filter matches work items whose process id equals procInstId, so all work items of
		// the revived process are cached again.
		List wis = client.listWorkItems(new WfFilter("WorkItem.ProcessId","=",procInstId));
		client.disconnect();

		WorkflowCacheObject db = null;
		GSCacheObject obj = null;
		
		if(CacheUtil.getInstance().isUseCacheObjectsPool()){
			for(int i = 0;i < wis.size();i++){
				WfWorkItem workItem = (WfWorkItem)wis.get(i);
				db = (WorkflowCacheObject)CacheUtil.getInstance().getObjectsPool().get();
				obj = (GSCacheObject)db.getMyself();
				obj.setWorkItemId(workItem.getId());
				obj.setPerformer(workItem.getParticipant());
				obj.setStartTime(workItem.getReceiveTime()+"");
				obj.setActivityInstanceId(workItem.getActivityInstanceId());
				obj.setActivityInstanceName(workItem.getName());
				obj.setProcessInstanceId(workItem.getProcessInstanceId());
				obj.setCurState(workItem.getState());
				this.getManager().put(db);
				
			}
		}else{
			for(int i = 0;i < wis.size();i++){
				WfWorkItem workItem = (WfWorkItem)wis.get(i);
				obj = new GSCacheObjectImpl();
				obj.setWorkItemId(workItem.getId());
				obj.setPerformer(workItem.getParticipant());
				obj.setStartTime(workItem.getReceiveTime()+"");
				obj.setActivityInstanceId(workItem.getActivityInstanceId());
				obj.setActivityInstanceName(workItem.getName());
				obj.setProcessInstanceId(workItem.getProcessInstanceId());
				obj.setCurState(workItem.getState());
				this.getManager().put(obj);
			}
		}
		db = null;
		obj = null;
	}
}

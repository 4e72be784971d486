/*
 * Loads the work items visible to a fixed user into the cache. initAllRunningProcess connects a
 * workflow client, lists the work items, copies each into a GSCacheObject and hands it to the
 * inherited put. CacheUtil's pool setting decides whether entries come from the objects pool or
 * are built new, but both branches copy the same fields. Exceptions are printed rather than
 * thrown, and the client is disconnected whatever happens. The other hooks are empty, and
 * initializeObject returns null.
 */
package com.pelletia.workflow.examples.ehcache;

import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.ehcache.WorkflowCache;
import com.pelletia.workflow.api.ehcache.WorkflowCacheObject;
import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.ehcache.CacheUtil;

import java.util.List;

public class GSWorkflowCache extends WorkflowCache {

	private static final long serialVersionUID = 1L;

	public GSWorkflowCache(String cacheNames, String primeKey) {
		super(cacheNames,primeKey);
	}
	
	public void initializeCache(String primeKey, Object obj) {
		
	}

	public Object initializeObject(Object primeKeyValue) {
		return null;
	}

	@Override
	public void initAllRunningProcess() {
		WfClient client = WfClientManager.getInstance().getWfClient();
		// The try opens before connect, so a failed connect still reaches the finally and its
		// disconnect.
		try{
			WfConnectInfo connectInfo = new WfConnectInfo("User_1");
			client.connect(connectInfo);
			List objList = client.listWorkItems(null);
			// If the list were null, this call would throw, and the catch below would end the load
			// with nothing added.
			System.out.println("!!!!!!!!!!!!!list.size()!!!!!!!!!!!!!!"+objList.size());
			WorkflowCacheObject obj = null;
			GSCacheObject gsObj = null;
			// Both branches copy the same seven fields; processInstanceName is never filled, so it
			// stays null in every loaded entry.
			if(CacheUtil.getInstance().isUseCacheObjectsPool()){
				for(int i=0 ; i<objList.size() ;i++){
					WfWorkItem wi = (WfWorkItem) objList.get(i);
					// The pool object is put as the WorkflowCacheObject it came as, and getMyself
					// gives the GSCacheObject view used to fill it; if the pool yields objects of
					// another type, the cast throws and the catch stops the loop.
					obj = (WorkflowCacheObject)CacheUtil.getInstance().getObjectsPool().get();
					gsObj = (GSCacheObject)obj.getMyself();
					// Concatenating with an empty string turns the receive time into text; a null
					// value becomes the string null.
					gsObj.setWorkItemId(wi.getId());gsObj.setPerformer(wi.getParticipant());gsObj.setStartTime(wi.getReceiveTime()+"");
					gsObj.setActivityInstanceId(wi.getActivityInstanceId());gsObj.setActivityInstanceName(wi.getName());
					gsObj.setProcessInstanceId(wi.getProcessInstanceId());
					gsObj.setCurState(wi.getState());
					put(obj);
				}
			}else{
				for(int i=0 ; i<objList.size() ;i++){
					WfWorkItem wi = (WfWorkItem) objList.get(i);
					// Without pooling, each work item gets its own new GSCacheObjectImpl, which is
					// put directly.
					gsObj = new GSCacheObjectImpl();
					gsObj.setWorkItemId(wi.getId());gsObj.setPerformer(wi.getParticipant());gsObj.setStartTime(wi.getReceiveTime()+"");
					gsObj.setActivityInstanceId(wi.getActivityInstanceId());gsObj.setActivityInstanceName(wi.getName());
					gsObj.setProcessInstanceId(wi.getProcessInstanceId());
					gsObj.setCurState(wi.getState());
					put(gsObj);
				}
			}
		}catch(Exception e){
			// A failure partway through leaves the items already put in the cache and skips the
			// rest.
			e.printStackTrace();
		}finally{
			try{
				// Runs after success or failure; a RuntimeException from disconnect is printed so
				// it does not replace an exception already handled above.
				client.disconnect();
			}catch(RuntimeException e){
				e.printStackTrace();
			}
		}	
	}
	
	public void addProcessList(List objList) throws WfException {
		
	}

	public void backupProcessList(List objList) throws WfException {
		
	}

	public void phyDeleteProcessList(List objList) throws WfException {
		
	}

	public void removeProcessList(List objList) throws WfException {
		
	}

	public void updateProcessList(List objList) throws WfException {
		
	}



}

/*
 * Same empty WorkflowCache skeleton as AppWorkflowCache, except initAllRunningProcess drives the
 * workflow client. It connects as a fixed user, creates and starts one process instance, lists
 * work items and disconnects. The listed items are discarded and nothing is put into the cache, so
 * each call only starts another process instance.
 */
package com.pelletia.workflow.examples.ehcache;

import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.ehcache.WorkflowCache;
import com.pelletia.workflow.api.exception.WfException;

import java.util.List;

public class AppWorkflowCache2 extends WorkflowCache {

	private static final long serialVersionUID = 1L;

	public AppWorkflowCache2(String cacheNames, String primeKey) {
		super(cacheNames,primeKey);
	}
	
	public void initializeCache(String primeKey, Object obj) {
		
	}

	public Object initializeObject(Object primeKeyValue) {
		return null;
	}

	public void initAllRunningProcess() {
		WfClient client = WfClientManager.getInstance().getWfClient();
		WfConnectInfo connectInfo = new WfConnectInfo("System");
		client.connect(connectInfo);

		// The id returned by createProcessInstance is the second argument to startProcess, so
		// these two calls must run in this order.
		String pdid = client.createProcessInstance("hysq:hysq", "hysq");
		client.startProcess("14403090601", pdid);
		// The returned list is ignored, so no work item reaches the cache.
		client.listWorkItems(null);
		// Runs only when every earlier call returns normally; an exception propagates from this
		// method and skips the disconnect.
		client.disconnect();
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

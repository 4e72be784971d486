/*
 * Terminates a work item by setting its state to closed.terminated inside a transaction, rolling
 * back if any step throws and always disconnecting. A single eagerly created instance is shared,
 * and its method is synchronized, so only one termination runs through it at a time.
 */
package com.pelletia.workflow.examples.scheduler;

import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;

public class TerminateWorkItem {
	private static TerminateWorkItem t=new TerminateWorkItem();
	
	private TerminateWorkItem() {}
	
	public static TerminateWorkItem getInstance(){
		return t;
	}
	
	/**
	 * Each call takes a client and opens a connection of its own, so calls share no connection.
	 */
	public synchronized void terminateWorkItem(String wid){
		WfClient wfClient = WfClientManager.getInstance().getWfClient();
		try{
		  wfClient.connect(new WfConnectInfo("InforFlowEngine"));
		  wfClient.beginTransaction();
		  wfClient.changeWorkItemState(wid,"closed.terminated");
		  wfClient.commitTransaction();
		}
		catch(Exception e){
		  e.printStackTrace();
		  wfClient.rollBackTransaction();
		}
	    finally{
          	try{
          		  wfClient.disconnect();
          		}catch(Exception e){}
	    }
	}
}

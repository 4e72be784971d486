/*
 * Terminates a work item when its execution limit fires, doing the work in the event itself. The
 * first non-blank WorkItemInstanceId from the context is set to closed.terminated inside one
 * transaction. On any exception the error is printed, logged and the transaction rolled back, and
 * the connection is closed in a finally block. Unlike TerminateWorkItem, it holds no lock, so
 * several events may run at once.
 */
package com.pelletia.workflow.examples.scheduler;

import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.scheduler.ExecutionLimitEvent;
import com.pelletia.workflow.api.xpdlext.Context;
import com.pelletia.workflow.logging.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>ExecutionLimitEvent的示例实现1。</p>
 * <p>用于超时后，终止一个工作项。</p>
 *
 */

public class TerminateWorkItemEvent_old implements ExecutionLimitEvent{

	/**
	 * Uses the TerminateWorkItemEvent logger name, so its messages appear under that name.
	 */
	private Logger logger=Logger.getLogger("com.pelletia.workflow.examples.scheduler.TerminateWorkItemEvent");
    
	/**
	 * The default constructor.
	 */
	public TerminateWorkItemEvent_old(){
	}
	/**
	 * Implementation of executeEvent method in {@link ExecutionLimitEvent} interface.
	 * 
	 * <p>Note that this default implementation will change workitem into terminated state.</p>
	 * 
	 */
    public void executeEvent(List contextList) {
	    List wids = getValues(contextList,"WorkItemInstanceId");
		
		// get(0) is outside the try, so a missing id throws IndexOutOfBoundsException before any
		// connection is made.
		String wid = (String)wids.get(0);  
        
		WfClient wfClient = WfClientManager.getInstance().getWfClient();
		try{
		  wfClient.connect(new WfConnectInfo("InforFlowEngine"));
          wfClient.beginTransaction();
		  // The state change and its commit belong to the same transaction, so a failure here is
		  // undone by the rollback below.
		  wfClient.changeWorkItemState(wid,"closed.terminated");
		  wfClient.commitTransaction();
		}
		catch(Exception e){
		  e.printStackTrace();
		  logger.error(e.getMessage(), e);
		  wfClient.rollBackTransaction();
		}
	    finally{
          	// Disconnect errors are ignored so that they cannot escape executeEvent after the
          	// transaction has ended.
          	try{
          		  wfClient.disconnect();
          		}catch(Exception e){}
	    }

	}

    /**
     * Matches names ignoring case and keeps only non-blank values, in context order; returns an
     * empty list when none match.
     */
    private List getValues(List contextList,String name){
    	
    	List l = new ArrayList();
    	
        Iterator it = contextList.iterator();
        while(it.hasNext()){
    	    Context c = (Context)it.next();
    	    if (name.equalsIgnoreCase(c.getName())){
    	       String v = c.getValue();
    	       if (v!=null && v.trim().length()!=0)
    	    	   l.add(v);
    	    }
        }

        return l;
    }
}

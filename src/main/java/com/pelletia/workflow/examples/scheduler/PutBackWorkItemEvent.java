/*
 * Puts back the activity of a work item when its execution limit fires. The first non-blank
 * WorkItemInstanceId from the context gives the work item, whose activity instance is put back
 * inside one transaction. On any exception the error is logged and the transaction rolled back;
 * the connection is closed in a finally block either way.
 */
package com.pelletia.workflow.examples.scheduler;

import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.scheduler.ExecutionLimitEvent;
import com.pelletia.workflow.api.xpdlext.Context;
import com.pelletia.workflow.logging.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>ExecutionLimitEvent的示例实现1。</p>
 * <p>用于超时后，退回活动工作项。</p>
 *
 */

public class PutBackWorkItemEvent implements ExecutionLimitEvent{

	private Logger logger=Logger.getLogger("com.pelletia.workflow.examples.scheduler.PutBackWorkItemEvent");
    
	public PutBackWorkItemEvent(){
		
	}
	
	public void executeEvent(List contextList) {
		List wids = getValues(contextList,"WorkItemInstanceId");
		
		// get(0) sits outside the try, so a missing id throws IndexOutOfBoundsException before any
		// connection is opened.
		String wid = (String)wids.get(0);  
        
		WfClient wfClient = WfClientManager.getInstance().getWfClient();
		try{
		  wfClient.connect(new WfConnectInfo("System"));
		  WfWorkItem wi = wfClient.getWorkItem(wid);
          // The put back works on the activity instance that owns the work item, not on the work
          // item itself.
          String actInstId = wi.getActivityInstanceId();

		  wfClient.beginTransaction();
		  wfClient.putbackActivityInstance(actInstId);
		  wfClient.commitTransaction();
		}
		catch(Exception e){
		  e.printStackTrace();
		  logger.error(e.getMessage(), e);
		  wfClient.rollBackTransaction();
		}
	    finally{
          	// Errors from disconnect are swallowed so they never leave executeEvent after a commit
          	// or rollback.
          	try{
          		  wfClient.disconnect();
          		}catch(Exception e){}
	    }
	}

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

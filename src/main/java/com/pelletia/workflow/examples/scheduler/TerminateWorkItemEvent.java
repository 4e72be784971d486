/*
 * Terminates the work item behind an execution-limit event by passing the first non-blank
 * WorkItemInstanceId from the context to the shared TerminateWorkItem instance, which does the
 * state change, transaction and disconnect.
 */
package com.pelletia.workflow.examples.scheduler;

import com.pelletia.workflow.api.scheduler.ExecutionLimitEvent;
import com.pelletia.workflow.api.xpdlext.Context;
import com.pelletia.workflow.logging.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TerminateWorkItemEvent implements ExecutionLimitEvent{

	private static Logger logger= Logger.getLogger("com.pelletia.workflow.examples.scheduler.TerminateWorkItemEvent");
    
	/**
	 * The default constructor.
	 */
	public TerminateWorkItemEvent(){
	}
	/**
	 * Implementation of executeEvent method in {@link ExecutionLimitEvent} interface.
	 * 
	 * <p>Note that this default implementation will change workitem into terminated state.</p>
	 * 
	 */
    public void executeEvent(List contextList) {
	    List wids = getValues(contextList,"WorkItemInstanceId");
		
		// get(0) throws IndexOutOfBoundsException when the context has no non-blank
		// WorkItemInstanceId; any further ids are ignored.
		String wid = (String)wids.get(0);
		TerminateWorkItem.getInstance().terminateWorkItem(wid);

	}

    /**
     * Returns, in list order, the values of all entries whose name equals name ignoring case,
     * leaving out null or whitespace-only values.
     */
    private static List getValues(List contextList,String name){
    	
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

/*
 * Reacts to work item lifecycle callbacks as a WfWorkItemListener, holding no state and never
 * reading the event argument. Before a work item is created it prints a marker line, before one
 * completes it asks the Windows shell to open a fixed web address in the default browser, and
 * after completion it prints a second marker. All other before and after callbacks, including the
 * locked pair, have empty bodies, so those events pass through with no effect here.
 */
package com.pelletia.workflow.examples;

import com.pelletia.workflow.api.event.WfWorkItemEvent;
import com.pelletia.workflow.api.event.WfWorkItemListener;
import com.pelletia.workflow.api.exception.WfListenerException;

import java.io.IOException;

public class WorkItemListenerExample implements WfWorkItemListener   {

	public void afterWorkItemAborted(WfWorkItemEvent wfWorkItemEvent)
			throws WfListenerException {
		
	}

	public void afterWorkItemAccept(WfWorkItemEvent wfWorkItemEvent)
			throws WfListenerException {
		
	}

	public void afterWorkItemComplete(WfWorkItemEvent wfWorkItemEvent)
			throws WfListenerException {
		// Prints with a trailing space and newline; this and the create marker are the only
		// console output, letting a run show the order in which the callbacks fire.
		System.out.println("afterWorkItemComplete ");
	}

	public void afterWorkItemCreate(WfWorkItemEvent wfWorkItemEvent)
			throws WfListenerException {
		
	}

	public void afterWorkItemResume(WfWorkItemEvent wfWorkItemEvent)
			throws WfListenerException {
		
	}

	public void afterWorkItemSuspend(WfWorkItemEvent wfWorkItemEvent)
			throws WfListenerException {
		
	}

	public void afterWorkItemTerminated(WfWorkItemEvent wfWorkItemEvent)
			throws WfListenerException {
		
	}

	public void afterWorkItemWithDraw(WfWorkItemEvent wfWorkItemEvent)
			throws WfListenerException {
		
	}

	public void beforeWorkItemAborted(WfWorkItemEvent wfWorkItemEvent)
			throws WfListenerException {
		
	}

	public void beforeWorkItemAccept(WfWorkItemEvent wfWorkItemEvent)
			throws WfListenerException {
		
	}

	public void beforeWorkItemComplete(WfWorkItemEvent wfWorkItemEvent)
			throws WfListenerException {
		try    
		   {   
		       //启动默认浏览器   
			   String url = "http://192.168.2.23";
		       // Runtime.exec returns as soon as the process is launched, so this callback does
		       // not wait for the browser; if cmd.exe cannot be started, the IOException lands in
		       // the empty catch and the callback still returns normally.
		       Runtime.getRuntime().exec("cmd.exe  /c  start " + url);   
		   }    
		   catch (IOException e)    
		   {   
		   }   
	}

	public void beforeWorkItemCreate(WfWorkItemEvent wfWorkItemEvent)
			throws WfListenerException {
		// Runs before the work item exists, so this marker appears ahead of any completion output
		// for the same item.
		System.out.println("beforeWorkItemCreate ");
	}

	public void beforeWorkItemResume(WfWorkItemEvent wfWorkItemEvent)
			throws WfListenerException {
		
	}

	public void beforeWorkItemSuspend(WfWorkItemEvent wfWorkItemEvent)
			throws WfListenerException {
		
	}

	public void beforeWorkItemTerminated(WfWorkItemEvent wfWorkItemEvent)
			throws WfListenerException {
		
	}

	public void beforeWorkItemWithDraw(WfWorkItemEvent wfWorkItemEvent)
			throws WfListenerException {
		
	}

	public void beforeWorkItemLocked(WfWorkItemEvent wfWorkItemEvent)
			throws WfListenerException {
		
	}

	public void afterWorkItemLocked(WfWorkItemEvent wfWorkItemEvent)
			throws WfListenerException {
		
	}

}

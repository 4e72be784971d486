/*
 * Declares a before and an after callback for each of twelve activity-instance operations: create,
 * start, terminate, abort, suspend, resume, complete, jump, back, putback, withdraw and lock.
 * Every callback takes a WfActivityInstanceEvent and may throw WfListenerException.
 * WfActivityInstanceAdapter gives empty bodies for all twenty-four.
 */
package com.pelletia.workflow.api.event;

import com.pelletia.workflow.api.exception.WfListenerException;

/**
 * Extending WorkflowListener, and through it java.util.EventListener, lets implementations be held
 * wherever a WorkflowListener is expected.
 */
public interface WfActivityInstanceListener extends WorkflowListener {
	
	/**
	 * The event passed to each callback exposes the instance, its definition, the context map and
	 * the event id it was built with.
	 */
	public void  beforeActivityInstanceCreate(WfActivityInstanceEvent event) throws WfListenerException;
	public void  afterActivityInstanceCreate(WfActivityInstanceEvent event) throws WfListenerException;
	public void  beforeActivityInstanceStart(WfActivityInstanceEvent event) throws WfListenerException;
	public void  afterActivityInstanceStart(WfActivityInstanceEvent event) throws WfListenerException;
	public void  beforeActivityInstanceTerminated(WfActivityInstanceEvent event) throws WfListenerException;
	public void  afterActivityInstanceTerminated(WfActivityInstanceEvent event) throws WfListenerException;
	public void  beforeActivityInstanceAborted(WfActivityInstanceEvent event) throws WfListenerException;
	public void  afterActivityInstanceAborted(WfActivityInstanceEvent event) throws WfListenerException;
	public void  beforeActivityInstanceSuspend(WfActivityInstanceEvent event) throws WfListenerException;
	public void  afterActivityInstanceSuspend(WfActivityInstanceEvent event) throws WfListenerException;
	public void  beforeActivityInstanceResume(WfActivityInstanceEvent event) throws WfListenerException;
	public void  afterActivityInstanceResume(WfActivityInstanceEvent event) throws WfListenerException;
	public void beforeActivityInstanceComplete(WfActivityInstanceEvent event) throws WfListenerException;
	public void afterActivityInstanceComplete(WfActivityInstanceEvent event)  throws WfListenerException;
	/**
	 * The jump, back and putback pairs appear only in this listener; of the other two listeners,
	 * only the work-item one also has a withdraw pair.
	 */
	public void  beforeActivityInstanceJump(WfActivityInstanceEvent event) throws WfListenerException;
	public void  afterActivityInstanceJump(WfActivityInstanceEvent event) throws WfListenerException;
	public void  beforeActivityInstanceBack(WfActivityInstanceEvent event) throws WfListenerException;
	public void  afterActivityInstanceBack(WfActivityInstanceEvent event) throws WfListenerException;
	public void  beforeActivityInstancePutback(WfActivityInstanceEvent event) throws WfListenerException;
	public void  afterActivityInstancePutback(WfActivityInstanceEvent event) throws WfListenerException;
	public void  beforeActivityInstanceWithdraw(WfActivityInstanceEvent event) throws WfListenerException;
	public void  afterActivityInstanceWithdraw(WfActivityInstanceEvent event) throws WfListenerException;
	public void  beforeActivityInstanceLocked(WfActivityInstanceEvent event) throws WfListenerException;
	public void  afterActivityInstanceLocked(WfActivityInstanceEvent event) throws WfListenerException;
}

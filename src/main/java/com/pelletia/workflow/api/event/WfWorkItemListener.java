/*
 * Declares before and after callbacks for nine work-item operations: create, accept, terminate,
 * abort, suspend, resume, complete, withdraw and lock. Each takes a WfWorkItemEvent keyed by model
 * id and activity id, and may throw WfListenerException. WfWorkItemAdapter gives each an empty
 * default.
 */
package com.pelletia.workflow.api.event;

import com.pelletia.workflow.api.exception.WfListenerException;

public interface WfWorkItemListener extends WorkflowListener {
	
	public void  beforeWorkItemCreate(WfWorkItemEvent event) throws WfListenerException;
	public void  afterWorkItemCreate(WfWorkItemEvent event) throws WfListenerException;
	/**
	 * Accept is the one pair found only in this listener; the activity and process listeners have
	 * no counterpart.
	 */
	public void  beforeWorkItemAccept(WfWorkItemEvent event) throws WfListenerException;
	public void  afterWorkItemAccept(WfWorkItemEvent event) throws WfListenerException;
	public void  beforeWorkItemTerminated(WfWorkItemEvent event) throws WfListenerException;
	public void  afterWorkItemTerminated(WfWorkItemEvent event) throws WfListenerException;
	public void  beforeWorkItemAborted(WfWorkItemEvent event) throws WfListenerException;
	public void  afterWorkItemAborted(WfWorkItemEvent event) throws WfListenerException;
	public void  beforeWorkItemSuspend(WfWorkItemEvent event) throws WfListenerException;
	public void  afterWorkItemSuspend(WfWorkItemEvent event) throws WfListenerException;
	public void  beforeWorkItemResume(WfWorkItemEvent event) throws WfListenerException;
	public void  afterWorkItemResume(WfWorkItemEvent event) throws WfListenerException;
	public void  beforeWorkItemComplete(WfWorkItemEvent event) throws WfListenerException;
	public void  afterWorkItemComplete(WfWorkItemEvent event) throws WfListenerException;
	/**
	 * Spelled WithDraw here but Withdraw in the activity listener; an implementor must match each
	 * spelling exactly to override.
	 */
	public void  beforeWorkItemWithDraw(WfWorkItemEvent event) throws WfListenerException;
	public void  afterWorkItemWithDraw(WfWorkItemEvent event) throws WfListenerException;
	public void  beforeWorkItemLocked(WfWorkItemEvent event) throws WfListenerException;
	public void  afterWorkItemLocked(WfWorkItemEvent event) throws WfListenerException;
}

/*
 * Declares before and after callbacks for eight process-instance operations: create, start,
 * terminate, abort, suspend, resume, complete and lock. Each takes a WfProcessInstanceEvent, whose
 * listener key is a process model id alone, and may throw WfListenerException.
 * WfProcessInstanceAdapter gives empty bodies for all sixteen.
 */
package com.pelletia.workflow.api.event;

import com.pelletia.workflow.api.exception.WfListenerException;

/**
 * Shares the WorkflowListener marker type with the activity-instance and work-item listener
 * interfaces.
 */
public interface WfProcessInstanceListener extends WorkflowListener {
	
	public void  beforeProcessInstanceCreate(WfProcessInstanceEvent event) throws WfListenerException;
	public void  afterProcessInstanceCreate(WfProcessInstanceEvent event) throws WfListenerException;
	public void  beforeProcessInstanceStart(WfProcessInstanceEvent event) throws WfListenerException;
	public void  afterProcessInstanceStart(WfProcessInstanceEvent event) throws WfListenerException;
	public void  beforeProcessInstanceTerminated(WfProcessInstanceEvent event) throws WfListenerException;
	public void  afterProcessInstanceTerminated(WfProcessInstanceEvent event) throws WfListenerException;
	public void  beforeProcessInstanceAborted(WfProcessInstanceEvent event) throws WfListenerException;
	public void  afterProcessInstanceAborted(WfProcessInstanceEvent event) throws WfListenerException;
	public void  beforeProcessInstanceSuspend(WfProcessInstanceEvent event) throws WfListenerException;
	public void  afterProcessInstanceSuspend(WfProcessInstanceEvent event) throws WfListenerException;
	public void  beforeProcessInstanceResume(WfProcessInstanceEvent event) throws WfListenerException;
	public void  afterProcessInstanceResume(WfProcessInstanceEvent event) throws WfListenerException;
	public void beforeProcessInstanceComplete(WfProcessInstanceEvent event) throws WfListenerException;
	public void afterProcessInstanceComplete(WfProcessInstanceEvent event)  throws WfListenerException;
	/**
	 * The locked pair is the only one whose adapter overrides keep the throws clause.
	 */
	public void  beforeProcessInstanceLocked(WfProcessInstanceEvent event) throws WfListenerException;
	public void  afterProcessInstanceLocked(WfProcessInstanceEvent event) throws WfListenerException;
}

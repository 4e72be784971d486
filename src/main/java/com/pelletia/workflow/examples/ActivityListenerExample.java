/*
 * After an activity instance completes, looks up a work item named B in the same process instance,
 * accepts it and prints its id. Before completion, it starts notepad.exe through cmd.exe. The
 * engine is read from the current thread's session under the key WorkflowEngine, while the session
 * id for the engine calls comes from SessionUtil. The remaining callbacks are empty.
 */
package com.pelletia.workflow.examples;

import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.event.WfActivityInstanceEvent;
import com.pelletia.workflow.api.event.WfActivityInstanceListener;
import com.pelletia.workflow.api.exception.WfListenerException;
import com.pelletia.workflow.api.util.SessionUtil;
import com.pelletia.workflow.core.SessionManager;
import com.pelletia.workflow.core.WAPIExt;

import java.io.IOException;
import java.util.List;

public class ActivityListenerExample implements WfActivityInstanceListener {

	public void afterActivityInstanceComplete(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		// This reads the key WorkflowEngine, not the APPWORKFLOWENGINE key that ActivityListener
		// reads, and a missing entry fails on the first engine call.
		WAPIExt engine = (WAPIExt) SessionManager.getCurrentThreadSession().get("WorkflowEngine");
		String procInstId = wfActivityInstanceEvent.getActivityInstance().getProcessInstanceId();
		// ProcessId is compared with the process instance id from the event, so only work items of
		// this same process instance match.
		WfFilter wf1 = new WfFilter("WorkItem.ProcessId","=",procInstId);
		WfFilter wf2 = new WfFilter("WorkItem.Name","=","B");
		// Filters on process id and name "B", then takes the first match; with no match, nothing
		// is accepted.
		List workItems = engine.listWorkItems(SessionUtil.getSessionId(), new WfFilter(wf1,"and",wf2));
		if (workItems.isEmpty()) {
			return;
		}
		// When there are several matches, such as two items named B, only the one at index 0 is
		// accepted.
		WfWorkItem wi = (WfWorkItem)workItems.get(0);
		// Acceptance uses SessionUtil's session id together with the same process instance id and
		// the item's own id.
		engine.acceptWorkItem(SessionUtil.getSessionId(), procInstId, wi.getId());
		// Both lines print only after acceptance returns, so an exception from acceptWorkItem
		// skips them.
		System.out.println(wi.getId());
		System.out.println("afterActivityInstanceComplete:");
		
	}

	public void beforeActivityInstanceCreate(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {

	}

	public void afterActivityInstanceCreate(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {

	}

	public void beforeActivityInstanceStart(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {

	}

	public void afterActivityInstanceStart(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {

	}

	public void beforeActivityInstanceTerminated(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {

	}

	public void afterActivityInstanceTerminated(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {

	}

	public void beforeActivityInstanceAborted(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {

	}

	public void afterActivityInstanceAborted(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {

	}

	public void beforeActivityInstanceSuspend(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {

	}

	public void afterActivityInstanceSuspend(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {

	}

	public void beforeActivityInstanceResume(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {

	}

	public void afterActivityInstanceResume(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {

	}

	public void beforeActivityInstanceComplete(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		// An IOException from exec is caught and dropped, so completion goes on whether or not the
		// launch worked.
		try {
			// cmd.exe with start opens the program in its own process and returns, so the hook
			// does not wait for it to close, and this only runs where cmd.exe exists.
			String url = "notepad.exe";
			Runtime.getRuntime().exec("cmd.exe  /c  start " + url);
		} catch (IOException e) {
		}

	}

	public void beforeActivityInstanceJump(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {

	}

	public void afterActivityInstanceJump(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {

	}

	public void beforeActivityInstanceBack(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {

	}

	public void afterActivityInstanceBack(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {

	}

	public void beforeActivityInstancePutback(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {

	}

	public void afterActivityInstancePutback(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {

	}

	public void beforeActivityInstanceWithdraw(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
	}

	public void afterActivityInstanceWithdraw(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {

	}

	public void afterActivityInstanceLocked(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
	}

	public void beforeActivityInstanceLocked(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
	}
}

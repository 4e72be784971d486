/*
 * Before each activity instance is created, writes User_1 into the process attribute test of the
 * owning process instance. It then flushes the current transaction session so the write is pushed
 * out inside the hook. Both the engine and the transaction context come from the session that
 * SessionManager returns for the current thread, each under a fixed key. Every other callback is
 * empty.
 */
package com.pelletia.workflow.examples;

import com.pelletia.workflow.api.event.WfActivityInstanceEvent;
import com.pelletia.workflow.api.event.WfActivityInstanceListener;
import com.pelletia.workflow.api.exception.WfListenerException;
import com.pelletia.workflow.core.Session;
import com.pelletia.workflow.core.SessionManager;
import com.pelletia.workflow.core.WAPIExt;
import com.pelletia.workflow.transaction.WorkflowContext;

public class ActivityListener implements WfActivityInstanceListener {

	public void beforeActivityInstanceCreate(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		// A null session here fails with a NullPointerException on the next line.
		Session session = SessionManager.getCurrentThreadSession();
		// The key matches the APPWORKFLOWENGINE constant in AppWorkflowEngine. A value of another
		// type fails the cast, and a missing one fails on the call below.
		WAPIExt engine = (WAPIExt) session.get("APPWORKFLOWENGINE");
		// The call uses the engine's own session id and the process instance id taken from the
		// event's activity instance, so the attribute lands on the process that is about to get
		// the new activity.
		engine.assignProcessInstanceAttribute(engine.getSessionId(),
				wfActivityInstanceEvent.getActivityInstance()
						.getProcessInstanceId(), "test", "User_1");
		// The transaction context is kept in the same session under its own key.
		WorkflowContext wc = (WorkflowContext) session.get("TRANSACTIONCONTEXT");
		// Flushing here pushes the pending attribute change out before the hook returns, rather
		// than leaving it for a later flush of the same session.
		wc.currentSession().flush();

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

	}

	public void afterActivityInstanceComplete(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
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

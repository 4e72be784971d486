/*
 * Reads and updates the integer process attribute data through a WfClient obtained from
 * WfClientManager. Before an activity instance is created it prints the current value, and after
 * one completes it adds 10 and prints the stored result. Each of these two hooks connects as
 * User_1 with the session id of the engine found under WorkflowEngine in the current thread's
 * session, then disconnects at the end. beforeActivityInstanceComplete launches notepad.exe
 * through cmd.exe, and the other callbacks are empty.
 */
package com.pelletia.workflow.examples;

import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.event.WfActivityInstanceEvent;
import com.pelletia.workflow.api.event.WfActivityInstanceListener;
import com.pelletia.workflow.api.exception.WfListenerException;
import com.pelletia.workflow.core.SessionManager;
import com.pelletia.workflow.core.WAPIExt;

import java.io.IOException;

public class ActivityListenerExample1 implements WfActivityInstanceListener {

	public void afterActivityInstanceComplete(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		// The client is connected before the attribute calls below and disconnected as the hook's
		// last step.
		WfClient client = WfClientManager.getInstance().getWfClient();
		WAPIExt engine = (WAPIExt) SessionManager.getCurrentThreadSession().get("WorkflowEngine");
		// The connection details are User_1, a null second argument and the engine's session id.
		WfConnectInfo connectInfo = new WfConnectInfo("User_1",null,engine.getSessionId());
		client.connect(connectInfo);
		String procInstId = wfActivityInstanceEvent.getActivityInstance().getProcessInstanceId();
		// The attribute must hold an Integer: a missing value fails on unboxing with a
		// NullPointerException, and another type fails on the cast.
		int data = (Integer)client.getProcessInstanceAttributeValue(procInstId, "data");
		// Adds 10 to the value read, so 5 becomes 15, and writes it back to the same attribute.
		client.assignProcessInstanceAttribute(procInstId, "data", data+10);
		// The value is read again rather than printing data+10, so the line shows what the client
		// returns after the write.
		System.out.println("afterActivityInstance["+wfActivityInstanceEvent.getActivityInstance().getId()+"] Complete,data is:"
							+client.getProcessInstanceAttributeValue(procInstId, "data"));
		client.disconnect();
	}

	public void beforeActivityInstanceCreate(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		WfClient client = WfClientManager.getInstance().getWfClient();
		WAPIExt engine = (WAPIExt) SessionManager.getCurrentThreadSession().get("WorkflowEngine");
		WfConnectInfo connectInfo = new WfConnectInfo("User_1",null,engine.getSessionId());
		client.connect(connectInfo);
		String procInstId = wfActivityInstanceEvent.getActivityInstance().getProcessInstanceId();
		// The same Integer requirement as in the completion hook applies, but here the value is
		// only printed.
		int data = (Integer)client.getProcessInstanceAttributeValue(procInstId, "data");
		System.out.println("beforeActivityInstance["+wfActivityInstanceEvent.getActivityInstance().getId()+"] Create,data is:"+data);
		client.disconnect();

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
		try {
			// This is the same launch as in ActivityListenerExample: start returns at once, and an
			// IOException from exec is dropped so completion is not held up.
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

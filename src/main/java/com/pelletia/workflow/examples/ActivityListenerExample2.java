/*
 * Activity instance listener that reacts to lifecycle events by writing attributes through a
 * workflow client and printing them back. Most hooks are empty. The create, start and terminate
 * hooks each take the shared WfClient and connect it as User_1 with the session id of the engine
 * stored under "WorkflowEngine" in the current thread's session. They then assign attributes,
 * print a value read back, and disconnect. Attributes written by different hooks on the same
 * activity overwrite one another, and the before-complete hook instead launches notepad through
 * cmd.exe.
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

public class ActivityListenerExample2 implements WfActivityInstanceListener {

	public void afterActivityInstanceResume(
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

	public void beforeActivityInstanceSuspend(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {

	}

	public void afterActivityInstanceAborted(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {

	}

	public void beforeActivityInstanceAborted(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {

	}

	public void afterActivityInstanceTerminated(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {

	}

	public void beforeActivityInstanceTerminated(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		// The same client from WfClientManager is used in every hook, so each hook connects and
		// disconnects it itself rather than relying on a connection left by another hook.
		WfClient client = WfClientManager.getInstance().getWfClient();
		// The cast throws ClassCastException if the object under "WorkflowEngine" is not a
		// WAPIExt; the engine is needed here only for its session id.
		WAPIExt engine = (WAPIExt)SessionManager.getCurrentThreadSession().get("WorkflowEngine");
		// Connects as the fixed user User_1 with a null second argument, reusing the engine's
		// session id so the client works under the same session as the engine handling this event.
		WfConnectInfo connectInfo = new WfConnectInfo("User_1",null,engine.getSessionId());
		client.connect(connectInfo);
		String activityInstId = wfActivityInstanceEvent.getActivityInstance().getId();
		// For an activity whose hooks run as create, start, then terminate, add1 reads 1010, then
		// 0101, then the text beforeActivityInstanceTerminated.
		client.assignActivityInstanceAttribute(activityInstId,"add1", "beforeActivityInstanceTerminated");
		// The value is read back before the disconnect on the next line, while the client is still
		// connected.
		System.out.println("beforeActivityInstanceTerminated:"+client.getActivityInstanceAttributeValue(activityInstId, "add1"));
		client.disconnect();

	}

	public void afterActivityInstanceStart(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		WfClient client = WfClientManager.getInstance().getWfClient();
		WAPIExt engine = (WAPIExt)SessionManager.getCurrentThreadSession().get("WorkflowEngine");
		WfConnectInfo connectInfo = new WfConnectInfo("User_1",null,engine.getSessionId());
		client.connect(connectInfo);
		String processInstId = wfActivityInstanceEvent.getActivityInstance().getProcessInstanceId();
		String activityInstId = wfActivityInstanceEvent.getActivityInstance().getId();
		// Replaces the 1010 that afterActivityInstanceCreate wrote to add1; add2 keeps its 1010.
		client.assignActivityInstanceAttribute(activityInstId,"add1", "0101");
		
		// Prints the owning process instance id, then the activity instance id, both taken from
		// the event.
		System.out.println(processInstId);
		System.out.println(wfActivityInstanceEvent.getActivityInstance().getId());
		
		System.out.println("afterActivityInstanceStart:"+client.getActivityInstanceAttributeValue(activityInstId, "add1"));
		client.disconnect();

	}

	public void beforeActivityInstanceStart(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		

	}
	public void beforeActivityInstanceComplete(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		try {
		    String url = "notepad.exe";
		    // Windows-only: start makes cmd.exe open notepad.exe separately, and exec does not
		    // wait for it, so the hook returns at once. An IOException from launching is caught
		    // below and is not passed on to the engine.
		    Runtime.getRuntime().exec("cmd.exe  /c  start "  +url);
		} catch (IOException e){  
		 
		}
	}

	public void afterActivityInstanceComplete(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {

	}

	public void afterActivityInstanceCreate(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		WfClient client = WfClientManager.getInstance().getWfClient();
		WAPIExt engine = (WAPIExt)SessionManager.getCurrentThreadSession().get("WorkflowEngine");
		WfConnectInfo connectInfo = new WfConnectInfo("User_1",null,engine.getSessionId());
		client.connect(connectInfo);
		String activityInstId = wfActivityInstanceEvent.getActivityInstance().getId();
		// The activity attributes add1 and add2 both start as 1010; of these, later hooks
		// overwrite only add1.
		client.assignActivityInstanceAttribute(activityInstId,"add1", "1010");
		client.assignActivityInstanceAttribute(activityInstId,"add2", "1010");
		
		System.out.println("afterActivityInstanceCreate:"+client.getActivityInstanceAttributeValue(activityInstId, "add1"));
		System.out.println("afterActivityInstanceCreate:"+client.getActivityInstanceAttributeValue(activityInstId, "add2"));
		client.disconnect();

	}

	public void beforeActivityInstanceCreate(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		WfClient client = WfClientManager.getInstance().getWfClient();
		WAPIExt engine = (WAPIExt)SessionManager.getCurrentThreadSession().get("WorkflowEngine");
		WfConnectInfo connectInfo = new WfConnectInfo("User_1",null,engine.getSessionId());
		client.connect(connectInfo);
		String processInstId = wfActivityInstanceEvent.getActivityInstance().getProcessInstanceId();
		// These are process-level attributes, separate from the activity attributes of the same
		// names that the later hooks write. Each activity created in the process rewrites the same
		// value here.
		client.assignProcessInstanceAttribute(processInstId,"add1", "1234567890");
		client.assignProcessInstanceAttribute(processInstId,"add2", "1234567890");
		
		// Only add1 is printed; add2 is set but not read in this hook.
		System.out.println("beforeActivityInstanceCreate:"+client.getProcessInstanceAttributeValue(processInstId, "add1"));
		client.disconnect();

	}	
	public void beforeActivityInstanceJump(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {

	}

	public void afterActivityInstanceJump(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {

	}

	public void afterActivityInstanceBack(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {

	}

	public void beforeActivityInstanceBack(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {

	}

	public void afterActivityInstancePutback(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {

	}

	public void beforeActivityInstancePutback(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {

	}

	public void afterActivityInstanceWithdraw(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {

	}

	public void beforeActivityInstanceWithdraw(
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

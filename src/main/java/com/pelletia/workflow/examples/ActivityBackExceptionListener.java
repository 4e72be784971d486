/*
 * Gives every activity-instance listener callback an empty body except the two back hooks, which
 * throw WfListenerException on each call whatever the event holds. Attached to an activity, it
 * leaves all other transitions untouched and raises an exception both before and after a back
 * step. What happens to that exception is up to the code that calls these hooks.
 */
package com.pelletia.workflow.examples;

import com.pelletia.workflow.api.event.WfActivityInstanceEvent;
import com.pelletia.workflow.api.event.WfActivityInstanceListener;
import com.pelletia.workflow.api.exception.WfListenerException;

public class ActivityBackExceptionListener implements
		WfActivityInstanceListener {

	/**
	 * An empty body returns normally, so this event goes on with no effect from the listener.
	 */
	public void afterActivityInstanceComplete(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {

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
		// The hook throws without looking at the event, so every back step raises this exception,
		// and the message names the hook so the before and after cases can be told apart.
		throw new WfListenerException("beforeActivityInstanceBack ");
	}

	public void afterActivityInstanceBack(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException {
		// This hook also throws on every call, with a message naming the after side.
		throw new WfListenerException("afterActivityInstanceBack ");

	}
	/**
	 * The putback, withdraw and lock hooks are empty as well, so only the back hooks differ from a
	 * listener that does nothing.
	 */
	public void beforeActivityInstancePutback(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException{

	}
	
	public void afterActivityInstancePutback(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException{

	}
	public void beforeActivityInstanceWithdraw(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException{

	}
	
	public void afterActivityInstanceWithdraw(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException{

	}
	
	public void afterActivityInstanceLocked(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException{

	}
	
	public void beforeActivityInstanceLocked(
			WfActivityInstanceEvent wfActivityInstanceEvent)
			throws WfListenerException{
	}
}

/*
 * Supplies a concrete no-op implementation of WfActivityInstanceListener, so a listener that needs
 * only a few activity-instance lifecycle callbacks can extend it and override just those. All
 * twenty-four callbacks have empty bodies that ignore their event and return normally. They form
 * twelve before/after pairs, from create through locked. A callback left un-overridden never
 * throws or changes anything. The class holds no state and is not abstract, so it can also be used
 * as it is, as a listener that does nothing.
 */
package com.pelletia.workflow.api.event;

import com.pelletia.workflow.api.exception.WfListenerException;

/**
 * The fourteen overrides from create through complete drop the throws clause that the interface
 * declares, while the ten for jump, back, putback, withdraw and locked keep it. If
 * WfListenerException is a checked exception, a subclass that overrides one of those fourteen
 * cannot declare it. Such a subclass must handle the exception inside the method, or implement the
 * interface directly instead. A subclass overriding one of the other ten may pass the exception
 * on.
 */
public class WfActivityInstanceAdapter implements WfActivityInstanceListener{

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfActivityInstanceListener#beforeActivityInstanceCreate(com.pelletia.workflow.api.event.WfActivityInstanceEvent)
	 */
	@Override
	public void beforeActivityInstanceCreate(WfActivityInstanceEvent event) {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfActivityInstanceListener#afterActivityInstanceCreate(com.pelletia.workflow.api.event.WfActivityInstanceEvent)
	 */
	@Override
	public void afterActivityInstanceCreate(WfActivityInstanceEvent event) {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfActivityInstanceListener#beforeActivityInstanceStart(com.pelletia.workflow.api.event.WfActivityInstanceEvent)
	 */
	@Override
	public void beforeActivityInstanceStart(WfActivityInstanceEvent event) {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfActivityInstanceListener#afterActivityInstanceStart(com.pelletia.workflow.api.event.WfActivityInstanceEvent)
	 */
	@Override
	public void afterActivityInstanceStart(WfActivityInstanceEvent event) {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfActivityInstanceListener#beforeActivityInstanceTerminated(com.pelletia.workflow.api.event.WfActivityInstanceEvent)
	 */
	@Override
	public void beforeActivityInstanceTerminated(WfActivityInstanceEvent event) {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfActivityInstanceListener#afterActivityInstanceTerminated(com.pelletia.workflow.api.event.WfActivityInstanceEvent)
	 */
	@Override
	public void afterActivityInstanceTerminated(WfActivityInstanceEvent event) {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfActivityInstanceListener#beforeActivityInstanceAborted(com.pelletia.workflow.api.event.WfActivityInstanceEvent)
	 */
	@Override
	public void beforeActivityInstanceAborted(WfActivityInstanceEvent event) {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfActivityInstanceListener#afterActivityInstanceAborted(com.pelletia.workflow.api.event.WfActivityInstanceEvent)
	 */
	@Override
	public void afterActivityInstanceAborted(WfActivityInstanceEvent event) {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfActivityInstanceListener#beforeActivityInstanceSuspend(com.pelletia.workflow.api.event.WfActivityInstanceEvent)
	 */
	@Override
	public void beforeActivityInstanceSuspend(WfActivityInstanceEvent event) {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfActivityInstanceListener#afterActivityInstanceSuspend(com.pelletia.workflow.api.event.WfActivityInstanceEvent)
	 */
	@Override
	public void afterActivityInstanceSuspend(WfActivityInstanceEvent event) {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfActivityInstanceListener#beforeActivityInstanceResume(com.pelletia.workflow.api.event.WfActivityInstanceEvent)
	 */
	@Override
	public void beforeActivityInstanceResume(WfActivityInstanceEvent event) {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfActivityInstanceListener#afterActivityInstanceResume(com.pelletia.workflow.api.event.WfActivityInstanceEvent)
	 */
	@Override
	public void afterActivityInstanceResume(WfActivityInstanceEvent event) {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfActivityInstanceListener#beforeActivityInstanceComplete(com.pelletia.workflow.api.event.WfActivityInstanceEvent)
	 */
	@Override
	public void beforeActivityInstanceComplete(WfActivityInstanceEvent event) {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfActivityInstanceListener#afterActivityInstanceComplete(com.pelletia.workflow.api.event.WfActivityInstanceEvent)
	 */
	@Override
	public void afterActivityInstanceComplete(WfActivityInstanceEvent event) {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfActivityInstanceListener#beforeActivityInstanceJump(com.pelletia.workflow.api.event.WfActivityInstanceEvent)
	 */
	@Override
	public void beforeActivityInstanceJump(WfActivityInstanceEvent event) throws WfListenerException {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfActivityInstanceListener#afterActivityInstanceJump(com.pelletia.workflow.api.event.WfActivityInstanceEvent)
	 */
	@Override
	public void afterActivityInstanceJump(WfActivityInstanceEvent event) throws WfListenerException {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfActivityInstanceListener#beforeActivityInstanceBack(com.pelletia.workflow.api.event.WfActivityInstanceEvent)
	 */
	@Override
	public void beforeActivityInstanceBack(WfActivityInstanceEvent event) throws WfListenerException {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfActivityInstanceListener#afterActivityInstanceBack(com.pelletia.workflow.api.event.WfActivityInstanceEvent)
	 */
	@Override
	public void afterActivityInstanceBack(WfActivityInstanceEvent event) throws WfListenerException {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfActivityInstanceListener#beforeActivityInstancePutback(com.pelletia.workflow.api.event.WfActivityInstanceEvent)
	 */
	@Override
	public void beforeActivityInstancePutback(WfActivityInstanceEvent event) throws WfListenerException {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfActivityInstanceListener#afterActivityInstancePutback(com.pelletia.workflow.api.event.WfActivityInstanceEvent)
	 */
	@Override
	public void afterActivityInstancePutback(WfActivityInstanceEvent event) throws WfListenerException {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfActivityInstanceListener#beforeActivityInstanceWithdraw(com.pelletia.workflow.api.event.WfActivityInstanceEvent)
	 */
	@Override
	public void beforeActivityInstanceWithdraw(WfActivityInstanceEvent event) throws WfListenerException {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfActivityInstanceListener#afterActivityInstanceWithdraw(com.pelletia.workflow.api.event.WfActivityInstanceEvent)
	 */
	@Override
	public void afterActivityInstanceWithdraw(WfActivityInstanceEvent event) throws WfListenerException {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfActivityInstanceListener#afterActivityInstanceLocked(com.pelletia.workflow.api.event.WfActivityInstanceEvent)
	 */
	@Override
	public void afterActivityInstanceLocked(WfActivityInstanceEvent event) throws WfListenerException {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfActivityInstanceListener#beforeActivityInstanceLocked(com.pelletia.workflow.api.event.WfActivityInstanceEvent)
	 */
	@Override
	public void beforeActivityInstanceLocked(WfActivityInstanceEvent event) throws WfListenerException {
	}

}

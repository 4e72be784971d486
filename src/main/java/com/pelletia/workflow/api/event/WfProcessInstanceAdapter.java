/*
 * Supplies a concrete no-op implementation of WfProcessInstanceListener for process-instance
 * lifecycle callbacks. All sixteen methods have empty bodies that ignore the event and return
 * normally. They form eight before/after pairs: create, start, terminated, aborted, suspend,
 * resume, complete and locked. A subclass overrides only the callbacks it needs. Because the class
 * is neither abstract nor stateful, it can also be used as it is, as a listener that does nothing.
 */
package com.pelletia.workflow.api.event;

import com.pelletia.workflow.api.exception.WfListenerException;

/**
 * The twelve overrides from create through complete drop the interface's throws clause, while the
 * locked pair keeps it. If WfListenerException is checked, a subclass overriding one of those
 * twelve cannot declare it and must handle it inside the method. Only overrides of
 * beforeProcessInstanceLocked and afterProcessInstanceLocked may pass it on. Code calling through
 * a WfProcessInstanceListener reference still sees the exception declared on every callback, since
 * the interface declares it on all of them.
 */
public class WfProcessInstanceAdapter implements WfProcessInstanceListener {

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfProcessInstanceListener#beforeProcessInstanceCreate(com.pelletia.workflow.api.event.WfProcessInstanceEvent)
	 */
	@Override
	public void beforeProcessInstanceCreate(WfProcessInstanceEvent event) {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfProcessInstanceListener#afterProcessInstanceCreate(com.pelletia.workflow.api.event.WfProcessInstanceEvent)
	 */
	@Override
	public void afterProcessInstanceCreate(WfProcessInstanceEvent event) {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfProcessInstanceListener#beforeProcessInstanceStart(com.pelletia.workflow.api.event.WfProcessInstanceEvent)
	 */
	@Override
	public void beforeProcessInstanceStart(WfProcessInstanceEvent event) {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfProcessInstanceListener#afterProcessInstanceStart(com.pelletia.workflow.api.event.WfProcessInstanceEvent)
	 */
	@Override
	public void afterProcessInstanceStart(WfProcessInstanceEvent event) {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfProcessInstanceListener#beforeProcessInstanceTerminated(com.pelletia.workflow.api.event.WfProcessInstanceEvent)
	 */
	@Override
	public void beforeProcessInstanceTerminated(WfProcessInstanceEvent event) {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfProcessInstanceListener#afterProcessInstanceTerminated(com.pelletia.workflow.api.event.WfProcessInstanceEvent)
	 */
	@Override
	public void afterProcessInstanceTerminated(WfProcessInstanceEvent event) {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfProcessInstanceListener#beforeProcessInstanceAborted(com.pelletia.workflow.api.event.WfProcessInstanceEvent)
	 */
	@Override
	public void beforeProcessInstanceAborted(WfProcessInstanceEvent event) {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfProcessInstanceListener#afterProcessInstanceAborted(com.pelletia.workflow.api.event.WfProcessInstanceEvent)
	 */
	@Override
	public void afterProcessInstanceAborted(WfProcessInstanceEvent event) {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfProcessInstanceListener#beforeProcessInstanceSuspend(com.pelletia.workflow.api.event.WfProcessInstanceEvent)
	 */
	@Override
	public void beforeProcessInstanceSuspend(WfProcessInstanceEvent event) {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfProcessInstanceListener#afterProcessInstanceSuspend(com.pelletia.workflow.api.event.WfProcessInstanceEvent)
	 */
	@Override
	public void afterProcessInstanceSuspend(WfProcessInstanceEvent event) {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfProcessInstanceListener#beforeProcessInstanceResume(com.pelletia.workflow.api.event.WfProcessInstanceEvent)
	 */
	@Override
	public void beforeProcessInstanceResume(WfProcessInstanceEvent event) {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfProcessInstanceListener#afterProcessInstanceResume(com.pelletia.workflow.api.event.WfProcessInstanceEvent)
	 */
	@Override
	public void afterProcessInstanceResume(WfProcessInstanceEvent event) {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfProcessInstanceListener#beforeProcessInstanceComplete(com.pelletia.workflow.api.event.WfProcessInstanceEvent)
	 */
	@Override
	public void beforeProcessInstanceComplete(WfProcessInstanceEvent event) {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfProcessInstanceListener#afterProcessInstanceComplete(com.pelletia.workflow.api.event.WfProcessInstanceEvent)
	 */
	@Override
	public void afterProcessInstanceComplete(WfProcessInstanceEvent event) {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfProcessInstanceListener#afterProcessInstanceLocked(com.pelletia.workflow.api.event.WfProcessInstanceEvent)
	 */
	@Override
	public void afterProcessInstanceLocked(WfProcessInstanceEvent event) throws WfListenerException {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfProcessInstanceListener#beforeProcessInstanceLocked(com.pelletia.workflow.api.event.WfProcessInstanceEvent)
	 */
	@Override
	public void beforeProcessInstanceLocked(WfProcessInstanceEvent event) throws WfListenerException {
	}

}
